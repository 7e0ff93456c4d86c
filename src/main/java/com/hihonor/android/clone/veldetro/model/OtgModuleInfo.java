/*
 * Carries one module's identity, progress and outcome as a mutable, serializable bean. Each
 * constructor fills only the fields a given stage needs (restore progress, parse progress, app
 * package mapping or display setup) and leaves the rest at defaults. Callers then update counters,
 * sizes, times and flags through setters. setState is the only setter with logic: it refuses to
 * move back to parsed once restore has begun or ended, or back to restore after restored, and logs
 * each refusal instead of throwing. getModuleName never returns null.
 */
package com.hihonor.android.clone.veldetro.model;

import app.log.Logger;

import java.io.Serializable;

/**
 * Module Info
 *
 */
public class OtgModuleInfo implements Serializable {
    /**
     * Log tag for the refusals reported by setState; because it is static, it is not part of the
     * serialized form.
     */
    private static final String TAG = "OtgModuleInfo";

    private String moduleName;
    private int restoreTotalNumber;
    private int parseTotalNumber;
    private int appIcon;
    /**
     * The selection and loading flags both start false, and the explicit initializers match the
     * Java default for boolean.
     */
    private boolean isChecked = false;
    private boolean isDataLoaded = false;
    private int curRestoreIndex;
    private int curParseIndex;
    private int group;
    private boolean isSupportOtg;
    private int subModuleNumber;
    private int type;
    private boolean isNormal;
    /**
     * Sizes and total times are long while counters are int; no setter checks one against another
     * or against the totals.
     */
    private long curDataSize;
    private long totalDataSize;
    private int successNumber;
    private int failNumber;
    private long failDataSize;
    private long restoreTotalTime;
    private long parseTotalTime;
    private int drawableID;
    private int displayNameStrId;
    private String moduleData;
    private int completed;
    private String packageName;
    private String appName;
    private String appIconUrl;
    private String iosPackageName;

    // 标记下载状态
    private boolean isDownloaded = false;

    /**
     * The default state value 10 is held until setState assigns another. Since setState only
     * rejects moves away from 13 or 15, a fresh instance accepts any first value.
     */
    private int state = 10;
    /**
     * Unlike the other flags, isContains starts true and stays true until setContains(false) is
     * called.
     */
    private boolean isContains = true;

    /**
     * Leaves moduleName null, which getModuleName turns into an empty string.
     */
    public OtgModuleInfo() {}

    public OtgModuleInfo(String moduleName) {
        this.moduleName = moduleName;
    }

    public OtgModuleInfo(String moduleName, int displayNameStrId, int drawableID, boolean isSupportOtg) {
        this.moduleName = moduleName;
        this.displayNameStrId = displayNameStrId;
        this.drawableID = drawableID;
        this.isSupportOtg = isSupportOtg;
    }

    /**
     * Restore-progress constructor; the argument order is index, total, name, size, so new
     * OtgModuleInfo(2, 10, "m", 4096L) means item 2 of 10 with curDataSize 4096.
     */
    public OtgModuleInfo(int curRestoreIndex, int restoreTotalNumber, String moduleName, long curDataSize) {
        this.curRestoreIndex = curRestoreIndex;
        this.moduleName = moduleName;
        this.restoreTotalNumber = restoreTotalNumber;
        this.curDataSize = curDataSize;
    }

    /**
     * Parse-progress constructor with the same index-before-total order; it differs from the
     * restore one only by the missing trailing long, and that long is what selects the restore
     * overload.
     */
    public OtgModuleInfo(int curParseIndex, int parseTotalNumber, String moduleName) {
        this.curParseIndex = curParseIndex;
        this.moduleName = moduleName;
        this.parseTotalNumber = parseTotalNumber;
    }

    /**
     * All three arguments are Strings, so swapping appName and packageName still compiles;
     * moduleName stays null here.
     */
    public OtgModuleInfo(String appName, String packageName, String iosPackageName) {
        this.appName = appName;
        this.packageName = packageName;
        this.iosPackageName = iosPackageName;
    }

    public int getAppIcon() {
        return this.appIcon;
    }

    public String getAppIconUrl() {
        return this.appIconUrl;
    }

    public String getAppName() {
        return this.appName;
    }

    public int getCompleted() {
        return this.completed;
    }

    public long getCurDataSize() {
        return this.curDataSize;
    }

    public int getCurParseIndex() {
        return this.curParseIndex;
    }

    public int getCurRestoreIndex() {
        return this.curRestoreIndex;
    }

    public int getDisplayNameStrId() {
        return this.displayNameStrId;
    }

    public int getDrawableID() {
        return this.drawableID;
    }

    public long getFailDataSize() {
        return this.failDataSize;
    }

    public int getFailNumber() {
        return this.failNumber;
    }

    public int getGroup() {
        return this.group;
    }

    public String getIosPackageName() {
        return this.iosPackageName;
    }

    public String getModuleData() {
        return this.moduleData;
    }

    /**
     * 获取模块名称
     *
     * @return 模块名称
     */
    public String getModuleName() {
        // Null is mapped to an empty string so callers can compare or concatenate without a check;
        // the field itself, and toString, still hold the raw null.
        return (moduleName == null) ? "" : moduleName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getParseTotalNumber() {
        return this.parseTotalNumber;
    }

    public long getParseTotalTime() {
        return this.parseTotalTime;
    }

    public int getRestoreTotalNumber() {
        return this.restoreTotalNumber;
    }

    public long getRestoreTotalTime() {
        return this.restoreTotalTime;
    }

    public int getState() {
        return this.state;
    }

    public int getSubModuleNumber() {
        return this.subModuleNumber;
    }

    public int getSuccessNumber() {
        return this.successNumber;
    }

    public long getTotalDataSize() {
        return this.totalDataSize;
    }

    public int getType() {
        return this.type;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isContains() {
        return this.isContains;
    }

    public boolean isDataLoaded() {
        return this.isDataLoaded;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isNormal() {
        return this.isNormal;
    }

    /**
     * Only the four-argument constructor sets this flag, because setSupportVeldeTro is a no-op.
     * Every other constructor leaves it false.
     */
    public boolean isSupportVeldeTro() {
        return isSupportOtg;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setContains(boolean contains) {
        isContains = contains;
    }

    public void setCurDataSize(long curDataSize) {
        this.curDataSize = curDataSize;
    }

    public void setCurParseIndex(int curParseIndex) {
        this.curParseIndex = curParseIndex;
    }

    public void setCurRestoreIndex(int curRestoreIndex) {
        this.curRestoreIndex = curRestoreIndex;
    }

    public void setDataLoaded(boolean dataLoaded) {
        isDataLoaded = dataLoaded;
    }

    public void setDisplayNameStrId(int displayNameStrId) {
        this.displayNameStrId = displayNameStrId;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    public void setFailDataSize(long failDataSize) {
        this.failDataSize = failDataSize;
    }

    public void setFailNumber(int failNumber) {
        this.failNumber = failNumber;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setIosPackageName(String iosPackageName) {
        this.iosPackageName = iosPackageName;
    }

    public void setModuleData(String moduleData) {
        this.moduleData = moduleData;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParseTotalNumber(int parseTotalNumber) {
        this.parseTotalNumber = parseTotalNumber;
    }

    public void setParseTotalTime(long parseTotalTime) {
        this.parseTotalTime = parseTotalTime;
    }

    public void setRestoreTotalNumber(int restoreTotalNumber) {
        this.restoreTotalNumber = restoreTotalNumber;
    }

    public void setRestoreTotalTime(long restoreTotalTime) {
        this.restoreTotalTime = restoreTotalTime;
    }

    /**
     * 设置模块状态
     *
     * @param state 模块状态
     */
    public void setState(int state) {
        // 跳过不必要的赋值和状态转换
        final int parsedState = 17;
        final int restoreState = 13;
        final int restoredState = 15;
        // Rejects moving from restore (13) or restored (15) to parsed (17): with state 13,
        // setState(17) logs an error and state stays 13, while setState(15) is accepted.
        if (state == parsedState && (this.state == restoreState || this.state == restoredState)) {
            Logger.e(TAG, "current state is " + this.state + ", can not set state to parsed");
        } else if (state == restoreState && this.state == restoredState) {
            Logger.e(TAG, "current state is " + this.state + ", can not set state to restore");
        } else {
            // Every other request is applied unchecked, including a move such as parsed back to 10
            // or any value outside these three. Because the method returns void, a caller can
            // learn that a change was refused only by reading getState afterwards.
            this.state = state;
        }
    }

    public void setSubModuleNumber(int subModuleNumber) {
        this.subModuleNumber = subModuleNumber;
    }

    public void setSuccessNumber(int successNumber) {
        this.successNumber = successNumber;
    }

    // 不修改任何状态，支持标记仅由构造函数设置
    public void setSupportVeldeTro(boolean supportVeldeTro) {}

    public void setTotalDataSize(long totalDataSize) {
        this.totalDataSize = totalDataSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Labels the output RestoreModuleInfo and prints appIconUrl only as whether it is null, so
        // the log shows true when no URL is set. The icon, drawable, display string id, module
        // data, completed count, iOS package, download flag, total times and support flag are left
        // out.
        return "RestoreModuleInfo{" + "moduleName='" + moduleName + '\'' + ", restoreTotalNumber=" + restoreTotalNumber
                + ", parseTotalNumber=" + parseTotalNumber + ", isChecked=" + isChecked + ", isDataLoaded="
                + isDataLoaded + ", curRestoreIndex=" + curRestoreIndex + ", curParseIndex=" + curParseIndex
                + ", group=" + group + ", subModuleNumber=" + subModuleNumber + ", type=" + type + ", isNormal="
                + isNormal + ", curDataSize=" + curDataSize + ", totalDataSize=" + totalDataSize + ", successNumber="
                + successNumber + ", state=" + state + ", failNumber=" + failNumber + ", failDataSize=" + failDataSize
                + ", isContains=" + isContains + ", packageName=" + packageName + ", appName=" + appName
                + ", appIconUrl=" + (appIconUrl == null) + '}';
    }
}
