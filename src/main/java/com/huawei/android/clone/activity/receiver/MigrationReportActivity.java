/*
 * Builds the end-of-migration report. onCreate computes storage figures from ProgressTracker.
 * initViews then collects the storage-short, pending, incompatible and not-migrated module lists
 * from shared singletons, records the outcome in preferences, sends statistics, and persists every
 * list through ReportDataStore under fixed keys. A Handler waits for message 1111 to choose
 * between exiting the app and onExitRejected. On finish the result goes back to the caller, by
 * broadcast when entryType is 1 or otherwise by opening another app's activity when dialogResult
 * is 0, and then DeviceInfo is reset. Much of the state used here lives in fields inherited from
 * MigrationBaseActivity.
 */
package com.huawei.android.clone.activity.receiver;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import phoneclone.shared.lib.base.common.utils.FileUtils;
import phoneclone.shared.lib.base.common.utils.IntentUtil;
import phoneclone.shared.lib.base.common.utils.ListUtils;
import phoneclone.shared.lib.base.engine.extra.apps.AppListProvider;
import app.log.Logger;
import phoneclone.shared.lib.base.process.CloneProcess;
import phoneclone.shared.lib.base.ui.AppContextHolder;
import phoneclone.shared.lib.base.ui.StringRes;
import phoneclone.shared.lib.base.ui.prefs.PreferenceHelper;
import phoneclone.shared.lib.clone.adapter.SpaceInfo;
import phoneclone.shared.lib.clone.manager.CloneManager;
import phoneclone.shared.lib.clone.report.CloneEventReporter;
import phoneclone.shared.lib.clone.report.ModuleStatReporter;
import phoneclone.shared.lib.clone.storage.ClonePreferences;
import phoneclone.shared.lib.clone.task.CompletionNotifier;
import phoneclone.shared.lib.clone.task.progress.HotAppFailParser;
import phoneclone.shared.lib.clone.task.progress.ProgressTracker;
import phoneclone.shared.lib.clone.tools.AppSupportChecker;
import phoneclone.shared.lib.clone.tools.BandwidthMonitor;
import phoneclone.shared.lib.clone.tools.ReportDataStore;
import phoneclone.shared.lib.data.cache.CacheFiles;
import phoneclone.shared.lib.data.cache.DataCache;
import phoneclone.shared.lib.data.cache.DeviceInfo;
import phoneclone.shared.lib.data.cache.DialogUtils;
import phoneclone.shared.lib.data.cache.UiFailListCache;
import phoneclone.shared.lib.util.ActivityNavigator;
import phoneclone.shared.lib.util.DeviceStateUtils;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.common.activity.MigrationBaseActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MigrationReportActivity extends MigrationBaseActivity {
    /**
     * Read from the intent extra new_phone_clone_temperature in initViews, defaulting to true;
     * together with dialogTemperatureFlag it decides whether onCreate shows the tips dialog.
     */
    public boolean cloneTemperatureFlag;
    public boolean dialogTemperatureFlag;
    /**
     * Kept so onDestroy can dismiss the tips dialog; it stays null when the dialog was never
     * shown.
     */
    public HwDialogInterface tipsDialog;

    /**
     * Writes the end state into the deviceInfo preferences, then reports the end event.
     * final_status is always 7, clone_result is 1 when cancelled and 0 otherwise, and key_endbw
     * holds the current bandwidth reading.
     */
    public final void saveCloneResult() {
        PreferenceHelper preferences = new ClonePreferences(this, "deviceInfo");
        preferences.putValue("final_status", 7);
        preferences.putValue("clone_result", this.isCancelled ? 1 : 0);
        preferences.putValue("key_endbw", BandwidthMonitor.getBandwidth());
        CloneEventReporter.reportEnd(this);
    }

    /**
     * Replaces unmigratedModules with the modules parsed from the hot-app failure file, publishes
     * them to DataCache, and deletes the file so it is parsed once. If DeviceInfo reports no
     * hot-app failure, or the file is missing, the list is left as it was.
     */
    public final void loadHotAppFailModules() {
        File file = new File(CacheFiles.hotAppFailPath);
        if (!DeviceInfo.getInstance().isHotAppFailed() || !file.exists()) {
            Logger.info("MigrationReportActivity", "hot app fail or file is not exist");
            return;
        }
        HotAppFailParser parser = new HotAppFailParser(getApplicationContext(), file);
        this.unmigratedModules = parser.parse();
        DataCache.getInstance().put("not_migrated_app_modules", this.unmigratedModules);
        FileUtils.delete(file);
    }

    /**
     * Appends to unmigratedModules rather than replacing it. It adds incompatible apps whose logic
     * name is absent from the list returned by AppListProvider, and failed modules of type 510 or
     * 507. There is no duplicate check, so a module found in both sources can appear twice.
     */
    public final void collectNotMigratedModules() {
        if (ListUtils.isNotEmpty(this.incompatibleModules)) {
            List<String> appList = AppListProvider.getAppList(this);
            for (ProgressModule progressModule : this.incompatibleModules) {
                if (!AppSupportChecker.contains(appList, progressModule.getLogicName())) {
                    this.unmigratedModules.add(progressModule);
                }
            }
        }
        if (!ListUtils.isEmpty(this.failedModules)) {
            for (ProgressModule failedModule : this.failedModules) {
                if (failedModule.getType() == 510 || failedModule.getType() == 507) {
                    this.unmigratedModules.add(failedModule);
                }
            }
        }
    }

    public final void initHandler() {
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Message 1111 carries the exit decision in obj. Only a Boolean false calls
                // onExitRejected; true, null or any non-Boolean object stops all clone processes
                // and exits the app. Example: obj = Boolean.FALSE keeps the app running. Other
                // message codes are ignored.
                if (message.what == 1111) {
                    Object obj = message.obj;
                    if (!(obj instanceof Boolean) || ((Boolean) obj).booleanValue()) {
                        CloneProcess.stopAll();
                        AppContextHolder.getInstance().exitApp();
                        return;
                    }
                    MigrationReportActivity.this.onExitRejected();
                }
            }
        };
    }

    /**
     * Counts pending modules of type 507 and of type 508, each with how many report isNormal, and
     * sends a statistic only for a type that occurs. Example: three type-507 modules, two of them
     * normal, and no type-508 ones give reportCompatibleApps(this, 3, 2) and no device-module
     * report.
     */
    public final void reportModuleCounts() {
        int compatibleAppCount = 0;
        int compatibleAppNormalCount = 0;
        int deviceModuleNormalCount = 0;
        int deviceModuleCount = 0;
        for (ProgressModule progressModule : this.pendingModules) {
            if (progressModule.getType() == 507) {
                compatibleAppCount++;
                if (progressModule.isNormal()) {
                    compatibleAppNormalCount++;
                }
            }
            if (progressModule.getType() == 508) {
                deviceModuleCount++;
                if (progressModule.isNormal()) {
                    deviceModuleNormalCount++;
                }
            }
        }
        if (compatibleAppCount > 0) {
            ModuleStatReporter.reportCompatibleApps(this, compatibleAppCount, compatibleAppNormalCount);
        }
        if (deviceModuleCount > 0) {
            ModuleStatReporter.reportDeviceModules(this, deviceModuleCount, deviceModuleNormalCount);
        }
    }

    @Override
    public void finish() {
        // Clears the executing flag and reports result 0 through trySendBroadcast, using the
        // dialogResult set earlier. It then resets the shared DeviceInfo singleton, so the module
        // lists gathered for this report are dropped once the screen closes.
        Logger.debug("MigrationReportActivity", "finish");
        NewPhoneExecuteActivity.setExecuting(false);
        trySendBroadcast(0, this.dialogResult);
        DeviceInfo.getInstance().reset();
        super.finish();
    }

    @Override
    public void initViews() {
        initHandler();
        // The clone flag defaults to true and the dialog flag to false, so without these extras no
        // tips dialog is shown.
        this.cloneTemperatureFlag = IntentUtil.getBooleanExtra(getIntent(), "new_phone_clone_temperature", true);
        this.dialogTemperatureFlag = IntentUtil.getBooleanExtra(getIntent(), "new_phone_dialog_temperature", false);
        // minNeededSize ends as the largest need size among these storage-short modules, starting
        // from 0. Example: needs of 100, 300 and 200 give 300; a null or empty list leaves 0.
        this.oldFailedModules = DeviceInfo.getInstance().getStorageNotEnoughModules(1);
        this.minNeededSize = 0L;
        if (this.oldFailedModules != null) {
            for (ProgressModule progressModule : this.oldFailedModules) {
                long needSize = DeviceInfo.getInstance().getNeedSize(progressModule.getLogicName());
                if (needSize > this.minNeededSize) {
                    this.minNeededSize = needSize;
                }
            }
        }
        // The list fetched with 0 is the one later saved under newPhoneStorageNotEnoughModules;
        // the one fetched with 1 is saved under the oldPhone key.
        this.newFailedModules = DeviceInfo.getInstance().getStorageNotEnoughModules(0);
        this.pendingModules = ProgressTracker.getInstance().getProgressModules();
        this.incompatibleModules = DeviceInfo.getInstance().getIncompatibleApps();
        this.entryType = CloneManager.getInstance().getEntryType();
        this.migrationType = CloneManager.getInstance().getPhoneType();
        this.isCancelled = CloneManager.getInstance().isClickCancel();
        this.isMigrating = CloneManager.getInstance().isOldDeviceSetupPrivacyOrSubUser();
        // Preferences record the outcome whether or not the run was cancelled, but the
        // backup-complete event goes out only for a run that was not cancelled.
        saveCloneResult();
        if (!this.isCancelled) {
            notifyBackupComplete();
        }
        reportModuleCounts();
        prepareReport();
        DeviceInfo.getInstance().recordModules(this.oldFailedModules);
        DeviceInfo.getInstance().recordModules(this.newFailedModules);
        // Hot-app migrations take their not-migrated list from the failure file, and other runs
        // derive it from incompatible and failed modules. Either way, the list is republished to
        // DataCache and every report list is persisted afterwards.
        if (CloneManager.getInstance().isHotAppMigration()) {
            loadHotAppFailModules();
        } else {
            collectNotMigratedModules();
        }
        DataCache.getInstance().put("not_migrated_app_modules", this.unmigratedModules);
        saveReportData();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Space usage and totalSize are computed from the tracker and saved before super.onCreate
        // runs.
        this.progressTracker = ProgressTracker.getInstance();
        this.spaceInfo = new SpaceInfo(this);
        this.spaceInfo.calculate(this.progressTracker.getProgressModules(), this.progressTracker.getTotalSize());
        ReportDataStore.save(this, this.progressTracker.getTotalSize(), "totalSize");
        super.onCreate(bundle);
        // The tips dialog appears only when cloneTemperatureFlag is false and
        // dialogTemperatureFlag is true, the values read from the intent in initViews.
        if (!this.cloneTemperatureFlag && this.dialogTemperatureFlag) {
            showTipsDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the completion notifier and dismisses any open tips dialog before the base
        // class tears down.
        CompletionNotifier.getInstance().release();
        if (this.tipsDialog != null) {
            this.tipsDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK, and other keys get default handling. Back is always
        // consumed: entry type 1 exits the whole app, and any other entry type runs
        // handleBackPressed. The entry type is read fresh from CloneManager, not from the field.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        if (CloneManager.getInstance().getEntryType() != 1) {
            handleBackPressed();
            return true;
        }
        AppContextHolder.getInstance().exitApp();
        return true;
    }

    /**
     * Persists every report list and flag under fixed keys. Storage-short lists are copied into
     * new ArrayLists, with null stored as an empty list, and booleans are stored as 1L or 0L.
     */
    public final void saveReportData() {
        ReportDataStore.save(this, this.unmigratedModules, "not_migrated_app_modules");
        ReportDataStore.save(this, this.pendingModules, "progressModules");
        ReportDataStore.save(this, this.incompatibleModules, "incompatibleApps");
        ReportDataStore.save(this, this.oldFailedModules == null ? new ArrayList() : new ArrayList(this.oldFailedModules), "oldPhoneStorageNotEnoughModules");
        ReportDataStore.save(this, this.newFailedModules == null ? new ArrayList() : new ArrayList(this.newFailedModules), "newPhoneStorageNotEnoughModules");
        ReportDataStore.save(this, this.isMigrating ? 1L : 0L, "isOldDeviceSetupPrivacyOrSubUser");
        ReportDataStore.save(this, this.migrationType, "phoneType");
        ReportDataStore.save(this, this.entryType, "entryType");
        ReportDataStore.save(this, this.isCancelled ? 1L : 0L, "clickCancel");
        ReportDataStore.save(this, this.minNeededSize, "oldPhoneMinNeedSize");
        ReportDataStore.saveEntry(this, "UiFailListCache", UiFailListCache.getInstance().getFailList());
        ReportDataStore.save(this, CloneManager.getInstance().getOldDeviceInfo().getDeviceType(), "oldDeviceType");
    }

    public final void notifyBackupComplete() {
        // Looks up the module name mapped to the key aod, sends a backup_complete event for it,
        // then flushes the notifier.
        String str = (String) BackupConstant.getModuleMap().get("aod");
        CompletionNotifier.getInstance().sendEvent(this, str, "backup_complete", null);
        CompletionNotifier.getInstance().flush(this);
    }

    public final void showTipsDialog() {
        String string;
        // The message text depends on DeviceStateUtils.needsRecharge. The dialog uses type 539
        // with this activity as its listener, and the returned handle is kept for onDestroy.
        if (DeviceStateUtils.needsRecharge(this)) {
            string = getString(StringRes.clone_tips_recharge);
        } else {
            string = getString(StringRes.clone_tips_data);
        }
        this.tipsDialog = DialogUtils.showDialog(this, getString(StringRes.clone_tips), string, getString(StringRes.know_btn), null, this, 539, false, false);
    }

    public final void startHiCloudActivity() {
        Logger.info("MigrationReportActivity", "startHiCloudActivity");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.hidisk", "com.huawei.android.hicloud.ui.activity.WelcomeToBackupMainActivity"));
        ActivityNavigator.start(this, intent, "MigrationReportActivity");
    }

    public final void trySendBroadcast(int resultId, int dialogResult) {
        Logger.info("MigrationReportActivity", new Object[]{"trySendBroadcast: result = ", Integer.valueOf(resultId)});
        // With entryType 1 the caller receives a broadcast carrying resultId. Otherwise the other
        // app's activity starts only when dialogResult is 0, and resultId is used only for
        // logging.
        if (this.entryType == 1) {
            sendBroadcastToOobe(resultId);
        } else if (dialogResult == 0) {
            startHiCloudActivity();
        }
    }

    public final void sendBroadcastToOobe(int resultId) {
        Logger.info("MigrationReportActivity", new Object[]{"send broadcast to OOBE page, resultId: ", Integer.valueOf(resultId)});
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.intent.action.MIGRATE_DATA");
        intent.putExtra("resultId", resultId);
        intent.putExtra("resultSrc", "clone");
        // entrance_level is added only when entranceLevel is non-empty. The broadcast reaches only
        // receivers that hold the MIGRATE_DATA permission named below.
        if (!TextUtils.isEmpty(this.entranceLevel)) {
            Logger.info("MigrationReportActivity", new Object[]{"send broadcast to OOBE page, entry level: ", this.entranceLevel});
            intent.putExtra("entrance_level", this.entranceLevel);
        }
        sendBroadcast(intent, "com.huawei.hicloud.permission.MIGRATE_DATA");
    }
}
