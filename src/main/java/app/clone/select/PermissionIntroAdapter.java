/*
 * Lists permission names with their reasons, one name/reason pair per row, reusing each row's
 * views through a holder kept in the view tag. Every row except the last shows a divider.
 */
package app.clone.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.info.NamePair;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.uiutil.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class PermissionIntroAdapter extends BaseAdapter {
    private Context context;

    private List<NamePair> items = new ArrayList();

    /**
     * Keeps the caller's list itself rather than a copy, and uses an empty list when given null,
     * so getCount never has a null list to read.
     */
    public PermissionIntroAdapter(Context context, List<NamePair> permissionList) {
        this.context = context;
        if (permissionList != null) {
            this.items = permissionList;
        }
    }

    /**
     * Rows are recycled, so the divider must be set in both directions; otherwise a reused
     * last-row view would keep its divider hidden.
     */
    private void updateDividerVisibility(int position, PermissionViewHolder viewHolder) {
        if (position == getCount() - 1) {
            PermissionViewHolder.getDividerView(viewHolder).setVisibility(View.GONE);
        } else {
            PermissionViewHolder.getDividerView(viewHolder).setVisibility(View.VISIBLE);
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    /**
     * Positions outside 0 to size-1 throw IllegalArgumentException instead of the list's own index
     * exception.
     */
    @Override // android.widget.Adapter
    public Object getItem(int i) {
        if (i < 0 || i >= this.items.size()) {
            throw new IllegalArgumentException("wrong position");
        }
        return this.items.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    /**
     * A new row is inflated and its three views are stored in a holder in the tag; a recycled row
     * takes the holder back from its tag. If the position is out of range the row is returned
     * without new text.
     */
    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PermissionViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(LayoutRes.item_permission_intro, (ViewGroup) null);
            PermissionViewHolder.setNameView(viewHolder, (HwTextView) ViewFinder.findView(convertView, ResourceIds.tv_permission_name));
            PermissionViewHolder.setReasonView(viewHolder, (HwTextView) ViewFinder.findView(convertView, ResourceIds.tv_permission_reason));
            PermissionViewHolder.setDividerView(viewHolder, (HwImageView) ViewFinder.findView(convertView, ResourceIds.iv_divider));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PermissionViewHolder) convertView.getTag();
        }
        if (position >= 0 && position < this.items.size()) {
            NamePair item = this.items.get(position);
            PermissionViewHolder.getNameView(viewHolder).setText(item.getFirst());
            PermissionViewHolder.getReasonView(viewHolder).setText(item.getSecond());
            updateDividerVisibility(position, viewHolder);
        }
        return convertView;
    }

    /**
     * Accessed only through its static getters and setters; each setter returns the view it
     * stored.
     */
    private static class PermissionViewHolder {
        private HwImageView dividerView;

        private HwTextView nameView;

        private HwTextView reasonView;

        private static HwTextView getNameView(PermissionViewHolder viewHolder) {
            return viewHolder.nameView;
        }

        private static HwTextView setNameView(PermissionViewHolder viewHolder, HwTextView permissionName) {
            viewHolder.nameView = permissionName;
            return permissionName;
        }

        private static HwTextView getReasonView(PermissionViewHolder viewHolder) {
            return viewHolder.reasonView;
        }

        private static HwTextView setReasonView(PermissionViewHolder viewHolder, HwTextView permissionReason) {
            viewHolder.reasonView = permissionReason;
            return permissionReason;
        }

        private static HwImageView getDividerView(PermissionViewHolder viewHolder) {
            return viewHolder.dividerView;
        }

        private static HwImageView setDividerView(PermissionViewHolder viewHolder, HwImageView iv_divider) {
            viewHolder.dividerView = iv_divider;
            return iv_divider;
        }

        private PermissionViewHolder() {
        }
    }
}
