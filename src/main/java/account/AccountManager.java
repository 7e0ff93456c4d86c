package account;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;


/**
 * The clone settings that the cloud config (COTA "DeviceClone" updates) switches: whether apps and
 * app twins may be cloned, and whether the local copy is in step with the last config pushed.
 */
public class AccountManager {
    private static final String PREFS = "clone_account_config";
    private static final String KEY_SYNCED = "synced";
    private static final String KEY_APP_ENABLED = "app_enabled";
    private static final String KEY_APP_CLONE_ENABLED = "app_clone_enabled";
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSynced(Context context, boolean synced) {
        prefs(context).edit().putBoolean(KEY_SYNCED, synced).apply();
    }

    /** A new config was pushed: the local copy is out of step until it is read again. */
    public static void refreshConfig(Context context, boolean force) {
        if (force) {
            setSynced(context, false);
        }
    }

    public boolean isAppEnabled() {
        return prefs(ActivityThread.currentApplication()).getBoolean(KEY_APP_ENABLED, true);
    }

    public boolean isAppCloneEnabled() {
        return prefs(ActivityThread.currentApplication()).getBoolean(KEY_APP_CLONE_ENABLED, true);
    }
}
