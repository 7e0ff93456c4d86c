package com.huawei.android.common.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.clone.app.base.common.AppContextHolder;
import app.log.Logger;
import com.clone.app.logic.utils.FileUtils;
import com.clone.app.logic.utils.NetworkUtils;

import com.huawei.android.backup.backupremoteservice.IRemoteClientCallback;
import com.huawei.android.backup.service.logic.BackupObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProgressModule<br/>
 */
public class ProgressModule implements Serializable {
    /**
     * 序列化版本号
     */
    public static final long serialVersionUID = 435626111207073944L;

    /**
     * TAG = "ProgressModule"
     */
    public static final String TAG = "ProgressModule";

    /**
     * 新应用数据默认安装时间
     */
    public static final long INSTALL_TIME = 0;

    public static final int APP_TYPE_UPDATE = 0;

    public static final int APP_TYPE_ADD = 1;

    /**
     * Identity key used by equals, hashCode, isCurrentModule, isMediaModule and getAppPath. It may
     * be null.
     */
    public String logicName;

    /**
     * Starts as an empty string rather than null.
     */
    public String drawable = "";

    public int type;

    public int state;

    public int completed;

    public int total;

    /**
     * May grow past completed. getBiResult caps it when reporting.
     */
    public int success;

    public int displayNameStrId;

    public int drawableId;

    public long realSize;

    /**
     * Defaults to true. It is part of equality and of the hash together with logicName.
     */
    public boolean isNormal = true;

    /**
     * upload file list
     */
    public ArrayList<String> uploadList;

    /**
     * 数据包文件是否损坏
     */
    public boolean isDataDamaged = false;

    /**
     * MSG callback
     */
    public transient IRemoteClientCallback msgCallback = null;

    /**
     * transport size
     */
    public long transportedSize = 0;

    /**
     * app data size of transport
     */
    public long appDataSize;

    /**
     * app exe type
     */
    public int appExeType;

    /**
     * 已传输的应用数据实际大小
     */
    public long realAppDataCurSize = 0;

    /**
     * 应用数据实际总大小
     */
    public long realAppDataTotalSize = 0;

    /**
     * app exe status
     */
    public int appInstallStatus;

    /**
     * transport time
     */
    public long transTime = 0;

    /**
     * total transport time
     */
    public long totalTransTime = 0;

    /**
     * Restore time
     */
    public long restoreTime = 0;

    /**
     * total restore time
     */
    public long totalRestoreTime = 0;

    /**
     * Restore size
     */
    public long restoreSize = 0;

    /**
     * received file num
     */
    public int receiveFileNum;

    /**
     * app install success
     */
    public boolean isInstallSuc = false;

    /**
     * data size
     */
    public long dataSize;

    /**
     * systemApp media size
     */
    public long systemMediaSize;

    /**
     * app name
     */
    public String appName;

    /**
     * uncheck number
     */
    public int uncheckNum;

    /**
     * uncheckd size
     */
    public long uncheckSize;

    public String encryptInfo;

    public String ftpPath;

    public int greyDisplayAppType;

    public boolean isAddToWish;

    /**
     * newApp
     */
    public int newApp;

    /**
     * received
     */
    public int received;

    /**
     * decrypt current number
     */
    public long decryptCurNum;

    /**
     * decrypt total number
     */
    public long decryptTotalNum;

    /**
     * twin data size
     */
    public long twinDataSize;

    /**
     * Starts at 0, the same value as INSTALL_TIME.
     */
    public long installTime = 0;

    /**
     * whether the download has started
     */
    public boolean isStartDownload;

    /**
     * tarlayer execute success
     */
    public int tarSuccess;

    /**
     * 记录开始传输时间
     */
    public long startTransTime;

    public int backuped;

    public int errorCode;

    /**
     * 结束的次数加1<br>
     */
    public void addSuccess() {
        // Adds exactly one. Use addSuccess(int) to add a larger count at once.
        this.success++;
    }

    /**
     * deleteFtpFile<br>
     */
    public void deleteFtpFile() {
        // Deletes the file at ftpPath. The field keeps its value afterwards.
        FileUtils.deleteFile(this.ftpPath);
    }

    /**
     * 判断当前数值是否相等<br>
     * 当两个对象的逻辑名不为空,且相等,isNormal标记一致时，返回true；否则返回false<br>
     *
     * @param obj Object
     * @return true代表相等<br>false代表不等
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProgressModule) {
            ProgressModule mod = (ProgressModule) obj;
            // Equality needs a non-null logicName that matches and the same isNormal flag. All
            // counters, sizes and times are ignored. With a null logicName this always returns
            // false.
            if (this.logicName != null && this.logicName.equals(mod.logicName) && this.isNormal == mod.isNormal) {
                return true;
            }
        }
        return false;
    }

    /**
     * app data size of transport.
     * @return app data size of transport.
     */
    public long getAppDataSize() {
        return appDataSize;
    }

    /**
     * app exe type.
     * @return app exe type.
     */
    public int getAppExeType() {
        return appExeType;
    }

    /**
     * app exe status.
     * @return app exe status.
     */
    public int getAppInstallStatus() {
        return appInstallStatus;
    }

    /**
     * app name.
     */
    public String getAppName() {
        return appName;
    }

    /**
     * app path<br>
     *
     * @return the app path full path
     */
    public String getAppPath() {
        // The path is derived from logicName by NetworkUtils.
        String path = getLogicName();
        return NetworkUtils.getAppPath(path);
    }

    /**
     * backuped
     * @return backuped
     */
    public int getBackuped() {
        return backuped;
    }

    /**
     * bi result<br>
     *
     * @return the string value of the biresult
     */
    public String getBiResult() {
        // Five keys are stored, all as strings. Gson writes them as one JSON object in HashMap
        // iteration order, so key order is not fixed.
        HashMap<String, String> biResult = new HashMap<>(5);
        biResult.put("TYPE", String.valueOf(type));
        // SUC is capped at completed and FAIL is floored at 0. With completed 5 and success 3 this
        // gives SUC 3 and FAIL 2. With completed 4 and success 6 it gives SUC 4 and FAIL 0.
        biResult.put("SUC", String.valueOf(this.success > this.completed ? this.completed : this.success));
        biResult.put("CPLD", String.valueOf(this.completed));
        biResult.put("FAIL", String.valueOf(this.completed - this.success > 0 ? this.completed - this.success : 0));
        biResult.put("ERR", String.valueOf(this.errorCode));
        Gson format = new Gson();
        return format.toJson(biResult);
    }

    /**
     * 取出当前已完成数值<br>
     *
     * @return 当前已完成数值
     */
    public int getCompleted() {
        return this.completed;
    }

    /**
     * get data size<br>
     *
     * @return the data size
     */
    public long getDataSize() {
        return this.dataSize;
    }

    /**
     * decrypt current numbers
     * @return decrypt current numbers
     */
    public long getDecryptCurNum() {
        return decryptCurNum;
    }

    /**
     * decrypt total num.
     * @return decrypt total num.
     */
    public long getDecryptTotalNum() {
        return decryptTotalNum;
    }

    /**
     * 取出显示名称的字符串资源ID<br>
     *
     * @return int
     */
    public int getDisplayNameStrId() {
        return this.displayNameStrId;
    }

    /**
     * 取出icon key的值<br>
     *
     * @return 取出icon key的值
     */
    public String getDrawable() {
        return this.drawable;
    }

    /**
     * 取出icon的引用<br>
     *
     * @return 取出icon的引用
     */
    public int getDrawableId() {
        return this.drawableId;
    }

    /**
     *get crypt information.
     * @return  crypt information.
     */
    public String getEncryptInfo() {
        return this.encryptInfo;
    }

    /**
     * errorCode<br>
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * ftp path.
     * @return ftp path.
     */
    public String getFtpPath() {
        return this.ftpPath;
    }

    /**
     * get grey diaplay app type<br>
     */
    public int getGreyDisplayAppType() {
        return this.greyDisplayAppType;
    }

    /**
     * get installTime
     * @return the install time
     */
    public long getInstallTime() {
        return this.installTime;
    }

    /**
     * 根据类型取出显示名称<br>
     * 如果是应用，则显示应用名称；其他情况根据显示名称资源ID取出名称，取不到时使用逻辑名
     *
     * @return String
     */
    public String getItemDisplayName() {
        // 507 is the same type value isAppModule tests. Such modules show appName, which is
        // returned even when null.
        if (type == 507) {
            return appName;
        } else {
            String name = logicName;
            try {
                // If no string matches displayNameStrId, Resources.NotFoundException is thrown and
                // caught, and the logic name set above is returned instead.
                name = AppContextHolder.getInstance().getContext().getResources().getString(displayNameStrId);
            } catch (Resources.NotFoundException e) {
                Logger.e(TAG, "getItemDisplayName fail NotFoundException");
            }
            return name;
        }
    }

    /**
     * app json string<br>
     * @return String
     */
    public String getJsonString() {
        JSONObject json = new JSONObject();

        try {
            // The keys are fixed literals. A null appName leaves the name key out, because
            // JSONObject.put with a null value removes the mapping.
            json.put("name", appName).put("grey_display_type", this.greyDisplayAppType);
        } catch (JSONException e) {
            Logger.e(TAG, "getJsonString error ", appName);
        }

        return json.toString();
    }

    /**
     * 取出逻辑名<br>
     *
     * @return 逻辑名
     */
    public String getLogicName() {
        return this.logicName;
    }

    /**
     * MSG callbacak<br>
     */
    public IRemoteClientCallback getMsgCallback() {
        return msgCallback;
    }

    /**
     * app data size of transport.
     * @return app data size of transport.
     */
    public long getRealAppDataCurSize() {
        return realAppDataCurSize;
    }

    /**
     * total app data size.
     * @return total app data size.
     */
    public long getRealAppDataTotalSize() {
        return realAppDataTotalSize;
    }

    /**
     * get real size
     * @return the real size
     */
    public long getRealSize() {
        return this.realSize;
    }

    /**
     * get received file number<br>
     *
     * @return receiveFileNum
     */
    public int getReceiveFileNum() {
        return this.receiveFileNum;
    }

    /**
     * received number<br>
     */
    public int getReceived() {
        return this.received;
    }

    /**
     * get restore size
     * @return restoreSize
     */
    public long getRestoreSize() {
        return restoreSize;
    }

    /**
     * get restore time
     * @return the restore time
     */
    public long getRestoreTime() {
        return restoreTime;
    }

    /**
     * start trans time<br>
     *
     * @return the starttrantime
     */
    public long getStartTransTime() {
        return startTransTime;
    }

    /**
     * 取出模块的状态<br>
     *
     * @return int
     */
    public int getState() {
        return this.state;
    }

    /**
     * 取出当前完成的成功次数<br>
     *
     * @return 当前完成的成功次数
     */
    public int getSuccess() {
        return success;
    }

    /**
     * system app media size.
     * @return system app media size.
     */
    public long getSystemMediaSize() {
        return systemMediaSize;
    }

    /**
     * tar success
     * @return tar success
     */
    public int getTarSuccess() {
        return tarSuccess;
    }

    /**
     * 取出总数<br>
     *
     * @return 总数
     */
    public int getTotal() {
        return this.total;
    }

    /**
     * get total restore time
     */
    public long getTotalRestoreTime() {
        return totalRestoreTime;
    }

    /**
     * get total transport time
     * @return the total trans time
     */
    public long getTotalTransTime() {
        return totalTransTime;
    }

    /**
     * tran time.
     * @return tran time.
     */
    public long getTransTime() {
        return transTime;
    }

    /**
     * transport size
     * @return transport size
     */
    public long getTransportedSize() {
        return transportedSize;
    }

    /**
     * twin data size
     * @return the twin data size
     */
    public long getTwinDataSize() {
        return twinDataSize;
    }

    /**
     * 取出当前模块ID<br>
     *
     * @return 当前模块ID
     */
    public int getType() {
        return this.type;
    }

    /**
     * get uncheck apk number.
     * @return uncheck apk number.
     */
    public int getUncheckNum() {
        return uncheckNum;
    }

    /**
     * uncheck size
     * @return the uncheck size
     */
    public long getUncheckSize() {
        return uncheckSize;
    }

    /**
     * upload file list.
     * @return upload file list.
     */
    public ArrayList<String> getUploadList() {
        return uploadList;
    }

    /**
     * get version code
     * @return the version code
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * get add to wish info in JsonString foramt<br>
     */
    public String getWishInfoJsonString() {
        JSONObject json = new JSONObject();

        try {
            // Has the same shape as getJsonString but carries is_add_to_wish instead of the grey
            // display type. The log text still reads getJsonString.
            json.put("name", appName).put("is_add_to_wish", this.isAddToWish);
        } catch (JSONException e) {
            Logger.e(TAG, "getJsonString error ", appName);
        }

        return json.toString();
    }

    /**
     * hashCode<br>
     *
     * @return int
     */
    @Override
    public int hashCode() {
        if (this.logicName == null) {
            return 0;
        }
        // Stays consistent with equals, since equal modules share logicName and isNormal and so
        // hash alike. For a normal module the name hash is shifted right by one: 10 becomes 5 and
        // -10 becomes -5. Other modules keep 10. A null logicName hashes to 0.
        return this.logicName.hashCode() >> (this.isNormal ? 1 : 0);
    }

    /**
     * add to wish.
     * @return add to wish.
     */
    public boolean isAddToWish() {
        return isAddToWish;
    }

    /**
     * 判断所有项目是否完成（是否完成数与总数相等）<br> 判断完成数与模块数<br>
     *
     * @return boolean
     */
    public boolean isAllCompleted() {
        // Also true for a fresh module where total and completed are both 0. If completed passes
        // total, this returns false.
        return this.total == this.completed;
    }

    /**
     * isAppModule<br>
     *
     * @return boolean
     */
    public boolean isAppModule() {
        // Same type check as the first branch of getItemDisplayName.
        return getType() == 507;
    }

    /**
     * 判断传入参数与逻辑名是否相等<br>
     *
     * @param name String
     * @return boolean
     */
    public boolean isCurrentModule(String name) {
        // Null or empty names never match. When logicName is null, no name matches.
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        return name.equals(this.logicName);
    }

    /**
     * 数据包文件是否损坏<br>
     */
    public boolean isDataDamaged() {
        return this.isDataDamaged;
    }

    /**
     * app install success.
     */
    public boolean isInstallSuc() {
        return isInstallSuc;
    }

    /**
     * 是否为媒体数据<br>
     *
     * @return boolean
     */
    public boolean isMediaModule() {
        // Decided from logicName by BackupObject, not from type.
        return BackupObject.isMediaModule(getLogicName());
    }

    /**
     * newApp
     * @return newApp
     */
    public int isNewApp() {
        // Returns the int field unchanged, not a boolean.
        return newApp;
    }

    /**
     * normal flag
     * @return normal flag
     */
    public boolean isNormal() {
        return isNormal;
    }

    /**
     * whether the download has started.
     */
    public boolean isStartDownload() {
        return isStartDownload;
    }

    /**
     * add to wish.
     * @param isAddToWish add to wish.
     */
    public void setAddToWish(boolean isAddToWish) {
        this.isAddToWish = isAddToWish;
    }

    /**
     * app data size of transport.
     * @param appDataSize app data size of transport.
     */
    public void setAppDataSize(long appDataSize) {
        this.appDataSize = appDataSize;
    }

    /**
     * app exe type.
     * @param appExeType app exe type.
     */
    public void setAppExeType(int appExeType) {
        this.appExeType = appExeType;
    }

    /**
     * app exe status.
     * @param appInstallStatus app exe status.
     */
    public void setAppInstallStatus(int appInstallStatus) {
        this.appInstallStatus = appInstallStatus;
    }

    /**
     * app name.
     * @param appName app name.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * backuped.
     * @param backuped backuped.
     */
    public void setBackuped(int backuped) {
        this.backuped = backuped;
    }

    /**
     * 设置当前完成总数<br>
     *
     * @param completed 总数
     */
    public void setCompleted(int completed) {
        this.completed = completed;
    }

    /**
     * 数据包文件是否损坏<br>
     */
    public void setDataDamaged(boolean isDataDamaged) {
        this.isDataDamaged = isDataDamaged;
    }

    /**
     * set data size<br>
     *
     * @param dataSize the data size
     */
    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * decrypt current numbers.
     * @param decryptCurNum decrypt current numbers.
     */
    public void setDecryptCurNum(long decryptCurNum) {
        this.decryptCurNum = decryptCurNum;
    }

    /**
     * decrypt total num.
     * @param decryptTotal decrypt total num.
     */
    public void setDecryptTotalNum(long decryptTotal) {
        this.decryptTotalNum = decryptTotal;
    }

    /**
     * 设置显示名称的字符串资源ID<br>
     *
     * @param displayNameStrId int
     */
    public void setDisplayNameStrId(int displayNameStrId) {
        this.displayNameStrId = displayNameStrId;
    }

    /**
     * 设置icon key的值<br>
     *
     * @param drawable String
     */
    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    /**
     * 设置icon的引用值<br>
     *
     * @param drawableId drawable id
     */
    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    /**
     * set crypt information.
     * @param encryptInfo crypt information.
     */
    public void setEncryptInfo(String encryptInfo) {
        this.encryptInfo = encryptInfo;

    }

    /**
     * set error code.
     * @param errorCode error code.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * ftp path.
     * @param ftpPath ftp path.
     */
    public void setFtpPath(String ftpPath) {
        this.ftpPath = ftpPath;
    }

    /**
     * set grey display app type<br>
     * @param greyDispalyType grey display app type
     */
    public void setGreyDisplayAppType(int greyDispalyType) {
        this.greyDisplayAppType = greyDispalyType;
    }

    /**
     * app install success.
     * @param isInstallSuc app install success.
     */
    public void setInstallSuc(boolean isInstallSuc) {
        this.isInstallSuc = isInstallSuc;
    }

    /**
     * set installTime
     * @param installTime the install time
     */
    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    /**
     * 设置逻辑名称<br>
     *
     * @param logicName String
     */
    public void setLogicName(String logicName) {
        this.logicName = logicName;
    }

    /**
     * set MSG callback
     * @param msgCallback MSG callback
     */
    public void setMsgCallback(IRemoteClientCallback msgCallback) {
        this.msgCallback = msgCallback;
    }

    /**
     * newApp
     * @param newApp newApp
     */
    public void setNewApp(int newApp) {
        this.newApp = newApp;
    }

    /**
     * normal flag
     * @param isNormal normal flag
     */
    public void setNormal(boolean isNormal) {
        this.isNormal = isNormal;
    }

    /**
     * app data size of transport.
     * @param realAppDataCurSize app data size of transport.
     */
    public void setRealAppDataCurSize(long realAppDataCurSize) {
        this.realAppDataCurSize = realAppDataCurSize;
    }

    /**
     * total app data size.
     * @param realAppDataTotalSize total app data size.
     */
    public void setRealAppDataTotalSize(long realAppDataTotalSize) {
        this.realAppDataTotalSize = realAppDataTotalSize;
    }

    /**
     * set real size
     * @param realSize the real size
     */
    public void setRealSize(long realSize) {
        this.realSize = realSize;
    }

    /**
     * received file number.
     * @param num received file number.
     */
    public void setReceiveFileNum(int num) {
        this.receiveFileNum = num;
    }

    /**
     * received.
     * @param received received.
     */
    public void setReceived(int received) {
        this.received = received;
    }

    /**
     * set restore size
     * @param size restore size
     */
    public void setRestoreSize(long size) {
        this.restoreSize = size;
    }

    /**
     * set restore time
     * @param restoreTime the restore time
     */
    public void setRestoreTime(long restoreTime) {
        this.restoreTime = restoreTime;
    }

    /**
     * whether the download has started.
     * @param isStartDownload whether the download has started.
     */
    public void setStartDownload(boolean isStartDownload) {
        this.isStartDownload = isStartDownload;

    }

    /**
     * start trans time<br>
     *
     * @param startTransTime the startTransTime to set
     */
    public void setStartTransTime(long startTransTime) {
        this.startTransTime = startTransTime;
    }

    /**
     * 设置当前模块状态<br>
     *
     * @param state int
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 设置当前完成成功次数<br>
     *
     * @param success 成功次数
     */
    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * systemApp media size.
     * @param systemMediaSize systemApp media size.
     */
    public void setSystemMediaSize(long systemMediaSize) {
        this.systemMediaSize = systemMediaSize;
    }

    /**
     * tar success
     * @param tarSuccess tar success
     */
    public void setTarSuccess(int tarSuccess) {
        this.tarSuccess = tarSuccess;
    }

    /**
     * 设置当前模块总数<br>
     *
     * @param total int
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * set total restore time
     * @param totalRestoreTime total restore time
     */
    public void setTotalRestoreTime(long totalRestoreTime) {
        this.totalRestoreTime = totalRestoreTime;
    }

    /**
     * set total transport time
     * @param restoreTime total transport time
     */
    public void setTotalTransTime(long restoreTime) {
        this.totalTransTime = restoreTime;
    }

    /**
     * tran time.
     * @param transTime tran time.
     */
    public void setTransTime(long transTime) {
        this.transTime = transTime;
    }

    /**
     * transport size
     * @param aryCopiedLength transport size
     */
    public void setTransportedSize(long aryCopiedLength) {
        this.transportedSize = aryCopiedLength;
    }

    /**
     * set twin data size
     * @param twinDataSize the twin data size
     */
    public void setTwinDataSize(long twinDataSize) {
        this.twinDataSize = twinDataSize;
    }

    /**
     * 设置模块的ID<br>
     *
     * @param type int
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * set uncheck apk number.
     * @param uncheckNum uncheck apk number.
     */
    public void setUncheckNum(int uncheckNum) {
        this.uncheckNum = uncheckNum;
    }

    /**
     * uncheck size
     * @param uncheckSize the uncheck size
     */
    public void setUncheckSize(long uncheckSize) {
        this.uncheckSize = uncheckSize;
    }

    /**
     * upload file list.
     * @param uploadList upload file list.
     */
    public void setUploadList(ArrayList<String> uploadList) {
        this.uploadList = uploadList;
    }

    /**
     * set version code
     * @param versionCode the version code
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * version code
     */
    public int versionCode;

    /**
     * 添加成功次数<br>
     * @param addCount 需要添加进成功次数的统计
     */
    public void addSuccess(int addCount) {
        // addCount is added as given, so a negative value lowers success.
        this.success = addCount + this.success;
    }

    /**
     * ProgressModule<br>
     */
    public ProgressModule() {
    }

    /**
     * ProgressModule<br>
     *
     * @param progressModule
     */
    public ProgressModule(ProgressModule progressModule) {
        // Copies only the fields listed here. Sizes, times, callbacks, names, paths and the upload
        // list keep their defaults, and drawable stays "". Because logicName and isNormal are
        // copied, the copy equals the source and has the same hash.
        logicName = progressModule.logicName;
        type = progressModule.type;
        state = progressModule.state;
        completed = progressModule.completed;
        total = progressModule.total;
        success = progressModule.success;
        displayNameStrId = progressModule.displayNameStrId;
        drawableId = progressModule.drawableId;
        realSize = progressModule.realSize;
        isNormal = progressModule.isNormal;
    }
}
