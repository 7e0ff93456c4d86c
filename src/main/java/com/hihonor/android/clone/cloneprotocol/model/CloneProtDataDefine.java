package com.hihonor.android.clone.cloneprotocol.model;

import android.text.TextUtils;

import app.capacity.DataCache;

import app.log.Logger;

import app.util4.JsonUtils;

import app.backup.module2.AppLeafModule;
import app.backup.module2.BaseModule;

import app.resources.AppActivityManager;
import app.prefs.DeviceInfoStore;
import app.storage.PreferenceStore;
import app.ui.AppConstants;

import com.hihonor.android.backup.service.logic.BackupObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * clone protocol data define
 *
 */
public final class CloneProtDataDefine {
    /**
     * Device type Android phone
     */
    public static final int DEVICE_TYPE_ANDROID_PHONE_HONOR = 0;
    /**
     * Android phones that are not device type 0.
     */
    public static final int DEVICE_TYPE_ANDROID_PHONE_NOT_HONOR = 1;

    /**
     * Device type iPhone
     */
    public static final int DEVICE_TYPE_IPHONE = 2;

    /**
     * hap next device type
     */
    public static final int DEVICE_TYPE_HOS_NEXT = 3;

    /**
     * Unknown device
     */
    public static final int DEVICE_TYPE_UNKNOWN = -1;

    /**
     * NUMBER_SIGN
     */
    public static final String NUMBER_SIGN = "#";

    /**
     * raw data operation error code
     */
    public static class ErrorCode {
        /**
         * write data to file failed
         */
        public static final int WRITE_LOCAL_FILE_FAILED = -3;

        /**
         * Local space is insufficient
         */
        public static final int LOCAL_INSUFFICIENT_STORAGE = -4;

        /**
         * File data invalid
         */
        public static final int FILE_DATA_INVALID = -5;

        /**
         * Data transmission success
         */
        public static final int NO_ERROR = 0;

        /**
         * Unknow error
         */
        public static final int UNKNOWN_ERROR = -1;

        /**
         * connect refused
         */
        public static final int CONNECT_REFUSED = -2;
    }

    /**
     * Serves both as the lock and as the holder of the flag. The flag is read and written only
     * while holding this object in this class.
     */
    private static final ReconnectingFlag RECONNECTING_FLAG = new ReconnectingFlag();

    private static final String TAG = "CloneProtDataDefine";

    /**
     * Three keys, each preset to false below. getMonitor hands out this map itself, not a copy, so
     * every caller reads and writes the same entries.
     */
    private static final Map<String, Boolean> MONITOR = new HashMap<>(3);

    public static final String HANDLE_ONE_DATA_FINISH = "isHandleOneDataTransFinish";

    public static final String ONE_MODULE_RESTORE_FAIL = "isOneModuleRestoreFail";

    public static final String UPLOAD_ONE_MODULE_FINISH = "isUploadOneModuleFinish";

    /**
     * sdcard logicname suffix
     */
    public static final String SDCARD_LOGIC_NAME_SUFFIX = "_sd";

    static {
        boolean defaultValue = false;
        MONITOR.put(HANDLE_ONE_DATA_FINISH, defaultValue);
        MONITOR.put(ONE_MODULE_RESTORE_FAIL, defaultValue);
        MONITOR.put(UPLOAD_ONE_MODULE_FINISH, defaultValue);
    }

    /**
     * Holder of constants and nested types only, never instantiated.
     */
    private CloneProtDataDefine() {
    }

    /**
     * all module stream done msg
     *
     * @return json string
     */
    public static String allModuleStreamDoneMsg() {
        // The receiver tells these messages apart by commonType: 1 is the module list, 2 is a
        // failed module, 3 is all done. These values must stay distinct.
        final int commonType = 3;
        JSONObject root = new JSONObject();
        try {
            root.put("commonType", commonType);
        } catch (JSONException e) {
            Logger.error(TAG, "JSONException " + e);
        }
        // Even after a JSONException the object is returned, holding whatever keys were put before
        // the failure.
        return root.toString();
    }

    /**
     * reconnect end
     */
    public static void endReconnect() {
        Logger.info(TAG, "set RECONNECTING_FLAG to false");
        synchronized (RECONNECTING_FLAG) {
            RECONNECTING_FLAG.reconnecting = false;
            // notifyAll rather than notify, because any number of threads may be parked in
            // waitForReconnecting and all of them must be released when the flag drops. The flag
            // is cleared before the notify inside the same lock, so a woken waiter always sees
            // false.
            RECONNECTING_FLAG.notifyAll();
        }
    }

    /**
     * judge reconnect or not
     *
     * @return true being reconnecting
     */
    public static boolean isReconnect() {
        synchronized (RECONNECTING_FLAG) {
            return RECONNECTING_FLAG.reconnecting;
        }
    }

    /**
     * reconnect start
     */
    public static void startReconnect() {
        Logger.info(TAG, "set RECONNECTING_FLAG to true");
        synchronized (RECONNECTING_FLAG) {
            // No notify is needed here, because waiters only block while the flag is true and a
            // change to true releases nobody.
            RECONNECTING_FLAG.reconnecting = true;
        }
    }

    /**
     * wait for reconnecting
     *
     * @throws InterruptedException wait exception
     */
    public static void waitForReconnecting() throws InterruptedException {
        Logger.info(TAG, "wait reconnecting......begin");
        synchronized (RECONNECTING_FLAG) {
            // The loop re-checks the flag after every wake-up, so a spurious wake-up or a
            // notifyAll sent while another reconnect has already begun puts the thread back to
            // wait. It returns only once the flag is false, and returns at once if no reconnect is
            // in progress.
            while (RECONNECTING_FLAG.reconnecting) {
                Logger.info(TAG, "wait reconnecting......waiting");
                RECONNECTING_FLAG.wait();
            }
        }
        Logger.info(TAG, "wait reconnecting......end");
    }

    /**
     * wait stream module failed msg
     *
     * @param moduleName module name
     * @return json string
     */
    public static String waitStreamModuleFailedMsg(String moduleName) {
        final int commonType = 2;
        JSONObject root = new JSONObject();
        try {
            root.put("commonType", commonType);
            root.put("moduleName", moduleName);
        } catch (JSONException e) {
            Logger.error(TAG, "JSONException " + e);
        }
        return root.toString();
    }

    /**
     * wait stream module list msg
     *
     * @param streamModules stream module list
     * @return json string
     */
    public static String waitStreamModuleListMsg(String streamModules) {
        final int commonType = 1;
        JSONObject root = new JSONObject();
        try {
            root.put("commonType", commonType);
            // The text must be a JSON array. If it is not, the exception is logged and the message
            // goes out with commonType but without "streamModules".
            root.put("streamModules", new JSONArray(streamModules));
        } catch (JSONException e) {
            Logger.error(TAG, "JSONException " + e);
        }
        return root.toString();
    }

    /**
     * get monitor
     *
     * @return map(string, boolean)
     */
    public static Map<String, Boolean> getMonitor() {
        // Returns the shared map itself. Changes made by a caller are visible to all others.
        return MONITOR;
    }

    /**
     * the info of the moduleName, PublicKey, Certificate
     *
     */
    public static class ModuleExtraValueInfo {
        /**
         * MODULE_NAME_INDEX
         */
        public static final int MODULE_NAME_INDEX = 0;

        /**
         * PUBLIC_KEY_INDEX
         */
        public static final int PUBLIC_KEY_INDEX = 1;

        /**
         * CERTIFICATE_INDEX
         */
        public static final int CERTIFICATE_INDEX = 2;

        public String moduleName;

        public String publicKey;

        public String certificate;

        /**
         * construction for ModuleExtraValueInfo
         *
         * @param moduleName module name
         * @param publicKey public key
         * @param certificate certificate
         */
        public ModuleExtraValueInfo(String moduleName, String publicKey, String certificate) {
            this.moduleName = moduleName;
            this.publicKey = publicKey;
            this.certificate = certificate;
        }

        /**
         * getCertificate
         *
         * @return String
         */
        public String getCertificate() {
            return certificate;
        }

        /**
         * getModuleName
         *
         * @return String
         */
        public String getModuleName() {
            return moduleName;
        }

        /**
         * getPublicKey
         *
         * @return String
         */
        public String getPublicKey() {
            return publicKey;
        }
    }

    /**
     * when need compare app sign then used this info
     */
    public static class AppSignInfoQuery {
        /**
         * app sign info
         */
        public static class FieldName {
            /**
             * json name for app package name string
             */
            private static final String PACKAGE_NAME = "package_name";

            /**
             * json name for app package sign string
             */
            private static final String SIGN = "sign";

            private FieldName() {
            }
        }

        public String pkgName;

        public String sign;

        /**
         * AppSignInfoQuery
         */
        public AppSignInfoQuery() {
        }

        /**
         * AppSignInfoQuery
         *
         * @param pkgName package name
         * @param sign sign
         */
        public AppSignInfoQuery(String pkgName, String sign) {
            this.pkgName = pkgName;
            this.sign = sign;
        }

        /**
         * get the app sign json string
         *
         * @return json string
         */
        public String getAppSignJsonString() {
            JSONObject result = new JSONObject();
            try {
                // A null pkgName or sign drops that key, because JSONObject.put removes a key
                // whose value is null.
                result.put(FieldName.PACKAGE_NAME, pkgName).put(FieldName.SIGN, sign);
            } catch (JSONException json) {
                Logger.error(TAG, "getAppSignJsonString error");
            }
            return result.toString();
        }

        /**
         * parse app sign info json
         *
         * @param json json sign info
         */
        public void parseAppSignInfo(String json) {
            try {
                // Unparsable JSON is only logged, and the fields keep their previous values.
                JSONObject obj = new JSONObject(json);
                pkgName = JsonUtils.getString(obj, FieldName.PACKAGE_NAME);
                sign = JsonUtils.getString(obj, FieldName.SIGN);
            } catch (JSONException e) {
                Logger.errorDetail(TAG, "parse app sign info json error ", json);
            }
        }
    }

    /**
     * when need query app risk result then used this info
     */
    public static class AppRiskInfoQuery {
        /**
         * app risk info
         */
        public static class FieldName {
            /**
             * json name for app package name string
             */
            private static final String PACKAGE_NAME = "package_name";

            /**
             * json name for local app version code
             */
            private static final String VERSION = "version";

            private FieldName() {
            }
        }

        public String pkgName;

        public int version;

        /**
         * AppRiskInfoQuery
         */
        public AppRiskInfoQuery() {
        }

        /**
         * AppRiskInfoQuery
         *
         * @param pkgName package name
         * @param version version
         */
        public AppRiskInfoQuery(String pkgName, int version) {
            this.pkgName = pkgName;
            this.version = version;
        }

        /**
         * get the app risk json string
         *
         * @return json string
         */
        public String getAppRiskJsonString() {
            JSONObject result = new JSONObject();
            try {
                result.put(FieldName.PACKAGE_NAME, pkgName).put(FieldName.VERSION, version);
            } catch (JSONException json) {
                Logger.error(TAG, "getAppRiskJsonString error");
            }
            return result.toString();
        }

        /**
         * parse app risk info json
         *
         * @param json json risk info
         */
        public void parseAppRiskInfo(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                pkgName = JsonUtils.getString(obj, FieldName.PACKAGE_NAME);
                version = JsonUtils.getInt(obj, FieldName.VERSION);
            } catch (JSONException e) {
                Logger.errorDetail(TAG, "parse app risk info json error ", json);
            }
        }
    }

    /**
     * the info of unCompletion task
     */
    public static class UncompleteTaskInfo {
        private List<String> uncompleteTaskList;

        private String sessionString;

        private boolean isSupport;

        /**
         * UncompleteTaskInfo
         */
        public UncompleteTaskInfo() {
        }

        /**
         * UncompleteTaskInfo
         *
         * @param sessionString sessionString
         * @param uncompleteTaskList uncompleteTaskList
         * @param isSupport isSupport
         */
        public UncompleteTaskInfo(String sessionString, List<String> uncompleteTaskList, boolean isSupport) {
            this.sessionString = sessionString;
            this.uncompleteTaskList = uncompleteTaskList;
            this.isSupport = isSupport;
        }

        private int getUncompleteTaskSize() {
            if (uncompleteTaskList != null) {
                return uncompleteTaskList.size();
            } else {
                return 0;
            }
        }

        /**
         * convert To Json
         */
        public String convertToJson() {
            JSONObject root = new JSONObject();
            try {
                // A null task list is written as a null value, and org.json then leaves the
                // "UncompleteTask" key out. parseJsonData turns a missing key back into a null
                // list, so null and empty lists survive a round trip as different values. A null
                // session is left out in the same way.
                JSONArray taskArray = null;
                if (uncompleteTaskList != null) {
                    taskArray = new JSONArray();
                    for (String item : uncompleteTaskList) {
                        taskArray.put(item);
                    }
                }
                root.put("UncompleteTask", taskArray);
                root.put("UncompleteSession", sessionString);
                root.put("UncompleteIsSupport", isSupport);
            } catch (JSONException e) {
                Logger.error(TAG, "[packUncompleteTaskInfo] catch Exception !");
            }
            return root.toString();
        }

        /**
         * getUncompleteTasks
         *
         * @return string[]
         */
        public String[] getUncompleteTasks() {
            int taskSize = getUncompleteTaskSize();
            String[] uncompleteTasks = new String[taskSize];
            if (uncompleteTaskList == null) {
                return uncompleteTasks;
            }
            int itemCount = 0;
            // Every item is counted, but only indexes inside the array are stored. The bound check
            // keeps the copy inside taskSize even if the list grew after the size was taken.
            for (String item : uncompleteTaskList) {
                if (itemCount >= 0 && itemCount < taskSize) {
                    uncompleteTasks[itemCount] = item;
                }
                itemCount++;
            }
            return uncompleteTasks;
        }

        /**
         * hasUncompleteTaskInfo
         *
         * @param session session
         * @return boolean
         */
        public boolean hasUncompleteTaskInfo(String session) {
            // Both conditions must hold: the stored session must equal the given one exactly, and
            // at least one task must be recorded. A null stored session never matches.
            boolean hasSession = sessionString != null && sessionString.equals(session);
            boolean hasTask = uncompleteTaskList != null && uncompleteTaskList.size() != 0;
            return hasSession && hasTask;
        }

        /**
         * parseJsonData
         *
         * @param json json string
         */
        public void parseJsonData(String json) {
            List<String> uncompleteTasks = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing key gives a null list rather than an empty one, and
                // hasUncompleteTaskInfo then reports false.
                if (!jsonObject.has("UncompleteTask")) {
                    uncompleteTasks = null;
                } else {
                    JSONArray jsonarray = jsonObject.getJSONArray("UncompleteTask");
                    int size = jsonarray.length();
                    for (int uncompleteIndex = 0; uncompleteIndex < size; uncompleteIndex++) {
                        uncompleteTasks.add(jsonarray.getString(uncompleteIndex));
                    }
                }
                uncompleteTaskList = uncompleteTasks;
                if (!jsonObject.has("UncompleteSession")) {
                    sessionString = null;
                } else {
                    sessionString = jsonObject.getString("UncompleteSession");
                }
                // "UncompleteIsSupport" is required. If it is missing, the exception comes after
                // the task list and session have already been replaced, so only isSupport keeps
                // its previous value.
                isSupport = jsonObject.getBoolean("UncompleteIsSupport");
            } catch (JSONException e) {
                Logger.error(TAG, "[procUncompleteTask] catch Exception !");
            }
        }
    }

    /**
     * available storage of the internal and external sd card
     */
    public static class StorageAvailable {
        public long exSD;

        public long inSD;

        /**
         * get Json Data
         *
         * @return jsonObject
         */
        public JSONObject getJsonData() {
            JSONObject root = new JSONObject();
            try {
                root.put("inSD", inSD);
                root.put("exSD", exSD);
            } catch (JSONException e) {
                Logger.error(TAG, "[sendStorageAvailableInfo] catch Exception!");
            }
            return root;
        }
    }

    /**
     * the info of the DataTransferState of one module
     *
     */
    public static class OneFileTransfedInfo {
        private long oldPhoneMinNeedSize;

        private int failReason;

        /**
         * the length of the file
         */
        public long length;

        /**
         * module
         */
        public String module;

        /**
         * ftpPath
         */
        public String ftpPath;

        /**
         * fileInfo
         */
        public String fileInfo;

        /**
         * is Module Completed
         */
        public boolean isModuleCompleted;

        /**
         * is Success
         */
        public boolean isSuccess;

        /**
         * the version of module
         */
        public int versionCode;

        /**
         * (whole module)data transfer result of module success count
         */
        public int successCount;

        /**
         * (whole module)data transfer result of module fail count
         */
        public int failCount;

        /**
         * this times transferred file count of module
         */
        public int total;

        /**
         * data backup success or fail
         */
        public boolean isBackupSuccess;

        /**
         * OneFileTransfedInfo
         */
        public OneFileTransfedInfo() {
        }

        /**
         * getModuleLogInfo
         *
         * @param start start
         * @return String
         */
        public String getModuleLogInfo(String start) {
            // A null or empty prefix returns the module name alone. Otherwise the prefix comes
            // first with no separator, for example "tag:" and "m" give "tag:m".
            if (TextUtils.isEmpty(start)) {
                return module;
            } else {
                return new StringBuilder(start).append(module).toString();
            }
        }

        /**
         * judge is the currentModule or not
         *
         * @param moduleNameString moduleNameString
         * @return if it's the same module, return true
         */
        public boolean isCurrentModule(String moduleNameString) {
            // A null or empty name never matches, even if this module's name is also empty.
            if (TextUtils.isEmpty(moduleNameString)) {
                return false;
            }
            if (moduleNameString.equals(module)) {
                return true;
            }
            return false;
        }

        /**
         * isMediaCompleteModule
         * @return boolean
         */
        public boolean isMediaCompleteModule() {
            // Requires both: a completed module that is also a media module.
            // isMediaOrCompleteModule below needs only one of the two.
            return isModuleCompleted && BackupObject.isMediaModule(module);
        }

        /**
         * isMediaOrCompleteModule
         *
         * @return boolean
         */
        public boolean isMediaOrCompleteModule() {
            return isModuleCompleted || BackupObject.isMediaModule(module);
        }

        /**
         * 判断两个onefiletransfedinfo是否同一个模块
         */
        public boolean isSameModule(OneFileTransfedInfo one) {
            if (one == null) {
                return false;
            }
            // Names must match first. For a media module the name alone makes it the same module,
            // and this object takes over the other's success and fail counts as a side effect. For
            // any other module the ftpPath must also match.
            if (!module.equals(one.module)) {
                return false;
            }
            if (BackupObject.isMediaModule(one.module)) {
                Logger.infoDetail(TAG, "push to queue but media module repeat: ", one.module);
                successCount = one.successCount;
                failCount = one.failCount;
                return true;
            } else if (!ftpPath.equals(one.ftpPath)) {
                return false;
            }
            Logger.infoDetail(TAG, "push to queue but module repeat: ", one.module);
            return true;
        }

        /**
         * parseContentJson
         *
         * @param json String
         * @param filecount filecount
         */
        public void parseContentJson(String json, int filecount) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                module = jsonObject.getString("module");
                ftpPath = jsonObject.getString("filepath");
                // "result" equal to 1 means success. When filecount is 2, any positive result
                // counts as success instead, so for example a result of 2 is success only in that
                // case.
                isSuccess = jsonObject.getInt("result") == 1;
                if (filecount == 2) {
                    isSuccess = jsonObject.getInt("result") > 0;
                }
                // total, success, fail and state are required, as are module, filepath and result
                // above. The first one missing throws, and every later field, including the
                // optional ones, keeps its previous value, while the fields before it are already
                // overwritten.
                total = jsonObject.getInt("total");
                successCount = jsonObject.getInt("success");
                failCount = jsonObject.getInt("fail");
                // Only a state of exactly 1 marks the module as completed.
                isModuleCompleted = jsonObject.getInt("state") == 1;
                if (jsonObject.has("fileinfo")) {
                    fileInfo = jsonObject.getString("fileinfo");
                }
                // A peer that sends no "backupSuccess" is treated as having backed up
                // successfully.
                if (jsonObject.has("backupSuccess")) {
                    isBackupSuccess = jsonObject.getInt("backupSuccess") == 1;
                } else {
                    isBackupSuccess = true;
                }
                // versionCode, length, failReason and the minimum size are optional. When absent
                // they keep whatever value the object already held and are not reset.
                if (jsonObject.has("versionCode")) {
                    versionCode = jsonObject.getInt("versionCode");
                }
                if (jsonObject.has("length")) {
                    length = jsonObject.getLong("length");
                }
                if (jsonObject.has("failReason")) {
                    failReason = jsonObject.getInt("failReason");
                }
                if (jsonObject.has("moduleOldPhoneMinNeedSize")) {
                    oldPhoneMinNeedSize = jsonObject.getLong("moduleOldPhoneMinNeedSize");
                }
            } catch (JSONException e) {
                Logger.error(TAG, "[parseContentJson] catch Exception !");
            }
        }

        /**
         * getFailReason
         *
         * @return int
         */
        public int getFailReason() {
            return failReason;
        }

        /**
         * getOldPhoneMinNeedSize
         *
         * @return long
         */
        public long getOldPhoneMinNeedSize() {
            return oldPhoneMinNeedSize;
        }

        /**
         * setCountInfo
         *
         * @param curSuccessCount curSuccessCount
         * @param curFailCount curFailCount
         * @param curTotal curTotal
         */
        public void setCountInfo(int curSuccessCount, int curFailCount, int curTotal) {
            this.successCount = curSuccessCount;
            this.failCount = curFailCount;
            this.total = curTotal;
        }

        /**
         * setFailReason
         *
         * @param reason reason
         */
        public void setFailReason(int reason) {
            failReason = reason;
        }

        /**
         * setOldPhoneMinNeedSize
         *
         * @param storageSize storageSize
         */
        public void setOldPhoneMinNeedSize(long storageSize) {
            oldPhoneMinNeedSize = storageSize;
        }

        /**
         * setSuccessInfo
         * @param success success
         * @param backupSucc backupSucc
         */
        public void setSuccessInfo(boolean success, boolean backupSucc) {
            this.isSuccess = success;
            this.isBackupSuccess = backupSucc;
        }

        /**
         * OneFileTransfedInfo
         *
         * @param module module
         * @param path path
         * @param info info
         * @param completed completed
         * @param versionCode versionCode
         */
        public OneFileTransfedInfo(String module, String path, String info, boolean completed, int versionCode) {
            this.module = module;
            this.ftpPath = path;
            this.fileInfo = info;
            this.isModuleCompleted = completed;
            this.versionCode = versionCode;
        }
    }

    /**
     * the info of the sending progress
     *
     */
    public static class SendProgressInfo {
        private long remainTimes;

        /**
         * progress
         */
        private double progress;

        /**
         * sentSize
         */
        private long sentSize;

        /**
         * transSpeed
         */
        private long transSpeed;

        /**
         * SendProgressInfo
         */
        public SendProgressInfo() {
        }

        /**
         * SendProgressInfo
         *
         * @param remainTimes remainTimes
         * @param progress progress
         * @param sentSize sentSize
         * @param transSpeed transSpeed
         */
        public SendProgressInfo(long remainTimes, double progress, long sentSize, long transSpeed) {
            this.remainTimes = remainTimes;
            this.progress = progress;
            this.sentSize = sentSize;
            this.transSpeed = transSpeed;
        }

        /**
         * get Progress
         *
         * @return double
         */
        public double getProgress() {
            return progress;
        }

        /**
         * get remain Times
         *
         * @return long
         */
        public long getRemainTimes() {
            return remainTimes;
        }

        /**
         * get sent Size
         *
         * @return long
         */
        public long getSentSize() {
            return sentSize;
        }

        /**
         * get trans Speed
         *
         * @return long
         */
        public long getTransSpeed() {
            return transSpeed;
        }

        /**
         * Convert to json
         *
         * @return jsonObject
         */
        public JSONObject convertToJson() {
            JSONObject root = new JSONObject();
            try {
                root.put("remainTimes", remainTimes);
                root.put("progress", progress);
                root.put("transSpeed", transSpeed);
                // The field sentSize travels under the key "sendDataSize", and parseJson reads
                // that same key.
                root.put("sendDataSize", sentSize);
            } catch (JSONException e) {
                Logger.error(TAG, "convertToJson Catch JSONException");
            }
            return root;
        }

        /**
         * Parse json
         *
         * @param json json of String
         */
        public void parseJson(String json) {
            Logger.debug(TAG, "parseJson");
            // Null or empty input returns at once and leaves every field unchanged.
            if (json == null || json.isEmpty()) {
                return;
            }
            try {
                JSONObject root = new JSONObject(json);
                // All four keys are required. The first one missing stops parsing, so later fields
                // keep their old values and earlier ones keep the new values.
                remainTimes = root.getLong("remainTimes");
                progress = root.getDouble("progress");
                transSpeed = root.getLong("transSpeed");
                sentSize = root.getLong("sendDataSize");
            } catch (JSONException jsonException) {
                Logger.error(TAG, "Catch Exception !");
            }
        }

        /**
         * to string
         *
         * @return String
         */
        @Override
        public String toString() {
            return "SendProgressInfo [remainTimes=" + remainTimes + ", progress=" + progress + ", sentSize=" + sentSize
                    + ", transSpeed=" + transSpeed + "]";
        }
    }

    /**
     * the info of the progress on transfering one module
     *
     */
    public static class OneFileTransfProgress {
        private long byteTransferred;

        private long byteTotal;

        private String moduleName;

        private String filePath;

        /**
         * OneFileTransfProgress
         *
         * @param byteTransferred byteTransferred
         * @param byteTotal byteTotal
         * @param module module
         * @param path path
         */
        public OneFileTransfProgress(long byteTransferred, long byteTotal, String module, String path) {
            this.byteTransferred = byteTransferred;
            this.byteTotal = byteTotal;
            this.moduleName = module;
            this.filePath = path;
        }

        /**
         * OneFileTransfProgress
         */
        public OneFileTransfProgress() {
        }

        /**
         * get Byte Total
         *
         * @return long
         */
        public long getByteTotal() {
            return byteTotal;
        }

        /**
         * get Byte Transferred
         *
         * @return long
         */
        public long getByteTransferred() {
            return byteTransferred;
        }

        /**
         * get the moduleName of the one transfering file
         *
         * @return module moduleName
         */
        public String getFileModuleName() {
            return moduleName;
        }

        /**
         * get FilePath
         *
         * @return String
         */
        public String getFilePath() {
            return filePath;
        }

        /**
         * convert To Json
         *
         * @return jsonObject
         */
        public JSONObject convertToJson() {
            JSONObject root = new JSONObject();
            try {
                root.put("uploaded", byteTransferred);
                root.put("totalSize", byteTotal);
                root.put("module", moduleName);
                root.put("filepath", filePath);
            } catch (JSONException jsonexception) {
                Logger.error(TAG, "[OneFileTransfProgress] convertToJson catch Exception !");
            }
            return root;
        }

        /**
         * parse Json
         *
         * @param json json of String
         */
        public void parseJson(String json) {
            // Null or empty input leaves every field unchanged.
            if (json == null || json.isEmpty()) {
                return;
            }
            try {
                JSONObject root = new JSONObject(json);
                // totalSize and uploaded are required. module and filepath are optional and keep
                // their previous values when absent.
                byteTotal = root.getLong("totalSize");
                byteTransferred = root.getLong("uploaded");
                if (root.has("module")) {
                    moduleName = root.getString("module");
                }
                if (root.has("filepath")) {
                    filePath = root.getString("filepath");
                }
            } catch (JSONException jsonexception) {
                Logger.error(TAG, "[OneFileTransfProgress] parseJson catch Exception !");
            }
        }

        /**
         * to string
         *
         * @return String
         */
        @Override
        public String toString() {
            return "OneFileTransfProgress [byteTrasnfed=" + byteTransferred + ", byteTotal=" + byteTotal
                    + ", modulename=" + moduleName + ", filePath=" + filePath + "]";
        }
    }

    /**
     * the modules and apps info to clone
     *
     */
    public static class CloneDataInfo {
        /**
         * modulesInfo
         */
        public List<CloneDataItem> modulesInfo;

        private long remainTimes;

        /**
         * appsInfo
         */
        public List<CloneDataAppItem> appsInfo;

        private boolean isBreakPoint;

        private ArrayList<String> splitTarModules;

        /**
         * CloneDataInfo
         */
        public CloneDataInfo() {
            modulesInfo = new ArrayList<>();
            appsInfo = new ArrayList<>();
            // The default constructor makes all three lists non-null and empty. The getters return
            // these same lists, not copies.
            splitTarModules = new ArrayList<>();
        }

        /**
         * add Apps Info
         *
         * @param app app
         */
        public void addAppsInfo(CloneDataAppItem app) {
            // The list is appended to, never replaced, so repeated calls add items and keep
            // earlier ones.
            appsInfo.add(app);
        }

        /**
         * add Modules Info
         *
         * @param module module
         */
        public void addModulesInfo(CloneDataItem module) {
            modulesInfo.add(module);
        }

        /**
         * add Apps Info
         *
         * @param apps apps
         */
        public void addAppsInfo(List<CloneDataAppItem> apps) {
            appsInfo.addAll(apps);
        }

        /**
         * add Modules Info
         *
         * @param modules modules
         */
        public void addModulesInfo(List<CloneDataItem> modules) {
            modulesInfo.addAll(modules);
        }

        /**
         * get Remain Times
         *
         * @return long
         */
        public long getRemainTimes() {
            return remainTimes;
        }

        /**
         * get Split Tar Modules
         *
         * @return ArrayList<String>
         */
        public ArrayList<String> getSplitTarModules() {
            return splitTarModules;
        }

        /**
         * is Break Point
         *
         * @return boolean
         */
        public boolean isBreakPoint() {
            return isBreakPoint;
        }

        /**
         * set Break Point
         *
         * @param isBreakPoint isBreakPoint
         */
        public void setBreakPoint(boolean isBreakPoint) {
            this.isBreakPoint = isBreakPoint;
        }

        /**
         * set Remain Times
         *
         * @param remainTimes remainTimes
         */
        public void setRemainTimes(long remainTimes) {
            this.remainTimes = remainTimes;
        }

        /**
         * set Split Tar Modules
         *
         * @param splitTarModules splitTarModules
         */
        public void setSplitTarModules(ArrayList<String> splitTarModules) {
            this.splitTarModules = splitTarModules;
        }
    }

    /**
     * the data info of one app to clone
     *
     */
    public static class CloneDataAppItem {
        /**
         * app Name
         */
        private String appName;

        /**
         * pkg Name
         */
        private String pkgName;

        /**
         * exe Type
         */
        private int exeType;

        private long apkSize;

        private long dataSize;

        private int greyDisplayAppType;

        private boolean isCheckedApp;

        private boolean isCompatibleApp;

        private String drawable = "";

        private boolean isBitOnly32;

        /**
         * CloneDataAppItem
         *
         * @param appName appName
         * @param packageName packageName
         * @param exeType exeType
         */
        public CloneDataAppItem(String appName, String packageName, int exeType) {
            this.appName = appName;
            this.pkgName = packageName;
            this.exeType = exeType;
        }

        /**
         * CloneDataAppItem
         */
        public CloneDataAppItem() {
        }

        private String getCombinationString() {
            // Field order is name, pkg, exe, an empty field, apk, data, grey, bit32. The doubled
            // "#" after exeType yields that empty field. For example, name "A", pkg "p", exe 1,
            // apk 2048, data 4096, grey 0 give "A#p#1##2048#4096#0#false". A reader splitting on
            // "#" depends on this exact order and count. The drawable is not included.
            return appName + NUMBER_SIGN + pkgName + NUMBER_SIGN + exeType + NUMBER_SIGN + NUMBER_SIGN + apkSize
                    + NUMBER_SIGN + dataSize + NUMBER_SIGN + greyDisplayAppType + NUMBER_SIGN + isBitOnly32;
        }

        /**
         * CloneDataAppItem FieldName
         */
        public static class FieldName {
            /**
             * json filed name for app name
             */
            private static final String APP_NAME = "name";

            /**
             * json filed name for app pkg name
             */
            private static final String PKG_NAME = "pkg";

            /**
             * json filed name for app exe type
             */
            private static final String EXE_TYPE = "exe";

            /**
             * json filed name for app apk size
             */
            private static final String APK_SIZE = "apk";

            /**
             * json filed name for app data size
             */
            private static final String DATA_SIZE = "data";

            /**
             * json filed name for app grey type
             */
            private static final String GREY_TYPE = "grey";

            /**
             * json filed name for app drawable
             */
            private static final String APP_DRAWABLE = "drawable";

            /**
             * json filed name for app 32 type
             */
            private static final String BIT_32_TYPE = "bit32";

            private FieldName() {
            }
        }

        /**
         * JSONObject.put with a null value removes the key, so a null appName or pkgName leaves
         * that key out of the JSON.
         */
        private String getJsonString() {
            JSONObject result = new JSONObject();
            try {
                result.put(FieldName.APP_NAME, appName)
                      .put(FieldName.PKG_NAME, pkgName)
                      .put(FieldName.EXE_TYPE, exeType)
                      .put(FieldName.APK_SIZE, apkSize)
                      .put(FieldName.DATA_SIZE, dataSize)
                      .put(FieldName.GREY_TYPE, greyDisplayAppType)
                      .put(FieldName.APP_DRAWABLE, drawable)
                      .put(FieldName.BIT_32_TYPE, isBitOnly32);
            } catch (JSONException json) {
                Logger.errorDetail(TAG, "getDataSummary error ", json.getMessage());
            }
            return result.toString();
        }

        /**
         * get Data Summary
         *
         * @return String
         */
        public String getDataSummary() {
            // The format follows the DataCache flag, so sender and receiver must agree on it. The
            // JSON form also carries the drawable, the "#" form does not.
            return DataCache.getInstance().isAppJsonFormat() ? getJsonString() : getCombinationString();
        }

        /**
         * parse json string if really JSON string format
         *
         * @param json the source json string
         */
        public void parse(String json) {
            try {
                // Unparsable JSON is only logged and leaves the current fields as they were.
                JSONObject obj = new JSONObject(json);
                appName = JsonUtils.getString(obj, FieldName.APP_NAME);
                pkgName = JsonUtils.getString(obj, FieldName.PKG_NAME);
                exeType = JsonUtils.getInt(obj, FieldName.EXE_TYPE);
                apkSize = JsonUtils.getLong(obj, FieldName.APK_SIZE);
                dataSize = JsonUtils.getLong(obj, FieldName.DATA_SIZE);
                greyDisplayAppType = JsonUtils.getInt(obj, FieldName.GREY_TYPE);
                drawable = JsonUtils.getString(obj, FieldName.APP_DRAWABLE);
                isBitOnly32 = JsonUtils.getBoolean(obj, FieldName.BIT_32_TYPE);
            } catch (JSONException e) {
                Logger.errorDetail(TAG, "parse json error ", json);
            }
        }

        /**
         * setData
         *
         * @param leafmodule leafmodule
         */
        public void setData(AppLeafModule leafmodule) {
            if (leafmodule == null) {
                return;
            }
            appName = leafmodule.getDisplayName();
            pkgName = leafmodule.getPackageName();
            exeType = leafmodule.getBackupState();
            // apkSize takes getAppDataSize and dataSize takes the rest of getRealSize. For
            // example, real size 500 and app data size 120 give apkSize 120 and dataSize 380, so
            // getTotalSize afterwards equals the real size, 500.
            dataSize = leafmodule.getRealSize() - leafmodule.getAppDataSize();
            apkSize = leafmodule.getAppDataSize();
            isCheckedApp = leafmodule.isExpanded();
            // An extra count of 9 marks the app as 32-bit only. Because 9 is also in the exclusion
            // list below, such an app is never marked compatible.
            isBitOnly32 = leafmodule.getExtraCount() == 9;
            // Compatible unless the extra count is one of 1, 5, 9 or 11. Every other value,
            // including 0, counts as compatible.
            isCompatibleApp = leafmodule.getExtraCount() != 5 && leafmodule.getExtraCount() != 1
                    && leafmodule.getExtraCount() != 9 && leafmodule.getExtraCount() != 11;
            greyDisplayAppType = leafmodule.getDataStatus();
        }

        /**
         * update Size
         *
         * @param apkSize apkSize
         * @param dataSize dataSize
         */
        public void updateSize(long apkSize, long dataSize) {
            this.apkSize = apkSize;
            this.dataSize = dataSize;
        }

        /**
         * get Apk Size
         *
         * @return long
         */
        public long getApkSize() {
            return apkSize;
        }

        /**
         * get App Name
         *
         * @return String
         */
        public String getAppName() {
            return appName;
        }

        /**
         * get Data Size
         *
         * @return long
         */
        public long getDataSize() {
            return dataSize;
        }

        /**
         * get Drawable
         *
         * @return String
         */
        public String getDrawable() {
            return drawable;
        }

        /**
         * exe type
         *
         * @return exetype
         */
        public int getExeType() {
            return exeType;
        }

        /**
         * grey display app type
         *
         * @return grey display app type
         */
        public int getGreyDisplayAppType() {
            return greyDisplayAppType;
        }

        /**
         * get Pkg Name
         *
         * @return String
         */
        public String getPkgName() {
            return pkgName;
        }

        /**
         * get Total Size
         *
         * @return long
         */
        public long getTotalSize() {
            // After setData this equals the leaf module's real size, because the two parts are
            // split from it.
            return apkSize + dataSize;
        }

        /**
         * judge app is 32 or not
         *
         * @return true represent app is 32Bit
         */
        public boolean isBitOnly32() {
            return isBitOnly32;
        }

        /**
         * judge app is check or not
         *
         * @return true represent app is check
         */
        public boolean isCheckedApp() {
            return isCheckedApp;
        }

        /**
         * is Compatible App
         *
         * @return boolean
         */
        public boolean isCompatibleApp() {
            return isCompatibleApp;
        }

        /**
         * set this app be 32Bit or not
         *
         * @param isBitOnly32 isBitOnly32
         */
        public void setBitOnly32(boolean isBitOnly32) {
            this.isBitOnly32 = isBitOnly32;
        }

        /**
         * set app check privilege
         *
         * @param isCheckedApp isCheckedApp
         */
        public void setCheckedApp(boolean isCheckedApp) {
            this.isCheckedApp = isCheckedApp;
        }

        /**
         * set Compatible App
         *
         * @param isCompatibleApp isCompatibleApp
         */
        public void setCompatibleApp(boolean isCompatibleApp) {
            this.isCompatibleApp = isCompatibleApp;
        }

        /**
         * set App Drawable
         *
         * @param drawable appDrawable
         */
        public void setDrawable(String drawable) {
            this.drawable = drawable;
        }

        /**
         * set grey display app type
         *
         * @param greyDisplayAppType int
         */
        public void setGreyDisplayAppType(int greyDisplayAppType) {
            this.greyDisplayAppType = greyDisplayAppType;
        }
    }

    /**
     * the data info of one module to clone
     *
     */
    public static class CloneDataItem {
        /**
         * 2^32 bytes, that is 4 GiB.
         */
        private static final long SIZE_4G = 4294967296L;

        /**
         * dataModuleName
         */
        private String dataModuleName;

        /**
         * dataModuleType
         */
        private int dataModuleType;

        private int count;

        private long size;

        private boolean isChecked = false;

        private int uncheckCount;

        private long uncheckSize;

        /**
         * CloneDataItem
         */
        public CloneDataItem() {
        }

        /**
         * CloneDataItem
         *
         * @param moduleName moduleName
         * @param moduleType moduleType
         * @param count count
         * @param size size
         */
        public CloneDataItem(String moduleName, int moduleType, int count, long size) {
            init(moduleName, moduleType, count, size);
        }

        /**
         * CloneDataItem
         *
         * @param rootModule rootModule
         * @param moduleType moduleType
         */
        public CloneDataItem(BaseModule rootModule, int moduleType) {
            // A null module leaves every field at its default: null name, type 0, zero counts and
            // sizes, not checked.
            if (rootModule == null) {
                return;
            }
            init(rootModule.getLogicName(), moduleType, rootModule.getSelectedCount(), rootModule.getPendingSize());
            isChecked = rootModule.isExpanded();
            // Unchecked amounts are what is left after the selection. For example, total count 10
            // with 7 selected gives 3, and real size 900 with pending size 600 gives 300.
            uncheckCount = rootModule.getTotalCount() - rootModule.getSelectedCount();
            uncheckSize = rootModule.getRealSize() - rootModule.getPendingSize();
        }

        /**
         * CloneDataItem
         *
         * @param rootModule rootModule
         */
        public CloneDataItem(BaseModule rootModule) {
            if (rootModule == null) {
                return;
            }
            init(rootModule.getLogicName(), rootModule.getType(), rootModule.getTotalCount(),
                    rootModule.getRealSize());
            isChecked = rootModule.isExpanded();
            // Here count and size are the module totals. The whole module is counted as unchecked
            // only when it is not expanded, otherwise both unchecked values stay 0.
            if (!rootModule.isExpanded()) {
                uncheckCount = rootModule.getTotalCount();
                uncheckSize = rootModule.getRealSize();
            }
        }

        /**
         * get String Builder
         *
         * @param result result
         * @return StringBuilder
         */
        public StringBuilder getStringBuilder(StringBuilder result) {
            // A null builder gets a new empty builder back, so the caller's text is not extended.
            if (result == null) {
                return new StringBuilder(0);
            }
            // A module with neither count nor size adds nothing. Nothing is ever added between
            // entries either, so callers must put their own separator between modules.
            if (count <= 0 && size <= 0) {
                return result;
            }
            // Appends "name#type#count#size". For example, type 3, count 42 and size 8192 give
            // "name#3#42#8192".
            result.append(dataModuleName);
            result.append(NUMBER_SIGN);
            result.append(dataModuleType);
            result.append(NUMBER_SIGN);
            result.append(count);
            result.append(NUMBER_SIGN);
            result.append(size);
            return result;
        }

        /**
         * get Uncheck StringBuilder
         *
         * @param result result
         * @return StringBuilder
         */
        public StringBuilder getUncheckStringBuilder(StringBuilder result) {
            if (result == null) {
                return new StringBuilder(0);
            }
            // Entries with nothing unchecked are skipped, and so are modules of type 517. Both
            // skips return the builder unchanged.
            if (uncheckCount == 0) {
                return result;
            }
            if (dataModuleType == 517) {
                return result;
            }
            // Same layout as getStringBuilder, but with the unchecked count and size:
            // "name#type#uncheckCount#uncheckSize".
            result.append(dataModuleName);
            result.append(NUMBER_SIGN);
            result.append(dataModuleType);
            result.append(NUMBER_SIGN);
            result.append(uncheckCount);
            result.append(NUMBER_SIGN);
            result.append(uncheckSize);
            return result;
        }

        /**
         * update Size
         *
         * @param newSize newSize
         * @param isOldPhone isOldPhone
         */
        public void updateSize(Long newSize, boolean isOldPhone) {
            // Only a negative size reported on the old phone changes anything. The size then
            // becomes SIZE_4G. Otherwise the stored size stays as it is and newSize is not stored.
            // A null newSize throws when unboxed.
            if (newSize < 0 && isOldPhone) {
                this.size = SIZE_4G;
            }
        }

        /**
         * Sets only name, type, count and size. The checked flag and the unchecked values are left
         * for the caller.
         */
        private void init(String moduleName, int moduleType, int count, long size) {
            this.dataModuleName = moduleName;
            this.dataModuleType = moduleType;
            this.count = count;
            this.size = size;
        }

        /**
         * get count
         *
         * @return count
         */
        public int getCount() {
            return count;
        }

        /**
         * getDataModuleName
         *
         * @return String
         */
        public String getDataModuleName() {
            return dataModuleName;
        }

        /**
         * getDataModuleType
         *
         * @return int
         */
        public int getDataModuleType() {
            return dataModuleType;
        }

        /**
         * get size
         *
         * @return size
         */
        public long getSize() {
            return size;
        }

        /**
         * get UncheckCount
         *
         * @return int
         */
        public int getUncheckCount() {
            return uncheckCount;
        }

        /**
         * get UncheckSize
         *
         * @return long
         */
        public long getUncheckSize() {
            return uncheckSize;
        }

        /**
         * is Checked
         *
         * @return boolean
         */
        public boolean isChecked() {
            return isChecked;
        }

        /**
         * set Checked
         *
         * @param isChecked isChecked
         */
        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        /**
         * set DataModuleType
         *
         * @param dataModuleType dataModuleType
         */
        public void setDataModuleType(int dataModuleType) {
            this.dataModuleType = dataModuleType;
        }

        /**
         * set UncheckCount
         *
         * @param uncheckCount uncheckCount
         */
        public void setUncheckCount(int uncheckCount) {
            this.uncheckCount = uncheckCount;
        }

        /**
         * set UncheckSize
         *
         * @param uncheckSize uncheckSize
         */
        public void setUncheckSize(long uncheckSize) {
            this.uncheckSize = uncheckSize;
        }
    }

    /**
     * Holder used both as monitor and as state for the reconnect wait. The field is public, but
     * the methods above touch it only under its lock.
     */
    public static class ReconnectingFlag {
        /**
         * reconnecting
         */
        public boolean reconnecting;
    }

    /**
     * SingleAppInfo
     *
     */
    public static class SingleAppInfo {
        /**
         * INDEX_PACKAGE_NAME
         */
        public static final int INDEX_PACKAGE_NAME = 0;

        /**
         * INDEX_VERSION_CODE
         */
        public static final int INDEX_VERSION_CODE = 1;

        /**
         * INDEX_VERSION_NAME
         */
        public static final int INDEX_VERSION_NAME = 2;

        /**
         * INDEX_IS_HAP_APP
         */
        public static final int INDEX_IS_HAP_APP = 3;

        /**
         * app info
         */
        public static class FieldName {
            /**
             * json name for app package name string
             */
            private static final String PACKAGE_NAME = "package_name";

            /**
             * json name for app version code int
             */
            private static final String VERSION_CODE = "version_code";

            /**
             * json name for app version name string
             */
            private static final String VERSION_NAME = "version_name";

            /**
             * json name for app type
             */
            private static final String IS_HAP_APP = "is_hap_app";

            private FieldName() {
            }
        }

        private boolean isHapApp;

        private String pkgName;

        private String verName;

        private int verCode;

        /**
         * SingleAppInfo
         */
        public SingleAppInfo() {
        }

        /**
         * SingleAppInfo
         *
         * @param pkgName pkgName
         * @param verName verName
         * @param verCode verCode
         */
        public SingleAppInfo(String pkgName, String verName, int verCode) {
            this.pkgName = pkgName;
            this.verName = verName;
            this.verCode = verCode;
        }

        /**
         * comparePackageName
         *
         * @param next pkgName
         * @return boolean
         */
        public boolean comparePackageName(String next) {
            // Matching is exact and case-sensitive. A null argument gives false.
            return pkgName.equals(next);
        }

        /**
         * get the app info json string
         *
         * @return json string
         */
        public String getAppInfoJsonString() {
            JSONObject result = new JSONObject();
            try {
                result.put(FieldName.PACKAGE_NAME, pkgName)
                      .put(FieldName.VERSION_CODE, verCode)
                      .put(FieldName.VERSION_NAME, verName)
                      .put(FieldName.IS_HAP_APP, isHapApp);
            } catch (JSONException json) {
                Logger.error(TAG, "getAppInfoString error.");
            }
            return result.toString();
        }

        /**
         * get VerCode
         *
         * @return int
         */
        public int getVerCode() {
            return verCode;
        }

        /**
         * is HapApp
         *
         * @return boolean
         */
        public boolean isHapApp() {
            return isHapApp;
        }

        /**
         * getStringBuilder
         *
         * @param result result
         * @return StringBuilder
         */
        public StringBuilder getStringBuilder(StringBuilder result) {
            if (result == null) {
                return new StringBuilder(0);
            }
            // The field order matches the INDEX_ constants: package, version code, version name,
            // hap flag. For example, "p#12#1.2#false". A null builder returns a new empty one
            // instead.
            result.append(pkgName);
            result.append(NUMBER_SIGN);
            result.append(verCode);
            result.append(NUMBER_SIGN);
            result.append(verName);
            result.append(NUMBER_SIGN);
            result.append(isHapApp);
            return result;
        }

        /**
         * parse the app info json string
         *
         * @param json json string
         */
        public void parseAppInfo(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                pkgName = JsonUtils.getString(obj, FieldName.PACKAGE_NAME);
                verCode = JsonUtils.getInt(obj, FieldName.VERSION_CODE);
                verName = JsonUtils.getString(obj, FieldName.VERSION_NAME);
                isHapApp = JsonUtils.getBoolean(obj, FieldName.IS_HAP_APP);
            } catch (JSONException e) {
                Logger.errorDetail(TAG, "parse app info json error ", json);
            }
        }

        /**
         * setIsHapApp
         * @param isHapApp isHapApp
         */
        public void setIsHapApp(boolean isHapApp) {
            this.isHapApp = isHapApp;
        }

        /**
         * set Version Compare Info
         *
         * @param leafmodule leafmodule
         * @return boolean
         */
        public boolean setVersionCompareInfo(AppLeafModule leafmodule) {
            // Returns false and leaves the leaf untouched when it is null or belongs to another
            // package. True means the leaf was updated.
            if (leafmodule == null || !pkgName.equals(leafmodule.getPackageName())) {
                return false;
            }
            int ver = verCode;
            // The remote version code is written into the leaf before any other check, so it is
            // set even for the special-cased package.
            leafmodule.setPendingState(ver);
            // XOR: the leaf is disabled exactly when isReady() and the remote isHapApp disagree.
            // Both true or both false leaves it enabled. This runs before the version comparison
            // and is not undone by it.
            if (leafmodule.isReady() ^ isHapApp) {
                leafmodule.setEnabled(false);
            }
            // The package named by AppConstants.smartHomePackage always gets last result -1,
            // whatever the two version codes are. The pending state has already been set above.
            if (AppConstants.smartHomePackage.equals(leafmodule.getPackageName())) {
                leafmodule.setLastResult(-1);
                return true;
            }
            // -1: lower than the local version, 0: same version, 1: higher version
            if (ver < leafmodule.getVersionCode()) {
                leafmodule.setLastResult(-1);
            } else if (ver == leafmodule.getVersionCode()) {
                leafmodule.setLastResult(0);
            } else {
                leafmodule.setLastResult(1);
            }
            return true;
        }

        /**
         * setVerCode
         *
         * @param verCode verCode
         */
        public void setVerCode(int verCode) {
            this.verCode = verCode;
        }
    }

    /**
     * The version, size and hashes of an app to be cloned.
     */
    public static class PhoneCloneAppInfo {
        private String verName;

        private int verCode;

        private long apkSize;

        private String md5;

        private String sha256;

        /**
         * PhoneCloneAppInfo
         *
         * @param verName verName
         * @param verCode verCode
         * @param apkSize apkSize
         * @param md5 md5
         */
        public PhoneCloneAppInfo(String verName, int verCode, long apkSize, String md5) {
            // With this constructor the SHA-256 value is null.
            this(verName, verCode, apkSize, md5, null);
        }

        /**
         * PhoneCloneAppInfo
         *
         * @param verName verName
         * @param verCode verCode
         * @param apkSize apkSize
         * @param md5 md5
         * @param sha256 sha256
         */
        public PhoneCloneAppInfo(String verName, int verCode, long apkSize, String md5, String sha256) {
            this.verName = verName;
            this.verCode = verCode;
            this.apkSize = apkSize;
            this.md5 = md5;
            this.sha256 = sha256;
        }

        /**
         * get Apk Size
         *
         * @return apkSize by bytes
         */
        public String getApkSize() {
            // Sizes and version codes are returned as decimal strings, for example 2048 becomes
            // "2048".
            return String.valueOf(apkSize);
        }

        /**
         * get Ver Code
         *
         * @return verCode
         */
        public String getVerCode() {
            return String.valueOf(verCode);
        }

        /**
         * get Md5
         *
         * @return String
         */
        public String getMd5() {
            return md5;
        }

        /**
         * get Sha256
         *
         * @return String
         */
        public String getSha256() {
            return sha256;
        }

        /**
         * get Ver Name
         *
         * @return String
         */
        public String getVerName() {
            return verName;
        }
    }

    /**
     * ClientInfo
     */
    public static class ClientInfo {
        /**
         * Fixed at construction, so a ClientInfo never changes its device type.
         */
        private final int deviceType;

        private final String name;

        private final String photoId;

        /**
         * ClientInfo
         *
         * @param deviceType deviceType
         * @param name name
         * @param photoId photoId
         */
        public ClientInfo(int deviceType, String name, String photoId) {
            this.deviceType = deviceType;
            this.name = name;
            this.photoId = photoId;
        }

        /**
         * isHwAndroid
         *
         * @return boolean
         */
        public boolean isHwAndroid() {
            // True only for device type 0. Android phones of type 1 and all other types give
            // false.
            return this.deviceType == DEVICE_TYPE_ANDROID_PHONE_HONOR;
        }

        /**
         * returns the deviceType.
         *
         * @return the deviceType.
         */
        public int getDeviceType() {
            return deviceType;
        }

        /**
         * isIphone
         *
         * @return boolean
         */
        public boolean isIphone() {
            return this.deviceType == DEVICE_TYPE_IPHONE;
        }

        /**
         * returns the name.
         *
         * @return the name.
         */
        public String getName() {
            return name;
        }

        /**
         * returns the photoId.
         *
         * @return the photoId.
         */
        public String getPhotoId() {
            return photoId;
        }
    }

    /**
     * ShakehandInfo
     */
    public static class ShakehandInfo {
        public String selfMd5;
        public String selfSha256;
        public String selfDeviceBrand;
        public String selfDeviceModel;
        public String selfOsver;
        public String selfsdkVer;
        public String selfisSupportQuavaLix;
        public String selfNewProtVer;
        public String selfapksize;
        public String session;
        public int selfProtVer;
        public boolean isCompatible;
        public ClientInfo anotherClientInfo;
        public String anotherversioncode;
        public String anotherversionname;
        public String anotherapksize;
        public String anotherMd5;
        public String anotherSha256;
        public String anotherDeviceBrand;
        public String anotherDeviceModel;
        public String anotherOsver;
        public String anothersdkVer;
        public String anotherisSupportQuavaLix;
        public String anotherNewProtVer;
        public int anotherProtVer;
        public String selfversioncode;
        public String selfversionname;
        public String upgradeResut;
        public String ftpSalt;
        public String packagename;
        public boolean anotherIsSupportSenderAuth;
        public String authHash;
        public String authSalt;
        private String authHashNew;

        /**
         * procRecvShakehand
         *
         * @param salt salt
         */
        public void procRecvShakehand(String salt) {
            // The receiving side records itself as the old device (isNew false) before the salt is
            // stored. The salt is kept only in memory and is not written to preferences.
            saveAttrToPref(false);
            this.ftpSalt = salt;
        }

        /**
         * saveAttrToPref
         *
         * @param isNew isNew
         */
        public void saveAttrToPref(boolean isNew) {
            String newDeviceBrand;
            String oldDeviceBrand;
            String newDeviceModel;
            String oldDeviceModel;
            String newSystemVersion;
            String oldSystemVersion;
            String oldVersionName;
            String newVersionName;
            // "self" is the new device only when this side is the new device
            if (isNew) {
                newDeviceBrand = selfDeviceBrand;
                oldDeviceBrand = anotherDeviceBrand;
                newDeviceModel = selfDeviceModel;
                oldDeviceModel = anotherDeviceModel;
                newSystemVersion = selfOsver;
                oldSystemVersion = anotherOsver;
                oldVersionName = anotherversionname;
                newVersionName = selfversionname;
            } else {
                newDeviceBrand = anotherDeviceBrand;
                oldDeviceBrand = selfDeviceBrand;
                newDeviceModel = anotherDeviceModel;
                oldDeviceModel = selfDeviceModel;
                newSystemVersion = anotherOsver;
                oldSystemVersion = selfOsver;
                oldVersionName = selfversionname;
                newVersionName = anotherversionname;
            }
            // Both branches fill the same eight locals, so what gets stored depends only on which
            // side is new. The package name and session are stored the same way either way.
            DeviceInfoStore cloneLocalSettings = new PreferenceStore(
                    AppActivityManager.getInstance().getApplication(), "deviceInfo");
            cloneLocalSettings.putString("cloneSession", session);
            cloneLocalSettings.putString("o_brand", oldDeviceBrand);
            cloneLocalSettings.putString("o_packagename", packagename);
            cloneLocalSettings.putString("n_brand", newDeviceBrand);
            cloneLocalSettings.putString("o_model", oldDeviceModel);
            cloneLocalSettings.putString("n_model", newDeviceModel);
            cloneLocalSettings.putString("n_os", newSystemVersion);
            cloneLocalSettings.putString("o_os", oldSystemVersion);
            cloneLocalSettings.putString("isNewDevice", String.valueOf(isNew));
            cloneLocalSettings.putString("o_versionname", oldVersionName);
            cloneLocalSettings.putString("n_versionname", newVersionName);
        }

        /**
         * to string
         *
         * @return string
         */
        @Override
        public String toString() {
            // session, ftpSalt, authHash and authSalt are printed as asterisks so this text can go
            // to the log. authHashNew is not printed at all.
            return "ShakehandInfo{" + "isCompatible=" + isCompatible + ", "
                    + "selfProtVer=" + selfProtVer + ", "
                    + "anotherProtVer=" + anotherProtVer + ", "
                    + "anotherClientInfo=" + anotherClientInfo + ", "
                    + "anotherversioncode='" + anotherversioncode + '\'' + ", "
                    + "anotherversionname='" + anotherversionname + '\'' + ", "
                    + "anotherapksize='" + anotherapksize + '\'' + "," +
                    " anotherMd5='" + anotherMd5 + '\'' + ", "
                    + "anotherSha256='" + anotherSha256 + '\'' + ", "
                    + "anotherDeviceBrand='" + anotherDeviceBrand + '\'' + ", "
                    + "anotherDeviceModel='" + anotherDeviceModel + '\'' + ", "
                    + "anotherOsver='" + anotherOsver + '\'' + ", "
                    + "anothersdkVer='" + anothersdkVer + '\'' + ", "
                    + "anotherisSupportQuavaLix='" + anotherisSupportQuavaLix + '\'' + ", "
                    + "anotherNewProtVer='" + anotherNewProtVer + '\'' + ", "
                    + "selfversioncode='" + selfversioncode + '\'' + ", "
                    + "selfversionname='" + selfversionname + '\'' + ", "
                    + "selfapksize='" + selfapksize + '\'' + ", "
                    + "selfMd5='" + selfMd5 + '\'' + ", "
                    + "selfSha256='" + selfSha256 + '\'' + ", "
                    + "selfDeviceBrand='" + selfDeviceBrand + '\'' + ", "
                    + "selfDeviceModel='" + selfDeviceModel + '\'' + ", "
                    + "selfOsver='" + selfOsver + '\'' + ", "
                    + "selfsdkVer='" + selfsdkVer + '\'' + ", "
                    + "selfisSupportQuavaLix='" + selfisSupportQuavaLix + '\'' + ", "
                    + "selfNewProtVer='" + selfNewProtVer + '\'' + ", "
                    + "upgradeResut='" + upgradeResut + '\'' + ", "
                    + "session='" + "******" + '\'' + ", "
                    + "ftpSalt='" + "******" + '\'' + ", "
                    + "packagename='" + packagename + '\'' + ", "
                    + "isSupportSenderAuth='" + anotherIsSupportSenderAuth + '\'' + ", "
                    + "authHash='" + "******" + '\'' + ", "
                    + "authSalt='" + "******" + '\'' + '}';
        }

        /**
         * isHighVersion
         * @return boolean
         */
        public boolean isHighVersion() {
            // Strictly greater: equal protocol versions give false.
            return selfProtVer > anotherProtVer;
        }

        public String getAuthHashNew() {
            return authHashNew;
        }

        public void setAuthHashNew(String authHashNew) {
            this.authHashNew = authHashNew;
        }
    }

    public static class LoginedAccountInfo {

        public String name;
        public String type;

        public LoginedAccountInfo(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public boolean checkAccountName(String accountName) {
            // A null or empty name gives false. Otherwise the match is exact and case-sensitive.
            if (TextUtils.isEmpty(accountName)) {
                return false;
            }
            return accountName.equals(this.name);
        }
    }

    public static class QuavaLixFinalResult {
        public String result;
    }
}
