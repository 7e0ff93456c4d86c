/*
 * Client side of the reconnect handshake over UDP. init() draws a random payload and src, builds
 * the init packet and the matching reconnect packet into static fields, and sends the init packet
 * in up to five attempts. isCurSupport records whether the server echoed that packet.
 * sendReconnectReq later sends the stored reconnect packet once and reports whether it came back.
 */
package com.hihonor.android.clone.cloneprotocol.socket.reconnect;

import app.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import crypto.RandomKeyUtil;

/**
 * ReconnectClient
 */
public class ReconnectClient {
    private static final String TAG = "ReconnectClient";
    private static final int RANDOM_ARRAY_SIZE = 32;
    private static final int BYTE_SIZE = (1 << 8);
    private static final int TRY_MAX = 5;

    /**
     * These fields are static, so every instance shares the packets from the latest init(); before
     * any init() reconnectPacket is null and sendReconnectReq returns false.
     */
    private static byte[] initPacket; // 初始化请求
    private static byte[] reconnectPacket; // 重连请求
    private static boolean isCurSupport = false; // 重连服务是否开启

    private InetAddress mAddress; // coordinator address
    private DatagramPacket mReceivePacket;

    public ReconnectClient(String coordinatorHost) {
        try {
            // On an unknown host mAddress stays null, and every sendData call then returns false.
            mAddress = InetAddress.getByName(coordinatorHost);
        } catch (UnknownHostException uhe) {
            Logger.error(TAG, "request reconnect host UnknownHostException");
        }
        byte[] receiveData = new byte[BYTE_SIZE];
        mReceivePacket = new DatagramPacket(receiveData, receiveData.length);
    }

    /**
     * client发起连接
     */
    public void init() {
        byte[] payload = RandomKeyUtil.randomBytes(RANDOM_ARRAY_SIZE);
        byte[] src = RandomKeyUtil.randomBytes(RANDOM_ARRAY_SIZE);
        byte[] msgKey = Protocol.createMsgKey(src);

        initPacket = Protocol.constructPktInit(payload, src, msgKey);
        reconnectPacket = Protocol.constructPktReconnect(payload, msgKey);
        isCurSupport = sendData(initPacket, TRY_MAX);
    }

    public boolean sendReconnectReq() {
        return sendData(reconnectPacket, 1);
    }

    private boolean sendData(byte[] pktData, int tryMax) {
        Logger.info(TAG, "request reconnect start");
        if (pktData == null || pktData.length < 1) {
            Logger.error(TAG, "pktData is null or pktData.length<1.");
            return false;
        }
        if (mAddress == null) {
            Logger.error(TAG, "request reconnect address is null.");
            return false;
        }

        boolean isReceiveAck = false;
        DatagramSocket socket = null;
        try {
            DatagramPacket initRequestPacket = new DatagramPacket(
                pktData, pktData.length, mAddress, Protocol.RECONNECT_PORT);
            socket = new DatagramSocket();
            socket.setSoTimeout(Protocol.UDP_SO_TIMEOUT);
            int retryTimes = 0;
            // Each pass sends once and waits up to UDP_SO_TIMEOUT (1000 ms), so with tryMax 5 and
            // no reply the loop ends after about five seconds. A reply that does not match also
            // uses up an attempt.
            while (!isReceiveAck && retryTimes < tryMax) {
                ++retryTimes;
                try {
                    socket.send(initRequestPacket);
                    socket.receive(mReceivePacket);
                    // The server echoes the packet unchanged, so a prefix match against the
                    // receive buffer counts as the acknowledgement.
                    if (Protocol.isPktEqual(pktData, mReceivePacket.getData())) {
                        isReceiveAck = true;
                    }
                } catch (SocketTimeoutException ste) {
                    Logger.warnValues(TAG, "request reconnect SocketTimeoutException:", ste.getMessage());
                }
            }
            Logger.infoValues(TAG, "request reconnect result,isReceiveAck:", isReceiveAck,
                ",retryTimes:", retryTimes, ",tryMax:", tryMax);
        } catch (UnknownHostException uhe) {
            Logger.error(TAG, "request reconnect UnknownHostException");
        } catch (IOException e) {
            // Any other send or receive failure ends all remaining attempts at once, and the
            // method returns false.
            Logger.error(TAG, "request reconnect IOException");
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        return isReceiveAck;
    }

    public boolean isCurSupport() {
        return isCurSupport;
    }
}
