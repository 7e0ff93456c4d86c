/*
 * Wraps the native dftp2 server that receives files, streams and tar bundles over a connectivity
 * channel into a root directory. The constructor loads the native library, forwards channel bytes
 * into native code and creates the native server, which marks the object running. start() records
 * the root directory, builds a callback that forwards native events to the caller's listener, and
 * asks native code to start. The object counts as started only after the native onStarted event
 * arrives. stop() detaches from the channel and stops the native server whenever a start was
 * requested or confirmed.
 */
package com.hihonor.dftpsdk.dftp.v2;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.adapter.AbsConnectivityChannel;
import com.hihonor.dftpsdk.adapter.IDataListener;
import com.hihonor.dftpsdk.dftp.v2.adapter.DftpNativeServer;
import com.hihonor.dftpsdk.dftp.v2.adapter.DftpStateCallback;
import com.hihonor.dftpsdk.dftp.v2.adapter.NativeChannel;
import com.hihonor.dftpsdk.dftp.v2.listener.DftpServerV2StatesListener;

/**
 * dftp2 server api
 */
public class DftpServerVersion2 {
    /**
     * dftp log tag
     */
    private static final String TAG = "DftpServerVersion2";
    private final AbsConnectivityChannel mChannel;
    /**
     * Set only by the native onStarted event and cleared by stop(); gates setCpuAffinity and
     * setRateLimit.
     */
    private boolean mIsStarted = false;
    private boolean mIsRunning = false; // is libdftptrans2.0 loaded and the native server created
    /**
     * True once the native start call succeeds, even before onStarted arrives, so stop() still
     * stops a server whose start is pending.
     */
    private boolean mIsNativeStartRequested = false;
    private DftpStateCallback mDftpStateCallback = null;
    private DftpServerV2StatesListener mDftpServerStateListener = null;
    /**
     * Passes each received array to native code along with its full length, so data must be
     * non-null.
     */
    private final IDataListener mDataListener = new IDataListener() {
        @Override
        public void onDataAvailable(byte[] data) {
            DftpSdkLog.i(TAG, "onDataAvailable");
            NativeChannel.onDataRecvNative(data, data.length);
        }
    };

    /**
     * Root directory from the last start() call, handed to the native start.
     */
    private String mRootDir;

    /**
     * construct
     *
     * @param channel channel obj
     */
    public DftpServerVersion2(final AbsConnectivityChannel channel) {
        this.mChannel = channel;
        // On load failure nothing is registered and the object stays not running, so start()
        // refuses.
        if (!(DftpNativeInterface.loadJni())) {
            DftpSdkLog.e(TAG, "load jni fail");
            setRunning(false);
            return;
        }
        // The listener stays registered even if native server creation below fails; only stop()
        // removes it.
        channel.registerListener(mDataListener);
        if (DftpNativeServer.getDftpServerNative(mChannel)) {
            setRunning(true);
        } else {
            DftpSdkLog.e(TAG, "get dftp server fail");
        }
    }

    /**
     * Builds a fresh callback for each start; receive and stream events reach the listener, while
     * the three upload events are ignored.
     */
    private void setDftpStateCallBack(final DftpServerV2StatesListener dftpServerStateListener) {
        mDftpServerStateListener = dftpServerStateListener;
        mDftpStateCallback = new DftpStateCallback(){
            @Override
            public void onError(int errorCode, int errorType) {
                dftpServerStateListener.onError(errorCode, errorType);
            }

            @Override
            public void onProgress(long progress) {
                dftpServerStateListener.onProgress(progress);
            }

            @Override
            public void onRecvFile(String path, boolean isTar, String fileName) {
                dftpServerStateListener.onReceiveFile(path, isTar, fileName);
            }

            @Override
            public void onRecvTarPath(String filePath) {
                dftpServerStateListener.onReceiveTarPath(filePath);
            }

            @Override
            public void onStarted(int errorCode, String message) {
                // This is the only place the server becomes started, so the tuning calls work only
                // after this event.
                setStart(true);
                dftpServerStateListener.onStarted(errorCode, message);
            }

            @Override
            public void onStopped(int stopcode, String message) {
                dftpServerStateListener.onStopped(stopcode, message);
            }

            @Override
            public void onStreamEnd(String fileName, int errorCode,
                                    String message) {
                dftpServerStateListener.onStreamEnd(fileName, errorCode, message);
            }

            @Override
            public void onStreamProgress(String fileName, long progress) {
                dftpServerStateListener.onStreamProgress(fileName, progress);
            }

            @Override
            public void onStreamStart(String fileName, int taskId) {
                dftpServerStateListener.onStreamStart(fileName, taskId);
            }

            @Override
            public void onUploadOneFileFinished(int errorCode, String path, String message, String taskId) {

            }

            @Override
            public void onUploadOneFileProgress(String path, String fileName, long totalSize, long currentPos) {

            }

            @Override
            public void onUploadOneFileStart(String path, String fileName) {

            }
        };
    }

    /**
     * set dftp cpu affinity
     */
    public void setCpuAffinity() {
        if (!mIsStarted) {
            DftpSdkLog.e(TAG, "not started, can not setCpuAffinity");
            return;
        }

        // Shared cached value from DftpV2Utils; null on unrecognised platforms, in which case
        // nothing is sent to native code.
        DftpV2Utils.CpuAffinityParam param = DftpV2Utils.getCpuAffinityParam();
        if (param == null) {
            DftpSdkLog.e(TAG, "cpuAffinityParam null");
            return;
        }
        DftpSdkLog.i(TAG,
            "setCpuAffinityInternal result " + DftpNativeServer.setCpuAffinityNative(param.getCpuList()));
    }

    /**
     * set rate limit
     * @param limit unit KB/s
     */
    public void setRateLimit(final int limit) {
        if (!mIsStarted) {
            DftpSdkLog.e(TAG, "not started, can not setRateLimit");
            return;
        }

        DftpSdkLog.i(TAG, "set rate limit: " + limit);
        // The limit is passed through unchecked, in KB/s.
        DftpNativeServer.setDftpServerRateLimitNative(limit);
    }

    /**
     * start dftp server
     *
     * @param rootDir root dir full path
     * @param sessionId sessionId
     * @param dftpServerStateListener DftpServerV2StatesListener
     */
    public void start(final String rootDir, final int sessionId,
                      DftpServerV2StatesListener dftpServerStateListener) {
        DftpSdkLog.i(TAG, "startServer");
        // Either null argument rejects the call before any state changes, although the log names
        // only the listener.
        if (dftpServerStateListener == null || rootDir == null) {
            DftpSdkLog.e(TAG, "start dftp failed because listener is null");
            return;
        }
        if (!mIsRunning) {
            DftpSdkLog.e(TAG, "not running, can not start");
            return;
        }
        mRootDir = rootDir;
        setDftpStateCallBack(dftpServerStateListener);
        // The callback, sessionId and root directory go to native code together; a false result
        // leaves the pending flag unset, so stop() skips the native stop.
        if (!DftpNativeServer.startDftpServerNative(mDftpStateCallback, sessionId, mRootDir)) {
            DftpSdkLog.e(TAG, "dftp start server fail");
        } else {
            mIsNativeStartRequested = true;
        }
    }

    /**
     * stop dftp
     */
    public void stop() {
        DftpSdkLog.i(TAG, "server stop");
        if (mChannel != null) {
            mChannel.unregisterListener();
        }
        // Either flag triggers the native stop, after which both flags are cleared.
        if (mIsStarted || mIsNativeStartRequested) {
            DftpNativeServer.stopDftpServerNative();
            setStart(false);
            mIsNativeStartRequested = false;
        }
        setRunning(false);
    }

    /**
     * stop stream file
     *
     * @param streamId stream file id
     * @param sessionId sessionId
     */
    public void stopFileStream(String streamId, int sessionId) {
        DftpSdkLog.i(TAG, "stop stream, " + streamId);
        // No state check; both ids go straight to native code.
        DftpNativeServer.stopFileStreamNative(streamId, sessionId);
    }

    private void setRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }

    private void setStart(boolean isStart) {
        mIsStarted = isStart;
    }

    /**
     * True only from a successful constructor until stop().
     */
    public boolean isRunning() {
        return mIsRunning;
    }
}
