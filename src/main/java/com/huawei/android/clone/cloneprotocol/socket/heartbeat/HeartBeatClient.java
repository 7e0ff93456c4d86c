/*
 * Sends one-byte UDP heartbeats to a fixed port on the server IP and waits briefly for any reply,
 * reporting each reply to a HeartBeatObserver. Each beat opens a new DatagramSocket and closes it
 * when the beat ends. The packets and the counter byte are kept in fields between beats.
 */
package com.huawei.android.clone.cloneprotocol.socket.heartbeat;

import app.log.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HeartBeatClient {
    public static final int BYTE_SIZE = 100;

    // if change this, need to change heartBeat server
    public static final int HEART_BEAT_PORT = 48081;

    public static final int TRAFFIC_CLASS_VALUE = 0x14;

    public static final int UDP_SO_TIMEOUT = 2000;

    public static final String TAG = "HeartBeatClient";

    public final HeartBeatObserver mObserver;

    /**
     * Resolved once in the constructor; it stays null when the lookup fails.
     */
    public InetAddress mAddress;

    public byte[] mBeats = new byte[1];

    /**
     * Counter copied into the one-byte payload and then incremented; by byte overflow it wraps
     * from 127 to -128.
     */
    public byte mBeatByte;

    public DatagramPacket mReceivePack;

    public DatagramPacket mSendPack;

    public HeartBeatClient(String ip, HeartBeatObserver observer) {
        mObserver = observer;
        try {
            mAddress = InetAddress.getByName(ip);
        } catch (UnknownHostException exception) {
            LogUtil.e(TAG, "client can not get server host:", LogUtil.filterMessage(exception.getMessage()));
        }
        byte[] data = new byte[BYTE_SIZE];
        // The 100-byte reply buffer is reused for every beat.
        mReceivePack = new DatagramPacket(data, data.length);
    }

    /**
     * Runs on the caller's thread. Any datagram that arrives within UDP_SO_TIMEOUT counts as a
     * heartbeat; its content is not compared with the byte that was sent. A timeout is logged and
     * ends the beat without notifying the observer.
     */
    public void beat() {
        DatagramSocket socket = null;
        try {
            LogUtil.i(TAG, "client send heartBeat Data start");
            mBeats[0] = mBeatByte++;
            mSendPack = new DatagramPacket(mBeats, mBeats.length, mAddress, HEART_BEAT_PORT);
            socket = new DatagramSocket();
            socket.setTrafficClass(TRAFFIC_CLASS_VALUE);
            socket.send(mSendPack);

            // Set after the send, so the timeout limits only the receive.
            socket.setSoTimeout(UDP_SO_TIMEOUT);
            try {
                socket.receive(mReceivePack);
                if (mObserver != null) {
                    mObserver.onHeartBeatRecv();
                }
            } catch (SocketTimeoutException exception) {
                LogUtil.e(TAG, "client receive beat data fail,exception:",
                        LogUtil.filterMessage(exception.getMessage()));
            }
        } catch (UnknownHostException exception) {
            LogUtil.e(TAG, "client send beat data fail,UnknownHostException:",
                    LogUtil.filterMessage(exception.getMessage()));
        } catch (IOException exception) {
            LogUtil.e(TAG, "client send beat data fail,IOException:", LogUtil.filterMessage(exception.getMessage()));
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
