// Stand-in for the HMTP SDK's log helper: writes to the Android log under the given tag.
package hmtp.sdk;

import android.util.Log;

public class HmtpLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
