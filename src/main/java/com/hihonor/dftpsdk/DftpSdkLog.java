/*
 * Sends all SDK logging to android.util.Log under one shared tag, and prefixes each message with
 * the caller's tag and a colon. Debug output is gated by a flag that the static initializer
 * computes once by reading two static boolean fields of Log through reflection. If either field is
 * missing or can't be read, the exception is logged and the flag stays false, which turns debug
 * output off.
 */
package com.hihonor.dftpsdk;

import android.util.Log;

import java.lang.reflect.Field;

public class DftpSdkLog {
    private static final String TAG = "DftpV2Sdk";
    private static boolean sIsHwDetailLog = false;

    static {
        try {
            Field logFiled = Log.class.getField("HWModuleLog");
            boolean isHwDebug = Log.class.getField("HWINFO").getBoolean(null);
            boolean isHwModuleDebug = logFiled.getBoolean(null);
            // Detail logging is on when HWINFO is true, or when HWModuleLog is true and the shared
            // tag is loggable at INFO.
            sIsHwDetailLog = isHwDebug || (isHwModuleDebug && Log.isLoggable(TAG, Log.INFO));
            DftpSdkLog.e(TAG, "sIsHwDetailLog:" + sIsHwDetailLog + " HwModuleDebug:" + isHwModuleDebug);
        } catch (IllegalArgumentException e) {
            DftpSdkLog.e(TAG, "error:getLogField--IllegalArgumentException" + e.getMessage());
        } catch (IllegalAccessException e) {
            DftpSdkLog.e(TAG, "error:getLogField--IllegalAccessException" + e.getMessage());
        } catch (NoSuchFieldException e) {
            DftpSdkLog.e(TAG, "error:getLogField--NoSuchFieldException" + e.getMessage());
        }
    }

    /**
     * Only the d variants check the flag; i, w and e always write.
     */
    public static void d(String tag, String msg) {
        if (sIsHwDetailLog) {
            Log.d(TAG, tag + ":" + msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ":" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ":" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ":" + msg);
    }

    public static void s(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (sIsHwDetailLog) {
            Log.d(TAG, tag + ":" + msg, throwable);
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        Log.i(TAG, tag + ":" + msg, throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG, tag + ":" + msg, throwable);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        Log.w(TAG, tag + ":" + msg, throwable);
    }
}
