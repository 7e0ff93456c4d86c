/*
 * Builds the row list for a list screen that reports the results of a clone/restore migration, and
 * binds each row to a recycled item layout. The constructor sorts the incoming ProgressModule
 * results into internal-storage and SD-card lists and drops rows that did not finish normally. It
 * then adds section headers and folds several module types into one synthetic summary row each,
 * filling displayModules, the only list the BaseAdapter callbacks read. getView uses a ViewHolder
 * to set the card background, title, icon, status icons and summary text. ModuleClickListener
 * opens a detail activity for clickable rows.
 */
package app.clone.select;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.ui.CloneModuleCache;
import app.capacity.DataCache;
import app.ui.UiFailListCache;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.clone.activity.receiver.AddAndUpdateAppDetailActivity;
import com.hihonor.android.clone.activity.receiver.MigrationCompleteListActivity;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Adapter whose row data is fixed once in the constructor; nothing here rebuilds displayModules
 * later.
 */
public class MigrationSuccessAdapter extends BaseAdapter {
    private static final String TAG = "MigrationSuccessAdapter";
    /**
     * Stays null when the constructor gets a null context, and the lists then stay empty.
     */
    public Context context;
    /**
     * Rows in display order, including type 509 section headers and synthetic group summaries;
     * getCount, getItem and getView all read only this list.
     */
    public List<ProgressModule> displayModules = new ArrayList<>();
    /**
     * Kept results whose logic name does not end in "_sd"; filled by initSuccessModules before
     * buildDisplayList reads it.
     */
    public List<ProgressModule> normalModules = new ArrayList<>();
    /**
     * Kept results whose logic name ends in "_sd"; shown after the SD card header.
     */
    public List<ProgressModule> sdModules = new ArrayList<>();
    /**
     * The result whose logic name is "otherFile". It is kept out of both lists and placed into
     * displayModules later by insertOtherFileModule.
     */
    public ProgressModule otherFileModule;
    /**
     * Summed real size of type 524 members that are neither "photo" nor "video"; shown on the
     * second text line of the type 524 summary row.
     */
    public long otherSize = 0L;
    /**
     * Summed totals of normal type 524 members that are neither "photo" nor "video". It is filled
     * in refreshAppGroupModule, after insertModulesIntoGroupData has reset it to zero.
     */
    public int otherCount = 0;
    public Resources resources;

    /**
     * A null context returns at once, so the adapter reports zero rows and every field keeps its
     * default.
     */
    public MigrationSuccessAdapter(Context context, List<ProgressModule> progressModules) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.resources = context.getResources();
        // Order matters: the split into normal and SD lists and the capture of otherFileModule
        // must happen before buildDisplayList, which reads all three.
        initSuccessModules(progressModules);
        // The logged number counts rows added by the grouping loop, headers included; the
        // other-file row is not counted.
        int num = insertModulesIntoGroupData(buildDisplayList(normalModules, sdModules));
        Logger.logValues(TAG, "migration success num：", Integer.valueOf(num));
    }

    /**
     * Returns bytes believed restored. For media modules it is the reported restore size. Other
     * modules, and media with a zero restore size, scale real size by success over total. Example:
     * real size 1000, success 3, total 4 gives 1000 * 3 / 4 = 750 with integer division. A zero
     * total leaves the result 0 and avoids division by zero.
     */
    public final long calcSuccessSize(ProgressModule module) {
        long successSize = 0L;

        if (BackupObject.isMediaModule(module.getLogicName())) {
            successSize = module.getRestoreSize();
            // An estimate is needed only when the restore size is zero and there is a total to
            // divide by.
            if (successSize == 0 && module.getTotal() != 0) {
                Logger.info(TAG, "restoreSize is 0, estimate success size");
                if (module.getTotal() != 0) {
                    // Multiplication comes before division, so small success counts are not
                    // truncated to zero first.
                    successSize = module.getRealSize() * module.getSuccess() / module.getTotal();
                }
            }
        } else {
            // Non-media modules always use the proportional estimate, guarded against a zero
            // total.
            if (module.getTotal() != 0) {
                successSize = module.getRealSize() * module.getSuccess() / module.getTotal();
            }
        }

        return successSize;
    }
    /**
     * viewRef works as an in/out parameter: it brings in the recycled view and carries back the
     * view actually used, which may be newly inflated, because a Java method can return only the
     * holder.
     */
    public final MigrationSuccessAdapter.ViewHolder getViewHolder(AtomicReference<View> viewRef, ViewGroup viewGroup) {
        MigrationSuccessAdapter.ViewHolder viewHolder;
        View convertView = viewRef.get();
        // A recycled view is reused only if it carries a holder in its tag; otherwise a fresh row
        // is inflated and all child views are looked up once.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (MigrationSuccessAdapter.ViewHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.act_exe_list_item_report, viewGroup, false);
            viewHolder = new MigrationSuccessAdapter.ViewHolder();
            MigrationSuccessAdapter.ViewHolder.setIconView(viewHolder, (HwImageView)ViewFinder.find(convertView, ResourceIds.iv_icon));
            MigrationSuccessAdapter.ViewHolder.setModuleView(viewHolder, ViewFinder.find(convertView, ResourceIds.module));
            MigrationSuccessAdapter.ViewHolder.setTitleView(viewHolder, (HwTextView)ViewFinder.find(convertView, ResourceIds.module_tx));
            // The progress view comes from a different layout id depending on
            // WidgetBuilder.isMagic50(), and resetView treats the two cases differently as well.
            if (WidgetBuilder.isMagic50()) {
                MigrationSuccessAdapter.ViewHolder.setProgressView(viewHolder, convertView.findViewById(ResourceIds.progressBar_app));
            } else {
                MigrationSuccessAdapter.ViewHolder.setProgressView(viewHolder, convertView.findViewById(ResourceIds.iv_progress_bar));
            }

            MigrationSuccessAdapter.ViewHolder.setStatusLeftView(viewHolder, (HwImageView)ViewFinder.find(convertView, ResourceIds.iv_status_left));
            MigrationSuccessAdapter.ViewHolder.setStatusView(viewHolder, (HwImageView)ViewFinder.find(convertView, ResourceIds.iv_status));
            MigrationSuccessAdapter.ViewHolder.setPrintView(viewHolder, (HwTextView)ViewFinder.find(convertView, ResourceIds.module_print));
            MigrationSuccessAdapter.ViewHolder.setPrintOtherView(viewHolder, (HwTextView)ViewFinder.find(convertView, ResourceIds.module_print_other));
            MigrationSuccessAdapter.ViewHolder.setCancelView(viewHolder, (HwTextView)ViewFinder.find(convertView, ResourceIds.tv_cancel));
            MigrationSuccessAdapter.ViewHolder.setRestoreStateView(viewHolder, (HwTextView)ViewFinder.find(convertView, ResourceIds.module_restore_state));
            // Storing the holder in the tag lets the next getViewHolder call on this recycled view
            // skip inflation and lookups.
            convertView.setTag(viewHolder);
        }

        // These two views are forced visible on every bind because a recycled row may have hidden
        // them.
        MigrationSuccessAdapter.ViewHolder.getModuleView(viewHolder).setVisibility(View.VISIBLE);
        MigrationSuccessAdapter.ViewHolder.getPrintView(viewHolder).setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = UiUtil.getDisplayMetrics(this.context);
        // Limits the cancel text to a third of the screen width, for example 360 px on a 1080 px
        // wide display.
        MigrationSuccessAdapter.ViewHolder.getCancelView(viewHolder).setMaxWidth(displayMetrics.widthPixels / 3);
        // Passes the view in use back to getView, which then reads it from the reference.
        viewRef.set(convertView);
        return viewHolder;
    }

    /**
     * selectedCount is passed twice: once to pick the plural form and once as the first format
     * argument. The size is formatted in short form and upper-cased in the default locale, so a
     * unit such as "kB" shows as "KB".
     */
    public final String selectedSizeText(int selectedCount, long totalSize) {
        return resources.getQuantityString(
            StringResourceIds.clone_selected_num_size, selectedCount, selectedCount,
                Formatter.formatShortFileSize(this.context, totalSize).toUpperCase(Locale.getDefault()));
    }

    /**
     * Same formatting as selectedSizeText, but with the completed-photo plural string; only the
     * type 524 summary row uses it.
     */
    public final String completedPhotoText(int completedCount, long totalSize) {
        return this.resources.getQuantityString(
            StringResourceIds.clone_completed_photo_file, completedCount, completedCount,
                Formatter.formatShortFileSize(this.context, totalSize).toUpperCase(Locale.getDefault()));
    }

    /**
     * Builds the second line of the type 524 row from otherCount and otherSize.
     */
    public final String completedPhotoOtherText(int otherTypeCount, long otherTypeSize) {
        return this.resources.getQuantityString(
            StringResourceIds.clone_completed_photo_other_file, otherTypeCount, otherTypeCount,
                Formatter.formatShortFileSize(this.context, otherTypeSize).toUpperCase(Locale.getDefault()));
    }

    /**
     * Produces the ordered list that insertModulesIntoGroupData then groups. With two internal
     * results a, b and one SD result c the order is [internal header, a, b, SD header, c]. With no
     * SD results no header is added at all, so a list with a single storage area shows no section
     * titles.
     */
    public final List<ProgressModule> buildDisplayList(List<ProgressModule> normalList, List<ProgressModule> sdList) {
        // The internal header appears only when both areas have content. Here otherFileModule
        // counts as internal content even though it is added to displayModules later.
        List<ProgressModule> groupedList = new ArrayList<>();

        // Type 509 items are section headers (internal storage / SD card)
        if ((normalList.size() > 0 || otherFileModule != null) && sdList.size() > 0) {
            ProgressModule internalTitleItem = new ProgressModule();
            internalTitleItem.setType(509);
            internalTitleItem.setDisplayNameStrId(StringIds.internal_storage);
            groupedList.add(internalTitleItem);
        }
        if (normalList.size() > 0) {
            groupedList.addAll(normalList);
        }
        if (sdList.size() > 0) {
            ProgressModule sdTitleItem = new ProgressModule();
            sdTitleItem.setType(509);
            sdTitleItem.setDisplayNameStrId(StringIds.clone_sd_card_alias);
            groupedList.add(sdTitleItem);
            groupedList.addAll(sdList);
        }
        return groupedList;
    }

    /**
     * The result is passed as the mirroring flag to BaseActivity.setImageMirroring in
     * bindItemView, so only these five types get it set to true.
     */
    public final boolean isSpecialType(int type) {
        return type == 500
                    || type == 501
                    || type == 506
                    || type == 515
                    || type == 522;
    }

    /**
     * Row count is the grouped display list, not the raw result count.
     */
    @Override
    public int getCount() {
        return this.displayModules.size();
    }

    @Override
    public Object getItem(int position) {
        return this.displayModules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids; rows have no stable identity beyond their index.
        return position;
    }

    /**
     * Header rows show only their label; all other rows are passed to bindItemView. The card
     * background depends only on position, so headers take part in the top/middle/bottom rounding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProgressModule module = this.displayModules.get(position);
        // The shown name comes from CloneModuleCache, given the logic name and the localized
        // display-name string.
        String moduleName = CloneModuleCache.getModuleName(module.getLogicName(), this.context.getString(module.getDisplayNameStrId()));

        // The reference gets back the inflated view when convertView was null or had no holder.
        AtomicReference<View> viewReference = new AtomicReference<>(convertView);
        ViewHolder cell = getViewHolder(viewReference, parent);
        convertView = viewReference.get();

        if (convertView == null) {
            Logger.error(TAG, "getView convertView is null");
            return convertView;
        }

        // A single row gets the fully rounded card. Otherwise the first row is the top, the last
        // is the bottom and all others are middle. With 3 rows, positions 0, 1 and 2 map to top,
        // middle and bottom.
        if (getCount() == 1) {
            ViewHolder.getModuleView(cell).setBackgroundResource(DrawableRes.card_layout_single_background);
        } else {
            if (position == 0) {
                ViewHolder.getModuleView(cell).setBackgroundResource(DrawableRes.card_layout_top_background);
            } else {
                if (position == getCount() - 1) {
                    ViewHolder.getModuleView(cell).setBackgroundResource(DrawableRes.card_layout_bottom_background);
                } else {
                    ViewHolder.getModuleView(cell).setBackgroundResource(DrawableRes.card_layout_middle_background);
                }
            }
        }

        // The whole row starts non-clickable; bindItemView turns clicking back on only for rows
        // that get a ModuleClickListener.
        convertView.setClickable(false);

        // Headers are recognized by display-name string id, not by type 509, so any result that
        // uses either id is drawn as a header.
        if (module.getDisplayNameStrId() == StringIds.internal_storage || module.getDisplayNameStrId() == StringIds.clone_sd_card_alias) {
            ViewHolder.getPrintView(cell).setText(moduleName);
            ViewHolder.getModuleView(cell).setOnClickListener(null);
            ViewHolder.getStatusView(cell).setVisibility(View.GONE);
            ViewHolder.getRestoreStateView(cell).setVisibility(View.GONE);
            ViewHolder.getTitleView(cell).setVisibility(View.GONE);
            ViewHolder.getIconView(cell).setVisibility(View.GONE);
            // The header hides every per-item element a recycled item row may have shown, leaving
            // only the label text.
            ViewFinder.find(convertView, ResourceIds.progress_items).setVisibility(View.GONE);
        } else {
            bindItemView(position, convertView, module, moduleName, cell);
        }

        return convertView;
    }

    /**
     * Hides a view. When WidgetBuilder.isMagic50() is false it also stops any running animation
     * and drops its tag.
     */
    public final void resetView(View view) {
        if (!WidgetBuilder.isMagic50()) {
            view.clearAnimation();
            view.setTag(null);
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Null results are skipped. The "otherFile" result is captured alone, and if several are
     * present the last one wins. Types listed by isGroupableType get the looser keep rule of
     * addSuccessModuleToGroup; all others must be normal to be kept.
     */
    public final void initSuccessModules(List<ProgressModule> progressModules) {
        Logger.info(TAG, "initSuccessModules");
        // A null or empty input leaves both lists empty, and the adapter then shows only an
        // other-file row, if any.
        if (progressModules != null) {
            if (progressModules.size() > 0) {
                for (ProgressModule progressModule : progressModules) {
                    if (progressModule == null) {
                        continue;
                    }

                    if ("otherFile".equals(progressModule.getLogicName())) {
                        this.otherFileModule = progressModule;
                        continue;
                    }

                    if (isGroupableType(progressModule.getType())) {
                        addSuccessModuleToGroup(progressModule);
                        continue;
                    }

                    addModuleToGroup(progressModule);
                }
            }
        }
    }

    /**
     * A module that is not normal is dropped whatever its storage area.
     */
    public final void addModuleToGroup(ProgressModule module) {
        List<ProgressModule> groupList = this.normalModules;
        // The "_sd" suffix of the logic name is the only test for SD-card placement.
        if (module.getLogicName().endsWith("_sd")) {
            groupList = this.sdModules;
        }
        if (module.isNormal()) {
            groupList.add(module);
        }
    }

    /**
     * Like addModuleToGroup, except a non-normal type 502 result with at least one success is
     * still kept, so partial results of that type appear in its group total.
     */
    public final void addSuccessModuleToGroup(ProgressModule module) {
        List<ProgressModule> groupList = this.normalModules;
        if (module.getLogicName().endsWith("_sd")) {
            groupList = this.sdModules;
        }

        if (module.isNormal()) {
            groupList.add(module);
        } else {
            if (module.getType() == 502 && module.getSuccess() != 0) {
                groupList.add(module);
                return;
            }
        }
    }

    /**
     * Walks the grouped list once and fills displayModules. The eight groupable types each get one
     * synthetic summary row, inserted where the first member appears, and the members are
     * collected so refreshAppGroupModule can compute counts. Every other entry, headers included,
     * is copied through unchanged. The return value counts rows added in the loop. displayModules
     * is never cleared here, so a second call would append a second set of rows.
     */
    public final int insertModulesIntoGroupData(List<ProgressModule> recreatedModules) {
        Logger.info(TAG, "insertModulesIntoGroupData");
        int moduleIndex = 0;
        int totalModulesProcessed = 0;

        ProgressModule currentModule = null;
        ProgressModule appDataModule = null;
        List<ProgressModule> appDataModules = new ArrayList<>();
        long appDataTotalSize = 0L;
        // Each group uses a lazily created summary plus a flag; the type 521 group tests its
        // module for null instead of using a flag.
        boolean isAppDataModuleInitialized = false;

        ProgressModule systemDataModule = null;
        List<ProgressModule> systemDataModules = new ArrayList<>();
        long systemDataTotalSize = 0L;
        boolean isSystemDataModuleInitialized = false;

        ProgressModule appDownloadedModule = null;
        List<ProgressModule> appDownloadedModules = new ArrayList<>();
        long appDownloadedTotalSize = 0L;
        boolean isAppDownloadedModuleInitialized = false;

        ProgressModule voiceRecorderModule = null;
        List<ProgressModule> voiceRecorderModules = new ArrayList<>();
        long voiceRecorderTotalSize = 0L;
        boolean isVoiceRecorderModuleInitialized = false;

        ProgressModule galleryModule = null;
        List<ProgressModule> galleryModules = new ArrayList<>();
        long galleryTotalSize = 0L;
        // Both fields are reset before the loop: otherSize is summed in the loop and otherCount
        // later in refreshAppGroupModule.
        otherSize = 0L;
        otherCount = 0;
        boolean isGalleryModuleInitialized = false;

        ProgressModule picAndCameraModule = null;
        List<ProgressModule> picAndCameraModules = new ArrayList<>();
        long picAndCameraTotalSize = 0L;
        boolean isPicAndCameraModuleInitialized = false;

        ProgressModule calendarModule = null;
        List<ProgressModule> calendarModules = new ArrayList<>();
        long calendarTotalSize = 0L;

        ProgressModule callRecordModule = null;
        List<ProgressModule> callRecordModules = new ArrayList<>();
        long callRecordTotalSize = 0L;
        boolean isCallRecordModuleInitialized = false;

        // Group summaries take the position of their first member, so a group placed after the SD
        // header stays in the SD section.
        while (moduleIndex < recreatedModules.size()) {
            currentModule = recreatedModules.get(moduleIndex);
            // Each summary is marked normal so that refreshAppGroupModule and refreshCompleteState
            // treat it as a finished row.
            if (currentModule.getType() == 507) {
                if (!isAppDataModuleInitialized) {
                    appDataModule = CloneModuleUtil.createAppDataModule(false);
                    appDataModule.setNormal(true);
                    this.displayModules.add(appDataModule);
                    totalModulesProcessed++;
                    isAppDataModuleInitialized = true;
                }
                // The summary's real size is the running sum of member real sizes. For example,
                // members of 100 and 250 bytes leave the summary at 350.
                appDataTotalSize += currentModule.getRealSize();
                appDataModule.setRealSize(appDataTotalSize);
                appDataModules.add(currentModule);
            } else {
                if (currentModule.getType() == 508) {
                    if (!isSystemDataModuleInitialized) {
                        systemDataModule = CloneModuleUtil.createSystemDataModule(false);
                        systemDataModule.setNormal(true);
                        this.displayModules.add(systemDataModule);
                        totalModulesProcessed++;
                        isSystemDataModuleInitialized = true;
                    }
                    systemDataTotalSize += currentModule.getRealSize();
                    systemDataModule.setRealSize(systemDataTotalSize);
                    systemDataModules.add(currentModule);
                } else {
                    if (currentModule.getType() == 502) {
                        if (!isAppDownloadedModuleInitialized) {
                            appDownloadedModule = CloneModuleUtil.createSmsModule(false);
                            appDownloadedModule.setNormal(true);
                            this.displayModules.add(appDownloadedModule);
                            totalModulesProcessed++;
                            isAppDownloadedModuleInitialized = true;
                        }
                        // Unlike the other groups, type 502 sums calcSuccessSize, so partially
                        // restored members add only their estimated restored bytes.
                        appDownloadedTotalSize += calcSuccessSize(currentModule);
                        appDownloadedModule.setRealSize(appDownloadedTotalSize);
                        appDownloadedModules.add(currentModule);
                    } else if (currentModule.getType() == 521) {
                        // The created module doubles as the "already created" flag for this group.
                        if (calendarModule == null) {
                            calendarModule = CloneModuleUtil.createCalendarModule(false);
                            calendarModule.setNormal(true);
                            this.displayModules.add(calendarModule);
                            totalModulesProcessed++;
                        }
                        calendarTotalSize += currentModule.getRealSize();
                        calendarModule.setRealSize(calendarTotalSize);
                        calendarModules.add(currentModule);
                    } else {
                        if (currentModule.getType() == 501) {
                            if (!isCallRecordModuleInitialized) {
                                callRecordModule = CloneModuleUtil.createCallLogModule(false);
                                callRecordModule.setNormal(true);
                                this.displayModules.add(callRecordModule);
                                totalModulesProcessed++;
                                isCallRecordModuleInitialized = true;
                            }
                            callRecordTotalSize += currentModule.getRealSize();
                            callRecordModule.setRealSize(callRecordTotalSize);
                            callRecordModules.add(currentModule);
                        } else {
                            if (currentModule.getType() == 523) {
                                if (!isVoiceRecorderModuleInitialized) {
                                    voiceRecorderModule = CloneModuleUtil.createRecorderModule(false);
                                    voiceRecorderModule.setNormal(true);
                                    this.displayModules.add(voiceRecorderModule);
                                    totalModulesProcessed++;
                                    isVoiceRecorderModuleInitialized = true;
                                }
                                voiceRecorderTotalSize += currentModule.getRealSize();
                                voiceRecorderModule.setRealSize(voiceRecorderTotalSize);
                                voiceRecorderModules.add(currentModule);
                            } else {
                                if (currentModule.getType() == 524) {
                                    if (!isGalleryModuleInitialized) {
                                        galleryModule = CloneModuleUtil.createGalleryModule(false);
                                        galleryModule.setNormal(true);
                                        this.displayModules.add(galleryModule);
                                        totalModulesProcessed++;
                                        isGalleryModuleInitialized = true;
                                    }
                                    // Only "photo" and "video" members add to the summary's size;
                                    // any other member goes to otherSize, which is shown on the
                                    // separate second line.
                                    if ("photo".equals(currentModule.getLogicName())
                                        || "video".equals(currentModule.getLogicName())) {
                                        galleryTotalSize += currentModule.getRealSize();
                                        galleryModule.setRealSize(galleryTotalSize);
                                    } else {
                                        this.otherSize += currentModule.getRealSize();
                                    }
                                    galleryModules.add(currentModule);
                                } else if (currentModule.getType() == 525) {
                                    if (!isPicAndCameraModuleInitialized) {
                                        picAndCameraModule = CloneModuleUtil.createPhotoVideoModule(false);
                                        picAndCameraModule.setNormal(true);
                                        this.displayModules.add(picAndCameraModule);
                                        totalModulesProcessed++;
                                        isPicAndCameraModuleInitialized = true;
                                    }
                                    picAndCameraTotalSize += currentModule.getRealSize();
                                    picAndCameraModule.setRealSize(picAndCameraTotalSize);
                                    picAndCameraModules.add(currentModule);
                                } else {
                                    // Ungrouped results, including section headers, keep their own
                                    // position and object.
                                    this.displayModules.add(currentModule);
                                    totalModulesProcessed++;
                                }
                            }
                        }
                    }
                }
            }
            moduleIndex++;
        }

        // Inserted after the loop so its position can be chosen relative to the SD rows already
        // placed in displayModules.
        insertOtherFileModule(this.otherFileModule);
        // Each call with a null summary returns at once, so groups that had no members are
        // skipped.
        refreshAppGroupModule(appDataModule, appDataModules);
        refreshAppGroupModule(systemDataModule, systemDataModules);
        refreshAppGroupModule(appDownloadedModule, appDownloadedModules);
        refreshAppGroupModule(voiceRecorderModule, voiceRecorderModules);
        refreshAppGroupModule(galleryModule, galleryModules);
        refreshAppGroupModule(picAndCameraModule, picAndCameraModules);
        refreshAppGroupModule(calendarModule, calendarModules);
        refreshAppGroupModule(callRecordModule, callRecordModules);
        // The other-file row and the counts set by refreshAppGroupModule do not change this
        // number.
        return totalModulesProcessed;
    }
    /**
     * Returns true for exactly the eight types that insertModulesIntoGroupData folds into summary
     * rows, so initSuccessModules and the grouping loop agree on which results are grouped.
     */
    public final boolean isGroupableType(int type) {
        boolean isGroupable = false;
        if (type == 508
            || type == 507) {
            isGroupable = true;
        }

        if (type == 502
            || type == 523) {
            isGroupable = true;
        }
        if (type == 524
            || type == 525) {
            isGroupable = true;
        }
        if (type == 521
            || type == 501) {
            isGroupable = true;
        }

        return isGroupable;
    }

    /**
     * Runs first for every item row: it hides the progress and left status views and clears any
     * old click listener, then picks the text by the module's normal flag. Later steps in
     * bindItemView may override parts of this.
     */
    public final void refreshCompleteState(ViewHolder viewHolder, ProgressModule progressModules) {
        resetView(MigrationSuccessAdapter.ViewHolder.getProgressView(viewHolder));
        MigrationSuccessAdapter.ViewHolder.getStatusLeftView(viewHolder).setVisibility(View.GONE);
        MigrationSuccessAdapter.ViewHolder.getModuleView(viewHolder).setOnClickListener(null);
        if (progressModules.isNormal()) {
            refreshNormalFinishView(viewHolder, progressModules);
        } else {
            refreshHalfFinishView(viewHolder, progressModules);
        }

        Logger.debug(TAG, "end refreshCompleteState");
    }

    /**
     * Sets total to the member count, then success and completed by type. Example for type 525:
     * members with totals 10 (normal) and 4 (not normal) give total 2, success 10 and completed
     * 14. The other types 501 and 521 use the same rule. For type 523 the total is then replaced
     * by completed. Normal summaries also store their member list in DataCache under the summary
     * type.
     */
    public final void refreshAppGroupModule(ProgressModule progressModule, List<ProgressModule> progressModules) {
        if (progressModule == null) {
            return;
        }
        int successNum = 0;
        int success = 0;
        // An empty member list gives total 0, and with no members the success and completed counts
        // stay 0.
        progressModule.setTotal(progressModules.size());

        // For type 502 a normal summary counts member successes as completed, while a non-normal
        // one counts member totals.
        if (progressModule.getType() == 502) {
            for (ProgressModule module : progressModules) {
                success += module.getSuccess();
                if (progressModule.isNormal()) {
                    successNum += module.getSuccess();
                } else {
                    successNum += module.getTotal();
                }
            }
        } else if (progressModule.getType() == 523) {
            // Only normal members add their totals to success, but every member's total adds to
            // completed.
            for (ProgressModule module : progressModules) {
                success += module.isNormal() ? module.getTotal() : 0;
                successNum += module.getTotal();
            }
        } else if (progressModule.getType() == 525
            || progressModule.getType() == 501
            || progressModule.getType() == 521) {
            for (ProgressModule module : progressModules) {
                success += module.isNormal() ? module.getTotal() : 0;
                successNum += module.getTotal();
            }
        } else if (progressModule.getType() == 524) {
            // Photo and video members count toward the summary, while totals of normal members of
            // any other kind go to otherCount for the second line.
            for (ProgressModule module : progressModules) {
                if ("photo".equals(module.getLogicName()) || "video".equals(module.getLogicName())) {
                    success += module.isNormal() ? module.getTotal() : 0;
                    successNum += module.getTotal();
                } else {
                    this.otherCount += module.isNormal() ? module.getTotal() : 0;
                }
            }
        } else {
            // Any other type counts members one each: completed is the member count and success is
            // the number of normal members.
            for (ProgressModule module : progressModules) {
                success += module.isNormal() ? 1 : 0;
                successNum += 1;
            }
        }
        if (progressModule.getType() == 523) {
            progressModule.setTotal(successNum);
        }
        // refreshSuccessState shows the summary text only when completed equals success, so any
        // failed member leaves the text unset by that method.
        progressModule.setSuccess(success);
        progressModule.setCompleted(successNum);
        if (progressModule.isNormal()) {
            // The cache keeps the list for later lookup by type, and non-normal summaries are not
            // stored.
            DataCache.getInstance().putGroupModules(progressModule.getType(), progressModules);
        }
        Logger.debugValues(TAG, "refreshAppGroupModule final state: ", Integer.valueOf(progressModule.getState()));
    }

    /**
     * Used for grouped and app-list rows: types 510 and 518 show a "next" arrow on the left, and
     * the right status icon and cancel text are hidden before the success text is applied.
     */
    public final void refreshArrowView(MigrationSuccessAdapter.ViewHolder viewHolder, ProgressModule progressModule) {
        if (progressModule.getType() == 510
            || progressModule.getType() == 518) {
            MigrationSuccessAdapter.ViewHolder.getStatusLeftView(viewHolder).setVisibility(View.VISIBLE);
            MigrationSuccessAdapter.ViewHolder.getStatusLeftView(viewHolder).setImageResource(DrawableRes.ic_svg_public_next);
        }
        MigrationSuccessAdapter.ViewHolder.getStatusView(viewHolder).setVisibility(View.GONE);
        MigrationSuccessAdapter.ViewHolder.getCancelView(viewHolder).setVisibility(View.GONE);
        // This can show the status icon again when every item succeeded, so it must run after the
        // hide above.
        refreshSuccessState(viewHolder, progressModule);
        resetView(MigrationSuccessAdapter.ViewHolder.getProgressView(viewHolder));
    }

    /**
     * Same as refreshArrowView but with no left arrow; used for type 502 rows.
     */
    public final void refreshPlainView(MigrationSuccessAdapter.ViewHolder viewHolder, ProgressModule progressModule) {
        MigrationSuccessAdapter.ViewHolder.getStatusLeftView(viewHolder).setVisibility(View.GONE);
        MigrationSuccessAdapter.ViewHolder.getStatusView(viewHolder).setVisibility(View.GONE);
        MigrationSuccessAdapter.ViewHolder.getCancelView(viewHolder).setVisibility(View.GONE);
        refreshSuccessState(viewHolder, progressModule);
        resetView(MigrationSuccessAdapter.ViewHolder.getProgressView(viewHolder));
    }

    /**
     * Does nothing unless completed equals success; otherwise the text from refreshCompleteState
     * stays. On a match the status view shows the confirm icon. Type 524 uses the photo text and
     * adds the other-file line only when otherCount is positive; other types use the
     * selected-count text and hide that line.
     */
    public final void refreshSuccessState(MigrationSuccessAdapter.ViewHolder viewHolder, ProgressModule progressModule) {
        if (progressModule.getCompleted() == progressModule.getSuccess()) {
            Logger.infoValues(TAG, "refresh all success, success num:", progressModule.getSuccess());
            MigrationSuccessAdapter.ViewHolder.getCancelView(viewHolder).setVisibility(View.GONE);
            if (524 == progressModule.getType()) {
                MigrationSuccessAdapter.ViewHolder.getPrintView(viewHolder).setText(completedPhotoText(progressModule.getSuccess(), progressModule.getRealSize()));
                if (this.otherCount > 0) {
                    MigrationSuccessAdapter.ViewHolder.getPrintOtherView(viewHolder).setText(completedPhotoOtherText(this.otherCount, this.otherSize));
                    MigrationSuccessAdapter.ViewHolder.getPrintOtherView(viewHolder).setVisibility(View.VISIBLE);
                }
            } else {
                MigrationSuccessAdapter.ViewHolder.getPrintView(viewHolder).setText(selectedSizeText(progressModule.getSuccess(), progressModule.getRealSize()));
                MigrationSuccessAdapter.ViewHolder.getPrintOtherView(viewHolder).setVisibility(View.GONE);
            }

            MigrationSuccessAdapter.ViewHolder.getStatusView(viewHolder).setVisibility(View.VISIBLE);
            MigrationSuccessAdapter.ViewHolder.getStatusView(viewHolder).setImageDrawable(resources.getDrawable(DrawableRes.ic_svg_public_comfirm));
        }
    }

    /**
     * For rows that did not finish normally. When CloneModuleUtil.containsLogicName accepts the
     * logic name, the row shows either the full success view or the failed count with the module's
     * real size. For example, total 5 and success 3 show a count of 2. Any other module shows a
     * count of 1.
     */
    public final void refreshHalfFinishView(MigrationSuccessAdapter.ViewHolder viewHolder, ProgressModule progressModule) {
        MigrationSuccessAdapter.ViewHolder.getCancelView(viewHolder).setVisibility(View.GONE);
        MigrationSuccessAdapter.ViewHolder.getStatusView(viewHolder).setVisibility(View.GONE);
        int fail = progressModule.getTotal() - progressModule.getSuccess();
        if (CloneModuleUtil.containsLogicName(progressModule.getLogicName())) {
            Logger.infoValues(TAG, "refreshHalfFinishView total:", progressModule.getTotal(), " success:", progressModule.getSuccess());
            // A non-normal result whose success equals its total is still drawn as a full success.
            if (progressModule.getTotal() == progressModule.getSuccess()) {
                refreshNormalFinishView(viewHolder, progressModule);
            } else {
                MigrationSuccessAdapter.ViewHolder.getPrintView(viewHolder).setText(selectedSizeText(fail, progressModule.getRealSize()));
            }
        } else {
            MigrationSuccessAdapter.ViewHolder.getPrintView(viewHolder).setText(selectedSizeText(1, progressModule.getRealSize()));
        }
    }

    /**
     * Shows the confirm icon. Modules accepted by containsLogicName show success count and size;
     * any other module shows the plain completed message.
     */
    public final void refreshNormalFinishView(MigrationSuccessAdapter.ViewHolder viewHolder, ProgressModule progressModule) {
        MigrationSuccessAdapter.ViewHolder.getCancelView(viewHolder).setVisibility(View.GONE);
        MigrationSuccessAdapter.ViewHolder.getStatusView(viewHolder).setVisibility(View.VISIBLE);
        MigrationSuccessAdapter.ViewHolder.getStatusView(viewHolder).setImageDrawable(resources.getDrawable(DrawableRes.ic_svg_public_comfirm));
        MigrationSuccessAdapter.ViewHolder.getModuleView(viewHolder).setOnClickListener(null);

        int successNum = progressModule.getSuccess();

        Logger.infoValues(TAG, "refreshNormalFinishView successNum : ", successNum, " RealSize : ", progressModule.getRealSize());
        if (CloneModuleUtil.containsLogicName(progressModule.getLogicName())) {
            MigrationSuccessAdapter.ViewHolder.getPrintView(viewHolder).setText(selectedSizeText(successNum, progressModule.getRealSize()));
        } else {
            MigrationSuccessAdapter.ViewHolder.getPrintView(viewHolder).setText(resources.getString(StringIds.completed_msg));
        }
    }

    /**
     * On the listed device variants, an app icon is looked up through the value
     * BackupConstant.getModulePackageMap() maps to the logic name. When no icon is found, or on
     * other devices, the module's own drawable is used.
     */
    public final void setModuleIcon(ProgressModule module, MigrationSuccessAdapter.ViewHolder viewHolder) {
        Drawable appIcon;
        if (MagicSDKApiAdapter.isUltiMate() || AppUtils.isSpecialDevice()) {
            appIcon = UiUtil.getAppIcon(BackupConstant.getModulePackageMap().get(module.getLogicName()));

            if (appIcon != null) {
                MigrationSuccessAdapter.ViewHolder.getIconView(viewHolder).setImageDrawable(appIcon);
            } else {
                MigrationSuccessAdapter.ViewHolder.getIconView(viewHolder).setImageResource(module.getDrawableId());
            }
        } else {
            MigrationSuccessAdapter.ViewHolder.getIconView(viewHolder).setImageResource(module.getDrawableId());
        }
    }

    /**
     * Null-safe; removes the listener and turns off both clickable and focusable so the icon no
     * longer takes taps or focus.
     */
    public final void disableClick(HwImageView icon) {
        if (icon != null) {
            icon.setOnClickListener(null);
            icon.setClickable(false);
            icon.setFocusable(false);
        }
    }
    /**
     * Acts only for non-normal modules that have media failure items in UiFailListCache: it makes
     * the row open the completion list and swaps the status icon to a "next" arrow, giving a path
     * to the failed items.
     */
    public final void bindModuleClick(View convertView, ProgressModule module, String moduleName, MigrationSuccessAdapter.ViewHolder viewHolder) {
        if (!module.isNormal() && UiFailListCache.getInstance().hasMediaFailItem(module.getLogicName())) {
            disableClick(MigrationSuccessAdapter.ViewHolder.getStatusLeftView(viewHolder));
            convertView.setClickable(true);
            MigrationSuccessAdapter.ViewHolder.getModuleView(viewHolder)
                    .setOnClickListener(new MigrationSuccessAdapter.ModuleClickListener(this.context, module.isNormal(), moduleName, module.getType()));
            MigrationSuccessAdapter.ViewHolder.getStatusView(viewHolder).setVisibility(View.VISIBLE);
            MigrationSuccessAdapter.ViewHolder.getStatusView(viewHolder).setImageDrawable(this.resources.getDrawable(DrawableRes.ic_svg_public_next));
        }
    }

    /**
     * Resets the views shared with header rows, sets icon and title, applies the common completion
     * state, then picks a type-specific branch. The branches are: grouped and app-list types, type
     * 502, media modules, and everything else.
     */
    public final void bindItemView(int position, View convertView, ProgressModule module, String moduleName, MigrationSuccessAdapter.ViewHolder viewHolder) {
        // Headers hide this container, so a recycled header row must make it visible again.
        ViewFinder.find(convertView, ResourceIds.progress_items).setVisibility(View.VISIBLE);
        MigrationSuccessAdapter.ViewHolder.getTitleView(viewHolder).setVisibility(View.VISIBLE);
        MigrationSuccessAdapter.ViewHolder.getIconView(viewHolder).setVisibility(View.VISIBLE);
        MigrationSuccessAdapter.ViewHolder.getTitleView(viewHolder).setText(moduleName);
        setModuleIcon(module, viewHolder);

        ViewFinder.find(convertView, ResourceIds.progress_items).setVisibility(View.VISIBLE);
        // The mirroring flag is set on every bind, so a recycled icon does not keep the previous
        // row's setting.
        BaseActivity.setImageMirroring(MigrationSuccessAdapter.ViewHolder.getIconView(viewHolder), isSpecialType(module.getType()));
        // Runs before the type branches, which may rewrite the text, status icon and click
        // listener it set.
        refreshCompleteState(viewHolder, module);

        boolean isAppListModule = false;
        boolean isSysManagerModule = false;
        if (module.getType() == 510
            || module.getType() == 518) {
            isAppListModule = true;
        }
        if (module.getType() == 525
            || module.getType() == 524) {
            isSysManagerModule = true;
        }
        // Summary and app-list rows hide the restore-state note and use the arrow view. Only
        // app-list types 510 and 518 become clickable here.
        if (module.getType() == 523
            || module.getType() == 501
            || module.getType() == 521
            || isSysManagerModule
            || isAppListModule) {
            MigrationSuccessAdapter.ViewHolder.getRestoreStateView(viewHolder).setVisibility(View.GONE);
            refreshArrowView(viewHolder, module);
            // The left arrow is made non-interactive so taps reach the whole row and its
            // ModuleClickListener.
            if (isAppListModule) {
                disableClick(MigrationSuccessAdapter.ViewHolder.getStatusLeftView(viewHolder));
                convertView.setClickable(true);
                MigrationSuccessAdapter.ViewHolder.getModuleView(viewHolder).setOnClickListener(
                    new MigrationSuccessAdapter.ModuleClickListener(this.context, module.isNormal(), moduleName, module.getType()));
            }
        } else if (module.getType() == 502) {
            // Type 502 rows show the plain view and stay non-clickable even when partially
            // restored.
            MigrationSuccessAdapter.ViewHolder.getRestoreStateView(viewHolder).setVisibility(View.GONE);
            refreshPlainView(viewHolder, module);
            MigrationSuccessAdapter.ViewHolder.getModuleView(viewHolder).setOnClickListener(null);
        } else if (BackupObject.isMediaModuleExceptWechatRecord(module.getLogicName())) {
            if (module.getType() == 503
                    || module.getType() == 512) {
                MigrationSuccessAdapter.ViewHolder.getRestoreStateView(viewHolder).setVisibility(View.VISIBLE);
                MigrationSuccessAdapter.ViewHolder.getRestoreStateView(viewHolder).setText(this.resources.getString(StringIds.clone_pic_success_tip));
            } else {
                MigrationSuccessAdapter.ViewHolder.getRestoreStateView(viewHolder).setVisibility(View.GONE);
                bindModuleClick(convertView, module, moduleName, viewHolder);
            }
        } else {
            // Only type 500 shows a restore tip among the remaining types; the view is hidden for
            // the others, so a recycled row does not keep old tip text.
            if (module.getType() == 500) {
                MigrationSuccessAdapter.ViewHolder.getRestoreStateView(viewHolder).setVisibility(View.VISIBLE);
                MigrationSuccessAdapter.ViewHolder.getRestoreStateView(viewHolder).setText(this.resources.getString(StringIds.clone_contact_success_tip));
            } else {
                MigrationSuccessAdapter.ViewHolder.getRestoreStateView(viewHolder).setVisibility(View.GONE);
            }
        }
    }
    /**
     * Puts the other-file row just before the row that comes before the first SD module. In the
     * built order that row is the SD header, for example [internal header, a, b, SD header, c_sd]
     * gets it at index 3. With no SD modules the row is appended at the end.
     */
    public final void insertOtherFileModule(ProgressModule otherFileModule) {
        if (otherFileModule != null) {
            int modulePosition = this.displayModules.size();
            int size = this.displayModules.size();

            // Place the other-file item just before the SD card section
            for (int i = 0; i < size; i++) {
                // A null logic name is skipped, which covers header rows built without one.
                ProgressModule currentModule = this.displayModules.get(i);
                if (currentModule.getLogicName() != null && currentModule.getLogicName().endsWith("_sd")) {
                    modulePosition = i - 1;
                    break;
                }
            }
            // A null argument leaves displayModules unchanged.
            this.displayModules.add(modulePosition, otherFileModule);
        }
    }
    /**
     * Opens a result detail screen for a row. It stores only the values needed to build the
     * intent.
     */
    public static class ModuleClickListener implements View.OnClickListener {
        /**
         * A weak reference keeps the listener, which lives on a recycled row, from keeping the
         * context alive; a cleared reference makes the click do nothing.
         */
        public WeakReference<Context> weakContext;
        public boolean isNormal;
        public String moduleName;
        public int moduleType;

        public ModuleClickListener(Context context, boolean isNormal, String moduleName, int moduleType) {
            this.weakContext = new WeakReference<>(context);
            this.isNormal = isNormal;
            this.moduleName = moduleName;
            this.moduleType = moduleType;
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            Logger.infoValues(MigrationSuccessAdapter.TAG, "onClick module is ", this.moduleName);
            // Rapid repeated taps are ignored so only one activity is started.
            if (AppUtils.isDoubleClick()) {
                Logger.error(MigrationSuccessAdapter.TAG, "fast click return");
            } else {
                if (this.weakContext == null) {
                    Logger.error(MigrationSuccessAdapter.TAG, "refContext is null return");
                } else {
                    Context context = this.weakContext.get();
                    if (context == null) {
                        Logger.error(MigrationSuccessAdapter.TAG, "context is null return");
                        return;
                    }
                    // Type 510 opens the app detail screen without extras. Every other type opens
                    // the completion list with the group's normal flag, name and type as extras.
                    if (this.moduleType == 510) {
                        SafeActivityUtils.startActivitySafely(context, new Intent(context, AddAndUpdateAppDetailActivity.class), MigrationSuccessAdapter.TAG);
                    } else {
                        intent = new Intent(context, MigrationCompleteListActivity.class);
                        intent.putExtra("clickGroupIsNormal", this.isNormal);
                        intent.putExtra("clickGroupName", this.moduleName);
                        intent.putExtra("clickGroupType", this.moduleType);
                        SafeActivityUtils.startActivitySafely(context, intent, MigrationSuccessAdapter.TAG);
                    }
                }
            }
        }
    }

    /**
     * Caches the row's child views; it is stored in the row's tag by getViewHolder and reused when
     * the view is recycled.
     */
    public static class ViewHolder {
        public HwImageView iconView;
        public HwTextView printOtherView;
        public View moduleView;
        public HwTextView printView;
        public HwTextView cancelView;
        public HwTextView titleView;
        public HwTextView restoreStateView;
        public View progressView;
        public HwImageView statusView;
        public HwImageView statusLeftView;

        /**
         * Static accessors take the holder as an argument. Each setter returns the value it
         * stored.
         */
        public static View getModuleView(MigrationSuccessAdapter.ViewHolder viewHolder) {
            return viewHolder.moduleView;
        }

        public static View setModuleView(MigrationSuccessAdapter.ViewHolder viewHolder, View view) {
            viewHolder.moduleView = view;
            return view;
        }

        public static HwTextView getPrintView(MigrationSuccessAdapter.ViewHolder viewHolder) {
            return viewHolder.printView;
        }

        public static HwTextView getCancelView(MigrationSuccessAdapter.ViewHolder viewHolder) {
            return viewHolder.cancelView;
        }

        public static HwTextView setCancelView(MigrationSuccessAdapter.ViewHolder viewHolder, HwTextView cancelText) {
            viewHolder.cancelView = cancelText;
            return cancelText;
        }

        public static HwTextView setPrintView(MigrationSuccessAdapter.ViewHolder viewHolder, HwTextView printView) {
            viewHolder.printView = printView;
            return printView;
        }

        public static HwTextView getTitleView(MigrationSuccessAdapter.ViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        public static HwTextView setTitleView(MigrationSuccessAdapter.ViewHolder viewHolder, HwTextView titleText) {
            viewHolder.titleView = titleText;
            return titleText;
        }

        public static HwImageView getIconView(MigrationSuccessAdapter.ViewHolder viewHolder) {
            return viewHolder.iconView;
        }

        public static HwImageView setIconView(MigrationSuccessAdapter.ViewHolder viewHolder, HwImageView iconView) {
            viewHolder.iconView = iconView;
            return iconView;
        }

        public static HwTextView getRestoreStateView(MigrationSuccessAdapter.ViewHolder viewHolder) {
            return viewHolder.restoreStateView;
        }

        public static HwTextView setRestoreStateView(MigrationSuccessAdapter.ViewHolder viewHolder, HwTextView hwTextView) {
            viewHolder.restoreStateView = hwTextView;
            return hwTextView;
        }

        public static HwImageView getStatusLeftView(MigrationSuccessAdapter.ViewHolder viewHolder) {
            return viewHolder.statusLeftView;
        }

        public static HwImageView setStatusLeftView(MigrationSuccessAdapter.ViewHolder viewHolder, HwImageView leftIcon) {
            viewHolder.statusLeftView = leftIcon;
            return leftIcon;
        }

        public static HwImageView getStatusView(MigrationSuccessAdapter.ViewHolder viewHolder) {
            return viewHolder.statusView;
        }

        public static HwImageView setStatusView(MigrationSuccessAdapter.ViewHolder viewHolder, HwImageView rightIcon) {
            viewHolder.statusView = rightIcon;
            return rightIcon;
        }

        public static View getProgressView(MigrationSuccessAdapter.ViewHolder viewHolder) {
            return viewHolder.progressView;
        }

        public static View setProgressView(MigrationSuccessAdapter.ViewHolder viewHolder, View progressBar) {
            viewHolder.progressView = progressBar;
            return progressBar;
        }

        public static HwTextView getPrintOtherView(MigrationSuccessAdapter.ViewHolder viewHolder) {
            return viewHolder.printOtherView;
        }

        public static HwTextView setPrintOtherView(MigrationSuccessAdapter.ViewHolder viewHolder, HwTextView printOtherText) {
            viewHolder.printOtherView = printOtherText;
            return printOtherText;
        }
    }
}
