package app.icloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.log.Logger;
import app.restore.RestoreModuleInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last iCloud migration report in the app's preferences, so that it can be shown again
 * after the migration's screens are gone.
 */
public final class ReportCacheStore {
    public static final String FILE_NAME = "icloud_save_report";

    public static final String BEGIN_TIME = "last_begin_time";

    public static final String END_TIME = "last_complete_time";

    private static final String TAG = "ReportCacheStore";

    private static final String MODULE_LIST = "ICloudCloneBaseModules";

    private ReportCacheStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True when a migration saved a non-empty module list.
     */
    public static boolean hasReport(Context context) {
        return context != null && !loadModules(context, MODULE_LIST).isEmpty();
    }

    /**
     * The time the last report's migration ended, 0 when there is none.
     */
    public static long getLastModifiedTime(Context context) {
        return hasReport(context) ? getEndTime(context) : 0L;
    }

    public static long getBeginTime(Context context) {
        return getLong(context, BEGIN_TIME);
    }

    public static long getEndTime(Context context) {
        return getLong(context, END_TIME);
    }

    public static long getLong(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.e(TAG, "getLong param is null");
            return 0L;
        }
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, long value, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.e(TAG, "putLong param is null");
            return;
        }
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Never returns null: a missing or unreadable list gives an empty one.
     */
    public static List<RestoreModuleInfo> loadModules(Context context, String key) {
        List<RestoreModuleInfo> modules = null;
        if (context != null && !TextUtils.isEmpty(key)) {
            String json = prefs(context).getString(key, "");
            try {
                modules = new Gson().fromJson(json, new TypeToken<List<RestoreModuleInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                Logger.e(TAG, "loadModules JsonSyntaxException");
            }
        }
        return modules == null ? new ArrayList<>(0) : modules;
    }

    public static void saveModules(Context context, List<RestoreModuleInfo> modules, String key) {
        if (context == null || modules == null || TextUtils.isEmpty(key)) {
            Logger.e(TAG, "saveModules param is null");
            return;
        }
        prefs(context).edit().putString(key, new Gson().toJson(modules)).apply();
    }

    public static Map<String, RestoreItem> getMap(Context context, String key) {
        Map<String, RestoreItem> map = null;
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                map = new Gson().fromJson(prefs(context).getString(key, ""),
                    new TypeToken<Map<String, RestoreItem>>() {
                    }.getType());
            } catch (JsonSyntaxException e) {
                Logger.e(TAG, "getMap JsonSyntaxException");
            }
        }
        return map == null ? new HashMap<>() : map;
    }

    public static void putMap(Context context, String key, Map<String, RestoreItem> map) {
        if (context == null || map == null || TextUtils.isEmpty(key)) {
            Logger.e(TAG, "putMap param is null");
            return;
        }
        prefs(context).edit().putString(key, new Gson().toJson(map)).apply();
    }
}
