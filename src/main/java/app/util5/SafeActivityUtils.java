/*
 * Starts activities while catching ActivityNotFoundException and SecurityException; either one is
 * only logged with the caller's tag. A null activity or context, a null intent, or an empty tag
 * starts nothing, and neither method reports success.
 */
package app.util5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log.Logger;

public class SafeActivityUtils {
    private static final String TAG = "SafeActivityUtils";

    /**
     * requestCode is passed through unchanged to startActivityForResult.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent,
                int requestCode, String tag) {
        if (activity == null || intent == null || TextUtils.isEmpty(tag)) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.warnDetail(TAG, "ActivityNotFoundException: ", tag);
        } catch (SecurityException e) {
            Logger.warnDetail(TAG, "SecurityException: ", tag);
        }
    }

    public static void startActivitySafely(Context context, Intent intent, String tag) {
        if (context == null || intent == null || TextUtils.isEmpty(tag)) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warnDetail(TAG, "ActivityNotFoundException: ", tag);
        } catch (SecurityException e) {
            Logger.warnDetail(TAG, "SecurityException: ", tag);
        }
    }
}
