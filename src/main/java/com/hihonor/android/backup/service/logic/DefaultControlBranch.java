/*
 * Supplies the baseline control branch: the backup-object, file-info and store-check operations
 * pass straight through to BaseControlBranch, the lifecycle callbacks do nothing, and both bundle
 * getters return new empty Bundles. ControlBranchFactory returns it when a request is null, has no
 * extras, or carries an ActionFlag outside the values it maps to other branches.
 */
package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import d5.BackupSession;

import java.util.HashMap;

public class DefaultControlBranch extends BaseControlBranch {
    /**
     * Each of these overrides only delegates, so a change made here affects requests routed to
     * this branch and not the base class or its other subclasses.
     */
    @Override // com.hihonor.android.backup.service.logic.BaseControlBranch
    public BackupObject createBackupObject(String moduleName, Handler.Callback callback) {
        return super.createBackupObject(moduleName, callback);
    }

    @Override
    public boolean collectFileInfo(ControlNotifier.ControlRequest controlRequest, HashMap<String, BackupFileModuleInfo> moduleInfos, String path) {
        return super.collectFileInfo(controlRequest, moduleInfos, path);
    }

    @Override
    public HashMap<String, BackupFileModuleInfo> getFileModuleInfos(BackupSession backupSession) {
        return super.getFileModuleInfos(backupSession);
    }

    @Override
    public boolean checkStore(BackupSession backupSession, ControlNotifier.ControlRequest controlRequest) {
        return super.checkStore(backupSession, controlRequest);
    }

    @Override
    public void saveFileModuleInfos(ControlNotifier.ControlRequest controlRequest, HashMap<String, BackupFileModuleInfo> moduleInfos) {
        super.saveFileModuleInfos(controlRequest, moduleInfos);
    }

    @Override
    public boolean checkStoreAvailable(Context context, BackupSession backupSession) {
        return super.checkStoreAvailable(context, backupSession);
    }

    /**
     * This class declares no fields, so nothing is carried between onStart, onModuleBegin,
     * onModuleEnd and onComplete.
     */
    @Override // com.hihonor.android.backup.service.logic.BaseControlBranch
    public void onStart(ControlNotifier.ControlRequest controlRequest) {
    }

    @Override // com.hihonor.android.backup.service.logic.BaseControlBranch
    public void onModuleBegin(ControlNotifier.ControlRequest controlRequest, String moduleName) {
    }

    @Override // com.hihonor.android.backup.service.logic.BaseControlBranch
    public void onModuleEnd(ControlNotifier.ControlRequest controlRequest) {
    }

    @Override // com.hihonor.android.backup.service.logic.BaseControlBranch
    public void onComplete(ControlNotifier.ControlRequest controlRequest) {
    }

    @Override // com.hihonor.android.backup.service.logic.BaseControlBranch
    public Bundle getResultBundle(ControlNotifier.ControlRequest controlRequest) {
        // A fresh Bundle is built on each call, so every caller gets its own empty result and can
        // fill it without touching the result of another call.
        return new Bundle();
    }

    @Override // com.hihonor.android.backup.service.logic.BaseControlBranch
    public Bundle getExtraBundle(ControlNotifier.ControlRequest controlRequest, String moduleName) {
        // Both arguments are ignored; every module gets its own new, empty Bundle of extras.
        return new Bundle();
    }
}
