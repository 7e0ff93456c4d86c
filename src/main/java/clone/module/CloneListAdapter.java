/*
 * Binds restore modules to checkable rows, one per RestoreModuleInfo in the items list that the
 * caller owns and may change before calling refresh. getView builds a fresh row on each call and
 * uses the bottom layout for the last position. It fills in the name, icon, a per-module count or
 * tip line, an arrow and the check state. CloneListHolder.bindState then dims disabled rows and,
 * for an enabled calendar group, forwards checkbox and row taps to the ItemClickListener.
 * isEnabled drives both the dimming and the clickability: a module counts as usable only once its
 * data is loaded, and notes only when it is also selected.
 */
package clone.module;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.resources.LayoutRes;
import app.resources.StringResourceIds;
import app.resources.StringIds;

import java.util.List;

import app.util5.AppUtils;

import app.icloud.AccountSession;
import app.icloud.FileTypeFilters;

import app.restore.RestoreModuleInfo;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.resources.ResourceIds;
import listener.ItemClickListener;

public class CloneListAdapter extends BaseAdapter {
    public Activity activity;

    public Resources resources;

    /**
     * Held by reference as passed in; getCount and getItem treat null as an empty list.
     */
    public List<RestoreModuleInfo> items;

    /**
     * Read when a tap happens rather than when a row is bound, so a listener set after rows exist
     * still receives taps; while it is null, taps do nothing.
     */
    public ItemClickListener listener;

    /**
     * View-type codes from getItemViewType: the last row is TYPE_BOTTOM and every other row is
     * TYPE_NORMAL.
     */
    public final int TYPE_NORMAL = 0;

    public final int TYPE_BOTTOM = 1;

    public CloneListAdapter(Activity activity, List<RestoreModuleInfo> items) {
        this.activity = activity;
        this.resources = activity.getResources();
        this.items = items;
    }

    /**
     * Returns null for a null list or for a position at or past the end, and isEnabled relies on
     * that to report such positions as disabled.
     */
    @Override
    public RestoreModuleInfo getItem(int position) {
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    /**
     * Only notifies observers; call it after changing the items list or any module state so the
     * rows are rebuilt.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the divider under the last row only; with 4 items, position 3 gets GONE and positions
     * 0 to 2 get VISIBLE.
     */
    public final void setDividerVisibility(int position, CloneListHolder holder) {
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
     * With 5 items, positions 0 to 3 give TYPE_NORMAL and position 4 gives TYPE_BOTTOM.
     */
    @Override
    public int getItemViewType(int position) {
        return position != getCount() - 1 ? TYPE_NORMAL : TYPE_BOTTOM;
    }

    /**
     * A row is enabled only when its module exists and its data is loaded. For notes, isSelected
     * must also be true; every other module is enabled once loaded. getView passes this result to
     * bindState, which dims and locks disabled rows.
     */
    @Override
    public boolean isEnabled(int position) {
        RestoreModuleInfo data = getItem(position);
        if (data == null || (!data.isDataLoaded())) {
            return false;
        }
        if (data.getModuleName().equals("notes")) {
            return data.isSelected();
        }
        return true;
    }

    /**
     * Inflates a new row on every call instead of reusing convertView; convertView is returned
     * only when no holder was made or the position lies outside the list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CloneListHolder holder = null;
        View view = null;

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NORMAL:
                holder = new CloneListHolder();
                view = activity.getLayoutInflater().inflate(LayoutRes.icloud_clone_frag_grid_all_item, null);
                holder.bindViews(activity, view);
                view.setTag(holder);
                break;
            // Unlike the normal layout, the bottom layout is not tagged with its holder.
            case TYPE_BOTTOM:
                holder = new CloneListHolder();
                view = activity.getLayoutInflater().inflate(LayoutRes.icloud_clone_frag_grid_all_item_bottom, null);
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
        setDividerVisibility(position, holder);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.nameView.setVisibility(View.VISIBLE);
        // getModuleId is used as a string resource id for the display name.
        String moduleName = resources.getString(data.getModuleId());
        holder.nameView.setText(moduleName);

        // Themed icons come from the icon map keyed by module name. When that lookup yields no
        // drawable, or themed icons are off, getModuleType is used as a drawable resource id
        // instead.
        if (MagicSDKApiAdapter.isUltiMate() || AppUtils.isThemedIconSupported()) {
            Drawable appIcon = UiUtil.getAppIcon(FileTypeFilters.getIconMap().get(data.getModuleName()));
            if (appIcon != null) {
                holder.iconView.setImageDrawable(appIcon);
            } else {
                holder.iconView.setImageResource(data.getModuleType());
            }
        } else {
            holder.iconView.setImageResource(data.getModuleType());
        }
        BaseActivity.setImageMirroring(holder.iconView);
        // The arrow shows only for the calendar group, and only while AccountSession has the group
        // enabled; bindState uses the same test to decide whether to forward clicks.
        boolean isCalendar = data.getModuleName().equals("calendarGroup")
                && AccountSession.getInstance().isCalendarGroupEnabled();
        holder.updateArrow(isCalendar);
        if (data.getModuleName().equals("calendarGroup")) {
            if (!AccountSession.getInstance().isCalendarGroupEnabled()) {
                holder.countView.setVisibility(View.GONE);
            } else {
                holder.countView.setVisibility(View.VISIBLE);
                // With nothing skipped, the text is the clone_items plural for quantity 2 with 2
                // as its argument; otherwise UiUtil.getPluralString builds it from the skipped
                // count.
                if (data.getSkippedCount() == 0) {
                    holder.countView.setText(resources.getQuantityString(StringResourceIds.clone_items, 2, 2));
                } else {
                    holder.countView.setText(
                            UiUtil.getPluralString(resources, StringResourceIds.wait_state_new,
                                    data.getSkippedCount(), 2));
                }
            }
        } else if (data.getModuleName().equals("notes")) {
            holder.countView.setVisibility(View.VISIBLE);
            // An unselected notes module shows the note tip and is forced unchecked in the model,
            // so the checkbox set at the end of getView shows it cleared.
            if (!data.isSelected()) {
                holder.countView.setText(resources.getString(StringIds.clone_ios_icloud_note_tip));
                data.setChecked(false);
            } else {
                String tip = resources.getString(StringIds.clone_ios_icloud_note_locked_tip);
                // Once loaded, selected notes show the item count, a newline, then the locked tip;
                // before loading, only the tip is shown.
                holder.countView.setText(data.isDataLoaded() ? itemCount(data) + "\n" + tip : tip);
            }
        } else {
            // Once loaded, the row tells how many of the module's items the account holds.
            holder.countView.setVisibility(data.isDataLoaded() ? View.VISIBLE : View.GONE);
            holder.countView.setText(data.isDataLoaded() ? itemCount(data) : "");
        }

        // bindState runs before the checked state is applied, and isEnabled is worked out again
        // here from the same data.
        holder.bindState(position, isEnabled(position), data, view);
        holder.checkBox.setChecked(data.isChecked());
        return view;
    }

    /** "N items": how many of the module's items the account holds. */
    public String itemCount(RestoreModuleInfo data) {
        // getParseTotalNumber serves as both the plural quantity and the format argument, so 1
        // picks the singular form and 7 picks the plural form with 7.
        return resources.getQuantityString(StringResourceIds.clone_items, data.getParseTotalNumber(),
            data.getParseTotalNumber());
    }

    /**
     * Caches a row's child views. It is an inner class so that its click handlers can reach the
     * adapter's listener field.
     */
    public class CloneListHolder {
        public HwTextView countView;

        public HwTextView nameView;

        public HwTextView tipsView;

        public HwTextView notMigrateTipsView;

        public HwImageView iconView;

        public HwImageView dividerView;

        public HwImageView arrowView;

        public HwCheckBox checkBox;

        public LinearLayout checkItemOther;

        public CloneListHolder() {

        }

        public void updateArrow(boolean visible) {
            setArrowVisible(visible);
        }

        /**
         * Looks up each child by id and turns off the checkbox animation once it is found; if
         * activity or root is null, nothing is bound and every field stays null.
         */
        public void bindViews(Activity activity, View root) {
            if (activity == null || root == null) {
                return;
            }
            this.countView = (HwTextView) ViewFinder.findView(root, ResourceIds.tv_data_select);
            this.nameView = (HwTextView) ViewFinder.findView(root, ResourceIds.tv_data_name);
            this.checkBox = (HwCheckBox) ViewFinder.findView(root, ResourceIds.check_box);
            this.checkBox.setNoAnimation(true);
            this.checkItemOther = (LinearLayout) ViewFinder.findView(root, ResourceIds.check_item_other);
            this.dividerView = (HwImageView) ViewFinder.findView(root, ResourceIds.iv_divider);
            this.tipsView = (HwTextView) ViewFinder.findView(root, ResourceIds.tv_tips);
            this.notMigrateTipsView = (HwTextView) ViewFinder.findView(root, ResourceIds.tv_not_migrate_tips);
            this.arrowView = (HwImageView) ViewFinder.findView(root, ResourceIds.tv_arrow);
            this.iconView = (HwImageView) ViewFinder.findView(root, ResourceIds.image_data_pic);
        }

        public final void setArrowVisible(boolean visible) {
            if (visible) {
                this.arrowView.setVisibility(View.VISIBLE);
            } else {
                this.arrowView.setVisibility(View.GONE);
            }
        }

        /**
         * Disabled rows are drawn at 0.6 alpha and made non-clickable. Enabled rows are drawn at
         * full alpha with the arrow also reset to full alpha. Only an enabled calendar group with
         * the group setting on gets click handlers, which report this row's position to the
         * listener. Other enabled rows lose their checkbox content description and clickability.
         */
        public void bindState(final int position, boolean enabled, RestoreModuleInfo data, final View convertView) {
            this.checkBox.setEnabled(enabled);
            if (!enabled) {
                /** check box 已经被disabled **/
                UiUtil.setViewAlpha(convertView, 0.6f);
            } else {
                /** check box 已经被enabled **/
                this.arrowView.setAlpha(1.0f);
                UiUtil.setViewAlpha(convertView, 1.0f);
            }
            if (enabled) {
                if ("calendarGroup".equals(data.getModuleName())
                        && AccountSession.getInstance().isCalendarGroupEnabled()) {
                    this.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onItemClick(position, view);
                            }
                        }
                    });
                    this.checkItemOther.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onItemClick(position, view);
                            }
                        }
                    });
                } else {
                    CloneListHolder.this.checkBox.setContentDescription(null);
                    CloneListHolder.this.checkBox.setClickable(false);
                    CloneListHolder.this.checkItemOther.setClickable(false);
                }
                // For enabled rows, clears any content description on the row view.
                convertView.setContentDescription(null);
            } else {
                CloneListHolder.this.checkBox.setClickable(false);
                CloneListHolder.this.checkItemOther.setClickable(false);
            }
        }
    }
}
