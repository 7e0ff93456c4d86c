/*
 * Runs the receiving side of a phone-to-phone clone. Modules arrive from the old phone and are
 * shown in an expandable list, then each received module is restored through a bound service, and
 * the screen ends on a migration report. Transfer messages come from DataImportManager into
 * SocketMsgHandler, and restore messages come from the service through onExeEvent into
 * handleServiceMessage. Both feed one shared ReceiveProgressCalculator, which sampler tasks and a
 * 20-second estimate timer also update. Static flags such as isReCreating and
 * isAllTransCompleteNew let a recreated instance keep the running clone. Shutdown goes through
 * stopTransport or cancelClone, then closeWifiAndFtp, whose result reaches procCloseWifiFinish and
 * finally openNewReportPage.
 */
package com.hihonor.android.clone.activity.receiver;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;

import com.hihonor.android.backup.base.widget.HwCustomMenuItem;
import com.hihonor.android.backup.service.logic.BackupLogicService;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;
import com.hihonor.android.clone.receiver.SimStateReceiver;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.dlinstall.ability.syncapp.SyncAppInfo;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;

import baseutil.MediaPathUtils;
import app.util6.StoragePaths;
import app.util6.BuildVersionUtils;

import bireport.CloneBiReporter;
import bireport.ErrorReporter;
import bireport.ModuleBiReporter;
import bireport.ModuleStatistics;

import app.resources.AppActivityManager;
import com.hihonor.android.clone.R;

import dialog.HideNavAlertDialog;
import dialog.HideNavProgressDialog;

import app.capacity.DataCache;
import app.ui.UiFailListCache;
import app.ui.CloneModuleCache;
import app.ui.FormatUtil;

import app.clone.progress.NewPhoneExecuteOperation;
import app.backup.module.ResultMessageHandler;
import app.backup.module.ServiceOperation;

import clonedata.StoragePathManager;
import app.capacity.FileCleanupThread;


import app.util5.SafeActivityUtils;
import commonutil.SpeedControl;

import app.prefs.DeviceInfoStore;

import app.clone.branetix.CloneFinisher;

import logging.CloneStatistics;
import logging.LogFilter;
import app.log.LogUtil;

import mediadb.MediaDbWriter;

import mediascan.MediaScanConfig;

import app.notify.BackupNotifyManager;

import app.storage.PreferenceStore;

import progress.MediaRestoreStats;
import app.clone.progress.SpeedCalculator;
import app.clone.progress.ReceiveProgressCalculator;
import app.clone.progress.DataImportManager;
import app.clone.progress.PrimarySpeedSampler;
import app.clone.progress.SpeedProgressTask;
import app.clone.progress.SecondarySpeedSampler;
import app.clone.progress.TrafficSpeedSampler;

import progressadapter.BaseProgressAdapter;
import progressadapter.RestoreProgressAdapter;

import report.ReportDataCollector;

import restore.RestoreCallback;
import app.clone.listener.ExeCallback;
import app.clone.listener.WeakExeListener;

import safeutil.BiSwitch;
import app.util4.BundleUtils;
import app.util4.JsonUtils;

import bind.BindCallback;
import service.BackupServiceCallback;

import summary.SummaryRecorder;

import tar.TarRestoreManager;
import tar.TarTaskQueue;

import tracker.ActivityTracker;

import app.uiutil.ViewFinder;

import app.wifi.WifiTask;
import app.wifi.HotWifiCallable;
import app.wifi.WifiOperationExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPhoneExecuteActivity extends AbsExecuteActivity implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener, ExeCallback {
    /**
     * Each flag turns true once that media-info database from the receive folder has been handed
     * to MediaDbWriter. The fallback branch in handleOneFileTransFinish skips a database whose
     * flag is already set. handleAllFileTransFinish sets both back to false, and being static they
     * survive recreation.
     */
    public static boolean photoDbSaved;
    public static boolean videoDbSaved;
    /**
     * Built by replacing "hihonor" in the package literal with BackupConstant.BRAND.
     * sendPhotoCompleteBroadcast tries it first, then the unreplaced literal, then
     * com.android.gallery3d.
     */
    public static final String PHOTOS_PACKAGE = "com.hihonor.photos".replace("hihonor", BackupConstant.BRAND);
    /**
     * Set by onSaveInstanceState and cleared by onRestoreInstanceState or finish. onCreate,
     * initData, initReceiveView, setAttribute and onDestroy read it to tell a recreation from a
     * fresh start. A recreated instance keeps the shared operation, calculator and DataCache state
     * of the clone already running instead of resetting them.
     */
    public static boolean isReCreating = false;
    /**
     * Snapshot of isAllTransComplete taken in onSaveInstanceState. initReceiveView copies it back
     * because the instance field of the new object starts false.
     */
    public static boolean isAllTransCompleteNew = false;
    /**
     * Only the first procOneModuleStartRestore clears it. That call stamps restoreStartTime and
     * the calculator's sample time, and later module starts leave both alone.
     */
    public static boolean isFirstRestoreModule = true;
    /**
     * Overwritten on every module start, so it holds the start of the most recently started
     * module. reportModuleResult and the partial-done branch of procCommonMsgOneModuleRestoreDone
     * use it as the start time for media modules.
     */
    public static long restoreBeginTime = 0L;
    /**
     * Cleared in onCreate and set by a real onDestroy. The 20-second delayed abort posted by
     * procCloseWifiFinish checks it before calling handleServiceAbort.
     */
    public static boolean isActivityDestroyed = false;
    /**
     * onCreate adds one. finish and onDestroy each call decreaseInstanceCount, which stops at
     * zero, so a finish followed by a destroy of the same instance cannot make it negative.
     */
    public static int instanceCount = 0;
    /**
     * Set when the last file has arrived and cleared on a fresh onCreate. The exit dialog's
     * positive button uses it to choose cancelClone plus file deletion over stopTransport.
     */
    public static boolean isTransFinished = false;
    /**
     * Marks the switch from transfer to restore. It is set by handleAllFileTransFinish,
     * handleStartRestoreWithReceived, StopTransportRunnable and checkRestoreFinished. Once true,
     * remaining time, progress, notifications and list scrolling follow the restoring module and
     * the calculator's total instead of transfer figures.
     */
    public boolean isAllTransComplete;
    /**
     * Set by handleServiceAbort and cleared in onDestroy. Transfer progress handlers return early
     * while it is set. procCloseWifiFinish then just dismisses the progress dialog instead of
     * scheduling another abort.
     */
    public boolean isServiceAbortDone;
    /**
     * Set, and saved under "needShowDissconect", in onSaveInstanceState. After recreation initView
     * turns it into a transfer-failed dialog if the service is also disconnected, then clears it.
     */
    public boolean needShowDisconnect;
    /**
     * Set by showTransferFailedDialog. doWithSdCardStateChange then leaves transport alone, and
     * the flag is passed to operation.stopTransfer when a module completes.
     */
    public boolean isTransferFailDialogShown;
    public boolean isCloneTemperatureWarned;
    public ProgressModule currentTransModule;
    public ProgressModule currentRestoreModule;
    /**
     * The com.tencent.mm module when its app data is at least 2 GiB (2147483648 bytes). While it
     * is set after transfer, every finished module restarts the estimate timer for it. Completing
     * com.tencent.mm itself clears it.
     */
    public ProgressModule bigWechatModule;
    public HwTextView reconnectText;
    public HwTextView progressText;
    public HwTextView waitingReceiveText;
    public HwTextView leaveTipText;
    public HwTextView aodTitleText;
    public HwTextView aodProgressText;
    public HwTextView aodPercentText;
    public boolean isRestoring;
    public ExpandableListView listView;
    public HwCustomMenuItem exeMenu;
    public HwImageView leaveTipImage;
    public HwCustomMenuItem okMenu;
    public HwImageView restoreLoadingImage;
    public RestoreProgressAdapter adapter;
    public boolean isReportOpened;
    public HideNavProgressDialog progressDialog;
    public boolean isOnlyCloneWechat;
    public HideNavAlertDialog exitConfirmDialog;
    public LinearLayout doNotLeaveLayout;
    /**
     * Taken from DataCache.getCloneSlotCount in initData and passed with storageType to
     * operation.initExeParameter.
     */
    public int peerVersion;
    public Timer progressTimer;
    /**
     * Source of every progress, speed and remaining-time figure on screen. It is the singleton
     * built over the full module list in initData. handleStartRestoreWithReceived replaces it with
     * one built only over modules not in state 12 or 13.
     */
    public ReceiveProgressCalculator progressCalculator;
    public NewPhoneExecuteActivity.ProgressTimerTask progressTimerTask;
    public NewPhoneExecuteActivity.SuffixNameReceiver suffixNameReceiver;
    public int storageType;
    public Intent resultIntent;
    public NewPhoneExecuteOperation operation;
        /**
         * Five-second countdown restarted on every user drag; when it finishes, autoScroll turns
         * back on.
         */
        public CountDownTimer scrollResumeTimer;
    /**
     * DataImportManager singleton. It sends the start confirmation, delivers socket messages to
     * socketHandler, and is asked to cancel the import and close FTP and socket during shutdown.
     */
    public DataImportManager protocolManager;
    public NewPhoneExecuteActivity.CloseThread closeThread;
    public FileCleanupThread fileDeleteThread;
    public HwButton cancelButton;
    public Toolbar toolbar;
    public DisplayMetrics displayMetrics;
    public HideNavAlertDialog receiveConfirmDialog;
    public CountDownTimer receiveConfirmTimer;
    /**
     * Registered in onCreate on Android 13 and later so a system back gesture reaches onBackClick;
     * onDestroy unregisters it.
     */
    public OnBackInvokedCallback backInvokedCallback;
    /**
     * True between onPause and onResume. Progress paths post notifications only while it is set
     * and no transfer failure has been recorded.
     */
    public boolean isPaused = false;
    /**
     * Set by exitClone. It is cleared by cancelClone, StopTransportRunnable and both
     * transfer-complete handlers. When the Wi-Fi close result arrives, procCloseWifiFinish leaves
     * the screen if it is set, and otherwise only tells the operation that Wi-Fi closed.
     */
    public boolean isExitRequested = false;
    /**
     * Created with four threads on the first handleOneDataTransStart to run the samplers. It is
     * shut down with shutdownNow on cancel, stop, restore finish or destroy, and a new one is made
     * on the next module start if the old one is shut down.
     */
    public ScheduledThreadPoolExecutor executor = null;
    public TrafficSpeedSampler transProgressTask = null;
    /**
     * Handle for the TrafficSpeedSampler alone. Transfer end cancels it without interrupting,
     * while the other three samplers on the executor keep running through the restore.
     */
    public ScheduledFuture<?> transProgressFuture = null;
    public BackupNotifyManager notificationHelper = null;
    /**
     * Number of visible logic names, set in initData. checkRestoreFinished also accepts the
     * restore as finished when this many modules sit in the received map, even before
     * isAllTransComplete is set.
     */
    public int moduleCount = 1;
    /**
     * Cleared when the user starts dragging the list and set again by scrollResumeTimer.
     * refreshReceivingModule and refreshRestoringModule scroll only while it is true.
     */
    public boolean autoScroll = true;
    /**
     * With appGroupPosition, lets refreshReceivingModule expand the type 507 group only for the
     * first received app. A later collapse by the user is left alone.
     */
    public boolean isFirstAppGroup = true;
    public int appGroupPosition = -1;
    /**
     * Set by the first module start and used only in the estimated-versus-real restore time log.
     */
    public long restoreStartTime = 0L;
    /**
     * Set by procCloseWifiFinish. handleServiceAbort dismisses the progress dialog only once this
     * is true.
     */
    public boolean isWifiClosed = false;
    /**
     * Set as soon as CloseThread.run begins. exitClone then skips a second Wi-Fi close and leaves
     * at once.
     */
    public boolean isCloseThreadStarted = false;
    /**
     * Set by onMemoryLow. Later restore failures then carry error code 8, and cancelClone does not
     * put its progress dialog over the low-space dialog.
     */
    public boolean isMemoryLow = false;
    /**
     * When set, the next onResume clears it and runs scrollListToBottomAndBack once.
     */
    public boolean needScrollOnResume = false;
    /**
     * Transfer infos from the modules named by isDelayedRestoreModule, held back so they restore
     * after the rest. pushToFinalRestoreQueue keeps only the first info per module name.
     * restoreNext, pushToWaitingRestore and checkRestoreFinished push the list into the restore
     * queue and clear it.
     */
    public List<CloneProtDataDefine.OneFileTransfedInfo> waitToRestoreInfoList = new ArrayList<>();
    /**
     * Passed to trySendBroadcast in finish. It stays -1 unless refreshFinishUI sees an
     * uninterrupted clone and sets 0. Any value other than -1 also lets exitClone and
     * procCloseWifiFinish show the cloud dialog instead of the report page.
     */
    public int broadcastResult = -1;
    public SimStateReceiver simStateReceiver = new SimStateReceiver();
    /**
     * Main-thread handler for transfer messages, registered with protocolManager in initData.
     * onDestroy clears its queue, which also drops the delayed scroll and delayed abort runnables
     * posted on it.
     */
    public Handler socketHandler = new NewPhoneExecuteActivity.SocketMsgHandler();
    /**
     * Set by onTransferFailed. Once true it blocks every later progress notification and makes
     * refreshNotification do nothing.
     */
    public boolean isTransferFailed = false;
    /**
     * Makes RESTORE_ALL_BEGIN go out once: on the first completed non-media module or the first
     * media file, whichever arrives first.
     */
    public boolean isFirstRestoreBegin = true;
    /**
     * Relative paths of media files whose transfer failed, gathered by recordTransferFail.
     * refreshMediaModuleFailItems files all of them under the next media module that finishes,
     * then empties the list.
     */
    public List<String> mediaFailPaths = new ArrayList<>();
    /**
     * Set when the user refuses an unauthenticated old phone. handleServiceAbort then finishes all
     * activities instead of showing the finish screen.
     */
    public boolean isRefused = false;
    /**
     * True while the receive confirmation dialog is open. Notifications then show the waiting
     * text, and onSaveInstanceState stores the flag so a recreated instance reopens the dialog.
     */
    public boolean isWaitingConfirm = false;
    /**
     * Set by refreshFinishUI; after that updateNotification posts nothing.
     */
    public boolean isFinishUiShown = false;
    /**
     * Makes the restore-stage speed-control notice, stage (2, 2), go out once per instance.
     */
    public boolean isRestoreStageReported = false;
    /**
     * Set on the first closeWifiAndFtp. While it is set, waitCancelCloneAck returns at once and
     * onDestroy skips its own close.
     */
    public boolean isWifiClosing = false;
    public boolean isExiting = false;
    /**
     * Set by StopTransportRunnable. The exit dialog, disconnect and stop handlers call
     * stopTransport only while it is false. checkRestoreFinished skips its time reports once it is
     * set.
     */
    public boolean isStopTransport = false;
    /**
     * Opened at the end of initData. saveWechatRestoreResult writes nothing before then.
     */
    public PreferenceStore configPrefs = null;
    /**
     * curProgress, percentProgress, endEstimateProgress, curTime and endEstimateTime hold the
     * estimate timer's state. startProgressTimer sets them, ProgressHandler raises curProgress and
     * lowers curTime, and ProgressTimerTask compares them to decide when to stop.
     */
    public double curProgress = 0.0;
    public double percentProgress = 0.0;
    public double endEstimateProgress = 0.0;
    public long curTime = 0L;
    public long endEstimateTime = 0L;
    /**
     * Main-thread handler for message 1827. ProgressTimerTask posts that message from the Timer
     * thread, where views must not be touched.
     */
    public Handler progressHandler = new NewPhoneExecuteActivity.ProgressHandler();
    /**
     * These three make each kind of failure report without a module name go out once per instance;
     * onCreate sets them back to false.
     */
    public boolean isStorageNotEnoughReported = false;
    public boolean isReadStorageErrorReported = false;
    public boolean isBackupFileMissingReported = false;

    /**
     * Stops at zero: if finish already brought the count to 0, a following onDestroy leaves it
     * there.
     */
    public static void decreaseInstanceCount() {
        int count = NewPhoneExecuteActivity.instanceCount;
        if (count > 0) {
            count--;
            NewPhoneExecuteActivity.instanceCount = count;
        }
    }

    /**
     * Reads one string field from JSON text, and on malformed JSON logs the text and returns null.
     * reportModuleResult uses it to pull "SUC" out of a sign module's result JSON.
     */
    public static String parseAppSignInfo(String json, String key) {
        String value;
        try {
            value = JsonUtils.getString(new JSONObject(json), key);
        } catch (JSONException e) {
            LogUtil.errorArgs("NewPhoneExecuteActivity", "parse app sign info json error ", json);
            value = null;
        }
        return value;
    }

    /**
     * Handles message 29, the start of one module's restore. It stamps start times, sets the
     * module's state, and registers a fresh speed tracker. For a large type 507 app it also starts
     * the estimate timer once transfer is over. A null module is ignored after the log.
     */
    public final void procOneModuleStartRestore(ProgressModule module) {
        LogUtil.info("NewPhoneExecuteActivity", "One module start restore.");
        if (module == null) {
            return;
        }
        if (isFirstRestoreModule) {
            restoreStartTime = System.currentTimeMillis();
            ReceiveProgressCalculator.markSampleTime();
            isFirstRestoreModule = false;
        }
        // For a type 507 module, the calculator's app speed depends on whether the media restore
        // queue is empty; procCommonMsgOneModuleRestoreDone sets it again when an app finishes.
        if (module.getType() == 507) {
            progressCalculator.setAppSpeed(operation.isMediaRestoreEmpty());
        }
        module.setBeginRestoreTime(restoreBeginTime = System.currentTimeMillis());
        // The restore-stage notice to speed control goes out only for the first module start of
        // this instance.
        if (!isRestoreStageReported) {
            SpeedControl.getInstance().notifyStage(2, 2, null);
            isRestoreStageReported = true;
        }
        ModuleStatistics.onRestoreStart(module.getLogicName());
        // Non-media modules have their completed count reset to 0 and normally move to state 14.
        // The exception is an "sms" module whose held-back info belongs to "chatSms", which keeps
        // its state. Example: "sms" with pending "chatSms" skips setState, while "sms" with no
        // pending info gets 14.
        if (!BackupObject.isMediaModule(module.getLogicName())) {
            LogUtil.debugArgs("NewPhoneExecuteActivity", "set normal to true: ", module.getLogicName());
            CloneProtDataDefine.OneFileTransfedInfo pendingModule = operation.findWaitRestoreInfo(module.getLogicName());
            if (pendingModule != null) {
                if (!"sms".equals(module.getLogicName()) || !pendingModule.module.equals("chatSms")) {
                    module.setState(14);
                }
            } else {
                module.setState(14);
            }
            module.setCompleted(0);
        } else {
            // Media modules send speed-control stage (4, 0) and record the media start time. They
            // show state 11 only if the adapter is displaying them.
            SpeedControl.getInstance().notifyStage(4, 0, null);
            MediaRestoreStats.getInstance().setMediaRestoreStart(restoreBeginTime);
            if (adapter.isDisplayingModule(module.getLogicName())) {
                module.setState(11);
            }
        }
        // Only com.tencent.mm at or above 2147483648 bytes (2 GiB) is kept as bigWechatModule.
        if ("com.tencent.mm".equals(module.getLogicName()) && module.getAppDataSize() >= 2147483648L) {
            bigWechatModule = module;
        }
        currentRestoreModule = module;
        // The list and notification follow the restoring module only after transfer; before that
        // refreshRunningModule follows the receiving module.
        if (isAllTransComplete) {
            refreshRunningModule();
        }
        // A new SpeedCalculator stamped with the current time is registered under the module's
        // logic name. procRestoreProgress refreshes its time when the app's completion count
        // reaches 1.
        SpeedCalculator record = new SpeedCalculator(module.getLogicName());
        record.setCurrentTime(System.currentTimeMillis());
        progressCalculator.registerTracker(module.getLogicName(), record);
        adapter.notifyDataSetChanged();
        // Example: after transfer, a type 507 app with 3 GiB of app data starts the estimate timer
        // at once, while one with 1 GiB does not. A large app that starts during transfer can get
        // the timer from refreshSwitchToSaveStatus when the phase switches.
        if (isAllTransComplete && module.getType() == 507 && module.getAppDataSize() >= 2147483648L) {
            startProgressTimer(module);
        }
    }

    /**
     * Handles message 1, per-item restore progress, where arg1 and arg2 carry counts or a sub-type
     * depending on the module. It may redirect the message to wechat_record and raises success
     * counts by module kind. For type 507 it records real app data sizes, then ends with
     * refreshModuleProgress.
     */
    public final void procRestoreProgress(Message message, ProgressModule module) {
        if (LogFilter.getInstance().shouldLog(message.arg1, message.arg2)) {
            LogUtil.infoArgs("NewPhoneExecuteActivity", "recv service msg: ", message.what, " ,arg1: ", message.arg1,
                    " ,arg2: ", message.arg2);
        }
        // With "isNoMedia" set, the message counts as a prepare report for wechat_record. From
        // here on the method works on that module, not the one the message named.
        if (message.getData() != null && message.getData().getBoolean("isNoMedia")) {
            module = operation.getModuleByLogicName("wechat_record");
            procWechatPrepareSuc(message, module);
        }
        if (module != null && !BackupUtils.shouldIgnoreProgress(this, module.getLogicName())) {
            // Non-media modules other than galleryData and Medialibrary move to state 11 and gain
            // getSuccessIncrement. Two exceptions: "sms" never gains here, and a show-trans system
            // module with nonzero arg2 is only logged. Media modules and the two named ones go to
            // procMediaRestoreProgress.
            if (!BackupObject.isMediaModule(module.getLogicName()) && !"galleryData".equals(module.getLogicName())
                    && !"Medialibrary".equals(module.getLogicName())) {
                module.setState(11);
                if (BackupObject.isShowTransSysModule(module.getLogicName()) && message.arg2 != 0) {
                    LogUtil.debugArgs("NewPhoneExecuteActivity", module.getLogicName(), " restore ", message.arg1);
                } else if (!"sms".equals(module.getLogicName())) {
                    module.addSuccess(getSuccessIncrement(message, module));
                }
            } else {
                procMediaRestoreProgress(message, module);
            }
            // For type 507, a completion count of 1 refreshes the app tracker's time. The bundle's
            // "current_restore" and "totalsize" become the real app data sizes. When arg1 equals
            // arg2 the current size is set to the total, so the two end equal.
            if (module.getType() == 507) {
                if (module.getCompleted() == 1) {
                    SpeedCalculator record = progressCalculator.getAppTrackers()
                            .get(module.getLogicName());
                    if (record != null) {
                        record.setCurrentTime(System.currentTimeMillis());
                    }
                }
                if (message.getData() != null) {
                    module.setRealAppDataCurSize(message.getData().getLong("current_restore"));
                    module.setRealAppDataTotalSize(message.getData().getLong("totalsize"));
                    LogUtil.debugArgs("NewPhoneExecuteActivity", module.getLogicName(), " set restore size ",
                            module.getRealAppDataCurSize(), " / ", module.getRealAppDataTotalSize());
                    if (message.arg1 == message.arg2) {
                        module.setRealAppDataCurSize(module.getRealAppDataTotalSize());
                        LogUtil.infoArgs("NewPhoneExecuteActivity", module.getLogicName(),
                                " restore finish, set restore size ", module.getRealAppDataCurSize(), " / ",
                                module.getRealAppDataTotalSize());
                    }
                }
            }
            refreshModuleProgress(module);
        }
    }

    /**
     * Success counting for media-like modules. Without DFTP tar or untar support, arg1 is the
     * whole success count. With it, arg2 of 0 means arg1 excludes tar files, so the tar count is
     * added back. An arg2 equal to the module type, or a tar sub-type per isTarSubType, adds arg1
     * to both counts. Any other arg2 changes no count.
     */
    public final void procMediaRestoreProgress(Message message, ProgressModule module) {
        if (!DataCache.getInstance().isDftpTarSupported() && !DataCache.getInstance().isDftpUnTarSupported()) {
            module.setSuccess(message.arg1);
        } else {
            // Example: tarSuccess 40 and success 40. A message with arg1 5 and arg2 524, for a
            // type 524 module, gives tarSuccess 45 and success 45. A later message with arg1 10
            // and arg2 0 gives success 10 + 45 = 55.
            if (message.arg2 == 0) {
                module.setSuccess(message.arg1 + module.getTarSuccess());
            } else if (module.getType() == message.arg2 || isTarSubType(module.getType(), message.arg2)) {
                int successCount = message.arg1;
                module.setTarSuccess(module.getTarSuccess() + successCount);
                module.setSuccess(successCount + module.getSuccess());
            }
            // SUCCESS_FILE_SIZE, read as 0 when absent, is added to both the module's restore size
            // and the global MediaRestoreStats.
            if (message.getData() != null) {
                long successFileSize = message.getData().getLong("SUCCESS_FILE_SIZE", 0L);
                module.setRestoreSize(module.getRestoreSize() + successFileSize);
                MediaRestoreStats.getInstance().addRestoredSize(successFileSize);
                LogUtil.debugArgs("NewPhoneExecuteActivity", "module ", module.getLogicName(), ", RestoreSize ",
                        module.getRestoreSize());
            }
        }
        if (adapter.isDisplayingModule(module.getLogicName())) {
            module.setState(11);
            // The list redraws only when arg1 is a multiple of 10 (0, 10, 20 ...), which limits
            // redraws while media counts climb.
            if (message.arg1 % 10 == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Switches the header to restore. The title becomes clone_recover_app_data in the action bar
     * and the AOD view. Both speed rows and the reconnect text hide, and the remaining time shows.
     */
    public final void showRestoreAppDataTitle() {
        ActionBar actionBar = this.actionBar;
        Resources resources = getResources();
        int cloneRecoverAppData = R.string.clone_recover_app_data;
        // Phones of other makers have no action bar here (their title bar is the app's own).
        if (actionBar != null) {
            actionBar.setTitle(resources.getString(cloneRecoverAppData));
        }
        ViewFinder.find(this, R.id.speed_layout).setVisibility(View.GONE);
        reconnectText.setVisibility(View.GONE);
        mRemainTimeText.setVisibility(View.VISIBLE);
        aodTitleText.setText(getResources().getString(cloneRecoverAppData));
        ViewFinder.find(this, R.id.speed_layout_aod).setVisibility(View.GONE);
    }

    /**
     * Result of dialog 1001. Only the positive button (-1, DialogInterface.BUTTON_POSITIVE) marks
     * the import cancelled and stops transport; any other button leaves the clone running.
     */
    public final void handleStopDialogResult(int button) {
        if (button == -1) {
            protocolManager.setCancelled(true);
            stopTransport();
        }
    }

    /**
     * Message 7 marks the module abnormal with error code 7 and adds it to the failure list. The
     * list redraws even when no module was named. procErrorCodeNine and procErrorCodeEighteen do
     * the same with 9 and 18.
     */
    public final void procErrorCodeSeven(ProgressModule module) {
        if (module != null) {
            module.setNormal(false);
            module.setErrorCode(7);
            saveFailItemInfo(module, module.getErrorCode());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the notify manager on first use, as sendNotify and refreshNotification do, then
     * cancels notification ids 2 and 4.
     */
    public final void clearNotifications() {
        if (notificationHelper == null) {
            notificationHelper = new BackupNotifyManager(this);
        }
        notificationHelper.cancelNotification(2);
        notificationHelper.cancelNotification(4);
    }

    /**
     * Records wechat_record prepare progress: arg1 files prepared out of arg2. While arg1 < arg2
     * the module is flagged as preparing and both status lines read clone_wait_import_top. Once
     * arg1 reaches arg2 the flag drops and they read clone_recovering. While preparing,
     * refreshModuleProgress adds 50 ms per unprepared file: arg1 30 of 100 adds 3500 ms.
     */
    public final void procWechatPrepareSuc(Message message, ProgressModule module) {
        if (module == null) {
            return;
        }
        module.setPrepareSuccess(message.arg1);
        module.setPrepareTotal(message.arg2);
        module.setState(11);
        if (message.arg1 < message.arg2) {
            module.setIsPreparing(true);
            TextView view = progressText;
            int cloneWaitImportTop = R.string.clone_wait_import_top;
            Object[] formatArgs = new Object[1];
            int cloneWechatRecord = R.string.clone_wecart_record;
            formatArgs[0] = getString(cloneWechatRecord);
            view.setText(getString(cloneWaitImportTop, formatArgs));
            aodProgressText.setText(getString(cloneWaitImportTop, getString(cloneWechatRecord)));
        } else {
            LogUtil.info("NewPhoneExecuteActivity", "procWechatPrepareSuc nomedia prepare done");
            module.setIsPreparing(false);
            TextView view = progressText;
            int cloneRecovering = R.string.clone_recovering;
            Object[] formatArgs = new Object[1];
            int cloneWechatRecord = R.string.clone_wecart_record;
            formatArgs[0] = getString(cloneWechatRecord);
            view.setText(getString(cloneRecovering, formatArgs));
            aodProgressText.setText(getString(cloneRecovering, getString(cloneWechatRecord)));
        }
    }

    /**
     * Sets three shared monitor flags in CloneProtDataDefine to FALSE. onCreate runs it after
     * super.onCreate for every instance, fresh or recreated.
     */
    public final void resetMonitor() {
        Map<String, Boolean> monitor = CloneProtDataDefine.getMonitor();
        Boolean falseValue = Boolean.FALSE;
        monitor.put("isHandleOneDataTransFinish", falseValue);
        CloneProtDataDefine.getMonitor().put("isOneModuleRestoreFail", falseValue);
        CloneProtDataDefine.getMonitor().put("isUploadOneModuleFinish", falseValue);
    }

    /**
     * Transfer display for an old phone that sends no progress. It uses the calculator's transfer
     * ratio and remaining time plus AbsExecuteActivity.getTransSpeed. It does nothing after a
     * service abort, and logs only when updateProgress reports a change.
     */
    public final void refreshAllTransInfo() {
        if (isServiceAbortDone) {
            return;
        }
        if (updateProgress(progressCalculator.getTransferRatio(), progressCalculator.totalDataSize)) {
            LogUtil.infoArgs("NewPhoneExecuteActivity", "refreshAllTransInfo = ",
                    progressCalculator.getTransferRatio(), ", ", progressCalculator.getTransRemainingTime());
        }
        updateRemainTime(progressCalculator.getTransRemainingTime());
        updateSpeedText(AbsExecuteActivity.getTransSpeed());
    }

    /**
     * Marks exiting before the Wi-Fi close starts, so onDestroy does not mark it again.
     */
    public final void exitAndCloseWifi() {
        markExiting();
        closeWifiAndFtp();
    }

    /**
     * Finish-screen path. It cleans the temp folder and tar queue, stops further progress
     * notifications, closes the exit dialog and broadcasts RESTORE_ALL_COMPLETE. It settles
     * broadcastResult, lets the screen sleep and opens the report. It runs from several places,
     * and openNewReportPage opens the report only once.
     */
    public final void refreshFinishUI() {
        StoragePathManager.cleanPath(this, StoragePaths.getTempPath(this));
        TarTaskQueue.getInstance().clear();
        isFinishUiShown = true;
        SpeedControl.getInstance().notifyStage(3, 2, null);
        LogUtil.debug("NewPhoneExecuteActivity", "refreshFinishUI");
        HideNavAlertDialog dialog = exitConfirmDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        sendActionBroadcast("com.hihonor.KoBackup.intent.action.RESTORE_ALL_COMPLETE");
        // An interrupted clone gets refreshUI(true) and keeps broadcastResult at -1. Otherwise
        // refreshUI(false) runs and broadcastResult becomes 0, which later lets exitClone offer
        // the cloud dialog.
        if (DataCache.getInstance().isCloneInterrupted()) {
            refreshUI(true);
            broadcastResult = -1;
        } else {
            refreshUI(false);
            broadcastResult = 0;
        }
        if (isPaused) {
            LogUtil.error("NewPhoneExecuteActivity", "refreshFinishUI sendNotify");
            sendNotify();
        }
        stopWakeLockTimer();
        this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isCloneFinishedOrAborted = true;
        LogUtil.info("NewPhoneExecuteActivity", "refreshFinishUi openNewReportPage");
        openNewReportPage();
    }

    /**
     * Only dismisses a dialog the SIM receiver may show; onDestroy unregisters the receiver
     * separately.
     */
    public final void releaseSimStateReceiver() {
        SimStateReceiver receiver = this.simStateReceiver;
        if (receiver != null) {
            receiver.dismissDialog();
        }
    }

    /**
     * For media modules other than the wechat record, every path in mediaFailPaths is filed as a
     * failed file with code -121 under this module's display name, then the list is emptied. The
     * list is not keyed by module, so all gathered paths go to the module passed in.
     */
    public final void refreshMediaModuleFailItems(ProgressModule module) {
        if (!BackupObject.isMediaModuleExceptWechatRecord(module.getLogicName())) {
            return;
        }
        LogUtil.info("NewPhoneExecuteActivity", "refreshMediaModuleFailItems");
        String logicName = module.getLogicName();
        for (String path : mediaFailPaths) {
            UiFailListCache.getInstance().addFailFile(logicName, getString(module.getDisplayNameStrId()), path,
                    -121);
        }
        mediaFailPaths.clear();
    }

    /**
     * Synchronized so concurrent callers create at most one CloseThread, and CloseThread.close
     * starts it only while NEW. procCloseWifiFinish sets closeThread back to null, so a later call
     * can start a new close. isWifiClosing stays set once any call has arrived.
     */
    public final synchronized void closeWifiAndFtp() {
        LogUtil.info("NewPhoneExecuteActivity", "closeWifiAndFtp");
        isWifiClosing = true;
        if (closeThread == null) {
            (closeThread = new NewPhoneExecuteActivity.CloseThread()).close();
        }
    }

    /**
     * Points list scrolling and the notification label at the running module: the receiving module
     * during transfer, the restoring module after it. Otherwise it only clears isRestoring. While
     * paused and not failed, it posts the restore notification forced, or the transfer
     * notification.
     */
    public final void refreshRunningModule() {
        LogUtil.debug("NewPhoneExecuteActivity", "Refresh now running module.");
        if (currentTransModule != null && !isAllTransComplete) {
            isRestoring = false;
            refreshReceivingModule();
        } else if (currentRestoreModule != null && isAllTransComplete) {
            refreshRestoringModule();
        } else {
            isRestoring = false;
        }
        if (isAllTransComplete) {
            if (isPaused && !isTransferFailed) {
                updateNotification(true);
            }
        } else if (isPaused && !isTransferFailed) {
            sendTransNotification(notificationHelper, mTransInfo, 0, true);
        }
    }

    /**
     * Runs once every module has restored, if transfer is complete or every visible module is in
     * the received map. Held-back files come first: they are pushed, the list is cleared and the
     * method returns, so finishing waits for the next call. Otherwise it stores timings, reports
     * them unless transport was stopped, shuts the samplers and shows the finish screen.
     */
    public final void checkRestoreFinished() {
        if (isAllTransComplete || moduleCount == operation.getReceivedModules().size()) {
            LogUtil.info("NewPhoneExecuteActivity", "transCompleted and restore finished");
            app.log.PerformanceLog.markTiming("restore", "End");
            app.log.PerformanceLog.markTiming("totalTime", "End");
            if (!waitToRestoreInfoList.isEmpty()) {
                LogUtil.info("NewPhoneExecuteActivity", "waitToRestoreWifiInfoModule not null, push");
                for (CloneProtDataDefine.OneFileTransfedInfo info : waitToRestoreInfoList) {
                    operation.pushToRestoreQueue(info);
                }
                waitToRestoreInfoList.clear();
                return;
            }
            // import_time is the total clone time minus trans_time: 600000 ms total with
            // trans_time 420000 stores 180000. total_size is written here only if
            // StopTransportRunnable has not set it, as bytes received since the onCreate baseline.
            long cloneTotalTime = System.currentTimeMillis() - DataCache.getInstance().getCloneStartTime();
            PreferenceStore prefs = new PreferenceStore("deviceInfo");
            if (prefs.getLong("total_size") == 0L) {
                prefs.putLong("total_size", getCurrentSpeed() - DataCache.getInstance().getStartRxBytes());
            }
            long transTime = prefs.getLong("trans_time");
            prefs.putLong("import_time", cloneTotalTime - transTime);
            if (!isStopTransport) {
                LogUtil.info("NewPhoneExecuteActivity", "PerformanceAnalysis cloneTotalTime is " + cloneTotalTime);
                app.clone.report.BiTranUtil.reportQuickTransferTime(this, cloneTotalTime,
                        app.clone.report.BiTranUtil.formatSize(operation.getTotalRealSize()));
                CloneBiReporter.reportTimeInfo(this, progressCalculator.getModuleSizeSummary(), transTime, cloneTotalTime,
                        app.log.CloneTypeUtil.getCloneType());
            }
            ScheduledThreadPoolExecutor scheduledExecutor = executor;
            if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
                executor.shutdownNow();
            }
            // Forced true because this path can also be reached through the received-count
            // condition alone. The second openNewReportPage does nothing once refreshFinishUI has
            // opened the report.
            isAllTransComplete = true;
            refreshFinishUI();
            onRestoreFinished();
            sendRestoreCompleteBroadcast();
            LogUtil.info("NewPhoneExecuteActivity", "restore finish openNewReportPage");
            openNewReportPage();
        }
    }

    /**
     * This screen shows its modules through the list adapter, so the base class's per-module view
     * updates refresh the list.
     */
    @Override
    public void updateModuleProgress(ProgressModule module) {
        refreshModuleProgress(module);
    }

    /**
     * Count and group changes are shown by redrawing the whole list; the module and count
     * arguments are not read.
     */
    @Override
    public void updateModuleCount(ProgressModule module, int count) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateGroupModule(ProgressModule module) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Pushes one module's restore progress into the calculator. Only when the calculator reports a
     * change and transfer is complete do remaining time, progress, the operation's stored percent,
     * the notification and the list update. During transfer the calculator is updated silently.
     */
    public final void refreshModuleProgress(ProgressModule module) {
        boolean isRefreshed = progressCalculator.updateModuleProgress(module);
        LogUtil.debugArgs("NewPhoneExecuteActivity", "module:", module.getLogicName(),
                "restore success is refresh:", isRefreshed);
        if (isRefreshed && this.isAllTransComplete) {
            long remainTime = progressCalculator.getTotalRemainingTime(module);
            // a module still preparing adds 50 ms per file left to prepare
            updateRemainTime(module.isPreparing()
                    ? remainTime + (module.getPrepareTotal() - module.getPrepareSuccess()) * 50L : remainTime);
            updateProgress(progressCalculator.getTotalProgress(), progressCalculator.totalDataSize);
            // The percent kept in the operation is what a recreated instance shows first, in
            // initReceiveView.
            operation.setProgressPercent(progressCalculator.getTotalProgress());
            if (isPaused && !isTransferFailed) {
                updateNotification(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the receive folder on a FileCleanupThread. The thread is created once and started
     * only while NEW, because starting a Thread twice throws IllegalThreadStateException; later
     * calls do nothing.
     */
    public final void startDeleteFiles() {
        String receivePath = StoragePathManager.getInstance().getReceivePath(true);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(receivePath);
        if (fileDeleteThread == null) {
            fileDeleteThread = new FileCleanupThread(this, paths, true, true);
        }
        if (fileDeleteThread.getState() == Thread.State.NEW) {
            fileDeleteThread.start();
        }
    }

    /**
     * Puts the adapter in restore mode and reloads its data when restore starts from whatever was
     * already received.
     */
    public final void refreshAdapterForRestore() {
        adapter.setRestoreStage(true);
        adapter.resetData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the transfer failed, which blocks all later progress notifications. A paused screen
     * gets a failure notification, and the speed reads 0. If the clone was not already over, a
     * disconnect report names the receiving module. Dialog 508 then shows, and its button reaches
     * stopTransport through processDialog.
     */
    public final void onTransferFailed() {
        isTransferFailed = true;
        if (isPaused) {
            showNotification(notificationHelper, getString(R.string.clone_transfer_failed),
                    getString(R.string.clone_continue_migrate));
        }
        updateSpeedText(0L);
        if (!isCloneFinishedOrAborted) {
            ProgressModule module = currentTransModule;
            String logicName = module != null ? module.getLogicName() : null;
            app.clone.report.BiTranUtil.reportDisconnectDetail(getApplicationContext(), logicName, 3);
        }
        showTransferFailedDialog("", getResources().getString(R.string.clone_return_reconnection_new));
        app.mediascan.CloneStatus.setCloneRunning(false);
        stopWakeLockTimer();
        this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isCloneFinishedOrAborted = true;
    }

    /**
     * Phase switch after transfer. Percent, remaining time and progress are recomputed from the
     * calculator's total, the title changes to restore, and the list follows the restoring module.
     * A type 507 module of at least 2 GiB already restoring gets the estimate timer.
     */
    public final void refreshSwitchToSaveStatus() {
        updatePercentDisplay(progressCalculator.getTotalProgress(), 0);
        updateRemainTime(progressCalculator.getTotalRemainingTime(null));
        updateProgress(progressCalculator.getTotalProgress(), progressCalculator.totalDataSize);
        showRestoreAppDataTitle();
        refreshRunningModule();
        ProgressModule module = currentRestoreModule;
        if (module != null && module.getAppDataSize() >= 2147483648L && currentRestoreModule.getType() == 507) {
            LogUtil.info("NewPhoneExecuteActivity", "refreshSwitchToSaveStatus start progress");
            startProgressTimer(currentRestoreModule);
        }
    }

    /**
     * Dismisses the dialog only while the activity is not finishing, but always cancels the
     * countdown and clears isWaitingConfirm.
     */
    public final void dismissReceiveConfirmDialog(boolean isRefuse) {
        if (receiveConfirmDialog != null && !isFinishing() && !isFinished) {
            receiveConfirmDialog.dismiss();
        }
        CountDownTimer timer = this.receiveConfirmTimer;
        if (timer != null) {
            timer.cancel();
        }
        isWaitingConfirm = false;
    }

    /**
     * Marks the clone finished in DataCache, which makes onBackClick exit directly and silences
     * sendNotify and refreshNotification. The first two counts from computeTotalResult go to
     * reportSucFailCount. A photo completion broadcast goes out when a photo module was cloned.
     */
    public final void refreshUI(boolean isInterrupt) {
        LogUtil.debugArgs("NewPhoneExecuteActivity", "refreshUI, isInterrupt: ", isInterrupt);
        DataCache.getInstance().setCloneFinished(true);
        adapter.setInterrupted(isInterrupt);
        Integer[] resultCounts = operation.computeTotalResult(this);
        app.clone.report.BiTranUtil.reportSucFailCount(this, resultCounts[0], resultCounts[1]);
        app.mediascan.CloneStatus.setCloneRunning(false);
        if (operation.hasPhotoModule()) {
            LogUtil.info("NewPhoneExecuteActivity", "sendCloneStateBroadcast start");
            sendPhotoCompleteBroadcast();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Service abort: modules not in state 12 turn abnormal, and the progress dialog closes if
     * Wi-Fi has already closed. A refused clone finishes all activities; any other shows the
     * finish screen.
     */
    public final void handleServiceAbort() {
        isServiceAbortDone = true;
        adapter.setAborted(true);
        HideNavProgressDialog dialog = progressDialog;
        if (dialog != null && isWifiClosed) {
            dialog.dismiss();
        }
        for (ProgressModule module : operation.getModuleList()) {
            if (module.getState() != 12) {
                module.setNormal(false);
            }
        }
        if (isRefused) {
            AppActivityManager.getInstance().finishAll();
        } else {
            refreshFinishUI();
        }
    }

    /**
     * Listens for SIM state changes and media mounts. From Android 13 the overload taking flags is
     * used, with flag 2, Context.RECEIVER_EXPORTED.
     */
    @SuppressLint("WrongConstant")
    public final void regSimStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MagicSDKApiAdapter.ACTION_SIM_STATE_CHANGED);
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        if ((BuildVersionUtils.isAndroid13OrLater() ? registerReceiver(simStateReceiver, filter, 2)
                : registerReceiver(simStateReceiver, filter)) == null) {
            LogUtil.error("NewPhoneExecuteActivity", "regSimStateReceive fail result is null");
        }
    }

    /**
     * Cancel path used on refusal, or when transport has already stopped. It cancels the import,
     * stops samplers, the speed thread and tar work, and calls CloneFinisher. It shows the
     * network-restoring dialog unless the low-space dialog is up, then rebinds a dropped service
     * so abort reaches it. It closes Wi-Fi at once, or after waiting up to 1.5 s for the cancel
     * ack.
     */
    public final void cancelClone() {
        DataImportManager manager = this.protocolManager;
        if (manager != null) {
            manager.cancelImport();
        }
        if (operation.getMpSupportNewPlan()) {
            LogUtil.info("NewPhoneExecuteActivity", "new MP scan plan: stop clone and send broadcast");
            sendMediaScanBroadcast();
        }
        ScheduledThreadPoolExecutor scheduledExecutor = executor;
        if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
            executor.shutdownNow();
        }
        AbsExecuteActivity.TransSpeedThread thread = this.mTransSpeedThread;
        if (thread != null) {
            thread.stopThread();
            this.mTransSpeedThread = null;
        }
        CloneFinisher.getInstance().onCloneFinished();
        app.mediascan.CloneStatus.setCloneRunning(false);
        DataCache.getInstance().setPrivacyAccepted(true);
        isExitRequested = false;
        if (!isMemoryLow) {
            showProgressDlg(getString(R.string.restoreing_net_settings));
        }
        if (operation.isServiceDisconnected()) {
            LogUtil.info("NewPhoneExecuteActivity", "set mOperation service");
            operation.setService(clientId, remoteService);
        }
        operation.abort();
        if (DataCache.getInstance().isDftpTarSupported() || DataCache.getInstance().isDftpUnTarSupported()) {
            TarRestoreManager.getInstance(this).stop();
            TarTaskQueue.getInstance().clear();
        }
        DataImportManager currentManager = this.protocolManager;
        if (currentManager != null && currentManager.needWaitCancelAck()) {
            waitCancelCloneAck();
        } else {
            exitAndCloseWifi();
        }
    }

    /**
     * Drops the module from both the restore-finish list and the transfer-complete set.
     * restoreNext calls it first so the finished module is not picked again.
     */
    public final void removeFromQueue(ProgressModule module) {
        operation.removeRestoreFinishModule(module);
        operation.removeTransferComplete(module.getLogicName());
    }

    /**
     * Hands the stop work to a background thread named StopTransportThread and returns at once;
     * StopTransportRunnable holds the activity weakly. Under the new media scan plan the scan
     * broadcast goes out first.
     */
    public final void stopTransport() {
        LogUtil.info("NewPhoneExecuteActivity", "do stopping transport task ");
        if (operation.getMpSupportNewPlan()) {
            LogUtil.info("NewPhoneExecuteActivity", "new MP scan plan: cancel transport and send broadcast");
            sendMediaScanBroadcast();
        }
        new Thread(new NewPhoneExecuteActivity.StopTransportRunnable(this), "StopTransportThread").start();
    }

    /**
     * Reports one finished module. Sign modules report the "SUC" field of their result JSON as
     * their size, and others report real size converted to KB. Media modules record time from
     * restoreBeginTime, the latest module start; others use their own begin time and restore size.
     */
    public final void reportModuleResult(ProgressModule module) {
        LogUtil.info("NewPhoneExecuteActivity", "progressInfo LogicName   " + module.getLogicName());
        String realSize;
        if (ModuleStatistics.SIGN_MODULES.contains(module.getLogicName())) {
            realSize = parseAppSignInfo(module.getBiResult(), "SUC");
            LogUtil.info("NewPhoneExecuteActivity", "progressInfo RealSize   " + realSize);
        } else {
            realSize = String.valueOf(CloneBiReporter.convertToKb(module.getRealSize()));
            LogUtil.info("NewPhoneExecuteActivity", "progressInfo RealSize  " + realSize);
        }
        reportModuleBi(module);
        ModuleStatistics.reportModuleSize(getApplicationContext(), module.getLogicName(), realSize);
        app.clone.report.BiTranUtil.reportModuleResult(getApplicationContext(), module);
        if (BackupObject.isMediaModule(module.getLogicName())) {
            CloneStatistics.recordModuleTime(module.getLogicName(), restoreBeginTime, System.currentTimeMillis());
            CloneStatistics.recordMediaResult(module.getLogicName(), 1, AppActivityManager.getInstance().getApplication());
        } else {
            CloneStatistics.recordModuleRestore(module.getLogicName(), 1, module.getBeginRestoreTime(),
                    System.currentTimeMillis(), module.getRestoreSize());
        }
    }

    public final void startScrollResumeTimer() {
        // The earlier countdown is cancelled, so auto scroll returns five seconds after the last
        // drag rather than the first.
        CountDownTimer timer = this.scrollResumeTimer;
        if (timer != null) {
            timer.cancel();
        }
        // auto scrolling comes back five seconds after the user scrolled
        (this.scrollResumeTimer = new CountDownTimer(5000L, 1000L) {
            @Override
            public void onFinish() {
                NewPhoneExecuteActivity.this.autoScroll = true;
            }

            @Override
            public void onTick(long millisUntilFinished) {}
        }).start();
    }

    /**
     * Starts the next restore after a module finishes. It returns true if held-back files were
     * pushed or the operation started a restore, and false otherwise. On false,
     * procCommonMsgOneModuleRestoreDone points the list at the first module still in state 11.
     */
    public final boolean restoreNext(ProgressModule module) {
        removeFromQueue(module);
        boolean result = false;
        LogUtil.infoArgs("NewPhoneExecuteActivity", "restoreNext module:", module.getLogicName(), " state:",
                module.getState());
        // Once transfer is complete and the media queue is empty, the calculator is told that
        // everything has been transferred.
        if (operation.isMediaRestoreEmpty() && this.isAllTransComplete) {
            progressCalculator.markAllTransferred();
        }
        // Held-back files are released only when transfer is complete, the media restore queue is
        // empty and no type 507 module is still pending. The list is cleared afterwards so each file is
        // pushed once.
        if (this.isAllTransComplete && operation.isMediaRestoreEmpty() && isAppRestoreQueueEmpty()
                && !waitToRestoreInfoList.isEmpty()) {
            LogUtil.info("NewPhoneExecuteActivity", "restoreNext push waitToRestoreInfoList.");
            for (CloneProtDataDefine.OneFileTransfedInfo info : waitToRestoreInfoList) {
                operation.pushToRestoreQueue(info);
            }
            waitToRestoreInfoList.clear();
            return true;
        }
        // A media restore module pulls the next batch from the media queue; any other starts the
        // infos still waiting for it. Nothing starts when the restore queue is empty.
        if (!operation.isRestoreQueueEmpty()) {
            if (BackupObject.isMediaRestoreModule(module.getLogicName())) {
                result = operation.startRestoreMedia();
            } else {
                List<CloneProtDataDefine.OneFileTransfedInfo> infos = operation.getWaitRestoreList(module);
                result = operation.startRestoreList(infos);
            }
        }
        return result;
    }

    /**
     * Exit from the finished screen or the OK menu. If CloseThread has already run, it leaves at
     * once. The cloud dialog shows when entry type is not 1, a result was set and transfer
     * completed; otherwise the report opens. If not, it shows the network dialog and closes Wi-Fi,
     * and procCloseWifiFinish leaves later because isExitRequested is set.
     */
    public final void exitClone() {
        isExitRequested = true;
        if (isCloseThreadStarted) {
            markExiting();
            LogUtil.debugArgs("NewPhoneExecuteActivity", "entryType = ", entryType, " : broadcastResult = ",
                    broadcastResult, " : isAllTransComplete = ", isAllTransComplete);
            if (entryType != 1 && broadcastResult != -1 && isAllTransComplete) {
                checkShowHonorCloudDialog();
            } else {
                openNewReportPage();
            }
        } else {
            DataCache.getInstance().setPrivacyAccepted(false);
            showProgressDlg(getString(R.string.restoreing_net_settings));
            exitAndCloseWifi();
        }
    }

    /**
     * Adds one module to the failure list. Type 507 uses the app name and others their display
     * string, or "" when the resource is missing. Media modules are not listed here, since their
     * files go through mediaFailPaths. "setting" is always kept normal and never listed.
     */
    public final void saveFailItemInfo(ProgressModule module, int errorCode) {
        if (module == null) {
            LogUtil.error("NewPhoneExecuteActivity", "saveFailItemInfo moduleInfo is null");
            return;
        }
        String appName;
        if (module.getType() == 507) {
            appName = module.getAppName();
        } else {
            try {
                appName = getString(module.getDisplayNameStrId());
            } catch (Resources.NotFoundException e) {
                LogUtil.errorArgs("NewPhoneExecuteActivity", " NotFoundException", e.getMessage());
                appName = "";
            }
        }
        if (!BackupObject.isMediaModule(module.getLogicName())) {
            if ("setting".equals(module.getLogicName())) {
                module.setNormal(true);
            } else {
                module.setNormal(false);
                UiFailListCache.getInstance().addFailItem(module.getLogicName(), appName, errorCode);
            }
        }
    }

    /**
     * Success increment for one progress message. A record module whose type equals arg2 takes
     * arg1. Otherwise it uses "delta_restore_success_num" from the bundle, or 1: a bundle holding
     * 5 adds 5, and no bundle adds 1.
     */
    public final int getSuccessIncrement(Message message, ProgressModule module) {
        if (BackupObject.isRecordModule(module.getLogicName()) && message.arg2 == module.getType()) {
            return message.arg1;
        }
        return message.getData() != null && message.getData().containsKey("delta_restore_success_num")
                ? message.getData().getInt("delta_restore_success_num") : 1;
    }

    /**
     * Message 27 may carry a package under "hServiceAppPackageName"; only a non-empty one is added
     * to DataCache.
     */
    public final void saveHServicePackage(Message message) {
        Bundle data = message.getData();
        if (data != null) {
            String packageName = data.getString("hServiceAppPackageName");
            if (!TextUtils.isEmpty(packageName)) {
                DataCache.getInstance().addHServicePackage(packageName);
            }
        }
    }

    /**
     * Message 25 may carry the installed app's package, SHA-256 and install time. Only entries
     * with both package and hash non-empty are kept, and a missing time reads as 0.
     */
    public final void saveSyncAppInfo(Message message) {
        Bundle data = message.getData();
        if (data != null) {
            String packageName = data.getString("appPackageName");
            String sha256 = data.getString("appSHA256");
            long installedTime = data.getLong("appInstalledTime");
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(sha256)) {
                DataCache.getInstance().addSyncAppInfo(new SyncAppInfo(packageName, sha256, installedTime));
            }
        }
    }

    /**
     * Stored as true when com.tencent.mm restores normally and as false when its restore fails.
     */
    public final void saveWechatRestoreResult(boolean isSuccess) {
        PreferenceStore prefs = configPrefs;
        if (prefs != null) {
            prefs.putBoolean("isWechatRestoreSuccess", isSuccess);
        }
    }

    /**
     * Opposite of showWaitingReceiveViews: the waiting text hides, and the progress,
     * remaining-time and speed lines show.
     */
    public final void showProgressViews() {
        waitingReceiveText.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        mRemainTimeText.setVisibility(View.VISIBLE);
        mSpeedText.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls the list down over 2 s, then 4 s later back to the top over 1.5 s. Both scrolls go
     * through listView.post so they run after pending layout. The delayed step sits on
     * socketHandler, whose queue onDestroy clears.
     */
    public final void scrollListToBottomAndBack() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                ExpandableListView view = NewPhoneExecuteActivity.this.listView;
                view.smoothScrollToPositionFromTop(view.getBottom(), 0, 2000);
            }
        });
        socketHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewPhoneExecuteActivity.this.listView.post(new Runnable() {
                    @Override
                    public void run() {
                        NewPhoneExecuteActivity.this.listView.smoothScrollToPositionFromTop(0, 0, 1500);
                    }
                });
            }
        }, 4000L);
    }

    /**
     * Creates a RestoreCallback for this activity and gives the notifier the operation, that
     * callback and a WeakExeListener before super.onPrepareBind. Restore messages then reach
     * onExeEvent without the notifier holding this activity strongly.
     */
    @Override
    public void onPrepareBind() {
        serviceCallback = new RestoreCallback(this);
        BackupServiceCallback manager = serviceNotifier;
        if (manager != null) {
            manager.setOperation(operation);
            manager.setProgressListener((RestoreCallback) serviceCallback);
            serviceNotifier.setListener(new WeakExeListener(this));
        }
        super.onPrepareBind();
    }

    /**
     * Only trySendBroadcast calls this, and only when entryType is 1. Receivers must hold
     * MIGRATE_DATA, and entrance_level is added only when one was passed in.
     */
    public final void sendMigrateBroadcast(int resultId) {
        LogUtil.debugArgs("NewPhoneExecuteActivity", "send broadcast to OOBE page, resultId: ", resultId);
        Intent intent = new Intent();
        intent.setAction("com.hihonor.android.intent.action.MIGRATE_DATA");
        intent.putExtra("resultId", resultId);
        intent.putExtra("resultSrc", "clone");
        if (!TextUtils.isEmpty(entryLevel)) {
            LogUtil.debugArgs("NewPhoneExecuteActivity", "send broadcast to OOBE page, entry level: ", entryLevel);
            intent.putExtra("entrance_level", entryLevel);
        }
        sendBroadcast(intent, "com.hihonor.permission.MIGRATE_DATA");
    }

    /**
     * Builds the adapter over the operation's module list, binds every progress view and sets the
     * first figures. Scroll state 1 (SCROLL_STATE_TOUCH_SCROLL), a drag, turns auto scroll off
     * until the five-second countdown ends.
     */
    public final void initReceiveView() {
        LogUtil.info("NewPhoneExecuteActivity", "Init receive view.");
        (adapter = new RestoreProgressAdapter(this)).setData(operation.getModuleList());
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 1) {
                    NewPhoneExecuteActivity.this.autoScroll = false;
                    NewPhoneExecuteActivity.this.startScrollResumeTimer();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        mRemainTimeText = (HwTextView) ViewFinder.find(this, R.id.remain_time);
        reconnectText = (HwTextView) ViewFinder.find(this, R.id.reconnect_tx);
        waitingReceiveText = (HwTextView) ViewFinder.find(this, R.id.tv_waiting_receive);
        leaveTipText = (HwTextView) ViewFinder.find(this, R.id.tv_leave_tip);
        mPercentText = (HwTextView) ViewFinder.find(this, R.id.percent_number);
        restoreLoadingImage = (HwImageView) ViewFinder.find(this, R.id.image_restore_loading);
        mSpeedText = (HwTextView) ViewFinder.find(this, R.id.speed_tip);
        (cancelButton = (HwButton) ViewFinder.find(this, R.id.btn_cancel)).setOnClickListener(this);
        progressText = (HwTextView) ViewFinder.find(this, R.id.tv_progressTv);
        mNormalLayout = (LinearLayout) ViewFinder.find(this, R.id.ll_trans_layout);
        mAodLayout = (FrameLayout) ViewFinder.find(this, R.id.clone_device_aod_view);
        mContentLayout = (LinearLayout) ViewFinder.find(this, R.id.layout_clone_aod_view);
        mAodSurface = (SurfaceView) ViewFinder.find(this, R.id.clone_aod_surfaceview);
        aodTitleText = (HwTextView) ViewFinder.find(this, R.id.textview_aod_title);
        // One view serves as both aodPercentText and the base class's mPercentTextBig.
        mPercentTextBig = aodPercentText = (HwTextView) ViewFinder.find(this, R.id.percent_number_aod);
        mProgressBar = (HwProgressBar) ViewFinder.find(this, R.id.circle_progress_aod);
        aodProgressText = (HwTextView) ViewFinder.find(this, R.id.tv_progressTv_aod);
        mSpeedTextAod = (HwTextView) ViewFinder.find(this, R.id.speed_tip_aod);
        mRemainTimeAodText = (HwTextView) ViewFinder.find(this, R.id.remain_time_aod);
        mAodView = ViewFinder.find(this, R.id.clone_device_aod_view_cover);
        mBottomLayout = (LinearLayout) ViewFinder.find(this, R.id.layout_cancel);
        aodTitleText.setText(getTitleStr());
        isOnlyCloneWechat = checkOnlyCloneWechat();
        LogUtil.info("NewPhoneExecuteActivity", "isReCreating:" + isReCreating + " isAllTransCompleteNew:"
                + isAllTransCompleteNew + "isOnlyCloneWechat:" + isOnlyCloneWechat);
        // A fresh start shows 0. A recreated instance takes isAllTransComplete from the static
        // snapshot; if restore had begun, it restores the title and the percent kept in the
        // operation. A recreated instance still in transfer gets no initial progress call.
        if (!isReCreating) {
            updateProgress(0.0, 0L);
        } else if (this.isAllTransComplete = isAllTransCompleteNew) {
            showRestoreAppDataTitle();
            updateProgress(operation.getProgressPercent(), 0L);
        }
        updateSpeedText(0L);
        // Remaining time comes from the restore estimate after transfer and from the transfer
        // estimate before it.
        if (this.isAllTransComplete) {
            updateRemainTime(progressCalculator.getTotalRemainingTime(null));
        } else {
            updateRemainTime(progressCalculator.getTransRemainingTime());
        }
        refreshRunningModule();
    }

    /**
     * Only while paused, unfinished and not failed. It posts the restore notification after
     * transfer, the waiting text while confirmation is pending, and transfer progress otherwise.
     */
    public final void sendNotify() {
        if (notificationHelper == null) {
            notificationHelper = new BackupNotifyManager(this);
        }
        if (!DataCache.getInstance().isCloneFinished() && !isTransferFailed && isPaused) {
            if (isAllTransComplete) {
                updateNotification(true);
            } else if (isWaitingConfirm) {
                notificationHelper.sendBackupNotification(2, getReString(R.string.clone_wating_receive));
            } else {
                sendTransNotification(notificationHelper, mTransInfo, 0, true);
            }
        }
    }

    /**
     * Sends RESTORE_PICTURE_COMPLETE to a single gallery package: PHOTOS_PACKAGE if installed,
     * else com.hihonor.photos if installed, else com.android.gallery3d. Receivers must hold
     * RECV_HICLONE_BROADCAST.
     */
    public final void sendPhotoCompleteBroadcast() {
        LogUtil.info("NewPhoneExecuteActivity", "sendPhotoCompleteBroadcast start");
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent();
        intent.setAction("com.hihonor.KoBackup.intent.action.RESTORE_PICTURE_COMPLETE");
        String photosPackage = NewPhoneExecuteActivity.PHOTOS_PACKAGE;
        if (BackupUtils.isPackageInstalled(packageManager, photosPackage)) {
            intent.setPackage(photosPackage);
        } else if (BackupUtils.isPackageInstalled(packageManager, "com.hihonor.photos")) {
            intent.setPackage("com.hihonor.photos");
        } else {
            intent.setPackage("com.android.gallery3d");
        }
        sendBroadcast(intent, "com.hihonor.permission.RECV_HICLONE_BROADCAST");
    }

    /**
     * Aborts the operation and only logs if the abort throws.
     */
    @Override
    public void onMemoryDisable(Message message) {
        try {
            operation.abort();
        } catch (InvalidParameterException e) {
            LogUtil.error("NewPhoneExecuteActivity", "operation.abortDoing, InvalidParameterException");
        } catch (Exception e) {
            LogUtil.error("NewPhoneExecuteActivity", "operation.abortDoing");
        }
    }

    /**
     * True when no normal type 507 module is still pending. Abnormal modules, and apps in state
     * 12, 13 or 19, are skipped; the first other app makes it false, for example one in state 16.
     */
    public final boolean isAppRestoreQueueEmpty() {
        for (ProgressModule module : operation.getModuleList()) {
            if (!module.isNormal() || module.getType() != 507 || module.getState() == 12 || module.getState() == 13
                    || module.getState() == 19) {
                continue;
            }
            LogUtil.infoArgs("NewPhoneExecuteActivity", "isAppRestoreQueueEmpty have unfinished module:",
                    module.getLogicName(), " state:", module.getState());
            return false;
        }
        return true;
    }

    /**
     * Tells speed control a heavy restore ended. Media sends stage (5, 0). An app with at least
     * 209715200 bytes (200 MiB) of data sends (5, 1) with its name, pairing with the (4, 1) notice
     * procApkInstallEnd sends when such data starts.
     */
    public final void notifySpeedControl(ProgressModule module) {
        if (module.isMediaModule()) {
            SpeedControl.getInstance().notifyStage(5, 0, null);
        } else if (module.isAppModule() && module.getAppDataSize() >= 209715200L) {
            SpeedControl.getInstance().notifyStage(5, 1, module.getLogicName());
        }
    }

    /**
     * Out of space. The named module turns abnormal and dialog 212 shows, whose button also leads
     * to stopTransport. isMemoryLow is set and transport stops at once.
     */
    @Override
    public void onMemoryLow(Message message) {
        NewPhoneExecuteOperation messageOperation = operation;
        if (messageOperation == null) {
            LogUtil.error("NewPhoneExecuteActivity", "onMemoryLow operation is null");
            return;
        }
        ProgressModule module = messageOperation.getModuleFromMessage(message);
        if (module != null) {
            module.setNormal(false);
        }
        app.ui.DialogUtil.dismissDialog(this);
        app.ui.DialogUtil.showMessageDialogWithCount(this, "", getString(R.string.new_phone_space_not_enough_device), this, 212, 1, false,
                false);
        isMemoryLow = true;
        stopTransport();
    }

    /**
     * Files from these modules are held in waitToRestoreInfoList and restored after the rest;
     * names must match exactly as spelled.
     */
    public final boolean isDelayedRestoreModule(String logicName) {
        return "desktopSystemUI".equals(logicName) || "desktopMyFile".equals(logicName)
                || "gallerySettting".equals(logicName) || "videoEditor".equals(logicName)
                || "phoneManager".equals(logicName) || "HWlanucher".equals(logicName)
                || "setting".equals(logicName);
    }

    /**
     * Under the new scan plan the media library scans the restored media when told the clone has
     * stopped or the photo and video restores are done.
     */
    public final void sendMediaScanBroadcast() {
        sendActionBroadcast("hihonor.intent.action.MEDIA_SCANNER_SCAN_FOLDER");
    }

    /** The media restore figures are logged once every restore is done. */
    public final void onRestoreFinished() {
        MediaRestoreStats.getInstance().finish();
    }

    /** The speed rows show while the old phone reports its progress. */
    public final void refreshSpeedViews() {
        ViewFinder.find(this, R.id.speed_layout).setVisibility(View.VISIBLE);
        ViewFinder.find(this, R.id.speed_layout_aod).setVisibility(View.VISIBLE);
    }

    /**
     * Announces that restore ended; receivers must hold the clone ACCESS permission.
     */
    public final void sendRestoreCompleteBroadcast() {
        LogUtil.info("NewPhoneExecuteActivity", "send broadcast about restore finish");
        Intent intent = new Intent();
        intent.setAction("com.hihonor.android.clone.CLONE_RESTORE_COMPLETED");
        sendBroadcast(intent, "com.hihonor.android.clone.permission.ACCESS");
    }

    /**
     * Restore-phase notification, passing 1 where the transfer paths pass 0. Nothing is posted
     * once the finish screen is up.
     */
    public final void updateNotification(boolean isForce) {
        if (!isFinishUiShown) {
            sendTransNotification(notificationHelper, mTransInfo, 1, isForce);
        }
    }

    /**
     * A storage state change stops transport, unless the clone has finished, the service aborted
     * or the failure dialog already shows.
     */
    @Override
    public void doWithSdCardStateChange(String state) {
        if (!DataCache.getInstance().isCloneFinished() && !isServiceAbortDone && !isTransferFailDialogShown) {
            stopTransport();
        }
    }

    /**
     * True only for a clone of at most two modules containing both com.tencent.mm and
     * wechat_record: those two alone give true, and adding any third gives false.
     * startProgressTimer then lets the estimate climb toward 99 when both phones support PMS tar.
     */
    public final boolean checkOnlyCloneWechat() {
        int size = operation.getModuleList().size();
        if (size > 2) {
            return false;
        }
        boolean hasWechat = false;
        boolean hasWechatRecord = false;
        for (ProgressModule module : operation.getModuleList()) {
            if (TextUtils.equals(module.getLogicName(), "com.tencent.mm")) {
                hasWechat = true;
            }
            if (TextUtils.equals(module.getLogicName(), "wechat_record")) {
                hasWechatRecord = true;
            }
        }
        return hasWechat && hasWechatRecord;
    }

    /**
     * Makes the same choice as sendNotify, but without requiring the paused state.
     */
    public void refreshNotification() {
        if (DataCache.getInstance().isCloneFinished()) {
            return;
        }
        if (notificationHelper == null) {
            notificationHelper = new BackupNotifyManager(this);
        }
        if (isTransferFailed) {
            return;
        }
        if (isAllTransComplete) {
            updateNotification(true);
        } else if (isWaitingConfirm) {
            notificationHelper.sendBackupNotification(2, getReString(R.string.clone_wating_receive));
        } else {
            sendTransNotification(notificationHelper, mTransInfo, 0, true);
        }
    }

    /**
     * Applies to media, chatSms and Memo. A success count at or above total is clamped to total
     * and the module becomes normal again: 105 of 100 gives 100. Failed media paths are then
     * filed.
     */
    public final void checkMediaModuleComplete(ProgressModule module) {
        if (BackupObject.isMediaModule(module.getLogicName()) || "chatSms".equals(module.getLogicName())
                || "Memo".equals(module.getLogicName())) {
            if (module.getSuccess() >= module.getTotal()) {
                module.setSuccess(module.getTotal());
                module.setNormal(true);
            }
            refreshMediaModuleFailItems(module);
        }
    }

    /**
     * Clears isReCreating so the next creation starts fresh, reports broadcastResult, and lowers
     * the instance count before the platform finish.
     */
    @Override
    public void finish() {
        LogUtil.info("NewPhoneExecuteActivity", "finish");
        setReCreating(false);
        trySendBroadcast(broadcastResult, broadcastHonorCloudState);
        decreaseInstanceCount();
        super.finish();
    }

    /**
     * Sends this phone's battery temperature to the old phone.
     */
    @Override
    public void onBatteryTemperature(int temperature) {
        CloneProtNewPhoneAgent.getInstance().sendCurTemperature(temperature);
        LogUtil.debugArgs("NewPhoneExecuteActivity", "send new phone temperature:", temperature);
    }

    /**
     * Scrolls to the restoring module and sets the notification label. The position is the group
     * position, plus expanded child count and child position, plus fixed offsets: group 2, 3
     * children and child 1 give 2+1+(3+1)+1+1 = 9. Type 507 shows the app group name, 508 the
     * optimization group, others their item name.
     */
    public final void refreshRestoringModule() {
        int position = adapter.getGroupPosition(currentRestoreModule.getType()) + 1
                + (adapter.getExpandedChildCount(currentRestoreModule.getType(), listView) + 1)
                + adapter.getChildPosition(currentRestoreModule, listView) + 1;
        if (position > -1 && autoScroll) {
            listView.smoothScrollToPosition(position);
        }
        mTransInfo.setCount(3);
        if (currentRestoreModule.getType() == 507) {
            mTransInfo.setPath(app.util5.AppUtils.getAppGroupName(this));
        } else if (currentRestoreModule.getType() == 508) {
            mTransInfo.setPath(getString(R.string.clone_system_data_group_optimization));
        } else {
            mTransInfo.setPath(currentRestoreModule.getItemDisplayName());
        }
        if (isRestoring) {
            LogUtil.info("NewPhoneExecuteActivity", "mRestoreAnimator isStarted");
            return;
        }
        isRestoring = true;
    }

    /**
     * Sets side margins on the list and the cancel button width for the current orientation and
     * display metrics.
     */
    public final void adjustLayout(boolean isLandscape) {
        setMarginsLeftAndRight(isLandscape, listView, displayMetrics);
        setButtonWidth(isLandscape, cancelButton, displayMetrics);
    }

    /**
     * Counterpart of refreshRestoringModule for the receiving module, using count 2 instead of 3.
     * The first received app also expands the type 507 group once. Types 502, 523, 524 and 525 get
     * fixed group labels.
     */
    public final void refreshReceivingModule() {
        if (currentTransModule.getType() == 507 && isFirstAppGroup) {
            int groupPosition = appGroupPosition = adapter.getGroupPosition(currentTransModule.getType());
            isFirstAppGroup = false;
            if (!listView.isGroupExpanded(groupPosition)) {
                listView.setSelectedGroup(appGroupPosition);
                listView.expandGroup(appGroupPosition);
            }
        }
        mTransInfo.setCount(2);
        int position = adapter.getGroupPosition(currentTransModule.getType()) + 1
                + (adapter.getExpandedChildCount(currentTransModule.getType(), listView) + 1)
                + adapter.getChildPosition(currentTransModule, listView) + 1;
        if (position > -1 && autoScroll) {
            listView.smoothScrollToPosition(position);
        }
        if (currentTransModule.getType() == 507) {
            mTransInfo.setPath(app.util5.AppUtils.getAppGroupName(this));
        } else if (currentTransModule.getType() == 508) {
            mTransInfo.setPath(getString(R.string.clone_system_data_group_optimization));
        } else if (currentTransModule.getType() == 502) {
            mTransInfo.setPath(getString(R.string.sms));
        } else if (currentTransModule.getType() == 523) {
            mTransInfo.setPath(getString(R.string.record));
        } else if (currentTransModule.getType() == 524) {
            mTransInfo.setPath(getString(R.string.item_gallery));
        } else if (currentTransModule.getType() == 525) {
            mTransInfo.setPath(getString(R.string.item_photo_and_video));
        } else {
            mTransInfo.setPath(currentTransModule.getItemDisplayName());
        }
    }

    /**
     * Failure dialog 508 with a single "know" button; processDialog turns its positive button into
     * stopTransport. Android 9 or Magic uses a plain message, and other systems a text view.
     */
    public final void showTransferFailedDialog(String title, String message) {
        isTransferFailDialogShown = true;
        app.ui.DialogUtil.dismissDialog(this);
        if (app.uiutil.UiUtil.isAndroid9OrMagic()) {
            app.ui.DialogUtil.showMessageDialog(this, title, message, getString(R.string.know_btn), null, this, 508, false,
                    false);
        } else {
            app.ui.DialogUtil.showViewDialogWithButtons(this, title, app.uiutil.UiUtil.createTextView(this, message),
                    getString(R.string.know_btn), null, this, 508, false, false);
        }
    }

    public void onAbortRequest() {
        app.ui.DialogUtil.dismissDialog(this);
        operation.abort();
    }

    public final void onOkMenuClick() {
        DataCache.getInstance().setPrivacyAccepted(false);
        exitClone();
    }

    /**
     * Asks before cancelling, with recovery wording while a module is restoring. Both buttons go
     * to ExitConfirmDialogClickListener. With the OOBE activity enabled, the window is made not
     * focusable before show. After the bottom UI is hidden, flag 8 (FLAG_NOT_FOCUSABLE) is cleared
     * again.
     */
    public final void showExitConfirmDialog() {
        LogUtil.info("NewPhoneExecuteActivity", "showExitConfirmDialog");
        exitConfirmDialog = new HideNavAlertDialog(this);
        NewPhoneExecuteActivity.ExitConfirmDialogClickListener listener =
                new NewPhoneExecuteActivity.ExitConfirmDialogClickListener(this);
        String message = getResources().getString(R.string.cancel_alart_tips);
        if (isRestoring) {
            message = getResources().getString(R.string.clone_dialog_cancel_recover_device);
        }
        if (app.uiutil.UiUtil.isAndroid9OrMagic()) {
            exitConfirmDialog.setMessage(message);
        } else {
            View view = app.uiutil.UiUtil.createTextView(this, message);
            exitConfirmDialog.setView(view);
        }
        String okText = getResources().getString(R.string.btn_ok);
        String cancelText = getResources().getString(R.string.cancel);
        exitConfirmDialog.setPositiveButton(okText, listener);
        exitConfirmDialog.setNegativeButton(cancelText, listener);
        exitConfirmDialog.onStateChanged(entryType);
        if (ViewUtil.isOobeActivityEnabled(this) && exitConfirmDialog.getWindow() != null) {
            exitConfirmDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        exitConfirmDialog.show();
        if (ViewUtil.isOobeActivityEnabled(this)) {
            ViewUtil.hideBottomUiMenu(exitConfirmDialog.getWindow());
            exitConfirmDialog.getWindow().clearFlags(8);
        }
    }

    /**
     * The shared NewPhoneExecuteOperation is reset only on a fresh start. A recreated instance keeps the
     * running clone.
     */
    @Override
    public void initData() {
        // The protocol handler is created first; CloseThread later hands it to the Wi-Fi task,
        // whose results come back through it.
        initProtocolHandler();
        storageType = StoragePathManager.getInstance().getStorageType();
        NewPhoneExecuteOperation restoreOperation = operation = NewPhoneExecuteOperation.getInstance();
        if (!isReCreating) {
            restoreOperation.reset();
        }
        operation.setActivity(this);
        peerVersion = DataCache.getInstance().getCloneSlotCount();
        initOperationConfig();
        moduleCount = operation.getVisibleLogicNames().length;
        // The calculator starts over the full module list in receive mode; currentTransModule
        // starts as the operation's first module.
        progressCalculator = ReceiveProgressCalculator.getInstance(operation.getModuleList(),
                ReceiveProgressCalculator.TransferMode.RECEIVE);
        currentTransModule = operation.getFirstModule();
        operation.setMpSupportNewPlan(MediaScanConfig.isEnabled(getApplicationContext()));
        BackupLogicService.setMediaScanEnabled(MediaScanConfig.isEnabled(getApplicationContext()));
        (protocolManager = DataImportManager.getInstance()).registerUIHandler(socketHandler);
        protocolManager.registerObserver();
        // Only a fresh start talks to the old phone here. An unauthenticated one must first be
        // accepted in the confirmation dialog; otherwise the start confirmation goes out at once.
        if (!isReCreating) {
            if (DataCache.getInstance().isUnauthenticatedOldPhone()) {
                showReceiveDataConfirmDialog();
            } else {
                LogUtil.debug("NewPhoneExecuteActivity", "sendConfirmStartCloneReq");
                protocolManager.sendConfirmStartCloneReq();
            }
        }
        configPrefs = new PreferenceStore(getApplicationContext(), "config_info");
    }

    @Override
    public void initTitleView() {
        Intent intent = getIntent();
        if (intent != null) {
            // entry_type defaults to 3 when absent. Entry type 1 changes dialogs, the result
            // broadcast and exit routes.
            entryType = app.util6.IntentHelper.getIntExtra(intent, "entry_type", 3);
            entryLevel = app.util6.IntentHelper.getStringExtra(intent, "entrance_level");
        }
        toolbar = initToolBar();
        ActionBar actionBar = getActionBar();
        this.actionBar = actionBar;
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            String titleStr = getTitleStr();
            this.actionBar.show();
            // Magic 5.0 uses display option 4 (ActionBar.DISPLAY_HOME_AS_UP), handled as
            // android.R.id.home in onOptionsItemSelected. Others get a start icon whose click
            // reaches onClick.
            if (WidgetBuilder.isMagic50()) {
                this.actionBar.setDisplayOptions(4, 4);
            } else {
                actionBarHelper.setStartIcon(true, getResources().getDrawable(R.drawable.ic_svg_public_back), this);
            }
            actionBarHelper.setTitle(titleStr);
        }
    }

    @Override
    public void initView() {
        if (isMagic3 && !isMagic4) {
            setContentView(R.layout.clone_executeactivity_main_list_blur);
        } else {
            setContentView(app.uiutil.UiUtil.getLayoutId(this, "clone_executeactivity_main_list",
                    R.layout.clone_executeactivity_main_list));
        }
        app.uiutil.UiUtil.setThirdPartyNavPadding(this, R.id.ll_trans_layout);
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this, R.id.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        displayMetrics = getResources().getDisplayMetrics();
        (leaveTipImage = (HwImageView) ViewFinder.find(this, R.id.receive_leave_tip))
                .setImageDrawable(getResources().getDrawable(R.drawable.ic_svg_public_tips));
        // The menus are looked up only when not Magic 3, so there exeMenu and okMenu stay null and
        // setAttribute skips them.
        if (!isMagic3) {
            exeMenu = (HwCustomMenuItem) ViewFinder.find(this, R.id.exe_menu);
            okMenu = (HwCustomMenuItem) ViewFinder.find(this, R.id.ok_menu);
        }
        listView = (ExpandableListView) ViewFinder.find(this, R.id.list_lv);
        (doNotLeaveLayout = (LinearLayout) ViewFinder.find(this, R.id.do_not_leave_ll))
                .setBackgroundResource(R.drawable.warning_background);
        // initReceiveView expects listView to be bound already.
        initReceiveView();
        getWindow().getDecorView().setContentDescription(getTitleStr());
        adjustLayout(isLand);
        // An old phone that reports no transfer progress gets a local speed thread and one
        // immediate display refresh.
        if (!DataCache.getInstance().isSupportTransProgress()) {
            LogUtil.info("NewPhoneExecuteActivity", "old phone do not support translate progress.");
            (mTransSpeedThread = new AbsExecuteActivity.TransSpeedThread(this)).start();
            refreshAllTransInfo();
        }
        // A recreated instance whose service is gone reports the disconnect and shows the transfer
        // failure.
        if (needShowDisconnect && isServiceDisconnected) {
            app.clone.report.BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(), "",
                    "transfer reconnection service null.", "11");
            needShowDisconnect = false;
            onTransferFailed();
        }
    }

    /**
     * Opens the report once; later calls do nothing. It collects report data, passes both
     * temperature flags, stores the total size and elapsed clone time, then finishes this screen.
     */
    public final void openNewReportPage() {
        if (!isReportOpened) {
            isReportOpened = true;
            ReportDataCollector.getInstance().collect();
            Intent intent = new Intent(this, MigrationReportActivity.class);
            intent.putExtra("new_phone_clone_temperature", isCloneTemperatureWarned);
            intent.putExtra("new_phone_dialog_temperature", mDialogTempNew);
            SafeActivityUtils.startActivitySafely(this, intent, "NewPhoneExecuteActivity");
            app.clone.MigrationReportUtils.saveLongData(this, operation.getTotalRealSize(), "totalSize");
            SummaryRecorder.saveDeviceInfo(this);
            app.clone.MigrationReportUtils.saveLongData(this, System.currentTimeMillis() - DataCache.getInstance().getCloneStartTime(),
                    "all_clone_time");
            finish();
        }
    }

    /**
     * Reuses one non-cancelable progress dialog and only updates its message. Entry type 1 hides
     * navigation. It is not shown while finishing, and a failure to show is only logged.
     */
    public final void showProgressDlg(String message) {
        if (progressDialog == null) {
            progressDialog = new HideNavProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        if (entryType == 1) {
            progressDialog.setHideNavigation(true);
        }
        if (!isFinishing()) {
            try {
                progressDialog.show();
            } catch (InvalidParameterException e) {
                LogUtil.error("NewPhoneExecuteActivity", "showProgressDlg fail, InvalidParameterException");
            } catch (Exception e) {
                LogUtil.error("NewPhoneExecuteActivity", "showProgressDlg fail");
            }
        }
    }

    /**
     * Asks whether to accept data from an unauthenticated old phone. Accepting sends the start
     * confirmation and shows the progress lines. Refusing sets isRefused and cancels the import
     * and the clone, so the later abort finishes all activities.
     */
    public final void showReceiveDataConfirmDialog() {
        LogUtil.info("NewPhoneExecuteActivity", "showReceiveDataConfirmDialog");
        (receiveConfirmDialog = new HideNavAlertDialog(this))
                .setMessage(getString(R.string.receive_data_from_old_phone_device));
        receiveConfirmDialog.onStateChanged(entryType);
        receiveConfirmDialog.setCancelable(false);
        receiveConfirmDialog.setPositiveButton(getString(R.string.receive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.info("NewPhoneExecuteActivity", "agree receive data from unauthenticated phone");
                NewPhoneExecuteActivity.this.protocolManager.sendConfirmStartCloneReq();
                NewPhoneExecuteActivity.this.showProgressViews();
                NewPhoneExecuteActivity.this.dismissReceiveConfirmDialog(false);
            }
        });
        receiveConfirmDialog.setNegativeButton(getString(R.string.refuse_with_time, FormatUtil.formatNumber(61)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.info("NewPhoneExecuteActivity", "refuse receive data from unauthenticated phone");
                        NewPhoneExecuteActivity.this.isRefused = true;
                        NewPhoneExecuteActivity.this.protocolManager.setCancelled(true);
                        NewPhoneExecuteActivity.this.cancelClone();
                        NewPhoneExecuteActivity.this.receiveConfirmTimer.cancel();
                        NewPhoneExecuteActivity.this.dismissReceiveConfirmDialog(true);
                    }
                });
        // refuses automatically when the 61 second countdown runs out
        receiveConfirmTimer = new CountDownTimer(61000L, 1000L) {
            @Override
            public void onFinish() {
                LogUtil.info("NewPhoneExecuteActivity", "time up, refuse receive data");
                // getButton(-2) is the negative button. It exists only after show, and the timer
                // starts only after show, so both callbacks can reach it; a timeout clicks refuse.
                NewPhoneExecuteActivity.this.receiveConfirmDialog.getButton(-2).performClick();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 45500 ms left shows 45 on the refuse button.
                int seconds = (int) (millisUntilFinished / 1000L);
                String text = NewPhoneExecuteActivity.this.getString(R.string.refuse_with_time,
                        FormatUtil.formatNumber(seconds));
                NewPhoneExecuteActivity.this.receiveConfirmDialog.getButton(-2).setText(text);
            }
        };
        // While finishing nothing is shown or counted, and isWaitingConfirm turns true only once
        // the dialog really shows.
        if (!isFinishing()) {
            receiveConfirmDialog.show();
            receiveConfirmTimer.start();
            isWaitingConfirm = true;
        }
    }

    /**
     * After the clone finishes, back exits directly; before that it asks first.
     */
    public final void onBackClick() {
        if (DataCache.getInstance().isCloneFinished()) {
            exitClone();
        } else {
            showExitConfirmDialog();
        }
    }

    public final void showWaitingReceiveViews() {
        waitingReceiveText.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        mRemainTimeText.setVisibility(View.GONE);
        mSpeedText.setVisibility(View.GONE);
    }

    /**
     * BI report per module type. Types 524 and 525 use the media submit report, 500 to 506 each
     * have their own, and other types report nothing.
     */
    public final void reportModuleBi(ProgressModule module) {
        int type = module.getType();
        if (type != 524 && type != 525) {
            switch (type) {
                case 500:
                    app.clone.report.BiTraceReporter.reportEvent117(this, module.getBiResult());
                    break;
                case 501:
                    app.clone.report.BiTraceReporter.reportEvent119(this, module.getBiResult());
                    break;
                case 502:
                    app.clone.report.BiTraceReporter.reportEvent118(this, module.getBiResult());
                    break;
                case 503:
                    ModuleBiReporter.reportCalendarResult(this, module.getBiResult());
                    break;
                case 504:
                    ModuleBiReporter.reportNoteResult(this, module.getBiResult());
                    break;
                case 505:
                    ModuleBiReporter.reportAlarmResult(this, module.getBiResult());
                    break;
                case 506:
                    ModuleBiReporter.reportSettingResult(this, module.getBiResult());
                    break;
                default:
                    break;
            }
        } else {
            app.clone.report.BiTraceReporter.reportMediaSubmit(this, module);
        }
    }

    /**
     * Starts a 20-second estimate tick for one module. The module's share of total data sets how
     * far the shown progress may climb, capped at 99. Its expected restore time sets the step. Any
     * earlier timer is stopped first, and new Timer and TimerTask objects are made because a
     * cancelled TimerTask cannot be scheduled again.
     */
    public final void startProgressTimer(ProgressModule module) {
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer(true);
        }
        if (progressTimerTask == null) {
            progressTimerTask = new NewPhoneExecuteActivity.ProgressTimerTask();
        }
        double restoreProgress = progressCalculator.getTotalProgress();
        int periodProgress;
        // Example: 3 GB of a 10 GB total gives periodProgress 30 by integer division. A clone of
        // only com.tencent.mm and wechat_record with PMS tar on both sides uses 99. From 40 the
        // end becomes 70.
        if (progressCalculator.totalDataSize == 0L) {
            periodProgress = 0;
        } else {
            periodProgress = (int) (module.getAppDataSize() * 100L / progressCalculator.totalDataSize);
        }
        if (isOnlyCloneWechat && DataCache.getInstance().isBothSupportPmsTar()) {
            periodProgress = 99;
        }
        double period = periodProgress;
        if ((endEstimateProgress = restoreProgress + period) > 99.0) {
            endEstimateProgress = 99.0;
        }
        // An expected restore time of 120000 ms gives 6 periods of 20 s and a step of 30 / 6 =
        // 5.0. Steps below 0.3, including 0 for under one period, become 0.3.
        long totalRestoreTime = module.getTotalRestoreTime();
        long periodCount = totalRestoreTime / 20000L;
        if (periodCount == 0L) {
            percentProgress = 0.0;
        } else {
            percentProgress = period * 1.0 / periodCount;
        }
        if (percentProgress < 0.3) {
            percentProgress = 0.3;
        }
        curProgress = restoreProgress;
        // If remaining time is 300000 ms, the estimate stops at 300000 - 120000 = 180000, and
        // never below 1. With the numbers above, five steps post (remaining 280000 down to 200000,
        // progress 45 to 65). The sixth cancels, since 180000 is not above endEstimateTime.
        if ((endEstimateTime = (curTime = progressCalculator.getTotalRemainingTime(null)) - totalRestoreTime) < 1L) {
            endEstimateTime = 1L;
        }
        LogUtil.infoArgs("NewPhoneExecuteActivity", "startProgressTimer start model name=", module.getLogicName(),
                ";curProgress=", restoreProgress, ";periodProgress=", periodProgress, ";mEndEstimateProgress=",
                endEstimateProgress, ";mPercentProgress=", percentProgress, ";mCurTime=", curTime,
                ";modelRestoreTime=", totalRestoreTime, ";mEndEstimateTime=", endEstimateTime);
        // First tick after 20 s, then every 20 s, on the Timer's daemon thread.
        progressTimer.schedule(progressTimerTask, 20000L, 20000L);
    }

    /**
     * Result of the Wi-Fi close, handled the same on success and failure. After a service abort
     * the dialog simply closes. Otherwise, with the dialog up during transfer, or after transfer
     * while a cancel ack is awaited, handleServiceAbort is scheduled 20 s later. Then an exit
     * request leads to the cloud dialog or the report, else the operation learns Wi-Fi closed.
     */
    public final void procCloseWifiFinish() {
        LogUtil.infoArgs("NewPhoneExecuteActivity", "procCloseWifiFinish, isServiceAbortDone is: ",
                isServiceAbortDone);
        boolean needDelayAbort = false;
        this.isWifiClosed = true;
        HideNavProgressDialog dialog = progressDialog;
        if (dialog != null && isServiceAbortDone) {
            dialog.dismiss();
        } else {
            if (dialog != null) {
                if (isAllTransComplete) {
                    DataImportManager manager = this.protocolManager;
                    if (manager != null && manager.needWaitCancelAck()) {
                        needDelayAbort = true;
                    }
                } else {
                    needDelayAbort = true;
                }
            }
            if (needDelayAbort) {
                socketHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.info("NewPhoneExecuteActivity", "procCloseWifiFinish dismissProDialog onServiceAbort");
                        if (!NewPhoneExecuteActivity.isActivityDestroyed) {
                            NewPhoneExecuteActivity.this.handleServiceAbort();
                        } else {
                            LogUtil.warn("NewPhoneExecuteActivity", "isDestroy");
                        }
                    }
                }, 20000L);
            }
        }
        // Cleared so a later closeWifiAndFtp can start a new CloseThread.
        closeThread = null;
        if (isExitRequested) {
            if (entryType != 1 && broadcastResult != -1) {
                checkShowHonorCloudDialog();
            } else {
                LogUtil.info("NewPhoneExecuteActivity", "close Wifi Finish openNewReportPage");
                openNewReportPage();
            }
        } else {
            operation.onWifiStateChanged(this.isWifiClosed);
        }
    }

    /**
     * Cancels the Timer and its task and drops both references, so startProgressTimer always
     * builds new ones.
     */
    public final void stopProgressTimer() {
        LogUtil.info("NewPhoneExecuteActivity", "stopProgressTimer start");
        Timer timer = progressTimer;
        if (timer != null) {
            timer.cancel();
            progressTimer = null;
        }
        TimerTask task = progressTimerTask;
        if (task != null) {
            task.cancel();
            progressTimerTask = null;
        }
    }

    /**
     * Dispatches restore messages from the service by what. Messages 1 and 71 come often and skip
     * this log; procRestoreProgress logs 1 through LogFilter instead.
     */
    public final void handleServiceMessage(Message message) {
        ProgressModule module = operation.getModuleFromMessage(message);
        int what = message.what;
        if (what != 1 && what != 71) {
            LogUtil.infoArgs("NewPhoneExecuteActivity", "recv service msg: ", what, " ,arg1: ", message.arg1,
                    " ,arg2: ", message.arg2, " ,progressInfo:", module != null ? module.getLogicName() : "null");
        }
        switch (message.what) {
            case 1:
                procRestoreProgress(message, module);
                break;
            case 3:
                procCommonMsgOneModuleRestoreDone(module);
                break;
            case 7:
                procErrorCodeSeven(module);
                break;
            case 9:
                procErrorCodeNine(module);
                break;
            case 11:
                procReadStorageError(module);
                break;
            case 13:
                procModuleRestoreFail(module);
                break;
            case 18:
                procErrorCodeEighteen(module);
                break;
            case 24:
                procApkInstallStart(module);
                break;
            case 25:
                procApkInstallEnd(module);
                saveSyncAppInfo(message);
                break;
            case 27:
                procModuleFailWithCode(message, module);
                saveHServicePackage(message);
                break;
            case 29:
                procOneModuleStartRestore(module);
                break;
            case 71:
                procDecryptProgress(module, message);
                break;
            case 81:
                procCommonMsgInvalidType(module);
                break;
            case 1067:
                procBackupFileNotExist(module);
                break;
            default:
                break;
        }
    }

    /**
     * Reports the result only for entry type 1. A result of 0 is stored in DataCache and resets
     * the cloud state to 0.
     */
    public final void trySendBroadcast(int result, int honorCloudState) {
        LogUtil.infoArgs("NewPhoneExecuteActivity", "trySendBroadcast: result = ", result,
                " : honorCloudState = ", honorCloudState);
        if (entryType == 1) {
            sendMigrateBroadcast(result);
        }
        if (result == 0) {
            DataCache.getInstance().setResultCode(0);
            broadcastHonorCloudState = 0;
        }
    }

    /**
     * The system icon1 id and left_icon act as back, like the cancel button. exe_menu asks before
     * cancelling and ok_menu exits.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id != Resources.getSystem().getIdentifier("icon1", "id", "android") && id != R.id.left_icon) {
            if (id == R.id.exe_menu) {
                LogUtil.info("NewPhoneExecuteActivity", "behavior:onClick exe_menu");
                showExitConfirmDialog();
            } else if (id == R.id.ok_menu) {
                LogUtil.debug("NewPhoneExecuteActivity", "onClick ok_menu");
                onOkMenuClick();
            } else if (id == R.id.btn_cancel) {
                LogUtil.info("NewPhoneExecuteActivity", "behavior:onClick btn_cancel");
                onBackClick();
            } else {
                LogUtil.debug("NewPhoneExecuteActivity", "not care");
            }
        } else {
            onBackClick();
        }
    }

    /**
     * Follows orientation for margins and button width, redraws the list, and re-reads the cancel
     * and leave-tip strings from the current resources. It also flags the module cache for
     * refresh. The strings are reset only when both views exist.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration != null) {
            isLand = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        adjustLayout(isLand);
        BaseProgressAdapter progressAdapter = adapter;
        if (progressAdapter != null) {
            progressAdapter.notifyDataSetChanged();
        }
        TextView button = this.cancelButton;
        if (button != null && leaveTipText != null) {
            button.setText(getString(R.string.cancel));
            leaveTipText.setText(getString(R.string.clone_loading_data_tips_new_1));
            LogUtil.info("NewPhoneExecuteActivity", "----onConfigurationChanged");
            CloneModuleCache.getInstance().needRefresh = true;
            return;
        }
        LogUtil.warn("NewPhoneExecuteActivity", "onConfigurationChanged view is null.");
    }

    @Override
    public void onCreate(Bundle bundle) {
        LogUtil.info("NewPhoneExecuteActivity", "life_cycle:onCreate.");
        isActivityDestroyed = false;
        app.log.RestoreTimeRecorder.init(System.currentTimeMillis(), false);
        // finish only schedules closing, so the rest of onCreate still runs for an interrupted
        // clone.
        if (DataCache.getInstance().isCloneInterrupted()) {
            finish();
        }
        // Baseline for total_size, which is taken later as received bytes minus this value. A
        // recreated instance keeps the baseline of the running clone.
        if (!isReCreating) {
            DataCache.getInstance().setStartRxBytes(getCurrentSpeed());
        }
        if (bundle != null) {
            // The key's spelling must match the one onSaveInstanceState writes.
            needShowDisconnect = BundleUtils.getBoolean(bundle, "needShowDissconect", false);
        }
        LogUtil.infoArgs("NewPhoneExecuteActivity", "needShowDisconnect = ", needShowDisconnect);
        mIsSdMode = true;
        increaseInstanceCount();
        regSimStateReceiver();
        // A fresh start clears the finished and privacy flags in DataCache and isTransFinished. A
        // recreation tells the base class instead.
        if (!isReCreating) {
            DataCache.getInstance().setCloneFinished(false);
            DataCache.getInstance().setPrivacyAccepted(false);
            isTransFinished = false;
        } else {
            super.setReCreating(true);
        }
        super.onCreate(bundle);
        resetMonitor();
        CloneModuleCache.getInstance().needRefresh = true;
        // A recreated instance of a clone that already finished goes straight to the finish path,
        // which opens the report.
        if (isReCreating && DataCache.getInstance().isCloneFinished()) {
            LogUtil.info("NewPhoneExecuteActivity", "refreshFinishUi");
            refreshFinishUI();
        }
        ActivityTracker.getInstance().register(this);
        // The agent's timer started here is cleared in a real onDestroy.
        CloneProtNewPhoneAgent.getInstance().startTimer();
        // An unauthenticated old phone shows the waiting lines until the confirmation from
        // initData is accepted.
        if (!isReCreating && DataCache.getInstance().isUnauthenticatedOldPhone()) {
            showWaitingReceiveViews();
        }
        // The earlier instance closed its receive confirmation, so a recreated one asks again.
        if (isReCreating && bundle != null && BundleUtils.getBoolean(bundle, "isWaitingConfirm", false)) {
            showWaitingReceiveViews();
            showReceiveDataConfirmDialog();
        }
        if (BuildVersionUtils.isAndroid13OrLater()) {
            app.clone.CloneUtil.registerBackCallback(this, backInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    NewPhoneExecuteActivity.this.onBackClick();
                }
            });
        }
        // Gathers suffix counts that onDestroy reports when BI is enabled. Android 13 and later
        // again use the flag-taking overload.
        suffixNameReceiver = new NewPhoneExecuteActivity.SuffixNameReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.android.clone.action.suffix_name_type_action");
        if (BuildVersionUtils.isAndroid13OrLater()) {
            registerReceiver(suffixNameReceiver, filter, 2);
        } else {
            registerReceiver(suffixNameReceiver, filter);
        }
        // Each report-once flag starts cleared for this instance.
        isStorageNotEnoughReported = false;
        isBackupFileMissingReported = false;
        isReadStorageErrorReported = false;
    }

    /**
     * While recreating, only the instance count is adjusted, this instance's receivers are
     * unregistered and its receive confirmation is closed; shared state is left alone. On a
     * real destroy it unregisters the socket handler, resets shared state, closes Wi-Fi if no
     * close is under way, deletes received files and aborts the operation.
     */
    @Override
    public void onDestroy() {
        LogUtil.infoArgs("NewPhoneExecuteActivity", "onDestroy, isReCreating : ", isReCreating);
        super.onDestroy();
        // Lowers the count only while it is above zero.
        if (instanceCount > 0) {
            decreaseInstanceCount();
        }
        if (isReCreating) {
            unregisterReceiver(simStateReceiver);
            if (suffixNameReceiver != null) {
                unregisterReceiver(suffixNameReceiver);
            }
            dismissReceiveConfirmDialog(false);
            return;
        }
        // From here on the destroy is real, not a recreation.
        isActivityDestroyed = true;
        if (receiveConfirmTimer != null) {
            receiveConfirmTimer.cancel();
        }
        ScheduledThreadPoolExecutor scheduledExecutor = executor;
        if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
            executor.shutdownNow();
        }
        DataImportManager manager = this.protocolManager;
        if (manager != null) {
            manager.unregisterUIHandler(socketHandler);
        }
        // The shared module cache, calculator and operation are reset so the next clone starts
        // from nothing.
        if (!isReCreating) {
            CloneModuleCache.getInstance().reset();
            ReceiveProgressCalculator.clearInstance();
            NewPhoneExecuteOperation.resetInstance();
        }
        clearNotifications();
        isServiceAbortDone = false;
        app.ui.DialogUtil.dismissDialog(this);
        HideNavProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            progressDialog = null;
        }
        // The SIM receiver's dialog is closed before the receiver is unregistered.
        releaseSimStateReceiver();
        unregisterReceiver(simStateReceiver);
        ActivityTracker.getInstance().unregister();
        CloneProtNewPhoneAgent.getInstance().clearTimer();
        stopProgressTimer();
        // Drops pending callbacks on socketHandler, including the delayed scroll and the 20-second
        // abort.
        socketHandler.removeCallbacksAndMessages(null);
        // Wi-Fi is closed here only if no close has started yet.
        if (!isWifiClosing) {
            closeWifiAndFtp();
        }
        if (!isExiting) {
            markExiting();
        }
        startDeleteFiles();
        ServiceOperation serviceOperation = operation;
        if (serviceOperation != null) {
            // A dropped service is rebound before abort so the abort reaches it.
            if (serviceOperation.isServiceDisconnected()) {
                LogUtil.info("NewPhoneExecuteActivity", "set mOperation service");
                operation.setService(clientId, remoteService);
            }
            operation.abort();
        }
        app.clone.CloneUtil.unregisterBackCallback(this, backInvokedCallback);
        // Suffix counts are reported only when the BI switch is on; the receiver is unregistered
        // either way.
        if (suffixNameReceiver != null) {
            if (BiSwitch.isEnabled()) {
                ErrorReporter.reportSuffixTypes(this, suffixNameReceiver.suffixTypes);
            }
            unregisterReceiver(suffixNameReceiver);
        }
    }

    /**
     * Returning true consumes the tap, so module groups other than types 510 and 518 do not expand
     * or collapse. Groups of type 510 or 518, and groups that are not a ProgressModule, toggle
     * normally.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        boolean isModule = adapter.getGroup(groupPosition) instanceof ProgressModule;
        if (!isModule) {
            return false;
        }
        ProgressModule group = (ProgressModule) adapter.getGroup(groupPosition);
        return group.getType() != 510 && group.getType() != 518;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; it goes through onBackClick and is consumed.
        if (keyCode == 4) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The action bar home arrow behaves as back.
        if (item.getItemId() == android.R.id.home) {
            onBackClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused screens post progress notifications until the clone finishes.
        isPaused = true;
        if (!DataCache.getInstance().isCloneFinished()) {
            LogUtil.info("NewPhoneExecuteActivity", "life_cycle:onPause sendNotify");
            sendNotify();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        LogUtil.warn("NewPhoneExecuteActivity", "onRestoreInstanceState");
        super.onRestoreInstanceState(bundle);
        // The saved state has been applied, so isReCreating is cleared and later checks treat this
        // instance as normal.
        setReCreating(false);
    }

    @Override
    public void onResume() {
        // Visible again: a pending scroll runs, notifications are cleared, and the DFTP client CPU
        // affinity is set again.
        super.onResume();
        if (needScrollOnResume) {
            needScrollOnResume = false;
            scrollListToBottomAndBack();
        }
        isPaused = false;
        LogUtil.info("NewPhoneExecuteActivity", "life_cycle:onResume clearNotify");
        clearNotifications();
        DataImportManager manager = this.protocolManager;
        if (manager != null) {
            manager.setDftpClientCpuAffinity();
        }
    }

    /**
     * Prepares for recreation. It saves the disconnect flag and confirmation state, sets
     * isReCreating, and keeps the current percent and trans-complete flag in shared state. super
     * runs only with a bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        LogUtil.warn("NewPhoneExecuteActivity", "onSaveInstanceState");
        needShowDisconnect = true;
        if (bundle != null) {
            bundle.putBoolean("needShowDissconect", true);
            bundle.putBoolean("isWaitingConfirm", isWaitingConfirm);
            super.onSaveInstanceState(bundle);
        }
        setReCreating(true);
        operation.setProgressPercent(progressCalculator.getTotalProgress());
        setAllTransCompleteNew(isAllTransComplete);
    }

    public final void procErrorCodeEighteen(ProgressModule module) {
        if (module != null) {
            module.setNormal(false);
            module.setErrorCode(18);
            saveFailItemInfo(module, module.getErrorCode());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Dialog results. 8 and 212, the read-storage and low-space dialogs shown here, stop
     * transport. 210 aborts, sets RESULT_OK (-1) and finishes all activities. 505 stops on the
     * negative button. 539 records the temperature warning for the report and closes that dialog.
     * 1001 goes to handleStopDialogResult. 508 stops and 509 exits on the positive button.
     */
    @Override
    public void processDialog(int dialogId, View view, int button) {
        LogUtil.infoArgs("NewPhoneExecuteActivity", "proc Dialog, id: ", dialogId);
        switch (dialogId) {
            case 8:
            case 212:
                app.ui.DialogUtil.dismissDialog(this);
                stopTransport();
                return;
            case 210:
                app.ui.DialogUtil.dismissDialog(this);
                operation.abort();
                setResult(-1, resultIntent);
                AppActivityManager.getInstance().finishAll();
                return;
            case 505:
                if (button == -2) {
                    stopTransport();
                }
                return;
            case 539:
                LogUtil.error("NewPhoneExecuteActivity", "new phone click dialog");
                isCloneTemperatureWarned = true;
                AlertDialog dialog = mDialogTempHigh;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            case 1001:
                handleStopDialogResult(button);
                return;
            case 508:
                if (button == -1) {
                    stopTransport();
                }
                return;
            case 509:
                if (button == -1) {
                    exitClone();
                }
                return;
            default:
                return;
        }
    }

    public final void procErrorCodeNine(ProgressModule module) {
        if (module != null) {
            module.setNormal(false);
            module.setErrorCode(9);
            saveFailItemInfo(module, module.getErrorCode());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The first module in list order that is in state 11 becomes the restoring module and drives
     * scrolling and the notification; if none is, nothing changes.
     */
    public final void refreshFirstRestoringModule() {
        for (ProgressModule module : operation.getModuleList()) {
            if (module.getState() == 11) {
                currentRestoreModule = module;
                refreshRunningModule();
                break;
            }
        }
    }

    /**
     * Message 1067 marks the module damaged and abnormal with error code 1067, lists it as failed
     * and reports it. A report without a module name goes out once per instance.
     */
    public final void procBackupFileNotExist(ProgressModule module) {
        LogUtil.info("NewPhoneExecuteActivity", "Process backup file not exist.");
        if (module != null) {
            module.setDataDamaged(true);
            module.setErrorCode(1067);
            module.setNormal(false);
            saveFailItemInfo(module, module.getErrorCode());
            app.clone.report.BiTraceReporter.reportModuleFailure(this, module.getLogicName(), "restore module but backup file not exist.",
                    "1");
        }
        if (!isBackupFileMissingReported) {
            app.clone.report.BiTraceReporter.reportModuleFailure(this, "", "restore module but backup file not exist.", "1");
            isBackupFileMissingReported = true;
        }
    }

    /**
     * Waits on a new thread for the old phone's cancel ack, then closes Wi-Fi whatever happened.
     * It does nothing if a close is already under way. The ack flag is reset afterwards, so the
     * next clone waits afresh.
     */
    public final void waitCancelCloneAck() {
        if (isWifiClosing) {
            return;
        }
        LogUtil.info("NewPhoneExecuteActivity", "begin wait waitCancelCloneAck");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!DataCache.getInstance().isCancelCloneAcked()) {
                    LogUtil.info("NewPhoneExecuteActivity", "has not receive ack_cancel_clone msg");
                    // waits at most 15 x 100 ms for the old phone's ack
                    for (int count = 0; count < 15; count++) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            LogUtil.error("NewPhoneExecuteActivity", "InterruptedException");
                            break;
                        }
                        if (DataCache.getInstance().isCancelCloneAcked()) {
                            LogUtil.infoArgs("NewPhoneExecuteActivity", "reveive ack_cancel_clone msg. count = ",
                                    count);
                            break;
                        }
                    }
                }
                LogUtil.info("NewPhoneExecuteActivity", "end wait waitCancelCloneAck");
                DataCache.getInstance().setCancelCloneAcked(false);
                NewPhoneExecuteActivity.this.exitAndCloseWifi();
            }
        }).start();
    }

    @Override
    public void onServiceAbort() {
        LogUtil.info("NewPhoneExecuteActivity", "onServiceAbort");
        handleServiceAbort();
    }

    /**
     * Message 11: the module turns abnormal and is listed with its current error code. It is
     * reported per module and once without a name. Dialog 8 then shows, and its button stops
     * transport.
     */
    public final void procReadStorageError(ProgressModule module) {
        if (module != null) {
            module.setNormal(false);
            saveFailItemInfo(module, module.getErrorCode());
            app.clone.report.BiTraceReporter.reportModuleFailure(this, module.getLogicName(), "restore module failed to read the storage.",
                    "1");
        }
        if (!isReadStorageErrorReported) {
            app.clone.report.BiTraceReporter.reportModuleFailure(this, "", "restore module failed to read the storage.", "1");
            isReadStorageErrorReported = true;
        }
        app.ui.DialogUtil.showMessageDialogWithCount(this, "", getReString(R.string.read_storage_error), this, 8, 1, false, false);
    }

    /**
     * Only for com.tencent.mm. A normal module stores success, and the operation is told the
     * restore is done either way.
     */
    public final void procWechatRestoreDone(ProgressModule module) {
        if ("com.tencent.mm".equals(module.getLogicName())) {
            if (module.isNormal()) {
                LogUtil.info("NewPhoneExecuteActivity", "wechat restore success");
                saveWechatRestoreResult(true);
            }
            operation.notifyWechatRestoreDone();
        }
    }

    /**
     * A fresh start shows 0 progress. Menu clicks come to onClick, skipped where the menus were
     * not looked up.
     */
    @Override
    public void setAttribute() {
        super.setAttribute();
        if (!isReCreating) {
            updateProgress(0.0, 0L);
        }
        LinearLayout layout = exeMenu;
        if (layout != null) {
            layout.setOnClickListener(this);
            okMenu.setOnClickListener(this);
        }
    }

    /**
     * After a service restart, each module the operation still lists as finishing is passed to
     * procModuleRestoreFail and then to procCommonMsgOneModuleRestoreDone, so it is closed out as
     * failed.
     */
    @Override
    public void onServiceRestart() {
        LogUtil.warn("NewPhoneExecuteActivity", "onServiceRestart");
        NewPhoneExecuteOperation restoreOperation = operation;
        if (restoreOperation != null && !app.util6.EmptyCheckUtils.isCollectionEmpty(restoreOperation.getRestoreFinishModules())) {
            for (ProgressModule module : operation.getRestoreFinishModules()) {
                procModuleRestoreFail(module);
                procCommonMsgOneModuleRestoreDone(module);
            }
        }
    }

    /**
     * Message 81 only flags the module as containing invalid characters.
     */
    public final void procCommonMsgInvalidType(ProgressModule module) {
        if (module != null) {
            LogUtil.warnArgs("NewPhoneExecuteActivity", "procCommonMsgInvalidType", module.getLogicName());
            module.setContainsInvalidChar(true);
        }
    }

    /**
     * Message 25. Install time is deducted from the estimate and the next restore starts. An app
     * with data that is not in state 14 moves to data restore, with install status 3 and state 11.
     * Data of 200 MiB or more sends speed control (4, 1).
     */
    public final void procApkInstallEnd(ProgressModule module) {
        if (module != null) {
            LogUtil.infoArgs("NewPhoneExecuteActivity", "apk install end: ", module.getLogicName(), " state:",
                    module.getState());
            progressCalculator.deductInstallTime();
            operation.removeRestoreFinishModule(module);
            restoreNext(module);
            if (module.getState() != 14 && module.getAppDataSize() > 0L) {
                module.setAppInstallStatus(3);
                module.setState(11);
                adapter.notifyDataSetChanged();
                if (module.getAppDataSize() >= 209715200L) {
                    LogUtil.infoArgs("NewPhoneExecuteActivity", "apk data restore spear control start: ",
                            module.getLogicName());
                    SpeedControl.getInstance().notifyStage(4, 1, module.getLogicName());
                }
            }
        }
    }

    /**
     * Message 27: arg1 becomes both the module's error code and its failure-list code.
     */
    public final void procModuleFailWithCode(Message message, ProgressModule module) {
        if (module != null) {
            module.setNormal(false);
            module.setErrorCode(message.arg1);
            saveFailItemInfo(module, message.arg1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Message 24. Whether the app is new is fixed here, before install: 0 if already installed, 1
     * if not. Install status becomes 2; procDecryptProgress sets 1 and procApkInstallEnd sets 3.
     */
    public final void procApkInstallStart(ProgressModule module) {
        if (module != null) {
            if (app.uiutil.UiUtil.isAppInstalled(this, module.getLogicName())) {
                module.setNewApp(0);
            } else {
                module.setNewApp(1);
            }
            LogUtil.infoArgs("NewPhoneExecuteActivity", "apk install start: ", module.getLogicName());
            module.setState(11);
            module.setAppInstallStatus(2);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Message 71: any module goes to state 11. For type 507 the decrypt counts come from "current"
     * and "totalsize" when both keys exist, and the list redraws.
     */
    public final void procDecryptProgress(ProgressModule module, Message message) {
        if (module == null) {
            return;
        }
        module.setState(11);
        if (module.getType() == 507) {
            module.setAppInstallStatus(1);
            if (message.getData() != null) {
                Bundle data = message.getData();
                if (data != null && data.containsKey("current") && data.containsKey("totalsize")) {
                    long current = BundleUtils.getLong(data, "current");
                    long total = BundleUtils.getLong(data, "totalsize");
                    module.setDecryptCurNum(current);
                    module.setDecryptTotalNum(total);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Message 3, one restore done. A media module may only have finished a batch, in which case
     * file counts are reported and the next batch starts. Otherwise the module completes: counts,
     * state 12, queues, calculator, reports and app checks. Both paths then manage the estimate
     * timer and check whether the whole restore has ended.
     */
    public final void procCommonMsgOneModuleRestoreDone(ProgressModule module) {
        if (module == null) {
            LogUtil.error("NewPhoneExecuteActivity", "procCommonMsgOneModuleRestoreDone progressInfo is null");
            return;
        }
        LogUtil.infoArgs("NewPhoneExecuteActivity", "procCommonMsgOneModuleRestoreDone ", module.getLogicName());
        refreshModuleProgress(module);
        // Under the new scan plan, photo or video finishing with the media queue ready sends the
        // scan broadcast.
        if (("photo".equals(module.getLogicName()) || "video".equals(module.getLogicName()))
                && operation.isMediaQueueReady() && operation.getMpSupportNewPlan()) {
            LogUtil.info("NewPhoneExecuteActivity", "new MP scan plan: send broadcast");
            sendMediaScanBroadcast();
        }
        // Without DFTP untar, a media module that is not complete stays running. Files counted
        // through tar are small files and the rest big files: success 120 with tarSuccess 100
        // reports 100 small and 20 big. Counts are skipped when both phones support PMS tar or the
        // clone was interrupted.
        if (operation.isMediaNotCompleted(module) && !DataCache.getInstance().isDftpUnTarSupported()) {
            LogUtil.info("NewPhoneExecuteActivity",
                    String.format(Locale.ENGLISH, "%1$s restore done: %2$d / %3$d", module.getLogicName(),
                    Integer.valueOf(module.getCompleted()), Integer.valueOf(module.getTotal())));
            int tarSuccess = module.getTarSuccess();
            int bigFileCount = module.getSuccess() - tarSuccess;
            LogUtil.infoArgs("NewPhoneExecuteActivity", "smallFileCout = ", tarSuccess, ";bigFileCount = ",
                    bigFileCount);
            if (!DataCache.getInstance().isBothSupportPmsTar()
                    && !DataCache.getInstance().isCloneInterrupted()) {
                operation.reportFileCount(module.getLogicName(), bigFileCount, tarSuccess);
            }
            restoreNext(module);
            CloneStatistics.recordModuleTime(module.getLogicName(), restoreBeginTime, System.currentTimeMillis());
        } else {
            // Full completion: speed control, the com.tencent.mm result, state 12 and clamping of
            // media counts.
            notifySpeedControl(module);
            procWechatRestoreDone(module);
            module.setState(12);
            checkMediaModuleComplete(module);
            // A show-trans system module that ends normal gains one extra success.
            if (BackupObject.isShowTransSysModule(module.getLogicName()) && module.isNormal()) {
                module.addSuccess();
            }
            LogUtil.infoArgs("NewPhoneExecuteActivity", "module restore complete, module name: ",
                    module.getLogicName(), ",restore total num: ", module.getTotal(), ",restore success num : ",
                    module.getSuccess());
            operation.removeRestoreFinishModule(module);
            operation.stopTransfer(DataCache.getInstance().isCloneInterrupted(), isTransferFailDialogShown,
                    module.isNormal(), module.getLogicName());
            progressCalculator.resetModuleState(module);
            if (module.getType() == 507) {
                progressCalculator.setAppSpeed(operation.isMediaRestoreEmpty());
            }
            // During transfer the remaining time is computed but not shown.
            if (this.isAllTransComplete) {
                updateRemainTime(progressCalculator.getTotalRemainingTime(module));
                updateProgress(progressCalculator.getTotalProgress(), progressCalculator.totalDataSize);
                if (isPaused && !isTransferFailed) {
                    updateNotification(true);
                }
            } else {
                progressCalculator.getTotalRemainingTime(module);
            }
            // When nothing new starts, the list falls back to the first module still in state 11.
            if (!restoreNext(module)) {
                refreshFirstRestoringModule();
            }
            adapter.notifyDataSetChanged();
            reportModuleResult(module);
            // Only apps new to this phone are checked for being 32-bit only, and such apps are
            // reported.
            if (module.getType() == 507 && module.isNewApp() == 1) {
                boolean isOnly32Bit = BackupUtils.isAppOnly32Bit(this, module.getLogicName());
                module.setAppOnly32Bit(isOnly32Bit);
                if (isOnly32Bit) {
                    ErrorReporter.reportOnly32BitApp(this, module.getLogicName());
                }
            }
            // Apps named by needsRecheckInstallState get their new-app flag checked again after
            // restore.
            if (module.getType() == 507 && BackupUtils.needsRecheckInstallState(module.getLogicName())) {
                if (app.uiutil.UiUtil.isAppInstalled(this, module.getLogicName())) {
                    module.setNewApp(0);
                } else {
                    module.setNewApp(1);
                }
            }
        }
        // After transfer, every completion stops the estimate timer. It restarts for
        // bigWechatModule while that module is still pending, and finishing com.tencent.mm clears
        // it first.
        if (this.isAllTransComplete) {
            stopProgressTimer();
            if ("com.tencent.mm".equals(module.getLogicName())) {
                bigWechatModule = null;
            }
            ProgressModule pendingModule = bigWechatModule;
            if (pendingModule != null) {
                startProgressTimer(pendingModule);
            }
        }
        // && binds tighter than ||, so the end is reached when all modules are restored, or when
        // both the restore queue and the app queue are empty.
        if (operation.isAllModuleRestored() || operation.isRestoreQueueEmpty() && isAppRestoreQueueEmpty()) {
            LogUtil.info("NewPhoneExecuteActivity", "OneModuleRestoreDone all module restore completed.");
            LogUtil.infoArgs("NewPhoneExecuteActivity", "Estimate RestoreTime =  ",
                    progressCalculator.getEstimatedTime(), " realRestore Time =  ",
                    System.currentTimeMillis() - restoreStartTime);
            checkRestoreFinished();
        }
    }

    /**
     * Message 13, a module restore failed. com.tencent.mm also stores a failed result. The module
     * turns abnormal, and the list redraws only when the calculator reports a change. App failures
     * are reported as such.
     */
    public final void procModuleRestoreFail(ProgressModule module) {
        if (module != null) {
            LogUtil.warnArgs("NewPhoneExecuteActivity", "module restore fail: ", module.getLogicName());
            // With low memory the failure carries code 8 and gets a per-module low-space report.
            if (isMemoryLow) {
                module.setErrorCode(8);
                app.clone.report.BiTraceReporter.reportModuleFailure(this, module.getLogicName(), "restore module storage not enough",
                        "2");
            }
            if ("com.tencent.mm".equals(module.getLogicName())) {
                LogUtil.info("NewPhoneExecuteActivity", "wechat restore fail");
                saveWechatRestoreResult(false);
            }
            module.setNormal(false);
            // Non-media modules show state 11 and are listed with code -3; media failures are
            // tracked through their file paths.
            if (!BackupObject.isMediaModule(module.getLogicName())) {
                module.setState(11);
                saveFailItemInfo(module, -3);
            }
            if (progressCalculator.updateModuleProgress(module)) {
                adapter.notifyDataSetChanged();
            }
            if (module.isAppModule()) {
                app.clone.report.BiTranUtil.reportAppRestoreFail(this, module);
            }
        }
        // The low-space report without a module name goes out once per instance.
        if (isMemoryLow && !isStorageNotEnoughReported) {
            app.clone.report.BiTraceReporter.reportModuleFailure(this, "", "restore module storage not enough", "2");
            isStorageNotEnoughReported = true;
        }
    }

    public static void increaseInstanceCount() {
        instanceCount++;
    }

    public static int getInstanceCount() {
        return instanceCount;
    }

    public static boolean isActivityReCreating() {
        return isReCreating;
    }

    public static void setAllTransCompleteNew(boolean isComplete) {
        NewPhoneExecuteActivity.isAllTransCompleteNew = isComplete;
    }

    /**
     * An instance method that writes the static flag, used by finish, onSaveInstanceState and
     * onRestoreInstanceState.
     */
    public void setReCreating(boolean reCreating) {
        NewPhoneExecuteActivity.isReCreating = reCreating;
    }

    public final void markExiting() {
        isExiting = true;
    }

    /**
     * Total bytes received since boot from TrafficStats. It serves as a byte baseline for
     * total_size, not as a speed.
     */
    @Override
    public long getCurrentSpeed() {
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * Each call creates and stores a new ResultMessageHandler, which onPrepareBind then
     * configures.
     */
    @Override
    public BackupServiceCallback getServiceNotifier() {
        return serviceNotifier = new ResultMessageHandler();
    }

    /**
     * 1105 and 1106, the Wi-Fi close success and failure from CloseThread's task, both go to
     * procCloseWifiFinish. For 1111, a Boolean false in obj closes the progress dialog and shows
     * the cloud confirmation. Any other obj sets the cloud state to -1 and finishes all
     * activities.
     */
    public final void initProtocolHandler() {
        protocolHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1105:
                        LogUtil.warn("NewPhoneExecuteActivity", "received close wifi success message");
                        NewPhoneExecuteActivity.this.procCloseWifiFinish();
                        break;
                    case 1106:
                        LogUtil.warn("NewPhoneExecuteActivity", "received close wifi fail message");
                        NewPhoneExecuteActivity.this.procCloseWifiFinish();
                        break;
                    case 1111:
                        Object obj = message.obj;
                        if (obj instanceof Boolean && !(Boolean) obj) {
                            LogUtil.infoArgs("NewPhoneExecuteActivity", "showHonorCloudConfirmDialog = ",
                                    (Boolean) message.obj);
                            HideNavProgressDialog dialog = NewPhoneExecuteActivity.this.progressDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            NewPhoneExecuteActivity.this.showHonorCloudConfirmDialog();
                            return;
                        }
                        broadcastHonorCloudState = -1;
                        AppActivityManager.getInstance().finishAllActivity();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Restore messages from the service enter here through WeakExeListener; a null message is
     * ignored.
     */
    @Override
    public void onExeEvent(Message message) {
        if (message == null) {
            return;
        }
        handleServiceMessage(message);
    }

    public boolean isTransComplete() {
        return isAllTransComplete;
    }

    /**
     * Tar sub-types: module 524 accepts message types 503, 508 and 505, and module 525 accepts 512
     * and 514. So (524, 508) is true and (525, 503) false.
     */
    public final boolean isTarSubType(int moduleType, int msgType) {
        return moduleType == 524 && (msgType == 503 || msgType == 508 || msgType == 505)
                || moduleType == 525 && (msgType == 512 || msgType == 514);
    }

    @Override
    public String getTitleStr() {
        return getResources().getString(R.string.clone_receiving_now_new);
    }

    public final void initOperationConfig() {
        operation.initExeParameter(storageType, peerVersion);
    }

    @Override
    public void setServiceBindListener() {
        // The bind listener hands the service to the operation once binding succeeds.
        bindListener = new NewPhoneExecuteActivity.ServiceBindListener();
    }

    /**
     * Copies every key and int value from the broadcast's bundle into suffixTypes, so a later
     * broadcast overwrites the count for a repeated key. onDestroy reports the map.
     */
    public static class SuffixNameReceiver extends BroadcastReceiver {
        public HashMap<String, Integer> suffixTypes = new HashMap<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null
                    && intent.getAction().equals("com.hihonor.android.clone.action.suffix_name_type_action")) {
                Bundle bundleExtra = intent.getBundleExtra("suffix_name_type_key");
                if (bundleExtra == null) {
                    return;
                }
                for (String key : bundleExtra.keySet()) {
                    suffixTypes.put(key, bundleExtra.getInt(key));
                }
            }
        }
    }

    public class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Runs on the main thread for each tick: remaining time drops by 20000 and the percent
            // rises by one step. Both percent views are rebuilt with the 48 and 72 text sizes. The
            // AOD view is assumed bound whenever mPercentText is.
            if (message.what == 1827) {
                NewPhoneExecuteActivity.this.curTime -= 20000L;
                NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
                activity.updateRemainTime(activity.curTime);
                activity.curProgress += activity.percentProgress;
                if (activity.mPercentText != null) {
                    SpannableString text = activity.buildPercentSpan(activity.curProgress,
                            R.dimen.custom_magic_dimens_text_size_48);
                    SpannableString aodText = activity.buildPercentSpan(activity.curProgress,
                            R.dimen.custom_magic_dimens_text_size_72);
                    activity.mPercentText.setText(text);
                    activity.aodPercentText.setText(aodText);
                }
            }
        }
    }

    /**
     * Runs on the Timer thread, so it only posts message 1827 and never touches views. It cancels
     * itself once the next step would reach endEstimateProgress, or once the remaining time
     * after another 20 s would no longer be above endEstimateTime.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            LogUtil.info("NewPhoneExecuteActivity", "ProgressTimerTask notify MSG_RESTORE_PROGRESS");
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            long nextTime = activity.curTime - 20000L;
            if (!(activity.curProgress + activity.percentProgress >= activity.endEstimateProgress)
                    && nextTime > activity.endEstimateTime) {
                Message message = activity.progressHandler.obtainMessage(1827);
                activity.progressHandler.sendMessage(message);
            } else {
                cancel();
            }
        }
    }

    public class ServiceBindListener implements BindCallback {
        @Override
        public void onBindSucceed() {
            // The operation may still be null if binding finishes before initData.
            if (NewPhoneExecuteActivity.this.operation != null) {
                LogUtil.info("NewPhoneExecuteActivity", "setServiceBindListener onBindSucceed");
                NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
                activity.operation.setService(activity.clientId, activity.remoteService);
            }
        }
    }

    /**
     * Listener for both buttons of the exit dialog. It holds the activity weakly so the dialog
     * does not keep a destroyed screen alive, and does nothing once the activity is gone.
     */
    public static class ExitConfirmDialogClickListener implements DialogInterface.OnClickListener {
        public WeakReference<NewPhoneExecuteActivity> activityRef;

        public ExitConfirmDialogClickListener(NewPhoneExecuteActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            LogUtil.debugArgs("NewPhoneExecuteActivity", "ExitConfirmDialogClickListener click: ", which);
            WeakReference<NewPhoneExecuteActivity> ref = activityRef;
            if (ref != null && ref.get() != null) {
                NewPhoneExecuteActivity activity = activityRef.get();
                if (which != -2) {
                    // Positive button (-1): the cancel is reported as a restore cancel or a
                    // transfer cancel by isRestoring, and the import is marked cancelled. A
                    // transfer still running goes through stopTransport; after transfer or stop it
                    // is cancelClone plus deleting received files. Negative (-2) only dismisses.
                    if (which == -1) {
                        if (activity.isRestoring) {
                            LogUtil.info("NewPhoneExecuteActivity",
                                    "PerformanceAnalysis cancel restore time is " + System.currentTimeMillis());
                            app.clone.report.BiTranUtil.reportRestoreCancel(activity);
                        } else {
                            CloneBiReporter.reportCancelTransfer(activity);
                        }
                        activity.protocolManager.setCancelled(true);
                        if (!activity.isStopTransport && !NewPhoneExecuteActivity.isTransFinished) {
                            activity.stopTransport();
                        } else {
                            activity.cancelClone();
                            activity.startDeleteFiles();
                        }
                    }
                } else if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    public static class StopTransportRunnable implements Runnable {
        public WeakReference<NewPhoneExecuteActivity> activityRef;

        public StopTransportRunnable(NewPhoneExecuteActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs on StopTransportThread. It marks transport stopped and transfer complete, cancels
         * the import and stops samplers and the speed thread.
         */
        @Override
        public void run() {
            WeakReference<NewPhoneExecuteActivity> ref = activityRef;
            if (ref == null) {
                LogUtil.error("NewPhoneExecuteActivity", "cannot stop transport because context is null");
                return;
            }
            NewPhoneExecuteActivity activity = ref.get();
            if (activity == null) {
                LogUtil.error("NewPhoneExecuteActivity", "cannot stop transport because activity is null");
                return;
            }
            activity.isStopTransport = true;
            activity.isAllTransComplete = true;
            if (activity.protocolManager != null) {
                activity.protocolManager.cancelImport();
            }
            ScheduledThreadPoolExecutor scheduledExecutor = activity.executor;
            if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
                activity.executor.shutdownNow();
            }
            AbsExecuteActivity.TransSpeedThread thread = activity.mTransSpeedThread;
            if (thread != null) {
                thread.stopThread();
                activity.mTransSpeedThread = null;
            }
            CloneFinisher.getInstance().onCloneFinished();
            PreferenceStore prefs = new PreferenceStore("deviceInfo");
            // Total bytes and transfer time are stored at the moment of the stop, so
            // checkRestoreFinished derives import_time from this point and keeps this total_size.
            prefs.putLong("total_size", TrafficStats.getTotalRxBytes() - DataCache.getInstance().getStartRxBytes());
            prefs.putLong("trans_time", System.currentTimeMillis() - DataCache.getInstance().getCloneStartTime());
            DataCache.getInstance().setPrivacyAccepted(true);
            activity.isExitRequested = false;
            // Message 1404 runs handleStartRestoreWithReceived on the main thread, which restores
            // whatever arrived before the stop. Tar work stops, then Wi-Fi closes now or after the
            // cancel ack.
            activity.socketHandler.sendEmptyMessage(1404);
            if (DataCache.getInstance().isDftpTarSupported() || DataCache.getInstance().isDftpUnTarSupported()) {
                TarRestoreManager.getInstance(activity).stop();
                TarTaskQueue.getInstance().clear();
            }
            if (activity.protocolManager != null && activity.protocolManager.needWaitCancelAck()) {
                activity.waitCancelCloneAck();
            } else {
                activity.exitAndCloseWifi();
            }
        }
    }

    public class SocketMsgHandler extends Handler {
        /**
         * Keeps the first held-back info per module name; later infos for the same module are
         * dropped.
         */
        public final void pushToFinalRestoreQueue(CloneProtDataDefine.OneFileTransfedInfo info) {
            for (CloneProtDataDefine.OneFileTransfedInfo queued : NewPhoneExecuteActivity.this.waitToRestoreInfoList) {
                if (queued.module.equals(info.module)) {
                    return;
                }
            }
            LogUtil.infoArgs("NewPhoneExecuteActivity", "push to queue final restore module: ", info.module);
            NewPhoneExecuteActivity.this.waitToRestoreInfoList.add(info);
        }

        /**
         * Returns modules whose state is neither 13 nor 12, in list order; an empty or null input
         * gives an empty list.
         */
        public final List<ProgressModule> filterUnfinishedModules(List<ProgressModule> modules) {
            List<ProgressModule> unfinished = new ArrayList<>();
            if (app.util6.EmptyCheckUtils.isCollectionEmpty(modules)) {
                return unfinished;
            }
            for (ProgressModule module : modules) {
                int state = module.getState();
                if (state != 13 && state != 12) {
                    unfinished.add(module);
                }
            }
            return unfinished;
        }

        /**
         * Message 1403, every file received. It resets the media database flags, starts queued
         * restores and marks transfer complete. It stores and reports the transfer time, cancels
         * only the transfer sampler and stops the speed thread. With nothing left to restore, the
         * finish screen shows at once; otherwise the display switches to restore.
         */
        public final void handleAllFileTransFinish() {
            LogUtil.info("NewPhoneExecuteActivity", " receive all file trans finish");
            app.log.RestoreTimeRecorder.record(System.currentTimeMillis(), false,
                    NewPhoneExecuteActivity.this.operation.getTotalRealSize());
            app.log.PerformanceLog.markTiming("transfer", "End");
            NewPhoneExecuteActivity.photoDbSaved = false;
            NewPhoneExecuteActivity.videoDbSaved = false;
            pushToWaitingRestore();
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            activity.isAllTransComplete = true;
            activity.adapter.setAllTransComplete(true);
            NewPhoneExecuteActivity.this.progressCalculator.logEstimatedTime();
            // Transfer time runs from the clone start in DataCache, and is stored as trans_time
            // for checkRestoreFinished.
            long transferTime = System.currentTimeMillis() - DataCache.getInstance().getCloneStartTime();
            LogUtil.info("NewPhoneExecuteActivity",
                    "PerformanceAnalysis transfer time is " + transferTime + " transfer size is "
                    + NewPhoneExecuteActivity.this.operation.getTotalRealSize());
            new PreferenceStore("deviceInfo").putLong("trans_time", transferTime);
            app.clone.report.BiTranUtil.reportTransferFinishTime(activity, transferTime,
                    app.clone.report.BiTranUtil.formatSize(activity.operation.getTotalRealSize()));
            NewPhoneExecuteActivity.isTransFinished = true;
            if (NewPhoneExecuteActivity.this.operation.isRestoreQueueEmpty()) {
                NewPhoneExecuteActivity.this.refreshFinishUI();
            }
            ScheduledThreadPoolExecutor scheduledExecutor = NewPhoneExecuteActivity.this.executor;
            if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
                if (activity.transProgressFuture != null) {
                    activity.transProgressFuture.cancel(false);
                }
            }
            AbsExecuteActivity.TransSpeedThread thread = NewPhoneExecuteActivity.this.mTransSpeedThread;
            if (thread != null) {
                thread.stopThread();
                NewPhoneExecuteActivity.this.mTransSpeedThread = null;
            }
            activity.isExitRequested = false;
            activity.refreshSwitchToSaveStatus();
        }

        /**
         * Marks one module fully received. It sends RESTORE_ALL_BEGIN for the first non-media one
         * and stores the encryption info and FTP path. The module goes to state 16 and is added
         * once to the received map. The receive count is recorded.
         */
        public final void handleModuleReceiveCompleted(ProgressModule module,
                CloneProtDataDefine.OneFileTransfedInfo info) {
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            if (!BackupObject.isMediaModule(info.module) && activity.isFirstRestoreBegin) {
                activity.isFirstRestoreBegin = false;
                activity.sendActionBroadcast("com.hihonor.KoBackup.intent.action.RESTORE_ALL_BEGIN");
            }
            module.setEncryptInfo(info.fileInfo);
            module.setFtpPath(info.ftpPath);
            activity.adapter.onModuleReceived(module.getLogicName());
            module.setState(16);
            // The list stops following this module only when it has no held-back info waiting.
            if (activity.operation.findWaitRestoreInfo(module.getLogicName()) == null) {
                activity.currentTransModule = null;
                activity.refreshRunningModule();
            }
            activity.progressCalculator.incrementRefreshCount();
            activity.progressCalculator.onModuleTransferred(info.module);
            Map<String, ProgressModule> receivedModules = activity.operation.getReceivedModules();
            if (!receivedModules.containsKey(info.module)) {
                receivedModules.put(info.module, module);
                activity.adapter.notifyDataSetChanged();
            }
            // Fail reason -20 records an out-of-space module with flag 1 and the old phone's
            // minimum size; -21 records flag 0. Both move the module to state 19, which
            // isAppRestoreQueueEmpty treats as finished.
            if (info.getFailReason() == -20) {
                CloneModuleCache.getInstance().addNotEnoughModule(module, 1);
                CloneModuleCache.getInstance().addOldPhoneMinSize(module.getLogicName(), info.getOldPhoneMinNeedSize());
                module.setState(19);
                activity.adapter.notifyDataSetChanged();
            } else if (info.getFailReason() == -21) {
                CloneModuleCache.getInstance().addNotEnoughModule(module, 0);
                module.setState(19);
                activity.adapter.notifyDataSetChanged();
            } else {
                LogUtil.warn("NewPhoneExecuteActivity", "other type fail");
            }
            if ("com.tencent.mm".equals(module.getLogicName())) {
                activity.operation.setWechatReceiving(false);
            }
            module.setReceiveFileNum(info.successCount);
            LogUtil.infoArgs("NewPhoneExecuteActivity", "module receive completed, module name: ", info.module,
                    ", receive total num: ", info.total, ", receive success num: ", info.successCount);
        }

        /**
         * Message 1402, one file received. Unknown modules are ignored. Counts are updated and
         * failures recorded, and media databases are saved. A completed module is closed out.
         * Files from delayed modules are held back instead of reaching
         * operation.onTransferItemCompleted.
         */
        public final void handleOneFileTransFinish(Object obj) {
            if (!(obj instanceof CloneProtDataDefine.OneFileTransfedInfo)) {
                return;
            }
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            CloneProtDataDefine.OneFileTransfedInfo info = (CloneProtDataDefine.OneFileTransfedInfo) obj;
            // Paths matching containsPrivacyInfo are kept out of the log.
            if (!containsPrivacyInfo(info.ftpPath)) {
                LogUtil.infoArgs("NewPhoneExecuteActivity", " receive one file trans finish ", info.ftpPath, ",",
                        info.successCount, ",", info.failCount, " length = ", info.length);
            }
            ProgressModule module = activity.operation.getModuleWithoutProgress(info.module);
            if (module == null) {
                LogUtil.error("NewPhoneExecuteActivity", "moduleInfo is NULL");
                return;
            }
            // On a failed transfer or backup, the module's transfer tracker gets the current time.
            if (!info.isSuccess || !info.isBackupSuccess) {
                SpeedCalculator record = activity.progressCalculator.getTrackers()
                        .get(info.module);
                if (record != null) {
                    record.setCurrentTime(System.currentTimeMillis());
                }
            }
            updateModuleCount(info, module);
            if (!info.isSuccess || !info.isBackupSuccess) {
                recordTransferFail(module, info);
            }
            if (BackupObject.isMediaModule(info.module) || BackupObject.isShowTransSysModule(info.module)) {
                activity.adapter.notifyDataSetChanged();
            }
            if (BackupObject.isMediaModule(info.module) && activity.isFirstRestoreBegin) {
                activity.isFirstRestoreBegin = false;
                activity.sendActionBroadcast("com.hihonor.KoBackup.intent.action.RESTORE_ALL_BEGIN");
            }
            // Under the new scan plan, an arriving photo or video media-info database is saved
            // through MediaDbWriter and its flag set.
            if (("/photo/photo_MediaInfo.db".equals(info.ftpPath) || "/video/video_MediaInfo.db".equals(info.ftpPath))
                    && activity.operation.getMpSupportNewPlan()) {
                String dbPath = StoragePathManager.getInstance().getReceivePath(true) + info.ftpPath;
                LogUtil.info("NewPhoneExecuteActivity", "new MP scan plan: save db fileName " + dbPath);
                new MediaDbWriter(activity.getApplicationContext()).save(info.module, 13, dbPath, null);
                if ("/photo/photo_MediaInfo.db".equals(info.ftpPath)) {
                    NewPhoneExecuteActivity.photoDbSaved = true;
                } else {
                    NewPhoneExecuteActivity.videoDbSaved = true;
                }
            }
            // Fallback when the old phone supports sending these databases. Each photo or video
            // file that already exists in the receive folder and is not yet flagged is saved once.
            if (DataCache.getInstance().getOldPhoneCapacity().isSupportMediaDbFileTrans() && BackupObject.isMediaModule(module.getLogicName())
                    && MediaScanConfig.isEnabled(activity.getApplicationContext())
                    && (!NewPhoneExecuteActivity.photoDbSaved || !NewPhoneExecuteActivity.videoDbSaved)) {
                if ("photo".equals(module.getLogicName()) && !NewPhoneExecuteActivity.photoDbSaved) {
                    String dbPath = StoragePathManager.getInstance().getReceivePath(true) + "/photo/photo_MediaInfo.db";
                    if (new File(dbPath).exists()) {
                        LogUtil.info("NewPhoneExecuteActivity", "new MP scan plan: save db fileName " + dbPath);
                        new MediaDbWriter(activity.getApplicationContext()).save(info.module, 13, dbPath, null);
                        NewPhoneExecuteActivity.photoDbSaved = true;
                    }
                }
                if ("video".equals(module.getLogicName()) && !NewPhoneExecuteActivity.videoDbSaved) {
                    String dbPath = StoragePathManager.getInstance().getReceivePath(true) + "/video/video_MediaInfo.db";
                    if (new File(dbPath).exists() && !NewPhoneExecuteActivity.videoDbSaved) {
                        LogUtil.info("NewPhoneExecuteActivity", "new MP scan plan: save db fileName " + dbPath);
                        new MediaDbWriter(activity.getApplicationContext()).save(info.module, 13, dbPath, null);
                        NewPhoneExecuteActivity.videoDbSaved = true;
                    }
                }
            }
            if (info.isModuleCompleted) {
                handleModuleReceiveCompleted(module, info);
            }
            if (activity.isDelayedRestoreModule(info.module)) {
                pushToFinalRestoreQueue(info);
                return;
            }
            activity.operation.onTransferItemCompleted(info);
        }

        /**
         * Message 1410, per-file transfer progress. It is ignored after an abort or without a
         * module name. For an old phone without its own progress the display is recomputed. Only
         * type 507 modules redraw the list.
         */
        public final void handleTransProgress(Object obj) {
            if (obj != null && obj instanceof CloneProtDataDefine.OneFileTransfProgress) {
                NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
                if (activity.isServiceAbortDone) {
                    return;
                }
                CloneProtDataDefine.OneFileTransfProgress transProgress =
                        (CloneProtDataDefine.OneFileTransfProgress) obj;
                LogUtil.debugArgs("NewPhoneExecuteActivity", "trans progress: ", transProgress.toString());
                if (transProgress.getFileModuleName() == null) {
                    LogUtil.error("NewPhoneExecuteActivity", "info get ModuleName is null");
                    return;
                }
                activity.progressCalculator.onFileProgressUpdate(transProgress);
                if (!DataCache.getInstance().isSupportTransProgress()) {
                    activity.refreshAllTransInfo();
                }
                ProgressModule module = activity.progressCalculator.getModules()
                        .get(transProgress.getFileModuleName());
                if (module != null && module.getType() == 507) {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Message 1411, a module begins arriving. The list follows it if it differs from the
         * current one, and it goes to state 15. It is added once to the received map and gets a
         * fresh transfer tracker.
         */
        public final void handleOneDataTransStart(Object obj) {
            if (obj != null && obj instanceof String) {
                NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
                String moduleName = (String) obj;
                LogUtil.infoArgs("NewPhoneExecuteActivity", "handleOneDataTransStart ", moduleName,
                        ", left space size is ", LogUtil.formatSize(StoragePaths.getAvailableSize(activity)));
                ProgressModule module = activity.operation.getModuleWithoutProgress(moduleName);
                ProgressModule currentModule = activity.currentTransModule;
                if (currentModule == null) {
                    activity.currentTransModule = module;
                    activity.refreshRunningModule();
                } else if (!currentModule.getLogicName().equals(moduleName)) {
                    LogUtil.infoArgs("NewPhoneExecuteActivity", " refresh module = ", moduleName);
                    activity.currentTransModule = module;
                    activity.refreshRunningModule();
                } else {
                    LogUtil.info("NewPhoneExecuteActivity", "not care");
                }
                if (module == null) {
                    LogUtil.error("NewPhoneExecuteActivity", "moduleInfo is null");
                    return;
                }
                module.setState(15);
                Map<String, ProgressModule> receivedModules = activity.operation.getReceivedModules();
                if (!receivedModules.containsKey(moduleName)) {
                    receivedModules.put(moduleName, module);
                    activity.adapter.notifyDataSetChanged();
                }
                SpeedCalculator record = new SpeedCalculator(moduleName);
                record.setCurrentTime(System.currentTimeMillis());
                activity.progressCalculator.putTracker(moduleName, record);
                // The samplers start with the first module and run until shutdown.
                // TrafficSpeedSampler runs at 5 s then every 15 s, SecondarySpeedSampler at 10 s
                // then 20 s, and PrimarySpeedSampler and SpeedProgressTask every 5 s.
                ScheduledThreadPoolExecutor scheduledExecutor = activity.executor;
                if (scheduledExecutor == null || scheduledExecutor.isShutdown()) {
                    activity.executor = new ScheduledThreadPoolExecutor(4);
                    activity.transProgressTask = new TrafficSpeedSampler(activity.progressCalculator);
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    activity.transProgressFuture =
                            activity.executor.scheduleAtFixedRate(activity.transProgressTask, 5000L, 15000L, unit);
                    SecondarySpeedSampler speedTask = new SecondarySpeedSampler(activity.progressCalculator);
                    activity.executor.scheduleAtFixedRate(speedTask, 10000L, 20000L, unit);
                    PrimarySpeedSampler remainTimeTask = new PrimarySpeedSampler(activity.progressCalculator);
                    activity.executor.scheduleAtFixedRate(remainTimeTask, 5000L, 5000L, unit);
                    SpeedProgressTask restoreProgressTask = new SpeedProgressTask(activity.progressCalculator);
                    activity.executor.scheduleAtFixedRate(restoreProgressTask, 5000L, 5000L, unit);
                }
            }
        }

        /**
         * Message 1107. Transport stops unless already stopping, and the samplers shut down while
         * transfer is incomplete and the clone not interrupted.
         */
        public final void handleStopTransport() {
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            if (!activity.isStopTransport) {
                activity.stopTransport();
            }
            if (!activity.isAllTransComplete && !DataCache.getInstance().isCloneInterrupted()) {
                ScheduledThreadPoolExecutor scheduledExecutor = activity.executor;
                if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
                    activity.executor.shutdownNow();
                }
            }
        }

        /**
         * Dispatches transfer messages on the main thread. 1408 and 2117 are both disconnects.
         * 1106 exits and closes Wi-Fi. 1807 undoes the views hidden by reconnecting (1806).
         */
        @Override
        public void handleMessage(Message message) {
            Object obj = message.obj;
            logMessage(message);
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            switch (message.what) {
                case 1104:
                    handleConnectionLost();
                    break;
                case 1408:
                case 2117:
                    handleSocketDisConnect();
                    break;
                case 1814:
                    handleSendProgress(obj);
                    break;
                case 1828:
                    activity.onOverheat();
                    break;
                case 1106:
                    activity.exitAndCloseWifi();
                    break;
                case 1107:
                    handleStopTransport();
                    break;
                case 1410:
                    handleTransProgress(obj);
                    break;
                case 1411:
                    handleOneDataTransStart(obj);
                    break;
                case 1806:
                    handleReconnecting();
                    break;
                case 1807:
                    activity.mSpeedText.setVisibility(View.VISIBLE);
                    activity.mRemainTimeText.setVisibility(View.VISIBLE);
                    activity.reconnectText.setVisibility(View.GONE);
                    break;
                case 1402:
                    handleOneFileTransFinish(obj);
                    break;
                case 1403:
                    handleAllFileTransFinish();
                    break;
                case 1404:
                    handleStartRestoreWithReceived();
                    break;
                default:
                    break;
            }
        }

        /**
         * Restore after a stop, from data already received. The adapter switches to restore,
         * queued restores start and transfer counts as complete. Samplers for transfer stop and
         * the socket closes. The calculator is rebuilt over unfinished modules only, so progress
         * then measures just those.
         */
        public final void handleStartRestoreWithReceived() {
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            app.ui.DialogUtil.dismissDialog(activity);
            activity.refreshAdapterForRestore();
            LogUtil.info("NewPhoneExecuteActivity", "start restore with already received data");
            app.log.RestoreTimeRecorder.record(System.currentTimeMillis(), false, activity.operation.getTotalRealSize());
            pushToWaitingRestore();
            activity.isAllTransComplete = true;
            activity.adapter.setAllTransComplete(true);
            if (activity.operation.isRestoreQueueEmpty()) {
                activity.refreshFinishUI();
            }
            ScheduledThreadPoolExecutor scheduledExecutor = activity.executor;
            if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
                if (activity.transProgressFuture != null) {
                    activity.transProgressFuture.cancel(false);
                }
            }
            AbsExecuteActivity.TransSpeedThread thread = activity.mTransSpeedThread;
            if (thread != null) {
                thread.stopThread();
                activity.mTransSpeedThread = null;
            }
            activity.isExitRequested = false;
            if (activity.protocolManager != null) {
                activity.protocolManager.closeSocket();
            }
            activity.currentTransModule = null;
            ReceiveProgressCalculator.clearInstance();
            List<ProgressModule> unfinished = filterUnfinishedModules(
                    activity.operation.getModuleList());
            activity.progressCalculator = ReceiveProgressCalculator.getInstance(unfinished, ReceiveProgressCalculator.TransferMode.RECEIVE);
            activity.progressCalculator.logEstimatedTime();
            activity.refreshSwitchToSaveStatus();
        }

        /**
         * Shown while reconnecting, unless finished. The reconnect text, with argument 2, replaces
         * the speed and remaining lines; the screen may sleep and speed reads 0.
         */
        public final void handleReconnecting() {
            if (!DataCache.getInstance().isCloneFinished()) {
                NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
                activity.mSpeedText.setVisibility(View.GONE);
                activity.mRemainTimeText.setVisibility(View.GONE);
                activity.reconnectText.setVisibility(View.VISIBLE);
                activity.reconnectText.setText(
                        activity.getResources().getString(R.string.clone_try_to_reconnect, Integer.valueOf(2)));
                activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                activity.updateSpeedText(0L);
            }
        }

        /**
         * Message 1814, progress the old phone reports. It is ignored after transfer or abort. A
         * speed below 1024.0, in the units getTransSpeed uses, shows the waiting-for-old-device
         * text on both speed lines.
         */
        public final void handleSendProgress(Object obj) {
            if (obj != null && obj instanceof CloneProtDataDefine.SendProgressInfo) {
                NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
                if (activity.isAllTransComplete) {
                    return;
                }
                if (activity.isServiceAbortDone) {
                    return;
                }
                CloneProtDataDefine.SendProgressInfo info = (CloneProtDataDefine.SendProgressInfo) obj;
                if (activity.updateProgress(info.getProgress(), info.getSentSize())) {
                    LogUtil.infoArgs("NewPhoneExecuteActivity", "recv progress: ", info.getProgress(), ", remain: ",
                            info.getRemainTimes(), ", speed: ", info.getTransSpeed(), ", sentSize: ",
                            info.getSentSize());
                }
                activity.updateSpeedText(info.getTransSpeed());
                activity.updateRemainTime(info.getRemainTimes());
                activity.refreshSpeedViews();
                if (info.getTransSpeed() < 1024.0) {
                    activity.mSpeedText.setVisibility(View.VISIBLE);
                    TextView speedView = activity.mSpeedText;
                    int cloneWaitingOldDevice = R.string.clone_waiting_old_device;
                    speedView.setText(activity.getString(cloneWaitingOldDevice));
                    activity.mSpeedTextAod.setText(activity.getString(cloneWaitingOldDevice));
                }
                if (activity.isPaused && !activity.isTransferFailed) {
                    activity.sendTransNotification(activity.notificationHelper, activity.mTransInfo, 0, false);
                }
            }
        }

        /**
         * A disconnect during an uninterrupted transfer closes any dialog, including the receive
         * confirmation, stops transport unless it is already stopping, and reports it. After
         * transfer it does nothing.
         */
        public final void handleSocketDisConnect() {
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            LogUtil.infoArgs("NewPhoneExecuteActivity", "handleSocketDisConnect with isAllTransComplete:",
                    activity.isAllTransComplete, " isStopTransport:", activity.isStopTransport);
            if (!activity.isAllTransComplete && !DataCache.getInstance().isCloneInterrupted()) {
                app.ui.DialogUtil.dismissDialog(activity);
                activity.dismissReceiveConfirmDialog(true);
                if (!activity.isStopTransport) {
                    activity.stopTransport();
                }
                app.clone.report.BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(), "",
                        "transfer socket disconnect!", "1");
            }
        }

        /**
         * Connection lost: during an uninterrupted transfer it stops transport; after transfer it
         * closes Wi-Fi and FTP. An interrupted clone still in transfer gets neither.
         */
        public final void handleConnectionLost() {
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            if (!activity.isAllTransComplete && !DataCache.getInstance().isCloneInterrupted()) {
                if (!activity.isStopTransport) {
                    activity.stopTransport();
                }
                return;
            }
            if (activity.isAllTransComplete) {
                activity.closeWifiAndFtp();
            }
        }

        // paths holding a name in Chinese characters followed by @ and digits are not logged
        public final boolean containsPrivacyInfo(String path) {
            // The pattern also needs a space after the digits, and it is compiled on every call.
            return Pattern.compile("([\\u4e00-\\u9fa5]+@)(\\d+) ").matcher(path).find();
        }

        /**
         * Message 1410 arrives often, so it is logged at debug and all others at info.
         */
        public final void logMessage(Message message) {
            int what = message.what;
            if (what == 1410) {
                LogUtil.debugArgs("NewPhoneExecuteActivity", "handle Message from socket,msg.what: ", what);
            } else {
                LogUtil.infoArgs("NewPhoneExecuteActivity", "handle Message from socket,msg.what: ", what);
            }
        }

        /**
         * Modules still receiving (15) or still waiting (10) when transfer ends are marked abnormal. Queued media restore
         * starts first; held-back files are pushed once the media queue is empty and no type 507
         * module is pending.
         */
        public final void pushToWaitingRestore() {
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            LogUtil.info("NewPhoneExecuteActivity", "pushToWaitingRestore.");
            for (ProgressModule module : activity.operation.getModuleList()) {
                if (module.getState() == 15 || module.getState() == 10) {
                    module.setNormal(false);
                    LogUtil.infoArgs("NewPhoneExecuteActivity",
                            "pushToWaitingRestore trans finish but module not received, module:",
                            module.getLogicName());
                }
            }
            // Media restore takes priority. Held-back files are pushed only when no media waits
            // and no app is pending, otherwise they stay for restoreNext or checkRestoreFinished.
            if (!activity.operation.isMediaRestoreEmpty()) {
                activity.operation.startRestoreMedia();
            } else if (activity.isAppRestoreQueueEmpty() && !activity.waitToRestoreInfoList.isEmpty()) {
                for (CloneProtDataDefine.OneFileTransfedInfo info : activity.waitToRestoreInfoList) {
                    activity.operation.pushToRestoreQueue(info);
                }
                activity.waitToRestoreInfoList.clear();
            }
        }

        /**
         * Completed becomes success plus fail. With DFTP untar, media success comes from the
         * transfer. The transfer's total replaces the module total except for contact, calllog,
         * calendar, Memo, sms, chatSms, galleryData, Medialibrary, soundrecorder and callRecorder:
         * "photo" takes it, "contact" keeps its own.
         */
        public final void updateModuleCount(CloneProtDataDefine.OneFileTransfedInfo info, ProgressModule module) {
            module.setCompleted(info.successCount + info.failCount);
            if (BackupObject.isMediaModule(module.getLogicName())
                    && DataCache.getInstance().isDftpUnTarSupported()) {
                module.setSuccess(info.successCount);
            }
            boolean isSmsModule = "sms".equals(module.getLogicName()) || "chatSms".equals(module.getLogicName());
            boolean isContactModule = "contact".equals(module.getLogicName())
                    || "calllog".equals(module.getLogicName());
            boolean isCalendarModule = "calendar".equals(module.getLogicName())
                    || "Memo".equals(module.getLogicName());
            boolean isGalleryModule = "galleryData".equals(module.getLogicName()) || isSmsModule
                    || "Medialibrary".equals(module.getLogicName());
            if (!isContactModule && !isCalendarModule && !isGalleryModule
                    && !"soundrecorder".equals(module.getLogicName())
                    && !"callRecorder".equals(module.getLogicName())) {
                module.setTotal(info.total);
            }
        }

        /**
         * Records a failed file. Backup failure gives code -1, a transfer failure with a good
         * backup -2, so both failing gives -1. Media files add their relative paths to
         * mediaFailPaths; other modules go straight to the failure list.
         */
        public final void recordTransferFail(ProgressModule module, CloneProtDataDefine.OneFileTransfedInfo info) {
            module.setNormal(false);
            int errorCode = !info.isSuccess ? -2 : 0;
            if (!info.isBackupSuccess) {
                errorCode = -1;
            }
            String displayName = module.getType() == 507 ? module.getAppName()
                    : NewPhoneExecuteActivity.this.getString(module.getDisplayNameStrId());
            if (BackupObject.isMediaModule(info.module)) {
                if (!info.isSuccess) {
                    List<String> relativePaths = MediaPathUtils.getRelativePaths(module.getLogicName(), info.ftpPath);
                    if (!relativePaths.isEmpty()) {
                        LogUtil.infoArgs("NewPhoneExecuteActivity", "media file transfer fail, relativePaths size is ",
                                relativePaths.size());
                        NewPhoneExecuteActivity.this.mediaFailPaths.addAll(relativePaths);
                    }
                }
            } else {
                UiFailListCache.getInstance().addFailItem(module.getLogicName(), displayName, errorCode);
            }
        }
    }

    /**
     * Closes the connection off the main thread; close starts it only while NEW, synchronized
     * against concurrent calls.
     */
    public class CloseThread extends Thread {
        public synchronized void close() {
            if (getState() == Thread.State.NEW) {
                if (LogUtil.isDebugEnabled()) {
                    LogUtil.debug("NewPhoneExecuteActivity", "begin close clone service");
                }
                start();
            }
        }

        @Override
        public void run() {
            // Marks the close as begun, closes FTP and socket, then submits the Wi-Fi task. Its
            // result returns on protocolHandler as 1105 or 1106.
            LogUtil.info("NewPhoneExecuteActivity", "close thread start");
            NewPhoneExecuteActivity activity = NewPhoneExecuteActivity.this;
            activity.isCloseThreadStarted = true;
            if (activity.protocolManager != null) {
                activity.protocolManager.closeFtp();
                activity.protocolManager.closeSocket();
            }
            WifiTask task = new HotWifiCallable(2, activity.protocolHandler, false);
            WifiOperationExecutor.getInstance().submit(task);
        }
    }
}
