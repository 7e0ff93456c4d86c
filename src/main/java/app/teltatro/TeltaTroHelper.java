/*
 * Hands memo data to an installed notepad app, either as a broadcast or by starting its clone
 * activity. Both paths first resolve the target package with getMemoPackageName, which prefers the
 * HONOR_MEMO_PKG_NAME package and falls back to AOSP_MEMO_PKG_NAME. Both paths return without
 * doing anything when the context is null or no package is found.
 */
package app.teltatro;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

import app.uiutil.UiUtil;

import app.util5.SafeActivityUtils;

public class TeltaTroHelper {
    private static final String TAG = "RestoreMemoUtil";

    private static final String HONOR_MEMO_PKG_NAME = "com.hihonor.notepad";

    private static final String AOSP_MEMO_PKG_NAME = "com.example.android.notepad";

    private static final String RESTORE_ACTION = "com.hihonor.android.clone.intent.action.RESTORE_MEMO";

    /**
     * 获备忘录包名
     *
     * @param context init it from activity
     * @return pkg name
     */
    public static String getMemoPackageName(Context context) {
        // Stays null, and the null is logged, when the context is null or neither package is
        // installed.
        String pkgName = null;
        if (context != null) {
            pkgName = HONOR_MEMO_PKG_NAME;
            if (!UiUtil.isAppInstalled(context, pkgName)) {
                pkgName = HONOR_MEMO_PKG_NAME;
                if (!UiUtil.isAppInstalled(context, pkgName)) {
                    pkgName = AOSP_MEMO_PKG_NAME;
                    if (!UiUtil.isAppInstalled(context, pkgName)) {
                        Logger.info(TAG, "there is no memo app.");
                        pkgName = null;
                    }
                }
            }
        }
        Logger.infoValues(TAG, "memo pkg name = ", pkgName);
        return pkgName;
    }

    /**
     * 发送广播恢复备忘录
     *
     * @param context init it from activity
     * @param memo memo string
     * @param setting string
     * @param digests string
     */
    public static void sendRestoreMemoBroadcast(Context context, String memo, String setting,
            String digests) {
        if (context == null) {
            return;
        }
        String pkgName = getMemoPackageName(context);
        if (pkgName == null) {
            Logger.error(TAG, "get memo pkg name faild.");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(RESTORE_ACTION);
        // Lets the broadcast reach the notepad app even while it is in the stopped state;
        // setPackage limits delivery to that one app.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(pkgName);
        // The three strings go out under fixed keys: memo as MEMO, setting as MEMO_MD5 and digests
        // as MEMO_SHA256_SIGN.
        intent.putExtra("MEMO", memo);
        intent.putExtra("MEMO_MD5", setting);
        intent.putExtra("MEMO_SHA256_SIGN", digests);
        context.sendBroadcast(intent);
        Logger.info(TAG, "Success to send broadcast to restore memo.");
    }

    /**
     *  启动恢复备忘录Activity
     * @param activity - activity
     * @param memo - string
     * @param settings - string
     * @param digests - string
     */
    public static void startRestoreMemoActivity(Context activity, String memo, String settings,
            String digests) {
        Logger.info(TAG, "start RestoreMemo Activity");
        if (activity == null) {
            return;
        }
        String pkgName = getMemoPackageName(activity);
        if (pkgName == null) {
            Logger.error("RestoreMemoUtil", "get memo pkg name faild.");
            return;
        }
        try {
            Intent intent = new Intent();
            // Targets a fixed activity class inside the resolved package, so the start fails if
            // that package does not have it.
            intent.setClassName(pkgName, "com.hihonor.android.notepad.clone.HwCloneActivity");
            // Needed because the Context passed in need not be an Activity, and starting an
            // activity from a non-activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("MEMO", memo);
            intent.putExtra("MEMO_MD5", settings);
            intent.putExtra("MEMO_SHA256_SIGN", digests);
            SafeActivityUtils.startActivitySafely(activity, intent, TAG);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "HwCloneActivity not found.");
        }
    }
}
