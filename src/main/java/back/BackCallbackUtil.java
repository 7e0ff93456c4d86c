package back;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * Registers a back gesture callback with the activity's dispatcher (Android 13 and later).
 */
public final class BackCallbackUtil {
    private BackCallbackUtil() {
    }

    public static void register(Activity activity, OnBackInvokedCallback callback) {
        if (activity != null && callback != null) {
            activity.getOnBackInvokedDispatcher()
                .registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        }
    }

    public static void unregister(Activity activity, OnBackInvokedCallback callback) {
        if (activity != null && callback != null) {
            activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(callback);
        }
    }
}
