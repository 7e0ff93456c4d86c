package app.icon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.log.Logger;

/**
 * Reads what the package manager knows of the apps on this phone: whether one is installed, a
 * system app or enabled, its icon, and which apps the app list shows and may transfer.
 */
public final class AppIconLoader {
    private static final String TAG = "AppIconLoader";

    private AppIconLoader() {
    }

    private static ApplicationInfo getAppInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static boolean isSystemApp(ApplicationInfo info) {
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getAppInfo(context, packageName) != null;
    }

    public static boolean isSystemAppInstalled(Context context, String packageName) {
        return isSystemApp(getAppInfo(context, packageName));
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        ApplicationInfo info = getAppInfo(context, packageName);
        return info != null && info.enabled;
    }

    public static List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        if (context == null) {
            return names;
        }
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    public static List<String> getInstalledPackageNames(Context context) {
        return getInstalledPackages(context);
    }

    public static List<String> getInstalledApps(Context context) {
        return getInstalledPackages(context);
    }

    public static List<String> getAppList(Context context) {
        return getInstalledPackages(context);
    }

    public static Drawable loadAppIcon(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "no icon for " + packageName);
            return null;
        }
    }

    public static Drawable loadIcon(Context context, String packageName) {
        return loadAppIcon(context, packageName);
    }

    /**
     * An app without application info, or one that is disabled, is hidden from the list.
     */
    public static boolean isHiddenApp(PackageInfo packageInfo) {
        return packageInfo == null || packageInfo.applicationInfo == null || !packageInfo.applicationInfo.enabled;
    }

    /**
     * Only a system app (also one updated since) is trusted.
     */
    public static boolean isTrustedPackage(PackageInfo packageInfo) {
        return packageInfo != null && packageInfo.applicationInfo != null
                && (packageInfo.applicationInfo.flags
                & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * A system app that was never updated came with the phone.
     */
    public static boolean isPreinstalledApp(String packageName, boolean isBrandPhone, Context context) {
        ApplicationInfo info = getAppInfo(context, packageName);
        return isSystemApp(info) && (!isBrandPhone || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
    }

    /**
     * On another maker's phone an app that refuses backup keeps its data back.
     */
    public static boolean isDataExcluded(String packageName, boolean isBrandPhone, Context context) {
        if (isBrandPhone) {
            return false;
        }
        ApplicationInfo info = getAppInfo(context, packageName);
        return info != null && (info.flags & ApplicationInfo.FLAG_ALLOW_BACKUP) == 0;
    }

    /**
     * An app in the slim set never moves; with pureApp non-zero neither does one in the special
     * (pure Ark) set.
     */
    public static boolean isTransferSupported(PackageInfo packageInfo, Set<String> appSlimSet,
            Set<String> pureArkApps, int pureApp) {
        if (packageInfo == null) {
            return false;
        }
        if (appSlimSet != null && appSlimSet.contains(packageInfo.packageName)) {
            return false;
        }
        return pureApp == 0 || pureArkApps == null || !pureArkApps.contains(packageInfo.packageName);
    }

    /**
     * Apps the person installed (or updated system apps) are listed, except those in the
     * uninstallable or excluded sets.
     */
    public static boolean shouldShowApp(PackageInfo packageInfo, Set<String> uninstallableApps,
            Set<String> excludedApps, int userId) {
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return false;
        }
        String name = packageInfo.packageName;
        if ((uninstallableApps != null && uninstallableApps.contains(name))
                || (excludedApps != null && excludedApps.contains(name))) {
            return false;
        }
        int flags = packageInfo.applicationInfo.flags;
        return (flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }
}
