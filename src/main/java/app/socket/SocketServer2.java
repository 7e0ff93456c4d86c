/*
 * Listens on a local port and, when run on a thread, keeps accepting TCP connections until
 * cancelled, handing each accepted socket to onConnected and so to the observer. The constructor
 * creates and binds the listening socket; if either step fails it logs the error and sets
 * localPort to -1. The volatile canceled flag and the close in doCancel together stop a loop that
 * may be blocked in accept.
 */
package app.socket;

import app.util.HwNearbyUtil;
import app.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * socket服务端线程
 */
public class SocketServer2 extends SocketBase2 {
    private static final String TAG = "SocketServer";
    public final ServerSocket serverSocket;
    public final int localPort;
    public final int timeoutMs;
    /**
     * Written by doCancel and read by the accept loop on another thread; volatile makes the write
     * visible to that loop.
     */
    public volatile boolean canceled;

    /**
     * SocketServer 构造方法
     *
     * @param port     服务端端口
     * @param observer socket连接上后执行方法的接口
     */
    public SocketServer2(int port, SocketObserver observer) {
        this(port, observer, 0);
    }

    /**
     * SocketServer 构造方法
     *
     * @param port      服务端端口
     * @param observer  socket连接上后执行方法的接口
     * @param timeoutMs accept的超时时间
     */
    public SocketServer2(int port, SocketObserver observer, int timeoutMs) {
        super(observer);

        this.timeoutMs = timeoutMs;
        ServerSocket newServerSocket = null;
        try {
            newServerSocket = new ServerSocket();
        } catch (IOException e) {
            Logger.error(TAG, "[SocketServer]create ServerSocket Exception: "
                    + HwNearbyUtil.maskIpAddress(e.getMessage()));
        }
        serverSocket = newServerSocket;
        if (serverSocket == null) {
            localPort = -1;
            return;
        }
        // 绑定到当前主机的指定端口
        try {
            // setReuseAddress(true)必须在bind之前
            serverSocket.setReuseAddress(true);
            // Port 0 asks the system for a free port, and localPort below then holds the port
            // actually bound, so a caller can pass 0 and read the real port from getLocalPort.
            serverSocket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            Logger.error(TAG, "[SocketServer]create ServerSocket Exception: "
                    + HwNearbyUtil.maskIpAddress(e.getMessage()));
            localPort = -1;
            return;
        }
        // 端口信息
        localPort = serverSocket.getLocalPort();
        Logger.info(TAG, String.format("[SocketServer] port=%s->%s observer=%s timeoutMs=%d",
                HwNearbyUtil.formatPort(port),
                HwNearbyUtil.formatPort(localPort), observer, timeoutMs));
    }

    @Override
    public void doCancel() {
        super.doCancel();
        // Set before the listening socket is closed, so when the close makes a blocked accept
        // throw, the loop sees the flag and exits instead of accepting again.
        this.canceled = true;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Logger.error(TAG, "[socket server]close socket catch error");
            }
        }
        Logger.info(TAG, "[socket server]close socket end");
    }

    public int getLocalPort() {
        return localPort;
    }

    @Override
    public void run() {
        if (serverSocket == null) {
            Logger.error(TAG, "[socket server]ServerSocket is null");
            return;
        }

        Socket socket = null;
        while (!canceled) {
            Logger.info(TAG, "[socket server]ServerSocket start");
            try {
                // 设置超时时间
                if (timeoutMs > 0) {
                    // With a positive timeout, an accept that waits too long throws a timeout
                    // exception, which the accept catch reports before the loop tries again.
                    serverSocket.setSoTimeout(timeoutMs);
                }
            } catch (IOException e) {
                Logger.error(TAG, "[socket server]create ServerSocket Exception: "
                        + HwNearbyUtil.maskIpAddress(e.getMessage()));
                notifyConnectFailed(e.getMessage());
                break;
            }

            // bind，以开启得到客户端的连接
            Logger.info(TAG, "[socket server]bind ServerSocket success "
                    + HwNearbyUtil.socketToString(socket));

            // 用来从服务端ServerSocket取得Socket连接, 此操作会阻塞直到有Socket连接再返回
            try {
                // Each accepted connection replaces the stored socket in onConnected, and the loop
                // keeps accepting, so one server can hand several connections to the observer in
                // turn.
                socket = serverSocket.accept();
                if (socket == null) {
                    continue;
                }
            } catch (IOException e) {
                Logger.error(TAG, "[socket server]accept " + timeoutMs + " Exception: "
                        + HwNearbyUtil.maskIpAddress(e.getMessage()));
                // After a cancel the observer is already cleared, so this report is dropped, and
                // continue then rechecks canceled.
                notifyConnectFailed(e.getMessage());
                continue;
            }
            Logger.info(TAG, "[socket server]connect ServerSocket success");
            onConnected(socket);
        }
        Logger.info(TAG, "[socket server]ServerSocket canceled");
        try {
            // Also covers the loop ending through the break above, when doCancel has not closed
            // the listening socket.
            serverSocket.close();
        } catch (IOException e) {
            Logger.error(TAG, "[socket server] catch Exception");
        }
        Logger.info(TAG, "[socket server]ServerSocket end");
    }

}
