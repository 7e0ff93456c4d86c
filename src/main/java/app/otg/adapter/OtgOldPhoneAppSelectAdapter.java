/*
 * Shows the old phone's app modules as a checkable list in which the first, last and only rows get
 * their own layouts and middle rows are recycled. setItems copies the modules into items and
 * rebuilds selectedIds from each module's checked flag. It then refreshes the list and reports the
 * selected count to the SelectionCallback. Selection is keyed by row position, so each setItems
 * call resets it. Icons come from a byte map read from a cache-directory file on every row render,
 * with a default drawable as fallback.
 */
package app.otg.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwalphaindexerlistview.widget.HwSortedTextListAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.log.Logger;
import app.module.OtgAppModule;
import callback.SelectionCallback;
import app.veldetro.BitmapUtils;
import app.veldetro.FileUtils;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.SysVersionUtil;
import app.util6.EmptyCheckUtils;

/**
 * <选择旧机的adapter>
 */
public class OtgOldPhoneAppSelectAdapter extends HwSortedTextListAdapter {
    /**
     * Layout types returned by getItemViewType; getViewTypeCount reports viewTypeExtra, which
     * equals the number of types 0 to 3.
     */
    public final int viewTypeTop = 0;

    public final int viewTypeItem = 1;

    public final int viewTypeBottom = 2;

    public final int viewTypeSingle = 3;

    public final int viewTypeExtra = 4;

    public Activity activity;

    public List<OtgAppModule> items;

    public SelectionCallback selectionListener;

    // 选中状态的数据
    public Set<String> selectedNames = new HashSet<>();

    // 选中状态的ID集合
    public Set<Long> selectedIds = new HashSet<>();

    /**
     * Replaced on every getView call by the map read from temp_app_icon_map.txt, keyed by app name
     * with image bytes as values. getView checks it for null after the read.
     */
    public HashMap<String, byte[]> iconCache = new HashMap<>();

    /**
     * items starts empty and is filled only by setItems; getCount and getItem read items, not the
     * data list passed to the superclass.
     */
    public OtgOldPhoneAppSelectAdapter(Activity activity, int item,
                                       List<Map<String, Object>> data, String sortKey) {
        super(activity, item, ResourceIds.app_module_name,
            data, sortKey, false);
        items = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeExtra;
    }

    /**
     * One item gives viewTypeSingle. Otherwise position 0 is top, the last position is bottom and
     * the rest are items; with three items, positions 0, 1 and 2 map to top, item and bottom.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.size() == 1) {
            return viewTypeSingle;
        } else {
            if (position == 0) {
                return viewTypeTop;
            }
            if (position == getCount() - 1) {
                return viewTypeBottom;
            }
            return viewTypeItem;
        }
    }

    @Override
    public OtgAppModule getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder = null;
        View newConvertView = convertView;
        switch (type) {
            case viewTypeExtra:
                break;
            // Top, bottom and single rows are inflated fresh on each call and ignore convertView.
            // Only middle rows reuse a view and find their holder in its tag.
            case viewTypeTop:
                holder = new ViewHolder();
                final View topContainerView = activity.getLayoutInflater().inflate(
                    LayoutRes.otg_app_list_item_top, null);
                newConvertView = holder.bindViews(topContainerView);
                break;
            case viewTypeItem:
                if (convertView == null) {
                    holder = new ViewHolder();
                    final View itemView = activity.getLayoutInflater().inflate(
                        LayoutRes.otg_app_list_item, null);
                    newConvertView = holder.bindViews(itemView);
                    newConvertView.setTag(holder);
                } else {
                    newConvertView = convertView;
                    holder = (ViewHolder) newConvertView.getTag();
                }
                break;
            case viewTypeBottom:
                holder = new ViewHolder();
                final View bottomContainerView = activity.getLayoutInflater().inflate(
                    LayoutRes.otg_app_list_item_bottom, null);
                newConvertView = holder.bindViews(bottomContainerView);
                break;
            case viewTypeSingle:
                holder = new ViewHolder();
                final View single = activity.getLayoutInflater().inflate(
                    LayoutRes.otg_app_list_item_single, null);
                newConvertView = holder.bindViews(single);
                break;
            default:
                break;
        }
        // No holder means no inflating case matched, so the view is returned unbound.
        if (holder == null) {
            return newConvertView;
        }
        OtgAppModule item = getItem(position);
        if (item == null) {
            return newConvertView;
        }
        byte[] mIconByteArray = null;
        ViewHolder.getTitleView(holder).setVisibility(View.VISIBLE);
        ViewHolder.getTitleView(holder).setText(item.getAppName());
        // For disabled rows this also makes the checkbox and detail container unclickable.
        holder.setEnabledState(isEnabled(position), newConvertView);
        ViewHolder.getCheckBox(holder).setChecked(item.isChecked());

        // 读Map
        iconCache = FileUtils.readMapFromFile(
            activity.getCacheDir() + "/temp_app_icon_map.txt");
        // Lookup is by app name, so a null map or a missing key leaves the array null and the
        // default icon is shown.
        if (iconCache != null && iconCache.containsKey(item.getAppName())) {
            mIconByteArray = iconCache.get(item.getAppName());
        }

        // loadView
        if (null == mIconByteArray) {
            ViewHolder.getIconView(holder).setImageResource(DrawableRes.ic_list_app_data);
        } else {
            // Bytes that decodeBitmap cannot turn into a bitmap also fall back to the default
            // icon.
            Bitmap bitmap = BitmapUtils.decodeBitmap(mIconByteArray);
            if (null != bitmap) {
                // The local bitmap still holds a strong reference, so get() returns that same
                // bitmap here.
                WeakReference<Bitmap> mBitmap = new WeakReference<>(bitmap);
                ViewHolder.getIconView(holder).setImageBitmap(mBitmap.get());
            } else {
                ViewHolder.getIconView(holder).setImageResource(DrawableRes.ic_list_app_data);
            }
        }

        // 设置最后一个item的分割线的显示和隐藏
        if (position == getCount() - 1) {
            ViewHolder.getDividerView(holder).setVisibility(View.GONE);
        } else if (ViewHolder.getColorBlock(holder).getVisibility() == View.VISIBLE) {
            // Rows other than the last also hide the divider while their color block is visible;
            // freshly bound rows start with the block GONE.
            ViewHolder.getDividerView(holder).setVisibility(View.GONE);
        } else {
            ViewHolder.getDividerView(holder).setVisibility(View.VISIBLE);
        }
        updateContentDescription(holder, newConvertView, position);
        ViewHolder.getDetailView(holder).setVisibility(View.GONE);
        return newConvertView;
    }

    // 设置每个item的contentDescription
    public final void updateContentDescription(ViewHolder holder, View view, int position) {
        if (SysVersionUtil.isHonorPhone()) {
            if (isEnabled(position)) {
                view.setContentDescription(null);
            } else {
                view.setContentDescription(ViewHolder.getTitleView(holder).getText() + "");
            }
        }
    }

    /**
     * Ids are row positions as stored by syncSelectionFromItems, not module ids.
     */
    public boolean isSelectedId(long id) {
        return selectedIds.contains(id);
    }

    public void setItemSelected(long id, boolean selected) {
        if (selected) {
            addSelectedId(id);
        } else {
            removeSelectedId(id);
        }
    }

    public void addSelectedId(long id) {
        selectedIds.add(id);
    }

    public void removeSelectedId(long id) {
        selectedIds.remove(id);
    }

    public void clearSelectedIds() {
        selectedIds.clear();
    }

    /**
     * A null argument keeps the current items, but the selection is still cleared and rebuilt from
     * those items and listeners are still notified. Clearing first drops positions a shorter list
     * no longer has.
     */
    public void setItems(List<OtgAppModule> appItemInfos) {
        if (appItemInfos != null) {
            items.clear();
            items.addAll(appItemInfos);
        }
        if (EmptyCheckUtils.isCollectionNotEmpty(items)) {
            Logger.logValue("OtgOldPhoneAppSelectAdapter", "totalAppModules size is:", items.size());
        } else {
            Logger.log("OtgOldPhoneAppSelectAdapter", "totalAppModules size is null");
        }
        clearSelectedIds();
        syncSelectionFromItems();
        refreshList();
    }

    /**
     * Notifies the view first, then recounts, so the callback sees the count for the current
     * items.
     */
    public void refreshList() {
        this.notifyDataSetChanged();
        updateSelectedCount();
    }

    /**
     * Stores each checked module's position; items checked, unchecked, checked give selectedIds
     * {0, 2}.
     */
    private void syncSelectionFromItems() {
        int count = getCount();
        for (int pos = 0; pos < count; pos++) {
            OtgAppModule item = getItem(pos);
            if (item != null) {
                setItemSelected(pos, item.isChecked());
            }
        }
    }

    public void setSelectionListener(SelectionCallback listener) {
        selectionListener = listener;
    }

    /**
     * Only positions 0 to getCount()-1 are counted, so stored ids at or past the item count are
     * ignored. The callback gets the count even when it is zero.
     */
    public void updateSelectedCount() {
        int count = 0;
        for (int pos = 0; pos < getCount(); pos++) {
            if (isSelectedId((long) pos)) {
                count++;
            }
        }
        if (selectionListener != null) {
            selectionListener.onItemSelectedChange(count);
        }
    }

    public static class ViewHolder {
        public HwTextView detailView;

        public HwTextView titleView;

        public LinearLayout detailContainer;

        public LinearLayout dividerView;

        public View colorBlock;

        public HwImageView iconView;

        public HwCheckBox checkBox;

        public static HwCheckBox getCheckBox(ViewHolder holder) {
            return holder.checkBox;
        }

        public static HwImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        public static HwTextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        public static LinearLayout getDividerView(ViewHolder holder) {
            return holder.dividerView;
        }

        public static View getColorBlock(ViewHolder holder) {
            return holder.colorBlock;
        }

        public static HwTextView getDetailView(ViewHolder holder) {
            return holder.detailView;
        }

        /**
         * Finds the children by resource id, forces the icon visible, turns off checkbox animation
         * and hides the color block, then returns the same view. The inflated layout must contain
         * the icon, checkbox and color block ids, because those views are used right away.
         */
        public View bindViews(View view) {
            iconView = (HwImageView) ViewFinder.findView(view, ResourceIds.module_icon);
            iconView.setVisibility(View.VISIBLE);
            checkBox = (HwCheckBox) ViewFinder.findView(view, ResourceIds.left_cbox);
            checkBox.setNoAnimation(true);
            dividerView = (LinearLayout) ViewFinder.findView(view, ResourceIds.ll_app_divider);
            colorBlock = ViewFinder.findView(view, ResourceIds.view_color_block);
            colorBlock.setVisibility(View.GONE);
            titleView = (HwTextView) ViewFinder.findView(view, ResourceIds.app_module_name);
            detailView = (HwTextView) ViewFinder.findView(view, ResourceIds.module_details);
            detailContainer = (LinearLayout) ViewFinder.findView(view, ResourceIds.app_name_detail_size);
            return view;
        }

        /**
         * Enabled rows are drawn at full alpha and disabled ones at 0.6.
         */
        public void setEnabledState(boolean enabled, View convertView) {
            checkBox.setEnabled(enabled);
            if (!enabled) {
                UiUtil.setViewAlpha(convertView, 0.6f);
                checkBox.setClickable(false);
                detailContainer.setClickable(false);
            } else {
                UiUtil.setViewAlpha(convertView, 1f);
            }
        }
    }
}
