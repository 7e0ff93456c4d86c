/*
 * Persists and reads OTG clone report data through two SharedPreferences files. FILE_NAME holds
 * begin and complete times, totals, restore counts and module lists stored as Gson JSON, while
 * FILE_NAME_OTG_CLONE_ICLOUD_INFO holds picture and video counts. Each save uses apply, which
 * updates the in-memory values at once and writes to disk in the background, so a read right after
 * a save sees the new value. Readers return 0 or an empty list when a key is missing, and most
 * methods log and do nothing on a null context.
 */
package app.veldetro;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import com.google.gson.reflect.TypeToken;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * OTG克隆迁移统计报告
 *
 */
public class OtgMigrationReportUtils {
    /**
     * content file
     */
    public static final String FILE_NAME = "otg_save_report";

    private static final String TAG = "OtgMigrationReportUtils";

    /**
     * A separate preferences file for the picture and video counts, kept apart from FILE_NAME.
     */
    private static final String FILE_NAME_OTG_CLONE_ICLOUD_INFO = "otg_clone_icloud_info";

    private static final String OTG_PICTURE_NUM = "picture_num";
    private static final String OTG_VIDEO_NUM = "video_num";
    /**
     * These are the only keys saveNumber accepts; read them back through getNumber.
     */
    private static final String ALL_CLONE_DATA = "all_clone_data";
    private static final String ALL_CLONE_TIME = "all_clone_time";

    /**
     * These keys hold epoch milliseconds stored with putLong.
     */
    private static final String LAST_BEGIN_TIME = "last_begin_time";
    private static final String LAST_COMPLETE_TIME = "last_complete_time";
    private static final String CLICK_CANCEL = "clickCancel";

    /**
     * 判断是否展示报告
     *
     */
    public static boolean isShowReport(Context context) {
        // The report is shown only when a non-empty module list was saved under
        // "VeldeTroBaseModules". A missing, empty or unparsable list returns false, because
        // getModuleList gives an empty list in each case.
        boolean isShowReport = false;
        if (context == null) {
            Logger.e(TAG, "isShowReport context is null");
            return isShowReport;
        }
        List<OtgModuleInfo> iCloudModules = getModuleList(context, "VeldeTroBaseModules");
        if (iCloudModules.isEmpty()) {
            Logger.e(TAG, "isShowReport iCloudModules is null");
            return isShowReport;
        }
        Logger.infoArgs(TAG, "icloud module size = ", iCloudModules.size());
        if (iCloudModules.size() > 0) {
            isShowReport = true;
        }
        return isShowReport;
    }

    /**
     * get last begin date
     *
     */
    public static long getLastBeginTime(Context context) {
        if (context == null) {
            Logger.e(TAG, "getLastBeginTime, context null");
            return 0L;
        }

        // Gives 0 until saveLastBeginTime has run.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(LAST_BEGIN_TIME, 0L);
    }

    /**
     * get last complete Time
     *
     */
    public static long getLastCompleteTime(Context context) {
        if (context == null) {
            Logger.e(TAG, "getLastCompleteTime context is null");
            return 0L;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(LAST_COMPLETE_TIME, 0L);
    }

    /**
     * Reads any key of FILE_NAME as a long with a default of 0. Keys written with putInt, such as
     * the restore counts, must not be read here, because getLong throws ClassCastException on an
     * int value.
     */
    public static long getNumber(Context context, String key) {
        if (context == null || key == null) {
            Logger.e(TAG, "getNumber param is null");
            return 0L;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0L);
    }

    /**
     * get icloud picture Number
     *
     */
    public static int getIcloudPictureNumber(Context context) {
        // Reads from FILE_NAME_OTG_CLONE_ICLOUD_INFO, not FILE_NAME, and gives 0 until
        // saveIcloudPictureNumber runs.
        if (context == null) {
            Logger.e(TAG, "getVeldeTroIcloudPictureNumber, context null");
            return 0;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME_OTG_CLONE_ICLOUD_INFO,
            Context.MODE_PRIVATE);
        return sharedPreferences.getInt(OTG_PICTURE_NUM, 0);
    }

    /**
     * get icloud video Number
     *
     */
    public static int getIcloudVideoNumber(Context context) {
        if (context == null) {
            Logger.e(TAG, "getVeldeTroIcloudVideoNumber, context null");
            return 0;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME_OTG_CLONE_ICLOUD_INFO,
            Context.MODE_PRIVATE);
        return sharedPreferences.getInt(OTG_VIDEO_NUM, 0);
    }

    /**
     * Decodes a module list saved by saveModuleList under the same key. A null context, an empty
     * key, a missing value or unparsable JSON all give an empty list. The stored text "null" makes
     * Gson return null, which the final check also turns into an empty list.
     */
    public static List<OtgModuleInfo> getModuleList(Context context, final String key) {
        List<OtgModuleInfo> typeListObject = new ArrayList<>(0);
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.e(TAG, "getXmlList param is null");
            return typeListObject;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String iCloudModulesString = sharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(iCloudModulesString)) {
            Logger.e(TAG, "getXmlList iCloudModulesString is null");
            return typeListObject;
        }
        try {
            // The TypeToken subclass keeps the generic element type, so Gson builds OtgModuleInfo
            // objects instead of maps.
            typeListObject = new Gson().fromJson(iCloudModulesString, new TypeToken<List<OtgModuleInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Parse failures are logged without their message and fall through with typeListObject
            // still holding the empty list assigned at the top.
            Logger.e(TAG, "JsonSyntaxException");
        } catch (Exception e) {
            Logger.e(TAG, "Exception");
        }
        if (typeListObject == null) {
            return new ArrayList<>(0);
        }
        return typeListObject;
    }

    /**
     * save icloudPictureNumber
     *
     */
    public static void saveIcloudPictureNumber(Context context, int iCloudPictureNumber) {
        // Stored with putInt in the icloud info file, matching the getInt read in
        // getIcloudPictureNumber.
        if (context == null) {
            Logger.e(TAG, "saveVeldeTroIcloudPictureNumber, context null");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME_OTG_CLONE_ICLOUD_INFO,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(OTG_PICTURE_NUM, iCloudPictureNumber);
        editor.apply();
    }

    /**
     * save icloudVideoNumber
     *
     */
    public static void saveIcloudVideoNumber(Context context, int iCloudVideoNumber) {
        // Mirrors saveIcloudPictureNumber for the video count.
        if (context == null) {
            Logger.e(TAG, "saveVeldeTroIcloudVideoNumber, context null");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME_OTG_CLONE_ICLOUD_INFO,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(OTG_VIDEO_NUM, iCloudVideoNumber);
        editor.apply();
    }

    /**
     * Overwrites the previous begin time, so the file keeps only the latest value.
     */
    public static void saveLastBeginTime(Context context, long result) {
        if (context == null) {
            Logger.e(TAG, "saveLastBeginTime, context null");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putLong(LAST_BEGIN_TIME, result);
        sharedPreferencesEditor.apply();
    }

    /**
     * Stamps the current time, whereas saveLastBeginTime stores whatever value the caller passes.
     */
    public static void saveLastCompleteTime(Context context) {
        if (context == null) {
            Logger.e(TAG, "saveLastCompleteTime context is null");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putLong(LAST_COMPLETE_TIME, System.currentTimeMillis());
        sharedPreferencesEditor.apply();
    }

    /**
     * There is no null check, so context must be non-null. The count is stored as an int, so read
     * it with getInt, not getNumber.
     */
    public static void setRestoreSuccessCount(Context context, int count) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            .putInt("restore_success_count", count).apply();
    }

    /**
     * Same contract as setRestoreSuccessCount, under the restore_fail_count key.
     */
    public static void setRestoreFailCount(Context context, int count) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            .putInt("restore_fail_count", count).apply();
    }

    /**
     * save Number
     *
     */
    public static void saveNumber(Context context, long value, String type) {
        // Only the three known types are written, each with its own name as the key. Any other
        // type is logged and returns before apply, so the unsaved editor is dropped and nothing
        // changes.
        if (context == null || TextUtils.isEmpty(type)) {
            Logger.e(TAG, "saveNumber param is null");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        Logger.infoArgs(TAG, "data size: " + value, " type: " + type);
        switch (type) {
            case ALL_CLONE_DATA:
                sharedPreferencesEditor.putLong(ALL_CLONE_DATA, value);
                break;
            case ALL_CLONE_TIME:
                sharedPreferencesEditor.putLong(ALL_CLONE_TIME, value);
                break;
            case CLICK_CANCEL:
                sharedPreferencesEditor.putLong(CLICK_CANCEL, value);
                break;
            default:
                Logger.errorArgs(TAG, "save data fail:", type);
                return;
        }
        Logger.infoArgs(TAG, "save data success:", type);
        sharedPreferencesEditor.apply();
    }

    /**
     * otg saveModuleList
     *
     */
    public static void saveModuleList(Context context, List<OtgModuleInfo> list, final String key) {
        // A null list is ignored, but an empty list is saved as "[]", which getModuleList reads
        // back as empty, so isShowReport stays false.
        if (context == null || list == null || TextUtils.isEmpty(key)) {
            Logger.e(TAG, "otg saveXmlList param is null");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // Gson serializes the fields of each OtgModuleInfo into a JSON array string.
        String typeListObject = new Gson().toJson(list);
        sharedPreferencesEditor.putString(key, typeListObject);
        sharedPreferencesEditor.apply();
    }
}
