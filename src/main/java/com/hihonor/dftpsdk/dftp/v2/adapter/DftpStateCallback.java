/*
 * Receives transfer events from native code: start, stop and error notices, overall and per-stream
 * progress, received files or tar paths, and per-file upload start, progress and finish on the
 * sending side.
 */
package com.hihonor.dftpsdk.dftp.v2.adapter;

/**
 * DftpStateCallback
 */
public interface DftpStateCallback {
    void onStarted(int uploadFileNum, String filePath);

    void onStopped(int reason, String errorMsg);

    void onError(int code, int reason);

    void onProgress(long currentFileSize);

    void onRecvFile(String fileName, boolean isTar, String tarPath);

    void onRecvTarPath(String tarPath);

    void onStreamEnd(String fileId, int code, String msg);

    void onStreamStart(String fileId, int type);

    void onStreamProgress(String fileId, long size);

    void onUploadOneFileFinished(int errorCode, String localPath, String remotePath, String fileId);

    void onUploadOneFileProgress(String localPath, String remotePath, long uploadedSize, long totalSize);

    void onUploadOneFileStart(String localPath, String remotePath);
}
