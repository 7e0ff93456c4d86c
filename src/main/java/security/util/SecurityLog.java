/*
 * Wraps android.util.Log and adds a fixed component prefix to each tag through tag(). Debug
 * messages are dropped because debug has an empty body.
 */
package security.util;

import android.util.Log;

public class SecurityLog {

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable th) {
        Log.e(tag(tag), msg, th);
    }

    /**
     * Every level above debug passes its tag through here, so tag "g" is logged as the prefix
     * followed by g.
     */
    public static String tag(String tag) {
        return "SecurityCompSSL10205311beta: " + tag;
    }

}
