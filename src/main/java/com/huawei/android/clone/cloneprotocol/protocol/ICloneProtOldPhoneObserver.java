package com.huawei.android.clone.cloneprotocol.protocol;

import common.device.app.clone.manager.FtpConnectInfo;

import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;

import java.util.ArrayList;

/**
 * Callbacks for the old-phone side of the clone protocol. Methods that match
 * ICloneProtNewPhoneObserver by signature share a single body in an implementer of both, such as
 * CloneProtPhoneObserver. Only this interface declares onReconnectWifi, onRerun,
 * onRecvUncompleteTask, onRecvClientCapacity and the int form of onCreateClientFailed.
 */
public interface ICloneProtOldPhoneObserver {

    /**
     * 老手机的shakehand消息处理完成后回调，新手机不处理该消息
     *
     * @param shakehandInfoClass: 老手机的信息
     */
    void onShakeHand(CloneProtDataDefine.ShakehandInfo shakehandInfoClass);

    /**
     * 新手机和老手机开始传输时回调
     *
     * @param moduleNumber:表示当前传输的模块个数
     * @param moduleInfo:表示当前传输的模块信息
     */
    void onCloneStarted(int moduleNumber, String moduleInfo);

    /**
     * 老手机上session断开时回调
     */
    void onClientDisconnected();

    /**
     * 断开session时回调
     */
    void onOffline();

    /**
     * 老手机的重新连接起动时回调
     */
    void onReconnectStart();

    /**
     * 老手机的重新连接成功时回调
     */
    void onReconnectSucceeded();

    /**
     * 老手机的重新连接失败时回调
     */
    void onReconnectFailed();

    /**
     * 老手机开始创建客户端成功时回调
     */
    void onCreateClientSuccess();

    /**
     * 老手机重启wifi时回调
     */
    void onReconnectWifi();

    /**
     * 老手机创建客户端失败时回调
     *
     * @param errorCode errorCode
     */
    void onCreateClientFailed(int errorCode);

    /**
     * 老手机接收到未完成信息时回调
     *
     * @param info: 表示数据传输结果
     */
    void onRecvUncompleteTask(CloneProtDataDefine.UncompleteTaskInfo info);

    /**
     * 这里cancel_clone接收到了，表示克隆已经取消
     */
    void onRecvCancelClone();

    /**
     * 老手机收到cancel_clone_confirmed并处理结束回调
     */
    void onCancelCloneConfirmed();

    /**
     * 老手机收到客户端能力信息后回调
     *
     * @param ftpConnectionInfo 连接信息
     */
    void onRecvClientCapacity(FtpConnectInfo ftpConnectionInfo);

    /**
     * 老手机收到新手机授权码确认信息后回调
     *
     * @param passwdCheckInfo: 指示授权码正确还是错误
     */
    void onRecvPasswdCheckInfo(String passwdCheckInfo);

    /**
     * 老手机收到新手机app包风险安全信息回调
     *
     * @param appRiskInfoList: 不安全的App列表
     */
    void onRecvAppRiskInfo(ArrayList<String> appRiskInfoList);

    /**
     * 老手机收到新手机的可用存储空间信息后回调
     *
     * @param info: 新手机发过来的可用存储空间信息
     */
    void onRecvStorageAvailable(CloneProtDataDefine.StorageAvailable info);

    /**
     * 老手机收到ACK_FTPSERVER_NOTICE消息后回调，这里表示FTPSERVER启动成功
     *
     * @param message: 老手机获取到新手机是否启动了FtpServer
     */
    void onRecvResponeDftpChannel(String message);

    /**
     * 老手机收到ACK_FTPSERVER_NOTICE消息后回调，这里表示此时重新启动FtpServer
     *
     * @param message:老手机获取到新手机是否启动了FtpServer
     */
    void onRecvResponeRestartDftpServer(String message);

    /**
     * 老手机处理FtpServer通知的应答
     *
     * @param message 应答内容
     */
    void procAckOfFtpServerNotice(String message);

    /**
     * 老手机收到新手机的ACK_FTPCLIENT_START_TRAN时回调，这里获取到进度信息
     *
     * @param message:老手机获取到模块名称
     */
    void procAckOfFtpClientStartTran(String message);

    /**
     * 老手机收到新手机的ACK_FTPCLIENT_PROGRESS时回调，这里获取到发送端的进度信息
     *
     * @param message:进度信息
     */
    void procAckOfFtpClientProgress(String message);

    /**
     * 老手机收到新手机的START_FTP_CLIENT时回调，这里表示FTP Client启动成功
     *
     * @param info:老手机获取到传进来的模块信息
     */
    void onStartFtpClient(String info);

    /**
     * 所有手机HAS_ALL_FILE_TRANFED时会回调，只充当一个标志而已
     */
    void onAllFileTransfed();

    /**
     * 老手机收到克隆成功后，回调，表示所有传输已经结束
     */
    void onShutdown();

    /**
     * 老手机重启的回调
     */
    void onRerun();
}
