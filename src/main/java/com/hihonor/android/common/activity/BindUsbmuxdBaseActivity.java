/*
 * Base activity that starts and binds the usbmuxd service, registers an AIDL callback under a
 * per-activity client id, and rebinds if the service drops unexpectedly. onCreate calls
 * bootUsbmuxdService, which builds the callback and ServiceConnection, assigns clientId from the
 * static clientCounter and binds. onServiceConnected then gets the remote interface and registers
 * the callback, after which service messages reach dispatcher through ServiceCallbackAdapter. The
 * volatile flags serviceRegistered, reconnecting, unbinding and finished are shared between the
 * connection callbacks and the lifecycle methods, so teardown runs once and a deliberate unbind
 * does not trigger a restart.
 */
package com.hihonor.android.common.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import bind.BindCallback;
import bind.RespondService;
import callback.ServiceMessage;
import app.log.Logger;

import com.hihonor.android.clone.activity.receiver.NewPhoneExecuteActivity;
import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdService;
import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdServiceCallback;
import com.hihonor.android.usbmuxd.service.UsbmuxdService;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

/**
 * Bind usbmuxd service base class
 */
public abstract class BindUsbmuxdBaseActivity extends BaseActivity {
    private static final String TAG = "BindUsbmuxdBaseActivity";

    /**
     * Next client id to hand out, shared by all instances and guarded by LOCK. It starts at 1, so
     * a value of 1 or less means no activity has taken an id yet, and bootUsbmuxdService then also
     * starts the service.
     */
    public static int clientCounter = 1;

    public static final Object LOCK = new Object();

    public RespondService dispatcher;

    public int clientId;

    public ServiceConnection connection;

    public IRemoteUsbmuxdService service = null;

    public BindCallback bindListener;

    public IRemoteUsbmuxdServiceCallback serviceCallback;

    /**
     * Result of the last bindService call; unbindService calls Context.unbindService only while
     * this is true.
     */
    public volatile boolean serviceRegistered;

    /**
     * Set on an unexpected disconnect and cleared in onServiceConnected, so repeated disconnect
     * callbacks before a reconnection run the restart only once.
     */
    public volatile boolean reconnecting = false;

    public int reserved = 0;

    /**
     * Set by unbindService before it unbinds; once true, a disconnect no longer leads to
     * restartService.
     */
    public volatile boolean unbinding = false;

    /**
     * Set after the first teardown in finish or onDestroy so the other one does not unbind again.
     */
    public volatile boolean finished = false;

    /**
     * When true, updateClientCounter reuses the last issued id instead of taking a new one.
     */
    public boolean recreating = false;

    /**
     * The dialog to be shown.
     */
    public HwDialogInterface dialog;

    public String simpleName = "BindUsbmuxdBaseActivity";

    /**
     * Runs in bootUsbmuxdService before binding. This base version clears bindListener; an
     * override that sets one is notified by registerServiceCallback when registration returns 0.
     */
    public void setServiceBindListener() {
        bindListener = null;
    }

    private int getClientCounter() {
        synchronized (LOCK) {
            return clientCounter;
        }
    }

    private void setClientCounter(int count) {
        synchronized (LOCK) {
            clientCounter = count;
        }
    }

    /**
     * Rebinds with the existing connection after an unexpected disconnect. It does not call
     * startService and relies on BIND_AUTO_CREATE instead. When connection or serviceCallback is
     * null it skips binding, and serviceRegistered keeps its value.
     */
    private void restartService() {
        Logger.infoValues(TAG, "restartService start, clz: ", simpleName);
        Intent service = new Intent();
        service.setComponent(new ComponentName(getPackageName(), UsbmuxdService.class.getName()));

        if (connection != null && serviceCallback != null) {
            Logger.infoValues(TAG, "restartService start bind, clz: ", simpleName);
            serviceRegistered = bindService(service, connection, Context.BIND_AUTO_CREATE);
        }

        Logger.infoValues(TAG, "restartService result: ", serviceRegistered, ", clz: ", simpleName);
    }

    /**
     * Gives this activity its clientId, and only when connection exists. Example: with
     * clientCounter at 1 the first activity takes id 1 and leaves 2, and a second takes 2 and
     * leaves 3. With recreating true and clientCounter at 3, the id is 2 and the counter does not
     * change.
     */
    private synchronized void updateClientCounter() {
        if (connection != null) {
            if (!recreating) {
                clientId = getClientCounter();
                setClientCounter(clientId + 1);
            } else {
                clientId = getClientCounter() - 1;
            }
        }
    }

    private void initServiceConnection() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Logger.info(TAG, "Activity and service bind success.");
                // Only a connection to UsbmuxdService is accepted; any other component is logged
                // and ignored.
                if (componentName != null && UsbmuxdService.class.getName().equals(componentName.getClassName())) {
                    if (iBinder == null) {
                        Logger.error(TAG, "Service is null.");
                        return;
                    }
                    try {
                        service = IRemoteUsbmuxdService.Stub.asInterface(iBinder);
                    } catch (Exception e) {
                        Logger.error(TAG, "onServiceConnected Exception: " + e.getMessage());
                    }
                    // Runs even if asInterface threw; registerServiceCallback then returns early
                    // when service is null.
                    registerServiceCallback();
                    // Cleared only after a connection, so a later disconnect can trigger another
                    // restart.
                    reconnecting = false;
                    return;
                }
                Logger.info(TAG, "Class name illegality.");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Logger.infoValues(TAG, " onServiceDisconnected, isReCreating:", NewPhoneExecuteActivity.isActivityReCreating());
                if (reconnecting) {
                    return;
                }
                Logger.printValues(TAG, "receive onServiceDisconnected, clz: ", simpleName);
                // The binder and registration flag are cleared before deciding whether to
                // reconnect, so later calls see no live service and unbindService skips the
                // Context unbind.
                service = null;
                serviceRegistered = false;
                reconnecting = true;
                if (unbinding) {
                    Logger.infoValues(TAG, "mConnection onServiceDisconnected : activity onDestroy. clz: ", simpleName);
                    return;
                }
                // Without a dispatcher nothing is restarted. With one, the rebind is requested and
                // message code 1053 is sent to it.
                if (dispatcher != null) {
                    restartService();
                    Logger.infoValues(TAG, "send service restart message, clz: ", simpleName);
                    dispatcher.sendMessage(1053);
                }
            }
        };
    }

    /**
     * Captures dispatcher as it is at this moment; if it is null, incoming service callbacks are
     * dropped.
     */
    public final IRemoteUsbmuxdServiceCallback initServiceCallback() {
        serviceCallback = new ServiceCallbackAdapter(dispatcher);
        return serviceCallback;
    }

    /**
     * Get Dispatcher object
     *
     * @return RespondService
     */
    public RespondService getDispatcher() {
        return dispatcher;
    }

    /**
     * Bind service.
     */
    public void bootUsbmuxdService() {
        Logger.info(TAG, "Start bootUsbmuxdService.");
        Intent service = new Intent();
        service.setComponent(new ComponentName(getPackageName(), UsbmuxdService.class.getName()));

        // Only the first client, seen by the counter still being 1 or less, starts the service
        // explicitly; later activities just bind to it.
        int currentCounter = getClientCounter();
        if (currentCounter <= 1) {
            Logger.info(TAG, "Client counter less 1, start Service.");
            startService(service);
        }

        getDispatcher();
        initServiceCallback();
        // Order matters: the callback and connection must exist before updateClientCounter, which
        // assigns an id only when connection is set, and before the null check that gates
        // bindService.
        initServiceConnection();
        updateClientCounter();
        onPrepareBind();
        setServiceBindListener();

        if (connection != null && serviceCallback != null) {
            Logger.info(TAG, "Start bind service.");
            serviceRegistered = bindService(service, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Registers the callback with the bound service.
     */
    public void registerServiceCallback() {
        Logger.info(TAG, "Start register service callback.");
        if (serviceCallback == null) {
            Logger.error(TAG, "mServiceCallback is null.");
            return;
        }

        if (service == null) {
            Logger.error(TAG, "mService is null.");
            return;
        }

        int result;
        try {
            // Registers under clientId with 1 as the second argument. A return of 0 is treated as
            // success and any other value is only logged.
            result = service.registerCallback(clientId, 1, serviceCallback);
        } catch (RemoteException e) {
            Logger.error(TAG, "Register callback error.");
            return;
        }
        if (result == 0) {
            Logger.info(TAG, "Register service callback success.");
            if (bindListener != null) {
                bindListener.onBindSuccess();
            }
        } else {
            Logger.infoValues(TAG, "Register service callback fail, ", result);
        }
    }

    /**
     * Disconnects from the service
     */
    public void unbindService() {
        Logger.info(TAG, "unbindService start.");
        // Unregisters while still bound. The fields are cleared only if the remote call succeeds,
        // so after a RemoteException they keep their values.
        if (service != null && serviceCallback != null) {
            try {
                service.unregisterCallback(clientId, serviceCallback);
                service = null;
                serviceCallback = null;
                bindListener = null;
                Logger.info(TAG, "unbindService success");
            } catch (RemoteException e) {
                Logger.error(TAG, "unregisterCallback error.");
            }
        }

        if (connection != null && serviceRegistered) {
            Logger.info(TAG, "unbindService mConnection start mIsServiceRegistered");
            // Flags are set before unbinding so a disconnect callback arriving afterwards does not
            // rebind.
            serviceRegistered = false;
            unbinding = true;
            try {
                // Calls Context.unbindService(ServiceConnection), not this no-argument method.
                // Failures are logged and swallowed so teardown continues.
                unbindService(connection);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "unbindService failed due to IllegalArgumentException");
            } catch (Exception e) {
                Logger.error(TAG, "unbindService failed due to unknown error");
            }
        }
    }

    /**
     * finish BindUsbmuxdBaseActivity
     */
    @Override
    public void finish() {
        Logger.info(TAG, "finish");
        // Unbinding here before super.finish lets onDestroy see finished and skip a second unbind.
        unbindService();
        finished = true;
        super.finish();
    }

    /**
     * prepare bind
     */
    public void onPrepareBind() {
    }

    /**
     * Force stop connection while cancel
     */
    @Override
    public void forceStopClientConnection() {
        Logger.infoValues(TAG, "forceStopClientConnection mClientId:", clientId);
        if (service != null) {
            try {
                service.abortDoing();
            } catch (RemoteException e) {
                Logger.error(TAG, "Stop Client Connection");
            }
        } else {
            Logger.error(TAG, "service is null.");
        }
    }

    /**
     * On create activity
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate");
        super.onCreate(savedInstanceState);
        // Set before booting so connection log lines name the concrete subclass.
        simpleName = this.getClass().getSimpleName();
        bootUsbmuxdService();
    }

    /**
     * On destroy activity
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (dispatcher != null) {
            dispatcher.release();
        }

        // Covers destruction that did not go through finish.
        if (!finished) {
            Logger.info(TAG, "onDestroy UnbindService");
            unbindService();
            finished = true;
        }
    }

    /**
     * On resume activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dispatcher != null) {
            dispatcher.setResumed(true);
        }
    }

    public static class ServiceCallbackAdapter extends IRemoteUsbmuxdServiceCallback.Stub {
        public RespondService dispatcher;

        public ServiceCallbackAdapter(RespondService dispatcher) {
            this.dispatcher = dispatcher;
        }

        @Override
        public void callback(int what, int arg1, int arg2, String obj, Bundle data) throws RemoteException {
            if (dispatcher != null) {
                ServiceMessage message = new ServiceMessage(what, arg1, arg2, obj, data);
                dispatcher.dispatch(message);
            }
        }
    }
}
