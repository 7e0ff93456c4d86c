/*
 * Runs the listening side on its own thread. run starts the reconnect server on a separate thread
 * and binds a ServerSocket to the main port, or to an alternative port if that fails. It then
 * accepts one client at a time. Each accepted client gets the heartbeat server opened and is
 * handed to onConnected; it is then closed with the heartbeat stopped before the next accept.
 * While the reconnect server waits for a reconnect, connections from any other address are
 * refused. doCancel sets the volatile flag and closes the ServerSocket to unblock accept, after
 * which run releases everything and calls onShutdown.
 */
package com.hihonor.android.clone.cloneprotocol.socket;

import app.capacity.DataCache;

import com.hihonor.android.clone.cloneprotocol.socket.heartbeat.HeartBeatObserver;
import com.hihonor.android.clone.cloneprotocol.socket.heartbeat.HeartBeatServer;
import com.hihonor.android.clone.cloneprotocol.socket.reconnect.ReconnectServer;
import com.hihonor.android.clone.cloneprotocol.socket.reconnect.ReconnectServerObserver;

import app.log.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * 连接模块服务器
 *
 */
public class SocketServer extends SocketBase implements ReconnectServerObserver, HeartBeatObserver {
    /**
     * Kept across loop iterations once bound, so later accepts reuse the same port. It is set to
     * null only in releaseSocket.
     */
    private ServerSocket mServer;

    /**
     * Written by doCancel and by failed binds, and read by the run loop. It is volatile so the
     * loop sees a cancel made on another thread.
     */
    private volatile boolean mCancelFlag = false;

    /**
     * 服务器端口
     */
    private int mPort;

    private HeartBeatServer mHeartBeatServer;

    private ReconnectServer mReconnectServer;

    public SocketServer(int port, ISocketServerObserver observer) {
        super(observer);
        mPort = port;
        mHeartBeatServer = new HeartBeatServer(this);
        mReconnectServer = new ReconnectServer(this);
    }

    /**
     * 绑定到port
     *
     * @param port 用于绑定的端口
     * @return true 绑定成功，否则绑定失败
     */
    private boolean bindServerPort(int port) {
        // Once bound, the existing socket is reused. Every loop iteration in run comes here and
        // reports onBindSucceeded again without rebinding.
        if (mServer != null) {
            Logger.i(SocketServer.class.getSimpleName(), "server socket is not null!");
            this.onBindSucceeded();
            return true;
        }

        ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket();
        } catch (IOException ie) {
            Logger.e(SocketServer.class.getSimpleName(), "create ServerSocket Exception:",
                Logger.getSafeMessage(ie.getMessage()));
            // Failure to even create the socket cancels the server, so run stops instead of
            // retrying.
            mCancelFlag = true;
            return false;
        }

        try {
            // SO_REUSEADDR must be set before bind to take effect. It lets the port be bound again
            // while an earlier connection on it is still in TIME_WAIT.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
        } catch (IOException ie) {
            Logger.e(SocketServer.class.getSimpleName(), "bind Exception:", Logger.getSafeMessage(ie.getMessage()));
            try {
                // The unbound socket is closed here because it was never stored in mServer. The
                // cancel flag is not set, which leaves isBound free to try the alternative port.
                serverSocket.close();
            } catch (IOException ce) {
                Logger.e(SocketServer.class.getSimpleName(), "close ServerSocket Exception:",
                    Logger.getSafeMessage(ce.getMessage()));
            }
            return false;
        }

        mServer = serverSocket;
        onBindSucceeded();

        return true;
    }

    /**
     * Binds the main port, or on failure makes one try on the alternative port, where -1 means
     * there is none. A final failure reports onBindFailed and sets the cancel flag, so the
     * continue in run ends the loop rather than repeating.
     */
    private boolean isBound() {
        if (bindServerPort(mPort)) {
            Logger.i(SocketServer.class.getSimpleName(), "bind main port success");
            return true;
        }

        Logger.i(SocketServer.class.getSimpleName(), "switch to alternative server");
        // 主端口绑定不成功，则准备绑定备用端口
        int alternativePort = calculateAlternativeServerPort(mPort);
        if (alternativePort == -1) {
            onBindFailed();
            mCancelFlag = true;
            return false;
        }
        // Switched before the attempt, so a successful alternative bind is what run records and
        // what later iterations keep.
        mPort = alternativePort;
        if (bindServerPort(alternativePort)) {
            Logger.i(SocketServer.class.getSimpleName(), "bind alternative port success");
            return true;
        }
        onBindFailed();
        mCancelFlag = true;
        return false;
    }

    /**
     * Closes one accepted client and stops its heartbeat. The ServerSocket stays open for the next
     * accept.
     */
    private void releaseConnection(Socket client) {
        Logger.info(SocketServer.class.getSimpleName(), "close client start, mCancelFlag:", mCancelFlag);
        try {
            client.close();
        } catch (IOException e1) {
            Logger.e(SocketServer.class.getSimpleName(), "close client IOException:",
                Logger.getSafeMessage(e1.getMessage()));
        }
        mHeartBeatServer.close();
        onDisconnected();
    }

    /**
     * Teardown after the loop ends: closes the listener, the reconnect server and the heartbeat
     * server, then calls onShutdown.
     */
    private void releaseSocket() {
        if (mServer != null) {
            Logger.i(SocketServer.class.getSimpleName(), "releaseSocket mServer is not null");
            try {
                mServer.close();
            } catch (IOException ex) {
                Logger.e(SocketServer.class.getSimpleName(), "catch Exception:",
                    Logger.getSafeMessage(ex.getMessage()));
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
        Logger.i(SocketServer.class.getSimpleName(), "close socket start");
        // Closing the listener makes a blocked accept throw, which lets run see the flag. mServer
        // is null if no bind has succeeded yet.
        if (mServer != null) {
            try {
                mServer.close();
            } catch (IOException e) {
                Logger.e(SocketServer.class.getSimpleName(), "close socket catch IOException:",
                    Logger.getSafeMessage(e.getMessage()));
            }
        }
        Logger.i(SocketServer.class.getSimpleName(), "close socket end");
    }

    @Override
    public boolean isCurSupportReconnect() {
        return mReconnectServer.isCurSupport();
    }

    @Override
    public void onHeartBeatRecv() {
        Logger.d(SocketServer.class.getSimpleName(), "server receive heartBeat Data");
        if (mObserver != null) {
            mObserver.onSocketRecvHeartBeat();
        }
    }

    @Override
    public void onRecvReconnectReq() {
        Logger.i(SocketServer.class.getSimpleName(), "receive reconnect request,disconnect current socket");
        if (mObserver != null && mObserver instanceof ISocketServerObserver) {
            ((ISocketServerObserver) mObserver).onSocketRecvReconnectReq();
        }

        // 重连操作，先停止心跳，然后断开原有连接
        mHeartBeatServer.close();
        disconnect();
    }

    @Override
    public void run() {
        // The reconnect server runs on its own thread for the whole life of run and is closed in
        // releaseSocket.
        new Thread(mReconnectServer).start();
        while (!mCancelFlag) {
            Logger.i(SocketServer.class.getSimpleName(), "Create ServerSocket start");
            // A failed bind has already set mCancelFlag, so this continue ends the loop.
            if (!isBound()) {
                continue;
            }

            Logger.i(SocketServer.class.getSimpleName(), "bind ServerSocket success");
            Socket client = null;
            // Records the bound port, main or alternative, before each accept.
            DataCache.getInstance().setSyncVersion(mPort);
            try {
                // Blocks until a client connects. A doCancel that closes mServer ends the wait
                // with an IOException, which is reported through onConnectFailed before the loop
                // checks the flag.
                client = mServer.accept();
            } catch (IOException ie) {
                Logger.e(SocketServer.class.getSimpleName(), "connect Exception:",
                    Logger.getSafeMessage(ie.getMessage()));
                onConnectFailed(ie.getMessage());
            }
            if (client != null) {
                Logger.i(SocketServer.class.getSimpleName(), "connect ServerSocket success");
                InetAddress inetAddress = client.getInetAddress();
                String hostIp = inetAddress != null ? inetAddress.getHostAddress() : null;
                // During a pending reconnect, only the address recorded by the reconnect server is
                // accepted. A client whose hostIp is null does not match and is refused too.
                if (mReconnectServer.isWaitingReconnect() && !mReconnectServer.getClientIp().equals(hostIp)) {
                    Logger.i(SocketServer.class.getSimpleName(),
                        "mReconnectServer isWaiting and clientIp not hostIp,close client");
                    try {
                        client.close();
                    } catch (IOException e) {
                        Logger.e(SocketServer.class.getSimpleName(), "client close IOException:",
                            Logger.getSafeMessage(e.getMessage()));
                    }
                    continue;
                }
                // 重置状态
                mReconnectServer.reset();
                // The heartbeat starts only for an accepted client and is stopped again in
                // releaseConnection.
                mHeartBeatServer.open();
                try {
                    onConnected(client);
                } catch (final InterruptedException e) {
                    Logger.e(SocketServer.class.getSimpleName(), "onConnected client InterruptedException:",
                        Logger.getSafeMessage(e.getMessage()));
                } catch (SocketException e) {
                    Logger.e(SocketServer.class.getSimpleName(), " connect SocketException:", Logger.getSafeMessage(e.getMessage()));
                } finally {
                    // Each accepted client is released here, whether onConnected returns or throws
                    // one of the caught exceptions, before the next accept.
                    releaseConnection(client);
                }
            }
        }
        Logger.i(SocketServer.class.getSimpleName(), "ServerSocket canceled");
        releaseSocket();
    }
}
