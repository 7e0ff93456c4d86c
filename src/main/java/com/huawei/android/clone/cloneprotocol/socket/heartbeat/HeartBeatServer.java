/*
 * Answers UDP heartbeats on a fixed port. For each datagram it notifies a HeartBeatObserver and
 * echoes the first byte back to the sender. open replaces any running listener with a new
 * HeartBeatServerImp and runs it on a single-thread executor; close stops it. The listener binds
 * its port in its constructor, so the previous listener must be closed first to release that port.
 */
package com.huawei.android.clone.cloneprotocol.socket.heartbeat;

import app.log.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HeartBeatServer {
    public static final String TAG = "HeartBeatServer";

    public final HeartBeatObserver mObserver;

    /**
     * A single worker thread, so a newly submitted listener starts only after the previous
     * listener's run has returned.
     */
    public final ExecutorService mHeartBeatThread;

    public HeartBeatServerImp mServerImp;

    public HeartBeatServer(HeartBeatObserver observer) {
        mObserver = observer;
        mHeartBeatThread = Executors.newFixedThreadPool(1);
    }

    public void open() {
        // Closing the old listener first frees port 48081 before the new constructor binds it;
        // otherwise that bind fails and the new listener exits at once.
        if (mServerImp != null) {
            mServerImp.close();
        }
        mServerImp = new HeartBeatServerImp();
        Future<?> future = mHeartBeatThread.submit(mServerImp);
        LogUtil.i(TAG, "future is done: ", future.isDone());
    }

    public class HeartBeatServerImp implements Runnable {
        public static final int BYTE_SIZE = 100;

        // if change this, need to change heartBeat client
        public static final int HEART_BEAT_PORT = 48081;

        public static final int TRAFFIC_CLASS_VALUE = 0x14;

        public final DatagramSocket mSocket;

        public final DatagramPacket mPacket;

        public byte[] mAckData = new byte[1];

        public volatile boolean mClosed;

        /**
         * If the bind fails, mSocket stays null and run returns without serving.
         */
        public HeartBeatServerImp() {
            byte[] data = new byte[BYTE_SIZE];
            mPacket = new DatagramPacket(data, data.length);
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket(HEART_BEAT_PORT);
                socket.setTrafficClass(TRAFFIC_CLASS_VALUE);
            } catch (SocketException e) {
                LogUtil.e(TAG, "HeartBeatServerImp exception:", LogUtil.filterMessage(e.getMessage()));
            }
            mSocket = socket;
        }

        /**
         * Called from another thread: closing the socket makes a blocked receive throw
         * SocketException, which ends run through its catch.
         */
        public void close() {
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
                    mSocket.receive(mPacket);
                    if (mObserver != null) {
                        mObserver.onHeartBeatRecv();
                    }
                    byte[] data = mPacket.getData();
                    // Only the first received byte is echoed, in a one-byte reply sent to the
                    // sender's own address and port.
                    mAckData[0] = data[0];
                    LogUtil.i(TAG, "server heartBeat send Data start");
                    DatagramPacket packet = new DatagramPacket(mAckData, mAckData.length, mPacket.getAddress(),
                            mPacket.getPort());
                    mSocket.send(packet);
                }
                LogUtil.d(TAG, "server heartBeat closed");
            } catch (SocketException e) {
                LogUtil.e(TAG, "server heartBeat exception:", LogUtil.filterMessage(e.getMessage()));
            } catch (IOException e) {
                LogUtil.e(TAG, "server heartBeat IOException:", LogUtil.filterMessage(e.getMessage()));
            } finally {
                mSocket.close();
            }
        }
    }

    /**
     * Drops the listener so the next open creates a fresh one; the executor itself stays alive.
     */
    public void close() {
        if (mServerImp != null) {
            mServerImp.close();
            mServerImp = null;
        }
    }
}
