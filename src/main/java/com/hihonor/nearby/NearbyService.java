/*
 * Runs an Android service that exposes a nearby-connection adapter over Binder and forwards each
 * adapter call to a NearbyController. The controller reference is set by initDbManager, which
 * onCreate, onBind, hasInit and the boot-completed handler path can each trigger, gated by the
 * mIsBootCompleted flag. A broadcast receiver registered in onCreate watches for boot completion
 * and shutdown: boot completion is posted to the handler to initialize when not yet ready, and
 * shutdown unregisters the receiver. Because isAppRunAsAar returns true, onCreate and onBind
 * initialize the controller straight away.
 */
package com.hihonor.nearby;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.hihonor.nearbysdk.BusinessTypeUtil;
import com.hihonor.nearbysdk.IInternalConnectionListener;
import com.hihonor.nearbysdk.INearbyAdapter;
import com.hihonor.nearbysdk.NearbyConfiguration;
import com.hihonor.nearbysdk.NearbyConstants;
import com.hihonor.nearbysdk.NearbyDevice;

import app.log.Logger;
import app.util.HwNearbyUtil;
import device.NearbyController;

public class NearbyService extends Service {

    private static final String TAG = "NearbyService";


    /**
     * Created in registerStatusReceiver and kept so the same instance can later be passed to
     * unregisterReceiver.
     */
    public StatusReceiver statusReceiver = null;


    /**
     * The no-argument Handler constructor binds it to the looper of the thread creating the
     * service, so boot messages from the receiver are handled on that thread.
     */
    public final ServiceHandler handler = new ServiceHandler();


    /**
     * Readiness flag; once true, hasInit and the handler stop re-initializing, and the receiver
     * switches from waiting for boot to waiting for shutdown.
     */
    public boolean mIsBootCompleted = false;

    /**
     * Null until initDbManager runs; every AdapterBinder call except hasInit dereferences it, so
     * those calls depend on initialization having happened first.
     */
    public NearbyController dbManager;


    /**
     * Binder object returned by onBind; each call maps the integer connectionType to a
     * BusinessType and passes the rest to dbManager, returning its result unchanged.
     */
    public class AdapterBinder extends INearbyAdapter.Stub {

        @Override
        public boolean open(
                int connectionType, int connectionId, int callerPid,
                NearbyDevice nearbyDevice, int openTimeout) {
            Logger.info(TAG, String.format("open bType=%d cId=%d bId=%d nearbyDevice=%s timeoutMs=%d",
                    connectionType, connectionId, callerPid, String.valueOf(nearbyDevice),
                    openTimeout));
            NearbyConstants.BusinessType type = BusinessTypeUtil.getBusinessType(connectionType);

            return dbManager.openConnection(type, connectionId, callerPid,
                    nearbyDevice, openTimeout);
        }

        @Override
        public void close(int connectionType, int connectionId, NearbyDevice nearbyDevice) {
            Logger.info(TAG, String.format("close bType=%d bId=%d nearbyDevice=%s",
                    connectionType, connectionId, String.valueOf(nearbyDevice)));
            NearbyConstants.BusinessType type = BusinessTypeUtil.getBusinessType(connectionType);
            dbManager.closeConnection(type, connectionId, nearbyDevice);
        }

        @Override
        public int write(int connectionType, int connectionId, NearbyDevice nearbyDevice,
                         byte[] value) {
            // A null array is logged with length -1, and String.valueOf on a byte array prints its
            // type and identity hash, not the bytes.
            Logger.info(TAG, String.format("write bType=%d bId=%d nearbyDevice=%s value[%d]=%s",
                    connectionType, connectionId, String.valueOf(nearbyDevice),
                    (value == null ? -1 : value.length), String.valueOf(value)));
            NearbyConstants.BusinessType type = BusinessTypeUtil.getBusinessType(connectionType);
            return dbManager.writeData(type, connectionId, nearbyDevice, value);
        }

        @Override
        public boolean registerConnectionListener(int connectionType, int connectionId,
                                                  NearbyConfiguration configuration,
                                                  IInternalConnectionListener listener) {
            // listener.asBinder() is evaluated for the log before delegation, so a null listener
            // fails here rather than in the controller.
            Logger.info(TAG,
                    String.format("registerConnectionListener bType=%d bId=%d configuration=%s "
                                    + "listener.asBinder=%s", connectionType, connectionId,
                            String.valueOf(configuration),
                            String.valueOf(listener.asBinder())));
            NearbyConstants.BusinessType type = BusinessTypeUtil.getBusinessType(connectionType);
            return dbManager.registerListener(type, connectionId, configuration, listener);
        }

        @Override
        public boolean unRegisterConnectionListener(IInternalConnectionListener listener) {
            Logger.info(TAG,
                    String.format("unRegisterConnectionListener listener.asBinder()=%s",
                            String.valueOf(listener.asBinder())));
            return dbManager.unregisterListener(listener);
        }

        @Override
        public boolean hasInit() {
            // While not ready, re-evaluates isAppRunAsAar and initializes the controller on
            // success, so a client can poll this until it returns true.
            if (!mIsBootCompleted) {
                mIsBootCompleted = isAppRunAsAar();
                if (mIsBootCompleted) {
                    initDbManager();
                }
            }
            Logger.info(TAG, "mIsBootCompleted = " + mIsBootCompleted);
            return mIsBootCompleted;
        }
    }

    public class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Message 0 is sent once the boot has completed
            if (message.what == 0) {
                // Sets the controller before raising the flag, so a true flag implies dbManager
                // was assigned.
                initDbManager();
                mIsBootCompleted = true;
            }
        }
    }

    public class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.error(TAG + " StatusChangedReceiver", "intent == null,return");
                return;
            }
            String action = intent.getAction();
            Logger.info(TAG + " StatusChangedReceiver",
                    "onReceive: " + action + " " + mIsBootCompleted);
            if (action == null) {
                Logger.info(TAG + " StatusChangedReceiver", "action is null");
                return;
            }
            // Before readiness only ACTION_BOOT_COMPLETED acts, and it is handed to the handler
            // instead of initializing inline; after readiness only ACTION_SHUTDOWN acts, and any
            // other action has no effect.
            if (!mIsBootCompleted) {
                if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    Message message = handler.obtainMessage(0);
                    handler.sendMessage(message);
                }
            } else {
                if (action.equals(Intent.ACTION_SHUTDOWN)) {
                    unregisterStatusReceiver();
                }
            }

        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        HwNearbyUtil.setAppContext(getApplicationContext());
        Logger.info(TAG, "create service");

        registerStatusReceiver();

        mIsBootCompleted = isAppRunAsAar();
        KeyguardManager keyguardManager =(KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        // Initializes at once when ready or when the device has no secure lock screen; because of
        // the short-circuit, isDeviceSecure is consulted only when the flag is false.
        if (mIsBootCompleted || !keyguardManager.isDeviceSecure()) {
            Logger.info(TAG, "created from userUnlocked");
            initDbManager();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Readiness is re-evaluated on every bind, and a fresh AdapterBinder is returned either
        // way, so hasInit is how a client learns the controller became available.
        mIsBootCompleted = isAppRunAsAar();
        Logger.info(TAG, "bind service");

        if (mIsBootCompleted) {
            initDbManager();
        }
        return new AdapterBinder();
    }

    public final void initDbManager() {
        Logger.info(TAG, "init");
        // Calling this again simply re-fetches NearbyController.getInstance(), which is why
        // onCreate, onBind and hasInit can all call it.
        dbManager = NearbyController.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "destroy service");
        unregisterStatusReceiver();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "unbind service");
        // The receiver can be unregistered here and again in onDestroy; the second attempt throws,
        // and unregisterStatusReceiver logs it instead of propagating it.
        unregisterStatusReceiver();
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.info(TAG, "rebind service");
    }


    public final void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        statusReceiver = new StatusReceiver();
        // The registerReceiver overload that takes a flags value is used from API 26 up; older
        // releases fall back to the two-argument form.
        if (Build.VERSION.SDK_INT >= 26) {
            // 4: receiver is not exported
            registerReceiver(statusReceiver, filter, 4);
        } else {
            registerReceiver(statusReceiver, filter);
        }
        Logger.info(TAG, "registerReceiver");
    }

    public final void unregisterStatusReceiver() {
        Logger.info(TAG, "unregisterReceiver");
        try {
            unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            Logger.error(TAG, "unregisterReceiver error");
        }
    }

    /**
     * Always returns true, so every readiness check in this class passes the first time it is
     * evaluated.
     */
    public final boolean isAppRunAsAar() {

        Logger.debug(TAG, "Nearby isAppRunAsAar NearbyService pass");
        return true;
    }
}
