/*
 * Tracks whether the device is too hot by registering a Binder callback with a system thermal
 * service obtained through MagicSDKApiAdapter. A single instance owns a background HandlerThread
 * whose handler schedules reconnection attempts. When the service dies, binderDied posts a retry,
 * and checkSdkService re-checks every 5 seconds until the service is back or the retry count runs
 * out. Incoming transactions with code 1 carry a level; at level 2 or above the shared overheated
 * flag is set and every registered listener is told.
 */
package app.thermal;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util4.SysVersionUtil;

import app.icon.AppIconLoader;

import app.util6.BuildVersionUtils;

/**
 * Thermal check helper
 *
 */
public class ThermalCheckHelper {
    /**
     * Created lazily by getInstance; creating it starts the background thread and registers the
     * callback at once.
     */
    public static ThermalCheckHelper instance;

    private static final String TAG = "ThermalCheckHelper";

    /**
     * Levels at or above this count as overheated; lower levels clear the flag.
     */
    private static final int EMMPERATURE_NOTIFY_LEVEL = 2;

    private static final int TASK_NOTIFY_MESSAGE_IAWARE = 101;

    private static final int TASK_NOTIFY_TIME_WAIT = 5000;

    /**
     * Highest retry number checkSdkService still acts on; starting from 1, a lost service gets at
     * most three checks, 5 seconds apart.
     */
    private static final int TASK_NOTIFY_MESSAGE_COUNT = 3;

    public HandlerThread thread;

    public ThermalHandler handler;
    public ThermalCallback callback;

    /**
     * Written from the transaction thread in onThermalLevel and through the synchronized setter.
     */
    public boolean overheated = false;

    /**
     *
     * Registration notification interface
     */
    public List<ThermalListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The thread must be started before its looper is passed to the handler, and the handler must
     * exist before registration, because a service death posts to it.
     */
    public ThermalCheckHelper() {
        thread = new HandlerThread("ThermalCheckHelper");
        thread.start();
        handler = new ThermalHandler(thread.getLooper());
        callback = new ThermalCallback();
        registerThermalCallback();
    }

    /**
     * check if support ThermalCheck function
     *
     * @param context application context
     * @return ture if support, false not
     */
    public static boolean isThermalSupported(Context context) {
        if (SysVersionUtil.isVendorPhone() && BuildVersionUtils.isHonorVersionAtLeast19(context)) {
            return true;
        }
        return false;
    }

    /**
     * get ThermalCheckHelper instance
     *
     * @return ThermalCheckHelper instance
     */
    public static synchronized ThermalCheckHelper getInstance() {
        // Synchronized so that concurrent first calls cannot create two helpers, each with its own
        // thread and registration.
        if (instance == null) {
            instance = new ThermalCheckHelper();
        }
        return instance;
    }

    /**
     * Receives the retry number from the handler message: when the service is present it
     * re-registers; otherwise it reposts itself with the number plus one. For example, a message
     * carrying 4 only logs and stops.
     */
    public final void checkSdkService(int retryCount) {
        if (retryCount > TASK_NOTIFY_MESSAGE_COUNT) {
            Logger.errorWithValue("ThermalCheckHelper", "failed to get IAwareSdkService. Out of count ", TASK_NOTIFY_MESSAGE_COUNT);
            return;
        }

        Logger.infoWithValue("ThermalCheckHelper", "checkSdkService retry time: ", retryCount);

        if (MagicSDKApiAdapter.getIAwareSdkService() != null) {
            Logger.info("ThermalCheckHelper", "IAwareSdkService on");
            // linkToSdkService
            registerThermalCallback();
        } else {
            Message message = handler.obtainMessage(TASK_NOTIFY_MESSAGE_IAWARE, retryCount + 1, 0);
            handler.sendMessageDelayed(message, TASK_NOTIFY_TIME_WAIT);
        }
    }

    /**
     * Set temperature not too high
     */
    public void init() {
        Logger.info(TAG, "init");
        setOverheated(false);
    }

    public boolean isOverheated() {
        return overheated;
    }

    /**
     * The copy-on-write list lets listeners be added or removed while this loop runs without
     * disturbing the iteration.
     */
    public final void notifyAllListeners() {
        for (ThermalListener listener : listeners) {
            if (null != listener) {
                listener.onOverheat();
            }
        }
    }

    /**
     * add ThermalListener
     *
     * @param listener listener to add
     */
    public void addListener(ThermalListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Re-creates the callback if it is missing, links the death watch (a no-op if a service is
     * already held) and registers the callback under the fixed package name.
     */
    public final void registerThermalCallback() {
        Logger.info(TAG, "registerThermalCallback");
        if (callback == null) {
            callback = new ThermalCallback();
        }
        callback.linkToService();
        MagicSDKApiAdapter.registerThermalCallback("com.hihonor.android.clone", callback);
    }

    /**
     * setOverheated
     *
     * @param overheated High temperature status
     */
    public synchronized void setOverheated(boolean overheated) {
        this.overheated = overheated;
    }

    /**
     * Remove excluded notification interfaces.
     *
     * @param listener listener to remove
     */
    public void removeListener(ThermalListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Unlinks the thermal callback from the service.
     */
    public void unregisterThermalCallback() {
        // Only drops the death link; the callback is not unregistered from the adapter here.
        Logger.info(TAG, "unRegisterThermalCallback");
        if (callback != null) {
            callback.unlinkFromService();
        }
    }

    public class ThermalHandler extends Handler {
        public ThermalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            // Only the reconnect message is handled; arg1 carries the retry number.
            if (msg.what == TASK_NOTIFY_MESSAGE_IAWARE) {
                checkSdkService(msg.arg1);
            } else {
                Logger.warnWithValue(TAG, "unknown msg: ", msg.what);
            }
        }
    }

    public class ThermalCallback extends Binder implements IBinder.DeathRecipient {
        public IBinder service;

        public ThermalCallback() {
        }

        /**
         * Get the service interface of the iaware core to register the monitoring
         */
        public void linkToService() {
            // Once a service is held, repeat calls do nothing until binderDied clears it.
            if (service != null) {
                return;
            }

            try {
                service = MagicSDKApiAdapter.getIAwareSdkService();
                if (service != null) {
                    // Makes binderDied run when the service's process dies.
                    service.linkToDeath(this, 0);
                } else {
                    Logger.error(TAG, "failed to get IAwareSdkService.");
                }
            } catch (RemoteException exception) {
                Logger.error(TAG, "linkToSdkService RemoteException");

            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the level notification; every other code falls through to Binder's default
            // handling.
            if (code == 1) {
                if (data == null || reply == null) {
                    return false;
                }
                String iawareInterfaceDescriptor = "com.hihonor.iaware.sdk.ThermalCallback";
                // When the expected service package is not installed, the vendor name is put into
                // the interface descriptor the caller must present.
                if (!AppIconLoader.isAppInstalled(AppContextHolder.getContext(), "com.hihonor.iaware")) {
                    iawareInterfaceDescriptor = iawareInterfaceDescriptor.replace("hihonor",
                        BackupConstant.VENDOR_NAME);
                }
                // Throws a SecurityException if the caller's token does not match the descriptor,
                // so the level is read only from a matching caller.
                data.enforceInterface(iawareInterfaceDescriptor);
                onThermalLevel(data.readInt());
                reply.writeNoException();
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public final void onThermalLevel(int level) {
            Logger.infoWithValue(TAG, "Thermal notify level : ", level);

            // A low level clears the flag quietly, with no listener call.
            if (level < EMMPERATURE_NOTIFY_LEVEL) {
                overheated = false;
            }

            if (level >= EMMPERATURE_NOTIFY_LEVEL) {
                overheated = true;
                Logger.info(TAG, "notify temperature too high");
                // Listeners run on the thread that delivered the transaction, not on the helper's
                // handler thread.
                setOverheated(true);
                notifyAllListeners();
            }
        }

        @Override
        public void binderDied() {
            // Clearing the service lets the next linkToService fetch and link a fresh one.
            service = null;
            Logger.info(TAG, "IAwareSdkService died.");

            // Wait 5s and try again.
            Message message = handler.obtainMessage(TASK_NOTIFY_MESSAGE_IAWARE, 1, 0);
            // Starts the retry sequence at 1, so checkSdkService allows the full retry budget
            // after each death.
            handler.sendMessageDelayed(message, TASK_NOTIFY_TIME_WAIT);
        }

        public void unlinkFromService() {
            if (service != null) {
                try {
                    // Binder throws NoSuchElementException if this recipient was not linked; that
                    // case is only logged.
                    service.unlinkToDeath(this, 0);
                } catch (NoSuchElementException e) {
                    Logger.error(TAG, "unLinkToSdkService NoSuchElementException");

                }
            }
        }
    }

    public interface ThermalListener {
        /**
         * Called when the device temperature is too high.
         */
        void onOverheat();
    }
}
