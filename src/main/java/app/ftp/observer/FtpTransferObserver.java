package app.ftp.observer;

import app.upload.UploadParameter;

/**
 * 文件传输观察者
 */
public interface FtpTransferObserver extends FtpStateObserver {
    /**
     * onTransferStatus
     *
     * @param parameter parameter
     */
    void onTransferStatus(UploadParameter parameter);

    /**
     * onFileEvent
     *
     * @param remoteIp remoteIp
     * @param remotePort remotePort
     * @param srcfile srcfile
     */
    void onFileEvent(String remoteIp, String remotePort, String srcfile);

    /**
     * onReplyCode
     *
     * @param remoteIp remoteIp
     * @param remotePort remotePort
     */
    void onReplyCode(String remoteIp, int remotePort);

    /**
     * onCommandReply
     *
     * @param direction direction
     * @param srcFile srcFile
     * @param commandResult commandResult
     */
    void onCommandReply(int direction, String srcFile, String commandResult);

    /**
     * onTransferProgress
     *
     * @param srcFile srcFile
     * @param destFile destFile
     * @param user user
     * @param size size
     * @param totalSize totalSize
     */
    void onTransferProgress(String srcFile, String destFile, String user, long size,
        long totalSize);

}
