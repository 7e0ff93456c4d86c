package com.hihonor.dftpsdk.dftp.v2.listener;

/**
 * 服务端Dftp状态回调
 */
public interface DftpServerV2StatesListener extends DftpStates {
    /**
     * 文件接收结束回调,每接收结束一个文件都会回调一次
     *
     * @param fileName 文件名
     * @param isStream 是否为流
     * @param filePath 文件路径
     */
    void onReceiveFile(String fileName, boolean isStream, String filePath);

    /**
     * 收包结束后的文件路径，仅在所有流收包结束时回调一次
     *
     * @param filePath 文件路径或者tar包路径
     */
    void onReceiveTarPath(String filePath);
}
