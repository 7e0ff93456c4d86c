package com.hihonor.dftpsdk.dftp.v2.listener;

/**
 * 客户端Dftp状态回调
 */
public interface DftpClientV2StatesListener extends DftpStates {
    /**
     * 上传单个文件开始的回调，每个文件上传都会触发
     *
     * @param localPath  本地文件的实际路径
     * @param remotePath 目标文件的相对路径
     */
    void onUploadOneFileStart(String localPath, String remotePath);

    /**
     * 上传单个文件结束的回调，每个文件上传都会触发
     *
     * @param resultCode 结果码
     * @param localPath  本地文件的实际路径
     * @param remotePath 目标文件的相对路径
     * @param errorMsg   错误信息
     */
    void onUploadOneFileFinished(int resultCode, String localPath, String remotePath, String errorMsg);

    /**
     * 单个文件的上传进度的回调，每个文件上传都会触发
     *
     * @param localPath    本地文件的实际路径
     * @param remotePath   目标文件的相对路径
     * @param currentSize  文件当前传输大小
     * @param expectedSize 文件预期传输大小
     */
    void onUploadOneFileProgress(String localPath, String remotePath, long currentSize, long expectedSize);
}
