package com.hihonor.android.clone.cloneprotocol.socket;

/**
 *服务端socket往外抛的接口回调
 *
 */
public interface ISocketServerObserver extends ISocketObserver {
    /**
     * 接收到对端断开重连的请求
     */
    void onSocketRecvReconnectReq();
}
