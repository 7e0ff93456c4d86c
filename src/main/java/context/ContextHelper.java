package context;

import android.content.Context;

import app.log.Logger;

/**
 * Prepares the application's base context as soon as it is attached. The app's code ships in the
 * platform's own (multi-dex capable) runtime, which loads every dex file of the APK itself, so
 * there is nothing to install here; the attach is only recorded.
 */
public final class ContextHelper {
    private ContextHelper() {
    }

    public static void attach(Context context) {
        Logger.info("ContextHelper", "attach " + (context != null));
    }
}
