package account;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import app.util4.OpenTransferUtil;

import backup.parser.AppCleanRequest;
import backup.parser.AppSkipRequest;
import backup.parser.OldBlockConfig;

import java.util.HashSet;
import java.util.Set;


/**
 * The clone settings that the cloud config (COTA "DeviceClone" updates) switches: whether apps and
 * app twins may be cloned, and whether the local copy is in step with the last config pushed.
 */
public class AccountManager {
    private static final String PREFS = "clone_account_config";
    private static final String KEY_SYNCED = "synced";
    private static final String KEY_APP_ENABLED = "app_enabled";
    private static final String KEY_APP_CLONE_ENABLED = "app_clone_enabled";
    private static final String KEY_BLOCK_LIST = "old_block_list";
    private static final String KEY_CLEAN_REQUESTS = "clean_requests";
    private static final String KEY_SKIP_REQUESTS = "skip_requests";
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

    /**
     * A new config was pushed (force): the local copy is out of step until it is read again. The
     * cloud config is read again here whenever the local copy is out of step.
     */
    public static void refreshConfig(Context context, boolean force) {
        if (force) {
            setSynced(context, false);
        }
        if (!prefs(context).getBoolean(KEY_SYNCED, false)) {
            OpenTransferUtil.getInstance().initIosCloneConfig(context, true);
            setSynced(context, true);
        }
    }

    public boolean isAppEnabled() {
        return prefs(ActivityThread.currentApplication()).getBoolean(KEY_APP_ENABLED, true);
    }

    public boolean isAppCloneEnabled() {
        return prefs(ActivityThread.currentApplication()).getBoolean(KEY_APP_CLONE_ENABLED, true);
    }

    /** The apps kept back on the old phone, as saved here. */
    public OldBlockConfig.OldBlockList getBlockList() {
        OldBlockConfig.OldBlockList list = new OldBlockConfig.OldBlockList();
        for (String packageName : prefs(ActivityThread.currentApplication()).getStringSet(KEY_BLOCK_LIST, new HashSet<>())) {
            OldBlockConfig.OldBlockEntry entry = new OldBlockConfig.OldBlockEntry();
            entry.packageName = packageName;
            list.entries.add(entry);
        }
        return list;
    }

    public void saveBlockList(OldBlockConfig.OldBlockList list) {
        Set<String> packages = new HashSet<>();
        for (OldBlockConfig.OldBlockEntry entry : list.entries) {
            if (entry.enabled && entry.packageName != null) {
                packages.add(entry.packageName);
            }
        }
        prefs(ActivityThread.currentApplication()).edit().putStringSet(KEY_BLOCK_LIST, packages).apply();
    }

    public AppCleanRequest.Builder newCleanBuilder() {
        return new AppCleanRequest.Builder();
    }

    public void submitCleanRequest(AppCleanRequest.Builder builder) {
        addRequest(KEY_CLEAN_REQUESTS, builder.packageName);
    }

    public AppSkipRequest.Builder newSkipBuilder() {
        return new AppSkipRequest.Builder();
    }

    public void submitSkipRequest(AppSkipRequest.Builder builder) {
        addRequest(KEY_SKIP_REQUESTS, builder.packageName);
    }

    private void addRequest(String key, String packageName) {
        if (packageName == null) {
            return;
        }
        SharedPreferences preferences = prefs(ActivityThread.currentApplication());
        Set<String> packages = new HashSet<>(preferences.getStringSet(key, new HashSet<>()));
        packages.add(packageName);
        preferences.edit().putStringSet(key, packages).apply();
    }
}
