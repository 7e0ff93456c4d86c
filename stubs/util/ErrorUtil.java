// Stands in for the analytics SDK's runtime helper: its context, trace id and throwable texts.
package util;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class ErrorUtil {
    private static Context context;
    private static String traceId;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized String getTraceId() {
        if (traceId == null) {
            traceId = UUID.randomUUID().toString().replace("-", "");
        }
        return traceId;
    }

    public static boolean isUnlock() {
        return true;
    }

    public static boolean isDefault() {
        return false;
    }

    public static boolean isTrackingEnabled() {
        return true;
    }

    public static String describe(Throwable t) {
        return t == null ? "null" : t.getClass().getSimpleName() + ": " + t.getMessage();
    }

    public static String describeThrowable(Throwable t) {
        return describe(t);
    }

    public static String toLogString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
