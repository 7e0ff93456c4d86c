/*
 * Wraps a native server socket held as a long address. initNativeServerSocket loads the JNI
 * library and creates the handle. bind stores the port from native code, listen records the stream
 * count and starts listening, and accept stores the descriptors that getServerSocketFds returns.
 * closeServerSocket releases the handle, while destroyJni tears down the native environment once
 * per successful init.
 */
package com.hihonor.dftpsdk.dftp.v2.socket;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.dftp.v2.DftpNativeInterface;

import java.util.Arrays;

/**
 * 服务端Native Socket封装
 */
public class NativeServerSocket {
    private static final String TAG = "NativeServerSocket";

    /**
     * Returned by listen when no native socket exists, in place of a native result.
     */
    private static final int LISTEN_STATE_VALID = -1;

    /**
     * getServerPort reports -1 until bind has stored a native result.
     */
    private static final int INIT_PORT = -1;

    private boolean isNeedDestroyJni = false;

    private int[] serverSocketFds;

    private long mNativeServerSocketAddress;


    private int mPort = INIT_PORT;

    /**
     * Kept from the last listen call and passed to native code as the listen backlog.
     */
    private int mStreamNum = 0;

    public NativeServerSocket() {
        mNativeServerSocketAddress = 0;
    }

    public void accept(int timeout) {
        DftpSdkLog.i(TAG, "accept time");
        // Without a native socket, serverSocketFds keeps its previous value, possibly null.
        if (mNativeServerSocketAddress == 0) {
            DftpSdkLog.i(TAG, "accept fail , fds is null");
            return;
        }
        serverSocketFds = acceptNative(timeout, mNativeServerSocketAddress);
    }

    public void bind() {
        DftpSdkLog.i(TAG, "start to bind");
        mPort = bindNative(mNativeServerSocketAddress);
    }

    public void closeServerSocket() {
        if (mNativeServerSocketAddress == 0) {
            DftpSdkLog.e(TAG, "mNativeServerSocketAddress invalid");
            return;
        }

        DftpSdkLog.i(TAG, "closeServerSocket continue");
        closeServerSocketNative(mNativeServerSocketAddress);
        // Resetting the address turns later accept, listen and close calls into no-ops;
        // isNeedDestroyJni is untouched, so destroyJni is still needed.
        mNativeServerSocketAddress = 0;
    }

    public int[] getServerSocketFds() {
        DftpSdkLog.i(TAG, "createNativeServerSocket,getServerSocketFds:"
                + (serverSocketFds != null ? Arrays.toString(serverSocketFds) : null));
        // Hands out a copy, or an empty array before any accept, so callers cannot change the
        // stored descriptors.
        return serverSocketFds == null ? new int[0] : serverSocketFds.clone();
    }

    /**
     * 此方法用以初始化一个serverSocket
     *
     * @param streamNum streamNum
     * @return boolean
     */
    public synchronized boolean initNativeServerSocket(String streamNum) {
        int bufferSize = 192 * 1;
        DftpSdkLog.e(TAG, "createNativeServerSocket, buffer size " + bufferSize);

        if (!DftpNativeInterface.loadJni()) {
            return false;
        }

        // The stream count arrives as a String and is passed to native code unchanged.
        if (initNative()) {
            mNativeServerSocketAddress = createServerSocketNative(streamNum, bufferSize);
            isNeedDestroyJni = true;
        }

        // Success means a non-zero handle; on a fresh instance a failed initNative leaves the
        // address at 0.
        return mNativeServerSocketAddress != 0;
    }

    public int listen(int streamNum) {
        DftpSdkLog.i(TAG, "listen");
        if (mNativeServerSocketAddress == 0) {
            return LISTEN_STATE_VALID;
        }
        // The count is stored before the native call, so listen(4) keeps 4 as mStreamNum even if
        // listenNative fails.
        setStreamNum(streamNum);
        return listenNative(mStreamNum, mNativeServerSocketAddress);
    }

    private void setStreamNum(int streamNum) {
        this.mStreamNum = streamNum;
    }

    /**
     * 用户获取端口号
     *
     * @return int 端口号
     */
    public int getServerPort() {
        return mPort;
    }

    /**
     * 接受连接，创建文件描述符
     *
     * @param timeout 超时时间
     * @param sp 服务端Socket实体指针
     * @return int[] 包含多个socket描述符
     */
    public native int[] acceptNative(int timeout, long sp);

    /**
     * 此方法用以初始化一个serverSocket
     *
     * @param streamNum streamNum
     * @param bufferSize bufferSize
     * @return long 服务端Socket实体指针
     */
    public native long createServerSocketNative(String streamNum, int bufferSize);

    /**
     * 此方法来监听Socket的端口，如果端口占用了，有返回值说明
     *
     * @return 如果端口可以用，返回端口号，否则返回-1
     */
    public native int bindNative(long nsp);

    /**
     * 关闭服务端Socket（小Socket通道)
     *
     * @param address address
     * @return boolean
     */
    public native boolean closeServerSocketNative(long address);

    /**
     * 开始监听
     *
     * @param backlog backlog
     */
    public native int listenNative(int backlog, long sp);

    /**
     * 初始化小Socket中的Native环境
     *
     * @return 初始化结果
     */
    public native boolean initNative();

    /**
     * accept结束后，销毁Socket对应的Native对象
     */
    public native void nativeExitNative();

    public synchronized void destroyJni() {
        DftpSdkLog.i(TAG, "to destroy server Jni:  " + isNeedDestroyJni);
        if (isNeedDestroyJni) {
            nativeExitNative();
            isNeedDestroyJni = false;
        }
    }
}
