/*
 * Declares the static JNI entry points for the receiving side: binding a connectivity channel,
 * starting the server with a callback, stream count and asset path, stopping it, and setting CPU
 * affinity, rate limit and per-stream stop.
 */
package com.hihonor.dftpsdk.dftp.v2.adapter;

import com.hihonor.dftpsdk.adapter.AbsConnectivityChannel;

/**
 * DftpNative
 */
public class DftpNativeServer {
    public static native boolean getDftpServerNative(AbsConnectivityChannel absConnectivityChannel);

    public static native boolean startDftpServerNative(DftpStateCallback callback, int streamNum, String assetPathStr);

    public static native void stopDftpServerNative();

    public static native boolean setCpuAffinityNative(int[] cpuIndex);

    public static native void setDftpServerRateLimitNative(int value);

    public static native void stopFileStreamNative(String fileId, int type);
}
