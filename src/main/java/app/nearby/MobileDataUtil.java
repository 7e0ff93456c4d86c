/*
 * Static helpers that read and change this device's network state: whether mobile data is enabled,
 * whether the active network is cellular, whether any VPN network exists, and whether Wi-Fi is
 * restricted for this app. closeMobileData and restoreMobileDataIfNeeded work as a pair through
 * the static needRestoreMobileData flag, so data is turned back on only if this class turned it
 * off. The remaining methods open system settings pages and report whether the launch succeeded.
 * That flag is the only state the class keeps.
 */
package app.nearby;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.security.InvalidParameterException;

import app.util4.SysVersionUtil;
import app.resources.AppActivityManager;
import app.log.Logger;

public class MobileDataUtil {

    private static final String TAG = "MobileDataUtil";

    /**
     * Set by closeMobileData to the result of disabling data, and read and cleared by
     * restoreMobileDataIfNeeded; restoreMobileData neither reads nor clears it. It is static and
     * unsynchronized, so every caller in the process shares one value.
     */
    public static boolean needRestoreMobileData;

    // 关闭数据连接
    public static void closeMobileData(Context context) {
        if (context == null) {
            return;
        }
        Logger.info(TAG, "entry closeMobileData...");
        // The radio is touched only when data is reported enabled, so a call while data is already
        // off leaves needRestoreMobileData as an earlier call set it.
        if (isMobileDataConnected(context)) {
            TelephonyManager telephonyManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Stores whether the disable call succeeded; false here means
            // restoreMobileDataIfNeeded will not turn data back on later.
            needRestoreMobileData = telephonyManager.disableDataConnectivity();
            Logger.infoArgs(TAG, "closeMobileData result is: ", needRestoreMobileData);
        }
    }

    // 开启数据连接
    public static void restoreMobileData(Context context) {
        if (context == null) {
            return;
        }
        TelephonyManager telephonyManager =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Enables data whatever needRestoreMobileData holds and leaves the flag as it is, so a
        // later restoreMobileDataIfNeeded may enable it again.
        boolean result = telephonyManager.enableDataConnectivity();
        Logger.infoArgs(TAG, "restoreMobileData result is: ", result);
        Logger.infoArgs(TAG, "Restore mobile data.needRestoreMobileDataStatus ", needRestoreMobileData);
    }

    /**
     * 判断移动数据是否开启
     */
    public static boolean isMobileDataConnected(Context context) {
        // The checks run in order: a null context returns true, a build without mobile network
        // support returns false, a SIM that is not ready returns false, and only then is the
        // data-enabled setting read. This reports the user setting, not whether cellular carries
        // traffic right now; isMobileNetworkActive answers that.
        if (context == null) {
            Logger.error(TAG, "isMobileDataConnect:context is null");
            return true;
        }
        if (isWifiOnlyRom(context)) {
            Logger.info(TAG,  "isMobileDataConnect:wifi-only rom");
            return false;
        }

        // SIM卡状态就绪后才获取数据连接状态
        if (!isSimReady(context)) {
            Logger.info(TAG,"SIM card state is not ready.");
            return false;
        }

        boolean isMobileAble = false;
        // Any exception from the manager, InvalidParameterException included, leaves isMobileAble
        // false, so a failed query reads as data off.
        try {
            ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            isMobileAble = connectivityManager.getMobileDataEnabled();
        } catch (InvalidParameterException exception) {
            Logger.error(TAG,  "getMobileDataEnabled error, InvalidParameterException!");
        } catch (Exception exception) {
            Logger.error(TAG,  "getMobileDataEnabled error !");
        }
        Logger.infoArgs(TAG, "isMobileAble = ", isMobileAble);
        return isMobileAble;
    }

    /**
     * Needs a non-null context. Only SIM_STATE_READY counts as ready, so absent, locked and
     * unknown states all return false.
     */
    public static boolean isSimReady(Context context) {
        Logger.info(TAG, "Check SIM card state.");
        TelephonyManager telephonyManager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        Logger.infoArgs(TAG, "The mobile phone SIM state = ", simState);
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Reports whether the current default network uses cellular transport. A null context returns
     * true, and a missing ConnectivityManager returns false.
     */
    public static boolean isMobileNetworkActive(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // API levels above P read the NetworkCapabilities of the active network, and older levels
        // fall back to the NetworkInfo type. Both branches return false when there is no active
        // network.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
    }

    /**
     * 检测当前VPN连接
     *
     * @param context 上下文
     * @return true=已连接VPN，false=未连接
     */
    @TargetApi(21)
    public static boolean isVpnEnabled(Context context) {
        // Below API N, or with a null context, this returns false without checking anything.
        // Otherwise it scans every known network and returns true at the first one with VPN
        // transport, skipping networks whose capabilities come back null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            Network[] networks = manager.getAllNetworks();
            for (Network network : networks) {
                NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
                if (networkCapabilities == null) {
                    continue;
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    Logger.info(TAG, "vpn is enable");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The context must be non-null because it is dereferenced directly. Returns true only when the
     * manager exists and reports the mobile network type as unsupported; a missing manager counts
     * as not Wi-Fi-only.
     */
    public static boolean isWifiOnlyRom(Context context) {
        ConnectivityManager connectivityManager =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null && connectivityManager.isNetworkSupported(
            ConnectivityManager.TYPE_MOBILE) == false;
    }

    /**
     * Defaults to false and asks the adapter only on devices that pass the SysVersionUtil check
     * and run an SDK above O. A NoClassDefFoundError, thrown when the adapter's classes are absent
     * at runtime, is logged and leaves the result false.
     */
    public static boolean isWifiRestricted() {
        boolean result = false;
        Application application = AppActivityManager.getInstance().getApplication();
        if (SysVersionUtil.isHonorPhone() && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            try {
                result = MagicSDKApiAdapter.isWifiRestricted(application, getCurrentUid());
                Logger.infoArgs(TAG, "isWifiRestricted ", result);
            } catch (NoClassDefFoundError error) {
                Logger.warn(TAG, "isWifiRestricted no class find");
            }
        }
        return result;
    }

    /**
     * 在HONOR手机上移除Wifi限制
     */
    public static void removeWifiRestrict() {
        // Uses the same device and SDK gate as isWifiRestricted; outside that gate, or when the
        // adapter classes are missing, the call does nothing.
        Application application = AppActivityManager.getInstance().getApplication();
        if (SysVersionUtil.isHonorPhone() && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            try {
                Logger.info(TAG, "removeWifiRestrict");
                MagicSDKApiAdapter.removeWifiRestrict(application, getCurrentUid());
            } catch (NoClassDefFoundError error) {
                Logger.warn(TAG, "removeWifiRestrict no class find");
            }
        }

    }

    /**
     * Returns this application's uid from its ApplicationInfo; both Wi-Fi restriction methods pass
     * it to the adapter.
     */
    public static int getCurrentUid() {
        Application application = AppActivityManager.getInstance().getApplication();
        return application.getApplicationInfo().uid;
    }

    /**
     * Counterpart of closeMobileData: it enables data only when needRestoreMobileData is true,
     * then clears the flag so a second call does nothing. Example: closing while data is on with a
     * successful disable sets the flag to true, and this call enables data and resets the flag to
     * false. If data was off at close, the flag keeps its earlier value.
     */
    public static void restoreMobileDataIfNeeded(Context context) {
        if (context == null) {
            return;
        }

        if (needRestoreMobileData) {
            TelephonyManager telephonyManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean result = telephonyManager.enableDataConnectivity();
            Logger.infoArgs(TAG, "restoreMobileData result is: ", result);
            needRestoreMobileData = false;
        }
        Logger.infoArgs(TAG, "Restore mobile data.needRestoreMobileDataStatus ", needRestoreMobileData);
    }

    /**
     * open the vpn settings
     */
    public static boolean openVpnSettings(Activity activity) {
        boolean result = false;
        if (activity == null) {
            return result;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_VPN_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Returns true only when startActivity did not throw ActivityNotFoundException; it says
        // nothing about what the user does on the page.
        try {
            activity.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException exception) {
            Logger.info(TAG, "VPN settings activity not found");
            result = false;
        }
        return result;
    }

    public static boolean openUsageAccessSettings(Activity activity) {
        boolean result = false;
        if (activity == null) {
            return result;
        }
        // First tries the usage access page scoped to one package through a package: URI.
        Uri packageUri = Uri.parse("package:com.hihonor.android.clone");
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, packageUri);
        try {
            activity.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException exception) {
            Logger.info(TAG, "PackageUsageStats settings activity not found");
            // If the scoped page is missing, this falls back to the general usage access list. The
            // result stays false even when the fallback opens, so callers get true only for the
            // scoped page.
            try {
                activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch (ActivityNotFoundException fallbackException) {
                Logger.info(TAG, "Usage access settings activity not found");
            }
            result = false;
        }
        return result;
    }
}
