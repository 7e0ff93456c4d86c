package com.hihonor.android.clone.cloneprotocol.socket.reconnect;

/**
 * ReconnectServerObserver
 */
public interface ReconnectServerObserver {

    /**
     * 当接受到Request类型消息
     */
    void onRecvReconnectReq();
}
