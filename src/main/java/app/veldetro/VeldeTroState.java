/*
 * Process-wide holder for the state of one OTG clone session, reached through the eagerly created
 * INSTANCE. Setters store the caller's list references directly, so later changes to those lists
 * show here too. The module lists and reportItems stay null until set, while the three path lists
 * start empty and only grow through their add methods. The fields carry no synchronization or
 * volatile marks.
 */
package app.veldetro;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.device.DeviceTypeUtils;
import app.module.OtgAppModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of the current OTG clone session.
 */
public final class VeldeTroState {
    public static final VeldeTroState INSTANCE = new VeldeTroState();

    public long startTime;

    public List<OtgModuleInfo> cloneModules;

    public List<OtgModuleInfo> restoreModules;

    public List<OtgModuleInfo> pendingModules;

    public List<OtgModuleInfo> completedModules;

    public long totalSize;

    public List<String> selectedPaths = new ArrayList<>();

    public List<OtgAppModule> reportItems;

    public List<String> failedPaths = new ArrayList<>();

    public List<String> skippedPaths = new ArrayList<>();

    public boolean isCloning = false;

    public boolean isCompleted = false;

    /**
     * Defaults to 3 until setThreadCount changes it.
     */
    public int threadCount = 3;

    public int entryType;

    public static VeldeTroState getInstance() {
        return INSTANCE;
    }

    public List<OtgModuleInfo> getRestoreModules() {
        return restoreModules;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public List<OtgModuleInfo> getPendingModules() {
        return pendingModules;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and can change the list.
     */
    public List<String> getFailedPaths() {
        return failedPaths;
    }

    /**
     * Returns the device market model.
     *
     */

    public String getMarketModel() {
        // Ignores session state and returns a constant from BackupConstant.
        return BackupConstant.LocalPhoneInfo.HONOR_MARKET_MODEL;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public boolean isDownloadSupported() {
        // Delegates to DeviceTypeUtils; nothing here caches the answer.
        return DeviceTypeUtils.isDownloadSupported();
    }

    public List<OtgAppModule> getReportItems() {
        return reportItems;
    }

    public List<OtgModuleInfo> getCompletedModules() {
        return completedModules;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<OtgModuleInfo> getCloneModules() {
        return cloneModules;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public boolean isCloning() {
        return isCloning;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setRestoreModules(List<OtgModuleInfo> restoreModules) {
        this.restoreModules = restoreModules;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void addSelectedPaths(List<String> selectedPaths) {
        // Appends rather than replaces, so paths from repeated calls accumulate. A null list
        // throws NullPointerException from addAll.
        this.selectedPaths.addAll(selectedPaths);
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setPendingModules(List<OtgModuleInfo> pendingModules) {
        this.pendingModules = pendingModules;
    }

    public void addFailedPath(String path) {
        // Duplicates are kept, since the list does no checking.
        this.failedPaths.add(path);
    }

    public void addSkippedPath(String path) {
        this.skippedPaths.add(path);
    }

    public void setCloning(boolean cloning) {
        // isCloning and isCompleted are set independently; nothing here clears one when the other
        // changes.
        isCloning = cloning;
    }

    public void setReportItems(List<OtgAppModule> reportItems) {
        this.reportItems = reportItems;
    }

    public void setCompletedModules(List<OtgModuleInfo> completedModules) {
        this.completedModules = completedModules;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCloneModules(List<OtgModuleInfo> cloneModules) {
        this.cloneModules = cloneModules;
    }
}
