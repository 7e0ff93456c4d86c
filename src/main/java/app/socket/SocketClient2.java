/*
 * Opens one outgoing TCP connection from a given local address when run on a thread, and reports
 * the result through the inherited observer callbacks. The socket is created in the constructor
 * rather than in run, so doCancel on another thread can close it and abort a connect still in
 * progress.
 */
package app.socket;

import app.util.HwNearbyUtil;
import app.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * socket客户端
 */
public class SocketClient2 extends SocketBase2 {
    private static final String TAG = "SocketClient";
    public final String serverIp;
    public final Socket clientSocket;
    public final String localIp;
    public final int port;
    public final int timeoutMs;

    /**
     * SocketClient 构造方法
     *
     * @param localIp   本地ip
     * @param serverIp  服务端ip
     * @param port      服务端端口
     * @param observer  socket连接上后执行方法的接口
     * @param timeoutMs connect的超时时间
     */
    public SocketClient2(String localIp, String serverIp, int port, SocketObserver observer, int timeoutMs) {
        super(observer);
        Logger.info(TAG, String.format("[SocketClient] localIp=%s serverIp=%s "
                        + "port=%s observer=%s timeoutMs=%d",
                HwNearbyUtil.secondHalf(localIp),
                HwNearbyUtil.secondHalf(serverIp), HwNearbyUtil.formatPort(port), observer, timeoutMs));
        this.localIp = localIp;
        this.serverIp = serverIp;
        this.port = port;
        this.timeoutMs = timeoutMs;
        this.clientSocket = new Socket();
    }

    @Override
    public void doCancel() {
        super.doCancel();
        try {
            // Once connected, clientSocket is also this.socket and is already closed here. Closing it
            // again has no effect. Before a connection exists, this close makes a pending connect
            // in run fail.
            clientSocket.close();
        } catch (IOException e) {
            Logger.error(TAG, "[socket client]close error");
        }
        Logger.info(TAG, "[socket client]close socket end");
    }

    public String getServerIp() {
        return serverIp;
    }

    @Override
    public void run() {
        Logger.info(TAG, "[socket connect]connect start " + HwNearbyUtil.formatPort(port));
        try {
            // Port 0 lets the system choose a free local port, while the given address fixes which
            // local interface the connection leaves from.
            clientSocket.bind(new InetSocketAddress(localIp, 0));
            // A timeoutMs of 0 lets connect wait without limit. A refused, unreachable or
            // timed-out connect ends in the catch below, as does a connect aborted by doCancel.
            clientSocket.connect(new InetSocketAddress(serverIp, port), timeoutMs);
        } catch (IOException e) {
            Logger.error(TAG, "[socket connect]failed " + timeoutMs + " Exception: "
                    + HwNearbyUtil.maskIpAddress(e.getMessage()));
            try {
                clientSocket.close();
            } catch (IOException closeExceptopn) {
                Logger.error(TAG, "[socket connect]close error");
            }
            // The socket is already closed when the observer hears of the failure, and run returns
            // without calling onConnected.
            notifyConnectFailed(e.getMessage());
            return;
        }

        Logger.info(TAG, "[socket connect]connect success, onConnected server");

        // From here clientSocket is also the base class socket, so a later cancel closes it
        // through super.doCancel.
        onConnected(clientSocket);
        Logger.info(TAG, "[socket connect]connect finished");
    }

}
