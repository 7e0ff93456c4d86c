/*
 * Shows the selectable rows of a clone screen (apps, data modules and simple count items) and
 * tracks which rows the user has checked. setModules loads the rows in order and applies each
 * module's default check; getView then picks a binder by module type, and that binder enables or
 * disables the row and writes the module's selected flag. isEnabled, selectAll and
 * getEnabledCheckCount all read that flag, so their results follow the most recent binding.
 * Checked rows are kept by position, and each change is reported to the SelectionCallback as a
 * count.
 */
package app.clone.select;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.uikit.hwalphaindexerlistview.widget.HwSortedTextListAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.account.AccountUtil;
import app.backup.module2.AppLeafModule;
import app.backup.module2.BaseModule;
import app.backup.module2.SortableAppModule;
import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.clone.AppDataListUtils;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.StringResourceIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import callback.SelectionCallback;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.ui.CloneModuleCache;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;
import app.util6.EmptyCheckUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppSelectAdapter extends HwSortedTextListAdapter {
    private static final String BAIDU_BROWSER_ID = "baiduBrowser";

    private static final String CALL_LOG_ID = "callRecorder";

    private static final String DEFAULT_APP_ID = "HWlanucher";

    private static final String HARASSMENT_ID = "harassment";

    private static final String PHONEMANAGER_ID = "phoneManager";

    private final int TYPE_ITEM = 0;

    private final int TYPE_LOOK_FOR_PHONE = 2;

    private final int TYPE_USE_NEW_PHONE = 1;

    /**
     * Logic names whose data rows get the extra state notice set in bindDataItemState; passed to
     * the holder from getView.
     */
    private Set<String> conditionalPackages = new HashSet();

    private Set<String> systemPackages = new HashSet();

    // Twin apps that cannot be cloned, filled while binding an app item
    private static ArrayList<String> twinApp = new ArrayList();

    /**
     * Checked rows stored as positions widened to long; getItemId returns the position, so an item
     * id and its position are the same value.
     */
    private Set<Long> checkedIds = new HashSet();

    private Activity activity;

    private boolean checkboxVisible;

    /**
     * Read once in the constructor; setCheckboxVisible can only turn checkboxVisible on while this
     * is true.
     */
    private boolean featureEnabled;

    /**
     * Backing list for getCount and getItem, so the rows come from setModules and not from the map
     * list given to the super constructor.
     */
    private List<BaseModule> modules = new ArrayList();

    private SelectionCallback selectionListener;

    private Set<String> pendingPackages = new HashSet();

    private Resources resources;

    /**
     * The package sets are filled before activity and resources are assigned; their init methods
     * only use DataCache, so this order works.
     */
    public AppSelectAdapter(Activity activity, int layout, List<Map<String, Object>> mapList, String fromKey) {
        super(activity, layout, app.resources.ResourceIds.app_module_name, mapList, fromKey, false);
        initSystemPackages();
        initConditionalPackages();
        this.activity = activity;
        this.resources = activity.getResources();
        this.featureEnabled = CloneUiUtil.isMainFlagOn();
    }

    /**
     * Returns the static list itself, so callers see later changes made while app rows are bound.
     */
    public static ArrayList getSelectedPackageNames() {
        return twinApp;
    }

    /**
     * "alarm" is added only when the data cache reports that common alarm migration is not
     * supported.
     */
    private void initConditionalPackages() {
        if (!DataCache.getInstance().isAlarmCommonSupported()) {
            conditionalPackages.add("alarm");
        }
        conditionalPackages.add("weather");
        conditionalPackages.add(DEFAULT_APP_ID);
    }

    private void initSystemPackages() {
        systemPackages.add("bookmark");
        systemPackages.add("weather");
        systemPackages.add(DEFAULT_APP_ID);
        systemPackages.add(HARASSMENT_ID);
        systemPackages.add(PHONEMANAGER_ID);
        systemPackages.add("smartcare");
        systemPackages.add("soundrecorder");
        systemPackages.add(CALL_LOG_ID);
        systemPackages.add("sns");
        systemPackages.add("wallpaper");
        systemPackages.add("phoneservice");
        systemPackages.add("camera");
    }

    // Checks every item whose module is checked by default
    private void applyDefaultChecks() {
        // Runs right after clearChecked in setModules, so the starting checks match each module's
        // isRestorable value.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            BaseModule item = getItem(i);
            if (item != null) {
                setChecked(i, item.isRestorable());
            }
        }
    }

    /**
     * Runs only on HapOs. Enabled rows get no content description, so the screen reader falls back
     * to their child views. Disabled rows get one combined description built from name, size and
     * state; the state text is included only while the state view is visible, and is an empty
     * string otherwise.
     */
    private void updateAccessibility(ViewHolder viewHolder, View convertView, int position) {
        if (!SysVersionUtil.isHapOs()) {
            return;
        }
        if (isEnabled(position)) {
            convertView.setContentDescription(null);
        } else if (ViewHolder.getStateView(viewHolder).getVisibility() == 0) {
            convertView.setContentDescription(this.resources.getString(StringIds.clone_talkback_item, ViewHolder.getNameView(viewHolder).getText().toString(), ViewHolder.getSizeView(viewHolder).getText().toString(), ViewHolder.getStateView(viewHolder).getText().toString()));
        } else {
            convertView.setContentDescription(this.resources.getString(StringIds.clone_talkback_item, ViewHolder.getNameView(viewHolder).getText().toString(), ViewHolder.getSizeView(viewHolder).getText().toString(), ""));
        }
    }

    /**
     * Shows the colour block under an app row when the next row is also an app row with a
     * different extra count, which marks the border between two groups. On the last row, or when
     * the next row is not an AppLeafModule, the method returns without changing the block.
     */
    private void updateDivider(View convertView, ViewHolder viewHolder, int position, AppLeafModule mod) {
        if (position < getCount() - 1) {
            AppLeafModule nextItem = modules.get(position + 1) instanceof AppLeafModule ? (AppLeafModule) modules.get(position + 1) : null;
            if (nextItem == null) {
                return;
            }
            if (mod.getExtraCount() != nextItem.getExtraCount()) {
                ViewHolder.getColorBlock(viewHolder).setVisibility(View.VISIBLE);
                if (UiUtil.isDarkMode(activity)) {
                    ViewHolder.getColorBlock(viewHolder).setBackgroundColor(resources.getColor(ColorRes.magic_color_gray_4));
                } else {
                    ViewHolder.getColorBlock(viewHolder).setBackgroundColor(resources.getColor(ColorRes.magic_color_gray_1));
                }
            } else {
                ViewHolder.getColorBlock(viewHolder).setVisibility(View.GONE);
            }
        }
    }

    public void checkItem(long id) {
        checkedIds.add(id);
    }

    public void clearChecked() {
        checkedIds.clear();
    }

    /**
     * Counts modules whose selected flag is set. That flag is written during binding, so rows that
     * have not been bound yet report whatever value the module started with.
     */
    public int getEnabledCheckCount() {
        int count = 0;
        for (BaseModule module : modules) {
            if (module != null && module.isSelected()) {
                count++;
            }
        }
        Logger.logValues("OldPhoneAppSelectAdapter", "totalAppModules size: ", Integer.valueOf(modules.size()), "  getEnabledCheckCount: ", Integer.valueOf(count));
        return count;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        List<BaseModule> list = this.modules;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the last row uses view type 1, which inflates the bottom layout; every other row uses
     * type 0. This matches the count of 2 in getViewTypeCount.
     */
    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public int getItemViewType(int position) {
        if (position != getCount() - 1) {
            return 0;
        }
        return 1;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        View contentView = convertView;
        ViewHolder holder = null;
        // Type 0 rows reuse the holder stored in the recycled view's tag; the bottom row gets a
        // new holder and a newly inflated view on every call and never sets a tag.
        if (itemViewType == 0) {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                contentView = this.activity.getLayoutInflater().inflate(LayoutRes.frag_app_list_item, (ViewGroup) null);
                holder.bindViews(contentView);
                contentView.setTag(holder);
            }
        } else if (itemViewType == 1) {
            holder = new ViewHolder();
            contentView = holder.bindViews(this.activity.getLayoutInflater().inflate(LayoutRes.frag_app_list_item_bottom, (ViewGroup) null));
        }
        if (holder == null) {
            return contentView;
        }
        BaseModule mod = modules.get(position);
        int type = mod.getType();
        // The numeric type chooses the binder, and the instanceof check stops a module with a
        // matching type but the wrong class from being cast. Unmatched types are only logged, so
        // the row keeps whatever a recycled view last showed.
        if (type == 507 && (modules.get(position) instanceof AppLeafModule)) {
            AppLeafModule appMod = (AppLeafModule) modules.get(position);
            ViewHolder.bindApp(holder, appMod, isChecked(position), this.resources, this.checkboxVisible);
            updateDivider(contentView, holder, position, appMod);
        } else if (type == 508 && (modules.get(position) instanceof SortableAppModule)) {
            holder.bindModule((SortableAppModule) modules.get(position), isChecked(position), conditionalPackages, this.resources);
        } else if (type == 502 && (modules.get(position) instanceof SortableAppModule)) {
            holder.bindSimpleItem((SortableAppModule) modules.get(position), isChecked(position), this.resources);
        } else {
            Logger.logValues("OldPhoneAppSelectAdapter", "other type type = ", Integer.valueOf(type));
        }
        // The divider is hidden on the last row and wherever updateDivider has shown the colour
        // block (visibility 0 is VISIBLE), so the two never appear together.
        if (position == getCount() - 1) {
            ViewHolder.getDividerLayout(holder).setVisibility(View.GONE);
        } else if (ViewHolder.getColorBlock(holder).getVisibility() == 0) {
            ViewHolder.getDividerLayout(holder).setVisibility(View.GONE);
        } else {
            ViewHolder.getDividerLayout(holder).setVisibility(View.VISIBLE);
        }
        // Must run after binding, because it reads the name, size and state texts that the binder
        // has just written.
        updateAccessibility(holder, contentView, position);
        return contentView;
    }

    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public int getViewTypeCount() {
        return 2;
    }

    @Override // android.widget.Adapter
    public BaseModule getItem(int position) {
        List<BaseModule> list = this.modules;
        if (list != null) {
            return list.get(position);
        }
        return null;
    }

    /**
     * Uses the module's selected flag, which bindAppItem, bindDataItemState and their callers set
     * while binding. An item therefore counts as enabled according to its most recent binding.
     */
    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public boolean isEnabled(int position) {
        return getItem(position).isSelected();
    }

    public boolean isChecked(long id) {
        return checkedIds.contains(Long.valueOf(id));
    }

    /**
     * Only positions from 0 to getCount()-1 are counted, so ids outside that range do not affect
     * the number passed to the listener.
     */
    public void updateSelectionCount() {
        int count = getCount();
        int selected = 0;
        for (int i = 0; i < count; i++) {
            if (isChecked(i)) {
                selected++;
            }
        }
        SelectionCallback selectionCallback = this.selectionListener;
        if (selectionCallback != null) {
            selectionCallback.onItemSelectedChange(selected);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
        updateSelectionCount();
    }

    /**
     * Adds only rows that are enabled and not yet checked, so disabled rows stay out of the
     * checked set.
     */
    public void selectAll() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (!isChecked(i) && isEnabled(i)) {
                checkedIds.add(Long.valueOf(i));
            }
        }
        notifyDataSetChanged();
        updateSelectionCount();
    }

    public void unselectAll() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (isChecked(i)) {
                checkedIds.remove(Long.valueOf(i));
            }
        }
        notifyDataSetChanged();
        updateSelectionCount();
    }

    /**
     * Appends to the current list in the order head modules, app modules, tail modules, and skips
     * null lists. The list is not cleared first, then checks are reset to each module's default
     * and the listener is notified.
     */
    public void setModules(List<AppLeafModule> appModules, List<SortableAppModule> headModules, List<SortableAppModule> tailModules) {
        if (headModules != null) {
            modules.addAll(headModules);
        }
        if (appModules != null) {
            modules.addAll(appModules);
        }
        if (tailModules != null) {
            modules.addAll(tailModules);
        }
        if (EmptyCheckUtils.isCollectionNotEmpty(modules)) {
            Logger.logValues("OldPhoneAppSelectAdapter", "totalAppModules size is:", Integer.valueOf(modules.size()));
        } else {
            Logger.logMessage("OldPhoneAppSelectAdapter", "totalAppModules size is null");
        }
        clearChecked();
        applyDefaultChecks();
        refresh();
    }

    public void setChecked(long id, boolean checked) {
        if (checked) {
            checkItem(id);
        } else {
            uncheckItem(id);
        }
    }

    public void setSelectionListener(SelectionCallback listener) {
        this.selectionListener = listener;
    }

    /**
     * With featureEnabled false this always stores false; the value is later passed to
     * computeBackupState as the restore flag.
     */
    public void setCheckboxVisible(boolean visible) {
        this.checkboxVisible = visible && this.featureEnabled;
    }

    public void uncheckItem(long id) {
        checkedIds.remove(Long.valueOf(id));
    }

    // Keeps the checkbox of a disabled item unchecked
    private static class DisabledCheckListener implements CompoundButton.OnCheckedChangeListener {
        private DisabledCheckListener() {
        }

        @Override // android.widget.CompoundButton.OnCheckedChangeListener
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked && buttonView != null) {
                buttonView.setChecked(false);
            }
        }
    }

    private static class ViewHolder {
        private HwCheckBox checkBox;

        private LinearLayout dividerLayout;

        private LinearLayout detailLayout;

        private HwImageView iconView;

        private View colorBlock;

        private HwTextView nameView;

        private HwTextView stateView;

        private HwTextView stateThreeView;

        private HwTextView sizeView;

        private HwTextView tipsView;

        private HwTextView stateTwoView;

        private ViewHolder() {
        }

        private static void bindApp(ViewHolder viewHolder, AppLeafModule data, boolean isChecked, Resources res, boolean restore) {
            viewHolder.bindAppItem(data, isChecked, res, restore);
        }

        private static LinearLayout getDividerLayout(ViewHolder viewHolder) {
            return viewHolder.dividerLayout;
        }

        private static View getColorBlock(ViewHolder viewHolder) {
            return viewHolder.colorBlock;
        }

        private static HwTextView getStateView(ViewHolder viewHolder) {
            return viewHolder.stateView;
        }

        private static HwTextView getNameView(ViewHolder viewHolder) {
            return viewHolder.nameView;
        }

        private static HwTextView getSizeView(ViewHolder viewHolder) {
            return viewHolder.sizeView;
        }

        /**
         * The colour block and the second state view start out hidden; updateDivider and the
         * binders show them only when needed. The caller gets the same view back so it can be
         * inflated and bound in one expression.
         */
        private View bindViews(View viewItem) {
            this.iconView = (HwImageView) ViewFinder.findView(viewItem, ResourceIds.module_icon);
            HwCheckBox hwCheckBox = (HwCheckBox) ViewFinder.findView(viewItem, ResourceIds.left_cbox);
            this.checkBox = hwCheckBox;
            hwCheckBox.setNoAnimation(true);
            this.dividerLayout = (LinearLayout) ViewFinder.findView(viewItem, ResourceIds.ll_app_divider);
            View view = ViewFinder.findView(viewItem, ResourceIds.view_color_block);
            this.colorBlock = view;
            view.setVisibility(View.GONE);
            this.nameView = (HwTextView) ViewFinder.findView(viewItem, ResourceIds.app_module_name);
            this.sizeView = (HwTextView) ViewFinder.findView(viewItem, ResourceIds.module_details);
            this.stateView = (HwTextView) ViewFinder.findView(viewItem, ResourceIds.state_tv);
            this.stateTwoView = (HwTextView) ViewFinder.findView(viewItem, ResourceIds.state_tv_two);
            this.stateThreeView = (HwTextView) ViewFinder.findView(viewItem, ResourceIds.state_tv_three);
            this.stateTwoView.setVisibility(View.GONE);
            this.detailLayout = (LinearLayout) ViewFinder.findView(viewItem, ResourceIds.app_name_detail_size);
            this.tipsView = (HwTextView) ViewFinder.findView(viewItem, ResourceIds.tv_wechat_tips);
            return viewItem;
        }

        /**
         * Picks the plural form of the string by selectedCount and fills it with the count and the
         * upper-cased short file size; for example, 3 selected items use the plural form with 3 as
         * the first argument.
         */
        private String formatSelectedSummary(int selectedCount, long size, Resources res) {
            Application application = AppActivityManager.getInstance().getApplication();
            return res.getQuantityString(StringResourceIds.clone_selected_num_size, selectedCount, Integer.valueOf(selectedCount), Formatter.formatShortFileSize(application, size).toUpperCase(Locale.getDefault()));
        }

        /**
         * The checks run in order and the first match wins. For example, key "honorId" while
         * migrating, not paused and not cancelled skips the first branch and returns the
         * old-device text. A module whose name equals the sns string, with any other key, gets the
         * same-account text, and every other case falls through to the generic "not supported"
         * text.
         */
        private String getUnsupportedReason(Resources res, String name, String key) {
            if ("honorId".equals(key) && DataCache.getInstance().isMigrating() && DataCache.getInstance().isClonePaused()) {
                Logger.logMessage("OldPhoneAppSelectAdapter", "new phone has login honorId");
                return res.getString(StringIds.new_device_has_login_honorId);
            }
            if ("honorId".equals(key) && DataCache.getInstance().isMigrating() && !DataCache.getInstance().isCancelled()) {
                Logger.logMessage("OldPhoneAppSelectAdapter", "old phone has not login honorId");
                return res.getString(StringIds.old_device_has_no_login_honorId);
            }
            if (name.equals(res.getString(StringIds.sns)) && !"honorId".equals(key)) {
                return res.getString(StringIds.clone_login_same_account);
            }
            return res.getString(StringIds.newphone_not_supported_device);
        }

        /**
         * A preferred module is enabled only if it has a count above zero; with a count of zero
         * its size text becomes "no data" and the row is disabled. A module that is not preferred
         * is always disabled.
         */
        private void bindDataState(SortableAppModule module, Resources res) {
            if (module.isPreferred()) {
                if (module.getTotalCount() > 0) {
                    setItemEnabled(true);
                    return;
                }
                this.sizeView.setText(res.getString(StringIds.no_datas));
                setItemEnabled(false);
                return;
            }
            setItemEnabled(false);
        }

        /**
         * The displayed name comes from the module cache, with the module's source string as a
         * fallback. For the two collect-center sources, that name is replaced by the installed
         * app's label when the label is not empty. The icon is loaded from its mapped path unless
         * the module is special or has no path, in which case the group resource is used.
         */
        protected void bindModule(SortableAppModule data, boolean isChecked, Set<String> modules, Resources res) {
            Application application = AppActivityManager.getInstance().getApplication();
            this.sizeView.setText(Formatter.formatShortFileSize(application, data.getRealSize()).toUpperCase(Locale.getDefault()));
            this.sizeView.setVisibility(View.VISIBLE);
            String name = CloneModuleCache.getModuleName(data.getLogicName(), res.getString(data.getSource()));
            if (data.getSource() == StringIds.yoyo_memories || data.getSource() == StringIds.collect_center) {
                String label = AppDataListUtils.getAppLabel(this.sizeView.getContext(), "com.hihonor.collectcenter");
                if (!TextUtils.isEmpty(label)) {
                    name = label;
                }
            }
            this.nameView.setText(name);
            String path = BackupConstant.getModuleIconPaths().get(data.getLogicName());
            if (path != null && !CloneModuleCache.isSpecialModule(data.getLogicName())) {
                this.iconView.setImageDrawable(UiUtil.getCalendarIcon(path));
            } else {
                this.iconView.setImageResource(data.getGroup());
            }
            this.iconView.setVisibility(View.VISIBLE);
            // The state view is hidden here so that bindDataItemState can show it again only for
            // the cases that set a notice.
            this.stateView.setVisibility(View.GONE);
            bindDataItemState(data, isChecked, modules, res, name);
        }

        protected void bindAppItem(AppLeafModule module, boolean isChecked, Resources res, boolean restore) {
            this.nameView.setText(module.getAppName());
            this.iconView.setImageDrawable(module.getIcon());
            this.iconView.setVisibility(View.VISIBLE);
            // Extra count 7 and extra counts 5 or 9 each disable the row, clear the module's
            // selected flag and uncheck the box. Each shows its own fixed text and returns before
            // any size or twin handling.
            if (module.getExtraCount() == 7) {
                setItemEnabled(false);
                module.setSelected(false);
                this.checkBox.setChecked(false);
                this.sizeView.setVisibility(View.VISIBLE);
                this.sizeView.setText(res.getString(StringIds.clone_app_lock_cannot_clone));
                return;
            }
            if (module.getExtraCount() == 5 || module.getExtraCount() == 9) {
                setItemEnabled(false);
                module.setSelected(false);
                this.checkBox.setChecked(false);
                this.sizeView.setVisibility(View.VISIBLE);
                this.sizeView.setText(res.getString(StringIds.clone_not_transfer_temporarily));
                return;
            }
            String detailStr;
            Application application = AppActivityManager.getInstance().getApplication();
            // The data size and the app size (real size minus data size) are formatted with
            // English upper-casing. Status 2 or 3, or HapOs with extra count 4, shows both sizes.
            // Otherwise extra counts 10 and 11 show fixed notes, and other rows show the data size
            // alone; the no-migrate wording replaces that for extra count 8, or for 2 on HapOs.
            int status = module.computeBackupState(restore, AppActivityManager.getInstance().getApplication());
            String dataSpaceStr = Formatter.formatShortFileSize(application, module.getAppDataSize()).toUpperCase(Locale.ENGLISH);
            String appSpaceStr = Formatter.formatShortFileSize(application, module.getRealSize() - module.getAppDataSize()).toUpperCase(Locale.ENGLISH);
            if (status == 3 || status == 2) {
                detailStr = application.getString(StringIds.clone_app_and_data, dataSpaceStr, appSpaceStr);
            } else if (!SysVersionUtil.isHapOs() || module.getExtraCount() != 4) {
                if (module.getExtraCount() == 10) {
                    detailStr = application.getString(StringIds.clone_h_app_reminder_info);
                } else if (module.getExtraCount() == 11) {
                    detailStr = application.getString(StringIds.clone_compatibility_note);
                } else {
                    detailStr = application.getString(StringIds.clone_phone_app, dataSpaceStr);
                    if (SysVersionUtil.isHapOs() && module.getExtraCount() == 2) {
                        detailStr = application.getString(StringIds.clone_app_and_data_nomigrate, dataSpaceStr);
                    }
                    if (module.getExtraCount() == 8) {
                        detailStr = application.getString(StringIds.clone_app_and_data_nomigrate, dataSpaceStr);
                    }
                }
            } else {
                detailStr = application.getString(StringIds.clone_app_and_data, dataSpaceStr, appSpaceStr);
            }
            setItemEnabled(true);
            module.setSelected(true);
            this.checkBox.setChecked(isChecked);
            this.sizeView.setVisibility(View.VISIBLE);
            this.sizeView.setText(detailStr);
            this.stateView.setVisibility(View.GONE);
            this.stateTwoView.setVisibility(View.GONE);
            // The shared list is cleared for every bound app, so it holds at most one package: the
            // current module's, and only when one of the twin conditions below is met.
            AppSelectAdapter.twinApp.clear();
            boolean curPhoneHasTwin = DataCache.getInstance().isTwinCloneSupported() && DataCache.getInstance().getOldPhoneTwinApps().contains(module.getPackageName());
            if (DataCache.getInstance().getNewPhoneTwinApps().contains(module.getPackageName())) {
                AppSelectAdapter.twinApp.add(module.getPackageName());
            } else if (!DataCache.getInstance().isNewPhoneBundleSupported() && !AccountUtil.isExcludedPackage(module.getPackageName()) && curPhoneHasTwin && DataCache.getInstance().getNewPhoneStorageLevel() <= 35 && DataCache.getInstance().getOldPhoneStorageCount() >= 35) {
                AppSelectAdapter.twinApp.add(module.getPackageName());
            }
            boolean phoneHasTwinApp = AppSelectAdapter.twinApp.contains(module.getPackageName());
            if (phoneHasTwinApp) {
                this.stateThreeView.setVisibility(View.VISIBLE);
                this.stateThreeView.setText(StringIds.clone_twin_app_cannot_clone);
            } else {
                this.stateThreeView.setVisibility(View.GONE);
            }
            // The tips line is shown only for this one package, and only when not on HapOs and not
            // using league clone. Its colour follows the check state, and it returns early so the
            // hide below applies only to all other rows.
            if (!SysVersionUtil.isHapOs() && !OpenTransferUtil.getInstance().isUseLeagueClone(application) && TextUtils.equals(module.getPackageName(), "com.tencent.mm")) {
                this.tipsView.setVisibility(View.VISIBLE);
                if (isChecked) {
                    this.tipsView.setTextColor(res.getColor(ColorRes.magic_color_10));
                    return;
                } else {
                    this.tipsView.setTextColor(res.getColor(ColorRes.magic_color_secondary));
                    return;
                }
            }
            this.tipsView.setVisibility(View.GONE);
        }

        protected void bindDataItemState(SortableAppModule data, boolean isChecked, Set<String> modules, Resources res, String name) {
            // A verified module is deselected first; if it is not visible, the lock text is shown
            // further down.
            if (data.isVerified()) {
                data.setSelected(false);
            }
            if (data.isVisible()) {
                // The notices below can overwrite each other in order, so the last matching one
                // stays in the state view. For example, a module in the conditional set whose
                // logic name is phoneManager ends up showing the phone-manager tip.
                if (DataCache.getInstance().isBothSupportLeagueRestore() && DataCache.getInstance().getAwarenessKeys().contains(data.getLogicName())) {
                    this.stateView.setVisibility(View.VISIBLE);
                    this.stateTwoView.setVisibility(View.GONE);
                    this.stateView.setText(res.getString(StringIds.clone_smart_data_protected_by_honor_quantum_cryptography));
                }
                if (data.getTotalCount() > 0) {
                    if (modules.contains(data.getLogicName())) {
                        this.stateView.setVisibility(View.VISIBLE);
                        this.stateTwoView.setVisibility(View.GONE);
                        this.stateView.setText(res.getString(StringIds.cover_data_device));
                    }
                    if (TextUtils.equals(data.getLogicName(), PHONEMANAGER_ID)) {
                        this.stateView.setVisibility(View.VISIBLE);
                        this.stateTwoView.setVisibility(View.GONE);
                        this.stateView.setText(res.getString(StringIds.keep_phone_manager_tips));
                    }
                    if (TextUtils.equals(data.getLogicName(), BAIDU_BROWSER_ID)) {
                        this.stateView.setVisibility(View.VISIBLE);
                        this.stateTwoView.setVisibility(View.GONE);
                        this.stateView.setText(res.getString(StringIds.baidu_browser_trans_tips));
                    }
                    setItemEnabled(true);
                } else {
                    if (data.isPreferred()) {
                        setItemEnabled(true);
                    } else {
                        this.sizeView.setText(res.getString(StringIds.no_datas));
                        setItemEnabled(false);
                    }
                }
            } else {
                this.stateView.setVisibility(View.VISIBLE);
                this.stateTwoView.setVisibility(View.GONE);
                if (data.isVerified()) {
                    this.stateView.setText(res.getString(StringIds.clone_app_lock_cannot_clone));
                } else {
                    this.stateView.setText(getUnsupportedReason(res, name, data.getLogicName()));
                }
                data.setSelected(false);
                setItemEnabled(false);
            }
            // The box is set after setItemEnabled, so a disabled row that is still in checkedIds
            // still calls setChecked(true), and the listener set on disabled rows unchecks it
            // right away.
            this.checkBox.setChecked(isChecked);
        }

        /**
         * Simple rows show no icon and put the count and size summary in the size view. A visible
         * "sms" row is enabled only if its count is above zero, other visible rows go through
         * bindDataState, and rows that are not visible show the unsupported reason.
         */
        protected void bindSimpleItem(SortableAppModule module, boolean isChecked, Resources res) {
            String name = CloneModuleCache.getModuleName(module.getLogicName(), res.getString(module.getSource()));
            this.nameView.setText(name);
            this.iconView.setVisibility(View.GONE);
            this.sizeView.setText(formatSelectedSummary(module.getTotalCount(), module.getRealSize(), res));
            if (module.isVisible()) {
                if ("sms".equals(module.getLogicName())) {
                    if (module.getTotalCount() > 0) {
                        setItemEnabled(true);
                    } else {
                        setItemEnabled(false);
                    }
                } else {
                    bindDataState(module, res);
                }
            } else {
                this.stateView.setVisibility(View.VISIBLE);
                this.stateTwoView.setVisibility(View.GONE);
                this.stateView.setText(getUnsupportedReason(res, name, module.getLogicName()));
                setItemEnabled(false);
            }
            this.checkBox.setChecked(isChecked);
        }

        /**
         * Disabled rows are faded to 0.6 alpha and given the listener that blocks checking;
         * enabling restores full alpha and removes that listener.
         */
        private void setItemEnabled(boolean isEnabled) {
            this.sizeView.setEnabled(isEnabled);
            this.nameView.setEnabled(isEnabled);
            this.stateView.setEnabled(isEnabled);
            this.iconView.setEnabled(isEnabled);
            this.checkBox.setEnabled(isEnabled);
            if (isEnabled) {
                this.checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
                this.detailLayout.setAlpha(1.0f);
                this.iconView.setAlpha(1.0f);
            } else {
                this.checkBox.setOnCheckedChangeListener(new DisabledCheckListener());
                this.detailLayout.setAlpha(0.6f);
                this.iconView.setAlpha(0.6f);
            }
        }
    }
}
