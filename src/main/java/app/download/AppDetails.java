/*
 * Holds the details of one app to be downloaded and installed, as a mutable bean whose public
 * fields can be set directly or through setters. parseFromJson fills only the name and grey
 * display type from JSON, so callers must set every other field themselves.
 * DownloadController.startDownloadAndInstallApk takes a map of these objects. toString gives a
 * one-line dump for logging.
 */
package app.download;

import app.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util4.JsonUtils;

/**
 * 应用详情
 */
public class AppDetails {
    public int appSourceType;
    public String appName;
    public String appPackageName;
    public String appIconUrl;
    public String appDescription;
    public long realSize;
    public String apkDownloadUrl;
    public String apkPath;
    public String sha256;
    public long apkSize;
    public int isPay;
    public long appDataSize;
    public int appType;
    /**
     * Explicitly starts at 0, the same as the int default, so getAppFailReason returns 0 until
     * setAppFailReason is called.
     */
    public int appFailReason = 0;
    public int greyDisplayType;
    public int state;
    public boolean errorFlag;
    public boolean isSystemApp;
    public boolean isInstalled;
    public String appCertificate;

    /**
     * Kept as a String rather than a number, so toString prints it verbatim, and it stays null
     * until assigned, since no setter or parser fills it.
     */
    public String versionCode;

    public String versionName;

    /**
     * Maps a key to a list of strings; it stays null until assigned directly, since no setter or
     * parser creates it, and getAppPermissions hands out this same map.
     */
    public HashMap<String, ArrayList<String>> appPermissions;

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setRealSize(long realSize) {
        this.realSize = realSize;
    }

    public void setSystemApp(boolean systemApp) {
        isSystemApp = systemApp;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public long getApkSize() {
        return apkSize;
    }

    public long getAppDataSize() {
        return appDataSize;
    }

    public int getAppFailReason() {
        return appFailReason;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public HashMap<String, ArrayList<String>> getAppPermissions() {
        return appPermissions;
    }

    public int getAppSourceType() {
        return appSourceType;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppCertificate() {
        return appCertificate;
    }

    public int getGreyDisplayType() {
        return greyDisplayType;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public long getRealSize() {
        return realSize;
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    /**
     * 从json串中解析数据
     *
     * @param appDetailsJson json串
     */
    public void parseFromJson(String appDetailsJson) {
        // A null argument is logged and leaves every field unchanged; an empty string still
        // reaches the JSONObject constructor and fails there.
        if (appDetailsJson == null) {
            Logger.e("AppDetails", "parseFromJson param is null");
            return;
        }

        try {
            // The constructor throws JSONException on text that is not a JSON object, for example
            // "[1]", which skips both setters below.
            JSONObject appJsonObject = new JSONObject(appDetailsJson);
            // Only two keys are read: "name" into appName and "grey_display_type" into
            // greyDisplayType, and any other keys are ignored. If an exception reaches the catch
            // after this line, appName keeps the value just set.
            setAppName(JsonUtils.getString(appJsonObject, "name"));
            setGreyDisplayType(JsonUtils.getInt(appJsonObject, "grey_display_type"));
        } catch (JSONException e) {
            // The raw JSON is logged with the message so the failing input can be inspected; the
            // method then returns without rethrowing.
            Logger.logError("AppDetails", "parse json error, json = ", appDetailsJson);
        }
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setAppDataSize(long appDataSize) {
        this.appDataSize = appDataSize;
    }

    public void setAppFailReason(int appFailReason) {
        this.appFailReason = appFailReason;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String toString() {
        // Covers the download-related fields only, leaving out source type, icon URL, description,
        // certificate, permissions, state, errorFlag and the installed and system flags. Null
        // strings print as "null".
        return "appName: " +
            appName +
            ", appPackageName: " +
            appPackageName +
            ", apkDownloadUrl: " +
            apkDownloadUrl +
            ", apkPath: " +
            apkPath +
            ", sha256: " +
            sha256 +
            ", apkSize: " +
            apkSize +
            ", realSize: " +
            realSize +
            ", appDataSize: " +
            appDataSize +
            ", isPay: " +
            isPay +
            ", appType: " +
            appType +
            ", appFailReason: " +
            appFailReason +
            ", greyDisplayType: " +
            greyDisplayType +
            ", versionCode: " +
            versionCode +
            ", versionName: " +
            versionName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppSourceType(int appSourceType) {
        this.appSourceType = appSourceType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppCertificate(String appCertificate) {
        this.appCertificate = appCertificate;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setErrorFlag(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    public void setGreyDisplayType(int greyDisplayType) {
        this.greyDisplayType = greyDisplayType;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }
}
