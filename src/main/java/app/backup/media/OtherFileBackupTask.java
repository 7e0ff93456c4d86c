/*
 * Backs up and restores files of unclassified type under type code 511, reading file name and
 * location from the execute-parameter bundle that BackupObject exposes. Unlike the SD-card tasks,
 * both directions take their location from the bundle: key_media_backup_location for backup and
 * key_media_restore_location for restore. Each path fills a request object and hands it to the
 * inherited executeBackup or executeRestore, whose return value is passed back unchanged.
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
 * 备份未知类型的文件
 *
 */
public class OtherFileBackupTask extends BaseBackupTask {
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
        Logger.info("BackupNormalFileImp", "onBackup begin");
        Bundle param = BackupObject.getExecuteParameter();
        String fileName = BundleUtils.getString(param, "key_other_file_name");
        int location = BundleUtils.getInt(param, "key_media_backup_location");
        BackupRequest backupRequest = new BackupRequest(context, channel, callback, object, fileName);
        backupRequest.setTypeAndLocation(511, location);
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
        Logger.info("BackupNormalFileImp", "onRestore begin");
        int mode;
        String filePath;
        Bundle param = BackupObject.getExecuteParameter();
        int actionFlag = BundleUtils.getIntOrDefault(param, "ActionFlag", 1);
        // ActionFlag 2 or 4 gives mode 0 with the session's file path, or an empty string when
        // channel is null. Other values give mode 1 with the stored key_other_file_name.
        if (actionFlag == 2 || actionFlag == 4) {
            mode = 0;
            filePath = channel != null ? channel.getFilePath() : "";
        } else {
            mode = 1;
            Bundle bundle = BackupObject.getExecuteParameter();
            filePath = BundleUtils.getString(bundle, "key_other_file_name");
        }
        Bundle bundle = BackupObject.getExecuteParameter();
        int location = BundleUtils.getInt(bundle, "key_media_restore_location");
        RestoreParams restoreParams = new RestoreParams(context, callback, object, packageName, filePath);
        // Merging is off for this type, as for the SD-card tasks; only the photo and recordings
        // tasks pass true.
        restoreParams.configure(511, location, mode, false);
        return executeRestore(restoreParams);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, Long total, int current, String packageName) {
        return null;
    }
}
