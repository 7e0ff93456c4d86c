package appcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the apps' labels (also across runs, in the "app_info_cache" preferences) and their icons
 * (for this run), keyed by package name, so listing the apps a second time needs no package
 * manager lookups. init drops the icons, which a theme change makes stale.
 */
public final class AppInfoCache {
    private static final String PREFS = "app_info_cache";

    private static final Map<String, Drawable> ICONS = new HashMap<>();

    private AppInfoCache() {
    }

    public static synchronized void init(Context context) {
        ICONS.clear();
    }

    public static synchronized Drawable getIcon(Context context, String packageName) {
        return ICONS.get(packageName);
    }

    public static synchronized void saveIcon(Context context, String packageName, Drawable icon) {
        ICONS.put(packageName, icon);
    }

    public static String getLabel(Context context, String packageName) {
        return prefs(context).getString(packageName, null);
    }

    public static void saveLabel(Context context, String packageName, String label) {
        prefs(context).edit().putString(packageName, label).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
