/*
 * Checks for a newer version of the app by one of two routes. When
 * SysVersionUtil.isHnStoreInstalled() is true, BundleUtils queries the market first and falls back
 * to a system updater query when the market reports result code 1; otherwise the update SDK checks
 * and reports through updateCallBack, which opens its update dialog when the result carries an
 * ApkUpgradeInfo. autoCheckUpdates is the silent route that records the check time and shows no
 * no-update toast, while startCheckUpdate is the manual one. The Activity is held weakly, and
 * release() frees the SDK callback.
 */
package com.dorbebex.flavor;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import app.log.Logger;
import app.resources.AppActivityManager;
import app.resources.StringIds;
import app.util4.SysVersionUtil;
import app.util5.AppUtils;
import app.util6.IntentHelper;

import update.BundleUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class MarketUpdate {
    private static final String TAG = "MarketUpdate";
    // 安装状态的key
    private static final String INSTALL_STATE = "installState";
    // 状态的key
    private static final String STATUS = "status";
    // 失败原因的key
    private static final String FAIL_CAUSE = "failcause";
    // 更新信息的key
    private static final String SDK_UPDATE_INFO = "updatesdk_update_info";
    // 状态信息的key
    private static final String DOWNLOAD_STATUS = "downloadStatus";
    // 强制更新的key
    private static final String COMPULSORY_UPDATE_CANCEL = "compulsoryUpdateCancel";
    // 安装类型的key
    private static final String INSTALL_TYPE = "installType";
    // 有新版本的code
    private static final int RESULT_HAS_NEW_VERSION = 0;
    // 无新版本的code
    private static final int RESULT_NO_NEW_VERSION = 1;
    // 缺省的code
    public static final int DEFAULT_CODE = -99;

    /**
     * Null when the constructor got a null activity; both public checks and onUpdateInfo return
     * early then, and treat a collected Activity the same way.
     */
    private WeakReference<Activity> activityReference = null;


    /**
     * 软件升级软件回调
     */
    private CheckUpdateCallBack updateCallBack = new CheckUpdateCallBack() {

        // Store errors are only logged; no retry or message follows.
        @Override
        public void onMarketStoreError(int responseCode) {
            Logger.warn(TAG, "onMarketStoreError responseCode: ", responseCode);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            Logger.warn(TAG, "onUpdateStoreError responseCode: ", responseCode);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent == null) {
                return;
            }

            if (activityReference == null) {
                return;
            }

            // The Activity may have been collected since construction, and the dialog needs a live
            // one, so the callback stops here.
            Activity activity = activityReference.get();
            if (activity == null) {
                Logger.e(TAG, "activity is null");
                return;
            }
            // Missing extras read as DEFAULT_CODE; status, failcause and isExit only feed the log
            // line below, and only an ApkUpgradeInfo payload leads to a dialog.
            int status = IntentHelper.getIntExtra(intent, STATUS, DEFAULT_CODE);
            int failcause = IntentHelper.getIntExtra(intent, FAIL_CAUSE, DEFAULT_CODE);
            boolean isExit = IntentHelper.getBooleanExtra(intent, COMPULSORY_UPDATE_CANCEL, false);

            Serializable info = IntentHelper.getSerializableExtra(intent, SDK_UPDATE_INFO);
            if (info instanceof ApkUpgradeInfo) {
                // 弹出升级确认弹窗
                UpdateSdkAPI.showUpdateDialog(activity, (ApkUpgradeInfo) info, false);
            }
            Logger.info(TAG, "status: ", status, ",fail cause: ", failcause, ",isExit: ", isExit, ",updateInfo: ",
                    info == null ? "" : info.toString());
        }

        // Only logs the download and install codes, each DEFAULT_CODE when absent.
        @Override
        public void onMarketInstallInfo(Intent intent) {
            if (intent != null) {
                int downloadStatus = IntentHelper.getIntExtra(intent, DOWNLOAD_STATUS, DEFAULT_CODE);
                int installState = IntentHelper.getIntExtra(intent, INSTALL_STATE, DEFAULT_CODE);
                int installType = IntentHelper.getIntExtra(intent, INSTALL_TYPE, DEFAULT_CODE);
                Logger.warn(TAG, "onMarketInstallInfo installState: ", installState,
                                ",installType: ", installType, ",downloadCode: ", downloadStatus);
            }
        }
    };

    /**
     * 持有Activity的弱引用
     *
     * @param activity activity
     */
    public MarketUpdate(Activity activity) {
        if (activity != null) {
            activityReference = new WeakReference<>(activity);
        }
    }

    /**
     * 释放回调接口
     */
    public static void release() {
        // Static and uses no instance state, so it can be called without a MarketUpdate object.
        UpdateSdkAPI.releaseCallBack();
    }

    /**
     * Silent for automatic checks and for a missing or finishing Activity. runOnUiThread runs the
     * toast at once on the UI thread or posts it there otherwise, so this works from whatever
     * thread delivers the result.
     */
    private void showNoNewVersion(Activity activity, boolean isAuto) {
        if (activity == null || activity.isFinishing()) {
            Logger.e(TAG, "showNoNewVersion activity is null or finishing. ");
            return;
        }
        if (isAuto) {
            Logger.e(TAG, "showNoNewVersion isAuto return. ");
            return;
        }
        activity.runOnUiThread(() -> {
            Logger.print(TAG, "showNoNewVersion toast: no new version. ");
            Toast.makeText(activity, StringIds.update_no_new_version, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Result code 0 starts the market update, passing !isAuto so the flag is true for manual
     * checks; code 1 falls through to the system updater; any other code ends in showNoNewVersion.
     * A null response stops without a toast. Example: a manual check where the market answers 1
     * and the system updater answers 1 shows one toast.
     */
    private void updateAppForMarket(final Activity activity, final boolean isAuto) {
        BundleUtils.checkMarketUpdate(activity, appResponseInfo -> {
            if (appResponseInfo == null) {
                Logger.e(TAG, "updateAppForMarket appResponseInfo is null.");
                return;
            }
            Logger.print(TAG, "appResponseInfo by market: " + appResponseInfo.toString());
            if (appResponseInfo.getResultCode() == RESULT_HAS_NEW_VERSION) {
                BundleUtils.startMarketUpdate(activity, !isAuto, appResponseInfo, null);
            } else if (appResponseInfo.getResultCode() == RESULT_NO_NEW_VERSION) {
                updateAppForSysUpdater(activity, isAuto);
            } else {
                showNoNewVersion(activity, isAuto);
            }
        });
    }

    /**
     * Only code 0 starts an update here; every other code, including 1, goes to showNoNewVersion.
     */
    private void updateAppForSysUpdater(final Activity activity, final boolean isAuto) {
        BundleUtils.checkSysUpdate(activity, appResponseInfo -> {
            if (appResponseInfo == null) {
                Logger.e(TAG, "updateAppForSysUpdater appResponseInfo is null.");
                return;
            }
            Logger.print(TAG, "appResponseInfo by sys: " + appResponseInfo.toString());
            if (appResponseInfo.getResultCode() == RESULT_HAS_NEW_VERSION) {
                BundleUtils.startSysUpdate(activity, !isAuto, appResponseInfo, null, null);
            } else {
                showNoNewVersion(activity, isAuto);
            }
        });
    }

    /**
     * Stores the current time under update_apk_time before checking; the SDK route uses
     * checkClientOTAUpdate with the application context, unlike the manual route's checkAppUpdate
     * with the Activity.
     */
    public void autoCheckUpdates() {
        if (activityReference == null || activityReference.get() == null) {
            return;
        }
        AppUtils.putLongPreference(AppActivityManager.getInstance().getApplication(),
                                    "update_apk_time", System.currentTimeMillis());
        Logger.logState(TAG, AppUtils.isWifiConnected(activityReference.get()));
        if (SysVersionUtil.isHnStoreInstalled()) {
            updateAppForMarket(activityReference.get(), true);
        } else {
            UpdateSdkAPI.checkClientOTAUpdate(AppActivityManager.getInstance().getApplication(),
                                              updateCallBack, false, 0, false);
        }
    }

    /**
     * Passes isAuto false, so a result with no update shows a toast.
     */
    public void startCheckUpdate() {
        if (activityReference == null || activityReference.get() == null) {
            return;
        }
        Logger.logState(TAG, AppUtils.isWifiConnected(activityReference.get()));

        if (SysVersionUtil.isHnStoreInstalled()) {
            updateAppForMarket(activityReference.get(), false);
        } else {
            UpdateSdkAPI.checkAppUpdate(activityReference.get(), updateCallBack, false, false);
        }
    }
}
