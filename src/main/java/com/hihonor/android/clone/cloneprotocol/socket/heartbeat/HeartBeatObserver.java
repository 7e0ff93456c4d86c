/*
 * Callback invoked each time a heartbeat datagram is received.
 */
package com.hihonor.android.clone.cloneprotocol.socket.heartbeat;

public interface HeartBeatObserver {
    void onHeartBeatRecv();
}
