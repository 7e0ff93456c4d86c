/*
 * Handles network events for the clone fragments through messageHandler, which maps message codes
 * to Wi-Fi connect or disconnect steps, reconnect and disconnect dialogs and dialog dismissal, and
 * hands unknown codes to the subclass's handleOtherMessage. Dialogs report back to onDialogResult
 * by id: 505 marks the activity for exit and shows a wait dialog, so the next disconnect message
 * finishes the activity, while 504 dismisses the wait dialog. The wait dialog and its 90-second
 * timer share progressDialog and waitTimer; dismissWaitDialog clears both, and onDestroy tears
 * them down again.
 */
package com.huawei.android.common.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import lib.clone.phone.base.common.AppContextHolder;
import lib.clone.phone.base.common.StringRes;
import lib.clone.phone.base.common.util.ActivityHelper;
import app.log.Logger;
import lib.clone.phone.service.connect.wifi.WifiConnectManager;
import lib.clone.phone.service.toast.ToastUtils;
import lib.clone.phone.service.manager.CloneManager;
import lib.clone.phone.service.network.NetworkHelper;
import lib.clone.phone.service.network.WifiConfigManager;
import lib.clone.phone.ui.widget.DialogUtils;
import lib.clone.phone.utils.ClickFilter;
import lib.clone.phone.utils.TabletUtil;

import com.huawei.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * AbsNetworkHandledFragment is a basic fragment class containing network recovery function
 */
public abstract class AbsNetworkHandledFragment extends BackHandledFragment implements DialogUtils.DialogListener {

    protected static final String TAG = "AbsNetworkHandledFragment";

    /**
     * Set only between showWaitDialog and dismissWaitDialog; while set, further showWaitDialog
     * calls do nothing.
     */
    public HwProgressDialogInterface progressDialog;

    /**
     * Set by the 505 dialog result; the next processNetDisconnectMsg consumes it, finishing the
     * activity and resetting it to false.
     */
    public boolean isActivityExit = false;

    /**
     * Holds the 90-second timeout started with each wait dialog; null when none is pending.
     */
    public Timer waitTimer;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the fragment; WifiConnectManager.connect also reports its results to it.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, "msg=", msg.what);
            switch (msg.what) {
                case 2000:
                    startWifiFromHandler(AbsNetworkHandledFragment.this);
                    break;
                case 2050:
                case 2117:
                    processNetDisconnectMsg();
                    break;
                case 2104:
                    showReconnectDialog();
                    break;
                case 2300:
                    // Skipped when the CloneManager device check is true; otherwise it reconnects
                    // to the access point SSID with WifiConnectManager's stored password.
                    if (!CloneManager.getInstance().isXiaomiDevice()) {
                        WifiConnectManager.getInstance().connect(messageHandler,
                            CloneManager.getInstance().getApSsid(), WifiConnectManager.getInstance().getPassword());
                    }
                    break;
                case 2304:
                    disconnectWifiFromHandler(AbsNetworkHandledFragment.this);
                    break;
                case 2148:
                    // Reads resources, so a detached fragment drops the message.
                    if (!isAdded()) {
                        return;
                    }
                    if (CloneManager.getInstance().isXiaomiDevice()) {
                        AbsNetworkHandledFragment fragment = AbsNetworkHandledFragment.this;
                        String title = getResources().getString(StringRes.connectwifi_xiaomi_disconnected);
                        TabletUtil.ensureResource(StringRes.phone_clone_app_name);
                        showConfirmDialogFor(fragment, title,
                            getResources().getString(StringRes.connectwifi_xiaomi_fail_tip_application, getResources()
                                .getString(StringRes.phone_clone_app_name)));
                    } else {
                        AbsNetworkHandledFragment fragment = AbsNetworkHandledFragment.this;
                        // Empty title; the body formats clone_try_to_reconnect with 2.
                        showCancelDialogFor(fragment, "",
                            getResources().getString(StringRes.clone_try_to_reconnect, 2));
                    }
                    break;
                case 2149:
                    // Closes both this fragment's wait dialog and any progress dialog DialogUtils
                    // holds for the activity.
                    dismissWaitDialog();
                    DialogUtils.dismissProgressDialog(activity);
                    break;
                default:
                    handleOtherMessage(msg);
                    break;
            }
        }
    };

    public abstract void handleOtherMessage(Message msg);

    public static void startWifiFromHandler(AbsNetworkHandledFragment fragment) {
        fragment.startWifiConnection();
    }

    public static void disconnectWifiFromHandler(AbsNetworkHandledFragment fragment) {
        fragment.disconnectWifi();
    }

    public final void startWifiConnection() {
        Logger.debug(TAG, "start conn to wifi: ", CloneManager.getInstance().getSsid());
        // SSID and password come from CloneManager; connection results arrive as messages on
        // messageHandler.
        String ssid = CloneManager.getInstance().getSsid();
        String password = CloneManager.getInstance().getPassword();
        NetworkHelper.prepareWifi(getActivity());
        WifiConnectManager.getInstance().prepareConnection();
        WifiConnectManager.getInstance().connect(messageHandler, ssid, password);
    }

    public final void disconnectWifi() {
        // Reconnecting is aborted and the agent shut down before the Wi-Fi link drops. The saved
        // network for the SSID is then removed and every pending message is cleared, so queued
        // steps do not run after the disconnect.
        CloneProtOldPhoneAgent.getInstance().abortReconnecting();
        CloneProtOldPhoneAgent.getInstance().shutdown();
        Logger.debug(TAG, "disconnect from wifi");
        WifiConnectManager.getInstance().disconnect();
        WifiConfigManager.getInstance().removeConfig(CloneManager.getInstance().getSsid());
        messageHandler.removeCallbacksAndMessages(null);
    }

    public final void showCancelDialog(String cancelTitle, String cancelBody) {
        // Dialog id 505 routes the single cancel button to onDialogResult, which starts the exit
        // path.
        DialogUtils.showAlertDialog(getActivity(), cancelTitle, cancelBody, null,
            getResources().getString(StringRes.cancel), this, 505, false, false);
    }

    public final void showConfirmDialog(String title, String body) {
        // Dialog id 504: onDialogResult dismisses the wait dialog and clears AppContextHolder.
        DialogUtils.showAlertDialog(getActivity(), title, body, null,
            getResources().getString(StringRes.btn_ok), this, 504, false, false);
    }

    public static void showCancelDialogFor(AbsNetworkHandledFragment fragment, String cancelTitle, String cancelBody) {
        fragment.showCancelDialog(cancelTitle, cancelBody);
    }

    public static void showConfirmDialogFor(AbsNetworkHandledFragment fragment, String title, String body) {
        fragment.showConfirmDialog(title, body);
    }

    public void dismissWaitDialog() {
        // A missing or finishing activity returns before cancelWaitTimer, which is why onDestroy
        // cancels the timer separately.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            Logger.debug(TAG, "Dismiss wait dialog.");
            progressDialog.dismiss();
            progressDialog = null;
        }
        cancelWaitTimer();
    }

    /**
     * Process network disconnect message
     */
    public void processNetDisconnectMsg() {
        Logger.debug(TAG, "processNetDisconnectMsg start");
        // While CloneManager waits for that Wi-Fi state the message is ignored and isActivityExit
        // is kept.
        if (CloneManager.getInstance().isWaitingWifi160()) {
            Logger.debug(TAG, "processNetDisconnectMsg start:isWaitingWifi160");
            return;
        }
        // After the user cancelled through dialog 505, a disconnect closes the screen instead of
        // showing a dialog.
        if (isActivityExit) {
            dismissWaitDialog();
            isActivityExit = false;
            if (activity != null) {
                Logger.debug(TAG, "activity:", activity.toString());
                activity.finish();
            }
        } else {
            if (activity != null && !activity.isFinishing()) {
                Logger.debug(TAG, "activity : ", activity.toString(), "activity.isFinishing() :",
                    activity.isFinishing());
                // Marks a dialog as showing before one of two dialog styles is chosen; both use id
                // 504 with a single know_btn button.
                ClickFilter.setDialogShowing(true, activity.getApplicationContext());
                if (ActivityHelper.isEmuiUi()) {
                    String title = "";
                    String body = getResources().getString(StringRes.clone_return_reconnection_new);
                    DialogUtils.showAlertDialog(activity, title, body, getString(StringRes.know_btn), null, this,
                        504, false, false);
                } else {
                    View view = ActivityHelper.createMessageView(activity,
                        getResources().getString(StringRes.clone_return_reconnection_new));
                    DialogUtils.showAlertViewDialog(activity, "", view, getString(StringRes.know_btn), null, this,
                            504, false, false);
                }
                // A BaseActivity lets the screen sleep again, releases its wake lock and locks
                // portrait orientation.
                if (activity instanceof BaseActivity) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ((BaseActivity)activity).releaseWakeLock();
                    ((BaseActivity)activity).setPortraitLocked(true);
                }
            }
        }
        Logger.debug(TAG, "processNetDisconnectMsg end mIsActivityExit:", isActivityExit);
    }

    public void showReconnectDialog() {
        // Any progress dialog is dismissed first, even when the activity is gone and nothing else
        // runs.
        DialogUtils.dismissProgressDialog(getActivity());
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ToastUtils.showToast(getActivity().getApplicationContext(), "", 2);
        ClickFilter.setDialogShowing(true, getActivity().getApplicationContext());
        if (ActivityHelper.isEmuiUi()) {
            String title = "";
            String body = getResources().getString(StringRes.clone_return_reconnection_new);
            // Uses dialog id 508, which onDialogResult only logs.
            DialogUtils.showAlertDialog(activity, title, body, getString(StringRes.know_btn), null, this,
                508, false, false);
        } else {
            View view = ActivityHelper.createMessageView(activity,
                getResources().getString(StringRes.clone_return_reconnection_new));
            DialogUtils.showAlertViewDialog(activity, "", view, getString(StringRes.know_btn), null, this,
                    508, false, false);
        }
        if (activity instanceof BaseActivity) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ((BaseActivity)activity).releaseWakeLock();
            ((BaseActivity)activity).setPortraitLocked(true);
        }
    }

    @Override
    public void onDialogResult(int dialogId, View view, int which) {
        if (dialogId == 505) {
            isActivityExit = true;
            // Not cancellable; it stays until a later disconnect message, a 2149 message or the
            // 90-second timeout calls dismissWaitDialog.
            showWaitDialog(getResources().getString(StringRes.FileManager_wait), false);
            WifiConnectManager.getInstance().cancelConnect(true);
            WifiConnectManager.getInstance().resetState();
            AppContextHolder.getInstance().clear();
        } else if (dialogId == 504) {
            dismissWaitDialog();
            AppContextHolder.getInstance().clear();
        } else {
            Logger.debug(TAG, "should not be happen");
        }
    }

    @Override
    public void onDialogDismiss(int dialogId) {
    }

    /**
     * While progressDialog is set, the message and cancellable arguments are ignored.
     */
    public void showWaitDialog(String message, boolean cancellable) {
        if (progressDialog == null) {
            Logger.debug(TAG, "showWaitDialog");
            progressDialog = WidgetBuilder.createProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancellable);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            startWaitTimeout();
        }
    }

    public final void startWaitTimeout() {
        // The timer thread only schedules; the dismissal is posted to the UI thread, since dialogs
        // must be changed there.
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
        }, 90000L); // 90 seconds
    }

    public final void cancelWaitTimer() {
        // A second call finds waitTimer null and does nothing.
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // dismissWaitDialog returns early for a finishing activity, so the timer and dialog are
        // handled again here before progressDialog is cleared.
        dismissWaitDialog();
        cancelWaitTimer();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }
}
