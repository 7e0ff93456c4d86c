/*
 * Wraps a native client socket whose handle is a long address kept in Java. initNativeClientSocket
 * loads the JNI library and creates the handle. connectServerSocket then asks native code for
 * socketNum connections and keeps the returned descriptors. closeClientSocket releases the handle,
 * while destroyJni separately tears down the native environment.
 */
package com.hihonor.dftpsdk.dftp.v2.socket;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.dftp.v2.DftpNativeInterface;

public class NativeClientSocket {
    private static final String TAG = "NativeClientSocket";
    /**
     * Zero means no native socket; connect and close check it before passing it to native code.
     */
    private long mNativeClientSocketAddress = 0;

    private boolean isConnected = false;

    private boolean isNeedDestroyJni = false;

    private int[] clientSocketFds;

    public void connectServerSocket(String addr, int port, int socketNum, int timeout) {
        DftpSdkLog.i(TAG, "connectServerSocket");
        // Needs a prior successful init, a non-null address, at least one socket and a
        // non-negative timeout; otherwise the call only logs.
        if (mNativeClientSocketAddress == 0 || addr == null || socketNum <= 0 || timeout < 0) {
            DftpSdkLog.e(TAG, "connectServerSocket arg invalid");
            return;
        }

        // The timeout goes into the native keepAlive argument; a null result leaves isConnected
        // unchanged.
        clientSocketFds = connectServerSocketNative(addr, port, socketNum, timeout, mNativeClientSocketAddress);
        DftpSdkLog.i(TAG, "connectServerSocket end clientSocketFds:" + (clientSocketFds != null));
        if (clientSocketFds != null) {
            isConnected = true;
        }
    }

    public synchronized boolean initNativeClientSocket() {
        int bufferSize = 192 * 1;
        DftpSdkLog.i(TAG, "createSocketClient, buffer size " + bufferSize);
        if (!DftpNativeInterface.loadJni()) {
            return false;
        }

        // If initNative fails, no socket is created and the result reflects the address already
        // held.
        if (initNative()) {
            mNativeClientSocketAddress = createClientSocketNative(bufferSize);
            isNeedDestroyJni = true;
        }
        return mNativeClientSocketAddress != 0;
    }

    public void closeClientSocket() {
        if (mNativeClientSocketAddress == 0) {
            DftpSdkLog.e(TAG, "mNativeClientSocketAddress arg invalid");
            return;
        }

        DftpSdkLog.i(TAG, "closeClientSocket continue");
        closeClientSocketNative(mNativeClientSocketAddress);
        // Clearing the address makes a second close a logged no-op.
        mNativeClientSocketAddress = 0;
        isConnected = false;
    }

    public int[] getClientSocketFds() {
        // Returns a copy, or an empty array before any successful connect, so callers never get
        // null.
        return clientSocketFds == null ? new int[0] : clientSocketFds.clone();
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * 初始化小Socket中的Native环境
     *
     * @return 初始化结果
     */
    public native boolean initNative();

    /**
     * 创建ClientSocket（小Socket通道)
     *
     * @param bufferSize bufferSize
     * @return long 客户端Socket实体指针
     */
    public native long createClientSocketNative(int bufferSize);

    public native int[] connectServerSocketNative(String addr, int port, int socketNum, int keepAlive, long nsp);

    public native boolean closeClientSocketNative(long address);

    /**
     * 销毁Socket对应的Native对象
     */
    public native void nativeExitNative();

    public synchronized void destroyJni() {
        if (isNeedDestroyJni) {
            nativeExitNative();
            isNeedDestroyJni = false;
        }
    }
}
