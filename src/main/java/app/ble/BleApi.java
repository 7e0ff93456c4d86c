/*
 * Wraps the platform Bluetooth LE advertiser and scanner behind one lazily created shared
 * instance. The constructor fetches the default adapter with its advertiser and scanner, then
 * looks up six optional methods by reflection and leaves each handle null when the device lacks
 * it. Advertising takes one of two paths: a legacy one built on AdvertiseSettings plus a
 * reflective interval update, and an extended one built on AdvertisingSetParameters. Both paths,
 * and scanning, first check that the adapter is on and retry initBluetooth once when the
 * advertiser or scanner is null. They report failure through the caller's callback with codes
 * 1000001 to 1000003. The advertise and stop methods are synchronized on the instance, while
 * startBleScan is not.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.AdvertisingSetCallback;
import android.bluetooth.le.AdvertisingSetParameters;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import app.log.Logger;

@TargetApi(21)
public class BleApi {

    private static final String TAG = "BleApi";

    /**
     * Service data is advertised under this UUID, and scan-response data is built with it too.
     * BleScanner also filters and reads scan records by the same UUID.
     */
    public static final ParcelUuid serviceUuid = new ParcelUuid(UUID.fromString("0000FE35-0000-1000-8000-00805F9B34FB"));


    /**
     * Read once, when the class loads, from BleConstants. In startBleScan it is passed to both the
     * high and the low RSSI setters when those exist.
     */
    public static final int rssiThreshold = BleConstants.getDefaultRssi();

    public BluetoothAdapter adapter = null;

    /**
     * The Bluetooth LE Advertiser
     */
    public BluetoothLeAdvertiser advertiser = null;

    /**
     * The Bluetooth LE Scanner
     */
    public BluetoothLeScanner scanner = null;

    /**
     * Assigned inside getInstance while the class lock is held. volatile makes the published
     * reference visible to other threads.
     */
    public static volatile BleApi instance = null;

    /**
     * some function not available in lower version
     */
    public Method updateAdvIntervalMethod = null;
    public Method updateScanParamsMethod = null;
    /**
     * The four ScanSettings.Builder handles are applied in startBleScan only when both the window
     * handle and the interval handle were found. The RSSI setters are nested inside that check, so
     * they are also skipped when either of the first two is missing.
     */
    public Method setScanWindowMethod = null;
    public Method setScanIntervalMethod = null;
    public Method setRssiHighMethod = null;
    public Method setRssiLowMethod = null;

    /**
     * Calls initBluetooth first, so adapter, advertiser and scanner are set before the lookups.
     * Each getMethod sits in its own try, so one missing method does not stop the others from
     * being found.
     */
    public BleApi() {
        initBluetooth();

        // looked up by reflection, the method may be missing on the device
        try {
            updateAdvIntervalMethod = BluetoothLeAdvertiser.class.getMethod("updateAdvertiseInterval",
                new Class[]{AdvertiseCallback.class, int.class});
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "cannot find updateAdvertiseInterval");
        }

        try {
            updateScanParamsMethod = BluetoothLeScanner.class.getMethod("updateScanParams",
                ScanCallback.class,
                int.class,
                int.class);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "cannot find updateScanParams");
        }

        try {
            setScanWindowMethod = ScanSettings.Builder.class.getMethod("setScanWindowMillis", int.class);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "cannot find setScanWindowMillis");
        }

        try {
            setScanIntervalMethod = ScanSettings.Builder.class.getMethod("setScanIntervalMillis", int.class);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "cannot find setScanIntervalMillis");
        }

        try {
            setRssiHighMethod = ScanSettings.Builder.class.getMethod("setRssiHighValue", int.class);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "cannot find mSetRssiHighValue");
        }

        try {
            setRssiLowMethod = ScanSettings.Builder.class.getMethod("setRssiLowValue", int.class);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "cannot find setRssiLowValue");
        }
    }

    /**
     * Every call takes the class lock, including calls made after the instance exists, so the
     * constructor's adapter and reflection lookups run only once.
     */
    public static BleApi getInstance() {
        synchronized (BleApi.class) {
            if (instance == null) {
                instance = new BleApi();
            }
            return instance;
        }
    }

    /**
     * build manufacture data
     */
    public static AdvertiseData buildManufacturerData(byte[] data) {
        // Returns null, not an empty AdvertiseData, when there is no payload.
        if (data == null) {
            return null;
        }
        //manufacture data
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        // Attaches the payload under the fixed identifier 0x027d. The resulting AdvertiseData
        // carries no service UUID, so BleScanner's service-data filter does not match it.
        dataBuilder.addManufacturerData(0x027d, data);
        return dataBuilder.build();
    }

    /**
     * build serviceUuid data
     */
    public static AdvertiseData buildServiceData(byte[] data) {
        if (data == null) {
            return null;
        }
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        // Keys the payload by serviceUuid, which is what BleScanner's filter and parseScanRecord
        // look for.
        dataBuilder.addServiceData(serviceUuid, data);
        return dataBuilder.build();
    }


    /**
     * build advertising parameters
     */
    @TargetApi(26)
    public static AdvertisingSetParameters buildAdvertisingParameters(boolean isLimit,
                                                                      boolean isConnectable,
                                                                      int interval) {
        // Turns the two flags and the requested interval into legacy-mode parameters. The interval
        // starts at 160 and is replaced only when the request passes the checks below.
        AdvertisingSetParameters.Builder builder = new AdvertisingSetParameters.Builder();
        // Connectable follows isLimit, not isConnectable. isConnectable only decides scannability
        // in the non-limited branch.
        builder.setLegacyMode(true)//use BLE 4.0 advertising
            .setConnectable(isLimit)
            .setInterval(160);

        // In the limited case the set is scannable and the interval goes through
        // setAdvertisingInterval, which can store values the builder would reject. Otherwise
        // scannability follows isConnectable, and an interval below 160 is logged while the
        // default of 160 is kept. For example, 100 leaves 160 in place and 320 sets 320.
        if (isLimit) {
            builder.setScannable(true);
            setAdvertisingInterval(builder, interval);
        } else {
            builder.setScannable(isConnectable);
            if (interval >= 160) {
                builder.setInterval(interval);
            } else {
                Logger.error(TAG, "illegal non connectable advertise interval :" + interval);
            }
        }
        AdvertisingSetParameters params = builder.build();
        Logger.info(TAG, "buildAdvertisingParameters" + params);
        return params;
    }


    /**
     * Uses the public setter for in-range values and otherwise writes the builder's private field
     * directly. For example, 100 is below 160 and goes straight to reflection. 400 goes to
     * setInterval and falls back to reflection only if the setter throws.
     */
    @TargetApi(26)
    public static void setAdvertisingInterval(AdvertisingSetParameters.Builder builder,
                                              int interval) {
        //最小值
        if (interval < 160 ||
            interval > AdvertisingSetParameters.INTERVAL_MAX) {
            setIntervalWithReflect(builder, interval);
        } else {
            try {
                builder.setInterval(interval);
            } catch (IllegalArgumentException e) {
                // fall back to writing the builder field directly
                setIntervalWithReflect(builder, interval);
            }
        }
    }

    /**
     * Writes the builder's private interval field, bypassing the setter's range check. If the
     * field does not exist or cannot be written, the error is logged and the builder keeps its
     * previous interval.
     */
    @TargetApi(26)
    public static void setIntervalWithReflect(AdvertisingSetParameters.Builder builder, int interval) {
        try {
            Field field = AdvertisingSetParameters.Builder.class.getDeclaredField("interval");
            field.setAccessible(true);
            field.set(builder, interval); //可能会抛异常
        } catch (NoSuchFieldException e) {
            Logger.error(TAG, "setAdvIntervalWithReflect " + e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "setAdvIntervalWithReflect " + e.getLocalizedMessage());
        }
    }

    /**
     * 判断蓝牙开关是否打开
     */
    public boolean isAdapterOn() {
        // A null adapter counts as off, so callers need not check adapter separately.
        if (adapter == null || adapter.getState() != BluetoothAdapter.STATE_ON) {
            Logger.error(TAG, "BT Adapter is not turned ON");
            return false;
        }
        return true;
    }

    /**
     * 获取蓝牙适配器
     */
    public final void initBluetooth() {
        // When the adapter is null, the early return leaves advertiser and scanner at their
        // previous values. The platform returns a null advertiser or scanner while Bluetooth is
        // off, which is why the start paths call this again on demand.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Logger.error(TAG, "this device do not support Bluetooth!");
            return;
        }

        advertiser = adapter.getBluetoothLeAdvertiser();
        scanner = adapter.getBluetoothLeScanner();
    }


    /**
     * Reports failure through the given callback as well as the return value: 1000001 when the
     * adapter is off, and 1000003 when the scanner is still null after one re-initialisation. The
     * null check and retry run under the instance lock, so they cannot overlap the
     * re-initialisation done by the synchronized advertise methods.
     */
    public final boolean ensureScannerReady(ScanCallback callback) {
        if (!isAdapterOn()) {
            callback.onScanFailed(1000001);
            return false;
        }

        synchronized (this) {
            if (scanner == null) {
                initBluetooth();
                if (scanner == null) {
                    callback.onScanFailed(1000003);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stricter than isAdapterOn, because it also requires isEnabled, and it does not log.
     */
    public final boolean isBluetoothAvailable() {
        return adapter != null && adapter.isEnabled() && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    /**
     * start Bluetooth Broadcast
     */
    public synchronized boolean startLegacyAdvertise(byte[] adv, byte[] resp, AdvertiseCallback callback,
                                                     boolean isLimit, int advertiseIntervalMillis) {
        // BleDevice uses this path below Android O, or when WifiUtils reports that extended
        // advertising is unsupported.
        Logger.info(TAG, "startBleAdvertise, Android N and below");

        // A missing payload or callback returns false without touching the callback.
        if (adv == null || callback == null) {
            return false;
        }
        Logger.info(TAG, "start startBleAdvertise adv len:" + (adv != null ? adv.length : 0) + " resp len:" + (resp != null ? resp.length : 0));

        if (!isAdapterOn()) {
            callback.onStartFailure(1000001);
            return false;
        }

        // One retry of initBluetooth covers an advertiser that was null at construction. If it is
        // still null, the callback receives 1000002.
        if (advertiser == null) {
            initBluetooth();
            if (advertiser == null) {
                Logger.info(TAG, "startBleAdvertise, But mBluetoothLeAdvertiser is null !");
                callback.onStartFailure(1000002);
                return false;
            }
        }


        // 低于8.0的版本使用老的广播方式
        // Advertise
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder()
            .setConnectable(isLimit)//is connectable
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);

        AdvertiseSettings settings = settingsBuilder.build();
        // With no scan response, the payload is sent as service data. With a response, the payload
        // goes out as manufacturer data and the response as service data under serviceUuid.
        AdvertiseData data = resp == null ? buildServiceData(adv) :
            buildManufacturerData(adv);
        AdvertiseData scanResponse = resp == null ? null :
            buildServiceData(resp);
        advertiser.startAdvertising(settings, data, scanResponse, callback);

        // Applied right after starting and keyed by the same callback, because AdvertiseSettings
        // here carries no interval. Nothing happens when updateAdvertiseInterval was not found.
        applyAdvertiseInterval(callback, advertiseIntervalMillis);

        return true;
    }

    @TargetApi(26)
    public synchronized boolean startExtendedAdvertise(byte[] adv, byte[] resp, AdvertisingSetCallback callback,
                                                       boolean isLimit, int advertiseIntervalMillis) {
        Logger.info(TAG, "startBleAdvertise, Android O and upper");
        if (adv == null || callback == null) {
            return false;
        }
        Logger.info(TAG, "start startBleAdvertise adv len:" + (adv != null ? adv.length : 0) + " resp len:" + (resp != null ? resp.length : 0));

        if (!isAdapterOn()) {
            // AdvertisingSetCallback has no separate failure method, so failures go through
            // onAdvertisingSetStarted with a null set, zero tx power and the custom status code.
            callback.onAdvertisingSetStarted(null, 0, 1000001);
            return false;
        }

        if (advertiser == null) {
            initBluetooth();
            if (advertiser == null) {
                Logger.info(TAG, "startBleAdvertise, But mBluetoothLeAdvertiser is null !");
                callback.onAdvertisingSetStarted(null, 0, 1000002);
                return false;
            }
        }


        // 广播数据
        AdvertiseData data = resp == null ? buildServiceData(adv) :
            buildManufacturerData(adv);
        AdvertiseData scanResponse = resp == null ? null :
            buildServiceData(resp);


        // Whether a scan response exists is passed as isConnectable, so a response makes a
        // non-limited set scannable.
        AdvertisingSetParameters params = buildAdvertisingParameters(isLimit, resp != null,
            advertiseIntervalMillis);
        // An IllegalArgumentException from the platform is logged only. The callback is not told,
        // and the method still returns true.
        try {
            // 启动广播
            advertiser.startAdvertisingSet(params, data, scanResponse, null, null, callback);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "IllegalArgumentException in startBleAdvertise");
        }

        return true;
    }

    public boolean startBleScan(List<ScanFilter> filters, ScanCallback scanCallback, int scanWindowMillis, int scanIntervalMillis) {
        // Checks the callback and readies the scanner, then builds low-power scan settings.
        // Window, interval and RSSI values are applied through the reflected setters where they
        // were found.
        Logger.info(TAG, "startScan， scanWindowMillis " + scanWindowMillis + ", scanIntervalMillis " + scanIntervalMillis);
        if (scanCallback == null) {
            Logger.error(TAG, "startBleScan: callback is null");
            return false;
        }

        if (!ensureScannerReady(scanCallback)) {
            Logger.error(TAG, "initBleScanner fail");
            return false;
        }

        Logger.info(TAG, "start BluetoothLe Scan");

        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        // 扫描模式使用低功耗
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);

        // Window and interval are set together or not at all. With the BleScanner defaults this
        // asks for a 120 ms window every 600 ms.
        if ((setScanWindowMethod != null) && (setScanIntervalMethod != null)) {
            try {
                setScanWindowMethod.invoke(settingsBuilder, scanWindowMillis);
                setScanIntervalMethod.invoke(settingsBuilder, scanIntervalMillis);
            } catch (IllegalAccessException e) {
                Logger.error(TAG, "setScanWindowMillis invoke error, " + e.getLocalizedMessage());
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "setScanWindowMillis invoke error, " + e.getLocalizedMessage());
            } catch (InvocationTargetException e) {
                Logger.error(TAG, "setScanWindowMillis invoke error, " + e.getLocalizedMessage());
            }

            if (setRssiHighMethod != null) {
                try {
                    // The high and the low RSSI values are both set to the same threshold, -87
                    // from BleConstants.
                    setRssiHighMethod.invoke(settingsBuilder, rssiThreshold);
                } catch (IllegalAccessException e) {
                    Logger.error(TAG, "settingsBuilder invoke error, " + e.getLocalizedMessage());
                } catch (IllegalArgumentException e) {
                    Logger.error(TAG, "settingsBuilder invoke error, " + e.getLocalizedMessage());
                } catch (InvocationTargetException e) {
                    Logger.error(TAG, "settingsBuilder invoke error, " + e.getLocalizedMessage());
                }
            }
            if (setRssiLowMethod != null) {
                try {
                    setRssiLowMethod.invoke(settingsBuilder, rssiThreshold);
                } catch (IllegalAccessException e) {
                    Logger.error(TAG, "settingsBuilder invoke error, " + e.getLocalizedMessage());
                } catch (IllegalArgumentException e) {
                    Logger.error(TAG, "settingsBuilder invoke error, " + e.getLocalizedMessage());
                } catch (InvocationTargetException e) {
                    Logger.error(TAG, "settingsBuilder invoke error, " + e.getLocalizedMessage());
                }
            }
        }
        ScanSettings settings = settingsBuilder.build();
        // Checked after the settings are built. In this case the method returns true without
        // calling startScan.
        if (!isBluetoothAvailable()) {
            Logger.error(TAG, "Bluetooth is not Available");
            return true;
        }

        // scanner is non-null here because ensureScannerReady succeeded. A SecurityException,
        // which the platform throws when a scan permission is missing, is logged the same way as
        // the argument error.
        try {
            scanner.startScan(filters, settings, scanCallback);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "IllegalArgumentException in startBleScan");
        } catch (SecurityException e) {
            Logger.error(TAG, "IllegalArgumentException in startBleScan");
        }

        return true;
    }

    /**
     * Returns quietly when the adapter is off or no advertiser exists. Unlike the start path, it
     * does not re-initialise.
     */
    public synchronized void stopLegacyAdvertise(AdvertiseCallback callback) {
        if (!isAdapterOn()) {
            return;
        }
        if (advertiser == null) {
            Logger.info(TAG, "stopBleAdvertise, But mBluetoothLeAdvertiser is null !");
            return;
        }
        Logger.info(TAG, "stopBleAdvertise");
        advertiser.stopAdvertising(callback);
    }

    /**
     * Stops a set started by startExtendedAdvertise; the same callback object must be passed to
     * identify it.
     */
    public synchronized void stopExtendedAdvertise(AdvertisingSetCallback callback) {
        if (!isAdapterOn()) {
            return;
        }

        if (advertiser == null) {
            Logger.info(TAG, "stopBleAdvertise, But mBluetoothLeAdvertiser is null !");
            return;
        }
        Logger.info(TAG, "stopBleAdvertise");
        advertiser.stopAdvertisingSet(callback);
    }

    public synchronized void stopBleScan(ScanCallback callback) {
        // Uses isBluetoothAvailable rather than isAdapterOn, so a stop with Bluetooth off returns
        // without logging.
        if (scanner == null || !isBluetoothAvailable()) {
            return;
        }
        Logger.info(TAG, "stop BluetoothLe Scan");
        scanner.stopScan(callback);
    }

    /**
     * Invokes the reflected updateAdvertiseInterval on the current advertiser, passing the
     * callback as given. startLegacyAdvertise passes the same callback it started advertising
     * with.
     */
    public final synchronized void applyAdvertiseInterval(AdvertiseCallback callback, int advertiseIntervalMillis) {
        Logger.info(TAG, "updateAdvertiseInterval");
        if (!isAdapterOn() || advertiser == null) {
            Logger.error(TAG, "bluetoothAdapter not enabled when do updateAdvertiseInterval.");
            return;
        }

        if (updateAdvIntervalMethod != null) {
            //do funcition if have
            try {
                Logger.info(TAG, "updateAdvertiseInterval to " + advertiseIntervalMillis);
                updateAdvIntervalMethod.invoke(advertiser, callback, advertiseIntervalMillis);
            } catch (IllegalAccessException e) {
                Logger.error(TAG, "updateAdvertiseInterval is exception, " + e.getLocalizedMessage());
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "updateAdvertiseInterval is exception, " + e.getLocalizedMessage());
            } catch (InvocationTargetException e) {
                Logger.error(TAG, "updateAdvertiseInterval is exception, " + e.getLocalizedMessage());
            }
        }
    }

}
