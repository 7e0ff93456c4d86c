/*
 * Adapts a sorted list of file entries into grid or list rows, each with a checkbox, and keeps the
 * selection in the base adapter keyed by position. setItems sorts the list, rebuilds the selection
 * from each entry's checked flag and refreshes. getView then picks the item or footer type and
 * inflates through inflateItemView, using the grid layout unless mode is 504, 506, 513 or 515. It
 * then binds the thumbnail size, check state, image, text, video icon and click listeners. The
 * mode field is read at inflate time and on every bind, so rows inflated before a mode change keep
 * their old layout.
 */
package app.migration.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.backup.module2.FileEntry;
import app.image.ImageLoader;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.ui.FormatUtil;
import app.uiutil.UiUtil;

import com.hihonor.android.backup.base.widget.CheckableImageView;
import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Grid media list adapter.
 */
public class MediaGridAdapter extends SelectionAdapter {
    /**
     * The item, footer and header type values are final fields with constant initializers, which
     * is what lets getView use them as switch case labels.
     */
    public final int viewTypeItem = 0;

    public final int viewTypeFooter = 1;

    public final int viewTypeHeader = 2;

    public Activity activity;

    public Resources resources;

    public View.OnTouchListener touchListener;

    public List<FileEntry> items;

    /**
     * Square thumbnail edge in pixels for landscape; stays -1 until loadLayoutSizes runs in mode
     * 503, 505, 512 or 514.
     */
    public int landscapeSize = -1;

    /**
     * Portrait counterpart of landscapeSize, also -1 until loaded.
     */
    public int portraitSize = -1;

    /**
     * Display mode number that decides the layout, thumbnail sizing, check binding and video
     * visibility.
     */
    public int mode;

    /**
     * Column config built lazily on first need and reused by every later loadLayoutSizes call.
     */
    public UiUtil.ColumnConfig gridSpec;

    /**
     * Click listener for the check layout of grid items.
     */
    public View.OnClickListener clickListener2;

    /**
     * Creates the adapter.
     *
     * @param data state bundle passed to the base adapter
     * @param activity Activity that owns the grid page
     */
    public MediaGridAdapter(Bundle data, Activity activity) {
        super(data);
        this.activity = activity;
        resources = activity.getResources();
    }

    /**
     * Marks each non-null entry whose isChecked flag is set as selected, so after setItems clears
     * the selection it again mirrors the data.
     */
    private void selectPreChecked() {
        int size = getCount();

        for (int i = 0; i < size; i++) {
            if (getItem(i) == null) {
                continue;
            }

            if (getItem(i).isChecked()) {
                setSelected(i, true);
            }
        }
    }

    /**
     * Loads the landscape and portrait thumbnail sizes for the thumbnail modes.
     */
    public final void loadLayoutSizes() {
        // Only these four modes need sizes; other modes leave both sizes at their previous values.
        if (mode == 503
                || mode == 505
                || mode == 512
                || mode == 514) {
            if (gridSpec == null) {
                gridSpec = UiUtil.createSizeConfig(activity);
            }

            // Landscape takes the config's height value and portrait its width value;
            // applyThumbSize applies each one as both edges of a square.
            landscapeSize = gridSpec.getHeightValue();
            portraitSize = gridSpec.getWidthValue();
        }
    }

    /**
     * Clears the active selection so it can be rebuilt from the current item list.
     */
    public void prepareSelection() {
        clearSelection();
    }

    /**
     * Toggles a selected state by adapter position and refreshes the bound views.
     *
     * @param index target position
     */
    public void toggleSelection(int index) {
        // Positions at or past the end are ignored; otherwise the flag flips and both the rows and
        // the count listener are refreshed.
        if (index < getCount()) {
            long id = index;
            setSelected(id, !isSelected(id));
            refreshViews();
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
    public FileEntry getItem(int position) {
        // Positions at or past the end return null rather than throwing.
        if (items != null && position < items.size()) {
            return items.get(position);

        }
        return null;
    }

    /**
     * Uses the position as the row id.
     *
     * @param position row position
     * @return matching row id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so a one-item list shows only a footer row and
        // an empty list shows no rows.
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
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MediaItemHolder holder = null;
        View rowView = view;
        // Refresh the thumbnail sizes for the current mode.
        loadLayoutSizes();

        switch (getItemViewType(position)) {
            case viewTypeItem:
                // Only item rows are recycled through the holder tag; the footer is inflated anew
                // on every call and never tagged.
                if (rowView == null) {
                    holder = new MediaItemHolder();
                    rowView = inflateItemView(position, holder, LayoutRes.frag_leaf_media_list_item);
                    rowView.setTag(holder);
                } else {
                    holder = (MediaItemHolder) view.getTag();
                }
                break;
            case viewTypeFooter:
                holder = new MediaItemHolder();
                rowView = inflateItemView(position, holder, LayoutRes.frag_leaf_media_list_item_bottom);
                break;
            default:
                break;
        }

        // Reached only for an unknown view type, in which case the incoming view is handed back
        // unchanged.
        if (holder == null) {
            return view;

        }

        // Only the list layout looks up dividerView, so grid rows skip this; the last row hides
        // its divider.
        if (null != holder.dividerView) {
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        // Apply the preview sizing before the image loader binds its target view.
        applyThumbSize(holder);

        // The position tag lets the click listener on checkLayout tell which row was tapped.
        holder.checkLayout.setTag(position);
        bindCheckState(position, holder);

        // Each bind builds a fresh loader request, so a recycled thumbnail is pointed at the entry
        // now at this position.
        if (items != null) {
            FileEntry item = items.get(position);
            Bundle param = new Bundle();
            param.putString("uri", item.getUri());
            param.putInt("position", position);
            param.putInt("thumbType", item.getThumbType());
            param.putBoolean("isBig", false);
            param.putBoolean("isCover", false);

            ImageLoader.getInstance().display(holder.thumbnail, param);

            bindTextViews(holder, item);
        }

        // Only the grid layout looks up videoIcon; modes 505 and 514 show it.
        if (holder.videoIcon != null) {
            if (mode == 505
                    || mode == 514) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
        }

        bindClickListeners(position, holder);
        return rowView;
    }

    /**
     * Binds click listeners for the check box and check item layout.
     *
     * @param index row position
     * @param holder view holder
     */
    public final void bindClickListeners(final int index, MediaItemHolder holder) {
        // New listeners are attached on every bind so each one captures the current index;
        // otherwise a recycled row would report its old position. When the base class
        // clickListener is null, taps do nothing.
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
     * Sets the display mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Creates the row view and wires the controls used by each mode.
     *
     * @param position row position
     * @param holder view holder
     * @param resId layout resource id used for list rows
     * @return row view
     */
    public final View inflateItemView(int position, MediaItemHolder holder, int resId) {
        View rowView;
        // Modes 504, 506, 513 and 515 use the list layout given by resId. Every other mode uses
        // the grid item layout and ignores resId, even for the footer.
        boolean shouldUseGridLayout = mode != 504
                && mode != 506
                && mode != 513
                && mode != 515;
        if (shouldUseGridLayout) {

            rowView = activity.getLayoutInflater().inflate(LayoutRes.frag_leaf_media_grid_item, null);

            holder.thumbnail = ViewUtil.findViewById(rowView, ResourceIds.sys_app_icon);
            holder.checkBox = ViewUtil.findViewById(rowView, ResourceIds.expend_cb);
            holder.checkBox.setNoAnimation(true);
            holder.checkLayout = ViewUtil.findViewById(rowView, ResourceIds.cb_layout);
            holder.videoIcon = ViewUtil.findViewById(rowView, ResourceIds.video_icon);
            holder.videoLayout = ViewUtil.findViewById(rowView, ResourceIds.ll_video_module);
            holder.fileNameText = ViewUtil.findViewById(rowView, ResourceIds.tv_file_name);
            holder.longTimeText = ViewUtil.findViewById(rowView, ResourceIds.tv_long_time);
            // Grid rows capture clickListener2 now, so a listener set later through
            // setClickListener does not reach rows already inflated.
            holder.checkLayout.setOnClickListener(clickListener2);
            holder.checkItemLayout = ViewUtil.findViewById(rowView, ResourceIds.check_item_other);
            // Name and duration text are first filled here, at inflate time, and only in video
            // modes with items set. videoLayout is shown only in the video modes.
            boolean shouldShowVideoMetadata = mode == 505
                    || mode == 514;
            if (shouldShowVideoMetadata) {
                if (items != null) {
                    FileEntry item = items.get(position);
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.fileNameText.setText(item.getFileName());
                    holder.longTimeText.setText(FormatUtil.formatTime(item.getDuration()));
                }
            } else {
                holder.videoLayout.setVisibility(View.GONE);
            }
        } else {
            // List rows put the touch listener on the check area instead, and start from a fixed
            // drawable before the image loader binds.
            rowView = activity.getLayoutInflater().inflate(resId, null);

            holder.thumbnail = ViewUtil.findViewById(rowView, ResourceIds.sys_app_icon);
            holder.checkBox = ViewUtil.findViewById(rowView, ResourceIds.expend_cb);
            holder.checkBox.setNoAnimation(true);
            holder.checkLayout = ViewUtil.findViewById(rowView, ResourceIds.cb_layout);
            holder.checkLayout.setOnTouchListener(touchListener);
            holder.moduleName = ViewUtil.findViewById(rowView, ResourceIds.module_name);
            holder.moduleNum = ViewUtil.findViewById(rowView, ResourceIds.module_num);
            holder.dividerView = ViewUtil.findViewById(rowView, ResourceIds.iv_divider_third);
            holder.checkItemLayout = ViewUtil.findViewById(rowView, ResourceIds.check_item_other);
            holder.thumbnail.setImageDrawable(resources.getDrawable(DrawableRes.ic_list_music));
        }
        return rowView;
    }

    /**
     * Redraws the rows, then reports the new selection count through the base adapter.
     */
    public void refreshViews() {
        notifyDataSetChanged();
        notifyCount();
    }

    /**
     * Applies the check state to the current checkbox widgets.
     *
     * @param position row position
     * @param holder view holder
     */
    public final void bindCheckState(int position, MediaItemHolder holder) {
        // Modes 504 and 506 only set the checkbox. All other modes also tag the thumbnail with the
        // position and mirror the state on it when it is checkable.
        boolean checked = isSelected(position);
        if (mode != 504
                && mode != 506) {
            holder.thumbnail.setTag(position);
            holder.checkBox.setChecked(checked);
            if (holder.thumbnail instanceof CheckableImageView) {
                ((CheckableImageView) holder.thumbnail).setChecked(checked);
            }
        } else {
            holder.checkBox.setChecked(checked);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener2 = clickListener;
    }

    /**
     * Sorts the given list in place, so the caller's order changes and the list must not be null.
     * Sorting comes before the selection rebuild because the selection is keyed by position.
     */
    public void setItems(List<FileEntry> items) {
        this.items = items;
        Collections.sort(items);
        prepareSelection();
        selectPreChecked();
        refreshViews();
    }

    /**
     * Applies the thumbnail size for the current orientation in the thumbnail modes.
     */
    public final void applyThumbSize(MediaItemHolder holder) {
        // Returns early outside the thumbnail modes or when the thumbnail's params are not
        // relative-layout params; otherwise the existing params object is edited in place.
        if (mode != 503
                && mode != 505
                && mode != 512
                && mode != 514) {
            return;
        }
        RelativeLayout.LayoutParams layoutParam;
        if (null == holder || null == holder.thumbnail) {
            return;
        }
        if (holder.thumbnail.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            layoutParam = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
        } else {
            layoutParam = null;
        }
        // Orientation is read on each call, so a rebound row picks up the size for the current
        // orientation after rotation.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (null != layoutParam) {
                layoutParam.height = landscapeSize;
                layoutParam.width = landscapeSize;
            }
        } else {
            if (null != layoutParam) {
                layoutParam.height = portraitSize;
                layoutParam.width = portraitSize;
            }
        }
    }

    /**
     * Binds the file name and formatted size values.
     *
     * @param holder view holder
     * @param item file entry bound at the row
     */
    public void bindTextViews(MediaItemHolder holder, FileEntry item) {
        if (holder == null || item == null) {
            return;
        }
        if (null != holder.moduleName) {
            holder.moduleName.setText(item.getFileName());
        }
        // Rebinding here keeps recycled video rows in step with their new entry, because
        // inflateItemView fills these texts only on first inflate.
        if ((mode == 505 || mode == 514) && null != holder.fileNameText && null != holder.longTimeText) {
            holder.fileNameText.setText(item.getFileName());
            holder.longTimeText.setText(FormatUtil.formatTime(item.getDuration()));
        }
        if (null != holder.moduleNum) {
            // The size goes through the platform short-size formatter and is uppercased with a
            // fixed English locale, e.g. "1.2 kB" becomes "1.2 KB" whatever the device language.
            String string = Formatter
                    .formatShortFileSize(activity, item.getSize()).toUpperCase(Locale.ENGLISH);
            holder.moduleNum.setText(string);
        }
    }

    /**
     * Holds the views of a media row.
     */
    public static class MediaItemHolder {
        /**
         * inflateItemView fills these fields, and which ones stay null depends on the layout. The
         * grid sets videoIcon, videoLayout and the two video texts; the list sets moduleName,
         * moduleNum and dividerView.
         */
        public HwCheckBox checkBox;

        public View checkLayout;

        public RelativeLayout checkItemLayout;

        public HwImageView thumbnail;

        public HwImageView videoIcon;

        public LinearLayout videoLayout;

        public HwTextView fileNameText;

        public HwTextView longTimeText;

        public HwTextView moduleName;

        public HwTextView moduleNum;

        public HwImageView dividerView;
    }
}
