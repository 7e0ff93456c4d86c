/*
 * Backs the older sortable checkbox list of apps. The constructor reorders the given details and
 * package names into the order of the view maps, then starts every row unchecked and sums all APK
 * sizes. getView binds rows through recycled Holders; rows whose grey display type is 8 show a
 * fixed string and a disabled, ticked box while their own flag stays false. setCheck,
 * setAllCheckState and refreshEnableList keep mIsCheckedList, the selected count and the selected
 * byte size in step for the getters.
 */
package com.dorbebex.flavor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.download.AppDetails;
import app.log.Logger;
import app.model3.ItemInfo2;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import huawei.android.widget.HwSortedTextListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HwWishListAdapter extends HwSortedTextListAdapter {
    private static final String TAG = "IOSAppListAdapter";
    private static final String SORT_TYPE_APP_NAME = "APPNAME";

    private Activity mContext;

    /**
     * Rows in display order, index-aligned with mPkgList and mIsCheckedList; it stays empty, and
     * mPkgList stays null, if the view list is null.
     */
    private List<AppDetails> mDataList = new ArrayList<AppDetails>();

    private int mResource;

    private List<String> mPkgList;

    // 记录所有App是否选择的List
    private List<Boolean> mIsCheckedList;
    /**
     * Running selection totals; mTotalSize is fixed at construction and also counts rows that can
     * never be checked.
     */
    private int mSelectedItemSum = 0;
    private long mSelectedSize = 0;
    private long mTotalSize = 0;

    //新增除不可选外的列表
    private List<AppDetails> mDataEnableList = new ArrayList<AppDetails>();

    /**
     * mIsCheckedList is sized only after convertSortList has filled mDataList, so the two stay the
     * same length. Example: rows with APK sizes 10 and 25 give mTotalSize 35 and flags [false,
     * false].
     */
    public HwWishListAdapter(Activity context, List<AppDetails> details, List<String> packageList, int resId,
                             List<Map<String, Object>> viewList) {
        super(context, resId, ResourceIds.ios_app_name, viewList, SORT_TYPE_APP_NAME, false);
        mContext = context;
        convertSortList(details, packageList, viewList);
        mResource = resId;
        if (mDataList != null) {
            mIsCheckedList = new ArrayList<Boolean>(mDataList.size());
            for (AppDetails data : mDataList) {
                mIsCheckedList.add(false);
                mTotalSize = mTotalSize + data.getApkSize();
            }
        }
    }

    /**
     * Each map's APPNAME value, when it is an ItemInfo2, gives through getSize() the row's
     * position in details and packageList. Maps holding 2 then 0 make mDataList [details[2],
     * details[0]], with package names in the same order. Other maps are skipped, and an index
     * outside either list throws IndexOutOfBoundsException.
     */
    private void convertSortList(List<AppDetails> details, List<String> packageList,
                                 List<Map<String, Object>> mapList) {
        if (mapList == null) {
            return;
        }
        Logger.info(TAG, "mapList size: ", mapList.size());
        int size = mapList.size();
        mDataList = new ArrayList<AppDetails>(size);
        mPkgList = new ArrayList<String>(size);
        mDataEnableList = new ArrayList<AppDetails>();
        for (Map<String, Object> map : mapList) {
            Object obj = map.get(SORT_TYPE_APP_NAME);
            if (!(obj instanceof ItemInfo2)) {
                continue;
            }
            int index = ((ItemInfo2) obj).getSize();
            Logger.info(TAG, "index:", index, " list size:", details.size(),
                    " packageList size:", packageList.size());
            mDataList.add(details.get(index));
            mPkgList.add(packageList.get(index));
            if (details.get(index).getGreyDisplayType() != 8) {
                mDataEnableList.add(details.get(index));
            }
        }
        Logger.info(TAG, "convertSortList, mPkgList is ", mPkgList, " mDataList size is ", mDataList.size());
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    public int getEnableCount() {
        return mDataEnableList.size();
    }

    /**
     * Out-of-range positions return the boxed value false rather than an AppDetails, so callers
     * check the type before casting.
     */
    @Override
    public Object getItem(int idx) {
        if (idx < 0 || idx >= mDataList.size()) {
            return false;
        }
        return mDataList.get(idx);
    }

    @Override
    public long getItemId(int idx) {
        return idx;
    }

    @Override
    public View getView(int idx, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = mContext.getLayoutInflater().inflate(mResource, null);
            holder = new Holder();
            holder.init(mContext, convertView);
            convertView.setTag(holder);
        }
        AppDetails data = mDataList.get(idx);

        holder.appNameView.setText(data.getAppName());
        showAppInfo(idx, holder, data);
        holder.checkBox.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * The range check guards mIsCheckedList. Type-8 rows are drawn ticked and disabled, yet their
     * flag is forced false so they never enter the counts or sizes; other rows take their box
     * state from mIsCheckedList and hide the size text.
     */
    private void showAppInfo(final int idx, Holder holder, AppDetails data) {
        Drawable icon = getAppIcon(data.getAppPackageName());
        if (icon == null) {
            holder.imageView.setImageResource(DrawableRes.ic_list_app_data);
        } else {
            holder.imageView.setImageDrawable(icon);
        }
        if (idx >= 0 && idx < mDataList.size()) {
            if (data.getGreyDisplayType() == 8) {
                holder.appSizeView.setVisibility(View.VISIBLE);
                holder.appSizeView.setText(mContext.getResources().getString(StringIds.has_add_to_wish_list));

                holder.checkBox.setEnabled(false);
                holder.checkBox.setChecked(true);
                mIsCheckedList.set(idx, false);
            } else {
                holder.checkBox.setEnabled(true);
                boolean isChecked = mIsCheckedList.get(idx);
                holder.checkBox.setChecked(isChecked);
                holder.appSizeView.setVisibility(View.GONE);
                holder.appSizeView.setText("");
            }
        }
    }

    /**
     * Null when the package is not installed, which makes showAppInfo fall back to the default
     * list drawable.
     */
    private Drawable getAppIcon(String pkg) {
        PackageManager pm = mContext.getPackageManager();
        Drawable appIcon = null;
        try {
            appIcon = pm.getApplicationIcon(pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getAppIcon is err.");
        }
        return appIcon;
    }

    public static class Holder {
        private HwCheckBox checkBox;
        private HwTextView appNameView;
        private HwImageView imageView;
        private HwTextView appSizeView;

        /**
         * A null view or activity leaves every field null.
         */
        public void init(Activity context, View view) {
            if ((view == null) || (context == null)) {
                return;
            }

            checkBox = (HwCheckBox) view.findViewById(ResourceIds.ios_app_check_box);
            checkBox.setNoAnimation(true);
            imageView = (HwImageView) view.findViewById(ResourceIds.ios_app_logo_pic);
            appNameView = (HwTextView) view.findViewById(ResourceIds.ios_app_name);
            appSizeView = (HwTextView) view.findViewById(ResourceIds.ios_app_size);

        }

        private Holder() {
        }

    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the adapter's check state
     * directly.
     */
    public List<Boolean> getAllCheckState() {
        return mIsCheckedList;
    }

    //删除已添加的appdetail，刷新使用
    public void refreshEnableList() {
        // Removes each type-8 row still in the enabled list and lowers mSelectedItemSum once per
        // removal; a row already removed changes nothing.
        for (AppDetails appDetails : mDataList) {
            if (appDetails.getGreyDisplayType() == 8) {
                boolean isRemoved = mDataEnableList.remove(appDetails);
                mSelectedItemSum -= isRemoved ? 1 : 0;
            }
        }
    }

    // 全选操作
    public void setAllCheckState(boolean isAllChecked) {
        // Type-8 rows are set false whatever isAllChecked is, and mSelectedSize is rebuilt from
        // the rows left checked. selectItems runs on every pass, so mSelectedItemSum ends as the
        // full checked count, or 0 when clearing; an empty list leaves it as it was. Example:
        // sizes 10, 20 and a type-8 row give 30 bytes and a sum of 2.
        mSelectedSize = 0;
        int total = mIsCheckedList.size();
        for (int idx = 0; idx < total; idx++) {
            if (mDataList.get(idx).getGreyDisplayType() != 8) {
                mIsCheckedList.set(idx, isAllChecked);
            } else {
                mIsCheckedList.set(idx, false);
            }
            if (mIsCheckedList.get(idx)) {
                mSelectedSize += mDataList.get(idx).getApkSize();
            }
            selectItems(isAllChecked);
        }
    }

    private void selectItems(boolean isSelect) {
        mSelectedItemSum = isSelect ? getCheckedCount() : 0;
    }

    // 选择某一项时，切换对应项的选中状态，并返回是否还有选中项
    public boolean setCheck(int idx) {
        Logger.d(TAG, "setCheck, idx:" , idx);
        // Flips one flag and moves the size by that row's APK size and the count by one; the
        // result reports whether the count is non-zero. An out-of-range index returns false.
        // Example: un-ticking the only checked 10-byte row gives size 0, sum 0 and false.
        boolean hasChecked = false;
        if (idx >= 0 && idx < mIsCheckedList.size()) {
            mIsCheckedList.set(idx, !mIsCheckedList.get(idx));
            if (mIsCheckedList.get(idx)) {
                mSelectedSize += mDataList.get(idx).getApkSize();
                mSelectedItemSum += 1;
            } else {
                mSelectedSize -= mDataList.get(idx).getApkSize();
                mSelectedItemSum -= 1;
            }
            hasChecked = mSelectedItemSum != 0;
        }
        return hasChecked;
    }

    private int getCheckedCount() {
        int count = 0;
        for (boolean checked : mIsCheckedList) {
            if (checked) {
                count++;
            }
        }
        return count;
    }

    /**
     * Both getters return the internal lists in display order, aligned by index with
     * getAllCheckState.
     */
    public List<String> getNewPkgList() {
        return mPkgList;
    }

    public List<AppDetails> getNewDetailsList() {
        return mDataList;
    }

    public int getSelectedItemSum() {
        return mSelectedItemSum;
    }

    public long getSelectedSize() {
        return mSelectedSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }
}
