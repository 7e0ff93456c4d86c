// Stand-in for the HMTP SDK's sender callbacks.
package hmtp.sdk;

public interface UploadListener {
    void onStarted(int result, String errorMessage);

    void onStopped(int result, String errorMessage);

    void onError(int error, int errorType);

    void onProgress(long bytes);

    void onSendFileFinished(int result, String errorMessage, String[] fileNames);

    void onUploadOneFileStart(String localFile, String remoteFile);

    void onUploadOneFileProgress(String localFile, String remoteFile, long bytes, long totalBytes);

    void onUploadOneFileFinished(int result, String localFile, String remoteFile, String errorMessage);
}
