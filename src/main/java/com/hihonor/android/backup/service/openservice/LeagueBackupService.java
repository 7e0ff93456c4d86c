/*
 * Lets an outside caller back up one app's data. A call is accepted only when the system and
 * device support the league plan, the uid is 0, the user is 0 and a package name is given. A
 * backup force-stops the target app and waits two seconds. It then streams the app's data through
 * BmsBackupRestoreUtil into the caller's OutputStream. Afterwards it reports device, caller,
 * package, size and result as JSON to HiView on Honor phones at API 24 or higher. onCreate
 * initialises SysVersionUtil and registers CloneFinisher. onDestroy releases CloneFinisher and
 * kills the process.
 */
package com.hihonor.android.backup.service.openservice;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.android.backup.service.logic.BackupSizeCalculator;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;
import com.aldenex.transfersdk.server.BackupService;

import app.backup.bms.BmsBackupRestoreUtil;
import app.clone.branetix.CloneFinisher;
import app.log.Logger;

import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;

import app.util6.BuildVersionUtils;

public class LeagueBackupService extends BackupService {
    /**
     * Added to the short event codes in reportEvent, so code 297 is sent as 990410297.
     */
    private static final int HIVIEW_BASE = 990410000;

    private static final int HIVIEW_BACKUP_REPORT_CODE = 297;

    private static final String TAG = "LeagueBackupService";

    /**
     * Created lazily by estimateDataSize and reused on later calls; backupApp builds its own
     * calculator instead of using this one.
     */
    public BackupSizeCalculator sizeCalculator;

    @Override
    public void backupApp(Context context, int uid, Bundle params, OutputStream outputStream,
            AtomicBoolean isCancelled, String sessionId) {
        // Each rejected or invalid request returns without writing anything to the stream.
        if (!isUidAllowed(uid)) {
            Logger.e(TAG, "backupDataToOutputStream dataType unsupported.");
            return;
        }
        String pkgName = params.getString("param_pkg", "");
        int userId = params.getInt("param_user", 0);
        if (TextUtils.isEmpty(pkgName)) {
            Logger.e(TAG, "backupDataToOutputStream pkgName is empty.");
            return;
        }
        // Only user 0 is served; because the default is 0, a Bundle without "param_user" passes
        // this check.
        if (userId != 0) {
            Logger.e(TAG, "backupDataToOutputStream userId error:" + userId);
            return;
        }
        // Stops the app so its data is not changing while being copied; the two-second sleep gives
        // the stop time to settle. An interrupt is only logged, the backup goes on, and the
        // thread's interrupt flag stays cleared.
        forceStopApp(context, pkgName, userId);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Logger.e(TAG, "backupDataToOutputStream sleep forcestop exception.");
        }
        BmsBackupRestoreUtil bmsUtil = BmsBackupRestoreUtil.getInstance(context);
        // The shared flag lets the caller's cancellation reach the BMS copy while it runs.
        bmsUtil.setTaskCancelFlag(isCancelled);
        int backupResult = bmsUtil.backupByBmsForOvm(outputStream, pkgName, userId);
        // A result of -1 is only logged; the result is reported either way, with the size measured
        // after the backup finished.
        if (backupResult == -1) {
            Logger.e(TAG, "backupDataToOutputStream backup fail, pkgName=" + pkgName);
        }
        reportBackupResult(context, pkgName, String.valueOf(new BackupSizeCalculator(context)
                        .getAppDataSize(context, pkgName, userId)),
                String.valueOf(backupResult));
    }

    @Override
    public long estimateDataSize(int uid, Bundle params) {
        // Unsupported or invalid requests yield a size of 0 rather than an error.
        if (!isUidAllowed(uid)) {
            Logger.e(TAG, "getDataSize dataType unsupported.");
            return 0;
        }
        String pkgName = params.getString("param_pkg", "");
        int userId = params.getInt("param_user", 0);
        if (TextUtils.isEmpty(pkgName)) {
            Logger.e(TAG, "getDataSize pkgName is empty.");
            return 0;
        }
        if (userId != 0) {
            Logger.e(TAG, "getDataSize userId error:" + userId);
            return 0;
        }
        if (sizeCalculator == null) {
            sizeCalculator = new BackupSizeCalculator(getApplicationContext());
        }
        return sizeCalculator.getAppDataSize(getApplicationContext(), pkgName, userId);
    }

    @Override
    public boolean checkSignatures(String callerPackage, List<String> clientSignatures) {
        Context context = this.getApplicationContext();
        // The caller package and its signature list decide whether the call is allowed.
        return OpenTransferUtil.getInstance().isCallerLegal(context,
                callerPackage, clientSignatures);
    }

    @Override
    public boolean isUidAllowed(int uid) {
        if (!SysVersionUtil.isSupportLeagueBms()) {
            Logger.e(TAG, "isDataTypeSupport current bms not support league plan.");
            return false;
        }
        if (!OpenTransferUtil.getInstance().isDeviceSupportLeague(getApplicationContext())) {
            Logger.e(TAG, "getDataSize current device do not support league plan.");
            return false;
        }
        // Reached only after both support checks pass; the uid must then be exactly 0.
        if (uid != 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "service onCreate.");
        // Runs before any backup call, so that isUidAllowed, forceStopApp and reportEvent can
        // query SysVersionUtil afterwards.
        SysVersionUtil.initialize(getApplicationContext());
        CloneFinisher.getInstance().init(getApplicationContext());
        CloneFinisher.getInstance().register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "service onDestroy.");
        CloneFinisher.getInstance().unregister();
        CloneFinisher.getInstance().release();
        // Ends the whole process after teardown, so nothing kept in fields, such as
        // sizeCalculator, survives into a later service start.
        Process.killProcess(Process.myPid());
    }

    /**
     * 强制停止应用
     *
     * @param packageName packageName
     * @param userId userId
     */
    public void forceStopApp(Context context, String packageName, int userId) {
        if ((packageName == null) || (context == null)) {
            Logger.e(TAG, "forceStopAppPackageAsUser : packageName or context is null");
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }

        // The per-user stop is used only on Honor phones that pass the BuildVersionUtils check;
        // otherwise forceStopPackage is called and userId is not used.
        if (SysVersionUtil.isHonorPhone() && BuildVersionUtils.isSdkAbove24()) {
            activityManager.forceStopPackageAsUser(packageName, userId);
        } else {
            activityManager.forceStopPackage(packageName);
        }
    }

    public void reportBackupResult(Context context, String appName, String appSize, String result) {
        // A LinkedHashMap keeps insertion order, so the JSON fields appear in the order they are
        // put.
        Map<String, String> reportValues = new LinkedHashMap<>();

        Gson gson = new Gson();

        reportValues.put("o_brand", Build.BRAND);
        reportValues.put("o_model", Build.MODEL);
        reportValues.put("o_os", Build.VERSION.RELEASE);
        reportValues.put("o_ver", BackupUtils.getAppVersion(context));
        reportValues.put("package", OpenTransferUtil.getInstance().getLeagueCallPackage(context));
        reportValues.put("moduleName", appName);
        reportValues.put("modulesize", appSize);
        reportValues.put("result", result);
        reportEvent(context, HIVIEW_BACKUP_REPORT_CODE, gson.toJson(reportValues));
    }

    public final void reportEvent(Context context, int eventId, String msg) {
        if (SysVersionUtil.isHonorPhone()) {
            // Events are sent only on Honor phones at API 24 (N) or higher; elsewhere this method
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                eventId += HIVIEW_BASE;
                Logger.d(TAG, "show msg: event = ", eventId, " ,msg = ", msg);
                MagicSDKApiAdapter.reportToHiView(context, eventId, msg);
            }
        }
    }
}
