/*
 * Holds the connection state shared by the client and server runnables. A subclass obtains a
 * socket in run and passes it to onConnected, which configures and stores it and then reports it
 * to the observer. cancel goes through doCancel, which detaches the observer and closes the stored
 * socket; subclasses extend doCancel to release their own sockets.
 */
package app.socket;

import app.util.HwNearbyUtil;
import app.log.Logger;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * 通讯基类的接口
 */
public abstract class SocketBase2 implements Runnable {
    private static final String TAG = "SocketBase";
    /*
     * 观察者的引用
     */
    public SocketObserver observer;
    /*
     * 与客户端的连接
     */
    public Socket socket;
    /*
     * Socket重试次数
     */
    public int retryCount = 0;

    /**
     * 构造函数
     *
     * @param observer 监听实例
     */
    public SocketBase2(SocketObserver observer) {
        this.observer = observer;
    }

    /*
     * 停止本线程的通讯，它调用的是实现好的方法
     */
    public final void cancel() {
        doCancel();
    }

    /**
     * 这里的cancel为所有继承此类的方法的公共部分. 直接在基类里实现.
     */
    public void doCancel() {
        Logger.info(TAG, "[SocketBase] doCancel " + HwNearbyUtil.socketToString(socket));
        // Because the observer is cleared first, failures that the close causes in a running
        // connect or accept find no observer and are not reported.
        observer = null;
        // 关闭socket
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
                Logger.error(TAG, "[doCancel] close IOException");
            }
            this.socket = null;
        }
    }

    /**
     * 通知观察者连接失败
     *
     * @param errorMsg 错误信息
     */
    public final void notifyConnectFailed(String errorMsg) {
        // Copied to a local so that the field being cleared by a cancel between the check and the
        // call cannot cause a NullPointerException.
        SocketObserver currentObserver = observer;
        if (currentObserver != null) {
            currentObserver.onSocketConnectFailed(errorMsg);
        }
    }

    /*
     * 通信已连接, 在子类拿到socket之后调用, 以启动后续的通信
     */
    public final void onConnected(Socket socket) {
        Logger.info(TAG, "[socket base]onConnected");
        // 配置socket
        try {
            socket.setTcpNoDelay(true);
            // TCP_NODELAY sends small writes at once, and a timeout of 0 makes reads on this
            // socket block without limit.
            socket.setSoTimeout(0);
        } catch (SocketException e) {
            Logger.warn(TAG, "[socket connect]set Propertity fail,SocketException:"
                    + HwNearbyUtil.maskIpAddress(e.getMessage()));
        }

        // 重连标记初始化
        retryCount = 0;
        // 获取socket
        this.socket = socket;
        // 通知观察者, 连接已建立, 可以进行数据收发
        SocketObserver currentObserver = observer;
        if (currentObserver != null) {
            currentObserver.onConnected(socket);
        }
    }
}
