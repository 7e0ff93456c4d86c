/*
 * Sends one UDP heartbeat byte to the server's port 48081 on each beat call and waits up to 2000
 * ms for a reply, notifying the observer when one arrives. The server address is resolved once in
 * the constructor. Each beat uses a fresh DatagramSocket on a system-chosen local port and closes
 * it afterwards.
 */
package com.hihonor.android.clone.cloneprotocol.socket.heartbeat;

import app.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HeartBeatClient {
    // udp 等待服务端返回超时时间
    private static final int UDP_SO_TIMEOUT = 2000;

    private static final int BYTE_SIZE = 100;

    /**
     * Matches the port HeartBeatServerImp binds.
     */
    protected static final int HEART_BEAT_PORT = 48081;

    private final HeartBeatObserver mObserver;

    private InetAddress mAddress;

    /**
     * Counter sent as the beat payload. It increments once per beat and, being a byte, wraps from
     * 127 to -128.
     */
    private byte mBeatByte;

    private byte[] mBeats = new byte[1];

    private DatagramPacket mSendPack;

    private DatagramPacket mReceivePack;

    public HeartBeatClient(String ip, HeartBeatObserver observer) {
        mObserver = observer;
        try {
            mAddress = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            Logger.e(HeartBeatClient.class.getSimpleName(), "client can not get server host:",
                    Logger.getSafeMessage(e.getMessage()));
        }

        byte[] byteOut = new byte[BYTE_SIZE];
        mReceivePack = new DatagramPacket(byteOut, BYTE_SIZE);
    }

    public void beat() {
        DatagramSocket socket = null;
        try {
            Logger.d(HeartBeatClient.class.getSimpleName(), "client send heartBeat Data start");
            // The value is taken before incrementing, so the first beat sends 0, the next 1, and
            // so on.
            mBeats[0] = mBeatByte++;
            // 发送数据
            mSendPack = new DatagramPacket(mBeats, mBeats.length, mAddress, HEART_BEAT_PORT);
            socket = new DatagramSocket();
            socket.send(mSendPack);
            // 接收服务器反馈
            socket.setSoTimeout(UDP_SO_TIMEOUT);
            try {
                // Any datagram of up to 100 bytes counts as a reply; its content is not compared
                // with the byte sent. A timeout is only logged, so a missing reply shows up only
                // as an absent callback.
                socket.receive(mReceivePack);
                if (mObserver != null) {
                    mObserver.onHeartBeatRecv();
                }
            } catch (SocketTimeoutException e) {
                Logger.e(HeartBeatClient.class.getSimpleName(), "client receive beat data fail,exception:",
                        Logger.getSafeMessage(e.getMessage()));
            }
        } catch (UnknownHostException e) {
            Logger.e(HeartBeatClient.class.getSimpleName(), "client send beat data fail,UnknownHostException:",
                    Logger.getSafeMessage(e.getMessage()));
        } catch (IOException e) {
            Logger.e(HeartBeatClient.class.getSimpleName(), "client send beat data fail,IOException:",
                    Logger.getSafeMessage(e.getMessage()));
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
