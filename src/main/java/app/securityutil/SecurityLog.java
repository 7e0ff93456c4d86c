/*
 * Writes Android info and error logs under a fixed tag prefix; debug messages are discarded.
 */
package app.securityutil;

import android.util.Log;

public class SecurityLog
{
    public static void logInfo(String tag, String message)
    {
        Log.i(buildTag(tag), message);
    }

    public static void logError(String tag, String message)
    {
        Log.e(buildTag(tag), message);
    }

    public static void logDebug(String tag, String message) {}

    public static String buildTag(String tag)
    {
        return "SecurityComp10105302: " + tag;
    }
}
