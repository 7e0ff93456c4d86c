package com.huawei.android.clone.cloneprotocol.socket;

/**
 * Socket Server observer
 */
public interface ISocketServerObserver extends ISocketObserver {
    /**
     * socket server receive reconnect req
     */
    void onSocketRecvReconnectReq();
}
