/*
 * Feeds an expandable list of apps that did not migrate, where each top-level AppGroup is either a
 * single app (no children) or a container whose children are apps. Group rows show the app's name,
 * size and icon, or an arrow and a summary of the selected children; child rows show each child's
 * name, icon and size. Three flags set from outside (spaceCheckEnabled, twinEnabled, selectMode)
 * are read only while rows are bound, and they choose which fail-reason and data-size texts
 * appear. Checkbox clicks go to listener objects created from the activity with the row's
 * positions. Binding can also write back to the model, setting AppGroup.enabled to false for some
 * fail and display codes.
 */
package app.clone.select;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.hihonor.android.clone.activity.receiver.NotMigratedAppActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.capacity.DataCache;
import app.download.AppDetails;
import app.icon.AppIconLoader;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.ui.FailItem;
import app.ui.UiFailListCache;
import app.uiutil.ViewFinder;
import app.util6.EmptyCheckUtils;
import app.util6.FileUtils;

import java.util.List;
import java.util.Locale;

public class NotMigratedAppAdapter extends BaseExpandableListAdapter {
    /**
     * Top-level rows in display order. getGroupCount and getChildrenCount treat a null or empty
     * list as zero rows.
     */
    public List<AppGroup> appGroups;

    public NotMigratedAppActivity activity;

    /**
     * When true and selectMode is off, group rows show the app/data size line and a fail reason.
     * This is checked before twinEnabled, so it wins when both are set.
     */
    public boolean spaceCheckEnabled;

    /**
     * Only consulted when spaceCheckEnabled is false. It shows texts for fail codes 18 and 1105
     * and hides them otherwise.
     */
    public boolean twinEnabled;

    /**
     * When true, bindGroupView hides the fail-reason and data-size texts and hands the row to
     * bindChildState.
     */
    public boolean selectMode;

    public NotMigratedAppAdapter(NotMigratedAppActivity activity, List<AppGroup> appGroups) {
        this.activity = activity;
        this.appGroups = appGroups;
    }

    @Override
    public int getGroupCount() {
        if (EmptyCheckUtils.isCollectionEmpty(appGroups)) {
            return 0;
        }
        return appGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range position or a group with no children gives 0 rather than throwing, so
        // the list treats that group as a leaf.
        if (EmptyCheckUtils.isCollectionEmpty(appGroups)
            || groupPosition < 0
            || groupPosition >= appGroups.size()) {
            return 0;
        }

        AppGroup appGroup = appGroups.get(groupPosition);
        if (EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
            return 0;
        }

        return appGroup.getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= appGroups.size()) {
            return null;
        }
        return appGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= appGroups.size()) {
            return null;
        }

        AppGroup appGroup = appGroups.get(groupPosition);
        if (EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())
            || childPosition < 0
            || childPosition >= appGroup.getChildren().size()) {
            return null;
        }

        return appGroup.getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only unique within its own group, since it is just the child's index.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Positions shift whenever appGroups changes, so ids cannot be stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        NotMigratedAppViewHolder viewHolder = null;
        // A view with no tag is inflated afresh and its holder is stored in the tag, so later
        // reuse skips the view lookups.
        if (convertView == null || convertView.getTag() == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(LayoutRes.unmigrated_app_list_item, null);
            viewHolder = new NotMigratedAppViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view whose tag is some other type leaves viewHolder null, and the view is
            // returned unbound below.
            if (convertView.getTag() instanceof NotMigratedAppViewHolder) {
                viewHolder = (NotMigratedAppViewHolder) convertView.getTag();
            }
        }

        if (viewHolder == null) {
            return convertView;
        }
        View itemLayout = ViewFinder.findView(convertView, ResourceIds.module_item);
        // Picks the card background from the row's place in the list. With one group the single
        // style wins because it is tested first. With three groups, position 0 gets top, 1 gets
        // middle and 2 gets bottom.
        if (getGroupCount() == 1) {
            itemLayout.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else if (groupPosition == 0) {
            itemLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
        } else if (groupPosition == getGroupCount() - 1) {
            itemLayout.setBackgroundResource(DrawableRes.card_layout_bottom_background);
        } else {
            itemLayout.setBackgroundResource(DrawableRes.card_layout_middle_background);
        }
        // bindGroupView indexes appGroups directly, so the range check has to come first.
        if (groupPosition >= 0 && groupPosition < appGroups.size()) {
            bindGroupView(groupPosition, isExpanded, viewHolder);
        }
        return convertView;
    }

    /**
     * Turns a recorded fail code into message text. Any code not listed, for example 0 or 1105,
     * falls through to the clone_app_fail_reason_113 string after the switch. Callers in this
     * class pass the package name as logicName.
     */
    public final String getFailReasonText(String logicName, int failReason) {
        // The name check comes before the code and overrides it. Putting the literal first keeps a
        // null logicName from throwing.
        if ("wechat_record".equals(logicName)) {
            return activity.getString(StringIds.clone_micromsg_import_fail_detail);
        }
        // Maps the recorded fail code to a user-facing message
        switch (failReason) {
            case -25:
                return activity.getString(StringIds.back_up_restore_fail_version_error);
            case 18:
                return activity.getString(StringIds.clone_phone_32_bit_tips);
            case -113:
            case -112:
            case -104:
            case -101:
            case -12:
            case -8:
            case 9:
                // Seven different codes all map to the data_missmath text. For example, -12 and 9
                // give the same message.
                return activity.getString(StringIds.data_missmath);
            case -4:
                return activity.getString(StringIds.clone_app_fail_reason_4_device);
            case -3:
            case -2:
            case -1:
                return activity.getString(StringIds.clone_restore_fail_reason);
            default:
                break;
        }
        return activity.getString(StringIds.clone_app_fail_reason_113);
    }

    public final void bindGroupView(int groupPosition, boolean isExpanded,
                                    NotMigratedAppViewHolder viewHolder) {
        // The caller must have range-checked groupPosition. getGroupView does this before calling.
        AppGroup appGroup = appGroups.get(groupPosition);
        // Recycled views may still show the badge from an earlier row, so it is hidden on every
        // bind and only the 1105 twin branch shows it again.
        viewHolder.twinLogo.setVisibility(View.GONE);
        // No children means a single-app row. Otherwise the row is a container with an arrow and a
        // selection summary.
        if (EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
            viewHolder.arrowIndicator.setVisibility(View.GONE);

            viewHolder.appNameText.setText(appGroup.getAppInfo().getAppName());
            String appSizeStr =
                Formatter.formatShortFileSize(activity, appGroup.getAppInfo().getApkSize())
                    .toUpperCase(Locale.ROOT);
            // A zero APK size hides the size text instead of showing a formatted zero.
            if (appGroup.getAppInfo().getApkSize() == 0) {
                viewHolder.appSizeText.setVisibility(View.GONE);
            } else {
                viewHolder.appSizeText.setText(appSizeStr);
                viewHolder.appSizeText.setVisibility(View.VISIBLE);
            }
            bindAppIcon(viewHolder, appGroup);
        } else {
            // The arrow follows the expanded state passed in by the list: up when expanded, down
            // when collapsed.
            viewHolder.arrowIndicator.setVisibility(View.VISIBLE);
            if (isExpanded) {
                viewHolder.arrowIndicator.setImageDrawable(
                    activity.getResources().getDrawable(DrawableRes.ic_svg_public_arrow_up));
            } else {
                viewHolder.arrowIndicator.setImageDrawable(
                    activity.getResources().getDrawable(DrawableRes.ic_svg_public_arrow_down));
            }

            viewHolder.appNameText.setText(StringIds.fast_application_items);
            viewHolder.logo.setImageResource(DrawableRes.ic_list_app_data);
            // The summary is an empty string when no child is both enabled and selected, so the
            // text stays visible but blank.
            viewHolder.appSizeText.setText(getSelectedSizeSummary(groupPosition));
            viewHolder.appSizeText.setVisibility(View.VISIBLE);
        }
        // Branch order matters. Space check beats twin, and selectMode turns both off so the
        // select-mode handling at the end controls the texts.
        if (spaceCheckEnabled && !selectMode) {
            // The app part is real size minus data size. For example, a real size of 150 MB with
            // 50 MB of data shows 100 MB for the app and 50 MB for the data.
            String appSize = Formatter.formatShortFileSize(activity, appGroup.getAppInfo().getRealSize() - appGroup.getAppInfo().getAppDataSize())
                .toUpperCase(Locale.ENGLISH);
            String appDataSize = Formatter.formatShortFileSize(activity, appGroup.getAppInfo().getAppDataSize())
                .toUpperCase(Locale.ENGLISH);
            viewHolder.appDataSizeText.setText(activity.getString(StringIds.clone_app_and_data, appSize, appDataSize));
            // Fail reasons are tried in this order: privacy accepted with source type other than
            // 12 gives canceled, then installed gives old-phone space, then system app gives
            // new-phone space, then the cached fail item for the package. If no item is cached,
            // clone_transfer_failed is shown.
            if (DataCache.getInstance().isPrivacyAccepted()
                && appGroup.getAppInfo().getAppSourceType() != 12) {
                viewHolder.failReasonText.setText(
                    activity.getResources().getString(StringIds.canceled_msg));
            } else if (appGroup.getAppInfo().isInstalled()) {
                viewHolder.failReasonText.setText(activity.getString(StringIds.old_phone_space_not_enough_device));
            } else if (appGroup.getAppInfo().isSystemApp()) {
                viewHolder.failReasonText.setText(activity.getString(StringIds.new_phone_space_not_enough_device));
            } else {
                FailItem failItem =
                    UiFailListCache.getInstance().getFailItem(appGroup.getAppInfo().getAppPackageName());
                String failReason;
                if (failItem != null) {
                    failReason =
                        getFailReasonText(appGroup.getAppInfo().getAppPackageName(), failItem.getFailReason());
                } else {
                    failReason = activity.getString(StringIds.clone_transfer_failed);
                }
                viewHolder.failReasonText.setText(failReason);
            }
            viewHolder.failReasonText.setVisibility(View.VISIBLE);
            viewHolder.appDataSizeText.setVisibility(View.VISIBLE);
        } else if (twinEnabled && !selectMode) {
            // Code 18 shows the 32-bit tip. Code 1105 also shows the twin badge. Any other code
            // hides both texts.
            if (18 == appGroup.getAppInfo().getAppFailReason()) {
                viewHolder.failReasonText.setText(StringIds.clone_phone_32_bit_tips);
                viewHolder.failReasonText.setVisibility(View.VISIBLE);
            } else if (1105 == appGroup.getAppInfo().getAppFailReason()) {
                viewHolder.twinLogo.setVisibility(View.VISIBLE);
                viewHolder.twinLogo.setImageResource(DrawableRes.iv_twin_app);
                viewHolder.failReasonText.setText(StringIds.clone_phone_not_support_twin);
                viewHolder.failReasonText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.failReasonText.setVisibility(View.GONE);
                viewHolder.appDataSizeText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.failReasonText.setVisibility(View.GONE);
            viewHolder.appDataSizeText.setVisibility(View.GONE);
        }

        viewHolder.checkBox.setChecked(appGroup.isSelected());
        // A new listener is built on each bind because a recycled view may now stand for a
        // different group position.
        viewHolder.checkBox.setOnClickListener(
            activity.new GroupClickListener(groupPosition));
        viewHolder.checkBox.setEnabled(appGroup.isEnabled());
        if (appGroup.getAppInfo().getAppFailReason() == 1105) {
            viewHolder.checkBox.setChecked(false);
            viewHolder.checkBox.setEnabled(false);
            appGroup.setEnabled(false);
        }

        // The texts must be hidden before bindChildState runs, because bindChildState may show the
        // fail reason again.
        if (selectMode) {
            viewHolder.failReasonText.setVisibility(View.GONE);
            viewHolder.appDataSizeText.setVisibility(View.GONE);
            bindChildState(viewHolder, appGroup);
        }
    }

    /**
     * Runs on the group row's holder in select mode and branches on the grey display type. Type 9
     * shows the wish-list text, 2 shows installed and disables the box, 10 shows task added and
     * disables it. Any other type shows a fail reason only when the APK size is zero.
     */
    public final void bindChildState(NotMigratedAppViewHolder viewHolder, AppGroup appGroup) {
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        int displayType = appGroup.getAppInfo().getGreyDisplayType();
        if (displayType == 9) {
            String appSize = activity.getString(StringIds.clone_add_wish_list);
            viewHolder.appSizeText.setText(appSize);
            viewHolder.appSizeText.setVisibility(View.VISIBLE);
        } else if (displayType == 2) {
            viewHolder.appSizeText.setText(activity.getString(StringIds.clone_app_installed));
            viewHolder.appSizeText.setVisibility(View.VISIBLE);
            // Type 2 also unchecks the box, and it writes enabled=false into the model so the
            // state survives rebinding.
            viewHolder.checkBox.setEnabled(false);
            viewHolder.checkBox.setChecked(false);
            appGroup.setEnabled(false);
        } else if (displayType == 10) {
            viewHolder.appSizeText.setText(StringIds.download_task_added);
            viewHolder.appSizeText.setVisibility(View.VISIBLE);
            // Unlike type 2, type 10 disables the box but leaves its checked state as it was.
            viewHolder.checkBox.setEnabled(false);
            appGroup.setEnabled(false);
        } else {
            AppDetails appDetails = appGroup.getAppInfo();
            if (appDetails.getApkSize() == 0) {
                // This uses the same precedence as bindGroupView, without the selectMode test,
                // since this method only runs in select mode. Only failReasonText is touched here;
                // the data-size text stays hidden.
                if (spaceCheckEnabled) {
                    if (DataCache.getInstance().isPrivacyAccepted()
                        && appDetails.getAppSourceType() != 12) {
                        viewHolder.failReasonText.setText(
                            activity.getResources().getString(StringIds.canceled_msg));
                    } else if (appDetails.isInstalled()) {
                        viewHolder.failReasonText.setText(activity.getString(StringIds.old_phone_space_not_enough_device));
                    } else if (appDetails.isSystemApp()) {
                        viewHolder.failReasonText.setText(activity.getString(StringIds.new_phone_space_not_enough_device));
                    } else {
                        FailItem failItem =
                            UiFailListCache.getInstance().getFailItem(appDetails.getAppPackageName());
                        String failReason;
                        if (failItem != null) {
                            failReason =
                                getFailReasonText(appDetails.getAppPackageName(), failItem.getFailReason());
                        } else {
                            failReason = activity.getString(StringIds.clone_transfer_failed);
                        }
                        viewHolder.failReasonText.setText(failReason);
                    }
                    viewHolder.failReasonText.setVisibility(View.VISIBLE);
                } else if (twinEnabled) {
                    if (18 == appDetails.getAppFailReason()) {
                        viewHolder.failReasonText.setText(StringIds.clone_phone_32_bit_tips);
                        viewHolder.failReasonText.setVisibility(View.VISIBLE);
                    } else if (1105 == appDetails.getAppFailReason()) {
                        viewHolder.failReasonText.setText(StringIds.clone_phone_not_support_twin);
                        viewHolder.failReasonText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.failReasonText.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.failReasonText.setVisibility(View.GONE);
                }
            } else {
                // A nonzero APK size only logs a warning and leaves the row as bindGroupView set
                // it.
                Logger.warn("NotMigratedAppAdapter", "not gray display");
            }
        }
    }

    /**
     * Tries three icon sources in order: a bitmap loaded from the path in the app description,
     * then the icon looked up by package name, then the generic app-data drawable.
     */
    public final void bindAppIcon(NotMigratedAppViewHolder viewHolder, AppGroup appGroup) {
        Bitmap bitmap = FileUtils.loadBitmap(appGroup.getAppInfo().getAppDescription());
        if (bitmap != null) {
            viewHolder.logo.setImageBitmap(bitmap);
        } else {
            Drawable drawableIcon = AppIconLoader.loadAppIcon(activity, appGroup.getAppInfo().getAppPackageName());
            if (drawableIcon == null) {
                viewHolder.logo.setImageResource(DrawableRes.ic_list_app_data);
            } else {
                viewHolder.logo.setImageDrawable(drawableIcon);
            }
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        NotMigratedAppViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(LayoutRes.unmigrated_app_list_item, null);
            viewHolder = new NotMigratedAppViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            Object tagObject = convertView.getTag();
            if (tagObject instanceof NotMigratedAppViewHolder) {
                viewHolder = (NotMigratedAppViewHolder) convertView.getTag();
            }
        }

        // Bad positions or an unknown tag return the view unbound instead of throwing.
        if (viewHolder == null
            || groupPosition < 0 || groupPosition >= appGroups.size()) {
            return convertView;
        }

        AppGroup appGroup = appGroups.get(groupPosition);
        if (EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())
            || childPosition < 0 || childPosition >= appGroup.getChildren().size()) {
            return convertView;
        }

        final AppGroup child = appGroup.getChildren().get(childPosition);
        viewHolder.appNameText.setText(child.getAppInfo().getAppName());
        // BitmapFactory.decodeFile returns null for a missing or undecodable file. Passing that
        // null clears the recycled image rather than leaving the previous row's icon.
        Bitmap bitmap = BitmapFactory.decodeFile(child.getAppInfo().getAppIconUrl());
        viewHolder.logo.setImageBitmap(bitmap);
        viewHolder.checkBox.setChecked(child.isSelected());
        viewHolder.checkBox.setOnClickListener(
            activity.new ChildClickListener(groupPosition, childPosition));
        // A disabled child shows task-added text in place of its size. The enabled branch
        // re-enables the box, since a recycled view may have been disabled.
        if (!child.isEnabled()) {
            viewHolder.checkBox.setEnabled(false);
            viewHolder.appSizeText.setText(StringIds.download_task_added);
        } else {
            viewHolder.checkBox.setEnabled(true);
            String appSizeStr =
                Formatter.formatShortFileSize(activity, child.getAppInfo().getApkSize())
                    .toUpperCase(Locale.getDefault());
            viewHolder.appSizeText.setText(appSizeStr);
        }
        // Indents child rows by 56 dp so they sit under their group.
        CloneModuleUtil.setMarginStartDp(activity, viewHolder.itemLayout, 56);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts selection, whatever its enabled state.
        return true;
    }

    /**
     * Takes effect on rows bound after the call. Rows already on screen keep their old texts until
     * they are rebound.
     */
    public void setSpaceCheckEnabled(boolean enabled) {
        this.spaceCheckEnabled = enabled;
    }

    public void setTwinEnabled(boolean enabled) {
        this.twinEnabled = enabled;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Counts the children that are both enabled and selected and sums their APK sizes. For
     * example, with 10 MB selected and enabled, 20 MB selected but disabled, and 5 MB enabled but
     * unselected, the result is count 1 and 10 MB. No qualifying child gives an empty string.
     */
    public final String getSelectedSizeSummary(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= appGroups.size()) {
            return "";
        }

        AppGroup appGroup = appGroups.get(groupPosition);
        List<AppGroup> appInfos = appGroup.getChildren();
        if (EmptyCheckUtils.isCollectionEmpty(appInfos)) {
            return "";
        }

        long size = 0;
        int count = 0;
        for (AppGroup info : appInfos) {
            if (!info.isEnabled() || !info.isSelected()) {
                continue;
            }
            count++;
            size += info.getAppInfo().getApkSize();
        }

        if (count == 0) {
            return "";
        }

        String sizeString =
            Formatter.formatShortFileSize(activity, size).toUpperCase(Locale.getDefault());
        // The count is passed twice: once to pick the plural form and once as the first format
        // argument, ahead of the size text.
        return activity.getResources().getQuantityString(StringResourceIds.fast_application_description,
            count,
            count,
            sizeString);
    }

    /**
     * Used both for top-level rows and for their children. The children list stays null until
     * setChildren is called, which marks a leaf. Each new group starts out enabled.
     */
    public static class AppGroup {
        public boolean selected;

        public AppDetails appInfo;

        public List<AppGroup> children;

        public boolean enabled;

        public AppGroup(AppDetails appInfo, boolean selected) {
            this.appInfo = appInfo;
            this.selected = selected;
            this.enabled = true;
        }

        public AppDetails getAppInfo() {
            return appInfo;
        }

        public List<AppGroup> getChildren() {
            return children;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setAppInfo(AppDetails appInfo) {
            this.appInfo = appInfo;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setChildren(List<AppGroup> children) {
            this.children = children;
        }
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without looking them up again.
     */
    public static class NotMigratedAppViewHolder {
        public View itemLayout;

        public HwCheckBox checkBox;

        public HwImageView logo;

        public HwImageView twinLogo;

        public HwTextView appNameText;

        public HwTextView appSizeText;

        public HwTextView appDataSizeText;

        public HwTextView failReasonText;

        public HwImageView arrowIndicator;

        public NotMigratedAppViewHolder(View convertView) {
            bindViews(convertView);
        }

        /**
         * A null view returns early and leaves every field null.
         */
        public final void bindViews(View view) {
            if (view == null) {
                return;
            }

            itemLayout = view.findViewById(ResourceIds.unmigrated_app_item_layout);

            checkBox = view.findViewById(ResourceIds.unmigrated_app_item_check_box);
            // Holders are created only when a row is inflated, so this runs once per inflated
            // checkbox and is not repeated on rebinds.
            checkBox.setNoAnimation(true);

            logo = view.findViewById(ResourceIds.unmigrated_app_item_logo);

            twinLogo = view.findViewById(ResourceIds.unmigrated_app_item_twin_logo);

            appNameText = view.findViewById(ResourceIds.item_app_name);

            appSizeText = view.findViewById(ResourceIds.item_app_size);

            appDataSizeText = view.findViewById(ResourceIds.item_app_data_size);

            failReasonText = view.findViewById(ResourceIds.item_app_fail_reason);
            arrowIndicator = view.findViewById(ResourceIds.arrow_indicator);
        }
    }
}
