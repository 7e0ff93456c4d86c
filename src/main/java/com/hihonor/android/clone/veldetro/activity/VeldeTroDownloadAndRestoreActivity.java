/*
 * Drives the screen that receives migrated data over a USB cable and then restores it, while
 * OtgBackupAndRestoreManager works against the service bound by the base class. Once the bind
 * succeeds, startBackup begins the receive stage (an app-only selection goes straight to the
 * restore view), and a worker thread queries the app store and creates download tasks for the
 * chosen apps. MessageBus frames feed receive progress, speed and the end-of-transfer result on
 * the UI thread. VeldeTroCallback methods update the shared selectedModuleList, the restore card
 * and the restore percentage as modules start, advance and finish. Daemon Timers only post to the
 * handler or the UI thread; they smooth progress, time out stalled modules and dim the screen into
 * an AOD view after idle time. The run ends through jumpToTipsActivity or
 * startSelectIosCloneMethodActivity, which release the CloneFinisher acquired in onCreate and
 * finish the activity.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.clone.activity.receiver.AbsExecuteActivity;
import com.hihonor.android.clone.foregroundservice.CloneForegroundService;
import com.hihonor.android.clone.icloudclone.activity.SelectIOSCloneMethodActivity;
import com.hihonor.android.clone.icloudclone.utils.NetworkChangeReceiver;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.clone.veldetro.model.ProgressInfo;
import com.hihonor.android.clone.veldetro.model.SpeedInfo;
import com.hihonor.android.clone.veldetro.receiver.UsbStateReceiver;
import com.hihonor.android.common.activity.BindUsbmuxdBaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import animation.SmoothInterpolator;
import util.PackageUtils;
import back.BackCallbackUtil;
import bind.BindCallback;
import bind.RespondService;
import bus.MessageBus;
import app.transfer.callback.VeldeTroCallback;
import app.transfer.callback.PauseResumeCallback;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import util.TimeUtil;
import app.util5.AppUtils;
import app.device.DeviceTypeUtils;
import app.util5.BatteryUtils;
import app.util5.SafeActivityUtils;
import app.util5.StorageUtils;
import app.util5.TabletStringMapper;
import dialog.HideNavAlertDialog;
import dialog.OutsideTouchAlertDialog;
import download.HnStoreApi;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.module.OtgAppModule;
import message.frame.MessageFrame;
import notes.data.OtgNoteRestoreObserver;
import app.veldetro.BitmapUtils;
import app.veldetro.FileUtils;
import app.veldetro.MultiDatabaseManager;
import app.veldetro.NonLinearProgressAnimator;
import app.veldetro.VeldeTroState;
import app.veldetro.OtgFailListCache;
import app.veldetro.OtgMigrationReportUtils;
import app.veldetro.OtgReceiveCalculator;
import otgutil.OtgSessionCache;
import app.veldetro.OtgUtils;
import app.clone.branetix.CloneFinisher;
import app.clone.report.BiTranUtil;
import app.clone.report.BiUtil;
import app.clone.report.TransferSource;
import com.hihonor.android.clone.R;
import res.Colors;
import res.Strings;
import app.backup.module.OtgRespondService;
import otg.restore.OtgBackupAndRestoreManager;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.model.AppInfoList;
import app.model.AppInfo2;
import app.thermal.ThermalCheckHelper;
import app.ui.DialogUtil;
import ui.ModuleNames;
import ui.PercentFormatter;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;
import app.util6.NumberParser;
import app.util6.UriUtils;
import app.util4.SysVersionUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class VeldeTroDownloadAndRestoreActivity extends BindUsbmuxdBaseActivity implements View.OnClickListener,
        ThermalCheckHelper.ThermalListener, NetworkChangeReceiver.NetworkListener, VeldeTroCallback,
        MessageBus.MessageListener, PauseResumeCallback {
    /**
     * Monitor held by initAppModuleList while it builds or updates selectAppModuleList. That
     * method is reached from initData on the UI thread and from downloadAppList on the worker
     * thread started by downloadApp, so the lock keeps the two from interleaving row creation.
     */
    public static final Object LOCK = new Object();
    /**
     * Shared by every instance; randomizeSpeed draws from it to jitter the speed that
     * RefreshTimerTask shows.
     */
    public static Random random = new Random();
    /**
     * Static, so it is shared across instances. The handler sets it when it enters AOD on
     * MSG_REDUCE_BRIGHTNESS, and showPendingThermalDialog clears it at the end of the exit fade.
     * While it is true, onOverheat only marks the thermal dialog as pending.
     */
    public static boolean isAodRunning = false;
    /**
     * Direction of the burn-in shift in moveAodPosition: true moves the content down by growing
     * the top padding. resetAodPosition sets it back to true.
     */
    public static boolean aodMoveDown = true;
    /**
     * True from the start of an AOD enter or exit fade until the cover has finished fading out.
     * dispatchTouchEvent ignores taps meanwhile, so a touch cannot restart the brightness timer,
     * and with it post a recover message, in the middle of a transition.
     */
    public static boolean isAodAnimating = false;
    /**
     * Keeps startBrightnessTimer from scheduling the same BrightnessTimerTask twice, which
     * java.util.Timer rejects with IllegalStateException. stopBrightnessTimer clears it.
     */
    public static boolean isBrightnessTimerStarted = false;
    /**
     * Count of live instances: raised in onCreate, lowered at most once per instance through
     * releaseActivityCount, and readable through getActivityCount.
     */
    public static int activityCount = 0;
    /**
     * Last speed from a 2011 speed frame. updateSpeed prints it with an MB suffix, and
     * RefreshTimerTask shows a jittered copy.
     */
    public float speed;
    public Timer backupProgressTimer;
    public LinearLayout canLeaveLayout;
    public RefreshTimerTask refreshTimerTask;
    public HideNavAlertDialog exitConfirmDialog;
    public HwDialogInterface networkDisconnectDialog;
    public HwDialogInterface usbDisconnectDialog;
    public HwButton cancelButton;
    public List<OtgModuleInfo> selectedModuleList;
    public List<OtgModuleInfo> selectAppModuleList;
    public List<OtgAppModule> notContainedAppList;
    public Timer restoreProgressTimer;
    public RestoreProgressTimerTask restoreProgressTask;
    /**
     * Time of the last ACTION_DOWN that restarted the brightness timer, used to ignore taps closer
     * than 800 ms apart.
     */
    public long lastTouchTime;
    /**
     * Last remaining receive time shown, in milliseconds. initParams sets it to Long.MAX_VALUE, so
     * in updateReceiveProgress timeMode 2 the first estimate always passes and later ones are
     * shown only when they do not grow.
     */
    public long lastRemainTime;
    public OutsideTouchAlertDialog highTemperatureDialog;
    /**
     * Set when showHighTemperatureDialog runs and never cleared in this class, so onOverheat opens
     * the dialog at most once per instance. A deferred dialog can still come back through
     * showPendingThermalDialog.
     */
    public boolean isThermalDialogShown;
    public OtgNoteRestoreObserver noteRestoreObserver;
    /**
     * Marks a thermal dialog that must be shown once AOD ends. It is set when onOverheat arrives
     * during AOD or when dismissThermalDialog closes an open dialog, and cleared when the dialog
     * is shown again or acknowledged.
     */
    public boolean isThermalDialogPending;
    public Timer brightnessTimer;
    /**
     * Restored size and count read right after backupSelectedModules. Together with the final
     * values they feed BiUtil.reportRestoreResult in jumpToTipsActivity.
     */
    public long initialDataSize;
    public BrightnessTimerTask brightnessTimerTask;
    /**
     * Final restored size, set by onBackupFinish. jumpToTipsActivity overwrites it only with a
     * positive manager value, so a manager that reads 0 at the end keeps the earlier snapshot.
     */
    public long finalDataSize;
    public Timer aodPositionTimer;
    public int initialCount;
    public AodPositionTimerTask aodPositionTimerTask;
    /**
     * Same rule as finalDataSize: a non-positive manager count at the jump keeps this value.
     */
    public int finalCount;
    /**
     * Daemon timer shared by all ModuleTimeoutTask instances. stopAllTimers cancels and nulls it,
     * and startModuleTimeoutTimer makes a new one when it is null.
     */
    public Timer moduleTimeoutTimer;
    /**
     * Total count. startBackup sets it from the manager, then onBackupFinish and
     * jumpToTipsActivity replace it with positive manager totals.
     */
    public int finalTotal;
    /**
     * True once restore counts are known: after onParseEnd, or at bind time for an app-only
     * selection. Until then updateRestoreProgress does not print the remaining time and
     * onRestoreOneModuleFinish does not redraw the card.
     */
    public boolean isRestoreReady;
    /**
     * Animates the shown receive percentage towards the real one; its frames reach
     * onAnimatedProgress.
     */
    public NonLinearProgressAnimator progressAnimator;
    public LinearLayout transLayout;
    public FrameLayout aodView;
    /**
     * Module currently drawn in the restore card; calendar and reminders appear through their
     * calendarGroup row. onRestoreStart picks the first one and onRestoreOneModuleFinish switches
     * it.
     */
    public OtgModuleInfo showRestoreModule;
    public LinearLayout aodContentLayout;
    public SurfaceView aodSurfaceView;
    public HwTextView aodTitleView;
    public HwTextView aodPercentView;
    public HwTextView aodRemainTimeView;
    public HwTextView aodDeviceLineView;
    public HwProgressBar aodProgressBar;
    public LinearLayout usbDisconnectedLayout;
    public HwTextView aodSpeedView;
    public View aodCoverView;
    public HwImageView itemIconView;
    public HwTextView itemNameView;
    public HwTextView itemResultView;
    public HwTextView itemCancelView;
    public Toolbar toolbar;
    public View itemProgressView;
    public ActionBarHelper actionBarHelper;
    public View itemLayout;
    public HwImageView progressImageView;
    public LottieAnimationView lottieView;
    public LinearLayout cancelButtonLayout;
    /**
     * Estimates remaining transfer and restore time. It is created from selectedModuleList in
     * initView, and its singleton is cleared in onDestroy.
     */
    public OtgReceiveCalculator receiveCalculator;
    public HwTextView percentView;
    public OtgBackupAndRestoreManager restoreManager;
    public HwTextView remainTimeView;
    public NetworkChangeReceiver networkChangeReceiver;
    public HwTextView speedTipView;
    public UsbStateReceiver usbStateReceiver;
    public LinearLayout restoreCardLayout;
    /**
     * Set by onUsbDetached and cleared by onUsbAttached. canPullOutUSBDataCable shows its hint
     * only while this is false.
     */
    public boolean isUsbDetached;
    public HwTextView transTipsView;
    public OnBackInvokedCallback backInvokedCallback;
    /**
     * Step added to showProgress by each RefreshTimerTask tick. It starts at 0.01 and is only ever
     * lowered below that, never raised above it.
     */
    public float progressIncrement = 0.01F;
    /**
     * Created on the thread that constructs the activity, the main thread, so every Timer task
     * that posts here has its work run on the UI thread.
     */
    public Handler handler = new ExcuteHandler();
    /**
     * Apps checked in the incoming list. downloadAppList fills in icon, package and size from the
     * store, and initAppModuleList turns them into rows.
     */
    public List<OtgAppModule> selectedAppList = new ArrayList<>();
    /**
     * Denominator of calculateRestoreProgress: the parsed item count from onParseEnd, or the
     * number of app rows for an app-only selection. A value of 0 keeps the progress at 0.
     */
    public int totalCount = 0;
    /**
     * When updateRestoreProgress last ran from onModuleProgress, in milliseconds, for its 2 second
     * throttle.
     */
    public long lastRestoreRefreshTime = 0L;
    public boolean isModuleTimeReported = false;
    /**
     * One pending ModuleTimeoutTask per module name; a restart cancels and replaces the old entry.
     */
    public Map<String, ModuleTimeoutTask> moduleTimeoutTasks = new HashMap<>();
    /**
     * Receive progress fields shared between the UI thread, the animator callbacks and
     * RefreshTimerTask on its Timer thread, hence volatile. showProgress is the percentage on
     * screen, realProgress and realSize come from the last accepted 2006 frame, and lastProgress
     * is the value RefreshTimerTask saw on its previous tick.
     */
    public volatile float showProgress = 0.0F;
    public volatile double lastProgress = 0.0;
    public volatile float realProgress = 0.0F;
    public volatile float realSize = 0.0F;
    /**
     * Total size per 100% derived from the last accepted progress frame. A frame that drops this
     * ratio below 70% of it is discarded.
     */
    public volatile float lastSizeRatio = 0.0F;
    /**
     * False until the first speed frame; until then updateSpeed does nothing and the remain-time
     * views stay hidden.
     */
    public volatile boolean isSpeedShown = false;
    /**
     * Makes the first 2005 frame mark the transfer start, and only once.
     */
    public volatile boolean isReceiveStarted = false;
    /**
     * Ticks since startBackupProgressTask, which resets it. RefreshTimerTask uses it to spread
     * realProgress over the ticks elapsed.
     */
    public final AtomicInteger refreshCount = new AtomicInteger(0);
    /**
     * Restore percentage on screen; updateRestoreProgress only ever raises it.
     */
    public volatile float restoreProgress = 0.0F;
    /**
     * Timestamps stored as strings under the system_module_* and media_module_* keys, read back by
     * onModuleRestoreStart for duration reports.
     */
    public Map<String, String> moduleTimeMap = new HashMap<>();
    /**
     * Last restart time of each module's timeout, for the 30 second throttle in
     * refreshModuleTimeout.
     */
    public Map<String, Long> moduleTimeoutRefreshTimes = new HashMap<>();
    public long backupStartTime = 0L;
    /**
     * Set by switchToRestoreView. From then on a USB detach shows only the inline hint instead of
     * the blocking dialog.
     */
    public boolean isRestoreViewShown = false;
    /**
     * Icon bytes keyed by app name. initItemViews loads them from temp_app_icon_map.txt in the
     * cache directory, and refreshItemIcon decodes them.
     */
    public HashMap<String, byte[]> appIconMap = new HashMap<>();
    /**
     * Modules that started restoring and have not finished, keyed by module name. A LinkedHashMap
     * keeps start order, so the first value is the oldest module still running. Calendar and
     * reminders are both stored with the calendarGroup row as their value.
     */
    public Map<String, OtgModuleInfo> restoringModuleMap = new LinkedHashMap<>();
    /**
     * Makes the restore card appear only on the first onRestoreStart, or on the first download
     * start of an app-only run.
     */
    public boolean isFirstShowModule = true;

    /**
     * The count never drops below 0.
     */
    private static void decrementActivityCount() {
        int count = activityCount;
        if (count > 0) {
            count--;
            activityCount = count;
        }
    }

    /**
     * finish and onDestroy both call releaseActivityCount; this flag lets only the first of them
     * lower activityCount.
     */
    private boolean isCountReleased = false;

    private void releaseActivityCount() {
        if (!isCountReleased) {
            isCountReleased = true;
            decrementActivityCount();
        }
    }

    private static void incrementActivityCount() {
        activityCount++;
    }

    /**
     * Runs at the end of the AOD exit fade: undoes setFullscreenFlag and sets the same bar color
     * that onCreate sets.
     */
    private void resetFullscreenFlag() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // clear FLAG_FULLSCREEN
        attributes.flags &= ~0x400;
        getWindow().setAttributes(attributes);
        UiUtil.setStatusBarNavigationColor(this, Colors.magic_color_bg_cardview_local);
    }

    /**
     * Last step of leaving AOD. A thermal dialog deferred during AOD is shown only if the device
     * still reports overheating and the activity is not finishing; otherwise the pending mark
     * stays. isAodRunning is cleared in either case, so later overheat events no longer defer.
     */
    private void showPendingThermalDialog() {
        if (isThermalDialogPending && ThermalCheckHelper.getInstance().isOverheated() && !isFinishing()) {
            showHighTemperatureDialog();
            isThermalDialogPending = false;
        }
        isAodRunning = false;
    }

    /**
     * Builds a new confirmation dialog on each call and keeps it in exitConfirmDialog so onDestroy
     * can dismiss it. ExitConfirmDialogClickListener handles both buttons: the positive one ends
     * the run through jumpToTipsActivity, and the negative one only closes the dialog.
     */
    private void showExitConfirmDialog() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "icloud showExitConfirmDialog");
        exitConfirmDialog = new HideNavAlertDialog(this);
        ExitConfirmDialogClickListener listener = new ExitConfirmDialogClickListener(this);
        String message = getResources().getString(Strings.clone_dialog_cancel_recover_device_new);
        // On these builds the message is set directly; elsewhere it is wrapped in a text view made
        // by UiUtil.
        if (UiUtil.isAndroid9OrMagic()) {
            exitConfirmDialog.setMessage(message);
        } else {
            View view = UiUtil.createTextView(this, message);
            exitConfirmDialog.setView(view);
        }
        String stopText = getResources().getString(Strings.clone_stop);
        String continueText = getResources().getString(Strings.install_now);
        exitConfirmDialog.setPositiveButton(stopText, listener);
        exitConfirmDialog.setNegativeButton(continueText, listener);
        exitConfirmDialog.onStateChanged(entryType);
        // FLAG_NOT_FOCUSABLE: while showing, the dialog takes no focus, so hiding the bottom
        // UI sticks. The flag is cleared after show.
        if (ViewUtil.isOobeActivityEnabled(this) && exitConfirmDialog.getWindow() != null) {
            exitConfirmDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Button colors are set in the show listener because AlertDialog.getButton returns null
        // until the dialog has been created. The null checks cover a dialog without one of the
        // buttons.
        exitConfirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                AlertDialog dialog = (AlertDialog) di;
                TextView positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                TextView negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (positiveButton != null) {
                    positiveButton.setTextColor(VeldeTroDownloadAndRestoreActivity.this.getResources()
                            .getColor(Colors.magic_badge_red));
                }
                if (negativeButton != null) {
                    negativeButton.setTextColor(VeldeTroDownloadAndRestoreActivity.this.getResources()
                            .getColor(Colors.magic_color_text_primary));
                }
            }
        });
        exitConfirmDialog.show();
        // After show, the bottom UI is hidden on the dialog window and the not-focusable flag is
        // removed, so the buttons can take input again.
        if (ViewUtil.isOobeActivityEnabled(this) && exitConfirmDialog.getWindow() != null) {
            ViewUtil.hideBottomUiMenu(exitConfirmDialog.getWindow());
            exitConfirmDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Total bytes for the report: totalDataSize of every non-group module in state 15 or 14, plus
     * curDataSize of every app row. Example: photo in 15 with 300, contact in 14 with 20, sms in
     * 13 with 40, calendarGroup in 15 with 5, and apps of 100 and 50 give 300 + 20 + 100 + 50 =
     * 470. The calendarGroup row holds its members' summed sizes, so counting it would count them
     * twice. An empty or null module list returns 0 without counting apps.
     */
    private long calculateTransferredDataSize() {
        boolean isEmpty = EmptyCheckUtils.isCollectionEmpty(selectedModuleList);
        long dataSize = 0L;
        if (isEmpty) {
            return 0L;
        }
        for (OtgModuleInfo info : selectedModuleList) {
            // Skips rows whose state is neither 15 nor 14, and every group row whatever its state.
            if (info.getState() != 15 && info.getState() != 14 || OtgUtils.isGroupModule(info.getModuleName())) {
                continue;
            }
            dataSize += info.getTotalDataSize();
        }
        List<OtgModuleInfo> list = selectAppModuleList;
        if (list == null) {
            return dataSize;
        }
        for (OtgModuleInfo info : list) {
            dataSize += info.getCurDataSize();
        }
        return dataSize;
    }

    /**
     * isThermalDialogShown is set here, before the dialog is built on the UI thread, so a second
     * onOverheat arriving in between does not queue another dialog.
     */
    private void showHighTemperatureDialog() {
        isThermalDialogShown = true;
        runOnUiThread(new Runnable() {
            // Acknowledging clears the pending mark, so leaving AOD later does not reopen the
            // dialog.
            public final void onKnowClick(DialogInterface di, int which) {
                VeldeTroDownloadAndRestoreActivity activity = VeldeTroDownloadAndRestoreActivity.this;
                activity.isThermalDialogPending = false;
                Dialog dialog = activity.highTemperatureDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void run() {
                // Taps outside the dialog land on the dialog's window, not on this activity's
                // dispatchTouchEvent, so the dialog restarts the dim timer itself.
                VeldeTroDownloadAndRestoreActivity.this.highTemperatureDialog =
                        new OutsideTouchAlertDialog(VeldeTroDownloadAndRestoreActivity.this) {
                    @Override
                    public void onOutsideTouch() {
                        super.onOutsideTouch();
                        VeldeTroDownloadAndRestoreActivity.this.restartBrightnessTimer();
                    }
                };
                // The message text depends on whether the battery is charging at the moment the
                // dialog is built.
                String message = BatteryUtils.isCharging(VeldeTroDownloadAndRestoreActivity.this)
                        ? VeldeTroDownloadAndRestoreActivity.this.getString(Strings.clone_tips_recharge)
                        : VeldeTroDownloadAndRestoreActivity.this.getString(Strings.clone_tips_data);
                VeldeTroDownloadAndRestoreActivity activity = VeldeTroDownloadAndRestoreActivity.this;
                activity.highTemperatureDialog.setTitle(activity.getString(Strings.clone_tips));
                activity.highTemperatureDialog.setMessage(message);
                activity.highTemperatureDialog.setPositiveButton(activity.getString(Strings.know_btn),
                        (di, which) -> onKnowClick(di, which));
                // show can throw when the activity window is already gone, for instance with
                // WindowManager.BadTokenException. The error is logged and the run goes on.
                if (activity.highTemperatureDialog != null && !activity.isFinishing()) {
                    try {
                        activity.highTemperatureDialog.show();
                    } catch (Exception e) {
                        Logger.error("VeldeTroDownloadAndRestoreActivity", "Show dialogHighTemperature");
                    }
                }
                Logger.info("VeldeTroDownloadAndRestoreActivity", "onThermalHigh is trigger end");
            }
        });
    }

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * Second half of entering AOD. startAodMode has already swapped the views, so after a 500 ms
     * pause the opaque cover fades to transparent over 500 ms; it is then removed from layout and
     * isAodAnimating is cleared. The whole enter sequence from the dim message takes about 1.5 s:
     * 500 ms fade in, 500 ms delay, 500 ms fade out. Adding the listener right after start still
     * catches the end, which comes later on the same thread.
     */
    private void fadeOutCoverAfterAodStart() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(aodCoverView, "alpha", 1.0F, 0.0F);
        animator.setDuration(500L);
        animator.setStartDelay(500L);
        animator.setInterpolator(new SmoothInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                View cover = VeldeTroDownloadAndRestoreActivity.this.aodCoverView;
                if (cover != null) {
                    cover.setVisibility(View.GONE);
                }
                isAodAnimating = false;
            }
        });
    }

    /**
     * First half of leaving AOD: the cover becomes visible and fades from transparent to opaque
     * over 500 ms, hiding the view swap that stopAodMode does when the fade ends.
     */
    private void fadeInCoverBeforeAodStop() {
        aodCoverView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(aodCoverView, "alpha", 0.0F, 1.0F);
        animator.setDuration(500L);
        animator.setInterpolator(new SmoothInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                VeldeTroDownloadAndRestoreActivity.this.stopAodMode();
            }
        });
    }

    /**
     * Runs under the opaque cover. transLayout becomes INVISIBLE rather than GONE, so the normal
     * layout keeps its size for the way back. The AOD position timer is restarted with a fresh
     * task.
     */
    private void startAodMode() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "startAodMode.");
        transLayout.setVisibility(View.INVISIBLE);
        aodView.setVisibility(View.VISIBLE);
        aodSurfaceView.setVisibility(View.VISIBLE);
        fadeOutCoverAfterAodStart();
        restartAodPositionTimer();
    }

    /**
     * Finds the restore card views. The card's progress view is a different widget on some phones;
     * showProgressBar and hideProgressBar tell the two apart through WidgetBuilder.isMagic50. The
     * app icon cache is read here.
     */
    private void initItemViews() {
        itemIconView = (HwImageView) ViewFinder.find(this, R.id.imageview_icon_item);
        itemNameView = (HwTextView) ViewFinder.find(this, R.id.module_name_item);
        itemResultView = (HwTextView) ViewFinder.find(this, R.id.module_result_item);
        itemCancelView = (HwTextView) ViewFinder.find(this, R.id.tv_cancel_item);
        itemLayout = ViewFinder.find(this, R.id.item_layout);
        itemLayout.setClickable(false);
        if (!SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()) {
            itemProgressView = ViewFinder.find(this, R.id.iv_progress_bar_item);
        } else {
            itemProgressView = ViewFinder.find(this, R.id.progressBar_honor_item);
        }
        appIconMap = FileUtils.readMapFromFile(getCacheDir() + "/temp_app_icon_map.txt");
    }

    /**
     * Adds status bar height above the title bar when needTitleBarPadding says so, and navigation
     * bar height under the cancel button when a navigation bar exists.
     */
    private void updateLayoutPadding() {
        if (mTitleBarLayout != null && needTitleBarPadding()) {
            mTitleBarLayout.setPadding(0, UiUtil.getStatusBarHeight(this), 0, 0);
        }
        if (cancelButtonLayout != null && AppUtils.isNavigationBarExist(this)) {
            cancelButtonLayout.setPadding(0, 0, 0, UiUtil.getNavigationBarHeight(this));
        }
    }

    /**
     * From API 26 onward, the service is started with startForegroundService; earlier versions use
     * startService. Start failures are logged and the run continues without the service, which
     * onDestroy stops.
     */
    private void startCloneForegroundService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), CloneForegroundService.class.getName()));
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                Logger.info("VeldeTroDownloadAndRestoreActivity",
                        "startForegroundService time is:" + System.currentTimeMillis());
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (InvalidParameterException e) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "startCloneForegroundService InvalidParameterException");
        } catch (Exception e) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "startCloneForegroundService Exception");
        }
    }

    /**
     * Registers only on devices that support thermal checks; onDestroy removes the listener under
     * the same check.
     */
    private void registerThermalListener() {
        if (ThermalCheckHelper.isThermalSupported(this)) {
            ThermalCheckHelper.getInstance().registerThermalCallback();
            ThermalCheckHelper.getInstance().addListener(this);
        }
    }

    // Shifts the AOD content up and down to avoid screen burn-in.
    private void moveAodPosition() {
        if (aodContentLayout == null) {
            return;
        }
        // Every step moves 12 dp of padding from one side to the other, so top plus bottom stays
        // about constant. Example at density 3: the step is 36 px, the lower bound 144 px, the
        // upper bound 432 px. Moving down with bottom 288 gives 252, 216, 180, 144. At 144 the
        // branch flips and the bottom grows 180, 216 and so on; when it reaches 432, aodMoveDown
        // turns true again. The int casts drop fractions at non-integer densities.
        float density = getResources().getDisplayMetrics().density;
        int maxPadding = (int) (144.0F * density);
        int paddingTop = aodContentLayout.getPaddingTop();
        int paddingBottom = aodContentLayout.getPaddingBottom();
        int newTop;
        int newBottom;
        if (paddingBottom > (int) (48.0F * density) && aodMoveDown) {
            float step = density * 12.0F;
            newTop = (int) (paddingTop + step);
            newBottom = (int) (paddingBottom - step);
        } else {
            float step = density * 12.0F;
            newTop = (int) (paddingTop - step);
            newBottom = (int) (paddingBottom + step);
            aodMoveDown = false;
            if (newBottom >= maxPadding) {
                aodMoveDown = true;
            }
        }
        aodContentLayout.setPadding(0, newTop, 0, newBottom);
    }

    /**
     * True only when every non-group row is in state 15; the first row in another state is logged
     * and ends the scan. A null or empty list gives false, so no completion jump happens with
     * nothing selected.
     */
    private boolean isAllModuleRestored() {
        if (EmptyCheckUtils.isCollectionEmpty(selectedModuleList)) {
            Logger.info("VeldeTroDownloadAndRestoreActivity", "mSelectedModuleList is null");
            return false;
        }
        for (OtgModuleInfo info : selectedModuleList) {
            if (OtgUtils.isGroupModule(info.getModuleName()) || info.getState() == 15) {
                continue;
            }
            Logger.info("VeldeTroDownloadAndRestoreActivity", info.getModuleName() + " is restoring.");
            return false;
        }
        return true;
    }

    /**
     * && binds tighter than ||: padding is needed on tablets, on a folded device in landscape, or
     * when the new SDK API is not in use.
     */
    private boolean needTitleBarPadding() {
        return TabletStringMapper.IS_TABLET || AppUtils.isFoldedState() && isLand || !MagicSDKApiAdapter.isUseNewApi();
    }

    /**
     * First half of entering AOD: the cover fades in over 500 ms, and startAodMode swaps the views
     * once it is opaque.
     */
    private void fadeInCoverBeforeAodStart() {
        aodCoverView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(aodCoverView, "alpha", 0.0F, 1.0F);
        animator.setDuration(500L);
        animator.setInterpolator(new SmoothInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                VeldeTroDownloadAndRestoreActivity.this.startAodMode();
            }
        });
    }

    /**
     * Second half of leaving AOD. After a 500 ms pause the cover fades out, the fullscreen flag is
     * removed, and a thermal dialog deferred during AOD may be shown. isAodAnimating is cleared
     * last, so taps restart the dim timer again.
     */
    private void fadeOutCoverAfterAodStop() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(aodCoverView, "alpha", 1.0F, 0.0F);
        animator.setDuration(500L);
        animator.setStartDelay(500L);
        animator.setInterpolator(new SmoothInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                View cover = VeldeTroDownloadAndRestoreActivity.this.aodCoverView;
                if (cover != null) {
                    cover.setVisibility(View.GONE);
                }
                VeldeTroDownloadAndRestoreActivity.this.resetFullscreenFlag();
                VeldeTroDownloadAndRestoreActivity.this.showPendingThermalDialog();
                isAodAnimating = false;
            }
        });
    }

    /**
     * Leaves the run for the method selection screen: releases the CloneFinisher and drops the
     * client connection before finishing. It is used after the USB disconnect dialog and after the
     * failure dialog with id 1113.
     */
    private void startSelectIosCloneMethodActivity() {
        Intent intent = new Intent(this, SelectIOSCloneMethodActivity.class);
        Logger.info("VeldeTroDownloadAndRestoreActivity", "start Activity: SelectIOSCloneMethodActivity");
        SafeActivityUtils.startActivitySafely(this, intent, "VeldeTroDownloadAndRestoreActivity");
        CloneFinisher.getInstance().release();
        forceStopClientConnection();
        finish();
    }

    /**
     * Runs under the opaque cover. Stopping the position timer cancels its task, whose cancel
     * override posts MSG_AOD_POSITION_STOP, so the AOD padding is reset for the next entry.
     */
    private void stopAodMode() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "stopAodMode.");
        transLayout.setVisibility(View.VISIBLE);
        aodView.setVisibility(View.GONE);
        aodSurfaceView.setVisibility(View.GONE);
        stopAodPositionTimer();
        fadeOutCoverAfterAodStop();
    }

    /**
     * Shared button handler for dialogs whose only action is to close.
     */
    public static void onKnowButtonClick(DialogInterface di, int which) {
        di.dismiss();
    }

    /**
     * Counterpart of startCloneForegroundService, called from onDestroy.
     */
    private void stopCloneForegroundService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), CloneForegroundService.class.getName()));
        stopService(intent);
    }

    /**
     * Puts the AOD content back to equal top and bottom padding and sets the direction to down, so
     * the next AOD period starts from that balanced position.
     */
    private void resetAodPosition() {
        if (aodContentLayout != null) {
            Resources resources = getResources();
            int elementDimen = R.dimen.magic_dimens_element_96;
            int paddingTop = resources.getDimensionPixelSize(elementDimen);
            int paddingBottom = getResources().getDimensionPixelSize(elementDimen);
            aodContentLayout.setPadding(0, paddingTop, 0, paddingBottom);
            aodMoveDown = true;
        }
    }

    /**
     * Folds the calendar and reminders rows into the calendarGroup row once a member finishes.
     * Rows are indexed by module name, with a later duplicate replacing an earlier one. With one
     * member present, its counts and size are copied; with both present, they are summed only when
     * both are in state 15. Example: calendar at 30 items with 2 failures and reminders at 10 with
     * 1 give a group of 40 items, 3 failures, state 15. selectedModuleList must not be null here.
     */
    private void mergeCalendarGroupResult() {
        HashMap<String, OtgModuleInfo> map = new HashMap<>();
        for (OtgModuleInfo info : selectedModuleList) {
            map.put(info.getModuleName(), info);
        }
        OtgModuleInfo group = map.get("calendarGroup");
        OtgModuleInfo calendar = map.get("calendar");
        OtgModuleInfo reminders = map.get("reminders");
        if (group != null && (calendar != null || reminders != null)) {
            if (calendar != null && reminders == null) {
                group.setRestoreTotalNumber(calendar.getRestoreTotalNumber());
                group.setCurRestoreIndex(calendar.getCurRestoreIndex());
                group.setFailNumber(calendar.getFailNumber());
                group.setSuccessNumber(calendar.getSuccessNumber());
                group.setTotalDataSize(calendar.getTotalDataSize());
                group.setState(15);
                group.setDownloaded(true);
            } else if (calendar == null && reminders != null) {
                group.setRestoreTotalNumber(reminders.getRestoreTotalNumber());
                group.setCurRestoreIndex(reminders.getCurRestoreIndex());
                group.setFailNumber(reminders.getFailNumber());
                group.setSuccessNumber(reminders.getSuccessNumber());
                group.setTotalDataSize(reminders.getTotalDataSize());
                group.setState(15);
                group.setDownloaded(true);
            } else if (calendar.getState() == 15 && reminders.getState() == 15) {
                group.setRestoreTotalNumber(calendar.getRestoreTotalNumber() + reminders.getRestoreTotalNumber());
                group.setCurRestoreIndex(calendar.getCurRestoreIndex() + reminders.getCurRestoreIndex());
                group.setFailNumber(calendar.getFailNumber() + reminders.getFailNumber());
                group.setSuccessNumber(calendar.getSuccessNumber() + reminders.getSuccessNumber());
                group.setTotalDataSize(calendar.getTotalDataSize() + reminders.getTotalDataSize());
                group.setState(15);
                group.setDownloaded(true);
            }
            return;
        }
        Logger.info("VeldeTroDownloadAndRestoreActivity", "calendarGroup is null");
    }

    /**
     * Restoring counterpart of mergeCalendarGroupResult: the group takes state 13 and the item
     * total of its present members. With both present, it waits until each is in 13 or 15. Only
     * totals are set here; per-item progress comes from updateCalendarGroupProgress.
     */
    private void mergeCalendarGroupRestoring() {
        HashMap<String, OtgModuleInfo> map = new HashMap<>();
        for (OtgModuleInfo info : selectedModuleList) {
            map.put(info.getModuleName(), info);
        }
        OtgModuleInfo group = map.get("calendarGroup");
        OtgModuleInfo calendar = map.get("calendar");
        OtgModuleInfo reminders = map.get("reminders");
        if (group != null && (calendar != null || reminders != null)) {
            if (calendar != null && reminders == null) {
                group.setDownloaded(true);
                group.setRestoreTotalNumber(calendar.getRestoreTotalNumber());
                group.setState(13);
            } else if (calendar == null && reminders != null) {
                group.setDownloaded(true);
                group.setRestoreTotalNumber(reminders.getRestoreTotalNumber());
                group.setState(13);
            } else if ((calendar.getState() == 13 || calendar.getState() == 15)
                    && (reminders.getState() == 13 || reminders.getState() == 15)) {
                group.setDownloaded(true);
                group.setRestoreTotalNumber(calendar.getRestoreTotalNumber() + reminders.getRestoreTotalNumber());
                group.setState(13);
            }
            return;
        }
        Logger.info("VeldeTroDownloadAndRestoreActivity", "calendarGroup is null");
    }

    /**
     * Moves rows in states 12, 13, 33 and 17 to 14; rows in 15 and in any other state are left
     * alone. calculateTransferredDataSize counts 14 and 15 alike.
     */
    private void markUnfinishedModulesStopped() {
        if (EmptyCheckUtils.isCollectionEmpty(selectedModuleList)) {
            Logger.info("VeldeTroDownloadAndRestoreActivity", "mSelectedModuleList is null");
            return;
        }
        for (OtgModuleInfo info : selectedModuleList) {
            if (info.getState() != 12 && info.getState() != 13 && info.getState() != 33 && info.getState() != 17) {
                continue;
            }
            info.setState(14);
        }
    }

    /**
     * Sums the index, total, current size and total size of the calendar and reminders rows into
     * the first calendarGroup row. Example: calendar at 5 of 20 and reminders at 3 of 10 give the
     * group 8 of 30. Without a calendarGroup row, the sums are dropped.
     */
    private void updateCalendarGroupProgress() {
        int curIndex = 0;
        long totalDataSize = 0L;
        long curDataSize = 0L;
        int totalNumber = 0;
        for (OtgModuleInfo info : selectedModuleList) {
            if (!info.getModuleName().equals("calendar") && !info.getModuleName().equals("reminders")) {
                continue;
            }
            curIndex += info.getCurRestoreIndex();
            totalNumber += info.getRestoreTotalNumber();
            curDataSize += info.getCurDataSize();
            totalDataSize += info.getTotalDataSize();
        }
        for (OtgModuleInfo info : selectedModuleList) {
            if (!info.getModuleName().equals("calendarGroup")) {
                continue;
            }
            info.setCurRestoreIndex(curIndex);
            info.setRestoreTotalNumber(totalNumber);
            info.setTotalDataSize(totalDataSize);
            info.setCurDataSize(curDataSize);
            break;
        }
    }

    /**
     * Handler path when a module's 20 minute timeout fires: the module is treated as finished. The
     * fail count comes from OtgFailListCache and the rest count as successes; for example, 500
     * items with 20 cached failures give 480 successes. If this was the last unfinished module,
     * the screen is set to 100% and the report opens.
     */
    private void refreshTimeoutRestoreDone(String moduleName) {
        for (OtgModuleInfo info : selectedModuleList) {
            if (!info.getModuleName().equals(moduleName)) {
                continue;
            }
            info.setState(15);
            info.setDownloaded(true);
            info.setFailNumber(OtgFailListCache.getInstance().getFailCount(info.getModuleName()));
            info.setSuccessNumber(info.getRestoreTotalNumber()
                    - OtgFailListCache.getInstance().getFailCount(info.getModuleName()));
            break;
        }
        if (moduleName.equals("calendar") || moduleName.equals("reminders")) {
            mergeCalendarGroupResult();
        }
        refreshItemView(showRestoreModule);
        updateRestoreProgress("timeout", true);
        if (isAllModuleRestored()) {
            // The AOD progress bar runs from 0 to 1000, ten steps per percent, so 100% is 1000.
            SpannableString text = buildPercentText(100.0, R.dimen.custom_magic_dimens_text_size_48);
            percentView.setText(text);
            aodPercentView.setText(text);
            aodProgressBar.setProgress(1000);
            Logger.info("VeldeTroDownloadAndRestoreActivity", "refreshTimeoutRestoreDone, progress: 100%");
            VeldeTroState.getInstance().setCloning(false);
            jumpToTipsActivity("restoreTimeout");
        }
    }

    private boolean isDialogShowing(OutsideTouchAlertDialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The constant 1-to-1 alpha animation brings the card back to full opacity after
     * fadeOutToModule left it at 0. Meanwhile the card slides in over 300 ms from one screen width
     * to the left.
     */
    private void slideInItemView() {
        int screenWidth = UiUtil.getScreenWidth(this);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(itemLayout, "alpha", 1.0F, 1.0F);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(itemLayout, "translationX", -screenWidth, 0.0F);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, translationAnimator);
        set.setDuration(300L);
        set.setInterpolator(new SmoothInterpolator());
        set.start();
    }

    /**
     * Called when entering AOD: an open thermal dialog is closed and marked pending, so
     * showPendingThermalDialog can show it again after AOD ends. A dismiss failure is only logged,
     * and the pending mark is still set.
     */
    private void dismissThermalDialog() {
        if (isDialogShowing(highTemperatureDialog)) {
            try {
                highTemperatureDialog.dismiss();
            } catch (Exception e) {
                Logger.warn("VeldeTroDownloadAndRestoreActivity", "dialogHighTemperature dismiss: " + e.getMessage());
            }
            isThermalDialogPending = true;
        }
    }

    /**
     * Counterpart of resetFullscreenFlag. It is set before the cover fades in, so the status bar
     * is hidden during AOD.
     */
    private void setFullscreenFlag() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // set FLAG_FULLSCREEN
        attributes.flags |= 0x400;
        getWindow().setAttributes(attributes);
    }

    /**
     * Sets the first app row with this package to state 24, which refreshExecuteView shows as
     * installed, then redraws the card. selectedModuleList is only checked for null. An unknown
     * package changes no row, but the card is still redrawn.
     */
    @Override
    public void onInstallAppSuccess(String packageName) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onInstallAppSuccess.");
        if (selectedModuleList == null) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "onInstallAppSuccess mSelectedModuleList is null.");
            return;
        }
        List<OtgModuleInfo> list = selectAppModuleList;
        if (list == null) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "onInstallAppSuccess mSelectAppModuleList is null.");
            return;
        }
        for (OtgModuleInfo info : list) {
            if (info.getPackageName().equals(packageName)) {
                info.setState(24);
                break;
            }
        }
        refreshItemView(showRestoreModule);
    }

    /**
     * Picks the card icon. App rows (type 507) use the cached icon bytes keyed by app name,
     * falling back to the generic app icon. Type 508 always gets the generic icon. Other modules
     * use their drawable id; under isUltiMate they use the icon resolved through BackupConstant's
     * module icon map, falling back to the drawable id when that yields null.
     */
    public final void refreshItemIcon(OtgModuleInfo info) {
        if (info.getType() == 507) {
            HashMap<String, byte[]> iconMap = this.appIconMap;
            if (iconMap != null && iconMap.containsKey(info.getAppName())) {
                Bitmap bitmap = BitmapUtils.decodeBitmap(this.appIconMap.get(info.getAppName()));
                itemIconView.setImageBitmap(bitmap);
            } else {
                Logger.infoArgs("VeldeTroDownloadAndRestoreActivity", "iconMap not contain appName = ", info.getAppName());
                itemIconView.setImageResource(R.drawable.ic_list_app_data);
            }
        } else if (info.getType() == 508) {
            itemIconView.setImageResource(R.drawable.ic_list_app_data);
        } else if (!MagicSDKApiAdapter.isUltiMate()) {
            itemIconView.setImageResource(info.getDrawableID());
        } else {
            Drawable drawable = UiUtil.getAppIcon(
                    BackupConstant.getModuleIconMap().get(info.getModuleName()));
            if (drawable != null) {
                itemIconView.setImageDrawable(drawable);
            } else {
                itemIconView.setImageResource(info.getDrawableID());
            }
        }
    }

    /**
     * App rows show their app name; other modules show the name ModuleNames returns for the
     * module, with the module's own string resource passed in.
     */
    public final void refreshItemName(OtgModuleInfo info) {
        if (info.getType() == 507) {
            itemNameView.setText(info.getAppName());
        } else {
            String name = ModuleNames.getDisplayName(info.getModuleName(),
                    getResources().getString(info.getDisplayNameStrId()));
            itemNameView.setText(name);
        }
    }

    /**
     * Finishes a module and chooses what the card shows next. After the row is marked done, the
     * module leaves restoringModuleMap, and the first remaining module that is not big decides. If
     * that module is already shown, the card is just redrawn (1); otherwise it becomes shown (2).
     * Big modules are passed over; if only big ones remain, the oldest becomes shown. Example:
     * with map {photo with 12000 items, sms with 500} and photo shown, photo is skipped and sms is
     * chosen with state 2. With an empty map, the finished module stays on the card and is
     * redrawn.
     */
    @Override
    public void onRestoreOneModuleFinish(OtgModuleInfo info) {
        if (info == null) {
            return;
        }
        // 0: nothing to refresh, 1: same module refresh, 2: switch to another module
        int refreshState = 0;
        Logger.infoArgs("VeldeTroDownloadAndRestoreActivity",
                "onRestoreOneModuleDoing onRestoreOneModuleFinish. ModuleName = " + info.getModuleName(),
                ", RestoreTotalNumber = " + info.getRestoreTotalNumber(),
                ", CurRestoreIndex = " + info.getCurRestoreIndex() + ", totalSize = " + info.getTotalDataSize());
        receiveCalculator.updateCurRestoreIndex(info);
        onModuleRestoreFinished(info);
        // For calendar and reminders the key is the member name, so finishing one removes only its
        // own entry even though both point to the calendarGroup row.
        restoringModuleMap.remove(info.getModuleName());
        if (!restoringModuleMap.isEmpty()) {
            Iterator<Map.Entry<String, OtgModuleInfo>> iterator = restoringModuleMap.entrySet().iterator();
            // The loop body runs once: every path reaches break, and continue only advances past
            // big modules.
            while (true) {
                if (iterator.hasNext()) {
                    OtgModuleInfo value = iterator.next().getValue();
                    if (isBigModule(value)) {
                        continue;
                    }
                    if (showRestoreModule.getModuleName().equals(value.getModuleName())) {
                        refreshState = 1;
                    } else {
                        showRestoreModule = value;
                        refreshState = 2;
                    }
                    Logger.infoArgs("VeldeTroDownloadAndRestoreActivity", "otg is small module = ",
                            showRestoreModule.getModuleName(), " refreshStates = ", refreshState);
                } else {
                    refreshState = 0;
                }
                if (refreshState == 0) {
                    // Every remaining module is big, so the oldest one by start order is shown.
                    showRestoreModule = restoringModuleMap.values().iterator().next();
                    Logger.infoArgs("VeldeTroDownloadAndRestoreActivity", "otg is big module = ",
                            showRestoreModule.getModuleName());
                    refreshState = 2;
                }
                break;
            }
        }
        // Before restore counts are known the card is not redrawn. A switch fades the old module
        // out and the new one in.
        if (isRestoreReady) {
            if (refreshState == 2) {
                fadeOutToModule(showRestoreModule);
            } else {
                refreshItemView(showRestoreModule);
            }
        }
    }

    /**
     * Sets the card's status line from the row state. States 10, 11 and 12 show the receiving
     * text, 33 and 17 the collating text, and 13 the restored count. State 15 shows the finished
     * count with size and hides the spinner. States 18 to 24 and 28 show the app download and
     * install texts; any other state is only logged.
     */
    public final void refreshExecuteView(OtgModuleInfo info) {
        if (info == null) {
            return;
        }
        Logger.info("VeldeTroDownloadAndRestoreActivity",
                "refreshExecuteView moduleName = " + info.getModuleName() + " , state = " + info.getState()
                + ", module.getRestoreTotalNumber()=" + info.getRestoreTotalNumber());
        if (info.getState() != 12 && info.getState() != 11 && info.getState() != 10) {
            if (info.getState() != 33 && info.getState() != 17) {
                if (info.getState() == 13) {
                    // The index is capped at the total in the text, so 120 reported of 100 shows
                    // as 100 of 100. The first plural argument picks the plural form.
                    if (info.getCurRestoreIndex() >= info.getRestoreTotalNumber()) {
                        itemResultView.setText(UiUtil.getPluralString(getResources(), R.plurals.clone_recovering_mult,
                                info.getRestoreTotalNumber(), info.getRestoreTotalNumber()));
                    } else {
                        itemResultView.setText(UiUtil.getPluralString(getResources(), R.plurals.clone_recovering_mult,
                                info.getCurRestoreIndex(), info.getRestoreTotalNumber()));
                    }
                } else if (info.getState() == 15) {
                    // A negative size is shown as 0. formatShortFileSize gives a short form such
                    // as 1.5 MB, upper-cased in the default locale.
                    long totalDataSize = info.getTotalDataSize();
                    String sizeText = Formatter.formatShortFileSize(this, totalDataSize < 0L ? 0L : totalDataSize)
                            .toUpperCase(Locale.getDefault());
                    String quantityString = getResources().getQuantityString(R.plurals.clone_complete_num_size,
                            info.getRestoreTotalNumber(), info.getRestoreTotalNumber(), sizeText);
                    Logger.info("VeldeTroDownloadAndRestoreActivity",
                            "refreshExecuteView moduleName resultText = " + quantityString);
                    itemResultView.setText(quantityString);
                    hideProgressBar(itemProgressView);
                } else if (info.getState() == 18) {
                    itemResultView.setText(Strings.clone_otg_app_status_downloading);
                } else if (info.getState() == 20) {
                    itemResultView.setText(Strings.clone_otg_app_status_downloaded);
                } else if (info.getState() == 19) {
                    itemResultView.setText(Strings.clone_otg_app_status_download_wait);
                } else if (info.getState() != 21 && info.getState() != 28) {
                    if (info.getState() == 22) {
                        itemResultView.setText(Strings.upgrade_fail);
                    } else if (info.getState() == 23) {
                        itemResultView.setText(Strings.ios_app_download_tips_title_two);
                    } else if (info.getState() == 24) {
                        itemResultView.setText(Strings.ios_app_install_success_tips_title);
                    } else {
                        Logger.info("VeldeTroDownloadAndRestoreActivity", "otg other state !");
                    }
                } else {
                    itemResultView.setText(Strings.update_down_error);
                }
            } else {
                itemResultView.setText(getResources().getString(Strings.collating_the_transferred_data));
            }
        } else {
            itemResultView.setText(getResources().getString(Strings.clone_receiving_now_new));
        }
    }

    /**
     * Records the package as failed in VeldeTroState and marks its first matching app row: error
     * code 105 gives state 16, and any other code gives 21. The card is redrawn even when no row
     * matches.
     */
    @Override
    public void onDownloadAppFailed(String packageName, int errorCode) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onDownloadAppFailed.");
        if (selectedModuleList == null) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "onDownloadAppFailed mSelectedModuleList is null.");
            return;
        }
        List<OtgModuleInfo> list = selectAppModuleList;
        if (list == null) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "onDownloadAppFailed mSelectAppModuleList is null.");
            return;
        }
        for (OtgModuleInfo info : list) {
            if (!info.getPackageName().equals(packageName)) {
                continue;
            }
            VeldeTroState.getInstance().addFailedPath(packageName);
            if (errorCode == 105) {
                info.setState(16);
            } else {
                info.setState(21);
            }
            break;
        }
        refreshItemView(showRestoreModule);
    }

    /**
     * Blocking dialog that only its button closes. Each disconnect builds a new one, and onDestroy
     * closes the last one stored.
     */
    @Override
    public void onNetworkDisconnect() {
        // The state that registering the receiver hands over at once is no loss during the clone:
        // a cable migration also runs on a phone without network.
        if (networkChangeReceiver != null && networkChangeReceiver.isInitialStickyBroadcast()) {
            return;
        }
        networkDisconnectDialog = WidgetBuilder.createDialog(this);
        networkDisconnectDialog.setTitle(getString(Strings.clone_ios_icloud_disconnect_title));
        networkDisconnectDialog.setMessage(getString(Strings.clone_ios_icloud_disconnect_content));
        networkDisconnectDialog.setCancelable(false);
        networkDisconnectDialog.setCanceledOnTouchOutside(false);
        networkDisconnectDialog.setNegativeButton(Strings.know_btn, (di, which) -> onKnowButtonClick(di, which));
        networkDisconnectDialog.show();
    }

    /**
     * Restore percentage from item counts: the sum of curRestoreIndex over the rows, divided by
     * totalCount. The calendarGroup, settingGroup and appGroup rows are skipped unless the
     * selection is only appGroup, because calendarGroup holds the sum of calendar and reminders
     * and would count them twice. Example: indexes 40 and 10 with totalCount 200 give 25.0. The
     * result is capped at 99.99, so only the completion paths show 100; totalCount 0 gives 0.
     */
    public final float calculateRestoreProgress() {
        boolean isEmpty = EmptyCheckUtils.isCollectionEmpty(selectedModuleList);
        float progress = 0.0F;
        if (isEmpty) {
            return 0.0F;
        }
        int restoredCount = 0;
        for (OtgModuleInfo info : selectedModuleList) {
            if (!isOnlyAppGroup() && ("calendarGroup".equals(info.getModuleName())
                    || "settingGroup".equals(info.getModuleName()) || "appGroup".equals(info.getModuleName()))) {
                continue;
            }
            restoredCount += info.getCurRestoreIndex();
        }
        int total = totalCount;
        if (total != 0) {
            progress = restoredCount * 1.0F / total * 100.0F;
            if (progress >= 100.0F) {
                progress = 99.99F;
            }
        }
        return progress;
    }

    /**
     * Mode 1 is ValueAnimator.RESTART, so each repeat plays the animation from its beginning.
     */
    public void startLottieAnimation() {
        LottieAnimationView lottie = this.lottieView;
        if (lottie != null) {
            lottie.setRepeatMode(1);
            this.lottieView.playAnimation();
        }
    }

    /**
     * Shows the card's busy indicator. On older widgets, animation_progress_bar runs with a linear
     * interpolator only if the view has no animation yet, and the animation is kept in the view
     * tag. When WidgetBuilder.isMagic50 is true, the view is an HwProgressBar and is told of the
     * visibility change instead. A null view is logged and ignored.
     */
    public void showProgressBar(View view) {
        if (view == null) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "showProgressBar progressView null pointer");
            return;
        }
        if (!WidgetBuilder.isMagic50()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_progress_bar);
            if (animation == null) {
                Logger.error("VeldeTroDownloadAndRestoreActivity", "showProgressBar operatingAnim null pointer");
                return;
            }
            if (view.getAnimation() == null) {
                animation.setInterpolator(new LinearInterpolator());
                view.startAnimation(animation);
            }
            if (view.getTag() == null) {
                view.setTag(animation);
            }
        }
        // 0 is View.VISIBLE, so the view is made visible only when it is not already.
        if (view.getVisibility() != 0) {
            view.setVisibility(View.VISIBLE);
            if (WidgetBuilder.isMagic50()) {
                ((HwProgressBar) view).onVisibilityAggregated(true);
            }
        }
    }

    /**
     * Sets the first app row with this package to state 23 and redraws the card.
     */
    @Override
    public void onInstallAppStart(String packageName) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onInstallAppStart.");
        if (selectedModuleList == null) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "onInstallAppStart mSelectedModuleList is null.");
            return;
        }
        List<OtgModuleInfo> list = selectAppModuleList;
        if (list == null) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "onInstallAppStart mSelectAppModuleList is null.");
            return;
        }
        for (OtgModuleInfo info : list) {
            if (info.getPackageName().equals(packageName)) {
                info.setState(23);
                break;
            }
        }
        refreshItemView(showRestoreModule);
    }

    /**
     * Percentage over the rows not yet in state 15, used for the remaining time estimate. Example:
     * a finished row is ignored, and one row at 30 of 100 plus one at 0 of 50 give 30 / 150 = 20%.
     * It returns 0 for an empty list or when those rows have no items, and updateRestoreProgress
     * then skips the estimate.
     */
    public final float calculateProgressWithoutFinished() {
        if (EmptyCheckUtils.isCollectionEmpty(selectedModuleList)) {
            return 0.0F;
        }
        int totalNumber = 0;
        int curIndex = 0;
        for (OtgModuleInfo info : selectedModuleList) {
            if (info.getState() != 15) {
                curIndex += info.getCurRestoreIndex();
                totalNumber += info.getRestoreTotalNumber();
            }
        }
        if (totalNumber == 0) {
            return 0.0F;
        }
        return curIndex * 1.0F / totalNumber * 100.0F;
    }

    /**
     * Reports the end of the backup stage with its duration since startBackup. It also keeps the
     * manager's final size and counts for the report, in case the manager reads 0 later.
     */
    @Override
    public void onBackupFinish() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onBackupFinish. ");
        BiUtil.reportBackupFinish(this);
        BiUtil.reportBackupDuration(this, System.currentTimeMillis() - backupStartTime);
        OtgBackupAndRestoreManager manager = this.restoreManager;
        if (manager != null) {
            finalDataSize = manager.getRestoredDataSize();
            finalCount = this.restoreManager.getRestoredCount();
            finalTotal = this.restoreManager.getTotalCount();
        }
    }

    /**
     * Builds or refreshes the app rows under LOCK. The first call with apps makes one type 507 row
     * per app: state 19 when downloads are supported, 25 when not, and 28 on a download error
     * whatever the other flag. Later calls change rows only when needUpdate is set. Each row is
     * then refreshed from the first app whose package or app name matches, keeping its state
     * unless isDownloadError sets 28. A null or empty list changes nothing.
     */
    public final void initAppModuleList(List<OtgAppModule> list, boolean isDownloadSupported, boolean needUpdate,
            boolean isDownloadError) {
        if (list != null && !list.isEmpty()) {
            synchronized (LOCK) {
                List<OtgModuleInfo> appModules = selectAppModuleList;
                if (appModules == null || appModules.isEmpty()) {
                    selectAppModuleList = new ArrayList<>(list.size());
                    for (OtgAppModule app : list) {
                        OtgModuleInfo info = new OtgModuleInfo();
                        info.setModuleName(app.getAppName());
                        info.setAppName(app.getAppName());
                        info.setChecked(app.isChecked());
                        info.setAppIconUrl(app.getAppIcon());
                        info.setIosPackageName(app.getIosPackageName());
                        info.setPackageName(app.getPackageName());
                        info.setType(507);
                        if (!isDownloadSupported) {
                            info.setState(25);
                        } else {
                            info.setState(19);
                        }
                        if (isDownloadError) {
                            info.setState(28);
                        }
                        info.setContains(app.isContains());
                        info.setSubModuleNumber(0);
                        // The store's size string becomes the row's curDataSize, which
                        // calculateTransferredDataSize adds to the report total.
                        info.setCurDataSize(NumberParser.parseLong(app.getAppSize()));
                        selectAppModuleList.add(info);
                    }
                    return;
                }
                if (needUpdate) {
                    for (OtgModuleInfo info : selectAppModuleList) {
                        for (OtgAppModule app : list) {
                            if (!TextUtils.equals(app.getPackageName(), info.getPackageName())
                                    && !TextUtils.equals(app.getAppName(), info.getAppName())) {
                                continue;
                            }
                            info.setModuleName(app.getAppName());
                            info.setAppName(app.getAppName());
                            info.setChecked(app.isChecked());
                            info.setAppIconUrl(app.getAppIcon());
                            info.setIosPackageName(app.getIosPackageName());
                            info.setPackageName(app.getPackageName());
                            info.setType(507);
                            info.setSubModuleNumber(0);
                            info.setContains(app.isContains());
                            if (isDownloadError) {
                                info.setState(28);
                            }
                            info.setCurDataSize(NumberParser.parseLong(app.getAppSize()));
                            break;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Formats a percentage with two decimals and applies the given text size to the number part
     * only; the percent sign keeps the view's own size. With the sign after the number, as in
     * 25.00%, the span covers 25.00; when PercentFormatter reports a leading sign, the span starts
     * at index 1. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public SpannableString buildPercentText(double percent, int dimenId) {
        SpannableString text = new SpannableString(PercentFormatter.format(percent, 2));
        String percentSign = PercentFormatter.getPercentSign();
        int dimensionPixelSize = getResources().getDimensionPixelSize(dimenId);
        if (PercentFormatter.isPercentPrefix(false)) {
            text.setSpan(new AbsoluteSizeSpan(dimensionPixelSize, false), 1, text.length(), 33);
        } else {
            text.setSpan(new AbsoluteSizeSpan(dimensionPixelSize, false), 0, text.toString().indexOf(percentSign), 33);
        }
        return text;
    }

    /**
     * Reverse of showProgressBar: the view is hidden. On older widgets its animation is also
     * stopped and its tag cleared, so the next show starts a fresh animation.
     */
    public void hideProgressBar(View view) {
        view.setVisibility(View.GONE);
        if (WidgetBuilder.isMagic50()) {
            if (Build.VERSION.SDK_INT >= 24) {
                ((HwProgressBar) view).onVisibilityAggregated(false);
            }
        } else {
            view.clearAnimation();
            view.setTag(null);
        }
    }

    /**
     * The first AOD shift comes after 60 s, then one every 60 s, on a daemon thread. Only
     * restartAodPositionTimer calls this, after stopAodPositionTimer has nulled both fields, so a
     * fresh Timer and task are used; a TimerTask cannot be scheduled twice.
     */
    public void startAodPositionTimer() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "startAodPositionTimer start");
        if (aodPositionTimer == null) {
            aodPositionTimer = new Timer(true);
        }
        if (aodPositionTimerTask == null) {
            aodPositionTimerTask = new AodPositionTimerTask();
        }
        aodPositionTimer.schedule(aodPositionTimerTask, 60000L, 60000L);
    }

    /**
     * Restarts receive smoothing: the old task and timer are cancelled, then a new daemon timer
     * ticks every 2 s after a 2 s delay, with refreshCount back at 0. The 2003 frame starts it
     * unless only apps were selected. It stops once the shown progress passes 99.7, on USB detach,
     * and in stopAllTimers.
     */
    public final void startBackupProgressTask() {
        stopBackupProgressTask();
        Logger.info("VeldeTroDownloadAndRestoreActivity", "startBackupProgressTask");
        if (backupProgressTimer == null) {
            backupProgressTimer = new Timer(true);
        }
        refreshTimerTask = new RefreshTimerTask();
        refreshCount.set(0);
        backupProgressTimer.schedule(refreshTimerTask, 2000L, 2000L);
    }

    /**
     * Per-item restore callback: the calculator learns the new index, and the row and card are
     * updated through the success or failure path. The module's 20 minute timeout is pushed back
     * at most every 30 s.
     */
    @Override
    public void onRestoreOneModuleDoing(OtgModuleInfo info, boolean isSuccess) {
        Logger.infoArgs("VeldeTroDownloadAndRestoreActivity",
                "onRestoreOneModuleDoing. ModuleName = " + info.getModuleName(),
                ", RestoreTotalNumber = " + info.getRestoreTotalNumber(),
                ", CurRestoreIndex = " + info.getCurRestoreIndex() + ", currentSize = " + info.getCurDataSize());
        receiveCalculator.updateCurRestoreIndex(info);
        if (isSuccess) {
            onRestoreItemSuccess(info);
        } else {
            onRestoreItemFailed(info);
        }
        refreshModuleTimeout(info);
    }

    /**
     * One-shot dim timer: after 15 s without a restart, BrightnessTimerTask posts
     * MSG_REDUCE_BRIGHTNESS. The static flag keeps a second call from scheduling the same task
     * again.
     */
    public void startBrightnessTimer() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "startBrightnessTimer start");
        if (brightnessTimer == null) {
            brightnessTimer = new Timer(true);
        }
        if (brightnessTimerTask == null) {
            brightnessTimerTask = new BrightnessTimerTask();
        }
        if (!isBrightnessTimerStarted) {
            brightnessTimer.schedule(brightnessTimerTask, 15000L);
            isBrightnessTimerStarted = true;
        }
    }

    /**
     * Resets receive and restore progress state before the first frame; called from initData.
     */
    public final void initParams() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "initParams");
        showProgress = 0.0F;
        lastProgress = 0.0;
        realProgress = 0.0F;
        realSize = 0.0F;
        lastSizeRatio = 0.0F;
        isSpeedShown = false;
        isReceiveStarted = false;
        progressIncrement = 0.01F;
        lastRemainTime = Long.MAX_VALUE;
        restoreProgress = 0.0F;
        isRestoreReady = false;
    }

    /**
     * At most one dialog is opened from here per instance. During AOD the dialog is only marked
     * pending, and showPendingThermalDialog shows it when AOD ends.
     */
    @Override
    public void onOverheat() {
        if (!isDialogShowing(highTemperatureDialog) && !isThermalDialogShown) {
            if (isAodRunning) {
                isThermalDialogPending = true;
                Logger.info("VeldeTroDownloadAndRestoreActivity", "aod is running, no need show dialogHighTemperature");
                return;
            }
            Logger.info("VeldeTroDownloadAndRestoreActivity", "onThermalHigh is trigger");
            showHighTemperatureDialog();
        }
    }

    /**
     * During collating, a daemon timer calls updateRestoreProgress every second without
     * recomputing, which nudges the shown percentage up by 0.01. onParseEnd stops it once real
     * counts exist.
     */
    public final void startRefreshRestoreProgressTask() {
        stopRefreshRestoreProgressTask();
        Logger.info("VeldeTroDownloadAndRestoreActivity", "startRefreshRestoreProgressTask");
        if (restoreProgressTimer == null) {
            restoreProgressTimer = new Timer(true);
        }
        RestoreProgressTimerTask task = restoreProgressTask = new RestoreProgressTimerTask();
        restoreProgressTimer.schedule(task, 1000L, 1000L);
    }

    /**
     * Modules with many items, which the card passes over when choosing what to show next: photo
     * above 10000 items, contact or sms above 20000. Example: sms with 20000 items is not big;
     * with 20001 it is.
     */
    public final boolean isBigModule(OtgModuleInfo info) {
        return "photo".equals(info.getModuleName()) && info.getRestoreTotalNumber() > 10000L
                || "contact".equals(info.getModuleName()) && info.getRestoreTotalNumber() > 20000L
                || "sms".equals(info.getModuleName()) && info.getRestoreTotalNumber() > 20000L;
    }

    /**
     * Starts the receive stage. App rows go to 19 when downloads are supported, and every module
     * row goes to 12 before the manager starts. The manager is attached to the bound service and
     * told to back up. Its restored size and count are then snapshotted as the baseline for the
     * result report.
     */
    public final void startBackup() {
        BiUtil.reportBackupStart(this);
        backupStartTime = System.currentTimeMillis();
        markAppModulesWaitDownload();
        markAllModulesReceiving();
        if (restoreManager == null) {
            restoreManager = OtgBackupAndRestoreManager.getInstance(this, this, selectedModuleList);
        }
        restoreManager.attachService(service, dispatcher);
        restoreManager.backupSelectedModules(selectedModuleList);
        initialDataSize = restoreManager.getRestoredDataSize();
        initialCount = restoreManager.getRestoredCount();
        finalTotal = restoreManager.getTotalCount();
    }

    // Schedules a 20 minute restore timeout for the given module.
    public void startModuleTimeoutTimer(String moduleName) {
        cancelModuleTimeout(moduleName);
        Timer timer = moduleTimeoutTimer;
        if (timer == null) {
            moduleTimeoutTimer = new Timer(true);
        }
        int msgWhat;
        // Each module name maps to the message code that ExcuteHandler turns back into the same
        // name. Any other name, such as appGroup, gets what 0, which none of the handler's timeout
        // branches take.
        switch (moduleName) {
            case "lanucher":
                msgWhat = 1131;
                break;
            case "recorder":
                msgWhat = 1130;
                break;
            case "gallery":
                msgWhat = 1125;
                break;
            case "calendar":
                msgWhat = 1123;
                break;
            case "sms":
                msgWhat = 1127;
                break;
            case "audio":
                msgWhat = 1128;
                break;
            case "clock":
                msgWhat = 1129;
                break;
            case "notes":
                msgWhat = 1122;
                break;
            case "document":
                msgWhat = 1126;
                break;
            case "contact":
                msgWhat = 1121;
                break;
            case "reminders":
                msgWhat = 1124;
                break;
            default:
                msgWhat = 0;
                break;
        }
        // 1200000 ms is 20 minutes. The task goes into the map before it is scheduled, so
        // cancelModuleTimeout can find it.
        ModuleTimeoutTask task = new ModuleTimeoutTask(msgWhat);
        moduleTimeoutTasks.put(moduleName, task);
        moduleTimeoutTimer.schedule(task, 1200000L);
    }

    /**
     * The parse step reports the item total. Restore becomes ready, the calculator and totalCount
     * get the total, and the stored success and fail counts start at 0. Every row goes to 13, the
     * collating nudge timer stops, and the percentage is recomputed from real counts.
     */
    @Override
    public void onParseEnd(int count) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onParseEnd mTotalCount = " + count);
        isRestoreReady = true;
        receiveCalculator.setRestoreTotalNumber(count);
        totalCount = count;
        OtgMigrationReportUtils.setRestoreSuccessCount(getApplicationContext(), 0);
        OtgMigrationReportUtils.setRestoreFailCount(getApplicationContext(), 0);
        markAllModulesRestoring();
        stopRefreshRestoreProgressTask();
        updateRestoreProgress("onParseEnd", true);
    }

    /**
     * True only when exactly one row is selected and it is appGroup; such a run skips the receive
     * stage.
     */
    public final boolean isOnlyAppGroup() {
        List<OtgModuleInfo> list = selectedModuleList;
        if (list != null && list.size() == 1) {
            return "appGroup".equals(selectedModuleList.get(0).getModuleName());
        }
        return false;
    }

    /**
     * Appends app rows, an appGroup row when downloads are unsupported, and not-contained apps
     * (state 30) to selectedModuleList, then serializes that list to the tips screen and finishes.
     */
    public final void jumpToTipsActivity(String tag) {
        // Closing steps in order: settle the manager totals, signal completion to the notes
        // provider, build the report list and start the next screen, save the report numbers,
        // close the databases and finish.
        CloneFinisher.getInstance().release();
        OtgBackupAndRestoreManager manager = this.restoreManager;
        if (manager != null) {
            // Manager values replace the snapshots only when positive; for example, a restored
            // count of 0 at this point keeps the count taken in onBackupFinish.
            long dataSize = manager.getRestoredDataSize();
            int count = this.restoreManager.getRestoredCount();
            int total = this.restoreManager.getTotalCount();
            finalDataSize = dataSize <= 0L ? finalDataSize : dataSize;
            finalCount = count <= 0 ? finalCount : count;
            finalTotal = total <= 0 ? finalTotal : total;
            BiUtil.reportRestoreResult(this, finalTotal, initialDataSize, finalDataSize, initialCount, finalCount);
        }
        Bundle bundle = new Bundle();
        // Sends the completion flag in a Bundle through a content provider call.
        bundle.putBoolean("icloud_restore_complete", true);
        CloneTypeUtil.callProvider(this, "content://com.hihonor.provider.NotePad.backup/icloud_restore_complete",
                "icloud_restore_complete", null, bundle);
        Intent intent = new Intent(this, VeldeTroTipsActivity.class);
        Logger.info("VeldeTroDownloadAndRestoreActivity", "start Activity: VeldeTroTipsActivity, tag: " + tag);
        List<OtgModuleInfo> list = selectAppModuleList;
        if (list != null && !list.isEmpty()) {
            if (!VeldeTroState.getInstance().isDownloadSupported()) {
                OtgModuleInfo info = new OtgModuleInfo();
                info.setModuleName("appGroup");
                info.setSubModuleNumber(selectAppModuleList.size());
                info.setType(507);
                info.setDisplayNameStrId(Strings.item_app_group);
                info.setDrawableID(R.drawable.ic_list_app_data);
                info.setSupportVeldeTro(true);
                selectedModuleList.add(info);
            }
            for (OtgModuleInfo info : selectAppModuleList) {
                selectedModuleList.add(info);
            }
        }
        List<OtgAppModule> notContained = notContainedAppList;
        if (notContained != null && !notContained.isEmpty()) {
            for (OtgAppModule app : notContainedAppList) {
                OtgModuleInfo info = new OtgModuleInfo();
                info.setType(507);
                info.setAppName(app.getAppName());
                info.setPackageName(app.getIosPackageName());
                info.setIosPackageName(app.getIosPackageName());
                info.setContains(false);
                info.setState(30);
                selectedModuleList.add(info);
            }
        }
        // The list passes as a Serializable extra, so the list read from the intent must itself be
        // a Serializable implementation.
        intent.putExtra("report_modules_info", (Serializable) selectedModuleList);
        SafeActivityUtils.startActivitySafely(this, intent, "VeldeTroDownloadAndRestoreActivity");
        OtgMigrationReportUtils.saveNumber(this,
                System.currentTimeMillis() - VeldeTroState.getInstance().getStartTime(), "all_clone_time");
        // A negative size is replaced by 1048576 before saving; 0 is saved as is.
        long dataSize = calculateTransferredDataSize();
        OtgMigrationReportUtils.saveNumber(this, dataSize < 0L ? 1048576L : dataSize, "all_clone_data");
        OtgMigrationReportUtils.saveLastCompleteTime(this);
        OtgMigrationReportUtils.saveLastBeginTime(this, VeldeTroState.getInstance().getStartTime());
        // Databases are closed only after the next screen has been started and the report numbers
        // saved.
        MultiDatabaseManager.getInstance(this).closeAll();
        finish();
    }

    /**
     * Stops the module timeouts, receive smoothing, the restore nudge and the dim timer; the AOD
     * position timer is left to onPause and onStop. When a dim task exists, stopping it posts
     * MSG_RECOVER_BRIGHTNESS through BrightnessTimerTask.cancel.
     */
    public void stopAllTimers() {
        Timer timer = moduleTimeoutTimer;
        if (timer != null) {
            timer.cancel();
            moduleTimeoutTimer = null;
        }
        for (String moduleName : moduleTimeoutTasks.keySet()) {
            TimerTask task = moduleTimeoutTasks.get(moduleName);
            if (task != null) {
                task.cancel();
            }
        }
        moduleTimeoutTasks.clear();
        stopBackupProgressTask();
        stopRefreshRestoreProgressTask();
        stopBrightnessTimer();
    }

    /**
     * Runs on the thread from downloadApp. Without download support, every checked app is recorded
     * as failed and rows are built in state 25. With support, the store is queried for all
     * selected packages. On an error the rows are marked 28; on an empty answer nothing is marked.
     * Otherwise matched apps get store icon, package and size and are marked contained, the rest
     * not contained, and a download task starts for each package the store returned. Every path
     * except empty input then flags the scan finished and, while OtgUtils reports a transfer,
     * submits the lanucher row for restore.
     */
    public final void downloadAppList(List<OtgAppModule> list) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "downloadApp thread start");
        if (list != null && !list.isEmpty()) {
            boolean isDownloadSupported = VeldeTroState.getInstance().isDownloadSupported();
            int index = 0;
            if (isDownloadSupported) {
                AppInfoList appInfoList = HnStoreApi.getAppInfo(this,
                        list.stream().map(OtgAppModule::getPackageName).collect(Collectors.toList()));
                // A null answer or a non-zero error code counts as a failed query.
                if (appInfoList == null || appInfoList.errorCode != 0) {
                    Logger.error("VeldeTroDownloadAndRestoreActivity", "DownloadInstallClient.getAppInfo error");
                    initAppModuleList(selectedAppList, true, true, true);
                    OtgUtils.setScanFinished(true);
                    if (OtgUtils.isTransferring()) {
                        // Only the first row named lanucher is submitted; if there is none,
                        // nothing is.
                        for (; index < selectedModuleList.size(); index++) {
                            OtgModuleInfo info = selectedModuleList.get(index);
                            if ("lanucher".equals(info.getModuleName())) {
                                restoreManager.submitRestoreModule(info);
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                List<AppInfo2> storeApps = appInfoList.getAppList();
                if (storeApps == null || storeApps.isEmpty()) {
                    OtgUtils.setScanFinished(true);
                    if (OtgUtils.isTransferring()) {
                        for (; index < selectedModuleList.size(); index++) {
                            OtgModuleInfo info = selectedModuleList.get(index);
                            if ("lanucher".equals(info.getModuleName())) {
                                restoreManager.submitRestoreModule(info);
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                // Labeled loop: a matched app jumps to the next app and stays contained, while an
                // app the store did not return falls through and is marked not contained.
                nextApp:
                for (OtgAppModule app : selectedAppList) {
                    for (AppInfo2 storeApp : storeApps) {
                        if (TextUtils.equals(app.getPackageName(), storeApp.getPackageName())) {
                            app.setAppIcon(storeApp.getIconUrl());
                            app.setPackageName(storeApp.getPackageName());
                            app.setAppSize(storeApp.getAppSize());
                            app.setContains(true);
                            continue nextApp;
                        }
                    }
                    app.setContains(false);
                }
                // needUpdate lets this call refresh the rows that initData already built.
                initAppModuleList(selectedAppList, true, true, false);
                for (String packageName : storeApps.stream().map(AppInfo2::getPackageName)
                        .collect(Collectors.toList())) {
                    // Download tasks go to every package the store returned; each is logged at
                    // error level.
                    Logger.error("VeldeTroDownloadAndRestoreActivity", "need download pkg :" + packageName);
                    HnStoreApi.createTask(this, packageName).build().start();
                }
            } else {
                // Failed paths are cleared first, so only this run's checked apps are listed.
                VeldeTroState.getInstance().getFailedPaths().clear();
                for (OtgAppModule app : selectedAppList) {
                    if (app.isChecked()) {
                        VeldeTroState.getInstance().addFailedPath(app.getPackageName());
                    }
                }
                initAppModuleList(selectedAppList, false, false, false);
            }
            OtgUtils.setScanFinished(true);
            OtgUtils.setOtgModules(selectAppModuleList);
            if (OtgUtils.isTransferring() && selectedModuleList != null) {
                for (; index < selectedModuleList.size(); index++) {
                    OtgModuleInfo info = selectedModuleList.get(index);
                    if ("lanucher".equals(info.getModuleName())) {
                        restoreManager.submitRestoreModule(info);
                        return;
                    }
                }
                return;
            }
            return;
        }
        Logger.error("VeldeTroDownloadAndRestoreActivity", "downloadApp appModuleList empty.");
    }

    /**
     * Cancelling the task posts MSG_AOD_POSITION_STOP through its cancel override, so every stop
     * also resets the AOD padding. It is called on pause, on stop and when AOD ends.
     */
    public void stopAodPositionTimer() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "stopAodPositionTimer start");
        Timer timer = aodPositionTimer;
        if (timer != null) {
            timer.cancel();
            aodPositionTimer = null;
        }
        AodPositionTimerTask task = aodPositionTimerTask;
        if (task != null) {
            task.cancel();
            aodPositionTimerTask = null;
        }
    }

    /**
     * Opened from the learn-more link in the tips text; a plain dialog the user can cancel.
     */
    public final void showLongTimeReasonDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(Strings.clone_otg_cost_long_time_reason));
        builder.setMessage(getString(Strings.clone_otg_cost_long_time_tips));
        builder.setPositiveButton(getString(Strings.know_btn), (di, which) -> onKnowButtonClick(di, which));
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Cancels and nulls the task, then the timer; either may already be null. RefreshTimerTask
     * calls this from its own tick once the shown progress passes 99.7.
     */
    public void stopBackupProgressTask() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "stopBackupProgressTask");
        TimerTask task = refreshTimerTask;
        if (task != null) {
            task.cancel();
            refreshTimerTask = null;
        }
        Timer timer = backupProgressTimer;
        if (timer != null) {
            timer.cancel();
            backupProgressTimer = null;
        }
    }

    /**
     * Android 13 back callback, routed to the same confirmation as the back key.
     */
    public final void handleBackInvoked() {
        showExitConfirmDialog();
    }

    /**
     * Cancelling the task posts MSG_RECOVER_BRIGHTNESS through its override. So every stop, and
     * every restart, restores system brightness and leaves AOD if it is running.
     */
    public void stopBrightnessTimer() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "stopBrightnessTimer");
        Timer timer = brightnessTimer;
        if (timer != null) {
            timer.cancel();
            brightnessTimer = null;
        }
        BrightnessTimerTask task = brightnessTimerTask;
        if (task != null) {
            task.cancel();
            brightnessTimerTask = null;
        }
        isBrightnessTimerStarted = false;
    }

    /**
     * Each animator frame becomes the shown value, so RefreshTimerTask sees the change and skips
     * its own step; the remaining time is recomputed too.
     */
    public final void applyAnimatedProgress(float progress) {
        showProgress = progress;
        updateReceiveProgress(progress, true, 1);
    }

    /**
     * Switches to the UI thread before touching views, whatever thread the animator calls from.
     */
    public final void onAnimatedProgress(float progress) {
        runOnUiThread(() -> applyAnimatedProgress(progress));
    }

    public void stopLottieAnimation() {
        LottieAnimationView lottie = this.lottieView;
        if (lottie != null) {
            lottie.cancelAnimation();
            this.lottieView.clearAnimation();
        }
    }

    /**
     * Closing the USB disconnect dialog ends the run and goes back to method selection.
     */
    public final void onUsbDisconnectKnownClick(DialogInterface di, int which) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onUsbDetached close dialog onClick known");
        usbDisconnectDialog.dismiss();
        startSelectIosCloneMethodActivity();
        finish();
    }

    /**
     * Builds a new OtgRespondService on each call and keeps it in dispatcher, which startBackup
     * and the bind listener hand to the manager.
     */
    @Override
    public RespondService getDispatcher() {
        return dispatcher = new OtgRespondService();
    }

    // Applies a random +/-10% jitter to the shown speed, rounded to two decimals.
    public final float randomizeSpeed(float speedValue) {
        // Example: speed 10.0 with nextFloat 0.75 gives a factor of 1.05, so 10.5 is shown.
        return Math.round(speedValue * (random.nextFloat() * 0.2F - 0.1F + 1.0F) * 100.0F) / 100.0F;
    }

    /**
     * Cancels and nulls the restore nudge task and its timer; either may already be null.
     */
    public void stopRefreshRestoreProgressTask() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "stopRefreshRestoreProgressTask");
        TimerTask task = restoreProgressTask;
        if (task != null) {
            task.cancel();
            restoreProgressTask = null;
        }
        Timer timer = restoreProgressTimer;
        if (timer != null) {
            timer.cancel();
            restoreProgressTimer = null;
        }
    }

    /**
     * The hint shows only while isUsbDetached is false.
     */
    @Override
    public void canPullOutUSBDataCable() {
        if (!isUsbDetached) {
            Logger.info("VeldeTroDownloadAndRestoreActivity", "can pull out USB data cable");
            canLeaveLayout.setVisibility(View.VISIBLE);
            usbDisconnectedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the icon, name and status of the given row. The spinner is shown for every state
     * except 15, where refreshExecuteView has already hidden it. A null row is ignored, which
     * covers callbacks that arrive before any module has started.
     */
    public final void refreshItemView(OtgModuleInfo info) {
        if (info == null) {
            return;
        }
        refreshItemIcon(info);
        refreshItemName(info);
        refreshExecuteView(info);
        if (info.getState() != 15) {
            showProgressBar(itemProgressView);
        }
    }

    public void cancelModuleTimeout(String moduleName) {
        TimerTask task = moduleTimeoutTasks.get(moduleName);
        if (task != null) {
            task.cancel();
            moduleTimeoutTasks.remove(moduleName);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A finger down restarts the dim timer at most once per 800 ms, and never during an AOD
        // fade. A negative difference, from a clock set back, also counts. The event is always
        // passed on.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isAodAnimating
                && (System.currentTimeMillis() - lastTouchTime > 800L
                || System.currentTimeMillis() - lastTouchTime < 0L)) {
            lastTouchTime = System.currentTimeMillis();
            restartBrightnessTimer();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Takes a 2006 progress frame. size * 100 / progress estimates the total size, and a frame
     * whose estimate falls below 70% of the last one is dropped. Example: with a last ratio of
     * 2000 (20% at 400), a frame of 25% at 300 gives 1200 < 1400 and is ignored. A zero progress
     * or size skips the check. A real value below the shown one updates only the time, so the
     * shown percentage is not lowered here. A gap above 0.01 is animated, and a smaller one is
     * applied at once.
     */
    public final void onRealProgressChanged(float progress, float size) {
        if (progress != 0.0F && size != 0.0F) {
            float sizeRatio = 100.0F * size / progress;
            if (sizeRatio < lastSizeRatio * 0.7) {
                Logger.error("VeldeTroDownloadAndRestoreActivity",
                        "onRealProgressChanged, invalid data: " + progress + "%, " + size);
                return;
            }
            lastSizeRatio = sizeRatio;
        }
        realProgress = progress;
        realSize = size;
        if (realProgress < showProgress) {
            updateReceiveProgress(realProgress, false, 1);
            return;
        }
        float target = realProgress;
        float current = showProgress;
        if (target - current > 0.01F) {
            progressAnimator.startAnimation(current, realProgress);
        } else {
            updateReceiveProgress(showProgress = realProgress, true, 1);
        }
    }

    /**
     * Puts every row, group rows included, into state 12 at the start of the receive stage.
     */
    public final void markAllModulesReceiving() {
        if (EmptyCheckUtils.isCollectionEmpty(selectedModuleList)) {
            return;
        }
        for (OtgModuleInfo info : selectedModuleList) {
            info.setState(12);
        }
    }

    /**
     * The count is lowered before finishing, so getActivityCount no longer includes a finishing
     * instance.
     */
    @Override
    public void finish() {
        releaseActivityCount();
        super.finish();
    }

    /**
     * Empty title while DataCache reports a transfer; otherwise the receiving text.
     */
    @Override
    public String getTitleStr() {
        return DataCache.getInstance().isTransferring() ? ""
                : getResources().getString(Strings.clone_receiving_now_new);
    }

    /**
     * Marks the first matching app row downloaded (20), then raises the completed count of the
     * first group 2 row by one, capped at the number of app rows. With 3 apps, a fourth success
     * leaves it at 3.
     */
    @Override
    public void onDownloadAppSuccess(String packageName) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onDownloadAppSuccess.");
        if (selectedModuleList != null) {
            List<OtgModuleInfo> list = selectAppModuleList;
            if (list != null) {
                for (OtgModuleInfo info : list) {
                    if (info.getPackageName().equals(packageName)) {
                        info.setState(20);
                        break;
                    }
                }
                for (OtgModuleInfo info : selectedModuleList) {
                    if (info.getGroup() != 2) {
                        continue;
                    }
                    int completed = info.getCompleted();
                    Logger.info("VeldeTroDownloadAndRestoreActivity",
                            "onDownloadAppSuccess completedNumber :" + completed);
                    int newCompleted = completed + 1;
                    info.setCompleted(newCompleted >= selectAppModuleList.size()
                            ? selectAppModuleList.size() : newCompleted);
                    break;
                }
                refreshItemView(showRestoreModule);
                return;
            }
        }
        Logger.error("VeldeTroDownloadAndRestoreActivity",
                "onDownloadAppSuccess mSelectedModuleList or mSelectAppModuleList is null.");
    }

    /**
     * Registers the seven frame types that onMsgReceived handles.
     */
    @Override
    public void onPrepareBind() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "setupUiLogic mRespondService:" + dispatcher);
        MessageBus.register(2006, this);
        MessageBus.register(2005, this);
        MessageBus.register(2002, this);
        MessageBus.register(2009, this);
        MessageBus.register(2003, this);
        MessageBus.register(2011, this);
        MessageBus.register(2008, this);
    }

    /**
     * Posts to the view so the line count is measured after layout. When the remaining time wraps
     * onto more than one line, the separator is hidden and the speed and time views are laid out
     * vertically.
     */
    public final void adjustAodSpeedLayout() {
        LinearLayout speedLayout = (LinearLayout) ViewFinder.find(this, R.id.speed_layout_aod);
        aodRemainTimeView.post(new Runnable() {
            @Override
            public void run() {
                if (VeldeTroDownloadAndRestoreActivity.this.aodRemainTimeView.getLineCount() > 1) {
                    VeldeTroDownloadAndRestoreActivity.this.aodDeviceLineView.setVisibility(View.GONE);
                    VeldeTroDownloadAndRestoreActivity activity = VeldeTroDownloadAndRestoreActivity.this;
                    UiUtil.adjustVerticalLayout(activity, speedLayout, activity.aodSpeedView, activity.aodRemainTimeView);
                }
            }
        });
    }

    /**
     * Every row goes to state 33 when the 2008 frame reports success and collating begins.
     */
    public final void markAllModulesCollating() {
        if (EmptyCheckUtils.isCollectionEmpty(selectedModuleList)) {
            return;
        }
        for (OtgModuleInfo info : selectedModuleList) {
            info.setState(33);
        }
    }

    /**
     * Reads the selected modules, the app list and the not-contained apps from the intent. Only
     * checked apps are kept, and their packages are recorded in VeldeTroState. App rows are built
     * before the manager singleton is fetched with the module list. initParams runs even when
     * there is no intent.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            selectedModuleList = (List<OtgModuleInfo>) intent.getSerializableExtra("selected_module_list");
            List<OtgAppModule> appList = (List<OtgAppModule>) intent.getSerializableExtra("selected_module_app_list");
            notContainedAppList = (List<OtgAppModule>) intent.getSerializableExtra("not_contained_app_list");
            List<String> packageNames = new ArrayList<>();
            if (appList != null) {
                for (OtgAppModule app : appList) {
                    if (app.isChecked()) {
                        selectedAppList.add(app);
                        packageNames.add(app.getPackageName());
                    }
                }
            }
            VeldeTroState.getInstance().addSelectedPaths(packageNames);
            boolean isDownloadSupported = VeldeTroState.getInstance().isDownloadSupported();
            initAppModuleList(selectedAppList, isDownloadSupported, true, false);
            restoreManager = OtgBackupAndRestoreManager.getInstance(this, this, selectedModuleList);
        }
        initParams();
    }

    /**
     * The action bar is hidden, and the helper is made only when the window has one;
     * switchToRestoreView relies on that null check.
     */
    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        ActionBar actionBar = getActionBar();
        this.actionBar = actionBar;
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            String titleStr = getTitleStr();
            this.actionBar.hide();
            if (WidgetBuilder.isNewMagicVersion()) {
                this.actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_svg_public_back);
                actionBarHelper.setStartIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(titleStr);
        }
    }

    /**
     * Finds and sets up the receive views. The remain-time and device line views start hidden
     * until a speed frame arrives. The first update shows 0% without a time text (timeMode 0). The
     * back callback is registered only on Android 13 and later.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_otg_clone_download_and_restore_data);
        mTitleBarLayout = ViewFinder.find(this, R.id.toolbar_layout);
        cancelButton = (HwButton) ViewFinder.find(this, R.id.ios_icloud_cancel_button);
        cancelButton.setOnClickListener(this);
        SafeAreaUtil.adjustMarginById(this, R.id.icloud_clone_download_and_restore_data_layout);
        addToolbar(toolbar, getTitleStr());
        lottieView = (LottieAnimationView) ViewFinder.find(this, R.id.animation_view);
        startLottieAnimation();
        percentView = (HwTextView) ViewFinder.find(this, R.id.percent_number);
        speedTipView = (HwTextView) ViewFinder.find(this, R.id.speed_tip);
        remainTimeView = (HwTextView) ViewFinder.find(this, R.id.remain_time);
        canLeaveLayout = (LinearLayout) ViewFinder.find(this, R.id.can_leave_ll);
        cancelButtonLayout = (LinearLayout) ViewFinder.find(this, R.id.cancel_button_layout);
        progressImageView = (HwImageView) ViewFinder.find(this, R.id.ll_progress_layout_withoutcolumn);
        transLayout = (LinearLayout) ViewFinder.find(this, R.id.ll_trans_layout);
        aodView = (FrameLayout) ViewFinder.find(this, R.id.clone_device_aod_view);
        aodContentLayout = (LinearLayout) ViewFinder.find(this, R.id.layout_clone_aod_view);
        aodSurfaceView = (SurfaceView) ViewFinder.find(this, R.id.clone_aod_surfaceview);
        aodTitleView = (HwTextView) ViewFinder.find(this, R.id.textview_aod_title);
        aodPercentView = (HwTextView) ViewFinder.find(this, R.id.percent_number_aod);
        aodSpeedView = (HwTextView) ViewFinder.find(this, R.id.speed_tip_aod);
        aodRemainTimeView = (HwTextView) ViewFinder.find(this, R.id.remain_time_aod);
        aodDeviceLineView = (HwTextView) ViewFinder.find(this, R.id.device_line_aod);
        aodProgressBar = (HwProgressBar) ViewFinder.find(this, R.id.circle_progress_aod);
        usbDisconnectedLayout = (LinearLayout) ViewFinder.find(this, R.id.usb_disconnected_ll);
        remainTimeView.setVisibility(View.GONE);
        usbDisconnectedLayout.setVisibility(View.INVISIBLE);
        aodRemainTimeView.setVisibility(View.GONE);
        aodDeviceLineView.setVisibility(View.GONE);
        aodCoverView = ViewFinder.find(this, R.id.clone_device_aod_view_cover);
        restoreCardLayout = (LinearLayout) ViewFinder.find(this, R.id.layout_restore_card);
        transTipsView = (HwTextView) ViewFinder.find(this, R.id.tv_trans_tips_otg);
        String learnMore = getString(Strings.clone_learn_more_new);
        String tips = getString(Strings.clone_otg_cost_long_time, learnMore);
        SpannableString tipsText = new SpannableString(tips);
        // The learn-more text is located inside the formatted tip, and only the range from its
        // index to index plus its length opens the reason dialog. A transparent highlight keeps a
        // tap from tinting the text.
        int indexOf = tipsText.toString().indexOf(learnMore);
        tipsText.setSpan(new ClickableTextSpan(this, view -> showLongTimeReasonDialog(view)), indexOf,
                learnMore.length() + indexOf, 33);
        transTipsView.setText(tipsText);
        transTipsView.setHighlightColor(getColor(android.R.color.transparent));
        transTipsView.setMovementMethod(new SpanClickMovementMethod());
        restoreCardLayout.setVisibility(View.GONE);
        transTipsView.setVisibility(View.VISIBLE);
        initItemViews();
        // Chooses the receive illustration for folded, tablet landscape and tablet portrait
        // layouts; other phones keep the layout's default.
        if (SysVersionUtil.isHonorPhone()) {
            if (AppUtils.isFoldedState() && progressImageView != null) {
                progressImageView.setImageResource(R.drawable.clone_exe_trans_new_phone_fold);
            } else {
                boolean isTablet = TabletStringMapper.IS_TABLET;
                if (isTablet && isLand) {
                    this.progressImageView.setImageResource(R.drawable.clone_exe_trans_new_phone_tablet);
                } else if (isTablet && !isLand) {
                    this.progressImageView.setImageResource(R.drawable.clone_exe_trans_new_phone_tablet_vertical);
                }
            }
        }
        updateLayoutPadding();
        receiveCalculator = OtgReceiveCalculator.getInstance(selectedModuleList);
        updateReceiveProgress(0.0F, true, 0);
        updateSpeed(0.0F);
        aodTitleView.setText(getTitleStr());
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backInvokedCallback = () -> handleBackInvoked();
            BackCallbackUtil.register(this, backInvokedCallback);
        }
        speedTipView.setText(getString(Strings.is_prepare_data));
        aodSpeedView.setText(getString(Strings.is_prepare_data));
        // With a taskbar, the decor view is padded by the system window insets so content is not
        // drawn under the bars.
        if (UiUtil.isTaskbarEnabled(this)) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    Insets systemWindowInsets = insets.getSystemWindowInsets();
                    view.setPadding(systemWindowInsets.left, systemWindowInsets.top, systemWindowInsets.right,
                            systemWindowInsets.bottom);
                    return insets;
                }
            });
        }
    }

    /**
     * Each frame is handled on the UI thread. 2006 carries progress, 2011 speed, and 2005 marks
     * the transfer start. 2002 opens dialog 1112, 2009 marks unfinished rows stopped, 2003
     * dismisses the dialog and starts smoothing, and 2008 carries the end-of-transfer result code.
     */
    @Override
    public void onMsgReceived(MessageFrame frame) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onMsgReceived, " + frame.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VeldeTroDownloadAndRestoreActivity activity = VeldeTroDownloadAndRestoreActivity.this;
                if (frame.getType() == 2006) {
                    try {
                        // Malformed JSON is logged and the frame dropped; a null result, as from
                        // an empty body, is ignored.
                        ProgressInfo info = new Gson().fromJson(frame.getBody(), ProgressInfo.class);
                        if (info != null) {
                            activity.onRealProgressChanged(info.getProgress(), info.getSize());
                        }
                    } catch (JsonSyntaxException e) {
                        Logger.logError("onMsgReceived, JsonSyntaxException \uff1a" + e.getMessage());
                    }
                } else if (frame.getType() == 2011) {
                    try {
                        SpeedInfo info = new Gson().fromJson(frame.getBody(), SpeedInfo.class);
                        if (info != null) {
                            activity.speed = info.getSpeed();
                        }
                        // The first speed frame reveals the remaining-time views; later frames
                        // only update the speed.
                        if (!activity.isSpeedShown) {
                            activity.remainTimeView.setVisibility(View.VISIBLE);
                            activity.aodRemainTimeView.setVisibility(View.VISIBLE);
                            activity.aodDeviceLineView.setVisibility(View.VISIBLE);
                            activity.isSpeedShown = true;
                        }
                        activity.updateSpeed(activity.speed);
                    } catch (JsonSyntaxException e) {
                        Logger.logError("onMsgReceived, JsonSyntaxException \uff1a" + e.getMessage());
                    }
                } else if (frame.getType() == 2005) {
                    if (!activity.isReceiveStarted) {
                        activity.receiveCalculator.markTransferStart();
                        activity.isReceiveStarted = true;
                    }
                } else if (frame.getType() == 2002) {
                    ContextWrapper wrapper = activity;
                    DialogUtil.showMessageDialogWithCount(wrapper,
                            wrapper.getResources().getString(Strings.clone_ios_otg_connect_secondary_auth_title),
                            activity.getResources().getString(Strings.clone_ios_otg_connect_secondary_auth_content),
                            activity, 1112, 1, true, false);
                } else if (frame.getType() == 2009) {
                    activity.markUnfinishedModulesStopped();
                    activity.restoreManager.setStopped(true);
                } else if (frame.getType() == 2003) {
                    DialogUtil.dismissDialog(activity);
                    if (!activity.isOnlyAppGroup()) {
                        activity.startBackupProgressTask();
                    }
                } else if (frame.getType() == 2008) {
                    String code = frame.getBody();
                    String title = activity.getResources().getString(Strings.otg_clone_fail);
                    String message;
                    // Code 0 switches to the restore view and starts the nudge timer without any
                    // dialog. Other codes pick a failure message; for code 2 the message depends
                    // on whether free external storage is below 10737418240 bytes (10 GiB). The
                    // failure dialog has id 1113, which processDialog answers by going back to
                    // method selection.
                    switch (code) {
                        case "0":
                            activity.receiveCalculator.markRestoreStart();
                            activity.markAllModulesCollating();
                            activity.switchToRestoreView(true, false);
                            activity.startRefreshRestoreProgressTask();
                            return;
                        case "1":
                            message = activity.getResources().getString(Strings.otg_clone_fail_code_device_limited);
                            break;
                        case "2":
                            message = StorageUtils.getAvailableExternalSize() < 10737418240L
                                    ? activity.getResources().getString(Strings.otg_clone_fail_code_256)
                                    : activity.getResources().getString(Strings.otg_clone_fail_common_des);
                            break;
                        case "3":
                            message = activity.getResources()
                                    .getString(Strings.otg_clone_fail_code_old_device_no_enough_space);
                            break;
                        case "4":
                            message = activity.getResources()
                                    .getString(Strings.otg_clone_fail_code_new_device_no_enough_space);
                            break;
                        case "6":
                            message = activity.getResources().getString(Strings.otg_clone_fail_code_verify_timeout);
                            break;
                        case "7":
                            message = activity.getResources().getString(Strings.otg_clone_fail_code_init_uncomplete);
                            break;
                        default:
                            message = activity.getResources().getString(Strings.otg_clone_fail_common_des);
                            break;
                    }
                    DialogUtil.showMessageDialogWithCount(activity, title, message, activity, 1113, 1, false, false);
                }
            }
        });
    }

    /**
     * Updates the receive percentage and remaining time. With refreshPercent, both percentage
     * texts and the AOD bar are set; for example, 37.5% becomes 375 of 1000. timeMode 0 stops
     * there. Otherwise the calculator estimates the time, and in mode 2 an estimate larger than
     * the last one shown is skipped. An estimate of 180 rounded-up minutes or more shows the
     * reminder text with 3, and progress 0 shows the calculating text.
     */
    public final void updateReceiveProgress(float progress, boolean refreshPercent, int timeMode) {
        if (refreshPercent) {
            SpannableString text = buildPercentText(progress, R.dimen.custom_magic_dimens_text_size_48);
            percentView.setText(text);
            aodPercentView.setText(text);
            aodProgressBar.setProgress((int) (10.0F * progress));
        }
        if (timeMode == 0) {
            return;
        }
        long[] times = receiveCalculator.estimateTransferTime(progress);
        if (timeMode == 2 && times[0] > lastRemainTime) {
            if (refreshPercent) {
                Logger.info("VeldeTroDownloadAndRestoreActivity",
                        "ReceiveProgress: " + String.format("%.2f", progress) + "%");
            }
            return;
        }
        String text;
        if (TimeUtil.toRoundUpMinutes(times[0]) >= 180) {
            if (progress == 0.0F) {
                text = getString(Strings.clone_ios_otg_calculating_estimated_time);
            } else {
                text = getString(Strings.clone_reminder_time, 3);
            }
        } else if (progress == 0.0F) {
            text = getString(Strings.clone_ios_otg_calculating_estimated_time);
        } else {
            text = getString(Strings.clone_reminder_time, TimeUtil.formatRemainingTime(times[0], this));
        }
        remainTimeView.setText(text);
        aodRemainTimeView.setText(text);
        lastRemainTime = times[0];
        if (isSpeedShown) {
            adjustAodSpeedLayout();
        }
        Logger.info("VeldeTroDownloadAndRestoreActivity",
                new StringBuilder().append("ReceiveRemainTime: ").append(times[0] / 1000L).append(" s, totalTime: ")
                .append(times[1] / 1000L).append(" s, progress: ")
                .append(refreshPercent ? String.format("%.2f", progress)
                : String.format("%.2f(%.2f)", showProgress, progress)).append("%, show: ").append(text)
                .append(", ").append(isSpeedShown ? "T" : "F").toString());
    }

    public final void updateSpeed(float speedValue) {
        if (!isSpeedShown) {
            return;
        }
        // The raw float is printed, for example 10.5 MB.
        String speedText = speedValue + " MB";
        speedTipView.setText(getString(Strings.clone_now_speed_new, speedText));
        aodSpeedView.setText(getString(Strings.clone_now_speed_new, speedText));
        adjustAodSpeedLayout();
    }

    /**
     * Item progress: the calendarGroup totals are refreshed for calendar and reminders, and the
     * card redraws on every item. The percentage is recomputed at most every 2 s. Example: with
     * the last recompute at 10 s, a call at 11.5 s is skipped and one at 12.1 s recomputes. A zero
     * or negative interval, from the same millisecond or a clock set back, also recomputes.
     */
    public final void onModuleProgress(OtgModuleInfo info) {
        if (info != null && !EmptyCheckUtils.isCollectionEmpty(selectedModuleList)) {
            if (info.getModuleName().equals("calendar") || info.getModuleName().equals("reminders")) {
                updateCalendarGroupProgress();
            }
            refreshItemView(showRestoreModule);
            long currentTimeMillis = System.currentTimeMillis();
            long interval = currentTimeMillis - lastRestoreRefreshTime;
            if (interval > 0L && interval < 2000L) {
                return;
            }
            lastRestoreRefreshTime = currentTimeMillis;
            updateRestoreProgress("process", true);
        }
    }

    /**
     * Marks the first matching app row as downloading (18); in an app-only run with nothing shown
     * yet, it becomes the shown row. The success number of the first group 2 row grows by one,
     * capped at the app count. The card is revealed on the first download of an app-only run.
     */
    @Override
    public void onDownloadAppStart(String packageName) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onDownloadAppStart.");
        if (selectedModuleList != null) {
            List<OtgModuleInfo> list = selectAppModuleList;
            if (list != null) {
                for (OtgModuleInfo info : list) {
                    if (!info.getPackageName().equals(packageName)) {
                        continue;
                    }
                    Logger.info("VeldeTroDownloadAndRestoreActivity", "onDownloadAppStart: " + packageName);
                    info.setState(18);
                    if (showRestoreModule == null && isOnlyAppGroup()) {
                        showRestoreModule = info;
                    }
                    break;
                }
                for (OtgModuleInfo info : selectedModuleList) {
                    if (info.getGroup() == 2) {
                        info.setSuccessNumber(Math.min(info.getSuccessNumber() + 1, selectAppModuleList.size()));
                        break;
                    }
                }
                if (isOnlyAppGroup() && isFirstShowModule) {
                    isFirstShowModule = false;
                    restoreCardLayout.setVisibility(View.VISIBLE);
                }
                refreshItemView(showRestoreModule);
                return;
            }
        }
        Logger.error("VeldeTroDownloadAndRestoreActivity",
                "onDownloadAppStart mSelectedModuleList or mSelectAppModuleList is null.");
    }

    /**
     * Copies the final counts into the matching row, marks it 15, derives fail and success numbers
     * from OtgFailListCache, then cancels the module's timeout. Unlike onModuleProgress, this
     * recomputes the percentage without the 2 s throttle.
     */
    public final void onModuleRestoreFinished(OtgModuleInfo info) {
        if (info != null && !EmptyCheckUtils.isCollectionEmpty(selectedModuleList)) {
            for (OtgModuleInfo selected : selectedModuleList) {
                if (!selected.getModuleName().equals(info.getModuleName())) {
                    continue;
                }
                selected.setRestoreTotalNumber(info.getRestoreTotalNumber());
                selected.setCurRestoreIndex(info.getCurRestoreIndex());
                selected.setState(15);
                selected.setDownloaded(true);
                selected.setFailNumber(OtgFailListCache.getInstance().getFailCount(selected.getModuleName()));
                selected.setSuccessNumber(info.getRestoreTotalNumber()
                        - OtgFailListCache.getInstance().getFailCount(selected.getModuleName()));
                cancelModuleTimeout(selected.getModuleName());
                break;
            }
            if (info.getModuleName().equals("calendar") || info.getModuleName().equals("reminders")) {
                mergeCalendarGroupResult();
            }
            refreshItemView(showRestoreModule);
            updateRestoreProgress("complete", true);
        }
    }

    @Override
    public void onRestoreAllModuleFinish() {
        // Completion messages queued before the jump each find every module done: the report opens once
        if (isFinishing()) {
            return;
        }
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onRestoreAllModuleFinish, progress: 100%");
        SpannableString text = buildPercentText(100.0, R.dimen.custom_magic_dimens_text_size_48);
        percentView.setText(text);
        aodPercentView.setText(text);
        aodProgressBar.setProgress(1000);
        // The report gets the time since startBackup and the summed transferred size.
        BiUtil.reportRestoreFinish(this, System.currentTimeMillis() - backupStartTime, calculateTransferredDataSize());
        VeldeTroState.getInstance().setCloning(false);
        jumpToTipsActivity("onRestoreAllModuleFinish");
    }

    /**
     * The row is refreshed first, then one failure and the row's current size are added to
     * OtgFailListCache, which the finish paths use for fail counts.
     */
    public final void onRestoreItemFailed(OtgModuleInfo info) {
        if (info == null) {
            return;
        }
        onModuleProgress(info);
        OtgFailListCache.getInstance().addFailCount(info.getModuleName(), 1, info.getCurDataSize());
    }

    /**
     * Restore percentage on screen, which only rises. With calculate set, the value comes from
     * item counts; without it, the value is the shown value plus 0.01, the collating nudge.
     * Example: from 40.00 shown, two timer ticks give 40.01 and 40.02. A computed 39.5 then leaves
     * 40.02 on screen and is logged in parentheses, while a computed 45 replaces it. Only computed
     * calls estimate the remaining time, from the progress of unfinished rows.
     */
    public final void updateRestoreProgress(String tag, boolean calculate) {
        float progress;
        if (calculate) {
            progress = calculateRestoreProgress();
        } else {
            progress = restoreProgress + 0.01F;
        }
        int isBehind;
        if (progress > restoreProgress) {
            restoreProgress = progress;
            SpannableString text = buildPercentText(progress, R.dimen.custom_magic_dimens_text_size_48);
            percentView.setText(text);
            aodPercentView.setText(text);
            aodProgressBar.setProgress((int) (10.0F * progress));
            isBehind = 0;
        } else if (progress < restoreProgress) {
            isBehind = 1;
        } else {
            isBehind = 0;
        }
        if (!calculate) {
            Logger.info("VeldeTroDownloadAndRestoreActivity",
                    "RestoreProgress: " + String.format("%.2f", progress) + ", tag: " + tag);
            return;
        }
        float progressWithout = calculateProgressWithoutFinished();
        // No progress among unfinished rows, or no rows left, gives no usable estimate, so the
        // remaining time text is left as it is.
        if (progressWithout - 0.0F < 1e-06) {
            Logger.info("VeldeTroDownloadAndRestoreActivity",
                    "RestoreProgress: " + String.format("%.2f", progress) + ", prgsWithout: "
                    + String.format("%.2f", progressWithout) + ", tag: " + tag);
            return;
        }
        long[] times = receiveCalculator.estimateRestoreTime(progressWithout);
        String text;
        // Same 180 minute cap as the receive estimate.
        if (TimeUtil.toRoundUpMinutes(times[0]) >= 180) {
            text = getString(Strings.clone_reminder_time, 3);
        } else {
            text = getString(Strings.clone_reminder_time, TimeUtil.formatRemainingTime(times[0], this));
        }
        // The estimate is computed and logged before restore is ready, but shown only after.
        if (isRestoreReady) {
            remainTimeView.setText(text);
            aodRemainTimeView.setText(text);
        }
        Logger.info("VeldeTroDownloadAndRestoreActivity",
                new StringBuilder().append("RestoreRemainTime: ").append(times[0] / 1000L).append(" s, totalTime: ")
                .append(times[1] / 1000L).append(" s, progress: ").append(String.format("%.2f", restoreProgress))
                .append("%").append(isBehind != 0 ? "(" + String.format("%.2f", progress) + "%)" : "")
                .append(", prgsWithout: ").append(String.format("%.2f", progressWithout)).append("%, show: ")
                .append(text).append(", tag: ").append(tag).append(", ").append(isRestoreReady ? "T" : "F")
                .toString());
    }

    /**
     * The cancel button, the toolbar's left icon and the platform icon1 id all open the exit
     * confirmation.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "view is null");
            return;
        }
        int id = view.getId();
        if (id == R.id.ios_icloud_cancel_button || id == R.id.left_icon
                || id == Resources.getSystem().getIdentifier("icon1", "id", "android")) {
            Logger.info("VeldeTroDownloadAndRestoreActivity", "onClick ios_icloud_cancel_button");
            showExitConfirmDialog();
        }
    }

    /**
     * Orientation 2 is landscape. On tablets, the title bar gets status bar padding only in
     * landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration != null) {
            isLand = configuration.orientation == 2;
            Logger.info("VeldeTroDownloadAndRestoreActivity", "icloud onConfigurationChanged isLand = " + isLand);
        }
        if (mTitleBarLayout != null && DeviceTypeUtils.isTabletDevice()) {
            if (isLand) {
                mTitleBarLayout.setPadding(0, UiUtil.getStatusBarHeight(this), 0, 0);
            } else {
                mTitleBarLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 1280 is SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN. The count goes up
     * before super.onCreate. The CloneFinisher acquire here is paired with the release in
     * jumpToTipsActivity or startSelectIosCloneMethodActivity.
     */
    @Override
    public void onCreate(Bundle bundle) {
        getWindow().getDecorView().setSystemUiVisibility(1280);
        UiUtil.setStatusBarNavigationColor(this, Colors.magic_color_bg_cardview_local);
        incrementActivityCount();
        super.onCreate(bundle);
        Logger.info("VeldeTroDownloadAndRestoreActivity", "life_cycle:onCreate.");
        // The start time feeds the total clone time saved in jumpToTipsActivity.
        VeldeTroState.getInstance().setStartTime(System.currentTimeMillis());
        VeldeTroState.getInstance().setCloning(true);
        registerThermalListener();
        startCloneForegroundService();
        CloneFinisher.getInstance().init(getApplicationContext());
        CloneFinisher.getInstance().acquire();
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, filter);
        networkChangeReceiver.setListener(this);
        // The notes restore observer is registered only when the notes package is installed;
        // onDestroy unregisters it under the same check.
        if (PackageUtils.isAppInstalled(this, "com.hihonor.notepad")) {
            noteRestoreObserver = new OtgNoteRestoreObserver(new Handler());
            Uri uri = UriUtils.parse("content://com.hihonor.provider.NotePad.backup/restore_otg_note_result");
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null && uri != null) {
                contentResolver.registerContentObserver(uri, false, noteRestoreObserver);
            }
        }
        // USB attach and detach set isUsbDetached and drive the disconnect dialog or hint.
        usbStateReceiver = new UsbStateReceiver();
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerReceiver(usbStateReceiver, usbFilter);
        usbStateReceiver.setListener(this);
        // The animator reports each frame to onAnimatedProgress.
        progressAnimator = new NonLinearProgressAnimator(progress -> onAnimatedProgress(progress), 0.01F);
    }

    /**
     * Tears down in this order: the manager and calculator singletons are released, pending
     * handler messages dropped, and receivers, dialogs and the back callback removed. Then the
     * foreground service and all timers stop, the instance count is lowered once, and the thermal
     * listener, caches and session data are cleared.
     */
    @Override
    public void onDestroy() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "life_cycle:onDestroy.");
        super.onDestroy();
        OtgBackupAndRestoreManager manager = this.restoreManager;
        if (manager != null) {
            manager.release();
        }
        OtgReceiveCalculator.clearInstance();
        handler.removeCallbacksAndMessages(null);
        NetworkChangeReceiver networkReceiver = this.networkChangeReceiver;
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        Dialog dialog = exitConfirmDialog;
        if (dialog != null && dialog.isShowing()) {
            exitConfirmDialog.dismiss();
        }
        HwDialogInterface disconnectDialog = networkDisconnectDialog;
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            networkDisconnectDialog.dismiss();
        }
        BackCallbackUtil.unregister(this, backInvokedCallback);
        stopCloneForegroundService();
        stopAllTimers();
        releaseActivityCount();
        stopLottieAnimation();
        if (PackageUtils.isAppInstalled(this, "com.hihonor.notepad")) {
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(noteRestoreObserver);
            }
        }
        if (ThermalCheckHelper.isThermalSupported(this)) {
            ThermalCheckHelper.getInstance().removeListener(this);
            ThermalCheckHelper.getInstance().unregisterThermalCallback();
        }
        moduleTimeMap.clear();
        OtgFailListCache.getInstance().clearCache();
        HwDialogInterface usbDialog = usbDisconnectDialog;
        if (usbDialog != null && usbDialog.isShowing()) {
            usbDisconnectDialog.dismiss();
        }
        UsbStateReceiver usbReceiver = this.usbStateReceiver;
        if (usbReceiver != null) {
            // Unregistering is wrapped because unregisterReceiver throws IllegalArgumentException
            // for a receiver that is not registered.
            try {
                unregisterReceiver(usbReceiver);
            } catch (Exception e) {
                Logger.error("VeldeTroDownloadAndRestoreActivity",
                        "onDestroy mUsbChangeReceiver exception ," + e.getMessage());
            }
        }
        OtgSessionCache.clear();
    }

    /**
     * The back key opens the confirmation instead of leaving, and the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The home/up item opens the same confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            showExitConfirmDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen stops the AOD shift, and the task's cancel resets its padding.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAodPositionTimer();
    }

    @Override
    public void onResume() {
        // Coming back restarts the dim countdown, which also restores brightness when a dim task
        // existed.
        super.onResume();
        restartBrightnessTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAodPositionTimer();
    }

    /**
     * Focus coming back, for example after a dialog closes, restarts the dim countdown, except
     * while a thermal dialog is waiting to be shown.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onWindowFocusChanged hasFocus = " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isThermalDialogPending) {
            restartBrightnessTimer();
        }
    }

    /**
     * In the restore view, a detach only shows the hint. Before that, a blocking dialog that leads
     * back to method selection replaces any open one, and receive smoothing stops.
     */
    @Override
    public void onUsbDetached() {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onUsbDetached .");
        isUsbDetached = true;
        if (isRestoreViewShown) {
            canLeaveLayout.setVisibility(View.VISIBLE);
            usbDisconnectedLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (usbDisconnectDialog != null && usbDisconnectDialog.isShowing()) {
            usbDisconnectDialog.dismiss();
        }
        usbDisconnectDialog = WidgetBuilder.createDialog(this);
        usbDisconnectDialog.setTitle(getString(Strings.clone_otg_usb_disconnect_title));
        usbDisconnectDialog.setMessage(getString(Strings.clone_otg_usb_disconnect_desc));
        usbDisconnectDialog.setCancelable(false);
        usbDisconnectDialog.setCanceledOnTouchOutside(false);
        usbDisconnectDialog.setNegativeButton(Strings.know_btn, (di, which) -> onUsbDisconnectKnownClick(di, which));
        usbDisconnectDialog.show();
        stopBackupProgressTask();
    }

    /**
     * Every row, group rows included, goes to state 13.
     */
    public final void markAllModulesRestoring() {
        if (EmptyCheckUtils.isCollectionEmpty(selectedModuleList)) {
            return;
        }
        for (OtgModuleInfo info : selectedModuleList) {
            info.setState(13);
        }
    }

    /**
     * Any dialog answer dismisses the current dialog; id 1113, the transfer failure dialog, first
     * goes back to method selection.
     */
    @Override
    public void processDialog(int dialogId, View view, int which) {
        super.processDialog(dialogId, view, which);
        if (dialogId == 1113) {
            startSelectIosCloneMethodActivity();
        }
        DialogUtil.dismissDialog(this);
    }

    /**
     * A success only refreshes progress; nothing is counted here.
     */
    public final void onRestoreItemSuccess(OtgModuleInfo info) {
        if (info == null) {
            return;
        }
        onModuleProgress(info);
    }

    // Restarts the module timeout at most once every 30 seconds.
    public final void refreshModuleTimeout(OtgModuleInfo info) {
        // Example: items at 0 s, 10 s and 35 s restart the timeout only at 0 s and 35 s. A module
        // whose items stop therefore times out between 19.5 and 20 minutes after its last item.
        String moduleName = info.getModuleName();
        long currentTimeMillis = System.currentTimeMillis();
        if (moduleTimeoutRefreshTimes.containsKey(moduleName)
                && currentTimeMillis - moduleTimeoutRefreshTimes.get(moduleName) < 30000L) {
            return;
        }
        startModuleTimeoutTimer(info.getModuleName());
        moduleTimeoutRefreshTimes.put(moduleName, currentTimeMillis);
    }

    /**
     * Records the package as failed and sets the first matching app row to 22.
     */
    @Override
    public void onInstallAppFailed(String packageName) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onInstallAppFailed.");
        if (selectedModuleList == null) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "onInstallAppFailed mSelectedModuleList is null.");
            return;
        }
        List<OtgModuleInfo> list = selectAppModuleList;
        if (list == null) {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "onInstallAppFailed mSelectAppModuleList is null.");
            return;
        }
        for (OtgModuleInfo info : list) {
            if (info.getPackageName().equals(packageName)) {
                VeldeTroState.getInstance().addFailedPath(packageName);
                info.setState(22);
                break;
            }
        }
        refreshItemView(showRestoreModule);
    }

    /**
     * One-shot bind callback, cleared after use. A normal selection starts the receive stage. An
     * app-only selection has no receive stage: it counts the app rows as the total, attaches the
     * manager, marks rows restoring, shows the restore view and arms a timeout under appGroup,
     * whose message code is 0. App downloads start on a worker thread in both cases.
     */
    @Override
    public void setServiceBindListener() {
        bindListener = new BindCallback() {
            @Override
            public void onBindSucceed() {
                VeldeTroDownloadAndRestoreActivity activity = VeldeTroDownloadAndRestoreActivity.this;
                Logger.info("VeldeTroDownloadAndRestoreActivity", "onBindSucceed mService:" + activity.service);
                if (activity.service == null) {
                    Logger.error("VeldeTroDownloadAndRestoreActivity", "setServiceBindListener mService is null.");
                    return;
                }
                if (!activity.isOnlyAppGroup()) {
                    activity.startBackup();
                } else {
                    activity.totalCount = activity.selectAppModuleList != null
                            ? activity.selectAppModuleList.size() : 0;
                    activity.restoreManager.attachService(activity.service, activity.dispatcher);
                    activity.isRestoreReady = true;
                    activity.markAllModulesRestoring();
                    activity.switchToRestoreView(false, true);
                    activity.startModuleTimeoutTimer("appGroup");
                }
                activity.downloadApp(activity.selectedAppList);
                activity.bindListener = null;
            }
        };
    }

    @Override
    public void setTheme(int resId) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int themeMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeMagicNoActionBar);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * Registers a starting module: its row goes to 13, its timeout is armed, and it becomes the
     * shown module when nothing is shown or no other module is running. The first start reveals
     * the card.
     */
    @Override
    public void onRestoreStart(OtgModuleInfo module) {
        if (module == null) {
            return;
        }
        Logger.info("VeldeTroDownloadAndRestoreActivity", "onRestoreStart. " + module.getModuleName());
        onModuleRestoreStart(module);
        startModuleTimeoutTimer(module.getModuleName());
        if (this.showRestoreModule == null || restoringModuleMap.isEmpty()) {
            this.showRestoreModule = module;
            Logger.info("VeldeTroDownloadAndRestoreActivity", "otg showRestoreModule or map is null");
        }
        if (module.getModuleName().equals("calendar") || module.getModuleName().equals("reminders")) {
            // calendar and reminders are shown as the calendar group
            for (OtgModuleInfo info : selectedModuleList) {
                if (info.getModuleName().equals("calendarGroup")) {
                    restoringModuleMap.put(module.getModuleName(), info);
                    if (this.showRestoreModule == null || restoringModuleMap.isEmpty()) {
                        this.showRestoreModule = info;
                    }
                    break;
                }
            }
        } else {
            restoringModuleMap.put(module.getModuleName(), module);
        }
        if (isFirstShowModule) {
            isFirstShowModule = false;
            restoreCardLayout.setVisibility(View.VISIBLE);
            refreshItemView(this.showRestoreModule);
        }
    }

    /**
     * Resets the percentages and the AOD bar to 0 and the time text to the collating message; used
     * when switching to the restore view.
     */
    public final void resetProgressView() {
        SpannableString text = buildPercentText(0.0, R.dimen.custom_magic_dimens_text_size_48);
        percentView.setText(text);
        aodPercentView.setText(text);
        aodProgressBar.setProgress(0);
        remainTimeView.setText(getString(Strings.collating_the_transferred_data));
        aodRemainTimeView.setText(getString(Strings.collating_the_transferred_data));
    }

    /**
     * Empty; the shown speed comes from 2011 frames.
     */
    @Override
    public void onSpeedUpdate(double speedValue) {}

    /**
     * Copies the start state into the matching row and stamps system or media end times when those
     * modules start. It then reports system and media durations from the stored start and end
     * pairs, and a pair with a missing key reports 0. Example: a start of 1000 and an end of 4000
     * give 3000 under 1001, while a missing media start gives 0 under 1002. The report is sent on
     * every module start.
     */
    public final void onModuleRestoreStart(OtgModuleInfo info) {
        if (info == null) {
            return;
        }
        for (OtgModuleInfo selected : selectedModuleList) {
            if (!selected.getModuleName().equals(info.getModuleName())) {
                continue;
            }
            selected.setDownloaded(true);
            selected.setRestoreTotalNumber(info.getRestoreTotalNumber());
            selected.setState(13);
            selected.setCurRestoreIndex(info.getCurRestoreIndex());
            if ("contact".equals(info.getModuleName()) || "notes".equals(info.getModuleName())
                    || "calendar".equals(info.getModuleName()) || "reminders".equals(info.getModuleName())) {
                moduleTimeMap.put("system_module_end", String.valueOf(System.currentTimeMillis()));
            }
            if ("gallery".equals(info.getModuleName()) || "document".equals(info.getModuleName())) {
                moduleTimeMap.put("media_module_end", String.valueOf(System.currentTimeMillis()));
            }
            break;
        }
        if (info.getModuleName().equals("calendar") || info.getModuleName().equals("reminders")) {
            mergeCalendarGroupRestoring();
        }
        refreshItemView(showRestoreModule);
        boolean hasSystemStart = moduleTimeMap.containsKey("system_module_start");
        long mediaEnd = 0L;
        long systemStart;
        long systemEnd;
        if (hasSystemStart && moduleTimeMap.containsKey("system_module_end")) {
            systemStart = NumberParser.parseLong(moduleTimeMap.get("system_module_start"));
            systemEnd = NumberParser.parseLong(moduleTimeMap.get("system_module_end"));
        } else {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "statistics load icloud system modle time error");
            systemStart = 0L;
            systemEnd = 0L;
        }
        long mediaStart;
        if (moduleTimeMap.containsKey("media_module_start") && moduleTimeMap.containsKey("media_module_end")) {
            mediaStart = NumberParser.parseLong(moduleTimeMap.get("media_module_start"));
            mediaEnd = NumberParser.parseLong(moduleTimeMap.get("media_module_end"));
        } else {
            Logger.error("VeldeTroDownloadAndRestoreActivity", "statistics load icloud media modle time error");
            mediaStart = 0L;
        }
        long systemDuration = systemEnd - systemStart;
        TransferSource source = TransferSource.ICLOUD;
        BiTranUtil.reportModuleTime(this, 1001, systemDuration, source.getCode());
        BiTranUtil.reportModuleTime(this, 1002, mediaEnd - mediaStart, source.getCode());
        isModuleTimeReported = true;
    }

    /**
     * Turns the receive screen into the restore screen: the titles change, the animation and speed
     * views are removed, the illustration switches, and the percentage resets. The appGroup row
     * gets the app count as both totals, and the manager starts its download timer. From then on,
     * a USB detach only shows the hint.
     */
    public final void switchToRestoreView(boolean isFromBackup, boolean needRefreshProgress) {
        // initTitleView makes the helper on the maker's phones only; others keep their own title bar
        if (actionBarHelper != null) {
            actionBarHelper.setTitle(getResources().getString(Strings.clone_recover_app_data));
        }
        aodTitleView.setText(getString(Strings.clone_otg_data_importing));
        List<OtgAppModule> list = selectedAppList;
        int size;
        if (list != null) {
            size = list.size();
        } else {
            size = 0;
        }
        lottieView.setVisibility(View.GONE);
        stopLottieAnimation();
        restoreCardLayout.setVisibility(View.INVISIBLE);
        this.transTipsView.setVisibility(View.GONE);
        speedTipView.setVisibility(View.GONE);
        aodSpeedView.setVisibility(View.GONE);
        aodDeviceLineView.setVisibility(View.GONE);
        ((HwTextView) ViewFinder.find(this, R.id.tv_receive_tip)).setText(Strings.clone_importing_app_data_new_1);
        // On tablets, the restore illustration gets fixed dimensions from resources.
        if (TabletStringMapper.IS_TABLET && SysVersionUtil.isHonorPhone()) {
            progressImageView.setImageResource(R.drawable.clone_exe_new_phone_tablet);
            ViewGroup.LayoutParams layoutParams = progressImageView.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_428);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_302);
            progressImageView.setLayoutParams(layoutParams);
        } else {
            progressImageView.setImageResource(R.drawable.clone_exe_new_phone);
        }
        resetProgressView();
        if (needRefreshProgress) {
            updateRestoreProgress("changeToRestore", true);
        }
        Logger.error("VeldeTroDownloadAndRestoreActivity", "mSelectedAppList size:" + size);
        for (OtgModuleInfo info : selectedModuleList) {
            if ("appGroup".equals(info.getModuleName())) {
                info.setParseTotalNumber(size);
                info.setRestoreTotalNumber(size);
                restoreManager.startDownloadAppTimer(info, selectedAppList);
                break;
            }
        }
        isRestoreViewShown = true;
    }

    /**
     * When a dim task exists, stopping first posts MSG_RECOVER_BRIGHTNESS, so the restart restores
     * brightness before the new 15 s countdown.
     */
    public void restartBrightnessTimer() {
        stopBrightnessTimer();
        startBrightnessTimer();
    }

    @Override
    public void onUsbAttached() {
        isUsbDetached = false;
    }

    /**
     * Uses a fresh timer and task each time; the stop also resets the padding.
     */
    public void restartAodPositionTimer() {
        stopAodPositionTimer();
        startAodPositionTimer();
    }

    /**
     * Keeps the store query and task creation off the UI thread.
     */
    public final void downloadApp(List<OtgAppModule> list) {
        Logger.info("VeldeTroDownloadAndRestoreActivity", "downloadApp");
        new Thread(() -> downloadAppList(list)).start();
    }

    /**
     * Fades the card out over 150 ms, then draws the new module and slides the card back in.
     */
    public void fadeOutToModule(OtgModuleInfo module) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemLayout, "alpha", 1.0F, 0.0F);
        animator.setDuration(150L);
        animator.setInterpolator(new SmoothInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                VeldeTroDownloadAndRestoreActivity.this.refreshItemView(module);
                VeldeTroDownloadAndRestoreActivity.this.slideInItemView();
            }
        });
    }

    /**
     * Applies only with download support; the rows then wait in 19 until a download callback
     * changes them.
     */
    public final void markAppModulesWaitDownload() {
        boolean isDownloadSupported = VeldeTroState.getInstance().isDownloadSupported();
        if (!EmptyCheckUtils.isCollectionEmpty(selectAppModuleList) && isDownloadSupported) {
            for (OtgModuleInfo info : selectAppModuleList) {
                info.setState(19);
            }
        }
    }

    /**
     * Main-thread handler for everything the Timer tasks post: brightness and AOD transitions, AOD
     * shifts and module timeouts.
     */
    public class ExcuteHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            Logger.infoArgs("VeldeTroDownloadAndRestoreActivity", "ExcuteHandler receive msg = ", message.what);
            VeldeTroDownloadAndRestoreActivity activity = VeldeTroDownloadAndRestoreActivity.this;
            int what = message.what;
            // Order: isAodRunning is set first so onOverheat defers, then the screen dims, an open
            // thermal dialog closes, the fade is marked, the window goes fullscreen and the cover
            // fade starts.
            if (what == AbsExecuteActivity.MSG_REDUCE_BRIGHTNESS) {
                // reduce brightness and enter AOD mode
                isAodRunning = true;
                BatteryUtils.setLowBrightness(activity);
                activity.dismissThermalDialog();
                isAodAnimating = true;
                activity.setFullscreenFlag();
                activity.fadeInCoverBeforeAodStart();
            } else if (what == AbsExecuteActivity.MSG_RECOVER_BRIGHTNESS) {
                // recover brightness and leave AOD mode
                BatteryUtils.setSystemBrightness(activity);
                // Brightness is restored on every recover message, but the exit fade runs only
                // while AOD is on.
                if (isAodRunning) {
                    Logger.info("VeldeTroDownloadAndRestoreActivity", "stop aod.");
                    isAodAnimating = true;
                    activity.fadeInCoverBeforeAodStop();
                }
            } else if (what == AbsExecuteActivity.MSG_AOD_POSITION_START) {
                activity.moveAodPosition();
            } else if (what == AbsExecuteActivity.MSG_AOD_POSITION_STOP) {
                activity.resetAodPosition();
            } else if (what == 1121) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "contact restore time out");
                activity.cancelModuleTimeout("contact");
                activity.refreshTimeoutRestoreDone("contact");
            } else if (what == 1127) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "SMS restore time out");
                activity.cancelModuleTimeout("sms");
                activity.refreshTimeoutRestoreDone("sms");
            } else if (what == 1122) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "notes restore time out");
                activity.cancelModuleTimeout("notes");
                activity.refreshTimeoutRestoreDone("notes");
            } else if (what == 1123) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "calendar restore time out");
                activity.cancelModuleTimeout("calendar");
                activity.refreshTimeoutRestoreDone("calendar");
            } else if (what == 1124) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "calendar restore time out");
                activity.cancelModuleTimeout("reminders");
                activity.refreshTimeoutRestoreDone("reminders");
            } else if (what == 1125) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "gallery restore time out");
                activity.cancelModuleTimeout("gallery");
                activity.refreshTimeoutRestoreDone("gallery");
            } else if (what == 1128) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "audio restore time out");
                activity.cancelModuleTimeout("audio");
                activity.refreshTimeoutRestoreDone("audio");
            } else if (what == 1126) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "document restore time out");
                activity.cancelModuleTimeout("document");
                activity.refreshTimeoutRestoreDone("document");
            } else if (what == 1129) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "clock restore time out");
                activity.cancelModuleTimeout("clock");
                activity.refreshTimeoutRestoreDone("clock");
            } else if (what == 1130) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "recorder restore time out");
                activity.cancelModuleTimeout("recorder");
                activity.refreshTimeoutRestoreDone("recorder");
            } else if (what == 1131) {
                Logger.info("VeldeTroDownloadAndRestoreActivity", "launcher restore time out");
                activity.cancelModuleTimeout("lanucher");
                activity.refreshTimeoutRestoreDone("lanucher");
            } else {
                Logger.warnArgs("VeldeTroDownloadAndRestoreActivity", "ExcuteHandler receive unkonwn msg = ", what);
            }
        }
    }

    /**
     * BUTTON_POSITIVE (stop) ends the clone; BUTTON_NEGATIVE only dismisses; others are ignored.
     */
    public class ExitConfirmDialogClickListener implements DialogInterface.OnClickListener {
        /**
         * Held weakly so an open dialog does not keep a destroyed activity alive; once the
         * reference is cleared, clicks do nothing.
         */
        public WeakReference<VeldeTroDownloadAndRestoreActivity> activityRef;

        public ExitConfirmDialogClickListener(VeldeTroDownloadAndRestoreActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface di, int which) {
            Logger.debugArgs("VeldeTroDownloadAndRestoreActivity", "ExitConfirmDialogClickListener click: ", which);
            WeakReference<VeldeTroDownloadAndRestoreActivity> ref = activityRef;
            if (ref != null && ref.get() != null) {
                VeldeTroDownloadAndRestoreActivity activity = activityRef.get();
                // The positive branch ends cloning, marks unfinished rows stopped, opens the
                // report and logs the exit click.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        VeldeTroState.getInstance().setCloning(false);
                        VeldeTroDownloadAndRestoreActivity.this.markUnfinishedModulesStopped();
                        VeldeTroDownloadAndRestoreActivity.this.jumpToTipsActivity("Click Exit");
                        BiUtil.reportExitClick(VeldeTroDownloadAndRestoreActivity.this);
                    }
                } else if (di != null) {
                    di.dismiss();
                }
            }
        }
    }

    /**
     * run posts MSG_REDUCE_BRIGHTNESS after 15 idle seconds. The cancel override posts
     * MSG_RECOVER_BRIGHTNESS on every cancel, even after the task has run, which is how a touch
     * leaves AOD.
     */
    public class BrightnessTimerTask extends TimerTask {
        @Override
        public boolean cancel() {
            Logger.info("VeldeTroDownloadAndRestoreActivity", "BrightnessTimerTask notify MSG_RECOVER_BRIGHTNESS");
            Message message = VeldeTroDownloadAndRestoreActivity.this.handler.obtainMessage(AbsExecuteActivity.MSG_RECOVER_BRIGHTNESS);
            VeldeTroDownloadAndRestoreActivity.this.handler.sendMessage(message);
            return super.cancel();
        }

        @Override
        public void run() {
            Logger.info("VeldeTroDownloadAndRestoreActivity", "BrightnessTimerTask notify MSG_REDUCE_BRIGHTNESS");
            Message message = VeldeTroDownloadAndRestoreActivity.this.handler.obtainMessage(AbsExecuteActivity.MSG_REDUCE_BRIGHTNESS);
            VeldeTroDownloadAndRestoreActivity.this.handler.sendMessage(message);
        }
    }

    /**
     * run posts a shift every minute, and cancel posts the padding reset.
     */
    public class AodPositionTimerTask extends TimerTask {
        @Override
        public boolean cancel() {
            Logger.info("VeldeTroDownloadAndRestoreActivity", "AodPositionTimerTask notify MSG_AOD_POSITION_STOP");
            Message message = VeldeTroDownloadAndRestoreActivity.this.handler.obtainMessage(AbsExecuteActivity.MSG_AOD_POSITION_STOP);
            VeldeTroDownloadAndRestoreActivity.this.handler.sendMessage(message);
            return super.cancel();
        }

        @Override
        public void run() {
            Logger.info("VeldeTroDownloadAndRestoreActivity", "AodPositionTimerTask notify MSG_AOD_POSITION_START");
            Message message = VeldeTroDownloadAndRestoreActivity.this.handler.obtainMessage(AbsExecuteActivity.MSG_AOD_POSITION_START);
            VeldeTroDownloadAndRestoreActivity.this.handler.sendMessage(message);
        }
    }

    /**
     * Runs on the timer thread and only posts its code, so the timeout work happens on the main
     * thread.
     */
    public class ModuleTimeoutTask extends TimerTask {
        public int msgWhat;

        public ModuleTimeoutTask(int msgWhat) {
            this.msgWhat = msgWhat;
        }

        @Override
        public void run() {
            Message message = VeldeTroDownloadAndRestoreActivity.this.handler.obtainMessage(msgWhat);
            VeldeTroDownloadAndRestoreActivity.this.handler.sendMessage(message);
        }
    }

    // Advances the shown receive progress smoothly between real progress updates.
    public class RefreshTimerTask extends TimerTask {
        /**
         * Runs on each tick of the 2 s timer. If showProgress has not changed since the last tick,
         * no real frame or animation has arrived, so the shown value moves by progressIncrement.
         * The increment shrinks to realProgress / (ticks + 1), capped at 0.01, in two cases: the
         * shown value would run more than 1 point ahead of the real one, or the real value is more
         * than 1 above what the ticks so far reach. Example: real 0.8 and shown 2.0 after 200
         * ticks give 0.8 / 201, about 0.004.
         */
        @Override
        public void run() {
            VeldeTroDownloadAndRestoreActivity activity = VeldeTroDownloadAndRestoreActivity.this;
            activity.refreshCount.getAndIncrement();
            // Past 99.7 the timer is cancelled, but this tick still runs to its end.
            if (activity.showProgress > 99.7F) {
                activity.stopBackupProgressTask();
            }
            if (Math.abs(activity.showProgress - activity.lastProgress) < 1e-06) {
                if (Math.abs(activity.realProgress - 0.0F) > 1e-06
                        && activity.showProgress + activity.progressIncrement - activity.realProgress > 1.0F
                        || activity.realProgress - activity.progressIncrement * activity.refreshCount.get() > 1.0F) {
                    activity.progressIncrement = activity.realProgress / (activity.refreshCount.get() + 1);
                    activity.progressIncrement = Math.min(activity.progressIncrement, 0.01F);
                }
                float shownSpeed = activity.randomizeSpeed(activity.speed);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showProgress += activity.progressIncrement;
                        activity.lastProgress = activity.showProgress;
                        Logger.info("VeldeTroDownloadAndRestoreActivity",
                                "RefreshTimerTask progress: " + String.format("%.2f", activity.showProgress)
                                + ", speed: " + shownSpeed + ", incr: "
                                + String.format("%.5f", activity.progressIncrement)
                                + ", count: " + activity.refreshCount.get());
                        // timeMode 0: the step changes only the percentage, not the time text.
                        activity.updateReceiveProgress(activity.showProgress, true, 0);
                        activity.updateSpeed(shownSpeed);
                    }
                });
            } else {
                Logger.info("VeldeTroDownloadAndRestoreActivity",
                        "RefreshTimerTask, no need refresh, lastProgress: " + String.format("%.2f", activity.lastProgress)
                        + ", progress: " + String.format("%.2f", activity.showProgress)
                        + ", count: " + activity.refreshCount.get());
                // A real update moved the value, so only the new value is recorded and the next
                // quiet tick can step again.
                activity.lastProgress = activity.showProgress;
            }
        }
    }

    /**
     * Every second, posts a non-computing updateRestoreProgress to the UI thread, which applies
     * the 0.01 nudge during collating.
     */
    public class RestoreProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            VeldeTroDownloadAndRestoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VeldeTroDownloadAndRestoreActivity.this.updateRestoreProgress("timer", false);
                }
            });
        }
    }
}
