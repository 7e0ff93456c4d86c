/*
 * Static helpers for backup scheduling: one finds the list entry just before a given package, the
 * other nudges a progress percentage upward by amounts that shrink as total app size grows.
 */
package app.clone;

import android.text.TextUtils;

import java.util.List;

import app.log.Logger;

public abstract class BackupScheduleUtil {

    private static final String TAG = "BackupScheduleUtil";

    public static boolean sWeChatFound = false;

    public static boolean isWeChatFound() {
        return sWeChatFound;
    }

    /**
     * Returns the entry before "com.tencent.mm", the last entry when it is absent, and "" for a
     * null or empty list. sWeChatFound is set only when nothing non-empty precedes the match, and
     * is never cleared here.
     */
    public static String findPackageBeforeWeChat(List<String> appList) {
        if (appList == null) {
            return "";
        }
        String preApp = "";
        boolean findFlag = false;
        for (String app : appList) {
            if ("com.tencent.mm".equals(app)) {
                findFlag = true;
                break;
            }
            preApp = app;
        }
        if (TextUtils.isEmpty(preApp) && findFlag) {
            sWeChatFound = true;
        }
        return preApp;
    }

    public static float adjustProgress(float progress, long totalAppSize) {
        float adjustedProgress = progress;
        if (progress < 35.0f) {
            adjustedProgress += 1.8874368E10F / totalAppSize;
        } else if (progress < 55.0f) {
            adjustedProgress += 9.437184E09F / totalAppSize;
        } else if (progress < 75.0f) {
            adjustedProgress += 1.179648E09F / totalAppSize;
        } else if (progress <= 95.0f) {
            adjustedProgress += 3.93216E08F / totalAppSize;
        } else {
            Logger.d(TAG, "percent = ", progress);
        }
        // Any result that rounds to 95 or more is pinned at 95, including inputs above 95 and the
        // infinite value from a zero totalAppSize.
        if (Math.round(adjustedProgress) >= 95) {
            adjustedProgress = 95.0f;
        }
        return adjustedProgress;
    }
}
