package init;

import android.app.Application;

import app.context.AppContextHolder;

/**
 * Sets up, when the app starts, the helpers that later code reaches without a context of its own.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Application application) {
        AppContextHolder.init(application);
    }
}
