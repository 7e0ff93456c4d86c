/*
 * Answers two questions about other packages through the package manager of the context held by
 * AppContextHolder: whether a package is installed, and its version name. A missing context yields
 * false or an empty string. An unknown package is logged through SecurityLog and gives the same
 * negative results.
 */
package security.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils{

    public static final String TAG = "g";

    public static boolean isPackageInstalled(String packageName) {
        Context context = app.context.AppContextHolder.getContext();
        // A null name returns false before any lookup.
        if (context == null || packageName == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // The returned package name is compared with the request, so only an exact match
            // counts as installed.
            if (packageInfo != null && TextUtils.equals(packageName, packageInfo.packageName)) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException unused) {
            SecurityLog.error(TAG, "exception");
            return false;
        }
    }

    public static String getVersionName(String packageName) {
        Context context = app.context.AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        try {
            // A package that declares no versionName gives null here, and that null is returned
            // unchanged.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SecurityLog.error(TAG, "getVersion NameNotFoundException : " + e.getMessage());
            return "";
        } catch (Exception e2) {
            SecurityLog.error(TAG, "getVersion: " + e2.getMessage());
            return "";
        } catch (Throwable unused) {
            SecurityLog.error(TAG, "throwable");
            return "";
        }
    }
}
