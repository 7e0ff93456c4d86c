/*
 * Wraps the native dftp2 client in a small Java API that sends files, file streams and tar bundles
 * over a connectivity channel. The constructor loads the native library, routes every byte array
 * the channel delivers into native code, and creates the native client; if creation succeeds the
 * object is marked running. start() then builds a callback that forwards native events to the
 * caller's listener and marks the object started, which most send and tuning calls require. stop()
 * detaches from the channel, stops the native client if it was started, and clears both flags.
 */
package com.hihonor.dftpsdk.dftp.v2;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.adapter.AbsConnectivityChannel;
import com.hihonor.dftpsdk.adapter.IDataListener;
import com.hihonor.dftpsdk.dftp.v2.adapter.DftpNativeClient;
import com.hihonor.dftpsdk.dftp.v2.adapter.DftpStateCallback;
import com.hihonor.dftpsdk.dftp.v2.adapter.NativeChannel;
import com.hihonor.dftpsdk.dftp.v2.listener.DftpClientV2StatesListener;

import java.util.List;

/**
 * api for dftp client side
 */
public class DftpClientVersion2 {
    /**
     * dftp client log tag
     */
    private static final String TAG = "DftpClientVersion2";

    /**
     * The channel whose incoming bytes feed the native layer; kept so stop() can unregister the
     * listener.
     */
    private final AbsConnectivityChannel mChannel;

    private boolean mIsRunning = false; // is libdftptrans2.0 loaded and the native client created
    /**
     * Set by start() when the native start returns true and again by the native onStarted event;
     * only stop() clears it.
     */
    private boolean mIsStarted = false; // is dftp2 started client mode or not

    /**
     * Rebuilt on each start() and handed to the native client; null until start() is first called
     * with a listener.
     */
    private DftpStateCallback mDftpStateCallback = null;
    private DftpClientV2StatesListener mDftpClientStateListener = null;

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
     * construct
     *
     * @param channel channel obj
     */
    public DftpClientVersion2(final AbsConnectivityChannel channel) {
        this.mChannel = channel;
        DftpSdkLog.i(TAG, "DftpClient entered");
        // If the library cannot load, no listener is registered and the object stays not running,
        // so start() will refuse.
        if (!(DftpNativeInterface.loadJni())) {
            DftpSdkLog.e(TAG, "load jni fail");
            setRunning(false);
            return;
        }

        // The listener stays registered even if native client creation below fails; only stop()
        // removes it.
        channel.registerListener(mDataListener);
        // The native client is bound to the same channel; only a true result lets start() proceed
        // later.
        if (DftpNativeClient.getDftpClientNative(mChannel)) {
            setRunning(true);
        } else {
            DftpSdkLog.e(TAG, "get dftp client fail");
        }
    }

    /**
     * Each call replaces the stored callback with a new one bound to the given listener; most
     * events are forwarded unchanged, and the two receive events are dropped.
     */
    private void setDftpStateCallBack(final DftpClientV2StatesListener dftpClientStateListener) {
        mDftpClientStateListener = dftpClientStateListener;
        mDftpStateCallback = new DftpStateCallback() {
            @Override
            public void onError(int errorCode, int errorType) {
                dftpClientStateListener.onError(errorCode, errorType);
            }

            @Override
            public void onProgress(long progress) {
                dftpClientStateListener.onProgress(progress);
            }

            @Override
            public void onStarted(int errorCode, String message) {
                // Marks the object started from the native side as well, in addition to start()
                // setting it on a true return.
                setStart(true);
                dftpClientStateListener.onStarted(errorCode, message);
            }

            @Override
            public void onStopped(int errorCode, String message) {
                DftpSdkLog.i(TAG, "on stopped executed errorCode: " +
                    errorCode + " Message: " + message);
                dftpClientStateListener.onStopped(errorCode, message);
            }

            @Override
            public void onStreamEnd(String fileName, int errorCode,
                                    String message) {
                dftpClientStateListener.onStreamEnd(fileName, errorCode, message);
            }

            @Override
            public void onStreamProgress(String fileName, long progress) {
                dftpClientStateListener.onStreamProgress(fileName, progress);
            }

            @Override
            public void onStreamStart(String fileName, int taskId) {
                dftpClientStateListener.onStreamStart(fileName, taskId);
            }

            @Override
            public void onUploadOneFileFinished(int errorCode, String path, String message,
                                                String taskId) {
                dftpClientStateListener.onUploadOneFileFinished(errorCode, path, message, taskId);
            }

            @Override
            public void onUploadOneFileProgress(String path, String fileName, long totalSize,
                                                long currentPos) {
                dftpClientStateListener.onUploadOneFileProgress(path, fileName, totalSize,
                    currentPos);
            }

            @Override
            public void onUploadOneFileStart(String path, String fileName) {
                dftpClientStateListener.onUploadOneFileStart(path, fileName);
            }

            // Receive events are ignored on the client; DftpServerVersion2 forwards them to its
            // listener.
            @Override
            public void onRecvFile(String path, boolean isTar, String fileName) {

            }

            @Override
            public void onRecvTarPath(String path) {

            }
        };
    }

    /**
     * send file
     *
     * @param filePath absolute path
     * @param remotePath accept dir path
     * @param sessionId session id
     */
    public void sendFile(final String filePath, final String remotePath, final int sessionId) {
        // Sends require a successful start(); otherwise the call only logs and returns.
        if (!mIsStarted) {
            DftpSdkLog.e(TAG, "not started, can not sendFile");
            return;
        }
        // This overload always passes false for the copy flag and does not use sessionId; the
        // four-argument overload lets the caller choose the flag.
        DftpNativeClient.sendFilePathNative(filePath, remotePath, false);
    }

    /**
     * send file stream
     *
     * @param filePath absolute path
     */
    public void sendFileViaStream(final String filePath) {
        // Unlike the other send methods, there is no started check; the path goes straight to
        // native code.
        DftpSdkLog.i(TAG, "send stream, " + filePath);
        DftpNativeClient.sendFileViaStreamNative(filePath);
    }

    /**
     * send file name to tar
     *
     * @param filePathList absolute path list
     * @param tarName tar file name that save on remote
     */
    public void sendFilesToTar(final List<String> filePathList, final String tarName) {
        if (!mIsStarted) {
            DftpSdkLog.e(TAG, "not started, can not sendFile");
            return;
        }
        // A null or empty list and a null tar name are rejected before native code; entries inside
        // the list are not checked.
        if (filePathList == null || filePathList.size() == 0 || tarName == null) {
            DftpSdkLog.e(TAG, "illegal arguments");
            return;
        }

        DftpNativeClient.sendFilesToTarNative(filePathList, tarName);
    }

    /**
     * send file name over tar stream
     *
     * @param filePathList absolute path list
     * @param tarName tar file name that save on remote
     */
    public void sendFilesViaTar(final List<String> filePathList, final String tarName) {
        if (!mIsStarted) {
            DftpSdkLog.e(TAG, "not started, can not sendFile");
            return;
        }
        // Same argument rules as sendFilesToTar; only the native entry point differs.
        if (filePathList == null || filePathList.size() == 0 || tarName == null) {
            DftpSdkLog.e(TAG, "illegal arguments");
            return;
        }

        DftpNativeClient.sendFilesViaTarNative(filePathList, tarName);
    }

    /**
     * set data transfer cpu affinity
     */
    public void setCpuAffinity() {
        if (!mIsStarted) {
            DftpSdkLog.e(TAG, "not started, can not setCpuAffinity");
            return;
        }

        // The parameter comes cached from DftpV2Utils and is null on unrecognised platforms, in
        // which case no native call is made.
        DftpV2Utils.CpuAffinityParam param = DftpV2Utils.getCpuAffinityParam();
        if (param == null) {
            DftpSdkLog.e(TAG, "cpuAffinityParam null");
            return;
        }
        // The native result is only logged, not returned to the caller.
        DftpSdkLog.i(TAG,
            "setCpuAffinityInternal result " + DftpNativeClient.setCpuAffinityNative(param.getCpuList()));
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
        // The limit is passed through unchecked in KB/s; for example, 1024 asks for 1024 KB per
        // second.
        DftpNativeClient.setDftpClientRateLimitNative(limit);
    }

    /**
     * start dftp client
     * @param dftpV2ClientListener DftpClientV2StatesListener
     */
    public void start(DftpClientV2StatesListener dftpV2ClientListener) {
        // A null listener is rejected before the running check, so no state changes.
        if (dftpV2ClientListener == null) {
            DftpSdkLog.e(TAG, "start dftp failed because listener is null");
            return;
        }
        if (!mIsRunning) {
            DftpSdkLog.e(TAG, "not running, can not start");
            return;
        }

        DftpSdkLog.i(TAG, "client start");
        // The callback must exist before the native start, because it is passed in and may deliver
        // onStarted.
        setDftpStateCallBack(dftpV2ClientListener);
        // A false return leaves the object running but not started, so start() can be called
        // again.
        if (DftpNativeClient.startDftpClientNative(mDftpStateCallback)) {
            setStart(true);
        } else {
            DftpSdkLog.e(TAG, "dftp start client fail");
        }
    }

    /**
     * stop dftp
     */
    public void stop() {
        DftpSdkLog.i(TAG, "client stop");
        // Unregistering comes first, so channel data stops flowing into native code before the
        // client is stopped.
        if (mChannel != null) {
            mChannel.unregisterListener();
        }
        // The native stop runs only if started; a running but never-started object just clears its
        // running flag, after which start() is refused.
        if (mIsStarted) {
            DftpNativeClient.stopDftpClientNative();
            setStart(false);
        }
        setRunning(false);
    }

    /**
     * stop file stream
     *
     * @param streamId stream file id
     */
    public void stopFileStream(String streamId, int sessionId) {
        DftpSdkLog.i(TAG, "stop stream, " + streamId);
        // No state check; both ids go straight to native code.
        DftpNativeClient.stopFileStreamNative(streamId, sessionId);
    }
    /**
     * send file
     *
     * @param filePath absolute path
     * @param remotePath accept dir path
     * @param sessionId session id
     * @param isCopy is local copy file needed
     */
    public void sendFile(final String filePath, final String remotePath, final int sessionId,
                         final boolean isCopy) {
        if (!mIsStarted) {
            DftpSdkLog.e(TAG, "not started, can not sendFile");
            return;
        }

        // isCopy asks for a local copy of the file; sessionId is not passed on.
        DftpNativeClient.sendFilePathNative(filePath, remotePath, isCopy);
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
