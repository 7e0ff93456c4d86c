package app.migration.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.backup.module2.SecondLevelModule;
import app.image.ImageLoader;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.uiutil.ViewFinder;

import com.hihonor.android.common.widget.RoundRectImageView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * Top-level media adapter.
 */
public class MediaParentAdapter extends SelectionAdapter {
    public final int viewTypeItem = 0;

    public final int viewTypeFooter = 1;

    public final int viewTypeHeader = 2;

    public Activity activity;

    public Resources resources;

    public List<SecondLevelModule> items;

    public int mode;

    public View.OnTouchListener touchListener;

    /**
     * Creates the adapter.
     *
     * @param data state bundle passed to the base adapter
     * @param activity Activity that owns the parent page
     */
    public MediaParentAdapter(Bundle data, Activity activity) {
        super(data);
        this.activity = activity;
        resources = activity.getResources();
    }

    /**
     * Sets the display mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Reports how many rows are selected in the base selection, including zero, whenever a
     * listener is set.
     */
    @Override
    public void notifyCount() {

        int count = getCount();
        int i = 0;
        for (int index = 0; index < count; index++) {
            if (isSelected(index)) {
                i++;
            }
        }
        if (countListener != null) {

            countListener.onItemSelectedChange(i);
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public SecondLevelModule getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    /**
     * Finds the module with the given uri; without a match the last module is returned.
     *
     * @param uri uri text
     * @return matching module
     */
    public SecondLevelModule findByUri(String uri) {
        // Matches on the id that the third screen echoes (an album's name, a document type). With no
        // match the loop leaves item on the last module; with an empty list it returns null.
        int count = getCount();
        SecondLevelModule item = null;
        for (int index = 0; index < count; index++) {
            item = getItem(index);
            if (item.getId().equals(uri)) {
                break;
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position always gets the footer type, as in the grid adapter.
        if (position != getCount() - 1) {
            return viewTypeItem;
        } else {
            return viewTypeFooter;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose module has no sub entries, and positions past the end, are disabled.
        SecondLevelModule item = getItem(position);
        if (item == null || item.getSubCount() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Clears the active selection so it can be rebuilt from the current item list.
     */
    public void prepareSelection() {
        clearSelection();
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ParentItemHolder parentItemHolder = null;
        View rowView = view;

        switch (getItemViewType(index)) {
            case viewTypeItem:
                // bindViews chooses thumbnail or fallbackThumbnail from the mode at inflate time,
                // and a reused row keeps that choice. Footer rows are inflated on every call.
                if (rowView == null) {
                    parentItemHolder = new ParentItemHolder();
                    rowView = activity.getLayoutInflater().inflate(LayoutRes.frag_media_parent_item, null);
                    bindViews(parentItemHolder, rowView);
                    applyMargins(parentItemHolder.thumbnail);
                    rowView.setTag(parentItemHolder);
                } else {
                    parentItemHolder = (ParentItemHolder) rowView.getTag();

                }
                break;
            case viewTypeFooter:
                parentItemHolder = new ParentItemHolder();
                rowView = activity.getLayoutInflater().inflate(LayoutRes.frag_media_parent_item_bottom, null);
                bindViews(parentItemHolder, rowView);
                applyMargins(parentItemHolder.thumbnail);
                break;
            default:
                break;
        }

        if (parentItemHolder == null) {
            return view;
        }
        parentItemHolder.checkLayout.setTag(index);
        parentItemHolder.checkBox.setNoAnimation(true);
        // The checkbox follows the module's checked-entry count, not the base selection state.
        parentItemHolder.checkBox.setChecked(isSelectedAt(index));
        if (items != null) {
            SecondLevelModule item = items.get(index);
            Bundle param = new Bundle();
            // The image loader gets the display name as its uri and the order index as its
            // thumbnail type, with isCover set.
            param.putString("uri", item.getDisplayName());
            param.putInt("position", index);
            param.putInt("thumbType", item.getOrderIndex());
            param.putBoolean("isBig", false);
            param.putBoolean("isCover", true);

            if (isThumbnailMode()) {
                ImageLoader.getInstance().display(parentItemHolder.thumbnail, param);
            } else {
                ImageLoader.getInstance().display(parentItemHolder.fallbackThumbnail, param);
            }

            bindItemText(parentItemHolder, item);
        }

        // footerView is the row divider, hidden on the last row.
        if (index == getCount() - 1) {
            parentItemHolder.footerView.setVisibility(View.GONE);
        } else {
            parentItemHolder.footerView.setVisibility(View.VISIBLE);
        }

        if (parentItemHolder.videoIcon != null) {
            if (mode == 505
                    || mode == 514) {
                parentItemHolder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                parentItemHolder.videoIcon.setVisibility(View.GONE);
            }
        }

        bindClickListeners(index, parentItemHolder);
        return rowView;
    }

    /**
     * Binds click listeners for the check box and check item layout.
     *
     * @param index row position
     * @param holder view holder
     */
    public final void bindClickListeners(final int index, ParentItemHolder holder) {
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(index, view);
                }
            }
        });
        holder.checkItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(index, view);
                }
            }
        });
    }

    /**
     * Resolves the display title for a photo row.
     *
     * @param item SecondLevelModule
     * @return title text
     */
    public final String resolveTitle(SecondLevelModule item) {
        // Level 2 shows the camera title and level 3 the screenshot title. Any other level falls
        // back to the module key.
        switch (item.getLevel()) {
            case 2:
                return resources.getString(StringIds.camera);
            case 3:
                return resources.getString(StringIds.screen_shot);
            default:
                return item.getKey();
        }

    }

    /**
     * Resolves the display title for a video row.
     *
     * @param item module item bound at the row
     * @return title text
     */
    public final String resolveName(SecondLevelModule item) {
        // Videos only map level 2 to the camera title. Every other level uses the key.
        if (item.getLevel() == 2) {
            return resources.getString(StringIds.camera);
        }
        return item.getKey();
    }

    /**
     * Selects the rows whose modules have checked entries.
     */
    public void selectPreChecked() {
        int size = getCount();
        for (int index = 0; index < size; index++) {
            if (isSelectedAt(index)) {
                setSelected(index, true);
            }
        }
    }

    /**
     * Binds the row views used by parent and footer items.
     *
     * @param holder view holder
     * @param rowView row view
     */
    public final void bindViews(ParentItemHolder holder, View rowView) {
        HwImageView imageView = ViewFinder.findView(rowView, ResourceIds.media_sys_app_icon);
        // The rounded view is used only in a thumbnail mode and only when the layout supplies a
        // RoundRectImageView. Otherwise the view becomes fallbackThumbnail and is hidden.
        if (isThumbnailMode() && imageView instanceof RoundRectImageView) {
            holder.thumbnail = (RoundRectImageView) imageView;
        } else {
            holder.fallbackThumbnail = imageView;
            holder.fallbackThumbnail.setVisibility(View.GONE);
        }
        holder.checkBox = ViewFinder.findView(rowView, ResourceIds.expend_cb);
        holder.checkLayout = ViewFinder.findView(rowView, ResourceIds.cb_layout);
        holder.videoIcon = ViewFinder.findView(rowView, ResourceIds.video_icon);

        holder.checkLayout.setOnTouchListener(touchListener);
        holder.moduleName = ViewFinder.findView(rowView, ResourceIds.module_name);
        holder.moduleNum = ViewFinder.findView(rowView, ResourceIds.module_num);
        holder.moduleExtraInfo = ViewFinder.findView(rowView, ResourceIds.module_extra_info);

        holder.footerView = ViewFinder.findView(rowView, ResourceIds.iv_divider_media);
        holder.checkItemLayout = ViewFinder.findView(rowView, ResourceIds.check_item_other);
    }

    /**
     * Returns whether the current mode shows rounded cover thumbnails.
     *
     * @return true when the current mode uses thumbnail previews
     */
    public final boolean isThumbnailMode() {
        return mode == 505
                || mode == 503
                || mode == 514
                || mode == 512;
    }

    /**
     * Derived from the module's checked count, not from the base selection.
     */
    public boolean isSelectedAt(int index) {
        SecondLevelModule item = getItem(index);
        return item.getCheckedCount() > 0;

    }

    /**
     * Converts dp values to pixels.
     *
     * @param dpValue value in density-independent pixels
     * @return value in pixels
     */
    public final int dpToPx(float dpValue) {
        // The cast truncates: 9 dp at density 2.75 gives 24.75, which becomes 24 px.
        return (int) (dpValue * activity.getResources().getDisplayMetrics().density);
    }

    public void refreshAll() {
        notifyDataSetChanged();
        notifyCount();
    }

    public void setItems(List<SecondLevelModule> items) {
        this.items = items;
        prepareSelection();
        selectPreChecked();
        refreshAll();
    }

    /**
     * Applies the mode-specific preview margins to the parent thumbnail.
     *
     * @param thumbnail parent thumbnail
     */
    public final void applyMargins(HwImageView thumbnail) {
        if (!isThumbnailMode() || thumbnail == null) {
            return;
        }
        // Assumes the thumbnail sits in a RelativeLayout. Only the top and bottom margins are set,
        // to 9 dp each.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ViewFinder.getLayoutParams(thumbnail);
        layoutParams.setMargins(0, dpToPx(9), 0, dpToPx(9));
        thumbnail.setLayoutParams(layoutParams);
    }

    /**
     * Binds the row title and selection summary for the current item.
     *
     * @param holder view holder
     * @param item module item bound at the row
     */
    public final void bindItemText(ParentItemHolder holder, SecondLevelModule item) {
        int totalCount = item.getSubCount();
        int selectCount = item.getCheckedCount();
        int orderIndex = item.getOrderIndex();
        // The order index picks a fixed title for codes 503, 505 and 5061 to 5066. Any other code
        // shows the module key.
        switch (orderIndex) {
            case 503:
                holder.moduleName.setText(resolveTitle(item));
                break;
            case 505:
                holder.moduleName.setText(resolveName(item));
                break;
            case 5061:
                holder.moduleName.setText(resources.getString(StringIds.excel_file));
                break;
            case 5062:
                holder.moduleName.setText(resources.getString(StringIds.word_file));
                break;
            case 5063:
                holder.moduleName.setText(resources.getString(StringIds.ppt_file));
                break;
            case 5064:
                holder.moduleName.setText(resources.getString(StringIds.pdf_file));
                break;
            case 5065:
                holder.moduleName.setText(resources.getString(StringIds.zip_file));
                break;
            case 5066:
                holder.moduleName.setText(resources.getString(StringIds.settings_others));
                break;
            default:
                holder.moduleName.setText(item.getKey());
                break;
        }
        // The string takes the selected count first, then the total, so 3 selected of 10 fills the
        // format as 3 and 10.
        holder.moduleNum.setText(resources.getString(StringIds.checked_total,
                selectCount, totalCount));
        holder.moduleExtraInfo.setVisibility(View.GONE);
    }

    /**
     * Holds the views of a parent row.
     */
    public static class ParentItemHolder {
        public HwCheckBox checkBox;

        public View checkLayout;

        public RelativeLayout checkItemLayout;

        public RoundRectImageView thumbnail;

        public HwImageView fallbackThumbnail;

        public HwImageView videoIcon;

        public HwTextView moduleName;

        public HwTextView moduleNum;

        public HwTextView moduleExtraInfo;

        public HwImageView footerView;

    }
}
