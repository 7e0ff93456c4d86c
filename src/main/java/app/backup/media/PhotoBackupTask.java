/*
 * Backs up and restores photos under type code 503. Backup returns 0 without building a request
 * when ActionFlag is 3 or 5. Otherwise it builds a BackupRequest from the picture file name and
 * backup location in the execute-parameter bundle. Restore chooses between the session path and
 * the stored picture name by ActionFlag, reads the restore location from the bundle and asks for a
 * merging restore. The bundle is fetched again from BackupObject before each group of reads.
 */
package app.backup.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.hihonor.android.backup.service.logic.BackupObject;

import d5.BackupSession;
import app.log.Logger;
import app.util4.BundleUtils;

/**
 * 备份照片
 *
 */
public class PhotoBackupTask extends BaseBackupTask {
    /**
     * 备份接口
     *
     * @param context 上下文对象
     * @param channel BackupSession对象
     * @param callback 回调
     * @param object 当前备份的具体数据
     * @param packageName 备份的对象，模块名称
     * @return 备份结果
     */
    @Override
    public int onBackup(Context context, BackupSession channel, Handler.Callback callback, Object object,
        String packageName) {
        Logger.info("BackupPhotoImp", "onBackup");
        Bundle backupParameter = BackupObject.getExecuteParameter();
        int actionFlag = BundleUtils.getIntOrDefault(backupParameter, "ActionFlag", 1);
        // For ActionFlag 3 or 5 the method returns 0 at once, so no request reaches executeBackup.
        // With the fallback 1 the backup goes ahead.
        if (actionFlag == 3 || actionFlag == 5) {
            return 0;
        }
        Bundle bundle = BackupObject.getExecuteParameter();
        String fileName = BundleUtils.getString(bundle, "key_pic_file_name");
        Bundle locationParams = BackupObject.getExecuteParameter();
        int location = BundleUtils.getInt(locationParams, "key_media_backup_location");
        BackupRequest backupRequest = new BackupRequest(context, channel, callback, object, fileName);
        backupRequest.setTypeAndLocation(503, location);
        return executeBackup(backupRequest);
    }

    /**
     * 恢复接口
     *
     * @param context 上下文对象
     * @param channel BackupSession对象
     * @param callback 回调
     * @param object 当前恢复的具体数据
     * @param packageName 恢复的对象，模块名称
     * @return 恢复结果
     */
    @Override
    public int onRestore(Context context, BackupSession channel, Handler.Callback callback, Object object,
        String packageName) {
        Logger.info("BackupPhotoImp", "onRestore");
        int mode;
        // Starts empty, so a null stored picture name in mode 1 leaves an empty path instead of
        // null.
        String filePath = "";
        Bundle param = BackupObject.getExecuteParameter();
        int actionFlag = BundleUtils.getIntOrDefault(param, "ActionFlag", 1);
        if (actionFlag == 2 || actionFlag == 4) {
            mode = 0;
            filePath = channel != null ? channel.getFilePath() : "";
        } else {
            mode = 1;
            Bundle bundle = BackupObject.getExecuteParameter();
            String storedName = BundleUtils.getString(bundle, "key_pic_file_name");
            if (null != storedName) {
                filePath = storedName;
            }
        }
        Bundle locationParams = BackupObject.getExecuteParameter();
        int location = BundleUtils.getInt(locationParams, "key_media_restore_location");
        RestoreParams restoreParams = new RestoreParams(context, callback, object, packageName, filePath);
        // The final true sets merge on RestoreParams; the SD-card and other-file tasks pass false
        // here.
        restoreParams.configure(503, location, mode, true);
        return executeRestore(restoreParams);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, Long total, int current, String packageName) {
        return null;
    }
}
