package com.huawei.android.clone.cloneprotocol.protocol;

import common.device.app.clone.manager.FtpConnectInfo;

import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;

import java.util.ArrayList;

/**
 * Callbacks for the new-phone side of the clone protocol. Several methods have the same signature
 * as ones in ICloneProtOldPhoneObserver. A class implementing both gets one method for both and
 * can't tell from the call which side fired. onCreateClientFailed differs: here it takes no
 * argument, while the old-phone form takes an error code. Parameter names differ between the two
 * interfaces for the same method (moduleNumber/backupInfo vs moduleNumber/moduleInfo). Only the
 * types count.
 */
public interface ICloneProtNewPhoneObserver {

    /**
     * 新手机和老手机socket连接上时回调
     */
    void onClientConnected();

    /**
     * 老手机收到新手机的ack后，get_store_info完成后回调
     */
    void onAckCapacityInfo();

    /**
     * 老手机的shakehand消息处理完成后回调，新手机不处理该消息
     *
     * @param shakehandInfoClass: 老手机的信息
     */
    void onShakeHand(CloneProtDataDefine.ShakehandInfo shakehandInfoClass);

    /**
     * 老手机收到CAPACITY_INFO后回调，用于向新手机发送容量信息
     *
     * @param info: 表示需要展示剩余时间等信息
     */
    void onSendProgressInfo(CloneProtDataDefine.SendProgressInfo info);

    /**
     * 新手机收到HAS_FILE_TRANF_CHANGED消息后回调
     *
     * @param info: 从老手机传过来的
     */
    void onOneFileTransfProgress(CloneProtDataDefine.OneFileTransfProgress info);

    /**
     * 新手机收到UPDDATE_FILE_TRANF_MODULE之后回调，用于指示进入了新模块
     *
     * @param moduleName: 模块名称
     */
    void onOneDataItemTransfStart(String moduleName);

    /**
     * 所有手机HAS_ALL_FILE_TRANFED时会回调，只充当一个标志而已
     */
    void onAllFileTransfed();

    /**
     * 新手机和老手机开始传输时会回调,表示开启克隆流程
     *
     * @param moduleNumber:表示当前传输的模块个数
     * @param backupInfo:备份信息
     */
    void onCloneStarted(int moduleNumber, String backupInfo);

    /**
     * 新手机建立传输通道时会回调，细分4步
     *
     * @param moduleNumber moduleNumber
     */
    void onConnectDftpServerChannel(String moduleNumber);

    /**
     * 新手机发起克隆请求时会回调，细分5步
     *
     * @param progressInfo :表示此时正在克隆的模块名称
     */
    void onStartFtpClient(String progressInfo);

    /**
     * 新手机上session断开时回调
     */
    void onClientDisconnected();

    /**
     * 新手机接受到老手机断开session请求时回调
     */
    void onOffline();

    /**
     * 授权码校验通过后回调
     *
     * @param ftpConnectionInfo 连接信息
     */
    void onRecvPasswordCheckOk(FtpConnectInfo ftpConnectionInfo);

    /**
     * 新手机的重新连接起动时回调
     */
    void onReconnectStart();

    /**
     * 新手机的重新连接成功时回调
     */
    void onReconnectSucceeded();

    /**
     * 新手机的重新连接失败时回调
     */
    void onReconnectFailed();

    /**
     * 新旧手机都有可能会收到来自老手机的消息
     */
    void onRecvQueryStorageAvailable();

    /**
     * 这里cancel_clone接收到了，表示克隆已经取消
     */
    void onRecvCancelClone();

    /**
     * 取消克隆确认后回调
     */
    void onCancelCloneConfirmed();

    /**
     * 老手机收到新手机app包风险安全信息回调
     *
     * @param queryList: 新手机上带检查的app信息，可能含有多个
     */
    void onRecvQueryAppRiskInfo(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> queryList);

    /**
     * 老手机收到新手机的CLONE_DATA_CONFIRM消息回调
     *
     * @param cloneDataInfo: 新旧手机都可处理该消息
     */
    void onCloneDataConfirmed(CloneProtDataDefine.CloneDataInfo cloneDataInfo);

    /**
     * 新手机收到老手机的HAS_RE_SEND消息回调，FtpServer会重新启动
     *
     * @param ftpServerStartInfoStr: 新手机从老手机上知道要重新启动一个Ftpserver
     */
    void onRestartDftpServer(String ftpServerStartInfoStr);

    /**
     * 新手机收到老手机的单个文件传输结果后回调
     *
     * @param info: 单个文件的传输信息
     */
    void onOneFileTransfed(CloneProtDataDefine.OneFileTransfedInfo info);

    /**
     * 客户端创建成功时回调
     */
    void onCreateClientSuccess();

    /**
     * 客户端创建失败时回调
     */
    void onCreateClientFailed();

    /**
     * 克隆结束时回调
     */
    void onShutdown();

    /**
     * 启动160M wifi时回调
     */
    void onStartWifi160();

    /**
     * 新手机收到老手机的ACK_FTPSERVER_NOTICE消息后回调
     *
     * @param message: 从老手机获取到是否启动了FtpServer
     */
    void procAckOfFtpServerNotice(String message);

    /**
     * 新手机收到老手机的ACK_FTPCLIENT_START_TRAN后回调,这一步只有进度存储的时才进去,直接从老手机获取进度信息
     *
     * @param message: 表示正在恢复的模块名称
     */
    void procAckOfFtpClientStartTran(String message);

    /**
     * 新手机收到老手机的ACK_FTPCLIENT_PROGRESS后进行处理
     *
     * @param message: 新老手机都走这里,这里主要是老机器给新机器回复
     */
    void procAckOfFtpClientProgress(String message);

    /**
     * 新手机收到老手机的ACK_FINAL_UPGRADE_RESULT之后回调
     *
     * @param message: 表示所有应用克隆已经完成
     */
    void procAckOfFinalUpgradeResult(String message);
}
