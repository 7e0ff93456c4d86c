/*
 * Holds the mutable progress and bookkeeping of one module in a backup, transfer or restore task:
 * item counts, byte sizes, timings, install and space flags, and a few identifiers. Callers fill
 * it through setters and read it back through getters, and a handful of methods derive output from
 * the stored values: a statistics JSON string built with Gson, two small name-keyed JSON strings,
 * a display name resolved from resources, and an APK path built from the module name. Identity for
 * equals and hashCode is the pair of logicName and isNormal, so hash-based collections treat two
 * modules with the same name as different when only one is normal.
 */
package com.hihonor.android.common.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.capacity.CloneUiUtil;
import app.capacity.FileThreadUtil;

import com.google.gson.Gson;
import com.hihonor.android.backup.backupremoteservice.IRemoteClientCallback;
import com.hihonor.android.backup.service.logic.BackupObject;

import app.log.Logger;

import app.resources.AppActivityManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization carries every non-transient field. The Drawable and the callback are
 * transient, so after a round trip they come back null, while the string form in drawable and all
 * counters survive.
 */
public class ProgressModule implements Serializable {

    private static final String TAG = "ProgressModule";

    /**
     * Fixed so that serialized instances still match this class; changing it makes earlier
     * serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 435626111207073944L;

    /**
     * INSTALL_TIME  应用安装的最长等待时间
     */
    public static final long INSTALL_TIME = 15 * 1000;

    /**
     * 用于App传输时转成String后序列化
     */
    private String drawable = "";

    private String logicName; // 模块名

    private int type; // 备份任务类型

    private int state; // 备份任务状态

    private int completed; // 当前完成进度

    private int total; // 总进度

    private int success; // 成功进度（成功数）

    private int displayNameStrId; // 模块名字

    private int drawableId; // 模块图标

    /**
     * Part of the identity checked by equals and hashCode, so flipping it after a module is stored
     * in a HashSet or HashMap makes that entry unreachable by lookup.
     */
    private boolean isNormal = true;

    /**
     * Not serialized; a deserialized instance has null here even if an icon was set before.
     */
    private transient Drawable drawableOld;

    private long realSize; // 实际大小

    /**
     * Not serialized, so a copy that crossed a serialization boundary has no callback until
     * setMsgCallback is called again.
     */
    private transient IRemoteClientCallback msgCallback; // ftp回传消息界面

    private long transportedSize = 0;

    private long transTime = 0;

    private long totalTransTime = 0;

    private long restoreTime = 0;

    private long totalRestoreTime = 0;

    private long beginRestoreTime = 0;

    private long restoreSize = 0;

    private long realAppDataCurSize = 0; // 已传输大小，包括插件

    private long realAppDataTotalSize = 0; // 总大小，包含插件

    private long installTime = 0;

    private int versionCode; // app的版本号

    private int newApp;

    private long startTransTime;

    /**
     * 需要安装的应用的总数为 mPrepareToal
     */
    private int mPrepareToal;

    /**
     * 目前已经安装的应用
     */
    private int mPrepareSuccess;


    /**
     * The setter keeps the caller's list and the getter hands out that same object, so changes
     * made through either reference are seen by both sides.
     */
    private ArrayList<String> uploadList;

    private int backuped;

    private int received;

    private int receiveFileNum; // 接收的推送文件总数

    private long appDataSize;

    /**
     * 多分身的data-size
     */
    private long twinDataSize;

    private String ftpPath; // 链接文件的路径

    private String appName;

    private boolean isInstallSuc;

    private boolean isSpaceNotEnoughOld;

    private boolean isSpaceNotEnoughNew;

    private boolean mIsPreparing;

    // 应用安装状态
    private int appInstallStatus;

    private String encryptInfo;

    private long decryptTotalNum;

    private long decryptCurNum;

    private int uncheckNum;

    private long uncheckSize;

    private boolean isStartDownload;

    // 标识应用是否只支持32位
    private boolean appOnly32Bit;

    private boolean isContainsInvalidChar;

    private int greyDisplayAppType;

    private boolean isAddToWish;

    // 系统媒体数据大小
    private long systemMediaSize;

    private int errorCode;

    private int tarSuccess;

    private long dataSize;

    // 应用的备份类型
    private int appExeType;

    private boolean isDataDamaged = false;

    public static final int APP_TYPE_UPDATE = 0;

    public static final int APP_TYPE_ADD = 1;

    public long getTwinDataSize() {
        return twinDataSize;
    }

    public void setTwinDataSize(long twinDataSize) {
        this.twinDataSize = twinDataSize;
    }

    public boolean isContainsInvalidChar() {
        return isContainsInvalidChar;
    }

    public void setContainsInvalidChar(boolean isContainsInvalidChar) {
        this.isContainsInvalidChar = isContainsInvalidChar;
    }

    public boolean isAppOnly32Bit() {
        return appOnly32Bit;
    }

    public void setAppOnly32Bit(boolean appOnly32bit) {
        appOnly32Bit = appOnly32bit;
    }

    /**
     * Uses whatever path was last given to setFtpPath; until then ftpPath is null.
     */
    public void deleteFtpFile() {
        FileThreadUtil.deleteFile(ftpPath);
    }

    public String getFtpPath() {
        return ftpPath;
    }

    public void setFtpPath(String ftpPath) {
        this.ftpPath = ftpPath;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public boolean isDataDamaged() {
        return isDataDamaged;
    }

    public void setDataDamaged(boolean isDataDamaged) {
        this.isDataDamaged = isDataDamaged;
    }

    /**
     * Derived from logicName on every call, so it follows later setLogicName changes rather than
     * being cached.
     */
    public String getAppPath() {
        return CloneUiUtil.getApkPath(getLogicName());
    }

    public long getRealSize() {
        return realSize;
    }

    public void setRealSize(long realSize) {
        this.realSize = realSize;
    }

    public String getEncryptInfo() {
        return encryptInfo;
    }

    public void setEncryptInfo(String encryptInfo) {
        this.encryptInfo = encryptInfo;
    }

    public long getDecryptTotalNum() {
        return decryptTotalNum;
    }

    public void setDecryptTotalNum(long decryptTotalNum) {
        this.decryptTotalNum = decryptTotalNum;
    }

    public long getDecryptCurNum() {
        return decryptCurNum;
    }

    public void setDecryptCurNum(long decryptCurNum) {
        this.decryptCurNum = decryptCurNum;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the other object is also a ProgressModule with the same logicName and
        // the same isNormal flag. With a null logicName the method returns false for every
        // argument, itself included, so such a module can't be matched by equals-based lookups.
        if (obj instanceof ProgressModule) {
            ProgressModule p = (ProgressModule) obj;
            if (logicName != null) {
                return logicName.equals(p.logicName) && isNormal == p.isNormal;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Normal modules shift the name hash right by one bit and others keep it, e.g. a name hash
        // of 10 gives 5 when isNormal is true and 10 when false. Equal objects share both fields,
        // so they always get the same hash, which keeps it consistent with equals.
        int nm = isNormal ? 1 : 0;
        // A null logicName hashes to 0, which matches equals treating such modules as equal to
        // nothing.
        return logicName == null ? 0 : (logicName.hashCode() >> nm);
    }

    /**
     * Copies only identity, the progress counters, the two resource ids, realSize and the two
     * flags. Sizes, timings, app name, FTP path, the upload list and the icon string keep their
     * defaults, so code needing those must set them again on the copy. A null argument throws
     * NullPointerException on the first field read.
     */
    public ProgressModule(ProgressModule m) {
        logicName = m.logicName;
        type = m.type;
        state = m.state;
        completed = m.completed;
        total = m.total;
        success = m.success;
        displayNameStrId = m.displayNameStrId;
        drawableId = m.drawableId;
        realSize = m.realSize;
        isNormal = m.isNormal;
        isContainsInvalidChar = m.isContainsInvalidChar;
    }

    public ProgressModule() {

    }

    public int isNewApp() {
        return newApp;
    }

    public void setNewApp(int newApp) {
        this.newApp = newApp;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean isNormal) {
        this.isNormal = isNormal;
    }

    public Drawable getDrawableOld() {
        return drawableOld;
    }

    public void setDrawableOld(Drawable drawableOld) {
        this.drawableOld = drawableOld;
    }

    public int getGreyDisplayAppType() {
        return greyDisplayAppType;
    }

    public void setGreyDisplayAppType(int greyDisplayAppType) {
        this.greyDisplayAppType = greyDisplayAppType;
    }

    /**
     * Builds an object with keys "name" and "grey_display_type". If appName is null, org.json's
     * put with a null value leaves the "name" key out, so the result can hold only the type.
     */
    public String getJsonString() {
        JSONObject object = new JSONObject();
        try {
            // Chained so that if the first put throws, the second is skipped and the partially
            // filled object is still returned after logging.
            object.put("name", appName).put("grey_display_type",
                    greyDisplayAppType);
        } catch (JSONException e) {
            Logger.logWithArgs(TAG, "getJsonString error ", appName);
        }
        return object.toString();
    }

    /**
     * Same shape as getJsonString but with the wish flag under "is_add_to_wish"; the log text
     * reuses the other method's label.
     */
    public String getWishInfoJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", appName).put("is_add_to_wish", isAddToWish);
        } catch (JSONException e) {
            Logger.logWithArgs(TAG, "getJsonString error ", appName);
        }
        return object.toString();
    }

    /**
     * Null or empty input gives false even when logicName is itself empty, so an unnamed module
     * never matches.
     */
    public boolean isCurrentModule(String lName) {
        if (TextUtils.isEmpty(lName)) {
            return false;
        }
        return lName.equals(logicName);
    }

    public int getTarSuccess() {
        return tarSuccess;
    }

    public void setTarSuccess(int tarSuccess) {
        this.tarSuccess = tarSuccess;
    }

    public boolean isStartDownload() {
        return isStartDownload;
    }

    public void setStartDownload(boolean isStartDownload) {
        this.isStartDownload = isStartDownload;
    }

    public long getStartTransTime() {
        return startTransTime;
    }

    public void setStartTransTime(long startTransTime) {
        this.startTransTime = startTransTime;
    }

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public int getReceiveFileNum() {
        return receiveFileNum;
    }

    public void setReceiveFileNum(int receiveFileNum) {
        this.receiveFileNum = receiveFileNum;
    }

    public int getUncheckNum() {
        return uncheckNum;
    }

    public void setUncheckNum(int uncheckNum) {
        this.uncheckNum = uncheckNum;
    }

    public long getUncheckSize() {
        return uncheckSize;
    }

    public void setUncheckSize(long uncheckSize) {
        this.uncheckSize = uncheckSize;
    }

    public int getAppInstallStatus() {
        return appInstallStatus;
    }

    public void setAppInstallStatus(int appInstallStatus) {
        this.appInstallStatus = appInstallStatus;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isInstallSuc() {
        return isInstallSuc;
    }

    public void setInstallSuc(boolean isInstallSuc) {
        this.isInstallSuc = isInstallSuc;
    }

    /**
     * 判断空间是否不足 空间不足返回true 否则返回false
     */
    public boolean isSpaceNotEnoughNew() {
        return isSpaceNotEnoughNew;
    }

    public void setSpaceNotEnoughNew(boolean isSpaceNotEnoughNew) {
        this.isSpaceNotEnoughNew = isSpaceNotEnoughNew;
    }

    public boolean isSpaceNotEnoughOld() {
        return isSpaceNotEnoughOld;
    }

    public void setSpaceNotEnoughOld(boolean isSpaceNotEnoughOld) {
        this.isSpaceNotEnoughOld = isSpaceNotEnoughOld;
    }

    public long getRealAppDataTotalSize() {
        return realAppDataTotalSize;
    }

    public void setRealAppDataTotalSize(long realAppDataTotalSize) {
        this.realAppDataTotalSize = realAppDataTotalSize;
    }

    public long getRealAppDataCurSize() {
        return realAppDataCurSize;
    }

    public void setRealAppDataCurSize(long realAppDataSize) {
        realAppDataCurSize = realAppDataSize;
    }

    public long getAppDataSize() {
        return appDataSize;
    }

    public void setAppDataSize(long appDataSize) {
        this.appDataSize = appDataSize;
    }

    public int getReceived() {
        return received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public int getBackuped() {
        return backuped;
    }

    public void setBackuped(int backuped) {
        this.backuped = backuped;
    }

    public ArrayList<String> getUploadList() {
        return uploadList;
    }

    public void setUploadList(ArrayList<String> uploadList) {
        this.uploadList = uploadList;
    }

    public long getRestoreSize() {
        return restoreSize;
    }

    public void setRestoreSize(long restoreSize) {
        this.restoreSize = restoreSize;
    }

    public void setBeginRestoreTime(long time) {
        beginRestoreTime = time;
    }

    public void setRestoreTime(long time) {
        restoreTime = time;
    }

    public void setTotalRestoreTime(long time) {
        totalRestoreTime = time;
    }

    public void setTransTime(long time) {
        transTime = time;
    }

    public void setTotalTransTime(long time) {
        totalTransTime = time;
    }

    public long getRestoreTime() {
        return restoreTime;
    }

    public long getTotalRestoreTime() {
        return totalRestoreTime;
    }

    public long getTransTime() {
        return transTime;
    }

    public long getTotalTransTime() {
        return totalTransTime;
    }

    public long getTransportedSize() {
        return transportedSize;
    }

    public void setTransportedSize(long transportedSize) {
        this.transportedSize = transportedSize;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public IRemoteClientCallback getMsgCallback() {
        return msgCallback;
    }

    public void setMsgCallback(IRemoteClientCallback msgCallback) {
        this.msgCallback = msgCallback;
    }

    public String getLogicName() {
        return logicName;
    }

    public void setLogicName(String logicName) {
        this.logicName = logicName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Not bounded by total or completed; getBiResult clamps the value when it is reported.
     */
    public void addSuccess() {
        success++;
    }

    public void addSuccess(int i) {
        success += i;
    }

    public int getSuccess() {
        return success;
    }

    public int getDisplayNameStrId() {
        return displayNameStrId;
    }

    public void setDisplayNameStrId(int displayNameStrId) {
        this.displayNameStrId = displayNameStrId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /**
     * A fresh module with both counts at 0 already reports true, so callers should set total
     * before relying on this.
     */
    public boolean isAllCompleted() {
        return total == completed;
    }

    public long getBeginRestoreTime() {
        return beginRestoreTime;
    }

    /**
     * Produces a JSON object of string values under TYPE, SUC, CPLD, FAIL and ERR. Key order
     * follows HashMap iteration, so it is not guaranteed, and consumers should look up by key.
     */
    public String getBiResult() {
        Map<String, String> map = new HashMap<String, String>(5);
        map.put("TYPE", String.valueOf(type));
        // SUC is capped at completed, e.g. success 7 and completed 5 report SUC 5, because
        // addSuccess can push success past completed.
        int suc = success > completed ? completed : success;
        map.put("SUC", String.valueOf(suc));
        map.put("CPLD", String.valueOf(completed));
        // FAIL is completed minus success, floored at 0: success 3 and completed 5 give 2, and
        // success 7 and completed 5 give -2, which becomes 0.
        int fail = completed - success;
        if (fail <= 0) {
            fail = 0;
        }
        map.put("FAIL", String.valueOf(fail));
        // errorCode is 0 unless setErrorCode was called, so ERR reads 0 by default.
        map.put("ERR", String.valueOf(errorCode));
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    public int getAppExeType() {
        return appExeType;
    }

    public void setAppExeType(int appExeType) {
        this.appExeType = appExeType;
    }

    public long getSystemMediaSize() {
        return systemMediaSize;
    }

    public void setSystemMediaSize(long systemMediaSize) {
        this.systemMediaSize = systemMediaSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Delegates the decision to BackupObject using the current logicName.
     */
    public boolean isMediaModule() {
        return BackupObject.isMediaModule(getLogicName());
    }

    /**
     * Uses the same type value that getItemDisplayName treats as an application module, so the two
     * methods agree on what counts as an app.
     */
    public boolean isAppModule() {
        return getType() == 507;
    }

    public int getPrepareSuccess() {
        return mPrepareSuccess;
    }

    public void setPrepareSuccess(int mPrepareSuccess) {
        this.mPrepareSuccess = mPrepareSuccess;
    }

    public int getPrepareTotal() {
        return mPrepareToal;
    }

    public void setPrepareTotal(int mPrepareToal) {
        this.mPrepareToal = mPrepareToal;
    }

    public boolean isAddToWish() {
        return isAddToWish;
    }

    public void setAddToWish(boolean addToWish) {
        isAddToWish = addToWish;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public boolean isPreparing() {
        return mIsPreparing;
    }

    public void setIsPreparing(boolean prepareing) {
        mIsPreparing = prepareing;
    }

    /**
     * App modules show their stored appName, which may be null if never set. Other modules look up
     * displayNameStrId in the application's resources and fall back to logicName when no such
     * string exists.
     */
    public String getItemDisplayName() {
        String name;
        // 507: application module type
        if (this.type == 507) {
            name = this.appName;
        } else {
            try {
                // Needs the application held by AppActivityManager to be available. Only
                // NotFoundException is caught here, so any other failure in this chain reaches the
                // caller.
                Resources resources = AppActivityManager.getInstance().
                        getApplication().getResources();
                // With the default id of 0 no string resource matches, so a module whose id was
                // never set takes the logicName fallback.
                name = resources.getString(this.displayNameStrId);
            } catch (Resources.NotFoundException e) {
                name = this.logicName;
                Logger.e(TAG, "getItemDisplayName fail NotFoundException");
            }
        }
        return name;
    }
}
