/*
 * Abstract base for activities that start and bind BackupLogicService, then register a callback
 * binder that turns each service callback into a CallbackEvent for a ServiceCallbackHandler.
 * startAndBindService sets this up in order: callback, connection, client id, onPrepare hook,
 * listener reset, then bindService. onServiceConnected stores the proxy and registers the callback
 * under clientId. finish or onDestroy unregisters it and unbinds. The static clientCounter, shared
 * by all instances, hands out client ids, and the service is started explicitly only while it is
 * at 1. The volatile flags serviceBound, unbinding, unbound and disconnected tell a deliberate
 * unbind from a dropped service, which is rebound and reported to the handler with message 1053.
 */
package com.huawei.android.common.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.log.Logger;
import shared.clone.app.base.ui.AppContextHolder;
import shared.clone.app.base.ui.StringRes;
import shared.clone.app.base.ui.notification.NotificationHelper;
import shared.clone.app.base.ui.preference.PreferenceHelper;
import shared.clone.app.data.module.ModuleInfoLoader;
import shared.clone.app.data.module.ModuleSizeManager;
import shared.clone.app.network.connection.MobileDataChecker;
import shared.clone.app.service.CallbackEvent;
import shared.clone.app.service.ServiceCallbackHandler;
import shared.clone.app.service.ServiceEventListener;
import shared.clone.app.service.ServiceRegisterListener;

import com.huawei.android.backup.backupremoteservice.IRemoteClientCallback;
import com.huawei.android.backup.backupremoteservice.IRemoteService;
import com.huawei.android.backup.backupremoteservice.IRemoteServiceCallback;
import com.huawei.android.backup.service.logic.BackupLogicService;
import com.huawei.android.clone.activity.receiver.ShowQRCodeActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

public abstract class BindServiceBaseActivity extends BaseActivity implements ServiceEventListener {
    /**
     * Next client id to hand out; shared by every instance, starts at 1, and is read and written
     * only under counterLock through getClientCounter and setClientCounter.
     */
    public static int clientCounter = 1;
    public static final Object counterLock = new Object();

    /** a handler for update ui */
    public ServiceCallbackHandler callbackHandler;
    /**
     * Id this activity passes to registerCallback, unregisterCallback and abortDoing; assigned by
     * updateClientId.
     */
    public int clientId;
    /** mark for bind state */
    public volatile boolean serviceBound;
    /**
     * Binder stub from createServiceCallback; bindService runs only when it is non-null, and it is
     * cleared after a successful unregister.
     */
    public IRemoteServiceCallback serviceCallback;
    public ServiceConnection serviceConnection;
    public HwDialogInterface dialog;
    /**
     * Proxy set in onServiceConnected; null before connection, after a drop, and after a
     * successful unregister.
     */
    public IRemoteService service = null;
    /**
     * Makes onServiceDisconnected act only once per drop; onServiceConnected resets it to false.
     */
    public volatile boolean disconnected = false;
    /** count for restart service when abnormal disconnect */
    public int retryCount = 0;
    /** mark for activity is in on destroy */
    public volatile boolean unbinding = false;
    /** mark for activity is in unbound */
    public volatile boolean unbound = false;
    /**
     * When true, updateClientId reuses the last issued id instead of taking a new one.
     */
    public boolean tipDismissed = false;
    /**
     * Told once registerCallback returns 0; startAndBindService clears it before each bind.
     */
    public ServiceRegisterListener registerListener;
    public String tag = "BindServiceBaseActivity";

    /**
     * reset counter
     */
    public static void resetClientCounter() {
        synchronized (counterLock) {
            clientCounter = 1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("BindServiceBaseActivity", "life_cycle:onCreate");
        super.onCreate(savedInstanceState);
        // Replaced by the concrete subclass name so disconnect and restart logs show which
        // activity was affected.
        this.tag = getClass().getSimpleName();

        // judge whether launch from receiver
        if (this instanceof ShowQRCodeActivity) {
            Logger.info("BindServiceBaseActivity", "the entryType is ", Integer.valueOf(this.entryType));
            // For ShowQRCodeActivity, entryType 4 binds at once, and any entryType other than 3
            // returns without binding. Type 3 skips binding only when the agreement dialog is
            // disabled and mobile data is connected; otherwise it falls through. Other subclasses
            // always bind.
            if (this.entryType == 4) {
                startAndBindService();

                Logger.info("BindServiceBaseActivity", "the entryType is ", Integer.valueOf(this.entryType));
                return;
            }

            if (this.entryType != 3) {
                return;
            }
            if (!isAgreementDialogEnabled() && MobileDataChecker.isMobileDataConnected(this)) {
                return;
            }
            Logger.warn("BindServiceBaseActivity", "Mobile data is connected but not show MobileDataTipDialog.");
        }
        startAndBindService();
    }

    @Override
    public void onDestroy() {
        Logger.info("BindServiceBaseActivity", "onDestroy");
        super.onDestroy();

        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        if (this.callbackHandler != null) {
            this.callbackHandler.release();
        }
        // finish() already unbinds and sets unbound, so an activity that finished normally is not
        // unbound a second time here.
        if (!this.unbound) {
            Logger.info("BindServiceBaseActivity", "onDestroy UnbindService");
            unbindServiceConnection();
            this.unbound = true;
        }
    }

    @Override
    public void finish() {
        Logger.info("BindServiceBaseActivity", "finish");
        // Unbinds before super.finish, so the service loses this client when finishing starts
        // rather than at onDestroy.
        unbindServiceConnection();
        this.unbound = true;
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.callbackHandler != null) {
            this.callbackHandler.setActive(true);
        }
    }

    @Override
    public void onServiceTimeOut() {
        Logger.error("BindServiceBaseActivity", "onServiceTimeOut");
        showTimeoutDialog();
    }

    @Override
    public void onServiceDisconnect() {
        Logger.error("BindServiceBaseActivity", "onServiceDisconnect");
        clearNotification();
        showServiceErrorDialog();
    }

    @Override
    public void onServiceInitFail() {
        Logger.error("BindServiceBaseActivity", "onServiceInitFail");
        showServiceStateErrorDialog();
    }

    @Override
    public void onServiceReady() {
    }

    @Override
    public void onServiceIdle() {
    }

    public void setTipDismissed(boolean dismissed) {
        this.tipDismissed = dismissed;
    }

    public void registerServiceCallback() {
        Logger.info("BindServiceBaseActivity", "Start register service callback.");

        if (this.serviceCallback == null) {
            Logger.error("BindServiceBaseActivity", "mServiceCallback is null.");
            return;
        }

        // 0 from registerCallback means success. Any other code is only logged, and a
        // RemoteException returns early; in both cases registerListener is not called. Runs from
        // onServiceConnected after service has been set.
        int retCode = 0;

        try {
            retCode = this.service.registerCallback(this.clientId, 1, this.serviceCallback);
        } catch (RemoteException e) {
            Logger.error("BindServiceBaseActivity", "Register callback error.");
            return;
        }

        if (retCode == 0) {
            Logger.info("BindServiceBaseActivity", "Register service callback success.");
            if (this.registerListener != null) {
                this.registerListener.onRegistered();
            }
        } else {
            Logger.info("BindServiceBaseActivity", "Register service callback fail, ", Integer.valueOf(retCode));
        }
    }

    public void unbindServiceConnection() {
        Logger.info("BindServiceBaseActivity", "unbindService start");
        // When either service or callback is null, the callback is not unregistered, but the
        // connection is still unbound.
        if (this.service != null && this.serviceCallback != null) {
            // References are cleared only after a successful unregister; on RemoteException
            // service and serviceCallback stay set, but the connection below is still unbound.
            try {
                this.service.unregisterCallback(this.clientId, this.serviceCallback);
                this.service = null;
                this.serviceCallback = null;
                Logger.info("BindServiceBaseActivity", "unbindService success");
            } catch (RemoteException e) {
                Logger.error("BindServiceBaseActivity", "unregisterCallback error.");
            }
        }
        if (this.serviceConnection != null && this.serviceBound) {
            Logger.info("BindServiceBaseActivity", "unbindService start mIsServiceRegistered");
            // Both flags change before unbindService, so a later onServiceDisconnected sees
            // unbinding and returns without rebinding. Exceptions from unbindService, such as
            // IllegalArgumentException for a connection that is not registered, are only logged.
            this.serviceBound = false;
            this.unbinding = true;
            try {
                unbindService(this.serviceConnection);
            } catch (IllegalArgumentException e1) {
                Logger.error("BindServiceBaseActivity", "unbindService failed due to IllegalArgumentException");
            } catch (Exception e2) {
                Logger.error("BindServiceBaseActivity", "unbindService failed due to unknown error");
            }
        }
    }

    /**
     * clear the service notification
     */
    public void clearNotification() {
        Logger.error("BindServiceBaseActivity", "onServiceDisconnect clearNotify");
        new NotificationHelper(this).cancel(2);
    }

    /**
     * start and bind connect to service
     */
    public void startAndBindService() {
        Logger.info("BindServiceBaseActivity", "Start bootLogicService.");
        Intent startService = new Intent();
        startService.setComponent(new ComponentName(getPackageName(), BackupLogicService.class.getName()));
        // Only the first client starts the service. With the counter at 1 the service is started;
        // the first updateClientId raises it to 2, so a second activity only binds.
        if (getClientCounter() <= 1) {
            Logger.info("BindServiceBaseActivity", "Client counter less 1, start Service.");
            startService(startService);
        }

        // getCallbackHandler can be overridden and its result is ignored here.
        // createServiceCallback wraps the callbackHandler field as it stands now, so a subclass
        // must set that field before this point for events to arrive.
        getCallbackHandler();
        createServiceCallback();
        createServiceConnection();
        // Runs after createServiceConnection because updateClientId only assigns an id when
        // serviceConnection is non-null.
        updateClientId();
        onPrepare();
        clearRegisterListener();
        if (this.serviceConnection != null && this.serviceCallback != null) {
            Logger.info("BindServiceBaseActivity", "Start bind service.");
            // Flag 1 is Context.BIND_AUTO_CREATE. True means the connection was registered;
            // service stays null until onServiceConnected runs.
            this.serviceBound = bindService(startService, this.serviceConnection, 1);
        }
    }

    /**
     * get the count of clients bound to the service
     * 
     * @return size
     */
    public final int getClientCounter() {
        synchronized (counterLock) {
            return clientCounter;
        }
    }

    /**
     * create local service callback
     * 
     * @return ret
     */
    public final IRemoteServiceCallback createServiceCallback() {
        // The adapter keeps the handler reference it gets here; assigning callbackHandler later
        // does not reach an existing adapter.
        this.serviceCallback = new ServiceCallbackAdapter(this.callbackHandler);
        return this.serviceCallback;
    }

    /**
     * get the ServiceCallbackHandler instance
     * 
     * @return callbackHandler instance
     */
    public ServiceCallbackHandler getCallbackHandler() {
        return this.callbackHandler;
    }

    /**
     * wait for service started ,if is not running
     * 
     * @return service binder
     */
    public IRemoteService waitForService() {
        // Polls every 2 seconds until the service is connected and bound. After the fifth counted
        // sleep, isRestartLimitReached ends the loop, so the caller can block for about 10 seconds
        // and may still get null. An interrupted sleep is logged and not counted.
        this.retryCount = 0;
        while (this.service == null || !this.serviceBound) {
            try {
                Logger.info("BindServiceBaseActivity", "mService is null,getService");
                Thread.sleep(2000L);
                this.retryCount++;
                if (isRestartLimitReached()) {
                    break;
                }
            } catch (InterruptedException e) {
                Logger.error("BindServiceBaseActivity", "get server error");
            }
        }
        return this.service;
    }

    public boolean hasOtherClients() {
        // True once the shared counter has moved past its start value 1, which happens after any
        // updateClientId that issued a new id.
        return getClientCounter() > 1;
    }

    /**
     * Hook run after the client id is assigned and before the listener is cleared and bindService
     * is called.
     */
    public void onPrepare() {
    }

    /**
     * init the default ServiceConnection instance
     */
    public final void createServiceConnection() {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
                Logger.info("BindServiceBaseActivity", "Activity and service bind success.");
                // Ignores a binding for any component other than BackupLogicService, so service
                // stays null and no callback is registered.
                if (className == null || !BackupLogicService.class.getName().equals(className.getClassName())) {
                    Logger.info("BindServiceBaseActivity", "Class name illegality.");
                    return;
                }
                BindServiceBaseActivity.this.service = IRemoteService.Stub.asInterface(serviceBinder);

                BindServiceBaseActivity.this.registerServiceCallback();

                BindServiceBaseActivity.this.disconnected = false;
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Handles only the first drop after a connection. Unless the activity is
                // unbinding, it rebinds through restartService and posts 1053; without a
                // callbackHandler nothing is rebound.
                if (!BindServiceBaseActivity.this.disconnected) {
                    Logger.error("BindServiceBaseActivity", "receive onServiceDisconnected, clz: ",
                            BindServiceBaseActivity.this.tag);
                    BindServiceBaseActivity.this.service = null;
                    BindServiceBaseActivity.this.serviceBound = false;
                    BindServiceBaseActivity.this.disconnected = true;

                    if (BindServiceBaseActivity.this.unbinding) {
                        Logger.info("BindServiceBaseActivity",
                                "mConnection onServiceDisconnected : activity onDestroy. clz: ",
                                BindServiceBaseActivity.this.tag);
                        return;
                    }

                    if (BindServiceBaseActivity.this.callbackHandler != null) {
                        BindServiceBaseActivity.this.restartService();
                        Logger.info("BindServiceBaseActivity", "send service restart message, clz: ",
                                BindServiceBaseActivity.this.tag);
                        BindServiceBaseActivity.this.callbackHandler.postMessage(1053);
                    }
                }
            }
        };
    }

    /**
     * set the count of clients binded service
     * 
     * @param count
     *            the value to set
     */
    public final void setClientCounter(int count) {
        synchronized (counterLock) {
            clientCounter = count;
        }
    }

    /**
     * check whether dialog of using mobile data is enabled
     * 
     * @return dialog is enabled
     */
    public final boolean isAgreementDialogEnabled() {
        // Reads show_agreement_dialog from the config_info preferences and returns true when the
        // key was never stored.
        return new PreferenceHelper(this, "config_info").getBoolean("show_agreement_dialog", true);
    }

    public final void updateClientId() {
        synchronized (this) {
            // Example: counter 3 with tipDismissed false gives clientId 3 and counter 4. With
            // tipDismissed true and counter 4, clientId is 3 and the counter is unchanged. Without
            // a serviceConnection nothing changes.
            if (this.serviceConnection != null) {
                if (!this.tipDismissed) {
                    this.clientId = getClientCounter();
                    setClientCounter(this.clientId + 1);
                } else {
                    this.clientId = (getClientCounter() - 1);
                }
            }
        }
    }

    public void clearRegisterListener() {
        this.registerListener = null;
    }

    public final void showDialog() {
        // No-op without a dialog, and it is not shown once the activity is finishing.
        if (this.dialog == null) {
            return;
        }
        if (!isFinishing()) {
            this.dialog.show();
        }
    }

    public final void showServiceStateErrorDialog() {
        // Builds and shows the dialog only when AppContextHolder still treats this activity as
        // valid.
        if ((AppContextHolder.getInstance().isActivityValid(this))) {
            this.dialog = WidgetBuilder.createDialog(this);
            this.dialog.setMessage(getResources().getString(StringRes.service_state_error));
            showDialog();
        }
    }

    public final void showServiceErrorDialog() {
        Logger.info("BindServiceBaseActivity", "showServiceErrorDialog");
        // Dismisses the current dialog before replacing it. The new one cannot be cancelled, and
        // its OK button exits the app through ConfirmClickListener.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialog = WidgetBuilder.createDialog(this);
        this.dialog.setMessage(getResources().getString(StringRes.system_err_need_restart_app));
        this.dialog.setPositiveButton(getResources().getString(StringRes.btn_ok), new ConfirmClickListener());
        this.dialog.setCancelable(false);
        showDialog();
    }

    public final void showTimeoutDialog() {
        this.dialog = WidgetBuilder.createDialog(this);
        this.dialog.setMessage(getResources().getString(StringRes.sc_request_timeout));
        showDialog();
    }

    /**
     * Binds only and does not call startService; BIND_AUTO_CREATE lets the system create the
     * service again. serviceBound takes the bind result.
     */
    public final void restartService() {
        Logger.info("BindServiceBaseActivity", "restartService start, clz: ", this.tag);
        Intent startService = new Intent();
        startService.setComponent(new ComponentName(getPackageName(), BackupLogicService.class.getName()));
        if ((this.serviceConnection != null) && (this.serviceCallback != null)) {
            Logger.info("BindServiceBaseActivity", "restartService start bind, clz: ", this.tag);
            this.serviceBound = bindService(startService, this.serviceConnection, 1);
        }
        Logger.info("BindServiceBaseActivity", "restartService result: ",
                Boolean.valueOf(this.serviceBound), ", clz: ", this.tag);
    }

    public void stopPreloading() {
        // Stops local size loading first, then asks the service, if connected, to stop preloading.
        // ModuleInfoLoader is cleared whether or not the remote call succeeds.
        ModuleSizeManager.getInstance().stopLoading();
        if (this.service != null) {
            Logger.info("BindServiceBaseActivity", "stopPreloadModuleInfo start");
            try {
                this.service.stopPreloadModuleInfo();
            } catch (RemoteException e) {
                Logger.info("BindServiceBaseActivity", "stopPreloadModuleInfo RemoteException");
            }
        }
        ModuleInfoLoader.clear();
    }

    public final boolean isRestartLimitReached() {
        // At 5 or more it returns true even if service is set, which ends waitForService's loop;
        // 1052 is posted only when service is still null.
        if (this.retryCount >= 5) {
            if (this.service == null) {
                Logger.error("BindServiceBaseActivity", "restart service error after 5 times!");
                if (this.callbackHandler != null) {
                    this.callbackHandler.postMessage(1052);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onExtraInit() {
        Logger.info("BindServiceBaseActivity", "forceStopClientConnection mClientId:", Integer.valueOf(this.clientId));
        // Asks the connected service to abort work for this clientId; without a service this does
        // nothing.
        if (this.service != null) {
            try {
                this.service.abortDoing(this.clientId);
            } catch (RemoteException e) {
                Logger.error("BindServiceBaseActivity", "Stop Client Connection");
            }
        }
    }

    public static class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Marks the special-device flag before asking AppContextHolder to exit the app.
            BaseActivity.setSpecialDevice(true);
            AppContextHolder.getInstance().exitApp();
        }
    }

    /**
     * Wraps each remote callback's arguments in a CallbackEvent and passes it with the remote
     * client callback to the handler; callbacks are dropped when the handler is null.
     */
    public static class ServiceCallbackAdapter extends IRemoteServiceCallback.Stub {
        public ServiceCallbackHandler handler;

        public ServiceCallbackAdapter(ServiceCallbackHandler handler) {
            this.handler = handler;
        }

        @Override
        public void callback(int status, int module, int progress, String content, Bundle extras,
                IRemoteClientCallback remoteCallback)
                throws RemoteException {
            if (this.handler != null) {
                CallbackEvent event = new CallbackEvent(status, module, progress, content, extras);
                this.handler.handleCallback(event, remoteCallback);
            }
        }
    }
}
