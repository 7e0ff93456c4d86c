/*
 * Builds backup and restore requests for document files under the fixed type code 515. Backup
 * reads the file name from the shared execute-parameter bundle and always uses location 3. Restore
 * chooses its source path by ActionFlag. It uses location 3 when StoragePaths reports storage 3
 * available and falls back to location 2 otherwise. It then passes a non-merging RestoreParams to
 * the inherited executeRestore and returns that result unchanged.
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
 * 文件类型
 *
 */
public class DocumentSdBackupTask extends BaseBackupTask {
    @Override
    public int onBackup(Context context, BackupSession fileChannel, Handler.Callback callback, Object object,
        String sessionName) {
        Logger.info("BackupDocumentSdImp", "onBackup");
        Bundle bundle = BackupObject.getExecuteParameter();
        String filePath = BundleUtils.getString(bundle, "key_doc_sd_file_name");
        BackupRequest backupRequest = new BackupRequest(context, fileChannel, callback, object, filePath);
        backupRequest.setTypeAndLocation(515, 3);
        return executeBackup(backupRequest);
    }

    @Override
    public int onRestore(Context context, BackupSession fileChannel, Handler.Callback callback, Object object,
        String sessionName) {
        Logger.info("BackupDocumentSdImp", "onRestore");
        int mode;
        String filePath;
        Bundle param = BackupObject.getExecuteParameter();
        int actionFlag = BundleUtils.getIntOrDefault(param, "ActionFlag", 1);
        // ActionFlag 2 or 4 selects mode 0 and takes the path from the session, or an empty string
        // when there is no session. Any other value selects mode 1 and the stored file name, and
        // that includes the fallback 1 given to getIntOrDefault.
        if (actionFlag == 2 || actionFlag == 4) {
            mode = 0;
            filePath = fileChannel != null ? fileChannel.getFilePath() : "";
        } else {
            mode = 1;
            Bundle bundle = BackupObject.getExecuteParameter();
            filePath = BundleUtils.getString(bundle, "key_doc_sd_file_name");
        }
        int type = 2;
        if (StoragePaths.isStorageAvailable(context, 3)) {
            type = 3;
        }
        RestoreParams restoreParams = new RestoreParams(context, callback, object, sessionName, filePath);
        restoreParams.configure(515, type, mode, false);
        return executeRestore(restoreParams);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, Long total, int current, String packageName) {
        return null;
    }
}
