package com.hihonor.android.clone.cloneprotocol.protocol;

import app.capacity.CapacityInfo;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.AppRiskInfoQuery;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.AppSignInfoQuery;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfProgress;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfedInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.SendProgressInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ShakehandInfo;

import java.util.ArrayList;

/**
 * NewPhone的观察者
 */
public interface ICloneProtNewPhoneObserver {
    /**
     * onShowFurtherDialog
     */
    void onShowFurtherDialog();

    /**
     * onClientConnected
     */
    void onClientConnected();

    /**
     * onClientDisconnected
     */
    void onClientDisconnected();

    /**
     * onRecvQueryStorageAvailable
     */
    void onRecvQueryStorageAvailable();

    /**
     * onStartWifi160
     */
    void onStartWifi160();

    /**
     * onAckCapacityInfo
     */
    void onAckCapacityInfo();

    /**
     * 密码校验OK
     *
     * @param capacityInfo capacityInfo
     */
    void onRecvPasswordCheckOk(CapacityInfo capacityInfo);

    /**
     * 启动Ftp Client
     *
     * @param ftpPath ftpPath
     */
    void onStartFtpClient(String ftpPath);

    /**
     * onRestartDftpServer
     */
    void onRestartDftpServer();

    /**
     * 收到DftpChannel信息
     *
     * @param port port
     */
    void onConnectDftpServerChannel(String port);

    /**
     * 接收到：FtpServer的一系列信息的回复消息
     *
     * @param state state
     */
    void procAckOfFtpServerNotice(String state);

    /**
     * 接收到：Ftp开始传输的信息的回复消息
     *
     * @param state state
     */
    void procAckOfFtpClientStartTran(String state);

    /**
     * 接收到：Ftp传输进度的回复消息
     *
     * @param state state
     */
    void procAckOfFtpClientProgress(String state);

    /**
     * 接收到：最终结果的回复消息
     *
     * @param state state
     */
    void procAckOfFinalUpgradeResult(String state);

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
     * onCreateClientSuccess
     */
    void onCreateClientSuccess();

    /**
     * onCreateClientFailed
     */
    void onCreateClientFailed();

    /**
     * onNewPhoneCanceled
     */
    void onNewPhoneCanceled();

    /**
     * onShutdown
     */
    void onShutdown();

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
     * 上层业务：用来接收消息，来自于OldPhone
     *
     * @param msg msg
     */
    void onMsgCommonFromOldPhone(String msg);

    /**
     * onRecvQueryAppRiskInfo
     *
     * @param appRiskArray appRiskArray
     */
    void onRecvQueryAppRiskInfo(ArrayList<AppRiskInfoQuery> appRiskArray);

    /**
     * onRecvQueryAppSignInfo
     *
     * @param appSignArray appSignArray
     */
    void onRecvQueryAppSignInfo(ArrayList<AppSignInfoQuery> appSignArray);

    /**
     * onCloneDataConfirmed
     *
     * @param cloneDataInfo cloneDataInfo
     */
    void onCloneDataConfirmed(CloneDataInfo cloneDataInfo);

    /**
     * 发送进度改变
     *
     * @param info info
     */
    void onSendProgressInfo(SendProgressInfo info);

    /**
     * onShakeHand
     *
     * @param info info
     */
    void onShakeHand(ShakehandInfo info);

    /**
     * onOneFileTransfProgress
     *
     * @param oneModuelTransfProgress oneModuelTransfProgress
     */
    void onOneFileTransfProgress(OneFileTransfProgress oneModuelTransfProgress);

    /**
     * onOneDataItemTransfStart
     *
     * @param moduleName moduleName
     */
    void onOneDataItemTransfStart(String moduleName);

    /**
     * onOneFileTransfed
     *
     * @param oneModuleTransfedinfo oneModuleTransfedinfo
     */
    void onOneFileTransfed(OneFileTransfedInfo oneModuleTransfedinfo);

    /**
     * onAllFileTransfed
     */
    void onAllFileTransfed();

    /**
     * onOffline
     */
    void onOffline();

    /**
     * 通知被取消了。
     */
    void onCancelCloneConfirmed();
}
