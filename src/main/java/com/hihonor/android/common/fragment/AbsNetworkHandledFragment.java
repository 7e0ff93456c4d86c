/*
 * Base fragment that turns connection events, delivered as numbered `Handler` messages, into Wi‑Fi
 * hotspot connect and disconnect calls, reconnect prompts and disconnect notices; any message it
 * does not recognise goes to the subclass through `handleOtherMessage`. The message cases call the
 * `OldDeviceLogic` and `CloneProtOldPhoneAgent` singletons and show dialogs through `DialogUtil`,
 * passing this fragment as the callback, so button presses come back to `processDialog`. A
 * progress wait dialog and a 90‑second `Timer` are tied together: `showWaitDialog` starts the
 * timer, and `dismissWaitDialog` cancels it and closes the dialog. The `isActivityExit` flag is
 * set by the 505 branch of `processDialog`, so the next disconnect message finishes the activity
 * instead of showing a reconnect notice.
 */
package com.hihonor.android.common.fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import app.breakpoint.OldDeviceLogic;

import app.capacity.DataCache;

import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;

import app.log.Logger;

import app.nearby.WifiUnit;

import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.StringIds;

import java.util.Timer;
import java.util.TimerTask;

import app.ui.DialogUtil;

import app.util4.SysVersionUtil;

import app.util5.AppUtils;

import app.util6.BuildVersionUtils;

import app.clone.report.BiTraceReporter;

import app.clone.report.BiTranUtil;

import app.nearby.WlanPlusUtil;

import app.util5.TabletStringMapper;

import app.uiutil.UiUtil;

public abstract class AbsNetworkHandledFragment extends BackHandledFragment implements DialogUtil.DialogCallback {
	
    private static final String TAG = "AbsNetworkHandledFragment";
    
    /**
     * Set to true only when the user chooses to exit (505). `processNetDisconnect` checks it, then
     * resets it to false after finishing the activity.
     */
    public boolean isActivityExit = false;
    /**
     * Holds a value only between `startWaitTimer` and `cancelWaitTimer`. Cancelling also nulls it,
     * so a later cancel does nothing.
     */
    public Timer waitTimer;
    /**
     * Null means no wait dialog is held. `showWaitDialog` does nothing while this is non-null.
     */
    public HwProgressDialogInterface waitDialog;
  
    /**
     * The same handler is passed to `connectWifiHotspot` and is cleared in `disconnectFromWifi`.
     * Messages are routed by their `what` code, and each one is logged first.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.infoMulti(TAG, "msg=", msg.what);
            switch (msg.what) {            

                case 2000:
                    connectToWifi();
                    break;
                case 2050:
                // Both codes lead to the same disconnect handling.
                case 2117:
                    processNetDisconnect();
                    break;
                case 2149:
                    dismissWaitDialog();
                    DialogUtil.dismissDialog(activity);
                    break;
                case 2148:
                    // `getResources()` throws `IllegalStateException` on a fragment that is not
                    // attached, so the message is dropped in that case.
                    if(!isAdded())
                    {
                        break;
                    }
                    // The assistant case shows an OK dialog, with the app name formatted into the
                    // tip text. The other case shows a cancel-only dialog, with the number 2
                    // formatted into the reconnect message.
                    if(DataCache.getInstance().isXiaomiWlanAssistant()) {
                        showOkDialog(getResources().getString(
                                        StringIds.connectwifi_xiaomi_disconnected),
                                getResources()
                                        .getString(
                                                StringIds.connectwifi_xiaomi_fail_tip_application_new,
                                                getResources()
                                                        .getString(
                                                                TabletStringMapper
                                                                        .passThrough(StringIds.phone_clone_app_name))));
                    } else {
                        showCancelDialog("",
                                getResources().getString(StringIds.clone_try_to_reconnect,
                                        Integer.valueOf(2)));
                    }
                    break;
                case 2304:
                    disconnectFromWifi();
                    break;
                case 2104:
                    onReconnectFailed();
                    break;
                case 2300:
                    // Reconnects to the cached SSID only outside the assistant mode. Otherwise the
                    // message is ignored.
                    if (!DataCache.getInstance().isXiaomiWlanAssistant()) {
                        OldDeviceLogic.getInstance().connectWifiHotspot(handler, DataCache.getInstance().getCachedSsid(), OldDeviceLogic.getInstance().getCloneSsid());
                    }
                    break;      
                // Unrecognised codes are delegated to the subclass.
                default:
                    AbsNetworkHandledFragment.this.handleOtherMessage(msg);
            }
        }

    };

    public abstract void handleOtherMessage(Message msg);

    /**
     * The positive text is null, so cancel is the only button text given. The dialog uses 505, the
     * value `processDialog` treats as the exit choice.
     */
    private void showCancelDialog(String titleMessage, String showContent) {
        DialogUtil.showMessageDialog(getActivity(), titleMessage, showContent, null,
                getResources().getString(StringIds.cancel), this, 505,
                false, false);
    }
    
    /**
     * The device address is used as the SSID and the device tag as the clone SSID. WLAN+ is closed
     * and the start time is marked before the connect call.
     */
    private void connectToWifi() {
        Logger.infoMulti(TAG, "start conn to wifi: ", DataCache.getInstance().getDeviceAddress());
        String ssid = DataCache.getInstance().getDeviceAddress();
        String cloneSsid = DataCache.getInstance().getDeviceTag();
        WlanPlusUtil.closeWlanPlus(getActivity());
        OldDeviceLogic.getInstance().markStartTime();
        OldDeviceLogic.getInstance().connectWifiHotspot(handler, ssid, cloneSsid);
    }
    public final void cancelWaitTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
    }
    @Override
    public void onDestroy() {
        // The dialog is dismissed before `super.onDestroy()`, so the timer is cancelled and the
        // dialog closed while the activity reference is still set.
        dismissWaitDialog();
        super.onDestroy();
    }
    /**
     * Reconnecting is aborted and the agent shut down before Wi‑Fi is dropped and the device
     * network forgotten. The final `removeCallbacksAndMessages(null)` discards every queued
     * message and callback, so none of them runs after the disconnect.
     */
    public final void disconnectFromWifi() {
        CloneProtOldPhoneAgent.getInstance().abortReconnecting();
        CloneProtOldPhoneAgent.getInstance().shutdown();
        Logger.info(TAG, "disconnect from wifi");
     
        OldDeviceLogic.getInstance().disconnectWifi();
        WifiUnit.getInstance().forgetNetwork(DataCache.getInstance().getDeviceAddress());
        handler.removeCallbacksAndMessages(null);
    }
	
    @Override
    public void processDialog(int which, View contentView, int tag) {
        // The exit choice marks `isActivityExit`, shows a non-cancelable wait dialog, cuts and
        // stops the old-device flow, and finishes the other activities. The disconnect message
        // that follows then finishes this activity.
        if (which == 505) {
            isActivityExit = true;
            showWaitDialog(getResources().getString(
                    StringIds.FileManager_wait), false);
            OldDeviceLogic.getInstance().setOldDeviceCut(true);
            OldDeviceLogic.getInstance().stopOldDevice();
            AppActivityManager.getInstance().finishOtherActivity();
            return;
        } else if (which == 504) {
            
           // 504 only closes the wait dialog and finishes the other activities. Any other value
           // falls through to the log line.
           dismissWaitDialog();
            AppActivityManager.getInstance().finishOtherActivity();
            return;
        }
    	Logger.info(TAG, "should not be happen");
    }
	
    /**
     * Always cancels the timer. Returns without touching the dialog when there is no activity.
     */
    public void dismissWaitDialog() {
        cancelWaitTimer();
        if (activity == null) {
            return;
        }
        // The reference is cleared only when the dialog is showing. A held dialog that is not
        // showing stays assigned.
        if (waitDialog != null && waitDialog.isShowing()) {
            Logger.info(TAG, "Dismiss wait dialog.");
            waitDialog.dismiss();
            waitDialog = null;
        }
    }
    
    public void processNetDisconnect() {
        Logger.info(TAG, "processNetDisconnectMsg start");
        // While a download is in progress, disconnect messages are ignored completely.
        if(DataCache.getInstance().isDownloading())
        {
            Logger.info(TAG, "processNetDisconnectMsg start:isWaitingWifi160");
            return;
        }
        // Exit path: close the wait dialog, reset the flag, then finish the activity if one is
        // held.
        if(isActivityExit){
            dismissWaitDialog();
        	isActivityExit = false;
        	if (activity != null) {
        	    Logger.infoMulti(TAG, "activity:", activity.toString());
                activity.finish();
            }
        }else{
        	// Non-exit path: show the reconnection notice with 504, which `processDialog` handles
        	// by closing the wait dialog and finishing the other activities. Then allow system
        	// cleanup, and on a `BaseActivity` drop keep-screen-on, stop the wake lock timer and
        	// mark the clone as disconnected.
        	if(activity != null && !activity.isFinishing()){
                Logger.infoMulti(TAG, "activity : ", activity.toString()
                        ,"activity.isFinishing() :",activity.isFinishing());
                AppUtils.setSystemManagerAllowClean(true,activity.getApplicationContext());
                // Picks between a plain message dialog and a dialog built around a created text
                // view. Both show the same text and button.
                if (UiUtil.isAndroid9OrMagic()) {
                    DialogUtil.showMessageDialog(activity, "", getResources().getString(StringIds.clone_return_reconnection_new),
                            getString(StringIds.know_btn), null, this, 504, false, false);
                } else {
                    View contentView = UiUtil.createTextView(activity, getResources().getString(StringIds.clone_return_reconnection_new));
                    DialogUtil.showViewDialogWithButtons(activity, "", contentView,
                            getString(StringIds.know_btn), null, this, 504, false, false);
                }
                if (activity instanceof BaseActivity) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ((BaseActivity) activity).stopWakeLockTimer();
                    ((BaseActivity) activity).setIsCloneDisconnect(true);
                }
        		}
        	}
        Logger.infoMulti(TAG, "processNetDisconnectMsg end mIsActivityExit:",isActivityExit);
    }
    
    /**
     * Same notice as the disconnect path, but it first dismisses any open dialog and reports the
     * disconnect detail. It passes 508, which `processDialog` only logs.
     */
    public void onReconnectFailed() {
        DialogUtil.dismissDialog(getActivity());
        if(getActivity() != null && !getActivity().isFinishing() )
        {
            BiTranUtil.reportDisconnectDetail(getActivity().getApplicationContext(), "",
                2);
            AppUtils.setSystemManagerAllowClean(true,getActivity().getApplicationContext());
            if (UiUtil.isAndroid9OrMagic()) {
                DialogUtil.showMessageDialog(activity, "", getResources().getString(StringIds.clone_return_reconnection_new),
                        getString(StringIds.know_btn), null, this, 508, false, false);
            } else {
                View contentView = UiUtil.createTextView(activity, getResources().getString(StringIds.clone_return_reconnection_new));
                DialogUtil.showViewDialogWithButtons(activity, "", contentView,
                        getString(StringIds.know_btn), null, this, 508, false, false);
            }
            if (activity instanceof BaseActivity) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ((BaseActivity) activity).stopWakeLockTimer();
                ((BaseActivity) activity).setIsCloneDisconnect(true);
            }
        }
        // The transfer failure is reported even when no live activity remains.
        BiTraceReporter.reportTransferFail(AppActivityManager.getInstance().getApplication(), "before execute transfer disconnected.", "7");        
    }
    
    /**
     * Creates the dialog only when none is held. A second call while one is held keeps the old
     * message and starts no new timer.
     */
    public void showWaitDialog(String message, boolean cancelEnable) {
        if (waitDialog == null) {
            Logger.info(TAG, "showWaitDialog");
            waitDialog = WidgetBuilder.createProgressDialog(activity);
            Drawable dialogBg;
            // Picks the dialog background drawable from the two version checks.
            if (SysVersionUtil.isNewVersion() && SysVersionUtil.isHonorPhone()) {
                dialogBg = getResources().getDrawable(DrawableRes.cp3_dialog_full_bright_magic_v);
            } else {
                dialogBg = getResources().getDrawable(DrawableRes.cp3_dialog_full_bright_magic);
            }
            waitDialog.getWindow().setBackgroundDrawable(dialogBg);
            waitDialog.setMessage(message);
            waitDialog.setCancelable(cancelEnable);
            waitDialog.setCanceledOnTouchOutside(false);
            waitDialog.show();
            // The timer starts after `show()`, so every dialog this method creates gets its own
            // 90‑second dismissal.
            startWaitTimer();
        }
    }
	
    /**
     * Uses 504, so the OK button is handled like the disconnect notice: the wait dialog closes and
     * the other activities finish.
     */
    public final void showOkDialog(String titleMessage, String showContent) {
        DialogUtil.showMessageDialog(getActivity(), titleMessage, showContent, null,
                getResources().getString(StringIds.btn_ok), this, 504,
                false, false);
    }

    // Dismisses the wait dialog on the UI thread after 90 seconds.
    public final void startWaitTimer() {
        // `Timer` runs its task on a background thread, so the dismissal is posted back with
        // `runOnUiThread`. `activity` is read when the task fires, not when it is scheduled.
        waitTimer = new Timer();
        waitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                    }
                });
            }
        }, 90000L);
    }
	
    /**
     * Dialog dismissal takes no action here, and the type is ignored.
     */
    @Override
    public void onDismiss(int type) {
	}
}
