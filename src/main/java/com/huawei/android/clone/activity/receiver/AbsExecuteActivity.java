/*
 * Base screen for a running clone transfer, shared by the sending side and, when isRestore is set,
 * the receiving side. Subclasses report progress, byte counts and remaining time through
 * updateTransProgress, updateSpeedView and refreshRemainTime; these update the views and copy the
 * shown text into a TransInfo that the notification methods reuse. Receivers registered in
 * onAfterCreate feed battery temperature either into a database row or into the
 * onTemperatureChanged hook, and screen-off events into onScreenOff. A foreground service is
 * started when the screen stops while the task is not running, and it is stopped through
 * StopServiceHandler once needStartForegroundService is false. Thermal alerts open a single tips
 * dialog.
 */
package com.huawei.android.clone.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.clone.core.base.data.db.DatabaseManager;
import lib.clone.core.base.data.db.TemperatureDao;
import lib.clone.core.base.data.model.TemperatureRecord;
import lib.clone.core.base.data.thermal.ThermalMonitor;
import lib.clone.core.base.data.util.IntentUtil;
import lib.clone.core.base.data.util.NumberUtil;
import lib.clone.core.base.tools.log.LogSwitch;
import app.log.Logger;
import lib.clone.core.base.tools.log.TemperatureLogger;
import lib.clone.core.base.trans.state.RemainTimeHolder;
import lib.clone.core.base.ui.DrawableRes;
import lib.clone.core.base.ui.IdRes;
import lib.clone.core.base.ui.StringRes;
import lib.clone.core.base.ui.notification.NotificationHelper;
import lib.clone.core.base.ui.util.ActivityHelper;
import lib.clone.core.base.ui.util.ViewFinder;
import lib.clone.core.helper.BatteryUtil;
import lib.clone.core.helper.ClickFilter;
import lib.clone.core.helper.PowerManagerUtil;
import lib.clone.core.service.util.CloneManager;
import lib.clone.core.service.util.NetworkUtils;
import lib.clone.core.service.wifi.WifiConfigManager;
import lib.clone.core.widget.util.DialogUtils;
import lib.clone.core.widget.util.ScreenUtils;

import com.huawei.android.clone.foregroundservice.CloneForegroundService;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.BindServiceBaseActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses must supply getSentSize, which the speed thread polls; the other overridable methods
 * default to empty hooks or shared behaviour.
 */
public abstract class AbsExecuteActivity extends BindServiceBaseActivity implements ThermalMonitor.ThermalListener {
    private static final String TAG = "AbsExecuteActivity";
    /**
     * Bytes per second from the latest TransSpeedThread window; volatile because that thread
     * writes it while other threads read it.
     */
    public static volatile long transSpeed;
    public TextView percentText;
    public TextView speedText;
    public TextView remainTimeText;
    public TextView promptText;
    public TextView statusText;
    public TextView receivedSizeText;
    public TextView subtitleText;
    public ProgressBar progressBar;
    public ImageView fiveGIcon;
    public ProgressModule transModule;
    public ProgressModule restoreModule;
    /**
     * Holds the last progress, percent, speed and remaining-time text so notifications can repeat
     * what the screen shows.
     */
    public TransInfo transInfo;
    public HwDialogInterface dialog;
    public boolean isFinished;
    public BatteryReceiver batteryReceiver;
    public ScreenReceiver screenReceiver;
    public boolean needStartForegroundService;
    public boolean dialogShowing;
    /**
     * Baseline for updateTransProgress, which never lets the shown percent drop below it.
     */
    public double lastProgress;
    public boolean isCloneStarted = false;
    /**
     * Size last shown by updateReceivedSize; updateTransProgress subtracts it from the new size to
     * tell growth from a drop.
     */
    public long lastSentSize;
    public TransSpeedThread transSpeedThread = null;
    public boolean isPaused = false;
    public boolean isStopped = false;
    public boolean isSendingPaused = false;
    public boolean isRestore = false;
    /**
     * Time of the last accepted notification send; 0 means none yet, which checkSendInterval
     * always accepts.
     */
    public long lastClickTime = 0L;
    /**
     * Starts true because no foreground service runs until onStop starts one.
     */
    public boolean isServiceStopped = true;
    /**
     * Created during field setup, so the no-argument Handler binds to the looper of the thread
     * that builds the activity.
     */
    public StopServiceHandler stopHandler = new StopServiceHandler();
    /**
     * Set once a positive speed is seen; it switches the status and size text from the preparing
     * message to sent progress.
     */
    public boolean hasSentData = false;

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        this.batteryReceiver = new BatteryReceiver();
        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
        // right after registering.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        intentFilter.addAction("android.os.action.POWER_SAVE_WHITELIST_CHANGED");
        registerReceiver(this.batteryReceiver, intentFilter);
        this.screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("android.intent.action.SCREEN_OFF");
        intentFilter2.addAction("android.intent.action.SCREEN_ON");
        registerReceiver(this.screenReceiver, intentFilter2);
    }

    /**
     * Plain holder with no checks; a fresh instance has progress 0, temperature 0 and null
     * strings.
     */
    public static class TransInfo {
        public int progress;
        public int tempValue;
        public String speedText;
        public String percentText;
        public String remainTimeText;
        public String sizeText;

        public void setSpeedText(String text) {
            this.speedText = text;
        }

        public void setProgress(int value) {
            this.progress = value;
        }

        public void setTempValue(int tempValue) {
            this.tempValue = tempValue;
        }

        public void setPercentText(String text) {
            this.percentText = text;
        }

        public void setRemainTimeText(String text) {
            this.remainTimeText = text;
        }

        public void setSizeText(String text) {
            this.sizeText = text;
        }

        public String getPercentText() {
            return this.percentText;
        }

        public int getProgress() {
            return this.progress;
        }

        public int getTempValue() {
            return this.tempValue;
        }

        public String getRemainTimeText() {
            return this.remainTimeText;
        }

        public String getSizeText() {
            return this.sizeText;
        }

        public String getSpeedText() {
            return this.speedText;
        }
    }

    /**
     * Samples getSentSize every three seconds and publishes the difference as a per-second speed;
     * it keeps only a weak reference to the activity.
     */
    public static class TransSpeedThread extends Thread {
        public WeakReference<AbsExecuteActivity> activityRef;
        public boolean stopRequested = false;

        public TransSpeedThread(AbsExecuteActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * The flag is read only at the top of the loop, so the thread can run up to one more
         * three-second window after this call.
         */
        public void requestStop() {
            this.stopRequested = true;
        }

        @Override
        public void run() {
            long startSize;
            long endSize;
            Logger.info(AbsExecuteActivity.TAG, "Start TransSpeedThread.");
            if (this.activityRef == null) {
                Logger.error(AbsExecuteActivity.TAG, "TransSpeedThread run executeActivityRef is null");
                return;
            }
            AbsExecuteActivity absExecuteActivity = this.activityRef.get();
            if (absExecuteActivity == null) {
                return;
            }
            // Runs until requestStop; the activity reference is taken once before the loop.
            while (true) {
                if (this.stopRequested) {
                    return;
                }
                // A sent size of -1 is treated as 0 bytes so the subtraction below stays
                // meaningful.
                if (absExecuteActivity.getSentSize() == -1) {
                    startSize = 0;
                } else {
                    startSize = absExecuteActivity.getSentSize();
                }
                try {
                    // An interruption is only logged; the loop goes on, so interrupting does not
                    // stop the thread.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Logger.error(AbsExecuteActivity.TAG, "TransSpeedThread sleep fail");
                }
                if (absExecuteActivity.getSentSize() == -1) {
                    endSize = 0;
                } else {
                    endSize = absExecuteActivity.getSentSize();
                }
                // average bytes per second over the 3 second window
                if (endSize > startSize) {
                    // Example: 3,000,000 bytes at the start and 9,000,000 after the sleep gives
                    // (9,000,000 - 3,000,000) / 3 = 2,000,000 bytes per second.
                    AbsExecuteActivity.updateTransSpeed((endSize - startSize) / 3);
                } else {
                    // Equal or shrinking sizes, such as a reset back to -1, report zero speed
                    // rather than a negative value.
                    AbsExecuteActivity.updateTransSpeed(0);
                }
                // Wi-Fi state is refreshed once per sampling window, whatever the speed was.
                WifiConfigManager.getInstance().refreshState();
            }
        }
    }

    /**
     * Static so the sampling thread can publish without reaching an activity instance.
     */
    public static void updateTransSpeed(long speed) {
        setTransSpeed(speed);
    }

    public static long getTransSpeed() {
        return transSpeed;
    }

    public static void setTransSpeed(long speed) {
        transSpeed = speed;
    }

    /**
     * Sets the baseline before restore progress begins, so later updates are clamped against this
     * value instead of the sending percent.
     */
    public void setRestoreProgress(int progress) {
        Logger.info(TAG, "changeToRestoreProgress ", Integer.valueOf(progress));
        this.lastProgress = (double) progress;
    }

    @Override
    public void finish() {
        // onExtraInit runs here and again in onDestroy, so both finish and destroy paths trigger
        // it.
        Logger.info(TAG, "finish");
        onExtraInit();
        super.finish();
    }

    /**
     * Must return the bytes moved so far, or -1 when nothing is known; the speed thread reads it
     * off the main thread.
     */
    public abstract long getSentSize();

    /**
     * Throttles to one accepted call per 500 ms unless isForce is set. Example: last accepted at
     * 1000 ms, call at 1300 ms gives 300 < 500, so false without force; a forced call returns true
     * and resets the timer to 1300.
     */
    public final boolean checkSendInterval(boolean isForce) {
        boolean bool;
        long now = System.currentTimeMillis();
        long lastTime = this.lastClickTime;
        if (lastTime != 0 && now - lastTime < 500) {
            bool = false;
        } else {
            bool = true;
        }
        if (!bool && !isForce) {
            return false;
        }
        this.lastClickTime = now;
        return true;
    }

    @Override
    public void onThermalHigh() {
        // The dialog opens unless a dialog exists, is showing and the flag says it was shown,
        // which avoids stacking copies on repeated alerts.
        HwDialogInterface hwDialogInterface = this.dialog;
        if (hwDialogInterface == null || !hwDialogInterface.isShowing() || !this.dialogShowing) {
            Logger.info(TAG, "onThermalHigh is trigger");
            showRechargeDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so it is ready for anything the base class invokes while
        // creating; an existing instance is kept.
        if (this.transInfo == null) {
            this.transInfo = new TransInfo();
        }
        super.onCreate(savedInstanceState);
        ClickFilter.setEnabled(false, getApplicationContext());
        acquireWifiLock();
        registerSpeedListener();
    }

    @Override
    public void onDestroy() {
        // Clean-up covers receivers, the database, wake and Wi-Fi locks, the speed thread, the
        // dialog and the thermal monitor.
        Logger.info(TAG, "onDestroy");
        onExtraInit();
        dismissForegroundNotification();
        super.onDestroy();
        if (this.batteryReceiver != null) {
            unregisterReceiver(this.batteryReceiver);
        }
        if (this.screenReceiver != null) {
            unregisterReceiver(this.screenReceiver);
        }
        DatabaseManager.release();
        if (PowerManagerUtil.isWakeLockEnabled()) {
            releaseWakeLock();
        }
        ClickFilter.setEnabled(true, getApplicationContext());
        releaseWifiLock();
        if (this.transSpeedThread != null) {
            this.transSpeedThread.requestStop();
        }
        // A running service is stopped six seconds later by the handler unless onStop asks for it
        // again first.
        if (!this.isServiceStopped) {
            this.stopHandler.sendEmptyMessageDelayed(1000, 6000);
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // The same support check as registerSpeedListener, so unregistering mirrors the
        // registration made in onCreate.
        if (ThermalMonitor.isSupported((Context) this)) {
            ThermalMonitor.getInstance().unregisterListener(this);
            ThermalMonitor.getInstance().stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needStartForegroundService is cleared below; the delayed message then finds it false and
        // stops the service six seconds later.
        this.isInBackground = false;
        if (!this.isServiceStopped) {
            this.stopHandler.sendEmptyMessageDelayed(1000, 6000);
        }
        this.needStartForegroundService = false;
    }

    @Override
    public void onStop() {
        // No service is started on special devices or while the activity is finishing, since the
        // transfer screen is going away.
        if (BaseActivity.isSpecialDevice() || this.finishRequested || isFinishing()) {
            super.onStop();
            return;
        }
        // Only when isAppTaskRunning reports false is the service started, and only once while it
        // is marked stopped; the flag keeps pending stop messages from stopping it.
        if (!isAppTaskRunning()) {
            if (this.isServiceStopped) {
                this.isServiceStopped = false;
                startCloneForegroundService();
            }
            this.needStartForegroundService = true;
        }
        super.onStop();
    }

    /**
     * Cancels any pending delayed stop and sends an immediate one with the flag cleared, so the
     * service stops on the next handler pass.
     */
    public void dismissForegroundNotification() {
        if (this.isServiceStopped) {
            Logger.info(TAG, "no need to dismiss foregroud notification");
            return;
        }
        this.stopHandler.removeMessages(1000);
        this.needStartForegroundService = false;
        this.stopHandler.sendEmptyMessage(1000);
    }

    /**
     * Only SCREEN_OFF is forwarded; SCREEN_ON is received but ignored.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        public ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null && "android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                onScreenOff();
            }
        }
    }

    /**
     * Empty hook called on screen off; subclasses override it.
     */
    public void onScreenOff() {
    }

    /**
     * Starts the thermal monitor and subscribes this activity, so onThermalHigh can fire; skipped
     * on devices without support.
     */
    public final void registerSpeedListener() {
        if (ThermalMonitor.isSupported((Context) this)) {
            ThermalMonitor.getInstance().start();
            ThermalMonitor.getInstance().registerListener((ThermalMonitor.ThermalListener) this);
        }
    }

    /**
     * Does nothing on the receiving side or before the status view exists.
     */
    public final void updateStatusText() {
        if (this.statusText != null && !this.isRestore) {
            if (this.hasSentData) {
                this.statusText.setText(getString(StringRes.sending_state_single));
            } else {
                this.statusText.setText(getString(StringRes.is_prepare_data));
            }
        }
    }

    /**
     * Visibility 0 is VISIBLE and 8 is GONE; the 5G badge picks its dark or light drawable from
     * the current mode.
     */
    public void updateFiveGIcon() {
        if (CloneManager.getInstance().isFiveGNetwork()) {
            this.fiveGIcon.setVisibility(0);
            if (ActivityHelper.isDarkMode()) {
                this.fiveGIcon.setBackgroundResource(DrawableRes.ic_5g_dark);
            } else {
                this.fiveGIcon.setBackgroundResource(DrawableRes.ic_5g);
            }
        } else {
            this.fiveGIcon.setVisibility(8);
        }
    }

    /**
     * The message depends on battery level: the recharge tip when power is low, otherwise the data
     * tip.
     */
    public final void showRechargeDialog() {
        String string;
        if (BatteryUtil.isLowPower(this)) {
            string = getString(StringRes.clone_tips_recharge);
        } else {
            string = getString(StringRes.clone_tips_data);
        }
        // The dialog is shown on the main thread, whichever thread delivers onThermalHigh.
        runOnUiThread(() -> {
            this.dialog = DialogUtils.showDialog(this, getString(StringRes.clone_tips), string, getString(StringRes.know_btn), null, this, 539, false, false);
            this.dialogShowing = true;
        });
    }

    /**
     * From API 26 on, startForegroundService is needed to start a service from the background;
     * failures are logged and swallowed.
     */
    public final void startCloneForegroundService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), CloneForegroundService.class.getName()));
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                Logger.info(TAG, "startForegroundService time is:" + System.currentTimeMillis());
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (InvalidParameterException e) {
            Logger.error(TAG, "startCloneForegroundService InvalidParameterException");
        } catch (Exception e) {
            Logger.error(TAG, "startCloneForegroundService Exception");
        }
    }

    public final void stopCloneForegroundService() {
        Intent intent;
        // The flag is set before stopService, so a following onStop can start the service again.
        this.isServiceStopped = true;
        intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), CloneForegroundService.class.getName()));
        stopService(intent);
    }

    /**
     * Handles battery temperature and battery-optimization exemptions; device idle broadcasts
     * reach it too but match neither branch.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        public BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int tempValue = 0;
            if (intent == null) {
                Logger.error(AbsExecuteActivity.TAG, "BatteryReceive onReceive intent is null");
                return;
            }
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                // The extra is in tenths of a degree Celsius; integer division truncates, so 365
                // becomes 36.
                tempValue = IntentUtil.getIntExtra(intent, "temperature", 0) / 10;
                // Temperature is handled only above API 24; older versions only log it.
                if (Build.VERSION.SDK_INT > 24) {
                    Logger.info(AbsExecuteActivity.TAG, "BatteryReceive android adk > N ");
                    // Receiving side forwards to the hook; sending side stores a record off the
                    // main thread.
                    if (AbsExecuteActivity.this.isRestore) {
                        AbsExecuteActivity.this.onTemperatureChanged(tempValue);
                        if (AbsExecuteActivity.this.restoreModule != null) {
                            TemperatureLogger.log(AbsExecuteActivity.this.restoreModule.getLogicName(), false, tempValue);
                        }
                    } else {
                        AbsExecuteActivity absExecuteActivity = AbsExecuteActivity.this;
                        AbsExecuteActivity.saveTemperature(absExecuteActivity, tempValue, 0);
                        if (AbsExecuteActivity.this.transModule != null) {
                            TemperatureLogger.log(AbsExecuteActivity.this.transModule.getLogicName(), true, tempValue);
                        }
                    }
                }
                Logger.debug(AbsExecuteActivity.TAG, new Object[]{"battery temperature: ", Integer.valueOf(tempValue)});
            }
            // When the app loses its exemption, timeoutDisabled is set and the exemption is
            // requested again.
            if (Build.VERSION.SDK_INT >= 23 && "android.os.action.POWER_SAVE_WHITELIST_CHANGED".equals(intent.getAction())) {
                Logger.info(AbsExecuteActivity.TAG, "POWER_SAVE_TRUSTLIST_CHANGED or ACTION_DEVICE_IDLE_MODE_CHANGED ");
                if (!PowerManagerUtil.isIgnoringBatteryOptimizations(AbsExecuteActivity.this)) {
                    AbsExecuteActivity.this.timeoutDisabled = true;
                    PowerManagerUtil.requestIgnoreBatteryOptimizations(AbsExecuteActivity.this);
                }
            }
        }
    }

    /**
     * Static bridge to saveTemperatureAsync; its second and third arguments become the first and
     * second there.
     */
    public static void saveTemperature(AbsExecuteActivity activity, int temperature, int tempValue) {
        activity.saveTemperatureAsync(temperature, tempValue);
    }

    /**
     * Empty hook for receiving-side temperature updates, called from the battery receiver.
     */
    public void onTemperatureChanged(int temperature) {
    }

    /**
     * Receiving side shows received bytes, sending side shows sent bytes, and each records the
     * shown size as lastSentSize.
     */
    public final void updateReceivedSize(long size, long diffSize) {
        if (this.isRestore) {
            if (this.receivedSizeText == null) {
                return;
            }
            // A size of 0 shows the receiving-now text; negative sizes or no growth only log.
            if (size > 0 && diffSize > 0) {
                this.receivedSizeText.setText(getString(StringRes.clone_received_data_new_phone, new Object[]{Formatter.formatFileSize(this, size).toUpperCase(Locale.getDefault())}));
                this.lastSentSize = size;
            } else if (size == 0) {
                this.receivedSizeText.setText(getString(StringRes.clone_receiving_now_new));
            } else {
                Logger.debug(TAG, "not care");
            }
        } else if (!this.hasSentData) {
            if (this.receivedSizeText != null) {
                this.receivedSizeText.setText(getString(StringRes.is_prepare_data));
            }
        } else if (this.receivedSizeText != null && diffSize > 0) {
            this.receivedSizeText.setText(getString(StringRes.clone_has_been_sent, new Object[]{Formatter.formatFileSize(this, size).toUpperCase(Locale.getDefault())}));
            this.lastSentSize = size;
        }
    }

    /**
     * Each call builds a one-thread pool, submits the insert and shuts the pool down; shutdown
     * still lets the submitted task finish.
     */
    public final void saveTemperatureAsync(int temperature, int tempValue) {
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        executorService.submit(() -> {
            saveCurrentTemperature(temperature, tempValue);
        });
        executorService.shutdown();
    }

    /**
     * Reacts only to message 1000, and stops the service only if nothing asked to keep it since
     * the message was sent.
     */
    public class StopServiceHandler extends Handler {
        public StopServiceHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.info(AbsExecuteActivity.TAG, "stopForegroudServiceHandler receive msg = ", Integer.valueOf(msg.what), " needStartForegroudService = ", Boolean.valueOf(AbsExecuteActivity.this.needStartForegroundService));
            if (msg.what == 1000 && !AbsExecuteActivity.this.needStartForegroundService) {
                AbsExecuteActivity.this.stopCloneForegroundService();
            }
        }
    }

    /**
     * Returns true when the progress bar was part of the update, false when only size text
     * changed. The percent never goes backwards; a drop is clamped to lastProgress.
     */
    public boolean updateTransProgress(double progress, long copySize) {
        double disProgress;
        long disCopySize;
        boolean isPartial = true;
        Logger.info(TAG, "percent = ", Double.valueOf(progress), " sentSize = ", Long.valueOf(copySize), " lastProgress = ", Double.valueOf(this.lastProgress), " lastSentSize = ", Long.valueOf(this.lastSentSize));
        // Both deltas are taken before clamping, so a falling percent gives a negative disProgress
        // that updateProgressView ignores.
        disProgress = progress - this.lastProgress;
        disCopySize = copySize - this.lastSentSize;
        // Paused, stopped or finished transfers update only the size text; lastProgress is not
        // moved.
        if (this.isPaused || this.isStopped || progress >= 100.0d) {
            isPartial = false;
            updateSizeAndSpeed(copySize, disCopySize);
        } else {
            // Example: lastProgress 40 and progress 38 become 40, while disProgress stays -2, so
            // the bar is left alone.
            if (progress < this.lastProgress) {
                progress = this.lastProgress;
            }
            // While sending is paused the bar still advances, but size text and lastProgress are
            // left unchanged.
            if (disCopySize >= 0 || this.isSendingPaused) {
                updateProgressView(progress, disProgress);
                if (!this.isSendingPaused) {
                    updateSizeAndSpeed(copySize, disCopySize);
                    this.lastProgress = progress;
                }
            } else {
                // A shrinking byte count skips the bar and refreshes only the text.
                updateSizeAndSpeed(copySize, disCopySize);
                isPartial = false;
            }
        }
        return isPartial;
    }

    /**
     * Negative deltas are ignored, so callers cannot move the bar backwards.
     */
    public final void updateProgressView(double progress, double disProgress) {
        if (disProgress >= 0.0d) {
            updateStatusText();
            // Pattern "0" rounds to a whole number with DecimalFormat's default half-even rule, so
            // 42.5 shows 42 and 42.6 shows 43.
            DecimalFormat formatter = new DecimalFormat("0");
            StringBuilder sBProgress = new StringBuilder(formatter.format(progress));
            int mProgress = NumberUtil.parseInt(sBProgress.toString());
            // The percent view is the gate for the bar and TransInfo too, so layouts with a
            // percent view must also have the progress bar.
            if (this.percentText != null) {
                this.percentText.setText(ScreenUtils.formatPercent(mProgress));
                this.progressBar.setProgress(mProgress);
                this.transInfo.setProgress(mProgress);
                this.transInfo.setPercentText(sBProgress.toString());
            }
            this.lastProgress = progress;
        }
    }

    /**
     * A positive reading latches hasSentData, which later makes zero speeds show as text instead
     * of hiding the view.
     */
    public void updateSpeedView(long curBytes) {
        if (curBytes > 0) {
            this.hasSentData = true;
        }
        if (this.speedText != null) {
            // Speed stays hidden until the first nonzero reading.
            if (curBytes == 0 && !this.hasSentData) {
                this.speedText.setVisibility(8);
            } else {
                this.speedText.setVisibility(0);
                this.speedText.setText(getString(StringRes.clone_now_speed, new Object[]{Formatter.formatShortFileSize(getApplicationContext(), curBytes).toUpperCase(Locale.getDefault())}));
            }
            // TransInfo gets the speed text even while the view is hidden, but only when the speed
            // view exists.
            this.transInfo.setSpeedText(getString(StringRes.clone_now_speed, new Object[]{Formatter.formatShortFileSize(getApplicationContext(), curBytes).toUpperCase(Locale.getDefault())}));
        }
    }

    /**
     * Despite the name, refreshes only the status line and the size text; speed is drawn by
     * updateSpeedView.
     */
    public final void updateSizeAndSpeed(long copySize, long disCopySize) {
        updateStatusText();
        updateReceivedSize(copySize, disCopySize);
    }

    /**
     * The value is stored in RemainTimeHolder before formatting, even when no view exists to show
     * it.
     */
    public void refreshRemainTime(long remainTime) {
        RemainTimeHolder.getInstance().setRemainTime(remainTime);
        int needHour = NetworkUtils.toMinutes(remainTime);
        String timeMsg;
        // 180 minutes or more collapses to the three-hour message; anything below is formatted
        // exactly.
        if (needHour >= 180) {
            timeMsg = getString(StringRes.take_more_than_three_hours_new, new Object[]{Integer.valueOf(3)});
            if (LogSwitch.getInstance().isEnabled()) {
                Logger.info(TAG, " refreshCurUploadState time need ", Integer.valueOf(needHour));
            }
        } else {
            timeMsg = getString(StringRes.remain_time, new Object[]{NetworkUtils.formatTime(remainTime, this)});
            if (LogSwitch.getInstance().isEnabled()) {
                Logger.info(TAG, " refreshCurUploadState time= ", timeMsg);
            }
        }
        if (this.remainTimeText != null) {
            this.remainTimeText.setText(timeMsg);
            LinearLayout infoLayout = (LinearLayout) ViewFinder.findView(this, IdRes.show_info_layout);
            LinearLayout speedLayout = (LinearLayout) ViewFinder.findView(this, IdRes.speed_layout);
            // Posted so the line count is measured after layout; wrapped text triggers a layout
            // adjustment.
            this.remainTimeText.post(new Runnable() {
                @Override
                public void run() {
                    if (AbsExecuteActivity.this.remainTimeText.getLineCount() > 1) {
                        AbsExecuteActivity absExecuteActivity = AbsExecuteActivity.this;
                        ActivityHelper.adjustInfoLayout(absExecuteActivity, infoLayout, speedLayout, absExecuteActivity.speedText, AbsExecuteActivity.this.remainTimeText);
                    }
                }
            });
            this.transInfo.setRemainTimeText(timeMsg);
        }
    }

    /**
     * Only receivers holding the given permission get this broadcast.
     */
    public void sendActionBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent, "com.hihonor.permission.RECV_HICLONE_BROADCAST");
    }

    /**
     * Runs on the executor thread from saveTemperatureAsync and inserts one record per call.
     */
    public final void saveCurrentTemperature(int temperature, int tempValue) {
        Logger.debug(TAG, new Object[]{"saveCurrentTemperature start temperature = ", Integer.valueOf(temperature)});
        new TemperatureDao(getApplicationContext()).insert(new TemperatureRecord(tempValue, temperature));
    }

    /**
     * Null arguments are replaced with an empty TransInfo or a new helper, so callers may pass
     * either as null.
     */
    public void sendTransNotification(NotificationHelper helper, TransInfo transInfo2, int switchPage, boolean isForce) {
        Logger.info(TAG, "Send trans notification.");
        if (transInfo2 == null) {
            transInfo2 = new TransInfo();
            Logger.warn(TAG, "transInfo is null ");
        }
        if (helper == null) {
            helper = new NotificationHelper(this);
        }
        // Throttled by checkSendInterval; switchPage 0 sends the transfer notification, any other
        // value the switch-page one.
        if (checkSendInterval(isForce)) {
            if (switchPage == 0) {
                helper.sendTransNotification(4, transInfo2);
            } else {
                helper.sendSwitchPageNotification(4, transInfo2);
            }
        }
    }

    /**
     * Not throttled, unlike sendTransNotification; a null helper is replaced by a new one.
     */
    public void sendNotification(NotificationHelper helper, String notTitle, String notText) {
        if (helper == null) {
            helper = new NotificationHelper(this);
        }
        helper.sendNotification(4, notTitle, notText);
    }
}
