/*
 * Runs the phone's Wi-Fi for a two-device transfer. One side opens a WPA2 hotspot with a given
 * SSID and password; the other side scans for that SSID, joins it and returns the hotspot's
 * gateway IP. A single shared instance holds the state that the open, connect and restore paths
 * read and reset: the saved earlier AP config and channel, the matched scan result, the pending
 * NetworkCallback, and flags such as tetheringEnabled and addNetworkResult. State changes are
 * confirmed by loops that sleep on the calling thread, sometimes for tens of seconds, and the
 * static stopConnect flag ends the scan, connect and bind waits early. The API used is chosen by
 * SDK level and device checks: legacy addNetwork/connect, a WifiNetworkSpecifier request, or
 * reflection through WifiApReflect.
 */
package app.nearby;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.ConnectivityManager.OnStartTetheringCallback;
import android.net.DhcpInfo;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.hihonor.android.backup.service.utils.BackupUtils;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import app.util5.SafeActivityUtils;
import app.backup.module2.WifiApConfig;
import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;
import feature.FeatureConfig;
import app.log.Logger;
import app.prefs.DeviceInfoStore;
import app.resources.AppActivityManager;
import app.storage.PreferenceStore;
import app.util4.SysVersionUtil;
import app.uiutil2.UiBaseUtils;
import app.uiutil.UiUtil;
import reflect.wifi.WifiApReflect;

/**
 * The wifiManager field initializer also assigns context, so both come from AppActivityManager's
 * application when an instance is built. The shared instance is built during class initialization,
 * so that lookup happens the first time WifiUnit is loaded. addNetworkResult and showDialog are
 * volatile: addNetworkResult is written from a NetworkCallback thread while waitNetworkAdded polls
 * it.
 */
public class WifiUnit {
    private static final String TAG = "WifiUnit";

    /* WifiManagerEx 创建时的类名 */
    public static final String wifiManagerExClassName = MagicSDKApiAdapter.getWifiManagerExClassName();

    /* 需要兼容的wifi 双频国家，默认只支持日本，埃及和印度尼西亚 */
    public static final List<String> allowedCountries = new ArrayList<>(Arrays.asList("JP", "EG", "ID"));

    /* WifiUnit 单例 */
    public static WifiUnit instance = new WifiUnit();

    /* wifi 连接状态停止标签 */
    public static boolean stopConnect = false;

    /* 原手机的连接手机个数 */
    public static int lastConnSize = 8;

    /* 历史 wifi ap 信息配置 */
    public WifiApConfig preApConfig;
    /**
     * Holds the wifi_ap_channel value read by getPreApConfig (0 when unset), next to preApConfig.
     * setRandomApChannel overwrites that setting while the hotspot is prepared, and
     * recoverApConfig writes this saved value back.
     */
    public int preApChannel;

    /* 连接热点前的 wifi 信息 */
    public WifiInfo savedWifiInfo;

    /* 是否扫描到匹配的热点 */
    public boolean ssidMatch;

    /* wifi 是否 AP Enable 开关 */
    public boolean tetheringEnabled = false;

    /* wifi 是否 Enable 开关 */
    public boolean enabledFlag = true;

    /* whether openWifi left the Wi-Fi settings panel open for the user (Q and later) */
    public volatile boolean showDialog = false;

    /* ScanResult wifi 匹配的网络信息 */
    public ScanResult matchedScanResult = null;

    /* Android Q 连接热点的网络回调 */
    public NetworkCallback networkCallback = null;

    /* wifi 路由联网结果 */
    public volatile boolean addNetworkResult = false;

    /* AP 配置信息是否保存 */
    public boolean preApConfigSaved = false;

    /* 上下文环境 */
    public Context context;

    /* wifi 管理器，可以做打开/关闭 wifi 扫描 Wifi 连接等wifi相关的操作 */
    public WifiManager wifiManager = (WifiManager) (context = AppActivityManager.getInstance().getApplication())
        .getSystemService(Context.WIFI_SERVICE);

    /**
     * Setting true makes every stop-aware loop leave at its next check, within one sleep interval
     * (100 ms to 3 s). The flag stays set until it is reset with false. While it is set,
     * connectWifiHostWithPassword returns at once.
     */
    public static void setStopConnect(boolean stop) {
        stopConnect = stop;
    }

    /**
     * 通过反射加快P2P时的wifi扫描，之后需调用resetScanPeriod()恢复
     * 不能获取到反射的内容时，不影响功能的正常进行
     */
    public static void extendScanPeriod() {
        // Reflectively calls the static extendWifiScanPeriodForP2p(Context, boolean, int) with
        // true and 50; resetScanPeriod makes the same call with false and 1. Each of the four
        // reflection failures is caught and only logged, so on devices without the class this does
        // nothing.
        Application application = AppActivityManager.getInstance().getApplication();
        try {
            Class<?> wifiManagerEx = Class.forName(wifiManagerExClassName);
            Method setWifiScanTime = wifiManagerEx.getMethod("extendWifiScanPeriodForP2p", Context.class, boolean.class,
                int.class);
            setWifiScanTime.invoke(null, application, true, 50);
            Logger.warn(TAG, "setWifiScanTime");
        } catch (ClassNotFoundException e) {
            Logger.info(TAG, "setWifiScanTime ClassNotFoundException!");
        } catch (NoSuchMethodException e) {
            Logger.info(TAG, "setWifiScanTime NoSuchMethodException !");
        } catch (IllegalAccessException e) {
            Logger.info(TAG, "setWifiScanTime IllegalAccessException !");
        } catch (InvocationTargetException e) {
            Logger.info(TAG, "setWifiScanTime InvocationTargetException ! ");
        }
    }

    /**
     * 是否为局域网地址，R以下只匹配192.168.43网段
     *
     * @param address ipv4地址
     * @return 是否为局域网地址
     */
    public static boolean isLanAddress(InetAddress address) {
        // Only IPv4 addresses that are neither loopback nor link-local can pass, so any
        // Inet6Address returns false here.
        boolean isSuitable = address instanceof Inet4Address && !address.isLoopbackAddress()
            && !address.isLinkLocalAddress();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return isSuitable && address.getHostAddress().startsWith("192.168.43");
        } else {
            return isSuitable && (address.getHostAddress().startsWith("192.168")
                || address.getHostAddress().startsWith("172.") || address.getHostAddress().startsWith("10."));
        }
    }

    /**
     * 是否开启允许所有设备联网
     *
     * @param context context
     * @return 是否开启
     */
    public static boolean isAllDevicesAllowed(Context context) {
        // A null context answers false. Otherwise the system setting allow_all_devices_connection
        // is read, and a missing value counts as 1, so the answer is true until another value is
        // written. enableAllDevicesConnection writes 1.
        if (context == null) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(), "allow_all_devices_connection", 1) == 1;
    }

    public static boolean shouldRetryForState(int wifiRet) {
        // For result codes 1, 4, 5 and 6 a retry is wanted only when canUseSoftAp() is false. Any
        // other code always asks for a retry.
        if (wifiRet == 1 || wifiRet == 4 || wifiRet == 5 || wifiRet == 6) {
            return !canUseSoftAp();
        } else {
            return true;
        }
    }

    public static boolean isCloneSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        // One pair of surrounding double quotes is stripped, matching the quoted form that
        // WifiConfiguration.SSID uses. For example, "ab%ParaClone" with its quotes becomes
        // ab%ParaClone.
        String real = ssid;
        if (ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
            real = ssid.substring(1, ssid.length() - 1);
        }
        // The SSID must end with one of the three suffixes and also contain a percent sign.
        // ab%ParaClone gives true; ab-ParaClone gives false because it has no '%'.
        return (real.endsWith("CloudClone") || real.endsWith("SpaceClone") || real.endsWith("ParaClone"))
            && real.contains("%");
    }

    /**
     * Returns the same flag as isStopFlagSet; NetworkBinder reads it through that other name.
     */
    public static boolean isStopConnect() {
        return stopConnect;
    }

    /**
     * Static helper used by connectQ's onAvailable callback to raise the volatile flag on the
     * given unit; it returns the value just written.
     */
    public static boolean setAddNetworkResult(WifiUnit wifiUnit, boolean isAdded) {
        wifiUnit.addNetworkResult = isAdded;
        return wifiUnit.addNetworkResult;
    }

    /**
     * True only when all three hold: the FeatureConfig soft AP flag is on, the country code is not
     * in allowedCountries, and the radio reports dual band or 5 GHz. The last two checks always go
     * through the shared instance, and isDualBandSupported may start a logging thread on each
     * call.
     */
    public static boolean canUseSoftAp() {
        return FeatureConfig.isSoftApSupported() && !WifiUnit.getInstance().isCountrySupported()
            && WifiUnit.getInstance().isDualBandSupported();
    }

    /**
     * Called from connectQ's onLost and onUnavailable. It unbinds the process, unregisters the
     * callback and clears networkCallback only if that field still holds this same callback.
     */
    public static void resetNetworkCallback(WifiUnit wifiUnit, ConnectivityManager connectivityManager,
        NetworkCallback callback) {
        wifiUnit.unbindNetwork(connectivityManager, callback);
    }

    public static boolean isStopFlagSet() {
        return stopConnect;
    }

    public static void setSingleAntenna() {
        // Reflectively calls the static hwSetWifiAnt(Context, String, int, int) on interface
        // wlan0. The last argument is 1 when FeatureConfig reports the primary antenna and 2
        // otherwise. Reflection failures are only logged.
        Application application = AppActivityManager.getInstance().getApplication();
        try {
            Class<?> wifiManagerEx = Class.forName(wifiManagerExClassName);
            Method hwSetWifiAnt = wifiManagerEx.getMethod("hwSetWifiAnt", Context.class, String.class, int.class,
                int.class);
            if (FeatureConfig.getInstance().isPrimaryAntenna()) {
                hwSetWifiAnt.invoke(null, application, "wlan0", 1, 1);
            } else {
                hwSetWifiAnt.invoke(null, application, "wlan0", 1, 2);
            }
        } catch (ClassNotFoundException e) {
            Logger.info(TAG, "addSingleAnt ClassNotFoundException !");
        } catch (NoSuchMethodException e) {
            Logger.info(TAG, "addSingleAnt NoSuchMethodException !");
        } catch (IllegalAccessException e) {
            Logger.info(TAG, "addSingleAnt IllegalAccessException !");
        } catch (InvocationTargetException e) {
            Logger.info(TAG, "addSingleAnt InvocationTargetException !");
        }
    }

    /**
     * clear wifi bound network
     *
     * @param context context
     */
    public static void clearBoundNetwork(Context context) {
        // Unbinds only when a network is currently bound, so with nothing bound this only reads
        // the binding. Passing null to bindProcessToNetwork clears the binding, and the process's
        // sockets use the default network again.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getBoundNetworkForProcess() != null) {
            Logger.info(TAG, "clearBoundNetwork");
            connectivityManager.bindProcessToNetwork(null);
        }
    }

    /**
     * Same as clearBoundNetwork, but only when BuildVersionUtils.isSdkAbove24() holds; on older
     * releases only the log line runs.
     */
    public static void clearWifiBinding(Context context) {
        Logger.info(TAG, "clearBoundWifiNetwork");
        if (BuildVersionUtils.isSdkAbove24()) {
            clearBoundNetwork(context);
        }
    }

    /**
     * 恢复通过反射延长的wifi扫描时间
     * 不能获取到反射的内容时，不影响功能的正常进行
     */
    public static void resetScanPeriod() {
        // Undoes extendScanPeriod through the same reflected method with false and 1. As there,
        // failures are logged and ignored, so the pair has no effect on devices where the class is
        // absent.
        Application application = AppActivityManager.getInstance().getApplication();
        try {
            Class<?> wifiManagerEx = Class.forName(wifiManagerExClassName);
            Method setWifiScanTime = wifiManagerEx.getMethod("extendWifiScanPeriodForP2p", Context.class, boolean.class,
                int.class);
            setWifiScanTime.invoke(null, application, false, 1);
            Logger.warn(TAG, "resetWifiScanTime");
        } catch (ClassNotFoundException e) {
            Logger.info(TAG, "resetWifiScanTime ClassNotFoundException !");
        } catch (NoSuchMethodException e) {
            Logger.info(TAG, "resetWifiScanTime NoSuchMethodException !");
        } catch (IllegalAccessException e) {
            Logger.info(TAG, "resetWifiScanTime IllegalAccessException !");
        } catch (InvocationTargetException e) {
            Logger.info(TAG, "resetWifiScanTime InvocationTargetException !");
        }
    }

    /**
     * 开启正常联网
     *
     * @param context context
     */
    public static void enableAllDevicesConnection(Context context) {
        // A null context is ignored. Otherwise 1 is written, the value isAllDevicesAllowed reads
        // as enabled.
        if (context == null) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(), "allow_all_devices_connection", 1);
    }

    /**
     * Also the fallback value for closeWifiApHost and restoreApStations, which write lastConnSize
     * back to wifi_ap_maxscb.
     */
    public static void setLastConnSize(int size) {
        lastConnSize = size;
    }

    public static WifiUnit getInstance() {
        return instance;
    }

    /**
     * get local ip address.
     *
     * @return local ip address.
     */
    public static String getLocalIpAddress() {
        String localIp = null;
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            if (enumeration == null) {
                return null;
            }
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                Enumeration<InetAddress> inetAddrs = networkInterface.getInetAddresses();
                while (inetAddrs.hasMoreElements()) {
                    InetAddress address = inetAddrs.nextElement();
                    if (isLanAddress(address)) {
                        localIp = address.getHostAddress();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(localIp) && !TextUtils.isEmpty(networkInterface.getDisplayName())) {
                    if (networkInterface.getDisplayName().startsWith("wlan") || networkInterface.getDisplayName()
                        .startsWith("ap") || networkInterface.getDisplayName().startsWith("softap")) {
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            Logger.error(TAG, "[dftpTar] Get local ip faild!");
        }
        Logger.info(TAG, "[dftpTar] getLocalIpAddress end . localIp = " + localIp);
        return localIp;
    }

    /**
     * 获取手机热点最大连接手机个数。
     *
     * @return 手机热点最大连接手机个数。
     */
    public final int getMaxStationCount() {
        // Reads Settings.Secure wifi_ap_maxscb, falling back to 8 when it is unset. createApConfig
        // saves this value into lastConnSize before lowering the limit to 1.
        int maxStation = Settings.Secure.getInt(context.getContentResolver(), "wifi_ap_maxscb", 8);
        Logger.debugValues(TAG, "get wifi_ap_maxscb is ", maxStation);
        return maxStation;
    }

    public void loadLastConnSize() {
        // Only vendor phones (SysVersionUtil.isVendorPhone) refresh the value. Elsewhere
        // lastConnSize keeps its previous value, 8 by default.
        if (SysVersionUtil.isVendorPhone()) {
            setLastConnSize(getMaxStationCount());
            Logger.infoValues(TAG, "get lastConnSize : ", lastConnSize);
        }
    }

    /**
     * 低于Q时，请求wifi网络并在可用时设置接受未验证的网络
     */
    public void setAcceptUnvalidated() {
        // From Q on, nothing is registered and the method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.info(TAG, "setWifiAcceptUnvalidated in Q or above ,do nothing");
            return;
        }
        Logger.info(TAG, "setWifiAcceptUnvalidated below Q");
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
        final NetworkRequest networkRequest = networkRequestBuilder.addCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        // The request asks for an internet-capable Wi-Fi network. The callback is unregistered
        // only inside onAvailable, so it acts once, on the first such network. There
        // WifiApReflect.setAcceptUnvalidated is applied with true and false.
        connectivityManager.requestNetwork(networkRequest, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Logger.info(TAG, "onAvailable, setAcceptUnvalidated");
                super.onAvailable(network);
                WifiApReflect.setAcceptUnvalidated(connectivityManager, network, true, false);
                connectivityManager.unregisterNetworkCallback(this);
            }
        });
    }

    /**
     * Returns the first TYPE_WIFI NetworkInfo in getAllNetworks order, or null if there is none.
     * waitWifiConnected, isConnected and saveWifiInfoBeforeHotspot treat null as not connected.
     */
    public final NetworkInfo getWifiNetworkInfo(ConnectivityManager connMgr) {
        NetworkInfo networkInfo;
        for (Network network : connMgr.getAllNetworks()) {
            networkInfo = connMgr.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Logger.info(TAG, "get clone wifi networkInfo:" + networkInfo);
                return networkInfo;
            }
        }
        return null;
    }

    public final void setTethering(WifiConfiguration wifiConfig, boolean enabled) {
        // From API 25 the hotspot is toggled through
        // ConnectivityManager.startTethering/stopTethering with ConnectivityManager.TYPE_MOBILE as
        // the type. On that path wifiConfig is not used, because the SSID and password were
        // already applied with WifiApReflect.setNetApConfig. Below API 30, setApIpv4AddressFixed
        // runs first. At API 24 and below, WifiApReflect.setWifiApEnabled gets the config to start
        // and null to stop.
        if (Build.VERSION.SDK_INT > 24) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (enabled) {
                if (Build.VERSION.SDK_INT < 30) {
                    setApIpv4AddressFixed();
                }
                cm.startTethering(ConnectivityManager.TYPE_MOBILE, false, new TetheringCallback());
            } else {
                Logger.debug(TAG, "stopTethering");
                cm.stopTethering(ConnectivityManager.TYPE_MOBILE);
            }
        } else {
            if (enabled) {
                WifiApReflect.setWifiApEnabled(wifiManager, wifiConfig, true);
            } else {
                WifiApReflect.setWifiApEnabled(wifiManager, null, false);
            }
        }
    }

    /**
     * 获取并保存原先的热点配置
     *
     * @return 原先的热点配置
     */
    public WifiApConfig getPreApConfig() {
        // Caches the AP config once. While preApConfigSaved is true, later calls return the same
        // object and do not read wifi_ap_channel again. closeWifiApHost and recoverApConfig clear
        // the flag after writing the config back, so the next open cycle captures a fresh copy.
        if (preApConfigSaved) {
            Logger.info(TAG, "CNT_CLONE getPreApConfig mPreConfig saved");
            return preApConfig;
        }
        Logger.info(TAG, "before nearby save ApConfig");
        preApConfig = WifiApReflect.getApConfig(wifiManager);
        preApConfigSaved = true;
        // The channel is recorded only on this path. startEncryptedWifiAp's own capture sets the
        // same flag but leaves preApChannel unchanged.
        preApChannel = Settings.Secure.getInt(context.getContentResolver(), "wifi_ap_channel", 0);
        Logger.infoValues(TAG, "getPreApConfig mApChannel = ", preApChannel);
        return preApConfig;
    }

    /**
     * Returns 0 when getConnectionInfo yields null.
     */
    public int getRssi() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getRssi();
        }

        return 0;
    }

    /**
     * 开启加密热点
     *
     * @return 开启热点是否成功
     */
    public final boolean startEncryptedWifiAp(String strSSID, String strPassword) {
        Logger.info(TAG, "startEncryptedWifiAp start!");
        // Station Wi-Fi is switched off first, and closeWifi blocks for up to about 20 s in
        // waitWifiClosed.
        closeWifi();

        // Captured only if nothing is saved yet, so a config saved earlier by getPreApConfig is
        // kept. If an AP is already up, closeWifiApHost then writes that saved config back to the
        // system and clears preApConfigSaved.
        if (!preApConfigSaved) {
            preApConfig = WifiApReflect.getApConfig(wifiManager);
            preApConfigSaved = true;
        }

        closeWifiApHost();

        // createApConfig also picks a random channel, saves the current station limit into
        // lastConnSize and sets the limit to 1. Its WifiConfiguration is only used by the pre-25
        // setWifiApEnabled path in setTethering.
        WifiConfiguration wifiConfig = createApConfig(strSSID, strPassword);
        // The live AP config is read again and edited rather than built new. An empty result
        // returns false, with Wi-Fi already off and the channel and station limit already changed.
        WifiApConfig wifiConfigModule = WifiApReflect.getApConfig(wifiManager);
        if (wifiConfigModule.isEmpty()) {
            Logger.info(TAG, "startEncryptedWifiAp wifiConfigModule is null");
            return false;
        } else {
            // The SSID and passphrase are set on the module only when getLegacyConfig() is null.
            if (wifiConfigModule.getLegacyConfig() == null) {
                wifiConfigModule.setSsid(strSSID);
                wifiConfigModule.setPassphrase(strPassword);
            }
        }
        WifiApReflect.setNetApConfig(wifiManager, wifiConfigModule);
        setTethering(wifiConfig, true);

        // Tethering starts asynchronously and TetheringCallback only logs, so success is decided
        // by waitApOpened polling the AP state for up to about 20 s.
        boolean result = waitApOpened();
        Logger.infoValues(TAG, "startEncryptedWifiAp end!start result:", result);
        return result;
    }

    /**
     * 获取扫描结果，为空时返回空列表
     *
     * @return wifi hotspot scan result
     */
    public final List<ScanResult> getScanResults() {
        // These are the results of the last completed scan. scanHotspot calls startScan and sleeps
        // before reading them.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            results = new ArrayList<>(0);
        }
        return results;
    }

    /**
     * 扫描热点，直到匹配到指定的SSID、超时或停止连接
     */
    public final void scanHotspot(String ssid) {
        // Runs at most 10 rounds of startScan plus a 3 s sleep, about 30 s in total, and checks
        // the stop flag before each round. A match is reported only through ssidMatch and
        // matchedScanResult, set by matchScanSsid, so ssid must already be quoted. An interrupt
        // during the sleep ends the scan without a match.
        Logger.info(TAG, "Start scanning hotspot.");
        int count = 0;
        while (!isStopConnect()) {
            if (count >= 10) {
                Logger.warn(TAG, "scan wifi hotspot timeout!");
                return;
            }
            wifiManager.startScan();
            Logger.debugValues(TAG, "scan times : ", ++count);

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Logger.error(TAG, "thread sleep fail");
                return;
            }

            if (matchScanSsid(getScanResults(), ssid)) {
                return;
            }
        }

        Logger.warn(TAG, "stop connect, end wifi scan");
    }

    /**
     * Returns the quoted SSIDs of the latest scan. A set merges duplicates from several access
     * points, and the result is compared against WifiConfiguration.SSID in enableOthersConnection.
     * A null scan list gives the immutable Collections.emptySet().
     */
    public final Set<String> getScanSsidSet() {
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        if (scanResultList == null) {
            return Collections.emptySet();
        }

        Set<String> scanSsidSet = new HashSet<>();
        for (ScanResult scanResult : scanResultList) {
            // to match the format in WifiConfiguration
            String ssid = "\"" + scanResult.SSID + "\"";
            scanSsidSet.add(ssid);
        }
        return scanSsidSet;
    }

    public final boolean checkApChannelSettings() {
        Logger.info(TAG, "check supportApChannelSettings start!");
        // setRandomApChannel writes wifi_ap_channel only when this reports that
        // WRITE_SECURE_SETTINGS is held.
        boolean result = BackupUtils.hasPermission(context, "android.permission.WRITE_SECURE_SETTINGS");
        Logger.infoValues(TAG, "check supportApChannelSettings end,result: ", result);
        return result;
    }

    /**
     * The parameter order (pwd, SSID) is the reverse of buildConfig's. A non-null password, even
     * an empty one, yields a WPA config; null yields an open network. buildConfig also removes any
     * saved network with the same SSID.
     */
    public final WifiConfiguration createConfig(String pwd, String SSID) {
        WifiConfiguration wifiConfig = null;
        if (pwd != null) {
            wifiConfig = buildConfig(SSID, pwd, CipherType.WIFICIPHER_WPA);
        } else {
            wifiConfig = buildConfig(SSID, null, CipherType.WIFICIPHER_NO_PASSWORD);
        }
        return wifiConfig;
    }

    /**
     * Synchronized, so open and close requests made through this method on the shared instance do
     * not overlap.
     */
    public synchronized boolean setApEnabled(boolean enable, String strSSID, String strPassword,
        boolean isNeedRestoreState) {
        boolean result = false;
        if (enable) {
            // Opening needs both SSID and password; a null in either returns false before Wi-Fi or
            // the AP is touched.
            if (strSSID == null || strPassword == null) {
                return result;
            }
            result = startEncryptedWifiAp(strSSID, strPassword);
            if (result) {
                setTetheringEnabled(true);
            }
        } else {
            // Restore and flag reset happen only when the AP actually closed.
            // Wi-Fi is put back once: by the close of a hotspot that is up, or that this unit opened
            // and that went off by itself.
            int apState = WifiApReflect.getWifiApState(wifiManager);
            // Example: tetheringEnabled is false but the state is enabling, so wasOpen is true and
            // a restore can still run. With the state disabled and the flag false, Wi-Fi is left
            // as it is.
            boolean wasOpen = tetheringEnabled || apState == WifiApReflect.apStateEnabled
                || apState == WifiApReflect.apStateEnabling;
            // closeWifiApHost also returns true when no AP was up, so the flag reset and
            // WifiUtils.restoreApInfo run in that case too.
            result = closeWifiApHost();
            if (result) {
                if (isNeedRestoreState && wasOpen) {
                    restoreWifiState();
                }
                setTetheringEnabled(false);

                Context ctx = AppActivityManager.getInstance().getApplication();
                WifiUtils.restoreApInfo(ctx);
            }
        }
        return result;
    }

    public final int getWpa2Index() {
        // Falls back to WifiApReflect.wpa2Psk when "WPA2_PSK" is absent. A differing index
        // is only logged and then used.
        int wpa2 = Arrays.asList(KeyMgmt.strings).indexOf("WPA2_PSK");
        if (wpa2 == -1) {
            Logger.warn(TAG, "wpa2 not found");
            wpa2 = WifiApReflect.wpa2Psk;
        }
        if (wpa2 != WifiApReflect.wpa2Psk) {
            Logger.warnValues(TAG, "wpa2 index is not the stander index, get: ", wpa2);
        }
        return wpa2;
    }

    /**
     * 打印当前wifi连接信息
     */
    public void logWifiInfo() {
        // Before P it returns without logging. A null WifiInfo or a negative frequency is treated
        // as no Wi-Fi connection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getFrequency() < 0) {
            Logger.info(TAG, "If not P2P, please connect to WIFI ");
            return;
        }

        Logger.info(TAG,
            "Rssi:" + info.getRssi() + " Speed:" + info.getLinkSpeed() + "Mbps  Freq:" + info.getFrequency());
    }

    /**
     * 连接热点前保存当前的wifi信息
     */
    public final void saveWifiInfoBeforeHotspot() {
        // WifiInfo is recorded only when a Wi-Fi network is connected; otherwise the earlier
        // savedWifiInfo, possibly null, stays. enableOthersConnection later reconnects to the
        // saved network whose SSID equals savedWifiInfo.getSSID().
        Logger.info(TAG, "Save wifi info before connect hotpot");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        NetworkInfo nowWifiInfo = getWifiNetworkInfo(connectivityManager);
        if (nowWifiInfo != null && nowWifiInfo.isConnected()) {
            savedWifiInfo = wifiManager.getConnectionInfo();
        }
    }

    /**
     * enableNetwork with attemptConnect true, then saveConfiguration. Both results are only
     * logged, and addNetwork returns true whatever they are.
     */
    public final void enableNetworkLegacy(int netId) {
        Logger.info(TAG, "use old wifi connect api");
        if (!wifiManager.enableNetwork(netId, true)) {
            Logger.info(TAG, "enableNetwork return false");
        }
        if (!wifiManager.saveConfiguration()) {
            Logger.info(TAG, "saveConfiguration return false");
        }
    }

    /**
     * 等待网络请求回调的结果
     */
    public final boolean waitNetworkAdded(Context context) {
        // Polls addNetworkResult every 100 ms for up to 300 rounds, about 30 s. On success the
        // flag is reset to false so the next wait starts from false.
        int counter = 0;
        while (true) {
            if (WifiUnit.isStopConnect()) {
                Logger.warnValues("stop connect, end add network");
                break;
            }
            if (counter >= 300) {
                Logger.warn(TAG, "wait network request callback timeout!");
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.error(TAG, "isAddNetworkSuccess thread sleep fail");
                break;
            }

            if (addNetworkResult) {
                addNetworkResult = false;
                return true;
            }
            counter++;
        }
        // unbind this network if bind fail
        clearBoundNetwork(context);
        unregisterNetwork();
        return false;
    }

    public final boolean waitForIpv4() {
        Pattern ip4 = Pattern.compile(
            "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
        int counter = 0;
        boolean status = false;
        // Checks before sleeping, at most 61 checks 50 ms apart, about 3 s in total.
        while (true) {
            if (getGatewayIp() != null && ip4.matcher(getGatewayIp()).matches()) {
                status = true;
                break;
            }
            if (counter >= 60) {
                Logger.info(TAG, "get ipv4 timeout!");
                break;
            }
            try {
                Logger.info(TAG, "hi i am waiting ipv4 address!");
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Logger.error(TAG, "wait ipv4 thread sleep fail");
                break;
            }
            counter++;
        }
        Logger.info(TAG, "waitIp4Address()");
        // Once an IPv4 gateway is seen, NetworkBinder binds the process to an internet-capable
        // Wi-Fi network. That outcome is only logged and does not change the return value.
        if (status) {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
            Logger.infoValues(TAG, "bindNetworkSuccess():", new NetworkBinder(connMgr, true).bindNetwork()
                .isBound());
        }
        return status;
    }

    /**
     * Sleeps first and then checks, at most 20 times. It returns true as soon as the state reads
     * apStateDisabled; disabled at the third check means about 3 s.
     */
    public final boolean waitApClosed() {
        Logger.info(TAG, "waitingForWifiApClosed close start!");
        int timeout = 0;
        boolean result = false;
        while (!result) {
            if (timeout >= 20) {
                Logger.error(TAG, "waitingForWifiApClosed timeout!!");
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.error(TAG, "waitingForWifiApClosed error");
                break;
            }
            if (WifiApReflect.getWifiApState(wifiManager) == WifiApReflect.apStateDisabled) {
                result = true;
            }
            ++timeout;
        }
        Logger.info(TAG, "waitingForWifiApClosed close complete!");
        return result;
    }

    /**
     * At most 20 one-second polls. When apStateEnabled is seen, it waits one more second before
     * returning true. An interrupt returns whatever result holds at that point.
     */
    public final boolean waitApOpened() {
        Logger.info(TAG, "waitingForWifiApOpened open start!");
        int timeout = 0;
        boolean result = false;
        while (!result) {
            if (timeout >= 20) {
                Logger.error(TAG, "waitingForWifiApOpened timeout! can not enable ap!");
                break;
            }
            try {
                Thread.sleep(1000);
                if (WifiApReflect.getWifiApState(wifiManager) == WifiApReflect.apStateEnabled) {
                    result = true;
                    Thread.sleep(1000);
                    result = true;
                }
            } catch (InterruptedException e) {
                Logger.error(TAG, "waitingForWifiApOpened error");
                break;
            }
            ++timeout;
        }
        Logger.infoValues(TAG, "waitingForWifiApOpened open complete! result:", result);
        return result;
    }

    /**
     * Same check as isApOpened. An AP that is still enabling counts as not enabled.
     */
    public boolean isApEnabled() {
        return WifiApReflect.getWifiApState(wifiManager) == WifiApReflect.apStateEnabled;
    }

    /**
     * The result is only logged. closeWifi continues after at most about 20 s whether or not Wi-Fi
     * reached WIFI_STATE_DISABLED.
     */
    public final void waitWifiClosed() {
        Logger.debug(TAG, "waitingForWifiClosed close start!");
        int timeout = 0;
        boolean result = false;
        while (!result) {
            if (timeout >= 20) {
                Logger.error(TAG, "waitingForWifiClosed timeout!!");
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.error(TAG, "waitingForWifiClosed error");
                break;
            }
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                result = true;
            }
            ++timeout;
        }

        Logger.infoValues(TAG, "waitingForWifiClosed close complete! result:", result);
    }

    public final boolean waitWifiConnected(String SSID) {
        // Under these two conditions addNetwork connects through connectQ, which already waited
        // for the network callback, so this returns true without polling.
        if (isQBlocked() || shouldSkipAddNetwork()) {
            Logger.info(TAG, "waitingForWifiConnected ,this is Q version ");
            return true;
        }
        Logger.debugValues(TAG, "waitingForWifiConnected connect start! ", SSID);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        // 获取克隆前的wifi信息
        NetworkInfo nowWifiInfo = getWifiNetworkInfo(connectivityManager);
        // beforeSsid is the extra info of the Wi-Fi network that is current before the wait, or an
        // empty string when there is none.
        String beforeSsid = "";
        if (nowWifiInfo != null && nowWifiInfo.getExtraInfo() != null) {
            beforeSsid = nowWifiInfo.getExtraInfo();
        }
        Logger.infoValues(TAG, "saved beforeSsid is: ", beforeSsid);

        int timeout = 0;
        boolean result = false;
        // At most 15 one-second polls. The wait fails early when the Wi-Fi network is past
        // CONNECTING and reports different extra info. Example: before "Home", target the clone
        // SSID, and the phone settles on "Office", so the loop stops at once. Staying on "Home"
        // keeps it waiting.
        while (!result) {
            if (isStopConnect()) {
                Logger.warn(TAG, "stop connect, end waiting connect");
                break;
            }
            if (timeout >= 15) {
                Logger.error(TAG, "waitingForWifiConnected timeout!!");
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.error(TAG, "waitingForWifiConnected error");
                break;
            }

            NetworkInfo wifiInfo = getWifiNetworkInfo(connectivityManager);
            if (isConnectedTo(SSID, wifiInfo)) {
                Logger.info(TAG, "is Connected");
                result = true;
                break;
            }
            if (isConnectingOther(beforeSsid, wifiInfo)) {
                Logger.warnValues(TAG, "wait to conn ", SSID + " but conn to ", wifiInfo.getExtraInfo());
                break;
            }
            Logger.debug(TAG, "continue connecting");
            ++timeout;
        }
        Logger.infoValues(TAG, "waitingForWifiConnected connect end!connected:", result);
        return result;
    }

    /**
     * Returns true when connectQ must not continue: no SSID, no matched scan result with a BSSID,
     * or no pre-shared key. connectQ dereferences matchedScanResult.BSSID and preSharedKey, so all
     * three must be present for false.
     */
    public final boolean checkConfig(WifiConfiguration wifiConfiguration) {
        if (wifiConfiguration.SSID == null) {
            Logger.info(TAG, "new phone hotspot SSID is null");
            return true;
        }
        ScanResult scanResult = matchedScanResult;
        if (scanResult != null && scanResult.BSSID != null) {
            if (wifiConfiguration.preSharedKey == null) {
                Logger.info(TAG, "new phone hotspot preShareKey is null");
                return true;
            }
            return false;
        }
        Logger.info(TAG, "new phone hotspot scan result is null");
        return true;
    }

    /**
     * At most 20 one-second polls for WIFI_STATE_ENABLED. Below Q, openWifi returns this result.
     */
    public final boolean waitWifiOpened() {
        Logger.info(TAG, "waitingForWifiOpened open start!");
        int timeout = 0;
        boolean result = false;
        while (!result) {
            if (timeout >= 20) {
                Logger.error(TAG, "waitingForWifiOpened timeout!!");
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.error(TAG, "waitingForWifiOpened error");
                break;
            }
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                result = true;
            }
            ++timeout;
        }
        Logger.infoValues(TAG, "waitingForWifiOpened open complete! result:", result);
        return result;
    }

    /**
     * Whether Wi-Fi is connected to this SSID now.
     */
    public final boolean isConnectedTo(String ssid) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return isConnectedTo(ssid, getWifiNetworkInfo(connMgr));
    }

    /**
     * Connected means the NetworkInfo is connected and available, and the current WifiInfo SSID
     * equals mSSID once every double quote is removed from both. "Phone" in quotes against Phone
     * gives true. A null NetworkInfo, null target or null current SSID gives false; CONNECTING and
     * other states are only logged.
     */
    public final boolean isConnectedTo(String mSSID, NetworkInfo mWifi) {
        Logger.debugValues(TAG, "check isConnect wifi start ", mSSID);

        boolean result;
        String ssid = null;
        if (mWifi == null || mSSID == null) {
            Logger.info(TAG, "check isConnect wifi,the mWifi or connectingSSID is null");
            return false;
        }
        boolean isConnected = mWifi.isConnected();
        boolean isAvailable = mWifi.isAvailable();
        Logger.infoValues(TAG, "isConnected:", isConnected, " isAvailable:", isAvailable);

        if (isConnected && isAvailable) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
            }
            Logger.infoValues(TAG, "check isConnect wifi, ssid : ", ssid);
            if (ssid != null) {
                result = mSSID.replace("\"", "")
                    .equals(ssid.replace("\"", ""));
                Logger.infoValues(TAG, "check isConnect wifi end,result:", result);
                return result;
            }
        } else if (mWifi.getState() == NetworkInfo.State.CONNECTING) {
            Logger.info(TAG, "check isConnect wifi, wifi isConnecting!");
        } else {
            Logger.infoValues(TAG, "check isConnect wifi, wifi state = ", mWifi.getState());
        }
        Logger.info(TAG, "check isConnect wifi end,connect result false");
        return false;
    }

    /**
     * Same result as isConnectedTo(String), with the null NetworkInfo case logged on its own.
     */
    public final boolean isConnected(String SSID) {
        Logger.infoValues(TAG, "isConnected", SSID);
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nWifiInfo = getWifiNetworkInfo(connMgr);
        if (nWifiInfo == null) {
            Logger.info(TAG, "networkInfo is null");
            return false;
        }
        return isConnectedTo(SSID, nWifiInfo);
    }

    /**
     * Compares exactly against configuration.SSID, so the argument must be in the same quoted
     * form; the first match wins. Returns null when the configured list is unavailable.
     */
    public WifiConfiguration findConfiguredNetwork(String SSID) {
        WifiConfiguration existingConfiguration = null;
        List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
        if (configurationList == null) {
            return null;
        }
        for (WifiConfiguration configuration : configurationList) {
            if (configuration.SSID.equals(SSID)) {
                existingConfiguration = configuration;
                Logger.infoValues(TAG, "existingConfig SSID:", existingConfiguration.SSID);
                break;
            }
        }
        return existingConfiguration;
    }

    public final boolean connectQ(WifiConfiguration wifiConfiguration) {
        Logger.info(TAG, "isAddNetworkAndConnectedSuccess");
        // true from checkConfig means a required value is missing, so no request is made and false
        // is returned.
        if (checkConfig(wifiConfiguration)) {
            return false;
        }

        WifiNetworkSpecifier.Builder specifierBuilder;
        specifierBuilder = new WifiNetworkSpecifier.Builder();
        // WifiNetworkSpecifier takes the SSID and passphrase without the surrounding quotes.
        // setBssid limits the request to the scanned access point.
        specifierBuilder.setSsid(wifiConfiguration.SSID.replaceAll("\"", ""))
            .setBssid(MacAddress.fromString(matchedScanResult.BSSID))
            .setWpa2Passphrase(wifiConfiguration.preSharedKey.replaceAll("\"", ""));
        WifiNetworkSpecifier specifier = specifierBuilder.build();
        Logger.info(TAG, "specifier build complete");
        NetworkRequest.Builder networkRequest = new NetworkRequest.Builder();
        // NetworkRequest.Builder includes INTERNET by default; removing it lets a network without
        // internet access satisfy the request.
        networkRequest.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier);
        NetworkRequest request = networkRequest.build();
        Logger.infoValues(TAG, "request to string ", request);
        final Context ctx = context;
        final ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        // onAvailable binds the whole process to the hotspot network and raises addNetworkResult,
        // which waitNetworkAdded polls. onLost and onUnavailable unbind and unregister through
        // resetNetworkCallback. The callback is kept in networkCallback so unregisterNetwork can
        // withdraw it later.
        networkCallback = new NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                connectivityManager.bindProcessToNetwork(network);
                Logger.info(TAG, "Q connect NetworkCallback onAvailable!");
                setAddNetworkResult(WifiUnit.this, true);
            }

            @Override
            public void onLost(Network network) {
                resetNetworkCallback(WifiUnit.this, connectivityManager, this);
                Logger.info(TAG, "Q connect NetworkCallback onLost!");
            }

            @Override
            public void onUnavailable() {
                resetNetworkCallback(WifiUnit.this, connectivityManager, this);
                Logger.info(TAG, "Q connect NetworkCallback onUnavailable!");
            }
        };
        try {
            // Waits 800 ms before the request. An interrupt only logs and continues.
            Thread.sleep(800);
        } catch (InterruptedException e) {
            Logger.error(TAG, "requestNetwork delay 800ms");
        }
        clearBoundNetwork(ctx);
        connectivityManager.requestNetwork(request, networkCallback);
        Logger.info(TAG, "requestNetwork");
        boolean status = waitNetworkAdded(ctx);
        Logger.infoValues(TAG, "isAddNetworkSuccess status: ", status);
        return status;
    }


    /**
     * 判断该国家是不是支持双频连接的国家
     *
     * @return 国家码是否在列表中
     */
    public boolean isCountrySupported() {
        // getCountryCode is called only on M (API 23) or later. Below that, with an empty code, or
        // on SecurityException, the answer is false. Example: "jp" gives true, "US" gives false.
        if (wifiManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String mCountryCode = wifiManager.getCountryCode();
                Logger.infoValues(TAG, "countryCode is ", mCountryCode);
                if (TextUtils.isEmpty(mCountryCode)) {
                    return false;
                }
                for (String country : allowedCountries) {
                    if (country.equalsIgnoreCase(mCountryCode)) {
                        return true;
                    }
                }
            } catch (SecurityException e) {
                Logger.error(TAG, "getCountryCode SecurityException !");
            }
        }
        return false;
    }

    public final boolean shouldSkipAddNetwork() {
        // From R on, devices for which WifiUtils' device check holds skip WifiManager.addNetwork,
        // and connecting goes through connectQ.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && WifiUtils.isOnePlus();
    }

    public boolean getTetheringEnabled() {
        return tetheringEnabled;
    }

    public boolean getEnabledFlag() {
        return enabledFlag;
    }

    public final boolean isQBlocked() {
        // True above P unless SysVersionUtil.isVendorPhone() or WifiUtils.isOnePlus() holds.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !SysVersionUtil.isVendorPhone()) {
            if (!WifiUtils.isOnePlus()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean isOnePlusR() {
        // Same device check as shouldSkipAddNetwork but from Q. From R on, those devices already
        // take the connectQ branch in addNetwork, so enableNetworkLegacy is reached from here only
        // on API 29.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P && WifiUtils.isOnePlus();
    }

    public final boolean addNetwork(WifiConfiguration conf, boolean connect) {
        int netId = -1;
        // Decides whether WifiManager.addNetwork runs. It is skipped when isQBlocked holds, on
        // vendor phones from Q, and when shouldSkipAddNetwork holds, and netId then stays -1. A
        // negative id from addNetwork returns false before any connect.
        if (isQBlocked()) {
            Logger.info(TAG, "Q version no need execute addNetwork()");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SysVersionUtil.isVendorPhone()) {
            Logger.info(TAG, "Acme Q version no need execute addNetwork()");
        } else if (!shouldSkipAddNetwork()) {
            netId = wifiManager.addNetwork(conf);
            Logger.infoValues(TAG, "below Q add network finish, result is: ", netId);
            if (netId < 0) {
                return false;
            }
        } else {
            Logger.info(TAG, "OnePlus R version no need execute addNetwork()");
        }
        // Only the connectQ path returns a real connection result. The enableNetworkLegacy and
        // wifiManager.connect paths return true at once and leave confirmation to
        // waitWifiConnected. Vendor phones from Q reach wifiManager.connect(conf, null) directly.
        if (connect) {
            if (isQBlocked() || shouldSkipAddNetwork()) {
                boolean connResult = connectQ(conf);
                Logger.infoValues(TAG, "add network result in Q version: ", connResult);
                return connResult;
            } else if (isOnePlusR()) {
                enableNetworkLegacy(netId);
            } else {
                wifiManager.connect(conf, null);
            }
        }
        return true;
    }

    /**
     * 热点是否已开启
     *
     * @return true if the AP is Enabled
     */
    public final boolean isApOpened() {
        return (WifiApReflect.getWifiApState(wifiManager) == WifiApReflect.apStateEnabled);
    }

    public boolean isDualBandSupported() {
        if (wifiManager == null) {
            return false;
        }
        boolean result = false;
        // The reflected check is used below R and WifiApReflect.is5GHzBandSupported from R on, and
        // that reflected value is what is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            result = WifiApReflect.isDualBandSupported(wifiManager);
        } else {
            result = WifiApReflect.is5GHzBandSupported(wifiManager);
        }
        Logger.infoValues(TAG, "isWifiDualBandSupported isSupport5G =", result);
        // When Wi-Fi is on, each call starts a thread that compares the result with the public
        // is5GHzBandSupported and only logs a mismatch; the return value is never changed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && wifiManager.isWifiEnabled()) {
            final boolean supported5g = result;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "query is5GHzBandSupported");
                    if (supported5g != wifiManager.is5GHzBandSupported()) {
                        Logger.infoValues(TAG, "isWifiDualBandSupported ", supported5g,
                            " not match is5GHzBandSupported");
                    }
                }
            }).start();
        }
        return result;
    }

    public final void unbindNetwork(ConnectivityManager connectivityManager,
        ConnectivityManager.NetworkCallback networkCallback) {
        // addNetworkResult is cleared so a stale success is not read by the next waitNetworkAdded.
        // this.networkCallback is cleared only when it is the same object, so a newer request
        // registered since then is kept.
        addNetworkResult = false;
        connectivityManager.bindProcessToNetwork(null);
        connectivityManager.unregisterNetworkCallback(networkCallback);
        if (this.networkCallback == networkCallback) {
            this.networkCallback = null;
        }
    }

    public final boolean isWifiOn() {
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    public final boolean isConnectingOther(String beforeSsid, NetworkInfo wifiInfo) {
        if (wifiInfo == null) {
            return false;
        } else {
            // True when the Wi-Fi network is past CONNECTING and reports extra info different from
            // beforeSsid. A null NetworkInfo or null extra info counts as not connecting
            // elsewhere, and the comparison is exact, quotes included.
            return wifiInfo.getState() != NetworkInfo.State.CONNECTING && wifiInfo.getExtraInfo() != null
                && !beforeSsid.equals(wifiInfo.getExtraInfo());
        }
    }

    public final boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public boolean isShowDialog() {
        // showDialog is only set here, never cleared, so this turns false once Wi-Fi is on.
        return showDialog && !wifiManager.isWifiEnabled();
    }

    /**
     * 原配置为克隆热点时，恢复为保存的原热点配置
     */
    public final void restoreApConfig() {
        // Acts only when the saved SSID passes isCloneSsid, and needs preApConfig to be set
        // already. The old SSID and passphrase come from the ap_info store, with the band too if
        // stored. If either key is missing, only the SSID is replaced, with
        // WifiUtils.getDefaultSsid of the current one.
        boolean isCloneAp = isCloneSsid(preApConfig.getSsid());
        Logger.infoValues(TAG, "mPreConfig isCloneAp is ", isCloneAp);
        if (isCloneAp) {
            DeviceInfoStore store = new DeviceInfoStore(context, "ap_info");
            if (store.contains("oldSsid") && store.contains("oldPreSharedKey")) {
                String oldSsid = store.getString("oldSsid");
                preApConfig.setSsid(oldSsid);
                Logger.infoValues(TAG, "restore ssid to ", oldSsid);
                String oldPreSharedKey = store.getString("oldPreSharedKey");
                preApConfig.setPassphrase(oldPreSharedKey);
                if (store.contains("oldApBand")) {
                    int oldApBand = store.getInt("oldApBand");
                    preApConfig.setApBand(oldApBand);
                    Logger.infoValues(TAG, "restore apBand to ", oldApBand);
                }
            } else {
                String oldSsid = WifiUtils.getDefaultSsid(preApConfig.getSsid());
                preApConfig.setSsid(oldSsid);
            }
        }
    }

    /**
     * Each ScanResult.SSID is quoted before the exact comparison, so SSID must be passed quoted:
     * "Phone" in quotes matches a scan of Phone. The first match sets ssidMatch and
     * matchedScanResult; a miss leaves both unchanged, which is why connectWifiHostWithPassword
     * resets ssidMatch first.
     */
    public final boolean matchScanSsid(List<ScanResult> scanResults, String SSID) {
        if (scanResults == null) {
            return false;
        }

        boolean matched = false;
        for (ScanResult sr : scanResults) {
            String ssid = "\"" + sr.SSID + "\"";
            if (ssid.equals(SSID)) {
                Logger.infoValues(TAG, "ssid match success: ", SSID);
                matched = true;
                ssidMatch = true;
                matchedScanResult = sr;
                break;
            }
        }
        return matched;
    }

    public void restoreWifiState() {
        // Reads wifi_state written by saveWifiOnState and turns Wi-Fi back on only if it was on;
        // it never turns Wi-Fi off. This uses openWifi, which first closes any hotspot and from Q
        // on shows the settings panel; restoreWifiOnState uses openWifiLegacy instead.
        PreferenceStore deviceInfoStore = new PreferenceStore(AppActivityManager.getInstance()
            .getApplication(), "deviceInfo");
        boolean lastWifiState = deviceInfoStore.getBoolean("wifi_state");
        Logger.infoValues(TAG, "check last WifiState: ", lastWifiState);

        if (lastWifiState) {
            openWifi();
        }
    }

    /**
     * 打开wifi，Q及以上跳转到wifi设置面板
     */
    public final boolean openWifi() {
        Logger.info(TAG, "begin openWifi");
        // Any running hotspot is closed first, which writes the saved AP config back.
        closeWifiApHost();

        boolean result = true;
        if (!wifiManager.isWifiEnabled()) {
            Logger.infoValues(TAG, "isWifiEnabled:false; versionQ: ", BuildVersionUtils.isAndroidQOrLater());
            // From Q, setWifiEnabled is unavailable to ordinary apps, so the Wi-Fi settings panel
            // is opened and false is returned while the user decides. isShowDialog reports that
            // state.
            if (BuildVersionUtils.isAndroidQOrLater()) {
                Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SafeActivityUtils.startActivitySafely(context, intent, TAG);
                showDialog = true;
                result = false;
            } else {
                // Below Q, the result is waitWifiOpened's; when Wi-Fi is already on, the result
                // stays true.
                if (wifiManager.setWifiEnabled(true)) {
                    Logger.info(TAG, "openWifi,setWifiEnabled:success");
                    result = waitWifiOpened();
                } else {
                    Logger.info(TAG, "openWifi,setWifiEnabled:fail");
                    result = false;
                }
            }
        } else {
            Logger.info(TAG, "openWifi,isWifiEnabled:true");
        }
        Logger.info(TAG, "finish openWifi");
        return result;
    }

    public final void openWifiLegacy() {
        Logger.info(TAG, "begin open wifi.");
        // Unlike openWifi, there is no hotspot close, no panel and no wait. A failed
        // setWifiEnabled is only logged.
        if (!wifiManager.isWifiEnabled()) {
            if (wifiManager.setWifiEnabled(true)) {
                Logger.info(TAG, "open wifi success");
            } else {
                Logger.info(TAG, "open wifi fail");
            }
        } else {
            Logger.info(TAG, "wifi is open.");
        }
    }

    public void logDisconnection() {
        // A null WifiInfo or a negative frequency logs a short line instead of the full state.
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getFrequency() < 0) {
            Logger.info(TAG, "WifiInfo is null");
            return;
        }
        Logger.info(TAG, "Disconnection detected, wifiInfo: Rssi:"
            + info.getRssi() + " Speed:" + info.getLinkSpeed() + "Mbps  Freq:"
            + info.getFrequency() + " NetworkId:" + info.getNetworkId() +
            " SupplicantState:" + info.getSupplicantState() + " DetailedState:"
            + WifiInfo.getDetailedStateOf(info.getSupplicantState()));
    }

    public void closeWifi() {
        // Blocks for up to about 20 s in waitWifiClosed, and only when Wi-Fi was on.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            waitWifiClosed();
        }
        Logger.info(TAG, "closeWifi complete!");
    }

    public final void unregisterNetwork() {
        // Does nothing when no request is pending. Otherwise it also clears matchedScanResult, so
        // connectQ fails its checkConfig until a new scan matches.
        if (networkCallback != null) {
            matchedScanResult = null;
            Context ctx = context;
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
            connectivityManager.bindProcessToNetwork(null);
            Logger.info(TAG, "unregisterNetworkCallback");
        }
    }

    public final boolean closeWifiApHost() {
        Logger.info(TAG, "closeWifiApHost start");
        boolean result = true;
        // Acts only while the AP is enabled or enabling; otherwise it returns true at once. Order:
        // station limit back to lastConnSize, saved config repaired and written back, clone end
        // notified, cache flag cleared, restore receiver disabled, tethering stopped, then up to
        // 20 s of waitApClosed.
        if (WifiApReflect.getWifiApState(wifiManager) == WifiApReflect.apStateEnabled
            || WifiApReflect.getWifiApState(wifiManager) == WifiApReflect.apStateEnabling) {
            try {
                setApMaxStations(lastConnSize);
                restoreApConfig();
                WifiApReflect.setNetApConfig(wifiManager, preApConfig);
                WifiApReflect.notifyWifiCloneEnd();
                preApConfigSaved = false;
                Context ctx = AppActivityManager.getInstance().getApplication();
                UiBaseUtils.setRestoreReceiverEnabled(ctx, false);
                setTethering(null, false);
                result = waitApClosed();
            } catch (InvalidParameterException e) {
                Logger.error(TAG, "closeWifiApHost InvalidParameterException!");
                result = false;
            } catch (Exception e) {
                Logger.error(TAG, "closeWifiApHost exception!");
                result = false;
            }
        }
        Logger.infoValues(TAG, "Close wifi ap host success:", result);
        return result;
    }

    public final boolean removeNetwork(int netId) {
        return wifiManager.removeNetwork(netId);
    }

    public final StatusInfo connectWifiHost(String ssid) {
        // A null password makes createConfig build an open network.
        return connectWifiHostWithPassword(ssid, null);
    }

    public final StatusInfo connectWifiHostWithPassword(String ssid, String password) {
        Logger.info(TAG, "Start connect wifi.");

        // Every failure also returns StatusInfo(true, ""); only success carries the gateway IP as
        // the second value.
        StatusInfo result = new StatusInfo(true, "");
        if (isStopConnect()) {
            Logger.warn(TAG, "stop connect, return empty");
            return result;
        }
        // openWifi's result is not checked. From Q with Wi-Fi off, scanning starts while the
        // settings panel is open.
        openWifi();

        String SSID = "\"" + ssid + "\"";
        // Reset because matchScanSsid only ever sets the flag to true.
        ssidMatch = false;
        scanHotspot(SSID);

        if (!ssidMatch) {
            Logger.error(TAG, "scan match result false");
            return result;
        }

        Logger.infoValues(TAG, "connectWifiHostAndReturnHostIp start", SSID);

        WifiConfiguration existingConfig = findConfiguredNetwork(SSID);
        // When the phone is already on this SSID, adding and connecting are skipped and the method
        // goes straight to the IPv4 wait.
        boolean isSuccess = isConnected(SSID);

        if (!isSuccess) {
            if (existingConfig != null) {
                Logger.infoValues(TAG, "delete exist Config SSID:", SSID);
                // forgetNetwork takes the unquoted ssid and adds the quotes itself.
                forgetNetwork(ssid);
            } else {
                Logger.infoValues(TAG, "not exist Config SSID:", SSID);
            }

            WifiConfiguration wifiConfig = createConfig(password, SSID);
            isSuccess = addNetwork(wifiConfig, true);
            if (!isSuccess) {
                // Before Q, or on vendor phones, a failed addNetwork is retried once after
                // switching Wi-Fi off and on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !SysVersionUtil.isVendorPhone()) {
                    Logger.info(TAG, "addNetWork no need restart");
                } else {
                    Logger.info(TAG, "restart Net work");
                    closeWifi();
                    openWifi();
                    isSuccess = addNetwork(wifiConfig, true);
                }
            }
            isSuccess = isSuccess && waitWifiConnected(SSID);

            if (wifiConfig == null || !isSuccess) {
                Logger.info(TAG, "connectWifiHostAndReturnHostIp fail!");
                return result;
            } else {
                Logger.info(TAG, "connectWifiHostAndReturnHostIp success!");
            }
        }
        // waitForIpv4 also binds the process to Wi-Fi when a gateway appears; the returned IP is
        // read again afterwards.
        if (!waitForIpv4()) {
            Logger.info(TAG, "connectWifiHostAndReturnHostIp success but getIP fail!");
            return result;
        }

        result = new StatusInfo(true, getGatewayIp());
        return result;
    }

    public void restoreWifiOnState() {
        // Same saved flag as restoreWifiState, but reopens with openWifiLegacy, so no hotspot is
        // closed and no settings panel is shown.
        PreferenceStore deviceInfoStore = new PreferenceStore(AppActivityManager.getInstance()
            .getApplication(), "deviceInfo");
        boolean lastWifiState = deviceInfoStore.getBoolean("wifi_state");
        Logger.infoValues(TAG, "check last WifiState = ", lastWifiState);
        if (lastWifiState) {
            openWifiLegacy();
        }
    }

    public final WifiConfiguration createApConfig(String name, String pwd) {
        // Side effects run before the config is built: a random channel, lastConnSize set to the
        // current station limit, and the limit set to 1 through setApMaxStations. closeWifiApHost
        // puts the limit back.
        setRandomApChannel();
        setLastConnSize(getMaxStationCount());
        setApMaxStations(1);
        WifiConfiguration wifiConfig = new WifiConfiguration();

        wifiConfig.SSID = name;
        wifiConfig.preSharedKey = pwd;
        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        wifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
        // The WPA2_PSK bit is looked up by name because its position in KeyMgmt.strings can differ
        // from WifiApReflect.wpa2Psk.
        wifiConfig.allowedKeyManagement.set(getWpa2Index());
        return wifiConfig;
    }

    public void saveWifiOnState() {
        // Should run before Wi-Fi is switched off for the transfer. restoreWifiState and
        // restoreWifiOnState read this value back.
        boolean isOn = isWifiEnabled();

        DeviceInfoStore deviceInfoStore = new PreferenceStore(AppActivityManager.getInstance()
            .getApplication(), "deviceInfo");
        Logger.infoValues(TAG, "Before connect,save wifi state: ", isOn);
        deviceInfoStore.putBoolean("wifi_state", isOn);
    }

    public final void setOpenNetwork(WifiConfiguration config) {
        // Open network: no key management and an empty first WEP key.
        config.wepKeys[0] = "";
        config.allowedKeyManagement.set(KeyMgmt.NONE);
        config.status = WifiConfiguration.Status.ENABLED;
    }

    public final void setWepNetwork(String password, WifiConfiguration config) {
        // WEP: the password goes into key slot 0 as given, with no quotes added, and both open and
        // shared authentication are allowed.
        config.wepKeys[0] = password;
        config.status = WifiConfiguration.Status.ENABLED;
        config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
        config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
        config.allowedKeyManagement.set(KeyMgmt.NONE);
        config.wepTxKeyIndex = 0;
    }

    public final void setApIpv4AddressFixed() {
        /**
         * check if the system is acceptable
         */
        if (!UiUtil.isAndroid9OrMagic()) {
            return;
        }
        try {
            Logger.info(TAG, "Start to setApIpv4AddressFixed...");
            Class hWConnectivityExManager = Class.forName("hihonor.android.net.HwConnectivityExManager");
            Method getDefaultMethod = hWConnectivityExManager.getMethod("getDefault");
            Object hwnetwork = getDefaultMethod.invoke(null);
            // 固定热点的IPv4地址段，true：开启
            Method setApIpv4AddressFixedMethod = hWConnectivityExManager.getMethod("setApIpv4AddressFixed",
                new Class[]{boolean.class});
            setApIpv4AddressFixedMethod.invoke(hwnetwork, true);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "NoSuchMethodException, info!");
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "ClassNotFoundException, info! ");
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "InvocationTargetException, info!");
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "IllegalAccessException, info!");
        } catch (Exception e) {
            Logger.error(TAG, "Exception, info!");
        }
        Logger.info(TAG, "setApIpv4AddressFixed end...");
    }

    public final void setWpaNetwork(String password, WifiConfiguration config) {
        // The password is wrapped in quotes, the WifiConfiguration form for an ASCII passphrase;
        // connectQ strips them again. TKIP and CCMP are allowed for both group and pairwise
        // ciphers with WPA_PSK key management.
        config.preSharedKey = "\"" + password + "\"";
        config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
        config.allowedGroupCiphers.set(GroupCipher.TKIP);
        config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
        config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
        config.allowedGroupCiphers.set(GroupCipher.CCMP);
        config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
        config.status = WifiConfiguration.Status.ENABLED;
    }

    public final WifiConfiguration buildConfig(String SSID, String password, CipherType cipherType) {
        Logger.debug(TAG, "createWifiConf start!");
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // All five BitSets are cleared, so only the bits set by the chosen setter below remain.
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        wifiConfig.SSID = SSID;
        // On vendor phones from Q, the hidden noInternetAccessExpected field is set to true by
        // reflection; a missing or inaccessible field is only logged.
        if (SysVersionUtil.isVendorPhone() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 通过反射设置隐藏字段 noInternetAccessExpected
            try {
                final Field hiddenField = WifiConfiguration.class.getDeclaredField("noInternetAccessExpected");
                hiddenField.set(wifiConfig, true);
            } catch (NoSuchFieldException ex) {
                Logger.error(TAG, "NoSuchFiled:noInternetAccessExpected!");
            } catch (IllegalAccessException e) {
                Logger.error(TAG, "IllegalAccessException:noInternetAccessExpected!");
            }
        }
        // Any saved network with this exact SSID is removed, so building a config changes the
        // saved networks.
        WifiConfiguration existingConfig = findConfiguredNetwork(SSID);
        if (existingConfig != null) {
            wifiManager.removeNetwork(existingConfig.networkId);
        }

        switch (cipherType) {
            case WIFICIPHER_NO_PASSWORD:
                setOpenNetwork(wifiConfig);
                break;
            case WIFICIPHER_WEP:
                setWepNetwork(password, wifiConfig);
                break;
            case WIFICIPHER_WPA:
                setWpaNetwork(password, wifiConfig);
                break;
            // WIFICIPHER_INVALID reaches this branch and returns null.
            default:
                return null;
        }
        Logger.info(TAG, "createWifiConf end!");
        return wifiConfig;
    }

    public final void setApMaxStations(int newMaxStation) {
        // Writes Settings.Secure wifi_ap_maxscb, the same key getMaxStationCount reads.
        Logger.debugValues(TAG, "set wifi_ap_maxscb to ", newMaxStation);
        Settings.Secure.putInt(context.getContentResolver(), "wifi_ap_maxscb", newMaxStation);
    }

    public final void forgetNetwork(String oldSSID) {
        // Takes the unquoted SSID and adds quotes. Only the first matching saved network is
        // removed. A null SSID or an unavailable list does nothing.
        if (oldSSID == null) {
            return;
        }
        String SSID = "\"" + oldSSID + "\"";
        Logger.infoValues(TAG, "forgetNetworkConnect start,SSID:", Logger.anonymize(SSID));
        int netId = -1;
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (SSID.equals(existingConfig.SSID)) {
                    netId = existingConfig.networkId;
                    break;
                }
            }
            if (netId != -1) {
                removeNetwork(netId);
            } else {
                Logger.infoValues(TAG, "forgetNetworkConnect end,not geted SSID:", Logger.anonymize(SSID));
            }
        }
    }

    public void restoreApStations() {
        // Vendor phones only, mirroring loadLastConnSize.
        if (SysVersionUtil.isVendorPhone()) {
            setApMaxStations(lastConnSize);
            Logger.infoValues(TAG, "set lastConnSize : ", lastConnSize);
        }
    }

    public String getSsid() {
        // Returns the SSID as WifiInfo reports it, usually quoted, or an empty string when there
        // is no connection info.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getSSID();
        }
        return "";
    }

    public void setTetheringEnabled(boolean tetheringEnabled) {
        this.tetheringEnabled = tetheringEnabled;
    }

    public String getGatewayIp() {
        DhcpInfo info = wifiManager.getDhcpInfo();
        if (info == null) {
            return null;
        }

        String gatewayIp = Formatter.formatIpAddress(info.gateway);
        if ("0.0.0.0".equals(gatewayIp)) {
            return null;
        } else {
            return gatewayIp;
        }
    }

    public final void enableOthersConnection() {
        // Withdraws any pending connectQ request first. Then every saved network found in the
        // latest scan is enabled without connecting, and an explicit connect goes to the one whose
        // SSID equals savedWifiInfo's. An empty config list or an empty scan set ends early with
        // nothing enabled. Both sides use the quoted form, such as "Home" in quotes.
        Logger.info(TAG, "setOthersConnectionEnable begin");
        unregisterNetwork();
        List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
        if (EmptyCheckUtils.isCollectionEmpty(configList)) {
            Logger.info(TAG, "wifi config list is empty");
            return;
        }
        Set<String> scanSSIDList = getScanSsidSet();
        if (EmptyCheckUtils.isCollectionEmpty(scanSSIDList)) {
            Logger.info(TAG, "wifi scan result is empty");
            return;
        }
        Logger.infoValues(TAG, "configList size is ", configList.size(), ", scanSsidSet size ", scanSSIDList.size());
        for (WifiConfiguration conf : configList) {
            if (!scanSSIDList.contains(conf.SSID)) {
                // only enable the networks that are in range
                continue;
            }
            wifiManager.enableNetwork(conf.networkId, false);
            if (savedWifiInfo != null && conf.SSID.equals(savedWifiInfo.getSSID())) {
                // 连接上一次的wifi
                wifiManager.connect(conf.networkId, null);
            }
        }
        Logger.info(TAG, "setOthersConnectionEnable end");
    }

    public void recoverApConfig() {
        // Does the same config write-back as closeWifiApHost without touching tethering or the
        // station limit, and also puts wifi_ap_channel back to preApChannel. Only
        // SecurityException is caught, so preApConfig must have been captured first.
        Logger.info(TAG, "before nearby recovery ApConfig");
        try {
            restoreApConfig();
            WifiApReflect.setNetApConfig(wifiManager, preApConfig);
            WifiApReflect.notifyWifiCloneEnd();
            preApConfigSaved = false;
            Logger.infoValues(TAG, "setPreApConfig mApChannel = ", preApChannel);
            Settings.Secure.putInt(context.getContentResolver(), "wifi_ap_channel", preApChannel);
        } catch (SecurityException e) {
            Logger.error(TAG, "setPreApConfig SecurityException");
        }
    }

    /**
     * 获取ip地址
     *
     * @return ip地址
     */
    public final String getIpAddress() {
        DhcpInfo info = wifiManager.getDhcpInfo();
        return info == null ? null : Formatter.formatIpAddress(info.ipAddress);
    }

    public final void setRandomApChannel() {
        // Skipped without WRITE_SECURE_SETTINGS.
        if (!checkApChannelSettings()) {
            return;
        }

        Random random;
        try {
            // If SHA1PRNG is unavailable, a default SecureRandom is used.
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "setRandomApChannel NoSuchAlgorithmException !");
            random = new SecureRandom();
        }
        // nextInt(3) gives 0, 1 or 2, so the channel is 1, 6 or 11; for example 2 * 5 + 1 = 11.
        int channel = random.nextInt(3) * 5 + 1;
        Settings.Secure.putInt(context.getContentResolver(), "wifi_ap_channel", channel);
    }

    public void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    /**
     * buildConfig handles the first three; WIFICIPHER_INVALID makes it return null.
     */
    public enum CipherType {
        WIFICIPHER_WEP,
        WIFICIPHER_WPA,
        WIFICIPHER_NO_PASSWORD,
        WIFICIPHER_INVALID;
    }

    /**
     * Equality and hash use ssid and bssid only, so keys for the same access point with different
     * timestamp or hidden values are equal. Both fields must be non-null for equals and hashCode.
     */
    public static class NetworkKey {
        public String ssid;
        public long timestamp;
        public String bssid;
        public boolean hidden;

        public NetworkKey(String ssid, long timestamp, String bssid, boolean hidden) {
            this.ssid = ssid;
            this.timestamp = timestamp;
            this.bssid = bssid;
            this.hidden = hidden;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof NetworkKey)) {
                return false;
            }
            NetworkKey other = (NetworkKey) o;
            return this.ssid.equals(other.ssid) && this.bssid.equals(other.bssid);
        }

        @Override
        public int hashCode() {
            return this.ssid.hashCode() + this.bssid.hashCode();
        }
    }

    /**
     * Inner class: it reads the enclosing unit's context and uses the static stop flag.
     */
    public class NetworkBinder {
        public ConnectivityManager connectivityManager;

        public boolean enabled;

        public volatile boolean bound;

        public NetworkBinder(ConnectivityManager connectivityManager, boolean enabled) {
            this.connectivityManager = connectivityManager;
            this.enabled = enabled;
        }

        public NetworkBinder bindNetwork() {
            bound = false;
            // Runs only when enabled and on O or later; otherwise it returns with bound false.
            if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.info(TAG, "NetworkBind invoke");
                final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                final NetworkRequest request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
                // On the first onAvailable, the process is bound, unvalidated networks are
                // accepted, the callback unregisters itself and bound takes the bind result, which
                // the loop below polls.
                NetworkCallback networkCallback = new NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        Logger.info(TAG, "onAvailable, NetworkBind invoke onAvailable");
                        boolean result = manager.bindProcessToNetwork(network);
                        Logger.infoValues(TAG, "bindProcessToNetwork result is ", result);
                        WifiApReflect.setAcceptUnvalidated(getConnectivityManager(NetworkBinder.this), network, true,
                            false);
                        manager.unregisterNetworkCallback(this);
                        setBindResult(NetworkBinder.this, result);
                    }
                };
                connectivityManager.requestNetwork(request, networkCallback);

                // At most 60 polls 50 ms apart, about 3 s. Timeout and interrupt force bound to
                // false; the stop flag ends the wait with bound as it stands.
                int counter = 0;
                while (true) {
                    if (WifiUnit.isStopFlagSet()) {
                        Logger.warn(TAG, "stop connect, end binding netwrok");
                        break;
                    }
                    if (counter >= 60) {
                        Logger.info(TAG, "wait bind network callback timeout!");
                        bound = false;
                        break;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "wait bind network thread sleep fail");
                        bound = false;
                        break;
                    }
                    if (bound) {
                        break;
                    }
                    counter++;
                }
                // Without a successful bind, the network request is withdrawn here.
                if (!bound) {
                    unregisterBindCallback(manager, networkCallback);
                }
            }
            return this;
        }

        public ConnectivityManager getConnectivityManager(NetworkBinder networkBinder) {
            return networkBinder.connectivityManager;
        }

        public boolean setBindResult(NetworkBinder networkBinder, boolean value) {
            // Writes the volatile bound flag from the callback thread, where the polling loop in
            // bindNetwork sees it, and returns it.
            networkBinder.bound = value;
            return networkBinder.bound;
        }

        public final void unregisterBindCallback(ConnectivityManager connectivityManager,
            NetworkCallback bindCallback) {
            connectivityManager.unregisterNetworkCallback(bindCallback);
            Logger.warn(TAG, "bind network fail, unregisterNetworkCallback");
        }

        public boolean isBound() {
            return bound;
        }
    }

    /**
     * Both callbacks only log. Whether tethering started is decided by waitApOpened polling the AP
     * state.
     */
    public static class TetheringCallback extends OnStartTetheringCallback {
        public TetheringCallback() {
        }

        @Override
        public void onTetheringFailed() {
            Logger.debug(TAG, "onTetheringFailed");
        }

        @Override
        public void onTetheringStarted() {
            Logger.debug(TAG, "onTetheringStarted");
        }
    }
}
