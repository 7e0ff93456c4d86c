/*
 * Backs up and restores videos on SD card storage under type code 514. Backup always targets
 * location 3 and, unlike the other SD-card tasks, replaces a null stored file name with an empty
 * string before building the request. Restore chooses the session path or the stored name by
 * ActionFlag. It targets location 3 when StoragePaths reports that storage available and 2
 * otherwise, and it never merges.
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
 * sd卡 video
 *
 */
public class VideoSdBackupTask extends BaseBackupTask {
    @Override
    public int onBackup(Context context, BackupSession channel, Handler.Callback callback, Object object,
        String packageName) {
        Logger.info("BackupVideoSdImp", "onBackup");
        Bundle bundle = BackupObject.getExecuteParameter();
        String fileName = BundleUtils.getString(bundle, "key_video_sd_file_name");
        // Ensures BackupRequest.fileName is non-null even when getString returns null for
        // key_video_sd_file_name.
        if (fileName == null) {
            fileName = "";
        }
        BackupRequest backupRequest = new BackupRequest(context, channel, callback, object, fileName);
        backupRequest.setTypeAndLocation(514, 3);
        return executeBackup(backupRequest);
    }

    @Override
    public int onRestore(Context context, BackupSession channel, Handler.Callback callback, Object object,
        String packageName) {
        Logger.info("BackupVideoSdImp", "onRestore");
        int mode;
        String filePath = "";
        Bundle param = BackupObject.getExecuteParameter();
        int actionFlag = BundleUtils.getIntOrDefault(param, "ActionFlag", 1);
        // ActionFlag 2 or 4 gives mode 0 and the path from the session, or "" for a null channel.
        // Any other flag gives mode 1 and the stored name, left as "" if that name is null.
        if (actionFlag == 2 || actionFlag == 4) {
            mode = 0;
            filePath = channel != null ? channel.getFilePath() : "";
        } else {
            mode = 1;
            Bundle bundle = BackupObject.getExecuteParameter();
            String storedName = BundleUtils.getString(bundle, "key_video_sd_file_name");
            if (null != storedName) {
                filePath = storedName;
            }
        }
        int location = 2;
        if (StoragePaths.isStorageAvailable(context, 3)) {
            location = 3;
        }
        RestoreParams restoreParams = new RestoreParams(context, callback, object, packageName, filePath);
        restoreParams.configure(514, location, mode, false);
        return executeRestore(restoreParams);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, Long total, int current, String packageName) {
        return null;
    }
}
