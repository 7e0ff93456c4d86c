package app.icloud;

/**
 * One file of an iCloud module that did not come over, with why.
 */
public class RestoreItem {
    private final String moduleName;
    private final String fileName;
    private final String filePath;
    private final int failReason;

    public RestoreItem(String moduleName, String fileName, String filePath, int failReason) {
        this.moduleName = moduleName;
        this.fileName = fileName;
        this.filePath = filePath;
        this.failReason = failReason;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFailReason() {
        return failReason;
    }
}
