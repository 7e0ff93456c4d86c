/*
 * Wraps a native server socket over JNI, holding a handle to the native object, the last bind
 * result and the descriptors from the last accept. The expected sequence is
 * createServerSocket(path), bind(), listen(mode), then accept(timeout), whose descriptors
 * getServerSocketFds() returns; close() frees the handle and destroy() tears down native state. A
 * zero handle makes listen return -1 and accept return without changing the stored descriptors.
 */
package com.huawei.dftpsdk.dftp.v2.socket;

import base.sdk.dftp.DftpLog;
import base.sdk.dftp.jni.loader.NativeLibrary;

import java.util.Arrays;

public class NativeServerSocket {

    /**
     * Stays -1 until bind() runs, then holds whatever bindNative returned.
     */
    public int bindResult = -1;

    /**
     * Overwritten by each accept, and set to null if the native accept returns null.
     */
    public int[] serverSocketFds;

    public long nativeServerSocketAddress = 0;

    public int listenBacklog = 0;

    public boolean nativeInitialized = false;


    public synchronized boolean createServerSocket(String path) {
        DftpLog.error("NativeServerSocket", "createNativeServerSocket, buffer size 6");
        if (!NativeLibrary.isLoaded()) {
            return false;
        }
        if (initNative()) {
            // The path goes to native code unchanged, with a fixed buffer size of 6.
            nativeServerSocketAddress = createServerSocketNative(path, 6);
            nativeInitialized = true;
        }
        return nativeServerSocketAddress != 0;
    }

    public int listen(int communicateMode) {
        DftpLog.info("NativeServerSocket", "listen");
        if (nativeServerSocketAddress == 0) {
            return -1;
        }
        // The mode given to listen is stored and passed to native code as the backlog argument.
        setListenBacklog(communicateMode);
        return listenNative(listenBacklog, nativeServerSocketAddress);
    }

    public final void setListenBacklog(int listenBacklog) {
        this.listenBacklog = listenBacklog;
    }

    public int getBindResult() {
        return bindResult;
    }

    public int[] getServerSocketFds() {
        DftpLog.info("NativeServerSocket", "createNativeServerSocket,getServerSocketFds:" +
                (serverSocketFds != null ? Arrays.toString(serverSocketFds) : null));
        if (serverSocketFds == null) {
            // Returns an empty array instead of null, and otherwise a copy so callers cannot alter
            // the stored array.
            return new int[0];
        }
        return serverSocketFds.clone();
    }

    public synchronized void destroy() {
        DftpLog.info("NativeServerSocket", "to destroy server Jni: " + " " + nativeInitialized);
        // The flag makes a second destroy() do nothing.
        if (nativeInitialized) {
            nativeExitNative();
            nativeInitialized = false;
        }
    }

    public void close() {
        if (nativeServerSocketAddress == 0) {
            DftpLog.error("NativeServerSocket", "mNativeServerSocketAddress invalid");
            return;
        }
        DftpLog.info("NativeServerSocket", "closeServerSocket continue");
        closeServerSocketNative(nativeServerSocketAddress);
        // Zeroing the handle makes later listen, accept and close calls no-ops.
        nativeServerSocketAddress = 0;
    }

    public void bind() {
        DftpLog.info("NativeServerSocket", "start to bind");
        // The result is stored rather than returned; read it through getBindResult().
        bindResult = bindNative(nativeServerSocketAddress);
    }

    public void accept(int timeout) {
        DftpLog.info("NativeServerSocket", "accept time");
        if (nativeServerSocketAddress == 0) {
            DftpLog.info("NativeServerSocket", "accept fail , fds is null");
            return;
        }
        serverSocketFds = acceptNative(timeout, nativeServerSocketAddress);
    }

    public native int listenNative(int listenBacklog, long listnendAddress);

    public native int bindNative(long bindAddress);

    public native void nativeExitNative();

    public native boolean initNative();

    public native long createServerSocketNative(String path, int bufSize);

    public native boolean closeServerSocketNative(long createNodeFunctionID);

    public native int[] acceptNative(int timeout, long acceptAddress);

}
