package com.hihonor.android.clone.cloneprotocol.socket;

/**
 *TCP接口回调
 *
 */
public interface ISocketObserver {
    /**
     * 连接成功
     */
    void onSocketConnected();

    /**
     * 连接断开或失败
     *
     * @param errorCode 错误码
     */
    void onSocketDisConnected(int errorCode);

    /**
     * 接收到数据
     *
     * @param data 接收到的数据
     */
    void onSocketRecvData(String data);

    /**
     * 接收到心跳
     */
    void onSocketRecvHeartBeat();

    /**
     * Socket正常关闭
     */
    void onSocketClosed();

    /**
     * 连接失败
     *
     * @param address 连接地址
     */
    void onSocketConnectFailed(String address);

    /**
     * Socket绑定失败
     */
    void onSocketBindFail();

    /**
     * Socket绑定成功
     */
    void onSocketBindSuccess();

    /**
     * 单次数据发送成功
     */
    void onSocketOneDataSend();

    /**
     * 单次数据发送超时，更新UI接口
     */
    void onSocketOneDataSendTimeout();
}
