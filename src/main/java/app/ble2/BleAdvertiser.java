/*
 * Starts and stops a connectable BLE advertisement that carries a fixed service UUID, service data
 * and the device name, through one shared instance. The constructor looks up the default adapter
 * and its LE advertiser once. startAdvertising stores a fresh result callback and starts
 * advertising with it, and stopAdvertising passes that stored callback back, so stop only acts
 * after a start has run. When the advertiser is null, both methods log and return.
 */
package app.ble2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.ParcelUuid;

import app.log.Logger;

import java.util.UUID;

/**
 * 蓝牙广播发送类
 *
 */
public class BleAdvertiser {
    public static final ParcelUuid SERVICE_UUID =
        new ParcelUuid(UUID.fromString("0000FDEE-0000-1000-8000-00805f9b34fb"));
    
    // 无线外围接口传送数据
    public static final byte[] dataForMode0 = {0x01, 0x01, 0x01, 0x03, 0x00, 0x01, 0x02};
    
    /**
     * Same bytes as dataForMode0 except at index 2; buildData returns this array for every mode
     * other than 0.
     */
    public static final byte[] dataForMode1 = {0x01, 0x01, 0x00, 0x03, 0x00, 0x01, 0x02};
    
    public BluetoothAdapter adapter = null;
    /**
     * Set only in the constructor within this class, so if it is null there, start and stop stay
     * logged no-ops for the singleton's lifetime.
     */
    public BluetoothLeAdvertiser advertiser = null;
    
    /**
     * Replaced on each start; stopAdvertising hands it back because the platform identifies a
     * running advertisement by the callback it was started with.
     */
    public AdvertiseResultCallback callback;
    
    public static class InstanceHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call; class initialization makes that happen once.
         */
        public static BleAdvertiser INSTANCE = new BleAdvertiser();

        public static BleAdvertiser getInstance() {
            return INSTANCE;
        }
    }
    
    /**
     * @return 单例
     */
    public static BleAdvertiser getInstance() {
        return InstanceHolder.getInstance();
    }
    
    /**
     * mode 0 selects dataForMode0, and any other value, for example 1 or -1, selects dataForMode1.
     */
    public static AdvertiseData buildData(int mode) {
        byte[] serviceData = mode == 0 ? dataForMode0 : dataForMode1;
        return new AdvertiseData.Builder().setIncludeDeviceName(true).addServiceData(SERVICE_UUID, serviceData).build();
    }
    
    public AdvertiseSettings buildSettings() {
        // The platform ends this advertisement on its own after 120000 ms, which is two minutes.
        return new AdvertiseSettings.Builder().setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setConnectable(true)
            .setTimeout(120000)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH).build();
    }
    
    /**
     * 开始广播
     */
    public void startAdvertising() {
        Logger.info("BleManager", "startBleAdvertise");
        
        if (null == advertiser) {
            Logger.error("BleManager", "mBluetoothLeAdvertiser is null");
            return;
        }
        try {
            callback = new AdvertiseResultCallback();
            Logger.debug("BleManager", "无线外围接口传送数据");
            // No scan response is sent. Asynchronous results arrive in the callback; only
            // synchronous exceptions are caught and logged, not rethrown.
            advertiser.startAdvertising(buildSettings(), buildData(0), null, callback);
        } catch (IllegalStateException | IllegalArgumentException e) {
            Logger.errorArgs("BleManager", "startBleAdvertise error ", e.getMessage());
        }
        
    }

    public static class AdvertiseResultCallback extends AdvertiseCallback {

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Logger.info("BleManager", "start advertise success");
        }
    
        @Override
        public void onStartFailure(int errorCode) {
            // Every failure is logged; ALREADY_STARTED only gets an extra log line, and nothing is
            // retried.
            Logger.errorArgs("BleManager", toString(), " start advertise failed reason: ", errorCode);
            //ADVERTISE_FAILED_ALREADY_STARTED : Returns if advertising has already started.
            if (AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED == errorCode) {
                //失败原因是广播已开启, 则跳过。
                Logger.info("BleManager", "advertise is already start!");
            }
        }
    }
    
    /**
     * 停止广播
     */
    public void stopAdvertising() {
        // Without a prior startAdvertising there is no callback that identifies an advertisement
        // to stop.
        if (null == callback) {
            Logger.error("BleManager", "mcloneAdvertiseCallback is null");
            return;
        }
        Logger.info("BleManager", "stopBleAdvertise");
        if (null == advertiser) {
            Logger.error("BleManager", "mBluetoothLeAdvertiser is null");
            return;
        }
        
        try {
            advertiser.stopAdvertising(callback);
        } catch (IllegalStateException | IllegalArgumentException e) {
            Logger.errorArgs("BleManager", "stopBleAdvertise error ", e.getMessage());
        }
        Logger.info("BleManager", "stop ble advertise");
    }
    
    public BleAdvertiser() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Logger.error("BleManager", "this device do not support Bluetooth!");
            return;
        }
        advertiser = adapter.getBluetoothLeAdvertiser();
    }
}
