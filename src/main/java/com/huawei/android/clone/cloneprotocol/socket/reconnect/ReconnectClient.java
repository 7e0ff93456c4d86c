/*
 * Client side of the handshake. init makes fresh salts, builds the init packet and its matching
 * reconnect packet, and sends the init packet to the source device's reconnect port until the
 * packet is echoed back. The result tells whether reconnection is supported; afterwards
 * sendReconnectReq sends the stored reconnect packet once and waits for its echo. The packets and
 * the support flag are static, so all instances share them, and init must run before
 * sendReconnectReq.
 */
package com.huawei.android.clone.cloneprotocol.socket.reconnect;

import app.log.Logger;
import core.lib.base.common.security.crypto.RandomUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ReconnectClient {
    public static final int BYTE_SIZE = 256;
    public static final int RANDOM_ARRAY_SIZE = 32;
    public static final int TRY_MAX = 5;
    public static final int TRAFFIC_CLASS_VALUE = 0x14;
    public static final String TAG = "ReconnectClient";
    public static byte[] initPacket;
    public static byte[] reconnectPacket;
    public static boolean isCurSupport;
    /**
     * Stays null if the host name can't be resolved.
     */
    public InetAddress mAddress;
    /**
     * One 256-byte buffer is reused for every reply.
     */
    public DatagramPacket mReceivePacket;

    public ReconnectClient(String sourceIp) {
        try {
            mAddress = InetAddress.getByName(sourceIp);
        } catch (UnknownHostException ex) {
            Logger.error(TAG, "request reconnect host UnknownHostException");
        }
        byte[] buff = new byte[BYTE_SIZE];
        mReceivePacket = new DatagramPacket(buff, buff.length);
    }

    /**
     * 初始化
     */
    public void init() {
        final byte[] salt1 = RandomUtil.randomBytes(RANDOM_ARRAY_SIZE);
        final byte[] salt2 = RandomUtil.randomBytes(RANDOM_ARRAY_SIZE);
        byte[] derivedKey = Protocol.createMsgKey(salt2);
        initPacket = Protocol.constructPktInit(salt1, salt2, derivedKey);
        // Both packets share salt1 and the key from salt2, which lets the server derive the same
        // reconnect packet from the init packet.
        reconnectPacket = Protocol.constructPktReconnect(salt1, derivedKey);
        // Makes up to 5 attempts, each waiting 1000 ms for a reply, so this blocks for at most
        // about 5 seconds of timeouts.
        isCurSupport = sendData(initPacket, TRY_MAX);
    }

    /**
     * 是否支持重连
     *
     * @return 是否支持重连
     */
    public boolean isCurSupport() {
        return isCurSupport;
    }

    /**
     * 发送数据
     *
     * @param packets 数据包
     * @param tryMax  重连尝试次数
     * @return 是否成功
     */
    private boolean sendData(byte[] packets, int tryMax) {
        Logger.info(TAG, "request reconnect start");
        if (packets == null || packets.length < 1) {
            Logger.error(TAG, "pktData is null or pktData.length<1.");
            return false;
        }
        DatagramSocket socket = null;
        boolean isReceiveAck = false;
        try {
            DatagramPacket respPacket = new DatagramPacket(packets, packets.length,
                mAddress, Protocol.RECONNECT_PORT);
            socket = new DatagramSocket();
            socket.setTrafficClass(TRAFFIC_CLASS_VALUE);
            socket.setSoTimeout(Protocol.UDP_SO_TIMEOUT);

            int j = 0;
            // Each attempt resends the packet; a timeout only logs and moves on to the next
            // attempt, while any other IOException ends all attempts.
            while (!isReceiveAck && j < tryMax) {
                j = j + 1;
                try {
                    socket.send(respPacket);
                    socket.receive(mReceivePacket);
                    // The server echoes what it received, so an ack is a reply whose leading bytes
                    // equal the sent packet.
                    if (Protocol.isPktEqual(packets, mReceivePacket.getData())) {
                        isReceiveAck = true;
                    }
                } catch (SocketTimeoutException ex) {
                    Logger.error(TAG, "request reconnect SocketTimeoutException:", ex.getMessage());
                }
            }
            Logger.info(TAG, "request reconnect result,isReceiveAck:", isReceiveAck, ",retryTimes:", j, ",tryMax:", tryMax);
        } catch (UnknownHostException e) {
            Logger.error(TAG, "request reconnect UnknownHostException");
        } catch (IOException e) {
            Logger.error(TAG, "request reconnect IOException");
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return isReceiveAck;
    }

    /**
     * 发送重连请求
     *
     * @return 是否收到应答
     */
    public boolean sendReconnectReq() {
        // Makes a single attempt; if init never ran, reconnectPacket is null and this returns
        // false without sending.
        return sendData(reconnectPacket, 1);
    }
}
