/*
 * Server side of the handshake, run on its own thread and bound to the fixed reconnect port. Each
 * received datagram is first matched against the reconnect packet expected for the current
 * session. Otherwise, if it is a valid init packet, it is echoed and the expected reconnect packet
 * is derived from it. The first matching reconnect request records the client's address and
 * notifies the observer once until reset, and every request is echoed as the ack. close stops the
 * loop by closing the socket, so a blocked receive returns.
 */
package com.huawei.android.clone.cloneprotocol.socket.reconnect;

import app.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class ReconnectServer implements Runnable {
    public static final String TAG = "ReconnectServer";
    public static final int TRAFFIC_CLASS_VALUE = 0x14;
    public static final int BYTE_SIZE = 256;
    public final ReconnectServerObserver mObserver;
    public final DatagramPacket mPacket;
    /**
     * Null when binding the port fails; run then exits at once.
     */
    public final DatagramSocket mSocket;
    /**
     * Volatile because close is called from a different thread than run.
     */
    public volatile boolean mClosed;
    public String mClientIp = "";
    /**
     * Set by the first reconnect request and cleared only by reset, so the observer fires once per
     * session.
     */
    public boolean mReqRecved;

    /**
     * 是否支持重连，服务端收到初始化包后该值不为null，否则为null
     */
    public byte[] mPktReconnectReq;

    public ReconnectServer(ReconnectServerObserver observer) {
        mObserver = observer;
        byte[] buf = new byte[BYTE_SIZE];
        mPacket = new DatagramPacket(buf, buf.length);
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(Protocol.RECONNECT_PORT);
            socket.setTrafficClass(TRAFFIC_CLASS_VALUE);
        } catch (SocketException ex) {
            Logger.error(TAG, "ReconnectServer SocketException");
        }
        mSocket = socket;
    }

    /**
     * 获取客户端IP
     *
     * @return 客户端IP
     */
    public String getClientIp() {
        return mClientIp;
    }

    /**
     * 是否支持重连
     *
     * @return 是否支持重连
     */
    public boolean isCurSupport() {
        return mPktReconnectReq != null;
    }

    /**
     * 是否正在等待重连
     *
     * @return 是否已收到重连请求
     */
    public boolean isWaitingReconnect() {
        return mReqRecved;
    }

    /**
     * 重置
     */
    public void reset() {
        Logger.info(TAG, "reset reconnect");
        mReqRecved = false;
        mClientIp = "";
        // After this, only a fresh init packet re-enables reconnect matching.
        mPktReconnectReq = null;
    }

    /**
     * 关闭线程和socket
     */
    public void close() {
        mClosed = true;
        Logger.info(TAG, "close reconnect and set mClosed:true");
        if (mSocket != null) {
            // Closing unblocks a pending receive with a SocketException, which run treats as the
            // exit.
            mSocket.close();
        }
    }

    /**
     * 处理会话建立请求
     *
     * @param content 数据包
     * @throws IOException IO异常
     */
    private void procSessionInit(byte[] content) throws IOException {
        Logger.info(TAG, "request reconnect SessionInit start");
        // Echoes the whole receive buffer back to the sender; the client matches it by prefix.
        DatagramPacket respPacket = new DatagramPacket(content,
            content.length, mPacket.getAddress(), mPacket.getPort());
        mSocket.send(respPacket);
        mPktReconnectReq = Protocol.constructPktReconnectByInitPkt(content);
    }

    /**
     * 处理重连请求
     *
     * @param content 数据包
     * @throws IOException IO异常
     */
    private void procReconnectReq(byte[] content) throws IOException {
        Logger.info(TAG, "request reconnect start");
        // Repeated requests, such as client retries, are still acknowledged below but don't notify
        // again.
        if (!mReqRecved) {
            mReqRecved = true;
            Logger.info(TAG, "set reconnect status:true");
            mClientIp = mPacket.getAddress().getHostAddress();
            if (mObserver != null) {
                mObserver.onRecvReconnectReq();
            }
        }
        DatagramPacket respPacket = new DatagramPacket(content, content.length,
            mPacket.getAddress(), mPacket.getPort());
        mSocket.send(respPacket);
    }

    @Override
    public void run() {
        while (!mClosed) {
            if (mSocket == null || mPacket == null) {
                Logger.info(TAG, "mSocket == null : ", mSocket == null);
                break;
            }
            try {
                mSocket.receive(mPacket);
                byte[] content = mPacket.getData();
                // The received length must cover the expected packet, so stale bytes left in the
                // buffer by an earlier datagram cannot complete a match.
                boolean isSupportReconnect = mPktReconnectReq != null && mPktReconnectReq.length > 0
                    && mPacket.getLength() >= mPktReconnectReq.length;
                if (isSupportReconnect && Protocol.isPktEqual(mPktReconnectReq, content)) {
                    procReconnectReq(content);
                } else if (Protocol.isInitPkt(content)) {
                    procSessionInit(content);
                } else {
                    Logger.warn(TAG, "request reconnect unknown data");
                }
            } catch (SocketException e) {
                Logger.error(TAG, "request reconnect SocketException");
                // Exits only when close has closed the socket; other socket errors keep the loop
                // running.
                if (mSocket.isClosed()) {
                    break;
                }
            } catch (IOException e) {
                Logger.error(TAG, "request reconnect IOException");
            }
        }
    }
}
