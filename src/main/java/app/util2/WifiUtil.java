/*
 * Static helpers for checking permissions of the app's own package, getting the application
 * context and testing the device product name.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import app.util.HwNearbyUtil;
import app.log.Logger;

public class WifiUtil {
    private static final String TAG_NAME = "WifiUtil";

    /**
     * Checks whether this app's own package holds the named permission. Returns false when it is
     * not granted or when a BadTokenException is thrown, the only exception caught here.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;

        try {
            // Any other result leaves false.
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
                Logger.info(TAG_NAME, "get permission : " + permission);
            }
        } catch (WindowManager.BadTokenException ex) {
            Logger.error(TAG_NAME, "can not get permission : " + permission);
        }

        return result;
    }

    public static Context getAppContext() {
        // Depends on HwNearbyUtil already holding a context and returns the application-level
        // context from it.
        return HwNearbyUtil.getAppContext().getApplicationContext();
    }

    public static boolean hasInstallPermission(Context context) {
        return hasPermission(context, "android.permission.INSTALL_PACKAGES");
    }

    public static boolean isOnePlus() {
        // A case-sensitive substring match on Build.PRODUCT; a null PRODUCT yields false.
        return Build.PRODUCT != null && Build.PRODUCT.contains("OnePlus");
    }
}
