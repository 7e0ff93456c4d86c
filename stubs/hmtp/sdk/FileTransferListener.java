// Stand-in for the HMTP SDK's receiver callbacks.
package hmtp.sdk;

public interface FileTransferListener {
    void onStarted(int result, String reason);

    void onStopped(int result, String reason);

    void onError(int result, int errorCode);

    String onRenameFile(String fileName);

    void onRecvFileFinished(int result, String fileName, String[] fileNames, int fileType);

    void onFileProgress(String fileName, long receivedBytes, long totalBytes);

    void onProgress(long progress);

    void onFileStart(String tarName);

    void onFileFinished(String fileName);

    void onFileListReceived(String[] fileNames);

    void onSingleFileRecvSuccess(String fileName, int fileType);
}
