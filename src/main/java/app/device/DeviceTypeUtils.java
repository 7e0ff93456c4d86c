package app.device;

import android.app.ActivityThread;
import android.content.pm.PackageManager;
import android.os.SystemProperties;


/**
 * The kind of device (tablet, foldable) and whether it can fetch apps from the app store.
 */
public class DeviceTypeUtils {
    private static final String APP_STORE_PACKAGE = "com.hihonor.appmarket";

    public static boolean isTabletDevice() {
        return SystemProperties.get("ro.build.characteristics", "").contains("tablet");
    }

    public static boolean isFoldableDevice() {
        return ActivityThread.currentApplication().getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    /** The app store is installed, so the apps that did not move can be downloaded. */
    public static boolean isSupported() {
        try {
            ActivityThread.currentApplication().getPackageManager()
                .getPackageInfo(APP_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDownloadSupported() {
        return isSupported();
    }
}
