package app.backup.model;

import com.hihonor.android.backup.service.logic.BackupObject;

/**
 * Per-app backup entry. Each JsonKey gives the field its serialized name, so changing a key
 * changes the stored form even if the Java field keeps its name.
 */
public class AppBackupInfo {
    @serialization.JsonKey("exType")
    public int exType = 0;

    @serialization.JsonKey("installState")
    public int installState = 0;

    @serialization.JsonKey("userId")
    public int userId = 0;

    @serialization.JsonKey("appDataSize")
    public long appDataSize = 0;

    @serialization.JsonKey("appTwinDataSize")
    public long appTwinDataSize = 0;

    @serialization.JsonKey("packageName")
    public String packageName;

    @serialization.JsonKey("appHasTwin")
    public boolean appHasTwin = false;

    /**
     * Leaves packageName null, every number zero and appHasTwin false.
     */
    public AppBackupInfo() {
    }

    public AppBackupInfo(String pkgName, int exType, int installState, int userId) {
        this.packageName = pkgName;
        this.exType = exType;
        this.installState = installState;
        this.userId = userId;
        // The twin flag is read once from the package name; assigning packageName later does not
        // update it.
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
