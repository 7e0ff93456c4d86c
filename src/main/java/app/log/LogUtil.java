package app.log;

/**
 * The logger under the name that the transfer and new-phone code uses: Logger's methods, plus
 * the few names that only these callers use.
 */
public class LogUtil extends Logger {
    protected LogUtil() {
    }

    public static boolean isLoggable() {
        return isInfoEnabled();
    }

    public static void debugParams(String tag, Object... parts) {
        debug(tag, parts);
    }

    public static void iJoin(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void infoParams(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void printWithValue(String tag, Object... parts) {
        print(tag, parts);
    }

    public static void eJoin(String tag, Object... parts) {
        error(tag, parts);
    }

    public static void errorParams(String tag, Object... parts) {
        error(tag, parts);
    }
}
