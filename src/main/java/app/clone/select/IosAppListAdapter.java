/*
 * Builds a sortable, checkable list of apps. The constructor reorders the supplied app and package
 * lists to follow the order of the sorted map list, starts every row unchecked and sums all app
 * sizes. getView draws each row through a view holder, showing the installed icon or a fallback
 * drawable. Rows with grey display type 8 get a disabled checkbox and the has_add_to_wish_list
 * text. selectAll, toggleCheck and bindViewHolder share checkStates, checkedCount and checkedSize,
 * all indexed by row position in dataList.
 */
package app.clone.select;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.HwSortedTextListAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.download.AppDetails;
import app.model3.ItemInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * iOS应用选择列表adapter
 *
 */
public class IosAppListAdapter extends HwSortedTextListAdapter {
    private static final String TAG = "IOSAppListAdapter";

    /**
     * Holds one flag per row of dataList, at the same index. The constructor builds it only when
     * dataList is non-null.
     */
    public List<Boolean> checkStates;

    public List<AppDetails> dataList = new ArrayList<>();

    /**
     * Holds the rows of dataList whose grey display type is not 8. Its size is what
     * getSelectableCount reports.
     */
    public List<AppDetails> selectableList = new ArrayList<>();

    public Activity activity;

    /**
     * checkedCount and checkedSize are running totals kept by toggleCheck and selectAll rather
     * than recomputed, so they match checkStates only while the flags are changed through those
     * methods.
     */
    public int checkedCount = 0;

    public long checkedSize = 0;

    public long totalSize = 0l;

    // 按排序后顺序排列的包名列表
    public List<String> packageNames;

    public int layoutId;

    public IosAppListAdapter(Activity activity, List<AppDetails> list, List<String> packageList, int layoutId
            , List<Map<String, Object>> mapList) {
        // The parent gets the map list and the "APPNAME" key, the same key sortData reads, so the
        // parent's entries and this adapter's rows follow one order.
        super(activity, layoutId, ResourceIds.ios_app_name, mapList, "APPNAME", false);
        this.activity = activity;
        // sortData must run before checkStates is sized because it replaces dataList. With a null
        // mapList, dataList stays the empty list from its initializer and checkStates ends up
        // empty.
        sortData(list, packageList, mapList);
        this.layoutId = layoutId;

        if (dataList != null) {
            checkStates = new ArrayList<Boolean>(dataList.size());

            for (AppDetails entry : dataList) {
                checkStates.add(false);
                // totalSize counts every row, including type 8 rows that can never stay checked.
                totalSize += entry.getApkSize();
            }
        }
    }

    /**
     * For each map entry whose "APPNAME" value is an ItemInfo2, the number from its getSize is
     * used as an index into both list and packageList, so dataList and packageNames end up in the
     * map list's order. Entries of other types are skipped. Example: values with getSize 2 then 0
     * give dataList [list[2], list[0]]. An index outside either list throws
     * IndexOutOfBoundsException.
     */
    public final void sortData(List<AppDetails> list, List<String> packageList, List<Map<String, Object>> mapList) {
        if (mapList == null) {
            return;
        }
        Logger.info(TAG, "mapList size: ", mapList.size());
        int size = mapList.size();
        dataList = new ArrayList<>(size);
        packageNames = new ArrayList<>(size);
        selectableList = new ArrayList<>();
        for (Map<String, Object> map : mapList) {
            Object object = map.get("APPNAME");
            if (object instanceof ItemInfo2) {
                int index = ((ItemInfo2) object).getSize();
                Logger.info(TAG, "index:", index, " list size:", list.size(), " packageList size:", packageList.size());
                dataList.add(list.get(index));
                packageNames.add(packageList.get(index));
                if(list.get(index).getGreyDisplayType() != 8) {
                    selectableList.add(list.get(index));
                }
            }
        }
        Logger.info(TAG, "convertSortList, mPkgList is ", packageNames, " mDataList size is ", dataList.size());
    }

    /**
     * 返回勾选集合
     * @return List 返回勾选集合
     */
    public List<Boolean> getCheckStates() {
        return checkStates;
    }

    /**
     * Returns null when the package is not installed, and bindViewHolder then shows the default
     * app drawable.
     */
    public final Drawable getAppIcon(String packageName) {
        PackageManager pm = activity.getPackageManager();
        Drawable drawable = null;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            drawable = pm.getApplicationIcon(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getAppIcon is err.");
        }
        return drawable;
    }

    /**
     * Counts true flags straight from checkStates, independent of the checkedCount running total.
     */
    public final int countChecked() {
        int count = 0;
        for (Boolean entry : checkStates) {
            if (entry) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public int getSelectableCount() {
        return selectableList.size();
    }

    /**
     * 返回应用列表数据
     * @return dataList 应用列表数据
     */
    public List<AppDetails> getDataList() {
        return dataList;
    }

    /**
     * 返回包名列表数据
     * @return packageNames 包名列表数据
     */
    public List<String> getPackageNames() {
        return packageNames;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return Boolean false instead of an AppDetails, so callers must
        // check the type before casting.
        if (position < 0 || position >= dataList.size()) {
            return false;
        } else {
            return dataList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        IosAppViewHolder holder;
        // A recycled view is reused only if it carries a holder tag; otherwise a fresh layout is
        // inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (IosAppViewHolder) convertView.getTag();
            view = convertView;
        } else {
            view = activity.getLayoutInflater().inflate(this.layoutId, null);
            holder = new IosAppViewHolder();
            holder.initViews(activity, view);
            view.setTag(holder);
        }

        AppDetails entry = dataList.get(position);
        holder.getNameView().setText(entry.getAppName());
        bindViewHolder(position, holder, entry);

        // The checkbox is made visible on every bind, whatever state a recycled view was left in.
        holder.getCheckBox().setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * 获取选中应用个数
     * @return checkedCount 选中应用个数
     */
    public int getCheckedCount() {
        return checkedCount;
    }

    /**
     * 获取选中应用的总大小
     * @return checkedSize 选中应用的总大小
     */
    public long getCheckedSize() {
        return checkedSize;
    }

    /**
     * 获取应用的总大小
     * @return totalSize 应用的总大小
     */
    public long getTotalSize() {
        return totalSize;
    }

    // 从可选列表中移除已加入心愿单的应用
    public void removeAddedItems() {
        // checkedCount drops only when a type 8 app was still in selectableList, so a second call
        // changes nothing.
        for (AppDetails appDetails: dataList) {
            if(appDetails.getGreyDisplayType() == 8) {
                boolean isRemoved = selectableList.remove(appDetails);
                checkedCount -= (isRemoved ? 1 : 0);
            }
        }
    }

    /**
     * With true, the count is rebuilt from checkStates by countChecked. With false, it is set to
     * zero without reading the flags.
     */
    public final void syncCheckedCount(boolean isCheckedAll) {
        if(isCheckedAll) {
            this.checkedCount = countChecked();
        } else  {
            this.checkedCount = 0;
        }
    }

    /**
     * 全选/全不选
     * @param state 全选/全不选
     */
    public void selectAll(boolean state) {
        // checkedSize is rebuilt from the rows left checked, and type 8 rows are forced to false
        // even when state is true. Example: rows sized 10, 20 and 30 with the middle one of type
        // 8; selectAll(true) leaves the flags true, false, true and checkedSize 40.
        checkedSize = 0;
        int len = checkStates.size();
        for (int i = 0; i < len; i++) {
            if(dataList.get(i).getGreyDisplayType() != 8) {
                checkStates.set(i, state);
            } else {
                checkStates.set(i, false);
            }
            if (checkStates.get(i)) {
                checkedSize += dataList.get(i).getApkSize();
            }
            // This runs once per row, so after the last pass checkedCount equals the number of
            // checked rows, or 0 when state is false.
            syncCheckedCount(state);
        }
    }

    /**
     * 切换选中/非选中
     * @param idx 应用下标
     * @return 是否有应用被选中
     */
    public boolean toggleCheck(int idx) {
        boolean hasAppChecked = false;
        Logger.debug(TAG, "setCheck, idx:", idx);
        // An out-of-range index leaves all state untouched and returns false.
        if (idx < 0 || idx >= checkStates.size()) {
            return hasAppChecked;
        }

        // The flag flips, then both totals move by this row's size in the same direction. Example:
        // an unchecked row of size 50 with checkedSize 100 becomes checked, checkedSize becomes
        // 150 and the count rises by one.
        checkStates.set(idx, !checkStates.get(idx));

        if (checkStates.get(idx)) {
            checkedSize += dataList.get(idx).getApkSize();
            checkedCount++;
        } else {
            checkedSize -= dataList.get(idx).getApkSize();
            checkedCount--;
        }
        hasAppChecked = (checkedCount != 0);
        return hasAppChecked;
    }

    public final void bindViewHolder(int position, IosAppViewHolder holder, AppDetails entity) {
        Drawable drawable = getAppIcon(entity.getAppPackageName());
        if (drawable == null) {
            holder.getLogoView().setImageResource(DrawableRes.ic_list_app_data);
        } else {
            holder.getLogoView().setImageDrawable(drawable);
        }
        if (position >= 0 && position < dataList.size()) {
            if (entity.getGreyDisplayType() == 8) {
                holder.getSizeView().setVisibility(View.VISIBLE);
                holder.getSizeView().setText(activity.getResources().getString(StringIds.has_add_to_wish_list));
                holder.getCheckBox().setEnabled(false);
                holder.getCheckBox().setChecked(true);
                // A type 8 row has its flag cleared even though its box is drawn checked and
                // disabled, so countChecked and selectAll never count it.
                checkStates.set(position, false);
            } else {
                holder.getCheckBox().setEnabled(true);
                holder.getCheckBox().setChecked(checkStates.get(position));
                // Other rows hide and clear the size text, so a recycled view does not keep a type
                // 8 label.
                holder.getSizeView().setVisibility(View.GONE);
                holder.getSizeView().setText("");
            }
        }
    }

    private static class IosAppViewHolder {
        private HwCheckBox checkBox;
        private HwImageView logoView;
        private HwTextView nameView;
        private HwTextView sizeView;

        public HwTextView getNameView() {
            return nameView;
        }

        public HwCheckBox getCheckBox() {
            return checkBox;
        }

        public HwImageView getLogoView() {
            return logoView;
        }

        public HwTextView getSizeView() {
            return sizeView;
        }

        public IosAppViewHolder() {

        }

        /**
         * If either argument is null it returns before finding any views, leaving all four fields
         * null.
         */
        public void initViews(Activity activity, View view) {
            if (null == view || null == activity) {
                return;
            }
            checkBox = view.findViewById(ResourceIds.ios_app_check_box);
            checkBox.setNoAnimation(true);
            logoView = view.findViewById(ResourceIds.ios_app_logo_pic);
            nameView = view.findViewById(ResourceIds.ios_app_name);
            sizeView = view.findViewById(ResourceIds.ios_app_size);
        }
    }
}
