/*
 * Backs a list of apps to be cloned, where each row shows an app's name, icon, a status or size
 * line and, outside mode 1, a checkbox. The constructor reorders the caller's apps by the sorted
 * map list through splitAppList, then sizes the checked flags and totalSize to match. As a result
 * apps, pkgNames and checked share one index per row. getView builds or reuses a row, fills it
 * through bindItem and then, in mode 1, swaps the checkbox for a grey or canceled message.
 * checkAll and toggleCheck keep checked, checkedCount and selectedSize in step, and the caller
 * reads them back through the getters.
 */
package app.clone.select;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.HwSortedTextListAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.download.AppDetails;
import app.log.Logger;
import app.model3.ItemInfo2;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.CloneModuleCache;
import app.util4.SysVersionUtil;
import app.util6.EmptyCheckUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The superclass receives the map list, the APPNAME key and the name view id, while row count and
 * row content come from apps through the overrides below.
 */
public class AppListAdapter extends HwSortedTextListAdapter {

    public Activity activity;

    public int itemLayoutRes;

    /**
     * Row display mode: 1 hides the checkbox and shows canceled or grey text in its place, and any
     * other value shows the checkbox.
     */
    public int mode;

    /**
     * Off by default; showGreyReason writes nothing until enableGreyDisplay sets it.
     */
    public boolean greyEnabled = false;

    /**
     * Parallel to apps: index i is the checked state of apps.get(i), and every flag starts false.
     */
    public List<Boolean> checked;

    /**
     * Kept up to date by toggleCheck and updateCheckedCount rather than recounted on each read.
     */
    public int checkedCount = 0;

    /**
     * Sum of the apk sizes of the checked apps; toggleCheck changes it step by step and checkAll
     * rebuilds it.
     */
    public long selectedSize = 0L;

    /**
     * Sum of getApkSize over all apps, computed once in the constructor.
     */
    public long totalSize = 0L;

    public List<AppDetails> apps = new ArrayList<>();

    /**
     * Package names parallel to apps; stays null when the constructor gets a null map list.
     */
    public List<String> pkgNames;

    /**
     * Apps from apps whose apk size is nonzero, in the same order; while it is empty, getView
     * notifies the listener.
     */
    public List<AppDetails> appsWithData = new ArrayList<>();

    public OnNoCheckedListener listener;

    /**
     * When set and mode is 1, every row shows the canceled message instead of its grey reason.
     */
    public boolean canceled;

    /**
     * The map list given to the superclass also sets the row order through splitAppList. For
     * example, three apps sized 10, 0 and 5 leave totalSize at 15 and checked as [false, false,
     * false].
     */
    public AppListAdapter(Activity activity, List<AppDetails> appslist,
            List<String> packageList, int itemLayoutRes, List<Map<String, Object>> mapList,
            OnNoCheckedListener listener, int isPartialBackUp) {
        super(activity, itemLayoutRes, ResourceIds.ios_app_name, mapList, "APPNAME", false);
        this.activity = activity;
        this.listener = listener;
        this.mode = isPartialBackUp;
        splitAppList(appslist, packageList, mapList);
        this.itemLayoutRes = itemLayoutRes;
        if (apps != null) {
            checked = new ArrayList<>(apps.size());
            for (AppDetails value : apps) {
                checked.add(false);
                totalSize += value.getApkSize();
            }
        }
    }

    /**
     * Each map's APPNAME value, if it is an ItemInfo2, carries in getSize the index of its app in
     * appList and packageList, so the result follows the map list's order, not appList's. Apps
     * with grey display type 7 are held back and appended after all others, in both apps and
     * appsWithData. For example, map indexes [2, 0, 1] where appList[0] has type 7 give apps [a2,
     * a1, a0]. A null map list returns before any list is reset.
     */
    public final void splitAppList(List<AppDetails> appList, List<String> packageList,
            List<Map<String, Object>> mapList) {
        if (mapList == null) {
            return;
        }
        Logger.info("IOSAppListAdapter", "mapList size: ", mapList.size());
        int allSize = mapList.size();
        apps = new ArrayList<>(allSize);
        pkgNames = new ArrayList<>(allSize);
        appsWithData = new ArrayList<>();
        List<AppDetails> special = new ArrayList<>(allSize);
        List<String> specialPkgName = new ArrayList<>(allSize);
        List<AppDetails> specialWithData = new ArrayList<>();
        // Maps whose APPNAME value is missing or not an ItemInfo2 are skipped, so apps may be
        // shorter than mapList.
        for (Map<String, Object> map : mapList) {
            ItemInfo2 info = null;
            if (map.get("APPNAME") instanceof ItemInfo2) {
                info = (ItemInfo2) map.get("APPNAME");
            }
            if (info == null) {
                continue;
            }

            int index = info.getSize();
            Logger.info("IOSAppListAdapter", "index:", index, " list size:",
                    appList.size(), " packageList size:", packageList.size());
            if (appList.get(index).getGreyDisplayType() == 7) {
                special.add(appList.get(index));
                specialPkgName.add(packageList.get(index));
                // Only apps with a nonzero apk size count as having data; zero-size apps are still
                // listed, but bindItem disables their checkbox.
                if (appList.get(index).getApkSize() != 0L) {
                    specialWithData.add(appList.get(index));
                }
            } else {
                apps.add(appList.get(index));
                pkgNames.add(packageList.get(index));
                if (appList.get(index).getApkSize() != 0L) {
                    appsWithData.add(appList.get(index));
                }
            }
        }

        // Appending both lists here keeps apps and pkgNames aligned, because each receives the
        // held-back entries in the same order.
        if (special.size() > 0) {
            apps.addAll(special);
            pkgNames.addAll(specialPkgName);
        }
        if (specialWithData.size() > 0) {
            appsWithData.addAll(specialWithData);
        }
        Logger.info("IOSAppListAdapter", "convertSortList, mPkgList is ", pkgNames, " mDataList size is ", apps.size());
    }

    public List<Boolean> getCheckedList() {
        return checked;
    }

    /**
     * Looks the package up among installed packages; if it is not installed, the method logs and
     * returns null, which callers take as the cue to use a default icon.
     */
    public final Drawable loadAppIcon(String pkgName) {
        PackageManager pm = activity.getPackageManager();
        Drawable icon = null;
        try {
            icon = pm.getApplicationIcon(pm.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.error("IOSAppListAdapter", "getAppIcon is err:", exception.getMessage());
        }
        return icon;
    }

    /**
     * Returns the given start value plus the number of true flags in checked; for a start of 0 and
     * checked [true, false, true], the result is 2.
     */
    public final int addCheckedCount(int count) {
        for (Boolean value : checked) {
            if (value) {
                count++;
            }
        }
        return count;
    }

    public int getAppsWithDataCount() {
        return appsWithData.size();
    }

    public List<AppDetails> getApps() {
        return apps;
    }

    public List<String> getPkgNames() {
        return pkgNames;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AppViewHolder viewHolder;
        // A recycled view is reused only if it carries an AppViewHolder tag; otherwise a new row
        // is inflated and its holder is stored as the tag.
        if (view == null || view.getTag() == null) {
            view = activity.getLayoutInflater().inflate(itemLayoutRes, null);
            viewHolder = new AppViewHolder();
            viewHolder.bindViews(activity, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) view.getTag();
        }

        // An out-of-range position returns the row without binding it, so a recycled view keeps
        // its previous content.
        if (position < 0 || position >= apps.size()) {
            return view;
        }

        AppDetails app = apps.get(position);
        AppViewHolder.getName(viewHolder).setText(app.getAppName());
        bindItem(position, viewHolder, app);

        // In mode 1 the text set by bindItem can be overwritten: canceled shows the canceled
        // message, and otherwise showGreyReason replaces it when grey display is on.
        if (mode == 1) {
            AppViewHolder.getCheckBox(viewHolder).setVisibility(View.GONE);
            if (canceled) {
                AppViewHolder.getSize(viewHolder).setVisibility(View.VISIBLE);
                AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                        StringIds.canceled_msg));
            } else {
                showGreyReason(viewHolder, app);
            }
        } else {
            AppViewHolder.getCheckBox(viewHolder).setVisibility(View.VISIBLE);
        }
        // The listener is called on every row bind while no app has data, so it can fire many
        // times during one draw of the list.
        if (EmptyCheckUtils.isCollectionEmpty(appsWithData)) {
            listener.onNoChecked();
        }
        return view;
    }

    /**
     * Maps a numeric fail code to a resource string, and some codes share a message, such as -113
     * and -16, or -24 and -7. Any other code falls back to the default message, with the code
     * passed as its format argument.
     */
    public final String getFailReason(int failReason) {
        if (failReason == -8) {
            return activity.getResources().getString(StringIds.clone_app_fail_reason_8);
        } else if (failReason == -113 || failReason == -16) {
            return activity.getResources().getString(StringIds.clone_app_fail_reason_113);
        } else if (failReason == -112) {
            return activity.getResources().getString(StringIds.clone_app_fail_reason_112);
        } else if (failReason == -104) {
            return activity.getResources().getString(StringIds.clone_app_fail_reason_104);
        } else if (failReason == -101) {
            return activity.getResources().getString(StringIds.clone_app_fail_reason_101);
        } else if (failReason == -18) {
            return activity.getResources().getString(StringIds.clone_app_fail_storage_reason);
        } else if (failReason == -12) {
            return activity.getResources().getString(StringIds.clone_app_fail_reason_12);
        } else if (failReason == 7) {
            return activity.getResources().getString(StringIds.newphone_not_supported_device);
        } else if (failReason == -3) {
            return activity.getResources().getString(StringIds.clone_restore_fail_reason);
        } else if (failReason == 9) {
            return activity.getResources().getString(StringIds.data_missmath);
        } else if (failReason == -2) {
            return activity.getResources().getString(StringIds.clone_trans_fail_reason);
        } else if (failReason == -25) {
            return activity.getResources().getString(StringIds.clone_app_fail_version_reason);
        } else if (failReason == -24) {
            return activity.getResources().getString(StringIds.clone_app_fail_sign_reason);
        } else if (failReason == -1) {
            return activity.getResources().getString(StringIds.clone_back_fail_reason);
        } else if (failReason == -4) {
            return activity.getResources().getString(StringIds.clone_app_fail_reason_4_device);
        } else if (failReason == -7) {
            return activity.getResources().getString(StringIds.clone_app_fail_sign_reason);
        } else if (failReason == -15) {
            return activity.getResources().getString(StringIds.clone_app_fail_test_reason);
        } else {
            return activity.getResources().getString(StringIds
                    .clone_app_fail_default_reason, failReason);
        }
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * With the storage check on, selecting all counts every app, zero-size ones included.
     * Otherwise it counts the flags actually set, because checkAll leaves zero-size apps
     * unchecked. Clearing gives 0 in both cases.
     */
    public final void updateCheckedCount(boolean syncBox) {
        if (CloneModuleCache.getInstance().hasStorageCheck()) {
            checkedCount = syncBox ? apps.size() : 0;
        } else {
            checkedCount = syncBox ? addCheckedCount(0) : 0;
        }
    }

    /**
     * 设置所有条目的选中状态
     *
     * @param syncBox where or not to sync all checkbox
     */
    public void checkAll(boolean syncBox) {
        // selectedSize is rebuilt from zero; when selecting, every app's size is added, and
        // zero-size apps add nothing.
        selectedSize = 0L;
        int size = checked.size();
        for (int i = 0; i < size; i++) {
            // Without the storage check, apps with a zero apk size are always cleared, so
            // select-all skips them.
            if (CloneModuleCache.getInstance().hasStorageCheck()) {
                checked.set(i, syncBox);
            } else if (apps.get(i).getApkSize() == 0L) {
                checked.set(i, false);
            } else {
                checked.set(i, syncBox);
            }
            if (syncBox) {
                selectedSize += apps.get(i).getApkSize();
            }
            // checkedCount is recomputed on each pass, so the value left after the final pass is
            // the one kept. With an empty checked list it is never touched and keeps its old
            // value.
            updateCheckedCount(syncBox);
        }
    }

    /**
     * 设置某个位置是否选中
     *
     * @param idx index position in list
     */
    public boolean toggleCheck(int idx) {
        Logger.d("IOSAppListAdapter", "setCheck, idx:", idx);
        // Flips one flag, then moves selectedSize by that app's size and checkedCount by one. For
        // example, with checkedCount at 1 and the flag at idx true, the flag becomes false and the
        // count 0, so the method returns false.
        checked.set(idx, !checked.get(idx));
        if (checked.get(idx)) {
            selectedSize += apps.get(idx).getApkSize();
            checkedCount++;
        } else {
            selectedSize -= apps.get(idx).getApkSize();
            checkedCount--;
        }
        return checkedCount != 0;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void enableGreyDisplay() {
        greyEnabled = true;
    }

    public final void loadIcon(AppViewHolder viewHolder, AppDetails app) {
        // Tries the icon file named by getAppIconUrl first, then the installed package's icon, and
        // finally the default app-data drawable.
        Bitmap bitmap = BitmapFactory.decodeFile(app.getAppIconUrl());
        if (bitmap == null) {
            Drawable appIcon = loadAppIcon(app.getAppPackageName());
            if (appIcon == null) {
                AppViewHolder.getLogo(viewHolder).setImageResource(DrawableRes.ic_list_app_data);
            } else {
                AppViewHolder.getLogo(viewHolder).setImageDrawable(appIcon);
            }
        } else {
            AppViewHolder.getLogo(viewHolder).setImageBitmap(bitmap);
        }
    }

    public final void showGreyReason(AppViewHolder viewHolder, AppDetails app) {
        // Does nothing unless greyEnabled. Otherwise it shows the size line and fills it with a
        // message for one hard-coded package or for grey types 1 to 7, and hides it for any other
        // type. Type 7 is the same type that splitAppList moves to the end.
        if (!greyEnabled) {
            return;
        }
        AppViewHolder.getSize(viewHolder).setVisibility(View.VISIBLE);
        if ("com.tencent.mm".equals(app.getAppPackageName())) {
            AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                    StringIds.grey_display_app_wechat));
            return;
        }
        switch (app.getGreyDisplayType()) {
            case 1:
                AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                        StringIds.grey_display_app_bundle_cpu_inconformity));
                break;
            case 2:
                AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                        StringIds.grey_display_app_bundle_language_inconformity));
                break;
            case 3:
                AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                        StringIds.grey_display_app_bundle_screen_pixels_inconformity));
                break;
            case 4:
                AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                        StringIds.grey_display_app_cpu_inconformity));
                break;
            case 5:
                AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                        StringIds.grey_display_app_risk_device));
                break;
            case 6:
                AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                        StringIds.grey_display_app_maple_device));
                break;
            case 7:
                AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                        StringIds.clone_app_installed));
                break;
            default:
                AppViewHolder.getSize(viewHolder).setVisibility(View.GONE);
                break;
        }
    }

    public final void showFailReason(AppViewHolder viewHolder, AppDetails app) {
        // A fail reason of 0 hides the size line; any other value shows the text from
        // getFailReason.
        if (app.getAppFailReason() == 0) {
            AppViewHolder.getSize(viewHolder).setVisibility(View.GONE);
            return;
        }
        String failReason = getFailReason(app.getAppFailReason());
        AppViewHolder.getSize(viewHolder).setVisibility(View.VISIBLE);
        AppViewHolder.getSize(viewHolder).setText(failReason);
    }

    /**
     * Zero-size apps get the installed icon or the default, a status line chosen by app type, and
     * a disabled, unchecked checkbox. Other apps get their size, formatted and upper-cased, the
     * icon from loadIcon, and an enabled checkbox that mirrors checked at this position.
     */
    public final void bindItem(int position, AppViewHolder viewHolder, AppDetails app) {
        if (app.getApkSize() == 0) {
            // When an icon exists, loadAppIcon runs twice: once for the null test and once to set
            // the drawable.
            if (loadAppIcon(app.getAppPackageName()) == null) {
                AppViewHolder.getLogo(viewHolder).setImageResource(DrawableRes.ic_list_app_data);
            } else {
                AppViewHolder.getLogo(viewHolder).setImageDrawable(loadAppIcon(
                        app.getAppPackageName()));
            }
            // Type 1 shows its message only when SysVersionUtil reports a China version, type 3
            // defers to showFailReason, and other types show text only for the hard-coded package.
            if (app.getAppType() == 1) {
                if (SysVersionUtil.isChinaVersion()) {
                    AppViewHolder.getSize(viewHolder).setVisibility(View.VISIBLE);
                    AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                            StringIds.clone_market_no_app));
                } else {
                    AppViewHolder.getSize(viewHolder).setVisibility(View.GONE);
                }
            } else if (app.getAppType() == 2) {
                AppViewHolder.getSize(viewHolder).setVisibility(View.VISIBLE);
                AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                        StringIds.clone_app_installed));
            } else if (app.getAppType() == 3) {
                showFailReason(viewHolder, app);
            } else {
                if ("com.tencent.mm".equals(app.getAppPackageName())) {
                    AppViewHolder.getSize(viewHolder).setVisibility(View.VISIBLE);
                    AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                            StringIds.clone_migration_wechat));
                } else {
                    AppViewHolder.getSize(viewHolder).setVisibility(View.GONE);
                }
            }

            AppViewHolder.getCheckBox(viewHolder).setEnabled(false);
            AppViewHolder.getCheckBox(viewHolder).setChecked(false);
        } else {
            // The formatted size is upper-cased in the default locale, so a unit such as kB is
            // shown as KB.
            String fileSize = Formatter.formatShortFileSize(activity,
                    app.getApkSize()).toUpperCase(Locale.getDefault());
            AppViewHolder.getSize(viewHolder).setVisibility(View.VISIBLE);
            // With the storage check on, the size is shown even for the hard-coded package that
            // otherwise gets the migration message.
            if (CloneModuleCache.getInstance().hasStorageCheck()) {
                AppViewHolder.getSize(viewHolder).setText(fileSize);
            } else {
                if ("com.tencent.mm".equals(app.getAppPackageName())) {
                    AppViewHolder.getSize(viewHolder).setText(activity.getResources().getString(
                            StringIds.clone_migration_wechat));
                } else {
                    AppViewHolder.getSize(viewHolder).setText(fileSize);
                }
            }

            loadIcon(viewHolder, app);
            AppViewHolder.getCheckBox(viewHolder).setEnabled(true);
            // Reading checked at this position needs checked to be as long as apps; getView has
            // already ensured that position is within apps.
            if (checked.get(position)) {
                AppViewHolder.getCheckBox(viewHolder).setChecked(true);
            } else {
                AppViewHolder.getCheckBox(viewHolder).setChecked(false);
            }
        }
    }

    public interface OnNoCheckedListener {
        /**
         * 没有选中的App
         */
        void onNoChecked();
    }

    /**
     * Holds the four views of one row; the static getters read its fields and return null until
     * bindViews has filled them.
     */
    public static class AppViewHolder {

        public HwCheckBox checkBox;

        public HwImageView logo;

        public HwTextView name;

        public HwTextView size;

        public AppViewHolder() {
        }

        public static HwTextView getName(AppViewHolder viewHolder) {
            return viewHolder.name;
        }

        public static HwCheckBox getCheckBox(AppViewHolder viewHolder) {
            return viewHolder.checkBox;
        }

        public static HwTextView getSize(AppViewHolder viewHolder) {
            return viewHolder.size;
        }

        public static HwImageView getLogo(AppViewHolder viewHolder) {
            return viewHolder.logo;
        }

        public void bindViews(Activity activity, View view) {
            // With a null view or activity the fields stay null, and the getters then return null.
            if (view == null || activity == null) {
                return;
            }
            checkBox = view.findViewById(ResourceIds.ios_app_check_box);
            checkBox.setNoAnimation(true);
            logo = view.findViewById(ResourceIds.ios_app_logo_pic);
            name = view.findViewById(ResourceIds.ios_app_name);
            size = view.findViewById(ResourceIds.ios_app_size);
        }
    }
}
