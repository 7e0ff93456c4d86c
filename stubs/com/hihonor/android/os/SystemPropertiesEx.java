// Stand-in for the phone maker's framework extension SystemPropertiesEx (com.hihonor.android.os):
// reads system properties through Android's hidden android.os.SystemProperties.
package com.hihonor.android.os;

import android.os.SystemProperties;

public class SystemPropertiesEx {
    protected SystemPropertiesEx() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return SystemProperties.getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static void set(String key, String value) {
        SystemProperties.set(key, value);
    }
}
