package reflect.wifi;

import android.os.SystemProperties;

/**
 * Reads the phone's system properties; a property that is unset, or cannot be read, gives the
 * default (an empty string when none is given).
 */
public final class SystemProperties2 {
    private SystemProperties2() {
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String defaultValue) {
        try {
            return SystemProperties.get(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            return SystemProperties.getBoolean(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
