/*
 * Declares the static JNI entry points for the sending side of a transfer: binding a connectivity
 * channel, starting and stopping the client, and sending one file as a stream, several files as a
 * tar, or a path.
 */
package com.hihonor.dftpsdk.dftp.v2.adapter;

import com.hihonor.dftpsdk.adapter.AbsConnectivityChannel;

import java.util.List;

/**
 * DftpNative
 */
public class DftpNativeClient {

    public static native boolean getDftpClientNative(AbsConnectivityChannel absConnectivityChannel);

    /**
     * The callback receives native state events through the methods declared in DftpStateCallback.
     */
    public static native boolean startDftpClientNative(DftpStateCallback callback);

    public static native void stopDftpClientNative();

    public static native boolean setCpuAffinityNative(int[] cpuIndex);

    public static native void sendFileViaStreamNative(String filePath);

    public static native void sendFilesViaTarNative(List<String> files, String assetPathStr);

    public static native void sendFilesToTarNative(List<String> files, String tarPath);

    public static native void sendFilePathNative(String path, String assetPathStr, boolean needAllocate);

    /**
     * The rate limit value is passed to native code unchanged.
     */
    public static native void setDftpClientRateLimitNative(int value);

    public static native void stopFileStreamNative(String fileId, int type);
}
