package app.socket;

import java.net.Socket;

/**
 * socket Observer
 */
public interface SocketObserver {

    /**
     * on socket connected
     *
     * @param socket socket
     */
    void onConnected(Socket socket);

    /**
     * socket connect failed
     *
     * @param errorMsg error
     */
    void onSocketConnectFailed(String errorMsg);
}
