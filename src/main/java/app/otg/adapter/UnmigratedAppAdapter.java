/*
 * Drives an expandable list of apps left over after a migration. Each group row is either a single
 * app or a folder whose children are more apps. getGroupView and getChildView share one row layout
 * and AppViewHolder, and they reuse a recycled view when its tag is a holder. The showFailure and
 * grayMode flags change group rows: the first adds a fail reason and a data size, and the second
 * hides those and shows a status taken from the app's grey display type. Checked and enabled state
 * live in each AppGroup. Binding reads that state, may switch enabled off, and hands checkbox
 * clicks to listener objects created on the activity with the row's positions.
 */
package app.otg.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.bumptech.glide.Glide;
import com.hihonor.android.clone.veldetro.activity.OtgNotMigratedAppActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.capacity.DataCache;
import app.clone.select.CloneModuleUtil;
import app.download.AppDetails;
import app.log.Logger;
import app.veldetro.BitmapUtils;
import app.veldetro.FileUtils;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.PluralsRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util6.EmptyCheckUtils;

/**
 * 未迁移app适配器
 */
public class UnmigratedAppAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating, resources, size formatting and Glide, and as the outer instance for the
     * click listeners. The constructor reads its cache directory, so it must be non-null.
     */
    public OtgNotMigratedAppActivity activity;
    /**
     * Top-level rows. Null or empty is treated by every lookup as having no groups.
     */
    public List<AppGroup> appGroups;
    public boolean showFailure;
    public boolean selectable;
    public boolean grayMode;
    //key为App名称，value为app图标的byte[]
    public HashMap<String, byte[]> iconCache = new HashMap<>();

    /**
     * constructor
     */
    public UnmigratedAppAdapter(OtgNotMigratedAppActivity activity, List<AppGroup> appGroups) {
        this.activity = activity;
        this.appGroups = appGroups;
        // This dereferences activity, so a null activity throws here. It replaces the empty
        // default map, and each later use checks the map for null.
        iconCache = FileUtils.readMapFromFile(activity.getCacheDir() + "/temp_app_icon_map.txt");
    }

    /**
     * bindGroupView reads this flag. A new value shows only when rows are next bound, because the
     * setter does not refresh the list.
     */
    public void setShowFailure(boolean isShow) {
        this.showFailure = isShow;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Read in bindGroupView. Like the other setters, this one does not refresh rows already drawn.
     */
    public void setGrayMode(boolean isGrayMode) {
        grayMode = isGrayMode;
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
        // A bad index or a missing child list counts as zero children, which also makes that group
        // a leaf row.
        if (EmptyCheckUtils.isCollectionEmpty(appGroups) || groupPosition < 0 || groupPosition >= appGroups.size()) {
            return 0;
        }
        AppGroup group = appGroups.get(groupPosition);
        if (EmptyCheckUtils.isCollectionEmpty(group.getChildren())) {
            return 0;
        }
        return group.getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A position outside the list returns null instead of throwing.
        if (EmptyCheckUtils.isCollectionEmpty(appGroups) || groupPosition < 0 || groupPosition >= appGroups.size()) {
            return null;
        }
        return appGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both levels are bounds-checked, so any out-of-range pair yields null.
        if (EmptyCheckUtils.isCollectionEmpty(appGroups) || groupPosition < 0 || groupPosition >= appGroups.size()) {
            return null;
        }
        AppGroup group = appGroups.get(groupPosition);
        if (EmptyCheckUtils.isCollectionEmpty(group.getChildren()) || childPosition < 0 || childPosition >= group.getChildren()
                .size()) {
            return null;
        }
        List<AppGroup> children = group.getChildren();
        return children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds returns false, so ids do not follow items across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        // A recycled view is reused only when its tag is an AppViewHolder. A view with some other
        // tag is returned as it came, unbound.
        if (convertView != null && convertView.getTag() != null) {
            if (convertView.getTag() instanceof AppViewHolder) {
                holder = (AppViewHolder) convertView.getTag();
            } else {
                holder = null;
            }
        } else {
            // Inflated with no parent, then tagged so that later calls can reuse it.
            convertView = activity.getLayoutInflater().inflate(LayoutRes.unmigrated_app_list_item, null);
            holder = new AppViewHolder(convertView);
            convertView.setTag(holder);
        }
        if (holder != null) {
            // bindGroupView does no bounds check of its own, so the index is checked here first.
            if (!EmptyCheckUtils.isCollectionEmpty(appGroups) && groupPosition >= 0 && groupPosition < appGroups.size()) {
                bindGroupView(groupPosition, isExpanded, holder);
            }
        }
        return convertView;
    }

    public final void bindGroupView(int groupPosition, boolean isExpanded, AppViewHolder holder) {
        AppGroup group = appGroups.get(groupPosition);
        // With no children the group is one app and shows its name, APK size and icon. With
        // children it is a folder row with an arrow, a fixed title, the default icon and the
        // count-and-size summary.
        if (EmptyCheckUtils.isCollectionEmpty(group.getChildren())) {
            holder.arrowIndicator.setVisibility(View.GONE);
            holder.nameText.setText(group.getApp().getAppName());
            String totalSize = Formatter.formatShortFileSize(activity, group.getApp().getApkSize()).toUpperCase(Locale.ROOT);
            // A zero APK size hides the size line instead of showing a zero size.
            if (group.getApp().getApkSize() == 0) {
                holder.sizeText.setVisibility(View.GONE);
            } else {
                holder.sizeText.setText(totalSize);
                holder.sizeText.setVisibility(View.VISIBLE);
            }
            loadAppIcon(holder, group);
        } else {
            holder.arrowIndicator.setVisibility(View.VISIBLE);
            // The arrow points up when the group is expanded and down when collapsed, and it is
            // set again on every bind.
            if (isExpanded) {
                holder.arrowIndicator.setImageDrawable(activity.getResources().getDrawable(DrawableRes.ic_svg_public_arrow_up));
            } else {
                holder.arrowIndicator.setImageDrawable(activity.getResources().getDrawable(DrawableRes.ic_svg_public_arrow_down));
            }
            holder.nameText.setText(StringIds.fast_application_items);
            // Clearing Glide first stops a pending load from a recycled row from drawing another
            // app's icon over the default one.
            Glide.with(activity).clear(holder.logo);
            holder.logo.setImageResource(DrawableRes.ic_list_app_data);
            // The summary can be an empty string when no child is both enabled and checked.
            holder.sizeText.setText(getGroupSummary(groupPosition));
            holder.sizeText.setVisibility(View.VISIBLE);
        }
        // Failure details show only when showFailure is on and grayMode is off. Otherwise both
        // lines are hidden, so a recycled row keeps no old text.
        if (showFailure && !grayMode) {
            // Example: a real size of 5,000,000 and an app data size of 2,000,000 leave 3,000,000
            // bytes, which is formatted and upper-cased for the data line.
            long dataSize = group.getApp().getRealSize() - group.getApp().getAppDataSize();
            String appDataSize = Formatter.formatShortFileSize(activity, dataSize).toUpperCase(Locale.ENGLISH);
            holder.dataSizeText.setText(activity.getString(StringIds.clone_phone_app, appDataSize));
            if (DataCache.getInstance().isPrivacyAccepted()) {
                group.getApp().getAppSourceType();
            }
            // Each listed fail code picks its own message. Any other value falls back to the
            // generic transfer-failed string.
            if (group.getApp().getAppFailReason() == 25) {
                holder.failReasonText.setText(activity.getResources().getString(StringIds.clone_ios_otg_fail_app_reason_not_agree_for_market));
            } else if (group.getApp().getAppFailReason() == 30) {
                holder.failReasonText.setText(
                        activity.getResources().getString(StringIds.clone_ios_otg_fail_app_reason_not_match));
            } else if (group.getApp().getAppFailReason() == 16) {
                holder.failReasonText.setText(
                        activity.getResources().getString(StringIds.clone_ios_otg_new_phone_space_not_enough_device));
            } else if (group.getApp().getAppFailReason() == 14) {
                holder.failReasonText.setText(activity.getResources().getString(StringIds.canceled_msg));
            } else {
                holder.failReasonText.setText(activity.getString(StringIds.clone_transfer_failed));
            }
            holder.failReasonText.setVisibility(View.VISIBLE);
            holder.dataSizeText.setVisibility(View.VISIBLE);
        } else {
            holder.failReasonText.setVisibility(View.GONE);
            holder.dataSizeText.setVisibility(View.GONE);
        }
        // Checked and enabled are restored from the group on every bind because the holder may be
        // recycled. The listener carries the group position, so a click maps back to this group.
        holder.checkBox.setChecked(group.isChecked());
        holder.checkBox.setOnClickListener(activity.new GroupClickListener(groupPosition));
        holder.checkBox.setEnabled(group.isEnabled());
        // This fail code forces the row unchecked and disabled. It also writes disabled back into
        // the group, so later binds and any reader of isEnabled see it.
        if (group.getApp().getAppFailReason() == 1105) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
            group.setEnabled(false);
        }
        // Grey mode runs last, so its status text overrides the size line set above.
        if (grayMode) {
            holder.failReasonText.setVisibility(View.GONE);
            holder.dataSizeText.setVisibility(View.GONE);
            applyStatusText(holder, group);
        }
    }

    /**
     * Sets sizeText from the grey display type. Type 9 changes only the text. Type 2 also unchecks
     * and disables the row, and type 10 disables it but keeps its checked state; both write
     * disabled into the group. Any other type leaves the row as bound and only logs.
     */
    public final void applyStatusText(AppViewHolder holder, AppGroup group) {
        holder.checkBox.setVisibility(View.VISIBLE);
        int displayType = group.getApp().getGreyDisplayType();
        if (displayType == 9) {
            String alreadyWished = activity.getString(StringIds.clone_add_wish_list);
            holder.sizeText.setText(alreadyWished);
            holder.sizeText.setVisibility(View.VISIBLE);
        } else if (displayType == 2) {
            String alreadyInstalled = activity.getString(StringIds.clone_app_installed);
            holder.sizeText.setText(alreadyInstalled);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(false);
            group.setEnabled(false);
        } else if (displayType == 10) {
            holder.sizeText.setText(StringIds.download_task_added);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.checkBox.setEnabled(false);
            group.setEnabled(false);
        } else {
            Logger.info("OtgNotMigratedAppAdapter", "not gray display");
        }
    }

    /**
     * Clears any earlier Glide request on the logo. It then uses the cached bytes for the app
     * name, or else loads the icon URL with a placeholder, or else shows the default drawable.
     */
    public final void loadAppIcon(AppViewHolder holder, AppGroup group) {
        Glide.with(activity).clear(holder.logo);
        if (iconCache != null && iconCache.containsKey(group.getApp().getAppName())) {
            Bitmap bitmap = BitmapUtils.decodeBitmap(iconCache.get(group.getApp().getAppName()));
            holder.logo.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(group.getApp().getAppIconUrl())) {
            Glide.with(activity).load(group.getApp().getAppIconUrl()).placeholder(DrawableRes.ic_list_app_data).into(holder.logo);
        } else {
            holder.logo.setImageResource(DrawableRes.ic_list_app_data);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        // Same reuse rule as group rows. A view whose tag is not an AppViewHolder comes back
        // unbound.
        if (convertView != null && convertView.getTag() != null) {
            if (convertView.getTag() instanceof AppViewHolder) {
                holder = (AppViewHolder) convertView.getTag();
            } else {
                holder = null;
            }
        } else {
            convertView = activity.getLayoutInflater().inflate(LayoutRes.unmigrated_app_list_item, null);
            holder = new AppViewHolder(convertView);
            convertView.setTag(holder);
        }
        // The group and child indexes are both checked before use. An out-of-range pair returns
        // the view without rebinding it.
        if (holder != null && !EmptyCheckUtils.isCollectionEmpty(appGroups) && groupPosition >= 0
                && groupPosition < appGroups.size()) {
            AppGroup group = appGroups.get(groupPosition);
            if (!EmptyCheckUtils.isCollectionEmpty(group.getChildren()) && childPosition >= 0
                    && childPosition < group.getChildren().size()) {
                AppGroup child = group.getChildren().get(childPosition);
                holder.nameText.setText(child.getApp().getAppName());
                // Here the icon URL is read as a local file path. If decoding fails, BitmapFactory
                // returns null and the logo is left empty.
                Bitmap bitmap = BitmapFactory.decodeFile(child.getApp().getAppIconUrl());
                holder.logo.setImageBitmap(bitmap);
                holder.checkBox.setChecked(child.isChecked());
                holder.checkBox.setOnClickListener(activity.new ChildClickListener(groupPosition, childPosition));
                // A disabled child cannot be toggled and shows the task-added text in place of its
                // size.
                if (!child.isEnabled()) {
                    holder.checkBox.setEnabled(false);
                    holder.sizeText.setText(StringIds.download_task_added);
                } else {
                    holder.checkBox.setEnabled(true);
                    String totalSize = Formatter.formatShortFileSize(activity, child.getApp().getApkSize()).toUpperCase(Locale.getDefault());
                    holder.sizeText.setText(totalSize);
                }
                // Indents the child row by 56 dp so it sits under its group.
                CloneModuleUtil.setMarginStartDp(activity, holder.itemLayout, 56);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable to the list widget, and the checkbox's enabled state
        // is what limits toggling.
        return true;
    }

    /**
     * Counts the children that are both enabled and checked and adds up their APK sizes. Example:
     * three children of 10 MB, 5 MB and 8 MB, with the third unchecked, give a total of 2 and 15
     * MB. The total picks the plural form and both values fill its format. When no child matches,
     * the result is an empty string.
     */
    public final String getGroupSummary(int group) {
        if (EmptyCheckUtils.isCollectionEmpty(appGroups) || group < 0 || group >= appGroups.size()) {
            return "";
        }
        List<AppGroup> children = appGroups.get(group).getChildren();
        if (EmptyCheckUtils.isCollectionEmpty(children)) {
            return "";
        }
        int total = 0;
        long totalSize = 0;
        for (AppGroup g : children) {
            if (g.isEnabled() && g.isChecked()) {
                total++;
                totalSize += g.getApp().getApkSize();
            }
        }
        if (total == 0) {
            return "";
        }
        String sizeText = Formatter.formatShortFileSize(activity, totalSize).toUpperCase(Locale.getDefault());
        return activity.getResources().getQuantityString(PluralsRes.fast_application_description, total, total, sizeText);
    }

    /**
     * view holder
     */
    public static class AppViewHolder {
        /**
         * Outer row layout. getChildView moves its start margin to indent child rows.
         */
        public View itemLayout;
        public HwCheckBox checkBox;
        public HwImageView logo;
        public HwImageView twinLogo;
        public HwTextView nameText;
        public HwTextView sizeText;
        public HwTextView dataSizeText;
        public HwTextView failReasonText;
        public HwImageView arrowIndicator;

        public AppViewHolder(View convertView) {
            initViews(convertView);
        }

        public final void initViews(View view) {
            // A null view returns at once, leaving every field null.
            if (view == null) {
                return;
            }
            itemLayout = view.findViewById(ResourceIds.unmigrated_app_item_layout);
            checkBox = view.findViewById(ResourceIds.unmigrated_app_item_check_box);
            checkBox.setNoAnimation(true);
            logo = view.findViewById(ResourceIds.unmigrated_app_item_logo);
            twinLogo = view.findViewById(ResourceIds.unmigrated_app_item_twin_logo);
            nameText = view.findViewById(ResourceIds.item_app_name);
            sizeText = view.findViewById(ResourceIds.item_app_size);
            dataSizeText = view.findViewById(ResourceIds.item_app_data_size);
            failReasonText = view.findViewById(ResourceIds.item_app_fail_reason);
            arrowIndicator = view.findViewById(ResourceIds.arrow_indicator);
        }
    }

    /**
     * app group
     */
    public static class AppGroup {
        /**
         * The app shown on this row. bindGroupView also reads it for folder rows, for the fail
         * reason and grey status.
         */
        public AppDetails app;
        /**
         * Null or empty marks a leaf row. Otherwise the entries are the folder's child rows.
         */
        public List<AppGroup> children;
        public boolean checked;
        public boolean enabled;

        /**
         * constructor
         */
        public AppGroup(AppDetails app, boolean checked) {
            // New groups start enabled and without children.
            this.app = app;
            this.checked = checked;
            this.enabled = true;
        }

        public AppDetails getApp() {
            return app;
        }

        public List<AppGroup> getChildren() {
            return children;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setApp(AppDetails app) {
            this.app = app;
        }

        /**
         * Binding may call this with false, so a true value set here can be switched off when the
         * row is drawn.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setChildren(List<AppGroup> children) {
            this.children = children;
        }
    }
}
