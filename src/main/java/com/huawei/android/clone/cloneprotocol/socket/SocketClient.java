/*
 * Connects a TCP client to a server IP on the given port, falls back to an alternative port if
 * that fails, and hands the connected socket to the SocketBase callbacks. run drives the whole
 * lifetime. It records its thread, tries the main port up to three times, then tries the
 * alternative port once, and ends with onDisconnected and then onShutdown. doCancel is called from
 * another thread: it sets the volatile cancel flag and interrupts a pending retry sleep, so the
 * attempt loop stops early. Heartbeat and reconnect work goes to a UDP heartbeat client and a
 * reconnect client built for the same IP.
 */
package com.huawei.android.clone.cloneprotocol.socket;

import lib.clone.common.base.io.socket.SocketUtil;
import app.log.LogUtil;
import lib.clone.common.state.machine.CloneStateMachine;

import com.huawei.android.clone.cloneprotocol.socket.heartbeat.HeartBeatClient;
import com.huawei.android.clone.cloneprotocol.socket.heartbeat.HeartBeatObserver;
import com.huawei.android.clone.cloneprotocol.socket.reconnect.ReconnectClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient extends SocketBase implements HeartBeatObserver {
    public static final int TIME_OUT_WAITING_CONNECT = 5000;

    public static final int WAITING_NEXT_CONNECT_TIME = 3000;

    public static final int MAX_CONNECT_TIME = 3;

    public static final String TAG = "SocketClient";

    public final String mServerIp;

    /**
     * Written by doCancel on another thread and read by the retry loop and run, so it is volatile
     * to make the change visible without locking.
     */
    public volatile boolean isCancel = false;

    /**
     * True only while the retry loop sleeps; doCancel interrupts the run thread only then, so a
     * connect call in progress is not interrupted.
     */
    public boolean isWaiting = false;

    /**
     * Starts as the main port and is overwritten when the alternative port is tried, so the state
     * machine receives the port actually used.
     */
    public int mPort;

    public Socket mClient = null;

    /**
     * Message of the latest failed connect; it is cleared when the main attempts start and passed
     * to onConnectFailed.
     */
    public String mErrorMsg = "";

    public Thread curThread;

    public HeartBeatClient mHearBeatClient;

    public ReconnectClient mReconnectClient;

    public SocketClient(String ip, int port, ISocketObserver socketObserver) {
        super(socketObserver);
        mServerIp = ip;
        mPort = port;
        mHearBeatClient = new HeartBeatClient(ip, this);
        mReconnectClient = new ReconnectClient(ip);
    }

    /**
     * Each failed attempt is followed by a sleep, even the last one; if all three attempts time
     * out, that is about 3 × (5000 + 3000) = 24000 ms. The loop stops early on cancel and returns
     * false at once when the sleep is interrupted.
     */
    private boolean connectToMainServer() {
        LogUtil.d(TAG, "connect to main server");
        InetSocketAddress clientSocketAddress = new InetSocketAddress(mServerIp, mPort);
        boolean isConnected = false;
        mErrorMsg = "";
        int count = 0;
        while (count < MAX_CONNECT_TIME && !isCancel) {
            try {
                mClient = new Socket();
                mClient.connect(clientSocketAddress, TIME_OUT_WAITING_CONNECT);
                isConnected = true;
                LogUtil.d(TAG, "connect to main server success");
            } catch (IOException exception) {
                LogUtil.e(TAG, "failed, catch Exception:", LogUtil.filterMessage(exception.getMessage()));
                mErrorMsg = exception.getMessage();
            }
            if (isConnected) {
                break;
            }
            try {
                isWaiting = true;
                Thread.sleep(WAITING_NEXT_CONNECT_TIME);
            } catch (InterruptedException excp) {
                return isConnected;
            }
            isWaiting = false;
            count++;
        }
        return isConnected;
    }

    /**
     * A value of -1 from calculateAlternativeServerPort means there is no alternative port, so
     * nothing is tried and false is returned. Only one attempt is made, with no wait.
     */
    private boolean connectToAlternativeServer() {
        LogUtil.d(TAG, "connect to alternative server");
        boolean isConnected = false;
        int port = calculateAlternativeServerPort(mPort);
        if (port != -1) {
            mPort = port;
            InetSocketAddress alternateServerSa = new InetSocketAddress(mServerIp, mPort);
            try {
                mClient = new Socket();
                mClient.connect(alternateServerSa, TIME_OUT_WAITING_CONNECT);
                isConnected = true;
                LogUtil.d(TAG, "connect to alternative server success");
            } catch (IOException exception) {
                LogUtil.e(TAG, "failed, catch Exception:", LogUtil.filterMessage(exception.getMessage()));
                mErrorMsg = exception.getMessage();
            }
        }
        return isConnected;
    }

    @Override
    public void doCancel() {
        LogUtil.d(TAG, "doCancel");
        isCancel = true;
        if (isWaiting && curThread != null) {
            LogUtil.d(TAG, "interrupt waiting");
            curThread.interrupt();
        }
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "Socket connect start");
        // Must be set before the retry loop so that doCancel has a thread to interrupt.
        curThread = Thread.currentThread();
        // Cleared so that the finally block closes only a socket opened by this run.
        mClient = null;
        try {
            onBindSucceeded();
            boolean isConnectMainServer = connectToMainServer();
            if (isConnectMainServer) {
                LogUtil.d(TAG, "connect success, onConnected server");
                // mPort is still the main port here.
                CloneStateMachine.getInstance().setPort(mPort);
                onConnected(mClient);
            } else {
                // a cancelled connect does not fall back to the alternative port
                if (isCancel || !connectToAlternativeServer()) {
                    LogUtil.e(TAG, "connect fail, onConnected server");
                    onConnectFailed(mErrorMsg);
                } else {
                    LogUtil.d(TAG, "connect success, onConnected server");
                    // mPort now holds the alternative port set by connectToAlternativeServer.
                    CloneStateMachine.getInstance().setPort(mPort);
                    onConnected(mClient);
                }
            }
        } catch (InterruptedException excp) {
            LogUtil.e(TAG, " connect InterruptedException:", LogUtil.filterMessage(excp.getMessage()));
        } finally {
            SocketUtil.close(mClient);
            LogUtil.d(TAG, "success, onDisconnected server");
            onDisconnected();
        }
        LogUtil.d(TAG, "[socket shutdown]start");
        onShutdown();
    }

    /**
     * Blocks the calling thread for up to the UDP receive timeout of the heartbeat client while it
     * waits for a reply.
     */
    public void sendHeartBeat() {
        mHearBeatClient.beat();
    }

    @Override
    public void onHeartBeatRecv() {
        LogUtil.i(TAG, "client receive heartBeat Data");
        if (mObserver != null) {
            mObserver.onSocketRecvHeartBeat();
        }
    }

    public void initReconnector() {
        mReconnectClient.init();
    }

    @Override
    public boolean isCurSupportReconnect() {
        return mReconnectClient.isCurSupport();
    }

    public boolean sendReconnectReq() {
        return mReconnectClient.sendReconnectReq();
    }
}
