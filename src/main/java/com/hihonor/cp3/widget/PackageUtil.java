/*
 * Picks one of two startup-guide package names. When the package the caller names is installed,
 * the second constant is returned; otherwise the first is.
 */
package com.hihonor.cp3.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class PackageUtil {

    private static final String OOBE_MAIN_PACKAGE = "com.huawei.hwstartupguide";

    private static final String OOBE_MAIN_PACKAGE_HONOR = "com.hihonor.hnstartupguide";

    /**
     * Returns false for a null context or an empty name, and also when the package manager cannot
     * find the name.
     */
    private static boolean isHonorOobeInstalled(Context ctx, String packageName) {
        if (TextUtils.isEmpty(packageName) || ctx == null) {
            return false;
        }
        try {
            return ctx.getPackageManager().getApplicationInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getOobeMainPackage(Context ctx, String packageName) {
        return isHonorOobeInstalled(ctx, packageName)
                ? OOBE_MAIN_PACKAGE_HONOR : OOBE_MAIN_PACKAGE;
    }
}
