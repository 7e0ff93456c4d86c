/*
 * Decides whether a secondary Wi-Fi is supported, using a system setting first and a bool resource
 * second, and reads that Wi-Fi's SSID from system settings.
 */
package app.nearby;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

public class SlaveWifiUtil {
    /**
     * 检查设备是否支持slave wifi
     */
    public static boolean isSlaveWifiSupported(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // A value of "off" turns support off outright; any other value, null included, defers to
        // the resource check.
        String slaveWifiSupport = Settings.System.getString(resolver, "cloud_slave_wifi_support");
        // 只要cloudConfig控制不支持，就不支持
        if ("off".equals(slaveWifiSupport)) {
            return false;
        }
        // 读取软件设置的资源，相当于本地设定
        boolean isSupport = false;
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the resource is absent, and getBoolean then throws; the
            // catch turns that into false.
            int identifier = resources.getIdentifier("config_slave_wifi_support", "bool", "android.miui");
            isSupport = resources.getBoolean(identifier);
        } catch (Exception e) {
            return false;
        }
        return isSupport;
    }

    public static boolean hasSlaveWifiSsid(Context context) {
        String ssid = getSlaveWifiSsid(context);
        // A null or empty SSID counts as no SSID.
        return ssid != null && !ssid.isEmpty();
    }

    public static String getSlaveWifiSsid(Context context) {
        return Settings.System.getString(context.getContentResolver(), "slave_wifi_ssid");
    }
}
