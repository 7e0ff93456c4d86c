/*
 * Per-module upload record: identity fields fixed at construction plus mutable counters for tar
 * uploads, big-file uploads, succeeded, failed and total files, and a finished flag. The counters
 * start at zero and change only through plain setters that do no validation, so callers must keep
 * them consistent. nameHash is not a string hash; it is the value TransferPriority returns for the
 * module name with the argument 3. toString leaves out timestamp and nameHash.
 */
package dftp.upload;

import app.clone.TransferPriority;

public class DftpUploadModule {
    public String moduleName;

    public int moduleType;

    public int versionCode;

    /**
     * Nothing in this class increments these counters; callers write the totals through the
     * setters.
     */
    public int uploadTarCount = 0;

    public int uploadBigFileCount = 0;

    public int fileSucceed = 0;

    public int fileFail = 0;

    public int fileCount = 0;

    public boolean finished = false;

    public long timestamp;

    public int nameHash;

    public DftpUploadModule(String moduleName, int moduleType,
            int versionCode, long timestamp) {
        this.moduleName = moduleName;
        this.moduleType = moduleType;
        this.versionCode = versionCode;
        // Computed once from the name, so a later change to the public moduleName field does not
        // update it.
        this.nameHash = TransferPriority.getPriority(3, moduleName);
        this.timestamp = timestamp;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getFileFail() {
        return fileFail;
    }

    public int getFileSucceed() {
        return fileSucceed;
    }

    public String getModuleName() {
        return moduleName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getNameHash() {
        return nameHash;
    }

    public int getUploadBigFileCount() {
        return uploadBigFileCount;
    }

    public int getUploadTarCount() {
        return uploadTarCount;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setFileFail(int fileFail) {
        this.fileFail = fileFail;
    }

    public void setFileSucceed(int fileSucceed) {
        this.fileSucceed = fileSucceed;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setUploadBigFileCount(int uploadBigFileCount) {
        this.uploadBigFileCount = uploadBigFileCount;
    }

    public void setUploadTarCount(int uploadTarCount) {
        this.uploadTarCount = uploadTarCount;
    }

    @Override
    public String toString() {
        return "DftpUploadModule{" + "moduleName='" + moduleName + '\'' + ", moduleType="
            + moduleType + ", versionCode=" + versionCode + ", uploadTarCount=" + uploadTarCount
            + ", uploadBigFileCount=" + uploadBigFileCount + ", fileSucceed=" + fileSucceed
            + ", fileFail=" + fileFail + ", fileCount=" + fileCount + ", isFinished=" + finished
            + '}';
    }
}
