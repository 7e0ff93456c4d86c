/*
 * Adapts the clone branch to modules that are stored as single files: contact and calendar data
 * get dedicated backup objects, and store handles come from the "storHandlerForVFile" region
 * provider and are bound to a path built by buildFilePath. Backup creates the file and records it
 * as the backup path, while restore accepts only an existing, non-empty file. Failures report a
 * result code through ControlNotifier and return null.
 */
package com.hihonor.android.backup.service.logic;

import android.os.Handler;

import app.log.Logger;
import app.contact.vcard.BackupContactVCardCloneImp;
import com.hihonor.android.backup.service.logic.calendar.BackupCalendarIOSImp;
import crypto.RegionProvider;
import d5.BackupSession;

import java.io.File;
import java.io.IOException;

public class IosControlBranch extends ControlBranchClone {
    @Override
    public BackupSession getStoreHandle(String basePath, String dirName, String moduleName, Handler.Callback callback) {
        Logger.info("ControlBranchCloneIOS", "getStoreHandle IOS start");
        BackupSession session = RegionProvider.getHandle("storHandlerForVFile", null, getContext());
        // A missing handle is reported with code 11, and the null session falls through to the
        // return.
        if (session == null) {
            ControlNotifier.notifyResult(callback, 11, 0, 0, moduleName);
        } else {
            String filePath = buildFilePath(basePath, dirName, moduleName);
            try {
                session.createFile(new File(filePath));
            } catch (IOException e) {
                Logger.error("ControlBranchCloneIOS", "createFile err.");
                // A file-creation failure is only logged; unlike the missing-handle case, no
                // result code is sent.
                return null;
            }
            session.setBackupPath(filePath);
        }
        return session;
    }

    @Override
    public BackupSession getStoreHandleForRestore(String basePath, String dirName, String moduleName, String extraInfo, Handler.Callback callback) {
        BackupSession session = RegionProvider.getHandle("storHandlerForVFile", null, getContext());
        String filePath = buildFilePath(basePath, dirName, moduleName);
        Logger.info("ControlBranchCloneIOS", "getStoreHandleForRestore IOS start");
        File file = new File(filePath);
        // All three conditions must hold; a missing or empty file, or a missing handle, is
        // reported with code 1067.
        if (file.exists() && file.length() > 0 && session != null) {
            session.setRestorePath(file.getPath());
            return session;
        }
        ControlNotifier.notifyResult(callback, 1067, 0, 0, moduleName);
        return null;
    }

    public final String buildFilePath(String basePath, String dirName, String moduleName) {
        String extension = "";
        if ("contact".equals(moduleName)) {
            extension = ".vcf";
        } else if ("calendar".equals(moduleName)) {
            extension = ".ics";
        }
        // For example, base "/data/b", dir "s1" and module "contact" give "/data/b/s1/contact.vcf"
        // with the '/' separator; other modules get no extension.
        return basePath + File.separator + dirName + File.separator + moduleName + extension;
    }

    @Override // com.hihonor.android.backup.service.logic.ControlBranchClone
    public BackupObject createBackupObject(String moduleName, Handler.Callback callback) {
        if ("contact".equals(moduleName)) {
            BackupContactVCardCloneImp backupContactVCardCloneImp = new BackupContactVCardCloneImp();
            backupContactVCardCloneImp.setModuleName(moduleName);
            return backupContactVCardCloneImp;
        }
        if ("calendar".equals(moduleName)) {
            BackupCalendarIOSImp backupCalendarIOSImp = new BackupCalendarIOSImp();
            backupCalendarIOSImp.setModuleName(moduleName);
            return backupCalendarIOSImp;
        }
        // Every other module name uses the inherited default backup object.
        return createDefaultBackupObject(moduleName);
    }
}
