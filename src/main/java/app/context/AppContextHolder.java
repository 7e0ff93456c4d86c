package app.context;

import android.content.Context;

import android.app.ActivityThread;

/**
 * Holds the application context for code that has no context of its own. Until init is called it
 * gives the application of the running process.
 */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static void init(Context appContext) {
        if (appContext != null) {
            Context app = appContext.getApplicationContext();
            context = app != null ? app : appContext;
        }
    }

    public static Context getContext() {
        if (context == null) {
            return ActivityThread.currentApplication();
        }
        return context;
    }
}
