/*
 * Runs the sending side of a phone clone. It asks a bound backup service to back up the selected
 * modules. The service reports per-module events through a callback handler into
 * processCommonMessage, and each module whose backup finishes is queued for upload on a
 * single-thread executor. Media-dependent and split-tar modules wait in lists until the scan
 * thread's cache-load messages (1109, 1108, 1110) and the end of all backups release them. Scan,
 * transfer and connection messages all arrive on handler5. A one-second Timer feeds progress back
 * to it, and a scheduled pool runs speed, timeout and status checks. The static isReCreating flag
 * lets a rebuilt instance skip the reset in onCreate and the process-wide cleanup in onDestroy.
 */
package com.huawei.android.clone.activity.sender;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.phone.app.clone.control.CloneManager;
import core.phone.app.clone.control.DeleteFilesThread;
import core.phone.app.clone.control.SessionCleaner;
import core.phone.app.clone.record.ModuleNameUtil;
import core.phone.app.clone.record.RcsUploader;
import core.phone.app.clone.socket.pool.SocketManager;
import core.phone.app.clone.status.ModuleProgressRecorder;
import core.phone.app.clone.status.ModuleStatusRecorder;
import core.phone.app.clone.transfer.manager.BackupStateManager;
import core.phone.app.clone.transfer.manager.ModuleManager;
import core.phone.app.clone.transfer.manager.TransferInfo;
import core.phone.app.clone.transfer.manager.TransferManager;
import core.phone.app.clone.transfer.manager.TransferStats;
import core.phone.app.clone.transfer.manager.TransferTracker;
import core.phone.app.clone.transfer.progress.ModuleTimer;
import core.phone.app.clone.transfer.progress.SpeedCalculator;
import core.phone.app.clone.transfer.progress.SpeedRecorder;
import core.phone.app.clone.transfer.progress.StatusCheckTask;
import core.phone.app.clone.transfer.progress.TimeoutCheckTask;
import core.phone.app.clone.transfer.progress.TransferProgress;
import core.phone.app.clone.wifi.WifiConfigManager;
import core.phone.app.common.base.AppContextHolder;
import core.phone.app.common.base.dialog.DialogHelper;
import core.phone.app.common.base.listener.MemoryListenerBase;
import core.phone.app.common.debug.log.EventReporter;
import core.phone.app.common.debug.log.LogFilter;
import app.log.Logger;
import core.phone.app.common.debug.log.TraceLogger;
import core.phone.app.common.media.bundle.BundleUtil;
import core.phone.app.common.media.listener.ListenerManager;
import core.phone.app.common.media.tar.MediaCache;
import core.phone.app.common.media.tar.TarDbContract;
import core.phone.app.common.media.tar.TarFileHelper;
import core.phone.app.common.media.tar.TarQueue;
import core.phone.app.common.receiver.IntentFilterFactory;
import core.phone.app.common.utils.file.BackupPathUtil;
import core.phone.app.common.utils.file.FileListUtil;
import core.phone.app.common.utils.file.IntentUtil;
import core.phone.app.common.utils.inject.FileProviderFactory;
import core.phone.app.common.utils.upload.FileUploader;
import core.phone.app.sender.task.DefaultModuleSource;
import core.phone.app.sender.task.MediaPreloader;
import core.phone.app.sender.task.OldPhoneCallbackHandler;
import core.phone.app.sender.task.ScanThread;
import core.phone.app.sender.util.DataCache;
import core.phone.app.sender.util.DeviceInfo;
import core.phone.app.sender.util.DialogUtils;
import core.phone.app.sender.util.MediaFailRecorder;
import core.phone.app.sender.util.ScreenUtils;
import core.phone.app.service.MemoryWatcher;
import core.phone.app.service.ServiceCallbackHandler;
import core.phone.app.service.ServiceRegisterListener;
import core.phone.app.ui.ReconnectHelper;

import com.hihonor.android.clone.R;
import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.clone.activity.receiver.AbsExecuteActivity;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfProgress;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfedInfo;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine.SendProgressInfo;
import com.huawei.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.huawei.android.clone.receiver.WifiReceiver;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;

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

/**
 * Acts as its own click, group-click and touch listener. Fields such as progressInfo, adapter,
 * service, cancelled, executor and timer are inherited from the base activity chain rather than
 * declared here.
 */
public class OldPhoneExecuteActivity extends OldPhoneExeBaseActivity
        implements View.OnClickListener, ExpandableListView.OnGroupClickListener, View.OnTouchListener {
    private static final String TAG = "OldPhoneExecuteActivity";
    private static final long DATA_UPDATE_INTERVAL = 1000;
    /**
     * Process-wide count of instances: onCreate increments it, and finish and onDestroy decrement
     * it, never below zero. Read through getActivityCount.
     */
    private static int activityCount = 0;

    private Intent intent;

    /**
     * Created lazily by executeDftpCommand as a one-thread pool, so module uploads run one at a
     * time in submission order. stopDftpExecutor shuts it down and nulls it.
     */
    private ThreadPoolExecutor dftpExecutor;

    // 完成数据重建标志
    private static boolean isReCreating = false;

    /**
     * Read from the intent extra key_action with a default of 113, and in this class only logged.
     */
    private int actionFlag;

    /**
     * Read from key_storage with a default of 1, and passed to BackupPathUtil.buildPath by
     * getBackupPath.
     */
    private int storageType;

    /**
     * Read from key_total_size with a default of 0, and only logged here.
     */
    private long estimatedTotalSize;

    /**
     * Latched by the memory-low path and by onStatusChanged, so a later status change does not
     * start a second cancelClone.
     */
    private boolean isCancelClicked = false;

    /**
     * Holds every module from the module source; prepareTransfer registers it with TransferManager
     * together with handler5.
     */
    private ModuleManager moduleManager2;
    /**
     * Singleton assigned in initViews; the upload paths mark modules started, completed and at
     * progress 0 through it.
     */
    private BackupStateManager backupStateManager = null;
    /**
     * Replaced each time startSpeedCalculators builds a new scheduled pool.
     */
    private SpeedCalculator speedCalculator = null;

    /**
     * 类描述：MemroyLow事件监听内部类
     */
    private class MemoryLowListener extends MemoryListenerBase {

        /**
         * Drops null messages and sends every other service event to processCommonMessage, which
         * looks up the target module from the message itself.
         */
        @Override
        public void onCommonMessage(Message msg) {
            if (msg == null) {
                return;
            }
            processCommonMessage(msg);
        }

        @Override
        public void onMemoryLow(Message msg) {
            // Sets isCancelClicked before cancelling so that onStatusChanged cannot trigger a
            // second cancel. If a user cancel is already in progress, only logs.
            Logger.info(TAG, "onMemoryLow msg");
            isCancelClicked = true;
            if (!cancelled) {
                cancelClone();
            } else {
                Logger.info(TAG, "isClickCancel true, don't twice do cancel clone");
            }
        }
    }

    /**
     * Copied from progressInfo on each one-second tick of refreshSendProgress.
     */
    private long sentSize = 0;
    /**
     * Names still awaiting backup. initViews fills it from the module source and
     * processOneModuleBackDone removes each one. When it empties, app modules on hold can be
     * released, and after a service restart whatever remains is passed to doBackup again.
     */
    private List<String> needBackupNames = new ArrayList<>();

    /**
     * Only null-checked in updateModuleFromInfo. onDestroy clears it and sets it to null, after
     * which that method returns early.
     */
    private Map<String, ProgressModule> backupMap = new HashMap<>();
    /**
     * Created in onPrepare and handed to the callback handler, which delivers memory-low and
     * common messages to it.
     */
    private MemoryWatcher memoryListener;
    /**
     * When true, a RemoteException from doBackup does not call finish().
     */
    private boolean isFinishedOnError = false;

    /**
     * Set once the service has aborted, either directly in onServiceLifecycleEnd or by the delayed
     * task in onServiceAbortMessage. While true, startUpload refuses work and onStatusChanged does
     * not cancel. onDestroy resets it to false.
     */
    private boolean isServiceAbortDone = false;

    /**
     * Set only when all files have finished uploading. After that, disconnect, reconnect and
     * restart messages no longer lead to handleDisconnect or cancelClone.
     */
    private boolean isTimeoutHandled = false;

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it runs on
     * the Looper of the thread that creates the activity. Scan, transfer and progress messages and
     * the delayed restart and abort tasks all go through it.
     */
    private Handler handler5 = new ServiceMessageHandler();

    /**
     * 内部类，消息处理
     */
    class ServiceMessageHandler extends Handler {
        /**
         * Offers each message first to the transfer, then the data-load, then the connection
         * dispatcher, and reaches the final switch only if none of them claimed the code. Code
         * 2132 carries per-file progress and is the only code not logged.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            Object obj = msg.obj;
            int what = msg.what;
            if (what != 2132) {
                Logger.info(TAG, "handle Message from socket,msg.what: ", what);
            }
            if (dispatchTransferMessage(msg, obj)) {
                return;
            }
            if (handleDataLoadMessage(msg)) {
                return;
            }
            if (dispatchConnectionMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case 2128: {
                    onServiceCancel();
                    break;
                }
                // Codes 1408 and 2050 both lead to onReconnectNeeded.
                case 1408: {
                    onReconnectNeeded();
                    break;
                }
                // refreshSendProgress posts 2302 from the Timer thread each second, so the
                // progress views are updated here on the handler's thread.
                case 2302:
                    OldPhoneExecuteActivity.this.onSendProgress(msg);
                    break;
                case 1107:
                    onServiceRestartMessage();
                    break;
                case 2117:
                    onServiceAbortMessage();
                    break;
                case 1106:
                    // Code 1106 stops the transfer straight away, whatever the cancel or abort
                    // flags say.
                    stopTransfer();
                    break;
                default:
                    break;
            }
        }

        /**
         * 处理发送链路中的消息.
         *
         * @param msg 消息
         * @param obj 消息携带的实体
         * @return true 已处理
         */
        private boolean dispatchTransferMessage(Message msg, Object obj) {
            switch (msg.what) {
                case 2143:
                    onOneModuleUploadStart(msg, obj);
                    break;
                case 2130:
                    onUploadFileTransfed(msg, obj);
                    break;
                case 2132:
                    onFileTransfProgress(obj);
                    break;
                case 2131:
                    onAllFileUploadFinish();
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * 处理数据加载相关的消息.
         *
         * @param msg 消息
         * @return true handle
         */
        private boolean handleDataLoadMessage(Message msg) {
            switch (msg.what) {
                // 内部媒体数据CACHE加载完成
                case 1109:
                    onInternalMediaLoadFinish();
                    return true;
                case 1108:
                    onAllMediaLoadFinish(msg);
                    return true;
                case 1110:
                    onProcessLoadDone(msg);
                    return true;
                default:
                    return false;
            }
        }

        /**
         * 处理连接相关的消息.
         *
         * @param msg Message
         * @return True handled
         */
        private boolean dispatchConnectionMessage(Message msg) {
            switch (msg.what) {
                case 2050:
                    onReconnectNeeded();
                    break;
                case 2104:
                    handleDisconnect();
                    break;
                case 2148:
                    // During reconnection the speed view shows zero, and clearing transferRunning
                    // makes calculateRemainTime use a speed of 0 until 2149 sets it again.
                    updateSpeedView(0L);
                    transferRunning = false;
                    showReconnectingUi();
                    break;
                case 2149:
                    transferRunning = true;
                    speedText.setVisibility(View.VISIBLE);
                    remainTimeText.setVisibility(View.VISIBLE);
                    promptText.setVisibility(View.GONE);
                    break;
                case 2300:
                    // Asks TransferManager to report the current send count against the backup
                    // count, with the reply delivered back through handler5.
                    TransferManager.getInstance()
                            .notifyProgress(handler5, CloneManager.getInstance().getSendCount(),
                                    TransferManager.getInstance().getBackupCount());
                    break;
                default:
                    return false;
            }
            return true;
        }

        private void onServiceCancel() {
            // While a user cancel is waiting for the service abort, the progress dialog stays up
            // so that onServiceAbortMessage can close it; otherwise it is dismissed now.
            if (cancelled && !isServiceAbortDone) {
                Logger.info(TAG, "isClickCancel && !isServiceAbortDone");
            } else {
                OldPhoneExecuteActivity.this.dismissProgressDialog();
            }
        }

        private void onReconnectNeeded() {
            // The dialog is always dismissed, but disconnect handling runs only if the transfer
            // has not finished and the user has not cancelled.
            OldPhoneExecuteActivity.this.dismissProgressDialog();
            if (!isTimeoutHandled && !cancelled) {
                OldPhoneExecuteActivity.this.handleDisconnect();
            }
        }

        private void onServiceRestartMessage() {
            // A service restart message cancels the clone unless all files have already uploaded
            // or a cancel is already in progress.
            if (!isTimeoutHandled && !cancelled) {
                cancelClone();
            }
        }

        private void onServiceAbortMessage() {
            // After a user cancel, waits 20 seconds (20 * 1000 ms) for the abort before forcing
            // the dialog closed and showing the failure screen. Setting isServiceAbortDone there
            // means later abort messages dismiss at once. With cancelled true, the
            // handleDisconnect branch below is skipped.
            if (cancelled && !isServiceAbortDone) {
                Logger.info(TAG, " isClickCancel && !isServiceAbortDone");
                handler5.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, " dismissProgressDialog onServiceAbort");
                        isServiceAbortDone = true;
                        dismissProgressDialog();
                        refreshFailUi();
                    }
                }, 20 * 1000);
            } else {
                dismissProgressDialog();
            }
            if (!isTimeoutHandled && !cancelled) {
                handleDisconnect();
            }
        }

        /**
         * 传输失败后显示重连提示
         */
        private void showReconnectingUi() {
            // Shown only while the result screen is not up. The prompt is formatted with the
            // integer 2, and ReconnectHelper is started with this activity.
            if (!CloneManager.getInstance().isShowResult()) {
                transferImage.setVisibility(View.GONE);
                speedText.setVisibility(View.GONE);
                remainTimeText.setVisibility(View.GONE);
                promptText.setVisibility(View.VISIBLE);
                promptText.setText(OldPhoneExecuteActivity.this.getResources()
                        .getString(R.string.clone_try_to_reconnect, Integer.valueOf(2)));
                ReconnectHelper.start(OldPhoneExecuteActivity.this);
            } else {
                Logger.info(TAG, "is show result, not show the reconnect dialog");
            }
        }

        /**
         * Order of steps: mark progress active, feed the file result into progressInfo, copy
         * counts onto the module, record media failures, promote state 18 to 17, handle module
         * completion, refresh the remaining time when speed display is off, then redraw the list.
         * updateModuleFromInfo does its own lookup, so the null check here only guards the later
         * steps.
         */
        private void onUploadFileTransfed(Message msg, Object obj) {
            if (!(obj instanceof OneFileTransfedInfo)) {
                return;
            }
            OneFileTransfedInfo transfedInfo = (OneFileTransfedInfo) obj;
            progressInfo.markActive();
            progressInfo.onFileTransfed(transfedInfo);
            updateModuleFromInfo(transfedInfo);
            ProgressModule module = moduleManager.findModule(transfedInfo.module);
            if (module == null) {
                Logger.info(TAG, "handleUploadFinish, module is null");
                return;
            }
            recordMediaFailures(msg, transfedInfo, module);
            // State 17 is also what onOneModuleUploadStart sets, so a module still in state 18
            // when its first file result arrives is brought in line here.
            if (module.getState() == 18) {
                module.setState(17);
            }
            onModuleSendCompleted(transfedInfo, module);
            // When showSpeed is false, the remaining-time view is driven by the transferred size
            // instead of the speed thread.
            if (!showSpeed) {
                refreshRemainTime(progressInfo.getTransferredSize());
            }
            logUploadFinish(transfedInfo);
            adapter.notifyDataSetChanged();
        }

        private void recordMediaFailures(
                Message msg, OneFileTransfedInfo transfedInfo, ProgressModule module) {
            // Only media modules are touched. SUCCESS_FILE_SIZE, default 0, is added to the
            // module's restore size. On a failed transfer, the files listed under ftpPath go into
            // mediaFailItems, which refreshMediaFailItems records and empties when the module
            // completes.
            if (BackupObject.isMediaModule(module.getLogicName())) {
                if (msg != null && msg.getData() != null) {
                    long succSize =
                            msg.getData().getLong("SUCCESS_FILE_SIZE", 0);
                    module.setRestoreSize(module.getRestoreSize() + succSize);
                }
                if (!transfedInfo.isSuccess) {
                    List<String> list =
                            FileListUtil.getFileList(module.getLogicName(), transfedInfo.ftpPath);
                    if (!list.isEmpty()) {
                        mediaFailItems.addAll(list);
                    }
                }
            }
        }

        private void onOneModuleUploadStart(Message msg, Object obj) {
            Logger.info(TAG, "One module upload start.");
            // The "transfer Start" event is reported only for the first module upload after
            // onCreate.
            if (isFirstModuleUpload) {
                EventReporter.report("transfer", "Start");
                isFirstModuleUpload = false;
            }
            // Only a String payload (the module's logic name) records a start time, sets
            // transModule for calculateRemainTime and advances the state.
            // adapter.setTransferStarted(true) below runs for any payload.
            if (obj instanceof String) {
                String logicName = (String) obj;
                ModuleStatusRecorder.recordStart(logicName);
                ModuleTimer moduleTimer = new ModuleTimer(logicName);
                long curTime = System.currentTimeMillis();
                moduleTimer.setTime(curTime);
                progressInfo.recordStartTime(logicName, moduleTimer);
                ProgressModule module = moduleManager.findModule(logicName);
                transModule = module;
                releaseTimerTask();

                if (module != null) {
                    module.setStartTransTime(curTime);
                    TraceLogger.recordTransStart(module.getLogicName(), 2, curTime,
                            AppContextHolder.getInstance().getContext());
                    // The sms module is not moved to state 17 while it is deferred, because
                    // addToUploadQueue holds it back until chatSms arrives.
                    if (!("sms".equals(module.getLogicName()) && DialogHelper
                            .isSmsDeferred())) {
                        module.setState(17);
                    }
                    int totalNum = msg.arg1;
                    logUploadStart(module, totalNum);
                    transferRunning = true;
                }
                // One scheduled pool serves all modules; it is rebuilt only when absent or shut
                // down, which onAllFileUploadFinish does.
                if (executor == null || executor.isShutdown()) {
                    startSpeedCalculators();
                }
            }
            adapter.setTransferStarted(true);
            adapter.notifyDataSetChanged();
        }

        /**
         * 从传输信息同步模块信息
         */
        private void updateModuleFromInfo(OneFileTransfedInfo transfedInfo) {
            // Counts are copied only for media modules or system modules whose transfer is shown,
            // and galleryData keeps its own total. Example: total 10, success 7, fail 3 gives
            // completed 10 and marks the module not normal. A report with total 0 and success 0 is
            // also marked not normal.
            if (backupMap == null) {
                Logger.info(TAG, " backupMap = null");
                return;
            }
            ProgressModule logicInfo = moduleManager.findModule(transfedInfo.module);
            if (logicInfo == null) {
                Logger.info(TAG, "logicInfo = null");
                return;
            }
            if (BackupObject.isMediaModule(logicInfo.getLogicName()) || BackupObject
                    .isShowTransSysModule(logicInfo.getLogicName())) {
                if (!logicInfo.getLogicName().equals("galleryData")) {
                    logicInfo.setTotal(transfedInfo.total);
                }
                logicInfo.setSuccess(transfedInfo.successCount);
                logicInfo.setCompleted(transfedInfo.successCount + transfedInfo.failCount);
                if (transfedInfo.failCount > 0
                        || (transfedInfo.total == 0 && transfedInfo.successCount == 0)) {
                    logicInfo.setNormal(false);
                }
            }
        }

        private void onFileTransfProgress(Object obj) {
            if (obj instanceof OneFileTransfProgress) {
                // This local shadows the progressInfo field, so the field is reached through the
                // explicit outer this.
                OneFileTransfProgress progressInfo = (OneFileTransfProgress) obj;
                OldPhoneExecuteActivity.this.progressInfo.onFileProgress(progressInfo);
            }
        }

        private void onModuleSendCompleted(
                OneFileTransfedInfo transfedInfo, ProgressModule module) {
            // Runs only when the report marks the whole module complete. sendingStarted is set on
            // the first completion when moduleNamesText is empty or equal to this module's name.
            if (transfedInfo.isModuleCompleted) {
                if (!sendingStarted && (TextUtils.isEmpty(moduleNamesText)
                        || moduleNamesText.equals(transfedInfo.module))) {
                    sendingStarted = true;
                }
                Logger.info(TAG, "module send completed, module name: ", transfedInfo.module,
                        ", send total num: ", transfedInfo.total, ", send success num: ",
                        transfedInfo.successCount);
                ModuleStatusRecorder.recordEnd(OldPhoneExecuteActivity.this, transfedInfo.module);
                backupStateManager.markCompleted(transfedInfo.module);
                TraceLogger
                        .recordTransEnd(module.getLogicName(), 2,
                                module.getStartTransTime(), System.currentTimeMillis(),
                                module.getTransportedSize());
                Logger.info(TAG, "handleUploadFinish module = ", module.getLogicName());
                // State 12 is set for every completed module; the fail-reason checks below may
                // then override it with 19.
                module.setState(12);
                adapter.notifyDataSetChanged();
                if ("chatSms".equals(transfedInfo.module)) {
                    // For chatSms, RcsUploader runs on its own named thread so the upload does not
                    // block the handler's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RcsUploader.upload(OldPhoneExecuteActivity.this);
                        }
                    }, "uploadRcsThread").start();
                }
                // Fail reason -21 stores result 0 in DeviceInfo and moves the module to state 19.
                // Fail reason -20 moves it to state 19 without touching the result.
                if (transfedInfo.getFailReason() == -21) {
                    DeviceInfo.getInstance()
                            .setModuleResult(module, 0);
                    module.setState(19);
                    adapter.notifyDataSetChanged();
                }
                if (transfedInfo.getFailReason() == -20) {
                    module.setState(19);
                    adapter.notifyDataSetChanged();
                } else {
                    Logger.warn(TAG, "other type fail");
                }
                refreshMediaFailItems(module);
            }
        }

        private void onAllFileUploadFinish() {
            // Sets isTimeoutHandled so late disconnect messages are ignored. Deletes the temp
            // backup path on a background thread. Stops the scheduled checks, the speed thread and
            // the progress Timer, so no further 2302 updates arrive, and then shows the completion
            // screen.
            Logger.info(TAG, " receive all file upload finish");
            EventReporter.report("transfer", "End");
            isTimeoutHandled = true;
            transferRunning = false;
            progressInfo.finishTransfer();
            ArrayList<String> deletePathList = new ArrayList<>();
            deletePathList.add(BackupPathUtil.getTempPath(OldPhoneExecuteActivity.this));
            Thread deleteThread = new DeleteFilesThread(
                    OldPhoneExecuteActivity.this, deletePathList,
                    true);
            deleteThread.setName("deleteThread");
            deleteThread.start();
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
            if (transSpeedThread != null) {
                transSpeedThread.requestStop();
                transSpeedThread = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            refreshCompleteUi();
        }

        private void onInternalMediaLoadFinish() {
            // isMediaCacheLoaded stops addToUploadQueue from holding types 507 and 508. Only
            // waiting modules of those two types are released here. They are collected into
            // removeList and removed after the loop, because removing from waitingModules while
            // iterating it would throw ConcurrentModificationException.
            Logger.info(TAG, "Internal media data load finish.");
            isMediaCacheLoaded = true;
            List<ProgressModule> removeList = new ArrayList<>();
            for (ProgressModule module1 : waitingModules) {
                if (module1.getType() != 507
                        && module1.getType() != 508) {
                    continue;
                }
                module1.setState(18);
                backupStateManager.markStarted(module1.getLogicName());
                if (CloneManager.getInstance().isTarMode()) {
                    TarQueue.getInstance(OldPhoneExecuteActivity.this)
                            .enqueue(OldPhoneExecuteActivity.this, module1.getLogicName());
                }
                startUpload(module1);
                removeList.add(module1);
            }
            waitingModules.removeAll(removeList);
        }

        private void onAllMediaLoadFinish(Message msg) {
            Logger.info(TAG, "All media data load finish.");
            Object obj = msg.obj;
            // A false Boolean payload means the cache has no data, and TransferStats records the
            // media cache as done.
            if (obj instanceof Boolean) {
                boolean isHasData = (boolean) obj;
                if (!isHasData) {
                    Logger.info(TAG, "media cache is done : ", isHasData);
                    TransferStats.getInstance().markMediaCacheDone();
                }
            }
            // Every waiting module is released regardless of type. App modules on hold start here
            // only if all backups have already finished; otherwise processOneModuleBackDone starts
            // them when the last backup completes, so whichever event comes second triggers the
            // send.
            isAllMediaCacheDone = true;
            releaseTask();
            for (ProgressModule module : waitingModules) {
                module.setState(18);
                backupStateManager.markStarted(module.getLogicName());
                if (CloneManager.getInstance().isTarMode()) {
                    TarQueue.getInstance(OldPhoneExecuteActivity.this)
                            .enqueue(OldPhoneExecuteActivity.this, module.getLogicName());
                }
                startUpload(module);
            }
            waitingModules.clear();
            if (needBackupNames.size() == 0) {
                if (appWaitingModules.size() != 0) {
                    startAppWaitingUpload();
                }
            }
        }

        /**
         * 收到模块等待上传消息时，将模块对应状态设为等待上传并显示
         */
        private void onProcessLoadDone(Message msg) {
            // If the module's backup already finished and it is waiting, it is started now.
            // Otherwise it goes into readyModules, so that startOrWaitUpload can send it at once
            // when its backup completes.
            Object obj1 = msg.obj;
            if (obj1 instanceof String) {
                String logicName = (String) obj1;
                Logger.info(TAG, "Process ", logicName, " load done.");
                ProgressModule module1 = moduleManager.findModule(logicName);
                if (module1 == null) {
                    return;
                }
                if (waitingModules.contains(module1)) {
                    module1.setState(18);
                    backupStateManager.markStarted(module1.getLogicName());
                    if (CloneManager.getInstance().isTarMode()) {
                        TarQueue.getInstance(OldPhoneExecuteActivity.this).enqueue(
                                OldPhoneExecuteActivity.this, module1.getLogicName());
                    }
                    startUpload(module1);
                    waitingModules.remove(module1);
                } else {
                    readyModules.add(module1);
                }
            }
        }

        /**
         * 创建并启动定时任务
         */
        private void startSpeedCalculators() {
            // Three-thread scheduled pool: the speed calculator runs every 3 s after a 3 s delay,
            // the timeout check first at 10 s and then every 20 s, and the status check every 5 s.
            // A rejected schedule is only logged.
            executor = new ScheduledThreadPoolExecutor(3);
            speedCalculator = new SpeedCalculator(progressInfo);
            try {
                executor.scheduleAtFixedRate(
                        speedCalculator, 3000, 3000, TimeUnit.MILLISECONDS);

                TimeoutCheckTask timeoutTask = new TimeoutCheckTask(progressInfo);
                executor.scheduleAtFixedRate(
                        timeoutTask, 10 * 1000, 20 * 1000, TimeUnit.MILLISECONDS);

                StatusCheckTask statusTask = new StatusCheckTask(progressInfo);
                executor.scheduleAtFixedRate(
                        statusTask, 5 * 1000, 5 * 1000, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                Logger.error(TAG, "startSpeedCalculateExecutor error, ", e.getMessage());
            }
        }
    }
    /**
     * Set on message 1109 or when initViews skips the scan. It gates only types 507 and 508 in
     * addToUploadQueue.
     */
    private boolean isMediaCacheLoaded = false;
    /**
     * Set on message 1108 or when initViews skips the scan. It gates media modules in
     * startOrWaitUpload and the release of app modules on hold.
     */
    private boolean isAllMediaCacheDone = false;

    /**
     * Modules whose process load (message 1110) finished before their backup completed;
     * startOrWaitUpload sends these without waiting for the full cache.
     */
    private List<ProgressModule> readyModules = new ArrayList<>();

    // 区分特定app及其它模块, 特定模块需要等到媒体数据加载完成再发, 其它模块不需要等待
    private List<ProgressModule> waitingModules = new ArrayList<>();

    /**
     * Split-tar app modules, plus the record module when its app is split-tar. They are held until
     * both all backups and the full media cache are done, then sent by startAppWaitingUpload.
     */
    private List<ProgressModule> appWaitingModules = new ArrayList<>();

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
     */
    private WifiReceiver wifiReceiver = new WifiReceiver();

    /**
     * Held by each ModuleUploadTask while it starts the file uploader, queues tar work and
     * registers the module with TransferManager.
     */
    private final Object syncLock = new Object();

    // 保存媒体数据发送失败的条目
    private List<String> mediaFailItems = new ArrayList<>();

    /**
     * Reset to true in onCreate so that the start event is reported once per created instance.
     */
    private boolean isFirstModuleUpload = true;

    /**
     * Joined from needBackupNames in initViews and compared with completed module names in
     * onModuleSendCompleted.
     */
    private String moduleNamesText;

    /**
     * Carried through the saved-instance bundle under CUR_MODULE_NAME_FOR_INIT.
     */
    private String currentModuleName;

    /**
     * The deferred sms module, held until chatSms is queued; addToUploadQueue then starts it just
     * before chatSms.
     */
    private ProgressModule smsModule;

    /**
     * 内部类，计算更新数据任务
     */
    private class SendProgressTask extends TimerTask {
        /**
         * Runs on the Timer's own thread every second. refreshSendProgress hands its result to
         * handler5 instead of touching views from this thread.
         */
        @Override
        public void run() {
            refreshSendProgress();
        }
    }

    /**
     * 根据传输数据计算当前进度
     */
    private void refreshSendProgress() {
        // Builds one SendProgressInfo from the remaining time, the total transferred size, the
        // percent and the sent size. It is posted to handler5 as 2302 for the UI and also sent to
        // TransferManager.
        long remainTime = calculateRemainTime();
        sentSize = progressInfo.getSentSize();
        Logger.info(TAG, "hasBeenSentSize ", sentSize);
        long sendTotalSize = progressInfo.getTransferredSize();
        int progress = progressInfo.getProgressPercent();

        SendProgressInfo sendProgressInfo =
                new SendProgressInfo(
                        sendTotalSize, progress, progressInfo.getSentSize(), remainTime);
        handler5.sendMessage(
                Message.obtain(handler5, 2302, sendProgressInfo));
        TransferManager.getInstance().sendProgress(sendProgressInfo);
        Logger.info(TAG, "send progress: ", sendProgressInfo.getProgress(),
                ", remain: ", sendProgressInfo.getRemainTimes(),
                ", speed: ", sendProgressInfo.getTransSpeed(),
                ", sentSize: ", sendProgressInfo.getSentSize());
    }

    /**
     * Base time comes from the loaded transfer stats in initViews, and processOneModuleBackDone
     * removes each module whose backup is done.
     */
    private SpeedRecorder speedRecorder = new SpeedRecorder();

    private long calculateRemainTime() {
        long transSpeed = 0;
        // Outside a running transfer, for example between 2148 and 2149, a speed of 0 is passed,
        // so the estimate comes from speedRecorder and transModule alone.
        if (transferRunning) {
            transSpeed = AbsExecuteActivity.getTransSpeed();
        }
        return speedRecorder.estimateRemain(transSpeed, transModule);
    }

    /**
     * 发送appWaitingModules中等待的模块
     */
    private synchronized void startAppWaitingUpload() {
        // Sends every module on hold in insertion order. The record module is also put in the tar
        // queue after its upload starts. The list is cleared afterwards so a second call sends
        // nothing.
        Logger.info(TAG, "[SplitTar], send app module in waiting list");
        for (ProgressModule module : appWaitingModules) {
            startUpload(module);
            if ("wechat_record".equals(module.getLogicName())) {
                TarQueue.getInstance(this).enqueue(this, module.getLogicName());
            }
        }
        appWaitingModules.clear();
    }

    /******************************************** initViews ******************************************/

    @Override
    public void initViews() {
        Logger.info(TAG, "Init data.");
        // Reads the intent extras, builds the module source and name list, then creates
        // progressInfo before the speed thread and Timer start, because SendProgressTask reads
        // progressInfo on every tick.
        DeviceInfo.getInstance().setSentSize(getSentSize());
        transferStats = TransferInfo.load();
        TransferStats.getInstance().setStartTime(System.currentTimeMillis());
        TransferStats.getInstance().startTiming();
        TransferStats.getInstance().stopTiming();
        intent = getIntent();
        if (intent != null) {
            actionFlag = IntentUtil.getInt(intent, "key_action", 113);
            storageType = IntentUtil
                    .getInt(intent, "key_storage", 1);
            estimatedTotalSize = IntentUtil.getLong(intent, "key_total_size", 0L);
            fromBreakPoint =
                    IntentUtil.getBoolean(intent, "key_is_break_point", false);
            resumeOffset =
                    IntentUtil.getLong(intent, "key_rest_time", 0L);
            Logger.info(TAG, "actionFlag:", actionFlag, " estimatedTotalSize:",
                    estimatedTotalSize);
        }

        moduleManager = new DefaultModuleSource();
        // This count is passed to every TransferManager.startModule call.
        totalModuleCount = moduleManager.getModuleNames().length;

        initProgressViews();
        Logger.info(TAG, "Total module count:", totalModuleCount);
        Collections.addAll(needBackupNames, moduleManager.getModuleNames());
        moduleNamesText = ModuleNameUtil.joinNames(needBackupNames);
        sendingStarted = ModuleNameUtil.isSendingStarted();

        // MediaPreloader runs only when CloneManager reports that a scan list is needed.
        if (CloneManager.getInstance().isNeedScanList()) {
            MediaPreloader preloader = new MediaPreloader();
            preloader.preload(needBackupNames);
        }

        List<ProgressModule> allModules = moduleManager.getAllModules();
        transModule = moduleManager.getDefaultModule();

        moduleManager2 = new ModuleManager();
        moduleManager2.setModules(allModules);
        backupStateManager = BackupStateManager.getInstance();

        progressInfo = TransferProgress
                .create(DeviceInfo.getInstance().getStorageInfo(), TransferProgress.TransferMode.SEND);

        transSpeedThread = new AbsExecuteActivity.TransSpeedThread(this);
        transSpeedThread.setName("transSpeedThread");
        transSpeedThread.start();

        timer = new Timer("sendProgressTimer");
        // The first tick comes after DATA_UPDATE_INTERVAL (1000 ms), then one every 1000 ms.
        timer.schedule(new SendProgressTask(), DATA_UPDATE_INTERVAL, DATA_UPDATE_INTERVAL);

        // A resumed or rebuilt session starts no scan thread, so messages 1108 and 1109 never
        // come. Both cache flags are set here so media modules are not held indefinitely, and one
        // progress update is pushed at once.
        if (!fromBreakPoint && !isReCreating) {
            startScanThread();
        } else {
            Logger.warn(TAG, "initData, isReCreating: ", isReCreating,
                    " isFromBreakpoint: ", fromBreakPoint);
            isMediaCacheLoaded = true;
            isAllMediaCacheDone = true;
            refreshSendProgress();
        }
        speedRecorder.setBaseTime(transferStats.getStartTime());
    }

    private void startScanThread() {
        // Scan type 106 with the current module names. The thread posts its load results to
        // handler5, and isAlive guards against starting it twice.
        asyncTask = new ScanThread(handler5);
        asyncTask.setScanType(106);
        asyncTask.setModuleNames(moduleManager.getModuleNames());
        if (!asyncTask.isAlive()) {
            asyncTask.start();
        }
    }

    /**
     * 服务重启后，将当前模块标记异常并重新发起未完成模块的备份
     */
    @Override
    public void onServiceStop() {
        Logger.warn(TAG, "onServiceRestart");
        // The first name still pending is taken to be the module that was running. It is marked
        // abnormal and passed through processOneModuleBackDone with an empty Message, which also
        // removes it from needBackupNames, so it is not asked for again.
        if (needBackupNames.size() > 0) {
            String moduleName = needBackupNames.get(0);
            ProgressModule module = moduleManager.getModule(moduleName);
            markModuleAbnormal(module);
            Message msg = Message.obtain();
            processOneModuleBackDone(msg, module);
        }
        // Reset so the wait loop below gets a full set of attempts.
        retryCount = 0;

        // Starts 2 s after the restart. Each run without a bound service increments retryCount and
        // posts itself again 2 s later. On the fifth failed run, about 10 s in, it gives up and
        // sends code 1052. Once bound, it calls doBackup with the remaining names.
        final Runnable delayExecuteTask = new Runnable() {
            @Override
            public void run() {
                if (service != null && serviceBound) {
                    try {
                        if (needBackupNames.size() > 0) {
                            Logger.warn(TAG, "doBackup on restart: ",
                                    TextUtils.join(", ", needBackupNames));
                            service.doBackup(clientId, getBackupPath(),
                                    moduleManager.getBackupOptions(),
                                    needBackupNames.toArray(new String[0]), extras);
                        } else {
                            Logger.warn(TAG, "onServiceRestart needBackupItems is 0");
                        }
                    } catch (RemoteException e) {
                        if (!isFinishedOnError) {
                            finish();
                        }
                        Logger.error(TAG, "onServiceRestart RemoteException happen");
                    }
                } else {
                    retryCount++;
                    if (retryCount < 5) {
                        Logger.warn(TAG, "wait service times: ", retryCount);
                        handler5.postDelayed(this, 2000);
                    } else {
                        Logger.warn(TAG, "restart service error after 5 times!");
                        if (callbackHandler != null) {
                            callbackHandler.sendCode(1052);
                        }
                    }
                }
            }
        };
        handler5.postDelayed(delayExecuteTask, 2000);
    }

    @Override
    public void onServiceTimeOut() {
        Logger.info(TAG, "onServiceTimeOut");
        // Sets RESULT_OK with an empty Intent, closes both dialogs and shows the failure screen.
        setResult(Activity.RESULT_OK, new Intent());
        DialogUtils.dismissDialog(this);
        dismissHwDialog();
        refreshFailUi();
    }

    @Override
    public void onServiceLifecycleEnd() {
        Logger.info(TAG, "onServiceAbort");
        // isServiceAbortDone is set first so startUpload and onStatusChanged stop at once. The
        // progress dialog is closed after 2 s.
        isServiceAbortDone = true;
        refreshFailUi();
        handler5.postDelayed(new Runnable() {

            @Override
            public void run() {
                Logger.info(TAG, "dismissProgressDialog onServiceAbort");
                dismissProgressDialog();
            }
        }, 2 * 1000);
    }

    @Override
    public void prepareTransfer() {
        super.prepareTransfer();
        // Registering handler5 after the base preparation is what routes transfer messages into
        // ServiceMessageHandler.
        TransferManager.getInstance().registerHandler(handler5, moduleManager2);
        TransferManager.getInstance().setModuleNames(moduleManager.getModuleNames());
    }

    /******************************************* onCreate ********************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        TraceLogger.markStart(System.currentTimeMillis(), true);
        isRestore = false;
        // The count is raised and bundle state restored before super.onCreate.
        incrementActivityCount();
        restoreInfoFromBundle(savedInstanceState);
        TarQueue.setEnabled(CloneManager.getInstance().isTarEnabled());
        // Only a fresh session clears the backup and restore flags and resets tar files.
        if (!isReCreating) {
            CloneManager.getInstance().setBackupFlag(false);
            CloneManager.getInstance().setRestoreFlag(false);
            TarFileHelper.reset(this);
            // 初始化媒体TAR数据库状态
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("tarOver", Integer.valueOf(-1));
                    resolver.update(TarDbContract.CONTENT_URI, values, null, null);
                    Logger.info(TAG, " Init media tar db");
                }
            }, "initContentValuesThread").start();
        }
        super.onCreate(savedInstanceState);
        // Three monitor flags are reset on every creation, rebuilt instances included.
        resetMonitorFlags();
        isFirstModuleUpload = true;

        // Sets the file provider, registers this activity with ListenerManager and registers the
        // Wi-Fi receiver; onDestroy undoes these.
        FileListUtil.setProvider(FileProviderFactory.create(getApplicationContext()));
        ListenerManager.getInstance().register(this);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(wifiReceiver, IntentFilterFactory.createWifiFilter());
    }

    public String getBackupPath() {
        // Combines storageType with CloneManager's path suffix. It is called from the backup
        // thread and from the restart task.
        Context context = AppContextHolder.getInstance().getContext();
        return BackupPathUtil.buildPath(context, storageType,
                CloneManager.getInstance().getPathSuffix());
    }

    private void resetMonitorFlags() {
        CloneProtDataDefine.getMonitor().put("isHandleOneDataTransFinish", false);
        CloneProtDataDefine.getMonitor().put("isOneModuleRestoreFail", false);
        CloneProtDataDefine.getMonitor().put("isUploadOneModuleFinish", false);
    }

    private void restoreInfoFromBundle(Bundle savedInstanceState) {
        // Reads the keys that onSaveInstanceState writes and marks this instance as recovered.
        if (savedInstanceState != null) {
            currentModuleName = BundleUtil.getString(savedInstanceState, "CUR_MODULE_NAME_FOR_INIT", "");
            isCloneStarted = BundleUtil.getBoolean(savedInstanceState, "needShowDissconect", false);
            setRecovered(true);
            Logger.info(TAG, "restoreInfoFromIntent value currentModuleNameForInit: ", currentModuleName);
        }
    }

    /**
     * Both this and markModuleNotNormal ignore a null module.
     */
    private void markDataDamaged(ProgressModule module) {
        if (module != null) {
            module.setDataDamaged(true);
            module.setNormal(false);
        }
    }

    private void markModuleNotNormal(ProgressModule module) {
        if (module != null) {
            module.setNormal(false);
        }
    }

    private void onApkBackupStart(ProgressModule module) {
        if (module != null) {
            // For this one app package, the app name is kept as the preparing text shown by
            // logUploadStart, and showSpeed is turned on.
            if ("com.tencent.mm".equals(module.getLogicName())) {
                preparingText = module.getAppName();
                showSpeed = true;
            }
            Logger.info(TAG, "apk backup start: ", module.getLogicName());
        }
    }

    private void onApkBackupEnd(ProgressModule module) {
        if (module != null) {
            Logger.info(TAG, "apk backup end: ", module.getLogicName());
        }
    }

    private void onAppModuleFinish(ProgressModule module) {
        if (module != null) {
            // For the same package, lastTransferBytes is set to real size plus data size. Example:
            // 300 + 200 gives 500.
            if ("com.tencent.mm".equals(module.getLogicName())) {
                preparingText = module.getAppName();
                showSpeed = true;
                lastTransferBytes = module.getRealSize() + module.getDataSize();
            }
            // Every finished app module goes to state 14, is marked normal, has its status text
            // cleared and gets its backup time recorded.
            module.setState(14);
            module.setNormal(true);
            backupStateManager.setStatus(module.getLogicName(), "");
            ModuleTimer moduleTimer = new ModuleTimer(module.getLogicName());
            moduleTimer.setTime(System.currentTimeMillis());
            progressInfo.recordBackupTime(module.getLogicName(), moduleTimer);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepare() {
        // Gives the callback handler from getCallbackHandler the module manager, the memory
        // listener and this activity as event listener.
        memoryListener = new MemoryLowListener();
        if (callbackHandler != null) {
            callbackHandler.setModuleManager(moduleManager);
            callbackHandler.setMemoryWatcher(memoryListener);
            callbackHandler.setEventListener(this);
        }
    }

    @Override
    public ServiceCallbackHandler getCallbackHandler() {
        // Creates a new handler on each call and keeps it in the field that onPrepare and the
        // restart path use.
        callbackHandler = new OldPhoneCallbackHandler();
        return callbackHandler;
    }


    /**
     * 设置服务注册监听，注册成功后开始备份
     */
    @Override
    public void clearRegisterListener() {
        // Installs a fresh registerListener. When registration completes, it finishes the activity
        // if there is no service, binds the module manager, and starts doBackup on a named thread.
        // The finally block clears the listener and isReCreating whether or not the call threw.
        registerListener = new ServiceRegisterListener() {
            @Override
            public void onRegisterResult() {
                if (service == null) {
                    OldPhoneExecuteActivity.this.finish();
                    return;
                }
                if (moduleManager != null) {
                    moduleManager.bindService(clientId, service);
                }
                // CloneManager's started flag keeps a rebuilt activity from asking the service for
                // a second backup.
                if (!CloneManager.getInstance().hasBackupStarted()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (service != null && moduleManager != null) {
                                    service.doBackup(clientId, getBackupPath(),
                                            moduleManager.getBackupOptions(),
                                            needBackupNames.toArray(new String[0]), extras);
                                    CloneManager.getInstance().setBackupStarted(true);
                                } else {
                                    Logger.info(TAG, "mService or cloneOperation is null");
                                }
                            } catch (RemoteException e) {
                                if (!isFinishedOnError) {
                                    OldPhoneExecuteActivity.this.finish();
                                }
                                Logger.error(TAG, "setServiceBindListener RemoteException happen");
                            } finally {
                                registerListener = null;
                                setReCreating(false);
                            }
                        }
                    }, "backupThread").start();
                } else {
                    Logger.warn(TAG, "service has doBackup before!");
                }
                // A cancel requested before registration completed is consumed here, and the flag
                // is cleared so it fires only once.
                if (TransferManager.getInstance().isCancelRequested()) {
                    Logger.info(TAG, "data clone is canceled");
                    TransferManager.getInstance().setCancelRequested(false);
                    OldPhoneExecuteActivity.this.cancelClone();
                }
            }
        };
    }

    /*********************************************** onClick *****************************************/
    @Override
    public void onClick(View v) {
        // Finish closes every activity through AppContextHolder. Cancel opens the confirm dialog.
        // Both the platform icon1 id and left_icon go to handleExit.
        if (v == null) {
            Logger.info(TAG, "view is null");
            return;
        }

        switch (v.getId()) {
            case R.id.btn_finish:
                Logger.info(TAG, "behavior:onclick btn_finish");
                finishAll();
                break;
            case R.id.btn_cancel:
                Logger.info(TAG, "behavior:onclick btn_cancel");
                // Once cancelled, the cancel button opens no further dialogs.
                if (cancelled) {
                    Logger.warn(TAG, "isClickCancel is true, return btn_cancel");
                    return;
                }
                showCancelDialog();
                break;
            case android.R.id.icon1:
            case R.id.left_icon:
                Logger.info(TAG, "onclick left_icon");
                handleExit();
                break;
            default:
                Logger.debug(TAG, "onClick could not find id");
                break;
        }
    }

    /********************************** handleExit *****************************/
    private void handleExit() {
        // Back, home and the left icon all come here: once results are shown, the activity just
        // finishes; before that, the user must confirm a cancel.
        if (CloneManager.getInstance().isShowResult()) {
            finish();
        } else {
            showCancelDialog();
        }
    }

    /********************************** onConfigurationChanged *****************************/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from current resources and not from newConfig before adjusting the
        // layout.
        isLandscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        adjustLayout(isLandscape);
    }

    /*********************************************** onDialogButtonClick *******************************/

    @Override
    public void onConfigChanged(Configuration newConfig) {
        Logger.info(TAG, "newConfig is:", newConfig);
    }

    @Override
    public void onDialogButtonClick(int requestCode, View view, int which) {
        // Request code 8 is the one showReadStorageError uses, so its button reaches
        // onCancelConfirmed only before results are shown, while 1001 reaches it at any time. 508
        // on positive and 210 on any button clear the modules and finish.
        switch (requestCode) {
            case 508:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    moduleManager.clearModules();
                    stopTransfer();
                    finish();
                }
                break;
            case 8:
                if (!CloneManager.getInstance().isShowResult()) {
                    onCancelConfirmed(which);
                }
                break;
            case 210:
                DialogUtils.dismissDialog(this);
                dismissHwDialog();
                moduleManager.clearModules();
                finish();
                break;
            case 539:
                Logger.error(TAG, "old phone click dialog");
                isFinished = true;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 1001:
                onCancelConfirmed(which);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStatusChanged(String status) {
        // Any status change cancels the clone exactly once, unless upload is already stopped, the
        // service has aborted or a cancel has already been latched.
        if (!CloneManager.getInstance().isUploadStopped()
                && !isServiceAbortDone
                && !isCancelClicked) {
            isCancelClicked = true;
            cancelClone();
        }
    }

    private void onCancelConfirmed(int which) {
        // A positive button cancels only when a service is bound.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (service != null) {
                cancelClone();
            }
        }
    }

    /************************************************** onGroupClick **********************************/

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so ExpandableListView does not expand or collapse the
        // group. Only types 510 and 518, and items that are not modules, can expand.
        Object item = adapter.getGroup(groupPosition);
        if (item instanceof ProgressModule) {
            ProgressModule module = (ProgressModule) item;
            if (module.getType() != 510
                    && module.getType() != 518) {
                return true;
            }
        }
        return false;
    }

    /*********************************************** onKeyDown ****************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. A null event also returns true without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }
        if (event == null) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*********************************************** onOptionsItemSelected ****************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /*********************************************** onPause ****************************/
    /**
     * 未退出且未显示结果界面时，进入后台发送通知
     */
    @Override
    public void onPause() {
        Logger.info(TAG, "life_cycle:onPause.");
        super.onPause();
        // notifyEnabled becomes true on every pause, but a notification is sent only when the app
        // is not exiting and the result screen is not shown.
        notifyEnabled = true;
        boolean isShowResult = CloneManager.getInstance().isShowResult();
        if (!BaseActivity.isExit() && !isShowResult) {
            Logger.info(TAG, "isExit:", BaseActivity.isExit(),
                    " isShowResult:", isShowResult, "; onPause sendNotify");
            sendNotify();
        }
    }

    /***************************** onRestoreInstanceState *****************************/
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.info(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /******************************************* onResume *****************************/
    @Override
    public void onResume() {
        Logger.info(TAG, "life_cycle:onResume.");
        super.onResume();
        // Coming back to the foreground turns notifications off, resets the notifier and tells
        // TransferManager to resume sending.
        notifyEnabled = false;
        Logger.info(TAG, "clearNotify");
        initNotifier();
        TransferManager.getInstance().resumeSending();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info(TAG, "onSaveInstanceState");
        // A null bundle returns before super.onSaveInstanceState. Otherwise isReCreating is set,
        // so the onDestroy and onCreate of the coming rebuild skip the cleanup and reset.
        if (outState == null) {
            return;
        }
        super.onSaveInstanceState(outState);
        isCloneStarted = true;
        setReCreating(true);
        outState.putString("CUR_MODULE_NAME_FOR_INIT", currentModuleName);
        outState.putBoolean("needShowDissconect", true);
    }

    @Override
    public void onScreenOff() {
        // The notification is refreshed on screen-off only while the transfer is still running and
        // results are not shown.
        if (!CloneManager.getInstance().isShowResult() && !transferEnded) {
            updateNotification(notifier, transInfo, 0, true);
        }
    }

    /**
     * 销毁时调用
     */
    @Override
    public void onDestroy() {
        // The shared singletons, sockets, caches, the Wi-Fi state and pending handler5 work are
        // released only when this is not a rebuild; the teardown below the block runs on every
        // destroy.
        if (!isReCreating) {
            CloneManager.getInstance().release();
            BackupStateManager.reset();
            TransferProgress.reset();
            TransferInfo.clear();
            SessionCleaner.clean(AppContextHolder.getInstance().getContext(),
                    CloneManager.getInstance().getPathSuffix());
            TransferTracker.getInstance().clear();
            CloneProtOldPhoneAgent.getInstance().abortReconnecting();
            SocketManager.closeAll();
            TarFileHelper.reset(this);
            DataCache.getInstance().clear();
            MediaFailRecorder.getInstance().clearAll();
            MediaCache.clear();
            WifiConfigManager.restoreWifiState(this);
            // Passing null removes every pending message and delayed Runnable, including restart
            // retries and the delayed abort dismissals.
            handler5.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stopDftpExecutor();
        dismissHwDialog();
        dismissProgressDialog();
        decrementActivityCount();
        Logger.info(TAG, "life_cycle:onDestroy clearNotify");
        initNotifier();
        isServiceAbortDone = false;
        backupMap.clear();
        // After this, updateModuleFromInfo returns early for any late file results.
        backupMap = null;
        ListenerManager.getInstance().unregister();
        WifiConfigManager.resetWifi();
        // The tar queue is released only in tar mode, the same condition under which modules are
        // put into it.
        if (CloneManager.getInstance().isTarMode()) {
            TarQueue.getInstance(OldPhoneExecuteActivity.this).release();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        Logger.info(TAG, "finish");
        // Clearing isReCreating before super.finish makes the following onDestroy do the full
        // cleanup.
        setReCreating(false);
        decrementActivityCount();
        super.finish();
    }

    @Override
    public String getTitleSuffix() {
        return "";
    }

    private void finishAll() {
        Logger.info(TAG, "life_cycle:finishAll.");
        AppContextHolder.getInstance().finishAll();
    }

    /**
     * 关闭DFTP线程池
     */
    void stopDftpExecutor() {
        // shutdownNow interrupts the running upload, awaitTermination waits at most 100 ms, and
        // the finally block always nulls the field so the next executeDftpCommand builds a new
        // pool.
        try {
            if (dftpExecutor != null) {
                dftpExecutor.shutdownNow();
                dftpExecutor.awaitTermination(100, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Logger.error(TAG, "stop ThreadPool InterruptedException: ", e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, "stop ThreadPool error");
        } finally {
            dftpExecutor = null;
        }
    }

    private static void decrementActivityCount() {
        // The floor at zero keeps repeated decrements from finish and onDestroy from going
        // negative.
        if (activityCount > 0) {
            activityCount--;
        }
    }

    private static void incrementActivityCount() {
        activityCount++;
    }

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * 设置重建标志
     *
     * @param value true 重建  false 非重建
     */
    private static void setReCreating(boolean value) {
        OldPhoneExecuteActivity.isReCreating = value;
    }

    /**
     * 标记模块异常，并在需要时显示读取存储错误对话框
     *
     * @param module ProgressModule
     */
    private void showReadStorageError(ProgressModule module) {
        // The module is marked not normal in every case. The dialog uses request code 8, so its
        // button is handled by onDialogButtonClick.
        markModuleNotNormal(module);
        if (!needShowError()) {
            Logger.info(TAG, "needShowError()=false");
            return;
        }
        DialogUtils.showDialog(this, getResString(R.string.dialog_title),
                getResString(R.string.read_storage_error), this,
                8, 1, false,
                false);
    }

    /**
     * 根据存储状态判断是否需要提示错误
     *
     * @return true 需要提示
     */
    private boolean needShowError() {
        // Returns false when the storage state equals 8 or 210, the same values used as dialog
        // request codes in onDialogButtonClick.
        int errorCode = DialogUtils.getStorageState();
        return errorCode != 8
                && errorCode != 210;
    }

    private void showCancelDialog() {
        Logger.info(TAG, "onClickCancel");
        // Builds a new dialog on each call and stores it in hwDialog, so dismissHwDialog can close
        // it later. The positive button cancels the clone; the negative button only closes the
        // dialog.
        hwDialog = WidgetBuilder.createDialog(this);
        DialogHelper.setDialogMessage(hwDialog, this,
                getResources().getString(R.string.cancel_alart_tips));
        hwDialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelClone();
            }
        });
        hwDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hwDialog.dismiss();
            }
        });
        hwDialog.show();
    }

    /**
     * 标记模块异常并刷新进度
     *
     * @param module ProgressModule
     */
    private void markModuleAbnormal(ProgressModule module) {
        // Sets the module's state and throttled list refresh, then passes it to progressInfo.
        if (module != null) {
            module.setNormal(false);
            refreshModuleProgress(module);
            progressInfo.refreshModule(module);
        }
    }

    /**
     * 刷新模块进度状态
     *
     * @param module ProgressModule
     */
    private void refreshModuleProgress(ProgressModule module) {
        // State 11 is set on every call, but the list is redrawn only every tenth completed item
        // or at the last one. Example: total 250 redraws at completed 0, 10, 20 … 250. A total of
        // 0 never redraws.
        module.setState(11);
        // 防止特大量文件频繁刷新
        if (module.getTotal() > 0
                && (module.getCompleted() % 10 == 0
                || module.getCompleted() == module.getTotal())) {
            backupStateManager.updateModule(module.getLogicName(), module);
            adapter.notifyDataSetChanged();
        }
    }

    private int getDeltaBackupSuccessNum(final Message msg) {
        // Without delta_backup_success_num in the bundle, each success message counts as one item.
        int deltaNum = 1;
        if (msg.getData() != null && msg.getData()
                .containsKey("delta_backup_success_num")) {
            deltaNum = BundleUtil.getInt(msg.getData(),
                    "delta_backup_success_num");
        }
        return deltaNum;
    }

    private void processCommonMessage(Message msg) {
        // Code 0 (one item backed up) is frequent and is not logged here.
        if (msg.what != 0) {
            Logger.info(TAG, "processCommonMessage: ", msg.what, ", arg1: ", msg.arg1, ", arg2: ", msg.arg2);
        }
        int commonMessage = msg.what;
        // Messages whose module cannot be found are dropped before dispatch.
        ProgressModule module = moduleManager.findModuleOf(msg);
        if (module == null) {
            return;
        }
        switch (commonMessage) {
            case 20:
                onApkBackupStart(module);
                break;
            case 0:
                processOneModuleBackSuccess(module, msg);
                break;
            case 21:
                onApkBackupEnd(module);
                break;
            case 23:
                markModuleNotNormal(module);
                break;
            case 2:
                processOneModuleBackDone(msg, module);
                break;
            case 28:
                onAppModuleFinish(module);
                break;
            case 12:
                markModuleAbnormal(module);
                break;
            case 11:
                showReadStorageError(module);
                break;
            case 1067:
                markDataDamaged(module);
                break;
            default:
                break;
        }
    }

    private void logUploadFinish(OneFileTransfedInfo transfedInfo) {
        if (transfedInfo == null) {
            Logger.warn(TAG, " param info is null.");
            return;
        }
        Logger.info(TAG, "refresh upload finish: ", transfedInfo.module, ", ",
                transfedInfo.successCount, ", ", transfedInfo.total, ", ", transfedInfo.ftpPath);
    }

    private void logUploadStart(ProgressModule module, int totalNum) {
        if (module == null) {
            Logger.warn(TAG, "param module is null.");
            return;
        }
        // For that app package, the speed view is hidden in favour of a preparing message,
        // transferSpeed is fixed at 100 and shown as a formatted percent in the remaining-time
        // view.
        if ("com.tencent.mm".equals(module.getLogicName())) {
            showSpeed = false;
            transferSpeed = 100.0f;
            remainTimeText
                    .setText(ScreenUtils.formatPercent(Math.round(transferSpeed)));
            speedText.setText(getString(R.string.clone_preparing, preparingText));
        }
        Logger.info(TAG, "refresh upload start: ", module.getLogicName(), ", totalNum: ",
                totalNum);
    }

    /**
     * 模块发送完成后记录媒体数据发送失败的条目
     *
     * @param module ProgressModule
     */
    private void refreshMediaFailItems(ProgressModule module) {
        // Only media modules other than the record module. Collected failures are sorted and each
        // is recorded under this module with code -121. The list is then emptied, so each batch
        // goes to the first media module completing after it was gathered.
        if (!BackupObject.isMediaModuleExceptWechatRecord(module.getLogicName())) {
            return;
        }
        Logger.info(TAG, "refreshMediaModuleFailItems size is ", mediaFailItems.size());
        Collections.sort(mediaFailItems);
        for (String failItem : mediaFailItems) {
            MediaFailRecorder.getInstance().addFailItem(module.getLogicName(),
                    getString(module.getDisplayNameStrId()), failItem, -121);
        }
        mediaFailItems.clear();
    }

    private void startUpload(ProgressModule module) {
        String logicName = module.getLogicName();
        // After an abort or a user cancel nothing new is submitted. Otherwise the module's
        // progress is reset to 0 before the upload task is queued.
        if (isServiceAbortDone || cancelled) {
            Logger.warn(TAG, "startUpLoad is cancel");
            return;
        }
        backupStateManager.setProgress(logicName, 0);
        executeDftpCommand(module);
    }

    private void processOneModuleBackSuccess(ProgressModule module, Message msg) {
        if (module == null) {
            return;
        }
        if (LogFilter.getInstance().shouldLog(msg.arg1, msg.arg2)) {
            Logger.info(TAG, "processEventOneModuleBackSuccess: ", msg.what, ", message: ",
                    msg.arg1, ", arg2: ", msg.arg2);
        }
        // Type 507 progress scales the app data size by arg1/arg2. Example: size 1000, arg1 3,
        // arg2 4 gives 750. The value is capped at the full size, arg2 of 0 leaves 0, and arg1
        // equal to arg2 sets it to the full total.
        if (module.getType() == 507) {
            module.setRealAppDataTotalSize(module.getAppDataSize());
            long curSize = 0L;
            if (msg.arg2 > 0) {
                curSize = module.getAppDataSize() * msg.arg1 / msg.arg2;
            }
            module.setRealAppDataCurSize(curSize >= module.getAppDataSize() ? module.getAppDataSize() : curSize);
            Logger.info(TAG, module.getLogicName(), " set restore size ",
                    module.getRealAppDataCurSize(), " / ", module.getRealAppDataTotalSize());
            if (msg.arg1 == msg.arg2) {
                module.setRealAppDataCurSize(module.getRealAppDataTotalSize());
                Logger.info(TAG, module.getLogicName(), " restore finish, set restore size ",
                        module.getRealAppDataCurSize(), " / ", module.getRealAppDataTotalSize());
            }
        }
        progressInfo.refreshModule(module);
        // The sms and chatSms modules do not add to their success count here.
        if (!"sms".equals(module.getLogicName()) && !"chatSms".equals(module.getLogicName())) {
            module.addSuccess(getDeltaBackupSuccessNum(msg));
        }
        refreshModuleProgress(module);
    }

    /**
     * 把模块的文件保存到传输队列里面
     *
     * @param msg 消息队列
     * @param module 当前的文件模块
     */
    private void processOneModuleBackDone(Message msg, ProgressModule module) {
        if (null == module) {
            Logger.info(TAG, "processEventOneModuleBackDone progressInfo is null");
            return;
        }
        String logicName = module.getLogicName();
        Logger.info(TAG, "module backup complete, module name :", logicName,
                ", backup total num :", module.getTotal(), ",backup success num : ",
                module.getSuccess());
        // Removing the name first means the all-complete check below sees this module as done.
        needBackupNames.remove(logicName);
        speedRecorder.removeModule(logicName);
        // Media modules go to startOrWaitUpload. Every other module gets its result, file list,
        // encryption info and, for type 507, version code from the data bundle before
        // addToUploadQueue picks its route.
        if (BackupObject.isMediaModule(logicName)) {
            startOrWaitUpload(module, logicName);
        } else {
            if (!("sms".equals(logicName) && DialogHelper.isSmsDeferred())) {
                module.setState(18);
            }
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }

            saveModuleBackupResult(module, logicName, data);
            module.setUploadList(BundleUtil.getStringList(data,
                    "module_file_list"));
            module.setEncryptInfo(
                    BundleUtil.getParcelable(data, "module_encrypt_info"));

            int moduleType = module.getType();
            if (moduleType == 507) {
                module.setVersionCode(
                        BundleUtil.getInt(data, "VersionCode"));
            }

            backupStateManager.markStarted(logicName);
            progressInfo.addSendModule(module);

            addToUploadQueue(module, logicName, moduleType);
        }
        // When the last pending backup completes, app modules on hold are released only if the
        // full media cache is done, and the backup-all-complete broadcast goes out either way.
        if (needBackupNames.size() == 0) {
            if (isAllMediaCacheDone) {
                startAppWaitingUpload();
            }
            sendStatusBroadcast("com.huawei.KoBackup.intent.action.BACKUP_ALL_COMPLETE");
        }

        ModuleProgressRecorder.record(getApplicationContext(), module);
    }

    /**
     * 根据错误码判断是否备份成功，存入DeviceInfo中
     *
     * @param module ProgressModule
     * @param data 错误码
     */
    private void saveModuleBackupResult(ProgressModule module, String logicName, Bundle data) {
        // Only ErrorCode 1 counts as success. For that one app package, the paired record module's
        // result is stored as well.
        if (isErrorCodeOk(data)) {
            DeviceInfo.getInstance().setModuleResult(module, 1);
            DeviceInfo.getInstance().putModuleData(logicName, DeviceInfo.buildModuleInfo(module));
            if ("com.tencent.mm".equals(logicName)) {
                ProgressModule wechatModule = moduleManager.findModule("wechat_record");
                DeviceInfo.getInstance()
                        .setModuleResult(wechatModule, 1);
                DeviceInfo.getInstance().putModuleData("wechat_record",
                        DeviceInfo.buildModuleInfo(wechatModule));
            }
        }
    }

    private boolean isErrorCodeOk(Bundle data) {
        return BundleUtil.getInt(data, "ErrorCode") == 1;
    }

    private void addToUploadQueue(ProgressModule module, String logicName, int moduleType) {
        // Checks in order: split-tar apps are held until everything else is ready, types 508 and
        // 507 wait while the internal cache is not loaded, and a deferred sms is parked until
        // chatSms arrives, when sms is started just ahead of it.
        if (CloneManager.getInstance().isSplitTarApp(logicName)) {
            Logger.info(TAG, "[SplitTar], add app to waiting upload queue, ", logicName);
            appWaitingModules.add(module);
        } else if (!isMediaCacheLoaded
                && (moduleType == 508
                || moduleType == 507)) {
            Logger.info(TAG, "isAllMediaCacheDone false, add to wait list: ", logicName);
            waitingModules.add(module);
        } else {
            if ("sms".equals(logicName) && DialogHelper.isSmsDeferred()) {
                smsModule = module;
            } else if ("chatSms".equals(logicName)) {
                if (smsModule != null) {
                    smsModule.setState(18);
                    startUpload(smsModule);
                }
                startUpload(module);
            } else {
                startUpload(module);
            }
        }
    }

    private void startOrWaitUpload(ProgressModule module, String logicName) {
        // The record module is held with the app modules when its app package is split-tar. Other
        // media modules start once the full cache is done or their own load has finished;
        // otherwise they wait.
        if ("wechat_record".equals(logicName)
                && CloneManager.getInstance().isSplitTarApp("com.tencent.mm")) {
            appWaitingModules.add(module);
        } else if (isAllMediaCacheDone || readyModules.contains(module)) {
            Logger.info(TAG, "isAllMediaCacheDone true, startUpload ", logicName);
            module.setState(18);
            backupStateManager.markStarted(logicName);
            if (CloneManager.getInstance().isTarMode()) {
                TarQueue.getInstance(OldPhoneExecuteActivity.this).enqueue(this, logicName);
            }
            startUpload(module);
        } else {
            Logger.info(TAG, "isAllMediaCacheDone false, add to wait list: ", logicName);
            waitingModules.add(module);
        }
    }

    /**
     * 执行Dftp发送指令
     */
    private void executeDftpCommand(ProgressModule module) {
        try {
            // newFixedThreadPool(1) returns a ThreadPoolExecutor, which is kept so
            // stopDftpExecutor can shut it down. Any exception from building or submitting, such
            // as a RejectedExecutionException, is only logged.
            if (dftpExecutor == null || dftpExecutor.isShutdown()) {
                ExecutorService decorator = Executors.newFixedThreadPool(1);
                if (decorator instanceof ThreadPoolExecutor) {
                    dftpExecutor = (ThreadPoolExecutor) decorator;
                }
            }
            ModuleUploadTask moduleUploadTask =
                    new ModuleUploadTask(module);
            dftpExecutor.execute(moduleUploadTask);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "executeDftpCommand IllegalArgumentException, msg:",
                    e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, "executeDftpCommand error");
        }
    }

    /**
     * Runs on the single-thread upload pool, so tasks run in the order startUpload submitted them.
     */
    private class ModuleUploadTask implements Runnable {

        private ProgressModule module;

        public ModuleUploadTask(ProgressModule module) {
            this.module = module;
        }

        /**
         * Modules in the special module map or of type 507 get a FileUploader built with false as
         * its third argument; all others get true.
         */
        private boolean isSpecialModule() {
            return BackupConstant.getSpecialModuleMap().containsKey(module.getLogicName())
                    || module.getType() == 507;
        }

        private void startTransfer(String logicName) {
            // Adds the module's upload list when present, then starts the uploader.
            List backupDbList = module.getUploadList();
            FileUploader uploader;
            if (isSpecialModule()) {
                uploader = new FileUploader(getApplicationContext(), logicName, false);
            } else {
                uploader = new FileUploader(getApplicationContext(), logicName, true);
            }
            if (backupDbList != null) {
                Logger.info(TAG, "startUpLoad backupDbList size: ", backupDbList.size());
                uploader.addFiles(backupDbList);
            }
            uploader.start();
        }

        @Override
        public void run() {
            // Media modules get no FileUploader here. Tar and record modules are put in the tar
            // queue when tar mode is on, and every module is registered with TransferManager with
            // its type, version code, the total module count and its real size.
            if (module == null) {
                Logger.warn(TAG, "Module is null ");
                return;
            }
            String logicName = module.getLogicName();
            Logger.info(TAG, "startUpLoad logicName=", logicName);
            synchronized (syncLock) {
                if (!BackupObject.isMediaModule(logicName)) {
                    startTransfer(logicName);
                }
                if ((BackupConstant.getTarModules().contains(logicName) || BackupObject
                        .isRecordModule(logicName))
                        && CloneManager.getInstance().isTarMode()) {
                    Logger.info(TAG, "add ", logicName, " to tar queue.");
                    TarQueue.getInstance(OldPhoneExecuteActivity.this).enqueue(
                            OldPhoneExecuteActivity.this, logicName);
                }
                TransferManager.getInstance()
                        .startModule(logicName, module.getType(), module.getVersionCode(),
                                totalModuleCount, module.getRealSize());
            }
        }

    }
}
