/*
 * Persists and reads back the migration report in the private SharedPreferences file
 * "save_report". It holds start and completion times, maps of failed items keyed by a
 * caller-chosen name, lists of app sync info and progress modules stored as Gson JSON under
 * caller-chosen tags, a fixed set of long values, and the old device's market model. Save methods
 * write through an Editor with apply(), so the in-memory preferences change at once and the disk
 * write happens in the background. Read methods return 0, an empty string or a new empty
 * collection when the context is null or nothing is stored. A value is found only by passing the
 * same key string used when saving.
 */
package app.clone;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.dlinstall.ability.syncapp.SyncAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.Logger;
import com.google.gson.reflect.TypeToken;
import app.ui.FailItem;

public class MigrationReportUtils {
    /**
     * getLastBeginTime
     *
     * @param context context
     * @return getLastBeginTime
     */
    public static long getLastBeginTime(Context context) {
        if (context == null) {
            Logger.e("MigrationReportUtils", "getLastBeginTime, context null");
            return 0;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        // Returns 0 when no start time was saved; otherwise it is whatever the caller passed to
        // saveLastBeginTime.
        return sharedPreferences.getLong("last_begin_time", 0);
    }

    /**
     * getLastCompleteTime
     *
     * @param context context
     * @return getLastCompleteTime
     */
    public static long getLastCompleteTime(Context context) {
        if (context == null) {
            Logger.e("MigrationReportUtils", "getLastCompleteTime context null");
            return 0;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        // Holds the millisecond clock time stamped by saveLastCompleteTime, or 0 before the first
        // save.
        return sharedPreferences.getLong("last_complete_time", 0);
    }

    /**
     * getReportMap
     *
     * @param context context
     * @param api api
     * @return Map
     */
    public static Map<String, FailItem> getReportMap(Context context, String api) {
        // The api argument is used directly as the preference key, so saveReportMap must be called
        // with the same string.
        if (context == null) {
            return new HashMap<>(0);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(api, "");
        if (json == null || json.isEmpty()) {
            return new HashMap<>(0);
        }

        Map<String, FailItem> map = new HashMap<>(0);

        try {
            // Parsing goes through a JsonElement. Malformed text raises JsonSyntaxException, and a
            // non-object, such as the text "null" that Gson writes for a null map, raises
            // IllegalStateException from getAsJsonObject. Both are caught and the empty map made
            // above is returned.
            JsonParser jsonParser = new JsonParser();
            map = new Gson().fromJson(jsonParser.parse(json).getAsJsonObject(),
                new TypeToken<Map<String, FailItem>>() {
                }.getType());
        } catch (JsonSyntaxException | IllegalStateException exception) {
            Logger.e("MigrationReportUtils", "getMap json exception");
        }

        return map;
    }

    /**
     * getSavedLong
     *
     * @param ctx ctx
     * @param key key
     * @return long
     */
    public static long getSavedLong(Context ctx, String key) {
        // A null context or key returns 0, the same value as an unsaved key, so callers cannot
        // tell the cases apart. Values written by saveLongData are read back here.
        if (ctx == null || key == null) {
            return 0L;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0L);
    }

    /**
     * Same lookup as getSavedLong, but with the caller's fallback; for example, an unsaved key
     * with defaultValue -1 returns -1 instead of 0.
     */
    public static long getSavedLongOrDefault(Context ctx, String key, long defaultValue) {
        if (ctx == null || key == null) {
            return defaultValue;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("save_report",
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * getOldDeviceMarketModel
     *
     * @param context context
     * @return String
     */
    public static String getOldDeviceMarketModel(Context context) {
        if (context == null) {
            Logger.e("MigrationReportUtils", "getOldDeviceMarketModel, context null");
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        // Returns "" when no model is stored, including after saveOldDeviceMarketModel was given
        // null, since putString with null removes the key.
        return sharedPreferences.getString("old_device_market_model", "");
    }

    /**
     * getSyncAppInfoList
     *
     * @param context context
     * @param tag tag
     * @return ArrayList
     */
    public static ArrayList<SyncAppInfo> getSyncAppInfoList(Context context, String tag) {
        ArrayList<SyncAppInfo> dataList = new ArrayList<SyncAppInfo>();
        if (context == null) {
            return dataList;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        String list = sharedPreferences.getString(tag, "");
        // An empty string means nothing is stored under tag, so the empty list is returned without
        // parsing.
        if ("".equals(list)) {
            return dataList;
        }
        Gson gson = new Gson();
        try {
            // Only JsonSyntaxException is caught, leaving dataList as the empty list. Stored text
            // such as "null" parses without error to null, which the check below turns into a new
            // empty list.
            dataList = gson.fromJson(list, new TypeToken<ArrayList<SyncAppInfo>>() {
            }.getType());
        } catch (JsonSyntaxException exception) {
            Logger.warn("MigrationReportUtils", "fail to get list.");
        }
        if (dataList == null) { // 这种情况先拦截一下
            return new ArrayList<>();
        }
        return dataList;
    }

    /**
     * getProgressModuleList
     *
     * @param context context
     * @param tag tag
     * @return List
     */
    public static List<ProgressModule> getProgressModuleList(Context context, String tag) {
        List<ProgressModule> dataList = new ArrayList<ProgressModule>(0);
        if (context == null) {
            return dataList;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        String list = sharedPreferences.getString(tag, "");
        if ("".equals(list)) {
            return dataList;
        }
        Gson gson = new Gson();
        try {
            // Uses the same storage format and fallbacks as getSyncAppInfoList, decoded as
            // ProgressModule. The list is the one Gson built, so a stored array such as [null]
            // yields a null entry.
            dataList = gson.fromJson(list, new TypeToken<List<ProgressModule>>() {
            }.getType());
        } catch (JsonSyntaxException exception) {
            Logger.warn("MigrationReportUtils", "fail to get list.");
        }
        if (dataList == null) {
            // 这种情况先拦截一下
            return new ArrayList<>(0);
        }
        return dataList;
    }

    /**
     * hasReportData
     * 
     * @param context context
     * @return boolean
     */
    public static boolean hasReportData(Context context) {
        if (context == null) {
            return false;
        }

        // Reads the lists saved under the tags "progressModules" and "incompatibleApps";
        // saveProgressModuleList must have used these exact tags for the data to be seen.
        List<ProgressModule> progressModules = getProgressModuleList(context,
            "progressModules");
        if (progressModules.size() > 0) {
            // A single null entry, or an entry with a null or empty logic name, makes the whole
            // answer false, even if the other list holds valid data.
            for (ProgressModule module : progressModules) {
                if (null == module || null == module.getLogicName()
                    || module.getLogicName().equals("")) {
                    Logger.info("MigrationReportUtils", "module is null or moduleName is null");
                    return false;
                }
            }
        }
        List<ProgressModule> incompatibleApps = getProgressModuleList(context,
            "incompatibleApps");
        if (incompatibleApps.size() > 0) {
            for (ProgressModule incompatibleModule : incompatibleApps) {
                if (null == incompatibleModule || null == incompatibleModule.getLogicName()
                    || incompatibleModule.getLogicName().equals("")) {
                    Logger.info("MigrationReportUtils", "module is null or moduleName is null");
                    return false;
                }
            }
        }
        // With valid entries, the result is true when either list is non-empty. For example, no
        // progress modules and one incompatible app gives 0 and 1 and returns true, while both
        // empty gives false.
        int progressModuleSize = progressModules.size();
        int incompatibleAppSiz = incompatibleApps.size();
        Logger.info("MigrationReportUtils", "progressModuleSize = " + progressModuleSize
            + "," + "incompatibleAppSiz = " + incompatibleAppSiz);

        // 有模块或不兼容应用记录时返回true
        return progressModuleSize > 0 || incompatibleAppSiz > 0;
    }

    /**
     * saveLastBeginTime
     *
     * @param context context
     */
    public static void saveLastBeginTime(Context context, long currentTime) {
        // The time is supplied by the caller, unlike saveLastCompleteTime, which reads the clock
        // itself.
        if (context == null) {
            Logger.e("MigrationReportUtils", "saveLastBeginTime, context null");
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();

        editor.putLong("last_begin_time", currentTime);
        editor.apply();
    }

    /**
     * saveLastCompleteTime
     *
     * @param context context
     */
    public static void saveLastCompleteTime(Context context) {
        if (context == null) {
            Logger.e("MigrationReportUtils", "saveLastCompleteTime context null");
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();

        // Stamps System.currentTimeMillis(), milliseconds since the epoch, so getLastCompleteTime
        // compares directly with other values from that clock.
        editor.putLong("last_complete_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * saveReportMap
     *
     * @param context context
     * @param api api
     * @param map map
     */
    public static void saveReportMap(Context context, String api, Map<String, FailItem> map) {
        if (null == context) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();

        // The whole map replaces any earlier value under api. A null map becomes the JSON text
        // "null", which getReportMap reads back as an empty map.
        String json = new Gson().toJson(map);
        editor.putString(api, json);
        editor.apply();
    }

    /**
     * saveLongData
     *
     * @param context context
     * @param data data
     * @param type type
     */
    public static void saveLongData(Context context, long data, String type) {
        // A null or empty type writes nothing and logs nothing.
        if (context == null || TextUtils.isEmpty(type)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        Logger.infoParts("MigrationReportUtils", "data size: " + data, " type: " + type);
        // Each accepted type is also the preference key, so getSavedLong(context, type) reads the
        // value back. Only the 14 names listed are accepted.
        switch (type) {
            case "phoneType":
                editor.putLong("phoneType", data);
                break;
            case "isOvePhoneSToBelowS":
                editor.putLong("isOvePhoneSToBelowS", data);
                break;
            case "isWeChatBundleAppNewPhoneS":
                editor.putLong("isWeChatBundleAppNewPhoneS", data);
                break;
            case "oldPhoneMinNeedSize":
                editor.putLong("oldPhoneMinNeedSize", data);
                break;
            case "totalSize":
                editor.putLong("totalSize", data);
                break;
            case "all_clone_time":
                editor.putLong("all_clone_time", data);
                break;
            case "clickCancel":
                editor.putLong("clickCancel", data);
                break;
            case "oldDeviceType":
                editor.putLong("oldDeviceType", data);
                break;
            case "entryType":
                editor.putLong("entryType", data);
                break;
            case "hasRestore":
                editor.putLong("hasRestore", data);
                break;
            case "isOldDeviceSetupPrivacyOrSubUser":
                editor.putLong("isOldDeviceSetupPrivacyOrSubUser", data);
                break;
            case "isOtherAndroidPhone":
                editor.putLong("isOtherAndroidPhone", data);
                break;
            case "isRealUseLeaguePlan":
                editor.putLong("isRealUseLeaguePlan", data);
                break;
            case "isShowQuantumIntroItems":
                editor.putLong("isShowQuantumIntroItems", data);
                break;
            default:
                // An unknown type returns before apply(), so the editor is dropped and nothing is
                // written. For example, "TotalSize" with a capital T fails because the switch
                // matches exact strings.
                Logger.warnParts("MigrationReportUtils", "save data fail:", type);
                return;
        }
        Logger.infoParts("MigrationReportUtils", "save data success:", type);
        editor.apply();
    }

    /**
     * saveOldDeviceMarketModel
     *
     * @param context context
     * @param model model
     */
    public static void saveOldDeviceMarketModel(Context context, String model) {
        if (context == null) {
            Logger.e("MigrationReportUtils", "saveOldDeviceMarketModel, context null");
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();

        // A null model removes the key, since SharedPreferences treats putString with null as
        // remove.
        editor.putString("old_device_market_model", model);
        editor.apply();
    }

    /**
     * saveSyncAppInfoList
     *
     * @param context context
     * @param saveDataList saveDataList
     * @param tag tag
     */
    public static void saveSyncAppInfoList(Context context, ArrayList<SyncAppInfo> saveDataList,
        String tag) {
        // A null list leaves any earlier value under tag untouched. An empty list overwrites it
        // with "[]", which reads back as an empty list.
        if (context == null || saveDataList == null) {
            Logger.e("MigrationReportUtils", "empty saveDataList!");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();

        String json = new Gson().toJson(saveDataList);
        editor.putString(tag, json);
        editor.apply();
    }

    /**
     * saveProgressModuleList
     *
     * @param context context
     * @param saveDataList saveDataList
     * @param tag tag
     */
    public static void saveProgressModuleList(Context context,
        List<ProgressModule> saveDataList, String tag) {
        if (context == null || saveDataList == null) {
            Logger.e("MigrationReportUtils", "empty saveDataList!");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("save_report",
            Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();

        // Overwrites the whole list under tag; hasReportData reads the tags "progressModules" and
        // "incompatibleApps" written here.
        String json = new Gson().toJson(saveDataList);
        editor.putString(tag, json);
        editor.apply();
    }
}
