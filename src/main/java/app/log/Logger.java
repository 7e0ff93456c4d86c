package app.log;

import android.util.Log;

import java.util.Locale;

/**
 * The app's logger: each call joins its parts into one message and writes it to android.util.Log
 * under the caller's tag. A Throwable as the last part is logged with its stack trace.
 */
public class Logger {
    private static final String LOG_TAG = "CloneLog";
    private static boolean storagePermission;
    private static String versionName;

    protected Logger() {
    }

    private static void print(int priority, String tag, Object[] parts) {
        if (parts == null || parts.length == 0) {
            Log.println(priority, LOG_TAG, String.valueOf(tag));
            return;
        }
        int count = parts.length;
        Throwable throwable = null;
        if (parts[count - 1] instanceof Throwable) {
            throwable = (Throwable) parts[count - 1];
            count--;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(parts[i]);
        }
        if (throwable != null) {
            builder.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag == null ? LOG_TAG : tag, builder.toString());
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable(LOG_TAG, Log.DEBUG);
    }

    public static boolean isInfoEnabled() {
        return Log.isLoggable(LOG_TAG, Log.INFO);
    }

    public static boolean isEnabled() {
        return Log.isLoggable(LOG_TAG, Log.VERBOSE);
    }

    public static void setStoragePermission(boolean hasPermission) {
        storagePermission = hasPermission;
    }

    public static void setVersionName(String name) {
        if (name != null && !name.equals(versionName)) {
            versionName = name;
            Log.i(LOG_TAG, "versionName: " + name + ", storagePermission: " + storagePermission);
        }
    }

    /** Hex dump of data, for a byte array that one log line shows. */
    public static void logBytes(String tag, String label, byte[] data) {
        if (data == null) {
            print(Log.DEBUG, tag, new Object[] {label, ": null"});
            return;
        }
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte value : data) {
            hex.append(String.format(Locale.ROOT, "%02X", value & 0xFF));
        }
        print(Log.DEBUG, tag, new Object[] {label, "[", data.length, "]: ", hex});
    }

    /** Bytes with their size in MB, for sizes in space checks. */
    public static String formatSize(long size) {
        return String.format(Locale.ROOT, "%d(%.2fMB)", size, size / 1048576.0d);
    }

    /** Keeps the first and last character of a name such as an SSID or a password. */
    public static String mask(String value) {
        if (value == null) {
            return "null";
        }
        int length = value.length();
        if (length <= 2) {
            return "**";
        }
        StringBuilder builder = new StringBuilder(length);
        builder.append(value.charAt(0));
        for (int i = 1; i < length - 1; i++) {
            builder.append('*');
        }
        return builder.append(value.charAt(length - 1)).toString();
    }

    public static String anonymize(String value) {
        return mask(value);
    }

    /** Keeps only a path's last name. */
    public static String maskPath(String path) {
        if (path == null) {
            return "null";
        }
        int index = path.lastIndexOf('/');
        return index < 0 ? path : "*" + path.substring(index);
    }

    /** An exception's message with the middle of each IPv4 address masked. */
    public static String getSafeMessage(String message) {
        if (message == null) {
            return "null";
        }
        return message.replaceAll("(\\d{1,3})\\.\\d{1,3}\\.\\d{1,3}\\.(\\d{1,3})", "$1.*.*.$2");
    }

    public static String maskMessage(String message) {
        return getSafeMessage(message);
    }

    public static void v(String tag, Object... parts) {
        print(Log.VERBOSE, tag, parts);
    }

    public static void verbose(String tag, Object... parts) {
        print(Log.VERBOSE, tag, parts);
    }

    public static void verboseFormat(String tag, Object... parts) {
        print(Log.VERBOSE, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debugArgs(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debugConcat(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debugFormat(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debugMessage(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debugParts(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debugValue(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debugValues(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debugWithFlag(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debugWithValue(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void logDebug(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void trace(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void always(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void i(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void iConcat(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoArgs(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoConcat(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoDetail(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoFormat(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoItems(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoJoin(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoJoined(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoMulti(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoParams(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoParts(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoValue(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoValues(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoWithArg(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoWithArgs(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoWithFlag(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void infoWithValue(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void kpi(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void log(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void logDetail(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void logInfo(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void logMessage(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void logParts(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void logState(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void logValue(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void logValues(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void logWithArgs(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void logWithValue(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void notice(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void noticeItems(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void operation(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void print(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void printPair(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void printValue(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void printValues(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void check(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void w(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warnArgs(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warnDetail(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warnFormat(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warnItems(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warnJoin(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warnJoined(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warnParams(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warnParts(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warnValues(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warnWithValue(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warning(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorArgs(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorConcat(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorDetail(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorJoin(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorJoined(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorParams(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorParts(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorValues(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorWithArg(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorWithCause(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorWithDetail(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void errorWithValue(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }
}
