package app.log2;

import android.util.Log;

/**
 * Log levels of the install service's log: a level is on when android.util.Log allows it for the
 * service's tag.
 */
public class CalendarEvent {
    private static final String TAG = "MarketInstallService";

    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isInfoEnabled() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    public static boolean isWarnEnabled() {
        return Log.isLoggable(TAG, Log.WARN);
    }
}
