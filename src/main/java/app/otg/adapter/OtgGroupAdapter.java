/*
 * Adapter that lists OtgModuleInfo entries as a grouped list, each row showing a check box, a name
 * and an optional tip. getItemViewType chooses a top, middle or bottom layout by position. getView
 * inflates a row for each call, binds it through an ItemViewHolder and then applies the enabled
 * and checked state. isEnabled decides which rows are dimmed and made non-clickable. A module
 * without support shows its tip and has its checked flag cleared in the shared module list, which
 * the constructor keeps by reference, so call refresh after changing that list to redraw the rows.
 */
package app.otg.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

public class OtgGroupAdapter extends BaseAdapter {
    public final int TYPE_NORMAL = 0;

    public final int TYPE_MIDDLE = 1;

    public final int TYPE_BOTTOM = 2;

    public final int TYPE_OTHER = 3;

    public Activity activity;

    public Resources resources;

    public List<OtgModuleInfo> modules;

    public OtgGroupAdapter(Activity activity, List<OtgModuleInfo> list) {
        this.activity = activity;
        resources = activity.getResources();
        modules = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return modules != null ? modules.size() : 0;
    }

    @Override
    public OtgModuleInfo getItem(int position) {
        // Positions past the end, or any position while the list is null, give null; isEnabled
        // treats that null as a disabled row.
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

    /**
     * Position 0 always gets the top layout, because it is tested before the last position; this
     * holds even when there is only one item. Example with four modules: 0 top, 1 and 2 middle, 3
     * bottom.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = TYPE_NORMAL;
        } else if (position == getCount() - 1) {
            type = TYPE_BOTTOM;
        } else {
            type = TYPE_MIDDLE;
        }
        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        OtgModuleInfo info = getItem(position);
        if (info != null) {
            if (info.getModuleName().equals("reminders") && !info.isSupportVeldeTro()) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ItemViewHolder holder = null;
        View view = convertView;
        // convertView is not reused here: each call inflates the layout for its type and binds a
        // new holder.
        switch (type) {
            case TYPE_NORMAL:
                holder = new ItemViewHolder();
                view = activity.getLayoutInflater().inflate(
                        LayoutRes.otg_calender_group_item_top, null);
                holder.bindViews(activity, view);
                break;
            case TYPE_BOTTOM:
                holder = new ItemViewHolder();
                view = activity.getLayoutInflater().inflate(
                        LayoutRes.otg_setting_group_item_bottom, null);
                holder.bindViews(activity, view);
                break;
            case TYPE_MIDDLE:
                holder = new ItemViewHolder();
                view = activity.getLayoutInflater().inflate(LayoutRes.otg_calender_group_item,
                        null);
                holder.bindViews(activity, view);
                view.setTag(holder);
                break;
            default:
                break;
        }
        // For positions beyond the list, the incoming convertView is returned unchanged.
        if (holder == null || modules == null || position >= modules.size()) {
            return convertView;
        }
        // bindState runs before the support check below. The row's alpha and clickability
        // therefore come from isEnabled, and the support check only adds the tip and the checked
        // state on top.
        holder.checkBox.setVisibility(View.VISIBLE);
        OtgModuleInfo item = modules.get(position);
        updateDivider(position, holder);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.nameView.setText(resources.getString(item.getDisplayNameStrId()));
        holder.iconView.setVisibility(View.GONE);
        holder.bindState(position, isEnabled(position), item, view);
        // For an unsupported module, the model's checked flag is forced to false and the check box
        // is left as inflated. A supported module's check box mirrors the model's checked flag.
        if (!item.isSupportVeldeTro()) {
            holder.tipsView.setVisibility(View.VISIBLE);
            item.setChecked(false);
        } else {
            holder.checkBox.setChecked(item.isChecked());
        }
        return view;
    }

    public final void updateDivider(int position, ItemViewHolder holder) {
        // The last row hides its divider, so no line is drawn under the final card.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the child views of one row. bindViews must run before bindState or before the field
     * reads in getView, because these fields start out null.
     */
    public class ItemViewHolder {
        public RelativeLayout itemLayout;

        public HwCheckBox checkBox;

        public HwTextView nameView;

        public HwTextView tipsView;

        public HwImageView iconView;

        public LinearLayout dividerView;

        public void bindViews(final Activity activity, final View view) {
            // With a null activity or view the lookups are skipped, and every field stays null.
            if (activity == null || view == null) {
                return;
            }
            nameView = (HwTextView) ViewFinder.find(view, ResourceIds.tv_data_name);
            tipsView = (HwTextView) ViewFinder.find(view, ResourceIds.tv_tips);
            iconView = (HwImageView) ViewFinder.find(view, ResourceIds.module_icon);
            checkBox = (HwCheckBox) ViewFinder.find(view, ResourceIds.check_box);
            checkBox.setNoAnimation(true);
            itemLayout = (RelativeLayout) ViewFinder.find(view, ResourceIds.rl_all_info);
            dividerView = (LinearLayout) ViewFinder.find(view, ResourceIds.ll_divider);
        }

        public void bindState(final int position, boolean enable, final OtgModuleInfo module,
                final View view) {
            checkBox.setEnabled(enable);
            // Disabled rows are drawn at 60% opacity, and neither the check box nor the row layout
            // accepts clicks. Enabled rows are only set back to full opacity.
            if (!enable) {
                UiUtil.setViewAlpha(view, 0.6f);
                checkBox.setClickable(false);
                itemLayout.setClickable(false);
            } else {
                UiUtil.setViewAlpha(view, 1.0f);
            }
        }
    }
}
