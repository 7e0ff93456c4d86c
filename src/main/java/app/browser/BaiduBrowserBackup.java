/*
 * Backs up and restores one browser package's private app data through BackupRestoreHelper, using
 * a single fixed provider URI. onBackup asks the helper to archive the package, adds the resulting
 * tar file names to backupFliedList and writes a version row into the session. onRestore first
 * asks a migration provider for a target path and stores it in restorePath, which verifyTarFiles
 * reads. It then restores every .tar file found under the session's backup folder and signals
 * completion through the same provider. Backup returns 2 on failure and 1 otherwise; restore
 * returns 5 on failure and 4 on success.
 */
package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.android.backup.service.logic.BackupRestoreHelper;

import d5.BackupSession;

import app.log.CloneTypeUtil;
import app.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util4.BundleUtils;

import app.util6.FileUtils;

import provider.ProviderBackupBase;

public class BaiduBrowserBackup extends ProviderBackupBase {
    private static final String TAG = "BackupBrowserImp";
    private static final String PACKAGE_NAME = "com.hihonor.baidu.browser";
    private static final String VERSION_INFO_TABLE = "baidu_browser_version_info";
    private static final String PROVIDER_URI = "content://com.hihonor.baidu.browser.provider.BackupProvider";
    /**
     * Filled by onRestore from the provider's reply; verifyTarFiles passes it as the restore
     * target, so onRestore must set it before tar files are restored.
     */
    public String restorePath = "";

    @Override
    public ArrayList<String> getProviderUris(Context context, String contentType, String p2p) {
        return new ArrayList<String>(Collections.singletonList(PROVIDER_URI));
    }

    /**
     * Sends "backup_recover_complete" to the migration provider and ignores the reply; nothing is
     * sent when context is null.
     */
    public final void notifyRestoreComplete(Context context) {
        if (context != null) {
            CloneTypeUtil.callProvider(context, "content://com.dorbebex.browser.provider.MigrateBackupProvider", "backup_recover_complete", null, null);
        }
    }

    /**
     * Restores each .tar entry and skips any other file; it returns -1 if any restore returned -1,
     * otherwise 0. It keeps going after a failure, so for [a.tar, b.txt, c.tar] where a fails and
     * c succeeds, c is still restored and the result is -1.
     */
    public final int verifyTarFiles(Context context, List<String> childFilesList) {
        int ret = 0;
        BackupRestoreHelper localBackupRestoreHelper = new BackupRestoreHelper(context);
        for (String file : childFilesList) {
            if (file.endsWith(".tar")) {
                // Mode 3 matches the mode onBackup passes to backupAppData, and restorePath is the
                // folder the provider named.
                int result = localBackupRestoreHelper.restoreAppData(file, 3, restorePath, null);
                if (result == -1) {
                    ret = result;
                }
            }
        }
        return ret;
    }

    @Override
    public boolean isSupported(Context context, String moduleName) {
        // Every device and module name is treated as supported.
        return true;
    }

    @Override
    public int onBackup(Context context, BackupSession backupSession, Handler.Callback callback, Object callbackData, String moduleName) {
        Logger.info(TAG, "Backup baiduBrowser.");
        if (backupSession == null) {
            return 2;
        }
        BackupRestoreHelper backupRestoreHelper = new BackupRestoreHelper(context);
        // A result of -1 fails the backup; a result of 0 triggers collection of the tar listing;
        // any other value skips the listing but still ends in success.
        int backupResult = backupRestoreHelper.backupAppData(PACKAGE_NAME, 3, null, null);
        if (backupResult == -1) {
            Logger.error(TAG, "PMS backup baiduBrowser data/data failed.");
            return 2;
        }
        if (backupResult == 0) {
            // The folder is the helper's clone directory plus a fixed name, the same name
            // onRestore looks for under the session's backup path.
            List<String> childFilesList = FileUtils.listFiles(backupRestoreHelper.getCloneDir() + File.separator + "com.hihonor.baidu.browser_CloneDataDataPmsTar");
            this.backupFliedList.addAll(childFilesList);
            Logger.info(TAG, "backup baiduBrowser success. backupFliedListSize = " + this.backupFliedList.size());
        }
        // The version row is written on every backup that did not fail, including those that
        // collected no files.
        ContentValues versionValues = new ContentValues();
        versionValues.put("version", 1);
        backupSession.insert(VERSION_INFO_TABLE, versionValues);
        return 1;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, Long packageSize, int current, String moduleName) {
        // The reported size is the caller's packageSize unchanged, and the count is always 1.
        Logger.infoJoined(TAG, "baiduBrowser onBackupModulesDataItemTotal begin, moduleName: ", moduleName, ",packageSize: ", packageSize);
        Bundle bundle = new Bundle();
        bundle.putLong("ModuleSize", packageSize);
        bundle.putInt("ModuleCount", 1);
        return bundle;
    }


    @Override
    public int onRestore(Context context, BackupSession backupSession, Handler.Callback callback, Object obj, String moduleName) {
        // Both are needed: context for the provider calls and the helper, and the session for the
        // backup path.
        if (context == null || backupSession == null) {
            Logger.error(TAG, "baiduBrowser context or storeHandler is null");
            return 5;
        }

        Logger.info(TAG, "Restore baiduBrowser.");
        // The "backup_recover_start" reply carries the restore target under "restore_path"; a
        // missing bundle or key yields null, which the empty check below rejects.
        Bundle paramsBundle = CloneTypeUtil.callProvider(context, "content://com.dorbebex.browser.provider.MigrateBackupProvider", "backup_recover_start", null, null);
        restorePath = BundleUtils.getString(paramsBundle, "restore_path", null);

        Logger.infoJoined(TAG, "baiduBrowser restorePath = ", restorePath);

        if (TextUtils.isEmpty(restorePath)) {
            Logger.error(TAG, "baiduBrowser restore failed, restorePath is null");
            return 5;
        }

        // An empty listing aborts the restore, since there would be no .tar file to restore.
        List<String> childFilesList = FileUtils.listFiles(backupSession.getBackupPath() + File.separator + "com.hihonor.baidu.browser_CloneDataDataPmsTar");

        if (childFilesList.isEmpty()) {
            Logger.error(TAG, "baiduBrowser restore failed, childFilesList isEmpty");
            return 5;
        }

        // Any single failed tar fails the whole restore, although the other tars have already been
        // restored by then.
        int pmsRestoreRet = verifyTarFiles(context, childFilesList);
        if (pmsRestoreRet == -1) {
            Logger.error(TAG, "PMS restore baiduBrowser data/data failed.");
            return 5;
        }

        Logger.info(TAG, "restore baiduBrowser success.");
        // The complete signal is sent only on this success path; the failure returns above never
        // send it.
        notifyRestoreComplete(context);
        return 4;
    }
}
