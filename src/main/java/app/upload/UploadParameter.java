/*
 * Carries the state of one upload: local and remote paths, module name, success, fail and total
 * counts, a finished flag, error and version codes, a remote name and an index. Every field is
 * public, so the accessors and direct field access read and write the same values. Nothing here
 * checks that the counts agree with each other.
 */
package app.upload;

public class UploadParameter {
    public int errorCode;

    public String localFilePath;

    public String remotePath;

    public String moduleName;

    public int successCount;

    public int failCount;

    public int totalCount;

    /**
     * Independent of the counts; nothing in this class derives it from them.
     */
    public boolean finished;

    public int versionCode;

    public String remoteName;

    /**
     * Set by neither constructor and left out of toString.
     */
    public int index;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Lists every field except index.
     */
    @Override
    public String toString() {
        return "UploadParameter{" +
                "errorCode=" + errorCode +
                ", localFilePath='" + localFilePath + '\'' +
                ", remotePath='" + remotePath + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", successCount=" + successCount +
                ", failCount=" + failCount +
                ", totalCount=" + totalCount +
                ", finished=" + finished +
                ", versionCode=" + versionCode +
                ", remoteName='" + remoteName + '\'' +
                '}';
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    /**
     * Leaves all fields at their defaults: null strings, zero numbers and false for finished.
     */
    public UploadParameter() {
    }

    /**
     * Sets every field except remoteName and index, which stay null and 0.
     */
    public UploadParameter(int errorCode, String localFilePath, String remotePath, String moduleName, int successCount, int failCount, int totalCount, boolean finished, int versionCode) {
        this.errorCode = errorCode;
        this.localFilePath = localFilePath;
        this.remotePath = remotePath;
        this.moduleName = moduleName;
        this.successCount = successCount;
        this.failCount = failCount;
        this.totalCount = totalCount;
        this.finished = finished;
        this.versionCode = versionCode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
