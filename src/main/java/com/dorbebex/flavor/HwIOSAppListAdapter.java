/*
 * Backs a list of apps for a clone flow, keeping its own reordered copies of the detail and
 * package lists plus a check-state list that runs parallel to them. The constructor hands the map
 * list and the APPNAME key to the superclass. convertSortList then rebuilds the detail and package
 * lists in map order, moving entries with grey display type 7 to the end. Every entry starts
 * unchecked, and its size is added to the total. getView fills each row from these lists: in
 * FAIL_TYPE mode the checkbox is hidden and a cancel or grey-display text may show, otherwise the
 * checkbox shows its stored state. setCheck and setAllCheckState keep the selected count and size
 * that callers read back.
 */
package com.dorbebex.flavor;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.ui.CloneModuleCache;
import app.download.AppDetails;
import app.log.Logger;
import app.model3.ItemInfo2;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util4.SysVersionUtil;
import app.util6.EmptyCheckUtils;

import huawei.android.widget.HwSortedTextListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sorted list adapter showing apps with their icon, size, check state and failure or grey display reason.
 */
public class HwIOSAppListAdapter extends HwSortedTextListAdapter {
    private static final String TAG = "IOSAppListAdapter";
    /**
     * Row modes for mType: FAIL_TYPE hides the checkbox and may show failure text, while any other
     * value, CHECK_TYPE included, shows the checkbox.
     */
    public static final int FAIL_TYPE = 1;
    public static final int CHECK_TYPE = 2;
    public static final String SORT_TYPE_APPNAME ="APPNAME";

    public interface OnCheckedCallBack {
        void onNoChecked ();
    }

    private List<AppDetails> mDataList = new ArrayList<>();

    private int mType;

    /**
     * Parallel to mDataList by position, so entry i holds the check state of mDataList.get(i).
     */
    private List<Boolean> mIsCheckedList;

    private int mResource;

    /**
     * Count of checked rows. setCheck moves it by one, and setAllCheckState recomputes it through
     * selectItems.
     */
    private int mSelectedItemSum = 0;

    /**
     * Sum of getApkSize over the entries counted as selected.
     */
    private long mSelectedSize = 0;

    /**
     * Sum of getApkSize over all entries, computed once in the constructor.
     */
    private long mTotalSize = 0;

    private OnCheckedCallBack mOnCheckedCallBack;

    private Activity mContext;

    private boolean isInterrupted;

    private List<String> mPkgList;

    /**
     * Entries whose size is non-zero, ordered by the same rule as mDataList. While it is empty,
     * getView calls onNoChecked.
     */
    private List<AppDetails> mDataEnableList = new ArrayList<>();

    /**
     * Set by setShowInfoStatus and never cleared. Until then, failure rows show no grey-display
     * text.
     */
    private boolean isShowInfo = false;

    public HwIOSAppListAdapter(Activity context, List<AppDetails> detailsList, List<String> pkgList, int resource,
        List<Map<String, Object>> data, OnCheckedCallBack onCheckedCallBack, int type) {
        super(context, resource, ResourceIds.ios_app_name, data, SORT_TYPE_APPNAME, false);
        mContext = context;
        mOnCheckedCallBack = onCheckedCallBack;
        mType = type;
        // convertSortList has to run before the check list is built, because it replaces mDataList
        // and the check list is sized from it. If data is null, mDataList stays the empty initial
        // list and mPkgList stays null.
        convertSortList(detailsList, pkgList, data);
        mResource = resource;
        if (null != mDataList) {
            mIsCheckedList = new ArrayList<Boolean>(mDataList.size());
            for (AppDetails detail : mDataList) {
                mIsCheckedList.add(Boolean.valueOf(false));
                mTotalSize += detail.getApkSize();
            }
        }
    }

    /**
     * Rebuilds the lists in map order. Each map's APPNAME value, when it is an ItemInfo2, gives
     * through getSize an index into both detailsList and pkgList, so both must cover that index;
     * maps without one are skipped. Example: indices 2, 0, 1 where entry 0 has grey type 7 give
     * mDataList entries 2, 1, 0.
     */
    private void convertSortList(List<AppDetails> detailsList, List<String> pkgList, List<Map<String, Object>> mapList) {
        if (mapList == null) {
            return;
        }
        Logger.infoArgs(TAG, "mapList size: ", mapList.size());
        int len = mapList.size();
        mDataList = new ArrayList<>(len);
        mPkgList = new ArrayList<>(len);
        mDataEnableList = new ArrayList<>();
        List<AppDetails> greyDisPlayList = new ArrayList<>(len);
        List<String> greyDisPlayPkgList = new ArrayList<>(len);
        List<AppDetails> greyDisPlayEnableList = new ArrayList<>();
        int index;
        for (Map<String, Object> itemMap : mapList) {
            ItemInfo2 item = null;
            if (itemMap.get(SORT_TYPE_APPNAME) instanceof ItemInfo2) {
                item = (ItemInfo2) itemMap.get(SORT_TYPE_APPNAME);
            }
            if (item == null) {
                continue;
            }
            index = item.getSize();
            Logger.infoArgs(TAG, "index:", index, " list size:", detailsList.size(), " packageList size:", pkgList.size());
            // grey display type 7 items are moved to the end of the list
            if (detailsList.get(index).getGreyDisplayType() == 7) {
                greyDisPlayList.add(detailsList.get(index));
                greyDisPlayPkgList.add(pkgList.get(index));
                if (detailsList.get(index).getApkSize() != 0) {
                    greyDisPlayEnableList.add(detailsList.get(index));
                }
            } else {
                mDataList.add(detailsList.get(index));
                mPkgList.add(pkgList.get(index));
                if (detailsList.get(index).getApkSize() != 0) {
                    mDataEnableList.add(detailsList.get(index));
                }
            }
        }
        // Grey entries keep their relative order when appended. mDataList and mPkgList get the
        // same appends, so their positions stay aligned.
        if (greyDisPlayList.size() > 0) {
            mDataList.addAll(greyDisPlayList);
            mPkgList.addAll(greyDisPlayPkgList);
        }
        if (greyDisPlayEnableList.size() > 0) {
            mDataEnableList.addAll(greyDisPlayEnableList);
        }
        Logger.infoArgs(TAG, "convertSortList, mPkgList is ", mPkgList, " mDataList size is ", mDataList.size());
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    public int getEnableCount() {
        return mDataEnableList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view is reused only when it carries a Holder tag; otherwise a fresh layout is
        // inflated, bound and tagged.
        if (null == convertView || convertView.getTag() == null) {
            convertView = mContext.getLayoutInflater().inflate(mResource, null);
            holder = new Holder();
            holder.init(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // For an out-of-range position the view is returned without binding.
        if ((position >= 0) && (position < mDataList.size())) {
            AppDetails appDetails = mDataList.get(position);
            holder.appNameView.setText(appDetails.getAppName());
            showAppInfo(position, holder, appDetails);

            if (mType == FAIL_TYPE) {
                holder.checkBox.setVisibility(View.GONE);
                // When interrupted, every failure row shows the cancelled message instead of the
                // grey-display reason.
                if (isInterrupted) {
                    holder.appSizeView.setVisibility(View.VISIBLE);
                    holder.appSizeView.setText(mContext.getResources()
                            .getString(StringIds.canceled_msg));
                } else {
                    showGreyDisplayInfo(holder, appDetails);
                }
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // This runs for every bound row, so the callback fires on each row while no entry has
            // a non-zero size.
            if (EmptyCheckUtils.isCollectionEmpty(mDataEnableList)) {
                mOnCheckedCallBack.onNoChecked();
            }
        }
        return convertView;
    }

    /**
     * Zero-size entries are shown as not selectable: the checkbox is disabled and unchecked, and
     * the subtitle depends on getAppType. Entries with a size show the formatted size, and their
     * check state comes from mIsCheckedList.
     */
    private void showAppInfo(int position, Holder holder, AppDetails appDetails) {
        if (appDetails.getApkSize() == 0) {
            // The installed icon is used when the package resolves, and the generic drawable when
            // it does not.
            if (getAppIcon(appDetails.getAppPackageName()) == null) {
                holder.imageView.setImageResource(DrawableRes.ic_list_app_data);
            } else {
                holder.imageView.setImageDrawable(getAppIcon(appDetails.getAppPackageName()));
            }
            // Type 1 shows its text only on builds where SysVersionUtil.isChinaVersion is true,
            // type 2 shows the installed text, and type 3 shows a failure reason. Any other type
            // shows text only for one hard-coded package name.
            if (appDetails.getAppType() == 1) {
                if (SysVersionUtil.isChinaVersion()) {
                    holder.appSizeView.setVisibility(View.VISIBLE);
                    holder.appSizeView
                            .setText(mContext.getResources().getString(StringIds.clone_market_no_app));
                } else {
                    holder.appSizeView.setVisibility(View.GONE);
                }
            } else if (appDetails.getAppType() == 2) {
                holder.appSizeView.setVisibility(View.VISIBLE);
                holder.appSizeView.setText(
                    mContext.getResources().getString(StringIds.clone_app_installed));
            } else if (appDetails.getAppType() == 3) {
                showAppFailReason(holder, appDetails);
            } else {
                if ("com.tencent.mm".equals(appDetails.getAppPackageName())) {
                    holder.appSizeView.setVisibility(View.VISIBLE);
                    holder.appSizeView.setText(mContext.getResources().getString(StringIds.clone_migration_wechat));
                } else {
                    holder.appSizeView.setVisibility(View.GONE);
                }
            }
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(false);
        } else {
            boolean hasStorageCheck = CloneModuleCache.getInstance().hasStorageCheck();
            // Example: 1,536,000 bytes gives a short string such as "1.5 MB", upper-cased with the
            // default locale.
            String strAppSize =
                    Formatter.formatShortFileSize(mContext, appDetails.getApkSize())
                            .toUpperCase(Locale.getDefault());

            holder.appSizeView.setVisibility(View.VISIBLE);
            // With storage check on, every entry shows its size. Without it, one hard-coded
            // package shows a migration message instead.
            if (hasStorageCheck) {
                holder.appSizeView.setText(strAppSize);
            } else {
                if ("com.tencent.mm".equals(appDetails.getAppPackageName())) {
                    holder.appSizeView.setText(mContext.getResources().getString(StringIds.clone_migration_wechat));
                } else {
                    holder.appSizeView.setText(strAppSize);
                }
            }
            refreshIcon(holder, appDetails);
            holder.checkBox.setEnabled(true);
            if (mIsCheckedList.get(position)) {
                holder.checkBox.setChecked(	true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
    }

    private void showAppFailReason(Holder holder, AppDetails appDetails) {
        // A fail reason of 0 hides the subtitle, and any other code is turned into text by
        // getReasonString.
        if (appDetails.getAppFailReason() == 0) {
            holder.appSizeView.setVisibility(View.GONE);
        } else {
            String failReason = getReasonString(appDetails.getAppFailReason());
            holder.appSizeView.setVisibility(View.VISIBLE);
            holder.appSizeView.setText(failReason);
        }
    }

    /**
     * Does nothing until setShowInfoStatus has been called. One hard-coded package always gets its
     * own text whatever its type. Otherwise types 1 to 7 map to fixed strings, and any other type
     * hides the subtitle.
     */
    private void showGreyDisplayInfo(Holder holder, AppDetails appDetails) {
        if (!isShowInfo) {
            return;
        }
        holder.appSizeView.setVisibility(View.VISIBLE);
        if ("com.tencent.mm".equals(appDetails.getAppPackageName())) {
            holder.appSizeView.setText(mContext.getResources().getString(StringIds.grey_display_app_wechat));
        } else {
            switch (appDetails.getGreyDisplayType()) {
                case 1:
                    holder.appSizeView
                            .setText(mContext.getResources().getString(StringIds.grey_display_app_bundle_cpu_inconformity));
                    break;
                case 2:
                    holder.appSizeView
                            .setText(mContext.getResources().getString(StringIds.grey_display_app_bundle_language_inconformity));
                    break;
                case 3:
                    holder.appSizeView
                            .setText(mContext.getResources()
                                    .getString(StringIds.grey_display_app_bundle_screen_pixels_inconformity));
                    break;
                case 4:
                    holder.appSizeView.setText(mContext.getResources().getString(StringIds.grey_display_app_cpu_inconformity));
                    break;
                case 5:
                    holder.appSizeView.setText(mContext.getResources().getString(StringIds.grey_display_app_risk_device));
                    break;
                case 6:
                    holder.appSizeView.setText(mContext.getResources().getString(StringIds.grey_display_app_maple_device));
                    break;
                case 7:
                    holder.appSizeView.setText(mContext.getResources().getString(StringIds.clone_app_installed));
                    break;
                default:
                    holder.appSizeView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Returns null after logging when the package is not installed, and the callers then fall back
     * to the generic drawable.
     */
    private Drawable getAppIcon(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        Drawable icon = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            icon = pm.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorArgs(TAG, "getAppIcon is err:", e.getMessage());
        }
        return icon;
    }

    /**
     * Maps a fail code to text. Codes -24 and -7 share one string, and -16 and -113 share another.
     * Any unlisted code uses a default string with the code as its format argument, so 42 is
     * passed as 42.
     */
    private String getReasonString(int flag) {
        String reason = "";
        switch (flag) {
            case -2:
                reason = mContext.getResources().getString(StringIds.clone_trans_fail_reason);
                break;
            case 9:
                reason = mContext.getResources().getString(StringIds.data_missmath);
                break;
            case -25:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_version_reason);
                break;
            case -24:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_sign_reason);
                break;
            case -4:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_reason_4_device);
                break;
            case -15:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_test_reason);
                break;
            case -101:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_reason_101);
                break;
            case -112:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_reason_112);
                break;
            case -12:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_reason_12);
                break;
            case -104:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_reason_104);
                break;
            case 7:
                reason = mContext.getResources().getString(StringIds.newphone_not_supported_device);
                break;
            case -8:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_reason_8);
                break;
            case -3:
                reason = mContext.getResources().getString(StringIds.clone_restore_fail_reason);
                break;
            case -1:
                reason = mContext.getResources().getString(StringIds.clone_back_fail_reason);
                break;
            case -18:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_storage_reason);
                break;
            case -7:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_sign_reason);
                break;
            case -16:
            case -113:
                reason = mContext.getResources().getString(StringIds.clone_app_fail_reason_113);
                break;
            default:
                reason = mContext.getResources()
                        .getString(StringIds.clone_app_fail_default_reason, flag);
                break;
        }
        return reason;
    }

    /**
     * Uses the bitmap decoded from the icon path when there is one. If decoding yields null, it
     * falls back to the installed icon, then to the generic drawable.
     */
    private void refreshIcon(Holder holder, AppDetails appDetails) {
        Bitmap bit = BitmapFactory.decodeFile(appDetails.getAppIconUrl());
        if (bit == null) {
            Drawable icon = getAppIcon(appDetails.getAppPackageName());
            if (icon == null) {
                holder.imageView.setImageResource(DrawableRes.ic_list_app_data);
            } else {
                holder.imageView.setImageDrawable(icon);
            }
        } else {
            holder.imageView.setImageBitmap(bit);
        }
    }

    public static class Holder {
        private HwCheckBox checkBox;

        private HwImageView imageView;

        private HwTextView appNameView;

        private HwTextView appSizeView;

        private Holder() {
        }

        /**
         * The views are bound only when both arguments are non-null; otherwise every field stays
         * null.
         */
        public void init(Activity context, View convertView) {
            if ((null != convertView) && (null != context)) {
                checkBox = (HwCheckBox) convertView.findViewById(
                        ResourceIds.ios_app_check_box);
                checkBox.setNoAnimation(true);
                imageView = (HwImageView) convertView.findViewById(
                        ResourceIds.ios_app_logo_pic);
                appNameView = (HwTextView) convertView.findViewById(
                        ResourceIds.ios_app_name);
                appSizeView = (HwTextView) convertView.findViewById(
                        ResourceIds.ios_app_size);
            }
        }
    }

    /**
     * With storage check on, checking all counts every entry. Without it, the count is the number
     * of true entries in mIsCheckedList, so zero-size entries that were forced to false are left
     * out.
     */
    private void selectItems(boolean isChecked) {
        boolean hasStorageCheck = CloneModuleCache.getInstance().hasStorageCheck();
        if (hasStorageCheck) {
            mSelectedItemSum = isChecked ? mDataList.size() : 0;
        } else {
            mSelectedItemSum = isChecked ? getCheckedCount(0) : 0;
        }
    }

    /**
     * Returns the starting value plus the number of true entries.
     */
    private int getCheckedCount(int checkedItem) {
        for (boolean isChecked : mIsCheckedList) {
            if (isChecked) {
                checkedItem++;
            }
        }
        return checkedItem;
    }

    /**
     * Clears the selected size, then adds every entry's size when state is true. With storage
     * check off, zero-size entries are always set unchecked. Example: sizes 10 and 0, state true,
     * storage check off give checks true and false, a size of 10 and a count of 1.
     */
    public void setAllCheckState(boolean state) {
        mSelectedSize = 0;
        int size = mIsCheckedList.size();
        for (int i = 0; i < size; i++) {
            boolean hasCheckStorage = CloneModuleCache.getInstance().hasStorageCheck();
            if (hasCheckStorage) {
                mIsCheckedList.set(i, Boolean.valueOf(state));
            } else {
                if (mDataList.get(i).getApkSize() != 0) {
                    mIsCheckedList.set(i, Boolean.valueOf(state));
                } else {
                    mIsCheckedList.set(i, Boolean.valueOf(false));
                }
            }
            if (state) {
                mSelectedSize += mDataList.get(i).getApkSize();
            }
            // selectItems runs on every pass, and the count that remains comes from the last pass,
            // after all states are set.
            selectItems(state);
        }
    }

    /**
     * Flips one entry, moves the count by one and the size by that entry's size. It returns true
     * while the count is non-zero.
     */
    public boolean setCheck(int idx) {
        boolean bRetVal = false;
        Logger.d(TAG, "setCheck, idx:", idx);
        mIsCheckedList.set(idx, !mIsCheckedList.get(idx));
        if (mIsCheckedList.get(idx)) {
            mSelectedSize += mDataList.get(idx).getApkSize();
            mSelectedItemSum++;
        } else {
            mSelectedSize -= mDataList.get(idx).getApkSize();
            mSelectedItemSum--;
        }
        if (mSelectedItemSum != 0) {
            bRetVal = true;
        }
        return bRetVal;
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers' changes affect this adapter.
     */
    public List<Boolean> getAllCheckState() {
        return mIsCheckedList;
    }

    /**
     * The reordered list with grey type 7 entries last, aligned by position with getNewPkgList and
     * getAllCheckState.
     */
    public List<AppDetails> getNewDetailsList() {
        return mDataList;
    }

    public List<String> getNewPkgList() {
        return mPkgList;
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

    public void setIsInterrupted(boolean isInterrupted) {
        this.isInterrupted = isInterrupted;
    }

    public void setShowInfoStatus(){
        isShowInfo = true;
    }
}
