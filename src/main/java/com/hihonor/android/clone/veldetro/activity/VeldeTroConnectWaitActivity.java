/*
 * Drives the waiting screen shown while an iPhone plugged in over USB is checked before an OTG
 * clone. initView starts a wait animation. The bound service's reply for message 1002 carries a
 * status that ServiceMessageHandler forwards to ActivityHandler as MSG_REFRESH.
 * handleStatusMessage then checks the iPhone's free space and compares this device's battery with
 * the threshold from calculateThresholdPower before opening the select-data or encryption screen.
 * Back, cancel, the home item and confirming the USB-detach dialog each open another clone screen,
 * call forceStopClientConnection and finish. Fields such as needEncryptRedirect and the two
 * dialogs carry state from one callback to the next.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.clone.icloudclone.activity.SelectIOSCloneMethodActivity;
import com.hihonor.android.clone.veldetro.receiver.UsbStateReceiver;
import com.hihonor.android.common.activity.BindUsbmuxdBaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import bind.BindCallback;
import bind.RespondService;
import app.transfer.callback.PauseResumeCallback;
import app.ui.DialogUtil;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import bus.MessageBus;
import message.frame.MessageFrame;
import message.BaseMessageManager;
import app.veldetro.OtgConstantUtils;
import app.veldetro.OtgUtils;
import app.clone.report.BiUtil;
import com.hihonor.android.clone.R;
import app.backup.module.OtgRespondService;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util4.SysVersionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Activity shown while waiting for the OTG connection to the iOS device
 */
public class VeldeTroConnectWaitActivity extends BindUsbmuxdBaseActivity implements MessageBus.MessageListener,
        View.OnClickListener, PauseResumeCallback {
    private static final String TAG = "VeldeTroConnectWaitActivity_tag";

    /**
     * What value for ActivityHandler that plays the wait animation; startConnectionWaitAnim sends
     * it once at once and once more after DELAY_MILLI.
     */
    private static final int MSG_CONNECT_OK = 101;

    /**
     * What value for ActivityHandler that cancels the animation and runs handleStatusMessage with
     * the status taken from arg1.
     */
    private static final int MSG_REFRESH = 103;

    /**
     * Delay in milliseconds before the Timer task posts the second MSG_CONNECT_OK.
     */
    private static final int DELAY_MILLI = 1400;

    /**
     * Dialog id handed to DialogUtil and matched again in processDialog; only its positive button
     * leaves for SelectIOSCloneMethodActivity.
     */
    private static final int DIALOG_ID_LOW_CHARGE = 543;

    /**
     * Dialog id handed to DialogUtil and matched in processDialog, where any button restarts at
     * VeldeTroConnectActivity.
     */
    private static final int DIALOG_ID_CONNECT_FAIL = 547;

    // A CountDownLatch timeout to retrieve the status of the iOS device
    private static final int READ_ANSWER_TIME_OUT = 300;

    public Toolbar toolbar;

    public HwImageView phoneImage;

    public LottieAnimationView connectAnimView;

    public HwButton cancelButton;
    public HwDialogInterface spaceDialog;
    /**
     * Set only when the encryption status is 2; a later USB detach then goes to
     * VeldeTroConnectActivity instead of showing disconnectDialog.
     */
    public boolean needEncryptRedirect = false;
    /**
     * Built while the activity is constructed, so it runs on that thread's looper; the Timer task
     * and ServiceMessageHandler both post to it.
     */
    public Handler handler = new ActivityHandler(this);
    /**
     * Cancelled in onDestroy so the delayed MSG_CONNECT_OK task can no longer be posted after the
     * screen is gone.
     */
    public Timer timer = new Timer();

    public HwDialogInterface disconnectDialog;

    /**
     * Registered in onCreate with this activity as its listener, and unregistered in onDestroy.
     */
    public UsbStateReceiver usbStateReceiver;
    /**
     * Created in onPrepareBind and set as the dispatcher's listener so that service replies reach
     * handleOtherMessage.
     */
    public ServiceMessageHandler serviceHandler;

    /**
     * Runs on the UI thread through onMessageListReceived; a null body is ignored and only type
     * 2000 is acted on.
     */
    private void handleMessageList(MessageFrame message) {
        Logger.i(TAG, "onMessageListReceived.");
        String msgBody = message.getBody();
        Logger.i(TAG, "body: " + msgBody);
        if (msgBody == null) {
            return;
        }
        switch (message.getType()) {
            case 2000: {
                // Body "0" checks the backup cache directory, and that result is only logged; any
                // other body is passed to BiUtil.reportConnectFail.
                if (msgBody.equals("0")) {
                    boolean ret = checkInstappInstalled(OtgConstantUtils.getBackupCacheDir());
                    Logger.i(TAG, "getInstappInfo result: " + ret);
                } else {
                    BiUtil.reportConnectFail(this, msgBody);
                }
            }
            default:
                break;
        }
    }

    /**
     * Returns whether the iOS backup is not encrypted.
     */
    public final boolean isBackupNotEncrypted() {
        Logger.i(TAG, "getBackupEncryptStatus");
        // The -1 default survives a RemoteException, so a failed call gives false just as a
        // non-zero status does.
        int ret = -1;
        try {
            ret = service.getBackupEncryptStatus();
        } catch (RemoteException e) {
            Logger.i(TAG, "mService.getBackupEncryptStatus err:" + e.getMessage());
        }
        Logger.i(TAG, "getBackupEncryptStatus ret:" + ret);
        return ret == 0;
    }

    @Override
    public void onPrepareBind() {
        Logger.i(TAG, "setupUiLogic mRespondService:" + dispatcher);
        // The listener is attached only when dispatcher is non-null, so with no dispatcher the
        // service replies never reach ServiceMessageHandler.
        serviceHandler = new ServiceMessageHandler();
        if (dispatcher != null) {
            dispatcher.setListener(serviceHandler);
        }
    }

    @Override
    public void onUsbAttached() {
    }

    private void startConnectionWaitAnim() {
        Logger.i(TAG, "enter connectionWaitAnim");
        // The first message plays the animation at once; the Timer repeats it once after
        // DELAY_MILLI.
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(MSG_CONNECT_OK);
        if (timer == null) {
            return;
        }
        // The TimerTask runs on the Timer's own thread and only posts a message, so playAnimation
        // still runs on the handler's looper.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_CONNECT_OK);
            }
        }, DELAY_MILLI);
    }

    /**
     * calculate threshold power
     *
     * @param powerManager BatteryManager
     * @param currentPower current power rate
     * @return threshold power rate
     */
    public final int calculateThresholdPower(BatteryManager powerManager, int currentPower) {
        // readBatteryValue gives -1 for an empty or missing file and 0 for non-numeric text; after
        // the int division by 1000 both become 0 (-1 / 1000 is 0), which falls through to the next
        // estimate. A file holding 4500000 gives 4500.
        int totalPower = readBatteryValue("/sys/class/power_supply/battery/charge_full_design");
        totalPower = totalPower / 1000; // translate to mA.h
        if (totalPower <= 0) {
            // Fallback from BatteryManager property 1 with integer steps: a reading of 3000000
            // with currentPower 60 gives 3000000 / 1000 = 3000, then 3000 / 60 = 50, then 50 * 100
            // = 5000.
            int currentTime = powerManager.getIntProperty(1);
            totalPower = (currentTime / 1000 / currentPower) * 100;
        }
        if (totalPower <= 0) {
            totalPower = 5650; // if can't get totalPower, fill a value to calculate
        }

        // Blocks for up to READ_ANSWER_TIME_OUT ms; any part that has not answered by then comes
        // back as 0.
        Pair<Long, Long> iosDataSizeAndBattery = getIosDataSizeAndBattery();

        // translate to G
        double iphoneUsedSize = iosDataSizeAndBattery.first / 1024.0 / 1024.0 / 1024.0;

        long iosCurrentPower = iosDataSizeAndBattery.second;
        // Worked example: iPhone at 50% with 10.5 G used gives 0.5 * 4685 * 2.12 = 4966.1, plus
        // 10.5 / 1.05 * 5 = 50, for 5016.1; with totalPower 5650 the result is round(88.78) = 89.
        double thresholdPower = ((1.0 - iosCurrentPower / 100.0) * 4685.0 * 2.12)
                + ((iphoneUsedSize / 1.05) * 5.0);

        Logger.i(TAG, "totalPower: " + totalPower
                + ", iosCurrentPower: " + iosCurrentPower
                + ", iosDataSize: " + iphoneUsedSize);
        // The threshold is a percent of this device's capacity and can exceed 100;
        // handleStatusMessage shows no tip in that case.
        return (int) Math.round((thresholdPower / totalPower) * 100);
    }

    /**
     * True only when the service returns 0; a null service or a RemoteException leaves -1, so the
     * result is false.
     */
    public final boolean checkInstappInstalled(String path) {
        Logger.i(TAG, "getInstappInfo path:" + path);
        int instappInstalled = -1;
        try {
            if (service != null) {
                instappInstalled = service.getInstappInfo(path);
            }
        } catch (RemoteException e) {
            Logger.i(TAG, "mService.getInstappInfo err:" + e.getMessage());
        }
        Logger.i(TAG, "getInstappInfo ret:" + instappInstalled);
        return instappInstalled == 0;
    }

    /**
     * get iPhone data size and current power rate
     *
     * @return Pair: dataSize and currentPower
     */
    public Pair<Long, Long> getIosDataSizeAndBattery() {
        Logger.i(TAG, "enter getIosDataSizeAndBattery");
        // With no service, both values are 0 and no threads are started.
        if (service == null) {
            Logger.e(TAG, "getIosDataSizeAndBattery mService is null.");
            return new Pair<>(0L, 0L);
        }
        // One-element arrays act as holders that the lambdas can write into from their threads.
        long[] iosDataSize = {0L};
        long[] currentPower = {0L};

        // Count of 2 so the wait ends only when both readers have counted down, or at the timeout.
        CountDownLatch anwserLatch = new CountDownLatch(2);
        Thread getDataSize = new Thread(() -> readIosDataSize(iosDataSize, anwserLatch));
        Thread getBattery = new Thread(() -> readIosBatteryCapacity(currentPower, anwserLatch));
        getDataSize.start();
        getBattery.start();
        try {
            // Returns after both countDowns or after 300 ms, whichever comes first. A reader still
            // running keeps going, and a late write is not seen by this return. On interrupt, the
            // values as they stand are returned.
            anwserLatch.await(READ_ANSWER_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.e(TAG, "getIosDataSizeAndBattery thread interrupted: " + e.getMessage());
        }
        Logger.iConcat(TAG, "getIosDataSizeAndBattery dataSize: ", iosDataSize[0],
                ", battery: ", currentPower[0]);
        return new Pair<>(iosDataSize[0], currentPower[0]);
    }

    /**
     * Used space is total minus free, and it is also stored through OtgUtils.setIphoneUsedSpace.
     * countDown sits in finally, so the latch drops even when the service call throws.
     */
    public final void readIosDataSize(long[] iosDataSize, CountDownLatch anwserLatch) {
        try {
            iosDataSize[0] = service.getTotalDataSize() - service.getFreeDataSize();
            OtgUtils.setIphoneUsedSpace(iosDataSize[0]);
        } catch (RemoteException | NullPointerException e) {
            Logger.e(TAG, "getIosDataSizeAndBattery err: " + e.getMessage());
        } finally {
            anwserLatch.countDown();
        }
    }

    /**
     * Fills currentPower[0] with the iPhone's current capacity from the service; on a
     * RemoteException or a null service the slot keeps 0, and finally still counts the latch down.
     */
    public final void readIosBatteryCapacity(long[] currentPower, CountDownLatch anwserLatch) {
        try {
            currentPower[0] = service.getBatteryCurrentCapacity();
        } catch (RemoteException | NullPointerException e) {
            Logger.e(TAG, "getIosDataSizeAndBattery err:" + e.getMessage());
        } finally {
            anwserLatch.countDown();
        }
    }

    /**
     * Confirm button of the USB-disconnect dialog: dismisses it, then goes the same way as back.
     */
    public final void onUsbDetachedConfirm(final DialogInterface dialog, int id) {
        Logger.i(TAG, "onUsbDetached close dialog onClick known");
        disconnectDialog.dismiss();
        onBackPressed();
    }

    /**
     * Confirm button of the no-space dialog: returns to SelectIOSCloneMethodActivity, stops the
     * client connection and finishes this screen.
     */
    public final void onNoSpaceConfirm(final DialogInterface dialog, final int which) {
        spaceDialog.dismiss();
        Intent redirectIntent = new Intent(VeldeTroConnectWaitActivity.this, SelectIOSCloneMethodActivity.class);
        SafeActivityUtils.startActivitySafely(VeldeTroConnectWaitActivity.this, redirectIntent, TAG);
        forceStopClientConnection();
        finish();
    }

    /**
     * Called by ActivityHandler for MSG_REFRESH with the status in arg1. It runs the space check,
     * then the battery comparison, then a status-specific navigation or dialog.
     */
    public final void handleStatusMessage(Message message) {
        // Check space
        try {
            // Only status 0 (not encrypted) and 1 (encrypted) check iPhone space. Status 2, and 3
            // from onUsbDetached, skip straight to the battery check.
            if (message.arg1 == 1 || message.arg1 == 0) {
                // A service exception here is caught below and the flow goes on to the battery
                // check as if space were enough.
                long freeSize = service.getFreeDataSize();
                OtgUtils.setTimestamp(freeSize);

                // Shows the dialog only for a free size from 0 up to below 209715200 bytes; a
                // negative value skips it.
                if (freeSize >= 0 && freeSize < 209715200L) {
                    Logger.e(TAG, "iphone can use space size not enough");
                    spaceDialog = WidgetBuilder.createDialog(VeldeTroConnectWaitActivity.this);
                    spaceDialog.setTitle(getString(R.string.clone_otg_iphone_no_enough_space_title));
                    spaceDialog.setMessage(getString(R.string.clone_otg_iphone_no_enough_space_message,
                            Formatter.formatFileSize(VeldeTroConnectWaitActivity.this,
                                    200000000L)));
                    spaceDialog.setCancelable(false);
                    spaceDialog.setCanceledOnTouchOutside(false);
                    spaceDialog.setPositiveButton(getString(R.string.btn_ok),
                            (final DialogInterface dialog, final int which) -> onNoSpaceConfirm(dialog, which));
                    spaceDialog.show();
                    // Returning leaves the battery check and navigation to the dialog's button,
                    // which goes through onNoSpaceConfirm.
                    return;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "get iphone free size error: " + e.getMessage());
        }

        // Runs for every status that gets past the space check; case 0 then reports 0 a second
        // time.
        BiUtil.reportStatus(this, 0);
        BatteryManager powerManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        int currentPower = powerManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        int thresholdPower = calculateThresholdPower(powerManager, currentPower);
        Logger.i(TAG, "currentPower: " + currentPower + ", thresholdPower: " + thresholdPower);
        // In cases 0 and 1 the tip shows only when this device's charge is at or below the
        // threshold, not full, and the threshold is at most 100. For example, 70 against 89 shows
        // the tip, while 70 against 120 or 100 against 100 goes on to the next screen.
        switch (message.arg1) {
            case 0:
                // Without password, lead to select data
                if ((currentPower <= thresholdPower)
                        && (currentPower != 100 && thresholdPower <= 100)) {
                    showLowBatteryTip(thresholdPower, DIALOG_ID_LOW_CHARGE);
                } else {
                    BiUtil.reportStatus(this, 0);
                    Intent intent = new Intent(VeldeTroConnectWaitActivity.this, VeldeTroSelectDataActivity.class);
                    SafeActivityUtils.startActivitySafely(this, intent, TAG);
                    finish();
                }
                break;
            case 1:
                if ((currentPower <= thresholdPower)
                        && (currentPower != 100 && thresholdPower <= 100)) {
                    showLowBatteryTip(thresholdPower, DIALOG_ID_LOW_CHARGE);
                } else {
                    BiUtil.reportStatus(this, 1);
                    Intent intent = new Intent(VeldeTroConnectWaitActivity.this, VeldeTroConnectEncryptActivity.class);
                    SafeActivityUtils.startActivitySafely(this, intent, TAG);
                    finish();
                }
                break;
            case 2:
                // Check encrypt status failed
                needEncryptRedirect = true;
                Logger.i(TAG, "get iphone encrypt status MSG_STATUS_UNKNOW.");
                DialogUtil.showMessageDialogWithCount(VeldeTroConnectWaitActivity.this,
                        getString(R.string.clone_ios_otg_connect_fail_title),
                        getString(R.string.clone_ios_otg_connect_fail_content), VeldeTroConnectWaitActivity.this,
                        DIALOG_ID_CONNECT_FAIL, 1, false, false);
                break;
            // Status 3 from onUsbDetached ends here with no navigation, because onUsbDetached
            // handles that case itself.
            default:
                break;
        }
    }

    /**
     * Bands thresholdPower to choose the level in the message: below 50 shows 50%, below 80 shows
     * 80%, below 95 shows 95%, and anything higher uses otg_low_battery_detail_1 with 95%. For
     * example, 89 shows 95% with otg_low_battery_detail.
     */
    public final void showLowBatteryTip(int thresholdPower, int dialogId) {
        if (thresholdPower < 50) {
            DialogUtil.showMessageDialogWithCount(VeldeTroConnectWaitActivity.this,
                    getString(R.string.clone_ios_otg_select_ios_battery_tip_title),
                    getString(R.string.otg_low_battery_detail, "50%"),
                    VeldeTroConnectWaitActivity.this, dialogId, 1, false, false);
        } else if (thresholdPower < 80) {
            DialogUtil.showMessageDialogWithCount(VeldeTroConnectWaitActivity.this,
                    getString(R.string.clone_ios_otg_select_ios_battery_tip_title),
                    getString(R.string.otg_low_battery_detail, "80%"),
                    VeldeTroConnectWaitActivity.this, dialogId, 1, false, false);
        } else if (thresholdPower < 95) {
            DialogUtil.showMessageDialogWithCount(VeldeTroConnectWaitActivity.this,
                    getString(R.string.clone_ios_otg_select_ios_battery_tip_title),
                    getString(R.string.otg_low_battery_detail, "95%"),
                    VeldeTroConnectWaitActivity.this, dialogId, 1, false, false);
        } else {
            DialogUtil.showMessageDialogWithCount(VeldeTroConnectWaitActivity.this,
                    getString(R.string.clone_ios_otg_select_ios_battery_tip_title),
                    getString(R.string.otg_low_battery_detail_1, "95%"),
                    VeldeTroConnectWaitActivity.this, dialogId, 1, false, false);
        }
    }

    /**
     * read file
     *
     * @param fileName filename
     * @return String
     */
    public final String readFileText(String fileName) {
        String content = "";
        // A null name, or a file that is missing or unreadable, gives an empty string.
        if (fileName == null) {
            Logger.w(TAG, "readBatteryByChars input is null");
            return content;
        }
        File file = new File(fileName);
        if (!file.exists() || !file.canRead()) {
            return content;
        }
        // 2^9, 9 bit
        final int bufferLength = 512;
        char[] text = new char[bufferLength];
        StringBuilder stringBuilder = new StringBuilder(10);
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(fileName));
            int num;
            // Reads chunks of up to 512 chars until end of stream; after an IOException the text
            // gathered so far is still returned, trimmed.
            while ((num = reader.read(text)) != -1) {
                stringBuilder.append(text, 0, num);
            }
        } catch (IOException exception) {
            Logger.e(TAG, "readBatteryByChars read file name error, file name is:" + fileName);
        } finally {
            // The reader is closed in finally so the file handle is released on both the normal
            // and the failing path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    Logger.e(TAG, "readBatteryByChars IOException reader close exception");
                }
            }
        }
        content = stringBuilder.toString();
        return content.trim();
    }

    /**
     * Returns -1 when the file yields no text and 0 when the text is not an int;
     * calculateThresholdPower treats both as unknown.
     */
    public final int readBatteryValue(String path) {
        String currValueText = readFileText(path).trim();
        int currValue = -1;
        if (!TextUtils.isEmpty(currValueText)) {
            try {
                currValue = Integer.parseInt(currValueText);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "readBatteryValue parse int failed,the value = " + currValueText);
                currValue = 0;
            }
        } else {
            Logger.i(TAG, "readBatteryValue read default value=" + currValue);
        }
        return currValue;
    }

    @Override
    public void onMessageListReceived(MessageFrame message) {
        // Moves bus messages onto the UI thread before any dialog is shown or activity started.
        runOnUiThread(() -> handleMessageList(message));
    }

    @Override
    public void onBackPressed() {
        // Back returns to SelectIOSCloneMethodActivity, stops the client connection, then finishes
        // this screen.
        Intent intent = new Intent(this, SelectIOSCloneMethodActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        forceStopClientConnection();
        finish();
    }

    @Override
    public void onClick(View view) {
        // After its own stop and finish, the cancel path calls onBackPressed, which opens
        // SelectIOSCloneMethodActivity and stops the connection again.
        if (view.getId() == R.id.btn_conn_wait_cancel) {
            Logger.i(TAG, "btn_conn_wait_cancel click");
            forceStopClientConnection();
            finish();
            onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receives bus message type 2000 for handleMessageList; it is unregistered in onDestroy.
        MessageBus.register(2000, this);

        usbStateReceiver = new UsbStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Both attach and detach actions are registered; the receiver reports them to this
        // activity as its listener.
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbStateReceiver, intentFilter);
        usbStateReceiver.setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.unregister(2000, this);
        // Each resource opened in onCreate or initView is released here: the timer, the bus
        // listener, the receiver, dialogs still showing, and the animation.
        if (timer != null) {
            timer.cancel();
        }
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        if (usbStateReceiver != null) {
            unregisterReceiver(usbStateReceiver);
        }
        if (spaceDialog != null && spaceDialog.isShowing()) {
            spaceDialog.dismiss();
        }
        if (connectAnimView != null) {
            // The reference is cleared after cancelling; ActivityHandler checks it for null, so
            // any message still queued skips the view.
            connectAnimView.cancelAnimation();
            connectAnimView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home follows the same path as the cancel button.
        if (item != null && item.getItemId() == android.R.id.home) {
            forceStopClientConnection();
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUsbDetached() {
        // Status 3 goes through MSG_REFRESH so the animation stops. handleStatusMessage skips the
        // space check for it, and its switch does nothing with it.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_REFRESH;
            message.arg1 = 3;
            handler.sendMessage(message);
        }
        // Status 2 set this flag earlier, so an iPhone pulled out after a failed encryption check
        // restarts the connection flow without the disconnect dialog.
        if (needEncryptRedirect) {
            Intent i = new Intent(VeldeTroConnectWaitActivity.this, VeldeTroConnectActivity.class);
            SafeActivityUtils.startActivitySafely(VeldeTroConnectWaitActivity.this, i, TAG);
            forceStopClientConnection();
            finish();
        } else {
            // A dialog already showing is dismissed first so that repeated detaches leave only one
            // on screen.
            if (disconnectDialog != null && disconnectDialog.isShowing()) {
                disconnectDialog.dismiss();
            }
            disconnectDialog = WidgetBuilder.createDialog(VeldeTroConnectWaitActivity.this);
            disconnectDialog.setTitle(getString(R.string.clone_otg_usb_disconnect_title));
            disconnectDialog.setMessage(getString(R.string.clone_otg_usb_disconnect_desc));
            disconnectDialog.setCancelable(false);
            disconnectDialog.setCanceledOnTouchOutside(false);
            disconnectDialog.setNegativeButton(R.string.know_btn,
                    (DialogInterface dialog, int id) -> onUsbDetachedConfirm(dialog, id));
            disconnectDialog.show();
        }
    }

    @Override
    public void processDialog(int dialogType, View view, int which) {
        super.processDialog(dialogType, view, which);
        switch (dialogType) {
            case DIALOG_ID_LOW_CHARGE:
                // Only the positive button leaves; other buttons of the low-battery tip get no
                // handling here beyond super.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Logger.i(TAG, "phone charge value lower than 50%, can not otg clone");
                    Intent redirectIntent = new Intent(VeldeTroConnectWaitActivity.this, SelectIOSCloneMethodActivity.class);
                    SafeActivityUtils.startActivitySafely(VeldeTroConnectWaitActivity.this, redirectIntent, TAG);
                    forceStopClientConnection();
                    finish();
                }
                break;
            case DIALOG_ID_CONNECT_FAIL:
                // Any button of the connect-fail dialog restarts the flow at
                // VeldeTroConnectActivity.
                Intent intent = new Intent(VeldeTroConnectWaitActivity.this, VeldeTroConnectActivity.class);
                SafeActivityUtils.startActivitySafely(VeldeTroConnectWaitActivity.this, intent, TAG);
                forceStopClientConnection();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setServiceBindListener() {
        bindListener = new BindCallback() {
            @Override
            public void onBindSucceed() {
                Logger.i(TAG, "onBindSucceed mService:" + service);
                // The callback clears bindListener only after a bind that comes with a service;
                // while service is null it stays in place.
                if (service == null) {
                    return;
                }
                bindListener = null;
            }
        };
    }

    @Override
    public void setTheme(int resId) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * Holds the activity through a WeakReference, so messages that arrive once the activity has
     * been collected, or null messages, are dropped.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<VeldeTroConnectWaitActivity> activityRef;

        public ActivityHandler(VeldeTroConnectWaitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            if (activityRef == null) {
                return;
            }
            VeldeTroConnectWaitActivity activity = activityRef.get();
            if (activity != null && message != null) {
                switch (message.what) {
                    case MSG_CONNECT_OK:
                        if (activity.connectAnimView != null) {
                            activity.connectAnimView.playAnimation();
                        }
                        break;
                    case MSG_REFRESH:
                        if (activity.connectAnimView != null) {
                            activity.connectAnimView.cancelAnimation();
                        }
                        activity.handleStatusMessage(message);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public RespondService getDispatcher() {
        // Creates a new OtgRespondService on each call and stores it in dispatcher, where
        // onPrepareBind attaches the ServiceMessageHandler.
        dispatcher = new OtgRespondService();
        return dispatcher;
    }

    @Override
    public String getTitleStr() {
        return getResources().getString(R.string.clone_ios_otg_connect_wain_title);
    }

    @Override
    public void initTitleView() {
        Logger.iConcat(TAG, "initTitleView:", getActionBar() == null);
        toolbar = initToolBar();
        actionBar = getActionBar();
        Drawable drawable = getResources().getDrawable(R.drawable.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            // On a new magic version the home-as-up option is used, so the tap arrives in
            // onOptionsItemSelected as android.R.id.home; otherwise ActionBarHelper sets the back
            // drawable as the start icon.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, drawable, this);
            }
            actionBarHelper.setEndIcon(null);
        }
    }

    @Override
    public void initView() {
        Logger.i(TAG, "initView");
        // requestWindowFeature has to come before setContentView, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.otg_clone_wait);

        SafeAreaUtil.adjustMarginById(this, R.id.blur_base_pattern);

        connectAnimView = (LottieAnimationView) findViewById(R.id.image_conn_wait_bg);
        cancelButton = (HwButton) findViewById(R.id.btn_conn_wait_cancel);
        phoneImage = (HwImageView) findViewById(R.id.image_conn_wait_phone);
        cancelButton.setOnClickListener(this);
        mTitleBarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        // On a Honor tablet the phone picture is replaced with the tablet image and resized from
        // the two dimension resources.
        if (SysVersionUtil.isHonorPhone() && TabletStringMapper.IS_TABLET) {
            phoneImage.setImageResource(R.drawable.clone_conn_img_tablet);
            ViewGroup.LayoutParams layoutParams = phoneImage.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_428);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_302);
            phoneImage.setLayoutParams(layoutParams);
        }
        setBlurViewFlags();
        addToolbar(toolbar, getTitleStr());
        // Started last, after connectAnimView has been looked up, so MSG_CONNECT_OK finds the view
        // to play.
        startConnectionWaitAnim();
    }

    /**
     * Receives the bound service's replies through the dispatcher listener set in onPrepareBind;
     * only what values 1002 and 1004 are acted on.
     */
    public class ServiceMessageHandler extends BaseMessageManager {
        public ServiceMessageHandler() {
        }

        @Override
        public void handleOtherMessage(Message msg) {
            if (msg == null) {
                return;
            }
            Logger.i(TAG, "onHandleOtherMsg msg:" + msg);
            switch (msg.what) {
                // On success this only logs the encryption status. Any non-zero result shows the
                // connect-fail dialog, which processDialog routes back to VeldeTroConnectActivity.
                case 1004: {
                    if (msg.arg1 == 0) {
                        Logger.i(TAG, "MSG_GET_INSTAPP_INFO_OTG result: " + isBackupNotEncrypted());
                    } else {
                        DialogUtil.showMessageDialogWithCount(VeldeTroConnectWaitActivity.this,
                                getString(R.string.clone_ios_otg_connect_fail_title),
                                getString(R.string.clone_ios_otg_connect_fail_content),
                                VeldeTroConnectWaitActivity.this, DIALOG_ID_CONNECT_FAIL, 1, false, false);
                    }
                    break;
                }
                case 1002: {
                    Logger.i(TAG, "MSG_GET_BACKUP_ENCRYPT_STATUS_OTG :" + msg.arg1);
                    // Forwards the status in arg1 to ActivityHandler as MSG_REFRESH, so
                    // handleStatusMessage runs through that handler; with a null handler the
                    // status is only logged.
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = MSG_REFRESH;
                        message.arg1 = msg.arg1;
                        handler.sendMessage(message);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
