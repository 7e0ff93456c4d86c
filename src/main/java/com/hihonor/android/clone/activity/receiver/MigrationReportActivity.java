/*
 * Builds the new phone's end-of-migration report and decides where the user goes when leaving it.
 * onCreate sets up the statistics adapter before the base creation runs, then may show the
 * HService compatibility dialog or the temperature tips dialog, and registers a back callback on
 * Android 13 and later. initData gathers the module sets and flags from CloneModuleCache,
 * DataCache and NewPhoneExecuteOperation, sorts the modules into the partial, skipped, pending and
 * unfinished lists, then persists everything through MigrationReportUtils. Back navigation either
 * asks about the cloud service or closes every activity, depending on DataCache's module count.
 * finish sends the OOBE broadcast or opens the cloud backup screen, then resets the module cache.
 */
package com.hihonor.android.clone.activity.receiver;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.window.OnBackInvokedCallback;

import app.quavalix.AfterCloneNotifier;
import app.icon.AppIconLoader;
import app.capacity.DataCache;
import app.clone.CloneUtil;
import app.clone.JudgeAppInstallUtil;
import app.clone.MigrationReportUtils;
import app.clone.WifiManagerExUtil;
import app.clone.progress.IosAppConfigParser;
import app.clone.progress.NewPhoneExecuteOperation;
import app.clone.report.BiTraceReporter;
import app.clone.report.BiTranUtil;
import app.clone.select.MigrationCompleteAdapter;
import app.log.LogPackageUtils;
import app.log.Logger;
import app.prefs.DeviceInfoStore;
import app.clone.report.HonorCloudReporter;
import app.resources.AppActivityManager;
import app.resources.StringIds;
import app.storage.PreferenceStore;
import app.ui.AppConstants;
import app.ui.CloneModuleCache;
import app.ui.DialogUtil;
import app.ui.UiFailListCache;
import app.uiutil.UiUtil;
import app.util4.SysVersionUtil;
import app.util5.BatteryUtils;
import app.util5.SafeActivityUtils;
import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;
import app.util6.FileUtils;
import app.util6.IntentHelper;
import app.util6.SoundRecordScanner;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.common.activity.MigrationBaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import download.HnStoreApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MigrationReportActivity extends MigrationBaseActivity {
    public boolean hasRestoreData;
    public boolean isOtherAndroidPhone;
    public boolean isRealUseLeaguePlan;
    public boolean isOldPhoneSToBelowS;
    public boolean isWeChatBundleAppNewPhoneS;
    public boolean isOldDeviceSetupPrivacyOrSubUser;
    public boolean isShowQuantumIntroItems;
    public boolean newPhoneCloneTemperature;
    public boolean newPhoneDialogTemperature;
    /**
     * Set to true just before the compatibility dialog is shown and cleared by either button or by
     * dismissal; while it is true, onCreate does not show the tips dialog.
     */
    public boolean hServiceDialogShown = false;
    /**
     * Holds the tips dialog so onDestroy can dismiss it.
     */
    public HwDialogInterface confirmDialog;
    /**
     * Only created on Android 13 and later, paired with the register and unregister calls in
     * onCreate and onDestroy.
     */
    public OnBackInvokedCallback backInvokedCallback;

    /**
     * The broadcast reaches only receivers holding the MIGRATE_DATA permission, and it always
     * carries resultSrc "clone"; entrance_level is added only when entryLevel is not empty.
     */
    private void sendMigrateResultBroadcast(int resultId) {
        Logger.debug("MigrationReportActivity", "send broadcast to OOBE page, resultId: ", resultId);
        Intent intent = new Intent();
        intent.setAction("com.hihonor.android.intent.action.MIGRATE_DATA");
        intent.putExtra("resultId", resultId);
        intent.putExtra("resultSrc", "clone");
        if (!TextUtils.isEmpty(entryLevel)) {
            Logger.debug("MigrationReportActivity", "send broadcast to OOBE page, entry level: ", entryLevel);
            intent.putExtra("entrance_level", entryLevel);
        }
        sendBroadcast(intent,
                "com.hihonor.permission.MIGRATE_DATA");
    }

    private void showCloneTipsDialog() {
        // Charging selects the recharge message and otherwise the data message; the dialog uses id
        // 539, this activity as its callback, and no negative button.
        String messageText;
        if (BatteryUtils.isCharging(this)) {
            messageText = getString(StringIds.clone_tips_recharge);
        } else {
            messageText = getString(StringIds.clone_tips_data);
        }
        confirmDialog = DialogUtil.showMessageDialog(this, getString(
                StringIds.clone_tips),
               messageText,
                getString(StringIds.know_btn), null, this,
                539, false, false);
    }

    /**
     * The broadcast path is taken only when entryType is 1. For any other entryType, the cloud
     * backup screen opens only when the state is 0; for example, entryType 2 with state 3 does
     * nothing.
     */
    private void trySendBroadcast(int resultId, int broadcastHonorCloudState) {
        Logger.infoArgs("MigrationReportActivity", "trySendBroadcast: result = ", resultId);
        if (entryType != 1) {
            if (broadcastHonorCloudState == 0) {
                startHonorCloudActivity();
            }
        } else {
            sendMigrateResultBroadcast(resultId);
        }
    }

    // Handles the protocol check result: false shows the cloud confirmation dialog
    private void initProtocolHandler() {
        // Only message 1111 is handled. An explicit Boolean false shows the cloud confirmation
        // dialog; true, null or a non-Boolean object reports the confirmation and closes every
        // activity.
        protocolHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1111) {
                    Object obj = message.obj;
                    if (obj instanceof Boolean && !(Boolean) obj) {
                        MigrationReportActivity.this.showHonorCloudConfirmDialog();
                        return;
                    }
                    HonorCloudReporter.reportHonorCloudConfirm(MigrationReportActivity.this);
                    AppActivityManager.getInstance().finishAll();
                }
            }
        };
    }

    @Override
    public void initData() {
        initProtocolHandler();
        // Defaults to true, so the tips dialog in onCreate appears only when this extra is
        // explicitly false and the dialog extra is true.
        this.newPhoneCloneTemperature = IntentHelper.getBooleanExtra(getIntent(), "new_phone_clone_temperature", true);
        this.newPhoneDialogTemperature = IntentHelper.getBooleanExtra(getIntent(), "new_phone_dialog_temperature", false);
        hasRestoreData = IntentHelper.getBooleanExtra(getIntent(), "new_phone_has_restore_data", false);
        // Key 1 fetches the old phone's not-enough-space modules and key 0, a few lines below, the
        // new phone's; the first set also feeds the minimum-size search.
        Set<ProgressModule> modulesOldPhone = CloneModuleCache.getInstance().getNotEnoughModules(1);
        oldPhoneFailedModules = modulesOldPhone;
        // minNeededSize ends as the largest old-phone minimum size over the modules, or 0 when
        // the set is null or empty. For example, sizes 300, 1200 and 800 give 1200. It is saved as
        // oldPhoneMinNeedSize.
        minNeededSize = 0;
        if (modulesOldPhone != null) {
            for (ProgressModule module : modulesOldPhone) {
                long size = CloneModuleCache.getInstance().getOldPhoneMinSize(module.getLogicName());
                minNeededSize = (minNeededSize >= size) ? minNeededSize : size;
            }
        }
        newPhoneFailedModules = CloneModuleCache.getInstance().getNotEnoughModules(0);
        allModules = NewPhoneExecuteOperation.getInstance().getModuleList();
        // The full module list is persisted under "progressModules" before it is classified below.
        MigrationReportUtils.saveProgressModuleList(this, allModules, "progressModules");
        // A value of 1 selects the OOBE broadcast in trySendBroadcast, and DataCache's module
        // count is checked again by the back handlers.
        entryType = DataCache.getInstance().getModuleCount();
        chosenPhoneType = DataCache.getInstance().getConnectionMode();
        isOtherAndroidPhone = !DataCache.getInstance().isOldPhoneHn();
        isRealUseLeaguePlan = DataCache.getInstance().isLeagueDataBackup()
                && DataCache.getInstance().isNewLeagueRestoreSupported();
        isOldPhoneSToBelowS = DataCache.getInstance().isOldPhoneVersionS()
                && DataCache.getInstance().isOldNotChina()
                && !BuildVersionUtils.isAndroid12OrLater();
        isWeChatBundleAppNewPhoneS = MigrationReportUtils.getSavedLong(this, "isWeChatBundleAppNewPhoneS") != 0L;
        // hasFailure also becomes clone_result in reportDeviceInfo and "clickCancel" in
        // reportMigrationState.
        hasFailure = DataCache.getInstance().isPrivacyAccepted();
        isOldDeviceSetupPrivacyOrSubUser = DataCache.getInstance().isOldPhoneDefaultSupported();
        reportDeviceInfo();
        // The backup-complete notice is sent only when hasFailure is false.
        if (!hasFailure) {
            notifyBackupComplete();
        }
        reportModuleCounts();
        classifyModules();
        // True only when both isBothSupportLeagueRestore and isRecorded are true; for example,
        // true and false gives false.
        isShowQuantumIntroItems = (!DataCache.getInstance().isBothSupportLeagueRestore())
                || (!DataCache.getInstance().isRecorded()) ? false : true;
        // Both not-enough-space sets are registered with the cache after they have been read
        // above.
        CloneModuleCache.getInstance().addNotEnoughModules(oldPhoneFailedModules);
        CloneModuleCache.getInstance().addNotEnoughModules(newPhoneFailedModules);
        // Exactly one of these paths fills partialModules. collectHServiceModules reads
        // partialModules, so it must follow collectNotMigratedModules.
        if (DataCache.getInstance().isInstallTypeTwo()) {
            loadHotAppModules();
        } else {
            collectNotMigratedModules();
            collectHServiceModules();
        }
        // Also runs on the hot-app path, where loadHotAppModules has already stored the list; if
        // parsing was skipped there, the list stored here is the unchanged partialModules.
        DataCache.getInstance().put("not_migrated_app_modules", partialModules);
        reportMigrationState();
        scanSoundRecordIfNeeded();
    }

    /**
     * Records final_status 7, clone_result 1 on failure or 0 otherwise, and the AP bandwidth, then
     * reports the clone result.
     */
    private void reportDeviceInfo() {
        DeviceInfoStore preference = new PreferenceStore(this, "deviceInfo");
        preference.put("final_status", 7);
        preference.put("clone_result", this.hasFailure ? 1 : 0);
        preference.put("key_endbw", WifiManagerExUtil.getApBandwidth());
        BiTranUtil.reportCloneResult(this);
    }

    /**
     * Persists every list and flag under fixed string keys, with booleans stored as 1L or 0L;
     * whatever later reads these must use the same key strings exactly as written here.
     */
    private void reportMigrationState() {
        // 同步应用列表
        ArrayList<com.hihonor.dlinstall.ability.syncapp.SyncAppInfo> syncApps = DataCache.getInstance().getSyncAppList();
        MigrationReportUtils.saveSyncAppInfoList(this, syncApps, "sync_app_modules");
        MigrationReportUtils.saveProgressModuleList(this, partialModules, "not_migrated_app_modules");
        MigrationReportUtils.saveProgressModuleList(this, skippedModules, "incompatibleApps");
        MigrationReportUtils.saveProgressModuleList(this, pendingModules, "failedApps");
        MigrationReportUtils.saveProgressModuleList(this, new ArrayList<>(oldPhoneFailedModules), "oldPhoneStorageNotEnoughModules");
        MigrationReportUtils.saveProgressModuleList(this, new ArrayList<>(newPhoneFailedModules), "newPhoneStorageNotEnoughModules");
        MigrationReportUtils.saveLongData(this, isOldDeviceSetupPrivacyOrSubUser ? 1L : 0L, "isOldDeviceSetupPrivacyOrSubUser");
        MigrationReportUtils.saveLongData(this, chosenPhoneType, "phoneType");
        MigrationReportUtils.saveLongData(this, entryType, "entryType");
        MigrationReportUtils.saveLongData(this, hasFailure ? 1L : 0L, "clickCancel");
        MigrationReportUtils.saveLongData(this, minNeededSize, "oldPhoneMinNeedSize");
        MigrationReportUtils.saveReportMap(this, "UiFailListCache",
                UiFailListCache.getInstance().getFailItems());
        MigrationReportUtils.saveLongData(this, DataCache.getInstance().getRestoreResult().getDeviceType(),
                "oldDeviceType");
        MigrationReportUtils.saveLongData(this, isOtherAndroidPhone ? 1L : 0L, "isOtherAndroidPhone");
        MigrationReportUtils.saveLongData(this, isOldPhoneSToBelowS ? 1L : 0L, "isOvePhoneSToBelowS");
        MigrationReportUtils.saveLongData(this, isWeChatBundleAppNewPhoneS ? 1L : 0L, "isWeChatBundleAppNewPhoneS");
        MigrationReportUtils.saveLongData(this, isShowQuantumIntroItems ? 1L : 0L, "isShowQuantumIntroItems");
        MigrationReportUtils.saveLongData(this, isRealUseLeaguePlan ? 1L : 0L, "isRealUseLeaguePlan");
        MigrationReportUtils.saveLongData(this, hasRestoreData ? 1L : 0L, "hasRestore");
    }

    public final void scanSoundRecordIfNeeded() {
        // A scan is started only when some module has type 523. Shutting down right after execute
        // lets the single queued task finish while the pool accepts no more work.
        if (EmptyCheckUtils.isCollectionNotEmpty(allModules)
                && allModules.stream()
                .anyMatch(module -> module.getType() == 523)) {
            Logger.infoArgs("MigrationReportActivity", "scanSoundRecord", 523);
            ExecutorService executorService = Executors.newFixedThreadPool(1);
            executorService.execute(() -> scanSoundRecords());
            executorService.shutdown();
        }
    }

    public final void scanSoundRecords() {
        SoundRecordScanner.scan(this);
    }

    public final void notifyBackupComplete() {
        // Takes the "aod" entry of the backup module map as the status, sends it with the
        // "backup_complete" tag, then sends the settings notice.
        String backupStatus = BackupConstant.getModuleMap().get("aod");
        AfterCloneNotifier.getInstance().sendMessage(this, backupStatus, "backup_complete", null);
        AfterCloneNotifier.getInstance().sendSettingsNotice(this);
    }

    /**
     * Counts modules of types 507 and 508, and how many of each are normal, then reports each type
     * only when it occurs. For example, three type-507 modules with two normal give
     * reportAppNum(3, 2), and no type-508 report is made.
     */
    public final void reportModuleCounts() {
        int count507 = 0;
        int suc507 = 0;
        int count508 = 0;
        int suc508 = 0;
        for (ProgressModule module : allModules) {
            if (module.getType() == 507) {
                count507++;
                suc507 += (module.isNormal()) ? 1 : 0;
            }
            if (module.getType() == 508) {
                count508++;
                suc508 += (module.isNormal()) ? 1 : 0;
            }
        }
        if (count507 > 0) {
            BiTraceReporter.reportAppNum(this, count507, suc507);
        }
        if (count508 > 0) {
            BiTraceReporter.reportMoreNum(this, count508, suc508);
        }
    }

    /**
     * The positive button clears the flag and adds the packages to the app store list on a named
     * background thread. The negative button and dismissal only clear the flag, and any other
     * button value leaves it as it is. The dialog uses id 541.
     */
    public final void showCompatibilityDialog(final List<String> pkgNames) {
        DialogUtil.showMessageDialog(this, getString(
                StringIds.clone_tips),
                getString(StringIds.clone_compatibility_popup),
                getString(StringIds.agree_btn),
                getString(StringIds.cancel_up),
                new DialogUtil.DialogCallback() {
                    @Override
                    public void processDialog(int dialogid, final View v, final int which) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                MigrationReportActivity.this.hServiceDialogShown = false;
                            }
                        } else {
                            MigrationReportActivity.this.hServiceDialogShown = false;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HnStoreApi.addHServiceAppList(getApplicationContext(), pkgNames);
                                }
                            }, "addHServiceAppListToHnStore").start();
                        }
                    }

                    @Override
                    public void onDismiss(int dialogid) {
                        MigrationReportActivity.this.hServiceDialogShown = false;
                    }
                }, 541, true, false);
    }

    public final void startHonorCloudActivity() {
        // Opens the cloud backup welcome screen by explicit component, through SafeActivityUtils
        // rather than a direct startActivity.
        Logger.error("MigrationReportActivity", "startHonorCloudActivity");
        Intent intent = new Intent();
        ComponentName hiCloudService = new ComponentName("com.hihonor.hidisk",
                "com.hihonor.android.honorcloud.ui.activity.WelcomeToBackupMainActivity");
        intent.setComponent(hiCloudService);
        SafeActivityUtils.startActivitySafely(this, intent, "MigrationReportActivity");
    }

    @Override
    public void finish() {
        Logger.info("MigrationReportActivity", "finish");
        NewPhoneExecuteActivity.isReCreating = false;
        trySendBroadcast(0, broadcastHonorCloudState);
        CloneModuleCache.getInstance().reset();
        super.finish();
    }

    @Override
    public void initView() {
        super.initView();
        if (finishInfoLayout != null) {
            // Pushes the finish info down by the status bar height so its content starts below the
            // status bar.
            finishInfoLayout.setPadding(0, UiUtil.getStatusBarHeight(this), 0, 0);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so anything reached during base creation already sees
        // the module list and its total size.
        cloneInfoHolder = NewPhoneExecuteOperation.getInstance();
        cloneStatistics = new MigrationCompleteAdapter(this);
        cloneStatistics.setData(cloneInfoHolder.getModuleList(), cloneInfoHolder.getTotalRealSize());
        super.onCreate(savedInstanceState);
        ArrayList<String> hServiceAppList = DataCache.getInstance().getExtraAppList();
        Logger.info("MigrationReportActivity", "isShowHAppServiceDialog " + hServiceDialogShown + " hServiceAppListSize " + hServiceAppList.size());
        // The compatibility dialog needs a non-empty extra-app list, HService not installed, the
        // China version and an app store that supports HService cloning.
        if (!this.hServiceDialogShown && !hServiceAppList.isEmpty()
                && !SysVersionUtil.isHServiceInstalled() && SysVersionUtil.isChinaVersion()
                && isHServiceAppCloneSupported()) {
            this.hServiceDialogShown = true;
            showCompatibilityDialog(hServiceAppList);
        }
        // The tips dialog appears only when the clone-temperature flag is false, the dialog flag
        // is true, and the compatibility dialog was not just shown.
        if (!this.newPhoneCloneTemperature && this.newPhoneDialogTemperature && !this.hServiceDialogShown) {
            showCloneTipsDialog();
        }
        if (BuildVersionUtils.isAndroid13OrLater()) {
            // Mirrors the KEYCODE_BACK branch of onKeyDown for predictive back on Android 13 and
            // later.
            backInvokedCallback = new OnBackInvokedCallback() {
            @Override
            public void onBackInvoked() {
                if (DataCache.getInstance().getModuleCount() != 1) {
                    checkShowHonorCloudDialog();
                } else {
                    AppActivityManager.getInstance().finishAll();
                }
            }
         };
            CloneUtil.registerBackCallback(this, backInvokedCallback);
        }
        LogPackageUtils.getInstance(false).setDestroyListener(null);
    }

    @Override
    public void onDestroy() {
        AfterCloneNotifier.getInstance().reset();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        CloneUtil.unregisterBackCallback(this, backInvokedCallback);
        LogPackageUtils.getInstance(false).clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: with a module count other than 1 the cloud dialog check runs,
        // otherwise every activity is closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (DataCache.getInstance().getModuleCount() != 1) {
                checkShowHonorCloudDialog();
            } else {
                AppActivityManager.getInstance().finishAll();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The hot-app list is parsed only when yoyo is enabled and the XML file exists. The file is
     * deleted after parsing, so a second run finds nothing; otherwise partialModules stays
     * unchanged.
     */
    public final void loadHotAppModules() {
        File hotAppXmlFile = new File(AppConstants.hotAppXmlPath);
        if (CloneModuleCache.getInstance().isYoyoEnabled() && hotAppXmlFile.exists()) {
            IosAppConfigParser parser = new IosAppConfigParser(getApplicationContext(), hotAppXmlFile);
            partialModules = parser.getProgressModules(getApplicationContext());
            DataCache.getInstance().put("not_migrated_app_modules", partialModules);
            FileUtils.deleteFile(hotAppXmlFile);
        } else {
            Logger.error("MigrationReportActivity", "hot app fail or file is not exist");
        }
    }

     /**
      * The cloud app is skipped on both passes. A selected module with error 1105 goes only to
      * skippedModules, and one whose app is not installed goes to both partialModules and
      * skippedModules. Then failed modules of type 510 or 507 go to partialModules and
      * pendingModules. For example, a failed type-508 module is only logged.
      */
     public final void collectNotMigratedModules() {
        List<String> installedApps = AppIconLoader.getInstalledApps(this);
        List<ProgressModule> modules = CloneModuleCache.getInstance().getSelectedModules();
        if (EmptyCheckUtils.isCollectionNotEmpty(modules)) {
            for (ProgressModule module : modules) {
                if (!module.getLogicName().equals("com.hihonor.hncloud")) {
                    if (module.getErrorCode() == 1105) {
                        skippedModules.add(module);
                        continue;
                    }
                    if (!JudgeAppInstallUtil.isModuleInstalled(installedApps, module.getLogicName())) {
                        Logger.infoArgs("MigrationReportActivity", "add not compatible module name:", module.getLogicName());
                        partialModules.add(module);
                        skippedModules.add(module);
                    }
                }
            }
        }
        if (EmptyCheckUtils.isCollectionEmpty(failedModules)) {
            return;
        }
        for (ProgressModule module : failedModules) {
            if (!module.getLogicName().equals("com.hihonor.hncloud")) {
                Logger.infoArgs("MigrationReportActivity", "failed module name:", module.getLogicName());
                if (module.getType() == 510 || module.getType() == 507) {
                    Logger.infoArgs("MigrationReportActivity", "add failed module name:", module.getLogicName());
                    partialModules.add(module);
                    pendingModules.add(module);
                }
            }
        }
    }

    /**
     * Must follow collectNotMigratedModules; it copies the HService apps found in partialModules
     * into unfinishedModules.
     */
    public final void collectHServiceModules() {
        for (ProgressModule module : partialModules) {
            if (BackupUtils.isHServiceApp(module.getLogicName())) {
                Logger.infoArgs("MigrationReportActivity", "add failed HService module name:", module.getLogicName());
                unfinishedModules.add(module);
            }
        }
    }

    /**
     * Needs the app store installed and a store version code of at least 7; for example, version 6
     * returns false.
     */
    public final boolean isHServiceAppCloneSupported() {
        if (!SysVersionUtil.isHnStoreInstalled()) {
            Logger.info("MigrationReportActivity", "hnStore not exit or not system app");
            return false;
        }
        long version = HnStoreApi.getVersionCode(AppActivityManager.getInstance().getApplication());
        boolean ret = version >= 7;
        Logger.info("MigrationReportActivity", "isMarketSupportHServiceAppClone " + (ret));
        return ret;
    }

    @Override
    public void setTheme(int cloneethemeMagicNoAction) {
        int theme = MagicSDKApiAdapter.getThemeMagic();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        }
    }
}
