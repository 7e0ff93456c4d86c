package com.hihonor.android.clone.cloneprotocol.protocol;

import app.capacity.CapacityInfo;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ShakehandInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.StorageAvailable;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.UncompleteTaskInfo;

import java.util.ArrayList;

/**
 * OldPhone的观察者
 */
public interface ICloneProtOldPhoneObserver {
    /**
     * 收到Client的各项能力值
     *
     * @param clientCapacityInfo clientCapacityInfo
     */
    void onRecvClientCapacity(CapacityInfo clientCapacityInfo);

    /**
     * onStartFtpClient
     *
     * @param ftpPath ftpPath
     */
    void onStartFtpClient(String ftpPath);

    /**
     * onRecvAppRiskInfo
     *
     * @param appRiskInfo appRiskInfo
     */
    void onRecvAppRiskInfo(ArrayList<String> appRiskInfo);

    /**
     * onRecvAppSignInfo
     *
     * @param appSignInfo appSignInfo
     */
    void onRecvAppSignInfo(ArrayList<String> appSignInfo);

    /**
     * onRecvPasswdCheckInfo
     *
     * @param rsaEncryptedInfo rsaEncryptedInfo
     */
    void onRecvPasswdCheckInfo(String rsaEncryptedInfo);

    /**
     * onRecvAppStartSendStream
     *
     * @param streamInfo streamInfo
     */
    void onRecvAppStartSendStream(String streamInfo);

    /**
     * onRecvMsgCommonFromNewPhone
     *
     * @param msg msg
     */
    void onRecvMsgCommonFromNewPhone(String msg);

    /**
     * onRecvStorageAvailable
     *
     * @param info info
     */
    void onRecvStorageAvailable(StorageAvailable info);

    /**
     * onRecvUncompleteTask
     *
     * @param uti uti
     */
    void onRecvUncompleteTask(UncompleteTaskInfo uti);

    /**
     * onAllFileTransfed
     */
    void onAllFileTransfed();

    /**
     * onShutdown
     */
    void onShutdown();

    /**
     * onShakeHand
     *
     * @param shakehandInfo shakehandInfo
     */
    void onShakeHand(ShakehandInfo shakehandInfo);

    /**
     * onClientDisconnected
     */
    void onClientDisconnected();

    /**
     * onReconnectWifi
     */
    void onReconnectWifi();

    /**
     * onReconnectStart
     */
    void onReconnectStart();

    /**
     * onReconnectSucceeded
     */
    void onReconnectSucceeded();

    /**
     * onReconnectFailed
     */
    void onReconnectFailed();

    /**
     * onRerun
     */
    void onRerun();

    /**
     * onCreateClientSuccess
     */
    void onCreateClientSuccess();

    /**
     * 克隆开始
     *
     * @param cloneType cloneType
     * @param cloneId cloneId
     */
    void onCloneStarted(int cloneType, String cloneId);

    /**
     * 收到取消克隆
     */
    void onRecvCancelClone();

    /**
     * onOffline
     */
    void onOffline();

    /**
     * onCancelCloneConfirmed
     */
    void onCancelCloneConfirmed();

    /**
     * 接受到FtpClient的启动信息
     *
     * @param status status
     */
    void procAckOfFtpClientStartTran(String status);

    /**
     * onRecvResponeRestartDftpServer
     *
     * @param status status
     */
    void onRecvResponeRestartDftpServer(String status);

    /**
     * 接受到FtpClient的当前传输信息
     *
     * @param status status
     */
    void procAckOfFtpClientProgress(String status);

    /**
     * 接受到FtpServer的信息的回复消息
     *
     * @param status status
     */
    void procAckOfFtpServerNotice(String status);

    /**
     * onRecvResponeDftpChannel
     *
     * @param status status
     */
    void onRecvResponeDftpChannel(String status);

    /**
     * onCreateClientFailed
     *
     * @param errorType errorType
     */
    void onCreateClientFailed(int errorType);
}
