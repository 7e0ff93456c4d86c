/*
 * Builds the JSON strings the old phone sends during cloning, and parses the storage reply it gets
 * back. packCloneDataInfo walks the confirmed data modules and apps and sorts each one into a
 * selected or an unselected array. Unselected items of type 508 are folded into one summary string
 * of the form name#code#count#totalSize, and so are unselected apps; putExtraInfo then adds the
 * time, resume and split-tar fields. The other methods pack app risk queries in either JSON or
 * name#version form, pack one file's transfer result with booleans sent as 1 or 0, and read the
 * inSD and exSD sizes. Each packer catches JSONException, logs it and returns whatever it had
 * built so far.
 */
package com.huawei.android.clone.cloneprotocol.protocol;

import common.device.app.base.core.util.ListUtils;
import app.log.Logger;
import common.device.app.clone.manager.CloneManager;

import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloneProtOldPhoneUtil {
    /**
     * Initial size of the builder in packAppRiskQueryByOldWay; the StringBuilder grows past it
     * when a name#version entry is longer.
     */
    public static final int CAPACITY = 16;

    public static final String TAG = "CloneProtOldPhoneUtil";

    /**
     * 将克隆确认信息打包许插入到JSON
     *
     * @param data data
     * @return JSON String
     */
    public static String packCloneDataInfo(CloneProtDataDefine.CloneDataInfo data) {
        // Result keys are module, uncheckedModule, App and compatibleApp, plus the fields from
        // putExtraInfo. Because the object is serialized after the catch, a failing put still
        // returns every key added before it.
        JSONObject json = new JSONObject();
        try {
            // 仅用于存放可以克隆的的数据类别
            StringBuilder moduleString = new StringBuilder();

            // 仅用于存放不可以克隆的的数据类别
            StringBuilder uncheckedModuleString = new StringBuilder();

            // The two builders above are reused for every item; the helper methods empty them
            // after each put, so one item's text never runs into the next entry.
            JSONArray moduleJsonArray = new JSONArray();
            JSONArray uncheckModuleJsonArray = new JSONArray();
            List<CloneProtDataDefine.CloneDataItem> uncheckedSettingList = new ArrayList<>();
            // The flag is reset before the loop so a value from an earlier call doesn't survive
            // when no photo_sd or video_sd item is checked now.
            CloneManager.getInstance().setSdMediaChecked(false);

            // 遍历获取的数据类
            for (CloneProtDataDefine.CloneDataItem item : data.modulesInfo) {
                if (item == null) {
                    continue;
                }
                // This runs before the resume branch below forces every item checked, so on a
                // resumed clone the flag still reflects the original selection.
                if (("video_sd".equals(item.getDataModuleName())
                        || "photo_sd".equals(item.getDataModuleName())) && item.isChecked()) {
                    // 视频或照片处于选中状态
                    CloneManager.getInstance().setSdMediaChecked(true);
                }
                // As a result, in resume mode no setting reaches uncheckedSettingList and every
                // item takes the else branch.
                if (data.isBreakPoint()) {
                    // 断点续传时，所有模块设置为选中
                    item.setChecked(true);
                }
                // Only unchecked items of type 508 are grouped here. Unchecked items of any other
                // type take the else branch, where getCheckedJSONString skips them and
                // getUncheckedJSONString lets the item add its own text.
                if (!item.isChecked() && item.getDataModuleType() == 508) {
                    // 收集所有没有被选中的设置项
                    uncheckedSettingList.add(item);
                } else {
                    // 处理被选择的数据类别
                    moduleString = getCheckedJSONString(moduleString, moduleJsonArray, item);
                    // 处理没有被选择的数据类别
                    uncheckedModuleString = getUncheckedJSONString(uncheckedModuleString, uncheckModuleJsonArray, item);
                }
            }

            // All grouped settings become a single entry; for example, three settings of sizes 10,
            // 20 and 30 give "setting#518#3#60".
            if (uncheckedSettingList.size() != 0) {
                // 如果存在没有选中的设置项，则将其打包插入到不可克隆的数据类数组中
                uncheckModuleJsonArray.put(getSettingModuleString(uncheckedSettingList).toString());
            }

            json.put("module", moduleJsonArray);

            // 处理APP
            JSONArray appJsonArray = new JSONArray();
            JSONArray compatibleAppJsonArray = new JSONArray();
            List<CloneProtDataDefine.CloneDataAppItem> uncheckedAppList = new ArrayList<>();
            getAppJSONString(data, appJsonArray, compatibleAppJsonArray, uncheckedAppList);

            // This adds one entry for all unchecked apps; for example, two apps with total sizes
            // 100 and 250 give "app#510#2#350".
            if (uncheckedAppList.size() != 0) {
                // 将没有被选中的App数据按照数据类型的方式处理，最后拼接到不可克隆数据类别中
                uncheckModuleJsonArray.put(getAppUncheck(uncheckedAppList).toString());
            }

            // putExtraInfo passes JSONException up to the catch here, and in that case
            // uncheckedModule, App and compatibleApp are left out of the result.
            putExtraInfo(json, data);
            json.put("uncheckedModule", uncheckModuleJsonArray);
            json.put("App", appJsonArray);
            json.put("compatibleApp", compatibleAppJsonArray);
        } catch (JSONException e) {
            Logger.e(TAG, "[packCloneDataInfo] JSONException:", e.getMessage());
        }

        return json.toString();
    }

    /**
     * 对App数据进行处理
     *
     * @param data            CloneDataInfo
     * @param appJsonArray    appJsonArray
     * @param compatibleArray compatibleArray
     * @param uncheckedList   uncheckedList
     */
    public static void getAppJSONString(
            CloneProtDataDefine.CloneDataInfo data, JSONArray appJsonArray, JSONArray compatibleArray,
            List<CloneProtDataDefine.CloneDataAppItem> uncheckedList) {
        // Each non-null app lands in exactly one place: compatibleArray when it isn't compatible,
        // appJsonArray when it is compatible and checked, and uncheckedList otherwise. The arrays
        // receive the app's data summary string, while the list keeps the item itself so its sizes
        // can be summed later.
        String dataSummary;
        for (CloneProtDataDefine.CloneDataAppItem item : data.appsInfo) {
            if (item == null) {
                continue;
            }

            // Resume mode marks every app compatible and checked, so all non-null apps go to
            // appJsonArray and the other two outputs get nothing from this loop.
            if (data.isBreakPoint()) {
                item.setCompatibleApp(true);
                item.setCheckedApp(true);
            }

            dataSummary = item.getDataSummary();
            if (!item.isCompatibleApp()) {
                // 当前App不是兼容App，将其加入到不兼容数组中
                compatibleArray.put(dataSummary);
            } else if (item.isCheckedApp()) {
                // 被选中的App，纳入克隆数组
                appJsonArray.put(dataSummary);
            } else {
                // 没有被选中的App，统一处理，拼接到不可克隆数据类别中
                uncheckedList.add(item);
            }
        }

        // Logging runs after sorting, so the counts include this call's entries along with
        // anything the caller had already put in the arrays.
        printAppLogs(appJsonArray, compatibleArray, uncheckedList);
    }

    /**
     * 打印App的日志，便于问题定位
     *
     * @param appJsonArray    appJsonArray
     * @param compatibleArray compatibleArray
     * @param uncheckedList   uncheckedList
     */
    public static void printAppLogs(
            JSONArray appJsonArray, JSONArray compatibleArray, List<CloneProtDataDefine.CloneDataAppItem> uncheckedList) {
        Logger.i(TAG, "checkedApp num ", appJsonArray.length(), ", incompatibleApp num ", compatibleArray.length(),
                ", uncheckApp num", uncheckedList);
        // JSONArray.get declares JSONException, so both loops share one catch, and an exception
        // ends logging for all remaining entries.
        try {
            for (int i = 0; i < appJsonArray.length(); i++) {
                Logger.i(TAG, "checkedApp ", appJsonArray.get(i));
            }
            for (int i = 0; i < compatibleArray.length(); i++) {
                Logger.i(TAG, "incompatibleApp ", compatibleArray.get(i));
            }
        } catch (JSONException e) {
            Logger.e(TAG, "printAppLogs error");
        }
    }

    /**
     * 存放剩余时间、断点重传、拆分之后的Tar包模块的JSONArray
     *
     * @param json Json
     * @param data CloneDataInfo
     * @throws JSONException JSONException
     */
    public static void putExtraInfo(JSONObject json, CloneProtDataDefine.CloneDataInfo data) throws JSONException {
        // 剩余时间
        json.put("remainTimes", data.getRemainTimes());

        // 断点重传
        json.put("breakPoint", data.isBreakPoint());

        // 拆分之后的Tar包模块
        json.put("splitTarModule", getSplitTarJsonArray(data));

        // 开始克隆的时间
        json.put("StartCloneTime", CloneManager.getInstance().getStartCloneTime());
    }

    /**
     * 获取拆分之后的Tar包的模块集合的JSONArray
     *
     * @param data CloneDataInfo
     * @return JSONArray
     */
    public static JSONArray getSplitTarJsonArray(CloneProtDataDefine.CloneDataInfo data) {
        // When ListUtils.isEmpty reports the list empty, an empty array is returned instead, so
        // splitTarModule still appears in the JSON as [].
        ArrayList<String> list = data.getSplitTarModules();
        if (ListUtils.isEmpty(list)) {
            return new JSONArray();
        } else {
            return new JSONArray(list);
        }
    }

    /**
     * 依照新机发送的消息组装App风险检测请求，并转换为json格式
     *
     * @param list list
     * @return App Risk json format
     */
    public static String packAppRiskQuery(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> list) {
        // The choice follows CloneManager's isAppRiskJsonSupported flag. Both branches return
        // {"AppList":[...]} and differ only in how each entry is written.
        if (CloneManager.getInstance().isAppRiskJsonSupported()) {
            return packAppRiskQueryByJson(list);
        } else {
            return packAppRiskQueryByOldWay(list);
        }
    }

    /**
     * 以JSON的形式告诉新机需要向那些App询问风险
     *
     * @param list List of query item
     * @return json string
     */
    public static String packAppRiskQueryByJson(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> list) {
        JSONObject json = new JSONObject();
        try {
            JSONArray appQueryJsonArray = new JSONArray();
            for (CloneProtDataDefine.AppRiskInfoQuery q : list) {
                if (q != null) {
                    // Null queries are skipped, and each entry is the query's JSON text added as a
                    // string element, not as a nested object.
                    appQueryJsonArray.put(q.getAppRiskJsonString());
                }
            }

            json.put("AppList", appQueryJsonArray);
        } catch (JSONException e) {
            Logger.e(TAG, "[packAppRiskQueryByJson] JSONException");
        }
        return json.toString();
    }

    /**
     * 以老的逻辑组装App风险询问，格式为 包名#版本
     *
     * @param list list
     * @return String
     */
    public static String packAppRiskQueryByOldWay(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> list) {
        JSONObject json = new JSONObject();
        try {
            StringBuilder appStringBuffer = new StringBuilder(CAPACITY);

            JSONArray appQueryJsonArray = new JSONArray();

            for (CloneProtDataDefine.AppRiskInfoQuery q : list) {
                if (q != null) {
                    // Each entry is pkgName#version; for example, package "com.a" at version 3
                    // gives "com.a#3".
                    appStringBuffer.append(q.pkgName);
                    appStringBuffer.append("#");
                    appStringBuffer.append(q.version);
                    appQueryJsonArray.put(appStringBuffer.toString());
                    // Clearing after each put keeps entries separate; otherwise the second entry
                    // would start with the first one's text.
                    appStringBuffer.delete(0, appStringBuffer.length());
                }
            }

            json.put("AppList", appQueryJsonArray);
        } catch (JSONException e) {
            Logger.e(TAG, "[packAppRiskQuery] JSONException");
        }
        return json.toString();
    }

    /**
     * cast capacity check response from json string
     *
     * @param response capacity check response json string
     * @return storage available
     */
    public static CloneProtDataDefine.StorageAvailable getStorageAvailable(String response) {
        // This stays null when the response isn't valid JSON. If inSD is missing or not a number,
        // the object already created is returned with its fields at their initial values.
        CloneProtDataDefine.StorageAvailable storageAvailable = null;
        try {
            JSONObject checkResponseJson = new JSONObject(response);
            storageAvailable = new CloneProtDataDefine.StorageAvailable();
            storageAvailable.inSD = checkResponseJson.getLong("inSD");
            // When the reply has no exSD value, -1 is stored in its place.
            if (checkResponseJson.has("exSD")) {
                storageAvailable.exSD = checkResponseJson.getLong("exSD");
            } else {
                storageAvailable.exSD = -1L;
            }
        } catch (JSONException e) {
            Logger.e(TAG, "[procStorageAvailable] JSONException");
        }
        return storageAvailable;
    }

    /**
     * 获取发送传输进度信息的json
     *
     * @param info 用于封装参数
     * @return 返回一个json字符串
     */
    public static String packOneFileTransfedInfo(CloneProtDataDefine.OneFileTransfedInfo info) {
        // A null info yields an empty string rather than a JSON object.
        if (info == null) {
            Logger.e(TAG, "[packOneFileTransfedInfo] fail:info is null");
            return "";
        }
        JSONObject innerObj = new JSONObject();
        try {
            // Booleans are sent as integers; for example, isModuleCompleted true and isSuccess
            // false give state 1 and result 0.
            int isCompleted = 0;
            if (info.isModuleCompleted) {
                isCompleted = 1;
            }
            int result = 0;
            if (info.isSuccess) {
                result = 1;
            }
            int isBackupSuccess = 0;
            if (info.isBackupSuccess) {
                isBackupSuccess = 1;
            }
            innerObj.put("state", isCompleted);
            innerObj.put("module", info.module);
            innerObj.put("total", info.total);
            innerObj.put("success", info.successCount);
            innerObj.put("backupSuccess", isBackupSuccess);
            innerObj.put("fail", info.failCount);
            innerObj.put("result", result);
            innerObj.put("filepath", info.ftpPath);
            innerObj.put("fileinfo", info.fileInfo);
            innerObj.put("versionCode", info.versionCode);
            innerObj.put("failReason", info.getFailReason());
            innerObj.put("moduleOldPhoneMinNeedSize", info.getOldPhoneMinNeedSize());
        } catch (JSONException e) {
            Logger.e(TAG, "[packOneFileTransfedInfo] JSONException");
        }
        return innerObj.toString();
    }

    /**
     * 获取当前的App没有被选择的StringBuilder
     *
     * @param uncheckAppList List<CloneDataAppItem>
     * @return StringBuilder
     */
    public static StringBuilder getAppUncheck(List<CloneProtDataDefine.CloneDataAppItem> uncheckAppList) {
        // Sums getTotalSize in a long over all unchecked apps. An empty list would give
        // "app#510#0#0", but packCloneDataInfo calls this only when its list is non-empty.
        long singleAppTotalBackupSize = 0;
        for (CloneProtDataDefine.CloneDataAppItem appItem : uncheckAppList) {
            singleAppTotalBackupSize = singleAppTotalBackupSize + appItem.getTotalSize();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("app").append("#");
        builder.append(510).append("#");
        builder.append(uncheckAppList.size()).append("#");
        builder.append(singleAppTotalBackupSize);
        return builder;
    }

    /**
     * Lets the item append its unchecked description to the shared builder; a non-empty result
     * becomes one array entry, and the builder is emptied for the next item. The item may return a
     * different builder, which is why the caller reassigns from the return value.
     */
    public static StringBuilder getUncheckedJSONString(StringBuilder str, JSONArray uncheckModuleJsonArray,
                                                       CloneProtDataDefine.CloneDataItem dataItem) {
        StringBuilder builder = str;
        builder = dataItem.getUncheckStringBuilder(builder);
        if (builder.length() != 0) {
            uncheckModuleJsonArray.put(builder.toString());
            builder.delete(0, builder.length());
        }
        return builder;
    }

    /**
     * Follows the same pattern as getUncheckedJSONString but acts only for checked items; an
     * unchecked item leaves both the builder and the array untouched.
     */
    public static StringBuilder getCheckedJSONString(StringBuilder str, JSONArray moduleJsonArray,
                                                     CloneProtDataDefine.CloneDataItem dataItem) {
        StringBuilder builder = str;
        if (dataItem.isChecked()) {
            builder = dataItem.getStringBuilder(builder);
            if (builder.length() != 0) {
                moduleJsonArray.put(builder.toString());
                builder.delete(0, builder.length());
            }
        }
        return builder;
    }

    /**
     * 获取当前的设置的StringBuilder
     *
     * @param settingsList List<CloneDataItem>
     * @return StringBuilder
     */
    public static StringBuilder getSettingModuleString(List<CloneProtDataDefine.CloneDataItem> settingsList) {
        // Settings are summed with getSize, whereas apps use getTotalSize; the total is kept in a
        // long.
        long settingTotalBackupSize = 0;
        for (CloneProtDataDefine.CloneDataItem settingItem : settingsList) {
            settingTotalBackupSize = settingTotalBackupSize + settingItem.getSize();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("setting").append("#");
        builder.append(518).append("#");
        builder.append(settingsList.size()).append("#");
        builder.append(settingTotalBackupSize);
        return builder;
    }
}
