/*
 * Opens the client side of a TCP connection to a given server IP and port, running on its own
 * thread through run. run tries the main port up to three times with a pause between tries, then
 * makes one attempt on the port from calculateAlternativeServerPort. It hands the connected socket
 * to onConnected, or the last error text to onConnectFailed. doCancel can be called from another
 * thread: it shares the volatile cancel flag, and under the object lock the waiting flag and run
 * thread, so it interrupts only a pause. Heartbeats and reconnect requests go through helper
 * clients aimed at the same server IP.
 */
package com.hihonor.android.clone.cloneprotocol.socket;

import app.capacity.DataCache;

import com.hihonor.android.clone.cloneprotocol.socket.heartbeat.HeartBeatClient;
import com.hihonor.android.clone.cloneprotocol.socket.heartbeat.HeartBeatObserver;
import com.hihonor.android.clone.cloneprotocol.socket.reconnect.ReconnectClient;

import app.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import app.util6.IoUtils;

/**
 * 连接模块客户端
 *
 */
public class SocketClient extends SocketBase implements HeartBeatObserver {
    /**
     * 最大连接次数
     */
    private static final int MAX_CONNECT_TIME = 3;

    /**
     * 连接等待时长（毫秒）
     */
    private static final int TIME_OUT_WAITING_CONNECT = 5000;

    /**
     * 下次连接点等待时间（毫秒）
     */
    private static final int WAITING_NEXT_CONNECT_TIME = 3000;

    // 客户端主动取消的标志位
    private volatile boolean isCancel = false;

    /**
     * True only while connectToMainServer is in its pause between tries. It is read and written
     * under the object lock, so doCancel interrupts the run thread only during that pause and not
     * during a connect or a callback.
     */
    private boolean isWaiting = false;

    /**
     * sockit对象
     */
    private Socket mClient = null;

    /**
     * 服务器的ip
     */
    private final String mServerIp;
    /**
     * 服务器端口
     */
    private int mPort;

    /**
     * Message of the most recent failed connect, passed to onConnectFailed when no attempt
     * succeeds. If isCancel is already set when run starts, no try is made and onConnectFailed
     * receives the empty string set at the start of the main attempts.
     */
    private String mErrorMsg = "";

    /**
     * Thread executing run, set there so doCancel knows which thread to interrupt. While it is
     * still null, doCancel only sets the flag.
     */
    private Thread curThread;

    private HeartBeatClient mHearBeatClient;

    private ReconnectClient mReconnectClient;

    public SocketClient(String ip, int port, ISocketObserver observer) {
        super(observer);
        mServerIp = ip;
        mPort = port;
        mHearBeatClient = new HeartBeatClient(ip, this);
        mReconnectClient = new ReconnectClient(ip);
    }

    /**
     * 连接备用服务器
     *
     * @return true 表示连接成功，否则失败
     */
    private boolean connectToAlternativeServer() {
        Logger.i(SocketClient.class.getSimpleName(), "connect to alternative server");
        boolean isSuccess = false;
        // A result of -1 means no alternative port exists, so no attempt is made and false is
        // returned. Otherwise mPort is overwritten, so run later records the port that actually
        // connected.
        int alternativePort = calculateAlternativeServerPort(mPort);
        if (alternativePort != -1) {
            mPort = alternativePort;
            InetSocketAddress socketAddress = new InetSocketAddress(mServerIp, mPort);
            try {
                // A single attempt with the same 5000 ms timeout and no retries, made on a new
                // Socket.
                mClient = new Socket();
                mClient.connect(socketAddress, TIME_OUT_WAITING_CONNECT);
                isSuccess = true;
                Logger.i(SocketClient.class.getSimpleName(), "connect to alternative server success");
            } catch (IOException e) {
                Logger.e(SocketClient.class.getSimpleName(), "failed, catch Exception:",
                    Logger.getSafeMessage(e.getMessage()));
                mErrorMsg = e.getMessage();
            }
        }
        return isSuccess;
    }

    /**
     * 连接主服务器
     *
     * @return true 表示连接成功，否则失败
     */
    private boolean connectToMainServer() {
        Logger.i(SocketClient.class.getSimpleName(), "connect to main server");
        boolean isSuccess = false;
        final InetSocketAddress socketAddress = new InetSocketAddress(mServerIp, mPort);
        mErrorMsg = "";
        // Worked bound: three tries, each up to 5000 ms to connect plus a 3000 ms pause after
        // every failure including the last. A fully failing run therefore waits about 24 s before
        // the alternative port is tried. The loop also stops as soon as isCancel is set.
        for (int i = 0; i < MAX_CONNECT_TIME && !isCancel; i++) {
            try {
                mClient = new Socket();
                mClient.connect(socketAddress, TIME_OUT_WAITING_CONNECT);
                isSuccess = true;
                Logger.i(SocketClient.class.getSimpleName(), "connect to main server success");
            } catch (IOException e) {
                Logger.e(SocketClient.class.getSimpleName(), "failed, catch Exception:",
                    Logger.getSafeMessage(e.getMessage()));
                mErrorMsg = e.getMessage();
            }

            if (isSuccess) {
                break;
            } else {
                try {
                    // Pairs with doCancel. Either doCancel sees isWaiting true and interrupts the
                    // sleep, or it set isCancel before this point and the check just below exits
                    // without sleeping.
                    synchronized (this) {
                        isWaiting = true;
                    }
                    if (isCancel) {
                        break;
                    }
                    Thread.sleep(WAITING_NEXT_CONNECT_TIME);
                } catch (InterruptedException e) {
                    // An interrupt from doCancel ends the retries early, and the result stays
                    // false.
                    break;
                } finally {
                    synchronized (this) {
                        isWaiting = false;
                        // Clears an interrupt from doCancel that arrived as the pause ended.
                        Thread.interrupted();
                    }
                }
            }
        }
        return isSuccess;
    }

    @Override
    public void doCancel() {
        Logger.i(SocketClient.class.getSimpleName(), "doCancel");
        // Set before taking the lock, so the retry loop's check of isCancel after it sets
        // isWaiting catches a cancel that arrives just before the pause.
        isCancel = true;
        synchronized (this) {
            // Interrupting only while isWaiting is true keeps the interrupt away from socket
            // connects and the onConnected callback.
            if (isWaiting && curThread != null) {
                Logger.i(SocketClient.class.getSimpleName(), "interrupt waiting");
                curThread.interrupt();
            }
        }
    }

    /**
     * 重连服务初始化
     */
    public void initReconnector() {
        mReconnectClient.init();
    }

    @Override
    public boolean isCurSupportReconnect() {
        return mReconnectClient.isCurSupport();
    }

    @Override
    public void onHeartBeatRecv() {
        Logger.d(SocketClient.class.getSimpleName(), "client receive heartBeat Data");
        if (mObserver != null) {
            mObserver.onSocketRecvHeartBeat();
        }
    }

    @Override
    public void run() {
        Logger.i(SocketClient.class.getSimpleName(), "Socket connect start");
        curThread = Thread.currentThread();
        // Reset so the finally block below closes only a socket created by this run.
        mClient = null;

        boolean isConnectedToMain = false;
        try {
            onBindSucceeded();
            isConnectedToMain = connectToMainServer();
            // A cancel during the main attempts also skips the alternative port.
            if (!isConnectedToMain && !isCancel) {
                isConnectedToMain = connectToAlternativeServer();
            }

            if (isConnectedToMain) {
                Logger.i(SocketClient.class.getSimpleName(), "connect success, onConnected server");
                // mPort here is either the main port or, if the fallback was used, the alternative
                // one.
                DataCache.getInstance().setSyncVersion(mPort);
                onConnected(mClient);
            } else {
                Logger.w(SocketClient.class.getSimpleName(), "connect fail, onConnected server");
                onConnectFailed(mErrorMsg);
            }
        } catch (final InterruptedException e) {
            Logger.e(SocketClient.class.getSimpleName(), " connect InterruptedException:",
                Logger.getSafeMessage(e.getMessage()));
        } catch (SocketException e) {
            Logger.e(SocketClient.class.getSimpleName(), " connect SocketException:",
                Logger.getSafeMessage(e.getMessage()));
        } finally {
            // Reached on success, on connect failure and on the two caught exceptions, so
            // onDisconnected is called in each of these cases before onShutdown.
            IoUtils.closeQuietly(mClient);
            Logger.i(SocketClient.class.getSimpleName(), "success, onDisconnected server");
            onDisconnected();
        }
        Logger.i(SocketClient.class.getSimpleName(), "[socket shutdown]start");
        onShutdown();
    }

    /**
     * 发送心跳包
     */
    public void sendHeartBeat() {
        mHearBeatClient.beat();
    }

    /**
     * 发送重连报文
     *
     * @return true 发送成功，否则失败
     */
    public boolean sendReconnectReq() {
        return mReconnectClient.sendReconnectReq();
    }
}
