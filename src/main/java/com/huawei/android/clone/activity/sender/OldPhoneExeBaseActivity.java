/*
 * Drives the sending phone's clone-progress screen. It builds the module list, progress bar and
 * speed and remaining-time views, and updates them from progress messages. When the transfer
 * completes, fails, disconnects or is cancelled, it stops the clone service, releases the screen
 * keeper and writes status values to the "deviceInfo" preferences. On completion or failure it
 * then opens the old-phone migration report. initListeners sets the layout and calls initViews3,
 * which wires the list and adapter and needs transferStats already set; if CloneManager already
 * reports the clone finished, it goes straight to the complete or fail UI. Shared flags order the
 * work: notifyEnabled and transferEnded gate notifications, finishReported lets the report jump
 * happen once, and allowAutoScroll gates list scrolling. putSendExtras fills the extras bundle and
 * then calls putAbilityExtras.
 */
package com.huawei.android.clone.activity.sender;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import clonekit.phone.app.clone.adapter.ModuleListAdapter;
import clonekit.phone.app.clone.config.WifiConfigManager;
import clonekit.phone.app.clone.connection.watch.ConnectionWatcher;
import clonekit.phone.app.clone.manager.CloneConfigHelper;
import clonekit.phone.app.clone.manager.CloneManager;
import clonekit.phone.app.clone.manager.ViewThemeHelper;
import clonekit.phone.app.clone.notify.NotifyHelper;
import clonekit.phone.app.clone.prefs.PrefsWriter;
import clonekit.phone.app.clone.speed.SpeedCalculator;
import clonekit.phone.app.clone.transfer.progress.TransferProgress;
import clonekit.phone.app.clone.transfer.session.CloneSession;
import clonekit.phone.app.clone.transfer.session.SendTaskManager;
import clonekit.phone.app.data.module.ModuleRepository;
import clonekit.phone.app.data.module.ScanTask;
import clonekit.phone.app.data.util.DeviceInfo;
import clonekit.phone.app.data.util.DialogUtils;
import clonekit.phone.app.data.util.ScreenUtils;
import clonekit.phone.app.framework.common.AppContextHolder;
import clonekit.phone.app.framework.common.actionbar.ActionBarHelper;
import clonekit.phone.app.framework.common.notification.NotificationHelper;
import clonekit.phone.app.framework.common.preference.PreferenceHelper;
import clonekit.phone.app.framework.common.view.ActivityHelper;
import clonekit.phone.app.framework.common.view.ViewFinder;
import clonekit.phone.app.framework.diagnostics.log.DebugTrace;
import app.log.Logger;
import clonekit.phone.app.framework.diagnostics.log.TransferRecorder;
import clonekit.phone.app.framework.system.arch.ArchUtils;
import clonekit.phone.app.framework.system.service.ServiceStateHelper;
import clonekit.phone.app.helper.ActivityNavigator;
import clonekit.phone.app.helper.ClickFilter;
import clonekit.phone.app.helper.ScreenKeeper;

import com.hihonor.android.clone.R;
import com.huawei.android.clone.activity.receiver.AbsExecuteActivity;
import com.huawei.android.clone.activity.receiver.OldMigrationReportActivity;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class OldPhoneExeBaseActivity extends AbsExecuteActivity
        implements View.OnClickListener, ExpandableListView.OnGroupClickListener {
    private static final String TAG = "OldPhoneExeBaseActivity";

    /**
     * Dismissed by showProgressDialog and showErrorDialog before they show their own dialog, so
     * only one is on screen.
     */
    public HwDialogInterface hwDialog;

    public LinearLayout doNotLeaveLayout;

    public ImageView leaveTipImage;

    public ExpandableListView expandableListView;

    public ListView secondListView;

    /**
     * Set to true by cancelClone once the cancel steps have started.
     */
    public boolean cancelled = false;

    public HwProgressDialogInterface progressDialog;

    public ModuleListAdapter adapter;

    /**
     * Guards jumpToReport: refreshCompleteUi and refreshFailUi set it before jumping, so only the
     * first of them opens the report.
     */
    public boolean finishReported = false;

    public ScanTask asyncTask;

    /**
     * Supplies the module list to the adapter and the total size used for the transfer record and
     * the completion notification.
     */
    public CloneSession transferStats;

    public DisplayMetrics displayMetrics;

    /**
     * Shut down with shutdownNow in cancelClone, which also interrupts any running task.
     */
    public ScheduledThreadPoolExecutor executor = null;

    /**
     * Previous speed value, fed back into SpeedCalculator.computeSpeed on each progress message
     * while showSpeed is true.
     */
    public float transferSpeed = 0.0f;

    public long lastTransferBytes = 0;

    /**
     * Every notification this screen posts is gated on this flag.
     */
    public boolean notifyEnabled = false;

    public NotificationHelper notifier = null;

    public HwButton cancelButton;

    public ModuleRepository moduleManager;

    public CountDownTimer countDownTimer;

    public HwButton finishButton;

    /**
     * Set to false when the user scrolls the list by touch and back to true five seconds later by
     * restartScrollTimer; onProgressMessage only auto-scrolls while it is true.
     */
    public boolean allowAutoScroll = true;

    public TransferProgress progressInfo = null;

    public int totalModuleCount = 1;

    public long resumeOffset = 0;

    /**
     * Set by handleDisconnect; while true, no progress notifications are sent and refreshFailUi
     * skips its notification branches.
     */
    public boolean transferEnded = false;

    public boolean transferRunning = false;

    public Bundle extras = null;

    /**
     * Passed to the receiver as "isFromBreakPoint" in putAbilityExtras.
     */
    public boolean fromBreakPoint = false;

    /**
     * With showSpeed and preparingText, controls the remaining-time and preparing text written in
     * onProgressMessage.
     */
    public boolean sendingStarted = false;

    public boolean showSpeed = false;

    public String preparingText;

    public Timer timer = null;

    /**
     * Holds the completed or cancelled text; sendNotify fills in the completed text only when it
     * is still null after the clone finished.
     */
    public String completeMessage = null;

    public ActionBarHelper actionBarHelper;

    /**
     * Lets the anonymous scroll listener restart the five-second auto-scroll timer on its outer
     * activity.
     */
    public static void resetScrollTimerOf(OldPhoneExeBaseActivity activity) {
        activity.restartScrollTimer();
    }

    /**
     * Shows the action bar with the title from getTitleSuffix. On EMUI 5.0 the standard home-as-up
     * option is used; otherwise a custom blue back icon is set through ActionBarHelper. Nothing
     * happens when getActionBar returns null.
     */
    @Override
    public void initData() {
        actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            String titleStr = getTitleSuffix();
            actionBar.show();
            if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(
                        ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.clone_ic_switcher_back_blue);
                actionBarHelper.setNavigationIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(titleStr);
        }
    }

    @Override
    public void initListeners() {
        Logger.info(TAG, "Init execute view.");
        // The layout must be set before any ViewFinder lookup below, or the views are not found.
        setContentView(R.layout.clone_send_exec_progress);
        ViewThemeHelper.applyTheme(this, R.id.start_send_top);
        displayMetrics = ActivityHelper.getDisplayMetrics(this);
        // Creates the adapter and list views; adjustLayout further down needs these and
        // displayMetrics.
        initViews3();
        leaveTipImage = (ImageView) ViewFinder.findView(this, R.id.send_leave_tip);
        leaveTipImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_tip));
        doNotLeaveLayout = (LinearLayout) ViewFinder.findView(this, R.id.do_not_leave_ll);
        // Before Lollipop a plain background colour is used instead of the warning drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            doNotLeaveLayout.setBackgroundResource(R.color.emui_color_bg);
        } else {
            doNotLeaveLayout.setBackgroundResource(R.drawable.warning_background);
        }
        // When the clone already finished, the final UI is shown at once; both branches end in
        // jumpToReport unless finishReported is already set.
        if (CloneManager.getInstance().isCloneFinished()) {
            if (CloneManager.getInstance().isCloneSuccess()) {
                Logger.info(TAG, "refreshCompleteUi");
                refreshCompleteUi();
            } else {
                Logger.info(TAG, "refreshFailUi");
                refreshFailUi();
            }
        }
        // 是否为横屏，是横屏则为true
        isLandscape = this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        adjustLayout(isLandscape);
        // A clone that had started and is not paused is treated as lost: the flag is cleared first
        // so this disconnect handling runs only once.
        if (isCloneStarted && !isSendingPaused()) {
            isCloneStarted = false;
            handleDisconnect();
        }
    }

    /**
     * Creates the notification helper on first use and clears the notifications with ids 2 and 4.
     */
    public void initNotifier() {
        if (notifier == null) {
            notifier = new NotificationHelper(this);
        }
        notifier.cancelNotification(2);
        notifier.cancelNotification(4);
    }

    /**
     * Marks SendTaskManager stopped before stopping the send, then applies the clone configuration
     * for the current clone version.
     */
    public void stopTransfer() {
        SendTaskManager.getInstance().setStopped(true);
        SendTaskManager.getInstance().stopSend();
        CloneConfigHelper.applyConfig(AppContextHolder.getInstance().getContext(), CloneManager.getInstance().getCloneVersion());
    }

    public void dismissHwDialog() {
        if (hwDialog != null) {
            hwDialog.dismiss();
        }
    }

    /**
     * Sets the speed to zero and marks the transfer ended, then posts a failure notification if
     * notifications are on. Unless skipWakeLock is set, it also reports progress status 3 with the
     * current module's logic name (null when there is no module). It then shows the reconnect
     * error dialog, re-enables clicks, stops the service and releases the screen keeper. Setting
     * skipWakeLock makes a second call skip the progress report.
     */
    public void handleDisconnect() {
        Logger.info(TAG, "Do something when disconnect");
        this.updateSpeedView(0);
        transferRunning = false;
        transferEnded = true;
        if (notifyEnabled) {
            sendNotification(notifier, getString(R.string.clone_transfer_failed),
                    getString(R.string.clone_continue_migrate));
        }
        if (!skipWakeLock) {
            ProgressModule module = transModule;
            String name = null;
            if (module != null) {
                name = module.getLogicName();
            }
            NotifyHelper.notifyProgress(getApplicationContext(), name, 3);
        }

        // showErrorDialog also sets isStopped, which refreshFailUi later reads to choose its
        // partial-failure branch.
        showErrorDialog("", getResources().getString(R.string.clone_return_reconnection_new));
        ClickFilter.setEnabled(true, this.getApplicationContext());
        this.stopCloneService();
        skipWakeLock = true;
        ScreenKeeper.release(this);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            Logger.info(TAG, "dismissProgressDialog");
            progressDialog.dismiss();
        }
    }

    /**
     * The blocking progress dialog appears first, then the scan task is released and sending is
     * cancelled. The remote task is aborted by taskId; a RemoteException is only logged, so the
     * executor, speed thread, timer, service state and connection watcher are still released
     * afterwards.
     */
    public void cancelClone() {
        Logger.info(TAG, "do cancel clone");
        showProgressDialog(this.getString(R.string.restoreing_net_settings));
        Logger.debug(TAG, "progressDialog showing: ", progressDialog.isShowing());
        releaseTask();

        SendTaskManager.getInstance().cancelSending();
        ClickFilter.setEnabled(true, this.getApplicationContext());
        cancelled = true;
        PreferenceHelper pmisc = new PrefsWriter(this, "deviceInfo");
        // Status 7 is the same value refreshCompleteUi and refreshFailUi write.
        pmisc.putInt("final_status", 7);
        try {
            if (cloneService != null) {
                cloneService.abortDoing(taskId);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "doCancelClone RemoteException happen");
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        // The thread is asked to stop and the reference dropped, so a later cancel does not touch
        // it again.
        if (transSpeedThread != null) {
            transSpeedThread.requestStop();
            transSpeedThread = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Service state is released only when the transfer used the data-transfer mode.
        if (CloneManager.getInstance().isUseDataTrans()) {
            ServiceStateHelper.getInstance(this).release();
        }
        ConnectionWatcher.stop();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returning false leaves the group click unconsumed, so the list still expands and collapses
     * groups itself.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * Returns the larger of the data and twin-data sizes of the "com.tencent.mm" module, e.g. 300
     * and 500 give 500; it returns 0 when there is no repository or no such module.
     */
    @SuppressLint("AvoidMax/Min")
    public final long getWechatDataSize() {
        if (moduleManager == null) {
            return 0;
        }
        ProgressModule module = moduleManager.getModule("com.tencent.mm");
        if (module == null) {
            return 0;
        }
        return Math.max(module.getDataSize(), module.getTwinDataSize());
    }

    /**
     * Adds another empty header view, selectable this time, unlike the one added in initViews3. It
     * then gives the adapter the modules of transferStats, so transferStats, adapter and
     * expandableListView must be set before the call.
     */
    public final void initScrollListener() {
        View view = new View(this);
        expandableListView.addHeaderView(view);
        adapter.setModules(transferStats.getModules());
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch-driven scroll pauses auto-scrolling; fling and idle states leave it
                // as is.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    allowAutoScroll = false;
                    resetScrollTimerOf(OldPhoneExeBaseActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            }
        });
    }

    /**
     * Wires the list and adapter, looks up the progress views, resets progress and speed to zero,
     * shows the remaining time, marks the running module and starts the refresh task.
     */
    public final void initViews3() {
        Logger.info(TAG, "Init sending view.");
        adapter = new ModuleListAdapter(this);
        expandableListView = (ExpandableListView) ViewFinder.findView(this, R.id.list_lv);
        secondListView = (ListView) ViewFinder.findView(this, R.id.list_lv_two);
        View view = new View(this);
        expandableListView.addHeaderView(view, null, false);
        initScrollListener();
        promptText = (TextView) ViewFinder.findView(this, R.id.tv_progressTv);
        percentText = (TextView) ViewFinder.findView(this, R.id.percent_number);
        speedText = (TextView) ViewFinder.findView(this, R.id.speed_tip);
        statusText = (TextView) ViewFinder.findView(this, R.id.tv_info);
        progressBar = (ProgressBar) ViewFinder.findView(this, R.id.progressBar_receive);
        fiveGIcon = (ImageView) ViewFinder.findView(this, R.id.iv_state);
        remainTimeText = (TextView) ViewFinder.findView(this, R.id.remain_time);
        receivedSizeText = (TextView) ViewFinder.findView(this, R.id.reconnect_tx);
        finishButton = (HwButton) ViewFinder.findView(this, R.id.btn_finish);
        cancelButton = (HwButton) ViewFinder.findView(this, R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        updateTransProgress(0, 0);
        updateSpeedView(0);

        // A positive resumeOffset is shown as the remaining time. When it is 0, the remaining time
        // of progressInfo is shown if it has been assigned.
        if (resumeOffset > 0) {
            refreshRemainTime(resumeOffset);
        } else if (progressInfo != null) {
            refreshRemainTime(progressInfo.getRemainTime());
        }

        // The running module is marked before the periodic refresh task starts.
        refreshRunningModule();
        startRefreshTask();
    }

    /**
     * Resets the Wi-Fi configuration, records a successful transfer of the session's total size
     * and marks the clone finished. It posts the completion notifications when enabled and stops
     * the service. It then stores final_status 7, clone_result 0 and the end bandwidth, and jumps
     * to the report with success once.
     */
    public void refreshCompleteUi() {
        WifiConfigManager.resetConfig();
        Logger.info(TAG, "refreshCompleteUi totalModuleCount= ", totalModuleCount);
        TransferRecorder.recordTransfer(System.currentTimeMillis(), true, transferStats.getTotalSize());
        DebugTrace.trace("Dftp tcp buffer size 6");
        CloneManager.getInstance().setCloneFinished(true);
        ClickFilter.setEnabled(true, this.getApplicationContext());

        if (notifyEnabled) {
            Logger.info(TAG, "Send clone finish notification.");
            // The formatted size is upper-cased with Locale.ENGLISH, so a value such as "1.2 gb"
            // shows as "1.2 GB" whatever the device locale.
            sendNotification(notifier, getString(R.string.clone_migration_complete),
                    getString(R.string.clone_send_data,
                            Formatter.formatShortFileSize(this,
                                    transferStats.getTotalSize()).toUpperCase(Locale.ENGLISH),
                            CloneManager.getInstance().getStorageText(getApplicationContext(), 0)));
        }
        completeMessage = getString(R.string.completed_msg);
        if (notifyEnabled) {
            Logger.info(TAG, "Send notify.");
            sendNotify();
        }
        stopCloneService();
        ScreenKeeper.release(this);
        // From here on, handleDisconnect skips its progress-status report.
        skipWakeLock = true;
        adapter.notifyDataSetChanged();
        PreferenceHelper pref = new PrefsWriter("deviceInfo");
        pref.putInt("final_status", 7);
        pref.putInt("clone_result", 0);
        pref.putInt("key_endbw", CloneManager.getInstance().getEndBandwidth());
        if (!finishReported) {
            finishReported = true;
            jumpToReport(true);
        }
    }

    /**
     * When isStopped is set, for example by showErrorDialog, the adapter shows every module as
     * finished and a partial-failure notification may be sent. Otherwise the list shows cancelled
     * and the message is the cancelled text. clone_result is written only on the first report
     * jump: 2 when stopped, 1 otherwise.
     */
    public void refreshFailUi() {
        WifiConfigManager.resetConfig();
        Logger.info(TAG, "Refresh transform fail UI.");
        stopCloneService();
        ScreenKeeper.release(this);
        skipWakeLock = true;
        PreferenceHelper pref = new PrefsWriter("deviceInfo");
        pref.putInt("final_status", 7);

        if (isStopped) {
            adapter.setFinished(true);
            adapter.markAllCompleted();
            if (notifyEnabled && !transferEnded) {
                sendNotification(notifier, getString(R.string.clone_migration_complete),
                        getString(R.string.clone_partial_transmission_failed));
            }
        } else {
            if (!transferEnded && notifyEnabled) {
                initNotifier();
            }
            adapter.setCancelled(true);
            completeMessage = getStringById(R.string.canceled_msg);
        }
        if (notifyEnabled) {
            Logger.error(TAG, "sendNotify");
            sendNotify();
        }
        adapter.notifyDataSetChanged();
        if (!finishReported) {
            pref.putInt("clone_result", isStopped ? 2 : 1);
            finishReported = true;
            jumpToReport(false);
        }
    }

    /**
     * Returns early while the reconnect text is visible, so a reconnect message is not covered.
     * Otherwise it shows the time and prompt views, marks transInfo status 1 and picks its display
     * name. Four type codes get fixed resource names; any other type uses the module's own item
     * display name.
     */
    public void refreshRunningModule() {
        if (receivedSizeText != null && receivedSizeText.getVisibility() == View.VISIBLE) {
            Logger.info(TAG, "refreshNowRunningModule is reconnect...");
            return;
        }
        remainTimeText.setVisibility(View.VISIBLE);
        promptText.setVisibility(View.VISIBLE);
        if (transModule == null) {
            return;
        }
        transInfo.setStatus(1);
        if (transModule.getType() == 507) {
            transInfo.setDisplayName(ClickFilter.getDataGroupName(this));
        } else if (transModule.getType() == 508) {
            transInfo.setDisplayName(getString(R.string.clone_system_data_group_optimization));
        } else if (transModule.getType() == 502) {
            transInfo.setDisplayName(getString(R.string.sms));
        } else if (transModule.getType() == 523) {
            transInfo.setDisplayName(getString(R.string.record));
        } else {
            transInfo.setDisplayName(transModule.getItemDisplayName());
        }
    }

    /**
     * Cancelling the previous timer keeps only one countdown alive, so each touch scroll pushes
     * auto-scroll back by five full seconds. For example, touches at 0 s and 3 s re-enable it at 8
     * s.
     */
    public final void restartScrollTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                allowAutoScroll = true;
            }
        };
        countDownTimer.start();
    }

    /**
     * When the clone finished, an existing completeMessage, such as the cancelled text, is kept.
     * Otherwise the sending text is set and a progress notification is posted if the transfer has
     * not ended.
     */
    public void sendNotify() {
        if (notifier == null) {
            notifier = new NotificationHelper(this);
        }
        if (CloneManager.getInstance().isCloneFinished()) {
            // 迁移完成，不显示迁移百分比
            if (completeMessage == null) {
                completeMessage = getStringById(R.string.completed_msg);
            }
        } else {
            completeMessage = getStringById(R.string.clone_sending_noti);
            if (notifyEnabled && !transferEnded) {
                sendTransNotification(notifier, transInfo, 0, true);
            }
        }
    }

    /**
     * Cancels the scan task at most once; the null reset makes repeated calls harmless.
     */
    public void releaseTask() {
        if (asyncTask != null) {
            asyncTask.cancel();
            asyncTask = null;
        }
    }

    /**
     * Starts from the bundle DeviceInfo holds, or a new one, and records the peer's capability
     * flags and twin-app list. It then calls putAbilityExtras, which adds the module abilities and
     * the remaining flags to the same bundle.
     */
    public void putSendExtras() {
        extras = DeviceInfo.getInstance().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean("isUseDataTrans", CloneManager.getInstance().isUseDataTrans());
        extras.putBoolean("isPerformanceHidiskService", CloneManager.getInstance()
                .isPerformanceHidiskService());
        extras.putBoolean("isSupportTar", CloneManager.getInstance().isSupportTar());
        extras.putBoolean("isSupportPMS", CloneManager.getInstance().isSupportPMS());
        extras.putBoolean("SupportTaskParallelOptimization", CloneManager.getInstance()
                .isSupportTaskParallelOptimization());
        extras.putBoolean("isSupportTwinApp", CloneManager.getInstance().isSupportTwinApp());
        extras.putStringArrayList("twinAppList", CloneManager.getInstance().getTwinAppList());
        extras.putBoolean("isSupportPduFileOptimization", CloneManager.getInstance()
                .isSupportPduFileOptimization());
        extras.putBoolean("isSupportTarRecorder", CloneManager.getInstance().isSupportTarRecorder());
        extras.putBoolean("isSupportAppObb", CloneManager.getInstance().isSupportAppObb());
        extras.putBoolean("isMemoUsePmsTar", CloneManager.getInstance().isMemoUsePmsTar());
        extras.putBoolean("isNewPhonePmsSupportDecompressTarByPath", CloneManager.getInstance()
                .isNewPhonePmsSupportDecompressTarByPath());

        putAbilityExtras();
    }

    public void putAbilityExtras() {
        // The bundle is read from DeviceInfo again rather than taken from the field. When DeviceInfo
        // has none, the field is kept, and a new Bundle is created only if the field is empty too.
        Bundle storedExtras = DeviceInfo.getInstance().getExtras();
        if (storedExtras != null) {
            extras = storedExtras;
        } else if (extras == null) {
            extras = new Bundle();
        }

        extras.putBundle("AllModulesAbility", CloneManager.getInstance().getAllModulesAbility());
        extras.putBundle("ModuleExtraValue", CloneManager.getInstance().getModuleExtraValue());
        extras.putBoolean("isFromBreakPoint", fromBreakPoint);
        // true only when the new-phone type is 1.
        boolean isNewPhoneFromOOBE = CloneManager.getInstance().getNewPhoneType() == 1;
        extras.putBoolean("isNewPhoneFromOOBE", isNewPhoneFromOOBE);
        extras.putBoolean("isWechatUsePmsFile", CloneManager.getInstance().isWechatUsePmsFile());
        extras.putBoolean("isWechatTwinUsePmsFile", CloneManager.getInstance().isWechatTwinUsePmsFile());
        // isSameArch returns an int, stored as an int under "isCpuArchTypeSame" rather than as a
        // boolean.
        int isCpuArchTypeSame = ArchUtils.isSameArch(ArchUtils.getLocalArch(),
                CloneManager.getInstance().getCpuArch());
        extras.putInt("isCpuArchTypeSame", isCpuArchTypeSame);
        extras.putBoolean("isSupportDftpV2", CloneManager.getInstance().isSupportDftpV2());
        extras.putBoolean("isSupportShortcutBackup",
                CloneManager.getInstance().isSupportShortcutBackup());
        extras.putBoolean("oldPhoneVersionHigher", CloneManager.getInstance().isOldPhoneVersionHigher());
        extras.putBoolean("isSupportBundleApp", CloneManager.getInstance().isSupportBundleApp());
        extras.putBoolean("isSupportPmsSplitTar", CloneManager.getInstance().isSupportPmsSplitTar());
        extras.putStringArrayList("splitTarModules",
                CloneManager.getInstance().getSplitTarModules());
        extras.putStringArrayList("oldPhoneStorageNotEnoughModules",
                DeviceInfo.getInstance()
                        .getNotEnoughModules(1));
        extras.putBoolean("isSupportGms", CloneManager.getInstance().isSupportGms());
        extras.putBoolean("isSupportDataDataPmsTar", CloneManager.getInstance().isSupportDataDataPmsTar());
        extras.putBoolean("isCheckSdGallery", CloneManager.getInstance().isCheckSdGallery());
        extras.putBoolean("isSupportAppExternalData", CloneManager.getInstance().isSupportAppExternalData());
        // The larger of the two WeChat sizes from getWechatDataSize, 0 when the module is absent.
        extras.putLong("wechatMaxDataSize", getWechatDataSize());
    }

    /**
     * Clears every other dialog first so this one is the only one shown; the new dialog cannot be
     * cancelled by the user and is not shown once the activity is finishing.
     */
    public void showProgressDialog(String text) {
        DialogUtils.clearDialogs(this);
        dismissHwDialog();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = WidgetBuilder.createProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Ignores null messages and any payload other than SendProgressInfo. Each progress update
     * refreshes speed, remaining time and progress, optionally updates the preparing text, and
     * posts a progress notification while the transfer is live.
     */
    public void onProgressMessage(Message msg) {
        if (msg == null) {
            return;
        }

        if (msg.obj instanceof CloneProtDataDefine.SendProgressInfo) {
            if (transModule != null) {
                int moduleGroupPosition = adapter.getModuleGroupIndex(transModule.getType());
                int moduleGroupITS = adapter.getGroupPosition(transModule.getType(),
                        expandableListView);
                int moduleitsPosition = adapter.getChildPosition(transModule, expandableListView);
                // Adds one to each of the three adapter indices. For example, group index 2, group
                // position 3 and child position 4 give 2+1+3+1+4+1 = 12.
                int listPosition =
                        moduleGroupPosition + 1 + moduleGroupITS + 1 + moduleitsPosition + 1;
                if (listPosition > -1 && allowAutoScroll) {
                    expandableListView.smoothScrollToPosition(listPosition);
                }
            }

            CloneProtDataDefine.SendProgressInfo progress = (CloneProtDataDefine.SendProgressInfo) msg.obj;
            updateSpeedView(progress.getTransSpeed());
            refreshRemainTime(progress.getRemainTimes());
            updateTransProgress(progress.getProgress(), progress.getSentSize());
            if (showSpeed) {
                // The new speed is derived from the previous speed and lastTransferBytes, then
                // rounded for ScreenUtils.formatTime when sending has started.
                transferSpeed = SpeedCalculator.computeSpeed(transferSpeed, lastTransferBytes);
                if (sendingStarted) {
                    remainTimeText.setText(ScreenUtils.formatTime(Math.round(transferSpeed)));
                    speedText.setVisibility(View.VISIBLE);
                    speedText.setText(getString(R.string.clone_preparing, preparingText));
                }
            }
            if (notifyEnabled && !transferEnded) {
                sendTransNotification(notifier, transInfo, 0, false);
            }
        }
    }

    /**
     * The parameter receives the landscape flag from initListeners. The entry type is set to 3
     * before the margins of both lists and the widths of both buttons are adjusted for that mode.
     */
    public void adjustLayout(boolean isHVirtualKeyArrayRows) {
        entryType = 3;
        setMarginsByMode(isHVirtualKeyArrayRows, expandableListView, displayMetrics);
        setMarginsByMode(isHVirtualKeyArrayRows, secondListView, displayMetrics);
        setButtonWidth(isHVirtualKeyArrayRows, finishButton, displayMetrics);
        setButtonWidth(isHVirtualKeyArrayRows, cancelButton, displayMetrics);
    }

    /**
     * Clears the foreground notification and resets import_time to 0. It passes the result and
     * temperature state to the report, starts it and finishes this screen. On failure it also
     * stores bytes sent since the start and the elapsed time: 5,000,000 total TX bytes less a
     * start value of 1,000,000 stores 4,000,000.
     */
    public final void jumpToReport(boolean isSucess) {
        dismissForegroundNotification();
        Intent intent = new Intent(this, OldMigrationReportActivity.class);
        final PreferenceHelper pref = new PrefsWriter("deviceInfo");
        pref.putLong("import_time", 0L);
        intent.putExtra("old_phone_clone_complete", isSucess);
        intent.putExtra("old_phone_clone_temperature", cloneTemperature);
        intent.putExtra("old_phone_dialog_temperature", dialogShowing);
        if (!isSucess) {
            pref.putLong("total_size",
                    getSentSize() - DeviceInfo.getInstance().getStartTxBytes());
            pref.putLong("trans_time",
                    System.currentTimeMillis() - CloneManager.getInstance().getTransStartTime());
        }

        ActivityNavigator.startActivity(this, intent, TAG);
        finish();
    }

    /**
     * TrafficStats counts transmitted bytes across the whole device since boot, so callers
     * subtract a starting value to get this transfer's share.
     */
    @Override
    public long getSentSize() {
        return TrafficStats.getTotalTxBytes();
    }

    /**
     * Sets isStopped before clearing other dialogs. On large-DPI screens the message is shown
     * unchanged; otherwise it is first passed through ActivityHelper.formatMessage. Both branches
     * show an alert with id 508, a single "know" button, and this activity as listener.
     */
    public final void showErrorDialog(String title, String msg) {
        isStopped = true;
        DialogUtils.clearDialogs(this);
        dismissHwDialog();
        if (ActivityHelper.isDpiLarge()) {
            DialogUtils.showAlertDialog(this,
                    title,
                    msg,
                    getString(R.string.know_btn),
                    null,
                    this,
                    508,
                    false,
                    false);
        } else {
            msg = ActivityHelper.formatMessage(this, msg);
            DialogUtils.showAlertDialog(this,
                    title,
                    msg,
                    getString(R.string.know_btn),
                    null,
                    this,
                    508,
                    false,
                    false);
        }
    }

}
