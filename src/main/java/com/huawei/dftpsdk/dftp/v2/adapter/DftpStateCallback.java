/*
 * Receives transfer events: start and stop with a code and message, errors, overall progress,
 * received files and tar paths, and per-file upload start, progress as currentSize of totalSize,
 * and finish.
 */
package com.huawei.dftpsdk.dftp.v2.adapter;

public interface DftpStateCallback {
    void onRecvFile(String filePath);

    void onProgress(long progress);

    void onStarted(int code, String message);

    void onStopped(int code, String message);

    void onError(int errorType, int errorCode);

    void onRecvTarPath(String tarPath);

    void onUploadOneFileStart(String srcPath, String dstPath);

    void onUploadOneFileProgress(String srcPath, String dstPath, long currentSize, long totalSize);

    void onUploadOneFileFinished(int result, String srcPath, String dstPath, String message);
}
