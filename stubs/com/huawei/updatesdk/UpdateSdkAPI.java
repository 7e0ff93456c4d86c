// Stand-in for the app store update SDK (outside code). The store's update server is not rebuilt: the
// version it offers is the setting (system property) "updatesdk.offered_version_code". A check answers
// onUpdateInfo with status 7 and the offer when that version is newer than the installed one, and with
// status 3 and no offer otherwise; showUpdateDialog shows a plain dialog naming the offered version.
package com.huawei.updatesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class UpdateSdkAPI {
    public static final int STATUS_HAS_UPGRADE = 7;

    public static final int STATUS_NO_UPGRADE = 3;

    private static CheckUpdateCallBack callBack;

    private UpdateSdkAPI() {
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
            int checkInterval, boolean isForce) {
        check(context, callBack);
    }

    public static void checkAppUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
            boolean isForce) {
        check(context, callBack);
    }

    private static void check(Context context, CheckUpdateCallBack cb) {
        callBack = cb;
        if (cb == null || context == null) {
            return;
        }
        int installed;
        try {
            installed = (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            cb.onUpdateStoreError(-1);
            return;
        }
        int offered = Integer.getInteger("updatesdk.offered_version_code", 0);
        Intent intent = new Intent();
        if (offered > installed) {
            intent.putExtra("status", STATUS_HAS_UPGRADE);
            intent.putExtra("updatesdk_update_info", new ApkUpgradeInfo(context.getPackageName(), offered));
        } else {
            intent.putExtra("status", STATUS_NO_UPGRADE);
        }
        cb.onUpdateInfo(intent);
    }

    public static void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean isForce) {
        if (activity == null || info == null) {
            return;
        }
        new AlertDialog.Builder(activity)
            .setTitle("Update")
            .setMessage("Version " + info.getVersionCode() + " is available.")
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }

    public static void releaseCallBack() {
        callBack = null;
    }
}
