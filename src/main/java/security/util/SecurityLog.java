package security.util;

import android.util.Log;

/**
 * Debug messages are discarded; only info, warn and error reach the Android log, all under a
 * shared prefixed tag.
 */
public class SecurityLog {

    public static void debug(String str, String str2) {
    }

    public static void info(String str, String str2) {
        Log.i(tag(str), str2);
    }

    public static void warn(String str, String str2) {
        Log.w(tag(str), str2);
    }

    public static void error(String str, String str2) {
        Log.e(tag(str), str2);
    }

    public static void errorWithThrowable(String str, String str2, Throwable th) {
        Log.e(tag(str), str2, th);
    }

    public static String tag(String str) {
        return "SecurityCompSSL10205311beta: " + str;
    }

}
