/*
 * Records failures for one logical module and its folder, either as a single module-level reason
 * or as file names with a parallel list of per-file reasons. UiFailListCache creates and fills
 * these items.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class FailItem {
    public String logicName;

    public String folder;

    public List<String> fileNames;

    public int failReason;

    public List<Integer> reasons;

    /**
     * Starts with empty lists so files can be added. failReason stays 0.
     */
    public FailItem(String logicName, String folder) {
        this.logicName = logicName;

        this.folder = folder;

        this.fileNames = new ArrayList();

        this.reasons = new ArrayList();
    }

    /**
     * Records only a module-level reason. fileNames and reasons are left null, so getFileNames
     * returns null for such an item.
     */
    public FailItem(String logicName, String folder, int failReason) {
        this.logicName = logicName;

        this.folder = folder;

        this.failReason = failReason;
    }

    /**
     * Keeps the two lists aligned, so reasons at index i belongs to file i. Duplicates are not
     * filtered here, so callers check containsFile first.
     */
    public void addFile(String fileName, int failReason) {
        this.fileNames.add(fileName);

        this.reasons.add(Integer.valueOf(failReason));
    }

    public boolean containsFile(String fileName) {
        return this.fileNames.contains(fileName);
    }

    public String getFolder() {
        return this.folder;
    }

    public List<String> getFileNames() {
        return this.fileNames;
    }

    public String getLogicName() {
        return this.logicName;
    }

    public int getFailReason() {
        return this.failReason;
    }

    public List<Integer> getReasons() {
        return this.reasons;
    }
}
