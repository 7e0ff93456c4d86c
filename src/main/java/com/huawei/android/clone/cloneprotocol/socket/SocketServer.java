/*
 * Listens for one TCP client at a time, on a main port or on an alternative port when the main one
 * cannot be bound, and passes each accepted socket to the SocketBase callbacks. run starts the
 * reconnect server on its own thread and then loops. Each pass binds, accepts, screens the peer
 * while a reconnect is pending, opens the heartbeat server, calls onConnected, and releases the
 * connection before the next accept. The bound ServerSocket stays in mServer between passes, so
 * later passes skip binding. doCancel sets the volatile flag and closes mServer from another
 * thread, which unblocks accept and lets the loop end in releaseSocket.
 */
package com.huawei.android.clone.cloneprotocol.socket;

import app.log.LogUtil;
import lib.clone.common.state.machine.CloneStateMachine;

import com.huawei.android.clone.cloneprotocol.socket.heartbeat.HeartBeatObserver;
import com.huawei.android.clone.cloneprotocol.socket.heartbeat.HeartBeatServer;
import com.huawei.android.clone.cloneprotocol.socket.reconnect.ReconnectServer;
import com.huawei.android.clone.cloneprotocol.socket.reconnect.ReconnectServerObserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketServer extends SocketBase implements ReconnectServerObserver, HeartBeatObserver {
    public static final String TAG = "SocketServer";

    /**
     * Set by doCancel and by bind failures; checked at the top of each loop pass.
     */
    public volatile boolean mCancelFlag;

    public ServerSocket mServer;

    public int mPort;

    public HeartBeatServer mHeartBeatServer;

    public ReconnectServer mReconnectServer;

    public SocketServer(int port, ISocketServerObserver observer) {
        super(observer);
        mPort = port;
        mHeartBeatServer = new HeartBeatServer(this);
        mReconnectServer = new ReconnectServer(this);
    }

    /**
     * Binds the main port, otherwise the alternative port. If there is no alternative (-1) or both
     * binds fail, it calls onBindFailed and sets mCancelFlag, so the continue in run leaves the
     * loop instead of retrying.
     */
    private boolean isBound() {
        if (bindServerPort(mPort)) {
            LogUtil.d(TAG, "bind main port success");
            return true;
        }
        LogUtil.d(TAG, "switch to alternative server");
        int port = calculateAlternativeServerPort(mPort);
        if (port == -1) {
            onBindFailed();
            mCancelFlag = true;
            return false;
        }
        mPort = port;
        if (bindServerPort(mPort)) {
            LogUtil.d(TAG, "bind alternative port success");
            return true;
        }
        onBindFailed();
        mCancelFlag = true;
        return false;
    }

    /**
     * When mServer is already set, it reports success again without binding, which is what makes
     * later loop passes skip the bind. A failed bind closes the new ServerSocket and returns false
     * without setting the cancel flag, leaving the fallback to isBound. Failing to create the
     * ServerSocket at all does set the flag.
     */
    private boolean bindServerPort(int port) {
        if (mServer != null) {
            LogUtil.d(TAG, "server socket is not null!");
            onBindSucceeded();
            return true;
        }

        ServerSocket socket;
        try {
            socket = new ServerSocket();
        } catch (IOException exception) {
            LogUtil.e(TAG, "create ServerSocket Exception:", LogUtil.filterMessage(exception.getMessage()));
            mCancelFlag = true;
            return false;
        }

        try {
            // Address reuse must be enabled before bind; it lets the port be bound again while
            // connections from an earlier socket are still closing.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (IOException exception) {
            LogUtil.e(TAG, "bind Exception:", LogUtil.filterMessage(exception.getMessage()));
            try {
                socket.close();
            } catch (IOException closeException) {
                LogUtil.e(TAG, "close ServerSocket Exception:", LogUtil.filterMessage(closeException.getMessage()));
            }
            return false;
        }
        mServer = socket;
        onBindSucceeded();
        return true;
    }

    @Override
    public void run() {
        // This thread lives for the whole run; the reconnect server is closed in releaseSocket.
        Thread receiveReconnectReqThread = new Thread(mReconnectServer);
        receiveReconnectReqThread.start();
        while (!mCancelFlag) {
            LogUtil.d(TAG, "Create ServerSocket start");
            if (!isBound()) {
                continue;
            }
            LogUtil.d(TAG, "bind ServerSocket success");
            // Runs on every pass, so the state machine always holds the port that is actually
            // bound, main or alternative.
            CloneStateMachine.getInstance().setPort(mPort);
            Socket client = null;
            try {
                // Blocks until a client connects. When doCancel closes mServer, this throws,
                // onConnectFailed is called and client stays null, so the loop checks the flag
                // again.
                client = mServer.accept();
            } catch (IOException exception) {
                LogUtil.e(TAG, "connect Exception:", LogUtil.filterMessage(exception.getMessage()));
                onConnectFailed(exception.getMessage());
            }

            // 已经连上 触发状态回调
            if (client != null) {
                LogUtil.d(TAG, "connect ServerSocket success");
                InetAddress localInetAddress = client.getInetAddress();
                String hostIp = null;
                if (localInetAddress != null) {
                    hostIp = localInetAddress.getHostAddress();
                }
                // While a reconnect is pending, only the client IP stored by the reconnect server
                // is accepted. Any other peer, including one whose address is unknown (hostIp
                // null), is closed and the loop waits again.
                if (mReconnectServer.isWaitingReconnect() && !mReconnectServer.getClientIp().equals(hostIp)) {
                    LogUtil.d(TAG, "mReconnectServer isWaiting and clientIp not hostIp,close client");
                    try {
                        client.close();
                    } catch (IOException exception) {
                        LogUtil.e(TAG, "client close IOException:", LogUtil.filterMessage(exception.getMessage()));
                    }
                    continue;
                }
                mReconnectServer.reset();
                // Opened for each connection and closed in releaseConnection, so heartbeats are
                // answered only while a client is connected.
                mHeartBeatServer.open();
                try {
                    onConnected(client);
                } catch (InterruptedException exception) {
                    LogUtil.e(TAG, "onConnected client InterruptedException:",
                            LogUtil.filterMessage(exception.getMessage()));
                } finally {
                    // The client is closed and onDisconnected is called even when onConnected is
                    // interrupted.
                    releaseConnection(client);
                }
            }
        }
        LogUtil.d(TAG, "ServerSocket canceled");
        releaseSocket();
    }

    private void releaseConnection(Socket client) {
        LogUtil.d(TAG, "close client start");
        try {
            client.close();
        } catch (IOException exception) {
            LogUtil.e(TAG, "close client IOException:", LogUtil.filterMessage(exception.getMessage()));
        }
        mHeartBeatServer.close();
        onDisconnected();
    }

    /**
     * Final cleanup after the loop: closes the listening socket, stops the reconnect and heartbeat
     * servers, then calls onShutdown.
     */
    private void releaseSocket() {
        if (mServer != null) {
            try {
                mServer.close();
            } catch (IOException exception) {
                LogUtil.e(TAG, "catch Exception:", LogUtil.filterMessage(exception.getMessage()));
            }
            mServer = null;
        }
        mReconnectServer.close();
        mHeartBeatServer.close();
        onShutdown();
    }

    @Override
    public void doCancel() {
        mCancelFlag = true;
        LogUtil.d(TAG, "close socket start");
        if (mServer != null) {
            try {
                // close()能引起accept()整个socket释放
                mServer.close();
            } catch (IOException exception) {
                LogUtil.e(TAG, "close socket catch IOException:", LogUtil.filterMessage(exception.getMessage()));
            }
        }
        LogUtil.d(TAG, "close socket end");
    }

    @Override
    public void onHeartBeatRecv() {
        LogUtil.i(TAG, "server receive heartBeat Data");
        if (mObserver != null) {
            mObserver.onSocketRecvHeartBeat();
        }
    }

    @Override
    public void onRecvReconnectReq() {
        LogUtil.d(TAG, "receive reconnect request,disconnect current socket");
        if (mObserver != null && mObserver instanceof ISocketServerObserver) {
            ((ISocketServerObserver) mObserver).onSocketRecvReconnectReq();
        }
        mHeartBeatServer.close();
        disconnect();
    }

    @Override
    public boolean isCurSupportReconnect() {
        return mReconnectServer.isCurSupport();
    }
}
