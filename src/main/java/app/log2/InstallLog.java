/*
 * Static logging helpers that write under one tag, prefixing each message with the method name.
 * Each logs only when the matching CalendarEvent level check allows it, and returns Log's result,
 * or -1 when the message is suppressed.
 */
package app.log2;

import android.util.Log;

public class InstallLog {
    private static final String TAG = "MarketInstallService";

    public static int debug(String method, String messge) {
        return CalendarEvent.isDebugEnabled() ? Log.d(TAG, method + ":" + messge) : -1;
    }

    /**
     * Both error variants use the warn-level check; there is no separate error-level check.
     */
    public static int error(String method, String messge) {
        return CalendarEvent.isWarnEnabled() ? Log.e(TAG, method + ":" + messge) : -1;
    }

    public static int errorWithCause(String method, String messge, Throwable throwable) {
        return CalendarEvent.isWarnEnabled() ? Log.e(TAG, method + ":" + messge, throwable) : -1;
    }

    public static int info(String method, String messge) {
        return CalendarEvent.isInfoEnabled() ? Log.i(TAG, method + ":" + messge) : -1;
    }

    public static int warn(String method, String messge) {
        return CalendarEvent.isWarnEnabled() ? Log.w(TAG, method + ":" + messge) : -1;
    }
}
