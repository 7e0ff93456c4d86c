/*
 * Tracks restore on the receiving phone: items whose transfer is done are routed into one of three
 * wait queues (general, type-grouped "uncoupled", media) or parked in a final queue, and the head
 * of a queue is started as a restore. Each start goes through startRestoreModule, which checks
 * module state and wifi before submitting a RestoreTask to a single-thread executor that calls the
 * remote backup service with execParams plus per-module keys. The singleton must have setActivity
 * and initExeParameter called before restores start, because the task and the wifi check read the
 * activity and execParams. Queue writes are serialized on queueLock; reset and abort clear all
 * queues.
 */
package app.clone.progress;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.android.backup.backupremoteservice.IRemoteService;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.activity.receiver.NewPhoneExecuteActivity;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.common.model.ProgressModule;

import app.account.AccountUtil;
import app.quavalix.UnfinishedTransManager;
import app.backup.module.ExecuteOperation;
import app.capacity.DataCache;
import app.capacity.FtpServerUtil;
import app.prefs.DeviceInfoStore;
import app.log.Logger;
import app.log.PerformanceLog;
import app.nearby.WifiUnit;
import app.resources.AppActivityManager;
import app.resources.StringIds;
import app.storage.PreferenceStore;
import app.ui.CloneModuleCache;
import app.ui.LanguageHelper;
import app.util6.StoragePaths;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Process-wide singleton obtained through getInstance; module lookup, the module map and the
 * visible logic names come from ExecuteOperation.
 */
public final class NewPhoneExecuteOperation extends ExecuteOperation {
    /**
     * Guards creation and clearing of the singleton reference only; queue contents use queueLock
     * instead.
     */
    public static final Object instanceLock = new Object();
    /**
     * Serializes writes to the wait queues across the threads that push, remove and clear them.
     */
    public static final Object queueLock = new Object();

    public static NewPhoneExecuteOperation instance = null;

    /**
     * Only stored and read back through its getter and setter here; no restore logic in this class
     * depends on it.
     */
    public boolean mpSupportNewPlan = false;

    /**
     * Set by abort and cleared by the constructor and reset; read back through isAbortDoing.
     */
    public boolean abortDoing = false;

    /**
     * Must be set before any restore starts: startRestoreModule reads isAllTransComplete from it
     * for wifi-related modules and RestoreTask takes the remote service from it.
     */
    public NewPhoneExecuteActivity activity;

    /**
     * Modules handed to the remote service, added by RestoreTask before the remote call.
     * Copy-on-write because the executor thread adds while other threads remove and iterate.
     */
    public List<ProgressModule> restoreFinishModules = new CopyOnWriteArrayList<>();

    /**
     * Snapshot of the visible logic names, shrunk by removeFollowingModule and sent with every
     * restore under "FollowingRestoreModules".
     */
    public ArrayList<String> followingModules;

    /**
     * Starts true so a wechat_record media entry is not held back unless something sets it false;
     * startRestoreMedia defers wechat_record while it is false.
     */
    public volatile boolean wechatRestoreDone = true;

    /**
     * Lets startRestoreModule mark the restore start timing once per instance.
     */
    public boolean restoreStarted;

    /**
     * Shared parameter bundle for every restore; RestoreTask writes per-module keys into this same
     * object, so initExeParameter must fill it first.
     */
    public Bundle execParams = new Bundle();

    /**
     * One worker thread, so restores submitted by startRestoreModule run strictly one after
     * another in submit order.
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Stored rounded to one decimal by setProgressPercent and zeroed by reset.
     */
    public double progressPercent = 0;

    /**
     * Updated only by onWifiStateChanged; startRestoreModule refuses wifi-related modules while it
     * is false and all transfers are still running.
     */
    public boolean wifiRecovered;

    /**
     * Keeps the resume record of unfinished items; written by initTransfer, updateTransferProgress
     * and stopTransfer.
     */
    public UnfinishedTransManager transferManager = UnfinishedTransManager.getInstance();

    /**
     * General queue for module types not in the uncoupled set; com.tencent.mm is inserted at its
     * head. Its head is what checkIfStartRestore and startRestoreList start.
     */
    public List<CloneProtDataDefine.OneFileTransfedInfo> waitRestoreList = new ArrayList<>();
    /**
     * Queue for types 500, 501, 502, 508, 521, 522 and 523; the same set appears in
     * getWaitRestoreList and pushToQueueIgnoreRepeat and both must stay in step.
     */
    public List<CloneProtDataDefine.OneFileTransfedInfo> waitUncoupledList = new ArrayList<>();
    /**
     * Media queue fed by pushToMediaQueue, with photo and video placed at the front.
     */
    public List<CloneProtDataDefine.OneFileTransfedInfo> mediaRestoreList = new ArrayList<>();
    /**
     * Items held back until flushFinalRestoreQueue moves them through the normal routing;
     * deduplicated by module name.
     */
    public List<CloneProtDataDefine.OneFileTransfedInfo> finalRestoreList = new ArrayList<>();

    /** The modules whose data has fully arrived, by logic name. */
    public final Map<String, ProgressModule> receivedModules = new ConcurrentHashMap<>();

    /**
     * Only written by setWechatReceiving; nothing in this class reads it.
     */
    public volatile boolean wechatReceiving = true;

    /**
     * followingModules is copied from the visible logic names here, so names added to that base
     * list later are not in the snapshot until initFollowingModules runs again.
     */
    public NewPhoneExecuteOperation() {
        super();
        initFollowingModules();
        abortDoing = false;
    }

    /**
     * Lazily creates the singleton under instanceLock so two threads cannot each build one.
     */
    public static NewPhoneExecuteOperation getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new NewPhoneExecuteOperation();
            }
            return instance;
        }
    }

    /**
     * Drops the reference only; the old instance, its executor and queues stay alive for anyone
     * still holding it, and the next getInstance builds a fresh one.
     */
    public static void resetInstance() {
        synchronized (instanceLock) {
            instance = null;
        }
    }

    /**
     * Rounds through DecimalFormat "##.#" (half-even by default) and parses the text back, so the
     * stored value keeps at most one decimal, e.g. 45.67 becomes 45.7 and 99.96 becomes 100.
     */
    public void setProgressPercent(double percent) {
        NumberFormat nf = new DecimalFormat("##.#");
        progressPercent = LanguageHelper.parseDecimal(nf.format(percent) + "");
    }

    /**
     * Only stores the flag; unlike notifyWechatRestoreDone it does not retry a deferred
     * wechat_record restore.
     */
    public void setWechatRestoreDone(boolean state) {
        wechatRestoreDone = state;
    }

    /**
     * Gatekeeper for every restore start; returns true only when a RestoreTask was submitted. A
     * false return leaves the queues unchanged, so callers keep the entry and retry on a later
     * event.
     */
    public final boolean startRestoreModule(ProgressModule module, CloneProtDataDefine.OneFileTransfedInfo info) {
        Logger.infoValues("NewPhoneExecuteOperation", "startRestore module logic name= ", module.getLogicName());
        if (!restoreStarted) {
            PerformanceLog.markTiming("restore", "Start");
            restoreStarted = true;
        }
        // Only modules known to the module map can be restored; anything else is refused before
        // any state changes.
        if (!getModuleMap().containsKey(module.getLogicName())) {
            Logger.warn("NewPhoneExecuteOperation", "not contains in backupMap");
            return false;
        }
        // State 12 is refused for every module, state 11 only for non-media modules, so a media
        // module already in state 11 can be submitted again, e.g. for a later received batch.
        if (module.getState() == 12
            || !BackupObject.isMediaModule(module.getLogicName()) && module.getState() == 11) {
            Logger.warnValues("NewPhoneExecuteOperation", "module state return, cur is: ", module.getState());
            return false;
        }
        // The version code is copied before the wifi check, so even a refused start leaves it on
        // the module; RestoreTask sends it as "VersionCode" for type 507.
        module.setVersionCode(info.versionCode);
        // A wifi-related module may start only after wifi is back. Once everything is received, the
        // AP host is closed first, and the start is refused if that fails. Otherwise the start is
        // refused and onWifiStateChanged retries later.
        if (isWifiRelatedModule(module) && !wifiRecovered) {
            if (activity.isAllTransComplete) {
                if (!WifiUnit.getInstance().closeWifiApHost()) {
                    Logger.error("NewPhoneExecuteOperation", "Wifi is not recovered and can not close return doRestore");
                    return false;
                }
            } else {
                Logger.warn("NewPhoneExecuteOperation", "Wifi is not recovered and is transfering return doRestore");
                return false;
            }
        }
        // With the dftp untar capability the received count comes from the transfer info;
        // RestoreTask later sends it as "receiveCount" for media modules.
        if (BackupObject.isMediaModule(module.getLogicName()) && DataCache.getInstance().isDftpUnTarSupported()) {
            module.setSuccess(info.successCount);
        }
        if (executorService != null) {
            if (!BackupObject.isMediaModule(module.getLogicName())) {
                // Setting state 11 before submitting means a second start for the same non-media
                // module is refused by the state check above while the first is queued or running.
                module.setState(11); // 普通模块，在数据恢复最开始时候，设置开始状态运行
            }
            // The Future is only logged; the task's outcome is not awaited or checked here.
            Future<?> future = executorService.submit(new RestoreTask(module));
            Logger.debugValues("NewPhoneExecuteOperation", "future is done: ", future.isDone());
        } else {
            Logger.error("NewPhoneExecuteOperation", "executorService is null");
            return false;
        }
        return true;
    }

    /**
     * 从传进来的列表对象中拿第一个恢复
     */
    public boolean startRestoreList(List<CloneProtDataDefine.OneFileTransfedInfo> restoreList) {
        // Recurses on itself: each status-error entry is removed and the next head is tried, until
        // one starts, the list is empty, a module lookup fails, or an installing type 507 module
        // blocks.
        Logger.info("NewPhoneExecuteOperation", "startRestore");
        if (restoreList.isEmpty()) {
            Logger.warn("NewPhoneExecuteOperation", "waiting restore is empty");
            return false;
        }
        CloneProtDataDefine.OneFileTransfedInfo info = restoreList.get(0);
        ProgressModule module = getModuleByInfo(info);
        if (module == null) {
            Logger.warn("NewPhoneExecuteOperation", "module is null");
            return false;
        }
        Logger.infoValues("NewPhoneExecuteOperation", "startRestore module:", module.getLogicName(),
            " state:", module.getState(), " AppInstallStatus:", module.getAppInstallStatus());
        if (!getModuleMap().containsKey(module.getLogicName())) {
            return false;
        }
        // Startable when state is 16, when a media module is incomplete or has duplicate queue
        // entries, or when the info itself marks a media module as completed.
        if (module.getState() == 16
            || isMediaNotCompleted(module)
            || BackupObject.isMediaModule(info.module) && info.isModuleCompleted) {
            boolean ret = startRestoreModule(module, info);
            // After a successful start, type 507 modules are marked state 11 with install status
            // 2; the else branch below stops on that status instead of removing the entry.
            if (ret && module.getType() == 507) {
                module.setState(11);
                module.setAppInstallStatus(2);
                Logger.infoValues("NewPhoneExecuteOperation", "startRestore set module:", module.getLogicName(),
                    " state:", module.getState(), " AppInstallStatus:", module.getAppInstallStatus());
            }
            return ret;
        } else {
            Logger.warnValues("NewPhoneExecuteOperation", "status error, count not start Resotre: ", module.getLogicName(),
                ", ", module.getCompleted(), " / ", module.getTotal());
            // A com.tencent.mm entry that cannot start in state 12 or 19 counts as finished, which
            // releases any deferred wechat_record media restore.
            if ("com.tencent.mm".equals(module.getLogicName()) &&
                (module.getState() == 12 || module.getState() == 19)) {
                wechatRestoreDone = true;
                notifyWechatRestoreDone();
            }

            if (module.getType() == 507 && module.getAppInstallStatus() == 2) {
                Logger.warnValues("NewPhoneExecuteOperation", "current app is installing: ", module.getLogicName());
                return false;
            }

            // Non-507 modules and 507 modules in state 12 are dropped from restoreFinishModules;
            // other 507 modules stay there while their queue entry is removed.
            if (module.getType() != 507 || module.getState() == 12) {
                removeRestoreFinishModule(module);
            }
            // The head is removed by logic name, searching the general, uncoupled and media queues
            // in that order, which lets the recursive call see a new head.
            removeTransferComplete(module.getLogicName());
            return startRestoreList(restoreList); // 进度被移除，重新拿下一个
        }
    }

    /**
     * pushIntoRestoreQueue routes only to the other queues, so the final list is not modified
     * while it is iterated; it is cleared once all entries are routed.
     */
    public void flushFinalRestoreQueue() {
        for (CloneProtDataDefine.OneFileTransfedInfo info : finalRestoreList) {
            pushIntoRestoreQueue(info);
        }
        finalRestoreList.clear();
    }

    /**
     * 从media列表对象中取出第一个模块开始恢复
     */
    public boolean startRestoreMedia() {
        // Looks only at the head of the media queue; the entry stays queued when a start is
        // attempted.
        Logger.info("NewPhoneExecuteOperation", "startRestoreMedia");
        if (mediaRestoreList.isEmpty()) {
            Logger.warn("NewPhoneExecuteOperation", "media restore queue is empty");
            return false;
        }
        CloneProtDataDefine.OneFileTransfedInfo info = mediaRestoreList.get(0);
        ProgressModule module = getModuleByInfo(info);
        // A head with no matching module empties the whole media queue, not just that entry.
        if (module == null) {
            Logger.warnValues("NewPhoneExecuteOperation", "startRestoreMedia progress module is null, ", info.module);
            mediaRestoreList.clear();
            return false;
        }
        // wechat_record waits for the WeChat app restore; notifyWechatRestoreDone retries it later
        // through checkIfStartWechatRecord.
        if ("wechat_record".equals(module.getLogicName()) && wechatRestoreDone == false) {
            Logger.info("NewPhoneExecuteOperation", "restore wechat record later");
            return false;
        }
        // A module already in state 12 has its entry removed, and false is returned without trying
        // the next entry.
        if (isModuleRestoreDone(info.module)) { // 恢复完成的就不再恢复
            removeFromQueues(info);
            return false;
        }
        return startRestoreModule(module, info); // 开始恢复Media 进度条
    }

    /**
     * Called by RestoreTask before the remote call, so the list includes modules whose remote call
     * later failed.
     */
    public final void addRestoreFinishModule(ProgressModule module) {
        restoreFinishModules.add(module);
        Logger.infoValues("NewPhoneExecuteOperation", "addRestoreFinishModule ", module.getLogicName() + " size:", restoreFinishModules.size());
    }

    /**
     * Null-guarded because followingModules is a public field that can be replaced.
     */
    public void removeFollowingModule(String logicName) {
        if (followingModules != null) {
            followingModules.remove(logicName);
        }
    }

    /**
     * Lazily recreates the list if it was set to null, then ignores a second entry with the same
     * module name, so each module is flushed once.
     */
    public void pushToFinalRestoreQueue(CloneProtDataDefine.OneFileTransfedInfo info) {
        if (finalRestoreList == null) {
            finalRestoreList = new ArrayList<>();
        }
        for (CloneProtDataDefine.OneFileTransfedInfo queuedInfo : finalRestoreList) {
            if (queuedInfo.module.equals(info.module)) {
                return;
            }
        }
        Logger.infoValues("NewPhoneExecuteOperation", "push to queue final restore module: ", info.module);
        finalRestoreList.add(info);
    }

    /**
     * Persists per-item progress into the resume record; a null manager skips it silently.
     */
    public void updateTransferProgress(String module, int completed, int total) {
        if (transferManager != null) {
            transferManager.saveItemProgress(module, completed, total);
        }
    }

    /**
     * Only called right after an add, so the list has at least one entry. With more than one entry
     * a restore is already ahead, e.g. pushing B behind running A gives size 2 and B waits.
     */
    public final void checkIfStartRestore(List<CloneProtDataDefine.OneFileTransfedInfo> waitRestoreList) {
        Logger.infoValues("NewPhoneExecuteOperation", "checkIfStartRestore, current restoreList size is: ", waitRestoreList.size());
        if (waitRestoreList.size() > 1) {
            return;
        }
        CloneProtDataDefine.OneFileTransfedInfo info = waitRestoreList.get(0);
        ProgressModule module = getModuleByInfo(info);
        if (module != null) {
            // A sole entry for a module already in state 12 is dropped instead of started.
            if (isModuleRestoreDone(module.getLogicName())) {
                removeFromQueues(info);
            } else {
                startRestoreModule(module, info);
            }
        } else {
            // A sole entry whose module is unknown empties the list so it does not block later
            // pushes.
            waitRestoreList.clear();
        }
    }

    /**
     * Triggered by wifi changes; only the head of the uncoupled queue is considered, and
     * startRestoreModule still rechecks wifiRecovered.
     */
    public final void checkIfStartWifiDependentRestore() {
        Logger.info("NewPhoneExecuteOperation", "checkIfStartRestoreModuleDependOnWifiState");
        if (waitUncoupledList.isEmpty()) {
            return; // 没有待启动恢复的模块
        }
        CloneProtDataDefine.OneFileTransfedInfo info = waitUncoupledList.get(0);
        ProgressModule module = getModuleByInfo(info);
        if (module == null) {
            return; // 没有找到进度
        }
        if (isWifiRelatedModule(module)) {
            startRestoreModule(module, info);
        }
    }

    /**
     * Acts only when the media head is wechat_record. State 16 starts it directly; otherwise its
     * finished mark and queue entry are removed and the next media head is tried.
     */
    public final void checkIfStartWechatRecord() {
        Logger.info("NewPhoneExecuteOperation", "checkIfStartRestoreWechatRecord");
        if (mediaRestoreList.isEmpty()) {
            Logger.warn("NewPhoneExecuteOperation", "media restore queue is empty");
            return;
        }
        ProgressModule module = getModuleByInfo(mediaRestoreList.get(0));
        if (module == null) {
            Logger.error("NewPhoneExecuteOperation", "module is null");
            return;
        }
        if (!"wechat_record".equals(module.getLogicName())) {
            Logger.info("NewPhoneExecuteOperation", "restore wechat record later");
            return;
        }
        if (module.getState() == 16) {
            startRestoreMedia();
        } else {
            Logger.warnValues("NewPhoneExecuteOperation", "status error, count not start restore ", module.getLogicName());
            removeRestoreFinishModule(module);
            removeTransferComplete(module.getLogicName());
            startRestoreMedia();
        }
    }

    /**
     * True when an entry waits behind the head of the general queue; the uncoupled and media
     * queues are not counted.
     */
    public boolean hasPendingRestore() {
        return waitRestoreList.size() > 1;
    }

    /**
     * The final queue is cleared too, so held-back items are lost on abort or reset.
     */
    public final void clearWaitRestoreLists() {
        synchronized (queueLock) {
            Logger.info("NewPhoneExecuteOperation", "clearWaitRestoreList");
            waitRestoreList.clear();
            waitUncoupledList.clear();
            mediaRestoreList.clear();
            finalRestoreList.clear();
        }
    }

    /**
     * Returns the same bundle it receives, with the encryption bundle and the following-module
     * names added; a null bundle is returned unchanged.
     */
    public final Bundle buildEncryptBundle(Bundle bundle, String encryptInfo) {
        if (bundle == null) {
            return bundle;
        }
        bundle.putBundle("key_encrypt", DataCache.getInstance().buildEncryptedBundle(encryptInfo));
        bundle.putStringArrayList("FollowingRestoreModules", followingModules);
        return bundle;
    }

    public String getBackupPath() {
        return FtpServerUtil.getInstance().getFtpDirName();
    }

    public boolean getMpSupportNewPlan() {
        return mpSupportNewPlan;
    }

    public double getProgressPercent() {
        return progressPercent;
    }

    public final ProgressModule getModuleByInfo(CloneProtDataDefine.OneFileTransfedInfo info) {
        return getModuleByLogicName(info.module);
    }

    /**
     * Searches general, uncoupled and media queues in that order and returns the first match; the
     * final queue is not searched.
     */
    public final CloneProtDataDefine.OneFileTransfedInfo findWaitRestoreInfo(String logicName) {
        for (CloneProtDataDefine.OneFileTransfedInfo info : waitRestoreList) {
            if (info.isCurrentModule(logicName)) {
                return info;
            }
        }
        for (CloneProtDataDefine.OneFileTransfedInfo info : waitUncoupledList) {
            if (info.isCurrentModule(logicName)) {
                return info;
            }
        }
        for (CloneProtDataDefine.OneFileTransfedInfo info : mediaRestoreList) {
            if (info.isCurrentModule(logicName)) {
                return info;
            }
        }
        return null;
    }

    public List<ProgressModule> getRestoreFinishModules() {
        return restoreFinishModules;
    }

    /**
     * Also feeds getEncryptKey, so the location type takes part in the restore key.
     */
    public int getPhoneVersion() {
        return FtpServerUtil.getInstance().getLocationType();
    }

    public final String getEncryptKey() {
        return StoragePaths.buildEncryptKey(AppActivityManager.getInstance().getApplication(),
            getPhoneVersion(), DataCache.getInstance().isUseDataTrans());
    }

    /**
     * Must mirror the type switch in pushToQueueIgnoreRepeat so callers get the queue a module was
     * actually pushed to.
     */
    public List<CloneProtDataDefine.OneFileTransfedInfo> getWaitRestoreList(ProgressModule module) {
        if (module == null) {
            Logger.error("NewPhoneExecuteOperation", "getWaitRestoreList module is null.");
            return null;
        }
        switch (module.getType()) {
            case 500:
            case 501:
            case 502:
            case 508:
            case 521:
            case 522:
            case 523:
                return waitUncoupledList;
            default:
                return waitRestoreList;
        }
    }

    /**
     * Counts entries with this name in the general and uncoupled queues only; media entries are
     * not counted. An unknown module always yields false.
     */
    public final boolean hasDuplicateModule(String module) {
        ProgressModule progressModule = getModuleByLogicName(module);
        int count = 0;
        if (progressModule != null) {
            for (CloneProtDataDefine.OneFileTransfedInfo info : waitRestoreList) {
                if (info.isCurrentModule(module)) {
                    count++;
                }
            }
        }
        if (progressModule != null) {
            for (CloneProtDataDefine.OneFileTransfedInfo info : waitUncoupledList) {
                if (info.isCurrentModule(module)) {
                    count++;
                }
            }
        }
        return count > 1;
    }

    /**
     * Builds the session-wide flags into a fresh bundle, then clears execParams and copies them
     * in, so keys left by earlier restores (VersionCode, total, receiveCount and others) are
     * removed while the same object is kept.
     */
    public void initExeParameter(int flagImportSelected, int actionType) {
        Logger.info("NewPhoneExecuteOperation", "initExeParameter");
        Bundle bundle = new Bundle();
        bundle.putInt("ForceStopBackgroundFlag", 1);
        bundle.putInt("ActionFlag", actionType);
        bundle.putInt("key_media_restore_location", flagImportSelected);
        bundle.putBoolean("isUseDataTrans", DataCache.getInstance().isUseDataTransferReady());
        bundle.putBoolean("isPerformanceHidiskService", DataCache.getInstance().isNewPhoneHiDisk());
        bundle.putBoolean("isSupportTar", DataCache.getInstance().isOldPhoneRestoreSupported());
        bundle.putBoolean("isSupportPMS", DataCache.getInstance().isOldPhonePmsSupported());
        bundle.putBoolean("isSupportTwinApp", DataCache.getInstance().isTwinCloneSupported());
        bundle.putBoolean("isParallelSpace", DataCache.getInstance().isParallelSpaceBoth());
        bundle.putStringArrayList("twinAppList", DataCache.getInstance().getOldPhoneTwinApps());
        bundle.putStringArrayList("newPhoneNotSupTwinAppList", DataCache.getInstance().getNewPhoneTwinApps());
        bundle.putBoolean("isSupportTwinChangeInfo", DataCache.getInstance().isNewPhoneBundleSupported());
        bundle.putBoolean("isIosSupportTar", DataCache.getInstance().isResumable());
        bundle.putBundle("app", CloneModuleCache.getInstance().getBundle());
        bundle.putBoolean("isWechatUsePmsFile", DataCache.getInstance().isBothSupportMetaTwin());
        bundle.putBoolean("isWechatTwinUsePmsFile", DataCache.getInstance().isBothSupportTwinPhone());
        bundle.putInt("memoTotalNumber", CloneModuleCache.getInstance().getMode());
        bundle.putBoolean("oldPhoneVersionHigher", DataCache.getInstance().isNewPhoneSmaller());
        bundle.putBoolean("isSupportShortcutBackup", DataCache.getInstance().isBackupShortCut());
        bundle.putBoolean("isSupportBundleApp", DataCache.getInstance().isSupportBundleAppTransfer());
        bundle.putBoolean("isNewPhonePmsSupportDecompressTarByPath", DataCache.getInstance().isNewPhonePmsDecompressByPath());
        bundle.putBoolean("isSupportPmsSplitTar", DataCache.getInstance().isAppCloneAvailable());
        bundle.putStringArrayList("splitTarModules", DataCache.getInstance().getPackageList());
        bundle.putBoolean("isSupportAppExternalData", DataCache.getInstance().isExternalAppData());
        bundle.putBoolean("isSupportBMS", DataCache.getInstance().isBothSupportBmsTar());
        bundle.putBoolean("isNewGallery", DataCache.getInstance().isWifiEnabled());
        bundle.putBoolean("isOldSupportML", DataCache.getInstance().isOldPhoneMlSupported());
        bundle.putBoolean("isBothSupportGta", DataCache.getInstance().isGtaSupported());
        bundle.putBoolean("isBothSupportSmsTrans", DataCache.getInstance().isSmsTransferSupported());
        bundle.putInt("oldPhoneVersion", DataCache.getInstance().getOldPhoneStorageCount());
        bundle.putInt("oldMagicVersion", DataCache.getInstance().getOldPhoneStorageLevel());
        bundle.putString("newPhoneWifiInfo", DataCache.getInstance().getDeviceTag());
        bundle.putBoolean("isBothSupportDftpDirect", DataCache.getInstance().isDftpDirectSupported());
        bundle.putBoolean("isBothSupportDftpUnTar", DataCache.getInstance().isDftpUnTarSupported());
        bundle.putBoolean("isDeviceIphone", DataCache.getInstance().isInstallTypeTwo());
        bundle.putBoolean("isDeviceHosNext", DataCache.getInstance().isInstallTypeThree());
        bundle.putBoolean("isDeviceOtherAndroid", DataCache.getInstance().isInstallTypeOne());
        bundle.putBoolean("isNextSupportLivePhoto", DataCache.getInstance().isOldPhoneTwinSupported());
        bundle.putBoolean("isNewPhoneSupportLivePhotoCore", DataCache.getInstance().isNewPhoneAutoRestore());
        bundle.putBoolean("isOldPhoneSupportLivePhotoCore", DataCache.getInstance().isOldPhoneSecureTransfer());
        bundle.putBoolean("isOldPhoneHn", DataCache.getInstance().isOldPhoneHn());
        bundle.putBoolean("isBothoSupportChromeLib", DataCache.getInstance().isSupportChromeLib());
        bundle.putBoolean("isSupportAppWithPermission", DataCache.getInstance().isBothSupportAppPermission());
        bundle.putBoolean("appBackupLeague", DataCache.getInstance().isLeagueDataBackup());
        bundle.putBoolean("isDeviceIphoneSupportDftp", DataCache.getInstance().isDftpTarSupported());
        bundle.putBoolean("isAlarmCommonModule", DataCache.getInstance().isAlarmCommonSupported());
        bundle.putBoolean("isBothSupportDftpStream", DataCache.getInstance().isDftpStreamSupported());

        execParams.clear();
        execParams.putAll(bundle);
    }

    /**
     * Replaces followingModules with a new copy of the visible logic names.
     */
    public final void initFollowingModules() {
        followingModules = new ArrayList<String>(visibleLogicNames);
    }

    public boolean isAbortDoing() {
        Logger.infoValues("NewPhoneExecuteOperation", "isAbortDoing:", abortDoing);
        return abortDoing;
    }

    /**
     * The flag is set before the queues are cleared, so callers polling isAbortDoing see the abort
     * while queues empty.
     */
    @Override
    public void abort() {
        abortDoing = true;
        clearWaitRestoreLists();
        super.abort();
    }

    /**
     * Returns false for names missing from the module map.
     */
    public final boolean isModuleRestoreDone(String logicName) {
        ProgressModule module = getModuleMap().get(logicName);
        return module != null && module.getState() == 12;
    }

    public boolean isFinalRestoreEmpty() {
        return finalRestoreList.isEmpty();
    }

    public boolean isMediaRestoreEmpty() {
        return mediaRestoreList.isEmpty();
    }

    /**
     * Adds a media module's restored files (big ones sent alone, small ones in tar packs) to the
     * clone's file count, which the clone result report sends as fileCnt.
     */
    public void reportFileCount(String moduleName, int bigFileCount, int smallFileCount) {
        Logger.infoValues("NewPhoneExecuteOperation", "file count of ", moduleName, ": ", bigFileCount, " + ",
            smallFileCount);
        PreferenceStore prefs = new PreferenceStore("deviceInfo");
        prefs.putLong("file_count", prefs.getLong("file_count") + bigFileCount + smallFileCount);
    }

    /**
     * Returns false only when the second media entry is photo or video, e.g. pushing photo then
     * video gives [video, photo, ...] and the check sees photo.
     */
    public boolean isMediaQueueReady() {
        if (mediaRestoreList.isEmpty()) {
            Logger.info("NewPhoneExecuteOperation", "media restore queue is empty");
            return true;
        }
        if (mediaRestoreList.size() <= 1) {
            Logger.info("NewPhoneExecuteOperation", "media restore queue leave one");
            return true;
        }
        CloneProtDataDefine.OneFileTransfedInfo nextInfo = mediaRestoreList.get(1);
        String logicName = nextInfo.module;
        if ("photo".equals(logicName) || "video".equals(logicName)) {
            return false;
        }
        return true;
    }

    /**
     * Covers the three wait queues but not the final queue, so a module parked there can still be
     * pushed into a wait queue.
     */
    public final boolean isInAnyWaitList(CloneProtDataDefine.OneFileTransfedInfo info) {
        if (waitRestoreList != null) {
            for (CloneProtDataDefine.OneFileTransfedInfo i : waitRestoreList) {
                if (i.isSameModule(info)) {
                    return true;
                }
            }
        }
        if (waitUncoupledList != null) {
            for (CloneProtDataDefine.OneFileTransfedInfo i : waitUncoupledList) {
                if (i.isSameModule(info)) {
                    return true;
                }
            }
        }
        if (mediaRestoreList != null) {
            for (CloneProtDataDefine.OneFileTransfedInfo i : mediaRestoreList) {
                if (i.isSameModule(info)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRestoreQueueEmpty() {
        Logger.infoValues("NewPhoneExecuteOperation", "isRestoreQueueEmpty RestoreList:", waitRestoreList.size(),
            " UncoupledList:", waitUncoupledList.size(), " MediaList:", mediaRestoreList.size());
        return waitRestoreList.isEmpty() && waitUncoupledList.isEmpty() && mediaRestoreList.isEmpty();
    }

    /**
     * Null-safe; a non-media module is never reported as incomplete here.
     */
    public boolean isMediaNotCompleted(ProgressModule module) {
        if (module == null) {
            return false;
        }
        return module.isMediaModule() && (!module.isAllCompleted() || hasDuplicateModule(module.getLogicName()));
    }

    /**
     * Static so RestoreTask can check it too; the three names must match the logic names used by
     * the module map exactly.
     */
    public static boolean isWifiRelatedModule(ProgressModule module) {
        return "setting".equals(module.getLogicName())
            || "HWlanucher".equals(module.getLogicName())
            || ("phoneManager").equals(module.getLogicName());
    }

    /**
     * Read from the "config_info" store, defaulting to false; RestoreTask sends it with the
     * wechat_record restore.
     */
    public final boolean isWechatRestoreSuccess() {
        Application application = AppActivityManager.getInstance().getApplication();
        DeviceInfoStore deviceInfoStore = new DeviceInfoStore(application, "config_info");
        return deviceInfoStore.getBoolean("isWechatRestoreSuccess", false);
    }

    /**
     * Sets the flag before the retry so startRestoreMedia no longer defers wechat_record.
     */
    public void notifyWechatRestoreDone() {
        Logger.info("NewPhoneExecuteOperation", "notifyWechatRestoreDone");
        wechatRestoreDone = true;
        checkIfStartWechatRecord();
    }

    /**
     * The flag is stored first because the retry goes through startRestoreModule, which reads it.
     */
    public void onWifiStateChanged(boolean connected) {
        wifiRecovered = connected;
        checkIfStartWifiDependentRestore();
    }

    /**
     * Only media or completed module items are queued; other completions return false without
     * queuing.
     */
    public boolean onTransferItemCompleted(CloneProtDataDefine.OneFileTransfedInfo info) {
        if (info == null) {
            Logger.info("NewPhoneExecuteOperation", "Info is null.");
            return false;
        }
        Logger.info("NewPhoneExecuteOperation", info.getModuleLogInfo("on Recv one item trans completed info"));
        if (info.isMediaOrCompleteModule()) {
            return pushIntoRestoreQueue(info);
        }
        return false;
    }

    /**
     * Rejects an item already queued or with no known module. photo and video go to the head so
     * they restore before other media.
     */
    public final boolean pushToMediaQueue(CloneProtDataDefine.OneFileTransfedInfo info) {
        ProgressModule module = getModuleByInfo(info);
        if (isInAnyWaitList(info) || module == null) {
            // 已经在队列中不重复添加，进度又找不到的时候不添加
            return false;
        }
        synchronized (queueLock) {
            Logger.info("NewPhoneExecuteOperation", info.getModuleLogInfo("push to queue: "));
            if ("photo".equals(info.module)
                || "video".equals(info.module)) {
                Logger.info("NewPhoneExecuteOperation", "restore photo and video first " + info.module); // 将图片和视频恢复插到队头
                mediaRestoreList.add(0, info);
            } else {
                mediaRestoreList.add(info);
            }
        }
        return true;
    }

    /**
     * hncloud items return true without being queued, so callers treat them as accepted while
     * nothing is restored.
     */
    public final boolean pushToRestoreQueue(CloneProtDataDefine.OneFileTransfedInfo info) {
        if (isInAnyWaitList(info)) {
            return false;
        }
        // contains matches any module name that includes the text, not only exact names.
        if (info.module.contains("com.hihonor.hncloud")) { // 忽略 hncloud 模块
            Logger.warnValues("NewPhoneExecuteOperation", "ignore pushToQueue hncloud:", info.module);
            return true;
        }
        return pushToQueueIgnoreRepeat(info);
    }

    /**
     * Performs no duplicate check of its own; pushToRestoreQueue does that before calling it.
     */
    public final boolean pushToQueueIgnoreRepeat(CloneProtDataDefine.OneFileTransfedInfo info) {
        ProgressModule module = getModuleByInfo(info);
        if (module == null) {
            Logger.error("NewPhoneExecuteOperation", "pushToQueueIgnoreRepeat module is null");
            return false;
        }
        synchronized (queueLock) {
            switch (module.getType()) {
                case 500:
                case 501:
                case 502:
                case 508:
                case 521:
                case 522:
                case 523:
                    waitUncoupledList.add(info);
                    Logger.infoValues("NewPhoneExecuteOperation", info.getModuleLogInfo("push to queue waitUncoupledList: "),
                        " index:", waitUncoupledList.indexOf(info));
                    // checkIfStartRestore runs inside the queueLock block, so the start decision
                    // and the add are not interleaved with other queue writes.
                    checkIfStartRestore(waitUncoupledList);
                    break;
                default:
                    if ("com.tencent.mm".equals(module.getLogicName())) {
                        waitRestoreList.add(0, info); // 微信先插队到头部
                    } else {
                        waitRestoreList.add(info);
                    }
                    Logger.infoValues("NewPhoneExecuteOperation", info.getModuleLogInfo("push to queue waitRestoreList: "),
                        " index:", waitRestoreList.indexOf(info));
                    checkIfStartRestore(waitRestoreList);
                    break;
            }
        }
        return true;
    }

    /**
     * Media restore modules go to the media queue, all others to the general or uncoupled queue.
     */
    public boolean pushIntoRestoreQueue(CloneProtDataDefine.OneFileTransfedInfo info) {
        Logger.infoValues("NewPhoneExecuteOperation", "push into restore queue ", info.module);
        if (BackupObject.isMediaRestoreModule(info.module)) {
            return pushToMediaQueue(info);
        } else {
            return pushToRestoreQueue(info);
        }
    }

    /**
     * The resume record item is removed unless isEnable or reported is set while isFinished is
     * false; e.g. (false, false, any) and (true, false, true) remove it, (true, false, false)
     * keeps it.
     */
    public void stopTransfer(boolean isEnable, boolean reported, boolean isFinished, String currentModule) {
        if (isEnable || reported) {
            if (isFinished) {
                transferManager.removeItem(currentModule);
            }
        } else {
            transferManager.removeItem(currentModule);
        }
    }

    public void removeRestoreFinishModule(ProgressModule module) {
        restoreFinishModules.remove(module);
        Logger.infoValues("NewPhoneExecuteOperation", "removeRestoreFinishModule "
            + module.getLogicName() + " size:", restoreFinishModules.size());
    }

    /**
     * Removes the first equal entry from each of the three wait queues; the final queue is
     * untouched.
     */
    public final void removeFromQueues(CloneProtDataDefine.OneFileTransfedInfo info) {
        if (info == null) {
            return;
        }
        synchronized (queueLock) {
            Logger.info("NewPhoneExecuteOperation", info.getModuleLogInfo("remove form queue: "));
            waitRestoreList.remove(info);
            waitUncoupledList.remove(info);
            mediaRestoreList.remove(info);
        }
    }

    public void removeTransferComplete(String currentModule) {
        Logger.infoValues("NewPhoneExecuteOperation", "removeTransferComplete by logicName: ", currentModule);
        CloneProtDataDefine.OneFileTransfedInfo info = findWaitRestoreInfo(currentModule);
        if (info != null) {
            removeFromQueues(info);
        }
    }

    /**
     * With no visible modules nothing is written, so an empty selection leaves the previous resume
     * record in place.
     */
    public void initTransfer() {
        if (!visibleLogicNames.isEmpty()) {
            transferManager.saveUnfinishItems(visibleLogicNames);
            transferManager.saveSelfSession();
            transferManager.saveCloneVersion();
        }
    }

    public void setActivity(NewPhoneExecuteActivity activity) {
        this.activity = activity;
    }

    /**
     * A new transfer starts: received and restoring modules, queues and progress are cleared, and its modules are
     * kept as unfinished (resume record) until each is done.
     */
    public void reset() {
        clearWaitRestoreLists();
        receivedModules.clear();
        restoreFinishModules.clear();
        abortDoing = false;
        progressPercent = 0;
        initTransfer();
    }

    public Map<String, ProgressModule> getReceivedModules() {
        return receivedModules;
    }

    /**
     * True when the module map knows a photo module, regardless of its state.
     */
    public boolean hasPhotoModule() {
        return getModuleByLogicName("photo") != null;
    }

    /**
     * True for an empty module list; otherwise every module must be in state 12.
     */
    public boolean isAllModuleRestored() {
        for (ProgressModule module : getModuleList()) {
            if (module.getState() != 12) {
                return false;
            }
        }
        return true;
    }

    public void setWechatReceiving(boolean receiving) {
        wechatReceiving = receiving;
    }

    public void setMpSupportNewPlan(boolean state) {
        Logger.infoValues("NewPhoneExecuteOperation", "set MPSupportNewPlan ", state);
        mpSupportNewPlan = state;
    }

    /**
     * Runs only when twin cloning is supported and the sending phone lists the app as twin. It
     * returns when a twin user exists or the receiving phone's list contains the app, and creates
     * one when dftp streaming is on, twin data is present in either path under the root, or
     * isForce is set.
     */
    public static void createTwinUser(String logicName, boolean isForce) {
        if (DataCache.getInstance().isTwinCloneSupported() && DataCache.getInstance()
            .getOldPhoneTwinApps().contains(logicName)) {
            Context context = AppActivityManager.getInstance().getApplication();
            if (AccountUtil.isTwinUserExist(context)) {
                Logger.info("NewPhoneExecuteOperation", "clone twin user exist");
                return;
            }
            if (DataCache.getInstance().getNewPhoneTwinApps().contains(logicName)) {
                Logger.error("NewPhoneExecuteOperation", "create twin user, not support twin moduleName = " + logicName);
                return;
            }
            String twinPathEnd = FtpServerUtil.getInstance().getRootPath(true) + File.separator + logicName + "#TwinApp";
            String twinBmsPackage = FtpServerUtil.getInstance().getRootPath(true)
                + File.separator + "twinbmspackage/" + logicName;
            File twinAppFile = new File(twinPathEnd);
            File twinBmsFile = new File(twinBmsPackage);
            if (DataCache.getInstance().isDftpStreamSupported() || twinAppFile.exists() || twinBmsFile.exists()
                || isForce) {
                Logger.info("NewPhoneExecuteOperation", "create twin user");
                AccountUtil.createTwinUser(context, context.getString(StringIds.twinapp_apk_name));
            } else {
                Logger.info("NewPhoneExecuteOperation", "twin app data is not existed, no need create clone twin user");
            }
        }
    }

    /**
     * Executed on the single executor thread; reads activity, execParams and restoreFinishModules
     * from the outer instance.
     */
    public class RestoreTask implements Runnable {
        public ProgressModule module;

        public RestoreTask(ProgressModule module) {
            this.module = module;
        }

        @Override
        public void run() {
            Logger.debug("NewPhoneExecuteOperation", "doRestore thread run start");
            try {
                // A missing service returns before the module is added to restoreFinishModules, so
                // nothing records the attempt.
                IRemoteService service = activity.remoteService;
                if (service == null) {
                    Logger.error("NewPhoneExecuteOperation", "Service is null");
                    return;
                }
                if (module == null) {
                    Logger.error("NewPhoneExecuteOperation", "Module is null");
                    return;
                }
                if (module.getType() == 507) {
                    createTwinUser(module.getLogicName(), false);
                }
                // Wifi-related modules restore at most once while they remain in
                // restoreFinishModules; other modules may be restored again.
                if (isWifiRelatedModule(module) && restoreFinishModules.contains(module)) {
                    Logger.error("NewPhoneExecuteOperation", "Don't repeat restore, module: " + module.getLogicName());
                    return;
                }
                addRestoreFinishModule(module);
                Logger.infoValues("NewPhoneExecuteOperation", "doRestoreOneModule: ", module.getLogicName(),
                    " moduleType:", module.getType(), " versionCode:", module.getVersionCode());
                if (module.getType() == 507) {
                    execParams.putInt("VersionCode", module.getVersionCode());
                }
                if ("wechat_record".equals(module.getLogicName())) {
                    execParams.putBoolean("isWechatRestoreSuccess", isWechatRestoreSuccess());
                }

                // 是否cpu位数相同，传递给服务端
                int ret = BackupUtils.compareCpuArch(DataCache.getInstance().getOldPhoneCpuArchitecture(),
                    BackupUtils.getCpuArch());
                execParams.putInt("isCpuArchTypeSame", ret);
                // Because buildEncryptBundle returns execParams itself, every key written below
                // stays in execParams for the next task until overwritten or cleared by
                // initExeParameter.
                Bundle bundle = buildEncryptBundle(execParams, module.getEncryptInfo());
                bundle.putInt("total", module.getTotal());
                bundle.putLong("realSize", module.getRealSize());
                if (BackupObject.isMediaModule(module.getLogicName())) { // 已接收的数量
                    bundle.putInt("receiveCount", module.getSuccess());
                }
                bundle.putInt("moduleType", module.getType());

                // The stored brand defaults to "0"; anything BackupUtils.isValidBrand rejects is
                // sent as an empty string.
                String oldBrand = new PreferenceStore(AppActivityManager.getInstance().getApplication(), "deviceInfo")
                    .getString("o_brand", "0");
                if (!BackupUtils.isValidBrand(oldBrand)) {
                    oldBrand = "";
                }
                bundle.putString("old_brand", oldBrand);

                // Only RemoteException is caught; any other exception ends this task on the
                // executor thread, and the module stays in restoreFinishModules.
                service.doRestoreOneModule(taskId, getEncryptKey(), getBackupPath(), module.getLogicName(), bundle);
            } catch (RemoteException e) {
                Logger.errorValues("NewPhoneExecuteOperation", "RemoteException: ", e.getMessage());
            }
            Logger.info("NewPhoneExecuteOperation", "doRestore thread finish");
        }
    }
}
