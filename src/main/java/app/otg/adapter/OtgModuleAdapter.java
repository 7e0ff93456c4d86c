/*
 * Adapter for a list of OtgModuleInfo entries, in which three group names ("calendarGroup",
 * "settingGroup", "appGroup") get an arrow, a count subtitle and click forwarding, while other
 * modules show a support tip or no subtitle. getView inflates a new row for each call and sets the
 * name, icon and arrow. It then fills the subtitle through bindSubtitle and applies the enabled
 * state and click handling through ItemViewHolder.bindState. Whether a row is enabled comes from
 * isEnabled, which looks at module support and at the app list held in appList. Clicks on group
 * rows go to the ItemClickListener set through setListener, which is read at click time. Some
 * binding paths write back to the module model by clearing its checked flag.
 */
package app.otg.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;
import app.module.OtgAppModule;
import app.resources.ResourceIds;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

public class OtgModuleAdapter extends BaseAdapter {
    public final int TYPE_NORMAL = 0;

    public final int TYPE_BOTTOM = 1;

    public final int TYPE_TOP = 2;

    public final int TYPE_OTHER = 3;

    public Activity activity;

    public Resources resources;

    public ItemClickListener listener;

    public List<OtgModuleInfo> modules;

    /**
     * Used for the "appGroup" row. A null or empty list disables that row, and the list's size is
     * the total shown in that row's subtitle.
     */
    public List<OtgAppModule> appList = new ArrayList<OtgAppModule>();

    public OtgModuleAdapter(Activity activity, List<OtgModuleInfo> list,
            List<OtgAppModule> appList) {
        this.activity = activity;
        resources = activity.getResources();
        modules = list;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        if (modules == null) {
            return 0;
        } else {
            return modules.size();
        }
    }

    @Override
    public OtgModuleInfo getItem(int position) {
        if (modules != null && position < modules.size()) {
            return modules.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NORMAL;
        if (position == getCount() - 1) {
            type = TYPE_BOTTOM;
        } else if (position == 0) {
            type = TYPE_TOP;
        } else {
            type = TYPE_NORMAL;
        }
        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        OtgModuleInfo info = getItem(position);
        if (info != null) {
            if (info.getModuleName().equals("notes") && !info.isSupportVeldeTro()) {
                return false;
            } else if (info.getModuleName().equals("appGroup")
                    && (appList == null || appList.isEmpty())) {
                return false;
            } else if (info.getModuleName().equals("recorder") && !info.isSupportVeldeTro()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setAppList(List<OtgAppModule> appList) {
        // This only swaps the reference; rows keep their old enabled state and subtitle until the
        // list is redrawn, for example through refresh.
        this.appList = appList;
    }

    /**
     * item条目点击监听
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ItemViewHolder holder = null;
        View view = convertView;
        // Every call inflates a new row for its type and binds a new holder. The incoming
        // convertView is returned only for positions past the list.
        switch (type) {
            case TYPE_NORMAL:
                holder = new ItemViewHolder();
                view = activity.getLayoutInflater().inflate(
                        LayoutRes.icloud_clone_frag_grid_all_item, null);
                holder.bindViews(activity, view);
                view.setTag(holder);
                break;
            case TYPE_BOTTOM:
                holder = new ItemViewHolder();
                view = activity.getLayoutInflater().inflate(
                        LayoutRes.icloud_clone_frag_grid_all_item_bottom, null);
                holder.bindViews(activity, view);
                break;
            case TYPE_TOP:
                holder = new ItemViewHolder();
                view = activity.getLayoutInflater().inflate(
                        LayoutRes.icloud_clone_frag_grid_all_item_top, null);
                holder.bindViews(activity, view);
                break;
            default:
                break;
        }
        if (holder == null || modules == null || position >= modules.size()) {
            return convertView;
        }
        holder.checkBox.setVisibility(View.VISIBLE);
        OtgModuleInfo module = modules.get(position);
        updateDivider(position, holder);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.nameView.setText(resources.getString(module.getDisplayNameStrId()));
        holder.iconView.setImageResource(module.getDrawableID());
        BaseActivity.setImageMirroring(holder.iconView);
        String moduleName = module.getModuleName();
        // Only the three group modules show the trailing arrow.
        holder.setArrowVisible(TextUtils.equals(moduleName, "calendarGroup")
                || TextUtils.equals(moduleName, "settingGroup")
                || TextUtils.equals(moduleName, "appGroup"));
        // bindSubtitle runs first because it may clear the model's checked flag for unsupported
        // modules. The isChecked read below then already sees false.
        bindSubtitle(holder, module, moduleName);
        holder.bindState(position, isEnabled(position), module, view);
        // The check box's enabled state was just set by bindState from isEnabled, so a disabled
        // row always shows unchecked even if the model says checked. The model itself is not
        // changed here.
        if (holder.checkBox.isEnabled()) {
            holder.checkBox.setChecked(module.isChecked());
        } else {
            holder.checkBox.setChecked(false);
        }
        return view;
    }

    public final void updateDivider(int position, ItemViewHolder holder) {
        // The last row hides its divider, so the final card has no trailing line.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Group rows get a plural text built from a count and a total, the three group cases differing
     * only in where that total comes from. Other rows get a support tip. Unsupported modules also
     * have their checked flag cleared in the model.
     */
    public final void bindSubtitle(ItemViewHolder holder, OtgModuleInfo module, String moduleName) {
        if (moduleName.equals("calendarGroup")) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            // With no sub-modules counted, the calendar row shows the item-count plural for a
            // fixed total of 2. Otherwise the plural takes the sub-module number as its quantity
            // and 2 as the total, for example 1 and 2.
            if (module.getSubModuleNumber() == 0) {
                holder.subtitleView.setText(resources.getQuantityString(
                        StringResourceIds.clone_items, 2,
                        2));
            } else {
                holder.subtitleView.setText(
                        UiUtil.getPluralString(resources, StringResourceIds.wait_state_new,
                                module.getSubModuleNumber(),
                                2));
            }
        } else if (moduleName.equals("settingGroup")) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            if (module.getSubModuleNumber() == 0) {
                // The settings group total is the length of OtgModuleListBuilder.toolModuleNames,
                // used both as the plural quantity and as the number shown.
                holder.subtitleView.setText(resources.getQuantityString(
                        StringResourceIds.clone_items,
                        OtgModuleListBuilder.toolModuleNames.length,
                        OtgModuleListBuilder.toolModuleNames.length));
            } else {
                holder.subtitleView.setText(UiUtil.getPluralString(resources,
                        StringResourceIds.wait_state_new,
                        module.getSubModuleNumber(),
                        OtgModuleListBuilder.toolModuleNames.length));
            }
        } else if (moduleName.equals("appGroup")) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            if (module.getSubModuleNumber() == 0) {
                // The app group total is appList.size(). With 5 apps and no sub-modules counted,
                // the plural is built for a quantity of 5.
                holder.subtitleView.setText(resources.getQuantityString(
                        StringResourceIds.clone_items, appList.size(), appList.size()));
            } else {
                holder.subtitleView.setText(UiUtil.getPluralString(resources,
                        StringResourceIds.wait_state_new,
                        module.getSubModuleNumber(),
                        appList.size()));
            }
        } else if (moduleName.equals("notes")) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            //模块不支持迁移
            if (!module.isSupportVeldeTro()) {
                holder.subtitleView.setText(resources.getString(
                        StringIds.clone_ios_otg_note_tip));
                module.setChecked(false);
            } else {
                // Supported notes show a tip whose argument is 100,000,000 bytes turned into a
                // locale-aware size string by Formatter.formatFileSize.
                holder.subtitleView.setText(resources.getString(
                        StringIds.clone_ios_otg_note_bigfile_tip,
                        Formatter.formatFileSize(activity.getApplicationContext(),
                                100000000L)));
            }
        } else {
            //模块是否支持迁移
            if (!module.isSupportVeldeTro()) {
                holder.subtitleView.setText(resources.getString(
                        StringIds.clone_not_transfer_temporarily));
                module.setChecked(false);
            } else {
                // A supported plain module has no subtitle, so its row shows only the name.
                holder.subtitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the child views of one row. As an inner class, its click handlers can read the
     * adapter's listener field at click time.
     */
    public class ItemViewHolder {
        public LinearLayout layout;

        public HwCheckBox checkBox;

        public HwTextView nameView;

        public HwTextView subtitleView;

        public HwTextView tipsView;

        public HwTextView notMigrateTipsView;

        public HwImageView arrowView;

        public HwImageView iconView;

        public HwImageView dividerView;

        /**
         * GONE rather than INVISIBLE, so a hidden arrow takes up no space in the row.
         */
        public final void setArrowVisible(boolean isArrowVisible) {
            if (isArrowVisible) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }

        public void bindViews(final Activity activity, final View view) {
            // With a null activity or view the lookups are skipped, and every field stays null.
            if (activity == null || view == null) {
                return;
            }
            subtitleView = (HwTextView) ViewFinder.find(view, ResourceIds.tv_data_select);
            nameView = (HwTextView) ViewFinder.find(view, ResourceIds.tv_data_name);
            checkBox = (HwCheckBox) ViewFinder.find(view, ResourceIds.check_box);
            checkBox.setNoAnimation(true);
            layout = (LinearLayout) ViewFinder.find(view, ResourceIds.check_item_other);
            dividerView = (HwImageView) ViewFinder.find(view, ResourceIds.iv_divider);
            tipsView = (HwTextView) ViewFinder.find(view, ResourceIds.tv_tips);
            notMigrateTipsView = (HwTextView) ViewFinder.find(view, ResourceIds.tv_not_migrate_tips);
            arrowView = (HwImageView) ViewFinder.find(view, ResourceIds.tv_arrow);
            iconView = (HwImageView) ViewFinder.find(view, ResourceIds.image_data_pic);
        }

        /**
         * The enabled flag drives both the check box and the whole item layout. Disabled rows are
         * drawn at 60% opacity, enabled ones at full opacity, including the arrow.
         */
        public void bindState(final int position, boolean enable, final OtgModuleInfo module,
                final View view) {
            checkBox.setEnabled(enable);
            layout.setEnabled(enable);
            if (!enable) {
                UiUtil.setViewAlpha(view, 0.6f);
            } else {
                arrowView.setAlpha(1.0f);
                UiUtil.setViewAlpha(view, 1.0f);
            }
            if (enable) {
                // Only group rows get click handlers. Both the check box and the row layout pass
                // the bound position to the listener, which is read when the click happens, so a
                // listener set after binding still receives it. While the listener is null, a
                // click does nothing.
                if ("calendarGroup".equals(module.getModuleName())
                        || "settingGroup".equals(module.getModuleName())
                        || "appGroup".equals(module.getModuleName())) {
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (listener != null) {
                                listener.onItemClick(position, view);
                            }
                        }
                    });

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (listener != null) {
                                listener.onItemClick(position, view);
                            }
                        }
                    });
                } else {
                    // Enabled plain modules get no click handler here, and their check box and
                    // layout are made non-clickable.
                    checkBox.setContentDescription(null);
                    checkBox.setClickable(false);
                    layout.setClickable(false);
                }
                view.setContentDescription(null);
            } else {
                // Disabled rows lose clickability and any click listener on the check box, the
                // layout and the row view.
                checkBox.setClickable(false);
                layout.setClickable(false);
                layout.setOnClickListener(null);
                view.setOnClickListener(null);
                checkBox.setOnClickListener(null);
            }
        }
    }
}
