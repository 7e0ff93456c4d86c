package com.huawei.android.clone.cloneprotocol.socket;

/**
 * observer
 */
public interface ISocketObserver {
    /**
     * onSocketBindSuccess
     */
    void onSocketBindSuccess();

    /**
     * onSocketBindFail
     */
    void onSocketBindFail();

    /**
     * onSocketConnected
     */
    void onSocketConnected();

    /**
     * onSocketConnectFailed
     *
     * @param reason the error message
     */
    void onSocketConnectFailed(String reason);

    /**
     * onSocketDisConnected
     *
     * @param msg Error code
     */
    void onSocketDisConnected(int msg);

    /**
     * onSocketClosed
     */
    void onSocketClosed();

    /**
     * onSocketRecvHeartBeat
     */
    void onSocketRecvHeartBeat();

    /**
     * onSocketOneDataSend
     */
    void onSocketOneDataSend();

    /**
     * onSocketOneDataSendTimeout
     */
    void onSocketOneDataSendTimeout();

    /**
     * onSocketRecvData
     *
     * @param data receive data
     */
    void onSocketRecvData(String data);
}
