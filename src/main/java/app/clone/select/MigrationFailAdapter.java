/*
 * Builds and binds the rows of a list that reports modules whose migration failed or only partly
 * succeeded. The constructor sorts incoming ProgressModule entries into internal and "_sd" lists,
 * splitting some partly successful entries and setting the "otherFile" entry aside, then adds
 * storage header rows around them. It then folds eight module types into one group row per type,
 * totals their sizes and counts, and saves them to DataCache. getView reuses row views through
 * ViewHolder, paints card backgrounds, fills size and count texts, and binds each row's status and
 * click handler. The nested FailItemClickListener opens a detail screen for a tapped group; for
 * type 510 it first checks the network and may show a dialog.
 */
package app.clone.select;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.clone.activity.receiver.MigrationCompleteListActivity;
import com.hihonor.android.clone.activity.receiver.NotMigratedAppActivity;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;

import app.nearby.MobileDataUtil;
import app.ui.CloneModuleCache;
import app.capacity.DataCache;
import app.ui.UiFailListCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * displayedModules is the only list that the BaseAdapter methods read; the constructor fills it
 * through insertModulesIntoGroupData.
 */
public class MigrationFailAdapter extends BaseAdapter {
    private static final String TAG = "MigrationFailAdapter";

    /**
     * Used to inflate rows, resolve strings, read display metrics and build FailItemClickListener
     * instances.
     */
    public Context context;

    // 失败列表展示的ProgressModule
    public List<ProgressModule> displayedModules = new ArrayList<>();

    // 内部存储的失败模块
    public List<ProgressModule> normalFailModules = new ArrayList<>();

    /**
     * Holds failed modules whose logic name ends in "_sd"; buildGroupedModules places them after a
     * header row labelled with clone_sd_card_alias.
     */
    public List<ProgressModule> sdFailModules = new ArrayList<>();

    /**
     * Set by initFailModules for the entry whose logic name is "otherFile"; it is added to neither
     * storage list, and buildGroupedModules only checks whether it is present when deciding on the
     * internal storage header.
     */
    public ProgressModule otherFileModule;

    // otherFile实际占用空间大小
    public long otherRealSize = 0;

    // otherFile失败文件数量
    public int otherInvalidCount = 0;

    // 当前模块是否显示已取消提示
    public boolean cancelable;

    /**
     * Read by the three text helpers and by refreshNormalFinishView; it stays null if the
     * constructor returns early.
     */
    public Resources resources;

    /**
     * The order matters: initFailModules must fill normalFailModules, sdFailModules and
     * otherFileModule before buildGroupedModules reads them, and insertModulesIntoGroupData then
     * appends the final rows to displayedModules. The logged value is the number of rows added:
     * one per created group plus one per header or ungrouped entry.
     */
    public MigrationFailAdapter(Context context, List<ProgressModule> failModules) {
        // With a null context, context, resources and every list stay empty or null, so getCount
        // reports 0.
        if (context == null) {
            return;
        }

        this.context = context;
        resources = context.getResources();
        initFailModules(failModules);
        int displayedModulesSize = insertModulesIntoGroupData(buildGroupedModules(this.normalFailModules,
            this.sdFailModules));
        Logger.errorArgs(TAG, "migration fail num：", displayedModulesSize);
    }

    /**
     * Caches the widgets of one inflated row, so a reused view can be bound without new lookups;
     * getOrCreateHolder fills every field, and the static get and set pairs only read and write
     * those public fields.
     */
    public static class ViewHolder {
        // 模块布局
        public View moduleView;

        public HwTextView printText;

        public HwTextView printOtherText;

        public HwTextView invalidReasonText;

        public HwTextView cancelText;

        // 模块名称string
        public HwTextView moduleText;

        public HwImageView iconView;

        // 下拉出来父布局
        public LinearLayout itemsLayout;

        // 恢复模块的详细状态描述
        public HwTextView restoreStateText;

        // 子项模块状态栏左侧ICON
        public HwImageView statusLeftIcon;

        // 子项模块状态栏右侧ICON
        public HwImageView statusIcon;

        // 进度条控件
        public View progressBarView;

        public static View getModuleView(ViewHolder holder) {
            return holder.moduleView;
        }

        public static void setModuleView(ViewHolder holder, View view) {
            holder.moduleView = view;
        }

        public static HwTextView getPrintText(ViewHolder holder) {
            return holder.printText;
        }

        public static HwTextView getPrintOtherText(ViewHolder holder) {
            return holder.printOtherText;
        }

        public static void setPrintOtherText(ViewHolder holder, HwTextView printOtherText) {
            holder.printOtherText = printOtherText;
        }

        public static void setPrintText(ViewHolder holder, HwTextView printText) {
            holder.printText = printText;
        }

        public static HwTextView getInvalidReasonText(ViewHolder holder) {
            return holder.invalidReasonText;
        }

        public static void setInvalidReasonText(ViewHolder holder, HwTextView invalidReasonText) {
            holder.invalidReasonText = invalidReasonText;
        }

        public static HwTextView getCancelText(ViewHolder holder) {
            return holder.cancelText;
        }

        public static void setCancelText(ViewHolder holder, HwTextView cancelText) {
            holder.cancelText = cancelText;
        }

        public static HwTextView getModuleText(ViewHolder holder) {
            return holder.moduleText;
        }

        public static void setModuleText(ViewHolder holder, HwTextView moduleText) {
            holder.moduleText = moduleText;
        }

        public static HwImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        public static void setIconView(ViewHolder holder, HwImageView iconView) {
            holder.iconView = iconView;
        }

        public static LinearLayout getItemsLayout(ViewHolder holder) {
            return holder.itemsLayout;
        }

        public static void setItemsLayout(ViewHolder holder, LinearLayout itemsLayout) {
            holder.itemsLayout = itemsLayout;
        }

        public static HwTextView getRestoreStateText(ViewHolder holder) {
            return holder.restoreStateText;
        }

        public static void setRestoreStateText(ViewHolder holder, HwTextView restoreStateText) {
            holder.restoreStateText = restoreStateText;
        }

        public static HwImageView getStatusLeftIcon(ViewHolder holder) {
            return holder.statusLeftIcon;
        }

        public static void setStatusLeftIcon(ViewHolder holder, HwImageView statusLeftIcon) {
            holder.statusLeftIcon = statusLeftIcon;
        }

        public static HwImageView getStatusIcon(ViewHolder holder) {
            return holder.statusIcon;
        }

        public static void setStatusIcon(ViewHolder holder, HwImageView statusIcon) {
            holder.statusIcon = statusIcon;
        }

        public static View getProgressBarView(ViewHolder holder) {
            return holder.progressBarView;
        }

        public static void setProgressBarView(ViewHolder holder, View progressBarView) {
            holder.progressBarView = progressBarView;
        }
    }

    /**
     * Stores a group's children in DataCache under the group's type: normal groups go to the
     * normal store and all others to the fail store. Groups built by insertModulesIntoGroupData
     * are set non-normal, so they take the fail path.
     */
    public final void saveModuleGroup(ProgressModule group, List<ProgressModule> modules) {
        if (group.isNormal()) {
            DataCache.getInstance().saveNormalModules(group.getType(), modules);
        } else {
            DataCache.getInstance().saveFailModules(group.getType(), modules);
        }
    }

    /**
     * Estimates the bytes that migrated successfully. Media modules use getRestoreSize, and when
     * that is 0 with a nonzero total, the method scales realSize by success/total: realSize 900,
     * success 3, total 9 gives 300. Other modules scale the same way, except type 523, which
     * divides by total plus success: realSize 1000, success 2, total 8 gives 1000*2/10 = 200. Long
     * division truncates, and a zero total gives 0.
     */
    public final long estimateSuccessSize(ProgressModule module) {
        long realSize = 0L;
        if (BackupObject.isMediaModule(module.getLogicName())) {
            realSize = module.getRestoreSize();
            if (realSize == 0 && module.getTotal() != 0) {
                Logger.info(TAG, "restoreSize is 0, estimate success size");
                realSize = module.getTotal() == 0 ? 0 : (module.getRealSize() * module.getSuccess() / module.getTotal());
            }
        } else if (module.getTotal() != 0) {
            realSize = (module.getType() == 523)
                ? (module.getRealSize() * module.getSuccess() / (module.getTotal() + module.getSuccess()))
                : (module.getRealSize() * module.getSuccess() / module.getTotal());
        }

        return realSize;
    }

    // 获取holder   view
    public final ViewHolder getOrCreateHolder(AtomicReference<View> convertViewRef, ViewGroup parent) {
        // The AtomicReference works as an in-out parameter: it brings the reused view in and
        // carries the possibly new view out, since the return value is the holder. Callers must
        // read it back after the call.
        View convertView = convertViewRef.get();

        // 开始创建子布局,通过findViewById找到子布局的控件
        ViewHolder holder;
        // A view with a tag is taken as one inflated here before, because the tag is set only
        // after every holder field has been filled.
        if (convertView != null && convertView.getTag() != null) {
            // ViewHolder实例缓存在View的tag中
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating with attachToRoot false lets the ListView attach the row itself, while the
            // parent still supplies layout parameters.
            convertView = LayoutInflater.from(context)
                .inflate(LayoutRes.act_exe_list_item_report, parent, false);

            // 便于获取赋值，所以实例化holder
            holder = new ViewHolder();
            ViewHolder.setIconView(holder, (HwImageView)ViewFinder.findView(convertView, ResourceIds.iv_icon));
            ViewHolder.setModuleView(holder, ViewFinder.findView(convertView, ResourceIds.module));
            ViewHolder.setModuleText(holder, (HwTextView)ViewFinder.findView(convertView, ResourceIds.module_tx));

            // The progress view's id depends on the widget style, and resetItemView later works on
            // whichever view is stored here.
            if (WidgetBuilder.isMagic50()) {
                ViewHolder.setProgressBarView(holder, convertView.findViewById(ResourceIds.progressBar_app));
            } else {
                ViewHolder.setProgressBarView(holder, convertView.findViewById(ResourceIds.iv_progress_bar));
            }

            ViewHolder.setStatusLeftIcon(holder, (HwImageView)ViewFinder.findView(convertView, ResourceIds.iv_status_left));
            ViewHolder.setStatusIcon(holder, (HwImageView)ViewFinder.findView(convertView, ResourceIds.iv_status));
            ViewHolder.setPrintText(holder, (HwTextView)ViewFinder.findView(convertView, ResourceIds.module_print));
            ViewHolder.setPrintOtherText(holder, (HwTextView)ViewFinder.findView(convertView, ResourceIds.module_print_other));
            ViewHolder.setInvalidReasonText(holder, (HwTextView)ViewFinder.findView(convertView, ResourceIds.invalid_type_reason));
            ViewHolder.setCancelText(holder, (HwTextView)ViewFinder.findView(convertView, ResourceIds.tv_cancel));
            ViewHolder.setRestoreStateText(holder, (HwTextView)ViewFinder.findView(convertView, ResourceIds.module_restore_state));
            ViewHolder.setItemsLayout(holder, (LinearLayout)ViewFinder.findView(convertView, ResourceIds.progress_items));

            convertView.setTag(holder);
        }

        // These visibilities are reset on every bind, for new and reused views alike, because a
        // reused row can still carry the state of a header row or a cancelled row.
        ViewHolder.getModuleView(holder).setVisibility(View.VISIBLE);
        ViewHolder.getPrintText(holder).setVisibility(View.VISIBLE);
        ViewHolder.getRestoreStateText(holder).setVisibility(View.GONE);
        DisplayMetrics dm = UiUtil.getDisplayMetrics(context);

        // 取屏幕宽度的三分之一作为最大宽度
        int modulesStateText = dm.widthPixels / 3;
        // On a screen 1080 pixels wide, this caps the cancel text at 360 pixels; integer division
        // drops any remainder.
        ViewHolder.getCancelText(holder).setMaxWidth(modulesStateText);
        // Must be set before returning, or getView would keep the null or old view it passed in.
        convertViewRef.set(convertView);
        return holder;
    }

    /**
     * Picks the plural form from selectNum and passes selectNum and the short-formatted size as
     * format arguments, with the size upper-cased in the default locale. The next two methods
     * follow the same pattern with other string resources.
     */
    public final String getSelectedSizeText(int selectNum, long selectFileSize) {
        return resources.getQuantityString(StringResourceIds.clone_selected_num_size, selectNum, selectNum,
            Formatter.formatShortFileSize(context, selectFileSize).toUpperCase(Locale.getDefault()));
    }

    public final String getCompletedPhotoText(int selectNum, long selectFileSize) {
        return resources.getQuantityString(StringResourceIds.clone_completed_photo_file, selectNum, selectNum,
            Formatter.formatShortFileSize(context, selectFileSize).toUpperCase(Locale.getDefault()));
    }

    public final String getCompletedOtherText(int selectNum, long selectFileSize) {
        return resources.getQuantityString(StringResourceIds.clone_completed_photo_other_file, selectNum, selectNum,
            Formatter.formatShortFileSize(context, selectFileSize).toUpperCase(Locale.getDefault()));
    }

    /**
     * Produces the row order before grouping: an optional internal storage header, the internal
     * modules, then an SD header followed by the SD modules. For example, normal [A, B] and sd [C]
     * give [header, A, B, SD header, C], while an empty sd list gives just [A, B]. Headers are new
     * ProgressModule objects of type 509, and later code tells them apart only by display name id.
     */
    public final List<ProgressModule> buildGroupedModules(List<ProgressModule> normalModules,
        List<ProgressModule> sdModules) {
        List<ProgressModule> groupedModules = new ArrayList<>();
        // The internal header appears only when SD rows exist too, so a list with one storage has
        // no headers. An otherFileModule with no internal modules still triggers the internal
        // header when SD rows exist.
        if ((normalModules.size() > 0) || (otherFileModule != null)) {
            if (sdModules.size() > 0) {
                ProgressModule internalGroupModule = new ProgressModule();
                internalGroupModule.setType(509);
                internalGroupModule.setDisplayNameStrId(StringIds.internal_storage);
                groupedModules.add(internalGroupModule);
            }
        }

        if (normalModules.size() > 0) {
            groupedModules.addAll(normalModules);
        }

        if (sdModules.size() > 0) {
            ProgressModule sdGroupModule = new ProgressModule();
            sdGroupModule.setType(509);
            sdGroupModule.setDisplayNameStrId(StringIds.clone_sd_card_alias);
            groupedModules.add(sdGroupModule);
            groupedModules.addAll(sdModules);
        }

        return groupedModules;
    }

    @Override
    public int getCount() {
        // Counts rows after grouping, so it is smaller than the raw failure count whenever several
        // typed modules fold into one group row.
        return displayedModules.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedModules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row name comes from CloneModuleCache, keyed by logic name, with the string of the
        // module's display name id passed as the second argument.
        ProgressModule curModule = displayedModules.get(position);
        String curModuleName = CloneModuleCache.getModuleName(curModule.getLogicName(), context.getString(curModule.getDisplayNameStrId()));

        AtomicReference<View> convertViewRef = new AtomicReference<View>(convertView);
        ViewHolder holder = getOrCreateHolder(convertViewRef, parent);
        // Reads back the view that getOrCreateHolder may have just inflated; the convertView
        // passed in can be null.
        convertView = convertViewRef.get();

        if (convertView != null) {
            // Rows start out non-clickable; bindItemState turns clickability back on only for rows
            // that receive a FailItemClickListener.
            convertView.setClickable(false);
        }

        // 根据位置设置卡片背景
        if (getCount() == 1) {
            // The background follows the row's place in the card: a single row uses the single
            // background; otherwise the first row is top, the last is bottom and the rest are
            // middle. With three rows that gives top, middle, bottom. Header rows get these
            // backgrounds as well.
            ViewHolder.getModuleView(holder).setBackgroundResource(DrawableRes.card_layout_single_background);
        } else if (position == 0) {
            ViewHolder.getModuleView(holder).setBackgroundResource(DrawableRes.card_layout_top_background);
        } else if (position == getCount() - 1) {
            ViewHolder.getModuleView(holder).setBackgroundResource(DrawableRes.card_layout_bottom_background);
        } else {
            ViewHolder.getModuleView(holder).setBackgroundResource(DrawableRes.card_layout_middle_background);
        }

        // Header rows from buildGroupedModules are recognised by display name id, not by type;
        // they show only the storage label in printText and hide the name, the icon and the items
        // area.
        if ((curModule.getDisplayNameStrId() == StringIds.internal_storage)
            || (curModule.getDisplayNameStrId() == StringIds.clone_sd_card_alias)) {
            ViewHolder.getPrintText(holder).setText(curModuleName);

            // 不展示模块名称和图标
            ViewHolder.getModuleText(holder).setVisibility(View.GONE);
            ViewHolder.getIconView(holder).setVisibility(View.GONE);

            // 不展开任何子item
            ViewHolder.getItemsLayout(holder).setVisibility(View.GONE);
        } else {
            // Non-header rows must show again any views that a reused header row may have hidden.
            ViewHolder.getItemsLayout(holder).setVisibility(View.VISIBLE);
            ViewHolder.getModuleText(holder).setVisibility(View.VISIBLE);
            ViewHolder.getIconView(holder).setVisibility(View.VISIBLE);

            // 设置名称和图标
            ViewHolder.getModuleText(holder).setText(curModuleName);
            loadModuleIcon(curModule, holder);

            // The flag from isMirroredType is passed on every bind, whether true or false.
            BaseActivity.setImageMirroring(ViewHolder.getIconView(holder), isMirroredType(curModule.getType()));

            // 设置模块状态
            refreshCompleteState(holder, curModule);

            // 每个item的右侧状态栏
            if (convertView != null) {
                // bindItemState runs after refreshCompleteState, so its texts, icons and listener
                // replace those set there for the same row.
                bindItemState(convertView, curModule, curModuleName, holder);
            }
        }

        return convertView;
    }

    /**
     * Returns true only for the five listed type codes; getView passes the result to
     * BaseActivity.setImageMirroring for the row icon.
     */
    public final boolean isMirroredType(int type) {
        return (type == 500) ||
            (type == 501) ||
            (type == 506) ||
            (type == 515) ||
            (type == 522);
    }

    /**
     * Hides the progress view on every call; for non-Magic50 widgets it first stops any running
     * animation and clears the view's tag.
     */
    public final void resetItemView(View progressView) {
        if (!WidgetBuilder.isMagic50()) {
            progressView.clearAnimation();
            progressView.setTag(null);
        }

        progressView.setVisibility(View.GONE);
    }

    // 初始化失败列表的数据结构
    public final void initFailModules(List<ProgressModule> failModules) {
        // Sends each entry to one of three places: the otherFile field; a storage list unchanged,
        // for the eight types isGroupedType accepts; or a storage list through addModuleToGroup,
        // which may replace the entry with a failure copy. A null or empty input leaves every list
        // empty.
        Logger.info(TAG, "initFailModules");
        if ((failModules == null) || (failModules.size() <= 0)) {
            return;
        }

        for (ProgressModule module : failModules) {
            // A second "otherFile" entry replaces the first, because the field holds a single
            // module.
            if ("otherFile".equals(module.getLogicName())) {
                otherFileModule = module;
            } else if (isGroupedType(module.getType())) {
                addModuleDirect(module);
            } else {
                addModuleToGroup(module);
            }
        }
    }

    // 设定分组
    public final void addModuleToGroup(ProgressModule module) {
        // The storage list is chosen by the "_sd" suffix on the logic name. A module with zero
        // successes is added as it is; otherwise element 0 from splitPartSuccessModule, a
        // non-normal copy sized to the failed part, is added in its place. A non-media module
        // other than type 523, sized 1000 with 4 of 10 succeeded, adds a copy sized 600.
        List<ProgressModule> curGroupModules =
            (module.getLogicName().endsWith("_sd")) ? sdFailModules : normalFailModules;

        if (module.getSuccess() == 0) {
            curGroupModules.add(module);
        } else {
            ProgressModule[] splitPartSuccessModules = splitPartSuccessModule(module);
            curGroupModules.add(splitPartSuccessModules[0]);
        }
    }

    /**
     * Grouped types skip splitting, so they keep their own success counts, which
     * computeGroupTotals and estimateSuccessSize later read.
     */
    public final void addModuleDirect(ProgressModule module) {
        List<ProgressModule> curGroupModules =
            (module.getLogicName().endsWith("_sd")) ? sdFailModules : normalFailModules;
        curGroupModules.add(module);
    }

    /**
     * Walks the ordered rows once and folds the eight grouped types into one new group row each,
     * placed where the first child of that type appears. Headers and all other modules pass
     * through as rows of their own and are saved to DataCache one at a time. Each group keeps a
     * running realSize and a child list, and computeGroupTotals then sets the counts and saves the
     * children. Returns the number of rows appended.
     */
    public final int insertModulesIntoGroupData(List<ProgressModule> groupModules) {
        Logger.info(TAG, "insertModulesIntoGroupData");
        int index = 0;
        ProgressModule appGroup = null;
        List<ProgressModule> appGroupChildren = new ArrayList<>();
        long appGroupRealSize = 0;
        ProgressModule sysGroup = null;
        List<ProgressModule> sysGroupChildren = new ArrayList<>();
        long sysGroupRealSize = 0;
        ProgressModule smsGroup = null;
        List<ProgressModule> smsGroupChildren = new ArrayList<>();
        long smsGroupRealSize = 0;
        ProgressModule recodeGroup = null;
        List<ProgressModule> recordGroupChildren = new ArrayList<>();
        long recordGroupRealSize = 0;
        ProgressModule galleryGroup = null;
        List<ProgressModule> galleryGroupChildren = new ArrayList<>();
        long galleryGroupRealSize = 0;
        ProgressModule photoVideoGroup = null;
        List<ProgressModule> photoVideoGroupChildren = new ArrayList<>();
        long photoVideoGroupRealSize = 0;
        ProgressModule calendarGroup = null;
        List<ProgressModule> calendarChildGroups = new ArrayList<>();
        long calendarGroupRealSize = 0;
        ProgressModule callLogGroup = null;
        List<ProgressModule> callLogChildGroups = new ArrayList<>();
        long callLogGroupRealSize = 0;
        // These fields are reset here because the gallery branch and computeGroupTotals add to
        // them; a second call would otherwise keep adding to the old values.
        otherRealSize = 0;
        otherInvalidCount = 0;

        boolean appGroupCreated = false;
        boolean sysGroupCreated = false;
        boolean smsGroupCreated = false;
        boolean recordGroupCreated = false;
        boolean galleryGroupCreated = false;
        boolean calendarGroupCreated = false;
        boolean callLogGroupCreated = false;
        boolean photoVideoGroupCreated = false;

        // Children from both storages fold into the same group, so a group row sits under
        // whichever header came before its first child.
        for (ProgressModule progressModule : groupModules) {
            if (progressModule.getType() == 507) {
                if (!appGroupCreated) {
                    appGroupCreated = true;
                    appGroup = CloneModuleUtil.createAppDataModule(false);
                    appGroup.setNormal(false);
                    displayedModules.add(appGroup);
                    index++;
                }

                // App and system groups add each child's whole realSize, with nothing subtracted
                // for successes.
                appGroupRealSize = appGroupRealSize + progressModule.getRealSize();
                appGroup.setRealSize(appGroupRealSize);
                appGroupChildren.add(progressModule);
            } else if (progressModule.getType() == 508) {
                if (!sysGroupCreated) {
                    sysGroupCreated = true;
                    sysGroup = CloneModuleUtil.createSystemDataModule(false);
                    sysGroup.setNormal(false);
                    displayedModules.add(sysGroup);
                    index++;
                }

                sysGroupRealSize = sysGroupRealSize + progressModule.getRealSize();
                sysGroup.setRealSize(sysGroupRealSize);
                sysGroupChildren.add(progressModule);
            } else if (progressModule.getType() == 502) {
                if (!smsGroupCreated) {
                    smsGroupCreated = true;
                    smsGroup = CloneModuleUtil.createSmsModule(false);
                    smsGroup.setNormal(false);
                    displayedModules.add(smsGroup);
                    index++;
                }

                // SMS and recorder groups subtract estimateSuccessSize from each child: a
                // non-media child of 1000 bytes with 2 of 8 succeeded adds 1000 - 250 = 750.
                smsGroupRealSize = progressModule.getRealSize() - estimateSuccessSize(progressModule) + smsGroupRealSize;
                smsGroup.setRealSize(smsGroupRealSize);
                smsGroupChildren.add(progressModule);
            } else if (progressModule.getType() == 521) {
                if (!calendarGroupCreated) {
                    calendarGroupCreated = true;
                    calendarGroup = CloneModuleUtil.createCalendarModule(false);
                    calendarGroup.setNormal(false);
                    displayedModules.add(calendarGroup);
                    index++;
                }
                calendarGroupRealSize = progressModule.getRealSize() + calendarGroupRealSize;
                calendarGroup.setRealSize(calendarGroupRealSize);
                calendarChildGroups.add(progressModule);
            } else if (progressModule.getType() == 501) {
                if (!callLogGroupCreated) {
                    callLogGroupCreated = true;
                    callLogGroup = CloneModuleUtil.createCallLogModule(false);
                    callLogGroup.setNormal(false);
                    displayedModules.add(callLogGroup);
                    index++;
                }
                callLogGroupRealSize = progressModule.getRealSize() + callLogGroupRealSize;
                callLogGroup.setRealSize(callLogGroupRealSize);
                callLogChildGroups.add(progressModule);
            } else if (progressModule.getType() == 523) {
                if (!recordGroupCreated) {
                    recordGroupCreated = true;
                    recodeGroup = CloneModuleUtil.createRecorderModule(false);
                    recodeGroup.setNormal(false);
                    displayedModules.add(recodeGroup);
                    index++;
                }
                // Type 523 uses the total-plus-success divisor in estimateSuccessSize, so 1000
                // bytes with 2 of 8 succeeded adds 1000 - 200 = 800.
                recordGroupRealSize =
                    progressModule.getRealSize() - estimateSuccessSize(progressModule) + recordGroupRealSize;
                recodeGroup.setRealSize(recordGroupRealSize);
                recordGroupChildren.add(progressModule);
            } else if (progressModule.getType() == 524) {
                if (!galleryGroupCreated) {
                    galleryGroupCreated = true;
                    galleryGroup = CloneModuleUtil.createGalleryModule(false);
                    // The invalid-character flag comes only from the first gallery child, at the
                    // moment the group is created.
                    galleryGroup.setContainsInvalidChar(progressModule.isContainsInvalidChar());
                    galleryGroup.setNormal(false);
                    displayedModules.add(galleryGroup);
                    index++;
                }

                // Only photo and video children count toward the gallery row's size; other gallery
                // children add to otherRealSize, which refreshFailText shows on a second line.
                if ("photo".equals(progressModule.getLogicName())
                    || "video".equals(progressModule.getLogicName())) {
                    galleryGroupRealSize = progressModule.getRealSize() + galleryGroupRealSize;
                    galleryGroup.setRealSize(galleryGroupRealSize);
                } else {
                    otherRealSize = progressModule.getRealSize() + otherRealSize;
                }

                galleryGroupChildren.add(progressModule);
            } else if (progressModule.getType() == 525) {
                if (!photoVideoGroupCreated) {
                    photoVideoGroupCreated = true;
                    photoVideoGroup = CloneModuleUtil.createPhotoVideoModule(false);
                    photoVideoGroup.setNormal(false);
                    displayedModules.add(photoVideoGroup);
                    index++;
                }
                photoVideoGroupRealSize = progressModule.getRealSize() + photoVideoGroupRealSize;
                photoVideoGroup.setRealSize(photoVideoGroupRealSize);
                photoVideoGroupChildren.add(progressModule);
            } else {
                // Everything else, including the type 509 header rows, becomes a row of its own
                // and is saved alone as a one-element fail list under its type.
                displayedModules.add(progressModule);
                index++;
                DataCache.getInstance().saveFailModules(progressModule.getType(),
                    new ArrayList<>(Arrays.asList(progressModule)));
            }
        }

        // Called for all eight groups; computeGroupTotals returns at once for groups that stayed
        // null because no child of their type appeared.
        computeGroupTotals(appGroup, appGroupChildren);
        computeGroupTotals(sysGroup, sysGroupChildren);
        computeGroupTotals(smsGroup, smsGroupChildren);
        computeGroupTotals(recodeGroup, recordGroupChildren);
        computeGroupTotals(galleryGroup, galleryGroupChildren);
        computeGroupTotals(photoVideoGroup, photoVideoGroupChildren);
        computeGroupTotals(calendarGroup, calendarChildGroups);
        computeGroupTotals(callLogGroup, callLogChildGroups);
        return index;
    }

    /**
     * Lists exactly the eight types that insertModulesIntoGroupData folds into groups, so
     * initFailModules passes those entries through unsplit.
     */
    public final boolean isGroupedType(int type) {
        boolean isGalleryOrVideo = (type == 524) || (type == 525);
        boolean isAppOrSys = (type == 507) || (type == 508);
        boolean isRecordAndOthers = (type == 523) ||
            (type == 502) ||
            (type == 521) ||
            (type == 501);
        return isGalleryOrVideo || isAppOrSys || isRecordAndOthers;
    }

    // 设置相关模块完成后得界面
    public final void refreshCompleteState(ViewHolder holder, ProgressModule item) {
        // Clears the progress view and the left icon first, so a reused row shows no leftover
        // progress; normal rows then get the finished view and all others the partial one.
        resetItemView(ViewHolder.getProgressBarView(holder));

        ViewHolder.getStatusLeftIcon(holder).setVisibility(View.GONE);
        if (item.isNormal()) {
            refreshNormalFinishView(holder, item);
        } else {
            refreshHalfFinishView(holder, item);
        }
        Logger.debug(TAG, "end refreshCompleteState");
    }

    /**
     * Derives success and completed counts for a group from its children, sets them on the group
     * and saves the children through saveModuleGroup; refreshFailText later shows completed minus
     * success as the failed count. total starts as the number of children, and only type 523
     * replaces it with the sum of child totals.
     */
    public final void computeGroupTotals(ProgressModule group, List<ProgressModule> children) {
        if (group == null) {
            return;
        }

        int total = 0;
        int success = 0;

        group.setTotal(children.size());
        // For SMS the counts are item counts summed over the children. Groups built here are
        // non-normal, so total sums child totals: children at 3/10 and 0/5 give success 3 and
        // completed 15, so 12 are shown as failed.
        if (group.getType() == 502) {
            for (ProgressModule progressModule : children) {
                success += progressModule.getSuccess();
                total += group.isNormal() ? progressModule.getSuccess() : progressModule.getTotal();
            }
        } else if (group.getType() == 523) {
            // Here and in the next two branches, a child's whole total counts as success only when
            // the child is normal, and completed sums every child's total. Children of 4 (normal)
            // and 6 (non-normal) give success 4 and completed 10.
            for (ProgressModule progressModule : children) {
                if (progressModule.isNormal()) {
                    success += progressModule.getTotal();
                }
                total += progressModule.getTotal();
            }
        } else if ((group.getType() == 521) || (group.getType() == 501)) {
            for (ProgressModule progressModule : children) {
                if (progressModule.isNormal()) {
                    success += progressModule.getTotal();
                }
                total += progressModule.getTotal();
            }
        } else if (group.getType() == 525) {
            for (ProgressModule progressModule : children) {
                if (progressModule.isNormal()) {
                    success += progressModule.getTotal();
                }
                total += progressModule.getTotal();
            }
        } else if (group.getType() == 524) {
            // Photo and video children count the same way; every other gallery child adds its
            // total minus success to otherInvalidCount, which is read when the gallery row is
            // drawn.
            for (ProgressModule progressModule : children) {
                if ("photo".equals(progressModule.getLogicName())
                    || "video".equals(progressModule.getLogicName())) {
                    if (progressModule.isNormal()) {
                        success += progressModule.getTotal();
                    }
                    total += progressModule.getTotal();
                } else {
                    otherInvalidCount += progressModule.getTotal() - progressModule.getSuccess();
                }
            }
        } else {
            // Any other group type counts one per child: three children with one of them normal
            // give success 1 and completed 3.
            for (ProgressModule progressModule : children) {
                if (progressModule.isNormal()) {
                    success += 1;
                }
                total += 1;
            }
        }

        // Only type 523 overwrites the child count set at the start; other groups keep total as
        // the number of children while completed holds the derived total.
        if (group.getType() == 523) {
            group.setTotal(total);
        }

        group.setSuccess(success);
        group.setCompleted(total);
        saveModuleGroup(group, children);
    }

    // 绑定下一步状态
    public final void bindNextState(ViewHolder holder, ProgressModule item) {
        // Types 510 and 518 show a forward icon on the left. For every type, the right status icon
        // and the cancel text are hidden, and refreshFailText may replace the count text set
        // earlier.
        if ((item.getType() == 510) || (item.getType() == 518)) {
            ViewHolder.getStatusLeftIcon(holder).setVisibility(View.VISIBLE);
            ViewHolder.getStatusLeftIcon(holder).setImageResource(DrawableRes.ic_svg_public_next);
        }

        ViewHolder.getStatusIcon(holder).setVisibility(View.GONE);
        ViewHolder.getCancelText(holder).setVisibility(View.GONE);

        refreshFailText(holder, item);
        resetItemView(ViewHolder.getProgressBarView(holder));
    }

    // 绑定普通状态
    public final void bindPlainState(ViewHolder holder, ProgressModule item) {
        // Does the same as bindNextState, but always hides the left icon instead of showing it.
        ViewHolder.getStatusLeftIcon(holder).setVisibility(View.GONE);
        ViewHolder.getStatusIcon(holder).setVisibility(View.GONE);
        ViewHolder.getCancelText(holder).setVisibility(View.GONE);

        refreshFailText(holder, item);
        resetItemView(ViewHolder.getProgressBarView(holder));
    }

    public final void refreshFailText(ViewHolder holder, ProgressModule module) {
        // Changes the text only when completed differs from success, so a row whose counts match
        // keeps the text from refreshCompleteState. For example, completed 10 and success 7 show 3
        // failed, together with the module's realSize.
        if (module.getCompleted() != module.getSuccess()) {
            Logger.infoArgs(TAG, "refresh fail completed:", module.getCompleted(), " success:", module.getSuccess());
            ViewHolder.getStatusIcon(holder).setVisibility(View.GONE);

            // 重新设置类失败的描述为失败多少项
            int failNum = module.getCompleted() - module.getSuccess();
            if (524 == module.getType()) {
                // 失败MB数
                ViewHolder.getPrintText(holder).setText(getCompletedPhotoText(failNum, module.getRealSize()));
                // The second line uses fields that insertModulesIntoGroupData and
                // computeGroupTotals filled, so it covers all the non-photo gallery children at
                // once.
                if (otherInvalidCount > 0) {
                    ViewHolder.getPrintOtherText(holder).setText(getCompletedOtherText(otherInvalidCount, otherRealSize));
                    ViewHolder.getPrintOtherText(holder).setVisibility(View.VISIBLE);
                }
            } else {
                ViewHolder.getPrintText(holder).setText(getSelectedSizeText(failNum, module.getRealSize()));
                ViewHolder.getPrintOtherText(holder).setVisibility(View.GONE);
            }
        }
    }

    // 设置半成功状态界面
    public final void refreshHalfFinishView(ViewHolder holder, ProgressModule item) {
        // Draws a row that is not marked normal. For logic names known to CloneModuleUtil it shows
        // total minus success as the failed count, or falls back to the finished view when the two
        // are equal; unknown names count as one failed item.
        ViewHolder.getCancelText(holder).setVisibility(View.GONE);
        ViewHolder.getStatusIcon(holder).setVisibility(View.GONE);

        // 重新设置类失败的描述为失败多少项
        int failNum = item.getTotal() - item.getSuccess();
        if (CloneModuleUtil.containsLogicName(item.getLogicName())) {
            Logger.infoArgs(TAG, "refreshHalfFinishView total:", item.getTotal(), " success:", item.getSuccess());
            if (item.getTotal() == item.getSuccess()) {
                refreshNormalFinishView(holder, item);
            } else {
                long realSize = item.getRealSize();
                if (realSize == 0L) {
                    // A zero size is replaced by the fixed fallback constant before formatting, so
                    // the text never shows a zero size here.
                    realSize = 0x100000;
                }

                refreshInvalidReason(holder, item);
                // Math.abs keeps a negative stored size from being formatted with a minus sign.
                ViewHolder.getPrintText(holder).setText(getSelectedSizeText(failNum, Math.abs(realSize)));
            }
        } else {
            refreshInvalidReason(holder, item);
            ViewHolder.getPrintText(holder).setText(getSelectedSizeText(1, Math.abs(item.getRealSize())));
        }
    }

    public final void refreshInvalidReason(ViewHolder holder, ProgressModule item) {
        // Shows the invalid path reason only for modules flagged with invalid characters and hides
        // it otherwise, so reused rows do not keep it.
        if (item.isContainsInvalidChar()) {
            ViewHolder.getInvalidReasonText(holder).setVisibility(View.VISIBLE);
            ViewHolder.getInvalidReasonText(holder).setText(StringIds.clone_invalid_path_reason);
        } else {
            ViewHolder.getInvalidReasonText(holder).setVisibility(View.GONE);
        }
    }

    // 设置整个成功的状态界面
    public final void refreshNormalFinishView(ViewHolder holder, ProgressModule item) {
        // 隐藏取消文本
        ViewHolder.getCancelText(holder).setVisibility(View.GONE);
        // Shows the confirm icon and clears the row's click listener; bindItemState may set a new
        // one afterwards. Known logic names show the success count with the size, and all others
        // show a plain completed message.
        ViewHolder.getStatusIcon(holder).setVisibility(View.VISIBLE);
        ViewHolder.getStatusIcon(holder).setImageDrawable(resources.getDrawable(DrawableRes.ic_svg_public_comfirm));
        ViewHolder.getModuleView(holder).setOnClickListener(null);

        int successNum = item.getSuccess();
        Logger.infoArgs(TAG, "refreshNormalFinishView successNum : ", successNum, " RealSize : ", item.getRealSize());
        if ((CloneModuleUtil.containsLogicName(item.getLogicName()))) {
            ViewHolder.getPrintText(holder).setText(getSelectedSizeText(successNum, item.getRealSize()));
        } else {
            // 不存在就显示完成
            ViewHolder.getPrintText(holder).setText(resources.getString(StringIds.completed_msg));
        }
    }

    // 设置每个item的右侧状态栏
    public final void bindItemState(View convertView, ProgressModule curModule, String curModuleName, ViewHolder holder) {
        // Sets the row's status line and click behaviour. The status text follows a fixed
        // priority: cancelled first, then old-device space, then new-device space (both skipped
        // for types 510 and 518), then the type 500 tip; otherwise it is hidden.
        boolean isNext = (curModule.getType() == 510) ||
            (curModule.getType() == 518);

        // 是否显示已取消提示
        cancelable = DataCache.getInstance().isCancelled() && (curModule.getState() != 12);
        // cancelable is a shared field that each bind overwrites; the listener below copies its
        // value at bind time. A module in state 12 never shows the cancelled text.
        if ((cancelable)) {
            ViewHolder.getRestoreStateText(holder).setVisibility(View.VISIBLE);
            ViewHolder.getRestoreStateText(holder).setText(context.getResources().getString(StringIds.canceled_msg));
        } else if (curModule.isSpaceNotEnoughOld() && (!isNext)) {// 旧机空间剩余不足
            {
                ViewHolder.getRestoreStateText(holder).setVisibility(View.VISIBLE);
                ViewHolder.getRestoreStateText(holder).setText(context.getString(StringIds.old_phone_space_not_enough_device));
            }
        } else if (curModule.isSpaceNotEnoughNew() && (!isNext)) {// 新机空间剩余不足
            ViewHolder.getRestoreStateText(holder).setVisibility(View.VISIBLE);
            ViewHolder.getRestoreStateText(holder).setText(context.getString(StringIds.new_phone_space_not_enough_device));
        } else if (curModule.getType() == 500) {
            ViewHolder.getRestoreStateText(holder).setVisibility(View.VISIBLE);
            ViewHolder.getRestoreStateText(holder).setText(resources.getString(StringIds.clone_contact_fail_tip));
        } else {
            ViewHolder.getRestoreStateText(holder).setVisibility(View.GONE);
        }

        // Cleared before the branches, so a reused row never keeps another module's listener; only
        // types 510 and 518, and media rows with recorded failures, get a new one.
        ViewHolder.getModuleView(holder).setOnClickListener(null);
        if ((curModule.getType() == 523)
            || (curModule.getType() == 524)
            || isNext
            || (curModule.getType() == 525)
            || (curModule.getType() == 501)
            || (curModule.getType() == 521)) {
            bindNextState(holder, curModule);
            // Of the next-state types, only 510 and 518 get a click handler; their left icon is
            // made non-clickable and non-focusable, and the whole row view takes the click.
            if (isNext) {
                disableClick(ViewHolder.getStatusLeftIcon(holder));
                convertView.setClickable(true);
                ViewHolder.getModuleView(holder)
                    .setOnClickListener(new FailItemClickListener(context, curModule.isNormal(), curModuleName,
                        curModule.getType(), cancelable));
            }
        } else if (curModule.getType() == 502) { // 每个item的右侧状态栏
            bindPlainState(holder, curModule);
            ViewHolder.getModuleView(holder).setOnClickListener(null);
        } else if (BackupObject.isMediaModuleExceptWechatRecord(curModule.getLogicName())) {
            // Media rows, as selected by the BackupObject helper, become clickable only when they
            // are non-normal and UiFailListCache holds failed items under their logic name; the
            // right icon then shows a forward arrow.
            if (!curModule.isNormal() && UiFailListCache.getInstance().hasMediaFailItem(curModule.getLogicName())) {
                disableClick(ViewHolder.getStatusLeftIcon(holder));
                convertView.setClickable(true);
                ViewHolder.getModuleView(holder)
                    .setOnClickListener(new FailItemClickListener(context, curModule.isNormal(), curModuleName,
                        curModule.getType(), cancelable));
                ViewHolder.getStatusIcon(holder).setVisibility(View.VISIBLE);
                ViewHolder.getStatusIcon(holder).setImageDrawable(resources.getDrawable(DrawableRes.ic_svg_public_next));
            }
        } else {
            Logger.debugArgs(TAG, "module type = ", curModule.getType());
        }
    }

    /**
     * On ultimate or special devices, the method tries the installed app icon for the package
     * mapped from the logic name and falls back to the module's drawable id when no icon is
     * returned; other devices always use the drawable id.
     */
    public final void loadModuleIcon(ProgressModule progressModule, ViewHolder holder) {
        if (MagicSDKApiAdapter.isUltiMate() || AppUtils.isSpecialDevice()) {
            String packageName = BackupConstant.getModulePackageMap().get(progressModule.getLogicName());
            Drawable appIconDrawable = UiUtil.getAppIcon(packageName);
            if (appIconDrawable != null) {
                ViewHolder.getIconView(holder).setImageDrawable(appIconDrawable);
            } else {
                ViewHolder.getIconView(holder).setImageResource(progressModule.getDrawableId());
            }
        } else {
            ViewHolder.getIconView(holder).setImageResource(progressModule.getDrawableId());
        }
    }

    /**
     * Does nothing for a null view; otherwise it removes the listener and makes the view neither
     * clickable nor focusable.
     */
    public final void disableClick(HwImageView imageView) {
        if (imageView != null) {
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
            imageView.setFocusable(false);
        }
    }

    /**
     * Returns a one-element array holding a non-normal copy of the module whose realSize is the
     * original size minus estimateSuccessSize. A non-media module other than type 523, sized 1000
     * with 4 of 10 succeeded, gives a success estimate of 400 and a returned size of 600.
     */
    public final ProgressModule[] splitPartSuccessModule(ProgressModule module) {
        Logger.info(TAG, "splitPartSuccessModule");
        ProgressModule successModule = new ProgressModule(module);
        successModule.setSuccess(module.getSuccess());
        successModule.setTotal(module.getSuccess());
        successModule.setNormal(true);
        successModule.setRealSize(estimateSuccessSize(module));

        ProgressModule failModule = new ProgressModule(module);
        failModule.setNormal(false);
        // Math.abs keeps the failed size non-negative even when the success estimate is larger
        // than realSize.
        failModule.setRealSize(Math.abs(module.getRealSize() - successModule.getRealSize()));
        return new ProgressModule[]{failModule};
    }

    /**
     * Holds a snapshot of the row's normal flag, name, type and cancel state taken at bind time;
     * onClick uses them to choose a destination and to fill the extras.
     */
    public static class FailItemClickListener implements View.OnClickListener {
        public boolean normal;

        public String groupName;

        public int groupType;

        // 是否已取消
        public boolean cancelable;

        /**
         * Held weakly, so the context can be collected while a row still holds this listener;
         * onClick checks for that before using it.
         */
        public WeakReference<Context> contextRef;

        public FailItemClickListener(Context context, boolean normal, String groupName, int groupType,
            boolean cancelable) {
            contextRef = new WeakReference<>(context);
            this.normal = normal;
            this.groupName = groupName;
            this.groupType = groupType;
            this.cancelable = cancelable;
        }

        // 先判断网络连接
        public final void openByNetworkState(Context context) {
            // When connected it opens the failed-apps screen directly; otherwise it shows a dialog
            // first.
            if (UiUtil.isNetworkConnected(context)) {
                openFailedAppsActivity(context);
            } else {
                showNetworkDialog(context);
            }
        }

        public final void openFailedAppsActivity(Context context) {
            // Connectivity is read again here and passed as an extra, together with a flag marking
            // the failed-apps case.
            boolean isNetworked = UiUtil.isNetworkConnected(context);
            Intent intent = new Intent(context, NotMigratedAppActivity.class);
            intent.putExtra("is_networked", isNetworked);
            intent.putExtra("is_failed_apps", true);
            SafeActivityUtils.startActivitySafely(context, intent, TAG);
        }

        /**
         * Back and outside touches cannot close the dialog, so it stays until one of its two
         * buttons is pressed; each button dismisses it before acting.
         */
        public final void showNetworkDialog(final Context context) {
            HwDialogInterface networkDialog = WidgetBuilder.createDialog(context);
            networkDialog.setTitle(StringIds.clone_network_dialog_title);
            networkDialog.setMessage(StringIds.clone_network_dialog_tips1);
            networkDialog.setCancelable(false);
            networkDialog.setCanceledOnTouchOutside(false);
            networkDialog.setNegativeButton(context.getString(StringIds.clone_network_dialog_use_mobile),
                (dialog, which) -> onUseMobileDataClicked(networkDialog, context, dialog, which));
            networkDialog.setPositiveButton(context.getString(StringIds.clone_network_dialog_use_wifi),
                (dialog, which) -> onUseWifiClicked(networkDialog, context, dialog, which));
            networkDialog.show();
        }

        private static void onUseMobileDataClicked(HwDialogInterface dialog, Context context, DialogInterface dialogInterface,
            int which) {
            dialog.dismiss();
            // Hands the mobile-data choice to MobileDataUtil.restoreMobileData; no screen is
            // opened on this path.
            MobileDataUtil.restoreMobileData(context);
        }

        private static void onUseWifiClicked(HwDialogInterface dialog, Context context, DialogInterface dialogInterface,
            int which) {
            dialog.dismiss();
            Intent intent = new Intent("android.settings.panel.action.WIFI");
            // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SafeActivityUtils.startActivitySafely(context, intent, TAG);
        }

        @Override
        public void onClick(View view) {
            Logger.infoArgs(TAG, "onClick module is ", groupName);
            // Quick repeated taps are dropped before the context is looked up.
            if (AppUtils.isDoubleClick()) {
                Logger.error(TAG, "fast click return");
                return;
            }

            if (contextRef == null) {
                Logger.error(TAG, "refContext is null return");
                return;
            }

            Context context = contextRef.get();
            if (context == null) {
                Logger.error(TAG, "context is null return");
                return;
            }

            // Type 510 goes through the network check and the failed-apps screen instead of the
            // completion list.
            if (groupType == 510) {
                openByNetworkState(context);
                return;
            }

            // Every other type opens MigrationCompleteListActivity, with the group's normal flag,
            // name and type as extras.
            Intent intent = new Intent(context, MigrationCompleteListActivity.class);
            intent.putExtra("clickGroupIsNormal", normal);
            intent.putExtra("clickGroupName", groupName);
            intent.putExtra("clickGroupType", groupType);
            SafeActivityUtils.startActivitySafely(context, intent, TAG);
        }
    }
}
