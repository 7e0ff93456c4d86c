/*
 * Holds the shared data model of the clone protocol: one process-wide reconnect flag with
 * wait/notify coordination, a map of three boolean status flags, and nested value classes for
 * module, app, progress, per-file result, handshake, account and device information exchanged
 * between two devices. Several nested classes write themselves to JSON or read themselves from it
 * with org.json. They catch JSONException and log it, so a bad input leaves a partly updated
 * object instead of throwing. Others build '#'-separated summary strings. The reconnect methods
 * work as a set: startReconnect raises the flag, waitForReconnecting blocks while it is raised,
 * and endReconnect clears it and wakes every waiter.
 */
package com.huawei.android.clone.cloneprotocol.model;

import android.text.TextUtils;

import framework.base.core.clone.manager.CloneManager;
import framework.base.core.clone.storage.PreferenceHelperImpl;
import framework.base.core.common.content.item.AppInfoItem;
import framework.base.core.common.content.item.DataModuleItem;
import framework.base.core.common.context.AppContextHolder;
import framework.base.core.common.context.prefs.PreferenceHelper;
import app.log.Logger;
import framework.base.core.common.util.json.JsonHelper;

import com.huawei.android.backup.service.logic.BackupObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloneProtDataDefine {
    // 重连标识
    public static final ReconnectingFlag RECONNECTING_FLAG = new ReconnectingFlag();
    // 当前数据处理完成标志
    public static final String HANDLE_ONE_DATA_FINISH = "isHandleOneDataTransFinish";
    // 设置一个模块恢复是失败
    public static final String ONE_MODULE_RESTORE_FAIL = "isOneModuleRestoreFail";
    // 设置一个模块数据上传完毕
    public static final String UPLOAD_ONE_MODULE_FINISH = "isUploadOneModuleFinish";
    /**
     * Log tag shared by every Logger call in this class, including those in the nested classes.
     */
    public static final String TAG = "CloneProtDataDefine";
    /**
     * Field separator for the summary strings built by CloneDataItem.getStringBuilder,
     * getUncheckStringBuilder, CloneDataAppItem.getCombinationString and
     * SingleAppInfo.getStringBuilder.
     */
    public static final String NUMBER_SIGN = "#";
    public static final String SDCARD_LOGIC_NAME_SUFFIX = "_sd";
    // 插入监听内容
    public static final Map<String, Boolean> MONITOR = new HashMap<>(3);

    /**
     * Device type codes checked by ClientInfo: isHwAndroid tests for 0 and isIphone tests for 2.
     * Any other value, including -1 and 1, makes both checks return false.
     */
    public static final int DEVICE_TYPE_UNKNOWN = -1;
    public static final int DEVICE_TYPE_ANDROID_PHONE_HUAWEI = 0;
    public static final int DEVICE_TYPE_ANDROID_PHONE_NOT_HUAWEI = 1;
    public static final int DEVICE_TYPE_IPHONE = 2;

    static {
        // Seeding every key with false means a lookup of any of the three flags gets false rather
        // than null before anyone updates it.
        MONITOR.put(HANDLE_ONE_DATA_FINISH, false);
        MONITOR.put(ONE_MODULE_RESTORE_FAIL, false);
        MONITOR.put(UPLOAD_ONE_MODULE_FINISH, false);
    }

    /**
     * set <i>reconnectingFlag</i> false and notify monitor thread.
     */
    public static void endReconnect() {
        // Clearing the flag and calling notifyAll must happen under the same lock. If notifyAll
        // were left out, threads parked in waitForReconnecting would stay blocked even though the
        // flag is false.
        Logger.info(TAG, "set RECONNECTING_FLAG to false");
        synchronized (RECONNECTING_FLAG) {
            RECONNECTING_FLAG.reconnecting = false;
            // notifyAll rather than notify, so every waiting thread wakes and re-checks the flag,
            // not just one of them.
            RECONNECTING_FLAG.notifyAll();
        }
    }

    /**
     * getMonitor
     *
     * @return Monitor
     */
    public static Map<String, Boolean> getMonitor() {
        // Returns the live static map, not a copy.
        return MONITOR;
    }

    /**
     * get current reconnectingFlag status
     *
     * @return true if reconnecting
     */
    public static boolean isReconnect() {
        // The read is synchronized on the same object the setters lock, so a change made on
        // another thread is visible here.
        synchronized (RECONNECTING_FLAG) {
            return RECONNECTING_FLAG.reconnecting;
        }
    }

    /**
     * set <i>reconnectingFlag</i> true.
     */
    public static void startReconnect() {
        Logger.info(TAG, "set RECONNECTING_FLAG to true");
        // No notify is needed when raising the flag, because waiters only wait for it to become
        // false.
        synchronized (RECONNECTING_FLAG) {
            RECONNECTING_FLAG.reconnecting = true;
        }
    }

    /**
     * there a thread wait for the reconnect event complete before
     * get the new connect.
     *
     * @throws InterruptedException if interrupted while waiting
     */
    public static void waitForReconnecting() throws InterruptedException {
        Logger.info(TAG, "wait reconnecting......begin");
        // wait() releases this lock while parked, which lets endReconnect acquire it, clear the
        // flag and notify.
        synchronized (RECONNECTING_FLAG) {
            // The loop, rather than a single if, re-checks the flag after every wake-up. It covers
            // spurious wake-ups and the case where startReconnect raised the flag again before
            // this thread got the lock back. If the flag is already false on entry, the method
            // returns without waiting.
            while (RECONNECTING_FLAG.reconnecting) {
                Logger.info(TAG, "wait reconnecting......waiting");
                // there will be reset reconnectingFlag to false
                // and notify after a new connect is created.
                RECONNECTING_FLAG.wait();
            }
        }
        // Reached only once the flag was seen as false while holding the lock. An interrupt
        // instead ends the wait by throwing InterruptedException, so this line is skipped.
        Logger.info(TAG, "wait reconnecting......end");
    }

    /**
     * 克隆数据信息，包含模块与应用列表
     *
     */
    public static class CloneDataInfo {
        // 支持断点克隆标志
        public boolean isBreakPoint;

        /**
         * Plain value carried alongside the module and app lists. Its getter and setter add no
         * checks.
         */
        public long remainTimes;

        /**
         * Both lists start empty and grow only through the add overloads. The list overloads
         * append every element in order and do not drop duplicates.
         */
        public List<CloneDataItem> modulesInfo = new ArrayList<CloneDataItem>();

        public List<CloneDataAppItem> appsInfo = new ArrayList<CloneDataAppItem>();

        /**
         * setSplitTarModules replaces the list reference itself, and getSplitTarModules returns
         * that same instance, so callers share it.
         */
        public ArrayList<String> splitTarModules = new ArrayList<String>();

        public boolean isBreakPoint() {
            return isBreakPoint;
        }

        public void setBreakPoint(boolean isBreakPoint) {
            this.isBreakPoint = isBreakPoint;
        }

        public long getRemainTimes() {
            return remainTimes;
        }

        public void setRemainTimes(long remainTimes) {
            this.remainTimes = remainTimes;
        }

        public void addAppsInfo(CloneDataAppItem appItem) {
            appsInfo.add(appItem);
        }

        public void addAppsInfo(List<CloneDataAppItem> apps) {
            appsInfo.addAll(apps);
        }

        public void addModulesInfo(CloneDataItem dataItem) {
            modulesInfo.add(dataItem);
        }

        public void addModulesInfo(List<CloneDataItem> modules) {
            modulesInfo.addAll(modules);
        }

        public ArrayList<String> getSplitTarModules() {
            return splitTarModules;
        }

        public void setSplitTarModules(ArrayList<String> arrayList) {
            splitTarModules = arrayList;
        }
    }

    /**
     * data module items.
     *
     */
    public static class CloneDataItem {
        // 得到超4096，单位为M的时候，top处理为-1，增加个默认大小
        public static final long SIZE_4G = 4096L * 1024L * 1024L;

        // 数据名称
        public String dataModuleName;

        // 数据类型
        public int dataModuleType;

        // 数据条数
        public int count;

        // 数据大小
        public long size;

        /**
         * Stays false unless a DataModuleItem constructor or setChecked sets it.
         */
        public boolean isChecked = false;

        /**
         * The unselected part of the module. The DataModuleItem constructors fill it, and
         * getUncheckStringBuilder reads it.
         */
        public int uncheckCount;

        public long uncheckSize;

        /**
         * constructor with module name
         * 
         * @param moduleName module name
         * @param type the type of module
         * @param fileCount file counts
         * @param fileSize file size
         */
        public CloneDataItem(String moduleName, int type, int fileCount, long fileSize) {
            // Fills only the four basic fields. isChecked stays false and the uncheck figures stay
            // zero.
            init(moduleName, type, fileCount, fileSize);
        }

        /**
         * Leaves the name null and every number zero. The setters or init-free fields must be
         * filled by the caller.
         */
        public CloneDataItem() {
        }

        /**
         * constructor with module information
         * 
         * @param info module information
         */
        public CloneDataItem(DataModuleItem info) {
            // A null info leaves the object exactly as the no-arg constructor would.
            if (info == null) {
                return;
            }
            // Copies the module totals. The uncheck figures are set to those same totals only when
            // the module is not checked, so a checked module reports zero unchecked. For example,
            // an unchecked module with 120 items and 5000 bytes gives count 120 and uncheckCount
            // 120, while the same module checked gives uncheckCount 0.
            init(info.getModuleName(), info.getModuleType(), info.getTotalCount(), info.getTotalSize());
            isChecked = info.isChecked();
            if (!info.isChecked()) {
                uncheckCount = info.getTotalCount();
                uncheckSize = info.getTotalSize();
            }
        }

        /**
         * constructor with module information
         * 
         * @param info module information
         * @param dataModuleType info type
         */
        public CloneDataItem(DataModuleItem info, int dataModuleType) {
            if (info == null) {
                return;
            }
            // Uses the checked part for count and size, takes the type from the argument rather
            // than from info, and stores the remainder as unchecked. For example, a total of 100
            // items and 8000 bytes with 30 items and 2000 bytes checked gives count 30, size 2000,
            // uncheckCount 70 and uncheckSize 6000.
            init(info.getModuleName(), dataModuleType, info.getCheckedCount(), info.getCheckedSize());
            isChecked = info.isChecked();
            uncheckCount = info.getTotalCount() - info.getCheckedCount();
            uncheckSize = info.getTotalSize() - info.getCheckedSize();
        }

        /**
         * Shared by the argument constructors so that all four basic fields are always set
         * together.
         */
        private void init(String name, int type, int count, long size) {
            this.dataModuleName = name;
            this.dataModuleType = type;
            this.count = count;
            this.size = size;
        }

        /**
         * get module count
         *
         * @return module count
         */
        public int getCount() {
            return count;
        }

        /**
         * get module name
         *
         * @return module name
         */
        public String getDataModuleName() {
            return dataModuleName;
        }

        /**
         * get data module type
         *
         * @return module type
         */
        public int getDataModuleType() {
            return dataModuleType;
        }

        /**
         * get data module size
         *
         * @return module size
         */
        public long getSize() {
            return size;
        }

        /**
         * update check module count
         * 
         * @param sb string builder
         * @return string builder
         */
        public StringBuilder getStringBuilder(StringBuilder sb) {
            // A null builder makes the method return a new empty builder instead of failing. The
            // entry is not written in that case, so callers must use the returned builder.
            if (sb == null) {
                return new StringBuilder(0);
            }

            // The entry is written only when count or size is positive, as name#type#count#size,
            // for example "contact#3#10#2048". No separator is added before or after it, so a
            // caller joining several modules must insert its own between calls.
            if (count > 0 || size > 0) {
                sb.append(dataModuleName).append(NUMBER_SIGN).append(dataModuleType).append(NUMBER_SIGN).append(count)
                        .append(NUMBER_SIGN).append(size);
            }
            return sb;
        }

        /**
         * get uncheck module count
         *
         * @return uncheck module count
         */
        public int getUncheckCount() {
            return uncheckCount;
        }

        /**
         * get uncheck module size
         *
         * @return uncheck module size
         */
        public long getUncheckSize() {
            return uncheckSize;
        }

        /**
         * update uncheck module count
         * 
         * @param sb string builder
         * @return string builder
         */
        public StringBuilder getUncheckStringBuilder(StringBuilder sb) {
            if (sb == null) {
                return new StringBuilder(0);
            }
            // A zero uncheckCount skips the entry even when uncheckSize is non-zero.
            if (uncheckCount == 0) {
                return sb;
            }

            // module type 517 is left out of the uncheck summary
            if (dataModuleType == 517) {
                return sb;
            }

            // Same layout as getStringBuilder but with the unchecked figures. uncheckCount 70 and
            // uncheckSize 6000 produce name#type#70#6000.
            sb.append(dataModuleName).append(NUMBER_SIGN).append(dataModuleType)
                    .append(NUMBER_SIGN).append(uncheckCount).append(NUMBER_SIGN)
                    .append(uncheckSize);
            return sb;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            this.isChecked = checked;
        }

        public void setDataModuleType(int dataModuleType) {
            this.dataModuleType = dataModuleType;
        }

        public void setUncheckCount(int uncheckCount) {
            this.uncheckCount = uncheckCount;
        }

        public void setUncheckSize(long uncheckSize) {
            this.uncheckSize = uncheckSize;
        }

        /**
         * The given length is never stored. size is replaced by SIZE_4G (4,294,967,296) only when
         * len is negative and isCalculateSD is true; otherwise size keeps its value. The boxed len
         * is unboxed for the comparison.
         */
        public void updateSize(Long len, boolean isCalculateSD) {
            if (len < 0 && isCalculateSD) {
                this.size = SIZE_4G;
            }
        }
    }

    /**
     * app info item code protocol definition.
     */
    public static class CloneDataAppItem {
        public String pkgName;

        public String appName;

        /**
         * Written into both summary formats and read back by parse under the key "exe".
         */
        public int exeType;

        public int greyDisplayAppType;

        /**
         * apkSize and dataSize are kept apart, and getTotalSize adds them back together.
         */
        public long apkSize;

        public long dataSize;

        /**
         * checkedApp and compatibleApp are set only by setData or their setters. Neither summary
         * format includes them.
         */
        public boolean checkedApp;

        public boolean compatibleApp;

        /**
         * constructor of {@code CloneDataAppItem}
         * 
         * @param appName app name
         * @param pkgName package name
         * @param exeType app state
         */
        public CloneDataAppItem(String appName, String pkgName, int exeType) {
            // Sets only the names and exeType. Sizes and greyDisplayAppType stay zero, and both
            // flags stay false.
            this.appName = appName;
            this.pkgName = pkgName;
            this.exeType = exeType;
        }

        /**
         * constructor of {@code CloneDataAppItem}
         */
        public CloneDataAppItem() {
        }

        /**
         * Seven '#'-separated fields in a fixed order: name, package, exeType, an empty field,
         * apkSize, dataSize and grey type. For example, "Mail#com.example.mail#1##300#200#0". A
         * null name or package is written as the text "null".
         */
        private String getCombinationString() {
            StringBuilder str = new StringBuilder();
            // The two literal "#" appends produce the empty fourth field between exeType and
            // apkSize.
            str.append(appName).append(NUMBER_SIGN).append(pkgName).append(NUMBER_SIGN).append(exeType)
                    .append("#").append("#").append(apkSize).append(NUMBER_SIGN).append(dataSize)
                    .append(NUMBER_SIGN).append(greyDisplayAppType);

            return str.toString();
        }

        /**
         * Uses the keys from FieldName. org.json drops a key whose value is null, so a null name
         * or package is left out of the JSON rather than written as null. A JSONException is
         * logged, and whatever was already put is still returned.
         */
        private String getJsonString() {
            JSONObject object = new JSONObject();
            try {
                object.put(FieldName.APP_NAME, appName).put(FieldName.PKG_NAME, pkgName)
                        .put(FieldName.EXE_TYPE, exeType).put(FieldName.APK_SIZE, apkSize)
                        .put(FieldName.DATA_SIZE, dataSize).put(FieldName.GREY_TYPE, greyDisplayAppType);
            } catch (JSONException e) {
                Logger.error(TAG, "getDataSummary error ", e.getMessage());
            }
            return object.toString();
        }

        public long getApkSize() {
            return apkSize;
        }

        public String getAppName() {
            return appName;
        }

        public long getDataSize() {
            return dataSize;
        }

        /**
         * get app data summary
         * 
         * @return app data summary
         */
        public String getDataSummary() {
            // The format is chosen from the CloneManager setting at call time. parse only reads
            // the JSON form, so only the JSON form can be read back by this class.
            if (CloneManager.getInstance().isAppSummaryJsonSupported()) {
                return getJsonString();
            } else {
                return getCombinationString();
            }
        }

        public int getExeType() {
            return exeType;
        }

        public int getGreyDisplayAppType() {
            return greyDisplayAppType;
        }

        public String getPkgName() {
            return pkgName;
        }

        /**
         * Because setData stores dataSize as total minus apk, this returns the AppInfoItem's total
         * size after setData.
         */
        public long getTotalSize() {
            return apkSize + dataSize;
        }

        public boolean isCheckedApp() {
            return checkedApp;
        }

        public boolean isCompatibleApp() {
            return compatibleApp;
        }

        /**
         * parse app data summary
         * 
         * @param summary app data summary
         */
        public void parse(String summary) {
            try {
                // Text that is not valid JSON throws here, and the exception is logged, leaving
                // every field unchanged. An exception thrown later keeps the fields already
                // assigned and leaves the rest as they were.
                JSONObject jsonObject = new JSONObject(summary);
                appName = JsonHelper.getString(jsonObject, FieldName.APP_NAME);
                pkgName = JsonHelper.getString(jsonObject, FieldName.PKG_NAME);
                exeType = JsonHelper.getInt(jsonObject, FieldName.EXE_TYPE);

                apkSize = JsonHelper.getLong(jsonObject, FieldName.APK_SIZE);
                dataSize = JsonHelper.getLong(jsonObject, FieldName.DATA_SIZE);
                greyDisplayAppType = JsonHelper.getInt(jsonObject, FieldName.GREY_TYPE);
            } catch (JSONException e) {
                Logger.error(TAG, "parse json error ", summary);
            }
        }

        public void setCheckedApp(boolean checkedApp) {
            this.checkedApp = checkedApp;
        }

        public void setCompatibleApp(boolean compatibleApp) {
            this.compatibleApp = compatibleApp;
        }

        /**
         * get app data summary
         * 
         * @param info app information
         */
        public void setData(AppInfoItem info) {
            // A null info leaves every field unchanged.
            if (info == null) {
                return;
            }
            appName = info.getAppName();
            pkgName = info.getPackageName();
            exeType = info.getExeType();

            // dataSize is derived from the total rather than read directly. A total of 500 with an
            // APK size of 300 gives dataSize 200 and apkSize 300, so getTotalSize returns 500
            // again.
            dataSize = info.getTotalSize() - info.getApkSize();
            apkSize = info.getApkSize();
            checkedApp = info.isChecked();
            // app item types 5 and 1 are not treated as compatible
            compatibleApp = info.getAppItemType() != 5
                    && info.getAppItemType() != 1;
            greyDisplayAppType = info.getGreyDisplayAppType();
        }

        public void setGreyDisplayAppType(int type) {
            this.greyDisplayAppType = type;
        }

        /**
         * set app size
         * @param apkSize apk size
         * @param dataSize app data size
         */
        public void updateSize(long apkSize, long dataSize) {
            // Overwrites both sizes unconditionally. Neither value is checked.
            this.apkSize = apkSize;
            this.dataSize = dataSize;
        }

        /**
         * FieldName
         */
        public static class FieldName {
            /**
             * 字段名，app名字
             */
            public static final String APP_NAME = "name";

            /**
             * 字段名，包名
             */
            public static final String PKG_NAME = "pkg";

            /**
             * 字段名，EXE大小
             */
            public static final String EXE_TYPE = "exe";

            /**
             * 字段名，APK大小
             */
            public static final String APK_SIZE = "apk";

            /**
             * 字段名，DATA大小
             */
            public static final String DATA_SIZE = "data";

            /**
             * 字段名，灰标类型
             */
            public static final String GREY_TYPE = "grey";
        }
    }

    /**
     * Whether is it a reconnect event.
     *
     */
    public static class ReconnectingFlag {
        /**
         * Read and written in this class only while holding the monitor of the shared
         * RECONNECTING_FLAG instance. It defaults to false, so waitForReconnecting does not block
         * until startReconnect has run.
         */
        public boolean reconnecting;
    }

    /**
     * 错误码定义
     */
    public static class ErrorCode {
        // 错误码，建链无错误
        public static final int NO_ERROR = 0;
        // 错误码，对端拒绝连接
        public static final int CONNECT_REFUSED = -2;
        // 错误码，未知错误
        public static final int UNKNOWN_ERROR = -1;
        // 错误码，数据写入文件失败
        public static final int WRITE_LOCAL_FILE_FAILED = -3;
        // 错误码，本地数据存储空间不足
        public static final int LOCAL_INSUFFICIENT_STORAGE = -4;
        // 错误码，地址文件数据无效
        public static final int FILE_DATA_INVALID = -5;
    }

    /**
     * 存储上报空间信息
     *
     */
    public static class StorageAvailable {
        /**
         * Both values are written under their own names by getJsonData.
         */
        public long inSD;

        public long exSD;

        /**
         * Builds a new JSONObject on every call with the keys "inSD" and "exSD". On a
         * JSONException it logs and returns whatever was already put.
         */
        public JSONObject getJsonData() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("inSD", this.inSD);
                jsonObject.put("exSD", this.exSD);
            } catch (JSONException e) {
                Logger.error(TAG, "[sendStorageAvailableInfo] catch Exception!");
            }
            return jsonObject;
        }
    }

    /**
     * 发送进度信息
     *
     */
    public static class SendProgressInfo {
        public long remainTimes;

        public int progress;

        public long transSpeed;

        public long sentSize;

        /**
         * SendProgressInfo
         */
        public SendProgressInfo() {
        }

        /**
         * SendProgressInfo with parameters
         * @param remainTime remain time
         * @param progress progress
         * @param sentSize sent size
         * @param transSpeed send speed
         */
        public SendProgressInfo(long remainTime, int progress,
                long sentSize, long transSpeed) {
            // The parameter order is remaining time, progress, sent size and then speed, which
            // differs from the field declaration order.
            this.remainTimes = remainTime;
            this.progress = progress;
            this.sentSize = sentSize;
            this.transSpeed = transSpeed;
        }

        /**
         * convert progress to json data.
         * @return json data
         */
        public JSONObject convertToJson() {
            // sentSize is written under the key "sendDataSize", the same key parseJson reads, so a
            // convert-then-parse round trip keeps all four values.
            JSONObject retBundle = new JSONObject();
            try {
                retBundle.put("remainTimes", this.remainTimes);
                retBundle.put("progress", this.progress);
                retBundle.put("transSpeed", this.transSpeed);
                retBundle.put("sendDataSize", this.sentSize);
            } catch (JSONException e) {
                Logger.error(TAG, "convertToJson Catch JSONException");
            }
            return retBundle;
        }

        public int getProgress() {
            return progress;
        }

        public long getRemainTimes() {
            return remainTimes;
        }

        public long getSentSize() {
            return sentSize;
        }

        public long getTransSpeed() {
            return transSpeed;
        }

        /**
         * parse progress json
         * 
         * @param progressJsonStr json string
         */
        public void parseJson(String progressJsonStr) {
            Logger.debug(TAG, "parseJson");
            // Null or empty input returns at once and keeps the current values.
            if ((progressJsonStr == null) || (progressJsonStr.isEmpty())) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(progressJsonStr);

                // Each key is required. getLong and getInt throw when a key is missing, which
                // stops the remaining assignments. For example, JSON without "transSpeed" updates
                // remainTimes and progress but leaves transSpeed and sentSize unchanged.
                this.remainTimes = obj.getLong("remainTimes");
                this.progress = obj.getInt("progress");
                this.transSpeed = obj.getLong("transSpeed");
                this.sentSize = obj.getLong("sendDataSize");
            } catch (JSONException e) {
                Logger.error(TAG, "Catch Exception !");
            }
        }

        @Override
        public String toString() {
            return "SendProgressInfo [remainTimes=" + remainTimes + ", progress=" + progress + ", sentSize="
                    + sentSize + ", transSpeed=" + transSpeed + "]";
        }
    }

    /**
     * 单个文件传输进度
     *
     */
    public static class OneFileTransfProgress {
        public long byteTotal;

        public long byteTransferred;

        public String moduleName;

        public String filePath;

        /**
         * OneFileTransfProgress
         */
        public OneFileTransfProgress() {
        }

        /**
         * OneFileTransfProgress
         * @param uploaded uploaded
         * @param totalSize total size
         * @param module module
         * @param path file path
         */
        public OneFileTransfProgress(long uploaded, long totalSize,
                String module, String path) {
            // The constructor takes the transferred byte count first and the total second, the
            // reverse of the field order.
            this.byteTransferred = uploaded;
            this.byteTotal = totalSize;
            this.moduleName = module;
            this.filePath = path;
        }

        /**
         * convert to json data.
         * @return json data
         */
        public JSONObject convertToJson() {
            JSONObject retBundle = new JSONObject();
            try {
                // org.json drops a key whose value is null, so a null module or path is left out
                // of the JSON. That is why parseJson treats those two keys as optional.
                retBundle.put("uploaded", this.byteTransferred);
                retBundle.put("totalSize", this.byteTotal);
                retBundle.put("module", this.moduleName);
                retBundle.put("filepath", this.filePath);
            } catch (JSONException e) {
                Logger.error(TAG, "[OneFileTransfProgress] convertToJson catch Exception !");
            }
            return retBundle;
        }

        public long getByteTotal() {
            return byteTotal;
        }

        public long getByteTransferred() {
            return byteTransferred;
        }

        public String getFileModuleName() {
            return moduleName;
        }

        public String getFilePath() {
            return filePath;
        }

        /**
         * parse json to read message
         * @param progressJsonStr progressJsonStr
         */
        public void parseJson(String progressJsonStr) {
            // Null or empty input keeps every current value.
            if ((progressJsonStr == null) || (progressJsonStr.isEmpty())) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(progressJsonStr);
                // "totalSize" and "uploaded" are required; a missing one throws and stops parsing.
                // "module" and "filepath" are optional and keep their old values when absent.
                this.byteTotal = obj.getLong("totalSize");
                this.byteTransferred = obj.getLong("uploaded");
                if (obj.has("module")) {
                    this.moduleName = obj.getString("module");
                }
                if (obj.has("filepath")) {
                    this.filePath = obj.getString("filepath");
                }
            } catch (JSONException e) {
                Logger.error(TAG, "[OneFileTransfProgress] parseJson catch Exception !");
            }
        }

        @Override
        public String toString() {
            return "OneFileTransfProgress [byteTrasnfed=" + byteTransferred + ", byteTotal=" + byteTotal
                    + ", modulename=" + moduleName + ", filePath=" + filePath + "]";
        }
    }

    /**
     * 单个文件传输结果
     *
     */
    public static class OneFileTransfedInfo {
        /**
         * Filled by the constructor or by parseContentJson from "module". It is the key compared
         * by isCurrentModule and isSameModule.
         */
        public String module;

        public int failReason;

        public long oldPhoneMinNeedSize;

        public boolean isSuccess;

        /**
         * parseContentJson defaults this to true when the JSON has no "backupSuccess" key.
         */
        public boolean isBackupSuccess;

        public boolean isModuleCompleted;

        public int versionCode;

        public int failCount;

        public int successCount;

        public int total;

        public String ftpPath;

        public String fileInfo;

        /**
         * Changed only when parsed JSON carries "length"; otherwise it keeps its current value,
         * starting at 0.
         */
        public long length = 0;

        /**
         * OneFileTransfedInfo
         */
        public OneFileTransfedInfo() {
        }

        /**
         * OneFileTransfedInfo
         * @param module module
         * @param path path
         * @param info file info
         * @param isComplete is completed
         * @param versionCode version code
         */
        public OneFileTransfedInfo(String module, String path, String info,
                boolean isComplete, int versionCode) {
            // The counts, success flags, failReason and oldPhoneMinNeedSize keep their defaults of
            // zero and false.
            this.module = module;
            this.ftpPath = path;
            this.fileInfo = info;
            this.isModuleCompleted = isComplete;
            this.versionCode = versionCode;
        }

        /**
         * get fail reason
         *
         * @return fail reason
         */
        public int getFailReason() {
            return failReason;
        }

        /**
         * get module log info
         *
         * @param msg msg
         * @return module log info
         */
        public String getModuleLogInfo(String msg) {
            // A null or empty msg returns the module name alone. Otherwise msg is joined directly
            // to it without a separator, so "done: " and "contact" give "done: contact".
            if (TextUtils.isEmpty(msg)) {
                return this.module;
            } else {
                return new StringBuilder(msg).append(module).toString();
            }
        }

        /**
         * get old phone min size
         *
         * @return old phone min size
         */
        public long getOldPhoneMinNeedSize() {
            return oldPhoneMinNeedSize;
        }

        /**
         * is current module
         *
         * @param moduleInfo module info
         * @return module info
         */
        public boolean isCurrentModule(String moduleInfo) {
            // An empty or null argument never matches. Otherwise the match is exact and
            // case-sensitive against this module.
            if (TextUtils.isEmpty(moduleInfo)) {
                return false;
            }

            if (moduleInfo.equals(module)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * 判断当前回执是否是多媒体模块的完成模块
         *
         * @return true:多媒体模块完成回执
         */
        public boolean isMediaCompleteModule() {
            // Both conditions are required: the module must be completed and must be a media
            // module.
            return this.isModuleCompleted && BackupObject.isMediaModule(this.module);
        }

        /**
         * 判断当前回执是否是多媒体模块或完成的回包
         *
         * @return true:多媒体或者完成模块回执
         */
        public boolean isMediaOrCompleteModule() {
            // Either condition is enough: a completed module, or a media module whether or not it
            // is completed.
            return this.isModuleCompleted || BackupObject.isMediaModule(this.module);
        }

        /**
         * whether module is same
         *
         * @param preInfo pre file info
         * @return true if same
         */
        public boolean isSameModule(OneFileTransfedInfo preInfo) {
            // A null previous entry is never the same module.
            if (preInfo == null) {
                return false;
            }

            // Different module names always compare as different, whatever the paths.
            if (!this.module.equals(preInfo.module)) {
                return false;
            } else {
                // For a media module, a matching name alone counts as a match, and the path is not
                // compared.
                if (BackupObject.isMediaModule(preInfo.module)) {
                    Logger.info(TAG, "push to queue but media module repeat: ", preInfo.module);
                    // The counts parsed for this entry are replaced by the previous entry's counts
                    // before returning true.
                    this.successCount = preInfo.successCount;
                    this.failCount = preInfo.failCount;
                    return true;
                }

                // For a module that is not a media module, a matching name is not enough; the FTP
                // paths must also be equal.
                if (this.ftpPath.equals(preInfo.ftpPath)) {
                    Logger.info(TAG, "push to queue but module repeat: ", preInfo.module);
                    return true;
                } else {
                    return false;
                }
            }
        }

        /**
         * parse content json
         * 
         * @param jsonInfo json string
         * @param type type
         *
         */
        public void parseContentJson(String jsonInfo, int type) {
            try {
                // The keys module, filepath, result, total, success, fail and state are required.
                // A missing one throws, which leaves it and every later field unassigned while
                // keeping the ones already set.
                JSONObject object = new JSONObject(jsonInfo);
                this.module = object.getString("module");
                this.ftpPath = object.getString("filepath");
                // Normally only a result of exactly 1 counts as success. When type is 2, any
                // positive result does, so a result of 2 is a failure for other types and a
                // success for type 2.
                this.isSuccess = (object.getInt("result") == 1) ? true : false;
                if (type == 2) {
                    this.isSuccess = object.getInt("result") > 0 ? true : false;
                }
                this.total = object.getInt("total");
                this.successCount = object.getInt("success");
                this.failCount = object.getInt("fail");
                // The module is marked completed only when state equals 1.
                this.isModuleCompleted = (object.getInt("state") == 1) ? true : false;
                if (object.has("fileinfo")) {
                    this.fileInfo = object.getString("fileinfo");
                }
                // A missing "backupSuccess" is taken as success. When present, only the value 1
                // means success.
                if (object.has("backupSuccess")) {
                    this.isBackupSuccess = (object.getInt("backupSuccess") == 1) ? true : false;
                } else {
                    this.isBackupSuccess = true;
                }
                // versionCode, length, failReason and the minimum-size value are optional. Each
                // keeps its previous value when its key is absent.
                if (object.has("versionCode")) {
                    this.versionCode = object.getInt("versionCode");
                }
                if (object.has("length")) {
                    this.length = object.getLong("length");
                }
                if (object.has("failReason")) {
                    this.failReason = object.getInt("failReason");
                }
                if (object.has("moduleOldPhoneMinNeedSize")) {
                    this.oldPhoneMinNeedSize = object.getLong("moduleOldPhoneMinNeedSize");
                }
            } catch (JSONException e) {
                Logger.error(TAG, "[parseContentJson] catch Exception !");
            }
        }

        /**
         * set count info
         * 
         * @param success success count
         * @param fail fail count
         * @param total total count
         */
        public void setCountInfo(int success, int fail, int total) {
            // The arguments are in the order success, fail and total, which differs from the field
            // declaration order.
            this.successCount = success;
            this.failCount = fail;
            this.total = total;
        }

        /**
         * set fail reason
         *
         * @param reason reason
         */
        public void setFailReason(int reason) {
            this.failReason = reason;
        }

        /**
         * set old phone min size
         *
         * @param size old phone min size
         */
        public void setOldPhoneMinNeedSize(long size) {
            this.oldPhoneMinNeedSize = size;
        }

        /**
         * set success info
         * @param isSuccess is transfer succeed
         * @param isBackupSuccess is backup succeed
         */
        public void setSuccessInfo(boolean isSuccess, boolean isBackupSuccess) {
            this.isSuccess = isSuccess;
            this.isBackupSuccess = isBackupSuccess;
        }
    }

    /**
     * app risk info query
     */
    public static class AppRiskInfoQuery {
        public String pkgName;

        public int version;

        /**
         * constructor of {@code AppRiskInfoQuery}.
         *
         */
        public AppRiskInfoQuery() {

        }

        /**
         * Sets both fields that getAppRiskJsonString writes.
         */
        public AppRiskInfoQuery(String pkg, int version) {
            this.pkgName = pkg;
            this.version = version;
        }

        /**
         * get app risk json string
         * 
         * @return app risk json string
         */
        public String getAppRiskJsonString() {
            JSONObject retBundle = new JSONObject();
            try {
                // Writes the keys "package_name" and "version". A null package name is left out of
                // the JSON.
                retBundle.put(FieldName.PACKAGE_NAME, this.pkgName)
                        .put(FieldName.VERSION, this.version);
            } catch (JSONException e) {
                Logger.error(TAG, "getAppRiskJsonString error");
            }
            return retBundle.toString();
        }

        /**
         * parse app risk info from string
         * 
         * @param infoStr string
         */
        public void parseAppRiskInfo(String infoStr) {
            try {
                // Text that is not valid JSON is logged and leaves both fields unchanged.
                JSONObject jsonObject = new JSONObject(infoStr);
                this.pkgName = JsonHelper.getString(jsonObject, FieldName.PACKAGE_NAME);
                this.version = JsonHelper.getInt(jsonObject, FieldName.VERSION);
            } catch (JSONException e) {
                Logger.error(TAG, "parse app risk info json error ", infoStr);
            }
        }

        /**
         * FieldName
         */
        public static class FieldName {
            /**
             * package name
             */
            public static final String PACKAGE_NAME = "package_name";

            /**
             * version
             */
            public static final String VERSION = "version";

        }
    }

    /**
     * single app detail info
     *
     */
    public static class SingleAppInfo {
        /**
         * Positions of the fields in the '#'-joined string from getStringBuilder: package at 0,
         * version code at 1, version name at 2 and the hap flag at 3.
         */
        public static final int INDEX_PACKAGE_NAME = 0;

        public static final int INDEX_VERSION_CODE = 1;

        public static final int INDEX_VERSION_NAME = 2;

        public static final int INDEX_IS_HAP_APP = 3;

        public String pkgName;

        public String verName;

        public int verCode;

        public boolean isHapApp;

        /**
         * FieldName
         */
        public static class FieldName {
            /**
             * package name
             */
            public static final String PACKAGE_NAME = "package_name";

            /**
             * version code
             */
            public static final String VERSION_CODE = "version_code";

            /**
             * version name
             */
            public static final String VERSION_NAME = "version_name";

            /**
             * hap app
             */
            public static final String IS_HAP_APP = "is_hap_app";
        }

        /**
         * constructor of {@code SingleAppInfo}
         * @param pkgName package name
         * @param verName version name
         * @param verCode version code
         */
        public SingleAppInfo(String pkgName, String verName, int verCode) {
            // isHapApp is not a parameter; it stays false until setIsHapApp or parseAppInfo sets
            // it.
            this.pkgName = pkgName;
            this.verName = verName;
            this.verCode = verCode;
        }

        /**
         * constructor of {@code SingleAppInfo}
         */
        public SingleAppInfo() {
        }

        /**
         * Calls equals on pkgName, so pkgName must be set. A null argument gives false.
         */
        public boolean comparePackageName(String compareStr) {
            return this.pkgName.equals(compareStr);
        }

        /**
         * Writes the same four values as getStringBuilder, but as JSON keyed by FieldName.
         * parseAppInfo reads them back.
         */
        public String getAppInfoJsonString() {
            JSONObject retBundle = new JSONObject();
            try {
                retBundle.put(FieldName.PACKAGE_NAME, this.pkgName)
                        .put(FieldName.VERSION_CODE, this.verCode)
                        .put(FieldName.VERSION_NAME, this.verName)
                        .put(FieldName.IS_HAP_APP, this.isHapApp);
            } catch (JSONException e) {
                Logger.error(TAG, "getAppInfoString error.");
            }
            return retBundle.toString();
        }

        /**
         * get app info string
         * @param sb app info string
         * @return app info string
         */
        public StringBuilder getStringBuilder(StringBuilder sb) {
            if (sb == null) {
                return new StringBuilder(0);
            }

            // The fields are written in the INDEX_* order, for example
            // "com.example.app#42#1.2.0#false". The hap flag is written as the text true or false.
            sb.append(pkgName).append(NUMBER_SIGN).append(verCode).append(NUMBER_SIGN)
                    .append(verName)
                    .append(NUMBER_SIGN).append(isHapApp);
            return sb;
        }

        public int getVerCode() {
            return verCode;
        }

        public boolean isHapApp() {
            return isHapApp;
        }

        /**
         * parse app info
         * @param infoStr sting of app info
         */
        public void parseAppInfo(String infoStr) {
            // Reads all four FieldName keys. Invalid JSON is logged and leaves the fields
            // unchanged.
            try {
                JSONObject jsonObject = new JSONObject(infoStr);
                this.pkgName = JsonHelper.getString(jsonObject, FieldName.PACKAGE_NAME);
                this.verCode = JsonHelper.getInt(jsonObject, FieldName.VERSION_CODE);
                this.verName = JsonHelper.getString(jsonObject, FieldName.VERSION_NAME);
                this.isHapApp = JsonHelper.getBoolean(jsonObject, FieldName.IS_HAP_APP);
            } catch (JSONException e) {
                Logger.error(TAG, "parse app info json error ", infoStr);
            }
        }

        public void setIsHapApp(boolean isHapApp) {
            this.isHapApp = isHapApp;
        }

        public void setVerCode(int verCode) {
            this.verCode = verCode;
        }

        /**
         * set version compare info
         * @param item dataAppInfo with {@code SingleAppInfo}
         * @return true if the package name matches and the compare info was set
         */
        public boolean setVersionCompareInfo(AppInfoItem item) {
            // Nothing is changed on the item unless it is non-null and its package name equals
            // this one exactly. In that case the method returns false.
            if (item != null && this.pkgName.equals(item.getPackageName())) {
                // set version info to app
                item.setVerCode(this.verCode);

                // set is hap app
                if ((item.isHapApp() ^ this.isHapApp)) {
                    item.setIsHapApp(false);
                }

                // compare result: -1 old phone lower, 0 same version, 1 old phone higher
                if ("com.huawei.smarthome".equals(item.getPackageName())) {
                    // change smarthome compare to be always old phone lower, no compare
                    item.setCompareResult(-1);
                } else {
                    // set app compare result
                    if (this.verCode < item.getVersionCode()) {
                        // Compares this entry's verCode with the item's version code. For example,
                        // 40 against 42 gives -1, 42 against 42 gives 0, and 45 against 42 gives
                        // 1.
                        item.setCompareResult(-1);
                    } else if (this.verCode == item.getVersionCode()) {
                        item.setCompareResult(0);
                    } else {
                        item.setCompareResult(1);
                    }
                }
                // true means the item was updated with this entry's version data.
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * 克隆协议保存的~UncompleteTask节点信息定义.
     *
     */
    public static class UncompleteTaskInfo {
        /**
         * sessionString and uncompleteTaskList may each be null. convertToJson leaves out a null
         * one, and parseJsonData restores it as null.
         */
        public String sessionString;

        public List<String> uncompleteTaskList;

        public boolean isSupport;

        /**
         * constructor of {@code UncompleteTaskInfo}.
         */
        public UncompleteTaskInfo() {
        }

        /**
         * constructor of {@code UncompleteTaskInfo}.
         *
         * @param session session
         * @param list list
         * @param isSupport isSupport
         */
        public UncompleteTaskInfo(String session, List<String> list, boolean isSupport) {
            this.sessionString = session;
            this.uncompleteTaskList = list;
            this.isSupport = isSupport;
        }

        /**
         * A null list counts as zero tasks, which gives getUncompleteTasks a zero-length array.
         */
        private int getUncompleteTaskSize() {
            if (uncompleteTaskList != null) {
                return uncompleteTaskList.size();
            } else {
                return 0;
            }
        }

        /**
         * packUncompleteTaskInfo
         * 
         * @return String
         */
        public String convertToJson() {
            JSONObject obj = new JSONObject();
            JSONArray array = null;

            try {
                // The array is built only for a non-null list. A null list leaves array null, and
                // org.json then leaves the key out. An empty list still gives an empty array, so
                // parseJsonData can tell null from empty.
                if (uncompleteTaskList != null) {
                    array = new JSONArray();
                    for (String str : uncompleteTaskList) {
                        array.put(str);
                    }
                }
                // A null session is likewise left out of the JSON.
                obj.put("UncompleteTask", array);
                obj.put("UncompleteSession", sessionString);
                obj.put("UncompleteIsSupport", isSupport);
            } catch (JSONException e) {
                Logger.error(TAG, "[packUncompleteTaskInfo] catch Exception !");
            }

            return obj.toString();
        }

        /**
         * get uncomplete tasks
         *
         * @return tasks
         */
        public String[] getUncompleteTasks() {
            // The array is sized from the list up front. A null list returns an empty array rather
            // than null.
            String[] tasks = new String[getUncompleteTaskSize()];
            if (uncompleteTaskList == null) {
                return tasks;
            }
            int index = 0;
            for (String module : uncompleteTaskList) {
                // The bounds check keeps the copy inside the array if the list has more items than
                // when the size was taken.
                if ((index >= 0) && (index < tasks.length)) {
                    tasks[index] = module;
                }
                index++;
            }

            return tasks;
        }

        /**
         * hasUncompleteTaskInfo
         * 
         * @param session session
         * @return boolean
         */
        public boolean hasUncompleteTaskInfo(String session) {
            // Returns true only when the stored session is non-null and equal to the argument and
            // at least one task is stored. A null argument never matches.
            boolean isSessionEqual = ((this.sessionString != null)
                    && this.sessionString.equals(session));
            boolean isListContenAvail = ((this.uncompleteTaskList != null)
                    && (this.uncompleteTaskList.size() != 0));

            return (isSessionEqual && isListContenAvail);
        }

        /**
         * parseJsonData
         * 
         * @param jsonContent jsonContent
         */
        public void parseJsonData(String jsonContent) {
            // A fresh list is built on each parse, so earlier tasks are replaced rather than added
            // to.
            List<String> taskList = new ArrayList<String>();
            try {
                JSONObject obj = new JSONObject(jsonContent);

                if (obj.has("UncompleteTask")) {
                    JSONArray array = obj.getJSONArray("UncompleteTask");
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        taskList.add(array.getString(i));
                    }
                    uncompleteTaskList = taskList;
                } else {
                    // A missing key clears the list to null instead of keeping the old one.
                    uncompleteTaskList = null;
                }

                if (obj.has("UncompleteSession")) {
                    sessionString = obj.getString("UncompleteSession");
                } else {
                    sessionString = null;
                }

                // This key is required. If it is missing, the list and session above are already
                // replaced, and isSupport keeps its old value.
                isSupport = obj.getBoolean("UncompleteIsSupport");
            } catch (JSONException e) {
                Logger.error(TAG, "[procUncompleteTask] catch Exception !");
            }
        }
    }

    /**
     * final result of apk sync.
     */
    public static class QuavaLixFinalResult {
        public String result;

    }

    /**
     * store clone client's information:
     * device type, name and photo id.
     */
    public static class ClientInfo {
        /**
         * All three fields are final and set only by the constructor.
         */
        public final int deviceType;

        public final String photoId;

        public final String name;

        public ClientInfo(int deviceType, String name, String photoId) {
            this.deviceType = deviceType;
            this.name = name;
            this.photoId = photoId;
        }

        public int getDeviceType() {
            return this.deviceType;
        }

        public String getName() {
            return name;
        }

        public String getPhotoId() {
            return this.photoId;
        }

        /**
         * check whether the ClientInfo is Huawei Android phone.
         * @return boolean, true if this is Huawei Android phone, otherwise false.
         */
        public boolean isHwAndroid() {
            // Matches only device type 0. Unknown (-1) and the other codes give false.
            return (this.deviceType == DEVICE_TYPE_ANDROID_PHONE_HUAWEI);
        }

        /**
         * check whether the ClientInfo is iPhone.
         * @return boolean, true if this is iPhone, otherwise false.
         */
        public boolean isIphone() {
            // Matches only device type 2.
            return (this.deviceType == DEVICE_TYPE_IPHONE);
        }
    }

    /**
     * handshake information exchanged between the two devices.
     */
    public static class ShakehandInfo {
        public boolean isCompatible;

        public int selfProtVer;

        public int anotherProtVer;

        public ClientInfo anotherClientInfo;

        public String anotherversioncode;

        public String anotherversionname;

        public String anotherapksize;

        public String anotherMd5;

        public String anotherSha256;

        public String anotherDeviceModel;

        public String anotherOsver;

        public String anothersdkVer;

        public String anotherisSupportQuavaLix;

        public String anotherNewProtVer;

        public String selfversioncode;

        public String selfversionname;

        public String selfapksize;

        public String selfMd5;

        public String selfSha256;

        public String selfDeviceModel;

        public String selfOsver;

        public String selfsdkVer;

        public String selfisSupportQuavaLix;

        public String selfNewProtVer;

        public String upgradeResut;

        public String session;

        public String ftpSalt;

        public String packagename;

        public boolean anotherIsSupportSenderAuth;

        public String authHash;

        public String authSalt;

        public String authHashNew;

        public String getAuthHashNew() {
            return authHashNew;
        }

        /**
         * Strictly greater: equal protocol versions give false. Self 3 against another 2 gives
         * true.
         */
        public boolean isHighVersion() {
            return selfProtVer > anotherProtVer;
        }

        /**
         * procRecvShakehand
         * 
         * @param saltString saltString
         */
        public void procRecvShakehand(String saltString) {
            // Stores the device info with this side as the old device, then keeps the salt only in
            // memory. The salt is not written to preferences.
            saveAttrToPref(false);
            this.ftpSalt = saltString;
        }

        /**
         * saveAttrToPref
         * 
         * @param isNewDevice isNewDevice
         */
        public void saveAttrToPref(boolean isNewDevice) {
            String newModel;
            String oldModel;
            String newOsver;
            String oldOsver;
            String oldVersion;
            String newVersion;

            // The new-device flag decides which side fills which keys. With true, this device's
            // model, OS and version name go to the n_ keys and the other device's go to the o_
            // keys. With false, as procRecvShakehand passes, the two sides swap.
            if (isNewDevice) {
                newModel = selfDeviceModel;
                oldModel = anotherDeviceModel;
                newOsver = selfOsver;
                oldOsver = anotherOsver;
                oldVersion = anotherversionname;
                newVersion = selfversionname;
            } else {
                newModel = anotherDeviceModel;
                oldModel = selfDeviceModel;
                newOsver = anotherOsver;
                oldOsver = selfOsver;
                oldVersion = selfversionname;
                newVersion = anotherversionname;
            }

            // Opens the "deviceInfo" preference store on each call. The same keys are overwritten
            // every time, and isNewDevice is stored as the text "true" or "false".
            PreferenceHelper deviceInfoPref = new PreferenceHelperImpl(
                    AppContextHolder.getInstance().getContext(), "deviceInfo");
            deviceInfoPref.putString("cloneSession", session);
            deviceInfoPref.putString("o_model", oldModel);
            deviceInfoPref.putString("n_model", newModel);
            deviceInfoPref.putString("n_os", newOsver);
            deviceInfoPref.putString("o_os", oldOsver);
            deviceInfoPref.putString("isNewDevice", String.valueOf(isNewDevice));
            deviceInfoPref.putString("o_versionname", oldVersion);
            deviceInfoPref.putString("n_versionname", newVersion);
        }

        public void setAuthHashNew(String authHashNew) {
            this.authHashNew = authHashNew;
        }

        @Override
        public String toString() {
            // session, ftpSalt, authHash and authSalt are printed as "******", so logging this
            // object does not output their values. The other fields are printed as they are.
            return "ShakehandInfo{" + "isCompatible=" + isCompatible + ", selfProtVer=" + selfProtVer
                    + ", anotherProtVer=" + anotherProtVer + ", anotherClientInfo="
                    + anotherClientInfo + ", anotherversioncode='" + anotherversioncode + '\''
                    + ", anotherversionname='" + anotherversionname + '\''
                    + ", anotherapksize='" + anotherapksize + '\'' + ", anotherMd5='"
                    + anotherMd5 + '\'' + ", anotherSha256='" + anotherSha256 + '\''
                    + ", anotherDeviceModel='" + anotherDeviceModel + '\''
                    + ", anotherOsver='" + anotherOsver + '\'' + ", anothersdkVer='" + anothersdkVer
                    + '\'' + ", anotherisSupportQuavaLix='" + anotherisSupportQuavaLix + '\''
                    + ", anotherNewProtVer='" + anotherNewProtVer + '\''
                    + ", selfversioncode='" + selfversioncode + '\''
                    + ", selfversionname='" + selfversionname + '\''
                    + ", selfapksize='" + selfapksize + '\'' + ", selfMd5='" + selfMd5 + '\''
                    + ", selfSha256='" + selfSha256 + '\'' + ", selfDeviceModel='" + selfDeviceModel
                    + '\'' + ", selfOsver='" + selfOsver + '\'' + ", selfsdkVer='"
                    + selfsdkVer + '\'' + ", selfisSupportQuavaLix='" + selfisSupportQuavaLix + '\''
                    + ", selfNewProtVer='" + selfNewProtVer + '\'' + ", upgradeResut='"
                    + upgradeResut + '\'' + ", session='" + "******" + '\'' + ", ftpSalt='"
                    + "******" + '\'' + ", packagename='" + packagename + '\''
                    + ", isSupportSenderAuth='" + anotherIsSupportSenderAuth + '\''
                    + ", authHash='" + "******" + '\'' + ", authSalt='" + "******" + '\'' + '}';
        }
    }

    /**
     * logged-in account information
     */
    public static class LoginedAccountInfo {
        public String name;

        public String type;

        /**
         * constructor of {@code LoginedAccountInfo}
         *
         * @param name name
         * @param type type
         */
        public LoginedAccountInfo(String name, String type) {
            this.name = name;
            this.type = type;
        }

        /**
         * checkAccountName
         * 
         * @param accountName accountName
         * @return boolean
         */
        public boolean checkAccountName(String accountName) {
            // An empty or null account name never matches, even when the stored name is empty too.
            // Otherwise the comparison is exact and case-sensitive.
            if (TextUtils.isEmpty(accountName)) {
                return false;
            }

            return accountName.equals(this.name);
        }
    }

    /**
     * phone clone app version and package information
     *
     */
    public static class PhoneCloneAppInfo {
        public String verName;

        public int verCode;

        public long apkSize;

        public String md5;

        public String sha256;

        /**
         * constructor of {@code PhoneCloneAppInfo} without sha256.
         *
         * @param verName verName
         * @param versCode versCode
         * @param apkSize apkSize
         * @param md5 md5
         */
        public PhoneCloneAppInfo(String verName, int versCode,
                long apkSize, String md5) {
            // Delegates to the five-argument constructor with sha256 set to null.
            this(verName, versCode, apkSize, md5, null);
        }

        /**
         * constructor of {@code PhoneCloneAppInfo} with sha256.
         * 
         * @param verName verName
         * @param versCode versCode
         * @param apkSize apkSize
         * @param md5 md5
         * @param sha256 sha256
         */
        public PhoneCloneAppInfo(String verName, int versCode,
                long apkSize, String md5, String sha256) {
            this.verName = verName;
            this.verCode = versCode;
            this.apkSize = apkSize;
            this.md5 = md5;
            this.sha256 = sha256;
        }

        /**
         * Returns the size as a decimal string, so 1048576 becomes "1048576". getVerCode formats
         * the version code the same way.
         */
        public String getApkSize() {
            return String.valueOf(apkSize);
        }

        public String getMd5() {
            return this.md5;
        }

        public String getSha256() {
            return this.sha256;
        }

        public String getVerCode() {
            return String.valueOf(verCode);
        }

        public String getVerName() {
            return verName;
        }
    }

    /**
     * Holds a module name with a public key and a certificate string. The index constants give
     * those three values positions 0, 1 and 2 in the same order as the constructor parameters.
     */
    public static class ModuleExtraValueInfo {
        public static final int MODULE_NAME_INDEX = 0;

        public static final int PUBLIC_KEY_INDEX = 1;

        public static final int CERTIFICATE_INDEX = 2;

        public String moduleName;

        public String publicKey;

        public String certificate;

        public ModuleExtraValueInfo(String moduleName, String publicKey, String certificate) {
            this.moduleName = moduleName;
            this.publicKey = publicKey;
            this.certificate = certificate;
        }

        public String getCertificate() {
            return this.certificate;
        }

        public String getModuleName() {
            return this.moduleName;
        }

        public String getPublicKey() {
            return this.publicKey;
        }
    }
}
