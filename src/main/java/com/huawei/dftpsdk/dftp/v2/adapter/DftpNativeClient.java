/*
 * Wraps a native transfer client held by a long handle: getDftpClient creates it, startDftpClient
 * launches it with USB parameters, CPU affinity and a state callback, the send methods pass file
 * paths, and stopDftpClient releases it. Every method except getDftpClient checks that the handle
 * is nonzero, so calls made before creation or after a stop return false or do nothing. Only
 * startDftpClient is synchronized; the public field is read elsewhere without locking.
 */
package com.huawei.dftpsdk.dftp.v2.adapter;

import common.dftp.log.DftpLog;

import java.util.List;

public class DftpNativeClient {
    // Handle of the native client; 0 when no client exists.
    public long dftpClientAddr;

    public DftpNativeClient() {
        this.dftpClientAddr = 0L;
    }

    /**
     * Overwrites the handle without stopping a client created earlier; if the native call returns
     * 0, later calls are refused.
     */
    public long getDftpClient(int reportInterval) {
        DftpLog.debug("DftpNativeClient", "getDftpClient, reportInterval:" + reportInterval);
        this.dftpClientAddr = getDftpClientNative(reportInterval);
        return this.dftpClientAddr;
    }

    public synchronized boolean startDftpClient(int[] usbParams, int[] cpuAffinity, DftpStateCallback dftpStateCallback) {
        DftpLog.debug("DftpNativeClient", "startDftpClient");
        // Handle, non-empty cpuAffinity and callback must all be present or false is returned
        // without a log; for example, a null callback returns false before usbParams is looked at.
        if (this.dftpClientAddr != 0 && cpuAffinity != null && cpuAffinity.length != 0 && dftpStateCallback != null) {
            if (usbParams != null && usbParams.length != 0) {
                return startDftpClientNative(usbParams, cpuAffinity, dftpStateCallback, this.dftpClientAddr);
            } else {
                DftpLog.debug("DftpNativeClient", "startDftpServer fail --- usb Params is null");
                return false;
            }
        }
        return false;
    }

    public void stopDftpClient() {
        DftpLog.debug("DftpNativeClient", "stopDftpClient");
        if (0 == this.dftpClientAddr) {
            return;
        }
        DftpLog.debug("DftpNativeClient", "stopDftpClient continue");
        // The handle is zeroed after the native stop, so a second stopDftpClient returns early
        // rather than stopping the same address again.
        stopDftpClientNative(this.dftpClientAddr);
        this.dftpClientAddr = 0L;
    }

    public boolean setCpuAffinity(int[] cpuAffinity) {
        DftpLog.debug("DftpNativeClient", "setCpuAffinity");
        if (0 == this.dftpClientAddr) {
            DftpLog.error("DftpNativeClient", "setCpuAffinity mDftpClientAddr 0");
            return false;
        }
        // cpuAffinity goes to native code without the null and empty checks that startDftpClient
        // applies.
        return setCpuAffinityNative(this.dftpClientAddr, cpuAffinity);
    }

    public void sendFilePath(String srcFile, String dstFile) {
        // Invalid input is dropped silently; the void return gives the caller no sign that nothing
        // was sent.
        if (srcFile != null && dstFile != null && 0 != this.dftpClientAddr) {
            sendFilePathNative(srcFile, dstFile, this.dftpClientAddr);
        }
    }

    public void sendTarFilePath(List<String> srcFiles, String dstPath) {
        // An empty list is skipped just like null, so native code only gets at least one source
        // path.
        if (srcFiles != null && 0 != srcFiles.size() && dstPath != null && 0 != this.dftpClientAddr) {
            sendTarFilePathNative(srcFiles, dstPath, this.dftpClientAddr);
        }
    }

    public native long getDftpClientNative(int reportInterval);

    public native boolean startDftpClientNative(int[] usbParams, int[] cpuAffinity, DftpStateCallback dftpStateCallback, long clientAddr);

    public native void stopDftpClientNative(long clientAddr);

    public native boolean setCpuAffinityNative(long clientAddr, int[] cpuAffinity);

    public native void sendFilePathNative(String srcFile, String dstFile, long clientAddr);

    public native void sendTarFilePathNative(List<String> srcFiles, String dstPath, long clientAddr);
}
