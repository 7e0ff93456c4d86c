/*
 * Runs the sending phone's side of a phone-to-phone clone. It starts the backup service over the
 * selected modules, receives per-module backup events, routes each backed-up module to a
 * single-thread upload executor, and turns transfer-layer messages into progress, completion,
 * disconnect and cancel handling. Service events reach processCommonMessage through
 * MemoryLowCallback. Transfer events reach SocketMessageHandler, which tries
 * dispatchSocketMessage, handleProgressSync and handleUiMessage in that order before its own
 * switch. Media modules wait in waitingMediaModules until the media scan reports back, and
 * twin-app modules wait in waitingAppModules until moduleNames is empty. The static activityCount
 * and isRecreated flags decide whether onCreate and onDestroy reset the shared singletons.
 */
package com.hihonor.android.clone.activity.sender;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;

import app.resources.AppActivityManager;
import app.breakpoint.BreakpointSingleton;
import app.breakpoint.ModuleTaskExecutor;
import app.breakpoint.OldDeviceLogic;
import app.breakpoint.OldDeviceMsgDispatcher;
import app.breakpoint.OldPhoneBreakTransManager;
import app.breakpoint.SendStateManager;
import broadcast.LocalBroadcast;
import bind.BindCallback;
import callback.MessageListener;
import app.clone.BackupScheduleUtil;
import app.clone.CloneUtil;
import app.capacity.DataCache;
import app.capacity.FileCleanupThread;
import app.capacity.FtpServerUtil;
import backup.dftp.DftpV2ClientManager;
import app.ftp2.CloudFtpAdapter;
import app.mediascan.FileLoader;
import app.log.LogPackageUtils;
import app.log.Logger;
import app.clone.report.PerformanceAnalyzer;
import app.log.PerformanceLog;
import logging.LogFilter;
import app.log.RestoreTimeRecorder;
import message.BaseMessageManager;
import app.remote.RemoteClientMessage;
import bireport.ModuleStatistics;
import service.BackupServiceCallback;
import app.nearby.WifiUnit;
import app.uiutil2.UiBaseUtils;
import app.backup.module.DataGridSelectOperation;
import app.backup.module.ExecuteOperation;
import app.backup.module.MediaFilesLoadTask;
import app.backup.module.ResultMessageHandler;
import playback.PlaybackController;
import app.clone.progress.PrimarySpeedSampler;
import app.clone.progress.ReceiveProgressCalculator;
import app.clone.progress.SecondarySpeedSampler;
import app.clone.progress.SpeedCalculator;
import app.clone.progress.SpeedFilter;
import app.clone.progress.TrafficSpeedSampler;
import app.clone.report.BiTraceReporter;
import app.clone.report.BiTranUtil;
import app.util5.OffScreenTransUtil;
import app.storage3.TemperatureDbPath;
import app.backup.model.AppBackupInfo;
import app.util4.BundleUtils;
import app.util4.SysVersionUtil;
import app.transfer.model.MediaTarContract;
import app.transfer.model.ModuleCleaner;
import app.backup.module.MediaModuleWorker;
import tracker.ActivityTracker;
import app.ui.CloneModuleCache;
import app.ui.DialogUtil;
import app.ui.LanguageHelper;
import app.ui.UiFailListCache;
import app.uiutil.UiUtil;
import app.util6.BuildVersionUtils;
import app.util6.FileUtils;
import app.util6.IntentHelper;
import app.util6.StoragePaths;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.receiver.AbsExecuteActivity;
import com.hihonor.android.clone.activity.receiver.NewPhoneExecuteActivity;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.hihonor.android.clone.receiver.WifiReceiver;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.custom.dialog.HwDialogCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class OldPhoneExecuteActivity extends OldPhoneExeBaseActivity implements View.OnTouchListener {
    private static final String TAG = "OldPhoneExecuteActivity";

    /**
     * Number of live instances. onCreate raises it, and releaseActivityCount lowers it at most
     * once per instance, from finish or onDestroy.
     */
    public static int activityCount;

    /**
     * Set to true in onPause and back to false in onResume.
     */
    public boolean isInBackground;

    /**
     * Starts from BackupScheduleUtil.isWeChatFound() in initData. handleModuleCompleted sets it to
     * true once lastModuleName completes, or on any completion if lastModuleName is empty.
     */
    public boolean isPreWeChatDone;

    /**
     * Set when the com.tencent.mm module starts backing up and cleared in refreshUploadStart.
     * While it is true, handleUploadFinished does not update the remaining-time text.
     */
    public boolean isWeChatPreparing;
    /**
     * Static, so it outlives the instance. onSaveInstanceState sets it to true; finish and the
     * doBackup thread's finally block set it back to false. While it is true, onCreate and
     * onDestroy skip the session-wide resets, and initData treats media as already loaded.
     */
    public static boolean isRecreated;
    /**
     * Read from the intent extra "key_action" in initData, defaulting to 113 when the extra is
     * absent.
     */
    public int actionFlag;
    public ModuleTaskExecutor moduleListManager;
    /**
     * Read from "key_storage" (default 1). buildSummaryText passes it to StoragePaths to choose
     * the backup path.
     */
    public int storageType;
    /**
     * Read from "key_total_size" in initData, defaulting to 0.
     */
    public long estimatedTotalSize;
    /**
     * Holds the sms module when sms is split from chat sms. routeModuleUpload uploads it just
     * before the chatSms module, so the two leave together.
     */
    public ProgressModule pendingSmsModule;
    public Intent launchIntent;
    public MessageListener memoryLowListener;
    /**
     * Module that BackupScheduleUtil.findPackageBeforeWeChat picks from moduleNames. Its
     * completion sets isPreWeChatDone.
     */
    public String lastModuleName;
    /**
     * Saved and restored across activity recreation under the key "CUR_MODULE_NAME_FOR_INIT".
     */
    public String currentModuleNameForInit;
    /**
     * Single-thread pool for ModuleUploadTask. executeDftpCommand creates it lazily, and
     * stopThreadPool sets it back to null after shutting it down.
     */
    public ThreadPoolExecutor dftpExecutor;
    public OnBackInvokedCallback backInvokedCallback;
    /**
     * Guards doWithSdCardStateChange so a storage change cancels the clone only once. onMemoryLow
     * also sets it.
     */
    public boolean sdCardStateChanged = false;
    public SendStateManager transferStatusManager = null;
    public TrafficSpeedSampler speedCalculateTask = null;
    public long sentSize = 0L;
    /**
     * Only its null check matters here. onDestroy clears it and sets it to null, after which
     * handleOneFileTransfed returns at once.
     */
    public Map<String, ProgressModule> backupMap = new HashMap<>();
    /**
     * When true, a RemoteException from doBackup no longer finishes the activity.
     */
    public boolean isSendPaused = false;
    /**
     * Once true, startUpload drops every further module. Set by onServiceAbort and by the delayed
     * runnable in onSocketError; reset in onDestroy.
     */
    public boolean isServiceAbortDone = false;
    /**
     * Set in onDestroy when cancelImport runs. onSocketError then skips onDisconnect.
     */
    public boolean isUploadDone = false;
    /**
     * Set by onAllFilesFinished. After that, disconnects and cancels from the new phone no longer
     * start the disconnect or cancel flow.
     */
    public boolean isAllFileUploadFinished = false;
    /**
     * Handler created with the no-argument constructor, so it runs on the looper of the thread
     * that constructs the activity. Both transfer events and this class's own delayed runnables go
     * through it.
     */
    public Handler socketHandler = new SocketMessageHandler();
    /**
     * Gates uploads of module types 507 and 508 in routeModuleUpload. onInternalMediaLoaded sets
     * it, and initData sets it for breakpoint or recreated sessions.
     */
    public boolean isInternalMediaLoaded = false;
    /**
     * Gates media modules in routeModuleDone and the twin-app release in handleModuleBackupDone.
     * Set by onAllMediaLoaded, or in initData on breakpoint or recreation.
     */
    public boolean isAllMediaLoaded = false;
    /**
     * Media modules whose scan finished before their backup finished. routeModuleDone uploads
     * these at once instead of making them wait.
     */
    public List<ProgressModule> loadedMediaModules = new ArrayList<>();
    /**
     * Backed-up modules held until the media scan reports. They are released by
     * onMediaProcessDone, onInternalMediaLoaded (types 507 and 508 only) or onAllMediaLoaded (all
     * of them).
     */
    public List<ProgressModule> waitingMediaModules = new ArrayList<>();
    /**
     * Replaced as a whole by message 39 in processCommonMessage. startAppUploadStream searches it
     * by package name.
     */
    public List<AppBackupInfo> streamModules = new ArrayList<>();
    /**
     * Twin-app modules and, when that app is selected, wechat_record. sendAppModules uploads them
     * all and then empties the list.
     */
    public List<ProgressModule> waitingAppModules = new ArrayList<>();
    public WifiReceiver wifiReceiver = new WifiReceiver();
    /**
     * Every ModuleUploadTask body holds this lock. File loading and progress reporting for one
     * module therefore never overlap another module's, even if a new executor is created.
     */
    public final Object uploadLock = new Object();
    /**
     * One thread, so AppStreamTask uploads run one at a time in submission order. Shut down in
     * onDestroy.
     */
    public ExecutorService streamExecutor = Executors.newFixedThreadPool(1);
    /**
     * Failed media file names collected by updateRestoreSize. refreshMediaModuleFailItems flushes
     * them into UiFailListCache when a module completes.
     */
    public List<String> mediaFailItems = new ArrayList<>();
    /**
     * Lets handleUploadStart mark the transfer start timing only once per creation. onCreate
     * resets it.
     */
    public boolean isFirstUploadStart = true;
    /**
     * Smooths the raw speed in getSentSizeTotal. initData registers the session modules with it,
     * and handleModuleBackupDone calls markExtended on each finished module.
     */
    public SpeedFilter progressCalculator = new SpeedFilter();

    /**
     * The count never goes below zero.
     */
    private static void decrementActivityCount() {
        if (activityCount > 0) {
            activityCount -= 1;
        }
    }

    /**
     * Per-instance guard. finish followed by onDestroy would otherwise lower the shared count
     * twice; for example, a count of 1 becomes 0 on finish and stays 0 on onDestroy.
     */
    private boolean isCountReleased = false;

    private void releaseActivityCount() {
        if (!isCountReleased) {
            isCountReleased = true;
            decrementActivityCount();
        }
    }

    private static void incrementActivityCount() {
        activityCount += 1;
    }

    public static int getActivityCount() {
        return activityCount;
    }

    public static void setRecreated(boolean isReCreating) {
        isRecreated = isReCreating;
    }

    /**
     * Reads the saved-state bundle, not the intent. With a bundle, it restores the module name and
     * the disconnect-notice flag that onSaveInstanceState wrote, and marks the activity as
     * re-creating. With null, nothing changes.
     */
    public final void restoreInfoFromIntent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentModuleNameForInit = BundleUtils.getString(savedInstanceState, "CUR_MODULE_NAME_FOR_INIT", "");
            mNotified = BundleUtils.getBoolean(savedInstanceState, "needShowDissconect", false);
            setReCreating(true);
            Logger.debug(TAG, "restoreInfoFromIntent value currentModuleNameForInit: ", currentModuleNameForInit);
        }
    }

    /**
     * Scheduled by refreshTimer in initData: first run after 1000 ms, then every 1000 ms, on the
     * Timer's own thread. onDestroy and onAllFilesFinished cancel the timer.
     */
    public class SendProgressTask extends TimerTask {
        @Override
        public void run() {
            reportProgressStatus();
        }
    }

    /**
     * Builds one SendProgressInfo from the filtered speed and transferInfo's sent size, remaining
     * time and ratio. It posts it as message 2302 to socketHandler, where onProgressMessage
     * handles it on the handler thread, and also passes it to OldDeviceLogic. It runs from the
     * timer thread and, on breakpoint or recreation, directly from initData.
     */
    public final void reportProgressStatus() {
        // Despite the variable name, this holds the filtered transfer speed that getSentSizeTotal
        // returns, not a byte total.
        long transSpeed = getSentSizeTotal();
        sentSize = transferInfo.getTransferredSize();
        Logger.debug(TAG, "hasBeenSentSize ", sentSize);
        long remainTime = transferInfo.getTransRemainingTime();
        double ratio = transferInfo.getTransferRatio();
        CloneProtDataDefine.SendProgressInfo progressInfo = new CloneProtDataDefine
                .SendProgressInfo(remainTime, ratio,
                transferInfo.getTransferredSize(), transSpeed);
        socketHandler.sendMessage(Message.obtain(socketHandler,
                2302, progressInfo));
        OldDeviceLogic.getInstance().sendProgressInfo(progressInfo);
        Logger.debug(TAG, "send progress: ",
                progressInfo.getProgress(), ", remain: ",
                progressInfo.getRemainTimes(), ", speed: ",
                progressInfo.getTransSpeed(), ", sentSize: ",
                progressInfo.getSentSize());
    }

    /**
     * Unit of work for streamExecutor. It streams one app's data through OldDeviceLogic using the
     * package name and user id; a null stream does nothing.
     */
    public class AppStreamTask implements Runnable {
        public final AppBackupInfo stream;

        public AppStreamTask(AppBackupInfo stream) {
            this.stream = stream;
        }

        @Override
        public void run() {
            if (this.stream != null) {
                OldDeviceLogic.getInstance().uploadOneModuleStream(this.stream.getPackageName(),
                        this.stream.getUserId());
            }
        }
    }

    /**
     * Synchronized so two callers cannot upload or clear the waiting list at the same time. It is
     * reached from handleModuleBackupDone and onAllMediaLoaded, whichever first finds both the
     * backup list empty and all media loaded.
     */
    public final synchronized void sendAppModules() {
        Logger.info(TAG, "[SplitTar], send app module in waiting list");
        for (ProgressModule module : waitingAppModules) {
            startUpload(module);
            // wechat_record is also queued with ModuleCleaner right after its upload is submitted.
            if ("wechat_record".equals(module.getLogicName())) {
                ModuleCleaner.getInstance(OldPhoneExecuteActivity.this)
                        .enqueue(OldPhoneExecuteActivity.this, module.getLogicName());
            }
        }
        // Cleared after the loop, so a module is never uploaded twice on a later call.
        waitingAppModules.clear();
    }

    /**
     * Copies the per-file counts from the transfer layer into the module, but only for media and
     * show-trans-sys modules. For example, total 10, success 8 and fail 2 give completed 10 and
     * normal false. Total 0 with success 0 also marks the module abnormal.
     */
    public final void handleOneFileTransfed(CloneProtDataDefine.OneFileTransfedInfo fileInfo) {
        if (backupMap == null) {
            Logger.info(TAG, " backupMap = null");
            return;
        }
        ProgressModule logicInfo = moduleManager.getModuleByLogicName(fileInfo.module);
        if (logicInfo == null) {
            Logger.info(TAG, "logicInfo = null");
            return;
        }

        if (BackupObject.isMediaModule(logicInfo.getLogicName())
                || BackupObject.isShowTransSysModule(logicInfo.getLogicName())) {
            // galleryData keeps the total it already has; every other module takes the total the
            // transfer layer reports.
            if (!logicInfo.getLogicName().equals("galleryData")) {
                logicInfo.setTotal(fileInfo.total);
            }
            logicInfo.setSuccess(fileInfo.successCount);
            logicInfo.setCompleted(fileInfo.successCount + fileInfo.failCount);
            if (fileInfo.failCount > 0 || (fileInfo.total == 0 && fileInfo.successCount == 0)) {
                logicInfo.setNormal(false);
            }
        }
    }

    /**
     * The order of the branches decides where a module goes. Twin-app modules wait first. Types
     * 508 and 507 wait while the internal media scan is still running. Split sms is held back.
     * chatSms releases the held sms ahead of itself. Everything else uploads at once.
     */
    public final void routeModuleUpload(ProgressModule progModule, String logicName, int moduleType) {
        if (DataCache.getInstance().isTwinAppSelected(logicName)) {
            Logger.debug(TAG, "[SplitTar], add app to waiting upload queue, ", logicName);
            waitingAppModules.add(progModule);
        } else if (!isInternalMediaLoaded && (moduleType == 508 || moduleType == 507)) {
            // upload media only after the internal media cache is done
            Logger.debug(TAG, "isAllMediaCacheDone false, add to wait list: ", logicName);
            waitingMediaModules.add(progModule);
        } else if ("sms".equals(logicName) && UiUtil.isSmsChatSupported()) {
            // 短信分拆发送
            pendingSmsModule = progModule;
        } else if ("chatSms".equals(logicName)) {
            // If sms went through the final branch, because chat sms is not supported,
            // pendingSmsModule is null and only chatSms is uploaded here.
            if (pendingSmsModule != null) {
                // The held sms never got state 18 in handleModuleBackupDone, because that step
                // skips split sms, so it is set here just before upload.
                pendingSmsModule.setState(18);
                startUpload(pendingSmsModule);
            }
            startUpload(progModule);
        } else {
            startUpload(progModule);
        }
    }

    /**
     * Reached only for media modules. wechat_record waits with the twin apps when com.tencent.mm
     * is selected. Any other module waits unless every media item is loaded or its own scan
     * already reported through onMediaProcessDone. Otherwise it is marked 18, removed from the
     * backup queue, queued for cleanup when data transfer is available, and uploaded.
     */
    public final void routeModuleDone(ProgressModule progModule, String logicName) {
        if ("wechat_record".equals(logicName)
                && DataCache.getInstance().isTwinAppSelected("com.tencent.mm")) {
            waitingAppModules.add(progModule);
        } else if (!isAllMediaLoaded && !loadedMediaModules.contains(progModule)) {
            Logger.debug(TAG, "isAllMediaCacheDone false, add to wait list: ", logicName);
            waitingMediaModules.add(progModule);
        } else {
            Logger.debug(TAG, "isAllMediaCacheDone true, startUpload ", logicName);
            progModule.setState(18);
            transferStatusManager.removeFromBackupQueue(logicName);
            if (DataCache.getInstance().isDataTransferAvailable()) {
                ModuleCleaner.getInstance(OldPhoneExecuteActivity.this)
                        .enqueue(OldPhoneExecuteActivity.this, logicName);
            }
            startUpload(progModule);
        }
    }

    /**
     * start upload available app tasks
     *
     * @param packageName app package name
     */
    public final void startAppUploadStream(String packageName) {
        Logger.info(TAG, "startAppUploadStream: " + packageName);
        // Only the first stream with a matching package name is marked with install state 1 and
        // submitted. An unknown name submits nothing.
        for (AppBackupInfo stream : streamModules) {
            if (TextUtils.equals(stream.getPackageName(), packageName)) {
                stream.setInstallState(1);
                streamExecutor.submit(new AppStreamTask(stream));
                break;
            }
        }
    }

    /**
     * Starts the media scan (operation 106) over every visible module. Because it gets
     * socketHandler, it can post to the same handler that processes the media-load messages 1108,
     * 1109 and 1110. initData skips this call for breakpoint or recreated sessions.
     */
    public final void startTransferThread() {
        cancelTask = new MediaFilesLoadTask(socketHandler);
        cancelTask.setOperation(106);
        cancelTask.setPaths(moduleManager.getVisibleLogicNames());
        if (!cancelTask.isAlive()) {
            cancelTask.start();
        }
    }

    /**
     * Only ErrorCode 1 counts; any other value makes updateBackupStatus record nothing.
     */
    public final boolean isErrorCode(Bundle bd) {
        int intValue = BundleUtils.getInt(bd, "ErrorCode");
        return intValue == 1;
    }

    /**
     * Returns false while DialogUtil reports type 8 or 210. In that case handleReadStorageError
     * does not open another type-8 error dialog.
     */
    public final boolean needShowError() {
        int dialogType = DialogUtil.getDialogType();
        return dialogType != 8 && dialogType != 210;
    }

    /**
     * A module dropped here, after an abort or cancel, is not queued again. Otherwise its state is
     * set to 0 in SendStateManager before it goes to the upload executor.
     */
    public final void startUpload(ProgressModule module) {
        String logicName = module.getLogicName();
        if (isServiceAbortDone) {
            Logger.warn(TAG, "startUpLoad is cancel");
            return;
        }
        if (isCancelled) {
            Logger.warn(TAG, "startUpLoad is cancel");
            return;
        }
        transferStatusManager.putState(logicName, 0);
        executeDftpCommand(module);
    }

    @Override
    public void doWithSdCardStateChange(String state) {
        // All three checks must pass: storage changes are not ignored, the service has not already
        // aborted, and no earlier change or low-memory event has already started the cancel.
        if (!DataCache.getInstance().isSdCardChangeIgnored() && !isServiceAbortDone && !sdCardStateChanged) {
            sdCardStateChanged = true;
            doCancelClone();
        }
    }

    @Override
    public void finish() {
        Logger.info(TAG, "finish");
        // Clears the static recreation flag, so the onDestroy that follows a real finish tears
        // down the session singletons.
        setRecreated(false);
        releaseActivityCount();
        super.finish();
    }

    private void exitAllTasks() {
        Logger.info(TAG, "life_cycle:finishAll.");
        AppActivityManager.getInstance().finishAll();
    }

    /**
     * Shared by the back key, the toolbar home item, the Android 13 back callback and the left
     * icon. Once results are showing, it just closes the screen; during transfer it asks first.
     */
    public final void onBackOrCancel() {
        if (DataCache.getInstance().isShowResult()) {
            finish();
        } else {
            showCancelDialog();
        }
    }

    /**
     * Builds the stop-clone confirmation. It uses the plain title and message when
     * UiUtil.isAndroid9OrMagic() is true, and a custom content view otherwise. The positive button
     * stops the clone; the negative button only dismisses.
     */
    public final void showCancelDialog() {
        Logger.info(TAG, "onClickCancel");
        alertDialog = WidgetBuilder.createDialog(this);
        String title = getResources().getString(R.string.cancel_alart_tips_title);
        String msg = getResources().getString(R.string.clone_dialog_cancel_content, 24);
        if (UiUtil.isAndroid9OrMagic()) {
            alertDialog.setTitle(title);
            alertDialog.setMessage(msg);
        } else {
            View contentView = UiUtil.createTitleMsgView(this, title, msg);
            alertDialog.setCustomContentView(contentView);
        }
        alertDialog.setPositiveButton(R.string.clone_stop, new DialogInterface.OnClickListener() {
            // The three cancel steps: stop the clone, report the clone end, and clear the log
            // package. They are run either at once or after the 3000 ms delay below.
            public final void finishCancel() {
                doCancelClone();
                BiTranUtil.reportCloneEnd(OldPhoneExecuteActivity.this);
                LogPackageUtils.getInstance(true).clear();
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Once the log archive is gzipped, it is sent to the new phone through
                // DftpV2ClientManager. This happens only when both phones report support and the
                // current client manager is that type.
                LogPackageUtils.getInstance(true).setGzipListener(new LogPackageUtils.GzipListener() {
                    @Override
                    public void onGzipFileComplete(String path) {
                        if (!(DataCache.getInstance().isNewPhoneHiViewSupported()
                                && DataCache.getInstance().isOldPhoneHiViewSupported())) {
                            return;
                        }
                        PlaybackController clientMgr = CloudFtpAdapter.getClientManager();
                        if (clientMgr instanceof DftpV2ClientManager) {
                            Logger.info(TAG, "send sandbox from sender to receiver, tag: oldPhoneCancel");
                            LogPackageUtils.getInstance(true).incrementSaveCount();
                            Logger.info(TAG, "mSaveCount = " + LogPackageUtils.getInstance(true).getSaveCount());
                            ((DftpV2ClientManager) clientMgr).uploadSandboxFiles("oldPhoneCancel", path, path, 1);
                        }
                    }
                });
                LogPackageUtils.getInstance(true).setDestroyListener(null);
                if (DataCache.getInstance().isOldPhoneHiViewSupported()
                        && DataCache.getInstance().isNewPhoneHiViewSupported()) {
                    // When both phones support it, the cancel waits 3000 ms behind a progress
                    // dialog, so the gzip listener set above has time to send the log archive
                    // before doCancelClone runs.
                    new Handler(Looper.getMainLooper()).postDelayed(this::finishCancel, 3000L);
                    showProgressDialog(getString(R.string.clone_canceling));
                } else {
                    doCancelClone();
                    BiTranUtil.reportCloneEnd(OldPhoneExecuteActivity.this);
                    LogPackageUtils.getInstance(true).clear();
                }
            }
        });
        alertDialog.setNegativeButton(R.string.install_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        // 修改默认样式,确认按钮变为红字
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView okbBtn;
                TextView cancelBtn;
                if (SysVersionUtil.isHonorPhone()) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    okbBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    cancelBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                } else {
                    HwDialogCustom alertDialog = (HwDialogCustom) dialog;
                    okbBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    cancelBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                }
                if (okbBtn != null) {
                    okbBtn.setTextColor(getResources().getColor(R.color.magic_badge_red));
                }
                if (cancelBtn != null) {
                    cancelBtn.setTextColor(getResources().getColor(R.color.
                            magic_color_text_primary));
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void handlerConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG, "newConfig is:", newConfig);
    }

    /**
     * Recreates a one-thread pool whenever the old one is missing or shut down, for example after
     * stopThreadPool. Modules therefore upload one at a time in submission order. Exceptions are
     * logged and not rethrown, and the module is then dropped.
     */
    public final void executeDftpCommand(ProgressModule module) {
        try {
            if (dftpExecutor == null || dftpExecutor.isShutdown()) {
                ExecutorService executor = Executors.newFixedThreadPool(1);
                if (executor instanceof ThreadPoolExecutor) {
                    dftpExecutor = (ThreadPoolExecutor) executor;
                }
            }
            dftpExecutor.execute(new ModuleUploadTask(module));
        } catch (IllegalArgumentException e) {
            Logger.errorWithCause(TAG, "executeDftpCommand IllegalArgumentException, msg:", e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, "executeDftpCommand error");
        }
    }

    /**
     * Prepares one module for transfer and reports it to OldDeviceLogic. The upload itself happens
     * behind OldDeviceLogic.updateUploadProgress.
     */
    public class ModuleUploadTask implements Runnable {
        public ProgressModule module;

        public ModuleUploadTask(ProgressModule module) {
            this.module = module;
        }

        @Override
        public void run() {
            if (module == null) {
                Logger.warn(TAG, "Module is null ");
                return;
            }
            String logicName = module.getLogicName();
            Logger.debug(TAG, "startUpLoad logicName=", logicName);
            synchronized (uploadLock) {
                // Media modules skip the FileLoader step. Every other module loads its file list,
                // and is limited to the service's upload list when one was set in
                // handleModuleBackupDone.
                if (!BackupObject.isMediaModule(logicName)) {
                    List<String> backupDbList = module.getUploadList();
                    // Modules in the special map, or of type 507, get false as FileLoader's third
                    // argument; all others get true.
                    FileLoader loader = isSpecialModule()
                            ? new FileLoader(getApplicationContext(), logicName, false)
                            : new FileLoader(getApplicationContext(), logicName, true);
                    if (backupDbList != null) {
                        Logger.debug(TAG, "startUpLoad backupDbList size: ",
                                backupDbList.size());
                        loader.setBackupList(backupDbList);
                    }
                    loader.load();
                }
                // Tar-list and record modules are queued with ModuleCleaner only while data
                // transfer is available.
                if ((BackupConstant.getTarModuleList().contains(logicName)
                        || BackupObject.isRecordModule(logicName))
                        && DataCache.getInstance().isDataTransferAvailable()) {
                    Logger.debug(TAG, "add ", logicName, " to tar queue.");
                    ModuleCleaner.getInstance(OldPhoneExecuteActivity.this)
                            .enqueue(OldPhoneExecuteActivity.this, logicName);
                }
                // Passes totalModuleCount from initData along with the module's type, version code
                // and real size.
                OldDeviceLogic.getInstance().updateUploadProgress(logicName, module.getType(),
                        module.getVersionCode(), totalModuleCount, module.getRealSize());
            }
        }

        /**
         * Type 507 is also special, whatever the special-module map holds.
         */
        public final boolean isSpecialModule() {
            return BackupConstant.getSpecialModuleMap().containsKey(module.getLogicName())
                    || module.getType() == 507;
        }
    }

    /**
     * shutdownNow interrupts a running ModuleUploadTask and drops queued ones, and the wait lasts
     * at most 100 ms. The finally block always nulls the field, so the next executeDftpCommand
     * starts a fresh pool.
     */
    public final void stopThreadPool() {
        try {
            if (dftpExecutor != null) {
                dftpExecutor.shutdownNow();
                dftpExecutor.awaitTermination(100L, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Logger.errorWithCause(TAG, "stop ThreadPool InterruptedException: ", e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, "stop ThreadPool error");
        } finally {
            dftpExecutor = null;
        }
    }

    @Override
    public void onServiceRestart() {
        Logger.warn(TAG, "onServiceRestart");
        if (moduleNames.size() > 0) {
            String logicName = moduleNames.get(0);
            ProgressModule progModule = moduleManager.getModuleWithoutProgress(logicName);
            onModuleBackupFail(progModule);
            handleModuleBackupDone(Message.obtain(), progModule);
        }
        // Reset before the retry loop, so each restart allows its own five attempts.
        retryCount = 0;
        Runnable startClone = new Runnable() {
            @Override
            public void run() {
                if (remoteService != null && isServiceBound) {
                    try {
                        if (moduleNames.size() > 0) {
                            Logger.debugArgs(TAG, "doBackup on restart: ",
                                    TextUtils.join(", ", moduleNames));
                            remoteService.doBackup(clientId, buildSummaryText(),
                                    moduleManager.taskId,
                                    moduleNames.toArray(new String[0]),
                                    parameters);
                        } else {
                            Logger.warn(TAG, "onServiceRestart needBackupItems is 0");
                        }
                    } catch (RemoteException exception) {
                        if (!isSendPaused) {
                            finish();
                        }
                        Logger.error(TAG, "onServiceRestart RemoteException happen");
                    }
                } else {
                    // Polls every 2000 ms while the service is unbound. Runs at about 2, 4, 6, 8
                    // and 10 s raise retryCount to 1 through 5, and the fifth failure reports
                    // error 1052 instead of posting again.
                    retryCount++;
                    if (retryCount < 5) {
                        Logger.debugArgs(TAG, "wait service times: ", retryCount);
                        socketHandler.postDelayed(this, 2000L);
                    } else {
                        Logger.warn(TAG, "restart service error after 5 times!");
                        if (serviceNotifier != null) {
                            serviceNotifier.onError(1052);
                        }
                    }
                }
            }
        };
        socketHandler.postDelayed(startClone, 2000L);
    }

    @Override
    public void onScreenOff() {
        // Posts the transfer notification only while the transfer is still running and connected.
        if (!DataCache.getInstance().isShowResult() && !isDisconnected) {
            sendTransNotification(notifier, mTransInfo, 0, true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so touches still reach the view's normal handling.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        RestoreTimeRecorder.init(System.currentTimeMillis(), true);
        mIsSdMode = false;
        incrementActivityCount();
        restoreInfoFromIntent(savedInstanceState);
        ModuleCleaner.setTarSupported(DataCache.getInstance().isDftpTarSupported());
        if (!isRecreated) {
            DataCache.getInstance().setHiDisk(false);
            DataCache.getInstance().setHomeDevice(false);
            OldDeviceLogic.getInstance().resetStreamModuleList();
            ModuleCleaner.getInstance(this).cleanup();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    // Sets tarOver to -1 on every row of the media tar table, since the selection
                    // is null. This runs on its own thread to keep the provider update off the
                    // main thread.
                    values.put("tarOver", Integer.valueOf(-1));
                    resolver.update(MediaTarContract.MEDIA_TAR_URI, values, null, null);
                    Logger.info(TAG, " Init media tar db");
                }
            }, "initContentValuesThread").start();
        }
        super.setSelectActivityBound(false);
        super.onCreate(savedInstanceState);
        initMonitorFlags();
        LanguageHelper.getCachedLocale(true);
        isFirstUploadStart = true;

        // On Android 13 and later, predictive back goes through this callback, so it reaches the
        // same confirm-or-finish logic as the back key.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    onBackOrCancel();
                }
            };
            CloneUtil.registerBackCallback(this, backInvokedCallback);
        }
        FileUtils.setDbPath(TemperatureDbPath.getDbPath(this.getApplicationContext()));
        ActivityTracker.getInstance().register(this);
        // Registered here and unregistered in onDestroy, with the filter from UiBaseUtils.
        LocalBroadcast.getInstance(this).register(wifiReceiver, UiBaseUtils.createNetworkChangeFilter());
    }

    @Override
    public void onDestroy() {
        if (!isRecreated) {
            DataCache.getInstance().clearOldSecret();
            DataCache.getInstance().setTwinBackup(false); // doBackup once a session: the next session backs up again
            SendStateManager.resetInstance();
            ReceiveProgressCalculator.clearInstance();
            BreakpointSingleton.resetInstance();
            FtpServerUtil.cleanupOldFiles(AppActivityManager.getInstance().getApplication(),
                    DataCache.getInstance().isUseDataTrans());
            OldDeviceMsgDispatcher.getInstance().unregister();
            CloneProtOldPhoneAgent.getInstance().abortReconnecting();
            CloudFtpAdapter.reset();
            ModuleCleaner.getInstance(this).cleanup();
            CloneModuleCache.getInstance().reset();
            UiFailListCache.getInstance().clearFailItems();
            MediaModuleWorker.getInstance().clearCache();
            WifiUnit.clearWifiBinding(this);
            // A null token removes every pending callback and message, including onServiceRestart
            // retries and the delayed dismiss runnables.
            socketHandler.removeCallbacksAndMessages(null);
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // The per-instance teardown below runs even on recreation: upload and stream executors,
        // dialogs, the activity count and notifications.
        stopThreadPool();
        streamExecutor.shutdown();
        dismissDialog();
        dismissProgressDialog();
        releaseActivityCount();
        stopLoadingAnimation();
        Logger.info(TAG, "life_cycle:onDestroy clearNotify");
        clearNotification();
        isServiceAbortDone = false;
        backupMap.clear();
        // From here on, handleOneFileTransfed returns at once for this instance.
        backupMap = null;
        ActivityTracker.getInstance().unregister();
        WifiUnit.resetScanPeriod();

        CloneUtil.unregisterBackCallback(this, backInvokedCallback);
        if (DataCache.getInstance().isDataTransferAvailable()) {
            ModuleCleaner.getInstance(OldPhoneExecuteActivity.this).cleanup();
        }
        LocalBroadcast.getInstance(this).unregister(wifiReceiver);
        // cancelImport runs and isUploadDone is set unless both SysVersionUtil checks return true.
        if (!SysVersionUtil.isChinaVersion() || !SysVersionUtil.isHonorPhone()) {
            OldDeviceLogic.getInstance().cancelImport();
            isUploadDone = true;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through onBackOrCancel and is consumed. A null event for any other key
        // is also consumed rather than passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackOrCancel();
            return true;
        } else if (event == null) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The toolbar home item behaves like back; a null item is not handled.
        if (item.getItemId() == android.R.id.home) {
            onBackOrCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "life_cycle:onPause.");
        super.onPause();
        isInBackground = true;
        final boolean isShowResult = DataCache.getInstance().isShowResult();
        // The notification is posted on pause only while the app is not exiting and results are
        // not yet shown; onResume clears it.
        if (!BaseActivity.isExit() && !isShowResult) {
            Logger.debug(TAG, "isExit:", BaseActivity.isExit(), " isShowResult:",
                    isShowResult, "; onPause sendNotify");
            sendNotify();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.info(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "life_cycle:onResume.");
        super.onResume();
        isInBackground = false;
        Logger.info(TAG, "clearNotify");
        clearNotification();
        // Reapplies the transfer's CPU affinity each time the screen comes back.
        OldDeviceLogic.getInstance().setDftpCpuAffinity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info(TAG, "onSaveInstanceState");
        // A null bundle returns before super, so neither the base state nor the recreation flag is
        // saved.
        if (outState == null) {
            return;
        }
        super.onSaveInstanceState(outState);
        mNotified = true;
        // Setting the static flag makes this instance's onDestroy keep the shared session state
        // for the recreated activity.
        setRecreated(true);
        outState.putString("CUR_MODULE_NAME_FOR_INIT", currentModuleNameForInit);
        // Always stored as true, so restoreInfoFromIntent sets mNotified on the recreated
        // instance.
        outState.putBoolean("needShowDissconect", true);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.info(TAG, "view is null");
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.btn_finish) {
            Logger.info(TAG, "behavior:onclick btn_finish");
            // Finish ends every activity through AppActivityManager, not just this one.
            exitAllTasks();
        } else if (viewId == R.id.btn_cancel) {
            Logger.info(TAG, "behavior:onclick btn_cancel");
            // A second cancel tap after one is already under way is ignored.
            if (isCancelled) {
                Logger.warn(TAG, "isClickCancel is true, return btn_cancel");
                return;
            }
            showCancelDialog();
        } else if (viewId == android.R.id.icon1 || viewId == R.id.left_icon) {
            Logger.info(TAG, "onclick left_icon");
            onBackOrCancel();
        } else {
            Logger.check(TAG, "onClick could not find id");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources after super has updated them, and the
        // layout is adjusted to match.
        isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        adjustLayoutForOrientation(isLand);
        // 可能有多语言的变化，改变的字体需要重新设置下
        if (cancelButton != null && extraText != null) {
            cancelButton.setText(getString(R.string.cancel));
            extraText.setText(getString(R.string.clone_loading_data_tips_new_1));
            Logger.info(TAG, "----onConfigurationChanged");
            LanguageHelper.getCachedLocale(true);
        } else {
            Logger.warn(TAG, "onConfigurationChanged view is null.");
        }
    }

    /**
     * Sets the session up in order: saves breakpoint data, reads intent extras with their
     * defaults, builds the module list and moduleNames, then starts the speed thread and the
     * one-second progress timer. It ends by starting the media scan, unless this is a breakpoint
     * or recreated session.
     */
    @Override
    public void initData() {
        Logger.info(TAG, "Init data.");
        CloneModuleCache.getInstance().setBeginTransferSize(getCurrentSpeed());
        sessionInfo = BreakpointSingleton.getInstance();
        OldPhoneBreakTransManager.getInstance().saveTaskTime(System.currentTimeMillis());
        OldPhoneBreakTransManager.getInstance().saveNewPhoneSession();
        OldPhoneBreakTransManager.getInstance().saveCloneVersion();
        OldPhoneBreakTransManager.getInstance().saveLeaguePlanFlag();
        launchIntent = getIntent();
        if (launchIntent != null) {
            actionFlag = IntentHelper.getIntExtra(launchIntent, "key_action", 113);
            storageType = IntentHelper.getIntExtra(launchIntent, "key_storage", 1);
            estimatedTotalSize = IntentHelper.getLongExtra(launchIntent,
                    "key_total_size", 0L);
            fromBreakpoint = IntentHelper.getBooleanExtra(launchIntent,
                    "key_is_break_point", false);
            startTime = IntentHelper.getLongExtra(launchIntent,
                    "key_rest_time", 0L);
            Logger.debug(TAG, "actionFlag:", actionFlag, " estimatedTotalSize:",
                    estimatedTotalSize);
        }
        moduleManager = new ExecuteOperation();
        // Taken once from the visible modules, and passed to every updateUploadProgress call.
        totalModuleCount = moduleManager.getVisibleLogicNames().length;
        updateParameter();
        Logger.debug(TAG, "Total module count:", totalModuleCount);

        Collections.addAll(moduleNames, moduleManager.getVisibleLogicNames());
        lastModuleName = BackupScheduleUtil.findPackageBeforeWeChat(moduleNames);
        isPreWeChatDone = BackupScheduleUtil.isWeChatFound();
        // When the new phone merges files, the backup order in moduleNames is rearranged by
        // DataGridSelectOperation.
        if (DataCache.getInstance().isNewPhoneFileMerge()) {
            new DataGridSelectOperation().reorderModuleNames(moduleNames);
        }

        List<ProgressModule> logicInfos = moduleManager.getModuleList();
        this.mPrimaryModule = moduleManager.getFirstModule();
        moduleListManager = new ModuleTaskExecutor();
        moduleListManager.setModules(logicInfos);
        transferStatusManager = SendStateManager.getInstance();
        transferInfo = ReceiveProgressCalculator.getInstance(
                CloneModuleCache.getInstance().getExeModules(),
                ReceiveProgressCalculator.TransferMode.SEND);
        mTransSpeedThread = new TransSpeedThread(this);
        mTransSpeedThread.setName("transSpeedThread");
        mTransSpeedThread.start();
        refreshTimer = new Timer("sendProgressTimer");
        refreshTimer.schedule(new SendProgressTask(), 1000L, 1000L);
        // A resumed or recreated session starts no new media scan. Both media gates open at once
        // and progress is reported immediately.
        if (fromBreakpoint || isRecreated) {
            Logger.debugArgs(TAG, "initData, isReCreating: ", isRecreated,
                    " isFromBreakpoint: ", fromBreakpoint);
            isInternalMediaLoaded = true;
            isAllMediaLoaded = true;
            reportProgressStatus();
        } else {
            startTransferThread();
        }
        progressCalculator.registerModules(sessionInfo.getModuleList());
    }

    /**
     * Resets the three shared monitor flags to false at every creation, so values from an earlier
     * session do not carry over.
     */
    private void initMonitorFlags() {
        Map<String, Boolean> monitor = CloneProtDataDefine.getMonitor();
        Boolean falseValue = Boolean.FALSE;
        monitor.put("isHandleOneDataTransFinish", falseValue);
        CloneProtDataDefine.getMonitor().put("isOneModuleRestoreFail", falseValue);
        CloneProtDataDefine.getMonitor().put("isUploadOneModuleFinish", falseValue);
    }

    @Override
    public void setAttribute() {
        super.setAttribute();
        // Gives OldDeviceLogic this activity's handler and module executor, so upload events come
        // back to socketHandler.
        OldDeviceLogic.getInstance().bindUploadManager(socketHandler, moduleListManager);
        OldDeviceLogic.getInstance().setTotalUploadModules(moduleManager.getVisibleLogicNames());
    }

    public final void updateBackupStatus(ProgressModule progModule, String logicName, Bundle bundle) {
        // Only ErrorCode 1 (too little space on this phone) counts: the module is recorded as short
        // with its minimum need. A WeChat failure also records "wechat_record", because its record
        // data goes with the app.
        if (isErrorCode(bundle)) {
            CloneModuleCache.getInstance().addNotEnoughModule(progModule, 1);
            CloneModuleCache.getInstance().addOldPhoneMinSize(logicName, CloneModuleCache.getModuleMinNeedSize(progModule));
            if ("com.tencent.mm".equals(logicName)) {
                ProgressModule recordModule = moduleManager.getModuleByLogicName("wechat_record");
                CloneModuleCache.getInstance().addNotEnoughModule(recordModule, 1);
                CloneModuleCache.getInstance().addOldPhoneMinSize("wechat_record",
                        CloneModuleCache.getModuleMinNeedSize(recordModule));
            }
        }
    }

    public final void processCommonMessage(Message msg) {
        // Messages with what 0 are left out of this log; handleBackupSuccess logs them through
        // LogFilter instead.
        if (msg.what != 0) {
            Logger.debug(TAG, "processCommonMessage: ", msg.what, ", arg1: ", msg.arg1,
                   ", arg2: ", msg.arg2);
        }
        // Message 39 carries no module, so it is handled before the module lookup. A null or empty
        // payload changes nothing.
        if (msg.what == 39) {
            Object obj = msg.obj;
            String data = null;
            if (obj instanceof RemoteClientMessage) {
                data = ((RemoteClientMessage) obj).getData();
            }
            Logger.info(TAG, "MSG_ADD_MODULES_TO_STREAM_LIST " + data);
            if (data == null || data.isEmpty()) {
                return;
            }
            // Gson turns the JSON payload into app stream entries. These replace streamModules, go
            // to OldDeviceLogic, and are announced to the new phone as the streams to wait for.
            List<AppBackupInfo> list = new Gson().fromJson(data,
                    new TypeToken<List<AppBackupInfo>>() { }.getType());
            streamModules.clear();
            streamModules.addAll(list);
            OldDeviceLogic.getInstance().setStreamModules(list);
            String cmdMsg = CloneProtDataDefine.waitStreamModuleListMsg(data);
            CloneProtOldPhoneAgent.getInstance().sendMsgCommonToNewPhone(cmdMsg);
            return;
        }
        // Every other message needs a module from getModuleFromMessage; if none is found, the
        // message is ignored.
        ProgressModule progressModule = moduleManager.getModuleFromMessage(msg);
        if (progressModule == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                handleBackupSuccess(progressModule, msg);
                break;
            case 2:
                handleModuleBackupDone(msg, progressModule);
                break;
            case 11:
                handleReadStorageError(progressModule);
                break;
            case 12:
                onModuleBackupFail(progressModule);
                break;
            case 20:
                onApkBackupStart(progressModule);
                break;
            case 21:
                onApkBackupEnd(progressModule);
                break;
            case 23:
                markModuleAbnormal(progressModule);
                break;
            case 28:
                onModuleStart(progressModule);
                break;
            case 1067:
                markDataDamaged(progressModule);
                break;
            default:
                break;
        }
    }

    public final void onApkBackupEnd(ProgressModule progModule) {
        if (progModule != null) {
            Logger.debug(TAG, "apk backup end: ", progModule.getLogicName());
        }
    }

    public final void onApkBackupStart(ProgressModule progModule) {
        if (progModule != null) {
            if ("com.tencent.mm".equals(progModule.getLogicName())) {
                // The app name is kept in pendingMessage for the preparing text that
                // refreshUploadStart shows.
                pendingMessage = progModule.getAppName();
                isWeChatPreparing = true;
            }
            Logger.debug(TAG, "apk backup start: ", progModule.getLogicName());
        }
    }

    public final void markDataDamaged(ProgressModule progModule) {
        if (progModule != null) {
            progModule.setDataDamaged(true);
            progModule.setNormal(false);
        }
    }

    /**
     * Marks the module running (state 14), adds it to the backup queue and gives it a fresh
     * SpeedCalculator. For com.tencent.mm it also sets the preparing flag and seeds
     * lastTrafficBytes with real size plus data size.
     */
    public final void onModuleStart(ProgressModule progModule) {
        if (progModule != null) {
            if ("com.tencent.mm".equals(progModule.getLogicName())) {
                pendingMessage = progModule.getAppName();
                isWeChatPreparing = true;
                lastTrafficBytes = progModule.getRealSize() + progModule.getDataSize();
            }
            mSpareModule = progModule;
            // Clears the base class's estimate each time a new module starts.
            super.estimatedTotalSize = 0.0F;
            progModule.setState(14);
            progModule.setNormal(true);
            transferStatusManager.addToBackupQueue(progModule.getLogicName(), "");
            SpeedCalculator speedTracker = new SpeedCalculator(progModule.getLogicName());
            speedTracker.resetTime(System.currentTimeMillis());
            transferInfo.registerTracker(progModule.getLogicName(), speedTracker);
            updateModule(mPrimaryModule);
        }
    }

    /**
     * Marks the module abnormal, pushes its progress and resets its transfer state.
     * onServiceRestart calls this on the module that was running when the service died.
     */
    public final void onModuleBackupFail(ProgressModule progModule) {
        if (progModule != null) {
            progModule.setNormal(false);
            refreshModuleProgress(progModule);
            transferInfo.resetModuleState(progModule);
        }
    }

    public final void markModuleAbnormal(ProgressModule progModule) {
        if (progModule != null) {
            progModule.setNormal(false);
        }
    }

    public final void handleReadStorageError(ProgressModule progModule) {
        markModuleAbnormal(progModule);
        // The read-storage error dialog is type 8, so it is not opened again while one of type 8
        // or 210 is showing.
        if (needShowError()) {
            DialogUtil.showMessageDialogWithCount(this, getReString(R.string.dialog_title),
                   getReString(R.string.read_storage_error), this, 8, 1, false, false);
        } else {
            Logger.info(TAG, "needShowError()=false");
        }
    }

    /**
     * Removes the module from moduleNames first, so the empty check at the end counts it. Media
     * modules go to routeModuleDone. Others take their file list, encrypt info and version code
     * from the bundle and go to routeModuleUpload.
     */
    public final void handleModuleBackupDone(Message msg, ProgressModule progressModule) {
        if (progressModule == null) {
            Logger.info(TAG, "processEventOneModuleBackDone progressInfo is null");
            return;
        }
        String logicName = progressModule.getLogicName();
        Logger.debug(TAG, "module backup complete, module name :", logicName,
                ", backup total num :", progressModule.getTotal(),
                 ",backup success num : ",
                progressModule.getSuccess());
        moduleNames.remove(logicName);
        progressCalculator.markExtended(logicName);
        if (BackupObject.isMediaModule(logicName)) {
            routeModuleDone(progressModule, logicName);
        } else {
            // Split sms keeps its state here; routeModuleUpload sets 18 when chatSms releases it.
            if (!"sms".equals(logicName) || !UiUtil.isSmsChatSupported()) {
                progressModule.setState(18);
            }
            Bundle bd = msg.getData();
            // With no data bundle, the method returns here, so neither the all-complete broadcast
            // nor the module report runs for this call.
            if (null == bd) {
                return;
            }
            updateBackupStatus(progressModule, logicName, bd);

            ArrayList<String> fileList = BundleUtils.getArrayList(bd, "module_file_list");
            boolean isNeedReadSp = BundleUtils.getBoolean(bd, "is_need_read_sp", false);
            // When the service asks for it, the file list comes from a JSON array in the named
            // shared preferences instead of the bundle. MODE_MULTI_PROCESS makes the preferences
            // reread from disk, so values written by another process are seen.
            if (isNeedReadSp) {
                String fileName = BundleUtils.getStringValue(bd, "backup_sp_file_name");
                SharedPreferences sharedPreferences = getApplicationContext()
                        .getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
                String fileListJson = sharedPreferences.getString("backup_sp_file_path_name",
                        null);
                if (null != fileListJson) {
                    fileList = new Gson().fromJson(fileListJson,
                            new TypeToken<ArrayList<String>>() { }.getType());
                }

                Logger.info(TAG, "module backup complete fileList " + ((fileList != null)
                        ? fileList.size()
                        : 0));
                // The preferences are cleared after reading, so the next module that uses the same
                // file does not get this list.
                sharedPreferences.edit().clear().apply();
            }
            progressModule.setUploadList(fileList);
            progressModule
                    .setEncryptInfo(BundleUtils.getStringValue(bd, "module_encrypt_info"));
            int moduleType = progressModule.getType();
            // Only type 507 carries a VersionCode in the bundle.
            if (moduleType == 507) {
                int versionCode = BundleUtils.getInt(bd, "VersionCode");
                progressModule.setVersionCode(versionCode);
            }
            transferStatusManager.removeFromBackupQueue(logicName);
            transferInfo.resetModuleState(progressModule);
            int added = moduleType;
            routeModuleUpload(progressModule, logicName, added);
        }
        // Twin apps go out only once media loading has also finished; otherwise onAllMediaLoaded
        // sends them. The all-complete broadcast goes out either way.
        if (moduleNames.size() == 0) {
            if (isAllMediaLoaded) {
                sendAppModules();
            }
            sendActionBroadcast("com.hihonor.KoBackup.intent.action.BACKUP_ALL_COMPLETE");
        }
        BiTranUtil.reportModuleRestore(this.getApplicationContext(), progressModule);
    }

    /**
     * For type 507 modules, scales the app data size by arg1/arg2 to get the current size, capped
     * at the total. Example: size 1000 with arg1 3 and arg2 4 gives 1000*3/4 = 750. arg2 0 gives
     * 0. When arg1 equals arg2, the current size is set to the full total.
     */
    public final void handleBackupSuccess(ProgressModule progressModule, Message message) {
        if (progressModule == null) {
            return;
        }

        // 日志控制
        if (LogFilter.getInstance().shouldLog(message.arg1, message.arg2)) {
            Logger.debug(TAG, "processEventOneModuleBackSuccess: ",
                    message.what, ", message: ", message.arg1, ", arg2: ",
                    message.arg2);
        }
        int moduleType = progressModule.getType();
        if (moduleType == 507) {
            progressModule.setRealAppDataTotalSize(progressModule.getAppDataSize());
            long curSize = 0L;
            if (message.arg2 > 0) {
                // Multiplying before dividing keeps the fraction; 3/4 alone would be 0 in integer
                // arithmetic.
                curSize = progressModule.getAppDataSize() * message.arg1 / message.arg2;
            }
            curSize = (curSize < progressModule.getAppDataSize()
                    ? curSize
                    : progressModule.getAppDataSize());
            progressModule.setRealAppDataCurSize(curSize);

            Logger.debug(TAG, progressModule.getLogicName(), " set restore size ",
                    progressModule.getRealAppDataCurSize(), " / ",
                    progressModule.getRealAppDataTotalSize());

            if (message.arg1 == message.arg2) {
                progressModule.setRealAppDataCurSize(progressModule.getRealAppDataTotalSize());
                Logger.debug(TAG, progressModule.getLogicName(), " restore finish, " +
                        "set restore size ",
                        progressModule.getRealAppDataCurSize(), " / ",
                        progressModule.getRealAppDataTotalSize());
            }

        }

        transferInfo.resetModuleState(progressModule);
        // sms and chatSms do not add to the success count here.
        if (!"sms".equals(progressModule.getLogicName())
                && !"chatSms".equals(progressModule.getLogicName())) {
            progressModule.addSuccess(getDeltaSuccessNum(message));
        }
        refreshModuleProgress(progressModule);
    }

    /**
     * Uses "delta_backup_success_num" when the bundle has it; otherwise each success message
     * counts as 1.
     */
    public final int getDeltaSuccessNum(Message msg) {
        return (msg.getData() != null && msg.getData().containsKey("delta_backup_success_num"))
                ? BundleUtils.getInt(msg.getData(), "delta_backup_success_num")
                : 1;
    }

    public final long getSentSizeTotal() {
        long transSpeed = 0L;
        // While disconnected, a speed of 0 goes into the filter instead of the last measured
        // speed.
        if (isConnected) {
            transSpeed = AbsExecuteActivity.getTransSpeed();
        }
        return progressCalculator.filterSpeed(transSpeed, mPrimaryModule);
    }

    /**
     * Always sets state 11, but pushes progress only when the completed count is a multiple of 10
     * or equals the total. For total 25, that is at 0, 10, 20 and 25. A total of 0 never pushes.
     */
    public final void refreshModuleProgress(ProgressModule progModule) {
        progModule.setState(11);
        if (progModule.getTotal() > 0) {
            if (progModule.getCompleted() % 10 == 0
                    || progModule.getCompleted() == progModule.getTotal()) {
                transferStatusManager.updateProgress(progModule.getLogicName(), progModule);
                updateModule(mPrimaryModule);
            }
        }
    }

    public final void handleDialogOk(int which) {
        // Only the positive button cancels, and only while the remote service is set.
        if (which == DialogInterface.BUTTON_POSITIVE && remoteService != null) {
            doCancelClone();
        }
    }

    /**
     * Only media modules other than wechat_record flush here. The collected names are sorted, each
     * is added to UiFailListCache with code -121 under this module, and the list is cleared for
     * the next module.
     */
    private void refreshMediaModuleFailItems(ProgressModule module) {
        if (!BackupObject.isMediaModuleExceptWechatRecord(module.getLogicName())) {
            return;
        }
        Logger.debug(TAG, "refreshMediaModuleFailItems size is ", mediaFailItems.size());
        Collections.sort(mediaFailItems);
        for (String failItem : mediaFailItems) {
            UiFailListCache.getInstance().addFailFile(module.getLogicName(),
                    getString(module.getDisplayNameStrId()), failItem, -121);
        }
        mediaFailItems.clear();
    }

    public class SocketMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            final Object obj = msg.obj;
            // Per-file progress (2132) is left out of the debug log, though LogPackageUtils still
            // records it.
            if (msg.what != 2132) {
                Logger.debug(TAG, "handle Message from socket,msg.what: ", msg.what);
            }
            LogPackageUtils.getInstance(true).info(TAG,
                    "handle Message from socket,msg.what: " + msg.what);
            // Each helper returns true once it has consumed the message. The switch below only
            // sees codes none of them handle.
            if (dispatchSocketMessage(msg, obj)) {
                return;
            }
            if (handleProgressSync(msg)) {
                return;
            }
            if (handleUiMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case 1106:
                    resetCloneEnvironment();
                    break;
                case 1107:
                    onCancelFromNewPhone();
                    break;
                case 1408:
                    BiTraceReporter.reportModuleFailure(
                            AppActivityManager.getInstance().getApplication(),
                            "", "transfer phone disconnected.", "9");
                    onPhoneDisconnected();
                    break;
                case 2117:
                    BiTraceReporter.reportModuleFailure(
                            AppActivityManager.getInstance().getApplication(),
                            "", "transfer socket disconnected.", "10");
                    onSocketError();
                    break;
                case 2128:
                    onCancelTimeout();
                    break;
                case 2302:
                    onProgressMessage(msg);
                    break;
                default:
                    break;
            }
        }

        /**
         * While a user cancel is still waiting for the service abort, the progress dialog stays
         * up.
         */
        public final void onCancelTimeout() {
            if (isCancelled && !isServiceAbortDone) {
                Logger.info(TAG, "isClickCancel && !isServiceAbortDone");
                return;
            }
            dismissProgressDialog();
        }

        /**
         * After a user cancel that the service has not yet confirmed, the fail screen is forced
         * after 20000 ms. Otherwise the dialog closes now. The disconnect flow starts only if
         * files are still pending, nothing was cancelled and the upload is not marked done.
         */
        public final void onSocketError() {
            if (isCancelled && !isServiceAbortDone) {
                Logger.info(TAG, " isClickCancel && !isServiceAbortDone");
                socketHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, " dismissProgressDialog onServiceAbort");
                        isServiceAbortDone = true;
                        dismissProgressDialog();
                        refreshFailUi();
                    }
                }, 20000L);
            } else {
                dismissProgressDialog();
            }
            if (!isAllFileUploadFinished && !isCancelled && !isUploadDone) {
                onDisconnect();
            }
        }

        public final void onPhoneDisconnected() {
            dismissProgressDialog();
            if (!isAllFileUploadFinished && !isCancelled) {
                onDisconnect();
            }
        }

        public final void handleProgressMessage(Object obj) {
            if (obj instanceof CloneProtDataDefine.OneFileTransfProgress) {
                CloneProtDataDefine.OneFileTransfProgress progress = (CloneProtDataDefine.OneFileTransfProgress) obj;
                transferInfo.onFileProgressUpdate(progress);
            }
        }

        /**
         * Does not open a dialog. Outside the result screen, it swaps the speed and remaining-time
         * texts for the reconnect message and wakes and unlocks the screen.
         */
        public final void showReconnectDialog() {
            if (DataCache.getInstance().isShowResult()) {
                Logger.info(TAG, "is show result, not show the reconnect dialog");
                return;
            }
            mSpeedText.setVisibility(View.GONE);
            mRemainTimeText.setVisibility(View.GONE);
            mInfoText.setVisibility(View.VISIBLE);
            mInfoText.setText(getResources().getString(R.string.clone_try_to_reconnect,
                    Integer.valueOf(2)));
            OffScreenTransUtil.wakeUpAndUnlock(OldPhoneExecuteActivity.this);
        }

        /**
         * For a logic name payload, starts timing and a fresh speed tracker, and updates or
         * animates the displayed module. The new module then becomes mPrimaryModule, is marked
         * state 17 (split sms excepted) and counts as connected. The speed samplers start if none
         * are running.
         */
        public final void handleUploadStart(Message msg, Object obj) {
            Logger.info(TAG, "One module upload start.");
            // 第一次传送记打点时间
            if (isFirstUploadStart) {
                PerformanceLog.markTiming("transfer", "Start");
                isFirstUploadStart = false;
            }
            if (obj instanceof String) {
                String logicName = (String) obj;
                PerformanceAnalyzer.startTransTiming(logicName);
                SpeedCalculator speedTracker = new SpeedCalculator(logicName);
                long currentTimeMillis = System.currentTimeMillis();
                speedTracker.resetTime(currentTimeMillis);
                transferInfo.putTracker(logicName, speedTracker);
                ProgressModule addedModule = moduleManager.getModuleByLogicName(logicName);
                // If the current module is non-group with the same name, it is updated in place. A
                // non-group with a different name switches with animation. A group type updates in
                // place only when the new module has the same type, and animates otherwise.
                if (isGroupType(mPrimaryModule.getType())
                        || mPrimaryModule.getLogicName().equals(logicName)) {
                    if (!isGroupType(mPrimaryModule.getType())
                            || (addedModule != null && mPrimaryModule.getType() == addedModule.getType())) {
                        updateModule(addedModule);
                    } else {
                        switchModuleWithAnimation(addedModule);
                    }
                } else {
                    switchModuleWithAnimation(addedModule);
                }
                if (addedModule != null) {
                    mPrimaryModule = addedModule;
                }
                refreshNowRunningModule();
                if (addedModule != null) {
                    addedModule.setStartTransTime(currentTimeMillis);
                    RestoreTimeRecorder.recordStart(addedModule.getLogicName(), 2,
                            currentTimeMillis, AppActivityManager.getInstance().getApplication());
                    if (!"sms".equals(addedModule.getLogicName())
                            || !UiUtil.isSmsChatSupported()) {
                        addedModule.setState(17);
                    }
                    int totalNum = msg.arg1;
                    refreshUploadStart(addedModule, totalNum);
                    isConnected = true;
                }
                if (scheduledExecutor == null || scheduledExecutor.isShutdown()) {
                    startSpeedTasks();
                }
            }
        }

        /**
         * Three samplers share a three-thread pool: traffic every 3000 ms after 3000 ms, secondary
         * every 20000 ms after 10000 ms, and primary every 5000 ms after 5000 ms.
         * onAllFilesFinished shuts the pool down.
         */
        public final void startSpeedTasks() {
            scheduledExecutor = new ScheduledThreadPoolExecutor(3);
            speedCalculateTask = new TrafficSpeedSampler(transferInfo);
            try {
                scheduledExecutor.scheduleAtFixedRate(speedCalculateTask,
                        3000L, 3000L,
                        TimeUnit.MILLISECONDS);
                scheduledExecutor.scheduleAtFixedRate(new SecondarySpeedSampler(transferInfo),
                        10000L, 20000L,
                        TimeUnit.MILLISECONDS);
                scheduledExecutor.scheduleAtFixedRate(new PrimarySpeedSampler(transferInfo),
                        5000L, 5000L,
                        TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                Logger.errorWithCause(TAG, "startSpeedCalculateExecutor error, ", e.getMessage());
            }
        }

        public final void updateRestoreSize(Message msg, CloneProtDataDefine.OneFileTransfedInfo fileInfo,
                                       ProgressModule module) {
            // Only media modules add the SUCCESS_FILE_SIZE of each file (0 when absent) to their
            // restore size. They also collect a failed file's names for
            // refreshMediaModuleFailItems.
            if (BackupObject.isMediaModule(module.getLogicName())) {
                if (msg != null && msg.getData() != null) {
                    long successSize = msg.getData()
                            .getLong("SUCCESS_FILE_SIZE", 0L);
                    module.setRestoreSize(module.getRestoreSize() + successSize);
                }

                if (!fileInfo.isSuccess) {
                    List<String> failItems = FileUtils.getFtpFileList(module.getLogicName(),
                            fileInfo.ftpPath);
                    if (!failItems.isEmpty()) {
                        mediaFailItems.addAll(failItems);
                    }
                }
            }
        }

        /**
         * Feeds one finished file to transferInfo, copies the counts into the module and updates
         * its size and failures. On the last file of a module it also completes the module, then
         * refreshes the displayed module.
         */
        public final void handleUploadFinished(Message msg, Object obj) {
            if (obj instanceof CloneProtDataDefine.OneFileTransfedInfo) {
                CloneProtDataDefine.OneFileTransfedInfo fileInfo =
                        (CloneProtDataDefine.OneFileTransfedInfo) obj;
                transferInfo.incrementRefreshCount();
                transferInfo.onFileTransferred(fileInfo);
                handleOneFileTransfed(fileInfo);
                ProgressModule module = moduleManager.getModuleByLogicName(
                        fileInfo.module);
                if (module == null) {
                    Logger.info(TAG, "handleUploadFinish, module is null");
                    return;
                }
                updateRestoreSize(msg, fileInfo, module);
                // 数据传输过程中也显示具体传输进度
                if (module.getState() == 18) {
                    module.setState(17);
                }
                handleModuleCompleted(fileInfo, module);
                if (!isWeChatPreparing) {
                    updateRemainTime(transferInfo.getTransRemainingTime());
                }
                refreshUploadFinish(fileInfo);
                updateModule(mPrimaryModule);
            }
        }

        /**
         * Returns unless this was the module's last file. It reports timing and size, ends the
         * module's state and timing records, and marks it 12. A fail reason of -21 or -20 then
         * changes it to 19, and collected media failures are flushed.
         */
        public final void handleModuleCompleted(CloneProtDataDefine.OneFileTransfedInfo fileInfo,
                                           ProgressModule module) {
            if (!fileInfo.isModuleCompleted) {
                return;
            }
            if (!isPreWeChatDone && (TextUtils.isEmpty(lastModuleName)
                    || lastModuleName.equals(fileInfo.module))) {
                isPreWeChatDone = true;
            }
            Logger.debug(TAG, "module send completed, module name: ", fileInfo.module,
                    ", send total num: ", fileInfo.total,
                    ", send success num: ", fileInfo.successCount);
            String appinfo;
            // Modules in SIGN_MODULES report parsed app sign info; all others report their
            // formatted real size.
            if (ModuleStatistics.SIGN_MODULES.contains(module.getLogicName())) {
                appinfo = NewPhoneExecuteActivity.parseAppSignInfo(module.getBiResult(), "SUC");
                Logger.info(TAG, "moudle RaalSize   " + appinfo);
            } else {
                appinfo =
                        String.valueOf(BiTranUtil.formatFileSize(module.getRealSize()));
                Logger.info(TAG, "moudle RealSize  " + appinfo);
            }
            PerformanceAnalyzer.reportModuleTransTime(OldPhoneExecuteActivity.this,
                    fileInfo.module, appinfo);
            transferStatusManager.removeState(fileInfo.module);
            RestoreTimeRecorder.recordEnd(module.getLogicName(), 2,
                    module.getStartTransTime(),
                    System.currentTimeMillis(), module.getTransportedSize());
            Logger.debug(TAG, "handleUploadFinish module = ", module.getLogicName());
            module.setState(12);
            updateModule(mPrimaryModule);
            AppBackupInfo stream = OldDeviceLogic.getInstance().findStreamModule(module.getLogicName());
            boolean isStreamDone = OldDeviceLogic.getInstance().isStreamModuleDone(module.getLogicName());
            if (stream != null && !isStreamDone) {
                Logger.info(TAG, "moduleComplete stream not complete:" + module.getLogicName());
            } else {
                module.setState(12);
                Logger.info(TAG, "moduleComplete or stream done:" + module.getLogicName());
            }
            // chatSms completion also sends the RCS-complete call, on its own thread, off the
            // handler thread.
            if ("chatSms".equals(fileInfo.module)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CloneUtil.uploadRcsComplete(OldPhoneExecuteActivity.this);
                    }
                }, "uploadRcsThread").start();
            }
            // Fail reason -21 (new phone short of space) also records the module as short on the
            // new phone before marking state 19. Fail reason
            // -20 only marks state 19. Any other reason leaves the state at 12.
            if (fileInfo.getFailReason() == -21) {
                CloneModuleCache.getInstance().addNotEnoughModule(module, 0);
                module.setState(19);
                updateModule(mPrimaryModule);
            } else if (fileInfo.getFailReason() == -20) {
                module.setState(19);
                updateModule(mPrimaryModule);
            } else {
                Logger.warn(TAG, "other type fail");
            }
            refreshMediaModuleFailItems(module);
        }

        /**
         * Transfer codes handled here always end dispatch. 2309, 2310 and 2311 expect a String
         * payload.
         */
        public final boolean dispatchSocketMessage(Message msg, final Object obj) {
            switch (msg.what) {
                case 2143:
                    handleUploadStart(msg, obj);
                    return true;
                case 2130:
                    handleUploadFinished(msg, obj);
                    return true;
                case 2131:
                    onAllFilesFinished();
                    return true;
                case 2132:
                    handleProgressMessage(obj);
                    return true;
                case 2309:
                    startAppUploadStream((String) msg.obj);
                    return true;
                case 2310:
                    handleStreamFinished((String) obj);
                    return true;
                case 2311:
                    handleCommonFromNewPhone((String) obj);
                    return true;
                default:
                    return false;
            }
        }

        /**
         * commonType 3 marks the stream list empty and checks whether every file is uploaded.
         * commonType 2 finishes the named module's stream. Other types, including a missing one,
         * which optInt reads as 0, are ignored. Malformed JSON is only logged.
         */
        public final void handleCommonFromNewPhone(String commonJson) {
            Logger.info(TAG, "handleMsgCommonFromNewPhone msg: " + commonJson);
            try {
                JSONObject object = new JSONObject(commonJson);
                int commonType = object.optInt("commonType");
                if (commonType == 3) {
                    OldDeviceLogic.getInstance().markStreamEmpty();
                    OldDeviceLogic.getInstance().checkAllFilesUploaded();
                } else if (commonType == 2) {
                    String moduleName = object.optString("moduleName");
                    OldDeviceLogic.getInstance().notifyModuleStreamFinished(moduleName);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "JSONException " + e.getMessage());
            }
        }

        public final boolean handleUiMessage(Message msg) {
            switch (msg.what) {
                case 2050:
                    onPhoneDisconnected();
                    break;
                case 2104:
                    onDisconnect();
                    break;
                case 2300:
                    OldDeviceLogic.getInstance().connectWifiHotspot(socketHandler,
                            DataCache.getInstance().getCachedSsid(),
                            OldDeviceLogic.getInstance().getCloneSsid());
                    break;
                // A dropped link shows a speed of 0 and the reconnect text. 2149 brings back the
                // speed and remaining-time texts.
                case 2148:
                    updateSpeedText(0L);
                    isConnected = false;
                    showReconnectDialog();
                    break;
                case 2149:
                    isConnected = true;
                    mSpeedText.setVisibility(View.VISIBLE);
                    mRemainTimeText.setVisibility(View.VISIBLE);
                    mInfoText.setVisibility(View.GONE);
                    break;
                default:
                    return false;
            }
            return true;
        }

        public final boolean handleProgressSync(Message msg) {
            switch (msg.what) {
                case 1108:
                    onAllMediaLoaded(msg);
                    break;
                case 1109:
                    onInternalMediaLoaded();
                    break;
                case 1110:
                    onMediaProcessDone(msg);
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Ignored once every file is uploaded or a cancel is already under way. When both phones
         * support it, the cancel waits for the log package's destroy callback, then runs on the UI
         * thread and tells the new phone. Otherwise it cancels at once, without
         * sendNewPhoneCanceled.
         */
        public final void onCancelFromNewPhone() {
            if (!isAllFileUploadFinished && !isCancelled) {
                LogPackageUtils.getInstance(true).setGzipListener(new LogPackageUtils.GzipListener() {
                    @Override
                    public void onGzipFileComplete(String path) {
                        if (!(DataCache.getInstance().isNewPhoneHiViewSupported()
                                && DataCache.getInstance().isOldPhoneHiViewSupported())) {
                            return;
                        }

                        PlaybackController clientMgr = CloudFtpAdapter.getClientManager();
                        if (clientMgr instanceof DftpV2ClientManager) {
                            Logger.info(TAG, "send sandbox from sender to receiver,"
                                    + " tag: newPhoneCancel");
                            LogPackageUtils.getInstance(true).incrementSaveCount();
                            Logger.info(TAG, "mSaveCount = " + LogPackageUtils.getInstance(true)
                                    .getSaveCount());
                            ((DftpV2ClientManager) clientMgr).uploadSandboxFiles("newPhoneCancel",
                                    path, path, 1);
                        }
                    }
                });
                if (DataCache.getInstance().isOldPhoneHiViewSupported()
                        && DataCache.getInstance().isNewPhoneHiViewSupported()) {
                    LogPackageUtils.getInstance(true).setDestroyListener(new LogPackageUtils.DestroyListener() {
                        @Override
                        public void onComplete() {
                            runOnUiThread(() -> finishCancel());
                        }

                        public final void finishCancel() {
                            doCancelClone();
                            CloneProtOldPhoneAgent.getInstance().sendNewPhoneCanceled();
                            LogPackageUtils.getInstance(true).clear();
                        }
                    });
                } else {
                    LogPackageUtils.getInstance(true).setDestroyListener(null);
                    doCancelClone();
                    LogPackageUtils.getInstance(true).clear();
                }
            }
        }

        /**
         * Marks everything transferred, then stops the samplers, the speed thread and the progress
         * timer, so no further progress is reported. The temp directory is deleted on a background
         * thread before the complete screen is shown.
         */
        public final void onAllFilesFinished() {
            Logger.info(TAG, " receive all file upload finish");
            PerformanceLog.markTiming("transfer", "End");
            isAllFileUploadFinished = true;
            isConnected = false;
            transferInfo.markAllTransferred();
            ArrayList<String> directoryList = new ArrayList<String>();
            directoryList.add(StoragePaths.getTempDirectory(OldPhoneExecuteActivity.this));
            FileCleanupThread deleteTmpFileThread = new FileCleanupThread(
                    OldPhoneExecuteActivity.this, directoryList, true);
            deleteTmpFileThread.setName("deleteThread");
            deleteTmpFileThread.start();
            if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
                scheduledExecutor.shutdownNow();
            }
            if (mTransSpeedThread != null) {
                mTransSpeedThread.stopThread();
                mTransSpeedThread = null;
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            refreshCompleteUi();
        }

        /**
         * If the module's backup already finished and it is waiting, it uploads now. If the scan
         * finished first, the module goes into loadedMediaModules so routeModuleDone uploads it
         * without waiting.
         */
        public final void onMediaProcessDone(Message msg) {
            if (msg.obj instanceof String) {
                String pkgName = (String) msg.obj;
                Logger.debug(TAG, "Process ", pkgName, " load done.");
                ProgressModule module = moduleManager.getModuleByLogicName(pkgName);
                if (module == null) {
                    return;
                }
                if (waitingMediaModules.contains(module)) {
                    module.setState(18);
                    transferStatusManager.removeFromBackupQueue(module.getLogicName());
                    if (DataCache.getInstance().isDataTransferAvailable()) {
                        ModuleCleaner.getInstance(OldPhoneExecuteActivity.this)
                                .enqueue(OldPhoneExecuteActivity.this, module.getLogicName());
                    }
                    startUpload(module);
                    waitingMediaModules.remove(module);
                } else {
                    loadedMediaModules.add(module);
                }
            }
        }

        /**
         * Completes an app whose data went by stream instead of by file list. Once every stream is
         * done, OldDeviceLogic checks whether all uploads are finished.
         */
        public final void handleStreamFinished(String pkgName) {
            Logger.debug(TAG, "handleUploadStreamFinish pkgName: ", pkgName);
            transferInfo.incrementRefreshCount();
            transferInfo.onModuleTransferred(pkgName);
            ProgressModule module = moduleManager.getModuleByLogicName(pkgName);
            if (module == null) {
                Logger.error(TAG, "handleUploadStreamFinish module is null");
                return;
            }
            String appinfo =
                    BiTranUtil.formatFileSize(module.getRealSize());
            Logger.info(TAG, "module RealSize  " + appinfo);
            PerformanceAnalyzer.reportModuleTransTime(OldPhoneExecuteActivity.this,
                    pkgName, appinfo);
            transferStatusManager.removeState(pkgName);
            RestoreTimeRecorder.recordEnd(module.getLogicName(), 2,
                    module.getStartTransTime(),
                    System.currentTimeMillis(), module.getTransportedSize());
            module.setState(12);
            if (OldDeviceLogic.getInstance().isAllStreamModulesDone()) {
                OldDeviceLogic.getInstance().checkAllFilesUploaded();
            }
        }

        /**
         * Releases only waiting modules of types 507 and 508; other media stay until
         * onAllMediaLoaded. Removal happens after the loop, since removing during the for-each
         * would throw ConcurrentModificationException.
         */
        public final void onInternalMediaLoaded() {
            Logger.info(TAG, "Internal media data load finish.");
            isInternalMediaLoaded = true;
            List<ProgressModule> removedList = new ArrayList<ProgressModule>();
            for (ProgressModule module : waitingMediaModules) {
                if (module.getType() != 507 && module.getType() != 508) {
                    continue;
                }
                module.setState(18);
                transferStatusManager.removeFromBackupQueue(module.getLogicName());
                if (DataCache.getInstance().isDataTransferAvailable()) {
                    ModuleCleaner.getInstance(OldPhoneExecuteActivity.this)
                            .enqueue(OldPhoneExecuteActivity.this, module.getLogicName());
                }
                startUpload(module);
                removedList.add(module);
            }
            waitingMediaModules.removeAll(removedList);
        }

        public final void onAllMediaLoaded(Message msg) {
            Logger.info(TAG, "All media data load finish.");
            // A Boolean false payload records the media scan as finished for breakpoint resume.
            if (msg.obj instanceof Boolean && !((Boolean) msg.obj)) {
                Logger.debug(TAG, "media cache is done : ", msg.obj);
                OldPhoneBreakTransManager.getInstance().saveMediaFileDone();
            }
            isAllMediaLoaded = true;
            cancelCloneTask();
            for (ProgressModule module : waitingMediaModules) {
                module.setState(18);
                transferStatusManager.removeFromBackupQueue(module.getLogicName());
                if (DataCache.getInstance().isDataTransferAvailable()) {
                    ModuleCleaner.getInstance(OldPhoneExecuteActivity.this)
                            .enqueue(OldPhoneExecuteActivity.this, module.getLogicName());
                }
                startUpload(module);
            }
            waitingMediaModules.clear();
            // Covers the case where handleModuleBackupDone found the backup list empty before
            // media finished loading and left the twin apps waiting.
            if (moduleNames.size() == 0 && waitingAppModules.size() != 0) {
                sendAppModules();
            }
        }

    }

    @Override
    public BackupServiceCallback getServiceNotifier() {
        // Each call creates a new ResultMessageHandler, which replaces serviceNotifier.
        serviceNotifier = new ResultMessageHandler();
        return serviceNotifier;
    }

    @Override
    public void setServiceBindListener() {
        // On bind, doBackup runs on a background thread at most once per session, guarded by the
        // twin-backup flag. Without a service, the activity finishes at once. A cancel already
        // requested through OldDeviceLogic is applied right after the backup starts.
        bindListener = new BindCallback() {
            @Override
            public void onBound() {
                if (remoteService == null) {
                    OldPhoneExecuteActivity.this.finish();
                    return;
                }
                if (moduleManager != null) {
                    moduleManager.setService(clientId, remoteService);
                }
                if (!DataCache.getInstance().isTwinBackup()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (remoteService != null && moduleManager != null) {
                                    remoteService.doBackup(clientId, buildSummaryText(),
                                            moduleManager.taskId,
                                            moduleNames.toArray(
                                                    new String[0]), parameters);
                                    DataCache.getInstance().setTwinBackup(true);
                                } else {
                                    Logger.info(TAG, "mService or cloneOperation is null");
                                }
                            } catch (RemoteException e) {
                                if (!isSendPaused) {
                                    OldPhoneExecuteActivity.this.finish();
                                }
                                Logger.error(TAG, "setServiceBindListener RemoteException happen");
                            } finally {
                                // Runs whether doBackup succeeded or failed: the listener is
                                // dropped and the recreation flag cleared.
                                bindListener = null;
                                setRecreated(false);
                            }
                        }
                    }, "backupThread").start();
                } else {
                    Logger.warn(TAG, "service has doBackup before!");
                }
                if (OldDeviceLogic.getInstance().isCancelCloneData()) {
                    Logger.info(TAG, "data clone is canceled");
                    OldDeviceLogic.getInstance().setCancelCloneData(false);
                    doCancelClone();
                }
            }
        };
    }

    @Override
    public void onPrepareBind() {
        // The service notifier passes its messages to this listener, so backup events reach
        // processCommonMessage. Nothing is set up when serviceNotifier is null.
        memoryLowListener = new MemoryLowCallback();
        if (serviceNotifier != null) {
            serviceNotifier.setExecuteOperation(moduleManager);
            serviceNotifier.setMessageListener(memoryLowListener);
            serviceNotifier.setContext(this);
        }
    }

    /**
     * Returns the backup path from StoragePaths for the current storage type and data-transfer
     * mode. Every doBackup call passes it as the second argument.
     */
    public final String buildSummaryText() {
        return StoragePaths.getBackupPath(AppActivityManager.getInstance()
                .getApplication(), this.storageType, DataCache.getInstance().isUseDataTrans());
    }

    public final void refreshUploadStart(ProgressModule progModule, int totalNum) {
        if (progModule == null) {
            Logger.warn(TAG, "param module is null.");
            return;
        }
        // When com.tencent.mm begins uploading, the preparing flag is cleared and both the normal
        // and the screen-off views show 100% with the preparing text.
        if ("com.tencent.mm".equals(progModule.getLogicName())) {
            isWeChatPreparing = false;
            peakSpeed = 100.0f;
            mRemainTimeText.setText(LanguageHelper.formatPercent(Math.round(peakSpeed)));
            mSpeedText.setText(getString(R.string.clone_preparing, pendingMessage));
            // 休眠界面刷新文字
            mRemainTimeAodText.setText(LanguageHelper.formatPercent(Math.round(peakSpeed)));
            mSpeedTextAod.setText(getString(R.string.clone_preparing, pendingMessage));
        }
        Logger.debug(TAG, "refresh upload start: ", progModule.getLogicName(),
                ", totalNum: ", totalNum);
    }

    public final void refreshUploadFinish(final CloneProtDataDefine.OneFileTransfedInfo fileInfo) {
        if (fileInfo == null) {
            Logger.warn(TAG, " param info is null.");
            return;
        }
        Logger.debug(TAG, "refresh upload finish: ", fileInfo.module, ", ",
                fileInfo.successCount, ", ", fileInfo.total, ", ", fileInfo.ftpPath);
    }

    public class MemoryLowCallback extends BaseMessageManager {
        @Override
        public void onExeEvent(Message msg) {
            if (msg == null) {
                return;
            }
            processCommonMessage(msg);
        }

        @Override
        public void onMemoryLow(Message msg) {
            Logger.info(TAG, "onMemoryLow msg");
            sdCardStateChanged = true;
            if (!isCancelled) {
                doCancelClone();
            } else {
                Logger.info(TAG, "isClickCancel true, don't twice do cancel clone");
                return;
            }
        }
    }

    @Override
    public void onServiceTimeOut() {
        Logger.info(TAG, "onServiceTimeOut");
        // Returns RESULT_OK with an empty intent, closes both dialogs and shows the failure
        // screen.
        setResult(RESULT_OK, new Intent());
        DialogUtil.dismissDialog(this);
        dismissDialog();
        refreshFailUi();
    }

    @Override
    public void onServiceAbort() {
        Logger.info(TAG, "onServiceAbort");
        // The flag blocks further startUpload calls at once. The fail screen shows now, and the
        // progress dialog closes after 2000 ms.
        isServiceAbortDone = true;
        refreshFailUi();
        socketHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "dismissProgressDialog onServiceAbort");
                dismissProgressDialog();
            }
        }, 2000L);
    }

    @Override
    public void processDialog(int type, View view, int which) {
        switch (type) {
            case 8:
                // Type 8 only cancels while results are not yet showing.
                if (!DataCache.getInstance().isShowResult()) {
                    handleDialogOk(which);
                }
                break;
            // Type 210 aborts the module operation and finishes, whichever button was pressed.
            case 210:
                DialogUtil.dismissDialog(this);
                dismissDialog();
                moduleManager.abort();
                finish();
                break;
            case 508:
                // This dialog resets and finishes only on the positive button.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    moduleManager.abort();
                    resetCloneEnvironment();
                    finish();
                }
                break;
            // Type 539 sets mIsDialogTempHighOut and dismisses mDialogTempHigh if it exists.
            case 539: {
                Logger.error(TAG, "old phone click dialog");
                mIsDialogTempHighOut = true;
                if (mDialogTempHigh != null) {
                    mDialogTempHigh.dismiss();
                }
                break;
            }
            case 1001:
                handleDialogOk(which);
                break;
            default:
                break;
        }
    }

}
