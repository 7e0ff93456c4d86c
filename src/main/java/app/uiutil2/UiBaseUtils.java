/*
 * Static UI helpers: a timestamp string, converting a Bundle of strings to delimited text and
 * back, an IntentFilter for network changes, region checks, a background Wi-Fi restore, and
 * enabling or disabling a receiver component. bundleToString and parseBundle share "<#>" between
 * entries and "<=>" between key and value. bundleToString also prefixes the service type and
 * "<##>", which parseBundle does not strip; given the whole string, the first parsed key would
 * carry that prefix, e.g. "sms<##>a".
 */
package app.uiutil2;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.clone.receiver.RestoreApConfigReceiver;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.CloneTypeUtil;
import app.log.Logger;

import app.nearby.WifiUnit;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import app.util4.SysVersionUtil;

public abstract class UiBaseUtils {
    private static final String TAG = "UiBaseUtils";
    public static final String DEVICE_VERSION_PARA = MagicSDKApiAdapter.GET_DEVICE_VERSION_PARA;

    /**
     * get current time
     *
     * @return current time
     */
    public static String getCurrentTime() {
        Date date = Calendar.getInstance().getTime();
        // Uses the default locale and time zone; creating the formatter per call means no
        // SimpleDateFormat instance is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * bundle to string
     *
     * @param serviceType service type of the bundle
     * @param module bundle data
     * @return bundle to string data
     */
    public static String bundleToString(String serviceType, Bundle module) {
        if (module == null) {
            return null;
        }
        StringBuilder stringBuilder;
        Set<String> keys = module.keySet();
        // An empty bundle yields null, the same as a null bundle.
        if (keys.isEmpty()) {
            return null;
        }
        stringBuilder = new StringBuilder(serviceType);
        stringBuilder.append("<##>");
        int nameNumber = 0;
        for (String name : keys) {
            // Only non-empty String values are written; Bundle.getString gives null for values of
            // other types, so those keys are skipped.
            if (!TextUtils.isEmpty(module.getString(name))) {
                // nameNumber counts written entries so "<#>" goes only between them, e.g. type
                // "sms" with {a:"1", b:"2"} gives "sms<##>a<=>1<#>b<=>2", in keySet order.
                if (nameNumber > 0) {
                    stringBuilder.append("<#>");
                }
                stringBuilder.append(name);
                stringBuilder.append("<=>");
                stringBuilder.append(module.getString(name));
                nameNumber++;
            }
        }
        // If every value was empty, the result is just the type followed by "<##>".
        return stringBuilder.toString();
    }

    /**
     * Network listening
     *
     * @return intent filter for wifi and connectivity changes
     */
    public static IntentFilter createNetworkChangeFilter() {
        IntentFilter filter = new IntentFilter();
        // These raw actions are the WifiManager network-state and Wi-Fi-state broadcasts.
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    /**
     * Whether there are devices
     *
     * @return true or false
     */
    public static boolean hasDevices() {
        return CloneTypeUtil.getDeviceCount() > 0;
    }

    /**
     * Wireless LAN is called WLAN in the China version and Wi-Fi elsewhere.
     */
    public static boolean isWlanRegion() {
        return SysVersionUtil.isChinaVersion();
    }

    /**
     * Is Germanregion
     *
     * @return Is Germanregion
     */
    public static boolean isGermanRegion() {
        // True on the China version whatever the language, otherwise only when the default
        // language is German.
        return (SysVersionUtil.isChinaVersion() || "de".equals(Locale.getDefault().getLanguage()));
    }

    /**
     * Parse bundle string
     *
     * @param bundleData bundle data
     * @return bundle, or null if the data is empty
     */
    public static Bundle parseBundle(String bundleData) {
        if (TextUtils.isEmpty(bundleData)) {
            return null;
        }
        Bundle bundle = new Bundle();
        // Both split patterns are literal text, since they contain no regex metacharacters.
        String[] abilityInfoStrs = bundleData.split("<#>");
        for (String abilityInfoStr : abilityInfoStrs) {
            String[] abilityInfo = abilityInfoStr.split("<=>");
            // Entries not of the form key<=>value are logged and skipped: "a<=>" splits to one
            // part because trailing empty strings are dropped, and "a<=>b<=>c" to three; if all
            // are skipped, an empty Bundle is returned, not null.
            if (abilityInfo.length == 2) {
                bundle.putString(abilityInfo[0], abilityInfo[1]);
            } else {
                Logger.errorParts(TAG, "parseModuleAbilityStr:the ability info is abnormal, ", "moduleAbilityInfo = ",
                        bundleData);
            }
        }
        return bundle;
    }

    /**
     * run InBackground
     */
    public static void runInBackground() {
        // Each call starts a new thread and returns at once without waiting for the restore to
        // finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WifiUnit.getInstance().restoreWifiOnState();
            }
        }).start();
    }

    /**
     * Enable or disable the RestoreApConfigReceiver
     *
     * @param context current context
     * @param started started
     */
    public static void setRestoreReceiverEnabled(Context context, boolean started) {
        if (context == null) {
            Logger.error(TAG, "setRestoreApConfigReceiverEnabled: context is null.");
            return;
        }
        Logger.info(TAG, "Set RestoreApConfigReceiver Enabled status = ", started);
        ComponentName componentName = new ComponentName(context, RestoreApConfigReceiver.class);
        PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP keeps the app process running while the receiver's enabled state changes,
        // and that state persists until set again.
        if (started) {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
