/*
 * Serves a binder-facing API for Token-type nearby connections. Each public entry point first
 * checks the calling app's package and rejects every other business type, then works under mLock
 * against a table of registered client callbacks. registerListener must come first.
 * openConnection, writeData and closeConnection look the listener up by businessId, resolve the
 * peer to a DeviceRecord and hand the work to the TokenManager. ListenerRecord, which is passed to
 * TokenManager on registration, forwards results to the client as NearbyDevice objects built from
 * DeviceRecord parameters. When a client binder dies, its opened device is closed and its listener
 * removed.
 */
package device;

import channel.ChannelManager;

import app.util.HwNearbyUtil;
import app.log.Logger;

import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.hihonor.nearbysdk.IInternalConnectionListener;
import com.hihonor.nearbysdk.NearbyConfiguration;
import com.hihonor.nearbysdk.NearbyDevice;
import com.hihonor.nearbysdk.NearbyConstants.BusinessType;

import token.TokenManager;

import java.util.HashMap;

public class NearbyController {

    private static final String TAG = "NearbyController";

    public final HandlerThread handlerThread;

    /**
     * Keyed by the connectionId given at registration; every read and change happens inside mLock,
     * since SparseArray is not thread-safe.
     */
    public final SparseArray<ListenerRecord> listeners = new SparseArray<>();

    public final TokenManager connectionHelper;

    public static NearbyController instance;

    /**
     * Package names that pass checkCallerPermission besides the three built-in names; only the
     * presence of a key matters there.
     */
    public final HashMap<String, Integer> allowedApps = new HashMap<>();

    public final Object mLock = new Object();


    /**
     * Registers with the default helper, starts the worker thread and builds the TokenManager on
     * ChannelManager's singleton; DeviceStore.getInstance is called only so the store singleton is
     * created and registered now.
     */
    public NearbyController() {
        Logger.info(TAG, "init");
        HwNearbyUtil.getDefaultHelper().register(this);

        handlerThread = new HandlerThread("NearbyControllerThread");
        handlerThread.start();

        connectionHelper = new TokenManager(ChannelManager.getInstance());

        DeviceStore.getInstance();
    }

    /**
     * Lazy singleton; the class lock keeps two first callers from building two controllers.
     */
    public static synchronized NearbyController getInstance() {
        if (instance == null) {
            instance = new NearbyController();
        }
        return instance;
    }

    public final void checkCallerPermission() {
        // Resolves the binder caller's uid to a package name; for a shared-uid caller
        // PackageManager returns the shared user name joined with the uid, which is the form the
        // system entry below matches.
        String appName = HwNearbyUtil.getAppContext().getPackageManager().getNameForUid(Binder.getCallingUid());
        if (appName == null) {
            Logger.error(TAG, "Fail to get app name");
            throw new SecurityException("NO appName ACCESS NEARBY");
        }
        Logger.info(TAG, "checkPermission " + appName);

        // These callers skip the allowedApps lookup entirely.
        if ("com.hihonor.nearby".equals(appName) || "com.hihonor.android.clone".equals(appName)||
                "android.uid.system:1000".equals(appName)) {
            return;
        }

        // Any other caller needs an allowedApps entry; the mapped value itself is not used, so a
        // missing key is the only rejection.
        Integer nearbyId = allowedApps.get(appName);
        if (nearbyId == null) {
            Logger.error(TAG, "checkPermission, unknown application");
            throw new SecurityException("NO PERMISSION ACCESS NEARBY");
        }

    }

    public boolean registerListener(BusinessType businessType, int connectionId,
                                    NearbyConfiguration configuration, IInternalConnectionListener listener) {
        checkCallerPermission();
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        // Other business types return false instead of throwing.
        if (!BusinessType.Token.equals(businessType)) {
            Logger.error(TAG, "registerConnectionListener BusinessType not match");
            return false;
        }

        synchronized (mLock) {
            ListenerRecord listenerRecord = listeners.get(connectionId);
            // A second registration for an id already in use is refused with false, so the caller
            // must unregister first.
            if (listenerRecord == null) {
                Logger.info(TAG, "registerConnectionListener: businessType:" + businessType +
                        " id:" + connectionId + " listener:" +
                        Integer.toHexString(System.identityHashCode(listener.asBinder())));
                listenerRecord = new ListenerRecord(businessType, connectionId, configuration,
                        listener);
                listeners.put(connectionId, listenerRecord);

                try {
                    // Linking fails when the client binder is already dead; the entry is then
                    // removed so the id stays free, and TokenManager is told only once the link
                    // holds.
                    listener.asBinder().linkToDeath(listenerRecord, 0);
                } catch (RemoteException e) {
                    Logger.error(TAG, "linkToDeath failed");
                    listeners.remove(connectionId);
                    return false;
                }
                connectionHelper.registerConnectionListener(connectionId, listenerRecord);

                return true;
            } else {
                Logger.error(TAG,
                        "registerConnectionListener already done, must unRegisterConnectionListener first");
            }
        }
        return false;
    }

    public boolean unregisterListener(IInternalConnectionListener listener) {
        checkCallerPermission();
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        synchronized (mLock) {
            Logger.info(TAG, "unRegisterConnectionListener: listener:" +
                    Integer.toHexString(System.identityHashCode(listener.asBinder())));
            ListenerRecord found = null;
            // The table is keyed by id, not by listener, so the record is found by a linear scan
            // comparing underlying binders, since AIDL proxy objects for one client may differ
            // between calls.
            for (int i = 0; i < listeners.size(); i++) {
                ListenerRecord record = listeners.valueAt(i);
                if (record != null && record.getListener() != null) {
                    if (record.getListener().asBinder().equals(listener.asBinder())) {
                        found = record;
                        break;
                    }
                }
            }
            if (found != null) {
                if (!found.getBusinessType().equals(BusinessType.Token)) {
                    return false;
                }
                // Removes the entry, drops the death link so binderDied will not fire for it
                // later, then detaches it from TokenManager.
                listeners.remove(found.getConnectionId());
                found.getListener().asBinder().unlinkToDeath(found, 0);
                connectionHelper.unregisterConnectionListener(found);
                return true;
            } else {
                Logger.error(TAG,
                        "unRegisterConnectionListener listener not match or already done");
            }
        }

        return false;
    }

    public boolean openConnection(BusinessType businessType, int connectionId, int businessId,
                                  NearbyDevice nearbyDevice, int timeoutMs) {
        checkCallerPermission();

        if (!BusinessType.Token.equals(businessType)) {
            Logger.error(TAG, "open BusinessType not match");
            return false;
        }

        synchronized (mLock) {
            // The lookup uses businessId, so opening succeeds only when a listener was registered
            // with a connectionId equal to this businessId; connectionId here is only passed on to
            // TokenManager.
            ListenerRecord listenerRecord = listeners.get(businessId);
            if (listenerRecord != null) {
                Logger.kpi(TAG, String.format("#### KPI of Token connect begin: bType=%s bId=%d "
                        + "device=%s timeoutMs=%d ####", businessType, businessId, nearbyDevice, timeoutMs));
                DeviceRecord device = resolveDevice(nearbyDevice);
                if (device != null) {
                    // Remembering the NearbyDevice lets binderDied close this connection if the
                    // client dies; it is stored even when openDevice then fails.
                    listenerRecord.setDevice(nearbyDevice);
                    return connectionHelper.openDevice(businessId, connectionId, device, timeoutMs);
                } else {
                    Logger.error(TAG, "unknown nearby device");
                }
            } else {
                Logger.error(TAG, "Err: open before registerConnectionListener");
            }
        }
        return false;
    }

    public int writeData(BusinessType businessType, int businessId,
                         NearbyDevice nearbyDevice, byte[] data) {
        checkCallerPermission();

        if (!BusinessType.Token.equals(businessType)) {
            Logger.error(TAG, "write with businessType error " + businessType);
            return -1;
        }

        synchronized (mLock) {
            ListenerRecord listenerRecord = listeners.get(businessId);
            if (listenerRecord != null) {
                Logger.info(TAG, "write: businessType:" + businessType + " id:" +
                        businessId);

                    DeviceRecord peerDevice = resolveDevice(nearbyDevice);
                    if (peerDevice != null) {
                        // Returns TokenManager's result unchanged; the -1 below covers a missing
                        // listener and an unknown device alike.
                        return connectionHelper.writeData(businessId, peerDevice, data);
                    } else {
                        Logger.error(TAG, "unknown nearby device");
                    }

            } else {
                Logger.error(TAG, "write error");
            }
        }

        return -1;
    }

    public void closeConnection(BusinessType businessType, int businessId, NearbyDevice nearbyDevice) {
        checkCallerPermission();

        if (!BusinessType.Token.equals(businessType)) {
            Logger.error(TAG, "close with businessType error " + businessType);
            return;
        }

        synchronized (mLock) {
            ListenerRecord listenerRecord = listeners.get(businessId);
            if (listenerRecord != null) {
                Logger.info(TAG, "close: businessType:" + businessType + " id:" +
                        businessId + " device:" + nearbyDevice);

                DeviceRecord deviceRecord = resolveDevice(nearbyDevice);
                if (deviceRecord != null) {
                    // A missing listener or unknown device is only logged; nothing reports the
                    // failure to the caller.
                    connectionHelper.closeDevice(businessId, deviceRecord);
                } else {
                    Logger.error(TAG, "unknown nearby device");
                }

            } else {
                Logger.error(TAG, "close error");
            }
        }
    }

    public final DeviceRecord resolveDevice(NearbyDevice nearbyDevice) {
        // With no d() value, the record is derived from the device's fields via fromDevice, which
        // creates one if needed and refreshes its parameters. Otherwise d() is used directly as a
        // store key, and an unknown key gives null, which callers log as an unknown device.
        if (nearbyDevice.d() == null) {
            return DeviceRecord.fromDevice(nearbyDevice);
        }
        return DeviceStore.getDevice(nearbyDevice.d());
    }

    public final NearbyDevice buildDevice(BusinessType businessType, int businessId,
                                          DeviceRecord deviceRecord) {

        // Builds a fresh NearbyDevice carrying the business id and type plus each channel
        // parameter of the record's ApChannelConfig; the remaining constructor slots get fixed
        // null, true or false values.
        return new NearbyDevice(null, null, null, null, businessId,
                businessType, true,
                null, false, deviceRecord.getConnectParams().getWifiSsid(), deviceRecord.getConnectParams().getWifiPassword(),
                deviceRecord.getConnectParams().getCtrlChannel(), deviceRecord.getConnectParams().getIpAddress(),
                deviceRecord.getConnectParams().getPin(), deviceRecord.getConnectParams().getTimeoutMs(),
                deviceRecord.getConnectParams().isEnabled());
    }

    public static NearbyDevice createNearbyDevice(NearbyController nearbyController,
                                                  BusinessType businessType, int businessId,
                                                  DeviceRecord deviceRecord) {
        // Static entry used by ListenerRecord's callbacks to build the outgoing device through the
        // outer instance.
        return nearbyController.buildDevice(businessType, businessId, deviceRecord);
    }

    /**
     * Ties one client listener to its id; as a death recipient it cleans up when the client's
     * process dies.
     */
    public class ListenerRecord implements IBinder.DeathRecipient {
        public final int connectionId;
        /**
         * Set by openConnection; it stays null until an open has been attempted, which lets
         * binderDied skip closing.
         */
        public NearbyDevice device;
        public final BusinessType businessType;

        public final NearbyConfiguration configuration;


        public final IInternalConnectionListener listener;

        public ListenerRecord(BusinessType businessType, int connectionId,
                              NearbyConfiguration configuration,
                              IInternalConnectionListener listener) {
            this.businessType = businessType;
            this.connectionId = connectionId;

            this.configuration = configuration;
            this.listener = listener;
        }

        public int getConnectionId() {
            return connectionId;
        }

        public BusinessType getBusinessType() {
            return businessType;
        }

        @Override
        public void binderDied() {
            Logger.error(TAG, "binderDied " +
                    Integer.toHexString(System.identityHashCode(listener.asBinder())) +
                    " of Token: bId=" + connectionId + " device=" + device);
            // Closes the last opened device first, then unregisters, which removes the entry and
            // unlinks this recipient.
            if (device != null) {
                closeConnection(businessType, connectionId, device);
            }
            unregisterListener(listener);
        }

        public IInternalConnectionListener getListener() {
            return listener;
        }

        public NearbyConfiguration getConfiguration() {
            return configuration;
        }


        /**
         * Logs with the stored NearbyDevice but reports one built from the given record, so the
         * client sees that record's current channel parameters.
         */
        public void notifyConnectionChange(DeviceRecord device, int status) {
            // Status 2 marks a completed connection.
            if (status == 2) {
                Logger.kpi(TAG, String.format("#### KPI of Token connect end: bType=%s bId=%d device=%s ####",
                        businessType, connectionId, this.device));
            } else {
                Logger.kpi(TAG, String.format("#### KPI of Token connect failure: bType=%s bId=%d device=%s ####",
                        businessType, connectionId, this.device));
            }

            // A failing remote callback is only logged; the listener stays registered.
            try {
                listener.onConnectionChange(NearbyController.createNearbyDevice(NearbyController.this,
                        businessType, connectionId, device), status);
            } catch (RemoteException e) {
                Logger.error(TAG, "RemoteException onConnectionChange");
            }

        }

        public void notifyReceive(DeviceRecord device, int businessId, byte[] data) {
            try {
                // The reported device carries this record's connectionId as its business id.
                listener.onReceive(NearbyController.createNearbyDevice(NearbyController.this,
                        businessType, connectionId, device), data);

            } catch (RemoteException e) {
                Logger.error(TAG, "RemoteException onReceive");
            }
        }

        public void notifyStatusChange(int status) {
            try {
                // As with the other callbacks, a remote failure is logged and not rethrown.
                listener.onStatusChange(status);
            } catch (RemoteException e) {
                Logger.error(TAG, "RemoteException onStatusChange");
            }
        }

        public void setDevice(NearbyDevice device) {
            this.device = device;
        }
    }

}
