/*
 * Opens the tips page. openTips checks whether the tips package is installed, reports the branch
 * taken through BiTranUtil (0 if installed, 1 if not), and starts either the tips activity or the
 * fallback suggestion page. Both intents carry the caller's package name and are started through
 * SafeActivityUtils.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import app.clone.report.BiTranUtil;
import app.icon.AppIconLoader;
import app.log.Logger;
import app.util5.SafeActivityUtils;

/**
* 启动易用性页面.
*/
public class TipsLauncher {
    private static final String ACTION_VIEW_TIPS = "com.hihonor.tips.ACTION_VIEW_TIPS";

    private static final String ACTION_JUMP_TO_TIPS = "com.hihonor.tips.JUMP_TO_TIPS";

    public static void openTips(Context context, String className) {
        if (AppIconLoader.isAppInstalled(context, "com.hihonor.tips")) {
            BiTranUtil.reportStatus(0);

            Logger.info(className, "go to tips");
            startTipsActivity(context, className);
        } else {
            BiTranUtil.reportStatus(1);

            Logger.info(className, "go to restoreTips");
            startRestoreTips(context, className);
        }
    }

    public static void startTipsActivity(Context context, String className) {
        // A null context returns without starting anything. startRestoreTips has no such check and
        // needs a non-null context.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_VIEW_TIPS);
        intent.setPackage("com.hihonor.tips");
        intent.putExtra("caller", context.getPackageName());
        SafeActivityUtils.startActivitySafely(context, intent, className);
    }

    public static void startRestoreTips(Context context, String className) {
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.suggestion");
        intent.setAction(ACTION_JUMP_TO_TIPS);
        // NEW_TASK lets the activity start even when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("caller", context.getPackageName());
        intent.putExtra("recommendType", 2);
        SafeActivityUtils.startActivitySafely(context, intent, className);
    }
}
