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
 * The media kinds without a task of their own: video 505, documents 506 and audio on the SD card
 * 513, each named by the key the grid puts (OldPhoneGridOperation.putFileNames). Internal storage
 * takes the locations of the execute parameters, the SD card as the other SD tasks do.
 */
public class MediaBackupTask extends BaseBackupTask {
    public int type;
    public String nameKey;

    public MediaBackupTask(int type, String nameKey) {
        this.type = type;
        this.nameKey = nameKey;
    }

    @Override
    public int onBackup(Context context, BackupSession channel, Handler.Callback callback, Object object,
        String packageName) {
        Logger.info("BackupMediaImp", "onBackup " + type);
        Bundle bundle = BackupObject.getExecuteParameter();
        BackupRequest backupRequest = new BackupRequest(context, channel, callback, object,
            BundleUtils.getString(bundle, nameKey));
        backupRequest.setTypeAndLocation(type,
            BackupObject.isSdCardMediaModule(type) ? 3 : BundleUtils.getInt(bundle, "key_media_backup_location"));
        return executeBackup(backupRequest);
    }

    @Override
    public int onRestore(Context context, BackupSession channel, Handler.Callback callback, Object object,
        String packageName) {
        Logger.info("BackupMediaImp", "onRestore " + type);
        Bundle param = BackupObject.getExecuteParameter();
        int actionFlag = BundleUtils.getIntOrDefault(param, "ActionFlag", 1);
        int mode;
        String filePath;
        if (actionFlag == 2 || actionFlag == 4) {
            mode = 0;
            filePath = channel != null ? channel.getFilePath() : "";
        } else {
            mode = 1;
            filePath = BundleUtils.getString(param, nameKey);
        }
        int location = BundleUtils.getInt(param, "key_media_restore_location");
        if (BackupObject.isSdCardMediaModule(type)) {
            location = StoragePaths.isStorageAvailable(context, 3) ? 3 : 2;
        }
        RestoreParams restoreParams = new RestoreParams(context, callback, object, packageName, filePath);
        restoreParams.configure(type, location, mode, false);
        return executeRestore(restoreParams);
    }
}
