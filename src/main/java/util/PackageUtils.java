package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Looks up an installed package and its version; an unknown package gives null info and empty
 * version strings.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionCode(PackageInfo packageInfo) {
        return packageInfo == null ? "" : String.valueOf(packageInfo.getLongVersionCode());
    }

    public static String getVersionName(PackageInfo packageInfo) {
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }
}
