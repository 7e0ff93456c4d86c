/*
 * Converts clone-protocol model objects to and from JSON text. It parses a storage report into
 * StorageAvailable, and it packs the clone selection, single-file transfer results, and app risk
 * and signature queries into JSON strings. packCloneDataInfo is the main path: through the private
 * helpers it sorts modules and apps into checked, unchecked and compatibleApp arrays. It folds
 * some unchecked entries into one '#'-joined summary each, and it reads and writes flags on the
 * shared DataCache singleton. Each packer logs a JSONException and returns whatever object was
 * built up to that point instead of throwing.
 */
package com.hihonor.android.clone.cloneprotocol.protocol;

import app.capacity.DataCache;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.AppRiskInfoQuery;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.AppSignInfoQuery;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataAppItem;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataItem;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfedInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.StorageAvailable;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util6.EmptyCheckUtils;

/**
 * JSON字段工具类，提供一些列JSON封装、解析方法。
 */
public class CloneProtOldPhoneUtil {

    private static final String TAG = "CloneProtOldPhoneUtil";

    /**
     * Initial capacity of the builder that joins package name and version in
     * packAppRiskQueryByOldWay; the builder grows past it when an entry is longer.
     */
    private static final int CAPACITY = 16;

    /**
     * Private so the class is used only through its static methods.
     */
    private CloneProtOldPhoneUtil() {}

    /**
     * 构建StorageAvailable
     *
     * @param jsonString jsonString
     * @return StorageAvailable
     */
    public static StorageAvailable getStorageAvailable(String jsonString) {
        // If the text cannot be parsed, the exception comes before info is assigned, so null is
        // returned. If it parses but lacks inSD, info already exists, so a StorageAvailable with
        // default fields is returned. Example: {"inSD":1024} yields inSD 1024 and exSD -1.
        StorageAvailable info = null;
        try {
            JSONObject jobj = new JSONObject(jsonString);
            info = new StorageAvailable();
            info.inSD = jobj.getLong("inSD");
            // -1 keeps an absent exSD field distinct from a reported size of zero.
            if (jobj.has("exSD")) {
                info.exSD = jobj.getLong("exSD");
            } else {
                info.exSD = -1;
            }
        } catch (JSONException e) {
            Logger.e(TAG, "[procStorageAvailable] JSONException");
        }
        return info;
    }

    /**
     * Adds the remaining count, the breakpoint flag and the split-tar module list, plus a start
     * timestamp that comes from the DataCache singleton rather than from cloneDataInfo.
     */
    private static void putExtraInfo(JSONObject jobj, CloneDataInfo cloneDataInfo) throws JSONException {
        jobj.put("remainTimes", cloneDataInfo.getRemainTimes());
        jobj.put("breakPoint", cloneDataInfo.isBreakPoint());
        jobj.put("splitTarModule", getSplitTarJsonArray(cloneDataInfo));
        jobj.put("StartCloneTime", DataCache.getInstance().getTimestamp());
    }

    /**
     * When EmptyCheckUtils reports the list empty, an empty array is written instead, so
     * splitTarModule is present in every packed object.
     */
    private static JSONArray getSplitTarJsonArray(CloneDataInfo cloneDataInfo) {
        ArrayList<String> modules = cloneDataInfo.getSplitTarModules();
        return EmptyCheckUtils.isCollectionEmpty(modules) ? new JSONArray() : new JSONArray(modules);
    }

    /**
     * Appends the item's summary to jArray only for checked items, then clears the builder so the
     * next item starts from an empty buffer. The builder the item returns is the one passed back,
     * so the caller must keep using the returned reference. An empty summary adds nothing.
     */
    private static StringBuilder getCheckedJSONString(StringBuilder strBuilder, JSONArray jArray, CloneDataItem item) {
        if (item.isChecked()) {
            strBuilder = item.getStringBuilder(strBuilder);
            if (strBuilder.length() != 0) {
                jArray.put(strBuilder.toString());
                strBuilder.delete(0, strBuilder.length());
            }
        }
        return strBuilder;
    }

    /**
     * Same as getCheckedJSONString but without the checked test: every item may add its unchecked
     * summary, and only a non-empty one is added.
     */
    private static StringBuilder getUncheckedJSONString(StringBuilder strBuilder, JSONArray jArray, CloneDataItem item) {
        strBuilder = item.getUncheckStringBuilder(strBuilder);
        if (strBuilder.length() != 0) {
            jArray.put(strBuilder.toString());
            strBuilder.delete(0, strBuilder.length());
        }
        return strBuilder;
    }

    /**
     * Folds the held-back unchecked modules of type 508 into one entry of the form
     * setting#518#count#total size. Example: three items of sizes 100, 200 and 50 give
     * setting#518#3#350.
     */
    private static StringBuilder getSettingModuleString(List<CloneDataItem> settingUncheckItems) {
        Long settingSize = 0L;

        for (CloneDataItem item : settingUncheckItems) {
            settingSize += item.getSize();
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("setting");
        strBuilder.append("#");
        strBuilder.append(518);
        strBuilder.append("#");
        strBuilder.append(settingUncheckItems.size());
        strBuilder.append("#");
        strBuilder.append(settingSize);
        return strBuilder;
    }

    /**
     * Folds unchecked apps into one entry of the form app#510#count#total size, summing
     * getTotalSize. Example: two apps of 1000 and 2500 give app#510#2#3500.
     */
    private static StringBuilder getAppUncheck(List<CloneDataAppItem> allUncheckedAppsInfo) {
        long allUncheckedAppsSize = 0;
        for (CloneDataAppItem appItem : allUncheckedAppsInfo) {
            allUncheckedAppsSize += appItem.getTotalSize();
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("app");
        strBuilder.append("#");
        strBuilder.append(510);
        strBuilder.append("#");
        strBuilder.append(allUncheckedAppsInfo.size());
        strBuilder.append("#");
        strBuilder.append(allUncheckedAppsSize);
        return strBuilder;
    }

    /**
     * Logs only. The second array is labelled incompatibleApp in the log even though the parameter
     * is named compatibleApps. A JSONException while reading an element stops the remaining
     * element logs and is not passed on.
     */
    private static void printAppLogs(JSONArray checkedApps, JSONArray compatibleApps, List<CloneDataAppItem> allUncheckApps) {
        Logger.info(TAG, "checkedApp num ", checkedApps.length()
                , ", incompatibleApp num ", compatibleApps.length()
                , ", uncheckApp num", allUncheckApps.size());

        try {
            int len = checkedApps.length();
            for (int i = 0; i < len; i++) {
                Logger.info(TAG, "checkedApp ", checkedApps.get(i));
            }

            len = compatibleApps.length();
            for (int i = 0; i < len; i++) {
                Logger.info(TAG, "incompatibleApp ", compatibleApps.get(i));
            }
        } catch (JSONException e) {
            Logger.e(TAG, "printAppLogs error");
        }
    }

    /**
     * Sorts apps into three outputs the caller supplied: checkedApps and compatibleApps receive
     * each app's getDataSummary text, while allUncheckApps receives the app objects so their sizes
     * can be summed later. A null cloneDataInfo or app list leaves all three unchanged and skips
     * logging.
     */
    private static void getAppJSONString(CloneDataInfo cloneDataInfo, JSONArray checkedApps, JSONArray compatibleApps, List<CloneDataAppItem> allUncheckApps) {
        if (cloneDataInfo == null || cloneDataInfo.appsInfo == null) {
            return;
        }
        // The first pass decides the rule for the second: when no non-null app is checked, the
        // compatible flag is ignored and every app goes to the checked or unchecked output by its
        // own flag.
        boolean isHaveChecked = false;
        for (CloneDataAppItem curAppItem : cloneDataInfo.appsInfo) {
            if (curAppItem != null && curAppItem.isCheckedApp()) {
                isHaveChecked = true;
                break;
            }
        }
        for (CloneDataAppItem curAppItem : cloneDataInfo.appsInfo) {
            if (curAppItem == null) {
                continue;
            }
            // In breakpoint mode each app is marked compatible and checked before sorting, which
            // changes the caller's items. isHaveChecked was computed before this step, but the
            // forced flags still send every app to checkedApps.
            if (cloneDataInfo.isBreakPoint()) {
                curAppItem.setCompatibleApp(true);
                curAppItem.setCheckedApp(true);
            }
            String curAppData = curAppItem.getDataSummary();
            // Example: A is checked and compatible, B is unchecked and compatible, and C is
            // checked and not compatible. isHaveChecked is true, so A goes to checkedApps, B to
            // allUncheckApps and C to compatibleApps. If no app were checked, an app that is not
            // compatible would land in allUncheckApps instead.
            if (curAppItem.isCompatibleApp() || !isHaveChecked) {
                if (curAppItem.isCheckedApp()) {
                    checkedApps.put(curAppData);
                } else {
                    allUncheckApps.add(curAppItem);
                }
            } else {
                compatibleApps.put(curAppData);
            }
        }
        printAppLogs(checkedApps, compatibleApps, allUncheckApps);
    }

    /**
     * 构建CloneDataInfo的JSOn
     *
     * @param cloneDataInfo cloneDataInfo
     * @return String
     */
    public static String packCloneDataInfo(CloneDataInfo cloneDataInfo) {
        // cloneDataInfo and its modulesInfo must not be null: they are dereferenced below before
        // any null check, and the handler here catches only JSONException.
        JSONObject jobj = new JSONObject();
        try {
            StringBuilder strBuilder = new StringBuilder();
            StringBuilder uncheckStrBuilder = new StringBuilder();
            JSONArray jArray = new JSONArray();
            JSONArray uncheckJArray = new JSONArray();
            List<CloneDataItem> settingUncheckItems = new ArrayList<>();
            // The auto-restore flag is reset on every call and raised only when a checked video_sd
            // or photo_sd module is seen, so its final value reflects this selection alone.
            DataCache.getInstance().setAutoRestore(false);
            for (CloneDataItem item : cloneDataInfo.modulesInfo) {
                if (item == null) {
                    continue;
                }
                if (("video_sd".equals(item.getDataModuleName())
                    || "photo_sd".equals(item.getDataModuleName()))
                    && item.isChecked()) {
                    DataCache.getInstance().setAutoRestore(true);
                }
                // Breakpoint forcing comes after the auto-restore test, so a module checked only
                // by this step does not raise the flag; it also changes the caller's item.
                if (cloneDataInfo.isBreakPoint()) {
                    item.setChecked(true);
                }
                // Checked items and all items not of type 508 produce their own entries; only
                // unchecked items of type 508 are held back and later folded into one summary
                // entry.
                if (item.isChecked() || (item.getDataModuleType() != 508)) {
                    strBuilder = getCheckedJSONString(strBuilder, jArray, item);
                    uncheckStrBuilder = getUncheckedJSONString(uncheckStrBuilder, uncheckJArray, item);
                } else {
                    settingUncheckItems.add(item);
                }
            }
            // The setting summary is added only when at least one item was held back, so
            // uncheckedModule gets no empty summary entry.
            if (settingUncheckItems.size() != 0) {
                uncheckJArray.put(getSettingModuleString(settingUncheckItems).toString());
            }
            jobj.put("module", jArray);

            JSONArray checkedApps = new JSONArray();
            JSONArray compatibleApps = new JSONArray();
            List<CloneDataAppItem> allUncheckApps = new ArrayList<>();
            // App sorting runs after the modules, so the app summary lands after the module
            // entries in uncheckJArray.
            getAppJSONString(cloneDataInfo, checkedApps, compatibleApps, allUncheckApps);

            if (allUncheckApps.size() != 0) {
                uncheckJArray.put(getAppUncheck(allUncheckApps).toString());
            }

            // If any put throws, the later keys are missing from the returned string, since the
            // handler only logs.
            putExtraInfo(jobj, cloneDataInfo);

            jobj.put("uncheckedModule", uncheckJArray);
            jobj.put("App", checkedApps);
            jobj.put("compatibleApp", compatibleApps);

        } catch (JSONException e) {
            Logger.error(TAG, "[packCloneDataInfo] JSONException:", e.getMessage());
        }
        return jobj.toString();
    }

    /**
     * 构建OneFileTransfedInfo
     *
     * @param oneFileTransfedInfo oneFileTransfedInfo
     * @return 构建OneFileTransfedInfo
     */
    public static String packOneFileTransfedInfo(OneFileTransfedInfo oneFileTransfedInfo) {
        // A null info yields an empty string, so the result of this method is not always JSON.
        if (oneFileTransfedInfo == null) {
            Logger.e(TAG, "[packOneFileTransfedInfo] fail:info is null");
            return "";
        }
        JSONObject jobj = new JSONObject();
        try {
            // The three flags go out as 1 or 0; for example, a completed but failed module gives
            // state 1 and result 0.
            int state = oneFileTransfedInfo.isModuleCompleted
                    ? 1
                    : 0;
            int result = oneFileTransfedInfo.isSuccess
                    ? 1
                    : 0;
            int backupResult = oneFileTransfedInfo.isBackupSuccess
                    ? 1
                    : 0;
            jobj.put("state", state);
            jobj.put("module", oneFileTransfedInfo.module);
            jobj.put("total", oneFileTransfedInfo.total);
            jobj.put("success", oneFileTransfedInfo.successCount);
            jobj.put("backupSuccess", backupResult);
            jobj.put("fail", oneFileTransfedInfo.failCount);
            jobj.put("result", result);
            jobj.put("filepath", oneFileTransfedInfo.ftpPath);
            jobj.put("fileinfo", oneFileTransfedInfo.fileInfo);
            jobj.put("versionCode", oneFileTransfedInfo.versionCode);
            jobj.put("failReason", oneFileTransfedInfo.getFailReason());
            jobj.put("moduleOldPhoneMinNeedSize", oneFileTransfedInfo.getOldPhoneMinNeedSize());
        } catch (JSONException e) {
            Logger.e(TAG, "[packOneFileTransfedInfo] JSONException");
        }

        return jobj.toString();
    }

    /**
     * 构建AppRiskInfoQuery的JSON，多个JSON相加
     *
     * @param appRiskQueryList appRiskQueryList
     * @return AppRiskInfoQuery的JSON，多个JSON相加
     */
    public static String packAppRiskQuery(ArrayList<AppRiskInfoQuery> appRiskQueryList) {
        // The DataCache flag, read at call time, picks the format: one JSON entry per query, or
        // the older pkgName#version strings. Both forms wrap the entries in an AppList array and
        // skip null queries; a null list throws.
        if (DataCache.getInstance().isAppRiskInfoJson()) {
            return packAppRiskQueryByJson(appRiskQueryList);
        } else {
            return packAppRiskQueryByOldWay(appRiskQueryList);
        }
    }

    private static String packAppRiskQueryByJson(ArrayList<AppRiskInfoQuery> appRiskQueryList) {
        JSONObject jobj = new JSONObject();
        try {
            JSONArray jArray = new JSONArray();
            for (AppRiskInfoQuery query : appRiskQueryList) {
                if (query != null) {
                    jArray.put(query.getAppRiskJsonString());
                }
            }
            jobj.put("AppList", jArray);
        } catch (JSONException e) {
            Logger.e(TAG, "[packAppRiskQueryByJson] JSONException");
        }
        return jobj.toString();
    }

    private static String packAppRiskQueryByOldWay(ArrayList<AppRiskInfoQuery> appRiskQueryList) {
        JSONObject jobj = new JSONObject();
        try {
            // One builder is reused for every query and cleared after each entry. Example: pkgName
            // a.b with version 3 gives the entry a.b#3.
            StringBuilder strBuilder = new StringBuilder(CAPACITY);
            JSONArray jArray = new JSONArray();
            for (AppRiskInfoQuery query : appRiskQueryList) {
                if (query != null) {
                    strBuilder.append(query.pkgName);
                    strBuilder.append("#");
                    strBuilder.append(query.version);
                    jArray.put(strBuilder.toString());
                    strBuilder.delete(0, strBuilder.length());
                }
            }
            jobj.put("AppList", jArray);
        } catch (JSONException e) {
            Logger.e(TAG, "[packAppRiskQuery] JSONException");
        }
        return jobj.toString();
    }

    /**
     * 构建AppSignInfoQuery的JSON，多个JSON相加
     *
     * @param appSignQueryList appSignQueryList
     * @return AppSignInfoQuery的JSON，多个JSON相加
     */
    public static String packAppSignQuery(ArrayList<AppSignInfoQuery> appSignQueryList) {
        // Always uses the JSON form; unlike packAppRiskQuery, there is no DataCache switch.
        return packAppSignQueryByJson(appSignQueryList);
    }

    private static String packAppSignQueryByJson(ArrayList<AppSignInfoQuery> appSignQueryList) {
        JSONObject jobj = new JSONObject();
        try {
            JSONArray jArray = new JSONArray();
            for (AppSignInfoQuery query : appSignQueryList) {
                if (query != null) {
                    jArray.put(query.getAppSignJsonString());
                }
            }
            jobj.put("AppList", jArray);
        } catch (JSONException e) {
            Logger.e(TAG, "[packAppSignQueryByJson] JSONException");
        }
        return jobj.toString();
    }
}
