package device;

import app.util.HwNearbyUtil;
import app.log.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class DeviceStore {

    private static final String TAG = "DeviceStore";

    public static ConcurrentHashMap<String, DeviceRecord> devices = new ConcurrentHashMap<>();

    public static DeviceStore instance;

    /**
     * Construction registers the store with the default helper, so a second instance built
     * directly is registered as well.
     */
    public DeviceStore() {
        HwNearbyUtil.getDefaultHelper().register(this);
    }

    /**
     * The instance is created lazily, once, under the class lock.
     */
    public static synchronized DeviceStore getInstance() {
        if (instance == null) {
            instance = new DeviceStore();
        }
        return instance;
    }

    /**
     * Returns null for an unknown id; a null id throws, because ConcurrentHashMap rejects null
     * keys.
     */
    public static DeviceRecord getDevice(String deviceId) {
        if (devices.containsKey(deviceId)) {
            return devices.get(deviceId);
        }
        return null;
    }

    // Stores the record under the description it was built with, so getDevice finds it again;
    // fails when a record is already stored under that description.
    public static boolean addDevice(DeviceRecord device) {
        if (devices.putIfAbsent(device.mNearbyDesc, device) != null) {
            Logger.warn(TAG, "addDeviceToTable fail");
            return false;
        }
        return true;
    }

}
