package safeutil;

import android.app.Application;
import android.provider.Settings;

import app.resources.AppActivityManager;

/**
 * Whether the person takes part in the user experience programme, which the analytics reports
 * need ("user_experience_involved", on unless set to 0).
 */
public final class BiSwitch {
    private BiSwitch() {
    }

    public static boolean isEnabled() {
        Application application = AppActivityManager.getInstance().getApplication();
        if (application == null) {
            return false;
        }
        return Settings.Secure.getInt(application.getContentResolver(), "user_experience_involved", 1) != 0;
    }
}
