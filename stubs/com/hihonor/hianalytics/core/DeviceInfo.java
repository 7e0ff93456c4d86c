// Stands in for the analytics SDK's device facts, from android.os.Build.
package com.hihonor.hianalytics.core;

import android.os.Build;

public final class DeviceInfo {
    public static boolean shouldUseDefaultHttp() {
        return true;
    }

    public static boolean isDaemonBlocked() {
        return false;
    }

    public static String getChannel(String eventId) {
        return "";
    }

    public static String getDefaultAppId() {
        return "com.hihonor.android.clone";
    }

    /** No hardware id is read; the caller then falls back to a stored random id. */
    public static String getDeviceId(boolean isCollect) {
        return "";
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }
}
