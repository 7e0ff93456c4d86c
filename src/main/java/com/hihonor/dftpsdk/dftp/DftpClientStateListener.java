package com.hihonor.dftpsdk.dftp;

/**
 * dftp client listener
 */
public interface DftpClientStateListener extends DftpStateListener {
    /**
     * delete file success code.
     */
    int DELETE_FILE_SUCCESS = 10;

    /**
     * delete file error code.
     */
    int DELETE_FILE_ERROR = 11;

    /**
     * delete file success.
     */
    String DEL_SUCCESS = "file delete success";

    /**
     * delete file error.
     */
    String DEL_ERROR = "file delete error";

    /**
     * send post success.
     */
    int POST_FILE_SUCCESS = 0;

    /**
     * send post error code.
     */
    int POST_FILE_ERROR = -1;

    /**
     * send post retry error code.
     */
    int POST_FILE_RETRY_ERROR = -2;

    /**
     * send file success.
     */
    String POST_SUCCESS = "send file success";

    /**
     * send file error.
     */
    String POST_ERROR = "send file error";

    /**
     * send post retry file error.
     */
    String POST_RETRY_ERROR = "file retransmission failed";

    /**
     * onUploadOneFileProgress
     *
     * @param localPath  The path for the file to be uploaded.
     * @param remotePath The path of where to place the file on the remote side
     * @param subLength  The bytes that have been sent
     * @param totalLength The total length of the file
     */
    void onUploadOneFileProgress(String localPath, String remotePath, long subLength, long totalLength);


    /**
     * onUploadOneFileStart
     *
     * @param localPath The path for the file to be uploaded.
     * @param remotePath The path of where to place the file on the remote side
     */
    void onUploadOneFileStart(String localPath, String remotePath);

    /**
     * onWaterMarkChanged
     *
     * @param sizeInBytes water mark value.
     */
    void onWaterMarkChanged(int sizeInBytes);

    /**
     * onUploadOneFileFinished
     *
     * @param result      upload file result.
     * @param msg         System prompt corresponding to the status code.
     * @param localPath   The path for the file to be uploaded
     * @param remotePath  The path of where to place the file on the remote side
     */
    void onUploadOneFileFinished(int result, String msg, String localPath, String remotePath);

    /**
     * onDeleteOneFileFinished
     *
     * @param result      The status after the deletion of the same path file is completed.
     * @param msg         System prompt corresponding to the status code.
     * @param remotePath  Remote path that needs to be deleted.
     */
    void onDeleteOneFileFinished(int result, String msg, String remotePath);
}
