/*
 * Carries one app's backup details (package name, exType, install state, user id, data and twin
 * data sizes, and whether a twin exists) as a Gson-serializable record. The JSON key of each field
 * equals its field name through SerializedName, and the getters and setters are thin accessors
 * over the public fields.
 */
package app.backup.model;

import com.hihonor.android.backup.service.logic.BackupObject;

public class AppBackupInfo {
    @com.google.gson.annotations.SerializedName("exType")
    public int exType = 0;

    @com.google.gson.annotations.SerializedName("installState")
    public int installState = 0;

    @com.google.gson.annotations.SerializedName("userId")
    public int userId = 0;

    @com.google.gson.annotations.SerializedName("appDataSize")
    public long appDataSize = 0;

    @com.google.gson.annotations.SerializedName("appTwinDataSize")
    public long appTwinDataSize = 0;

    @com.google.gson.annotations.SerializedName("packageName")
    public String packageName;

    @com.google.gson.annotations.SerializedName("appHasTwin")
    public boolean appHasTwin = false;

    /**
     * Leaves every field at its default (zeros, false and a null package name), which gives Gson a
     * no-argument constructor to use when it deserializes.
     */
    public AppBackupInfo() {
    }

    public AppBackupInfo(String pkgName, int exType, int installState, int userId) {
        this.packageName = pkgName;
        this.exType = exType;
        this.installState = installState;
        this.userId = userId;
        // appHasTwin is computed once here from BackupObject.isTwinApp, so it reflects the twin
        // state at construction time, and no setter in this class changes it later.
        this.appHasTwin = BackupObject.isTwinApp(pkgName);
    }

    public long getAppDataSize() {
        return appDataSize;
    }

    public long getAppTwinDataSize() {
        return appTwinDataSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return userId;
    }

    public boolean getAppHasTwin() {
        return appHasTwin;
    }

    public void setAppDataSize(long appDataSize) {
        this.appDataSize = appDataSize;
    }

    public void setAppTwinDataSize(long twinAppDataSize) {
        this.appTwinDataSize = twinAppDataSize;
    }

    public void setInstallState(int value) {
        this.installState = value;
    }

    @Override
    public String toString() {
        // The output lists package name, exType, both sizes and appHasTwin, and leaves out
        // installState and userId.
        return "StreamUploadModule{"
                + "packageName='"
                + packageName
                + '\''
                + ", exType="
                + exType
                + ", appDataSize="
                + appDataSize
                + ", appTwinDataSize="
                + appTwinDataSize
                + ", appHasTwin="
                + appHasTwin
                + '}';
    }
}
