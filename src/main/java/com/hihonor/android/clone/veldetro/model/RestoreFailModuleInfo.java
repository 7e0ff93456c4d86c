/*
 * Records how one module failed to restore, by name, number of failed items and failed data size.
 * All three are set together in the constructor and can be changed afterwards through setters.
 */
package com.hihonor.android.clone.veldetro.model;

/**
 * Restore Fail ModuleInfo
 *
 */

public class RestoreFailModuleInfo {
    private String moduleName;
    private int failCount;
    private long failDataSize;

    /**
     * RestoreFailModuleInfo
     *
     * @param moduleName moduleName
     * @param failCount failCount
     * @param failDataSize failDataSize
     */
    public RestoreFailModuleInfo(String moduleName, int failCount, long failDataSize) {
        // With no no-argument constructor, every instance starts with all three values given; none
        // is checked for null or negative values.
        this.moduleName = moduleName;
        this.failCount = failCount;
        this.failDataSize = failDataSize;
    }

    public int getFailCount() {
        return failCount;
    }

    public long getFailDataSize() {
        return failDataSize;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setFailDataSize(long failDataSize) {
        this.failDataSize = failDataSize;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
