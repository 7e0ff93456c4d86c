package app.restore;

import java.io.Serializable;

/**
 * otg module info.
 */
public class RestoreModuleInfo implements Serializable {
    /**
     * module name
     */
    public String moduleName;

    /**
     * module id int format
     */
    public int moduleId;

    /**
     * display name
     */
    public String displayName;

    /**
     * module index.
     */
    public int moduleIndex;

    /**
     * module type
     */
    public int moduleType;

    /**
     * current parse index
     */
    public int curParseIndex = 0;

    /**
     * current restore index
     */
    public int curRestoreIndex = 0;

    /**
     * total parse number
     */
    public int parseTotalNumber = 0;

    /**
     * total restore number
     */
    public int restoreTotalNumber = 0;

    /**
     * is selected
     */
    public boolean selected;

    /**
     * is checked
     */
    public boolean checked = false;

    /**
     * is already data loaded.
     */
    public boolean dataLoaded = false;

    /**
     * indicate the time cost for restore.
     */
    public long restoreTime;

    /**
     * indicate the time cost for parse.
     */
    public long parseTotalTime;

    /**
     * restored Count
     */
    public int restoredCount;

    /** skippedCount */
    public int skippedCount;

    /**
     * itemCount
     */
    public int itemCount;

    /**
     * totalBytes
     */
    public long totalBytes;

    /**
     * is main sim card.
     */
    public boolean mainSim = false;

    /**
     * otg module info
     *
     * @param moduleName moduleName
     * @param moduleId moduleId
     * @param moduleType moduleType
     * @param selected selected flag
     */
    public RestoreModuleInfo(String moduleName, int moduleId, int moduleType, boolean selected) {
        // moduleIndex, displayName and all counters stay at their defaults (0, null or false)
        // until their setters run.
        this.moduleName = moduleName;
        this.moduleId = moduleId;
        this.moduleType = moduleType;
        this.selected = selected;
    }

    /**
     * set otg module index
     *
     * @param moduleIndex moduleIndex
     */
    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    /**
     * set display name
     *
     * @param displayName displayName
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * set total parse number
     *
     * @param parseTotalNumber parseTotalNumber
     */
    public void setParseTotalNumber(int parseTotalNumber) {
        // No setter checks ranges. An index may exceed its total, and counts or totals may be
        // negative.
        this.parseTotalNumber = parseTotalNumber;
    }

    /**
     * set total restore number
     *
     * @param restoreTotalNumber restoreTotalNumber
     */
    public void setRestoreTotalNumber(int restoreTotalNumber) {
        this.restoreTotalNumber = restoreTotalNumber;
    }

    /**
     * public constructor set current parseIndex, parse total count
     *
     * @param parseIndex is current parse index
     * @param parseTotalNumber for parse total count
     * @param moduleName for module name, to display on view.
     */
    public RestoreModuleInfo(int parseIndex, int parseTotalNumber, String moduleName) {
        // This constructor leaves moduleId, moduleType and selected at 0, 0 and false. It only
        // fits progress reports that carry a parse index, a total and a name.
        this.curParseIndex = parseIndex;
        this.moduleName = moduleName;
        this.parseTotalNumber = parseTotalNumber;
    }

    /**
     * public constructor set current restore index and total restore count
     *
     * @param restoreIndex is current restore index
     * @param restoreTotalNumber restore total number
     * @param moduleName for module name, to display on view.
     * @param restoreTime for time cost.
     */
    public RestoreModuleInfo(int restoreIndex, int restoreTotalNumber, String moduleName,
        long restoreTime) {
        // This constructor differs from the parse one only by the trailing long. Dropping
        // restoreTime would pick the parse constructor and fill curParseIndex and parseTotalNumber
        // instead. Here the parse fields stay 0.
        this.curRestoreIndex = restoreIndex;
        this.moduleName = moduleName;
        this.restoreTotalNumber = restoreTotalNumber;
        this.restoreTime = restoreTime;
    }

    /**
     * set restored count
     *
     * @param restoredCount restoredCount
     */
    public void setRestoredCount(int restoredCount) {
        // restoredCount, skippedCount and itemCount are stored separately. Nothing keeps
        // restoredCount plus skippedCount equal to itemCount.
        this.restoredCount = restoredCount;
    }

    /**
     * set skipped count
     *
     * @param skippedCount skippedCount
     */
    public void setSkippedCount(int skippedCount) {
        this.skippedCount = skippedCount;
    }

    /**
     * set item count
     *
     * @param itemCount itemCount
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * set total bytes
     *
     * @param totalBytes totalBytes
     */
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * get restore time
     *
     * @return long for time cost
     */
    public long getRestoreTime() {
        return restoreTime;
    }

    /**
     * get current parse index
     *
     * @return int for current parse count
     */
    public int getCurParseIndex() {
        return curParseIndex;
    }

    /**
     * get current restore index
     *
     * @return int for current restore count
     */
    public int getCurRestoreIndex() {
        return curRestoreIndex;
    }

    /**
     * get module id
     *
     * @return moduleId
     */
    public int getModuleId() {
        return moduleId;
    }

    /**
     * get module type
     *
     * @return int moduleType
     */
    public int getModuleType() {
        return moduleType;
    }

    /**
     * get total parse time
     *
     * @return parse time cost
     */
    public long getParseTotalTime() {
        return parseTotalTime;
    }

    /**
     * get module index
     *
     * @return module index
     */
    public int getModuleIndex() {
        return moduleIndex;
    }

    /**
     * get module name
     *
     * @return moduleName
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * get total parse number
     *
     * @return parseTotalNumber
     */
    public int getParseTotalNumber() {
        return parseTotalNumber;
    }

    /**
     * get total restore number
     *
     * @return restoreTotalNumber
     */
    public int getRestoreTotalNumber() {
        return restoreTotalNumber;
    }

    /**
     * get restored count
     *
     * @return restored count
     */
    public int getRestoredCount() {
        return restoredCount;
    }

    /**
     * get skipped count
     *
     * @return skipped count
     */
    public int getSkippedCount() {
        return skippedCount;
    }

    /**
     * get item count
     *
     * @return itemCount
     */
    public int getItemCount() {
        return itemCount;
    }

    /**
     * get totalBytes
     *
     * @return totalBytes
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * return if restore if checked.
     *
     * @return restore checked result.
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * restore if dataLoaded
     *
     * @return restore if dataLoaded
     */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * is main sim card
     *
     * @return mainSim
     */
    public boolean isMainSim() {
        return mainSim;
    }

    /**
     * return if selected
     *
     * @return boolean if selected
     */
    public boolean isSelected() {
        // selected has no setter. It comes from the first constructor or from direct field access,
        // and setChecked never changes it.
        return selected;
    }

    @Override
    public String toString() {
        // The output carries only the name, the two totals, checked, dataLoaded and the two
        // indices. Ids, type, counts, times, bytes, selected and mainSim are left out, so two
        // different modules can print the same.
        return "RestoreModuleInfo{"
            + "moduleName='"
            + moduleName
            + '\''
            + ", restoreTotalNumber="
            + restoreTotalNumber
            + ", parseTotalNumber="
            + parseTotalNumber
            + ", isChecked="
            + checked
            + ", isDataLoaded="
            + dataLoaded
            + ", curRestoreIndex="
            + curRestoreIndex
            + ", curParseIndex="
            + curParseIndex
            + '}';
    }

    /**
     * set checked
     *
     * @param checked checked result.
     */
    public void setChecked(boolean checked) {
        // checked is a separate flag from selected; setting one leaves the other untouched.
        this.checked = checked;
    }

    /**
     * set current parse index
     *
     * @param curParseIndex curParseIndex
     */
    public void setCurParseIndex(int curParseIndex) {
        this.curParseIndex = curParseIndex;
    }

    /**
     * set current restore index
     *
     * @param curRestoreIndex curRestoreIndex
     */
    public void setCurRestoreIndex(int curRestoreIndex) {
        this.curRestoreIndex = curRestoreIndex;
    }

    /**
     * set dataLoaded
     *
     * @param dataLoaded dataLoaded
     */
    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    /**
     * set mainSim
     *
     * @param mainSim mainSim
     */
    public void setMainSim(boolean mainSim) {
        this.mainSim = mainSim;
    }

    /**
     * set total parse time
     *
     * @param parseTotalTime parseTotalTime
     */
    public void setParseTotalTime(long parseTotalTime) {
        // Stored as given; the unit is whatever the caller measured.
        this.parseTotalTime = parseTotalTime;
    }

    /**
     * Restore state of the module for the iCloud report: 13 restoring, 14 failed, 15 done, 16
     * cancelled.
     */
    public int state;

    public int failedCount;

    public long successSize;

    public long failedSize;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSuccessCount() {
        return restoredCount;
    }

    public int getTotalCount() {
        return itemCount;
    }

    public long getTotalSize() {
        return totalBytes;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getSuccessSize() {
        return successSize;
    }

    public void setSuccessSize(long successSize) {
        this.successSize = successSize;
    }

    public long getFailedSize() {
        return failedSize;
    }

    public void setFailedSize(long failedSize) {
        this.failedSize = failedSize;
    }
}
