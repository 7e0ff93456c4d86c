// Stands in for the analytics SDK's static log front: levels follow android.util.Log, written through AndroidLogger.
package com.hihonor.hianalytics.core;

import java.util.function.Supplier;

public final class Logger2 {
    private static final Logger LOGGER = AndroidLogger.create();

    private Logger2() {
    }

    public static void log(int level, String tag, Supplier<String> message) {
        LOGGER.log(message.get(), level, tag, "");
    }

    public static void verbose(String tag, Supplier<String> message) {
        log(2, tag, message);
    }

    public static void debug(String tag, Supplier<String> message) {
        log(3, tag, message);
    }

    public static void error(String tag, Supplier<String> message) {
        log(6, tag, message);
    }

    public static void debug(String tag, String message) {
        LOGGER.log(message, 3, tag, "");
    }

    public static void info(String tag, String message) {
        LOGGER.log(message, 4, tag, "");
    }

    public static void warn(String tag, String message) {
        LOGGER.log(message, 5, tag, "");
    }

    public static void error(String tag, String message) {
        LOGGER.log(message, 6, tag, "");
    }

    public static void errorWithCode(String tag, String message, int code) {
        LOGGER.log(message + " code=" + code, 6, tag, "");
    }
}
