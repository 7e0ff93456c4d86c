/*
 * Binds an activity to the backup logic service and relays the service's callbacks to a notifier.
 * On create, bootLogicService may start the service, builds a callback adapter around
 * serviceNotifier, creates the connection, takes a client id from a process-wide counter, and
 * binds. Once connected, the callback is registered under that id; for the two old-phone
 * activities a handler retries the bind until registration succeeds. Finish or destroy unregisters
 * and unbinds once, unless the activity is being recreated. A service disconnect rebinds and posts
 * an event, and the listener hooks show error dialogs.
 */
package com.hihonor.android.common.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.android.backup.backupremoteservice.IRemoteClientCallback;
import com.hihonor.android.backup.backupremoteservice.IRemoteService;
import com.hihonor.android.backup.backupremoteservice.IRemoteServiceCallback;
import com.hihonor.android.backup.service.logic.BackupLogicService;
import com.hihonor.android.clone.activity.receiver.NewPhoneExecuteActivity;
import com.hihonor.android.clone.activity.receiver.ShowQRCodeActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import app.log.Logger;
import app.resources.StringIds;
import app.resources.AppActivityManager;
import app.prefs.DeviceInfoStore;
import app.backup.module.MediaModuleWorker;
import app.backup.module.QueryAppInfoTask;
import app.notify.BackupNotifyManager;
import app.nearby.MobileDataUtil;
import app.util6.StoragePaths;
import bind.BindCallback;
import service.BackupServiceCallback;
import service.ServiceCallbackEvent;
import service.ServiceStateListener;

public abstract class BindServiceBaseActivity extends BaseActivity implements ServiceStateListener {
    private static final String TAG = "BindServiceBaseActivity";

    /**
     * Guards clientCount across every instance of this class and its subclasses.
     */
    public static final Object lock = new Object();

    /**
     * Next client id to hand out; starts at 1 and rises by one for each id assigned while not
     * recreating.
     */
    public static int clientCount = 1;

    private static final int MAX_RETRY_COUNT = 5;

    public IRemoteService remoteService = null;

    public BackupServiceCallback serviceNotifier;

    public HwDialogInterface dialog;

    public ServiceConnection serviceConnection;

    public IRemoteServiceCallback serviceCallback;

    public int clientId;

    /**
     * Set when a disconnect has been handled and cleared on reconnect, so one loss of the service
     * is only acted on once.
     */
    public volatile boolean isServiceDisconnected = false;

    public volatile boolean isServiceBound;

    public int retryCount = 0;

    /**
     * Set just before unbinding so that a later disconnect is treated as teardown and does not
     * trigger a rebind.
     */
    public volatile boolean isUnbinding = false;

    /**
     * Keeps finish and onDestroy from both running the unbind.
     */
    public volatile boolean isUnbound = false;

    public boolean isReCreating = false;

    /**
     * Set when callback registration succeeds; it stops the delayed bind retries of the old-phone
     * activities.
     */
    public boolean isSelectActivityBound = false;

    public BindCallback bindListener;

    public String className = "BindServiceBaseActivity";

    /**
     * Created with the activity, so it posts to that thread's looper; it runs the bind retries,
     * which unbindService clears.
     */
    public Handler handler = new Handler();

    /**
     * Counts delayed bind retries; reset to 0 on each successful connection.
     */
    public int connectTimes = 0;

    public static void resetClientCount() {
        synchronized (lock) {
            clientCount = 1;
        }
    }

    public final int getClientCount() {
        synchronized (lock) {
            return clientCount;
        }
    }

    // Takes the next client id, or reuses the previous one when the activity is being recreated.
    public final synchronized void assignClientId() {
        // Needs initServiceConnection to have run first, otherwise no id is assigned and clientId
        // stays at its previous value. With the counter at 1, a new activity gets id 1 and leaves
        // 2; a recreated one takes 2 - 1 = 1 again.
        if (serviceConnection != null) {
            if (!isReCreating) {
                clientId = getClientCount();
                setClientCount(clientId + 1);
            } else {
                clientId = getClientCount() - 1;
            }
        }
    }

    public BackupServiceCallback getServiceNotifier() {
        return serviceNotifier;
    }

    public void bootLogicService() {
        Logger.info(TAG, "Start bootLogicService.");
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(
            new ComponentName(getPackageName(), BackupLogicService.class.getName()));
        // Only the first client starts the service; a count of 1 means no id has been taken since
        // the last reset.
        if (getClientCount() <= 1) {
            Logger.info(TAG, "Client counter less 1, start Service.");
            startService(serviceIntent);
        }
        getServiceNotifier();
        // The adapter holds serviceNotifier as it is at this point, so the notifier must be set
        // before this call or events are dropped.
        createServiceCallback();
        initServiceConnection();
        // The steps run in this order because assignClientId does nothing until
        // initServiceConnection has created the connection.
        assignClientId();
        onPrepareBind();
        setServiceBindListener();
        if (serviceConnection != null && serviceCallback != null) {
            Logger.info(TAG, "Start bind service.");
            isServiceBound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            boolean isOldServiceActivity = "OldPhoneGridSelectDataActivity".equals(className)
                || "OldPhoneExecuteActivity".equals(className);
            if (isOldServiceActivity) {
                // Retry binding every 2 seconds until the callback is registered, the attempts run out
                // or unbindService drops the retry.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG,
                            className + " bind service result mIsSelectActivityBind "
                                + isSelectActivityBound + " mConnectServiceTimes "
                                + connectTimes);
                        // With connectTimes starting at 0 this binds at most four more times, at
                        // 2, 4, 6 and 8 seconds; at 4 the retry stops.
                        if (!isSelectActivityBound && connectTimes <= 3) {
                            isServiceBound = bindService(
                                serviceIntent,
                                serviceConnection,
                                BIND_AUTO_CREATE);
                            connectTimes++;
                            handler.postDelayed(this, 2000L);
                        }
                    }
                };
                handler.postDelayed(runnable, 2000L);
            }
        }
    }

    public void setServiceBindListener() {
        bindListener = null;
    }

    public void onPrepareBind() {}

    public final IRemoteServiceCallback createServiceCallback() {
        return serviceCallback
            = new BindServiceBaseActivity.ServiceCallbackAdapter(serviceNotifier);
    }

    public final void initServiceConnection() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder boundService) {
                Logger.info(TAG, "Activity and service bind success.");
                String serviceName
                    = name != null ? name.getClassName() : null;
                // Only a connection to BackupLogicService is accepted; any other component is
                // logged and ignored.
                if (serviceName != null
                    && BackupLogicService.class.getName().equals(serviceName)) {
                    remoteService = IRemoteService.Stub.asInterface(boundService);
                    // remoteService must be assigned first, because registration calls into it.
                    registerServiceCallback();
                    isServiceDisconnected = false;
                    connectTimes = 0;
                } else {
                    Logger.info(TAG, "Class name illegality.");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.infoValues(TAG, " onServiceDisconnected, isReCreating:",
                    NewPhoneExecuteActivity.isActivityReCreating());
                // Repeated disconnect notices are ignored until onServiceConnected clears the flag
                // again.
                if (!isServiceDisconnected) {
                    Logger.warnValues(TAG, "receive onServiceDisconnected, clz: ",
                        className);
                    remoteService = null;
                    isServiceBound = false;
                    isServiceDisconnected = true;
                    // A disconnect during teardown is only logged; otherwise the activity rebinds
                    // and reports event 1053 through the notifier.
                    if (isUnbinding) {
                        Logger.infoValues(TAG,
                            "mConnection onServiceDisconnected : activity onDestroy. clz: ",
                            className);
                    } else if (serviceNotifier != null) {
                        restartService();
                        Logger.infoValues(TAG,
                            "send service restart message, clz: ", className);
                        serviceNotifier.sendEvent(1053);
                    }
                }
            }
        };
    }

    /**
     * Called from onServiceConnected after remoteService is set, and relies on that. Registers the
     * callback under clientId; a result of 0 counts as success and anything else is logged. A
     * RemoteException ends the attempt with no retry.
     */
    public void registerServiceCallback() {
        Logger.info(TAG, "Start register service callback.");
        if (serviceCallback == null) {
            Logger.error(TAG, "mServiceCallback is null.");
            return;
        }
        int result = 0;
        try {
            result = remoteService.registerCallback(
                clientId, 1, serviceCallback);
        } catch (RemoteException e) {
            Logger.error(TAG, "Register callback error.");
            return;
        }
        if (result == 0) {
            Logger.info(TAG, "Register service callback success.");
            boolean isOldServiceActivity = "OldPhoneGridSelectDataActivity".equals(className)
                || "OldPhoneExecuteActivity".equals(className);
            if (isOldServiceActivity) {
                Logger.info(TAG, className + " Register service callback success.");
                // Marks registration done so the pending bind retries in bootLogicService stop.
                isSelectActivityBound = true;
            }
            // Subclasses may supply a listener through setServiceBindListener; the base
            // implementation leaves it null.
            if (bindListener != null) {
                bindListener.onBound();
            }
        } else {
            Logger.infoValues(TAG, "Register service callback fail, ", result);
        }
    }

    @Override
    public void forceStopClientConnection() {
        Logger.infoValues(TAG, "forceStopClientConnection mClientId:", clientId);
        if (remoteService != null) {
            try {
                remoteService.abortDoing(clientId);
            } catch (RemoteException remoteException) {
                Logger.error(TAG, "Stop Client Connection");
            }
        }
    }

    public void unbindService() {
        Logger.infoValues(TAG, "unbindService start, isReCreating:",
            NewPhoneExecuteActivity.isActivityReCreating());
        // A pending bind retry would bind again after this unbind.
        handler.removeCallbacksAndMessages(null);
        // The callback is unregistered before the unbind, while the binder is still usable; the
        // references are cleared only if the remote call succeeds.
        if (remoteService != null && serviceCallback != null) {
            try {
                remoteService.unregisterCallback(
                    clientId, serviceCallback);
                remoteService = null;
                serviceCallback = null;
                bindListener = null;
                Logger.info(TAG, "unbindService success");
            } catch (RemoteException remoteException) {
                Logger.error(TAG, "unregisterCallback error.");
            }
        }
        if (serviceConnection != null && isServiceBound) {
            Logger.info(TAG, "unbindService start mIsServiceRegistered");
            isServiceBound = false;
            // Set before the unbind call so that a disconnect notice is not taken as a service
            // crash.
            isUnbinding = true;
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "unbindService failed due to IllegalArgumentException");
            } catch (Exception e) {
                Logger.error(TAG, "unbindService failed due to unknown error");
            }
        }
    }

    /**
     * Blocks the calling thread, checking every 2 seconds until the service is connected and bound
     * or five sleeps have passed, about 10 seconds. An interrupted sleep is logged and does not
     * count toward the limit. It may return null.
     */
    public IRemoteService waitForRemoteService() {
        retryCount = 0;
        while (remoteService == null || !isServiceBound) {
            try {
                Logger.info(TAG, "mService is null,getService");
                Thread.sleep(2000L);
                retryCount++;
                if (isRetryLimitReached()) {
                    break;
                }
            } catch (InterruptedException interruptedException) {
                Logger.error(TAG, "get server error");
            }
        }
        return remoteService;
    }

    /**
     * Returns true once retryCount reaches 5. Event 1052 is sent only if the service is still
     * missing at that point.
     */
    public final boolean isRetryLimitReached() {
        if (retryCount >= MAX_RETRY_COUNT) {
            if (remoteService == null) {
                Logger.error(TAG, "restart service error after 5 times!");
                if (serviceNotifier != null) {
                    serviceNotifier.sendEvent(1052);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate");
        super.onCreate(savedInstanceState);
        // Used by the bind retry and the logs to pick out the old-phone activities by simple class
        // name.
        className = getClass().getSimpleName();
        // ShowQRCodeActivity binds at once when entryType is 4 and not at all for entries other
        // than 3. For entry 3 it skips binding only when the agreement dialog is not due and
        // mobile data is on; otherwise it falls through. Every other activity always binds here.
        if (this instanceof ShowQRCodeActivity) {
            Logger.infoValues(TAG, "the entryType is ", entryType);
            if (entryType == 4) {
                bootLogicService();
                Logger.infoValues(TAG, "the entryType is ", entryType);
                return;
            } else if (entryType != 3) {
                return;
            } else {
                if (!shouldShowAgreementDialog() && MobileDataUtil.isMobileDataConnected(this)) {
                    return;
                }
                Logger.warn(TAG, "Mobile data is connected but not show MobileDataTipDialog.");
            }
        }
        bootLogicService();
    }

    @Override
    public void onServiceAbort() {}

    @Override
    public void onServiceInitFail() {
        Logger.error(TAG, "onServiceInitFail");
        showInitFailDialog();
    }

    @Override
    public void onServiceReady() {}

    @Override
    public void onServiceDisconnect() {
        Logger.error(TAG, "onServiceDisconnect");
        // Clears notification 2 before the error dialog, since the service behind it is gone.
        clearNotification();
        showServiceErrorDialog();
    }

    public void clearNotification() {
        Logger.error(TAG, "onServiceDisconnect clearNotify");
        new BackupNotifyManager(this).cancelNotification(2);
    }

    @Override
    public void onServiceTimeOut() {
        Logger.error(TAG, "onServiceTimeOut");
        showTimeoutDialog();
    }

    @Override
    public void finish() {
        Logger.info(TAG, "finish");
        // A recreated activity keeps its binding, so only a real finish unbinds.
        if (!NewPhoneExecuteActivity.isActivityReCreating()) {
            unbindService();
            isUnbound = true;
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
        // During recreation the dialog, notifier and binding are left alone for the new instance.
        if (NewPhoneExecuteActivity.isActivityReCreating()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (serviceNotifier != null) {
            serviceNotifier.cleanup();
        }
        // Unbinds only if finish did not already do so.
        if (!isUnbound) {
            Logger.info(TAG, "onDestroy UnbindService");
            unbindService();
            isUnbound = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (serviceNotifier != null) {
            // Tells the notifier that the activity is in the foreground again.
            serviceNotifier.setResumed(true);
        }
    }

    public final void setClientCount(int count) {
        synchronized (lock) {
            clientCount = count;
        }
    }

    public final void showInitFailDialog() {
        // The dialog is shown only while this activity is on top of the app's stack.
        if (!AppActivityManager.getInstance().isTopActivity(this)) {
            return;
        }
        this.dialog = WidgetBuilder.createDialog(this);
        dialog.setMessage(getResources().getString(StringIds.service_state_error));
        showCurrentDialog();
    }

    public final void showServiceErrorDialog() {
        Logger.info(TAG, "showServiceErrorDialog");
        // Any earlier dialog is dismissed first, so only one dialog stays open.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = WidgetBuilder.createDialog(this);
        String message = getResources().getString(StringIds.system_err_need_restart_app);
        long freeSize = StoragePaths.getAvailableSize(this);
        boolean isStorageNoEnough
            = freeSize < 115343360L;
        if (isStorageNoEnough) {
            message = getResources().getString(StringIds.clone_device_no_enough_space);
        }
        dialog.setMessage(message);
        dialog.setPositiveButton(
            getResources().getString(StringIds.btn_ok),
            new BindServiceBaseActivity.ExitClickListener());
        // Not cancelable, so the user can only leave through the OK button, which exits the app.
        dialog.setCancelable(false);
        showCurrentDialog();
    }

    public final void showTimeoutDialog() {
        // Replaces the dialog reference without dismissing an earlier one.
        dialog = WidgetBuilder.createDialog(this);
        dialog.setMessage(getResources().getString(StringIds.sc_request_timeout));
        showCurrentDialog();
    }

    public final void showCurrentDialog() {
        if (dialog == null) {
            return;
        }
        // A dialog is not shown on an activity that is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Marks the app as exiting and finishes all tracked activities.
     */
    public static class ExitClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setExit(true);
            AppActivityManager.getInstance().finishAll();
        }
    }

    /**
     * Binder stub that the service calls; each call is packed into a ServiceCallbackEvent and
     * handed to the notifier with the service's reply channel. Calls are dropped when no notifier
     * was supplied.
     */
    public static class ServiceCallbackAdapter extends IRemoteServiceCallback.Stub {
        public BackupServiceCallback notifier;

        public ServiceCallbackAdapter(BackupServiceCallback notify) {
            notifier = notify;
        }

        @Override
        public void callback(
            int msgId, int msgType, int param, String text, Bundle dataList,
            IRemoteClientCallback remoteCallback) throws RemoteException {
            if (notifier != null) {
                ServiceCallbackEvent event = new ServiceCallbackEvent(
                    msgId, msgType, param, text, dataList);
                notifier.onCallback(event, remoteCallback);
            }
        }
    }

    /**
     * Rebinds with the existing connection and callback after a disconnect; unlike
     * bootLogicService it never calls startService. Binding with BIND_AUTO_CREATE lets Android
     * create the service again. isServiceBound takes the bind result.
     */
    public final void restartService() {
        Logger.infoValues(TAG, "restartService start, clz: ", className);
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(
            getPackageName(), BackupLogicService.class.getName()));
        if (serviceConnection != null && serviceCallback != null) {
            Logger.infoValues(TAG, "restartService start bind, clz: ", className);
            isServiceBound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
        Logger.infoValues(TAG, "restartService result: ", isServiceBound, ", clz: ", className);
    }

    public void stopPreload() {
        // Local media loading is stopped even when the service is not connected.
        MediaModuleWorker.getInstance().stopLoading();
        if (remoteService != null) {
            Logger.info(TAG, "stopPreloadModuleInfo start");
            try {
                remoteService.stopPreloadModuleInfo();
            } catch (RemoteException e) {
                // A remote failure is only logged, so the app-info query task is still released.
                Logger.info(TAG, "stopPreloadModuleInfo RemoteException");
            }
        }
        QueryAppInfoTask.release();
    }

    /**
     * When set, the next assignClientId reuses the last id instead of taking a new one.
     */
    public void setReCreating(boolean reCreate) {
        isReCreating = reCreate;
    }

    public void setSelectActivityBound(boolean isBound) {
        isSelectActivityBound = isBound;
    }

    /**
     * True once any client id has been assigned since the counter was last reset.
     */
    public boolean hasOtherClients() {
        return getClientCount() > 1;
    }

    public final boolean shouldShowAgreementDialog() {
        DeviceInfoStore deviceInfoStore = new DeviceInfoStore(this, "config_info");
        // Defaults to true, so the dialog counts as due until the stored flag is set to false.
        return deviceInfoStore.getBoolean("show_agreement_dialog", true);
    }
}
