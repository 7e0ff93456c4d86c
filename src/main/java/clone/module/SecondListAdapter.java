/*
 * Binds a list of restore modules to checkable rows, each with a name and a tip line. getView
 * builds a fresh row on each call, uses the bottom layout for the last position and hides that
 * row's divider. isEnabled decides through bindState whether a row is dimmed and locked; reminders
 * counts as enabled only when selected. Unselected modules are forced unchecked in the model,
 * while selected ones show their check state and, once loaded, their item count.
 */
package clone.module;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.resources.LayoutRes;
import app.resources.StringResourceIds;

import java.util.List;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.resources.ResourceIds;
import app.restore.RestoreModuleInfo;

public class SecondListAdapter extends BaseAdapter {
    public Activity activity;

    public Resources resources;

    /**
     * Held by reference as passed in; getCount and getItem treat null as an empty list.
     */
    public List<RestoreModuleInfo> items;

    public final int TYPE_NORMAL = 0;

    public final int TYPE_BOTTOM = 1;

    public SecondListAdapter(Activity activity, List<RestoreModuleInfo> items) {
        this.activity = activity;
        this.resources = activity.getResources();
        this.items = items;
    }

    /**
     * Null for a null list or for a position at or past the end, so isEnabled reports that
     * position as disabled.
     */
    @Override
    public RestoreModuleInfo getItem(int position) {
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Hides the divider under the last row only; with 3 items, position 2 gets GONE and positions
     * 0 and 1 get VISIBLE.
     */
    public final void setDividerVisibility(int position, SecondListHolder holder) {
        holder.dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With 4 items, positions 0 to 2 give TYPE_NORMAL and position 3 gives TYPE_BOTTOM.
     */
    @Override
    public int getItemViewType(int position) {
        return position != getCount() - 1 ? TYPE_NORMAL : TYPE_BOTTOM;
    }

    /**
     * Enabled only if the module exists and its data is loaded; for reminders, isSelected must
     * also be true.
     */
    @Override
    public boolean isEnabled(int position) {
        RestoreModuleInfo data = getItem(position);
        if (data == null || (!data.isDataLoaded())) {
            return false;
        }
        if (data.getModuleName().equals("reminders")) {
            return data.isSelected();
        }
        return true;
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, and only the normal layout
     * gets its holder as the tag; convertView is returned only when no holder was made or the
     * position is outside the list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecondListHolder holder = null;
        View view = null;

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NORMAL:
                holder = new SecondListHolder();
                view = activity.getLayoutInflater().inflate(LayoutRes.icloud_clone_frag_second_item, null);
                holder.bindViews(activity, view);
                view.setTag(holder);
                break;
            case TYPE_BOTTOM:
                holder = new SecondListHolder();
                view = activity.getLayoutInflater().inflate(LayoutRes.icloud_clone_frag_second_item_bottom, null);
                holder.bindViews(activity, view);
                break;
            default:
                break;
        }

        if (holder == null) {
            return convertView;
        }

        if (items == null || position >= items.size()) {
            return convertView;
        }
        holder.checkBox.setVisibility(View.VISIBLE);
        final RestoreModuleInfo data = items.get(position);
        // Worked out once and passed to bindState, which dims the row and locks it when the value
        // is false.
        boolean isEnabled = isEnabled(position);
        setDividerVisibility(position, holder);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.nameView.setText(resources.getString(data.getModuleId()));

        holder.bindState(position, isEnabled, data, view);
        // An unselected module shows the tip view with whatever text its layout holds and is
        // forced unchecked in the model; the checkbox itself is not updated in this branch.
        if (!data.isSelected()) {
            holder.tipsView.setVisibility(View.VISIBLE);
            data.setChecked(false);
        } else {
            holder.checkBox.setChecked(data.isChecked());
            // Once loaded, the row tells how many of the module's items the account holds.
            int count = data.getParseTotalNumber();
            holder.tipsView.setVisibility(data.isDataLoaded() ? View.VISIBLE : View.GONE);
            // A count of 1 selects the singular clone_items form; a count of 5 selects the plural
            // form with 5.
            holder.tipsView.setText(data.isDataLoaded()
                ? resources.getQuantityString(StringResourceIds.clone_items, count, count) : "");
        }
        return view;
    }

    /**
     * Caches a row's views; bindViews must run before bindState or setDividerVisibility reads
     * them.
     */
    public class SecondListHolder {
        public HwTextView nameView;

        public HwTextView tipsView;

        public HwImageView dividerView;

        public HwCheckBox checkBox;

        public LinearLayout checkItemOther;

        public SecondListHolder() {
        }

        /**
         * Leaves every field null if either argument is null; the checkbox animation is turned off
         * once the checkbox is found.
         */
        public void bindViews(Activity activity, View root) {
            if (activity == null || root == null) {
                return;
            }
            this.nameView = (HwTextView) ViewFinder.findView(root, ResourceIds.tv_data_name);
            this.tipsView = (HwTextView) ViewFinder.findView(root, ResourceIds.tv_tips);
            this.checkBox = (HwCheckBox) ViewFinder.findView(root, ResourceIds.check_box);
            this.checkBox.setNoAnimation(true);
            this.checkItemOther = (LinearLayout) ViewFinder.findView(root, ResourceIds.check_item_other);
            this.dividerView = (HwImageView) ViewFinder.findView(root, ResourceIds.iv_divider);
        }

        /**
         * Disabled rows drop to 0.6 alpha, and their checkbox and row area stop being clickable.
         * Enabled rows return to full alpha but keep whatever clickability their views already
         * have.
         */
        public void bindState(final int position, boolean enabled, RestoreModuleInfo data, final View convertView) {
            this.checkBox.setEnabled(enabled);
            if (!enabled) {
                /** check box 已经被disabled **/
                UiUtil.setViewAlpha(convertView, 0.6f);
                this.checkBox.setClickable(false);
                this.checkItemOther.setClickable(false);
            } else {
                /** check box 已经被enabled **/
                UiUtil.setViewAlpha(convertView, 1.0f);
            }
        }
    }
}
