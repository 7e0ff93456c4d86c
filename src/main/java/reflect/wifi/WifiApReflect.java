/*
 * Wraps hidden Wi-Fi hotspot and connectivity calls behind ReflectHelper; each method catches
 * ReflectException, logs it and returns a default instead of throwing. Calls target either a
 * passed WifiManager or ConnectivityManager, or the instance returned by WifiEnhanceManager's
 * static getDefaultManager, which is looked up again on every call. getApConfig and setNetApConfig
 * use the same version check to choose between the Android 11+ SoftApConfiguration path and the
 * legacy WifiConfiguration path. The public int constants are read reflectively once at class
 * load, with built-in fallbacks.
 */
package reflect.wifi;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import app.backup.module2.WifiApConfig;

import app.util6.BuildVersionUtils;

import app.log.Logger;

/**
 * Wi-Fi热点相关反射
 */
public class WifiApReflect {
    /**
     * As a compile-time constant, TAG is already usable by the getters that the static fields
     * below run during class initialization.
     */
    private static final String TAG = "InnerReflectWifi";

    /**
     * Each field is set once, when the class loads, by its getter. A failed read leaves the
     * getter's fallback value, and the value is never refreshed.
     */
    public static final int apStateDisabled = getWifiApStateDisabled();
    public static final int tetheringWifi = getTetheringWifi();
    public static final int apStateEnabled = getWifiApStateEnabled();
    public static final int wpa2Psk = getWpa2Psk();
    public static final int apStateEnabling = getWifiApStateEnabling();

    /**
     * 获取ap热点配置（兼容11及以上版本）
     *
     * @param wifiMgr wifiManager对象
     */
    public static WifiApConfig getApConfig(WifiManager wifiMgr) {
        // The returned holder is never null. When a lookup fails or yields null, its slot stays
        // unset, so an empty holder rather than null signals failure.
        WifiApConfig wifiApConfig = new WifiApConfig();
        // Only one slot is filled per call: the soft AP config on Android 11 or later, the legacy
        // config otherwise.
        if (BuildVersionUtils.isAndroid11OrLater()) {
            SoftApConfiguration softApConfig = getSoftApConfiguration();
            if (softApConfig != null) {
                wifiApConfig.setSoftApConfig(softApConfig);
            }
        } else {
            WifiConfiguration legacyConfig = getWifiApConfiguration(wifiMgr);
            if (legacyConfig != null) {
                wifiApConfig.setLegacyConfig(legacyConfig);
            }
        }
        return wifiApConfig;
    }

    /**
     * 获取11及以上的WLAN热点共享配置
     *
     * @return WLAN热点共享配置
     */
    public static SoftApConfiguration getSoftApConfiguration() {
        SoftApConfiguration softConfig = null;
        try {
            // Two reflective steps: getDefaultManager fetches the manager instance, then
            // invokeGetSoftApConfiguration runs on it. A failure in either step leaves softConfig
            // null.
            softConfig = (SoftApConfiguration) ReflectHelper.wrap(ReflectHelper.on("android.net.wifienhance.WifiEnhanceManager")
                    .call("getDefaultManager")
                    .get())
                    .call("invokeGetSoftApConfiguration")
                    .get();
            // SSID and passphrase go through Logger.mask before logging, while the hidden flag and
            // security type are logged as they are. A null result logs null.
            Logger.i(TAG, "get SoftApConfiguration value = ",
                    softConfig != null ? "ssid = " + Logger.mask(softConfig.getSsid()) +
                            " - Passphrase = " + Logger.mask(softConfig.getPassphrase()) +
                            " - HiddenSsid = " + softConfig.isHiddenSsid() +
                            " - SecurityType = " + softConfig.getSecurityType()
                            : null);
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect getSoftApConfiguration value");
        }
        return softConfig;
    }

    /**
     * 获取WLAN热点共享配置
     *
     * @param wifiManager WifiManager对象
     * @return WLAN热点共享配置
     */
    public static WifiConfiguration getWifiApConfiguration(WifiManager wifiManager) {
        WifiConfiguration wifiConfig = null;
        try {
            // A null return from the hidden method and a failed call both yield null here.
            wifiConfig = (WifiConfiguration) ReflectHelper.wrap(wifiManager)
                    .call("getWifiApConfiguration")
                    .get();
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect getWifiApConfiguration value");
        }
        return wifiConfig;
    }

    /**
     * 获取Wi-Fi热点状态
     *
     * @param wifiManager WifiManager对象
     * @return 状态码
     */
    public static int getWifiApState(WifiManager wifiManager) {
        // 0 is returned when the call fails, which differs from the 11, 12 and 13 fallbacks of the
        // state getters below.
        int wifiApState = 0;

        try {
            wifiApState = (Integer) ReflectHelper.wrap(wifiManager)
                    .call("getWifiApState")
                    .get();
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect getWifiApState");
        }
        return wifiApState;
    }

    /**
     * 判断手机是否支持5GHz Wi-Fi频带
     *
     * @param wifiManager WifiManager对象
     * @return true-支持，false-不支持
     */
    public static boolean is5GHzBandSupported(WifiManager wifiManager) {
        // Failure reports false, so an unreachable method reads the same as no 5 GHz support.
        boolean is5GhzOk = false;
        try {
            is5GhzOk = (Boolean) ReflectHelper.wrap(wifiManager)
                    .call("is5GHzBandSupported")
                    .get();
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect is5GHzBandSupported value");
        }
        return is5GhzOk;
    }

    /**
     * 检查是否支持支持双频
     *
     * @param wifiManager WifiManager对象
     * @return 是否支持双频
     */
    public static boolean isDualBandSupported(WifiManager wifiManager) {
        // As with is5GHzBandSupported, a failed call reads as not supported.
        boolean isDualBandSupported = false;
        try {
            isDualBandSupported = (Boolean) ReflectHelper.wrap(wifiManager)
                    .call("isDualBandSupported")
                    .get();
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect isDualBandSupported value");
        }
        return isDualBandSupported;
    }

    /**
     * The enhance manager is looked up and invokeNotifyCloneEnd is called with no arguments.
     * Nothing is returned, and any failure is only logged.
     */
    public static void notifyWifiCloneEnd() {
        Logger.e(TAG, "notifyWifiCloneEnd");
        try {
            ReflectHelper.wrap(ReflectHelper.on("android.net.wifienhance.WifiEnhanceManager")
                    .call("getDefaultManager")
                    .get())
                    .callWithArgs("invokeNotifyCloneEnd");
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect notifyWifiCloneEnd");
        }
    }

    /**
     * Counterpart of notifyWifiCloneEnd, using the same lookup and error handling but calling
     * invokeNotifyCloneStart.
     */
    public static void notifyWifiCloneStart() {
        Logger.e(TAG, "notifyWifiCloneStart");
        try {
            ReflectHelper.wrap(ReflectHelper.on("android.net.wifienhance.WifiEnhanceManager")
                    .call("getDefaultManager")
                    .get())
                    .callWithArgs("invokeNotifyCloneStart");
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect notifyWifiCloneStart");
        }
    }

    /**
     * 请求保持当前Wi-Fi连接
     *
     * @param cmdId ID
     */
    public static void requestStayCurrentWifi(int cmdId) {
        try {
            // The manager is resolved first, so requestStayCurrentWifi can then be called on it
            // with cmdId and a fixed caller package name.
            Object enhanceManager = ReflectHelper.on("android.net.wifienhance.WifiEnhanceManager")
                    .call("getDefaultManager")
                    .get();
            ReflectHelper.wrap(enhanceManager)
                    .callWithArgs("requestStayCurrentWifi", cmdId, "com.hihonor.android.clone");
            // Reached only after the call returns, because a ReflectException jumps straight to
            // the catch.
            Logger.i(TAG, "requestStayCurrentWifi, ", cmdId);
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect requestStayCurrentWifi");
        }
    }

    /**
     * 设置连接管理器连接成功后是否允许无外网连接
     *
     * @param connectivityManager 连接管理器对象
     * @param network             网络对象
     * @param accept              是否允许无外网连接
     * @param always              是否总是允许无外网连接
     */
    public static void setAcceptUnvalidated(ConnectivityManager connectivityManager, Network network, boolean accept,
                                            boolean always) {
        try {
            // network, accept and always are passed in this order. The two booleans are autoboxed
            // for the reflective call.
            ReflectHelper.wrap(connectivityManager)
                    .callWithArgs("setAcceptUnvalidated", network, accept, always);
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect setAcceptUnvalidated");
        }
    }

    /**
     * 设置热点配置（兼容11及以上版本）
     *
     * @param wifiMgr     wifiManager对象
     * @param wifiApConfig WifiApConfig
     */
    public static void setNetApConfig(WifiManager wifiMgr, WifiApConfig wifiApConfig) {
        // A null holder, or one with neither slot set, is rejected before any reflective call.
        if (wifiApConfig == null || wifiApConfig.isEmpty()) {
            Logger.e(TAG, "setNetApConfig the config is all null");
            return;
        }
        Logger.i(TAG, "setNetApConfig value = ", wifiApConfig.toString());
        // Uses the same version check as getApConfig, so a holder read on this device writes back
        // through the slot that was filled.
        if (BuildVersionUtils.isAndroid11OrLater()) {
            setSoftApConfiguration(wifiApConfig.getSoftApConfig());
        } else {
            setWifiApConfiguration(wifiMgr, wifiApConfig.getLegacyConfig());
        }
    }

    /**
     * 设置11及以上的WLAN热点共享配置
     *
     * @param softApConfig WLAN热点共享配置
     */
    public static void setSoftApConfiguration(SoftApConfiguration softApConfig) {
        try {
            // Same two-step manager lookup as getSoftApConfiguration, then the config is passed to
            // invokeSetSoftApConfiguration.
            ReflectHelper.wrap(ReflectHelper.on("android.net.wifienhance.WifiEnhanceManager")
                    .call("getDefaultManager")
                    .get())
                    .callWithArgs("invokeSetSoftApConfiguration", softApConfig);
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect setWifiApConfiguration value");
        }
    }

    /**
     * 设置WLAN热点共享配置
     *
     * @param wifiManager WifiManager对象
     * @param wifiConfig  WLAN热点共享配置
     */
    public static void setWifiApConfiguration(WifiManager wifiManager, WifiConfiguration wifiConfig) {
        try {
            // Passes the legacy config to WifiManager's hidden setWifiApConfiguration. Errors are
            // only logged.
            ReflectHelper.wrap(wifiManager)
                    .callWithArgs("setWifiApConfiguration", wifiConfig);
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect setWifiApConfiguration value");
        }
    }

    /**
     * 设置启用Wi-Fi热点
     *
     * @param wifiManager Wi-Fi管理器对象
     * @param wifiConfig  热点配置
     * @param enabled     是否启用
     */
    public static void setWifiApEnabled(WifiManager wifiManager, WifiConfiguration wifiConfig, boolean enabled) {
        try {
            // Passes wifiConfig together with the enabled flag. No result is read back, so callers
            // cannot tell whether the call took effect.
            ReflectHelper.wrap(wifiManager)
                    .callWithArgs("setWifiApEnabled", wifiConfig, enabled);
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect setWifiApEnabled");
        }
    }

    public static int getTetheringWifi() {
        // Reads the static TETHERING_WIFI field of ConnectivityManager and returns 0 if the read
        // fails.
        int value = 0;
        try {
            ReflectHelper tetherWifi = ReflectHelper.on("android.net.ConnectivityManager")
                    .field("TETHERING_WIFI");
            value = (Integer) tetherWifi.get();
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect tetheringWifi value");
        }
        return value;
    }

    public static int getWifiApStateDisabled() {
        // 11 is kept when WIFI_AP_STATE_DISABLED cannot be read.
        int value = 11;
        try {
            ReflectHelper wifiApStateDisabled = ReflectHelper.on("android.net.wifi.WifiManager")
                    .field("WIFI_AP_STATE_DISABLED");
            value = (Integer) wifiApStateDisabled.get();
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect wifiApStateDisabled value");
        }
        return value;
    }

    public static int getWifiApStateEnabled() {
        // 13 is kept when WIFI_AP_STATE_ENABLED cannot be read.
        int value = 13;
        try {
            ReflectHelper wifiApStateEnabled = ReflectHelper.on("android.net.wifi.WifiManager")
                    .field("WIFI_AP_STATE_ENABLED");
            value = (Integer) wifiApStateEnabled.get();
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect WIFI_AP_STATE_ENABLED value");
        }
        return value;
    }

    public static int getWifiApStateEnabling() {
        // 12 is kept when WIFI_AP_STATE_ENABLING cannot be read.
        int value = 12;
        try {
            ReflectHelper wifiApStateEnabling = ReflectHelper.on("android.net.wifi.WifiManager")
                    .field("WIFI_AP_STATE_ENABLING");
            value = (Integer) wifiApStateEnabling.get();
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect wifiApStateEnabling value");
        }
        return value;
    }

    public static int getWpa2Psk() {
        // Reads WPA2_PSK from the nested KeyMgmt class, named with the $ binary form, and keeps 4
        // on failure.
        int value = 4;
        try {
            ReflectHelper wpa2Psk = ReflectHelper.on("android.net.wifi.WifiConfiguration$KeyMgmt")
                    .field("WPA2_PSK");
            value = (Integer) wpa2Psk.get();
        } catch (ReflectException ex) {
            Logger.e(TAG, "err Reflect wpa2Psk value");
        }
        return value;
    }
}
