/*
 * Static helpers for the app's screens and setup logic. They compare an archive's package to the
 * running app and read installed version codes. They classify the device: foldable, demo, and
 * restricted by clone type or transfer support. They also check network state and setup-wizard
 * (OOBE) state, convert between dp and px, and write preferences and a secure setting. The fold
 * helpers all go through isFoldableDevice first, so fold-manager calls run only where that gate
 * passes. isDoubleClick keeps one process-wide timestamp in lastClickTime. putLongPreference and
 * setNetDisconnected write to the same private preferences file.
 */
package app.util5;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import app.capacity.DataCache;
import app.icon.AppIconLoader;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.resources.StringIds;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;
import app.util6.BuildVersionUtils;

public abstract class AppUtils {
    /**
     * Passed through MagicSDKApiAdapter.replaceHiHonor at class load. getStartupGuidePackage
     * returns this value only when the literal package name is not installed.
     */
    public static final String STARTUP_GUIDE_PACKAGE = MagicSDKApiAdapter.replaceHiHonor(
        "com" + ".hihonor.hnstartupguide");
    private static final String TAG = "Util";
    private static final String FILE_MGR_PREFS_NAME = "file_mgr_sharedpreferences";
    /**
     * A single timestamp shared by every caller of isDoubleClick, so taps on different screens
     * debounce each other. It starts at 0, so the first call always sees a huge gap.
     */
    public static long lastClickTime;

    /**
     * Parses the archive's manifest with getPackageArchiveInfo and compares its package name to
     * the running application's. Each of these returns false: an empty path, no application
     * object, and an archive that cannot be parsed (apkPackage stays null and equals fails).
     */
    public static boolean isSamePackageAsApk(String apkPath) {
        if (!TextUtils.isEmpty(apkPath)) {
            Context context = AppActivityManager.getInstance().getApplication();
            if (context == null) {
                return false;
            }
            String currentPackage = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
            String apkPackage = null;
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                apkPackage = packageInfo.applicationInfo.packageName;
            }
            return currentPackage != null && currentPackage.equals(apkPackage);
        }
        return false;
    }

    public static int dpToPx(int dp, Context context) {
        if (context == null) {
            return 0;
        }
        // The product is truncated, not rounded: 10 dp at density 2.75 gives 27.5, which becomes
        // 27 px. A null context gives 0.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the shorter app-only label when DataCache reports league compatibility, and the
     * app-and-data label otherwise. A null context gives an empty string.
     */
    public static String getAppGroupName(Context context) {
        if (context == null) {
            Logger.error(TAG, "getAppGroupName context is null");
            return "";
        }
        if (DataCache.getInstance().isLeagueCompatible()) {
            return context.getString(StringIds.item_app_group);
        }
        return context.getString(StringIds.item_app_and_data_group);
    }

    /**
     * Mirrors getAppGroupName but returns resource ids. A null context falls back to the
     * app-and-data id rather than failing.
     */
    public static int getAppGroupNameResId(Context context) {
        if (context == null) {
            Logger.error(TAG, "getAppGroupName context is null");
            return StringIds.item_app_and_data_group;
        }
        if (DataCache.getInstance().isLeagueCompatible()) {
            return StringIds.item_app_group;
        }
        return StringIds.item_app_and_data_group;
    }

    /**
     * The choice depends on whether the device is foldable.
     */
    public static String pickByFoldOrPhone(String foldString, String phoneString) {
        return isFoldableDevice() ? foldString : phoneString;
    }

    /**
     * Below the build check in BuildVersionUtils this returns 0 without touching the fold screen
     * manager.
     */
    public static int getFoldDisplayMode() {
        if (!BuildVersionUtils.isHonorAndroid12OrLater()) {
            return 0;
        }
        return HwFoldScreenManagerEx.getDisplayMode();
    }

    public static String getStartupGuidePackage(Context context) {
        // Prefers the literal package name when AppIconLoader finds it installed; otherwise uses
        // the adapted name held in STARTUP_GUIDE_PACKAGE.
        return AppIconLoader.isAppInstalled(context, "com.hihonor.hnstartupguide")
            ? "com.hihonor.hnstartupguide" : STARTUP_GUIDE_PACKAGE;
    }

    /**
     * Returns 0 for a null context, an empty name, or a package that is not installed. Callers
     * cannot tell these cases from a real version 0.
     */
    public static int getPackageVersionCode(Context ctx, String packageName) {
        if (ctx == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }
        PackageManager packageManager = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, "getPackageVersionCode NameNotFoundException.");
        }
        return 0;
    }

    /**
     * Only checked on Android 16 or later and when SysVersionUtil's phone check passes. The vendor
     * property matches "demo" in any case, while the country property must be exactly lowercase;
     * either match is enough.
     */
    public static boolean isDemoDevice() {
        if (!BuildVersionUtils.isAndroid16OrLater()
            || !SysVersionUtil.isHonorPhone()) {
            return false;
        }
        String vendor = SystemPropertiesEx.get("msc.sys.vendor", "");
        String country = SystemPropertiesEx.get("msc.sys.country", "");
        boolean vendorDemoFlag = "demo".equalsIgnoreCase(vendor);
        boolean countryDemoFlag = "demo".equals(country);
        return countryDemoFlag || vendorDemoFlag;
    }

    /**
     * The click is a repeat only if it comes within 800 ms after the stored time. A repeat does
     * not move the stored time. Example: stored 1000, tap at 1500 gives true; tap at 2100 (gap
     * 1100) gives false and stores 2100. A gap of zero or less (same millisecond, or clock moved
     * back) counts as a fresh click and resets the time.
     */
    public static boolean isDoubleClick() {
        final long GAP_TIME = 800; // milliseconds
        long now = System.currentTimeMillis();
        long diff = now - lastClickTime;
        if (diff > 0 && diff < GAP_TIME) {
            return true;
        }
        AppUtils.lastClickTime = now;
        return false;
    }

    /**
     * Requires the phone check and Android 15 or later, and none of the three CloneTypeUtil types
     * (restricted, limited, special). Any one of them makes it false.
     */
    public static boolean isSpecialDevice() {
        return SysVersionUtil.isHonorPhone()
            && BuildVersionUtils.isAndroid15OrLater()
            && !CloneTypeUtil.isRestrictedCloneType()
            && !CloneTypeUtil.isLimitedCloneType()
            && !CloneTypeUtil.isSpecialCloneType();
    }

    /**
     * Gate for all fold helpers here. It returns false before querying HwFoldScreenManagerEx
     * unless the phone check passes and the build is Android 12 or later.
     */
    public static boolean isFoldableDevice() {
        if (!SysVersionUtil.isHonorPhone() || !BuildVersionUtils.isAndroid12OrLater()) {
            return false;
        }
        return HwFoldScreenManagerEx.isFoldable();
    }

    /**
     * True as soon as any clone-type flag in CloneTypeUtil is set, or either OpenTransferUtil
     * support check (general or regional) fails.
     */
    public static boolean isRestrictedDevice(Context context) {
        return CloneTypeUtil.isExcludedCloneType() || CloneTypeUtil.isLimitedCloneType()
            || CloneTypeUtil.isRestrictedCloneType()
            || !OpenTransferUtil.isSupportIcloudClone()
            || !OpenTransferUtil.isSupportIcloudCloneRegion(context);
    }

    public static boolean isNavigationBarExist(final Context pContext) {
        if (pContext == null) {
            return false;
        }
        // A setting that is absent or 0 counts as the navigation bar being shown; any other value
        // counts as minimized.
        boolean result = Settings.Global.getInt(pContext.getContentResolver(),
            "navigationbar_is_min", 0) == 0;
        Logger.info(TAG, "isNavigationBarExist: " + result);
        return result;
    }

    /**
     * True when any network in getAllNetworkInfo is in the CONNECTED state, whatever its type. A
     * missing service or a null list gives false.
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = service instanceof ConnectivityManager
            ? (ConnectivityManager) service : null;
        if (connectivityManager == null) {
            Logger.warn(TAG, "couldn't get connectivity manager");
            return false;
        }
        NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
        if (networkInfoArray != null) {
            for (NetworkInfo netInfo : networkInfoArray) {
                if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same service lookup as isConnected, but only a network of Wi-Fi type counts.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = service instanceof ConnectivityManager
            ? (ConnectivityManager) service : null;
        if (connectivityManager == null) {
            Logger.warn(TAG, "couldn't get connectivity manager");
            return false;
        }
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (NetworkInfo networkInfo : info) {
                // A listed network of Wi-Fi type counts only when it is connected.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The context is dereferenced before any check, so it must not be null. True when at least one
     * activity resolves the intent; utilName is used only as the log tag.
     */
    public static boolean hasActivityForIntent(String utilName, Context context, Intent intent) {
        PackageManager packageMgr = context.getPackageManager();
        if (packageMgr == null) {
            Logger.info(utilName, "packageManager should not be null when queryIntentActivities");
            return false;
        }
        List<ResolveInfo> list = packageMgr.queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;
    }

    /**
     * A null context counts as still in OOBE. The device counts as past OOBE only when
     * DEVICE_PROVISIONED is 1 and no home activity of the startup guide resolves. Example:
     * provisioned, but the guide still offers a HOME activity, gives true.
     */
    public static boolean isOobeState(String utilName, Context context) {
        if (context == null) {
            Logger.info(utilName, "the context is null");
            return true;
        }
        boolean isOobe = !(Settings.Global.getInt(context.getContentResolver(),
            Settings.Global.DEVICE_PROVISIONED, 0) == 1
            && !isStartupGuideAvailable(utilName, context)
            && !isStartupGuideResolvable(utilName, context));
        Logger.info(utilName, "isOOBEState: " + isOobe);
        return isOobe;
    }

    public static boolean isStartupGuideAvailable(String utilName, Context context) {
        // A MAIN intent with HOME and DEFAULT categories, limited to the startup guide package,
        // matches only while that package still exposes a launcher-home activity.
        Intent startupGuideIntent = new Intent(Intent.ACTION_MAIN).addCategory(
            Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT).setPackage(
            getStartupGuidePackage(context));
        return hasActivityForIntent(utilName, context, startupGuideIntent);
    }

    /**
     * Like isRestrictedDevice, but it checks the OpenTransferUtil VeldeTro support, its regional
     * variant and the OTG device check. It also returns true on builds below Android 16.
     */
    public static boolean isRestrictedEnvironment(Context context) {
        return CloneTypeUtil.isExcludedCloneType() || CloneTypeUtil.isLimitedCloneType()
            || CloneTypeUtil.isRestrictedCloneType()
            || !OpenTransferUtil.isSupportVeldeTro()
            || OpenTransferUtil.isUnsupportedOtgDevice()
            || !OpenTransferUtil.isSupportVeldeTroRegion(context)
            || !BuildVersionUtils.isAndroid16OrLater();
    }

    /**
     * Builds the same HOME intent as isStartupGuideAvailable and resolves it the same way.
     */
    public static boolean isStartupGuideResolvable(String utilName, Context context) {
        Intent startupguideIntent = new Intent(Intent.ACTION_MAIN).addCategory(
            Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT).setPackage(
            getStartupGuidePackage(context));
        return hasActivityForIntent(utilName, context, startupguideIntent);
    }

    public static boolean isFoldedState() {
        if (!isFoldableDevice()) {
            return false;
        }
        // getFoldableState is called twice, so each comparison reads the state afresh.
        return HwFoldScreenManagerEx.getFoldableState() == 1
            || HwFoldScreenManagerEx.getFoldableState() == 3;
    }

    /**
     * Looks the method up by reflection at runtime, so a fold manager without it only logs a
     * warning and returns false. invoke(null) treats it as static. A non-Boolean result also
     * leaves false.
     */
    public static boolean checkVerticalInwardFold() {
        if (!isFoldableDevice()) {
            return false;
        }
        boolean result = false;
        try {
            Method method = HwFoldScreenManagerEx.class.getMethod("isVerticalInwardFoldDevice");
            Object invoke = method.invoke(null);
            if (invoke instanceof Boolean) {
                result = (boolean) invoke;
                Logger.info(TAG, "isVerticalInwardFoldDevice : " + result);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger.warn(TAG, "isVerticalInwardFoldDevice Exception: " + e.getMessage());
        }
        return result;
    }

    /**
     * Example: 30 px at density 3.0 gives 10.0 dp. A density of 0 returns 0 instead of dividing,
     * which would give infinity.
     */
    public static float pxToDp(int pxValue, Context context) {
        if (context == null) {
            return 0;
        }
        float density = context.getResources().getDisplayMetrics().density;
        if (density == 0) {
            return density;
        }
        return pxValue / density;
    }

    /**
     * The log line runs before the checks, so it is written even when the method returns early on
     * a device that fails the phone check or on a null context.
     */
    public static void setSystemManagerAllowClean(boolean allowClean, Context context) {
        Logger.info(TAG, "Set whether allow system manager clean in data select interface.");
        if (!SysVersionUtil.isHonorPhone()) {
            return;
        }
        if (context == null) {
            Logger.warn(TAG, "setSystemManagerAllowClean context is null");
            return;
        }
        // An empty rule allows the system manager to clean; otherwise the rule names the clone
        // package.
        String newSetting = allowClean ? "" : "com.hihonor.android.clone";
        // -2 is the current user
        Settings.Secure.putStringForUser(context.getContentResolver(),
            "hwsystemmanager_clone_rule_spaceclean", newSetting, -2);
    }

    /**
     * Nothing is written for a null context or an empty key. commit writes synchronously on the
     * calling thread.
     */
    public static void putLongPreference(Context context, String preference, long value) {
        if (context == null || TextUtils.isEmpty(preference)) {
            return;
        }
        context.getSharedPreferences(FILE_MGR_PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(
            preference, value).commit();
    }

    /**
     * Records whether the link to the other phone was lost (the scan screen's disconnect dialog).
     */
    public static void setNetDisconnected(boolean disconnected, Context context) {
        if (context == null) {
            return;
        }
        // Shares the preferences file with putLongPreference, but apply saves in the background,
        // so the caller gets no result.
        context.getSharedPreferences(FILE_MGR_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(
            "net_disconnected", disconnected).apply();
    }

    /**
     * Whether the system draws themed app icons, which Android offers from version 13 on; the module
     * lists then look their icons up by module name.
     */
    public static boolean isThemedIconSupported() {
        // TIRAMISU is API level 33.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU;
    }
}
