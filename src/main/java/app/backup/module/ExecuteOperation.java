/*
 * Tracks per-module progress for one execution run. The constructor snapshots the execute modules
 * from CloneModuleCache and then derives the visible logic names and drawable ids from that list.
 * Incoming progress messages are resolved to modules by logic name through moduleMap, a lazy cache
 * in front of the list, and counters are updated according to the module kind. List order drives
 * getFirstModule and getNextModule, and computeTotalResult counts and reports the final successes
 * and failures from the same list.
 */
package app.backup.module;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import app.clone.report.BiTranUtil;
import app.log.Logger;
import app.remote.RemoteClientMessage;
import app.ui.CloneModuleCache;
import app.uiutil.UiUtil;

import com.hihonor.android.backup.backupremoteservice.IRemoteClientCallback;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.common.model.ProgressModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The module count when execute
 *
 */
public class ExecuteOperation extends ServiceOperation {
    /**
     * Logic names shown to the user, filled once by collectVisibleNames during construction.
     */
    public List<String> visibleLogicNames = new ArrayList<String>();
    public final List<ProgressModule> moduleList;
    /**
     * Lazy cache from logic name to module, filled by updateModuleProgress. A name not found in
     * the list is stored with a null value, so later lookups for it return null without scanning
     * the list again.
     */
    public Map<String, ProgressModule> moduleMap;

    public ExecuteOperation() {
        moduleList = new ArrayList<>(0);
        moduleMap = new HashMap<String, ProgressModule>();
        List<ProgressModule> temporaryList = CloneModuleCache.getInstance().getExeModules();
        if (temporaryList != null) {
            Logger.info("ExecuteOperation", "ExecuteOperation temporaryList size:" + temporaryList.size());
            moduleList.addAll(temporaryList);
        }
        // Both steps read moduleList, so they must run after the copy above.
        collectVisibleNames();
        applyDrawableIds();
    }

    /**
     * Completed comes from arg1 and total from arg2. The logic name and callback are taken only
     * from a RemoteClientMessage in obj, so any other obj, or an empty name, returns null without
     * touching progress.
     */
    public ProgressModule getModuleFromMessage(Message msg) {
        int completed = msg.arg1;
        int total = msg.arg2;
        String logicName = null;
        IRemoteClientCallback remoteClientCallback = null;
        if (msg.obj != null && msg.obj instanceof RemoteClientMessage) {
            RemoteClientMessage remoteClientMessage = (RemoteClientMessage) msg.obj;
            logicName = remoteClientMessage.getLogicName();
            remoteClientCallback = remoteClientMessage.getCallback();
        }
        if (!TextUtils.isEmpty(logicName)) {
            return updateModuleProgress(completed, total, logicName, remoteClientCallback);
        }
        return null;
    }

    public String getTaskId() {
        return UiUtil.getCurrentTimeString();
    }

    public Map<String, ProgressModule> getModuleMap() {
        return moduleMap;
    }

    public String[] getVisibleLogicNames() {
        return visibleLogicNames.toArray(new String[visibleLogicNames.size()]);
    }

    /**
     * honorIdResult is 0 when there is no honorId module, 1 when it is normal, 2 otherwise. For example, 5
     * modules with 4 normal gives [4, 1].
     */
    public Integer[] computeTotalResult(Context context) {
        Logger.info("ExecuteOperation", "begin to get exe total result");
        Integer[] outInfo = new Integer[2];
        int successCount = 0;
        int failCount = 0;
        int honorIdResult = 0;
        // Each module counts once, as a success or a failure according to isNormal. If several
        // modules are named honorId, the last one decides honorIdResult, which goes only to the
        // report and is not returned.
        for (ProgressModule record : moduleList) {
            if (record.isNormal()) {
                Logger.d("ExecuteOperation", record.getLogicName(), " is completed");
                successCount++;
            } else {
                Logger.infoItems("ExecuteOperation", record.getLogicName(), " not completed");
                failCount++;
            }
            if ("honorId".equals(record.getLogicName())) {
                if (record.isNormal()) {
                    honorIdResult = 1;
                } else {
                    honorIdResult = 2;
                }
            }
        }
        outInfo[0] = successCount;
        outInfo[1] = failCount;
        Logger.infoItems("ExecuteOperation", "result is: ", outInfo[0], outInfo[1], honorIdResult);
        BiTranUtil.reportExecuteResult(context, outInfo[0], outInfo[1], honorIdResult);
        return outInfo;
    }

    public ProgressModule getFirstModule() {
        if (moduleList.size() > 0) {
            return moduleList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Linear search for the first module with an equal logic name. On a miss, every logic name is
     * logged for diagnosis and null is returned.
     */
    public ProgressModule getModuleByLogicName(String logicName) {
        if (logicName == null) {
            Logger.e("ExecuteOperation", "logicName is null");
            return null;
        }
        for (ProgressModule progress : moduleList) {
            if (logicName.equals(progress.getLogicName())) {
                return progress;
            }
        }
        StringBuilder stb = new StringBuilder();
        for (ProgressModule progress : moduleList) {
            stb.append(progress.getLogicName());
            stb.append(",");
        }
        Logger.warnItems("ExecuteOperation", "getItem logicName:", logicName, " mDataList:" + stb);
        return null;
    }

    /**
     * The loop stops before the last index, so the last module, an unknown name or a one-element
     * list gives null. For example, with modules A, B, C and curLogicName B, the result is C.
     */
    public ProgressModule getNextModule(String curLogicName) {
        if (curLogicName == null) {
            return null;
        }
        int size = moduleList.size();
        for (int i = 0; i < size - 1; i++) {
            if (curLogicName.equals(moduleList.get(i).getLogicName())) {
                return moduleList.get(i + 1);
            }
        }
        return null;
    }

    /**
     * Resolves the module through moduleMap, stores the callback on it, then applies counts
     * according to the module kind. Zero counts leave the stored values unchanged, so passing 0
     * fetches a module without altering its progress.
     */
    public final ProgressModule updateModuleProgress(int completed, int total, String logicName,
        IRemoteClientCallback remoteClientCallback) {
        ProgressModule progressModule;
        if (moduleMap.containsKey(logicName)) {
            progressModule = moduleMap.get(logicName);
        } else {
            progressModule = getModuleByLogicName(logicName);
            moduleMap.put(logicName, progressModule);
        }
        if (progressModule == null) {
            return null;
        }
        progressModule.setMsgCallback(remoteClientCallback);
        // For these modules only the completed count is updated
        if ("callRecorder".equals(logicName) || "soundrecorder".equals(logicName)
            || "recordAssistant".equals(logicName) || "galleryData".equals(logicName)) {
            if (completed > 0) {
                progressModule.setCompleted(completed);
            }
            return progressModule;
        }
        // Media modules don't update the progress here
        if (!BackupObject.isMediaModule(logicName) && completed > 0) {
            // For chatSms and sms, completed is also written as the success count, and only when
            // total is nonzero. For example, completed 3 and total 10 sets completed 3, success 3
            // and total 10, provided isMediaModule returns false for that name.
            if ("chatSms".equals(logicName) || "sms".equals(logicName)) {
                if (total != 0) {
                    // Set progress
                    progressModule.setCompleted(completed);
                    progressModule.setSuccess(completed);
                }
            } else {
                progressModule.setCompleted(completed);
            }
        }
        if (!BackupObject.isMediaModule(logicName) && total != 0) {
            progressModule.setTotal(total);
        }
        return progressModule;
    }

    /**
     * Zero counts change no progress value, but the module's message callback is still overwritten
     * with null.
     */
    public ProgressModule getModuleWithoutProgress(String logicName) {
        return updateModuleProgress(0, 0, logicName, null);
    }

    public List<ProgressModule> getModuleList() {
        return moduleList;
    }

    /**
     * Sum of every module's real size; 0 for an empty list.
     */
    public long getTotalRealSize() {
        long result = 0L;
        for (ProgressModule module : moduleList) {
            result += module.getRealSize();
        }
        return result;
    }

    public final void applyDrawableIds() {
        // SD entries are added second, so they override main entries with the same key. Index 1 of
        // each array is used as the drawable id.
        Map<String, Integer[]> allCategories = new HashMap<String, Integer[]>();
        allCategories.putAll(CloneModuleCache.getInstance().getMainModuleMap());
        allCategories.putAll(CloneModuleCache.getInstance().getSdModuleMap());
        for (ProgressModule item : moduleList) {
            String itemName = item.getLogicName();
            if (TextUtils.isEmpty(itemName)) {
                continue;
            }
            if (allCategories.containsKey(itemName)) {
                item.setDrawableId(allCategories.get(itemName)[1]);
            }
        }
    }

    public final void collectVisibleNames() {
        for (ProgressModule progress : moduleList) {
            // This one logic name is left out of the visible names but stays in moduleList.
            if (progress.getLogicName().equals("com.hihonor.hncloud")) {
                Logger.info("ExecuteOperation", "ignore hncloud：");
                continue;
            }
            visibleLogicNames.add(progress.getLogicName());
        }
    }

    /**
     * With one side null, the result is the other side's isNormal; both null gives false. For
     * example, null paired with a normal module gives true.
     */
    public final boolean isPairNormal(ProgressModule first, ProgressModule second) {
        if (first == null || second == null) {
            return (first == null) ? second != null && second.isNormal() : first.isNormal();
        }
        return first.isNormal() && second.isNormal();
    }

    public boolean isGalleryCompleted() {
        ProgressModule gallerySetting = getModuleByLogicName("gallerySettting");
        ProgressModule gallerySD = getModuleByLogicName("photo_sd");
        ProgressModule galleryData = getModuleByLogicName("photo");
        // False when both photo modules are missing. Otherwise the setting module, when present,
        // must also be normal.
        if (gallerySD == null && galleryData == null) {
            return false;
        } else if (gallerySetting == null) {
            return isPairNormal(gallerySD, galleryData);
        } else {
            return gallerySetting.isNormal() && isPairNormal(gallerySD, galleryData);
        }
    }
}
