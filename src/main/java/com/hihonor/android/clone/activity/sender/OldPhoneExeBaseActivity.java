/*
 * Runs the sending side's transfer-progress screen. It builds the normal and always-on-display
 * progress views and turns each progress message into speed, remaining-time and percent text. It
 * also rolls the states of a group's sub-modules into one group state with counts and result text,
 * and handles disconnect, cancel, success and failure. Success and failure both write the final
 * status to the "deviceInfo" preferences and open OldMigrationReportActivity. hasReportedResult
 * makes sure that activity is opened at most once, and this screen then finishes. updateParameter
 * and fillCloneParameters gather the two devices' capability flags from DataCache into the
 * parameters Bundle.
 */
package com.hihonor.android.clone.activity.sender;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import actionbar.ActionBarHelper;
import app.backup.module.ExecuteOperation;
import app.backup.module.MediaFilesLoadTask;
import app.breakpoint.BreakpointSingleton;
import app.breakpoint.OldDeviceLogic;
import app.capacity.DataCache;
import app.capacity.FtpServerUtil;
import app.capacity.SafeAreaUtil;
import app.ftp2.CloudFtpAdapter;
import app.log.Logger;
import app.log.PerformanceLog;
import app.log.RestoreTimeRecorder;
import app.nearby.WifiUnit;
import app.notify.BackupNotifyManager;
import app.prefs.DeviceInfoStore;
import app.clone.progress.ReceiveProgressCalculator;
import app.clone.report.BiTranUtil;
import app.resources.AppActivityManager;
import app.clone.BackupScheduleUtil;
import app.clone.select.CloneModuleUtil;
import app.storage.PreferenceStore;
import app.util4.SysVersionUtil;
import app.transfer.model.ModuleCleaner;
import app.ui.CloneModuleCache;
import app.ui.DialogUtil;
import app.ui.FormatUtil;
import app.ui.LanguageHelper;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.OffScreenTransUtil;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util6.BuildVersionUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.receiver.AbsExecuteActivity;
import com.hihonor.android.clone.activity.receiver.OldMigrationReportActivity;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 导出流程发送界面类
 *
 */
public class OldPhoneExeBaseActivity extends AbsExecuteActivity implements View.OnClickListener {
    private static final String TAG_SENDER_PANEL = "OldPhoneExeBaseActivity";

    /**
     * Written into entryType by adjustLayoutForOrientation before margins and button widths are
     * computed.
     */
    private static final int INTERNAL_PHONE_TO_INTERNAL_PHONE = 3;

    /**
     * Message kind handed to sendTransNotification by both onProgressMessage and sendNotify.
     */
    private static final int PROGRESS_MSG = 0;

    public ActionBarHelper actionBarHelper;

    /**
     * Supplies the module list grouped in bindItemViews and the total real size reported on
     * completion, so it must be set before initView runs.
     */
    public BreakpointSingleton sessionInfo;

    public HwDialogInterface alertDialog;

    public HwProgressDialogInterface progressDialog;

    /**
     * Built by updateParameter and fillCloneParameters; each key is one capability flag or value
     * for the transfer.
     */
    public Bundle parameters = null;

    /**
     * Looked up by logic name in isShowBackupName and getWechatMaxDataSize; the latter returns 0
     * while this is null.
     */
    public ExecuteOperation moduleManager;

    /**
     * Read by initSendingView only when startTime is not positive.
     */
    public ReceiveProgressCalculator transferInfo = null;

    /**
     * Shut down at once by doCancelClone if it is still running.
     */
    public ScheduledThreadPoolExecutor scheduledExecutor = null;

    public int lastState = -1;

    public int totalModuleCount = 1;

    /**
     * Set by onDisconnect; while true, progress and completion notifications are suppressed.
     */
    public boolean isDisconnected = false;

    public boolean isConnected = false;

    /**
     * Logic names scanned in order by isShowBackupName to find a module that is still being
     * prepared.
     */
    public List<String> moduleNames = new ArrayList<>();

    /**
     * Running percentage for the module being prepared; each progress message feeds it back into
     * BackupScheduleUtil.adjustProgress, so its value carries over between messages.
     */
    public float estimatedTotalSize = 0.0F;

    public float peakSpeed = 0.0F;

    public long lastTrafficBytes = 0L;

    public Toolbar toolbar;

    /**
     * Cancelled and cleared by doCancelClone.
     */
    public Timer refreshTimer = null;

    public HwButton finishButton;

    public DisplayMetrics screenMetrics;

    /**
     * Aborted and cleared by cancelCloneTask, so a second cancel does nothing.
     */
    public MediaFilesLoadTask cancelTask;

    /**
     * Stays 0 until bindItemViews stamps it with the wall-clock time.
     */
    public long startTime = 0L;

    public String pendingMessage;

    /**
     * Copied into parameters as "isFromBreakPoint".
     */
    public boolean fromBreakpoint = false;

    /**
     * Gates every notification this screen posts or cancels through showNotification, sendNotify
     * and sendTransNotification.
     */
    public boolean notifyEnabled = false;

    /**
     * Shared by refreshCompleteUi and refreshFailUi so that only the first outcome opens the
     * report screen.
     */
    public boolean hasReportedResult = false;

    public String completeMessage = null;

    /**
     * Set only by doCancelClone; the view-state methods here read the inherited mIsCancelled
     * instead.
     */
    public boolean isCancelled = false;

    /**
     * Created lazily by startNotification or sendNotify.
     */
    public BackupNotifyManager notifier = null;

    public HwButton cancelButton;

    public boolean isFirstProgress = true;

    public boolean isFirstRemainTime = true;

    public boolean isStopped = false;

    public HwTextView extraText;

    public boolean isRetrying = false;

    /**
     * Inflates the layout, wires the toolbar and all progress views, and then resolves any outcome
     * or disconnect that was already known before the views existed. The order matters because
     * each later step reads views or metrics bound by the earlier steps.
     */
    @Override
    public void initView() {
        Logger.info(TAG_SENDER_PANEL, "Init execute view.");
        // The layout must be set first, since every ViewFinder lookup below searches it.
        setContentView(R.layout.clone_send_exec_progress);
        SafeAreaUtil.adjustMarginById(this, R.id.ll_trans_layout);
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, R.id.toolbar_layout);
        // toolbar is the one assigned by initTitleView.
        addToolbar(toolbar, getTitleStr());
        if (mTitleBarForOther != null) {
            mTitleBarForOther.setVisibility(View.GONE);
        }
        UiUtil.setThirdPartyNavPadding(this, R.id.ll_main_layout);
        // Cached for adjustLayoutForOrientation, which sizes margins and buttons from these
        // metrics.
        screenMetrics = UiUtil.getDisplayMetrics(this);
        initSendingView();
        // When the data cache is already in the isHiDisk state, the screen jumps straight to an
        // outcome: isHomeDevice picks success, otherwise failure. refreshCompleteUi itself sets
        // isHomeDevice to true, so a recreated screen takes the success path again.
        if (DataCache.getInstance().isHiDisk()) {
            if (DataCache.getInstance().isHomeDevice()) {
                Logger.info(TAG_SENDER_PANEL, "refreshCompleteUi");
                refreshCompleteUi();
            } else {
                Logger.info(TAG_SENDER_PANEL, "refreshFailUi");
                refreshFailUi();
            }
        }
        // Orientation is read after the views are bound because adjustLayoutForOrientation changes
        // mContentView and both buttons.
        boolean isLandscape = getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE;
        isLand = isLandscape;
        adjustLayoutForOrientation(isLand);
        // Replays a disconnect notice that arrived before the views existed. Clearing mNotified
        // first stops a later initView from replaying it a second time.
        if (mNotified && isServiceDisconnected) {
            mNotified = false;
            onDisconnect();
        }

        // 根据系统窗口insets设置布局内边距
        if (UiUtil.isTaskbarEnabled(this) && !UiUtil.isYoyoBarOpen(this)
                && BuildVersionUtils.isAndroidQOrLater()) {
            // Returning the insets unchanged lets child views receive them as well.
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    Insets iset = insets.getSystemWindowInsets();
                    v.setPadding(iset.left, iset.top, iset.right, iset.bottom);
                    return insets;
                }
            });
        }
    }

    /**
     * Binds the single module row, picks the progress widget, groups the session's modules and
     * shows the primary module. sessionInfo must already be set.
     */
    private void bindItemViews() {
        mAppIcon = (HwImageView) ViewFinder.findView(this, R.id.imageview_icon_item);
        mAppName = (HwTextView) ViewFinder.findView(this, R.id.module_name_item);
        mResultText = (HwTextView) ViewFinder.findView(this, R.id.module_result_item);
        mNotMigrateText = (HwTextView) ViewFinder.findView(this, R.id.tv_cancel_item);
        mContentView = ViewFinder.findView(this, R.id.item_layout);
        mContentView.setClickable(false);
        // Each branch of the phone check uses its own progress widget id; the chosen view is the
        // one shown and hidden by every state method below.
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            mProgressView = ViewFinder.findView(this, R.id.progressBar_honor_item);
        } else {
            mProgressView = ViewFinder.findView(this, R.id.iv_progress_bar_item);
        }
        groupModules(sessionInfo.getModuleList());
        refreshModuleViews(mPrimaryModule);
        // Because initSendingView calls this first, startTime is positive by the time the
        // remaining-time choice there is made.
        startTime = System.currentTimeMillis();
    }

    /**
     * 初始化导出界面
     *
     */
    public final void initSendingView() {
        Logger.info(TAG_SENDER_PANEL, "Init sending view.");
        // Runs first so the row views, the module grouping and startTime are ready before the
        // counters are reset below.
        bindItemViews();
        mPercentText = (HwTextView) ViewFinder.findView(this, R.id.percent_number);
        mSpeedText = (HwTextView) ViewFinder.findView(this, R.id.speed_tip);
        extraText = (HwTextView) ViewFinder.findView(this, R.id.tv_leave_tip);
        mHeaderImage = (HwImageView) ViewFinder.findView(this, R.id.ll_progress_layout_withoutcolumn);
        mLottieView = (LottieAnimationView) ViewFinder.findView(this, R.id.animation_view);
        // Starts only after mLottieView has been found.
        startLoadingAnimation();
        mRemainTimeText = (HwTextView) ViewFinder.findView(this, R.id.remain_time);
        mInfoText = (HwTextView) ViewFinder.findView(this, R.id.reconnect_tx);
        finishButton = (HwButton) ViewFinder.findView(this, R.id.btn_finish);
        cancelButton = (HwButton) ViewFinder.findView(this, R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        mNormalLayout = (LinearLayout) ViewFinder.findView(this, R.id.ll_trans_layout);

        // These always-on-display views mirror the normal ones, and onProgressMessage writes the
        // same text to both sets.
        mAodLayout = (FrameLayout) ViewFinder.findView(this, R.id.clone_device_aod_view);
        mContentLayout = (LinearLayout) ViewFinder.findView(this, R.id.layout_clone_aod_view);
        mAodSurface = (SurfaceView) ViewFinder.findView(this, R.id.clone_aod_surfaceview);
        mSubtitleText = (HwTextView) ViewFinder.findView(this, R.id.textview_aod_title);
        mPercentTextBig = (HwTextView) ViewFinder.findView(this, R.id.percent_number_aod);
        mProgressBar = (HwProgressBar) ViewFinder.findView(this, R.id.circle_progress_aod);
        mSpeedTextAod = (HwTextView) ViewFinder.findView(this, R.id.speed_tip_aod);
        mRemainTimeAodText = (HwTextView) ViewFinder.findView(this, R.id.remain_time_aod);
        mAodView = ViewFinder.findView(this, R.id.clone_device_aod_view_cover);
        mBottomLayout = (LinearLayout) ViewFinder.findView(this, R.id.layout_cancel);

        // The always-on-display subtitle shows the same string as the toolbar title.
        mSubtitleText.setText(getTitleStr());
        // Resets percent, sent size and speed to zero so no stale values show before the first
        // progress message.
        updateProgress(0.0, 0L);
        updateSpeedText(0L);
        // A positive startTime seeds the remaining time with zero. Otherwise transferInfo must
        // already be set when this runs.
        if (startTime > 0L) {
            updateRemainTime(0L);
        } else {
            // 更新剩余时间
            updateRemainTime(transferInfo.getTransRemainingTime());
        }
        // 设置用户手机图标，如果是大平板显示大图标
        if (SysVersionUtil.isHonorPhone()) {
            if (AppUtils.isFoldedState() && mHeaderImage != null) {
                mHeaderImage.setImageResource(R.drawable.clone_exe_trans_old_phone_fold);
            } else if (TabletStringMapper.IS_TABLET && isLand) {
                mHeaderImage.setImageResource(R.drawable.clone_exe_trans_old_phone_tablet);
            } else if (TabletStringMapper.IS_TABLET && !isLand) {
                mHeaderImage.setImageResource(R.drawable.clone_exe_trans_old_phone_tablet_vertical);
            }
        } else {
            mHeaderImage.setImageResource(0);
            mHeaderImage.setBackground(
                    getResources().getDrawable(R.drawable.clone_exe_trans_old_phone_fold));
        }
        // Fills mTransInfo's count and path, which the progress notifications use.
        refreshNowRunningModule();
    }

    /**
     * Applies one progress update from the transfer to the screen and, while connected, to the
     * notification. A null message, or one whose obj is not a SendProgressInfo, is ignored.
     */
    public void onProgressMessage(Message msg) {
        if (msg != null && msg.obj instanceof CloneProtDataDefine.SendProgressInfo) {
            CloneProtDataDefine.SendProgressInfo sendProgressInfo =
                    (CloneProtDataDefine.SendProgressInfo) msg.obj;
            updateSpeedText(sendProgressInfo.getTransSpeed());
            updateRemainTime(sendProgressInfo.getRemainTimes());
            updateProgress(sendProgressInfo.getProgress(), sendProgressInfo.getSentSize());
            // Runs after the new speed, time and percent are applied, so the reminder check sees
            // the current figures.
            checkFurtherRemind();
            // 更新APK备份进度
            if (isShowBackupName(sendProgressInfo)) {
                estimatedTotalSize = BackupScheduleUtil
                        .adjustProgress(estimatedTotalSize, mSpareModule.getRealSize() + mSpareModule.getDataSize());
                mRemainTimeText.setText(LanguageHelper.formatPercent(Math.round(estimatedTotalSize)));
                mSpeedText.setVisibility(View.VISIBLE);
                mSpeedText.setText(getString(R.string.clone_preparing, mSpareModule.getAppName()));
                mRemainTimeAodText.setText(LanguageHelper.formatPercent(Math.round(estimatedTotalSize)));
                mSpeedTextAod.setText(getString(R.string.clone_preparing, mSpareModule.getAppName()));
            }
            // Posted on every message, but only while the link is up.
            if (notifyEnabled && !isDisconnected) {
                sendTransNotification(notifier, mTransInfo, PROGRESS_MSG, false);
            }
        }
    }

    /**
     * 导出从设备刷新函数
     *
     * @param moduleInfo moduleInfo
     * @param moduleIndex moduleIndex
     */
    @Override
    public void updateModuleCount(ProgressModule moduleInfo, int moduleIndex) {
        // An index at or past mGroupModule's size returns early and leaves moduleInfo unchanged.
        if (moduleInfo == null || moduleIndex >= mGroupModule.size()) {
            return;
        }
        // For the listed group types this is the sum of the sub-modules' item totals; for any
        // other type it is the number of sub-modules in the group.
        int count = getModuleItemCount(moduleInfo, moduleIndex);
        ModuleCounter counter = new ModuleCounter();
        int moduleCount = mGroupModule.get(moduleIndex).size();
        boolean isCompleted = false;
        boolean isSending = false;
        boolean isWaiting = false;
        boolean isWaitingSend = false;
        boolean isAllCompleted = true;
        // Each sub-module's state adds to the counter and raises flags. isAllCompleted stays true
        // only if every sub-module is in state 12, and for an empty group it stays true.
        for (int i = 0; i < moduleCount; i++) {
            ProgressModule module = mGroupModule.get(moduleIndex).get(i);
            int moduleState = module.getState();
            // States 14 and 11 both count as backed up and mark the group as sending. A type-502
            // sub-module in state 11 also adds its own success count.
            if (moduleState == 14 || moduleState == 11) {
                counter.addBackuped(1);
                if (moduleState == 11 && module.getType() == 502) {
                    addSuccessCount(module, counter, count);
                }
                isSending = true;
            }
            if (moduleState == 10) {
                isWaiting = true;
            }
            if (moduleState == 12) {
                countCompletedModule(count, module, counter, moduleInfo);
                isCompleted = true;
            } else {
                isAllCompleted = false;
            }
            // State 17 adds to the counts only for group types 524 and 525, but it marks the group
            // completed for every type.
            if (moduleState == 17) {
                addSuccessCountForBackup(count, module, counter, moduleInfo);
                isCompleted = true;
            } else if (moduleState == 18) {
                counter.addBackuped(1);
                isWaitingSend = true;
            }
        }
        // Counts are written on every call, even when the state checks below leave the state
        // unchanged.
        setModuleResult(moduleInfo, count, counter);
        // The finished check runs before the flag checks. If neither check matches, the group
        // keeps its previous state. For example, a group of three plain modules in states 12, 12
        // and 17 gives count 3 and completed 2, so it is not finished, and isCompleted moves it to
        // 17.
        if (updateStateIfFinished(moduleInfo, isAllCompleted, count, counter.getCompleted())) {
            return;
        }
        if (updateStateFromFlags(moduleInfo, isCompleted, isSending, isWaitingSend, isWaiting)) {
            return;
        }
        Logger.debug(TAG_SENDER_PANEL, "refreshAppGroupModule final state: ", moduleInfo.getState());
    }

    /**
     * Returns the number the group's counts are measured against. For example, a type-502 group
     * whose sub-modules total 40 and 15 gives 55, while a four-module group of another type gives
     * 4.
     */
    private int getModuleItemCount(ProgressModule moduleInfo, int moduleIndex) {
        if (moduleInfo.getType() == 502
                || moduleInfo.getType() == 523
                || moduleInfo.getType() == 521
                || moduleInfo.getType() == 501
                || moduleInfo.getType() == 524
                || moduleInfo.getType() == 525
        ) {
            int size = mGroupModule.get(moduleIndex).size();
            int totalCount = 0;
            for (int i = 0; i < size; i++) {
                totalCount += mGroupModule.get(moduleIndex).get(i).getTotal();
            }
            return totalCount;
        }
        return mGroupModule.get(moduleIndex).size();
    }

    /**
     * Adds one sub-module in state 12 to the counter. Success grows only when the module isNormal,
     * and completed grows either way. Both are capped at maxCount. For example, with maxCount 55,
     * completed 40 and a sub-module success of 20, completed becomes 60 and is capped to 55.
     */
    public final void countCompletedModule(int maxCount, ProgressModule module, ModuleCounter counter,
            ProgressModule moduleInfo) {
        int tempSuccess = counter.getSuccess();
        int tempCompleted = counter.getCompleted();
        // The increment is the sub-module's own success count when the sub-module is type 502 or
        // the group is 521, 501, 524 or 525; otherwise each module counts as one.
        if (module.isNormal()) {
            if (module.getType() == 502
                    || moduleInfo.getType() == 521
                    || moduleInfo.getType() == 501
                    || moduleInfo.getType() == 524
                    || moduleInfo.getType() == 525) {
                tempSuccess += module.getSuccess();
            } else {
                tempSuccess++;
            }
        }
        if (module.getType() == 502
                || moduleInfo.getType() == 521
                || moduleInfo.getType() == 501
                || moduleInfo.getType() == 524
                || moduleInfo.getType() == 525) {
            tempCompleted += module.getSuccess();
        } else {
            tempCompleted++;
        }
        tempSuccess = Math.min(tempSuccess, maxCount);
        tempCompleted = Math.min(tempCompleted, maxCount);
        counter.setSuccess(tempSuccess);
        counter.setCompleted(tempCompleted);
    }

    /**
     * Adds a sub-module's success count to both success and completed, each capped at maxCount.
     * updateModuleCount calls it for type-502 sub-modules in state 11.
     */
    public final void addSuccessCount(ProgressModule module, ModuleCounter counter, int maxCount) {
        int tempSuccess = counter.getSuccess();
        int tempCompleted = counter.getCompleted();
        tempSuccess += module.getSuccess();
        tempCompleted += module.getSuccess();
        tempSuccess = Math.min(tempSuccess, maxCount);
        tempCompleted = Math.min(tempCompleted, maxCount);
        counter.setSuccess(tempSuccess);
        counter.setCompleted(tempCompleted);
    }

    /**
     * Applies the same capped addition, but only for groups of type 524 or 525; for any other
     * group the counter is left unchanged.
     */
    public final void addSuccessCountForBackup(int maxCount, ProgressModule module, ModuleCounter counter,
            ProgressModule moduleInfo) {
        if (moduleInfo.getType() == 524
                || moduleInfo.getType() == 525) {
            int tempSuccess = counter.getSuccess();
            int tempCompleted = counter.getCompleted();
            tempSuccess += module.getSuccess();
            tempCompleted += module.getSuccess();
            tempSuccess = Math.min(tempSuccess, maxCount);
            tempCompleted = Math.min(tempCompleted, maxCount);
            counter.setSuccess(tempSuccess);
            counter.setCompleted(tempCompleted);
        }
    }

    /**
     * Copies the counter into the group. The backed-up figure includes the completed items, so 3
     * completed plus 2 still backing up is stored as 5.
     */
    public final void setModuleResult(ProgressModule moduleInfo, int count, ModuleCounter counter) {
        moduleInfo.setTotal(count);
        moduleInfo.setSuccess(counter.getSuccess());
        moduleInfo.setCompleted(counter.getCompleted());
        moduleInfo.setBackuped(counter.getCompleted() + counter.getBackuped());
    }

    /**
     * Returns true after setting state 12. Item-counted types finish only when every sub-module is
     * in state 12; other types finish when completed equals count. An empty group finishes under
     * either rule, since isAllCompleted stays true and 0 equals 0.
     */
    public final boolean updateStateIfFinished(ProgressModule moduleInfo, boolean isAllCompleted, int count,
            int completed) {
        if (moduleInfo.getType() == 502
                || moduleInfo.getType() == 523
                || moduleInfo.getType() == 521
                || moduleInfo.getType() == 501
                || moduleInfo.getType() == 524
                || moduleInfo.getType() == 525) {
            if (isAllCompleted) {
                moduleInfo.setState(12);
                return true;
            }
        } else {
            if (count == completed) {
                moduleInfo.setState(12);
                return true;
            }
        }
        return false;
    }

    /**
     * The flags are checked in priority order: completed, then sending, then waiting to send. It
     * returns true once a flag matched, even when a type-502 group in the completed case keeps its
     * existing state.
     */
    public final boolean updateStateFromFlags(ProgressModule moduleInfo, boolean isCompleted,
            boolean isSending, boolean isWaitingSend, boolean isWaiting) {
        if (isCompleted) {
            if (moduleInfo.getType() != 502) {
                moduleInfo.setState(17);
            }
            return true;
        }
        if (isSending) {
            moduleInfo.setState(11);
            return true;
        }
        // Waiting to send applies only when no sub-module is still in state 10.
        if (isWaitingSend && !isWaiting) {
            moduleInfo.setState(18);
            return true;
        }
        return false;
    }

    /**
     * Decides whether the progress lines should show a module being prepared instead of speed and
     * time. It returns false once the reported speed is above 1024. A cached mSpareModule in state
     * 14 or 11 is reused directly; otherwise the first type-507 module in moduleNames found in
     * either state replaces mSpareModule. The answer is true only when that module has a non-empty
     * app name.
     */
    public final boolean isShowBackupName(CloneProtDataDefine.SendProgressInfo sendProgressInfo) {
        if (sendProgressInfo == null || sendProgressInfo.getTransSpeed() > 1024.0) {
            return false;
        }
        if (mSpareModule != null && (mSpareModule.getState() == 14
                || mSpareModule.getState() == 11)) {
            if (mSpareModule != null && !TextUtils.isEmpty(mSpareModule.getAppName())) {
                return true;
            } else {
                return false;
            }
        }
        if (mSpareModule != null) {
            Logger.infoFormat(TAG_SENDER_PANEL,
                    "isShowBackupName curr backup module:", mSpareModule.getLogicName(),
                    " state:", mSpareModule.getState());
        } else {
            Logger.info(TAG_SENDER_PANEL, "isShowBackupName curr backup module is null.");
        }
        boolean isFound = false;
        // The scan stops at the first match, so the order of moduleNames decides which module is
        // shown.
        for (String name : moduleNames) {
            ProgressModule module = moduleManager.getModuleWithoutProgress(name);
            if (module != null && module.getType() == 507 && (module.getState() == 14
                    || module.getState() == 11)) {
                Logger.infoFormat(TAG_SENDER_PANEL, "isShowBackupName update curr backup module new:",
                        module.getLogicName(), " state:", module.getState());
                mSpareModule = module;
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            return false;
        }
        if (mSpareModule != null && !TextUtils.isEmpty(mSpareModule.getAppName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Changes the row's result text and progress bar to match the module's state; any state not
     * listed leaves the row untouched.
     */
    @Override
    public void updateModuleProgress(ProgressModule module) {
        if (module == null) {
            return;
        }
        switch (module.getState()) {
            case 12:
                // 成功时候需要判断状态
                showResultState(module);
                break;
            case 17:
                // 发送中
                showSendingState(module);
                break;
            case 18:
            case 19:
                // 等待发送
                showWaitingSendState(module);
                break;
            case 14:
            case 11:
                showPreparingState(module);
                break;
            case 10:
                // 等待中
                showWaitingState(module);
                break;
            // CHECKSTYLE:OFF
            default:
                break;
        // CHECKSTYLE:ON
        }
    }

    /**
     * Draws the group row with a set priority. A cancel overrides every state except 12. Outside a
     * stop, states 17, 11 and any other state besides 12 keep the progress bar and return, and
     * state 12 shows the size text. After a stop, the partial result is shown.
     */
    @Override
    public void updateGroupModule(ProgressModule moduleInfo) {
        if (moduleInfo == null) {
            return;
        }
        if (mIsCancelled && moduleInfo.getState() != 12) {
            showCanceledState(moduleInfo);
        } else if (!mIsStopped) {
            Logger.debug(TAG_SENDER_PANEL, "refreshGroupView ", moduleInfo.getType(), ", ",
                    moduleInfo.getState(), ", ", moduleInfo.getCompleted(), ", ",
                    moduleInfo.getTotal(), ", ", moduleInfo.getSuccess(), ", ",
                    moduleInfo.getReceived());
            if (moduleInfo.getState() == 17) {
                mNotMigrateText.setVisibility(View.GONE);
                showProgressBar(mProgressView);
                return;
            }
            if (moduleInfo.getState() == 11) {
                mNotMigrateText.setVisibility(View.GONE);
                showProgressBar(mProgressView);
                return;
            }
            if (moduleInfo.getState() != 12) {
                showProgressBar(mProgressView);
                return;
            }
            updateModuleSizeText(moduleInfo);
        } else {
            showPartialResult(moduleInfo);
        }
        // Reached only by the cancelled, state-12 and stopped paths, because the other paths
        // return early.
        hideProgressView(mProgressView);
    }

    /**
     * cancel backup notifications
     */
    public void startNotification() {
        // Clears notifications 2 and 4, creating notifier first if needed; refreshFailUi calls it
        // when the link is still up.
        if (notifier == null) {
            notifier = new BackupNotifyManager(OldPhoneExeBaseActivity.this);
        }
        // cancel notification 2 and 4
        notifier.cancelNotification(2);
        notifier.cancelNotification(4);
    }

    /**
     * reset clone environment
     */
    public void resetCloneEnvironment() {
        // Marks the old device as cut before stopping it, then removes old files through
        // FtpServerUtil using the data-transfer flag.
        OldDeviceLogic.getInstance().setOldDeviceCut(true);
        OldDeviceLogic.getInstance().stopOldDevice();
        FtpServerUtil.cleanupOldFiles(AppActivityManager.getInstance().getApplication(),
                DataCache.getInstance().isUseDataTrans());
    }

    /**
     * 关闭弹窗
     *
     */
    public void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * disconnect流程
     *
     */
    public void onDisconnect() {
        // Called at most once per screen from initView's replay and from external notices. It
        // zeroes the speed, flips the link flags, notifies, shows the reconnect dialog, releases
        // the wake-lock timer and wakes the screen.
        Logger.info(TAG_SENDER_PANEL, "Do something when disconnect");
        updateSpeedText(0L);
        isConnected = false;
        isDisconnected = true;
        // 掉线时发送通知
        if (notifyEnabled) {
            showNotification(notifier, getString(R.string.clone_transfer_failed),
                    getString(R.string.clone_continue_migrate));
        }

        // Reports the disconnect only while the clone is still running; isCloneFinishedOrAborted
        // is set below, so a second disconnect is not reported again.
        if (!isCloneFinishedOrAborted) {
            String logicName = mPrimaryModule != null ? mPrimaryModule.getLogicName() : null;
            BiTranUtil.reportDisconnectDetail(getApplicationContext(), logicName, 3);
        }

        // 显示断开连接的对话框
        showDisconnectDialog("", getResources().getString(R.string.clone_return_reconnection_new));
        AppUtils.setSystemManagerAllowClean(true, getApplicationContext());
        stopWakeLockTimer();
        isCloneFinishedOrAborted = true;
        OffScreenTransUtil.wakeUpAndUnlock(OldPhoneExeBaseActivity.this);
    }

    /**
     * Setting mIsPaused makes a later refreshFailUi take the partial-failure path instead of the
     * cancelled one. Other dialogs are closed first so only this one remains; the style depends on
     * the platform check.
     */
    private void showDisconnectDialog(String title, String message) {
        mIsPaused = true;
        DialogUtil.dismissDialog(this);
        dismissDialog();
        if (UiUtil.isAndroid9OrMagic()) {
            DialogUtil.showMessageDialog(this, title, message, getString(R.string.know_btn),
                    null, this, 508, false, false);
        } else {
            DialogUtil.showViewDialogWithButtons(this, title, UiUtil.createTextView(this, message),
                    getString(R.string.know_btn), null, this,
                    508, false, false);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            Logger.info(TAG_SENDER_PANEL, "dismissProgressDialog");
            progressDialog.dismiss();
        }
    }

    /**
     * 点击取消按钮
     *
     */
    public void doCancelClone() {
        // Stops the clone from this side. It shows a blocking progress dialog, aborts local and
        // remote work, stops the executor, speed thread and timer, and cleans up transferred
        // modules when data transfer is available.
        Logger.info(TAG_SENDER_PANEL, "do cancel clone");
        showProgressDialog(getString(R.string.restoreing_net_settings));
        // progressDialog cannot be null here because showProgressDialog has just created it.
        Logger.warn(TAG_SENDER_PANEL, "progressDialog showing: ", progressDialog.isShowing());
        cancelCloneTask();
        OldDeviceLogic.getInstance().cancelImport();
        AppUtils.setSystemManagerAllowClean(true, getApplicationContext());
        isCancelled = true;
        new PreferenceStore(this, "deviceInfo").putInt("final_status", 7);
        // A RemoteException is only logged, and the local shutdown below still runs.
        try {
            if (remoteService != null) {
                remoteService.abortDoing(clientId);
            }
        } catch (RemoteException e) {
            Logger.error(TAG_SENDER_PANEL, "doCancelClone RemoteException happen");
        }
        if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
            scheduledExecutor.shutdownNow();
        }
        // Each worker is nulled after it is stopped, so a repeated cancel skips it.
        if (mTransSpeedThread != null) {
            mTransSpeedThread.stopThread();
            mTransSpeedThread = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (DataCache.getInstance().isDataTransferAvailable()) {
            ModuleCleaner.getInstance(this).clean();
        }
        CloudFtpAdapter.reset();

    }

    public void cancelCloneTask() {
        if (cancelTask != null) {
            cancelTask.abort();
            cancelTask = null;
        }
    }

    /**
     * Closes any existing dialogs and creates a new, non-cancelable progress dialog on every call.
     * The new dialog is shown only while the activity is not finishing.
     */
    public void showProgressDialog(String title) {
        DialogUtil.dismissDialog(this);
        dismissDialog();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = WidgetBuilder.createProgressDialog(this);
        progressDialog.setMessage(title);
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Success path. It records timing, marks the home device, posts completion notifications,
     * releases the screen, redraws the primary module and writes the final status and result 0 to
     * the preferences. The report screen opens only on the first outcome.
     */
    public void refreshCompleteUi() {
        WifiUnit.resetScanPeriod();
        Logger.infoFormat(TAG_SENDER_PANEL, "refreshCompleteUi totalModuleCount= ", totalModuleCount);
        RestoreTimeRecorder.record(System.currentTimeMillis(), true, sessionInfo.getTotalRealSize());
        PerformanceLog.writeLog("Dftp tcp buffer size 6");
        // Once set, initView on a recreated screen routes back to this method.
        DataCache.getInstance().setHomeDevice(true);
        AppUtils.setSystemManagerAllowClean(true, getApplicationContext());
        if (notifyEnabled) {
            Logger.info(TAG_SENDER_PANEL, "Send clone finish notification.");
            showNotification(notifier, getString(R.string.clone_migration_complete),
                    getString(R.string.clone_send_data, Formatter
                        .formatShortFileSize(this, sessionInfo
                            .getTotalRealSize()).toUpperCase(Locale.ENGLISH), DataCache.getInstance()
                        .getPhoneName(getApplicationContext(), 0)));
        }
        completeMessage = getString(R.string.completed_msg);
        // 状态栏通知
        if (notifyEnabled) {
            Logger.info(TAG_SENDER_PANEL, "Send notify.");
            sendNotify();
        }
        stopWakeLockTimer();
        OffScreenTransUtil.wakeUpAndUnlock(OldPhoneExeBaseActivity.this);
        isCloneFinishedOrAborted = true;
        updateModule(mPrimaryModule);
        DeviceInfoStore store = new PreferenceStore("deviceInfo");
        store.putInt("final_status", 7);
        store.putInt("clone_result", 0);
        store.putInt("key_endbw", DataCache.getInstance().getNewPhoneDisplayDensity());
        // The preference writes above still happen on every call; only the report screen is
        // guarded.
        if (hasReportedResult) {
            return;
        }
        hasReportedResult = true;
        startReportActivity(true);
    }

    /**
     * Failure path with two cases. If mIsPaused was set by the disconnect dialog, the run counts
     * as stopped and every module is marked done. Otherwise it counts as cancelled and uses the
     * cancelled text. Either way the final status is written and the primary module is redrawn.
     */
    public void refreshFailUi() {
        WifiUnit.resetScanPeriod();
        Logger.info(TAG_SENDER_PANEL, "Refresh transform fail UI.");
        stopWakeLockTimer();
        OffScreenTransUtil.wakeUpAndUnlock(this);
        isCloneFinishedOrAborted = true;
        DeviceInfoStore store = new PreferenceStore("deviceInfo");
        store.putInt("final_status", 7);

        if (mIsPaused) {
            mIsStopped = true;
            markAllModulesDone();
            if (notifyEnabled && !isDisconnected) {
                showNotification(notifier, getString(R.string.clone_migration_complete),
                        getString(R.string.clone_partial_transmission_failed));
            }
        } else {
            if (!isDisconnected) {
                if (notifyEnabled) {
                    startNotification();
                }
            }

            mIsCancelled = true;
            completeMessage = getReString(R.string.canceled_msg);
        }
        // 状态栏通知
        if (notifyEnabled) {
            Logger.error(TAG_SENDER_PANEL, "sendNotify");
            sendNotify();
        }
        updateModule(mPrimaryModule);
        if (hasReportedResult) {
            return;
        }
        // The result is 2 after a disconnect pause and 1 after a cancel. It is written only on the
        // first report.
        store.putInt("clone_result", mIsPaused ? 2 : 1);
        hasReportedResult = true;
        startReportActivity(false);
    }

    /**
     * 迁移完成时发送状态栏通知
     *
     */
    public void sendNotify() {
        // Without the isHiDisk flag, it switches completeMessage to the sending text and posts the
        // final transfer notification, but only while connected. With the flag, an existing
        // completeMessage is kept and only a missing one is filled with the completed text.
        if (notifier == null) {
            notifier = new BackupNotifyManager(OldPhoneExeBaseActivity.this);
        }
        if (DataCache.getInstance().isHiDisk()) {
            if (completeMessage == null) {
                completeMessage = getReString(R.string.completed_msg);
            }
        } else {
            completeMessage = getReString(R.string.clone_sending_noti);
            if (notifyEnabled && !isDisconnected) {
                sendTransNotification(notifier, mTransInfo, PROGRESS_MSG, true);
            }
        }
    }

    /**
     * Opens the report screen with the outcome and the two temperature-dialog flags, then finishes
     * this screen.
     */
    public final void startReportActivity(boolean res) {
        sendTimeoutMessage();
        Intent intent = new Intent(OldPhoneExeBaseActivity.this, OldMigrationReportActivity.class);
        DeviceInfoStore store = new PreferenceStore("deviceInfo");
        store.putLong("import_time", 0L);
        intent.putExtra("old_phone_clone_complete", res);
        intent.putExtra("old_phone_clone_temperature", mIsDialogTempHighOut);
        intent.putExtra("old_phone_dialog_temperature", mIsDialogTempHighShowing);
        // On failure it stores bytes sent since the transfer began and the elapsed time. For
        // example, 5,000,000 transmitted bytes against a start of 1,000,000 stores 4,000,000.
        if (!res) {
            store.putLong("total_size",
                    getCurrentSpeed() - CloneModuleCache.getInstance().getBeginTransferSize());
            store.putLong("trans_time",
                    System.currentTimeMillis() - DataCache.getInstance().getTimestamp());
        }
        SafeActivityUtils.startActivitySafely(this, intent, TAG_SENDER_PANEL);
        // 跳转后结束当前界面
        finish();
    }

    @Override
    public void initTitleView() {
        // toolbar is read later by initView.
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, OldPhoneExeBaseActivity.this);
            String titleBarTitle = getTitleStr();
            // 隐藏actionBar，使用自定义的标题
            actionBar.hide();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
            actionBarHelper.setTitle(titleBarTitle);
        }
    }

    @Override
    public String getTitleStr() {
        return getResources().getString(R.string.sending_state_single);
    }

    /**
     * Returns the device's cumulative transmitted byte count from TrafficStats rather than a rate;
     * startReportActivity subtracts the starting count from it.
     */
    @Override
    public long getCurrentSpeed() {
        return TrafficStats.getTotalTxBytes();
    }

    /**
     * 更新当前运行组件的通知信息
     */
    public void refreshNowRunningModule() {
        // Does nothing while the reconnect text is showing. Otherwise it sets one item and picks
        // the notification path from the primary module's type, falling back to the item's display
        // name.
        if (mInfoText != null && mInfoText.getVisibility() == View.VISIBLE) {
            Logger.info(TAG_SENDER_PANEL, "refreshNowRunningModule is reconnect...");
            return;
        }
        mRemainTimeText.setVisibility(View.VISIBLE);
        if (mPrimaryModule != null) {
            mTransInfo.setCount(1);
            if (mPrimaryModule.getType() == 507) {
                mTransInfo.setPath(AppUtils.getAppGroupName(this));
            } else if (mPrimaryModule.getType() == 508) {
                mTransInfo.setPath(getString(R.string.clone_system_data_group_optimization));
            } else if (mPrimaryModule.getType() == 502) {
                mTransInfo.setPath(getString(R.string.sms));
            } else if (mPrimaryModule.getType() == 523) {
                mTransInfo.setPath(getString(R.string.record));
            } else {
                mTransInfo.setPath(mPrimaryModule.getItemDisplayName());
            }
        }
    }

    /**
     * Accumulates counts for one pass over a group in updateModuleCount; setModuleResult stores
     * backed-up as completed plus backuped.
     */
    public static class ModuleCounter {
        public int success = 0;

        //累计成功
        public int completed = 0;

        public int backuped = 0;


        public void addBackuped(int count) {
            backuped += count;
        }

        public int getBackuped() {
            return backuped;
        }

        public int getCompleted() {
            return completed;
        }

        public int getSuccess() {
            return success;
        }

        public void setCompleted(int tempCompleted) {
            completed = tempCompleted;
        }

        public void setSuccess(int tempSuccess) {
            success = tempSuccess;
        }
    }

    /**
     * When every completed item succeeded, it shows the count and size; type 523 shows its total
     * instead of the success count. Otherwise it shows the success count and a separate
     * not-migrated line. For example, 10 completed with 7 successes shows 3 not migrated.
     */
    private void updateModuleSizeText(ProgressModule moduleInfo) {
        if (moduleInfo.getCompleted() == moduleInfo.getSuccess()) {
            String size = Formatter.formatShortFileSize(this,
                    moduleInfo.getRealSize()).toUpperCase(Locale.getDefault());

            //完成数为累加成功
            int completed = moduleInfo.getSuccess();

            // 录音组件以总数为准
            if (moduleInfo.getType() == 523) {
                completed = moduleInfo.getTotal();
            }
            if (isNotMigrateModule(moduleInfo)) {
                mResultText.setText(getResources().getText(R.string.completed_msg));
            } else {
                mResultText.setText(getResources().getQuantityString(
                        R.plurals.clone_complete_num_size, completed, completed, size));
            }
            mNotMigrateText.setVisibility(View.GONE);
        } else {
            String text = getResources().getQuantityString(R.plurals.clone_has_been_completed,
                    moduleInfo.getSuccess(), FormatUtil.formatNumber(moduleInfo.getSuccess()));
            if (moduleInfo.getType() == 523 || isNotMigrateModule(moduleInfo)) {
                text = getResources().getString(R.string.clone_transfer_failed);
            } else {
                mNotMigrateText.setVisibility(View.VISIBLE);
                int notMigrateSuccess = moduleInfo.getCompleted() - moduleInfo.getSuccess();
                mNotMigrateText.setText(getResources().getQuantityString(R.plurals.clone_not_migrate_success,
                        notMigrateSuccess, FormatUtil.formatNumber(notMigrateSuccess)));
            }
            mResultText.setText(text);
        }
    }

    /**
     * Shows "0 of total" with the total raised to at least 1, so a total of 0 shows as 0 of 1.
     */
    private void showWaitingState(ProgressModule moduleInfo) {
        if (mIsCancelled) {
            showCanceledState(moduleInfo);
            return;
        }
        //兜底为1
        int totalCount = moduleInfo.getTotal() < 1 ? 1 : moduleInfo.getTotal();
        String text = UiUtil.getPluralString(getResources(), R.plurals.wait_state_new, 0,
                totalCount);
        mResultText.setText(text);
        mNotMigrateText.setVisibility(View.GONE);
        hideProgressView(mProgressView);
    }

    /**
     * Later checks override earlier ones. Known types count backed-up items, except type 502,
     * which counts completed items; type 523 and not-migrate modules get a generic preparing text.
     * Other types count completed items, with their own overrides for one logic name and for type
     * 507, whose denominator is 1.
     */
    public final void showPreparingState(ProgressModule moduleInfo) {
        if (mIsCancelled) {
            showCanceledState(moduleInfo);
            return;
        }
        showProgressBar(mProgressView);
        mNotMigrateText.setVisibility(View.GONE);
        String text = "";
        if (CloneModuleUtil.isKnownType(moduleInfo)) {
            text = UiUtil.getPluralString(getResources(), R.plurals.preparing_state,
                    moduleInfo.getBackuped(), moduleInfo.getTotal());
            if (moduleInfo.getType() == 502) {
                text = UiUtil.getPluralString(getResources(), R.plurals.preparing_state,
                        moduleInfo.getCompleted(), moduleInfo.getTotal());
            }
            if (moduleInfo.getType() == 523 || isNotMigrateModule(moduleInfo)) {
                text = getResources().getString(R.string.is_prepare_data);
            }
        } else {
            text = UiUtil.getPluralString(getResources(), R.plurals.preparing_state,
                    moduleInfo.getCompleted(), moduleInfo.getTotal());
            if ("wechat_record".equals(moduleInfo.getLogicName())) {
                text = getResources().getString(R.string.is_prepare_data);
            }
            if (moduleInfo.getType() == 507) {
                text = UiUtil.getPluralString(getResources(), R.plurals.preparing_state,
                        moduleInfo.getCompleted(), 1);
            }
        }
        mResultText.setText(text);
    }

    /**
     * Hides the progress bar and shows full results for a module that isNormal, otherwise the
     * partial result.
     */
    public void showResultState(ProgressModule moduleInfo) {
        if (moduleInfo == null) {
            return;
        }
        hideProgressView(mProgressView);
        if (moduleInfo.isNormal()) {
            showCompletedState(moduleInfo);
        } else {
            showPartialResult(moduleInfo);
        }
    }


    /**
     * 显示“等待发送”状态
     *
     * @param moduleInfo 组件信息类
     */
    public final void showWaitingSendState(ProgressModule moduleInfo) {
        // Types 508 and 507 and, through the later override, type 523 and not-migrate modules show
        // a plain waiting text. Every other type shows "0 of total".
        if (mIsCancelled) {
            showCanceledState(moduleInfo);
        } else {
            if (moduleInfo.getType() == 508
                    || moduleInfo.getType() == 507) {
                mResultText.setText(getResources().getString(R.string.clone_wating_send));
            } else {
                String text =
                        UiUtil.getPluralString(getResources(), R.plurals.wait_send_state, 0,
                                moduleInfo.getTotal());
                mResultText.setText(text);
            }
            if (moduleInfo.getType() == 523 || isNotMigrateModule(moduleInfo)) {
                mResultText.setText(getResources().getString(R.string.clone_wating_send));
            }
            showProgressBar(mProgressView);
            mNotMigrateText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示“发送中”状态
     *
     * @param moduleInfo 组件信息类
     */
    public void showSendingState(ProgressModule moduleInfo) {
        // For counted modules with a positive total, the shown index is completed plus one, capped
        // at the total. For example, 4 of 10 done shows 5 and 10 of 10 shows 10. Modules without a
        // count show the generic sending text.
        if (moduleInfo == null) {
            return;
        }
        if (mIsCancelled) {
            showCanceledState(moduleInfo);
            // After a cancel, media modules still get their result text on top of the cancelled
            // state.
            if (BackupObject.isMediaModule(moduleInfo.getLogicName())) {
                showResultText(moduleInfo);
            }
            return;
        }
        showProgressBar(mProgressView);
        mNotMigrateText.setVisibility(View.GONE);
        if ((BackupObject.isMediaModule(moduleInfo.getLogicName()) || BackupObject
                .isShowTransSysModule(moduleInfo.getLogicName()) || CloneModuleUtil
                .isKnownType(moduleInfo)) && moduleInfo.getTotal() > 0) {
            int current = moduleInfo.getCompleted() > 0 ? 1 + moduleInfo.getCompleted() : 1;
            current = current > moduleInfo.getTotal() ? moduleInfo.getTotal() : current;
            String text = UiUtil.getPluralString(getResources(), R.plurals.sending_state_new,
                    current, moduleInfo.getTotal());
            // The gallery count is split in two. With total 100, videoTotal 30 and 35 completed,
            // current is 36, so the second string shows 6 of 70.
            if ("gallery".equals(moduleInfo.getLogicName())) {
                int videoTotal = DataCache.getInstance().getMediaNumber();
                int imageTotal = moduleInfo.getTotal() - videoTotal;
                text = UiUtil.getPluralString(getResources(), R.plurals.sending_state_new, current,
                        videoTotal);
                if (moduleInfo.getCompleted() >= videoTotal) {
                    text = UiUtil.getPluralString(getResources(),
                            R.plurals.sending_media_database, current - videoTotal, imageTotal);
                }
            }
            if (isRecorderModule(moduleInfo.getLogicName())) {
                text = UiUtil.getPluralString(getResources(), R.plurals.sending_config_file,
                        current, moduleInfo.getTotal());
            }
            if (moduleInfo.getType() == 523 || isNotMigrateModule(moduleInfo)) {
                text = getResources().getString(R.string.clone_sending_noti);
            }
            mResultText.setText(text);
        } else {
            mResultText.setText(getResources().getString(R.string.clone_sending_noti));
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 更新克隆参数
     */
    public void updateParameter() {
        // Starts from CloneModuleCache's bundle, or a new one when there is none. It adds the
        // data-transfer and new-phone capability flags and then completes the bundle in
        // fillCloneParameters.
        Logger.info(TAG_SENDER_PANEL, "updateParameter");
        parameters = CloneModuleCache.getInstance().getExeBundle();
        if (parameters == null) {
            parameters = new Bundle();
        }
        parameters.putBoolean("isUseDataTrans",
                DataCache.getInstance().isDataTransferAvailable());
        parameters.putBoolean("isPerformanceHidiskService",
                DataCache.getInstance().isNewPhoneHiDisk());
        parameters.putBoolean("isSupportTar",
                DataCache.getInstance().isNewPhoneRestoreSupported());
        parameters.putBoolean("isSupportPMS",
                DataCache.getInstance().isNewPhonePmsSupported());
        parameters.putBoolean("SupportTaskParallelOptimization",
                DataCache.getInstance().isNewPhoneFileMerge());
        parameters.putBoolean("isSupportTwinApp",
                DataCache.getInstance().isTwinCloneSupported());
        parameters.putBoolean("isParallelSpace",
                DataCache.getInstance().isParallelSpaceBoth());
        parameters.putStringArrayList("twinAppList",
                DataCache.getInstance().getOldPhoneTwinApps());
        parameters.putStringArrayList("newPhoneNotSupTwinAppList",
                DataCache.getInstance().getNewPhoneTwinApps());
        parameters.putBoolean("isSupportTwinChangeInfo",
                DataCache.getInstance().isNewPhoneBundleSupported());
        parameters.putBoolean("isSupportPduFileOptimization",
                DataCache.getInstance().isNewPhonePduOptimized());
        parameters.putBoolean("isSupportTarRecorder",
                DataCache.getInstance().isNewPhoneTarRecorder());
        parameters.putBoolean("isSupportAppObb",
                DataCache.getInstance().isNewPhoneAppObb());
        parameters.putBoolean("isMemoUsePmsTar",
                DataCache.getInstance().isBothSupportPms());
        parameters.putBoolean("isNewPhonePmsSupportDecompressTarByPath",
                DataCache.getInstance().isNewPhonePmsDecompressByPath());
        parameters.putBoolean("isBothoSupportChromeLib",
                DataCache.getInstance().isSupportChromeLib());
        parameters.putBoolean("isSupportAppWithPermission",
                DataCache.getInstance().isBothSupportAppPermission());
        parameters.putBoolean("isOvePhoneSToBelowS",
                DataCache.getInstance().isMediaFlowSupported());
        fillCloneParameters();
    }

    /**
     * Can also run on its own, since it creates the bundle when missing. It adds module abilities,
     * breakpoint and version data, CPU-architecture comparison and further feature flags.
     */
    public void fillCloneParameters() {
        if (parameters == null) {
            parameters = new Bundle();
        }
        parameters.putBundle("AllModulesAbility",
                DataCache.getInstance().getNewModuleAbilities());
        parameters.putBundle("ModuleExtraValue",
                DataCache.getInstance().getModuleExtraInfos());
        parameters.putBoolean("isFromBreakPoint", fromBreakpoint);
        // True only when the new phone's ability version is exactly 1.
        boolean isNewPhoneFromOOBE = DataCache.getInstance().getNewPhoneAbilityVersion() == 1;
        parameters.putBoolean("isNewPhoneFromOOBE",
                isNewPhoneFromOOBE);
        parameters.putBoolean("isWechatUsePmsFile",
                DataCache.getInstance().isBothSupportMetaTwin());
        parameters.putBoolean("isWechatTwinUsePmsFile",
                DataCache.getInstance().isBothSupportTwinPhone());
        // compareCpuArchType returns an int, so it is stored with putInt.
        int isCpuArchTypeSame = BackupUtils.compareCpuArchType(BackupUtils.getCpuArchType(),
                DataCache.getInstance().getNewPhoneCpuArchitecture());
        parameters.putInt("isCpuArchTypeSame",
                isCpuArchTypeSame);
        parameters.putBoolean("isSupportDftpV2",
                DataCache.getInstance().isDftpTarSupported());
        parameters.putBoolean("isSupportShortcutBackup",
                DataCache.getInstance().isBackupShortCut());
        parameters.putBoolean("oldPhoneVersionHigher",
                DataCache.getInstance().isNewPhoneVersionOlder());
        parameters.putBoolean("oldPhoneVersionHigher",
                DataCache.getInstance().isNewPhoneSmaller());
        parameters.putBoolean("isSupportBundleApp",
                DataCache.getInstance().isSupportBundleAppTransfer());
        parameters.putBoolean("isSupportPmsSplitTar",
                DataCache.getInstance().isAppCloneAvailable());
        parameters.putStringArrayList("splitTarModules",
                DataCache.getInstance().getPackageList());
        parameters.putStringArrayList("oldPhoneStorageNotEnoughModules",
                CloneModuleCache.getInstance().getModuleNames(1));
        parameters.putBoolean("isSupportGms",
                DataCache.getInstance().isGmsSupported());
        parameters.putBoolean("isSupportDataDataPmsTar",
                DataCache.getInstance().isBothSupportPmsTar());
        parameters.putBoolean("isSupportBMS",
                DataCache.getInstance().isBothSupportBmsTar());
        parameters.putBoolean("isBothSupportDftpStream",
                DataCache.getInstance().isDftpStreamSupported());
        parameters.putBoolean("isCheckSdGallery",
                DataCache.getInstance().isAutoRestore());
        parameters.putBoolean("isSupportAppExternalData",
                DataCache.getInstance().isExternalAppData());
        parameters.putBoolean("isBothSupportGta",
                DataCache.getInstance().isGtaSupported());
        parameters.putBoolean("isBothSupportSmsTrans",
                DataCache.getInstance().isSmsTransferSupported());
        parameters.putLong("wechatMaxDataSize",
                getWechatMaxDataSize());
        parameters.putInt("oldPhoneVersion",
                DataCache.getInstance().getOldPhoneStorageCount());
        parameters.putInt("newPhoneVersion",
                DataCache.getInstance().getNewPhoneStorageLevel());
        parameters.putBoolean("isAlarmCommonModule",
                DataCache.getInstance().isAlarmCommonSupported());
    }

    /**
     * Returns the larger of the module's data size and twin data size, for example 500 for sizes
     * 300 and 500. The result is 0 when moduleManager is null or the logic name is not found.
     */
    @SuppressLint("AvoidMax/Min")
    public final long getWechatMaxDataSize() {
        if (moduleManager == null) {
            return 0L;
        }
        ProgressModule module = moduleManager.getModuleByLogicName("com.tencent.mm");
        if (module == null) {
            return 0L;
        }
        return Math.max(module.getDataSize(), module.getTwinDataSize());
    }

    /**
     * 根据横竖屏调整布局
     *
     */
    public void adjustLayoutForOrientation(boolean isLandscape) {
        // Uses screenMetrics cached in initView, so it must run after the metrics and the views
        // are bound.
        entryType = INTERNAL_PHONE_TO_INTERNAL_PHONE;
        setMarginsLeftAndRight(isLandscape, mContentView, screenMetrics);
        setButtonWidth(isLandscape, finishButton, screenMetrics);
        setButtonWidth(isLandscape, cancelButton, screenMetrics);
    }
}
