/*
 * Callback the reconnect server invokes on a session's first reconnect request.
 */
package com.huawei.android.clone.cloneprotocol.socket.reconnect;

public interface ReconnectServerObserver {
    /**
     * 收到重连请求
     */
    void onRecvReconnectReq();
}
