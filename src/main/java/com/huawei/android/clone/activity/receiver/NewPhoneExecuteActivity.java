package com.huawei.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.base.clone.adapter.ProgressAdapter;
import app.core.base.clone.callback.event.adapter.CloneEventCallback;
import app.core.base.clone.callback.event.adapter.ServiceEventAdapter;
import app.core.base.clone.cleanup.CloneCleanup;
import app.core.base.clone.dialog.CloneAlertDialog;
import app.core.base.clone.dialog.CloneProgressDialog;
import app.core.base.clone.manager.CloneConfigManager;
import app.core.base.clone.manager.CloneManager;
import app.core.base.clone.manager.ModuleScanThread;
import app.core.base.clone.manager.ViewThemeHelper;
import app.core.base.clone.message.ServiceMessage;
import app.core.base.clone.message.ServiceMessageSender;
import app.core.base.clone.report.BiReporter;
import app.core.base.clone.report.ModuleStatistics;
import app.core.base.clone.report.PerformanceReporter;
import app.core.base.clone.stats.StatsPreference;
import app.core.base.clone.transfer.progress.ProgressReportTask;
import app.core.base.clone.transfer.progress.ProgressTimer;
import app.core.base.clone.transfer.progress.ProgressTracker;
import app.core.base.clone.transfer.progress.RestoreSizeCounter;
import app.core.base.clone.transfer.progress.SpeedUpdateTask;
import app.core.base.clone.transfer.progress.StatusCheckTask;
import app.core.base.clone.transfer.progress.TimeoutCheckTask;
import app.core.base.clone.transfer.progress.TransferController;
import app.core.base.clone.transfer.progress.TransferManager;
import app.core.base.common.log.trace.DebugLogFilter;
import app.log.Logger;
import app.core.base.common.log.trace.PerformanceRecorder;
import app.core.base.common.log.trace.TimeTracer;
import app.core.base.common.stats.StatisticsReporter;
import app.core.base.common.system.monitor.CloneMonitor;
import app.core.base.common.system.pkg.AppUtils;
import app.core.base.common.system.pkg.BundleUtils;
import app.core.base.common.system.session.TransferSessionCleaner;
import app.core.base.common.system.session.TransferSessionHelper;
import app.core.base.common.ui.AppContextHolder;
import app.core.base.common.ui.ColorRes;
import app.core.base.common.ui.DrawableRes;
import app.core.base.common.ui.IdRes;
import app.core.base.common.ui.LayoutRes;
import app.core.base.common.ui.StringRes;
import app.core.base.common.ui.actionbar.ActionBarHelper;
import app.core.base.common.ui.notify.NotificationHelper;
import app.core.base.common.ui.prefs.PreferenceHelper;
import app.core.base.common.ui.view.ActivityHelper;
import app.core.base.common.ui.view.ViewFinder;
import app.core.base.common.util.storage.StorageChecker;
import app.core.base.common.util.tools.IntentUtil;
import app.core.base.common.util.tools.ListUtils;
import app.core.base.common.util.tools.MediaPathUtil;
import app.core.base.common.util.tools.StorageUtil;
import app.core.base.data.callback.ServiceCallbackImpl;
import app.core.base.data.device.DeviceInfo;
import app.core.base.data.device.DialogUtils;
import app.core.base.data.device.FailItemRecorder;
import app.core.base.data.device.TimeFormatter;
import app.core.base.helper.ActivityNavigator;
import app.core.base.helper.ActivityRefresher;
import app.core.base.helper.ClickFilter;
import app.core.base.service.ServiceCallbackHandler;
import app.core.base.service.ServiceEventListener;
import app.core.base.service.ServiceRegisterListener;

import com.huawei.android.backup.base.widget.HwCustomMenuItem;
import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;
import com.huawei.android.clone.receiver.SimStateReceiver;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.utils.ViewUtil;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * NewPhoneExecuteActivity new phone端执行界面，负责展示进度
 */
public class NewPhoneExecuteActivity extends AbsExecuteActivity
        implements View.OnClickListener, ExpandableListView.OnGroupClickListener, CloneEventCallback {
    private static final String TAG = "NewPhoneExecuteActivity";

    /**
     * Request id handled in onDialogClick: it dismisses every dialog, aborts the tracker's current
     * work, sets RESULT_OK with resultIntent and then finishes all activities through
     * AppContextHolder.
     */
    private static final int TRANS_FINISH_EXIT = 210;

    /**
     * Request id given to the error dialog raised by onMemoryLow; onDialogClick treats it exactly
     * like id 8 and stops the transport when the dialog is clicked.
     */
    private static final int TRANS_CANCEL_EXIT = 212;

    /**
     * Intent extra read in initData into entryType, with 3 as the default; an entryType of 1 puts
     * the progress dialog into OOBE style, blocks exitToEntrance and makes finish send the result
     * broadcast through trySendBroadcast.
     */
    private static final String CLIENT_ENTRY_TYPE = "entry_type";

    /**
     * Intent extra read into cachedName and, when that value is not empty, copied back under the
     * same key into the broadcast built by sendOobeBroadcast.
     */
    private static final String ENTRY_LEVEL = "entrance_level";

    /**
     * Action of the broadcast sent by sendPhotoCompleteBroadcast, which refreshUI triggers only
     * when the tracker reports that photos were restored.
     */
    private static final String PICTURE_COMPLETE_ACTION
            = "com.huawei.KoBackup.intent.action.RESTORE_PICTURE_COMPLETE";

    /**
     * Value stored in broadcastResult when the clone finished without interruption; -1 means no
     * result, and both onStopFinished and onCloseWifiFinished exit to the entrance only when
     * broadcastResult differs from -1.
     */
    private static final int STOP_SUCCESS = 0;

    /**
     * Twenty seconds: onCloseWifiFinished waits this long before calling handleServiceAbort when
     * the progress dialog is still up and no abort has happened yet.
     */
    private static final long DELAY_CLOSE_WIFI_TIME = 20000L;

    /**
     * Static so the delayed runnable posted by onCloseWifiFinished can tell whether the activity
     * was destroyed in the meantime; onCreate clears it and onDestroy sets it.
     */
    public static boolean destroyed;

    /**
     * Counts live instances: onCreate increments it, while finish and onDestroy each decrement it,
     * which is why decrementInstanceCount refuses to go below zero.
     */
    public static int instanceCount;

    /**
     * Set by onAllFileTransFinish once every file was received and cleared only on a fresh
     * onCreate. With it set, the exit dialog reports a cancelled restore and cleans up on the main
     * thread instead of starting StopTransportTask.
     */
    public static boolean transferAllDone;

    /**
     * True from onSaveInstanceState until the next onRestoreInstanceState or finish; while set,
     * onCreate, onPrepare and onDestroy keep the shared singletons and the received-bytes baseline
     * instead of resetting or releasing them.
     */
    public static boolean reCreating;

    /**
     * Files of the system modules named in shouldSkipReceive, held back on arrival with at most
     * one entry per module. They are queued for restore only once all transfer is complete and the
     * tracker reports system restore ready, and while the list is not empty onRestoreFinished
     * returns early.
     */
    public List<CloneProtDataDefine.OneFileTransfedInfo> systemModuleFiles
            = new ArrayList<CloneProtDataDefine.OneFileTransfedInfo>();

    /**
     * Files of type 507 modules whose real size exceeds 2 GiB, or that arrived while storage was
     * critically low, deferred by shouldSkipReceive with one entry per module and queued by
     * addPendingFiles when receiving ends.
     */
    public List<CloneProtDataDefine.OneFileTransfedInfo> bigAppFiles
            = new ArrayList<CloneProtDataDefine.OneFileTransfedInfo>();

    public ExpandableListView listView;

    public ProgressAdapter adapter;

    public HwButton cancelButton;

    public CloneProgressDialog progressDialog;

    public CloneAlertDialog exitDialog;

    public CountDownTimer scrollTimer;

    /**
     * Cleared when the user starts dragging the list and set again by startAutoScrollTimer five
     * seconds later; while false, showCurrentModule and showModuleProgress do not scroll the
     * running module into view.
     */
    public boolean autoScroll = true;

    public Intent resultIntent;

    /**
     * Shared progress model of every module; onPrepare attaches it and resets it only on a fresh
     * start, and onDestroy destroys the instance unless the activity is being recreated.
     */
    public ProgressTracker progressTracker;

    /**
     * Created lazily by onDataTransStart to run the periodic report, speed, timeout and status
     * tasks; shut down when transport stops, when restore finishes or when the activity is
     * destroyed.
     */
    public ScheduledThreadPoolExecutor executor = null;

    public ImageView leaveTipIcon;

    public LinearLayout noLeaveLayout;

    public DisplayMetrics displayMetrics;

    public TransferManager transferManager;

    /**
     * Kept so startRestoreWithReceived can remove this task from the executor's queue when
     * receiving is cut short.
     */
    public ProgressReportTask reportTask = null;

    /**
     * Handle of the scheduled reportTask, cancelled without interrupting a running report by
     * onAllFileTransFinish.
     */
    private ScheduledFuture<?> reportFuture = null;

    /**
     * Number of module names known to the tracker at onPrepare; onRestoreFinished also treats the
     * restore as finished when TransferManager has received this many modules, even before
     * isAllTransComplete is set.
     */
    public int totalModuleCount = 1;

    /**
     * Starts at -1 and becomes STOP_SUCCESS in refreshFinishUi when the clone was not interrupted;
     * finish passes it to trySendBroadcast and the stop paths use it to pick between entrance and
     * report page.
     */
    public int broadcastResult = -1;

    /**
     * True between onPause and onResume; progress and restore callbacks post notifications only
     * while it is set and the connection is not lost.
     */
    public boolean isInBackground = false;

    /**
     * Start time of the module whose restore began most recently; every onModuleRestoreStart
     * overwrites it, and the duration records written when a restore completes measure from this
     * single shared value.
     */
    public long moduleStartTime = 0L;

    public NotificationHelper notificationHelper = null;

    /**
     * Created once per instance; startFileScan starts it only while its state is NEW, so repeated
     * calls never start the thread a second time.
     */
    public ModuleScanThread scanThread;

    /**
     * Set by onCloseWifiFinished; handleServiceAbort dismisses the progress dialog only after it
     * is true, and onCloseWifiFinished passes its value to the tracker when no stop was requested.
     */
    public boolean closeWifiFinished = false;

    public TransferController transferController;

    public SimStateReceiver simStateReceiver = new SimStateReceiver();

    /**
     * Receives socket and transport events from TransferController; onDestroy removes it from the
     * controller and clears its pending callbacks and messages.
     */
    public Handler transportHandler = new TransportHandler();

    public ServiceEventListener serviceEventListener;

    /**
     * 是否为Disconnected界面
     */
    public boolean isDisconnected = false;

    public int cloneState;

    public int cloneMode;

    /**
     * Guards the single RESTORE_ALL_BEGIN broadcast, sent either by the first media file received
     * or by the first non-media module completed, whichever comes first.
     */
    public boolean restoreBeginPending = true;

    /**
     * Filled by reportModuleFailure for media modules and drained into FailItemRecorder by
     * refreshMediaFailItems when a media module finishes restoring.
     */
    public List<String> mediaFailPaths = new ArrayList<String>(); // 保存失败的文件相对路径

    public HwCustomMenuItem exeMenuItem;

    public HwCustomMenuItem okMenuItem;

    /**
     * Set when the user or the countdown refuses incoming data; handleServiceAbort then finishes
     * all activities instead of showing the finish UI and report page.
     */
    public boolean isReceiveRefused = false;

    public CloneAlertDialog receiveDialog;

    public CountDownTimer refuseTimer;

    /**
     * Set by onStopFinished and cleared when transport stops or receiving ends;
     * onCloseWifiFinished leaves the screen only while it is still set, otherwise it just informs
     * the tracker.
     */
    public boolean isStopRequested = false;

    public boolean isReceiveDialogShowing = false;

    public boolean isFinishUiShown = false;

    /**
     * Set as soon as closeWifiAndFtp runs; afterwards waitCancelCloneAck returns at once and
     * onDestroy skips a second close.
     */
    public boolean wifiClosing = false;

    /**
     * Set by markStopped through closeAll, onStopFinished or onDestroy; onDestroy calls
     * markStopped only while it is still false.
     */
    public boolean stopMarked = false;

    /**
     * Set by StopTransportTask; the exit dialog, handleStopCheck, handleCompleteCheck and
     * handleAbortWithDismiss check it before starting another stop thread.
     */
    public boolean isTransportStopped = false;

    /**
     * True while the header shows a restoring module rather than a transferring one, as chosen in
     * refreshRunningModule; the exit dialog then uses the import-device cancel message.
     */
    public boolean isImportingDevice;

    /**
     * Set by CloseServiceThread when it starts running; onStopFinished then marks the stop and
     * leaves the screen instead of starting another close.
     */
    public boolean serviceClosing = false;

    /**
     * At most one close thread exists at a time: closeWifiAndFtp creates it only when this is
     * null, and onCloseWifiFinished clears it.
     */
    public CloseServiceThread closeThread;

    public PreferenceHelper configPreferences = null;

    /**
     * Set by onMemoryLow; afterwards failed modules get error code 8 and cleanupTransport skips
     * its progress dialog.
     */
    public boolean isMemoryLow = false;

    public boolean pendingScroll = false;

    /**
     * Makes openReportPage act once; later calls, such as the second one reached through
     * refreshFinishUi, return without starting another report activity.
     */
    public boolean reportOpened;

    /**
     * Decrements only while positive, so a count of 0 stays 0 even when finish and onDestroy both
     * run for the same instance.
     */
    public static void decrementInstanceCount() {
        int count = instanceCount;
        if (count > 0) {
            count--;
            instanceCount = count;
        }
    }

    public static void incrementInstanceCount() {
        instanceCount++;
    }

    public static int getInstanceCount() {
        return instanceCount;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();

        // Paints an empty bar before any progress has arrived.
        updateTransProgress(0.0d, 0L);
        // exeMenuItem and okMenuItem are looked up together in initListeners only when isEmui30 is
        // false, so checking one of them covers both.
        if (exeMenuItem != null) {
            exeMenuItem.setOnClickListener(this);
            okMenuItem.setOnClickListener(this);
        }
    }

    /**
     * Reuses one CloneProgressDialog and replaces its message on each call; the dialog cannot be
     * cancelled by the user, and show is skipped while the activity is finishing.
     */
    public final void showProgressDlg(String msg) {
        if (progressDialog == null) {
            progressDialog = new CloneProgressDialog(this);
        }

        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        if (entryType == 1) {
            progressDialog.setOobeStyle(true);
        }

        if (!isFinishing()) {
            // Exceptions from show are logged and swallowed, so the stop sequence that called this
            // method carries on even when the dialog cannot be shown.
            try {
                progressDialog.show();
            } catch (InvalidParameterException e) {
                Logger.error(TAG, "showProgressDlg fail, InvalidParameterException");
            } catch (Exception e) {
                Logger.error(TAG, "showProgressDlg fail");
            }
        }
    }

    /**
     * The receive-confirmation dialog is dismissed only while the activity is neither finishing
     * nor exiting, but the refusal countdown is always cancelled and isReceiveDialogShowing always
     * cleared.
     */
    public final void dismissDialogs(boolean isCancelClone) {
        if (receiveDialog != null && !isFinishing() && !isExiting) {
            receiveDialog.dismiss();
        }

        if (refuseTimer != null) {
            refuseTimer.cancel();
        }

        isReceiveDialogShowing = false;
    }

    /**
     * Binds the list to a ProgressAdapter over the tracker's modules and caches the progress views
     * declared in AbsExecuteActivity, then paints zero progress, zero speed, the stored remaining
     * time and the running module. progressTracker must already be set, since its modules are read
     * here.
     */
    public final void initReceiveView() {
        Logger.info(TAG, "Init receive view.");
        View view1 = new View(this);
        listView.addHeaderView(view1, null, false);

        adapter = new ProgressAdapter(this);
        adapter.setData(progressTracker.getModules());
        listView.addHeaderView(new View(this));
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger drag disables auto-scroll; flings and idle states leave the flag
                // alone, and each drag restarts the five-second timer that turns it back on.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    autoScroll = false;
                    startAutoScrollTimer();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        remainTimeText = (TextView) ViewFinder.find(this, IdRes.remain_time);
        promptText = (TextView) ViewFinder.find(this, IdRes.reconnect_tx);
        subtitleText = (TextView) ViewFinder.find(this, IdRes.tv_waiting_receive);
        statusText = (TextView) ViewFinder.find(this, IdRes.tv_info);
        percentText = (TextView) ViewFinder.find(this, IdRes.percent_number);
        speedText = (TextView) ViewFinder.find(this, IdRes.speed_tip);
        cancelButton = (HwButton) ViewFinder.find(this, IdRes.btn_cancel);
        cancelButton.setOnClickListener(this);
        progressBar = (ProgressBar) ViewFinder.find(this, IdRes.progressBar_receive);
        receivedSizeText = (TextView) ViewFinder.find(this, IdRes.tv_progressTv);

        fiveGIcon = (ImageView) ViewFinder.find(this, IdRes.iv_state);
        updateTransProgress(0.0, 0L);
        updateSpeedView(0L);
        refreshRemainTime(DeviceInfo.getInstance().getRemainTime());
        refreshRunningModule();
        updateFiveGIcon();
    }

    /**
     * Builds the handler that CloseServiceThread sends with its close-service message; a plain
     * Handler binds to the looper of the thread calling this method, which is the one running
     * onPrepare.
     */
    public final void initMessageHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Messages 1105 and 1106, logged as close-wifi success and failure, take the
                    // same path, so a failed close still finishes the stop sequence.
                    case 1105:
                        Logger.warn(TAG, "received close wifi success message");
                        onCloseWifiFinished();
                        break;

                    case 1106:
                        Logger.warn(TAG, "received close wifi fail message");
                        onCloseWifiFinished();
                        break;

                    // For 1111 a Boolean false payload closes the progress dialog and calls the
                    // inherited refusal handler; any other payload reports the confirmation
                    // through StatisticsReporter and exits the clone.
                    case 1111:
                        if (msg.obj instanceof Boolean && !((Boolean) msg.obj)) {
                            Logger.info(TAG, "showHiCloudConfirmDialog = ", (Boolean) msg.obj);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            onHiCloudConfirmRefused();
                            return;
                        }
                        StatisticsReporter.reportHiCloudConfirm();
                        AppContextHolder.getInstance().exitClone();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reads entry type and level from the launching intent, then shows the action bar with a
     * home-as-up arrow when WidgetBuilder.isEmui50 is true, or a custom back icon otherwise; the
     * title comes from getTitleSuffix, which returns an empty string here.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra entryType is 3, so none of the entry-type-1 paths are taken.
            entryType = IntentUtil.getIntExtra(intent, CLIENT_ENTRY_TYPE, 3);
            cachedName = IntentUtil.getStringExtra(intent, ENTRY_LEVEL);
        }

        actionBar = getActionBar();
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            String suffix = getTitleSuffix();
            actionBar.show();
            if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, getResources().getDrawable(
                        DrawableRes.clone_ic_switcher_back_blue), this);
            }
            actionBarHelper.setTitle(suffix);
        }
    }

    /**
     * Inflates the whole layout rather than only setting listeners: the blurred variant when
     * isEmui30 holds without isEmui40, otherwise the layout resolved by
     * ActivityHelper.getLayoutId. It then finds the views, builds the list through initReceiveView
     * and applies orientation margins.
     */
    @Override
    public void initListeners() {
        if (isEmui30 && !isEmui40) {
            setContentView(LayoutRes.clone_executeactivity_main_list_blur);
        } else {
            setContentView(ActivityHelper.getLayoutId(this, "clone_executeactivity_main_list",
                    LayoutRes.clone_executeactivity_main_list));
        }
        ViewThemeHelper.applyBackground(this, IdRes.ll_main_layout);
        displayMetrics = ActivityHelper.getDisplayMetrics(this);
        leaveTipIcon = (ImageView) ViewFinder.find(this, IdRes.receive_leave_tip);
        leaveTipIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_tip));
        if (!isEmui30) {
            exeMenuItem = (HwCustomMenuItem) ViewFinder.find(this, IdRes.exe_menu);
            okMenuItem = (HwCustomMenuItem) ViewFinder.find(this, IdRes.ok_menu);
        }
        listView = (ExpandableListView) ViewFinder.find(this, IdRes.list_lv);
        noLeaveLayout = (LinearLayout) ViewFinder.find(this, IdRes.do_not_leave_ll);
        // Before API 21 the do-not-leave strip uses a plain colour resource; newer versions use
        // the warning background drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            noLeaveLayout.setBackgroundResource(ColorRes.emui_color_bg);
        } else {
            noLeaveLayout.setBackgroundResource(DrawableRes.warning_background);
        }

        initReceiveView();

        getWindow().getDecorView().setContentDescription(getTitleSuffix());
        adjustLayout(isLandscape);

        // 如果老手机不支持传输进度同步，进行相关处理
        if (!DeviceInfo.getInstance().isSupportProgressSync()) {
            // In this case a TransSpeedThread is started and refreshAllTransInfo reads progress
            // from TransferManager, instead of relying on SendProgressInfo messages from the
            // sender; onFileTransProgress keeps calling refreshAllTransInfo for the same reason.
            Logger.info(TAG, "old phone do not support translate progress.");
            transSpeedThread = new AbsExecuteActivity.TransSpeedThread(this);
            transSpeedThread.start();
            refreshAllTransInfo();
        }
        // needShowDisconnect is restored from saved state in onCreate; after a recreation the
        // disconnect dialog is shown once, and only if the connection has not come back.
        if (needShowDisconnect && !isReconnected()) {
            needShowDisconnect = false;
            handleDisconnect();
        }
    }

    /**
     * Wires the models before the UI: the tracker is reset only on a fresh start, attached to this
     * activity and told the clone mode and state, and a receive-mode TransferManager is built from
     * the device's module list. On a fresh start the user is asked to confirm receiving, or the
     * sender is told at once to begin.
     */
    @Override
    public void onPrepare() {
        initMessageHandler();
        cloneMode = CloneConfigManager.getInstance().getCloneMode();
        progressTracker = ProgressTracker.getInstance();
        if (!reCreating) {
            progressTracker.reset();
        }
        progressTracker.attach(this);
        cloneState = CloneManager.getInstance().getCloneState();
        updateProgressTracker();
        totalModuleCount = progressTracker.getModuleNames().length;

        transferManager = TransferManager.create(DeviceInfo.getInstance().getModules(),
                TransferManager.Mode.RECEIVE);
        transModule = progressTracker.getCurrentModule();

        transferController = TransferController.getInstance();
        transferController.addHandler(transportHandler);
        transferController.start();

        if (!reCreating) {
            if (CloneManager.getInstance().needReceiveConfirm()) {
                showReceiveDataConfirmDialog();
            } else {
                Logger.debug(TAG, "sendConfirmStartCloneReq");
                transferController.sendConfirmStartClone();
            }
        }

        AppUtils.initAppList(AppContextHolder.getInstance().getContext());
        configPreferences = new PreferenceHelper(getApplicationContext(), "config_info");
    }

    public final void updateProgressTracker() {
        progressTracker.setCloneInfo(cloneMode, cloneState);
    }

    /**
     * Shows only the waiting subtitle while the receive dialog is up; hideWaitingView is its exact
     * inverse and runs when the user accepts.
     */
    public final void showWaitingView() {
        subtitleText.setVisibility(View.VISIBLE);
        receivedSizeText.setVisibility(View.GONE);
        remainTimeText.setVisibility(View.GONE);
        speedText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    public final void hideWaitingView() {
        subtitleText.setVisibility(View.GONE);
        receivedSizeText.setVisibility(View.VISIBLE);
        remainTimeText.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the service lifecycle ends; handleServiceAbort then freezes the list and shows
     * the finish UI, or finishes everything after a refusal.
     */
    @Override
    public void onServiceLifecycleEnd() {
        Logger.info(TAG, "onServiceAbort");
        handleServiceAbort();
    }

    /**
     * Every module still restoring when the service stops is marked failed and then run through
     * the normal completion path, which drops it from the restoring set via processModuleState and
     * may start the next restore.
     */
    @Override
    public void onServiceStop() {
        Logger.warn(TAG, "onServiceRestart");
        if (progressTracker != null && !ListUtils.isEmpty(progressTracker.getRestoringModules())) {
            for (ProgressModule module : progressTracker.getRestoringModules()) {
                onModuleRestoreFail(module);
                onModuleRestoreDone(module);
            }
        }
    }

    /**
     * The listener hands the bound service to the tracker once binding succeeds.
     */
    @Override
    public void createServiceBindListener() {
        registerListener = new ServiceBindListener();
    }

    /**
     * Restarts a five-second countdown on every drag; the ticks do nothing and onFinish re-enables
     * autoScroll, so auto-scroll resumes five seconds after the last drag began.
     */
    public final void startAutoScrollTimer() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }

        scrollTimer = new CountDownTimer(5000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                autoScroll = true;
            }
        };
        scrollTimer.start();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // The platform icon1 id, resolved by name at runtime, and left_icon both act like Back;
        // the exit menu asks for confirmation, the OK menu finishes at once and the cancel button
        // goes through handleExit.
        if (id != Resources.getSystem().getIdentifier("icon1", "id", "android") && id != IdRes.left_icon) {
            if (id == IdRes.exe_menu) {
                Logger.info(TAG, "behavior:onClick exe_menu");
                showExitConfirmDialog();
            } else if (id == IdRes.ok_menu) {
                Logger.debug(TAG, "onClick ok_menu");
                onStopClicked();
            } else if (id == IdRes.btn_cancel) {
                Logger.info(TAG, "behavior:onClick btn_cancel");
                handleExit();
            } else {
                Logger.debug(TAG, "not care");
            }
        } else {
            handleExit();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so groups of every ProgressModule type other than 510
        // and 518 cannot be expanded or collapsed by tapping; groups that are not modules get the
        // default handling.
        if (!(adapter.getGroup(groupPosition) instanceof ProgressModule)) {
            return false;
        }
        ProgressModule group = (ProgressModule) adapter.getGroup(groupPosition);
        return group.getType() != 510 && group.getType() != 518;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to handleExit, which asks for confirmation unless the
        // clone has already finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The action bar up button takes the same exit path as the Back key.
        if (item.getItemId() == android.R.id.home) {
            handleExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Once the clone has finished, exit goes straight to onStopFinished; before that the user must
     * confirm cancellation in the exit dialog.
     */
    public final void handleExit() {
        if (CloneManager.getInstance().isCloneFinished()) {
            onStopFinished();
        } else {
            showExitConfirmDialog();
        }
    }

    /**
     * Applies list margins and cancel-button width for the given orientation through the helpers
     * inherited from AbsExecuteActivity.
     */
    public final void adjustLayout(boolean isLandscape) {
        setMarginsByMode(isLandscape, listView, displayMetrics);
        setButtonWidth(isLandscape, cancelButton, displayMetrics);
    }

    /**
     * Smoothly scrolls toward the end over two seconds, then after four seconds scrolls back to
     * the top over 1.5 seconds; both scrolls are posted to the list view so they run on its thread
     * after pending layout.
     */
    public final void scrollToEnd() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPositionFromTop(listView.getBottom(), 0, 2000);
            }
        });
        // The return scroll is posted through transportHandler, so onDestroy's
        // removeCallbacksAndMessages drops it if the activity goes away within the four seconds.
        transportHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPositionFromTop(0, 0, 1500);
                    }
                });
            }
        }, 4000L);
    }

    /**
     * Marks the screen as being in the background so later progress callbacks post notifications,
     * and sends the first one now unless the clone already finished.
     */
    @Override
    public void onPause() {
        super.onPause();
        isInBackground = true;
        if (!CloneManager.getInstance().isCloneFinished()) {
            Logger.info(TAG, "life_cycle:onPause sendNotify");
            sendNotifyIfNeeded();
        }
    }

    /**
     * Replays a pending scroll, clears the background flag, cancels the progress notifications and
     * asks the controller to refresh its connection.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingScroll) {
            pendingScroll = false;
            scrollToEnd();
        }
        isInBackground = false;
        Logger.info(TAG, "life_cycle:onResume clearNotify");
        clearNotifications();
        if (transferController != null) {
            transferController.refreshConnection();
        }
    }

    /**
     * Saving state means this instance may be recreated: the saved flag makes the next instance
     * show the disconnect dialog, and reCreating keeps the singletons alive through the coming
     * onDestroy. super is called only when outState is not null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.warn(TAG, "onSaveInstanceState");
        needShowDisconnect = true;
        if (outState != null) {
            outState.putBoolean("needShowDissconect", true);
            super.onSaveInstanceState(outState);
        }
        setReCreating(true);
    }

    public static void setReCreating(boolean reCreating) {
        NewPhoneExecuteActivity.reCreating = reCreating;
    }

    /**
     * Restoring clears reCreating, so from here on onDestroy and finish treat this instance as the
     * final one again.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.warn(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        setReCreating(false);
    }

    /**
     * Takes the orientation from the new configuration, keeping the previous value when none is
     * given, then re-applies margins and redraws the rows.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        adjustLayout(isLandscape);
        adapter.notifyDataSetChanged();
    }

    /**
     * The received-bytes baseline and the shared clone flags are set before super.onCreate, and
     * the finish UI for an already finished clone is restored after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        destroyed = false;
        PerformanceRecorder.markCloneStart(System.currentTimeMillis(), false);
        if (CloneManager.getInstance().shouldFinish()) {
            finish();
        }

        // 本机已接收数据量
        if (!reCreating) {
            // getSentSize returns TrafficStats' total received bytes, so this baseline is later
            // subtracted to get the clone's own traffic: for example 5,000 MB now minus 1,200 MB
            // at start gives 3,800 MB.
            DeviceInfo.getInstance().setStartRxBytes(getSentSize());
        }

        if (savedInstanceState != null) {
            needShowDisconnect = BundleUtils.getBoolean(savedInstanceState, "needShowDissconect", false);
        }
        Logger.info(TAG, "needShowDisconnect = ", needShowDisconnect);
        isRestore = true;
        incrementInstanceCount();
        registerSimReceiver();
        // On a fresh start the shared finished and stopping flags and transferAllDone are cleared;
        // on recreation the inherited foreground flag is set instead and the old flags are kept.
        if (!reCreating) {
            CloneManager.getInstance().setCloneFinished(false);
            CloneManager.getInstance().setStopping(false);
            transferAllDone = false;
        } else {
            setStartForegroundFlag(true);
        }

        super.onCreate(savedInstanceState);

        resetMonitorFlags();
        // A recreated instance of a clone that already finished goes straight to the finish UI,
        // which also opens the report page.
        if (reCreating && CloneManager.getInstance().isCloneFinished()) {
            Logger.info(TAG, "refreshFinishUi");
            refreshFinishUi();
        }

        CloneMonitor.getInstance().register(this);
        CloneProtNewPhoneAgent.getInstance().startTimer();

        // The waiting view matches the confirmation dialog that onPrepare raises only on a fresh
        // start when receive confirmation is needed.
        if (!reCreating && CloneManager.getInstance().needReceiveConfirm()) {
            showWaitingView();
        }
    }

    /**
     * Resets three shared monitor flags in CloneProtDataDefine to false on every creation,
     * recreation included.
     */
    public final void resetMonitorFlags() {
        Map<String, Boolean> monitor = CloneProtDataDefine.getMonitor();
        Boolean initValue = false;
        monitor.put("isHandleOneDataTransFinish", initValue);
        CloneProtDataDefine.getMonitor().put("isOneModuleRestoreFail", initValue);
        CloneProtDataDefine.getMonitor().put("isUploadOneModuleFinish", initValue);
    }

    /**
     * Listens for SIM state changes and media mounts until onDestroy unregisters the receiver.
     */
    public final void registerSimReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        if (registerReceiver(simStateReceiver, filter) == null) {
            Logger.error(TAG, "regSimStateReceive fail result is null");
        }
    }

    /**
     * Tears down in a fixed order: detach from the controller, release the singletons unless
     * recreating, cancel timers, dialogs, the executor and receivers, then close the connection
     * and start the media scan. closeWifiAndFtp and markStopped run here only when no earlier stop
     * path already did them.
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy, isReCreating : ", reCreating);
        super.onDestroy();

        destroyed = true;
        if (transferController != null) {
            transferController.removeHandler(transportHandler);
        }

        if (!reCreating) {
            CloneManager.getInstance().clear();
            TransferManager.release();
            ProgressTracker.destroyInstance();
        }

        if (instanceCount > 0) {
            decrementInstanceCount();
        }

        clearNotifications();
        if (refuseTimer != null) {
            refuseTimer.cancel();
        }
        isServiceAbortDone = false;
        DialogUtils.dismissAll(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        cancelSimCheck();
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        unregisterReceiver(simStateReceiver);
        CloneMonitor.getInstance().unregister();
        CloneProtNewPhoneAgent.getInstance().clearTimer();
        transportHandler.removeCallbacksAndMessages(null);

        if (!wifiClosing) {
            closeWifiAndFtp();
        }

        if (!stopMarked) {
            markStopped();
        }

        // The scan of the received-files path runs at most once per instance because scanThread is
        // created once and started only from NEW.
        startFileScan();

        // The tracker first receives the bound service when it reports needing one, then aborts
        // whatever it is still doing.
        if (progressTracker != null) {
            if (progressTracker.needSetService()) {
                Logger.debug(TAG, "set mOperation service");
                progressTracker.setService(clientId, service);
            }

            progressTracker.abortDoing();
        }
    }

    /**
     * Creates the helper on first use and cancels the notifications with ids 2 and 4; id 2 is the
     * one sendNotifyIfNeeded and onScreenOff show while the receive dialog is up.
     */
    public final void clearNotifications() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(this);
        }

        notificationHelper.cancelNotification(2);
        notificationHelper.cancelNotification(4);
    }

    /**
     * Scans the path from CloneConfigManager.getScanPath(true) on a ModuleScanThread; once the
     * thread has left NEW, later calls do nothing.
     */
    public final void startFileScan() {
        String scanPath = CloneConfigManager.getInstance().getScanPath(true);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(scanPath);
        if (scanThread == null) {
            scanThread = new ModuleScanThread(this, paths, true, true);
        }
        if (scanThread.getState() == Thread.State.NEW) {
            scanThread.start();
        }
    }

    /**
     * Handles the cancel-confirmation dialog through a weak reference, so a dialog that outlives
     * the activity neither keeps it alive nor acts on it after collection. Positive cancels the
     * clone on the controller, then starts StopTransportTask or, when transport already stopped or
     * all files arrived, cleans up on this thread and scans received files; negative only
     * dismisses.
     */
    public static class ExitDialogClickListener implements DialogInterface.OnClickListener {
        public WeakReference<NewPhoneExecuteActivity> activityRef;

        public ExitDialogClickListener(NewPhoneExecuteActivity activity) {
            activityRef = new WeakReference<NewPhoneExecuteActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Logger.debug(TAG, new Object[]{"ExitConfirmDialogClickListener click: ", which});

            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            NewPhoneExecuteActivity activity = activityRef.get();

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (transferAllDone) {
                        Logger.info(TAG, "PerformanceAnalysis cancel restore time is "
                                + System.currentTimeMillis());
                        PerformanceReporter.reportCancelRestore(activity);
                    }

                    activity.transferController.cancelClone(true);
                    if (!activity.isTransportStopped && !transferAllDone) {
                        activity.stopTransport();
                    } else {
                        activity.cleanupTransport();
                        activity.startFileScan();
                    }

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds a fresh dialog on every call and keeps it in exitDialog so refreshFinishUi can
     * dismiss it; the message switches to the import-device text while a restore is shown. When an
     * OOBE activity is enabled, window flag 8 is added before show and cleared after the bottom
     * menu is hidden.
     */
    public final void showExitConfirmDialog() {
        Logger.info(TAG, "showExitConfirmDialog");
        exitDialog = new CloneAlertDialog(this);

        ExitDialogClickListener listener = new ExitDialogClickListener(this);

        String message = this.getResources().getString(StringRes.cancel_alart_tips);
        if (isImportingDevice) {
            message = this.getResources().getString(StringRes.clone_dialog_cancel_import_device);
        }
        if (ActivityHelper.useSimpleMessage()) {
            exitDialog.setMessage(message);
        } else {
            View view = ActivityHelper.createMessageView(this, message);
            exitDialog.setView(view);
        }
        String okText = this.getResources().getString(StringRes.btn_ok);
        String cancleText = this.getResources().getString(StringRes.cancel);

        exitDialog.setPositive(okText, listener);
        exitDialog.setNegative(cancleText, listener);
        exitDialog.setEntryType(entryType);
        if (ViewUtil.isOobeActivityEnabled(this) && exitDialog.getWindow() != null) {
            exitDialog.getWindow().addFlags(8);
        }

        exitDialog.show();

        if (ViewUtil.isOobeActivityEnabled(this)) {
            ViewUtil.hideBottomUiMenu(exitDialog.getWindow());
            exitDialog.getWindow().clearFlags(8);
        }
    }

    /**
     * Marks the module finished in the tracker and drops it from the restoring set by logic name;
     * processModuleState calls this first.
     */
    public final void updateTrackerModule(ProgressModule moduleInfo) {
        progressTracker.finishModule(moduleInfo);
        progressTracker.removeRestoring(moduleInfo.getLogicName());
    }

    /**
     * Switches the header to restore display for restoreModule: hides speed, prompt and the
     * network icon, scrolls to the module's row and fills transInfo and the received-size line
     * with a name chosen by module type.
     */
    public final void showModuleProgress() {
        fiveGIcon.setVisibility(View.GONE);

        speedText.setVisibility(View.GONE);
        remainTimeText.setVisibility(View.VISIBLE);
        promptText.setVisibility(View.GONE);
        statusText.setText(StringRes.clone_new_importing);
        // 当前正执行任务在list view中的位置
        int currentItem = adapter.getGroupPosition(restoreModule.getType()) + 1
                + (adapter.getGroupOffset(restoreModule.getType(), listView) + 1)
                + adapter.getChildPosition(restoreModule, listView) + 1;
        // The row is group position plus group offset plus child position plus three, so group 2,
        // offset 0 and child 3 give 2+1+1+3+1 = 8; the scroll is skipped while auto-scroll is off.
        if (currentItem > -1 && autoScroll) {
            listView.smoothScrollToPosition(currentItem);
        }

        // Restore sets transfer state 3, while showCurrentModule sets 2 for the transfer stage.
        transInfo.setTransState(3);
        // Types 507 and 508 use group names rather than the item's own display name.
        if (restoreModule.getType() == 507) {
            transInfo.setModuleName(ClickFilter.getAppDataName(this));
        } else if (restoreModule.getType() == 508) {
            transInfo.setModuleName(getString(StringRes.clone_system_data_group_optimization));
        } else {
            transInfo.setModuleName(restoreModule.getItemDisplayName());
        }
        // The importing line uses the module's app name for type 507, falling back to the group
        // name when it is null, and fixed names for types 502, 523, 524 and 525.
        if (restoreModule.getType() == 507) {
            if (restoreModule.getAppName() != null) {
                receivedSizeText.setText(getString(StringRes.clone_importing, restoreModule.getAppName()));
            } else {
                receivedSizeText.setText(getString(StringRes.clone_importing, ClickFilter.getAppDataName(this)));
            }
        } else if (restoreModule.getType() == 502) {
            receivedSizeText.setText(getString(StringRes.clone_importing, getString(StringRes.sms)));
        } else if (restoreModule.getType() == 523) {
            receivedSizeText.setText(getString(StringRes.clone_importing, getString(StringRes.record)));
        } else if (restoreModule.getType() == 524) {
            receivedSizeText.setText(getString(StringRes.clone_importing, getString(StringRes.item_gallery)));
        } else if (restoreModule.getType() == 525) {
            receivedSizeText.setText(getString(StringRes.clone_importing,
                    getString(StringRes.item_photo_and_video)));
        } else {
            receivedSizeText.setText(getString(StringRes.clone_importing, restoreModule.getItemDisplayName()));
        }
    }

    /**
     * Transfer-stage counterpart of showModuleProgress: shows the network icon, sets transfer
     * state 2, scrolls to transModule's row and picks a name for transInfo by module type.
     */
    public final void showCurrentModule() {
        fiveGIcon.setVisibility(View.VISIBLE);

        transInfo.setTransState(2);
        // 当前正执行任务在list view中的位置
        int currentItem = adapter.getGroupPosition(transModule.getType()) + 1
                + (adapter.getGroupOffset(transModule.getType(), listView) + 1)
                + adapter.getChildPosition(transModule, listView) + 1;
        // Same row arithmetic as in showModuleProgress, applied to transModule.
        if (currentItem > -1 && autoScroll) {
            listView.smoothScrollToPosition(currentItem);
        }
        if (transModule.getType() == 507) {
            transInfo.setModuleName(ClickFilter.getAppDataName(this));
        } else if (transModule.getType() == 508) {
            transInfo.setModuleName(getString(StringRes.clone_system_data_group_optimization));
        } else if (transModule.getType() == 502) {
            transInfo.setModuleName(getString(StringRes.sms));
        } else if (transModule.getType() == 523) {
            transInfo.setModuleName(getString(StringRes.record));
        } else if (transModule.getType() == 524) {
            transInfo.setModuleName(getString(StringRes.item_gallery));
        } else if (transModule.getType() == 525) {
            transInfo.setModuleName(getString(StringRes.item_photo_and_video));
        } else {
            transInfo.setModuleName(transModule.getItemDisplayName());
        }
    }

    /**
     * Freezes the list: the adapter learns the service aborted and every module not in state 12 is
     * marked abnormal. After a receive refusal all activities finish; otherwise the finish UI is
     * shown, which also opens the report page.
     */
    public final void handleServiceAbort() {
        isServiceAbortDone = true;
        adapter.setServiceAborted(true);
        // The progress dialog stays up until the connection close has finished;
        // onCloseWifiFinished dismisses it when this abort already happened.
        if (progressDialog != null && closeWifiFinished) {
            progressDialog.dismiss();
        }
        for (ProgressModule module : progressTracker.getModules()) {
            if (module.getState() != 12) {
                module.setNormal(false);
            }
        }
        if (isReceiveRefused) {
            AppContextHolder.getInstance().finishAll();
        } else {
            refreshFinishUi();
        }
    }

    /**
     * Shows the reconnect error, notifying first when in the background, and zeroes the speed. An
     * interruption is reported only while sending is not yet paused, and isSendingPaused is set at
     * the end, so repeated disconnects report once.
     */
    public final void handleDisconnect() {
        isDisconnected = true;

        if (isInBackground) {
            sendNotification(notificationHelper, getString(StringRes.clone_transfer_failed),
                    getString(StringRes.clone_continue_migrate));
        }
        updateSpeedView(0L);

        if (!isSendingPaused) {
            String moduleName = transModule != null ? transModule.getLogicName() : null;
            PerformanceReporter.reportInterrupt(getApplicationContext(), moduleName, 3);
        }

        showErrorDialog("", getResources()
                .getString(StringRes.clone_return_reconnection_new));

        ClickFilter.setTransferState(true, getApplicationContext());
        onTransferStopped();
        ActivityRefresher.releaseScreen(this);
        isSendingPaused = true;
    }

    /**
     * Closes every other dialog and raises a single-button confirm dialog with request id 508,
     * whose positive click in onDialogClick stops the transport. isShowErrorDialog suppresses the
     * stop in onStatusChanged and is passed to the tracker when a restore completes.
     */
    public final void showErrorDialog(String title, String msg) {
        isShowErrorDialog = true;
        DialogUtils.dismissAll(this);
        if (ActivityHelper.useSimpleMessage()) {
            DialogUtils.showConfirmDialog(this, title, msg,
                    getString(StringRes.know_btn), null, this, 508, false, false);
        } else {
            DialogUtils.showViewConfirmDialog(this, title, ActivityHelper.createMessageView(this, msg),
                    getString(StringRes.know_btn), null, this, 508, false, false);
        }
    }

    /**
     * Marks the module failed with error code 9 and records it; the list is redrawn even when the
     * module is null.
     */
    public final void onModuleError(ProgressModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setNormal(false);
            progressInfo.setErrorCode(9);
            saveFailItemInfo(progressInfo, progressInfo.getErrorCode());
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Same handling as onModuleError, but with error code 7.
     */
    public final void onModuleInterrupted(ProgressModule moduleInfo) {
        if (moduleInfo != null) {
            moduleInfo.setNormal(false);
            moduleInfo.setErrorCode(7);
            saveFailItemInfo(moduleInfo, moduleInfo.getErrorCode());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The error code comes from arg1 of the service message rather than a fixed value.
     */
    public final void onModuleFailMessage(Message msg, ProgressModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setNormal(false);
            progressInfo.setErrorCode(msg.arg1);
            saveFailItemInfo(progressInfo, msg.arg1);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Records the module with the error code it already carries and shows a dialog with request id
     * 8, which stops the transport when clicked.
     */
    public final void onReadStorageError(ProgressModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setNormal(false);
            saveFailItemInfo(progressInfo, progressInfo.getErrorCode());
        }

        DialogUtils.showDialog(this, "", getResString(StringRes.read_storage_error),
                this, 8, 1, false, false);
    }

    /**
     * Flags the module as new (1) when its package is not installed yet, or 0 when it is, then
     * sets state 11 and install status 2 and redraws.
     */
    public final void onApkInstallStart(ProgressModule progressInfo) {
        if (progressInfo != null) {
            if (ActivityHelper.isAppInstalled(this, progressInfo.getLogicName())) {
                progressInfo.setNewApp(0);
            } else {
                progressInfo.setNewApp(1);
            }
            Logger.debug(TAG, new Object[]{"apk install start: ", progressInfo.getLogicName()});
            progressInfo.setState(11);
            progressInfo.setAppInstallStatus(2);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only modules with app data get install status 3 and state 11 here; with no data the status
     * is left as it was and nothing is redrawn.
     */
    public final void onApkInstallEnd(ProgressModule progressInfo) {
        if (progressInfo != null) {
            Logger.info(TAG, "apk install end: ", progressInfo.getLogicName());
            if (progressInfo.getAppDataSize() > 0L) {
                progressInfo.setAppInstallStatus(3);
                progressInfo.setState(11);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Marks the module's data damaged with error code 1067, the same value as the service message
     * that leads here, and records it; no redraw happens.
     */
    public final void onBackupFileMissing(ProgressModule progressInfo) {
        Logger.info(TAG, "Process backup file not exist.");
        if (progressInfo != null) {
            progressInfo.setDataDamaged(true);
            progressInfo.setErrorCode(1067);
            progressInfo.setNormal(false);
            saveFailItemInfo(progressInfo, progressInfo.getErrorCode());
        }
    }

    /**
     * Every module is moved to state 11, but only type 507 modules take install status 1 and the
     * decrypt counters, read from the current and totalsize keys when both exist, and only they
     * redraw the list.
     */
    public final void handleDecryptProgress(ProgressModule progressInfo, Message msg) {
        if (progressInfo == null) {
            return;
        }

        progressInfo.setState(11);

        if (progressInfo.getType() == 507) {
            progressInfo.setAppInstallStatus(1);

            if (msg.getData() != null) {
                Bundle data = msg.getData();
                if (data != null && data.containsKey("current") && data.containsKey("totalsize")) {
                    long current = BundleUtils.getLong(data, "current");
                    long totalSize = BundleUtils.getLong(data, "totalsize");
                    progressInfo.setDecryptCurNum(current);
                    progressInfo.setDecryptTotalNum(totalSize);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the start time and a per-module restore timer, then sets the state. Non-media
     * modules go to 14 and reset completed to 0, unless the module is sms and the pending entry
     * found for it is named chatSms; media modules go to 11 when the adapter lists them and start
     * RestoreSizeCounter's clock.
     */
    public final void onModuleRestoreStart(ProgressModule moduleNow) {
        Logger.info(TAG, "One module start restore.");

        if (moduleNow == null) {
            return;
        }

        moduleStartTime = System.currentTimeMillis();
        ModuleStatistics.onModuleStart(moduleNow.getLogicName());

        if (!BackupObject.isMediaModule(moduleNow.getLogicName())) {
            Logger.debug(TAG, new Object[]{"set normal to true: ", moduleNow.getLogicName()});
            ProgressModule moduleInfo = progressTracker.findPendingModule(moduleNow.getLogicName());
            if (moduleInfo != null) {
                if (!"sms".equals(moduleNow.getLogicName())
                        || !moduleInfo.getLogicName().equals("chatSms")) {
                    moduleNow.setState(14);
                }
            } else {
                moduleNow.setState(14);
            }
            moduleNow.setCompleted(0);
        } else {
            RestoreSizeCounter.getInstance().setStartTime(moduleStartTime);
            if (adapter.containsModule(moduleNow.getLogicName())) {
                moduleNow.setState(11);
            }
        }

        // restoreModule drives the header only once all transfer is complete; before that
        // transModule is shown.
        restoreModule = moduleNow;
        if (isAllTransComplete) {
            refreshRunningModule();
        }
        ProgressTimer timer = new ProgressTimer(moduleNow.getLogicName());
        timer.setTime(System.currentTimeMillis());
        transferManager.putRestoreTimer(moduleNow.getLogicName(), timer);

        adapter.notifyDataSetChanged();
    }

    /**
     * The tracker decides between two outcomes: a module that must continue restoring only updates
     * file counts and starts the next restore, while a finished module is set to state 12,
     * counted, reported and has its timeout removed.
     */
    public final void onModuleRestoreDone(ProgressModule progressInfo) {
        if (progressInfo == null) {
            Logger.error(TAG, "procCommonMsgOneModuleRestoreDone progressInfo is null");
            return;
        }
        Logger.info(TAG, "procCommonMsgOneModuleRestoreDone ", progressInfo.getLogicName());

        refreshIfChanged(progressInfo);

        if (progressTracker.needContinueRestore(progressInfo)) {
            Logger.info(TAG, String.format(Locale.ENGLISH, "%1$s restore done: %2$d / %3$d",
                    progressInfo.getLogicName(), progressInfo.getCompleted(), progressInfo.getTotal()));
            // tarSuccess counts small files and the rest of success are big files: with success 10
            // and tarSuccess 4 this passes 6 big and 4 small files to the tracker.
            int smallFileCount = progressInfo.getTarSuccess();
            int bigFileCount = progressInfo.getSuccess() - smallFileCount;
            Logger.info(TAG, "smallFileCout = ", smallFileCount, ";bigFileCount = ", bigFileCount);
            progressTracker.updateFileCount(progressInfo.getLogicName(), bigFileCount, smallFileCount);

            processModuleState(progressInfo);
            PerformanceRecorder.recordModuleDuration(progressInfo.getLogicName(), moduleStartTime,
                    System.currentTimeMillis());
        } else {
            onWechatRestoreDone(progressInfo);

            progressInfo.setState(12);
            updateRecordModule(progressInfo);

            // Modules selected by isShowTransSysModule gain one extra success when they ended
            // normally.
            if (BackupObject.isShowTransSysModule(progressInfo.getLogicName())
                    && progressInfo.isNormal()) {
                progressInfo.addSuccess();
            }
            Logger.info(TAG, "module restore complete, module name: ", progressInfo.getLogicName(),
                    ",restore total num: ", progressInfo.getTotal(), ",restore success num : ",
                    progressInfo.getSuccess());
            progressTracker.onModuleRestored(progressInfo.getLogicName());

            progressTracker.updateRestoreState(CloneManager.getInstance().isInterrupted(), isShowErrorDialog,
                    progressInfo.isNormal(), progressInfo.getLogicName());

            transferManager.removeTimeout(progressInfo);

            // Overall remaining time and progress are repainted here only once all transfer is
            // complete.
            if (isAllTransComplete) {
                refreshRemainTime(transferManager.getTotalRemainTime());
                updateTransProgress(transferManager.getTotalProgress(), transferManager.getTransferredSize());

                if (isInBackground && !isDisconnected) {
                    sendNotifyIfIdle(true);
                }
            }

            // processModuleState returns the result of starting the next restore; when that is
            // false the list is searched for a module already in state 11 to show instead.
            if (!processModuleState(progressInfo)) {
                findRestoringModule();
            }

            adapter.notifyDataSetChanged();

            reportModuleDone(progressInfo);
        }
    }

    /**
     * Sends BI, statistics and performance reports; media modules record a duration and a media
     * restore, others a module restore with their restored size, all timed from moduleStartTime.
     */
    public final void reportModuleDone(ProgressModule progressInfo) {
        reportBiResult(progressInfo);
        ModuleStatistics.onModuleDone(getApplicationContext(), progressInfo.getLogicName());
        PerformanceReporter.reportModuleResult(getApplicationContext(), progressInfo);
        if (BackupObject.isMediaModule(progressInfo.getLogicName())) {
            PerformanceRecorder.recordModuleDuration(progressInfo.getLogicName(), moduleStartTime,
                    System.currentTimeMillis());
            PerformanceRecorder.recordMediaRestore(progressInfo.getLogicName(), 1,
                    AppContextHolder.getInstance().getContext());
        } else {
            PerformanceRecorder.recordModuleRestore(progressInfo.getLogicName(), 1, moduleStartTime,
                    System.currentTimeMillis(), progressInfo.getRestoreSize());
        }
    }

    /**
     * For media, chatSms and Memo modules success is capped at total and the module counts as
     * normal once it reaches total, so 105 successes of 100 become 100. Failed media paths
     * collected during transfer are then flushed into the fail records.
     */
    public final void updateRecordModule(ProgressModule progressInfo) {
        if (BackupObject.isMediaModule(progressInfo.getLogicName())
                || "chatSms".equals(progressInfo.getLogicName())
                || "Memo".equals(progressInfo.getLogicName())) {
            if (progressInfo.getSuccess() >= progressInfo.getTotal()) {
                progressInfo.setSuccess(progressInfo.getTotal());
                progressInfo.setNormal(true);
            }
            refreshMediaFailItems(progressInfo);
        }
    }

    /**
     * Acts only for modules accepted by isMediaModuleExceptWechatRecord: every collected path is
     * recorded under this module with code -121, and the list is emptied so each path is recorded
     * once.
     */
    public final void refreshMediaFailItems(ProgressModule progressInfo) {
        if (!BackupObject.isMediaModuleExceptWechatRecord(progressInfo.getLogicName())) {
            return;
        }
        Logger.info(TAG, "refreshMediaModuleFailItems");
        String moduleName = progressInfo.getLogicName();
        for (String path : mediaFailPaths) {
            FailItemRecorder.getInstance().addFailFile(moduleName, getString(progressInfo.getDisplayNameStrId()),
                    path, -121);
        }

        mediaFailPaths.clear();
    }

    /**
     * Acts only for the single package name checked here: a normal finish stores success in the
     * preferences, and the tracker is told about the restore in both cases.
     */
    public final void onWechatRestoreDone(ProgressModule progressInfo) {
        if ("com.tencent.mm".equals(progressInfo.getLogicName())) {
            if (progressInfo.isNormal()) {
                Logger.info(TAG, "wechat restore success");
                setWechatRestoreSuccess(true);
            }
            progressTracker.onWechatRestored();
        }
    }

    /**
     * Writes isWechatRestoreSuccess into the config_info preferences created in onPrepare; before
     * they exist the call does nothing.
     */
    public final void setWechatRestoreSuccess(boolean result) {
        PreferenceHelper preferences = this.configPreferences;
        if (preferences != null) {
            preferences.putBoolean("isWechatRestoreSuccess", result);
        }
    }

    /**
     * Chooses the header content: the transferring module before all transfer completes, the
     * restoring module afterwards, otherwise nothing, with isImportingDevice following that
     * choice. A notification in the matching style is then posted while in the background and
     * connected.
     */
    public final void refreshRunningModule() {
        Logger.debug(TAG, "Refresh now running module.");

        if (transModule != null && !isAllTransComplete) {
            isImportingDevice = false;
            showCurrentModule();
        } else if (restoreModule != null && isAllTransComplete) {
            isImportingDevice = true;
            showModuleProgress();
        } else {
            isImportingDevice = false;
        }

        if (isAllTransComplete) {
            if (isInBackground && !isDisconnected) {
                sendNotifyIfIdle(true);
            }
        } else {
            if (isInBackground && !isDisconnected) {
                sendTransNotification(notificationHelper, transInfo, 0, true);
            }
        }
    }

    /**
     * Tells the adapter to rebuild its groups and redraws, used when receiving is cut short and
     * restore starts.
     */
    public final void resetAdapter() {
        adapter.setNeedReset(true);
        adapter.resetGroups();
        adapter.notifyDataSetChanged();
    }

    /**
     * Repaints percent, remaining time and bar from TransferManager's total figures, then
     * refreshes the running module header.
     */
    public final void refreshTransInfo() {
        updatePercent(transferManager.getTotalProgress());
        refreshRemainTime(transferManager.getTotalRemainTime());
        updateTransProgress(transferManager.getTotalProgress(), transferManager.getTransferredSize());
        refreshRunningModule();
    }

    /**
     * Transfer-only counterpart of refreshTransInfo, used when the sender sends no progress; it
     * returns at once after a service abort and logs only when the bar actually changed.
     */
    public final void refreshAllTransInfo() {
        if (isServiceAbortDone) {
            return;
        }
        if (updateTransProgress(transferManager.getTransProgress(), transferManager.getTransferredSize())) {
            Logger.info(TAG, "refreshAllTransInfo = ", transferManager.getTransProgress(), ", ",
                    transferManager.getTransRemainTime());
        }
        refreshRemainTime(transferManager.getTransRemainTime());
        updateSpeedView(AbsExecuteActivity.getTransSpeed());
    }

    /**
     * Picks the first module in state 11 in tracker order as restoreModule; when none is found
     * restoreModule keeps its previous value.
     */
    public final void findRestoringModule() {
        for (ProgressModule progressModule : progressTracker.getModules()) {
            if (progressModule.getState() == 11) {
                restoreModule = progressModule;

                refreshRunningModule();
                break;
            }
        }
    }

    public final void onStopClicked() {
        CloneManager.getInstance().setStopping(false);
        onStopFinished();
    }

    /**
     * When the service is already closing, it marks the stop and leaves: to the entrance if entry
     * type is not 1, a result exists and all transfer completed, otherwise to the report page.
     * Else it shows the restoring-network dialog and starts closeAll, and onCloseWifiFinished
     * later sees isStopRequested and leaves.
     */
    public final void onStopFinished() {
        isStopRequested = true;
        if (serviceClosing) {
            markStopped();

            Logger.debug(TAG, new Object[]{"entryType = ", entryType,
                    " : broadcastResult = ", broadcastResult, " : isAllTransComplete = ", isAllTransComplete});
            if (entryType != 1 && broadcastResult != -1 && isAllTransComplete) {
                exitToEntrance();
            } else {
                openReportPage();
            }
        } else {
            CloneManager.getInstance().setStopping(false);
            showProgressDlg(getString(StringRes.restoreing_net_settings));
            closeAll();
        }
    }

    public final void markStopped() {
        stopMarked = true;
    }

    /**
     * Runs on its own thread, so the stop and the deletion of received files happen off the main
     * thread; it holds the activity weakly and gives up when it was collected.
     */
    public static class StopTransportTask implements Runnable {
        public WeakReference<NewPhoneExecuteActivity> activityRef;

        public StopTransportTask(NewPhoneExecuteActivity activity) {
            this.activityRef = new WeakReference<NewPhoneExecuteActivity>(activity);
        }

        @Override
        public void run() {
            if (activityRef == null) {
                Logger.error(TAG, "cannot stop transport because context is null");
                return;
            }

            NewPhoneExecuteActivity activity = activityRef.get();
            if (activity == null) {
                Logger.error(TAG, "cannot stop transport because activity is null");
                return;
            }

            // Both flags are set before stopping, so onSendProgress ignores further progress and
            // handleCompleteCheck closes the connection instead of stopping again.
            activity.isTransportStopped = true;
            activity.isAllTransComplete = true;

            if (activity.transferController != null) {
                activity.transferController.stopTransfer();
            }
            if (activity.executor != null && !activity.executor.isShutdown()) {
                activity.executor.shutdownNow();
            }
            if (activity.transSpeedThread != null) {
                activity.transSpeedThread.requestStop();
                activity.transSpeedThread = null;
            }
            CloneCleanup.cleanReceivedFiles(activity);
            // Stores the bytes received since onCreate and the time since the clone start under
            // deviceInfo; onRestoreFinished later derives the import time by subtracting this
            // trans_time.
            PreferenceHelper statsPreference = new StatsPreference("deviceInfo");
            statsPreference.putLong("total_size",
                    TrafficStats.getTotalRxBytes() - DeviceInfo.getInstance().getStartRxBytes());
            statsPreference.putLong("trans_time",
                    System.currentTimeMillis() - CloneManager.getInstance().getStartTime());
            CloneManager.getInstance().setStopping(true);
            activity.isStopRequested = false;

            // Message 1404 goes to transportHandler, which runs startRestoreWithReceived on the
            // main thread because this task runs on its own thread.
            activity.transportHandler.sendEmptyMessage(1404);
            if (CloneManager.getInstance().isHighSpeedMode() || CloneManager.getInstance().isMultiThreadMode()) {
                TransferSessionHelper.getInstance(activity).release();
                TransferSessionCleaner.getInstance().cancel();
            }

            // When the controller expects a cancel acknowledgement, closing waits for it on
            // another thread; otherwise the connection closes now.
            if (activity.transferController != null && activity.transferController.needWaitCancelAck()) {
                activity.waitCancelCloneAck();
            } else {
                activity.closeAll();
            }
        }
    }

    public final void stopTransport() {
        // 在StopTransportThread上停止传输
        Logger.info(TAG, "do stopping transport task ");
        new Thread(new StopTransportTask(this), "StopTransportThread").start();
    }

    /**
     * Main-thread stop used by the exit dialog after all files arrived and by a receive refusal.
     * Like StopTransportTask it stops transfer, timers and the speed thread and deletes received
     * files, but it writes no stats and posts no 1404; it also aborts the tracker and shows the
     * progress dialog unless memory is low.
     */
    public final void cleanupTransport() {
        if (transferController != null) {
            transferController.stopTransfer();
        }

        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        if (transSpeedThread != null) {
            transSpeedThread.requestStop();
            transSpeedThread = null;
        }

        CloneCleanup.cleanReceivedFiles(this);
        ClickFilter.setTransferState(true, getApplicationContext());
        CloneManager.getInstance().setStopping(true);
        isStopRequested = false;
        if (!isMemoryLow) {
            showProgressDlg(getString(StringRes.restoreing_net_settings));
        }
        if (progressTracker.needSetService()) {
            Logger.debug(TAG, "set mOperation service");
            progressTracker.setService(clientId, service);
        }

        progressTracker.abortDoing();
        if (CloneManager.getInstance().isHighSpeedMode() || CloneManager.getInstance().isMultiThreadMode()) {
            TransferSessionHelper.getInstance(this).release();
            TransferSessionCleaner.getInstance().cancel();
        }

        if (transferController != null && transferController.needWaitCancelAck()) {
            waitCancelCloneAck();
        } else {
            closeAll();
        }
    }

    /**
     * Polls on a new thread up to 15 times at 100 ms, so at most about 1.5 s, for the cancel
     * acknowledgement; then it resets the flag for the next clone and closes. An interrupt ends
     * the wait early, and nothing runs once wifiClosing is set.
     */
    public final void waitCancelCloneAck() {
        if (wifiClosing) {
            return;
        }

        Logger.info(TAG, "begin wait waitCancelCloneAck");

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!CloneManager.getInstance().isCancelAckReceived()) {
                    Logger.info(TAG, "has not receive ack_cancel_clone msg");

                    final int limit = 15;
                    final long interval = 100L;
                    for (int count = 0; count < limit; count++) {
                        try {
                            Thread.sleep(interval);
                        } catch (InterruptedException e) {
                            Logger.error(TAG, "InterruptedException");
                            break;
                        }
                        if (CloneManager.getInstance().isCancelAckReceived()) {
                            Logger.info(TAG, "reveive ack_cancel_clone msg. count = ", count);
                            break;
                        }
                    }
                }

                Logger.info(TAG, "end wait waitCancelCloneAck");

                CloneManager.getInstance().setCancelAckReceived(false);
                closeAll();
            }
        }).start();
    }

    /**
     * Acts only when all transfer is complete or every module was received, and only after the
     * deferred system files are gone. It stores the import time as total clone time minus
     * trans_time, reports clone time unless transport was stopped, stops the timers and shows the
     * finish UI.
     */
    public final void onRestoreFinished() {
        if (isAllTransComplete || totalModuleCount == transferManager.getReceivedModuleCount()) {
            Logger.info(TAG, "transCompleted and restore finished");
            TimeTracer.trace("restore", "End");
            TimeTracer.trace("totalTime", "End");
            if (!systemModuleFiles.isEmpty()) {
                Logger.info(TAG, "waitToRestoreWifiInfoModule not null");
                return;
            }
            long cloneTime = System.currentTimeMillis() - CloneManager.getInstance().getStartTime();
            PreferenceHelper statsPreference = new StatsPreference("deviceInfo");
            // When no total_size is stored yet it is computed from received bytes, so 9 GB now
            // minus a 2 GB baseline stores 7 GB.
            if (statsPreference.getLong("total_size") == 0L) {
                statsPreference.putLong("total_size",
                        getSentSize() - DeviceInfo.getInstance().getStartRxBytes());
            }
            statsPreference.putLong("import_time", cloneTime - statsPreference.getLong("trans_time"));
            if (!isTransportStopped) {
                Logger.info(TAG, "PerformanceAnalysis cloneTotalTime is " + cloneTime);
                PerformanceReporter.reportCloneTime(this, cloneTime,
                        PerformanceRecorder.getSizeLevel(progressTracker.getTotalSize()));
            }
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
            isAllTransComplete = true;
            refreshFinishUi();
            stopTemperatureCheck();
            Logger.info(TAG, "restore finish openNewReportPage");
            // refreshFinishUi already called openReportPage, so reportOpened makes this second
            // call return.
            openReportPage();
        }
    }

    /**
     * Saves the clone type, dismisses the exit dialog and renders the final list. An uninterrupted
     * clone broadcasts RESTORE_ALL_COMPLETE and sets broadcastResult to STOP_SUCCESS, an
     * interrupted one resets it to -1; then the screen is released, sending paused and the report
     * page opened.
     */
    public final void refreshFinishUi() {
        CloneConfigManager.saveCloneType(this, CloneManager.getInstance().getCloneType());
        TransferSessionCleaner.getInstance().cancel();

        isFinishUiShown = true;
        Logger.debug(TAG, "refreshFinishUI");

        if (exitDialog != null) {
            exitDialog.dismiss();
        }

        if (CloneManager.getInstance().isInterrupted()) {
            refreshUI(true);
            broadcastResult = -1;
        } else {
            refreshUI(false);
            sendActionBroadcast("com.huawei.KoBackup.intent.action.RESTORE_ALL_COMPLETE");

            broadcastResult = STOP_SUCCESS;
        }

        if (isInBackground) {
            Logger.error(TAG, "refreshFinishUI sendNotify");
            sendNotifyIfNeeded();
        }
        onTransferStopped();
        ActivityRefresher.releaseScreen(this);

        isSendingPaused = true;
        Logger.info(TAG, "refreshFinishUi openNewReportPage");
        openReportPage();
    }

    /**
     * Marks the clone finished, which changes how handleExit, onPause and onScreenOff behave,
     * reports the first two result counts from the tracker and notifies the photo package when
     * photos were restored.
     */
    public final void refreshUI(boolean isInterrupt) {
        Logger.debug(TAG, new Object[]{"refreshUI, isInterrupt: ", isInterrupt});
        CloneManager.getInstance().setCloneFinished(true);
        adapter.setInterrupted(isInterrupt);
        Integer[] resultCounts = progressTracker.getResultCounts(this);
        PerformanceReporter.reportRestoreResult(this, resultCounts[0], resultCounts[1]);
        ClickFilter.setTransferState(true, getApplicationContext());
        if (progressTracker.hasPhotoRestored()) {
            Logger.info(TAG, "sendCloneStateBroadcast start");
            sendPhotoCompleteBroadcast();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles service message 1. Media and galleryData modules go to updateRestoreProgress; other
     * modules enter state 11 and gain successes, except sms and modules under isShowTransSysModule
     * with a nonzero arg2. Null and ignored modules are skipped entirely.
     */
    public final void handleFileTransferMsg(Message msg, ProgressModule progressInfo) {
        if (DebugLogFilter.getInstance().shouldLog(msg.arg1, msg.arg2)) {
            Logger.info(TAG, "recv service msg: ", msg.what, " ,arg1: ", msg.arg1, " ,arg2: ", msg.arg2);
        }

        if (progressInfo != null && !AppUtils.isModuleIgnored(this, progressInfo.getLogicName())) {
            if (BackupObject.isMediaModule(progressInfo.getLogicName())
                    || "galleryData".equals(progressInfo.getLogicName())) {
                updateRestoreProgress(msg, progressInfo);
            } else {
                progressInfo.setState(11);
                if (BackupObject.isShowTransSysModule(progressInfo.getLogicName())
                        && msg.arg2 != 0) {
                    Logger.debug(TAG, new Object[]{progressInfo.getLogicName(),
                            " restore ", msg.arg1});
                } else if (!"sms".equals(progressInfo.getLogicName())) {
                    progressInfo.addSuccess(getSuccessCount(msg, progressInfo));
                }
            }

            // For type 507 the restore timer restarts when completed equals 1, and app data sizes
            // come from current_restore and totalsize; when arg1 equals arg2 the current size is
            // set to the total.
            if (progressInfo.getType() == 507) {
                if (progressInfo.getCompleted() == 1) {
                    ProgressTimer timer = transferManager.getRestoreTimers().get(progressInfo.getLogicName());
                    if (timer != null) {
                        timer.setTime(System.currentTimeMillis());
                    }
                }
                if (msg.getData() != null) {
                    progressInfo.setRealAppDataCurSize(msg.getData().getLong("current_restore"));
                    progressInfo.setRealAppDataTotalSize(msg.getData().getLong("totalsize"));
                    Logger.debug(TAG, new Object[]{progressInfo.getLogicName(),
                            " set restore size ", progressInfo.getRealAppDataCurSize(), " / ",
                            progressInfo.getRealAppDataTotalSize()});
                    if (msg.arg1 == msg.arg2) {
                        progressInfo.setRealAppDataCurSize(progressInfo.getRealAppDataTotalSize());
                        Logger.info(TAG, progressInfo.getLogicName(), " restore finish, set restore size ",
                                progressInfo.getRealAppDataCurSize(), " / ",
                                progressInfo.getRealAppDataTotalSize());
                    }
                }
            }
            refreshIfChanged(progressInfo);
        }
    }

    /**
     * Pushes the module into TransferManager; only when that reports a change and all transfer is
     * complete are remaining time, bar, notification and list refreshed.
     */
    public final void refreshIfChanged(ProgressModule progressInfo) {
        boolean isChanged = transferManager.updateModule(progressInfo);
        Logger.debug(TAG, new Object[]{"module:", progressInfo.getLogicName(), "restore success is refresh:", isChanged});
        if (isChanged && isAllTransComplete) {
            refreshRemainTime(transferManager.getTotalRemainTime());
            updateTransProgress(transferManager.getTotalProgress(), transferManager.getTransferredSize());
            if (isInBackground && !isDisconnected) {
                sendNotifyIfIdle(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Record modules take arg1 as the count when arg2 equals the module type; others count 1, or
     * the delta_restore_success_num extra when present. For example arg1 12 with a matching arg2
     * adds 12.
     */
    public final int getSuccessCount(Message msg, ProgressModule progressInfo) {
        int successCount;
        if (BackupObject.isRecordModule(progressInfo.getLogicName())
                && msg.arg2 == progressInfo.getType()) {
            successCount = msg.arg1;
        } else {
            successCount = 1;
            if (msg.getData() != null && msg.getData().containsKey("delta_restore_success_num")) {
                successCount = msg.getData().getInt("delta_restore_success_num");
            }
        }

        return successCount;
    }

    /**
     * In high-speed or multi-thread mode an arg2 of 0 sets success to arg1 plus tar successes,
     * e.g. 5 + 3 = 8, while a matching type adds arg1 to both counters, e.g. arg1 4 takes tar 3 to
     * 7 and success 8 to 12; restored bytes are added too. Otherwise arg1 is the absolute success
     * count.
     */
    public final void updateRestoreProgress(Message msg, ProgressModule progressInfo) {
        if (CloneManager.getInstance().isHighSpeedMode() || CloneManager.getInstance().isMultiThreadMode()) {
            if (msg.arg2 == 0) {
                progressInfo.setSuccess(msg.arg1 + progressInfo.getTarSuccess());
            } else if (progressInfo.getType() == msg.arg2
                    || isMatchingTransType(progressInfo.getType(), msg.arg2)) {
                int delta = msg.arg1;
                progressInfo.setTarSuccess(progressInfo.getTarSuccess() + delta);
                progressInfo.setSuccess(delta + progressInfo.getSuccess());
            }

            if (msg.getData() != null) {
                long successSize = msg.getData().getLong("SUCCESS_FILE_SIZE", 0L);
                progressInfo.setRestoreSize(progressInfo.getRestoreSize() + successSize);

                RestoreSizeCounter.getInstance().add(successSize);
                Logger.debug(TAG, new Object[]{"module ", progressInfo.getLogicName(),
                        ", RestoreSize ", progressInfo.getRestoreSize()});
            }
        } else {
            progressInfo.setSuccess(msg.arg1);
        }

        // The list redraws only when arg1 is a multiple of 10, e.g. at 30 but not at 31, so most
        // progress messages skip the redraw.
        if (adapter.containsModule(progressInfo.getLogicName())) {
            progressInfo.setState(11);
            if (msg.arg1 % 10 == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Type 524 accepts message types 503, 508 and 505; type 525 accepts 512 and 514; every other
     * combination is false.
     */
    public final boolean isMatchingTransType(int type, int arg2) {
        return type == 524 && (arg2 == 503 || arg2 == 508 || arg2 == 505)
                || type == 525 && (arg2 == 512 || arg2 == 514);
    }

    /**
     * Marks the module failed; non-media modules also enter state 11 and are recorded with -3,
     * while media failures come from the collected paths instead. App modules get an extra failure
     * report.
     */
    public final void onModuleRestoreFail(ProgressModule progressInfo) {
        if (progressInfo != null) {
            Logger.warn(TAG, "module restore fail: ", progressInfo.getLogicName());

            // 内存不足导致的失败，修改错误码
            if (isMemoryLow) {
                progressInfo.setErrorCode(8);
            }
            // 微信恢复失败时记录标志位
            if ("com.tencent.mm".equals(progressInfo.getLogicName())) {
                Logger.info(TAG, "wechat restore fail");
                setWechatRestoreSuccess(false);
            }
            progressInfo.setNormal(false);
            if (!BackupObject.isMediaModule(progressInfo.getLogicName())) {
                progressInfo.setState(11);
                saveFailItemInfo(progressInfo, -3);
            }
            if (transferManager.updateModule(progressInfo)) {
                adapter.notifyDataSetChanged();
            }

            if (progressInfo.isAppModule()) {
                PerformanceReporter.reportAppRestoreFail(this, progressInfo);
            }
        }
    }

    /**
     * Finishes the module in the tracker, queues deferred system files once allowed, and starts
     * the next normal or media restore while modules remain. When everything is restored it calls
     * onRestoreFinished; the result is that of the start call, false when nothing was started.
     */
    public final boolean processModuleState(ProgressModule progressInfo) {
        updateTrackerModule(progressInfo);

        if (isAllTransComplete && progressTracker.isSystemRestoreReady() && !systemModuleFiles.isEmpty()) {
            for (CloneProtDataDefine.OneFileTransfedInfo oneFileTransfedInfo : systemModuleFiles) {
                progressTracker.addRestoreTask(oneFileTransfedInfo);
            }

            systemModuleFiles.clear();
        }

        boolean moduleCanceled = false;
        if (!progressTracker.isAllRestored()) {
            if (!BackupObject.isMediaRestoreModule(progressInfo.getLogicName())) {
                moduleCanceled = progressTracker.startNextRestore();
            } else {
                moduleCanceled = progressTracker.startNextMediaRestore();
            }
        }
        if (progressTracker.isAllRestored()) {
            onRestoreFinished();
        }

        return moduleCanceled;
    }

    /**
     * Media modules are never recorded here; setting is set back to normal instead of being
     * recorded; every other module is marked abnormal and added with the given code. A missing
     * display string falls back to an empty name.
     */
    public final void saveFailItemInfo(ProgressModule moduleInfo, int errorCode) {
        if (moduleInfo == null) {
            Logger.error(TAG, "saveFailItemInfo moduleInfo is null");
            return;
        }
        String appName;
        if (moduleInfo.getType() == 507) {
            appName = moduleInfo.getAppName();
        } else {
            try {
                appName = getString(moduleInfo.getDisplayNameStrId());
            } catch (Resources.NotFoundException e) {
                Logger.error(TAG, " NotFoundException", e.getMessage());
                appName = "";
            }
        }
        if (!BackupObject.isMediaModule(moduleInfo.getLogicName())) {
            if ("setting".equals(moduleInfo.getLogicName())) {
                moduleInfo.setNormal(true);
            } else {
                moduleInfo.setNormal(false);
                FailItemRecorder.getInstance().addFailItem(moduleInfo.getLogicName(), appName, errorCode);
            }
        }
    }

    /**
     * Asks whether to accept data from the sending device, with a refuse button counting down from
     * 61 seconds. Accepting confirms the start and restores the progress view; refusing cancels
     * the clone, cleans up on this thread and dismisses, and when the time runs out the refuse
     * button is clicked by code.
     */
    public final void showReceiveDataConfirmDialog() {
        Logger.info(TAG, "showReceiveDataConfirmDialog");
        receiveDialog = new CloneAlertDialog(this);
        receiveDialog.setMessage(getString(StringRes.receive_data_from_old_phone_device));
        receiveDialog.setEntryType(entryType);
        receiveDialog.setCancelable(false);

        receiveDialog.setPositive(getString(StringRes.receive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info(TAG, "agree receive data from unauthenticated phone");
                transferController.sendConfirmStartClone();
                hideWaitingView();
                dismissDialogs(false);
            }
        });

        receiveDialog.setNegative(getString(StringRes.refuse_with_time, TimeFormatter.format(61)),
                new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.info(TAG, "refuse receive data from unauthenticated phone");
                    isReceiveRefused = true;
                    transferController.cancelClone(true);
                    cleanupTransport();
                    refuseTimer.cancel();

                    dismissDialogs(true);
                }
            });

        refuseTimer = new CountDownTimer(61000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, so 45,999 ms remaining shows 45.
                int time = (int) (millisUntilFinished / 1000L);
                String refuseButtonText = getString(StringRes.refuse_with_time, TimeFormatter.format(time));
                receiveDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(refuseButtonText);
            }

            @Override
            public void onFinish() {
                Logger.info(TAG, "time up, refuse receive data");
                receiveDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        };

        // The countdown starts only together with the dialog, so a finishing activity never
        // refuses on its own.
        if (!isFinishing()) {
            receiveDialog.show();
            refuseTimer.start();
            isReceiveDialogShowing = true;
        }
    }

    /**
     * Routes inherited dialog callbacks by request id: 8 and TRANS_CANCEL_EXIT stop at once, 505
     * stops on negative, 508 on positive, 509 finishes on positive, 1001 goes to onConfirmStop and
     * 539 dismisses the temperature dialog.
     */
    @Override
    public void onDialogClick(int requestId, View v, int which) {
        Logger.debug(TAG, new Object[]{"proc Dialog, id: ", requestId});
        switch (requestId) {
            case 8:
            case TRANS_CANCEL_EXIT:
                DialogUtils.dismissAll(this);
                stopTransport();
                break;

            case TRANS_FINISH_EXIT:
                DialogUtils.dismissAll(this);
                progressTracker.abortDoing();
                setResult(RESULT_OK, resultIntent);
                AppContextHolder.getInstance().finishAll();
                break;

            case 505:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    stopTransport();
                }
                break;

            case 539:
                Logger.error(TAG, "new phone click dialog");
                // cloneTemperature is later passed to the report page by openReportPage.
                cloneTemperature = true;
                HwDialogInterface dialog = this.temperatureDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;

            case 1001:
                onConfirmStop(which);
                break;

            case 508:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    stopTransport();
                }
                break;

            case 509:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onStopFinished();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns all bytes the device has received since boot, as TrafficStats counts them, not only
     * the clone's traffic; callers subtract the stored baseline.
     */
    @Override
    public long getSentSize() {
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * Any status change while the clone runs, with no abort and no error dialog shown, stops the
     * transport.
     */
    @Override
    public void onStatusChanged(String currentStatus) {
        if (!CloneManager.getInstance().isCloneFinished() && !isServiceAbortDone && !isShowErrorDialog) {
            stopTransport();
        }
    }

    /**
     * Marks the stop first, so onDestroy does not repeat it, then starts the connection close.
     */
    public final void closeAll() {
        markStopped();
        closeWifiAndFtp();
    }

    public final void cancelSimCheck() {
        SimStateReceiver receiver = this.simStateReceiver;
        if (receiver != null) {
            receiver.cancelDataTask();
        }
    }

    /**
     * Reached from the main thread and from the stop and acknowledgement threads; being
     * synchronized, together with the null check, gives one close thread until onCloseWifiFinished
     * clears it.
     */
    public final synchronized void closeWifiAndFtp() {
        Logger.info(TAG, "closeWifiAndFtp");
        wifiClosing = true;
        if (closeThread == null) {
            closeThread = new CloseServiceThread();
            closeThread.close();
        }
    }

    /**
     * Handles message 1402 for one finished file: updates counts, records failures and may
     * complete the module. Files of modules chosen by shouldSkipReceive are held back; the rest go
     * to the tracker for restore. Unknown modules are logged and dropped.
     */
    public final void onOneFileTransFinishMessage(Object msg) {
        if (!(msg instanceof CloneProtDataDefine.OneFileTransfedInfo)) {
            return;
        }
        CloneProtDataDefine.OneFileTransfedInfo info = (CloneProtDataDefine.OneFileTransfedInfo) msg;
        Logger.info(TAG, " receive one file trans finish ", info.ftpPath,
                ",", info.successCount, ",", info.failCount, " length = ", info.length);
        ProgressModule moduleInfo = progressTracker.getModule(info.module);
        if (moduleInfo == null) {
            Logger.error(TAG, "moduleInfo is NULL");
            return;
        }
        // A failed transfer or backup restarts the module's transfer timer.
        if (!info.isSuccess || !info.isBackupSuccess) {
            ProgressTimer timer = transferManager.getTransferTimers().get(info.module);
            if (timer != null) {
                timer.setTime(System.currentTimeMillis());
            }
        }
        updateModuleTotal(info, moduleInfo);
        if (!info.isSuccess || !info.isBackupSuccess) {
            reportModuleFailure(moduleInfo, info);
        }
        if (BackupObject.isMediaModule(info.module) || BackupObject.isShowTransSysModule(info.module)) {
            adapter.notifyDataSetChanged();
        }
        if (BackupObject.isMediaModule(info.module) && restoreBeginPending) {
            restoreBeginPending = false;
            sendActionBroadcast("com.huawei.KoBackup.intent.action.RESTORE_ALL_BEGIN");
        }
        if (info.isModuleCompleted) {
            onModuleCompletedReceive(moduleInfo, info);
        }
        if (shouldSkipReceive(info, moduleInfo)) {
            return;
        }
        progressTracker.onFileReceived(info);
    }

    /**
     * completed becomes success plus fail count; total is overwritten from the sender except for
     * contact, calllog, calendar, Memo, galleryData, sms, chatSms, soundrecorder and callRecorder,
     * whose totals are kept.
     */
    public final void updateModuleTotal(CloneProtDataDefine.OneFileTransfedInfo info, ProgressModule moduleInfo) {
        moduleInfo.setCompleted(info.successCount + info.failCount);
        boolean isSmsCompleted = "sms".equals(moduleInfo.getLogicName())
                || "chatSms".equals(moduleInfo.getLogicName());
        boolean isMultipleTotalModule = "contact".equals(moduleInfo.getLogicName())
                || "calllog".equals(moduleInfo.getLogicName());
        boolean isCalendarOrMemoModule = "calendar".equals(moduleInfo.getLogicName())
                || "Memo".equals(moduleInfo.getLogicName());
        boolean isNeedUnset = "galleryData".equals(moduleInfo.getLogicName()) || isSmsCompleted;
        if (!isMultipleTotalModule && !isCalendarOrMemoModule && !isNeedUnset
                && !"soundrecorder".equals(moduleInfo.getLogicName())
                && !"callRecorder".equals(moduleInfo.getLogicName())) {
            moduleInfo.setTotal(info.total);
        }
    }

    public final boolean shouldSkipReceive(CloneProtDataDefine.OneFileTransfedInfo info, ProgressModule moduleInfo) {
        // 应用数据大于2G或当前处于低内存时，稍后处理
        if (moduleInfo.getType() == 507) {
            // 2L * 1024 * 1024 * 1024 is 2,147,483,648 bytes, and the long literal keeps the
            // product from overflowing int; critically low storage counts only where
            // StorageChecker is supported.
            boolean isCriticallow = StorageChecker.isSupported(getApplicationContext())
                    && StorageChecker.getInstance().isCriticalLow();
            if (moduleInfo.getRealSize() > (2L * 1024L * 1024L * 1024L) || isCriticallow) {
                addToBigApp(info);
                return true;
            }
        }

        // Each of the system modules listed below is deferred into systemModuleFiles instead of
        // being restored on arrival.
        if ("desktopSystemUI".equals(info.module)) {
            Logger.info(TAG, "set desktopSystemUI");
            addToSystemFiles(info);
            return true;
        }
        if ("desktopMyFile".equals(info.module)) {
            Logger.info(TAG, "set desktopMyFile");
            addToSystemFiles(info);
            return true;
        }
        if ("gallerySettting".equals(info.module)) {
            Logger.info(TAG, "set gallerySettings");
            addToSystemFiles(info);
            return true;
        }
        if ("phoneManager".equals(info.module)) {
            Logger.debug(TAG, " set phone manager");
            addToSystemFiles(info);
            return true;
        }
        if ("HWlanucher".equals(info.module)) {
            Logger.debug(TAG, "set hw launcher");
            addToSystemFiles(info);
            return true;
        }
        if ("setting".equals(info.module)) {
            Logger.debug(TAG, "set system module info");
            addToSystemFiles(info);
            return true;
        }

        return false;
    }

    /**
     * Keeps the first file per module name; later files of the same module are dropped.
     */
    public final void addToSystemFiles(CloneProtDataDefine.OneFileTransfedInfo receiveFileInfo) {
        for (CloneProtDataDefine.OneFileTransfedInfo info : systemModuleFiles) {
            if (info.module.equals(receiveFileInfo.module)) {
                return;
            }
        }
        systemModuleFiles.add(receiveFileInfo);
    }

    /**
     * Keeps the first file per module name, like addToSystemFiles.
     */
    public final void addToBigApp(CloneProtDataDefine.OneFileTransfedInfo receiveFileInfo) {
        for (CloneProtDataDefine.OneFileTransfedInfo info : bigAppFiles) {
            if (info.module.equals(receiveFileInfo.module)) {
                return;
            }
        }

        Logger.info(TAG, "big app restore later ", receiveFileInfo.module);
        bigAppFiles.add(receiveFileInfo);
    }

    /**
     * 处理单个模块接收完成
     *
     * @param moduleInfo 进度info
     * @param info 接收完成的文件信息
     */
    public final void onModuleCompletedReceive(ProgressModule moduleInfo, CloneProtDataDefine.OneFileTransfedInfo info) {
        // Stores encryption info and path, moves the module to state 16 and into importGroups, and
        // clears transModule when nothing of it is pending. Fail reason -20 or -21 marks a space
        // error and state 19, with -20 also storing the sender's minimum needed size.
        if (!BackupObject.isMediaModule(info.module) && restoreBeginPending) {
            restoreBeginPending = false;
            sendActionBroadcast("com.huawei.KoBackup.intent.action.RESTORE_ALL_BEGIN");
        }

        moduleInfo.setEncryptInfo(info.fileInfo);
        moduleInfo.setFtpPath(info.ftpPath);

        adapter.markReceived(moduleInfo.getLogicName());
        moduleInfo.setState(16);
        if (progressTracker.findPendingModule(moduleInfo.getLogicName()) == null) {
            transModule = null;
            refreshRunningModule();
        }

        transferManager.resetCurrent();
        transferManager.onFileReceived(info);

        Map<String, ProgressModule> importGroups = progressTracker.getImportGroups();
        if (!importGroups.containsKey(info.module)) {
            importGroups.put(info.module, moduleInfo);
            adapter.notifyDataSetChanged();
        }

        if (info.getFailReason() == -20) {
            DeviceInfo.getInstance().setSpaceError(moduleInfo, 1);
            DeviceInfo.getInstance().setMinNeedSize(moduleInfo.getLogicName(), info.getOldPhoneMinNeedSize());
            moduleInfo.setState(19);
            adapter.notifyDataSetChanged();
        } else if (info.getFailReason() == -21) {
            DeviceInfo.getInstance().setSpaceError(moduleInfo, 0);
            moduleInfo.setState(19);
            adapter.notifyDataSetChanged();
        } else {
            Logger.warn(TAG, "other type fail");
        }

        if ("com.tencent.mm".equals(moduleInfo.getLogicName())) {
            progressTracker.setWechatPending(false);
        }

        moduleInfo.setReceiveFileNum(info.successCount);
        Logger.info(TAG, "module receive completed, module name: ", info.module,
                ", receive total num: ", info.total, ", receive success num: ", info.successCount);
    }

    /**
     * The fail reason is -2 for a failed transfer and -1 for a failed backup, with -1 winning when
     * both failed. Media modules only collect failed relative paths for later; others are recorded
     * at once with that reason.
     */
    public final void reportModuleFailure(ProgressModule moduleInfo, CloneProtDataDefine.OneFileTransfedInfo info) {
        moduleInfo.setNormal(false);
        int failReason = 0;

        if (!info.isSuccess) {
            failReason = -2;
        }
        if (!info.isBackupSuccess) {
            failReason = -1;
        }
        String displayName = moduleInfo.getType() == 507
                ? moduleInfo.getAppName() : getString(moduleInfo.getDisplayNameStrId());
        if (BackupObject.isMediaModule(info.module)) {
            if (!info.isSuccess) {
                List<String> failFiles = MediaPathUtil.getRelativePaths(moduleInfo.getLogicName(), info.ftpPath);
                if (!failFiles.isEmpty()) {
                    Logger.info(TAG, "media file transfer fail, relativePaths size is ", failFiles.size());
                    mediaFailPaths.addAll(failFiles);
                }
            }
        } else {
            FailItemRecorder.getInstance().addFailItem(moduleInfo.getLogicName(), displayName, failReason);
        }
    }

    /**
     * After an abort it only dismisses the dialog. Otherwise, with the dialog up and either
     * transfer incomplete or an acknowledgement wait pending, handleServiceAbort is scheduled 20 s
     * later unless the activity is destroyed by then. It then clears closeThread and leaves when a
     * stop was requested, else tells the tracker.
     */
    public final void onCloseWifiFinished() {
        Logger.info(TAG, "procCloseWifiFinish, isServiceAbortDone is: ", isServiceAbortDone);
        closeWifiFinished = true;
        if (progressDialog != null && isServiceAbortDone) {
            progressDialog.dismiss();
        } else {
            boolean needShowDialog = false;
            if (progressDialog != null) {
                if (!isAllTransComplete) {
                    needShowDialog = true;
                } else {
                    needShowDialog = transferController != null && transferController.needWaitCancelAck();
                }
            }
            if (needShowDialog) {
                transportHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "procCloseWifiFinish dismissProDialog onServiceAbort");
                        if (!destroyed) {
                            handleServiceAbort();
                        } else {
                            Logger.warn(TAG, "isDestroy");
                        }
                    }
                }, DELAY_CLOSE_WIFI_TIME);
            }
        }

        closeThread = null;
        if (isStopRequested) {
            if (entryType != 1 && broadcastResult != -1) {
                exitToEntrance();
            } else {
                Logger.info(TAG, "close Wifi Finish openNewReportPage");
                openReportPage();
            }
        } else {
            progressTracker.setWifiClosed(closeWifiFinished);
        }
    }

    /**
     * Maps module types 500 to 506 to their BI reports; 524 and 525 pass the whole module to the
     * media report and every other type reports nothing.
     */
    public final void reportBiResult(ProgressModule progressInfo) {
        switch (progressInfo.getType()) {
            case 500:
                BiReporter.reportContact(this, progressInfo.getBiResult());
                break;
            case 501:
                BiReporter.reportCalendar(this, progressInfo.getBiResult());
                break;
            case 502:
                BiReporter.reportMessage(this, progressInfo.getBiResult());
                break;
            case 503:
                BiReporter.reportCallLog(this, progressInfo.getBiResult());
                break;
            case 504:
                BiReporter.reportNotePad(this, progressInfo.getBiResult());
                break;
            case 505:
                BiReporter.reportWechat(this, progressInfo.getBiResult());
                break;
            case 506:
                BiReporter.reportAppData(this, progressInfo.getBiResult());
                break;
            case 524:
            case 525:
                BiReporter.reportMedia(this, progressInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only for entry type 1: the result goes to the OOBE page and a STOP_SUCCESS result is
     * also sent through CloneManager.
     */
    public final void trySendBroadcast(int result, int hicloudState) {
        Logger.debug(TAG, new Object[]{"trySendBroadcast: result = ", result, " : hicloudState = ", hicloudState});
        if (entryType == 1) {
            sendOobeBroadcast(result);
            if (result == STOP_SUCCESS) {
                CloneManager.getInstance().sendRestoreResult(STOP_SUCCESS);
            }
        }
    }

    /**
     * Opens MigrationReportActivity with both temperature flags and finishes this activity;
     * reportOpened limits this to one call.
     */
    public final void openReportPage() {
        if (reportOpened) {
            return;
        }
        reportOpened = true;
        Intent intent = new Intent(this, MigrationReportActivity.class);
        intent.putExtra("new_phone_clone_temperature", cloneTemperature);
        intent.putExtra("new_phone_dialog_temperature", dialogTemperature);
        ActivityNavigator.start(this, intent, TAG);
        finish();
    }

    /**
     * Positive cancels the clone on the controller and stops the transport on a new thread; other
     * buttons do nothing.
     */
    public final void onConfirmStop(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            transferController.cancelClone(true);
            stopTransport();
        }
    }

    public final void adjustLayoutIfNeeded() {
    }

    /**
     * close starts the thread only from NEW, so a second call on the same object does nothing. run
     * disconnects and closes the controller, then sends service message 2 carrying the handler
     * from initMessageHandler.
     */
    public class CloseServiceThread extends Thread {
        public synchronized void close() {
            if (this.getState() == Thread.State.NEW) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "begin close clone service");
                }
                this.start();
            }
        }

        @Override
        public void run() {
            Logger.info(TAG, "close thread start");
            // Set before disconnecting, so onStopFinished pressed during the close marks the stop
            // instead of starting another close.
            serviceClosing = true;

            if (transferController != null) {
                transferController.disconnect();
                transferController.close();
            }

            ServiceMessage msg = new ServiceMessage(2, handler, false);
            ServiceMessageSender.getInstance().send(msg);
        }
    }

    /**
     * Handles transport events on the looper it was created with, the main thread, since it is a
     * field initializer of the activity.
     */
    public class TransportHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;

            logSocketMessage(msg);

            switch (msg.what) {
                case 1104:
                    handleCompleteCheck();
                    break;

                case 1408:
                case 2117:
                    handleAbortWithDismiss();
                    break;

                case 1814:
                    onSendProgress(obj);
                    break;

                case 1106:
                    closeAll();
                    break;

                case 1107:
                    handleStopCheck();
                    break;

                case 1410:
                    onFileTransProgress(obj);
                    break;

                case 1411:
                    onDataTransStart(obj);
                    break;

                case 1806:
                    showReconnecting();
                    break;

                case 1807:
                    // 1807 shows again the speed and time views that showReconnecting hid and
                    // removes the reconnect prompt.
                    speedText.setVisibility(View.VISIBLE);
                    remainTimeText.setVisibility(View.VISIBLE);
                    promptText.setVisibility(View.GONE);
                    break;

                case 1402:
                    onOneFileTransFinishMessage(obj);
                    break;

                case 1403:
                    onAllFileTransFinish();
                    break;

                case 1404:
                    startRestoreWithReceived();
                    break;

                default:
                    break;
            }
        }

        /**
         * Turns what was already received into a restore after a stop: queues deferred files,
         * switches the adapter to restore mode, stops the report task and speed thread, closes the
         * controller and rebuilds TransferManager from modules not in state 12 or 13 before
         * starting its restore stage.
         */
        public final void startRestoreWithReceived() {
            DialogUtils.dismissAll(NewPhoneExecuteActivity.this);

            resetAdapter();
            Logger.info(TAG, "start restore with already received data");
            PerformanceRecorder.markTransferEnd(System.currentTimeMillis(), false, progressTracker.getTotalSize());
            addPendingFiles();
            NewPhoneExecuteActivity.this.isAllTransComplete = true;
            NewPhoneExecuteActivity.this.adapter.setRestoreMode(true);
            if (progressTracker.isAllRestored()) {
                refreshFinishUi();
            }

            if (executor != null && !executor.isShutdown()) {
                executor.remove(reportTask);
            }
            if (transSpeedThread != null) {
                transSpeedThread.requestStop();
                transSpeedThread = null;
            }
            isStopRequested = false;
            if (transferController != null) {
                transferController.close();
            }
            transModule = null;

            TransferManager.release();
            List<ProgressModule> activeModules = filterActiveModules(DeviceInfo.getInstance().getModules());
            transferManager = TransferManager.create(activeModules, TransferManager.Mode.RECEIVE);
            transferManager.startRestoreStage();
            refreshTransInfo();
        }

        /**
         * Stops transport unless already stopped and, while transfer is incomplete and not
         * interrupted, shuts the executor down.
         */
        public final void handleStopCheck() {
            if (!isTransportStopped) {
                stopTransport();
            }
            if (!isAllTransComplete && !CloneManager.getInstance().isInterrupted()) {
                if (executor != null && !executor.isShutdown()) {
                    executor.shutdownNow();
                }
            }
        }

        /**
         * Before transfer completes and without an interruption this stops the transport; once
         * transfer is complete it closes the connection instead.
         */
        public final void handleCompleteCheck() {
            if (!isAllTransComplete && !CloneManager.getInstance().isInterrupted()) {
                if (!isTransportStopped) {
                    stopTransport();
                }
                return;
            }
            if (isAllTransComplete) {
                closeWifiAndFtp();
            }
        }

        /**
         * While the clone is unfinished, hides speed and time, shows the reconnect prompt with
         * argument 2, releases the screen and zeroes the speed.
         */
        public final void showReconnecting() {
            if (!CloneManager.getInstance().isCloneFinished()) {
                fiveGIcon.setVisibility(View.GONE);
                speedText.setVisibility(View.GONE);
                remainTimeText.setVisibility(View.GONE);
                promptText.setVisibility(View.VISIBLE);
                promptText.setText(getResources().getString(
                        StringRes.clone_try_to_reconnect, 2));
                ActivityRefresher.releaseScreen(NewPhoneExecuteActivity.this);
                updateSpeedView(0L);
            }
        }

        /**
         * 1410 comes with each file progress update, so it is logged at debug level only.
         */
        public final void logSocketMessage(Message msg) {
            if (msg.what == 1410) {
                Logger.debug(TAG, new Object[]{"handle Message from socket,msg.what: ", msg.what});
            } else {
                Logger.info(TAG, "handle Message from socket,msg.what: ", msg.what);
            }
        }

        /**
         * For 1408 and 2117 during transfer: closes all dialogs, including the receive dialog and
         * its countdown, and stops transport unless it already stopped.
         */
        public final void handleAbortWithDismiss() {
            if (!NewPhoneExecuteActivity.this.isAllTransComplete && !CloneManager.getInstance().isInterrupted()) {
                DialogUtils.dismissAll(NewPhoneExecuteActivity.this);
                NewPhoneExecuteActivity.this.dismissDialogs(true);
                if (!NewPhoneExecuteActivity.this.isTransportStopped) {
                    NewPhoneExecuteActivity.this.stopTransport();
                }
            }
        }

        /**
         * Applies the sender's progress, speed and remaining time, ignored after transfer
         * completes or the service aborted; the log line is written only when updateTransProgress
         * reports a change.
         */
        public final void onSendProgress(Object obj) {
            if (obj != null && obj instanceof CloneProtDataDefine.SendProgressInfo) {
                if (isAllTransComplete) {
                    return;
                }

                if (isServiceAbortDone) {
                    return;
                }

                CloneProtDataDefine.SendProgressInfo info = (CloneProtDataDefine.SendProgressInfo) obj;
                if (updateTransProgress(info.getProgress(), info.getSentSize())) {
                    Logger.info(TAG, "recv progress: ", info.getProgress(), ", remain: ", info.getRemainTimes(),
                            ", speed: ", info.getTransSpeed(),
                            ", sentSize: ", info.getSentSize());
                }

                updateSpeedView(info.getTransSpeed());
                refreshRemainTime(info.getRemainTimes());
                if (isInBackground && !isDisconnected) {
                    sendTransNotification(notificationHelper, transInfo, 0, false);
                }
            }
        }

        /**
         * Feeds per-file progress to TransferManager; when the sender sends no progress the header
         * is recomputed from it, and type 507 modules redraw the list.
         */
        public final void onFileTransProgress(Object obj) {
            if (obj != null && obj instanceof CloneProtDataDefine.OneFileTransfProgress) {
                if (isServiceAbortDone) {
                    return;
                }

                CloneProtDataDefine.OneFileTransfProgress progInfo = (CloneProtDataDefine.OneFileTransfProgress) obj;
                Logger.debug(TAG, new Object[]{"trans progress: ", progInfo.toString()});
                if (progInfo.getFileModuleName() == null) {
                    Logger.error(TAG, "info get ModuleName is null");
                    return;
                }
                transferManager.updateProgress(progInfo);
                if (!DeviceInfo.getInstance().isSupportProgressSync()) {
                    refreshAllTransInfo();
                }
                ProgressModule moduleInfo = transferManager.getModuleMap().get(progInfo.getFileModuleName());
                if (moduleInfo != null && moduleInfo.getType() == 507) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Switches from transfer to restore: queues deferred files, flags completion, starts
         * TransferManager's restore stage and reports transfer time. Only the report task is
         * cancelled; the other periodic tasks keep running.
         */
        public final void onAllFileTransFinish() {
            Logger.info(TAG, " receive all file trans finish");
            PerformanceRecorder.markTransferEnd(System.currentTimeMillis(), false, progressTracker.getTotalSize());
            TimeTracer.trace("transfer", "End");
            addPendingFiles();

            isAllTransComplete = true;
            adapter.setRestoreMode(true);
            transferManager.startRestoreStage();
            PerformanceReporter.reportTransferInfo(NewPhoneExecuteActivity.this, transferManager.getTransferInfo());

            long sendTime = System.currentTimeMillis() - CloneManager.getInstance().getStartTime();
            Logger.info(TAG, "PerformanceAnalysis transfer time is " + sendTime
                    + " transfer size is " + progressTracker.getTotalSize());
            PerformanceReporter.reportTransferTime(NewPhoneExecuteActivity.this, sendTime,
                    PerformanceRecorder.getSizeLevel(progressTracker.getTotalSize()));
            transferAllDone = true;

            if (progressTracker.isAllRestored()) {
                refreshFinishUi();
            }

            if (executor != null && !executor.isShutdown() && reportFuture != null) {
                reportFuture.cancel(false);
            }
            if (transSpeedThread != null) {
                transSpeedThread.requestStop();
                transSpeedThread = null;
            }
            isStopRequested = false;
            refreshTransInfo();
        }

        /**
         * Queues all big-app files, then system files only when the tracker allows system restore;
         * otherwise it starts the next media restore and leaves system files for
         * processModuleState.
         */
        public final void addPendingFiles() {
            for (CloneProtDataDefine.OneFileTransfedInfo info : bigAppFiles) {
                progressTracker.addRestoreTask(info);
            }
            bigAppFiles.clear();
            if (!progressTracker.isSystemRestoreReady()) {
                progressTracker.startNextMediaRestore();
            } else if (!systemModuleFiles.isEmpty()) {
                for (CloneProtDataDefine.OneFileTransfedInfo info : systemModuleFiles) {
                    progressTracker.addRestoreTask(info);
                }

                systemModuleFiles.clear();
            }
        }

        /**
         * Returns a new list without modules in states 12 and 13; null or empty input yields an
         * empty list.
         */
        public final List<ProgressModule> filterActiveModules(List<ProgressModule> modules) {
            List<ProgressModule> activeModules = new ArrayList<ProgressModule>();
            if (ListUtils.isEmpty(modules)) {
                return activeModules;
            }
            for (ProgressModule module : modules) {
                int state = module.getState();
                if (state != 13 && state != 12) {
                    activeModules.add(module);
                }
            }
            return activeModules;
        }

        /**
         * Makes the named module the transferring one when it differs from the current one, moves
         * it to state 15, adds it to importGroups once and starts its transfer timer; a null
         * module is logged after the header refresh.
         */
        public final void onDataTransStart(Object obj) {
            if (obj != null && obj instanceof String) {
                String moduleName = (String) obj;
                Logger.info(TAG, "handleOneDataTransStart ", moduleName, ", left space size is ",
                        Logger.formatSize(StorageUtil.getAvailableSize(NewPhoneExecuteActivity.this)));
                ProgressModule moduleInfo = progressTracker.getModule(moduleName);
                if (transModule == null) {
                    transModule = moduleInfo;
                    refreshRunningModule();
                } else if (!transModule.getLogicName().equals(moduleName)) {
                    Logger.info(TAG, " refresh module = ", moduleName);
                    transModule = moduleInfo;
                    refreshRunningModule();
                } else {
                    Logger.info(TAG, "not care");
                }

                if (moduleInfo == null) {
                    Logger.error(TAG, "moduleInfo is null");
                    return;
                }
                moduleInfo.setState(15);
                Map<String, ProgressModule> importGroups = progressTracker.getImportGroups();
                if (!importGroups.containsKey(moduleName)) {
                    importGroups.put(moduleName, moduleInfo);
                    adapter.notifyDataSetChanged();
                }
                ProgressTimer timer = new ProgressTimer(moduleName);
                timer.setTime(System.currentTimeMillis());
                transferManager.putTransferTimer(moduleName, timer);

                // 仅在线程池未创建或已关闭时创建定时任务
                if (executor == null || executor.isShutdown()) {
                    // Four-thread pool: the report starts after 5 s and repeats every 15 s, speed
                    // after 10 s every 20 s, and the timeout and status checks every 5 s.
                    executor = new ScheduledThreadPoolExecutor(4);
                    reportTask = new ProgressReportTask(transferManager);
                    reportFuture = executor.scheduleAtFixedRate(reportTask, 5000L, 15000L, TimeUnit.MILLISECONDS);

                    SpeedUpdateTask speedTask = new SpeedUpdateTask(transferManager);
                    executor.scheduleAtFixedRate(speedTask, 10000L, 20000L, TimeUnit.MILLISECONDS);

                    TimeoutCheckTask timeoutTask = new TimeoutCheckTask(transferManager);
                    executor.scheduleAtFixedRate(timeoutTask, 5000L, 5000L, TimeUnit.MILLISECONDS);

                    StatusCheckTask statusTask = new StatusCheckTask(transferManager);
                    executor.scheduleAtFixedRate(statusTask, 5000L, 5000L, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Sends action MIGRATE_DATA with the result, source clone and optional entry level, delivered
     * only to receivers holding the named permission.
     */
    public final void sendOobeBroadcast(int result) {
        Logger.debug(TAG, new Object[]{"send broadcast to OOBE page, resultId: ", result});
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.intent.action.MIGRATE_DATA");
        intent.putExtra("resultId", result);
        intent.putExtra("resultSrc", "clone");
        if (!TextUtils.isEmpty(cachedName)) {
            Logger.debug(TAG, new Object[]{"send broadcast to OOBE page, entry level: ", cachedName});
            intent.putExtra(ENTRY_LEVEL, cachedName);
        }
        sendBroadcast(intent, "com.huawei.hicloud.permission.MIGRATE_DATA");
    }

    /**
     * Clears reCreating so onDestroy releases the singletons, sends the result broadcast and
     * decrements the instance count before finishing.
     */
    @Override
    public void finish() {
        Logger.info(TAG, "finish");
        setReCreating(false);
        trySendBroadcast(broadcastResult, hicloudState);

        decrementInstanceCount();
        super.finish();
    }

    /**
     * Targets the first of two photo packages that is installed, else the platform gallery
     * package, and delivers only to a receiver holding the given permission.
     */
    public final void sendPhotoCompleteBroadcast() {
        Logger.info(TAG, "sendPhotoCompleteBroadcast start");
        PackageManager manager = getPackageManager();

        Intent intent = new Intent();
        intent.setAction(PICTURE_COMPLETE_ACTION);

        if (AppUtils.isPackageInstalled(manager, "com.huawei.photos")) {
            intent.setPackage("com.huawei.photos");
        } else if (AppUtils.isPackageInstalled(manager, "com.hihonor.photos")) {
            intent.setPackage("com.hihonor.photos");
        } else {
            intent.setPackage("com.android.gallery3d");
        }
        sendBroadcast(intent, "com.hihonor.permission.RECV_HICLONE_BROADCAST");
    }

    /**
     * Posts a notification while the clone runs, is connected and is in the background: restore
     * style after transfer, a waiting message with id 2 while the receive dialog is up, otherwise
     * transfer style.
     */
    public final void sendNotifyIfNeeded() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(this);
        }

        if (!CloneManager.getInstance().isCloneFinished() && !isDisconnected && isInBackground) {
            if (isAllTransComplete) {
                sendNotifyIfIdle(true);
            } else if (isReceiveDialogShowing) {
                notificationHelper.showNotification(2, getResString(StringRes.clone_wating_receive));
            } else {
                sendTransNotification(notificationHelper, transInfo, 0, true);
            }
        }
    }

    /**
     * Restore-stage notification with style 1, suppressed once the finish UI is shown.
     */
    public final void sendNotifyIfIdle(boolean isChanged) {
        if (!isFinishUiShown) {
            sendTransNotification(notificationHelper, transInfo, 1, isChanged);
        }
    }

    /**
     * Same choice as sendNotifyIfNeeded, but without the background check, since the screen is
     * off.
     */
    @Override
    public void onScreenOff() {
        if (CloneManager.getInstance().isCloneFinished()) {
            return;
        }

        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(this);
        }

        if (isDisconnected) {
            return;
        }

        if (isAllTransComplete) {
            sendNotifyIfIdle(true);
        } else if (isReceiveDialogShowing) {
            notificationHelper.showNotification(2, getResString(StringRes.clone_wating_receive));
        } else {
            sendTransNotification(notificationHelper, transInfo, 0, true);
        }
    }

    /**
     * Exceptions from abortDoing are logged and swallowed so the callback always returns normally.
     */
    @Override
    public void onAbortDoing(Message msg) {
        try {
            progressTracker.abortDoing();
        } catch (InvalidParameterException e) {
            Logger.error(TAG, "operation.abortDoing, InvalidParameterException");
        } catch (Exception e) {
            Logger.error(TAG, "operation.abortDoing");
        }
    }

    /**
     * Marks the module from the message failed, shows the error text for arg1 with request id
     * TRANS_CANCEL_EXIT, sets isMemoryLow and stops the transport.
     */
    @Override
    public void onMemoryLow(Message msg) {
        if (progressTracker == null) {
            Logger.error(TAG, "onMemoryLow operation is null");
            return;
        }

        ProgressModule moduleNow = progressTracker.getModuleByMessage(msg);
        // 如果是当前正在处理的就把它置成失败
        if (moduleNow != null) {
            moduleNow.setNormal(false);
        }
        DialogUtils.dismissAll(this);
        DialogUtils.showDialog(this, "", ActivityHelper.getErrorMessage(msg.arg1), this,
                TRANS_CANCEL_EXIT, 1, false, false);
        isMemoryLow = true;
        stopTransport();
    }

    @Override
    public void onAbortRequest() {
        DialogUtils.dismissAll(this);
        progressTracker.abortDoing();
    }

    /**
     * Forwards the local temperature to the sending device through the protocol agent.
     */
    @Override
    public void onTemperatureChanged(int clonetemperature) {
        CloneProtNewPhoneAgent.getInstance().sendCurTemperature(clonetemperature);
        Logger.debug(TAG, new Object[]{"send new phone temperature:", clonetemperature});
    }

    /**
     * Central switch for service messages; the module is resolved once from the message and may be
     * null, which each handler checks. Codes 1 and 71 arrive often and are not logged here.
     */
    public final void dispatchMessage(Message msg) {
        ProgressModule moduleNow = progressTracker.getModuleByMessage(msg);
        if (msg.what != 1 && msg.what != 71) {
            Logger.info(TAG, "recv service msg: ", msg.what, " ,arg1: ", msg.arg1, " ,arg2: ", msg.arg2);
        }

        switch (msg.what) {
            case 1:
                handleFileTransferMsg(msg, moduleNow);
                break;

            case 3:
                onModuleRestoreDone(moduleNow);
                break;

            case 7:
                onModuleInterrupted(moduleNow);
                break;

            case 9:
                onModuleError(moduleNow);
                break;

            case 11:
                onReadStorageError(moduleNow);
                break;

            case 13:
                onModuleRestoreFail(moduleNow);
                break;

            case 24:
                onApkInstallStart(moduleNow);
                break;

            case 25:
                onApkInstallEnd(moduleNow);
                break;

            case 27:
                onModuleFailMessage(msg, moduleNow);
                break;

            case 29:
                onModuleRestoreStart(moduleNow);
                break;

            case 71:
                handleDecryptProgress(moduleNow, msg);
                break;

            case 1067:
                onBackupFileMissing(moduleNow);
                break;

            default:
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        if (msg == null) {
            return;
        }
        dispatchMessage(msg);
    }

    /**
     * On bind, passes client id and service to the tracker and clears registerListener; when the
     * tracker does not exist yet the listener stays set.
     */
    public class ServiceBindListener implements ServiceRegisterListener {
        @Override
        public void onBindSucceed() {
            if (progressTracker != null) {
                Logger.info(TAG, "setServiceBindListener onBindSucceed");
                progressTracker.setService(clientId, service);
                registerListener = null;
            }
        }
    }

    /**
     * Wires the callback handler created by getCallbackHandler to the tracker, an event adapter
     * and this activity before the inherited initialisation runs.
     */
    @Override
    public void onBindSucceedListenerInit() {
        serviceEventListener = new ServiceEventAdapter(this);
        if (callbackHandler != null) {
            callbackHandler.setOperation(progressTracker);
            callbackHandler.setEventListener(serviceEventListener);
            callbackHandler.setCallback(this);
        }
        super.onBindSucceedListenerInit();
    }

    @Override
    public ServiceCallbackHandler getCallbackHandler() {
        // Creates a new ServiceCallbackImpl on every call and keeps it in callbackHandler for
        // onBindSucceedListenerInit.
        callbackHandler = new ServiceCallbackImpl();
        return callbackHandler;
    }

    @Override
    public String getTitleSuffix() {
        return "";
    }
}
