/*
 * Holds a device's name, icon id and type, with the name resolved lazily when none was supplied.
 */
package app.upload;

import android.os.Build;

import app.resources.AppActivityManager;
import app.storage.PreferenceStore;

public class DeviceInfo {

    public String deviceName;

    public String deviceIconId;

    public int deviceType;

    public DeviceInfo(int deviceType, String deviceName, String deviceIconId) {
        this.deviceType = deviceType;
        this.deviceIconId = deviceIconId;
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        // A null name is filled once from the "device_name" preference, falling back to
        // Build.MODEL when that is empty, and cached in the field. A non-null name from the
        // constructor, even "", is returned as is.
        if (deviceName == null) {
            PreferenceStore preferenceStore = new PreferenceStore(AppActivityManager.getInstance().getApplication(), "deviceInfo");
            deviceName = preferenceStore.getString("device_name", "");
            if ("".equals(deviceName)) {
                deviceName = Build.MODEL;
            }
        }
        return deviceName;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    @Override
    public String toString() {
        return "deviceName=" + deviceName + ", deviceIconID=" + deviceIconId + ", deviceType=" + deviceType;
    }
}
