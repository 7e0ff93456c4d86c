/*
 * Static helpers for the phone's own hotspot during a clone session, and for recognising clone
 * SSIDs. saveApInfo copies the current client limit, SSID, passphrase and band into the "ap_info"
 * DeviceInfoStore before the hotspot is changed. restoreApInfo later writes them back, resets the
 * channel, turns off an active hotspot and signals the end of cloning through WifiApReflect. A
 * clone SSID is one with a known suffix plus a '%'. saveApInfo uses that test so a clone name does
 * not overwrite the saved real name. setHotspotEnabled uses tethering through ConnectivityManager
 * above Android 7.0, and WifiApReflect otherwise.
 */
package app.nearby;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.backup.module2.WifiApConfig;
import app.clone.report.BiUtil;
import app.log.Logger;
import app.uiutil2.UiBaseUtils;
import app.prefs.DeviceInfoStore;
import reflect.wifi.WifiApReflect;

public class WifiUtils {
    private static final String TAG = "WifiUtils";

    /**
     * 去掉hidden网络名称“#160”后缀
     *
     * @param ssid 查询的网络名称
     * @return 返回去掉hidden后缀的网络名称
     */
    public static String stripHiddenSuffix(String ssid) {
        // Null and empty both yield "", so callers never get null back.
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }

        // Removes a single trailing suffix only: "MyAp#160" becomes "MyAp", and "MyAp#160#160"
        // becomes "MyAp#160".
        if (ssid.endsWith("#160")) {
            Logger.info(TAG, "remove #160.");
            ssid = ssid.substring(0, ssid.length() - 4);
        }

        return ssid;
    }

    /**
     * 判断当前手机开启的热点是否为克隆热点
     *
     * @param context 上下文
     * @return 结果，true or false
     */
    public static boolean isCloneHotspot(Context context) {
        // A null context or an empty or nameless hotspot config counts as not a clone hotspot.
        if (context == null) {
            return false;
        }
        WifiApConfig wifiConfig =
                WifiApReflect.getApConfig((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        if (wifiConfig.isEmpty()) {
            Logger.error(TAG, "wifiConfig is null.");
            return false;
        }

        if (TextUtils.isEmpty(wifiConfig.getSsid())) {
            Logger.error(TAG, "ap SSID is empty.");
            return false;
        }

        boolean isCloneAP = isCloneSsid(wifiConfig.getSsid());
        Logger.log(TAG, "SSID = ", wifiConfig.getSsid(), ", isCloneAp = ", isCloneAP);
        return isCloneAP;
    }

    /**
     * "#160" counts alongside the four clone-type suffixes, and a '%' may sit anywhere:
     * "A%1SubClone" matches, while "ASubClone" does not.
     */
    public static boolean isCloneSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }

        return (ssid.endsWith("CloudClone")
                || ssid.endsWith("SpaceClone")
                || ssid.endsWith("ParaClone")
                || ssid.endsWith("SubClone")
                || ssid.endsWith("#160"))
                && ssid.contains("%");

    }

    /**
     * Case-sensitive substring check on Build.PRODUCT; null yields false.
     */
    public static boolean isOnePlus() {
        if (Build.PRODUCT != null && Build.PRODUCT.contains("OnePlus")) {
            return true;
        }
        return false;
    }

    /**
     * The hotspot name put back over a clone SSID when no earlier name was saved: the phone's model.
     */
    public static String getDefaultSsid(String cloneSsid) {
        return Build.MODEL;
    }

    /**
     * 恢复ap的信息
     *
     * @param context 上下文
     */
    public static void restoreApInfo(Context context) {
        if (context == null) {
            return;
        }

        Logger.info(TAG, "restore ap info start.");
        // Must use the same store name and keys as saveApInfo, or nothing is found to restore.
        DeviceInfoStore deviceInfoStore = new DeviceInfoStore(context, "ap_info");

        ContentResolver cr = context.getContentResolver();
        // 8 is the fallback for both the live setting and the saved value, and it is what gets
        // reported when no restore of the limit happens.
        int oldMaxConnectNum = 8;
        int nowMaxConnectNum = Settings.Secure.getInt(cr,
                "wifi_ap_maxscb",
                8);
        Logger.log(TAG, "nowMaxConnNum = ", nowMaxConnectNum);
        // Only a limit of exactly 1 is put back. With now=1 and saved=5, the setting becomes 5 and
        // (5, 1) is reported. With now=4, the setting is left alone and (8, 4) is reported.
        if (nowMaxConnectNum == 1) {
            oldMaxConnectNum = deviceInfoStore.getInt(
                    "oldMaxConnectNum",
                    8);
            Settings.Secure.putInt(context.getContentResolver(),
                    "wifi_ap_maxscb",
                    oldMaxConnectNum);
            Logger.log(TAG, "restore MaxConnNum from 1 to ", oldMaxConnectNum);
        }

        WifiManager wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiApConfig config = WifiApReflect.getApConfig(wifiManager);
        // Returning here skips the config restore, the hotspot shutdown, reporting and the end
        // notification, but the client limit above has already been restored.
        if (config.isEmpty()) {
            Logger.error(TAG, "wifiConfig is null.");
            return;
        }

        // Both keys are needed together; the saved name is stripped of "#160" before it is
        // applied.
        if (deviceInfoStore.contains("oldSsid")
                && deviceInfoStore.contains("oldPreSharedKey")) {
            String oldSSid = stripHiddenSuffix(
                    deviceInfoStore.getString("oldSsid"));
            config.setSsid(oldSSid);
            Logger.log(TAG, "restore ssid to ", oldSSid);
            config.setPassphrase(
                    deviceInfoStore.getString("oldPreSharedKey"));
        }

        // The band is written only when it differs, but it is logged either way.
        if (deviceInfoStore.contains("oldApBand")) {
            int nowApBand = config.getApBand();
            int oldApBand = deviceInfoStore.getIntValue("oldApBand");
            if (nowApBand != oldApBand) {
                config.setApBand(oldApBand);
            }
            Logger.log(TAG, "restore apBand from ", nowApBand, " to ", oldApBand);
        }
        Logger.log(TAG, "restore apChannel from ", config.getApChannel(), " to 0.");
        // The channel is set to 0 in both the secure setting and the config, whatever was saved.
        Settings.Secure.putInt(context.getContentResolver(), "wifi_ap_channel", 0);
        config.setApChannel(0);

        // The config is written before the hotspot is switched off below.
        WifiApReflect.setNetApConfig(wifiManager, config);

        // Turned off only while enabled or enabling; the null config is fine because
        // setHotspotEnabled ignores it when disabling.
        if (WifiApReflect.getWifiApState(wifiManager) == WifiApReflect.apStateEnabled
                || WifiApReflect.getWifiApState(wifiManager) == WifiApReflect.apStateEnabling) {
            Logger.info(TAG, "restore ap info complete, close ap.");
            setHotspotEnabled(context, null, false);
        }

        // 上报旧的和当前的连接设备数
        BiUtil.reportApConnNum(context, oldMaxConnectNum, nowMaxConnectNum);

        WifiApReflect.notifyWifiCloneEnd();
        Logger.info(TAG, "restore ap info end.");
    }

    /**
     * 保存旧的ap的信息
     *
     * @param context 上下文
     */
    public static void saveApInfo(Context context) {
        if (context == null) {
            return;
        }

        Logger.info(TAG, "save ap info start.");
        int oldMaxConn;
        int tempMaxConn;

        try {
            DeviceInfoStore deviceInfoStore =
                    new DeviceInfoStore(context, "ap_info");
            deviceInfoStore.putString("saveTime",
                    UiBaseUtils.getCurrentTime());

            // Saved only once, so repeated saves keep the first value. A live value of 1 is stored
            // as 8, since restore treats 1 as the clone setting; values of 0 or below are not
            // stored.
            if (!deviceInfoStore.contains("oldMaxConnectNum")) {
                oldMaxConn = Settings.Secure.getInt(context.getContentResolver(),
                        "wifi_ap_maxscb",
                        8);
                Logger.log(TAG, "oldMaxConn = ", oldMaxConn);
                if (oldMaxConn == 1) {
                    tempMaxConn = 8;
                    deviceInfoStore.putInt("oldMaxConnectNum",
                            tempMaxConn);
                } else if (oldMaxConn > 1) {
                    deviceInfoStore.putInt("oldMaxConnectNum",
                            oldMaxConn);
                } else {
                    Logger.error(TAG, "oldMaxConn is invalid.");
                }
            } else {
                Logger.info(TAG, "oldMaxConnectNum is already exist.");
            }

            WifiApConfig wifiConfig =
                    WifiApReflect.getApConfig((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
            if (!wifiConfig.isEmpty()) {
                // When the hotspot already carries a clone SSID and a name is saved, none of SSID,
                // key or band is overwritten. A clone SSID with no saved name is still stored as
                // the old name.
                if (isCloneSsid(wifiConfig.getSsid()) &&
                        deviceInfoStore.contains("oldSsid")) {
                    Logger.log(TAG, "should not save ssid = ", wifiConfig.getSsid(),
                            " the real ssid is ", deviceInfoStore.getString("oldSsid"));
                } else {
                    deviceInfoStore.putString("oldSsid", wifiConfig.getSsid());
                    Logger.log(TAG, "save ssid = ", wifiConfig.getSsid());

                    deviceInfoStore.putString("oldPreSharedKey",
                            wifiConfig.getPassphrase());

                    int oldApBand = wifiConfig.getApBand();
                    deviceInfoStore.putInt("oldApBand", oldApBand);
                    Logger.log(TAG, "save apBand = ", oldApBand);
                }
            }
        } catch (IllegalArgumentException ignored) {
            Logger.error(TAG, "saveOldApInfo: IllegalArgumentException");
        } catch (Exception e) {
            Logger.error(TAG, "saveOldApInfo: Exception");
        }
        Logger.info(TAG, "save ap info end.");
    }

    /**
     * 设置热点是否开启
     *
     * @param context        上下文
     * @param wifiConfig     热点配置
     * @param enable         是否开启
     */
    public static void setHotspotEnabled(Context context,
                                         WifiConfiguration wifiConfig,
                                         boolean enable) {
        Logger.debug(TAG, "setWifiApEnabled = ", enable);

        // Above N means API 26 and later; tethering is started or stopped by type, and the config
        // argument is not used on that path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (enable) {
                connectivityManager.startTethering(ConnectivityManager.TYPE_MOBILE, false, null);
            } else {
                Logger.warn(TAG, "stopTethering");
                connectivityManager.stopTethering(ConnectivityManager.TYPE_MOBILE);
            }
        } else {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (enable) {
                WifiApReflect.setWifiApEnabled(wifiManager, wifiConfig, true);
            } else {
                WifiApReflect.setWifiApEnabled(wifiManager, null, false);
            }
        }
    }

    /**
     * ssid后缀自增1个数
     *
     * @param ssid 匹配到的热点ssid
     * @return 后缀的+1后的ssid
     */
    public static String incrementSsidIndex(String ssid) {
        // Parses the text between the first and second '%' as the index: "a%3%b" gives 3 and
        // returns "a%4%b". A missing '%' or a non-numeric segment throws instead of returning.
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }

        int index = Integer.parseInt(ssid.split("%")[1]);
        return ssid.replace(String.valueOf(index), String.valueOf(index + 1));
    }
}
