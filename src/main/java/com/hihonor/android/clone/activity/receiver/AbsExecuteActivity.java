/*
 * Drives the receiving phone's transfer screen: it turns the incoming module list into a display
 * list where modules of six types are folded under group head entries, then refreshes icon, name,
 * percent, speed and remaining-time views and copies those values into a TransInfo used for
 * notifications. Subclasses supply the per-module view updates and a cumulative counter that
 * TransSpeedThread samples every 3 seconds into the static sTransSpeed. After 15 seconds without a
 * touch, a timer task posts a message that dims the screen and swaps in a low-power layout whose
 * padding drifts once a minute, and stopping that timer posts the message that restores
 * brightness. Battery, screen and thermal callbacks record temperatures and raise the
 * high-temperature dialog, while checkFurtherRemind raises a reminder when speed and signal stay
 * low. onCreate starts the foreground service and locks, setAttribute registers the receivers, and
 * onDestroy undoes both unless the activity is only being recreated.
 */
package com.hihonor.android.clone.activity.receiver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.clone.foregroundservice.CloneForegroundService;
import com.hihonor.android.common.activity.BindServiceBaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.resources.StyleRes;

import animation.SmoothInterpolator;
import app.breakpoint.OldDeviceLogic;
import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import dialog.OutsideTouchAlertDialog;
import app.log.LogUtil;
import app.log.Logger;
import app.log.RestoreTimeRecorder;
import model.TemperatureRecord;
import app.nearby.WifiUnit;
import app.notify.BackupNotifyManager;
import app.clone.branetix.CloneFinisher;
import app.clone.select.CloneModuleUtil;
import app.storage3.TemperatureDbManager;
import app.storage3.TemperatureStore;
import app.util4.PhotoBroadcastUtil;
import app.util4.SysVersionUtil;
import app.thermal.ThermalCheckHelper;
import app.util6.BuildVersionUtils;
import app.util6.FileUtils;
import app.util6.IntentHelper;
import tracker.ActivityTracker;
import app.ui.CloneModuleCache;
import app.ui.FormatUtil;
import app.ui.LanguageHelper;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.BatteryUtils;
import app.util5.OffScreenTransUtil;
import app.util5.TabletStringMapper;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Abstract activity for new phone execute
 */
public abstract class AbsExecuteActivity extends BindServiceBaseActivity
    implements ThermalCheckHelper.ThermalListener {

    private final static String TAG = "AbsExecuteActivity";

    /**
     * Handled by ExecuteHandler, which stops CloneForegroundService. sendTimeoutMessage posts it
     * at once, and onDestroy also queues it again after CLOSE_SERVICE_INTERVAL.
     */
    private final static int MSG_CLOSE_SERVICE = 1000;

    /**
     * Posted by ActivityPreventNotifier when the system reports a blocked package. The handler
     * shows a long toast on the main thread because the notifier callback does not touch views
     * itself.
     */
    public final static int MSG_PREVENT_RESTORING_APP = 1116;

    /**
     * Posted by BrightnessTimerTask.run once the 15 second idle delay expires. The handler lowers
     * brightness, dismisses the temperature dialogs and enters the dimmed layout.
     */
    public final static int MSG_REDUCE_BRIGHTNESS = 1117;

    /**
     * Posted from BrightnessTimerTask.cancel, so every stopBrightnessTimer call that still holds a
     * task restores system brightness. It also leaves the dimmed layout, but only when
     * isAodRunning is set.
     */
    public final static int MSG_RECOVER_BRIGHTNESS = 1118;

    /**
     * Posted every minute by TimerTaskAodPosition while the dimmed layout is shown, and handled by
     * adjustContentPadding to shift the content.
     */
    public static final int MSG_AOD_POSITION_START = 1119;

    /**
     * Posted when the position task is cancelled, and handled by resetContentPadding, which puts
     * the padding back to its resource value.
     */
    public static final int MSG_AOD_POSITION_STOP = 1120;

    /**
     * Receivers must hold this permission to get the broadcasts sent by sendActionBroadcast.
     */
    private final static String BROADCAST_PERMISSION = "com.hihonor.permission.RECV_HICLONE_BROADCAST";

    /**
     * Interval to stop service when finished
     */
    public final static long CLOSE_SERVICE_INTERVAL = 6000;

    /**
     * Bytes per second averaged over the last 3 second window. It is written by the
     * TransSpeedThread worker and read on other threads such as checkFurtherRemind, hence
     * volatile. It stays 0 whenever the counter did not grow during a window.
     */
    public static volatile long sTransSpeed;

    /**
     * True while a dim task is scheduled. startBrightnessTimer schedules nothing while it is set,
     * and stopBrightnessTimer clears it. Because it is static, the state is shared by every
     * instance of this activity.
     */
    public static boolean sBrightnessTimerOut;

    /**
     * Set when MSG_REDUCE_BRIGHTNESS is handled and cleared at the end of handedAodStop. While it
     * is set, onOverheat defers the high temperature dialog and checkFurtherRemind shows no
     * dialog.
     */
    public static boolean isAodRunning;

    /**
     * True while the fade animations between normal and dimmed layouts run. dispatchTouchEvent
     * does not restart the dim timer while it is set, so a touch during the roughly one second
     * fade does not cancel the transition midway.
     */
    public static boolean sIsAodTransitioning;

    /**
     * Direction flag for adjustContentPadding. True moves content up (top grows, bottom shrinks)
     * and false moves it down. It is static, so the direction survives a recreated activity.
     */
    public static boolean sProgressPaddingExpand = true;

    public HwImageView mAppIcon;

    public HwImageView mHeaderImage;

    public HwProgressBar mProgressBar;

    public HwTextView mAppName;

    public HwTextView mPercentText;
    public HwTextView mPercentTextBig;

    public HwTextView mResultText;

    public HwTextView mNotMigrateText;

    public HwTextView mSpeedText;

    public HwTextView mPartText;

    public HwTextView mRemainTimeText;

    public HwTextView mSubtitleText;

    public View mContentView;

    public LinearLayout mContentLayout;

    public View mProgressView;

    /**
     * Full-screen overlay faded in and out around the switch between normal and dimmed layouts.
     * When it is null, or on devices where isHonorPhone is false, the switch happens at once and
     * only the status bar color changes.
     */
    public View mAodView;

    public LinearLayout mNormalLayout;

    public FrameLayout mAodLayout;

    public SurfaceView mAodSurface;

    public LinearLayout mBottomLayout;

    public HwTextView mSpeedTextAod;

    public HwTextView mRemainTimeAodText;

    /**
     * Makes showPartialResult pick the cancel wording for the count of items that were not
     * migrated.
     */
    public boolean mIsCancelled;

    /**
     * Time of the last ACTION_DOWN that restarted the dim timer. Used to throttle restarts to one
     * per 800 ms.
     */
    public long mLastTouchTime;

    public boolean mNotified = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. Timer tasks and the binder-side notifier post here, so every view change
     * they trigger runs on the UI thread.
     */
    public Handler mHandler = new ExecuteHandler();

    public VirusReceiver mVirusReceiver;

    public ActivityPreventNotifier mActivityNotifier;

    /**
     * thread to get trans speed
     */
    public TransSpeedThread mTransSpeedThread = null;

    public BatteryReceiver mBatteryReceiver;

    public ScreenReceiver mScreenReceiver;

    /**
     * Daemon timer for the one-shot 15 second dim delay. It is set to null on stop because a
     * cancelled Timer cannot schedule again.
     */
    public Timer mBrightnessTimer;

    public BrightnessTimerTask mBrightnessTimerTask;

    /**
     * Daemon timer that repeats every minute while the dimmed layout is shown. It is recreated on
     * each restart for the same reason as the brightness timer.
     */
    public Timer mTimerAodPosition;

    public TimerTaskAodPosition mTimerAodPositionTask;

    /**
     * High temperature dialog, built fresh on the UI thread each time showTemperatureDialog runs.
     */
    public OutsideTouchAlertDialog mDialogTempHigh;

    /**
     * Low speed and signal reminder dialog, built fresh on the UI thread each time
     * showFurtherDialog runs.
     */
    public OutsideTouchAlertDialog mDialogTempFurther;

    /**
     * control thread running
     */
    public boolean mIsStopped = false;
    /**
     * When set, updateProgress ignores every update, just as it does while mIsStopped is set.
     */
    public boolean mIsPaused = false;
    /**
     * Despite the name, checkFurtherRemind stores here the last moment the transfer speed was at
     * least 10 MB/s. onStop resets it to 0, so the next check starts a new 30 second window.
     */
    public long mHighTempStartTime = 0;
    /**
     * Ensures the old device is notified only once per activity lifetime. onDestroy clears it
     * unless the activity is recreating.
     */
    public boolean mOldDialogShown = false;
    /**
     * Set when the user acknowledges the high temperature dialog.
     */
    public boolean mHighTempRemindOpen;
    /**
     * Set synchronously before the dialog is built on the UI thread. A second onOverheat that
     * arrives before the post runs therefore does not queue another dialog.
     */
    public boolean mIsDialogTempHighShowing;
    /**
     * Marks a high temperature dialog that could not be shown while the dimmed layout or the other
     * dialog was up. handedAodStop shows it once the dimmed layout ends.
     */
    public boolean mDialogTempHighPending;
    /**
     * Set when entering the dimmed layout dismissed the high temperature dialog. While set,
     * regaining window focus does not restart the dim timer. handedAodStop re-raises the dialog if
     * the device is still overheated.
     */
    public boolean mIsDialogTempHighOut;
    /**
     * Same as mIsDialogTempHighOut but for the reminder dialog. It is cleared only by that
     * dialog's positive button.
     */
    public boolean mIsDialogTempFurtherOut;
    /**
     * Request from the new-phone side to show the reminder dialog. checkFurtherRemind gives it
     * priority over mDialogTempOld.
     */
    public boolean mDialogTempNew = false;
    /**
     * Set when both the speed window and the signal window have lasted more than 30 seconds. It
     * stays set, so the reminder can be shown again after a dismissal until the user taps the
     * button.
     */
    public boolean mDialogTempOld = false;
    /**
     * Once the user taps the reminder's button, checkFurtherRemind returns at once for the rest of
     * the session.
     */
    public boolean mFurtherRemindOpen = false;
    public final int mTempThresholdLow = -50;
    public final int mTempThresholdHigh = 10;
    public final long mTempCheckCycleTime = 30 * 1000L;
    /**
     * Despite the name, checkFurtherRemind stores here the last moment the Wi-Fi RSSI was at least
     * -50. It is reset in onStop alongside mHighTempStartTime.
     */
    public long mLowTempStartTime = 0;
    /**
     * When set, updateProgress accepts a smaller sent size and does not itself store the new
     * baseline. updatePercentDisplay still updates mLastProgress.
     */
    public boolean mForceUpdate = false;
    /**
     * Latches true after the first positive speed, so a later zero reading still shows the speed
     * text instead of hiding it.
     */
    public boolean mSpeed = false;
    /**
     * Baseline percent. updateProgress drops any value below it, and changeToRestoreProgress may
     * reset it to a lower value.
     */
    public double mLastProgress;
    public long mLastSentSize;
    public long mLastRemainTime;

    /**
     * Top-level display list. It runs in parallel with mGroupModule: index i here matches the
     * child list at index i there. groupModules, the addGroup methods and insertOtherFileModule
     * each add to both lists at the same position to keep this pairing.
     */
    public final List<ProgressModule> mModules = new ArrayList<>(0);

    /**
     * the sub modules of every entry in mModules
     */
    public List<List<ProgressModule>> mGroupModule = new ArrayList<>();

    /**
     * Maps a group head's logic name to the index its child list had in mGroupModule when the head
     * was added. updateModule passes this stored value as the count argument of updateModuleCount.
     */
    public Map<String, Integer> mGroupMap = new HashMap<>();

    /**
     * Logic names of modules moved from receiving to wait-import by updateModuleState. Duplicates
     * collapse because it is a set.
     */
    public Set<String> mWaitImportModuleSet = new HashSet<>();

    /**
     * Shared snapshot for notifications. updateRemainTime writes the summary, updateSpeedText the
     * detail, and updatePercentDisplay the percent into both the speed and name fields.
     */
    public TransInfo mTransInfo;

    /**
     * Set by splitModules when a module's logic name is otherFile. It is kept out of the sorted
     * list and inserted by refreshGroupInfo just before the SD card section.
     */
    public ProgressModule mOtherFileModule;

    /**
     * Header entry of type 509 placed before the SD card modules. buildModuleList creates it only
     * when SD modules exist.
     */
    public ProgressModule mSdCardModule;

    /**
     * Header entry of type 509 for phone storage. buildModuleList creates it only when both
     * phone-side content and SD modules exist.
     */
    public ProgressModule mPhoneMemoryModule;

    /**
     * Module whose logic name BatteryReceiver passes to RestoreTimeRecorder with each temperature
     * outside SD mode.
     */
    public ProgressModule mPrimaryModule;

    /**
     * Module whose logic name BatteryReceiver passes to RestoreTimeRecorder with each temperature
     * in SD mode.
     */
    public ProgressModule mSecondaryModule;

    public ProgressModule mTertiaryModule;

    public ProgressModule mSpareModule;

    public HwTextView mInfoText;

    public LottieAnimationView mLottieView;

    /**
     * In SD mode, app icons are decoded from a file path, the RSSI check is skipped, and battery
     * temperatures go to onBatteryTemperature instead of the database.
     */
    public boolean mIsSdMode = false;

    public long mBatteryStartTime;

    /**
     * Time of the last notification that was allowed through. 0 means none yet, so the first call
     * to isSendAllowed always passes.
     */
    public long mLastSendTime = 0;

    /**
     * update module count
     *
     * @param module
     *            module
     * @param count
     *            count
     */
    public abstract void updateModuleCount(ProgressModule module, int count);

    /**
     * Called by refreshModuleViews only for group types, after updateModuleProgress, so the
     * subclass can redraw the children of a group head.
     */
    public abstract void updateGroupModule(ProgressModule module);

    /**
     * update module progress
     *
     * @param module
     *            module
     */
    public abstract void updateModuleProgress(ProgressModule module);

    /**
     * Retrieves the current progress of the module.
     *
     * @return long
     */
    public abstract long getCurrentSpeed();

    /**
     * adjust content layout padding
     */
    private void adjustContentPadding() {
        // The handler message can arrive before the layout is bound or after it is gone, so
        // nothing is changed in that case.
        if (mContentLayout == null) {
            return;
        }

        // convert dips to px ,because setPadding need px
        float density = this.getResources().getDisplayMetrics().density;
        // Upper bound for the bottom padding. Once the bottom padding reaches 144 dp, the content
        // starts moving up again.
        int dip144 = (int) (144 * density);

        int paddingTop = mContentLayout.getPaddingTop();
        int paddingBottom = mContentLayout.getPaddingBottom();

        int newPaddingTop;
        int newPaddingBottom;
        // Moves content 12 dp per minute between bottom paddings of 48 and 144 dp. At density 3
        // with 288 px (96 dp) bottom padding and the flag true, top gains 36 px and bottom loses
        // 36 px. After four steps the bottom is at 48 dp, which is not above the limit, so the
        // else branch reverses. It then adds 36 px per step until the bottom reaches 144 dp, where
        // the flag turns true again.
        if (paddingBottom > (int) (48 * density) && sProgressPaddingExpand) {
            float dip12 = density * 12;
            newPaddingTop = (int) (paddingTop + dip12);
            newPaddingBottom = (int) (paddingBottom - dip12);
        } else {
            float dip12 = density * 12;
            newPaddingTop = (int) (paddingTop - dip12);
            newPaddingBottom = (int) (paddingBottom + dip12);
            sProgressPaddingExpand = false;
            if (newPaddingBottom >= dip144) {
                sProgressPaddingExpand = true;
            }
        }

        // Horizontal padding is forced to 0 here, so any side padding from the layout is lost
        // while the content drifts.
        mContentLayout.setPadding(0, newPaddingTop, 0, newPaddingBottom);
    }

    private void resetContentPadding() {
        if (mContentLayout != null) {
            // Restores the bottom padding to the same resource value as the top, and resets the
            // direction, so the next dimmed period starts from the middle and moves up first.
            int paddingTop = getResources().getDimensionPixelSize(
                DimenRes.magic_dimens_element_96);
            int paddingBottom = getResources().getDimensionPixelSize(
                DimenRes.magic_dimens_element_96);

            mContentLayout.setPadding(0, paddingTop, 0, paddingBottom);
            sProgressPaddingExpand = true;
        }
    }

    private void animateContentIn() {
        // Slides the content in from one screen width to the left over 300 ms. The alpha animator
        // holds opacity at 1, which undoes the fade to 0 done by switchModuleWithAnimation before
        // it calls this.
        int width = UiUtil.getScreenWidth(this);

        ObjectAnimator contentAlpha = ObjectAnimator.ofFloat(mContentView, "alpha",
            1.0f, 1.0f);
        ObjectAnimator contentTranY = ObjectAnimator.ofFloat(mContentView, "translationX",
            -width, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(contentAlpha, contentTranY);
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(new SmoothInterpolator());
        animatorSet.start();
    }

    private void addFullscreenFlag() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the full-screen flag before the overlay fades in. clearFullscreenFlag removes it
        // only at the end of animateAodOutAndStopAod, so the bar stays hidden for the whole dimmed
        // period.
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    private void clearFullscreenFlag() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Clears only the full-screen bit and keeps every other window flag.
        lp.flags = lp.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        // set status bar icon color based at the background color
        UiUtil.setStatusBarNavigationColor(this, ColorRes.magic_color_bg_cardview_local);
    }

    /**
     * start aod mode
     */
    private void startAodMode() {
        LogUtil.i(TAG, "startAodMode.");

        // INVISIBLE rather than GONE keeps the normal layout measured, so it reappears in place
        // when stopAodMode shows it.
        mNormalLayout.setVisibility(View.INVISIBLE);
        mAodLayout.setVisibility(View.VISIBLE);
        mAodSurface.setVisibility(View.VISIBLE);

        // On the overlay path the overlay, which is fully opaque after animateAodIntoAndStartAod,
        // now fades away over the dimmed layout. Otherwise only the bar color is switched to the
        // dark background.
        if (SysVersionUtil.isHonorPhone() && mAodView != null) {
            fadeOutAodView();
        } else {
            UiUtil.setStatusBarNavigationColor(this, ColorRes.magic_color_bg_dark);
        }

        // Restarts the one-minute position timer, so the padding drift begins a minute after
        // entering the dimmed layout.
        restartAodTimer();
    }

    /**
     * Fade out the aod view and hide it
     */
    private void fadeOutAodView() {
        // Waits 500 ms and then fades over 500 ms. sIsAodTransitioning stays set until the end, so
        // touches in this second do not restart the dim timer.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAodView, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(500L);
        alphaAnimator.setStartDelay(500L);
        alphaAnimator.setInterpolator(new SmoothInterpolator());
        alphaAnimator.start();

        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The activity may have released the view before the animation ends, hence the
                // null check.
                if (mAodView != null) {
                    mAodView.setVisibility(View.GONE);
                }
                sIsAodTransitioning = false;
            }
        });
    }

    /**
     * stop aod mode
     */
    private void stopAodMode() {
        LogUtil.i(TAG, "stopAodMode.");

        mNormalLayout.setVisibility(View.VISIBLE);
        mAodLayout.setVisibility(View.GONE);
        // stopAodPositionTimer cancels the position task, whose cancel posts
        // MSG_AOD_POSITION_STOP, so the padding is reset after this method returns.
        mAodSurface.setVisibility(View.GONE);

        stopAodPositionTimer();

        // On the overlay path handedAodStop runs only when the fade-out animation ends. On the
        // direct path it runs now, together with restoring the light bar color.
        if (SysVersionUtil.isHonorPhone() && mAodView != null) {
            animateAodOutAndStopAod();
        } else {
            UiUtil.setStatusBarNavigationColor(this, ColorRes.magic_color_bg_cardview_local);

            handedAodStop();
        }
    }

    /**
     * Static so the static nested TransSpeedThread can publish its sample without holding the
     * activity.
     */
    private static void setTransSpeed(long transSpeed) {
        AbsExecuteActivity.sTransSpeed = transSpeed;
    }

    /**
     * get trans speed
     *
     * @return trans speed
     */
    public static long getTransSpeed() {
        return sTransSpeed;
    }

    private void dismissDialogIfShowing() {
        // Dismiss high temp dialog if shown
        if (isDialogShowing(mDialogTempHigh)) {
            try {
                mDialogTempHigh.dismiss();
            } catch (Exception e) {
                LogUtil.w(TAG, "dialogHighTemperature dismiss: "
                    + e.getMessage());
            }
            mIsDialogTempHighOut = true;
        }

        // Dismiss further dialog if shown
        if (isDialogShowing(mDialogTempFurther)) {
            try {
                mDialogTempFurther.dismiss();
            } catch (Exception e) {
                LogUtil.w(TAG, "dialogFurtherRemind dismiss: "
                    + e.getMessage());
            }
            mIsDialogTempFurtherOut = true;
        }
    }

    /**
     * check if some module is RecorderModule for cloud backup
     *
     * @param logicName
     *            logicname
     * @return true if it is RecorderModule
     */
    public boolean isRecorderModule(String logicName) {
        // A module counts as a recorder module only when both devices support the matching
        // feature: soundrecorder needs app data encryption support and callRecorder needs
        // cross-home support. With either capability missing, the name alone is not enough.
        boolean doesBelongToRecorder =
            (DataCache.getInstance().isBothSupportAppDataEncrypt()
                && "soundrecorder".equals(logicName))
                || (DataCache.getInstance().isBothSupportCrossHome()
                && "callRecorder".equals(logicName));
        if (doesBelongToRecorder) {
            return true;
        }
        return false;
    }

    /**
     * stop lottie
     */
    public void stopLoadingAnimation() {
        if (mLottieView != null) {
            // Cancels playback and also clears any view animation attached to the Lottie view.
            mLottieView.cancelAnimation();
            mLottieView.clearAnimation();
        }
    }

    /**
     * isNotMigrateModule
     *
     * @param module
     *            module
     * @return boolean
     */
    public boolean isNotMigrateModule(ProgressModule module) {
        // Type 517 is treated as not migrated only when DataCache reports version R support, so on
        // other devices the same module follows the normal result path.
        return module.getType() == 517
            && DataCache.getInstance().isVersionRSupported();
    }

    public final void saveTemperature(final int temperature, int hbbcScore) {
        saveCurrentTemperature(temperature, hbbcScore);
    }

    /**
     * Creates a one-thread pool per broadcast and shuts it down at once. shutdown lets the
     * submitted insert finish and then lets the thread end, so no pool outlives the write. Each
     * battery-changed broadcast outside SD mode goes through here.
     */
    public final void saveTemperatureAsync(int temperature, int hbbcScore) {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.submit(() -> {
            saveTemperature(temperature, hbbcScore);
        });
        executor.shutdown();
    }

    public final void saveCurrentTemperature(int temperature, int hbbcScore) {
        LogUtil.d(TAG, "saveCurrentTemperature start temperature = ", temperature);
        // Each call opens a new TemperatureStore on the application context and inserts one record
        // pairing the score with the temperature.
        new TemperatureStore(getApplicationContext()).insert(new TemperatureRecord(hbbcScore, temperature));
    }

    /**
     * update the views of a module, using its group head for grouped types
     *
     * @param tempModule tempModule
     */
    public void updateModule(ProgressModule tempModule) {
        if (tempModule == null) {
            return;
        }

        // A child of a group is never refreshed on its own. The first entry in mModules with the
        // same type, normally the group head, is refreshed instead. If no entry matches, the
        // method returns without refreshing anything.
        if (isGroupType(tempModule.getType())) {
            for (int index = 0; index < mModules.size(); index++) {
                if (tempModule.getType() == mModules.get(index).getType()) {
                    ProgressModule groupModule = mModules.get(index);
                    if (groupModule != null && mGroupMap != null) {
                        String logicName = groupModule.getLogicName();
                        // A null logic name or an unmapped head skips the count update, but the
                        // head's views are still refreshed below.
                        Integer integer = logicName != null ? mGroupMap.get(logicName) : null;
                        if (integer != null) {
                            updateModuleCount(groupModule, integer);
                        }
                    }

                    // update module views
                    refreshModuleViews(groupModule);
                    return;
                }
            }

            return;
        } else {
            refreshModuleViews(tempModule);
        }
    }

    public final void insertOtherFileModule(ProgressModule otherModule) {
        LogUtil.i(TAG, "Insert otherFileModule to inner last");
        if (otherModule != null) {
            // Default position is the end of the list. It is used when no module's logic name ends
            // with _sd.
            int index = mModules.size();
            for (int moduleIndex = 0; moduleIndex < mModules.size(); moduleIndex++) {
                ProgressModule tmpModule = mModules.get(moduleIndex);
                if (tmpModule.getLogicName() != null
                    && tmpModule.getLogicName().endsWith("_sd")) {
                    // Places the module one slot before the first _sd entry, that is, before the
                    // SD card header. For [phoneHeader, a, b, sdHeader, c_sd], where the header
                    // has no logic name, c_sd is found at 4 and the module goes in at 3, giving
                    // [phoneHeader, a, b, other, sdHeader, c_sd].
                    index = moduleIndex - 1;
                    break;
                }
            }

            mModules.add(index, otherModule);
            // Adds an empty child list at the same index to keep mModules and mGroupModule paired.
            mGroupModule.add(index, new ArrayList<>(0));
        }
    }

    /**
     * show the result text of a module
     *
     * @param module
     *            module
     */
    public void showResultText(ProgressModule module) {
        // Failed count, computed as total minus success. For total 10 and success 7 this is 3,
        // which selects the plural form and the number shown.
        int responseMsg = module.getTotal() - module.getSuccess();
        String moduleName = module.getLogicName();
        // Modules whose logic name CloneModuleUtil does not know get fixed wording of one item not
        // migrated and zero completed, whatever their counts.
        if (CloneModuleUtil.containsLogicName(moduleName)) {
            if (module.getTotal() - module.getSuccess() == 0) {
                showCompletedState(module);
            } else {
                mNotMigrateText.setVisibility(View.VISIBLE);
                String numToString = FormatUtil.formatNumber(responseMsg);
                mNotMigrateText.setText(getResources()
                    .getQuantityString(StringResourceIds.clone_not_migrate_success_cancel,
                        responseMsg, numToString));
                int successNum = module.getSuccess();
                String successStr = FormatUtil.formatNumber(module.getSuccess());
                String completeMessage = getResources().getQuantityString(
                    StringResourceIds.clone_has_been_completed, successNum,
                    successStr);
                // Recorder modules use the configuration-file wording for the success count.
                if (isRecorderModule(moduleName)) {
                    completeMessage = getResources().getQuantityString(
                        StringResourceIds.clone_has_been_completed_config_file, successNum,
                        successStr);
                }
                mResultText.setText(completeMessage);
            }
        } else {
            mNotMigrateText.setVisibility(View.VISIBLE);
            mNotMigrateText.setText(getResources().getQuantityString(
                StringResourceIds.clone_not_migrate_success_cancel, 1, FormatUtil.formatNumber(1)));
            mResultText
                .setText(getResources()
                    .getQuantityString(StringResourceIds.clone_has_been_completed, 0,
                        FormatUtil.formatNumber(0)));
        }
    }

    /**
     * show the success count and the count that was not migrated
     *
     * @param module
     *            module
     */
    public void showPartialResult(ProgressModule module) {
        mNotMigrateText.setVisibility(View.VISIBLE);
        String completeMessage = getResources().getQuantityString(
            StringResourceIds.clone_has_been_completed, module.getSuccess(),
            FormatUtil.formatNumber(module.getSuccess()));
        if (isRecorderModule(module.getLogicName())) {
            completeMessage = getResources().getQuantityString(
                StringResourceIds.clone_has_been_completed_config_file, module.getSuccess(),
                FormatUtil.formatNumber(module.getSuccess()));
        }
        mResultText.setText(completeMessage);
        // A total of 0 is clamped to 1, so a module with total 0 and success 0 reports 1 item not
        // migrated instead of hiding the line.
        int total = Math.max(module.getTotal(), 1);
        int failedNum = total - module.getSuccess();
        String failedStr = FormatUtil.formatNumber(failedNum);
        String failedMessage = getResources().getQuantityString(
            StringResourceIds.clone_not_migrate_success, failedNum, failedStr);
        if (mIsCancelled) {
            failedMessage = getResources().getQuantityString(
                StringResourceIds.clone_not_migrate_success_cancel, failedNum, failedStr);
        }
        // With every item successful, the failure line is hidden rather than showing zero.
        if (total - module.getSuccess() > 0) {
            mNotMigrateText.setText(failedMessage);
        } else {
            mNotMigrateText.setVisibility(View.GONE);
        }
    }

    /**
     * register activity notifier
     */
    public final void registerActivityNotifier() {
        LogUtil.i(TAG, "registerActivityNotifier");
        try {
            // Class.forName and getDeclaredMethod throw when the platform extension is missing, so
            // the direct call below runs only on devices that provide it. Failures are logged and
            // ignored.
            Class.forName("com.hihonor.android.app.ActivityManagerEx");
            ActivityManagerEx.class.getDeclaredMethod("registerHwActivityNotifier",
                IHwActivityNotifierEx.class, String.class);
            if (mActivityNotifier == null) {
                // Reuses an existing notifier, so repeated registration passes the same object.
                mActivityNotifier = new ActivityPreventNotifier();
            }
            ActivityManagerEx.registerHwActivityNotifier(mActivityNotifier, "preventStartActivity");
        } catch (NoSuchMethodException notSuchMethod) {
            LogUtil.i(TAG, "registerActivityNotifier NoSuchMethodException.");
        } catch (ClassNotFoundException notSuchClass) {
            LogUtil.i(TAG, "registerActivityNotifier ClassNotFoundException.");
        }
    }

    /**
     * unregister activity notifier
     */
    public final void unregisterActivityNotifier() {
        LogUtil.i(TAG, "unregisterActivityNotifier");
        // Nothing to undo if registration never happened or an earlier unregister already
        // succeeded.
        if (mActivityNotifier == null) {
            LogUtil.w(TAG, "mActivityPreventNotifier is null.");
            return;
        }

        try {
            Class.forName("com.hihonor.android.app.ActivityManagerEx");
            ActivityManagerEx.class.getDeclaredMethod("unregisterHwActivityNotifier",
                IHwActivityNotifierEx.class);
            ActivityManagerEx.unregisterHwActivityNotifier(mActivityNotifier);
            // Cleared only after a successful unregister. If the probe fails, the notifier is kept
            // and a later call can try again.
            mActivityNotifier = null;
        } catch (NoSuchMethodException notSuchMethod) {
            LogUtil.i(TAG, "unregisterActivityNotifier NoSuchMethodException.");
        } catch (ClassNotFoundException notSuchClass) {
            LogUtil.i(TAG, "unregisterActivityNotifier ClassNotFoundException.");
        }
    }

    private void closeService() {
        Intent serviceIntent = new Intent();
        // Targets the foreground service by explicit component within this package, the same way
        // startCloneForegroundService started it.
        serviceIntent.setComponent(new ComponentName(getPackageName(),
            CloneForegroundService.class.getName()));
        stopService(serviceIntent);
    }

    /**
     * @param time
     *            time
     */
    public void updateRemainTime(long time) {
        ActivityTracker.getInstance().recordRemainTime(time);
        // update remain time
        String timeString = formatRemainingTime(time);
        // A remaining time larger than the previous one is only traced, never rejected. 0 is
        // treated as no previous value.
        if (time > mLastRemainTime && mLastRemainTime != 0L) {
            LogUtil.trace(TAG, "unintended time : old RemainTime = ", mLastRemainTime,
                "new RemainTime = ", time);
        }
        mLastRemainTime = time;
        // mRemainTimeAodText is used without its own check, so the subclass must bind it whenever
        // mRemainTimeText is bound.
        if (mRemainTimeText != null) {
            mRemainTimeText.setText(timeString);
            mRemainTimeAodText.setText(timeString);

            // Adjust aod layout position when remain time is two lines
            LinearLayout speedRemainLayout = (LinearLayout) ViewFinder.findView(this,
                ResourceIds.speed_layout_aod);
            // Posting defers the check until after the text is laid out. getLineCount is not valid
            // in the same pass as setText.
            mRemainTimeAodText.post(new Runnable() {
                @Override
                public void run() {
                    // When the remaining time wraps to two lines, the divider is hidden and the
                    // speed and time views are stacked vertically. The view is never switched back
                    // to one line here.
                    if (mRemainTimeAodText.getLineCount() > 1) {
                        View deviceLine = ViewFinder.findView(AbsExecuteActivity.this,
                            ResourceIds.device_line_aod);
                        deviceLine.setVisibility(View.GONE);
                        UiUtil.adjustVerticalLayout(AbsExecuteActivity.this, speedRemainLayout,
                            mSpeedTextAod, mRemainTimeAodText);
                    }
                }
            });

            // Only updated while the views exist, so the notification summary is kept in step with
            // what is displayed.
            mTransInfo.setSummary(timeString);
        }
    }

    /**
     * set the summed sizes on the group head modules
     *
     * @param backupFileSize backupFileSize
     * @param phoneSetFileSize phoneSetFileSize
     * @param backupDataSize backupDataSize
     * @param recorderSize recorderSize
     * @param backupLockerSize backupLockerSize
     * @param browserSize browserSize
     * @param browserDisplaySize browserDisplaySize
     */
    public final void refreshGroupInfo(long backupFileSize, long phoneSetFileSize, long backupDataSize,
                                       long recorderSize, long backupLockerSize,
                                       long browserSize, int browserDisplaySize) {
        LogUtil.i(TAG, "refreshGroupInfo");

        // Sizes are written onto each entry of mModules whose type matches, which includes group
        // heads only if their type matches. Type 523 entries also get a total equal to the summed
        // totals of their children.
        for (ProgressModule progModule : mModules) {
            switch (progModule.getType()) {
                case 501:
                    setModuleRealSize(progModule, recorderSize);
                    break;
                case 502:
                    setModuleRealSize(progModule, backupFileSize);
                    break;
                case 521:
                    setModuleRealSize(progModule, backupDataSize);
                    break;
                case 523:
                    setModuleRealSize(progModule, phoneSetFileSize);
                    progModule.setTotal(browserDisplaySize);
                    break;
                case 524:
                    setModuleRealSize(progModule, backupLockerSize);
                    break;
                case 525:
                    setModuleRealSize(progModule, browserSize);
                    break;
                default:
                    break;
            }
        }
        // The other-file module is inserted once the groups are built, so the SD card boundary it
        // searches for is already in place.
        insertOtherFileModule(mOtherFileModule);
    }

    public final void setModuleRealSize(ProgressModule module, long size) {
        if (module != null) {
            module.setRealSize(size);
        }
    }

    /**
     * The head is appended first, then its logic name is mapped to the index the child list is
     * about to take, then the list is appended. groupModules keeps adding children to the same
     * list object after this call.
     */
    public final void addGroupB(List<ProgressModule> groupDrawable) {
        ProgressModule groupBModule = createGroupModuleB();
        mModules.add(groupBModule);
        mGroupMap.put(groupBModule.getLogicName(), mGroupModule.size());
        mGroupModule.add(groupDrawable);
    }

    public final void addGroupC(List<ProgressModule> groupCDrawable) {
        ProgressModule groupCModule = createGroupModuleC();
        mModules.add(groupCModule);
        mGroupMap.put(groupCModule.getLogicName(), mGroupModule.size());
        mGroupModule.add(groupCDrawable);
    }

    public final void addGroupD(List<ProgressModule> groupDDrawable) {
        ProgressModule groupDModule = createGroupModuleD();
        mModules.add(groupDModule);
        mGroupMap.put(groupDModule.getLogicName(), mGroupModule.size());
        mGroupModule.add(groupDDrawable);
    }

    public final void addGroupE(List<ProgressModule> groupEDrawable) {
        ProgressModule groupEModule = createGroupModuleE();
        mModules.add(groupEModule);
        mGroupMap.put(groupEModule.getLogicName(), mGroupModule.size());
        mGroupModule.add(groupEDrawable);
    }

    public final void addGroupF(List<ProgressModule> groupFDrawable) {
        ProgressModule groupFModule = createGroupModuleF();
        mModules.add(groupFModule);
        mGroupMap.put(groupFModule.getLogicName(), mGroupModule.size());
        mGroupModule.add(groupFDrawable);
    }

    public final void addGroupG(List<ProgressModule> groupGDrawable) {
        ProgressModule groupGModule = createGroupModuleG();
        mModules.add(groupGModule);
        mGroupMap.put(groupGModule.getLogicName(), mGroupModule.size());
        mGroupModule.add(groupGDrawable);
    }

    public ProgressModule createGroupModuleB() {
        // Group B's head is a calendar module built by CloneModuleUtil, passed false.
        return CloneModuleUtil.createCalendarModule(false);
    }

    public final String formatRemainingTime(long remainTime) {
        String timeString;
        // Minutes are rounded up, so 61 seconds already counts as 2 minutes.
        int timeMin = CloneUiUtil.toCeilMinutes(remainTime);
        int hour3Int = 3;
        int hour3IntTar = 180;
        // From 180 minutes up, the text is capped at the three-hour wording. 200 minutes shows
        // three hours, while 179 minutes goes through formatRemainingMinutes.
        if (timeMin >= hour3IntTar) {
            String hourText = getResources().getQuantityString(StringResourceIds.remaining_unit_hour,
                hour3Int, Integer.valueOf(hour3Int));
            timeString = getString(StringIds.clone_reminder_time, hourText);

            if (Logger.isDebugEnabled()) {
                LogUtil.v(TAG, " refreshCurUploadState time need ", timeMin);
            }
        } else {
            timeString = CloneUiUtil.formatRemainingMinutes(remainTime, this);
            timeString = getString(StringIds.clone_reminder_time, timeString);
            if (Logger.isInfoEnabled()) {
                LogUtil.v(TAG, "refreshCurUploadState time= ", timeString);
            }
        }

        return timeString;
    }

    public ProgressModule createGroupModuleC() {
        // Group C's head is a call log module built by CloneModuleUtil, passed false.
        return CloneModuleUtil.createCallLogModule(false);
    }

    /**
     * Register module
     *
     * @param moduleList
     *            moduleList
     */
    public void groupModules(List<ProgressModule> moduleList) {
        // splitModules orders the list first, phone side then SD card, so each head is added at
        // the position of its group's first child in that order.
        List<ProgressModule> ableModule = splitModules(moduleList);
        List<ProgressModule> groupBDrawable = new ArrayList<>();
        List<ProgressModule> groupCDrawable = new ArrayList<>();
        List<ProgressModule> groupDDrawable = new ArrayList<>();
        List<ProgressModule> groupEDrawable = new ArrayList<>();
        List<ProgressModule> groupFDrawable = new ArrayList<>();
        List<ProgressModule> groupGDrawable = new ArrayList<>();
        long backupLockerSize = 0;
        long phoneSetFileSize = 0;
        long backupFileSize = 0;
        long backupDataSize = 0;
        long recorderSize = 0;
        long browserSize = 0;
        int browserDisplaySize = 0;
        boolean isFirstBackupData = false;
        boolean isFirstRecorder = false;
        boolean isFirstBackupFile = false;
        boolean isFirstRecorderFile = false;
        boolean isFirstBrowserFile = false;
        boolean isFirstPhoneSetFile = false;
        int moduleSize = ableModule.size();
        // Example: for [A type 502 of 10 MB, B other, C type 502 of 5 MB], the loop builds
        // mModules [headG, B] and mGroupModule [[A, C], []], with backupFileSize 15 MB.
        // refreshGroupInfo then writes 15 MB onto each mModules entry of type 502.
        for (int moduleIndex = 0; moduleIndex < moduleSize; moduleIndex++) {
            ProgressModule module = ableModule.get(moduleIndex);
            if (module.getType() == 502) {
                if (!isFirstBackupFile) {
                    addGroupG(groupGDrawable);
                    isFirstBackupFile = true;
                }
                backupFileSize += module.getRealSize();
                groupGDrawable.add(module);
            } else if (module.getType() == 521) {
                if (!isFirstBackupData) {
                    addGroupB(groupBDrawable);
                    isFirstBackupData = true;
                }
                backupDataSize += module.getRealSize();
                groupBDrawable.add(module);
            } else if (module.getType() == 501) {
                if (!isFirstRecorderFile) {
                    addGroupC(groupCDrawable);
                    isFirstRecorderFile = true;
                }
                recorderSize += module.getRealSize();
                groupCDrawable.add(module);
            } else if (module.getType() == 524 || isIgnoredModule(module)) {
                if (!isFirstRecorder) {
                    addGroupD(groupDDrawable);
                    isFirstRecorder = true;
                }
                backupLockerSize += module.getRealSize();
                groupDDrawable.add(module);
            } else if (module.getType() == 525) {
                if (!isFirstBrowserFile) {
                    addGroupE(groupEDrawable);
                    isFirstBrowserFile = true;
                }
                browserSize += module.getRealSize();
                groupEDrawable.add(module);
            } else if (module.getType() == 523) {
                if (!isFirstPhoneSetFile) {
                    addGroupF(groupFDrawable);
                    isFirstPhoneSetFile = true;
                }
                phoneSetFileSize += module.getRealSize();
                // Type 523 also sums child totals, which refreshGroupInfo writes as the head's
                // total.
                browserDisplaySize += module.getTotal();
                groupFDrawable.add(module);
            } else {
                // Ungrouped modules, including the type 509 section headers from buildModuleList,
                // stand alone with an empty child list.
                mModules.add(module);
                mGroupModule.add(new ArrayList<>(0));
            }
        }
        refreshGroupInfo(backupFileSize, phoneSetFileSize, backupDataSize, recorderSize,
            backupLockerSize, browserSize, browserDisplaySize);
    }

    public final boolean isIgnoredModule(ProgressModule module) {
        // Ignored means grouped under group D, and only when DataCache reports full backup support
        // on both sides.
        return (module.getType() == 503
                   || module.getType() == 505)
                   && DataCache.getInstance().isBothSupportBackupAll();
    }

    public final List<ProgressModule> splitModules(List<ProgressModule> moduleList) {
        int moduleListLen = moduleList.size();
        List<ProgressModule> exceptRestoreList = new ArrayList<>(moduleListLen);
        List<ProgressModule> sdCardList = new ArrayList<>(moduleListLen);
        for (ProgressModule module : moduleList) {
            // Every module must have a non-null logic name here, because endsWith is called on it
            // directly.
            if (module.getLogicName().endsWith("_sd")) {
                sdCardList.add(module);
            } else if ("otherFile".equals(module.getLogicName())) {
                // A later otherFile module replaces an earlier one, so only the last one is kept.
                mOtherFileModule = module;
            } else {
                exceptRestoreList.add(module);
            }
        }
        return buildModuleList(exceptRestoreList, sdCardList);
    }

    public final List<ProgressModule> buildModuleList(List<ProgressModule> exceptRestoreList,
                                                      List<ProgressModule> sdCardList) {
        LogUtil.i(TAG, "Get progressModules.");
        int exceptRestoreSize = exceptRestoreList.size();
        int sdCardListSize = sdCardList.size();
        List<ProgressModule> progressModules = new ArrayList<>(exceptRestoreSize + sdCardListSize);
        // A phone storage header is added only when an SD section also exists. For 3 phone modules
        // and 2 SD modules the result is [phoneHeader, p1, p2, p3, sdHeader, s1, s2]. With no SD
        // modules it is just [p1, p2, p3].
        if ((exceptRestoreSize > 0 || mOtherFileModule != null) && sdCardListSize > 0) {
            mPhoneMemoryModule = new ProgressModule();
            mPhoneMemoryModule.setType(509);
            mPhoneMemoryModule.setDisplayNameStrId(StringIds.internal_storage);
            progressModules.add(mPhoneMemoryModule);
        }
        // The otherFile module is not added here even when it caused the phone header. It is
        // placed later by insertOtherFileModule.
        if (exceptRestoreSize > 0) {
            progressModules.addAll(exceptRestoreList);
        }
        if (sdCardListSize > 0) {
            mSdCardModule = new ProgressModule();
            mSdCardModule.setType(509);
            mSdCardModule.setDisplayNameStrId(StringIds.clone_sd_card_alias);
            progressModules.add(mSdCardModule);
            progressModules.addAll(sdCardList);
        }
        return progressModules;
    }

    /**
     * append wait import module
     *
     * @param logicName
     *            logicName
     */
    public void addWaitImportModule(String logicName) {
        mWaitImportModuleSet.add(logicName);
    }

    /**
     * send other notification
     *
     * @param instance
     *            instance
     * @param place
     *            place
     * @param info
     *            info
     */
    public void showNotification(BackupNotifyManager instance, String place, String info) {
        if (instance == null) {
            // Creates a manager on demand, so callers may pass null.
            instance = new BackupNotifyManager(this);
        }
        instance.sendOtherNotification(4, place, info);
    }

    public boolean containsWaitImportModule(String logicName) {
        return mWaitImportModuleSet.contains(logicName);
    }

    /**
     * 刷新指定模块界面显示
     *
     * @param tempModule module to refresh
     */
    public void refreshModuleViews(ProgressModule tempModule) {
        if (tempModule == null) {
            return;
        }
        // Icon and name are set before updateModuleProgress, and group details come last, so the
        // subclass sees the header already filled.
        updateModuleIcon(tempModule);
        updateModuleName(tempModule);
        // refresh current module state and progress
        updateModuleProgress(tempModule);
        if (isGroupType(tempModule.getType())) {
            // update current module group detail
            updateGroupModule(tempModule);
        }
    }

    public final void updateModuleIcon(ProgressModule tempModule) {
        // Type 507 icons come from a file path in SD mode, decoded to a bitmap, and from a
        // Drawable held by the module otherwise. Both fall back to the generic app data icon when
        // missing.
        if (tempModule.getType() == 507) {
            if (mIsSdMode) {
                if (TextUtils.isEmpty(tempModule.getDrawable())) {
                    mAppIcon.setImageResource(DrawableRes.ic_list_app_data);
                } else {
                    mAppIcon.setImageBitmap(FileUtils.decodeBitmap(tempModule.getDrawable()));
                }
            } else {
                if (tempModule.getDrawableOld() == null) {
                    mAppIcon.setImageResource(DrawableRes.ic_list_app_data);
                } else {
                    mAppIcon.setImageDrawable(tempModule.getDrawableOld());
                }
            }
        } else if (tempModule.getType() == 508) {
            // For type 508, a logic name that maps to a calendar package uses that app's icon
            // unless CloneModuleCache marks the module as special.
            String calendarPackageName =
                BackupConstant.getCalendarPackageMap().get(tempModule.getLogicName());
            if (calendarPackageName != null && !CloneModuleCache
                                                   .isSpecialModule(tempModule.getLogicName())) {
                mAppIcon.setImageDrawable(UiUtil.getCalendarIcon(calendarPackageName));
            } else {
                mAppIcon.setImageResource(tempModule.getDrawableId());
            }
        } else {
            // Only on devices where isUltiMate or isSpecialDevice is true is the installed app's
            // icon tried first, with the module's drawable resource as fallback.
            if (MagicSDKApiAdapter.isUltiMate() || AppUtils.isSpecialDevice()) {
                Drawable appIcon = UiUtil.getAppIcon(BackupConstant.getModulePackageMap()
                                                    .get(tempModule.getLogicName()));
                if (appIcon != null) {
                    mAppIcon.setImageDrawable(appIcon);
                } else {
                    mAppIcon.setImageResource(tempModule.getDrawableId());
                }
            } else {
                mAppIcon.setImageResource(tempModule.getDrawableId());
            }
        }
    }

    public final void updateModuleName(ProgressModule tempModule) {
        // Type 507 shows the app name carried by the module. Other types look up a cached name,
        // falling back to the module's display string resource.
        if (tempModule.getType() == 507) {
            mAppName.setText(tempModule.getAppName());
        } else {
            String tempModuleName = CloneModuleCache.getModuleName(tempModule.getLogicName(),
                getResources().getString(tempModule.getDisplayNameStrId()));
            mAppName.setText(tempModuleName);
        }
    }

    public boolean isGroupType(int type) {
        // The same six types groupModules folds into groups. Modules of type 503 or 505 placed in
        // group D are not group types themselves.
        if (type == 502) {
            return true;
        }
        if (type == 501) {
            return true;
        }
        if (type == 523) {
            return true;
        }
        if (type == 521) {
            return true;
        }
        if (type == 524) {
            return true;
        }
        return type == 525;
    }

    /**
     * finish activity
     */
    @Override
    public void finish() {
        LogUtil.i(TAG, "finish");
        // isReCreating on the subclass lets a recreated activity finish without dropping the
        // client connection.
        if (!NewPhoneExecuteActivity.isReCreating) {
            forceStopClientConnection();
        }
        super.finish();
    }

    private void startCloneForegroundService() {
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(getPackageName(),
            CloneForegroundService.class.getName()));
        try {
            // From Android O, startForegroundService is used, which requires the service to call
            // startForeground soon after. Failures to start are logged and swallowed, so the
            // screen still opens.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                LogUtil.i(TAG, "startForegroundService time is:" + System.currentTimeMillis());
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } catch (InvalidParameterException e) {
            LogUtil.e(TAG, "startCloneForegroundService InvalidParameterException");
        } catch (Exception e) {
            LogUtil.e(TAG, "startCloneForegroundService Exception");
        }
    }

    /**
     * Check whether the dialog is visible
     *
     * @param dialog
     *            dialog needs to be checked
     * @return isShowing
     */
    private boolean isDialogShowing(OutsideTouchAlertDialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public final void closeCloneSuggestion() {
        LogUtil.i(TAG, "closeCloneSuggestion broadcast start.");
        // Writes clone_used = 1 to the secure settings and then broadcasts the same value to a
        // single target package, so the clone suggestion can be withdrawn there.
        Settings.Secure.putInt(getContentResolver(), "clone_used", 1);

        String action = "com.hihonor.awareness.action.notification.send";
        String awarenessPackage = "com.hihonor.awareness";
        String serviceType = "Clone";
        String notificationType = "CloneAppReco";
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(action);
        broadcastIntent.setPackage(awarenessPackage);
        broadcastIntent.putExtra("serviceType", serviceType);
        broadcastIntent.putExtra("notificationType", notificationType);
        broadcastIntent.putExtra("clone_used", 1);
        broadcastIntent.putExtra("action", "receive");
        sendBroadcast(broadcastIntent);
        LogUtil.i(TAG, "closeCloneSuggestion broadcast end.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mTransInfo is created before super.onCreate, so it exists before any code run by the
        // base class's creation.
        if (mTransInfo == null) {
            mTransInfo = new TransInfo();
        }
        // The layout-stable and layout-fullscreen flags are set on the decor view before
        // super.onCreate. applyStatusBarPadding at the end then pads the title bar by the status
        // bar height.
        if (SysVersionUtil.isHonorPhone()) {
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // Paired with setSystemManagerAllowClean(true), closeWifiLock and removeListener in
        // onDestroy, which run only when the activity is not recreating.
        AppUtils.setSystemManagerAllowClean(false, getApplicationContext());
        openWifiLock();
        registerThermalListener();
        startCloneForegroundService();
        CloneFinisher.getInstance().init(getApplicationContext());
        CloneFinisher.getInstance().release();

        // Only on devices where isHonorPhone is true are the suggestion cleared and the
        // blocked-app notifier registered.
        if (SysVersionUtil.isHonorPhone()) {
            closeCloneSuggestion();
            registerActivityNotifier();
        }

        applyStatusBarPadding();
    }

    private boolean shouldUseLandscapePadding() {
        // Tablets, folded devices in landscape, and devices without the new API get top padding on
        // the title bar.
        return TabletStringMapper.IS_TABLET
            || (AppUtils.isFoldedState() && isLand)
            || !MagicSDKApiAdapter.isUseNewApi();
    }

    private void applyStatusBarPadding() {
        if (SysVersionUtil.isHonorPhone()
                && mTitleBarLayout != null
                    && shouldUseLandscapePadding()) {
            mTitleBarLayout.setPadding(0, UiUtil.getStatusBarHeight(this),
                0,
                0);
        }

        if (SysVersionUtil.isHonorPhone() && mBottomLayout != null
                && AppUtils.isNavigationBarExist(this)) {
            // Bottom padding equals the navigation bar height, and only when a navigation bar
            // exists.
            mBottomLayout.setPadding(0, 0, 0, UiUtil.getNavigationBarHeight(
                this));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            // isLand is updated only from a non-null configuration, and the title bar padding
            // below uses it on foldable devices only.
            isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            LogUtil.i(TAG, "onConfigurationChanged isLand = " + isLand);
        }
        if (mTitleBarLayout != null && AppUtils.isFoldableDevice()) {
            if (isLand) {
                mTitleBarLayout.setPadding(0, UiUtil.getStatusBarHeight(this),
                 0,
                 0);
            } else {
                mTitleBarLayout.setPadding(0, 0, 0,
                    0);
            }
        }
    }

    public ProgressModule createGroupModuleD() {
        return CloneModuleUtil.createGalleryModule(false);
    }

    /**
     * cancel or mark for import every module that is still waiting or receiving
     */
    public void updateAllModuleStates() {
        // Group heads in mModules and their children in mGroupModule are both processed, so no
        // module stays in a waiting or receiving state.
        for (ProgressModule module : mModules) {
            updateModuleState(module);
        }

        for (List<ProgressModule> groupList : mGroupModule) {
            for (ProgressModule module : groupList) {
                updateModuleState(module);
            }
        }
    }

    public final void updateModuleState(ProgressModule module) {
        // Per the logs, state 10 (WAIT) becomes 13 (CANCEL). State 15 (RECEIVING) becomes CANCEL
        // when nothing completed, and 16 (WAIT_IMPORT) otherwise, in which case the logic name is
        // added to mWaitImportModuleSet. Every other state is left unchanged, and both changed
        // cases also clear the normal flag.
        if (module.getState() == 10) {
            LogUtil.v(TAG, "set module: ", module.getLogicName(),
                " state from WAIT to CANCEL");
            module.setState(13);
            module.setNormal(false);
        } else if (module.getState() == 15) {
            if (module.getCompleted() == 0) {
                LogUtil.v(TAG, "set module: ", module.getLogicName(),
                    " state from RECEIVING to CANCEL and completed is 0");
                module.setState(13);
                module.setNormal(false);
            } else {
                LogUtil.v(TAG, "set module: ", module.getLogicName(),
                    " state from RECEIVING to WAIT_IMPORT");
                module.setNormal(false);
                module.setState(16);
                addWaitImportModule(module.getLogicName());
            }
        }
    }

    public ProgressModule createGroupModuleE() {
        // Group E's head is a photo and video module built by CloneModuleUtil, passed false.
        return CloneModuleUtil.createPhotoVideoModule(false);
    }

    public ProgressModule createGroupModuleF() {
        // Group F's head is a recorder module built by CloneModuleUtil, passed false.
        return CloneModuleUtil.createRecorderModule(false);
    }

    public ProgressModule createGroupModuleG() {
        // Group G's head is an SMS module built by CloneModuleUtil, passed false.
        return CloneModuleUtil.createSmsModule(false);
    }

    /**
     * mark all modules done
     */
    public void markAllModulesDone() {
        // Sets state 12 on every head and every child, whatever state each module had before.
        for (ProgressModule module : mModules) {
            module.setState(12);
        }

        for (List<ProgressModule> groupList : mGroupModule) {
            for (ProgressModule module : groupList) {
                module.setState(12);
            }
        }
    }

    /**
     * send action broadcast
     *
     * @param action
     *            action
     */
    public void sendActionBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (BuildVersionUtils.isAndroid17OrLater()) {
            // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND
            intent.setFlags(16777216);
        }
        // Every receiver of this broadcast must hold BROADCAST_PERMISSION.
        sendBroadcast(intent, BROADCAST_PERMISSION);

        // The same intent is then restricted to a single package and sent again, still under the
        // permission, when PhotoBroadcastUtil asks for it.
        if (PhotoBroadcastUtil.isNeedAddPhotoCast(intent)) {
            intent.setPackage("com.hihonor.photos");
            sendBroadcast(intent, BROADCAST_PERMISSION);
        }
    }

    /**
     * send trans notification
     *
     * @param sendNotification sendNotification
     * @param transInfo transInfo
     * @param nfcModuleType nfcModuleType
     * @param canSend canSend
     */
    public void sendTransNotification(BackupNotifyManager sendNotification, TransInfo transInfo,
                                      int nfcModuleType,
                                      boolean canSend) {
        LogUtil.i(TAG, "Send trans notification.");
        // A null TransInfo is replaced by an empty one, so the notification still goes out with
        // blank fields.
        TransInfo resultRef = transInfo;
        if (resultRef == null) {
            resultRef = new TransInfo();
            LogUtil.w(TAG, "transInfo is null ");
        }

        if (sendNotification == null) {
            sendNotification = new BackupNotifyManager(this);
        }

        // The throttle is checked after any needed objects are created. A throttled call returns
        // without changing anything.
        if (!isSendAllowed(canSend)) {
            return;
        }

        // nfcModuleType 0 sends the lock notification, and any other value sends the restore
        // notification.
        if (nfcModuleType == 0) {
            sendNotification.sendLockNotification(4, resultRef);
        } else {
            sendNotification.sendRestoreNotification(4, resultRef);
        }
    }

    // at most one notification every 500 ms unless forced
    public final boolean isSendAllowed(boolean sendForce) {
        long currentTime = System.currentTimeMillis();
        if (mLastSendTime != 0L) {
            // Example: last send at 1000 ms, a call at 1300 ms without force returns false and
            // keeps 1000. A call at 1600 ms returns true and stores 1600. A forced call always
            // passes and also moves the timestamp.
            if ((currentTime - mLastSendTime
                    < 500) && !sendForce) {
                return false;
            }
        }
        mLastSendTime = currentTime;
        return true;
    }

    /**
     * mark that the further remind dialog should be shown on the new phone
     */
    public void markNewPhoneDialog() {
        mDialogTempNew = true;
    }

    /**
     * check the transfer speed and signal and show the further remind dialog if needed
     */
    public void checkFurtherRemind() {
        if (mFurtherRemindOpen) {
            return;
        }
        int signalStrength;
        // In SD mode the signal reads as 0, which skips the whole timing block below.
        if (mIsSdMode) {
            signalStrength = 0;
        } else {
            signalStrength = WifiUnit.getInstance().getRssi();
        }
        long transSpeed = getTransSpeed();
        // Readings of 0 or -127 leave both timestamps untouched, so the 30 second windows keep
        // running from their last refresh.
        if (signalStrength != 0 && signalStrength != -127) {
            // restart each period while the speed is at least 10 MB/s or the signal is at least -50
            if (transSpeed / 1.048576E06 >= 10.0 || mHighTempStartTime == 0L) {
                mHighTempStartTime = System.currentTimeMillis();
            }
            // 0 means not yet started, so the first reading always stamps both times.
            if (signalStrength >= -50 || mLowTempStartTime == 0L) {
                mLowTempStartTime = System.currentTimeMillis();
            }
            // The reminder is raised only when speed stayed below 10 MB/s and RSSI below -50 for
            // more than 30 seconds each. Any single good reading of either one restarts that
            // window.
            if (System.currentTimeMillis() - mHighTempStartTime > 30000L
                    && System.currentTimeMillis() - mLowTempStartTime > 30000L && !mOldDialogShown) {
                OldDeviceLogic.getInstance().notifyDialogShow();
                mOldDialogShown = true;
                mDialogTempOld = true;
            }
        }
        // No dialog appears while the screen is dimmed or another dialog is showing. The new-phone
        // request wins and returns, so only one dialog is built per call.
        if (!isAodRunning && !isDialogShowing(mDialogTempFurther) && !isDialogShowing(mDialogTempHigh)) {
            if (mDialogTempNew && !isFinishing()) {
                LogUtil.i(TAG, "NewPhoneShowDialog");
                showFurtherDialog();
                return;
            }
            if (mDialogTempOld && !isFinishing()) {
                LogUtil.i(TAG, "OldPhoneShowDialog");
                showFurtherDialog();
            }
        }
    }

    public final void showFurtherDialog() {
        LogUtil.i(TAG, "show Further Dialog");
        // Runs on the UI thread, so this can be called from the speed or timer threads.
        runOnUiThread(new Runnable() {
            private void onPositiveButtonClicked(DialogInterface dialog, int which) {
                // Acknowledging disables further reminders and clears the Out flag, so focus
                // changes restart the dim timer again.
                mFurtherRemindOpen = true;
                mIsDialogTempFurtherOut = false;
                if (mDialogTempFurther != null) {
                    mDialogTempFurther.dismiss();
                }
            }

            @Override
            public void run() {
                // Touching outside the dialog restarts the dim countdown, the same as a touch on
                // the screen.
                mDialogTempFurther = new OutsideTouchAlertDialog(AbsExecuteActivity.this) {
                    @Override
                    public void onOutsideTouch() {
                        super.onOutsideTouch();
                        restartTimerNonWakeup();
                    }
                };
                String message = getString(StringIds.clone_tips_distance);
                mDialogTempFurther.setMessage(message);
                mDialogTempFurther.setTitle(getString(StringIds.clone_tips));
                mDialogTempFurther.setPositiveButton(getString(StringIds.know_btn),
                    (dialog, which) -> onPositiveButtonClicked(dialog, which));
                if (mDialogTempFurther != null && !isFinishing()) {
                    try {
                        mDialogTempFurther.show();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Show dialogFurtherRemind");
                    }
                }
                LogUtil.i(TAG, "Further remind trigger end");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer also posts MSG_RECOVER_BRIGHTNESS, so leaving the screen restores
        // brightness.
        stopBrightnessTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopBrightnessTimer();
        // Resetting both stamps to 0 makes checkFurtherRemind start fresh windows on return
        // instead of counting the stopped time.
        mHighTempStartTime = 0;
        mLowTempStartTime = 0;
        LogUtil.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        // sendTimeoutMessage stops the service at once. Later in this method the same message is
        // also queued after CLOSE_SERVICE_INTERVAL.
        if (!NewPhoneExecuteActivity.isReCreating) {
            forceStopClientConnection();
            sendTimeoutMessage();
        }
        super.onDestroy();
        // During recreation the receivers, locks, speed thread, dialogs and notifier are left as
        // they are, so the transfer continues in the new instance.
        if (NewPhoneExecuteActivity.isReCreating) {
            return;
        }
        mDialogTempOld = false;
        mDialogTempNew = false;
        mOldDialogShown = false;
        if (mBatteryReceiver != null) {
            // Each receiver is unregistered only if setAttribute created it.
            unregisterReceiver(mBatteryReceiver);
        }
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
        }
        if (mVirusReceiver != null) {
            unregisterReceiver(mVirusReceiver);
        }
        TemperatureDbManager.close();
        if (OffScreenTransUtil.isSupportAllOffScreen()) {
            stopWakeLockTimer();
        }
        AppUtils.setSystemManagerAllowClean(true, getApplicationContext());
        closeWifiLock();
        if (mTransSpeedThread != null) {
            // stopThread only sets a flag, so the thread can take up to one more 3 second sample
            // before it ends.
            mTransSpeedThread.stopThread();
        }

        // The handler keeps running after onDestroy long enough to post this delayed close of the
        // service.
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_SERVICE, CLOSE_SERVICE_INTERVAL);
        if (mDialogTempHigh != null) {
            mDialogTempHigh.dismiss();
        }
        if (mDialogTempFurther != null) {
            mDialogTempFurther.dismiss();
        }
        // Mirrors registerThermalListener, under the same support check.
        if (ThermalCheckHelper.isThermalSupported(AbsExecuteActivity.this)) {
            ThermalCheckHelper.getInstance().removeListener(this);
            ThermalCheckHelper.getInstance().unregisterThermalCallback();
        }
        stopBrightnessTimer();

        unregisterActivityNotifier();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirstComingAbsExecuteActivity comes from the base class. Each resume restarts the dim
        // countdown at 15 seconds.
        isFirstComingAbsExecuteActivity = false;
        restartTimerNonWakeup();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i(TAG, "onWindowFocusChanged hasFocus = " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // After a dialog was removed by the dimmed layout and not yet acknowledged, regaining
        // focus does not restart the dim timer.
        if (hasFocus && !mIsDialogTempHighOut && !mIsDialogTempFurtherOut) {
            restartTimerNonWakeup();
        }
    }

    public void restartTimerNonWakeup() {
        // Stop must come first, because it clears sBrightnessTimerOut and posts the brightness
        // recovery. Without it, startBrightnessTimer would skip scheduling while an old task is
        // pending.
        stopBrightnessTimer();
        startBrightnessTimer();
    }

    public void restartAodTimer() {
        // A TimerTask can be scheduled only once, so the old timer and task are discarded and new
        // ones created.
        stopAodPositionTimer();
        startAodPositionTimer();
    }

    /**
     * start the aod position timer
     */
    public void startAodPositionTimer() {
        LogUtil.i(TAG, "startAodPositionTimer start");
        // Calling this twice without stopAodPositionTimer would reuse an already scheduled task,
        // which Timer rejects, so restartAodTimer is the entry point.
        if (mTimerAodPosition == null) {
            mTimerAodPosition = new Timer(true);
        }
        if (mTimerAodPositionTask == null) {
            mTimerAodPositionTask = new TimerTaskAodPosition();
        }

        // aod one minute update one time
        mTimerAodPosition.schedule(mTimerAodPositionTask, 1000 * 60, 1000 * 60);
    }

    /**
     * stop aod position timer
     */
    public void stopAodPositionTimer() {
        LogUtil.i(TAG, "stopAodPositionTimer start");
        if (mTimerAodPosition != null) {
            // Timer.cancel does not call the task's cancel, so the task is cancelled explicitly.
            // Its override posts MSG_AOD_POSITION_STOP.
            mTimerAodPosition.cancel();
            mTimerAodPosition = null;
        }

        if (mTimerAodPositionTask != null) {
            mTimerAodPositionTask.cancel();
            mTimerAodPositionTask = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN restarts the timer, at most once every 800 ms. A negative difference
        // means the clock moved back, and that also restarts. For a touch at t, a touch at t + 500
        // is ignored and one at t + 900 restarts. The event always reaches super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!sIsAodTransitioning
                    && (System.currentTimeMillis() - mLastTouchTime > 800
                            || System.currentTimeMillis() - mLastTouchTime < 0)) {
                mLastTouchTime = System.currentTimeMillis();
                restartTimerNonWakeup();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 注册锁屏广播监听器在setAttribute中
     */
    @SuppressLint("WrongConstant")
    @Override
    public void setAttribute() {
        super.setAttribute();
        // The battery filter also takes idle-mode and power-save whitelist changes.
        // BatteryReceiver acts only on battery changes and the whitelist action.
        mBatteryReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        batteryFilter.addAction("android.os.action.POWER_SAVE_WHITELIST_CHANGED");
        mScreenReceiver = new ScreenReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        mVirusReceiver = new VirusReceiver();
        IntentFilter virusFilter = new IntentFilter();
        virusFilter.addAction("com.hihonor.android.clone.RESTORE_VIRUS_APP_ACTION");
        // From Android 13 the overloads with a flags argument are used. The virus receiver
        // requires senders to hold the clone access permission in both branches.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            registerReceiver(mBatteryReceiver, batteryFilter, 2);
            registerReceiver(mScreenReceiver, screenFilter, 2);
            registerReceiver(mVirusReceiver, virusFilter,
                "com.hihonor.android.clone.permission.ACCESS", null, 2);
        } else {
            registerReceiver(mBatteryReceiver, batteryFilter);
            registerReceiver(mScreenReceiver, screenFilter);
            registerReceiver(mVirusReceiver, virusFilter,
                "com.hihonor.android.clone.permission.ACCESS", null);
        }
    }

    /**
     * set theme
     *
     * @param resid
     *            resource id
     */
    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored. The magic no-action-bar theme is used when the adapter
        // provides one, otherwise a fixed style.
        int themeMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeMagicNoActionBar);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * send close service message now
     */
    public void sendTimeoutMessage() {
        // Removing any pending close first means the service stops now rather than twice in a row.
        mHandler.removeMessages(MSG_CLOSE_SERVICE);
        mHandler.sendEmptyMessage(MSG_CLOSE_SERVICE);
    }

    @Override
    public void onOverheat() {
        // Skipped while a high temperature dialog exists or is being built. If the screen is
        // dimmed or the reminder is up, the dialog is only marked pending for handedAodStop.
        if (!isDialogShowing(mDialogTempHigh) && !mIsDialogTempHighShowing) {
            if (!isAodRunning && !isDialogShowing(mDialogTempFurther)) {
                LogUtil.i(TAG, "onThermalHigh is trigger");
                showTemperatureDialog();
                return;
            }
            mDialogTempHighPending = true;
            LogUtil.i(TAG, "aod is running, no need show dialogHighTemperature");
        }
    }

    /**
     * fade the content out, update it with the module and slide it back in
     *
     * @param module
     *            module
     */
    public void switchModuleWithAnimation(ProgressModule module) {
        // Fades the content out over 150 ms. Only when that ends are the new module's views filled
        // in and slid back in, so the swap is never visible mid-fade.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mContentView, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(150L);
        alphaAnimator.setInterpolator(new SmoothInterpolator());
        alphaAnimator.start();

        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateModule(module);
                animateContentIn();
            }
        });
    }

    public class VirusReceiver extends BroadcastReceiver {
        public VirusReceiver() {
        }

        /**
         * on receive
         *
         * @param context
         *            context
         * @param intent
         *            intent
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            LogUtil.i(TAG, "receive virus notify receiver action = " + intent.getAction());

            // A virus alert stops the dim timer, which also restores brightness and leaves the
            // dimmed layout, so the screen stays awake for the user to see it.
            if ("com.hihonor.android.clone.RESTORE_VIRUS_APP_ACTION".equals(intent.getAction())) {
                stopBrightnessTimer();
            }
        }
    }

    public class ScreenReceiver extends BroadcastReceiver {
        public ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            // Only screen-off is passed on, to the onScreenOff hook. The registered screen-on
            // action is ignored here.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                onScreenOff();
            }
        }
    }

    /**
     * screen off
     */
    public void onScreenOff() {
    }

    /**
     * battery temperature on the sd card side
     *
     * @param battery
     *            int
     */
    public void onBatteryTemperature(int battery) {
    }

    /**
     * get battery info
     */
    public class BatteryReceiver extends BroadcastReceiver {
        public BatteryReceiver() {
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null) {
                LogUtil.e(TAG, "BatteryReceive onReceive intent is null");
                return;
            }
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The battery extra is in tenths of a degree Celsius, and integer division drops
                // the fraction: 365 becomes 36. A missing extra gives 0.
                int temperature = IntentHelper.getIntExtra(intent,
                    "temperature", 0) / 10;
                // Temperatures are used only above Android N. In SD mode they go to the hook and
                // the secondary module's timing record, otherwise to the database with score 0 and
                // to the primary module's record.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    LogUtil.i(TAG, "BatteryReceive android adk > N ");
                    if (mIsSdMode) {
                        onBatteryTemperature(temperature);
                        if (mSecondaryModule != null) {
                            RestoreTimeRecorder.record(mSecondaryModule.getLogicName(), false,
                                temperature);
                        }
                    } else {
                        saveTemperatureAsync(temperature, 0);
                        if (mPrimaryModule != null) {
                            RestoreTimeRecorder.record(mPrimaryModule.getLogicName(), true, temperature);
                        }
                    }
                }

                LogUtil.d(TAG, "battery temperature: ", temperature);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the app is no longer exempt from battery optimization, a flag in the base
                // class is set and the device is woken and unlocked.
                if ("android.os.action.POWER_SAVE_WHITELIST_CHANGED".equals(intent.getAction())) {
                    LogUtil.i(TAG, "POWER_SAVE_TRUSTLIST_CHANGED or ACTION_DEVICE_IDLE_MODE_CHANGED ");
                    if (!OffScreenTransUtil.isBatteryOptimizationIgnored(
                        AbsExecuteActivity.this)) {
                        isAfterOffScreenTrustlistChanged = true;
                        OffScreenTransUtil.wakeUpAndUnlock(AbsExecuteActivity.this);
                    }
                }
            }
        }
    }

    /**
     * class transinfo
     */
    public static class TransInfo {
        /**
         * Plain holder for notification text. In this class, speed and name receive the progress
         * percent from updatePercentDisplay, not a transfer speed.
         */
        private String summary;

        private String detail;

        private String path;

        private int count;

        private String name;

        private double speed;

        public String getSummary() {
            return summary;
        }

        public String getPath() {
            return path;
        }

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public double getSpeed() {
            return speed;
        }

        public String getDetail() {
            return detail;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }

    /**
     * start lottie
     */
    public void startLoadingAnimation() {
        if (mLottieView != null) {
            // RESTART makes each repeat begin from the first frame again.
            mLottieView.setRepeatMode(ValueAnimator.RESTART);
            mLottieView.playAnimation();
        }
    }

    /**
     * modify value
     *
     * @param progress
     *            double
     */
    public void changeToRestoreProgress(double progress) {
        double displayProgress = progress;
        LogUtil.v(TAG, "changeToRestoreProgress ", displayProgress);
        // Only resets the baseline, so a later updateProgress may accept a value lower than the
        // one last shown.
        mLastProgress = displayProgress;
    }

    /**
     * update progress
     *
     * @param progressTar
     *            progressTar
     * @param sentSize
     *            sentSize
     * @return whether the progress was shown
     */
    public boolean updateProgress(double progressTar, long sentSize) {
        double progress = progressTar;
        LogUtil.v(TAG, "percent = ", progress, " sentSize = ", sentSize, " lastProgress = ",
            mLastProgress, " lastSentSize = ", mLastSentSize);
        double percentGap = progress - mLastProgress;
        long sizeGap = sentSize - mLastSentSize;
        // Progress below the baseline, or any update while stopped or paused, is dropped and
        // returns false without touching the views.
        if (mIsStopped || mIsPaused || percentGap < 0) {
            return false;
        } else if (progress < mLastProgress) {
            progress = mLastProgress;
        }
        // Values from 99.95 up are shown as 99.9, so the percentage cannot read 100 while the
        // transfer is still running.
        if (progress >= 99.95) {
            progress = 99.9;
        }

        // A smaller sent size than the last one is rejected unless mForceUpdate is set. Example:
        // baseline 40, progress 42.5 and a size gap of 200 is shown and stores 42.5 as the
        // baseline.
        if (sizeGap < 0 && !mForceUpdate) {
            return false;
        }

        // The gap passed here is computed from the uncapped value, so a capped 99.97 still passes
        // a gap of at least 0.
        updatePercentDisplay(progress, percentGap);
        if (mForceUpdate) {
            return true;
        }

        mLastProgress = progress;
        return true;
    }

    public final void updatePercentDisplay(double progress, double percent) {
        if (percent >= 0) {
            // The value is rounded to two decimals, then parsed back with LanguageHelper. 42.567
            // becomes 42.57, and the bar is set to 425 on a scale ten times the percent.
            NumberFormat formatter = new DecimalFormat("##.##");
            StringBuilder percentStr = new StringBuilder(formatter.format(progress));
            double progressTemp = LanguageHelper.parseDecimal(percentStr.toString());
            if (mPercentText != null) {
                int percentSize = DimenRes.custom_magic_dimens_text_size_48;
                SpannableString spannableString = buildPercentSpan(progressTemp, percentSize);

                mPercentText.setText(spannableString);
                mTransInfo.setSpeed(progressTemp);
                mTransInfo.setName(percentStr.toString());

                int percentSizeBig = DimenRes.custom_magic_dimens_text_size_72;
                SpannableString spannableStringBig = buildPercentSpan(progressTemp, percentSizeBig);
                int showProgressTriple = 10;
                mPercentTextBig.setText(spannableStringBig);
                mProgressBar.setProgress((int) (progress * showProgressTriple));
            }
            // The baseline is updated even when the percent views are not bound.
            mLastProgress = progress;
        }
    }

    /**
     * updateSpeedText
     *
     * @param speedTar
     *            speed
     */
    public void updateSpeedText(long speedTar) {
        if (speedTar > 0) {
            mSpeed = true;
        }
        if (mSpeedText != null) {
            long speed = speedTar;
            // Zero hides the text only if no positive speed was ever seen. After that, zero is
            // displayed as a size of 0.
            if (speed == 0 && !mSpeed) {
                mSpeedText.setVisibility(View.GONE);
            } else {
                mSpeedText.setVisibility(View.VISIBLE);

                mSpeedText.setText(getString(StringIds.clone_now_speed_new, Formatter.formatShortFileSize(
                    getApplicationContext(), speed).toUpperCase(Locale.getDefault())));

                mSpeedTextAod.setText(getString(StringIds.clone_now_speed_new, Formatter.formatShortFileSize(
                    getApplicationContext(), speed).toUpperCase(Locale.getDefault())));
            }
            // The notification detail is set even while the speed text is hidden.
            mTransInfo.setDetail(getString(StringIds.clone_now_speed_new, Formatter.formatShortFileSize(
                getApplicationContext(), speed).toUpperCase(Locale.getDefault())));
        }
    }

    /**
     * showCanceledState
     *
     * @param module
     *            module
     */
    public void showCanceledState(ProgressModule module) {
        // hideProgressView casts to HwProgressBar on Magic 5.0, so mProgressView must be that
        // widget there.
        hideProgressView(mProgressView);
        mNotMigrateText.setVisibility(View.VISIBLE);
        mNotMigrateText.setText(getResources().getString(StringIds.canceled_msg));

        String moduleName = module.getLogicName();
        // Known modules report their total item count, and unknown ones report a single item.
        if (CloneModuleUtil.containsLogicName(moduleName) || CloneModuleUtil.isKnownType(module)) {
            mResultText.setText(getResources()
                .getQuantityString(StringResourceIds.clone_items, module.getTotal(),
                    FormatUtil.formatNumber(module.getTotal())));
        } else {
            mResultText.setText(getResources()
                .getQuantityString(StringResourceIds.clone_items, 1, FormatUtil.formatNumber(1)));
        }
    }

    /**
     * showCompletedState
     *
     * @param module
     *            module
     */
    public void showCompletedState(ProgressModule module) {
        mNotMigrateText.setVisibility(View.GONE);

        // progress view invisible
        hideProgressView(mProgressView);

        // A completed row no longer reacts to clicks or focus.
        mContentView.setOnClickListener(null);
        mContentView.setClickable(false);
        mContentView.setFocusable(false);

        int moduleNum = module.getSuccess();
        String moduleName = module.getLogicName();
        // Known modules show count and size by default, with the configuration-file wording for
        // recorder modules, and the plain completed text for type 517 under version R. Unknown
        // modules show only the plain completed text.
        if (CloneModuleUtil.containsLogicName(moduleName)) {
            String moduleSize = Formatter.formatShortFileSize(this, module.getRealSize())
                .toUpperCase(Locale.getDefault());
            String completedText =
                getResources().getQuantityString(StringResourceIds.clone_complete_num_size, moduleNum,
                    Integer.valueOf(moduleNum), moduleSize);
            if (isRecorderModule(moduleName)) {
                String count = FormatUtil.formatNumber(moduleNum);
                completedText = getResources().getQuantityString(
                    StringResourceIds.clone_has_been_completed_config_file, moduleNum, count);
            }
            if (module.getType() == 517
                && DataCache.getInstance().isVersionRSupported()) {
                completedText = getResources().getString(StringIds.completed_msg);
            }
            mResultText.setText(completedText);
        } else {
            mResultText.setText(getResources().getString(StringIds.completed_msg));
        }
    }

    /**
     * class TransSpeedThread
     */
    public static class TransSpeedThread extends Thread {
        /**
         * Volatile so stopThread from the UI thread is seen by the loop without locking.
         */
        public volatile boolean stopped = false;

        /**
         * run reads the reference once and keeps a strong reference for the whole loop. The weak
         * reference only matters if the activity is gone before run starts.
         */
        public WeakReference<AbsExecuteActivity> executeActivityRef;

        public TransSpeedThread(AbsExecuteActivity activity) {
            executeActivityRef = new WeakReference<AbsExecuteActivity>(activity);
        }

        public void stopThread() {
            stopped = true;
        }

        @Override
        public void run() {
            LogUtil.i(TAG, "Start TransSpeedThread.");
            if (executeActivityRef == null) {
                LogUtil.e(TAG, "TransSpeedThread run executeActivityRef is null");
                return;
            }
            AbsExecuteActivity executeActivity = executeActivityRef.get();
            if (executeActivity == null) {
                return;
            }

            while (!stopped) {
                long startSpeed = 0L;
                // getCurrentSpeed is treated as a cumulative byte counter, with -1 meaning
                // unavailable, read as 0.
                if (executeActivity.getCurrentSpeed() != -1L) {
                    startSpeed = executeActivity.getCurrentSpeed();
                }
                int time = 3;
                try {
                    // An interrupt only logs and the sample is still taken, so only stopThread
                    // ends the loop.
                    Thread.sleep(time * 1000L);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "TransSpeedThread sleep fail");
                }
                long endSpeed = 0L;
                if (executeActivity.getCurrentSpeed() != -1L) {
                    endSpeed = executeActivity.getCurrentSpeed();
                }
                // Example: 30,000,000 then 36,000,000 three seconds later gives 2,000,000 B/s. A
                // counter that did not grow, was reset or turned unavailable gives 0.
                if (endSpeed > startSpeed) {
                    setTransSpeed((endSpeed - startSpeed) / time);
                } else {
                    setTransSpeed(0L);
                }
                // Wi-Fi details are logged once per 3 second cycle alongside each speed sample.
                WifiUnit.getInstance().logWifiInfo();
            }
        }
    }

    /**
     * class ActivityPreventNotifier
     */
    public class ActivityPreventNotifier extends IHwActivityNotifierEx {
        public ActivityPreventNotifier() {
        }

        @Override
        public void call(Bundle bundle) {
            LogUtil.i(TAG, "ActivityPreventNotifier called.");
            if (bundle == null) {
                return;
            }
            // A missing or empty package name posts nothing.
            String preventPkgName = bundle.getString("android.intent.extra.PACKAGE_NAME", "");
            LogUtil.v(TAG, "ActivityPreventNotifier pkgName - ", preventPkgName);
            Message msg;
            if (!TextUtils.isEmpty(preventPkgName)) {
                // Posting to the handler moves the toast onto the main thread.
                msg = mHandler.obtainMessage(MSG_PREVENT_RESTORING_APP);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * class BrightnessTimerTask
     */
    public class BrightnessTimerTask extends TimerTask {
        @Override
        public boolean cancel() {
            LogUtil.i(TAG, "BrightnessTimerTask notify MSG_RECOVER_BRIGHTNESS");
            Message msg = mHandler.obtainMessage(MSG_RECOVER_BRIGHTNESS);
            mHandler.sendMessage(msg);
            return super.cancel();
        }

        @Override
        public void run() {
            LogUtil.i(TAG, "BrightnessTimerTask notify MSG_REDUCE_BRIGHTNESS");
            Message msg = mHandler.obtainMessage(MSG_REDUCE_BRIGHTNESS);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * class TimerTaskAodPosition
     */
    public class TimerTaskAodPosition extends TimerTask {
        @Override
        public boolean cancel() {
            LogUtil.i(TAG, "AodPositionTimerTask notify MSG_AOD_POSITION_STOP");
            Message msg = mHandler.obtainMessage(MSG_AOD_POSITION_STOP);
            mHandler.sendMessage(msg);
            return super.cancel();
        }

        @Override
        public void run() {
            LogUtil.i(TAG, "AodPositionTimerTask notify MSG_AOD_POSITION_START");
            Message msg = mHandler.obtainMessage(MSG_AOD_POSITION_START);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * start brightness timer
     */
    public void startBrightnessTimer() {
        LogUtil.i(TAG, "startBrightnessTimer start");
        if (mBrightnessTimer == null) {
            // A daemon timer does not keep the process alive.
            mBrightnessTimer = new Timer(true);
        }
        if (mBrightnessTimerTask == null) {
            mBrightnessTimerTask = new BrightnessTimerTask();
        }
        // The guard keeps an already scheduled task from being scheduled again, which Timer would
        // reject. The task fires once after 15 seconds.
        if (!sBrightnessTimerOut) {
            // wait 15 seconds to dim screen
            mBrightnessTimer.schedule(mBrightnessTimerTask, 15000L);
            sBrightnessTimerOut = true;
        }
    }

    /**
     * stop brightness timer
     */
    public void stopBrightnessTimer() {
        LogUtil.i(TAG, "stopBrightnessTimer start");
        if (mBrightnessTimer != null) {
            mBrightnessTimer.cancel();
            mBrightnessTimer = null;
        }
        if (mBrightnessTimerTask != null) {
            mBrightnessTimerTask.cancel();
            mBrightnessTimerTask = null;
        }
        // Cleared even when no timer existed, so the next start can schedule.
        sBrightnessTimerOut = false;
    }

    /**
     * build the percent text with a sized number
     *
     * @param progress
     *             double
     * @param textSize
     *            int
     * @return percent text
     */
    public SpannableString buildPercentSpan(double progress, int textSize) {
        // The whole percent string, number and symbol, is formatted for the locale with two
        // decimal digits.
        String progressText = LanguageHelper.formatPercentWithDigits(progress, 2);
        SpannableString spannableString = new SpannableString(progressText);
        String percentSymbol = LanguageHelper.getDefaultPercentSymbol();

        int defaultSize = getResources().getDimensionPixelSize(textSize);
        // In special locales the size span covers everything after the first character. Elsewhere
        // it covers the text before the percent symbol: for 42.57% that is 42.57, while the %
        // keeps the view's default size.
        if (LanguageHelper.isSpecialLocale(false)) {
            AbsoluteSizeSpan absoluteSize = new AbsoluteSizeSpan(defaultSize,
                        false);
            spannableString
                .setSpan(absoluteSize, 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int end = spannableString.toString().indexOf(percentSymbol);
            AbsoluteSizeSpan absoluteSize = new AbsoluteSizeSpan(defaultSize,
                        false);
            spannableString
                .setSpan(absoluteSize, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * start progressbar show
     *
     * @param progressBar
     *             View
     */
    public void showProgressBar(View progressBar) {
        if (progressBar == null) {
            LogUtil.e(TAG, "showProgressBar progressView null pointer");
            return;
        }

        // Before Magic 5.0, a rotation animation is started only if none is running, and the
        // view's tag holds it. On Magic 5.0 the widget draws its own progress.
        if (!WidgetBuilder.isMagic50()) {
            Animation operatingAnim = AnimationUtils.loadAnimation(this, AnimRes.animation_progress_bar);
            if (operatingAnim == null) {
                LogUtil.e(TAG, "showProgressBar operatingAnim null pointer");
                return;
            }
            if (progressBar.getAnimation() == null) {
                operatingAnim.setInterpolator(new LinearInterpolator());
                progressBar.startAnimation(operatingAnim);
            }

            if (progressBar.getTag() == null) {
                progressBar.setTag(operatingAnim);
            }
        }

        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            // On Magic 5.0 the widget must be an HwProgressBar and is told it became visible.
            if (WidgetBuilder.isMagic50()) {
                ((HwProgressBar) progressBar).onVisibilityAggregated(true);
            }
        }
    }

    /**
     * end progressbar show
     *
     * @param progressView
     *            View
     */
    public void hideProgressView(View progressView) {
        // The view is hidden in both branches. On Magic 5.0 the widget is told directly, and that
        // call is made only from Android N.
        progressView.setVisibility(View.GONE);

        if (WidgetBuilder.isMagic50()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((HwProgressBar) progressView).onVisibilityAggregated(false);
            }
        } else {
            // Clearing the tag lets showProgressBar store a fresh animation next time.
            progressView.clearAnimation();

            // set tag to null for next time use
            progressView.setTag(null);
        }
    }

    /**
     * listen to thermal changes when supported
     */
    private void registerThermalListener() {
        if (ThermalCheckHelper.isThermalSupported(AbsExecuteActivity.this)) {
            // Init runs before adding the listener, and only where thermal checks are supported,
            // matching the removal in onDestroy.
            ThermalCheckHelper.getInstance().init();
            ThermalCheckHelper.getInstance().addListener(this);
        }
    }

    private void showTemperatureDialog() {
        // Set before posting, so a second call arriving before the UI thread runs sees it and does
        // nothing.
        mIsDialogTempHighShowing = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogTempHigh = new OutsideTouchAlertDialog(AbsExecuteActivity.this) {
                    @Override
                    public void onOutsideTouch() {
                        super.onOutsideTouch();
                        restartTimerNonWakeup();
                    }
                };
                // The message depends on whether the device is charging at the moment the dialog
                // is built.
                boolean isCharging = BatteryUtils.isCharging(AbsExecuteActivity.this);
                String content =
                    isCharging ? getString(StringIds.clone_tips_recharge)
                        : getString(StringIds.clone_tips_data);
                mDialogTempHigh.setTitle(getString(StringIds.clone_tips));
                mDialogTempHigh.setMessage(content);
                mDialogTempHigh.setPositiveButton(getString(StringIds.know_btn),
                    (dialog, which) -> onPositiveButtonClicked(dialog, which));
                if (mDialogTempHigh != null && !isFinishing()) {
                    try {
                        mDialogTempHigh.show();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Show dialogHighTemperature");
                    }
                }

                LogUtil.i(TAG, "onThermalHigh is trigger end");
            }

            private void onPositiveButtonClicked(DialogInterface dialog, int which) {
                // Acknowledging clears the pending and Out flags, so handedAodStop will not bring
                // the dialog back.
                mHighTempRemindOpen = true;
                mDialogTempHighPending = false;
                mIsDialogTempHighOut = false;
                if (mDialogTempHigh != null) {
                    mDialogTempHigh.dismiss();
                }
            }
        });
    }

    /**
     * Show the pending high temperature dialog after aod stops
     */
    private void handedAodStop() {
        // Show the high temp dialog again if it was dismissed for aod and it is still overheated
        if (mIsDialogTempHighOut && ThermalCheckHelper.getInstance().isOverheated()) {
            // Re-arms the dialog only if the dimmed layout dismissed it and ThermalCheckHelper
            // still reports overheating.
            mIsDialogTempHighOut = false;
            mDialogTempHighPending = true;
        }

        // A pending dialog is shown once, and the flag is cleared. isAodRunning is cleared last,
        // after the dialog is queued.
        if (mDialogTempHighPending && !isFinishing()) {
            showTemperatureDialog();
            mDialogTempHighPending = false;
        }
        isAodRunning = false;
    }

    // animate aod layout out in stop aod mode
    private void animateAodOutAndStopAod() {
        // Waits 500 ms and then fades the overlay away over 500 ms. Only when that ends are
        // full-screen, the pending dialog and the transition flag handled.
        ObjectAnimator aodAlpha = ObjectAnimator.ofFloat(
            mAodView, "alpha",
            1.0f, 0.0f);
        aodAlpha.setDuration(500L);
        aodAlpha.setStartDelay(500L);
        aodAlpha.setInterpolator(new SmoothInterpolator());
        aodAlpha.start();

        aodAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mAodView != null) {
                    mAodView.setVisibility(View.GONE);
                }
                clearFullscreenFlag();
                handedAodStop();
                sIsAodTransitioning = false;
            }
        });
    }

    // animate aod layout in, then start aod mode
    private void animateAodIntoAndStartAod() {
        // Fades the overlay in over 500 ms. startAodMode then fades it out after 500 ms more, so
        // the switch into the dimmed layout takes about 1.5 seconds.
        mAodView.setVisibility(View.VISIBLE);
        ObjectAnimator aodAlpha = ObjectAnimator.ofFloat(
            mAodView, "alpha",
            0.0f, 1.0f);
        aodAlpha.setDuration(500L);
        aodAlpha.setInterpolator(new SmoothInterpolator());
        aodAlpha.start();

        aodAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startAodMode();
            }
        });
    }

    // animate aod layout in, then stop aod mode
    private void animateAodIntoAndStopAod() {
        // Mirrors the entry: the overlay covers the screen before stopAodMode swaps the layouts
        // underneath it and fades it out.
        mAodView.setVisibility(View.VISIBLE);
        ObjectAnimator aodAlpha = ObjectAnimator.ofFloat(
            mAodView, "alpha",
            0.0f, 1.0f);
        aodAlpha.setDuration(500L);
        aodAlpha.setInterpolator(new SmoothInterpolator());
        aodAlpha.start();

        aodAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stopAodMode();
            }
        });
    }

    public class ExecuteHandler extends Handler {
        public ExecuteHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.v(TAG, "ExcuteHandler receive msg = ", msg.what);
            switch (msg.what) {
                case MSG_CLOSE_SERVICE:
                    closeService();
                    break;
                case MSG_REDUCE_BRIGHTNESS:
                    // isAodRunning is set before dialogs are dismissed and before any animation,
                    // so thermal and reminder checks defer from this point on.
                    isAodRunning = true;
                    BatteryUtils.setLowBrightness(AbsExecuteActivity.this);
                    dismissDialogIfShowing();
                    // Use alpha animation for Magic phones
                    if (SysVersionUtil.isHonorPhone() && mAodView != null) {
                        // The transition flag blocks touch restarts during the fade.
                        // fadeOutAodView clears it when the overlay is gone.
                        sIsAodTransitioning = true;
                        addFullscreenFlag();
                        animateAodIntoAndStartAod();
                    } else {
                        startAodMode();
                    }
                    break;
                case MSG_PREVENT_RESTORING_APP:
                    LogUtil.i(TAG, "BR_CLONE show PREVENT_RESTORING_APP toast.");
                    Toast.makeText(
                        AbsExecuteActivity.this.getApplicationContext(),
                        AbsExecuteActivity.this.getResources().getString(
                            StringIds.prevent_app_when_migrating), Toast.LENGTH_LONG).show();
                    break;
                case MSG_RECOVER_BRIGHTNESS:
                    // System brightness is restored on every recover message, and the layout is
                    // switched back only if the dimmed layout was entered.
                    BatteryUtils.setSystemBrightness(AbsExecuteActivity.this);
                    if (isAodRunning) {
                        LogUtil.i(TAG, "stop aod.");
                        // Use alpha animation for Magic phones
                        if (SysVersionUtil.isHonorPhone() && mAodView != null) {
                            sIsAodTransitioning = true;
                            animateAodIntoAndStopAod();
                        } else {
                            stopAodMode();
                        }
                    }
                    break;
                case MSG_AOD_POSITION_START:
                    // Each minute the content moves 12 dp in the current direction.
                    adjustContentPadding();
                    break;
                case MSG_AOD_POSITION_STOP:
                    // Puts the padding and direction back when the position timer is cancelled.
                    resetContentPadding();
                    break;
                default:
                    LogUtil.trace(TAG, "ExcuteHandler receive unkonwn msg = ", msg.what);
                    break;
            }
        }
    }
}
