package util;

import android.content.Context;

/**
 * Names that differ on the maker's older phones, which still run the partner brand's system.
 */
public final class DeviceUtil {
    /**
     * The brand word in the system packages, providers and services of those older phones.
     */
    private static final String OLD_HONOR_NAME = "huawei";

    private DeviceUtil() {
    }

    public static String getOldHonorName(Context context) {
        return OLD_HONOR_NAME;
    }
}
