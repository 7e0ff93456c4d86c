/*
 * Server side of the reconnect handshake: run() loops on a UDP socket bound to RECONNECT_PORT and
 * echoes each valid init packet and each matching reconnect packet back to its sender. Handling an
 * init packet stores the reconnect packet that client will later send. The first matching
 * reconnect request records the client's IP and notifies the observer, once, until reset() clears
 * that state. close() stops the loop by closing the socket, which unblocks the pending receive.
 */
package com.hihonor.android.clone.cloneprotocol.socket.reconnect;

import app.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * ReconnectServer
 */
public class ReconnectServer implements Runnable {
    private static final String TAG = "ReconnectServer";
    private static final int BYTE_SIZE = (1 << 8);

    private final DatagramSocket mSocket;
    private final DatagramPacket mPacket;
    private final ReconnectServerObserver mObserver;

    private volatile byte[] mPktReconnectReq; //重连请求报文，依据此请求报文区分是否重连请求
    private volatile boolean mReqRecved = false; // true:已经收到客户端重连请求，false:没有收到
    private volatile boolean mClosed = false;
    private volatile String mClientIp = "";


    public ReconnectServer(ReconnectServerObserver observer) {
        mObserver = observer;
        byte[] receiveData = new byte[BYTE_SIZE];
        mPacket = new DatagramPacket(receiveData, receiveData.length);
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(Protocol.RECONNECT_PORT);
        } catch (SocketException se) {
            Logger.error(TAG, "ReconnectServer SocketException");
        }
        // If binding the port fails, mSocket stays null and run() returns at once.
        mSocket = socket;
    }

    // //////////////////////////////////////////////////////////////////////
    /**
     *  处理重连请求消息
     */
    private synchronized void procReconnectReq(byte[] receivedData) throws IOException {
        Logger.info(TAG, "request reconnect start");
        // Only the first request after construction or reset() notifies the observer; repeats are
        // still echoed so the client sees an acknowledgement.
        if (!mReqRecved) {
            mReqRecved = true; // 重连请求已收到
            Logger.info(TAG, "set reconnect status:true");
            // mPacket still holds the sender of the datagram just received, because run handles it
            // before the next receive.
            mClientIp = mPacket.getAddress().getHostAddress();
            if (mObserver != null) {
                // 重连通知
                mObserver.onRecvReconnectReq();
            }
        }
        // 原样返回回执消息
        DatagramPacket response = new DatagramPacket(
            receivedData, receivedData.length, mPacket.getAddress(), mPacket.getPort());
        mSocket.send(response);
    }

    /**
     *  处理client发起的连接消息
     */
    private void procSessionInit(byte[] receivedData) throws IOException {
        Logger.info(TAG, "request reconnect SessionInit start");
        // 原样返回回执消息
        DatagramPacket response = new DatagramPacket(
            receivedData, receivedData.length, mPacket.getAddress(), mPacket.getPort());
        mSocket.send(response);
        // 设置重连请求消息
        mPktReconnectReq = Protocol.constructPktReconnectByInitPkt(receivedData);
    }

    public void close() {
        mClosed = true;
        Logger.info(TAG, "close reconnect and set mClosed:true");
        if (mSocket != null) {
            mSocket.close();
        }
    }

    public synchronized void reset() {
        Logger.info(TAG, "reset reconnect");
        mReqRecved = false;
        mClientIp = "";
        mPktReconnectReq = null;
    }

    @Override
    public void run() {
        while (!mClosed) {
            if (mSocket == null || mPacket == null) {
                Logger.infoValues(TAG, "mSocket == null : ", mSocket == null);
                break;
            }
            try {
                mSocket.receive(mPacket);

                byte[] receivedData = mPacket.getData();
                // The field is read once into a local because it is volatile and reset() may clear
                // it from another thread.
                byte[] reconnectReq = mPktReconnectReq;
                // packet is from client
                if (reconnectReq != null && reconnectReq.length > 0
                    && mPacket.getLength() >= reconnectReq.length
                    && Protocol.isPktEqual(reconnectReq, receivedData)) {
                    // getData returns the whole 256-byte buffer, which can still hold bytes from
                    // an earlier datagram. Requiring at least as many received bytes as the
                    // reconnect packet ensures the compared prefix came from this datagram.
                    procReconnectReq(receivedData);
                } else if (Protocol.isInitPkt(receivedData)) {
                    procSessionInit(receivedData);
                } else {
                    Logger.warn(TAG, "request reconnect unknown data");
                }
            } catch (SocketException e) {
                Logger.error(TAG, "request reconnect SocketException");
                // A closed socket, as after close(), ends the loop; other socket errors let it
                // keep receiving.
                if (mSocket.isClosed()) {
                    break;
                }
            } catch (IOException e) {
                Logger.error(TAG, "request reconnect IOException");
            }
        }
    }

    public String getClientIp() {
        return mClientIp;
    }

    public boolean isCurSupport() {
        // True from the first handled init packet until reset().
        return mPktReconnectReq != null;
    }

    public boolean isWaitingReconnect() {
        return mReqRecved;
    }
}
