/*
 * Events a transfer server reports, with results, file names, progress byte counts and file types.
 * HmtpServer passes one implementation to the native layer and forwards most events to a
 * FileTransferListener.
 */
package com.hihonor.hmtpsdk;

public interface HmtpStateCallback {

    void onStarted(int retCode, String reason);

    void onStopped(int retCode, String reason);

    void onSendFileFinished(int resultCode, String nameOfFile, String[] fileNames);

    void onUploadOneFileStart(String nameOfFile, String nameOfTar);

    void onUploadOneFileProgress(String nameOfFile, String nameOfTar, long hasSendBytes, long totalBytes);

    void onUploadOneFileFinished(int resultCode, String nameOfFile, String nameOfTar, String unCompressPath);

    /**
     * The only callback that returns a value. HmtpServer's adapter returns whatever the listener's
     * onRenameFile gives back.
     */
    String onRenameFile(String fileName);

    void onRecvFileFinished(int resultCode, String nameOfFile, String[] fileNames, int fileType);

    void onProgress(long progress);

    void onError(int retCode, int errorCode);

    void onRecvTarPath(String nameOfTar);

    void onRecvFile(String nameOfFile);

    void onFileListReceived(String[] fileNames);

    void onSingleFileRecvSuccess(String nameOfFile, int fileType);
}
