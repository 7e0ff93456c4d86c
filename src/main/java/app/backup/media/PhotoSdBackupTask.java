/*
 * Backs up and restores photos on SD card storage under type code 512. Backup is skipped with
 * result 0 for ActionFlag 3 or 5. Otherwise it always uses location 3 with the name from
 * key_pic_sd_file_name. Restore takes the session path for ActionFlag 2 or 4 and the stored name
 * for any other flag. It targets location 3 only when StoragePaths reports that storage available,
 * otherwise location 2, and it does not merge.
 */
package app.backup.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.hihonor.android.backup.service.logic.BackupObject;

import d5.BackupSession;
import app.log.Logger;
import app.util4.BundleUtils;
import app.util6.StoragePaths;

/**
 * sd卡照片
 */
public class PhotoSdBackupTask extends BaseBackupTask {
    @Override
    public int onBackup(Context context, BackupSession channel, Handler.Callback callback, Object object,
        String packageName) {
        Logger.info("BackupPhotoSdImp", "onBackup");
        Bundle bundle = BackupObject.getExecuteParameter();
        int actionFlag = BundleUtils.getIntOrDefault(bundle, "ActionFlag", 1);
        if (actionFlag == 3 || actionFlag == 5) {
            return 0;
        }
        Bundle param = BackupObject.getExecuteParameter();
        String fileName = BundleUtils.getString(param, "key_pic_sd_file_name");
        BackupRequest backupRequest = new BackupRequest(context, channel, callback, object, fileName);
        backupRequest.setTypeAndLocation(512, 3);
        return executeBackup(backupRequest);
    }

    @Override
    public int onRestore(Context context, BackupSession channel, Handler.Callback callback, Object object,
        String packageName) {
        Logger.info("BackupPhotoSdImp", "onRestore");
        int mode;
        // The empty default keeps filePath non-null when the stored name is null in mode 1.
        String filePath = "";
        Bundle param = BackupObject.getExecuteParameter();
        int actionFlag = BundleUtils.getIntOrDefault(param, "ActionFlag", 1);
        if (actionFlag == 2 || actionFlag == 4) {
            mode = 0;
            filePath = channel != null ? channel.getFilePath() : "";
        } else {
            mode = 1;
            Bundle bundle = BackupObject.getExecuteParameter();
            String storedName = BundleUtils.getString(bundle, "key_pic_sd_file_name");
            if (null != storedName) {
                filePath = storedName;
            }
        }
        // Location 2 is the fallback and changes to 3 only when isStorageAvailable(context, 3)
        // returns true. The restore location can therefore be 2 even though backup always used 3.
        int location = 2;
        if (StoragePaths.isStorageAvailable(context, 3)) {
            location = 3;
        }
        RestoreParams restoreParams = new RestoreParams(context, callback, object, packageName, filePath);
        restoreParams.configure(512, location, mode, false);
        return executeRestore(restoreParams);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, Long total, int current, String packageName) {
        return null;
    }
}
