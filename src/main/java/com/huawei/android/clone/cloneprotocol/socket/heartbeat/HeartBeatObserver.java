/*
 * Callback for a heartbeat datagram received by a heartbeat client or server.
 */
package com.huawei.android.clone.cloneprotocol.socket.heartbeat;

public interface HeartBeatObserver {
    void onHeartBeatRecv();
}
