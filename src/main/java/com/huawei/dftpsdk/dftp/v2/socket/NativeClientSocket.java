/*
 * Wraps a native client socket reached through JNI, holding a handle (a long address) to the
 * native object and the descriptors the native connect returns. The expected order is create(),
 * then connectServer(), then close() to free the handle and destroy() to tear down native state. A
 * zero handle makes connectServer and close log and return without calling native code.
 */
package com.huawei.dftpsdk.dftp.v2.socket;

import base.sdk.dftp.DftpLog;
import base.sdk.dftp.jni.loader.NativeLibrary;

public class NativeClientSocket {

    public boolean connected = false;

    public boolean nativeInitialized = false;

    public int[] clientSocketFds;

    /**
     * Zero means no native socket; create() sets it and close() resets it.
     */
    public long nativeClientSocketAddress = 0;


    public void connectServer(String address, int port, int timeout, int mode) {
        DftpLog.info("NativeClientSocket", "connectServerSocket");
        // A zero handle, null address, non-positive timeout or negative mode returns early; port
        // is passed through unchecked.
        if (nativeClientSocketAddress == 0 || address == null || timeout <= 0 ||
                mode < 0) {
            DftpLog.error("NativeClientSocket", "connectServerSocket arg invalid");
            return;
        }
        clientSocketFds =
                connectServerSocketNative(address, port, timeout, mode, nativeClientSocketAddress);
        DftpLog.info("NativeClientSocket",
                "connectServerSocket end clientSocketFds:" + (clientSocketFds != null));
        // A null result means the connect failed, so connected keeps its previous value.
        if (clientSocketFds != null) {
            connected = true;
        }
    }

    public synchronized void destroy() {
        // The flag makes a second destroy() do nothing.
        if (nativeInitialized) {
            nativeExitNative();
            nativeInitialized = false;
        }
    }

    public int[] getClientSocketFds() {
        if (clientSocketFds == null) {
            return new int[0];
        }
        // Returns an empty array instead of null, and otherwise a copy so callers cannot change
        // the stored descriptors.
        return clientSocketFds.clone();
    }

    public synchronized boolean create() {
        DftpLog.info("NativeClientSocket", "createSocketClient, buffer size 6");
        if (!NativeLibrary.isLoaded()) {
            return false;
        }
        // If initNative fails, the handle is left as it was and the result reflects it.
        if (initNative()) {
            nativeClientSocketAddress = createClientSocketNative(6);
            nativeInitialized = true;
        }
        return nativeClientSocketAddress != 0;
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        if (nativeClientSocketAddress == 0) {
            DftpLog.error("NativeClientSocket", "mNativeClientSocketAddress arg invalid");
            return;
        }
        DftpLog.info("NativeClientSocket", "closeClientSocket continue");
        closeClientSocketNative(nativeClientSocketAddress);
        // Zeroing the handle turns later close and connect calls into no-ops.
        nativeClientSocketAddress = 0;
        connected = false;
    }

    public native int[] connectServerSocketNative(String address, int port, int timeout, int mode,
                                                  long nativeAddress);

    public native void nativeExitNative();

    public native boolean initNative();

    public native long createClientSocketNative(int bufSize);

    public native boolean closeClientSocketNative(long createNodeFunctionID);

}
