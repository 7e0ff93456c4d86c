/*
 * Serialises BLE advertise and scan requests onto one background handler thread owned by a
 * process-wide singleton. Each public start or stop method checks its argument on the caller's
 * thread, then posts a task that calls BleApi, so the calls reach BleApi in the order they were
 * posted. For advertising, the task picks the extended or the legacy path by SDK level and
 * WifiUtils.isAdvertisingSupported. The start and stop tasks use the same test, so a set is
 * stopped the same way it was started.
 */
package app.ble;

import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.List;

import app.log.Logger;
import wifi.util.WifiUtils;

/**
 * Runs BLE advertise and scan operations on a dedicated handler thread.
 */
public class BleDevice {

    private static final String TAG = "BleDevice";

    public Handler handler;

    /**
     * Taken from BleApi's singleton when the field is initialised, so constructing a BleDevice
     * also creates BleApi if it does not exist yet.
     */
    public BleApi bleApi = BleApi.getInstance();

    /**
     * The looper thread is started here, and its handler is the only route by which this class's
     * work reaches BleApi.
     */
    public BleDevice() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper(), new MessageCallback());
    }


    // solve Singleton at loading and thread safe problems.
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first used; class initialisation runs once and under the
         * JVM's own locking.
         */
        public static BleDevice instance = new BleDevice();

        public static BleDevice getInstance() {
            return instance;
        }
    }

    public static BleDevice getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class MessageCallback implements Handler.Callback {

        /**
         * Messages sent to the handler are consumed and ignored; only posted Runnables do any
         * work.
         */
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    }


    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    /**
     * start advertising.
     */
    public void startAdvertise(final AdvertiseInstance advertiseInstance) {
        if (advertiseInstance == null) {
            Logger.info(TAG, "advInstance is null");
            return;
        }
        // The instance's getters are called when the task runs, not when it is posted, so they see
        // any changes made in between.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int ver = Build.VERSION.SDK_INT;
                Logger.info(TAG, "sdk version is " + ver);
                // Extended advertising requires API 26 and the extra support check. Otherwise the
                // legacy path runs with the AdvertiseCallback from the same instance.
                if (ver >= Build.VERSION_CODES.O && WifiUtils.isAdvertisingSupported(Build.VERSION_CODES.O)) {
                    bleApi.startExtendedAdvertise(advertiseInstance.getAdvData(), advertiseInstance.getScanResponse(), advertiseInstance.getAdvertisingSetCallback(), advertiseInstance.isConnectable(), advertiseInstance.getAdvertiseInterval());
                } else {
                    bleApi.startLegacyAdvertise(advertiseInstance.getAdvData(), advertiseInstance.getScanResponse(), advertiseInstance.getAdvertiseCallback(), advertiseInstance.isConnectable(), advertiseInstance.getAdvertiseInterval());
                }
            }
        });
    }

    /**
     * start scan.
     */
    public void startScan(final BleScanner scanInstance) {
        if (scanInstance == null) {
            Logger.info(TAG, "scanInstance is null");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ScanFilter> filters = scanInstance.getFilters();
                bleApi.startBleScan(filters, scanInstance, scanInstance.getScanWindowMillis(), scanInstance.getScanIntervalMillis());
            }
        });
    }

    /**
     * stop advertising.
     */
    public void stopAdvertise(final AdvertiseInstance advertiseInstance) {
        if (advertiseInstance == null) {
            Logger.info(TAG, "advInstance is null");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WifiUtils.isAdvertisingSupported(Build
                    .VERSION_CODES.O)) {
                    bleApi.stopExtendedAdvertise(advertiseInstance.getAdvertisingSetCallback());
                } else {
                    bleApi.stopLegacyAdvertise(advertiseInstance.getAdvertiseCallback());
                }
            }
        });
    }

    /**
     * stop scan.
     */
    public void stopScan(final BleScanner scanInstance) {
        if (scanInstance == null) {
            Logger.info(TAG, "scanInstance is null");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleApi.stopBleScan(scanInstance);
                // Wakes threads waiting on the scanner's monitor only after the stop has been
                // issued on this thread.
                scanInstance.notifyWaiters();
            }
        });
    }

}
