/*
 * Builds the rows of the list shown once a data migration has finished, then draws them. setData
 * sorts the incoming modules into succeeded and failed lists, split by whether the logic name ends
 * in "_sd". It merges each side with storage header rows and calls groupModules twice, first for
 * the succeeded side and then for the failed side. That pass collapses grouped types into one
 * summary row per type and appends everything to displayModules. Success and failure tip rows are
 * added last, and getView draws header, tip and item rows from displayModules. Group rows and
 * their member lists also go to DataCache, and GroupClickListener opens the group detail screen
 * from there. Nothing here clears the module lists, so each setData call adds to what is already
 * there.
 */
package app.clone.select;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.clone.activity.receiver.MigrationCompleteListActivity;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.log.Logger;
import app.resources.ColorRes;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class MigrationCompleteAdapter extends BaseAdapter {
    private static final String TAG = "MigrationCompleteAdapter";

    /**
     * Starting capacity for every working list. It is cast to int wherever an ArrayList is sized
     * with it.
     */
    private static final long CONSTANT_ARRAY_LIST_SIZE = 16;

    public Resources resources;

    public Context context;

    /**
     * Rows in display order. getCount, getItem and getView all read this list, and groupModules,
     * insertOtherFileModule and the tip inserters fill it.
     */
    public List<ProgressModule> displayModules = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);

    /**
     * Internal-storage modules shown on the succeeded side. A module split into a success part and
     * a failure part puts one part here and the other in failModules.
     */
    public List<ProgressModule> normalModules = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);

    public List<ProgressModule> failModules = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);

    /**
     * Modules whose logic name ends in "_sd". They are kept apart so mergeModules can place them
     * under their own header after the internal ones.
     */
    public List<ProgressModule> sdNormalModules = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);

    public List<ProgressModule> sdFailModules = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);

    /**
     * Sum of the sizes counted during the succeeded pass only, added by accumulateTotal. The
     * failure tip takes its size as totalSize minus this value.
     */
    public long totalSuccessSize = 0;

    /**
     * Overall size passed to setData. It is used only to work out the failure tip's size.
     */
    public long totalSize = 0;

    /**
     * Summary rows, one per grouped type, created on first use by the ensure methods. resetGroups
     * nulls them at the start of each groupModules pass, so the failed pass builds its own rows.
     */
    public ProgressModule mediaGroup = null;
    public ProgressModule contactsGroup = null;
    public ProgressModule appDataGroup = null;
    public ProgressModule fileGroup = null;
    public ProgressModule group521 = null;
    public ProgressModule group501 = null;
    public ProgressModule group524 = null;
    public ProgressModule group525 = null;

    /**
     * The module whose logic name is "otherFile". classifyModules holds it back from both lists,
     * and the succeeded pass inserts it by position.
     */
    public ProgressModule otherFileModule;

    /**
     * Per-pass flags that stop a second summary row from being created for the same group in one
     * pass.
     */
    public boolean mediaGroupCreated = false;
    public boolean contactsGroupCreated = false;
    public boolean appDataGroupCreated = false;
    public boolean fileGroupCreated = false;
    public boolean group521Created = false;
    public boolean group524Created = false;
    public boolean group501Created = false;
    public boolean group525Created = false;

    /**
     * Running size per group in the current pass. Each ensure call adds to it and writes it back
     * to the group row.
     */
    public long mediaSize = 0L;
    public long contactsSize = 0L;
    public long appDataSize = 0L;
    public long fileSize = 0L;
    public long group521Size = 0;
    public long group501Size = 0;
    public long group524Size = 0;
    public long group525Size = 0;

    /**
     * A null context returns early and leaves context and resources unset.
     */
    public MigrationCompleteAdapter(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx;
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        return displayModules.size();
    }

    @Override
    public Object getItem(int position) {
        return displayModules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable identity, so the position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The display name comes from CloneModuleCache, which is given the logic name and the
        // resolved string resource.
        ProgressModule moduleInfo = displayModules.get(position);
        String displayName = CloneModuleCache.getModuleName(moduleInfo.getLogicName(),
            context.getString(moduleInfo.getDisplayNameStrId()));

        View returnView;
        // Header rows (type 509) and tip rows (type 519) are inflated fresh every time and ignore
        // convertView. Only module rows go through the holder and are reused.
        if (moduleInfo.getType() == 509) {
            returnView = View.inflate(context, LayoutRes.frag_app_list_title, null);
            bindCategoryTitle(returnView, displayName);
        } else if (moduleInfo.getType() == 519) {
            returnView = View.inflate(context, LayoutRes.migration_complete_list_title, null);
            bindMigrationTitle(returnView, moduleInfo, displayName, position);
        } else {
            // The AtomicReference is used as an out-parameter so getViewHolder can hand back a
            // newly inflated view together with its holder.
            AtomicReference<View> itemView = new AtomicReference<>(convertView);
            ViewHolder holder = getViewHolder(itemView, parent);
            returnView = itemView.get();
            bindModuleItem(returnView, holder, moduleInfo, displayName, position);
        }
        return returnView;
    }

    /**
     * bindModuleItem
     *
     * @param view View
     * @param holder ViewHolder
     * @param moduleInfo ProgressModule
     * @param displayName String
     * @param position int
     */
    public final void bindModuleItem(View view, ViewHolder holder, ProgressModule moduleInfo,
        String displayName, int position) {
        // Recycled rows may carry a listener or clickable flag from an earlier position, so both
        // are cleared before any branch decides to set them again.
        view.setClickable(false);
        holder.getModuleView().setOnClickListener(null);

        holder.getModuleText().setText(displayName);
        holder.getIconView().setImageResource(moduleInfo.getDrawableId());
        // The icon is mirrored only when the type is one of the five values listed in
        // isSpecialType.
        BaseActivity.setImageMirroring(holder.getIconView(),
            isSpecialType(moduleInfo.getType()));

        // bindItem sets the default success or failure text and icon. The branches below may
        // overwrite these for clickable, 502 and media rows.
        bindItem(holder, moduleInfo);

        // For clickable types, bindClickableItem replaces the count text with
        // completed-versus-success figures. Only types 510 and 518 get a listener that opens the
        // group detail screen.
        if (isClickableModule(moduleInfo)) {
            bindClickableItem(holder, moduleInfo);

            if (moduleInfo.getType() == 510 || moduleInfo.getType() == 518) {
                resetClickState(holder.getStatusLeftIcon());

                view.setClickable(true);
                holder.getModuleView().setOnClickListener(new GroupClickListener(context,
                    moduleInfo.isNormal(), displayName, moduleInfo.getType()));
            }
        } else if (moduleInfo.getType() == 502) {
            // Type 502 is not in the clickable set, so it gets the plain binding, which also uses
            // bindCompletedState. It never gets a click target.
            bindPlainItem(holder, moduleInfo);
            holder.getModuleView().setOnClickListener(null);
        } else if (BackupObject.isMediaModuleExceptWechatRecord(moduleInfo.getLogicName())) {
            // A media row becomes a link only when it failed and UiFailListCache holds failed
            // items for its logic name. Succeeded media rows and failed ones with nothing cached
            // stay inert.
            if (!moduleInfo.isNormal() && UiFailListCache.getInstance()
                .hasMediaFailItem(moduleInfo.getLogicName())) {
                setPressedEffect(holder);
                resetClickState(holder.getStatusLeftIcon());

                view.setClickable(true);
                holder.getModuleView().setOnClickListener(new GroupClickListener(context,
                    moduleInfo.isNormal(), displayName, moduleInfo.getType()));

                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setImageDrawable(resources.getDrawable(DrawableRes.ic_svg_public_next));
            }
        } else {
            Logger.info(TAG, "other type");
        }

        // set division line visibility
        if (position == getCount() - 1) {
            holder.getLeftDivider().setVisibility(View.GONE);
        } else {
            if (displayModules.get(position + 1).getType() == 519) {
                holder.getLeftDivider().setVisibility(View.GONE);
            } else {
                holder.getLeftDivider().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The progress bar and left icon are always hidden here. Clickable rows turn the left icon
     * back on afterwards in bindClickableItem.
     */
    public final void bindItem(ViewHolder holder, ProgressModule moduleInfo) {
        resetItemView(holder.getProgressBar());
        holder.getStatusLeftIcon().setVisibility(View.GONE);
        if (moduleInfo.isNormal()) {
            bindSuccessState(holder, moduleInfo);
        } else {
            bindFailedState(holder, moduleInfo);
        }
    }

    /**
     * bindCategoryTitle
     *
     * @param view View
     * @param displayName String
     */
    public final void bindCategoryTitle(View view, String displayName) {
        // Without orientation support the title gets 16dp padding on each side, otherwise 24dp.
        // The bottom padding is 8dp in both cases, and there is no top padding.
        view.setClickable(false);
        HwTextView categoryTile = (HwTextView) ViewFinder.findView(view, ResourceIds.cata_name);
        UiUtil.setAllCapsStyle(categoryTile);
        if (!BaseActivity.isSupportOrientation()) {
            categoryTile.setPadding(CloneModuleUtil.dpToPx(context, 16.0F),
                    0,
                    CloneModuleUtil.dpToPx(context, 16.0F),
                    CloneModuleUtil.dpToPx(context, 8.0F));
        } else {
            categoryTile.setPadding(CloneModuleUtil.dpToPx(context, 24.0F),
                    0,
                    CloneModuleUtil.dpToPx(context, 24.0F),
                    CloneModuleUtil.dpToPx(context, 8.0F));
        }
        categoryTile.setText(displayName);
    }

    /**
     * bindMigrationTitle
     *
     * @param view View
     * @param moduleInfo ProgressModule
     * @param displayName String
     * @param position int
     */
    public final void bindMigrationTitle(View view, ProgressModule moduleInfo, String displayName,
        int position) {
        // Tip rows show the module's real size, short-formatted and upper-cased in the default
        // locale, inside the total-data string.
        view.setClickable(false);

        HwImageView iconView = (HwImageView) ViewFinder.findView(view, ResourceIds.iv_left);
        HwTextView titleView = (HwTextView) ViewFinder.findView(view, ResourceIds.tv_migration_title);
        HwTextView sizeView = (HwTextView) ViewFinder.findView(view, ResourceIds.tv_migration_size);

        View topDivider = ViewFinder.findView(view, ResourceIds.ll_item_top_divider);

        iconView.setImageResource(moduleInfo.getDrawableId());
        titleView.setText(displayName);
        sizeView.setText(context.getString(StringIds.clone_total_data,
            Formatter.formatShortFileSize(context, moduleInfo.getRealSize()).toUpperCase(
                Locale.getDefault())));
        // Only the failure tip can show a top divider, and only when it is not the first row,
        // which separates it from the succeeded rows above. Its colour follows dark mode.
        if (!moduleInfo.isNormal()) {
            if (position == 0) {
                topDivider.setVisibility(View.GONE);
            } else {
                topDivider.setVisibility(View.VISIBLE);
            }
            if (UiUtil.isDarkMode(context)) {
                topDivider.setBackgroundColor(resources.getColor(ColorRes.magic_color_gray_4));
            } else {
                topDivider.setBackgroundColor(resources.getColor(ColorRes.magic_color_gray_1));
            }
        } else {
            topDivider.setVisibility(View.GONE);
        }
    }

    /**
     * A null list returns before any state changes.
     */
    public void setData(List<ProgressModule> data, long totalSize) {
        if (data == null) {
            return;
        }
        Logger.info(TAG, "Set data in migrationCompleteAdapter.");
        this.totalSize = totalSize;
        classifyModules(data);
        // normalCount is the number of rows the succeeded pass added, header rows included. The
        // failure tip is placed using it.
        List<ProgressModule> normalAllModules = mergeModules(normalModules, sdNormalModules);
        int normalCount = groupModules(normalAllModules, true);
        // The normal pass also places otherFile, which groupModules does not count.
        if (otherFileModule != null) {
            normalCount++;
        }
        // The failed pass runs after the succeeded pass has already placed otherFile, so failed
        // rows always follow the succeeded section.
        List<ProgressModule> failAllModules = mergeModules(failModules, sdFailModules);
        groupModules(failAllModules, false);

        // Tips appear only when something failed. With failures alone, a single failure tip leads
        // the list; with no failures, no tip row is added at all.
        if (failAllModules.size() > 0) {
            if (normalAllModules.size() > 0) {
                // The success tip goes in first at index 0, which shifts every succeeded row down
                // by one; hence the failure tip lands at normalCount + 1. Example: 3 succeeded
                // rows (2 counted plus otherFile) give [success tip, r1, r2, r3, failure tip,
                // ...].
                insertSuccessTip(0);
                insertFailedTip(normalCount + 1);
            } else {
                insertFailedTip(0);
            }
        }
    }

    /**
     * insertFailedTip
     *
     * @param position int
     */
    public final void insertFailedTip(int position) {
        ProgressModule failTip = new ProgressModule();
        failTip.setType(519);
        failTip.setDrawableId(DrawableRes.ic_svg_public_tips_filled);
        failTip.setDisplayNameStrId(StringIds.clone_transfer_failed_optimization);
        // Example: totalSize 10 GB with totalSuccessSize 7 GB gives a 3 GB failure tip.
        failTip.setRealSize(this.totalSize - totalSuccessSize);
        failTip.setNormal(false);
        displayModules.add(position, failTip);
    }

    /**
     * insertSuccessTip
     *
     * @param position int
     */
    public final void insertSuccessTip(int position) {
        ProgressModule successTip = new ProgressModule();
        successTip.setType(519);
        successTip.setDrawableId(DrawableRes.ic_successed);
        successTip.setDisplayNameStrId(StringIds.clone_transfer_success_optimization);
        successTip.setRealSize(totalSuccessSize);
        successTip.setNormal(true);
        displayModules.add(position, successTip);
    }

    /**
     * classifyModules
     *
     * @param data List<ProgressModule>
     */
    public final void classifyModules(List<ProgressModule> data) {
        Logger.info(TAG, "initSuccessAndFailModules");

        // There are three routes. otherFile is held aside whatever its state, grouped types are
        // sorted only by their normal flag, and all other modules are sorted by storage and may be
        // split into two parts.
        for (ProgressModule module : data) {
            if ("otherFile".equals(module.getLogicName())) {
                otherFileModule = module;
            } else if (isGroupedType(module.getType())) {
                classifyByNormal(module);
            } else {
                classifyByLogicName(module);
            }
        }
    }

    /**
     * classifyByLogicName
     *
     * @param moduleInfo ProgressModule
     */
    public final void classifyByLogicName(ProgressModule moduleInfo) {
        // The target lists are chosen by storage first, then the outcome decides which one gets
        // the module.
        boolean isSdModule = moduleInfo.getLogicName().endsWith("_sd");
        List<ProgressModule> targetNormal = isSdModule ? sdNormalModules : normalModules;
        List<ProgressModule> targetFail = isSdModule ? sdFailModules : failModules;

        if (moduleInfo.isNormal()) {
            targetNormal.add(moduleInfo);
        } else if (moduleInfo.getSuccess() == 0) {
            targetFail.add(moduleInfo);
        } else {
            ProgressModule[] splitModules = splitSuccessModule(moduleInfo);
            targetNormal.add(splitModules[0]);
            targetFail.add(splitModules[1]);
        }
    }

    /**
     * classifyByNormal
     *
     * @param moduleInfo ProgressModule
     */
    public final void classifyByNormal(ProgressModule moduleInfo) {
        // Grouped types are never split here; their success share is worked out later by the
        // ensure methods.
        if (moduleInfo.isNormal()) {
            normalModules.add(moduleInfo);
        } else {
            failModules.add(moduleInfo);
            // A failed 502 module with some successes is added to both lists as the same object.
            // ensureAppDataGroup then counts its estimated success size in the succeeded pass and
            // the remainder in the failed pass.
            if (moduleInfo.getType() == 502 && moduleInfo.getSuccess() != 0) {
                normalModules.add(moduleInfo);
            }
        }
    }

    /**
     * splitSuccessModule
     *
     * @param moduleInfo ProgressModule
     * @return ProgressModule[]
     */
    public final ProgressModule[] splitSuccessModule(ProgressModule moduleInfo) {
        Logger.info(TAG, "splitPartSuccessModule");

        // Both parts are copies made through ProgressModule's copy constructor. The succeeded
        // copy's total is set to its success count so it reads as fully done.
        ProgressModule normalModule = new ProgressModule(moduleInfo);
        normalModule.setSuccess(moduleInfo.getSuccess());
        normalModule.setTotal(moduleInfo.getSuccess());
        normalModule.setNormal(true);
        normalModule.setRealSize(estimateSuccessSize(moduleInfo));

        ProgressModule failModule = new ProgressModule(moduleInfo);
        failModule.setNormal(false);
        // The failed copy keeps the original counts and gets the size left over. Example: 100 MB
        // with 3 of 4 items done (non-media) gives 75 MB succeeded and 25 MB failed.
        failModule.setRealSize(moduleInfo.getRealSize() - normalModule.getRealSize());

        return new ProgressModule[]{normalModule, failModule};
    }

    /**
     * estimateSuccessSize
     *
     * @param moduleInfo ProgressModule
     * @return long
     */
    public final long estimateSuccessSize(ProgressModule moduleInfo) {
        long successSize = 0L;
        // Media modules prefer the reported restore size and fall back to the proportional
        // estimate only when that size is 0. A total of 0 always yields 0, which avoids a division
        // by zero.
        if (BackupObject.isMediaModule(moduleInfo.getLogicName())) {
            successSize = moduleInfo.getRestoreSize();
            if (successSize == 0 && moduleInfo.getTotal() != 0) {
                Logger.info(TAG, "restoreSize is 0, estimate success size");
                // Multiplying before dividing keeps integer precision. Example: 800 bytes, 1
                // success out of 4, gives 800 * 1 / 4 = 200.
                successSize =
                    moduleInfo.getRealSize() * moduleInfo.getSuccess() / moduleInfo.getTotal();
            }
        } else {
            if (moduleInfo.getTotal() != 0) {
                successSize =
                    moduleInfo.getRealSize() * moduleInfo.getSuccess() / moduleInfo.getTotal();
            }
        }
        return successSize;
    }

    public long getTotalSuccessSize() {
        return totalSuccessSize;
    }

    public boolean isSpecialType(int type) {
        return type == 500 || type == 501
            || type == 506
            || type == 515
            || type == 522;
    }

    public final void bindClickableItem(ViewHolder holder, ProgressModule moduleInfo) {
        // Types 510 and 518 show a forward arrow on the left icon plus a pressed background. All
        // clickable types lose the cancel text, and bindCompletedState may switch the status icon
        // back on.
        if (moduleInfo.getType() == 510 || moduleInfo.getType() == 518) {
            holder.getStatusLeftIcon().setVisibility(View.VISIBLE);
            holder.getStatusLeftIcon().setImageResource(DrawableRes.ic_svg_public_next);
            setPressedEffect(holder);
        }
        holder.getStatusIcon().setVisibility(View.GONE);
        holder.getCancelText().setVisibility(View.GONE);

        bindCompletedState(holder, moduleInfo);
        resetItemView(holder.getProgressBar());
    }

    public void bindPlainItem(ViewHolder holder, ProgressModule moduleInfo) {
        holder.getStatusLeftIcon().setVisibility(View.GONE);
        holder.getStatusIcon().setVisibility(View.GONE);
        holder.getCancelText().setVisibility(View.GONE);

        bindCompletedState(holder, moduleInfo);
        resetItemView(holder.getProgressBar());
    }

    /**
     * Looks up the theme's selectableItemBackground and uses it as the row background. If the
     * attribute does not resolve, the id is 0 and getDrawable throws NotFoundException; that is
     * caught and logged, and the background is left as it was.
     */
    public final void setPressedEffect(ViewHolder holder) {
        TypedArray a = null;
        try {
            a = context.getTheme()
                .obtainStyledAttributes(context.getThemeResId(),
                    new int[]{android.R.attr.selectableItemBackground});
            int selectableItemBackgroundBorderless = -1;
            if (a != null) {
                selectableItemBackgroundBorderless = a.getResourceId(0, 0);
            }
            Drawable drawable =
                context.getResources().getDrawable(selectableItemBackgroundBorderless);
            holder.getModuleView().setBackground(drawable);
        } catch (Resources.NotFoundException e) {
            Logger.error(TAG, "setViewPressedEffect NotFoundException");
        } finally {
            // The TypedArray is recycled in finally, so it is released even when the drawable
            // lookup throws.
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * Clears the listener, clickable and focusable state of the left icon so that only the module
     * view reacts to taps.
     */
    public final void resetClickState(HwImageView leftIcon) {
        if (leftIcon != null) {
            leftIcon.setOnClickListener(null);
            leftIcon.setClickable(false);
            leftIcon.setFocusable(false);
        }
    }

    public final void bindCompletedState(ViewHolder holder, ProgressModule moduleInfo) {
        // When completed equals success, the row shows the success count and a confirm icon.
        // Otherwise it shows completed minus success without an icon. Example: completed 5 and
        // success 3 shows 2 items with the row's size.
        if (moduleInfo.getCompleted() == moduleInfo.getSuccess()) {
            holder.getCancelText().setVisibility(View.GONE);
            holder.getPrintText().setText(getSelectedSizeText(moduleInfo.getSuccess(), moduleInfo.getRealSize()));
            holder.getStatusIcon().setVisibility(View.VISIBLE);
            holder.getStatusIcon()
                .setImageDrawable(resources.getDrawable(DrawableRes.ic_svg_public_comfirm));
        } else {
            holder.getStatusIcon().setVisibility(View.GONE);
            int num = moduleInfo.getCompleted() - moduleInfo.getSuccess();
            holder.getPrintText().setText(getSelectedSizeText(num, moduleInfo.getRealSize()));
        }
    }

    public final String getSelectedSizeText(int num, long size) {
        // num chooses the plural form and also fills the first format argument. The size is
        // short-formatted and upper-cased in the default locale.
        return resources.getQuantityString(StringResourceIds.clone_selected_num_size, num, num,
            Formatter.formatShortFileSize(context, size).toUpperCase(
                Locale.getDefault()));
    }

    public final void bindFailedState(ViewHolder holder, ProgressModule moduleInfo) {
        holder.getCancelText().setVisibility(View.GONE);
        holder.getStatusIcon().setVisibility(View.GONE);

        int num = moduleInfo.getTotal() - moduleInfo.getSuccess();
        // Only logic names known to CloneModuleUtil.containsLogicName get a real failed count
        // (total minus success). A result of 0 falls back to the success display. Every other
        // module reports a single item with its size.
        if (CloneModuleUtil.containsLogicName(moduleInfo.getLogicName())) {
            int failNum = moduleInfo.getTotal() - moduleInfo.getSuccess();
            if (failNum == 0) {
                bindSuccessState(holder, moduleInfo);
            } else {
                holder.getPrintText().setText(getSelectedSizeText(num, moduleInfo.getRealSize()));
            }
        } else {
            holder.getPrintText().setText(getSelectedSizeText(1, moduleInfo.getRealSize()));
        }
    }

    public final void bindSuccessState(ViewHolder holder, ProgressModule moduleInfo) {
        holder.getCancelText().setVisibility(View.GONE);

        holder.getStatusIcon().setVisibility(View.VISIBLE);
        holder.getStatusIcon()
            .setImageDrawable(resources.getDrawable(DrawableRes.ic_svg_public_comfirm));
        // Success rows drop any click listener, so a recycled row that was clickable stops opening
        // the detail screen.
        holder.getModuleView().setOnClickListener(null);
        int successNum = moduleInfo.getSuccess();
        // Listed logic names show the success count with size. The rest show a plain completed
        // message, and their figures are only logged.
        if (CloneModuleUtil.containsLogicName(moduleInfo.getLogicName())) {
            holder.getPrintText().setText(getSelectedSizeText(successNum, moduleInfo.getRealSize()));
        } else {
            holder.getPrintText().setText(resources.getString(StringIds.completed_msg));
            Logger.infoArgs(TAG, "successNum : ", successNum, " RealSize : ", moduleInfo.getRealSize());
        }
    }

    public final boolean isClickableModule(ProgressModule moduleInfo) {
        // Membership in this set of seven types routes a row through bindClickableItem in
        // bindModuleItem.
        return moduleInfo.getType() == 523 || moduleInfo.getType() == 510
            || moduleInfo.getType() == 518
            || moduleInfo.getType() == 521
            || moduleInfo.getType() == 501
            || moduleInfo.getType() == 524
            || moduleInfo.getType() == 525;
    }

    /**
     * mergeModules
     *
     * @param normalModules List<ProgressModule>
     * @param sdNormalModules List<ProgressModule>
     * @return List<ProgressModule>
     */
    public final List<ProgressModule> mergeModules(List<ProgressModule> normalModules,
        List<ProgressModule> sdNormalModules) {
        // The parameter names shadow the fields of the same name, and the method is also called
        // with the failed lists.
        int normalCount = normalModules.size();
        int sdCount = sdNormalModules.size();
        List<ProgressModule> moduleList = new ArrayList<>(normalCount + sdCount);

        // The internal-storage header is added only when SD modules exist and there is internal
        // content, counting otherFile. Example: 2 internal and 1 SD module give [internal header,
        // m1, m2, SD header, s1]. Internal-only input gets no header at all.
        if ((normalCount > 0 || otherFileModule != null) && sdCount > 0) {
            ProgressModule internalAlias = new ProgressModule();
            internalAlias.setType(509);
            internalAlias.setDisplayNameStrId(StringIds.internal_storage);
            moduleList.add(internalAlias);
        }
        if (normalCount > 0) {
            moduleList.addAll(normalModules);
        }

        // Any SD content gets its own header, even when there are no internal modules.
        if (sdCount > 0) {
            ProgressModule sdcardAlias = new ProgressModule();
            sdcardAlias.setType(509);
            sdcardAlias.setDisplayNameStrId(StringIds.clone_sd_card_alias);
            moduleList.add(sdcardAlias);
            moduleList.addAll(sdNormalModules);
        }
        return moduleList;
    }

    /**
     * count returns how many rows this pass appended: one per group row created, plus every
     * ungrouped module or header row. total sums member sizes, but type 502 adds only its
     * estimated success size, and nothing in the failed pass.
     */
    public final int groupModules(List<ProgressModule> moduleList, boolean isNormalGroup) {
        int count = 0;
        long total = 0L;
        List<ProgressModule> mediaList = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);
        List<ProgressModule> contactList = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);
        List<ProgressModule> appDataList = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);
        List<ProgressModule> fileList = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);
        List<ProgressModule> list524 = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);
        List<ProgressModule> list525 = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);
        List<ProgressModule> list521 = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);
        List<ProgressModule> list501 = new ArrayList<>((int) CONSTANT_ARRAY_LIST_SIZE);

        // Clearing the group fields makes the second pass create fresh group rows rather than add
        // to the first pass's rows.
        resetGroups();
        for (ProgressModule moduleInfo : moduleList) {
            // A group's summary row is appended at the point where its first member is met, so it
            // takes that member's place in the order. The members themselves are not added to
            // displayModules.
            if (moduleInfo.getType() == 507) {
                count = ensureMediaGroup(isNormalGroup, count, moduleInfo);
                mediaList.add(moduleInfo);
                total += moduleInfo.getRealSize();
            } else if (moduleInfo.getType() == 508) {
                count = ensureContactsGroup(isNormalGroup, count, moduleInfo);
                total += moduleInfo.getRealSize();
                contactList.add(moduleInfo);
            } else if (moduleInfo.getType() == 502) {
                count = ensureAppDataGroup(isNormalGroup, count, moduleInfo);
                total += getEstimatedSize(isNormalGroup, moduleInfo);
                appDataList.add(moduleInfo);
            } else if (moduleInfo.getType() == 523) {
                count = ensureFileGroup(isNormalGroup, count, moduleInfo);
                total += moduleInfo.getRealSize();
                fileList.add(moduleInfo);
            } else if (moduleInfo.getType() == 521) {
                count = ensureGroup521(isNormalGroup, count, moduleInfo);
                total += moduleInfo.getRealSize();
                list521.add(moduleInfo);
            } else if (moduleInfo.getType() == 501) {
                count = ensureGroup501(isNormalGroup, count, moduleInfo);
                total += moduleInfo.getRealSize();
                list501.add(moduleInfo);
            } else if (moduleInfo.getType() == 524) {
                count = ensureGroup524(isNormalGroup, count, moduleInfo);
                total += moduleInfo.getRealSize();
                list524.add(moduleInfo);
            } else if (moduleInfo.getType() == 525) {
                count = ensureGroup525(isNormalGroup, count, moduleInfo);
                total += moduleInfo.getRealSize();
                list525.add(moduleInfo);
            } else {
                total += moduleInfo.getRealSize();
                count++;
                addModule(isNormalGroup, moduleInfo);
            }
        }
        // In the succeeded pass this also inserts otherFile, before the failed pass appends any
        // rows.
        accumulateTotal(isNormalGroup, total);

        // Statistics are filled in only after the loop so every member list is complete. Groups
        // not created in this pass are still null and are skipped.
        updateGroupStatistics(mediaGroup, mediaList);
        updateGroupStatistics(contactsGroup, contactList);
        updateGroupStatistics(appDataGroup, appDataList);
        updateGroupStatistics(fileGroup, fileList);
        updateGroupStatistics(group524, list524);
        updateGroupStatistics(group525, list525);
        updateGroupStatistics(group521, list521);
        updateGroupStatistics(group501, list501);

        return count;
    }

    /**
     * resetGroups
     */
    public final void resetGroups() {
        mediaGroup = null;
        contactsGroup = null;
        appDataGroup = null;
        fileGroup = null;
        group521 = null;
        group501 = null;
        group524 = null;
        group525 = null;
        mediaGroupCreated = false;
        contactsGroupCreated = false;
        appDataGroupCreated = false;
        fileGroupCreated = false;
        group521Created = false;
        group524Created = false;
        group501Created = false;
        group525Created = false;
        mediaSize = 0L;
        contactsSize = 0L;
        appDataSize = 0L;
        fileSize = 0L;
        group521Size = 0;
        group501Size = 0;
        group524Size = 0;
        group525Size = 0;
    }

    /**
     * isGroupedType
     *
     * @param type int
     * @return boolean
     */
    public final boolean isGroupedType(int type) {
        // Types 524 and 525 are grouped in groupModules but are missing from this set, so
        // classifyModules routes them by storage and may split them.
        return type == 508
            || type == 507
            || type == 502
            || type == 523
            || type == 521
            || type == 501;
    }

    /**
     * ensureMediaGroup
     *
     * @param isNormalGroup boolean
     * @param count int
     * @param moduleInfo ProgressModule
     * @return int
     */
    public final int ensureMediaGroup(boolean isNormalGroup, int count, ProgressModule moduleInfo) {
        // The first call creates the row with this pass's normal flag, appends it and raises count
        // by 1. Every call adds the member's size. Example: members of 10 MB and 5 MB leave a 15
        // MB row and add 1 to count.
        if (!mediaGroupCreated) {
            mediaGroup = CloneModuleUtil.createAppDataModule(false);
            mediaGroup.setNormal(isNormalGroup);
            displayModules.add(mediaGroup);
            mediaGroupCreated = true;
            count++;
        }
        mediaSize += moduleInfo.getRealSize();
        mediaGroup.setRealSize(mediaSize);
        return count;
    }

    /**
     * ensureContactsGroup
     *
     * @param isNormalGroup boolean
     * @param count int
     * @param moduleInfo ProgressModule
     * @return int
     */
    public final int ensureContactsGroup(boolean isNormalGroup, int count, ProgressModule moduleInfo) {
        // Follows the same create-once-then-add-size pattern as ensureMediaGroup, using its own
        // flag, size and row.
        if (!contactsGroupCreated) {
            contactsGroup = CloneModuleUtil.createSystemDataModule(false);
            contactsGroup.setNormal(isNormalGroup);
            displayModules.add(contactsGroup);
            contactsGroupCreated = true;
            count++;
        }
        contactsSize += moduleInfo.getRealSize();
        contactsGroup.setRealSize(contactsSize);
        return count;
    }

    /**
     * ensureGroup524
     *
     * @param isNormalGroup boolean
     * @param count int
     * @param moduleInfo ProgressModule
     * @return int
     */
    public final int ensureGroup524(boolean isNormalGroup, int count, ProgressModule moduleInfo) {
        // Same create-once-then-add-size pattern. The created flag tested and set here is the one
        // shown on these lines.
        if (!group521Created) {
            group524 = CloneModuleUtil.createGalleryModule(false);
            group524.setNormal(isNormalGroup);
            displayModules.add(group524);
            group521Created = true;
            count++;
        }
        group524Size += moduleInfo.getRealSize();
        group524.setRealSize(group524Size);
        return count;
    }

    /**
     * ensureGroup525
     *
     * @param isNormalGroup boolean
     * @param count int
     * @param moduleInfo ProgressModule
     * @return int
     */
    public final int ensureGroup525(boolean isNormalGroup, int count, ProgressModule moduleInfo) {
        // Same create-once-then-add-size pattern, with its own flag and running size.
        if (!group525Created) {
            group525 = CloneModuleUtil.createPhotoVideoModule(false);
            group525.setNormal(isNormalGroup);
            displayModules.add(group525);
            group525Created = true;
            count++;
        }
        group525Size += moduleInfo.getRealSize();
        group525.setRealSize(group525Size);
        return count;
    }

    /**
     * ensureGroup521
     *
     * @param isNormalGroup boolean
     * @param count int
     * @param moduleInfo ProgressModule
     * @return int
     */
    public final int ensureGroup521(boolean isNormalGroup, int count, ProgressModule moduleInfo) {
        // Same create-once-then-add-size pattern. The created flag tested and set here is the one
        // shown on these lines.
        if (!group524Created) {
            group521 = CloneModuleUtil.createCalendarModule(false);
            group521.setNormal(isNormalGroup);
            displayModules.add(group521);
            group524Created = true;
            count++;
        }
        group521Size += moduleInfo.getRealSize();
        group521.setRealSize(group521Size);
        return count;
    }

    /**
     * ensureGroup501
     *
     * @param isNormalGroup boolean
     * @param count int
     * @param moduleInfo ProgressModule
     * @return int
     */
    public final int ensureGroup501(boolean isNormalGroup, int count, ProgressModule moduleInfo) {
        // Same create-once-then-add-size pattern, with its own flag and running size.
        if (!group501Created) {
            group501 = CloneModuleUtil.createCallLogModule(false);
            group501.setNormal(isNormalGroup);
            displayModules.add(group501);
            group501Created = true;
            count++;
        }
        group501Size += moduleInfo.getRealSize();
        group501.setRealSize(group501Size);
        return count;
    }

    /**
     * ensureAppDataGroup
     *
     * @param isNormalGroup boolean
     * @param count int
     * @param moduleInfo ProgressModule
     * @return int
     */
    public final int ensureAppDataGroup(boolean isNormalGroup, int count, ProgressModule moduleInfo) {
        if (!appDataGroupCreated) {
            appDataGroup = CloneModuleUtil.createSmsModule(false);
            appDataGroup.setNormal(isNormalGroup);
            displayModules.add(appDataGroup);
            appDataGroupCreated = true;
            count++;
        }
        // A partly succeeded module adds its estimated success size in the succeeded pass and the
        // rest in the failed pass. Example: 100 bytes with 1 of 4 done gives 25 succeeded and 75
        // failed.
        if (isNormalGroup) {
            appDataSize += estimateSuccessSize(moduleInfo);
        } else {
            appDataSize += moduleInfo.getRealSize() - estimateSuccessSize(moduleInfo);
        }
        appDataGroup.setRealSize(appDataSize);
        return count;
    }

    /**
     * ensureFileGroup
     *
     * @param isNormalGroup boolean
     * @param count int
     * @param moduleInfo ProgressModule
     * @return int
     */
    public final int ensureFileGroup(boolean isNormalGroup, int count, ProgressModule moduleInfo) {
        // Same create-once-then-add-size pattern, with its own flag and running size.
        if (!fileGroupCreated) {
            fileGroup = CloneModuleUtil.createRecorderModule(false);
            fileGroup.setNormal(isNormalGroup);
            displayModules.add(fileGroup);
            fileGroupCreated = true;
            count++;
        }
        fileSize += moduleInfo.getRealSize();
        fileGroup.setRealSize(fileSize);
        return count;
    }

    public final long getEstimatedSize(boolean isNormalGroup, ProgressModule moduleInfo) {
        long successSize = 0;
        // Returns 0 outside the succeeded pass, so the failed pass adds nothing for 502 members to
        // its total.
        if (isNormalGroup) {
            successSize = estimateSuccessSize(moduleInfo);
        }
        return successSize;
    }

    /**
     * addModule
     *
     * @param isNormalGroup boolean
     * @param moduleInfo ProgressModule
     */
    public final void addModule(boolean isNormalGroup, ProgressModule moduleInfo) {
        // Every ungrouped module is shown. Media modules, and any module in the failed pass, also
        // store a one-item list in DataCache under the module's type.
        displayModules.add(moduleInfo);
        boolean isMediaModule =
            BackupObject.isMediaModuleExceptWechatRecord(moduleInfo.getLogicName());
        if (isMediaModule || !isNormalGroup) {
            ArrayList<ProgressModule> list = new ArrayList<>(Arrays.asList(moduleInfo));
            DataCache.getInstance().putModuleList(moduleInfo.getType(), list);
        }
    }

    public final void updateGroupStatistics(ProgressModule groupInfo, List<ProgressModule> list) {
        if (groupInfo == null) {
            return;
        }
        // The row's total starts as the number of members. The branches below then collect figures
        // from the members.
        groupInfo.setTotal(list.size());
        int success = 0;
        int total = 0;
        // For a 502 group, success is the sum of member successes. Completed sums successes in the
        // succeeded pass and totals in the failed pass.
        if (groupInfo.getType() == 502) {
            for (ProgressModule oneAppInfo : list) {
                success += oneAppInfo.getSuccess();
                total += groupInfo.isNormal() ? oneAppInfo.getSuccess() : oneAppInfo.getTotal();
            }
        } else if (groupInfo.getType() == 523) {
            for (ProgressModule oneInfo : list) {
                total += oneInfo.getTotal();
            }
        } else if (groupInfo.getType() == 521 || groupInfo.getType() == 501) {
            for (ProgressModule oneInfo : list) {
                total += oneInfo.getTotal();
            }
        } else if (groupInfo.getType() == 524 || groupInfo.getType() == 525) {
            for (ProgressModule oneInfo : list) {
                total += oneInfo.getTotal();
            }
        } else {
            // For other groups, each member counts as one completed item and as a success when its
            // normal flag is set.
            for (ProgressModule oneInfo : list) {
                if (oneInfo.isNormal()) {
                    success++;
                }
                total++;
            }
        }

        if (groupInfo.getType() == 523) {
            groupInfo.setTotal(total);
        }

        groupInfo.setSuccess(success);
        groupInfo.setCompleted(total);

        // The member list is cached under the group's type, in the succeeded or the failed store
        // depending on the row's flag.
        if (groupInfo.isNormal()) {
            DataCache.getInstance().putNormalModuleList(groupInfo.getType(), list);
        } else {
            DataCache.getInstance().putModuleList(groupInfo.getType(), list);
        }
    }

    public final void resetItemView(View progressBar) {
        // Clearing the animation and tag happens only outside Magic50 widgets; the bar is hidden
        // in every case.
        if (!WidgetBuilder.isMagic50()) {
            progressBar.clearAnimation();
            progressBar.setTag(null);
        }
        progressBar.setVisibility(View.GONE);
    }

    public final void accumulateTotal(boolean isNormalGroup, long total) {
        // The failed pass neither adds to totalSuccessSize nor moves otherFile.
        if (isNormalGroup) {
            totalSuccessSize += total;
            insertOtherFileModule(otherFileModule);
        }
    }

    public final void insertOtherFileModule(ProgressModule otherModule) {
        Logger.info(TAG, "Insert other file module to inner last");
        if (otherModule == null) {
            return;
        }
        // By default otherFile goes at the end. If an "_sd" row exists, it is inserted one slot
        // before that row. When that earlier slot holds the SD header, otherFile ends the internal
        // section. Rows with no logic name are skipped.
        int insertIndex = displayModules.size();
        for (int i = 0; i < insertIndex; i++) {
            ProgressModule module = displayModules.get(i);
            if (module.getLogicName() != null && module.getLogicName().endsWith("_sd")) {
                insertIndex = i - 1;
                break;
            }
        }
        displayModules.add(insertIndex, otherModule);
    }

    public final ViewHolder getViewHolder(AtomicReference<View> convertView, ViewGroup parent) {
        View view = convertView.get();
        ViewHolder holder;
        // A convertView without a holder tag is never cast. A fresh item layout is inflated and
        // its child views are looked up once.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(LayoutRes.act_exe_list_item_report, parent, false);
            holder = new ViewHolder();
            holder.setIconView((HwImageView) ViewFinder.findView(view, ResourceIds.iv_icon))
                .setModuleView((ViewFinder.findView(view, ResourceIds.module)))
                .setLeftDivider((view.findViewById(ResourceIds.ll_item_left_divider)))
                .setModuleText((HwTextView) ViewFinder.findView(view, ResourceIds.module_tx));
            // Which progress bar id exists depends on the widget generation reported by
            // WidgetBuilder.
            if (WidgetBuilder.isMagic50()) {
                holder.setProgressBar(view.findViewById(ResourceIds.progressBar_app));
            } else {
                holder.setProgressBar(view.findViewById(ResourceIds.iv_progress_bar));
            }
            holder.setStatusLeftIcon(
                    (HwImageView) ViewFinder.findView(view, ResourceIds.iv_status_left))
                .setStatusIcon((HwImageView) ViewFinder.findView(view, ResourceIds.iv_status))
                .setPrintText((HwTextView) ViewFinder.findView(view, ResourceIds.module_print))
                .setCancelText((HwTextView) ViewFinder.findView(view, ResourceIds.tv_cancel))
                .setRestoreStateText(
                    (HwTextView) ViewFinder.findView(view, ResourceIds.module_restore_state));

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // These visibilities are reset on every bind because reused views keep whatever the
        // previous row set.
        holder.getModuleView().setVisibility(View.VISIBLE);
        holder.getPrintText().setVisibility(View.VISIBLE);
        holder.getRestoreStateText().setVisibility(View.GONE);

        DisplayMetrics displaymetrics = UiUtil.getDisplayMetrics(context);
        // Caps the cancel text at one third of the display width.
        holder.getCancelText().setMaxWidth(displaymetrics.widthPixels / 3);

        // Hands the view back to getView, whether it was reused or newly inflated.
        convertView.set(view);
        return holder;
    }

    /**
     * holder.
     */
    public static class ViewHolder {
        /**
         * Holds the looked-up child views so rebinding a reused row skips the lookups. Each setter
         * returns the holder so calls can be chained.
         */
        public HwImageView iconView;

        public HwTextView moduleText;

        public HwImageView statusLeftIcon;

        public HwImageView statusIcon;

        public View moduleView;

        public View leftDivider;

        public HwTextView cancelText;

        public View progressBar;

        public HwTextView printText;

        public HwTextView restoreStateText;

        HwImageView getIconView() {
            return iconView;
        }

        ViewHolder setIconView(HwImageView iconImageView) {
            iconView = iconImageView;
            return this;
        }

        View getLeftDivider() {
            return leftDivider;
        }

        ViewHolder setLeftDivider(View leftDividerView) {
            leftDivider = leftDividerView;
            return this;
        }

        HwTextView getModuleText() {
            return moduleText;
        }

        ViewHolder setModuleText(HwTextView moduleTextView) {
            moduleText = moduleTextView;
            return this;
        }

        HwImageView getStatusLeftIcon() {
            return statusLeftIcon;
        }

        ViewHolder setStatusLeftIcon(HwImageView statusLeftIconImageView) {
            statusLeftIcon = statusLeftIconImageView;
            return this;
        }

        HwImageView getStatusIcon() {
            return statusIcon;
        }

        ViewHolder setStatusIcon(HwImageView statusLeftIconImageView) {
            statusIcon = statusLeftIconImageView;
            return this;
        }

        HwTextView getPrintText() {
            return printText;
        }

        ViewHolder setPrintText(HwTextView printTextView) {
            printText = printTextView;
            return this;
        }

        HwTextView getCancelText() {
            return cancelText;
        }

        ViewHolder setCancelText(HwTextView modulePrintTextView) {
            cancelText = modulePrintTextView;
            return this;
        }

        View getProgressBar() {
            return progressBar;
        }

        ViewHolder setProgressBar(View progress) {
            progressBar = progress;
            return this;
        }

        View getModuleView() {
            return moduleView;
        }

        ViewHolder setModuleView(View view) {
            moduleView = view;
            return this;
        }

        HwTextView getRestoreStateText() {
            return restoreStateText;
        }

        ViewHolder setRestoreStateText(HwTextView view) {
            restoreStateText = view;
            return this;
        }
    }

    /**
     * 点击查看组内列表
     */
    public static class GroupClickListener implements View.OnClickListener {
        /**
         * Keeps the context only through a weak reference, so the listener does not keep it
         * reachable. A cleared reference turns the click into a no-op.
         */
        public WeakReference<Context> contextRef;
        public String groupName;
        public int groupType;
        public boolean isNormal;

        public GroupClickListener(Context context, boolean isNormalGroup, String name, int type) {
            contextRef = new WeakReference<>(context);
            isNormal = isNormalGroup;
            groupName = name;
            groupType = type;
        }

        @Override
        public void onClick(View view) {
            Logger.infoArgs(TAG, "onClick module is ", groupName);
            // Rapid repeat taps are dropped before any screen is launched.
            if (AppUtils.isDoubleClick()) {
                return;
            }
            if (contextRef == null) {
                return;
            }
            Context ctx = contextRef.get();
            if (ctx == null) {
                return;
            }
            // The detail screen is told which group was tapped, by its name and type, and whether
            // it belongs to the succeeded or failed side.
            Intent intent = new Intent(ctx, MigrationCompleteListActivity.class);
            intent.putExtra("clickGroupIsNormal", isNormal);
            intent.putExtra("clickGroupName", groupName);
            intent.putExtra("clickGroupType", groupType);
            SafeActivityUtils.startActivitySafely(ctx, intent, TAG);
        }
    }
}
