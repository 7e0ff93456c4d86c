/*
 * Lists apps after a transfer, grouped into successful and failed installs, from parallel lists of
 * AppDetails and Boolean results. The constructor calls buildItems, which pairs the two lists by
 * index and puts successful apps first and failed apps after. It inserts a counted header before
 * each group only when both groups are non-empty, and it records the totals that the count getters
 * return. getView then draws header entries (type 1) from a newly inflated title layout and app
 * entries (type 2) through a recycled ItemViewHolder. It uses the same totals to decide where
 * dividers are hidden.
 */
package app.clone.select;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.download.AppDetails;
import app.log.Logger;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferCompleteAdapter extends BaseAdapter {
    /**
     * Stays null when the constructor returns early; getView inflates every row through it.
     */
    public Activity mActivity;

    public List<ListItem> items = new ArrayList<>();

    /**
     * Size of the app list given to buildItems, which exceeds success plus failed when the result
     * list is shorter.
     */
    public int mTotalSize;

    /**
     * Counts of the app entries placed in each group; getView also uses mSuccessSize as the
     * position boundary between the groups.
     */
    public int mSuccessSize;

    public int mFailedSize;

    public TransferCompleteAdapter(Activity activity, List<AppDetails> list, List<Boolean> resultList) {
        // Any null argument leaves the adapter with no items and all counts at zero.
        if (activity == null || list == null || resultList == null) {
            return;
        }
        mActivity = activity;
        // Mismatched lengths are only logged; buildItems pairs entries up to the shorter list and
        // drops the rest.
        if (list.size() != resultList.size()) {
            Logger.warn("ValriVelCompleteAdapter"," app num is different from result num");
        }
        buildItems(list, resultList);
    }

    /**
     * Type 2 marks an app row; the icon URL is stored as the path that getView later decodes as a
     * file.
     */
    public final ListItem createAppItem(AppDetails app, boolean result) {
        ListItem appItem = new ListItem();
        ListItem.setType(appItem, 2);
        ListItem.setName(appItem, app.getAppName());
        ListItem.setSize(appItem, app.getApkSize());
        ListItem.setPath(appItem, app.getAppIconUrl());
        ListItem.setSuccess(appItem, result);
        return appItem;
    }

    /**
     * Type 1 marks a header; the result picks its title and icon, and count feeds the plural text
     * in getView.
     */
    public final ListItem createHeaderItem(boolean result, int count) {
        ListItem header = new ListItem();
        ListItem.setType(header, 1);
        if (result) {
            ListItem.setTitleRes(header, StringIds.ios_app_install_success_items);
            ListItem.setIcon(header, DrawableRes.ic_successed);
        } else {
            ListItem.setTitleRes(header, StringIds.unfinish_text);
            ListItem.setIcon(header, DrawableRes.ic_svg_public_tips_filled);
        }
        ListItem.setSuccess(header, result);
        ListItem.setCount(header, count);
        return header;
    }

    public final void buildItems(List<AppDetails> list, List<Boolean> resultList) {
        mTotalSize = list.size();
        List<ListItem> successItems = new ArrayList<>(mTotalSize);
        List<ListItem> failedItems = new ArrayList<>(mTotalSize);
        // Example: 4 apps with 3 results pairs indices 0 to 2, while mTotalSize stays 4.
        int loopSize = (resultList.size() < list.size()) ? resultList.size() : list.size();
        for (int i = 0; i < loopSize; i++) {
            boolean result = resultList.get(i);
            ListItem item = createAppItem(list.get(i), result);
            if (result) {
                successItems.add(item);
            } else {
                failedItems.add(item);
            }
        }
        mSuccessSize = successItems.size();
        mFailedSize = failedItems.size();
        // Headers appear only when both groups are non-empty. Results true, false, true give
        // [success header (2), app0, app2, failed header (1), app1]. All-success results give only
        // the app entries, with no header.
        if (mFailedSize != 0 && mSuccessSize != 0) {
            // success header
            ListItem successHeader = createHeaderItem(true, mSuccessSize);
            items.add(successHeader);
        }
        // success app items
        items.addAll(successItems);
        if (mFailedSize != 0 && mSuccessSize != 0) {
            // failed header
            ListItem failedHeader = createHeaderItem(false, mFailedSize);
            items.add(failedHeader);
        }
        // failed app items
        items.addAll(failedItems);
        Logger.infoConcat("ValriVelCompleteAdapter","list.size:", list.size(), " resultList.size:", resultList.size()
                , " mTotalSize:", mTotalSize, " mSuccessSize:", mSuccessSize, " mFailedSize:", mFailedSize);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem data = items.get(position);
        // Header views are inflated on every call and never tagged. A header view handed back
        // later as convertView therefore has no tag and is replaced when an app row is drawn.
        if (ListItem.getType(data) == 1) {
            View view;
            view = mActivity.getLayoutInflater().inflate(LayoutRes.ios_app_transfer_complete_list_title, null);
            HwImageView logoView = ViewFinder.findView(view,ResourceIds.ios_iv_left_two);
            HwTextView nameView = ViewFinder.findView(view,ResourceIds.ios_tv_transfer_title_two);
            HwTextView sizeView = ViewFinder.findView(view,ResourceIds.ios_tv_transfer_size_two);
            View divider = ViewFinder.findView(view,ResourceIds.ios_ll_item_top_divider);
            logoView.setImageResource(ListItem.getIcon(data));
            nameView.setText(mActivity.getResources().getString(ListItem.getTitleRes(data)));
            // The count is passed twice: once to choose the plural form and once as the format
            // argument.
            sizeView.setText(mActivity.getResources().getQuantityString(StringResourceIds.ios_app_total_num, ListItem.getCount(data), ListItem.getCount(data)));
            updateDivider(data, divider);
            return view;
        } else if (ListItem.getType(data) == 2) {
            ItemViewHolder holder;
            if (convertView != null && convertView.getTag() != null) {
                // Only app rows set a tag, so a tagged convertView is taken to hold an
                // ItemViewHolder.
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = mActivity.getLayoutInflater().inflate(LayoutRes.ios_app_transfer_complete_list_item, null);
                holder = new ItemViewHolder();
                holder.bindViews(mActivity, convertView);
                convertView.setTag(holder);
            }
            ItemViewHolder.getNameView(holder).setText(ListItem.getName(data));
            // The first two elements of the array from StorageUtils.formatSize are joined for
            // display.
            String size[] = StorageUtils.formatSize(ListItem.getSize(data));
            ItemViewHolder.getSizeView(holder).setText(size[0] + size[1]);
            // decodeFile returns null when the path cannot be decoded, and a null bitmap clears
            // the icon.
            Bitmap bitmap = BitmapFactory.decodeFile(ListItem.getPath(data));
            ItemViewHolder.getLogoView(holder).setImageBitmap(bitmap);
            // The last entry hides its divider because no row follows it.
            if (items.size() == position + 1) {
                //非title，最后一条隐藏分割线
                ItemViewHolder.getDividerView(holder).setVisibility(View.GONE);
            } else {
                //非title, 非最后一条显示分割线
                ItemViewHolder.getDividerView(holder).setVisibility(View.VISIBLE);
            }
            // With both groups present, position mSuccessSize is the last successful app, directly
            // above the failed header. In the example above that is position 2 (app2), so its
            // divider is hidden and the header's own divider shows instead.
            if (mFailedSize != 0 && mSuccessSize != 0 && position ==  mSuccessSize) {
                //处理失败标题的分割线
                ItemViewHolder.getDividerView(holder).setVisibility(View.GONE);
            }
            // The status icon is visible only for successful apps.
            if (!ListItem.isSuccess(data)) {
                ItemViewHolder.getStatusView(holder).setVisibility(View.GONE);
                return convertView;
            } else {
                ItemViewHolder.getStatusView(holder).setVisibility(View.VISIBLE);
                return convertView;
            }
        } else {
            Logger.info("ValriVelCompleteAdapter","other type");
        }
        return convertView;
    }

    public int getSuccessCount() {
        return mSuccessSize;
    }

    public int getFailedCount() {
        return mFailedSize;
    }

    public int getTotalCount() {
        return mTotalSize;
    }

    /**
     * When headers exist, the success header is first in the list and needs no top divider. The
     * failed header shows one, colored by the current dark-mode state.
     */
    public final void updateDivider(ListItem data, View divider) {
        if (ListItem.isSuccess(data)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            if (UiUtil.isDarkMode(mActivity)) {
                divider.setBackgroundColor(mActivity.getResources().getColor(ColorRes.magic_color_gray_4));
            } else {
                divider.setBackgroundColor(mActivity.getResources().getColor(ColorRes.magic_color_gray_1));
            }
        }
    }

    public static class ItemViewHolder {
        public HwImageView logoView;
        public HwTextView nameView;
        public HwTextView sizeView;
        public HwImageView statusView;

        public HwImageView dividerView;

        public static HwImageView getLogoView(ItemViewHolder holder) {
            return holder.logoView;
        }

        public static HwImageView getDividerView(ItemViewHolder holder) {
            return holder.dividerView;
        }

        public static HwImageView getStatusView(ItemViewHolder holder) {
            return holder.statusView;
        }

        public static HwTextView getNameView(ItemViewHolder holder) {
            return holder.nameView;
        }

        public static HwTextView getSizeView(ItemViewHolder holder) {
            return holder.sizeView;
        }

        /**
         * Looks up the row's views once per inflation; a null view or activity leaves every field
         * null.
         */
        public void bindViews(Activity activity, View view) {
            if (view == null || activity == null) {
                return;
            }
            logoView = view.findViewById(ResourceIds.ios_app_logo_png_three);
            nameView = view.findViewById(ResourceIds.ios_app_name_three);
            sizeView = view.findViewById(ResourceIds.ios_app_size_three);
            dividerView = view.findViewById(ResourceIds.ios_tv_divider_three);
            statusView = view.findViewById(ResourceIds.ios_app_iv_status_three);
        }
    }

    /**
     * One list entry: either a header (type 1, using count, iconRes, titleRes and success) or an
     * app (type 2, using name, size, path and success). Each setter returns the value it stores.
     */
    public static class ListItem {
        public int type;

        public int count;

        public String name;

        public long size;

        public String path;

        public boolean success;

        public int iconRes;

        public int titleRes;

        public static int getType(ListItem data) {
            return data.type;
        }

        public static int setType(ListItem data, int type) {
            data.type = type;
            return type;
        }

        public static int getIcon(ListItem data) {
            return data.iconRes;
        }

        public static int setIcon(ListItem data, int iconRes) {
            data.iconRes = iconRes;
            return iconRes;
        }

        public static boolean isSuccess(ListItem data) {
            return data.success;
        }

        public static boolean setSuccess(ListItem data, boolean success) {
            data.success = success;
            return success;
        }

        public static int getTitleRes(ListItem data) {
            return data.titleRes;
        }

        public static int setTitleRes(ListItem data, int titleRes) {
            data.titleRes = titleRes;
            return titleRes;
        }

        public static int getCount(ListItem data) {
            return data.count;
        }

        public static int setCount(ListItem data, int count) {
            data.count = count;
            return count;
        }

        public static String getName(ListItem data) {
            return data.name;
        }

        public static String setName(ListItem data, String name) {
            data.name = name;
            return name;
        }

        public static long getSize(ListItem data) {
            return data.size;
        }

        public static long setSize(ListItem data, long size) {
            data.size = size;
            return size;
        }

        public static String getPath(ListItem data) {
            return data.path;
        }

        public static String setPath(ListItem data, String path) {
            data.path = path;
            return path;
        }
    }

}
