/*
 * Wraps a native transfer server held by a long handle, with the same lifecycle as the client:
 * getDftpServer creates it, startDftpServer runs it with USB parameters, CPU affinity, a callback
 * and a path, and stopDftpServer releases it and zeroes the handle. Calls made while the handle is
 * 0 return false or do nothing.
 */
package com.huawei.dftpsdk.dftp.v2.adapter;

import common.dftp.log.DftpLog;

public class DftpNativeServer {
    // Handle of the native server; 0 when no server exists.
    public long dftpServerAddr;

    public DftpNativeServer() {
        this.dftpServerAddr = 0L;
    }

    /**
     * Each call replaces the stored handle, so a server created earlier can no longer be reached
     * or stopped through this object.
     */
    public long getDftpServer(int reportInterval) {
        DftpLog.debug("DftpNativeServer", "getDftpServer,reportInterval:" + reportInterval);
        this.dftpServerAddr = getDftpServerNative(reportInterval);
        return this.dftpServerAddr;
    }

    public synchronized boolean startDftpServer(int[] usbParams, int[] cpuAffinity, DftpStateCallback dftpStateCallback, String path) {
        DftpLog.debug("DftpNativeServer", "startDftpServer");
        // A missing handle, affinity, path or callback is logged before false is returned;
        // usbParams is checked only after these pass.
        if (0 == this.dftpServerAddr || cpuAffinity == null || 0 == cpuAffinity.length || path == null || dftpStateCallback == null) {
            DftpLog.debug("DftpNativeServer", "startDftpServer fail");
            return false;
        } else if (usbParams == null || usbParams.length == 0) {
            DftpLog.debug("DftpNativeServer", "startDftpServer fail --- usb Params is null");
            return false;
        } else {
            return startDftpServerNative(usbParams, cpuAffinity, dftpStateCallback, path, this.dftpServerAddr);
        }
    }

    public void stopDftpServer() {
        DftpLog.debug("DftpNativeServer", "stopDftpServer");
        if (0 == this.dftpServerAddr) {
            return;
        }
        DftpLog.debug("DftpNativeServer", "stopDftpServer continue");
        stopDftpServerNative(this.dftpServerAddr);
        // Zeroing after the native stop makes repeated stops return early.
        this.dftpServerAddr = 0L;
    }

    public boolean setCpuAffinity(int[] cpuAffinity) {
        DftpLog.debug("DftpNativeServer", "setCpuAffinity");
        if (0 == this.dftpServerAddr) {
            DftpLog.error("DftpNativeServer", "setCpuAffinity mDftpClientAddr 0");
            return false;
        }
        return setCpuAffinityNative(this.dftpServerAddr, cpuAffinity);
    }

    public native long getDftpServerNative(int reportInterval);

    public native boolean startDftpServerNative(int[] usbParams, int[] cpuAffinity, DftpStateCallback dftpStateCallback, String path, long serverAddr);

    public native void stopDftpServerNative(long serverAddr);

    public native boolean setCpuAffinityNative(long serverAddr, int[] cpuAffinity);
}
