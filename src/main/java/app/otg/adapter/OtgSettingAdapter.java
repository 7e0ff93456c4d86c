/*
 * Feeds a settings module list with checkboxes, grouping the rows into a card by giving the first,
 * last and inner rows their own layouts. The list is held by reference from the constructor, so a
 * caller changes it and then calls refresh to redraw. For each row, getView picks the layout by
 * position, binds a SettingHolder and fills the title and icon from the module. It then applies
 * the enabled state from isEnabled, and the tip text and check state from initModuleItemView.
 * isEnabled turns off five named modules when they lack support, and the tip text is chosen by
 * comparing the shown title with localized strings.
 */
package app.otg.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * Adapter for the otg clone setting module list
 */
public class OtgSettingAdapter extends BaseAdapter {
    public Activity activity;
    public List<OtgModuleInfo> moduleList;
    public Resources resources;
    /**
     * Row kinds returned by getItemViewType for the first, inner and last rows; getViewTypeCount
     * reports 3 to match TOP, MIDDLE and BOTTOM.
     */
    public final int TYPE_TOP = 0;
    public final int TYPE_MIDDLE = 1;
    public final int TYPE_BOTTOM = 2;
    public final int TYPE_EXTRA = 3;

    public OtgSettingAdapter(Activity activity, List<OtgModuleInfo> moduleList) {
        this.activity = activity;
        // The activity must be non-null because its resources are read at once. The list may be
        // null, which makes the adapter empty.
        this.resources = activity.getResources();
        this.moduleList = moduleList;
    }

    @Override
    public OtgModuleInfo getItem(int position) {
        // Returns null for a null list or for a position at or past the end; isEnabled relies on
        // this to disable such rows.
        if (this.moduleList != null && position < this.moduleList.size()) {
            return this.moduleList.get(position);
        }
        return null;
    }

    /**
     * Only notifies and reloads nothing, so the caller edits the shared list first.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Hides the divider of the last item.
     *
     * @param position  item position
     * @param holder    item view holder
     */
    public final void updateDividerVisibility(int position, SettingHolder holder) {
        // Only the last row hides its divider. With 4 rows, position 3 has no divider, while
        // positions 0 to 2 show one.
        if (position == getCount() - 1) {
            holder.dividerLayout.setVisibility(View.GONE);
        } else {
            holder.dividerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return this.moduleList == null ? 0 : this.moduleList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a one-row list uses the top layout. With 2 rows, position
        // 0 is top and 1 is bottom; only lists of 3 or more rows get middle rows.
        if (position == 0) {
            return TYPE_TOP;
        } else if (position == getCount() - 1) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_MIDDLE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row of the chosen layout with no parent and binds a fresh
        // holder, and only middle rows also store the holder as their tag. convertView is returned
        // unchanged only when the list is null or the position is out of range.
        int type = getItemViewType(position);
        SettingHolder holder = null;
        View itemView = convertView;
        switch (type) {
            case TYPE_TOP:
                holder = new SettingHolder();
                itemView = activity.getLayoutInflater().inflate(LayoutRes.otg_setting_group_item_top, null);
                holder.bindViews(activity, itemView);
                break;
            case TYPE_BOTTOM:
                holder = new SettingHolder();
                itemView = activity.getLayoutInflater().inflate(LayoutRes.otg_setting_group_item_bottom, null);
                holder.bindViews(activity, itemView);
                break;
            case TYPE_MIDDLE:
                holder = new SettingHolder();
                itemView = activity.getLayoutInflater().inflate(LayoutRes.otg_setting_group_item, null);
                holder.bindViews(activity, itemView);
                itemView.setTag(holder);
                break;
            default:
                break;
        }
        if (holder == null || this.moduleList == null || position >= this.moduleList.size()) {
            return convertView;
        }
        holder.checkBox.setVisibility(View.VISIBLE);
        OtgModuleInfo module = this.moduleList.get(position);
        updateDividerVisibility(position, holder);
        holder.titleView.setVisibility(View.VISIBLE);
        // The title is set before initModuleItemView runs, because that method compares this text
        // to pick the tip.
        holder.titleView.setText(resources.getString(module.getDisplayNameStrId()));
        holder.iconView.setVisibility(View.VISIBLE);
        holder.iconView.setImageResource(module.getDrawableID());
        // isEnabled is evaluated per row here, so a disabled module is both dimmed and made
        // unclickable.
        holder.updateEnabledState(position, isEnabled(position), module, itemView);
        initModuleItemView(holder, module);
        return itemView;
    }

    private void initModuleItemView(SettingHolder holder, OtgModuleInfo module) {
        // An unsupported module gets the temporary no-transfer tip and is unchecked in the model
        // itself, so the change outlives this row. The checkbox is synced from the model only in
        // the supported branch.
        if (!module.isSupportVeldeTro()) {
            holder.tipsView.setVisibility(View.VISIBLE);
            holder.tipsView.setText(resources.getString(StringIds.clone_not_transfer_temporarily));
            module.setChecked(false);
        } else {
            // Matching is done on the displayed text against localized strings, so it depends on
            // the module's display name resolving to exactly one of these strings.
            if (holder.titleView.getText().equals(resources.getString(StringIds.other_setting_items))) {
                holder.tipsView.setVisibility(View.VISIBLE);
                holder.tipsView.setText(resources
                    .getString(StringIds.other_setting_items_detail));
            } else if (holder.titleView.getText().equals(resources.getString(StringIds.clock))) {
                holder.tipsView.setVisibility(View.VISIBLE);
                holder.tipsView.setText(resources.getString(StringIds.cover_data_device));
            } else if (holder.titleView.getText().equals(resources.getString(StringIds.home_layout))) {
                holder.tipsView.setVisibility(View.VISIBLE);
                holder.tipsView.setText(resources.getString(StringIds
                    .otg_select_settings_launcher_Detail));
            } else {
                holder.tipsView.setVisibility(View.GONE);
            }
            holder.checkBox.setChecked(module.isChecked());
        }
    }

    /**
     * Only five module names can be disabled, and each only when the module lacks support:
     * harassment, wallPaper, lanucher, rings and settings. Any other name is enabled regardless of
     * support, and a null item is disabled. For example, rings without support gives false, while
     * rings with support gives true.
     */
    @Override
    public boolean isEnabled(int position) {
        final OtgModuleInfo item = getItem(position);
        if (item == null) {
            return false;
        }
        if (item.getModuleName().equals("harassment") && !item.isSupportVeldeTro()) {
            return false;
        } else if (item.getModuleName().equals("wallPaper") && !item.isSupportVeldeTro()) {
            return false;
        } else if (item.getModuleName().equals("lanucher") && !item.isSupportVeldeTro()) {
            return false;
        } else if (item.getModuleName().equals("rings") && !item.isSupportVeldeTro()) {
            return false;
        } else {
            return !item.getModuleName().equals("settings") || item.isSupportVeldeTro();
        }
    }

    /**
     * Holds one row's views. bindViews must run before updateEnabledState or any use of the
     * fields, or the fields stay null.
     */
    public class SettingHolder {
        public HwTextView titleView;
        public HwTextView tipsView;
        public HwImageView iconView;
        public HwCheckBox checkBox;
        public RelativeLayout contentLayout;
        public LinearLayout dividerLayout;

        public SettingHolder() {
        }

        public void bindViews(Activity activity, View convertView) {
            // A null activity or view leaves every field null.
            if (activity == null || convertView == null) {
                return;
            }
            titleView = (HwTextView) ViewFinder.findView(convertView, ResourceIds.tv_data_name);
            tipsView = (HwTextView) ViewFinder.findView(convertView, ResourceIds.tv_tips);
            iconView = (HwImageView) ViewFinder.findView(convertView, ResourceIds.module_icon);
            checkBox = (HwCheckBox) ViewFinder.findView(convertView, ResourceIds.check_box);
            // Changes to this box's check state show without animation.
            checkBox.setNoAnimation(true);
            contentLayout = (RelativeLayout) ViewFinder.findView(convertView, ResourceIds.rl_all_info);
            dividerLayout = (LinearLayout) ViewFinder.findView(convertView, ResourceIds.ll_divider);
        }

        /**
         * The enabled branch resets only the alpha and leaves clickability as inflated. This holds
         * because getView binds each holder to a newly inflated row.
         */
        public void updateEnabledState(int position, boolean isEnabled, OtgModuleInfo module, View convertView) {
            checkBox.setEnabled(isEnabled);
            if (!isEnabled) {
                UiUtil.setViewAlpha(convertView, 0.6F);
                checkBox.setClickable(false);
                contentLayout.setClickable(false);
            } else {
                UiUtil.setViewAlpha(convertView, 1.0F);
            }
        }
    }
}
