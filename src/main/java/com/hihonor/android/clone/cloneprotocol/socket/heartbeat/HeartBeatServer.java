/*
 * Answers UDP heartbeats on port 48081 by notifying the observer and echoing the first byte of
 * each datagram back to its sender. Each open creates a new HeartBeatServerImp, which binds the
 * port in its constructor, and runs it on a single-thread executor. close stops the current
 * instance by closing its socket, which ends its blocking receive. open closes any previous
 * instance before creating the new one, so only the latest instance is held.
 */
package com.hihonor.android.clone.cloneprotocol.socket.heartbeat;

import app.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 心跳服务器
 *
 */
public class HeartBeatServer {

    private static final String TAG = "HeartBeatServer";

    private final HeartBeatObserver mObserver;

    /**
     * One worker thread, so a newly opened instance runs only after the previous run has returned.
     */
    private final ExecutorService mHeartBeatThread;

    private HeartBeatServerImp mServerImp;

    public HeartBeatServer(HeartBeatObserver observer) {
        mObserver = observer;
        mHeartBeatThread = Executors.newFixedThreadPool(1);
    }

    public void close() {
        if (mServerImp != null) {
            mServerImp.close();
            mServerImp = null;
        }
    }

    /**
     * 开始心跳服务
     */
    public void open() {
        // The old socket must be closed before the new instance binds port 48081. Otherwise that
        // bind would fail and the new run would return at once.
        if (mServerImp != null) {
            mServerImp.close();
        }
        mServerImp = new HeartBeatServerImp();
        Future<?> future = mHeartBeatThread.submit(mServerImp);
        Logger.debug(TAG, "future is done: ", future.isDone());
    }

    public class HeartBeatServerImp implements Runnable {
        private static final int BYTE_SIZE = 100;

        private static final int HEART_BEAT_PORT = 48081;

        private final DatagramPacket mPacket;

        private final DatagramSocket mSocket;

        private volatile boolean mClosed;

        private byte[] mAckData = new byte[1];

        public HeartBeatServerImp() {
            byte[] byteout = new byte[BYTE_SIZE];
            mPacket = new DatagramPacket(byteout, BYTE_SIZE);
            DatagramSocket socket = null;
            try {
                // A failed bind leaves mSocket null, so run returns immediately and close skips
                // the socket.
                socket = new DatagramSocket(HEART_BEAT_PORT);
            } catch (SocketException e) {
                Logger.e(HeartBeatServer.class.getSimpleName(), "HeartBeatServerImp exception:",
                        Logger.getSafeMessage(e.getMessage()));
            }
            mSocket = socket;
        }

        public void close() {
            // Closing the socket unblocks a pending receive with a SocketException, which ends
            // run. The flag stops the loop if close lands between iterations.
            mClosed = true;
            if (mSocket != null) {
                mSocket.close();
            }
        }

        @Override
        public void run() {
            if (mSocket == null) {
                return;
            }

            try {
                while (!mClosed) {
                    // Blocks until a datagram arrives, reusing one 100-byte packet buffer for
                    // every receive.
                    mSocket.receive(mPacket);
                    if (mObserver != null) {
                        mObserver.onHeartBeatRecv();
                    }
                    byte[] data = mPacket.getData();

                    // 服务器反馈心跳数据
                    mAckData[0] = data[0];

                    Logger.d(HeartBeatServer.class.getSimpleName(), "server heartBeat send Data start");
                    // The reply goes to the sender's own address and port, which for
                    // HeartBeatClient is the socket waiting in its receive.
                    DatagramPacket sendPack = new DatagramPacket(mAckData, mAckData.length, mPacket.getAddress(),
                            mPacket.getPort());
                    mSocket.send(sendPack);
                }
                Logger.i(HeartBeatServer.class.getSimpleName(), "server heartBeat closed");
            } catch (SocketException e) {
                Logger.e(HeartBeatServer.class.getSimpleName(), "server heartBeat exception:",
                        Logger.getSafeMessage(e.getMessage()));
            } catch (IOException e) {
                Logger.e(HeartBeatServer.class.getSimpleName(), "server heartBeat IOException:",
                        Logger.getSafeMessage(e.getMessage()));
            } finally {
                // Also reached when the loop ends by exception, so the port is released in both
                // cases.
                mSocket.close();
            }
        }
    }
}
