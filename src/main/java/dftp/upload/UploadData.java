package dftp.upload;

/**
 * One file to send: its path on the receiving side, relative to the transfer root, and its
 * local path.
 */
public class UploadData {
    private final String remotePath;
    private final String localPath;

    public UploadData(String remotePath, String localPath) {
        this.remotePath = remotePath;
        this.localPath = localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getRelativePath() {
        return remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String toString() {
        return "UploadData{remotePath=" + remotePath + "}";
    }
}
