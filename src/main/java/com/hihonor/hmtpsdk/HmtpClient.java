/*
 * Wraps a native file-upload client: the constructor loads the JNI library and starts a dedicated
 * monitor thread whose handler makes the native transfer calls. start initialises the native side
 * from the stored init parameters, registers an adapter that forwards native state events to the
 * caller's UploadListener, and sets the started, stopped and running flags. sendFile and sendFiles
 * pack their arguments into request objects and post them as numbered messages, so transfers run
 * one at a time, off the caller's thread. requestStop posts a stop message that is handled after
 * the transfers queued before it; that message stops the native client and quits the monitor
 * thread.
 */
package com.hihonor.hmtpsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import hmtp.sdk.ConnectType;
import hmtp.sdk.EmcomReflection;
import hmtp.sdk.HmtpLog;
import hmtp.sdk.NativeInterface;
import hmtp.sdk.UploadListener;

public class HmtpClient {
    private static final String LOG_TAG = "HmtpClient";

    /**
     * Message code for a single-file send; the file type travels in arg1 and the operation code in
     * the request.
     */
    private static final int SEND_FILE_WITH_TYPE = 205;

    /**
     * Message code for a stop; the handler runs doStop and then sends the app-exit notice.
     */
    private static final int SEND_REQUEST_STOP = 203;

    /**
     * True between a successful start and doStop; changed only through setRunning, which ignores
     * updates while stopped is true.
     */
    private boolean running = false;

    /**
     * Blocks a second native init in start, and lets doStop skip the native stop when start never
     * succeeded.
     */
    private boolean started = false;

    /**
     * Set by doStop and cleared by start; while it is true, running cannot change.
     */
    private boolean stopped = false;

    private volatile boolean stopRequested = false;

    /**
     * Bound to monitorThread's looper, so each posted request runs on that thread in the order it
     * was posted.
     */
    private final HmtpClient.MonitorHandler handler;

    private final HandlerThread monitorThread;

    /**
     * Adapter built by registerStateListener and handed to the native layer.
     */
    private HmtpStateCallback stateCallback = null;

    private AtomicBoolean stopSignal = new AtomicBoolean(false);

    private UploadListener stateListener = null;

    /**
     * Holds the paths from the last public sendFile call, recorded before that request is queued.
     */
    private String localPath = null;

    private String remotePath = null;

    /**
     * Native init; start treats a negative return as failure.
     */
    private native int hmtpClientDevWithInitParaNative(final HmtpInitPara initPara);

    private native int hmtpClientStopNative();

    private native int hmtpSetFileDescriptorCallbackNative(final HmtpFileDescriptorCallBack callback);

    private native int hmtpSetStateCallbackNative(final HmtpStateCallback stateCb);

    /**
     * The list sends take parallel lists of local and remote paths; the handler helpers pass a
     * fixed operation code of 1 wherever the native method takes one.
     */
    private native int sendFileListNative(final List<String> localPaths, final List<String> remotePaths, final int operationCode);

    private native int sendFileListWithFdNative(List<String> localPaths, List<String> remotePaths, List<Long> fileSizes);

    private native int sendFileListWithTypeNative(final List<String> localPaths, final List<String> remotePaths,
            final int fileTypeCode, final int operationCode);

    private native int sendFileNative(String localPath, String remotePath, int operationCode);

    private native int sendFileToTarWithTypeNative(final List<String> localPaths, final String tarPath,
            final int operationCode);

    private native int sendFileWithFdNative(String localPath, String remotePath, long fileSize);

    private native int sendFileWithTypeNative(String localPath, String remotePath, int fileTypeCode, int operationCode);

    /**
     * Payload for the tar messages: several local paths bundled under a single tar path.
     */
    static class SendToTarRequest {
        List<String> localPaths;

        String tarPath;

        private static List<String> getLocalPaths(SendToTarRequest in) {
            return in.localPaths;
        }

        private static String getTarPath(SendToTarRequest in) {
            return in.tarPath;
        }
    }

    private static class SendFileListRequest {
        private List<Long> fileSizes;

        private List<String> localPaths;

        private List<String> remotePaths;

        private SendFileListRequest(List<String> localPaths, List<String> remotePaths) {
            // Copies both lists, so later changes by the caller cannot alter a request still
            // waiting in the queue.
            this.localPaths = new ArrayList(localPaths);
            this.remotePaths = new ArrayList(remotePaths);
        }

        private static List<String> getLocalPaths(SendFileListRequest request) {
            return request.localPaths;
        }

        private static List<String> getRemotePaths(SendFileListRequest request) {
            return request.remotePaths;
        }

        private static List<Long> getFileSizes(SendFileListRequest request) {
            return request.fileSizes;
        }
    }

    /**
     * Payload for single-file messages; transferMode carries the caller's operation code, while
     * the file type reaches the handler in msg.arg1.
     */
    private class SendFileRequest {
        /**
         * The constructor does not set this field; the fd message path forwards whatever value it
         * holds, which is -1 by default.
         */
        private long fileSize = -1L;

        final String localPath;

        final String remotePath;

        int transferMode;

        int type;

        SendFileRequest(String localPath, String remotePath, int type, int transferMode) {
            this.localPath = localPath;
            this.remotePath = remotePath;
            this.transferMode = transferMode;
            this.type = type;
        }
    }

    /**
     * Runs the native transfer and stop calls on the monitor thread.
     */
    private class MonitorHandler extends Handler {
        MonitorHandler(Looper looper) {
            super(looper);
        }

        /**
         * Dispatches on msg.what; each payload case checks the obj type first, so a message whose
         * obj is null or of another type is dropped without a native call.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Plain single-file send, made with operation code 1.
                case 201:
                    if (msg.obj instanceof HmtpClient.SendFileRequest) {
                        HmtpClient.SendFileRequest request = (HmtpClient.SendFileRequest) msg.obj;
                        HmtpLog.debug(HmtpClient.LOG_TAG,
                                "send file localpath:" + request.localPath + " remotepath: " + request.remotePath);
                        sendFile(request.localPath, request.remotePath);
                        return;
                    }
                    return;
                // doStop quits this thread's looper, so any messages still queued behind the stop
                // are not handled.
                case SEND_REQUEST_STOP:
                    HmtpClient.this.doStop();
                    EmcomReflection.notifyAppExit();
                    return;
                // Only logs an error through ignoreObsoleteRequest and makes no native call.
                case 204:
                    if (msg.obj instanceof HmtpClient.SendToTarRequest) {
                        ignoreObsoleteRequest((HmtpClient.SendToTarRequest) msg.obj);
                        HmtpLog.debug(HmtpClient.LOG_TAG, "send little files ");
                        return;
                    }
                    return;
                // Example: sendFile(a, b, 3, 2) arrives here with arg1 = 3 and transferMode = 2,
                // which leads to sendFileWithTypeNative(a, b, 3, 2).
                case SEND_FILE_WITH_TYPE:
                    if (msg.obj instanceof HmtpClient.SendFileRequest) {
                        HmtpClient.SendFileRequest request = (HmtpClient.SendFileRequest) msg.obj;
                        HmtpLog.debug(HmtpClient.LOG_TAG,
                                "send file localpath:" + request.localPath + " remotepath: " + request.remotePath);
                        sendFileWithType(request.localPath, request.remotePath, msg.arg1, request.transferMode);
                        return;
                    }
                    return;
                // arg1 is passed on as the last argument of sendFileToTarWithTypeNative.
                case 206:
                    HmtpLog.debug(HmtpClient.LOG_TAG, "send little files with type");
                    if (msg.obj instanceof HmtpClient.SendToTarRequest) {
                        sendFileToTar((HmtpClient.SendToTarRequest) msg.obj, msg.arg1);
                        return;
                    }
                    return;
                case 207:
                    HmtpLog.debug(HmtpClient.LOG_TAG, "send files");
                    if (msg.obj instanceof HmtpClient.SendFileListRequest) {
                        HmtpClient.SendFileListRequest request = (HmtpClient.SendFileListRequest) msg.obj;
                        sendFileList(HmtpClient.SendFileListRequest.getLocalPaths(request),
                                HmtpClient.SendFileListRequest.getRemotePaths(request));
                        return;
                    }
                    return;
                // Reached from sendFiles; arg1 holds the type, and sendFileListWithType fixes the
                // operation code at 1.
                case 208:
                    HmtpLog.debug(HmtpClient.LOG_TAG, "send files with type");
                    if (msg.obj instanceof HmtpClient.SendFileListRequest) {
                        HmtpClient.SendFileListRequest request = (HmtpClient.SendFileListRequest) msg.obj;
                        sendFileListWithType(HmtpClient.SendFileListRequest.getLocalPaths(request),
                                HmtpClient.SendFileListRequest.getRemotePaths(request), msg.arg1);
                        return;
                    }
                    return;
                // Fd-based single send; the size comes from the request's fileSize field.
                case 209:
                    if (msg.obj instanceof HmtpClient.SendFileRequest) {
                        HmtpClient.SendFileRequest request = (HmtpClient.SendFileRequest) msg.obj;
                        HmtpLog.debug(HmtpClient.LOG_TAG,
                                "send file with fd. localfile:" + request.localPath + " remotepath: " + request.remotePath + " mFileSize:" + request.fileSize);
                        sendFileWithFd(request.localPath, request.remotePath, request.fileSize);
                        return;
                    }
                    return;
                // Fd-based list send; fileSizes is forwarded as it is stored in the request,
                // because the SendFileListRequest constructor sets only the two path lists.
                case 210:
                    HmtpLog.debug(HmtpClient.LOG_TAG, "send files with fd");
                    if (msg.obj instanceof HmtpClient.SendFileListRequest) {
                        HmtpClient.SendFileListRequest request = (HmtpClient.SendFileListRequest) msg.obj;
                        sendFileListWithFd(HmtpClient.SendFileListRequest.getLocalPaths(request),
                                HmtpClient.SendFileListRequest.getRemotePaths(request),
                                HmtpClient.SendFileListRequest.getFileSizes(request));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        /**
         * Each helper makes exactly one native call on the monitor thread and does not inspect the
         * returned code.
         */
        private void sendFile(String localPath, String remotePath) {
            HmtpClient.this.sendFileNative(localPath, remotePath, 1);
        }

        private void sendFileWithFd(String localPath, String remotePath, long fileSize) {
            HmtpClient.this.sendFileWithFdNative(localPath, remotePath, fileSize);
        }

        private void sendFileWithType(String localPath, String remotePath, int type, int operationCode) {
            HmtpClient.this.sendFileWithTypeNative(localPath, remotePath, type, operationCode);
        }

        private void sendFileList(List<String> localPaths, List<String> remotePaths) {
            HmtpClient.this.sendFileListNative(localPaths, remotePaths, 1);
        }

        private void sendFileListWithFd(List<String> localPaths, List<String> remotePaths, List<Long> fileSizes) {
            HmtpClient.this.sendFileListWithFdNative(localPaths, remotePaths, fileSizes);
        }

        private void sendFileListWithType(List<String> localPaths, List<String> remotePaths, int type) {
            HmtpClient.this.sendFileListWithTypeNative(localPaths, remotePaths, type, 1);
        }

        private void ignoreObsoleteRequest(HmtpClient.SendToTarRequest request) {
            HmtpLog.error(HmtpClient.LOG_TAG, "called an obsolete function");
        }

        private void sendFileToTar(HmtpClient.SendToTarRequest request, int type) {
            HmtpClient.this.sendFileToTarWithTypeNative(HmtpClient.SendToTarRequest.getLocalPaths(request),
                    HmtpClient.SendToTarRequest.getTarPath(request), type);
        }
    }

    /**
     * Runs doStop right away on the calling thread, without posting to the monitor queue, so it
     * does not wait for queued transfers.
     */
    static void stopClient(HmtpClient client) {
        client.doStop();
    }

    /**
     * Convenience constructor that bundles the connection settings into an HmtpInitPara.
     */
    public HmtpClient(String hmtpIp, String destIp, int hmtpPort, ConnectType connectType, boolean isSupportJump) {
        this(new HmtpInitPara(hmtpIp, destIp, hmtpPort, connectType, isSupportJump));
    }

    public HmtpClient(HmtpInitPara hmtpInitPara) {
        HmtpLog.info(LOG_TAG,
                "HmtpClient, connType:" + hmtpInitPara.getConnType().ordinal() + " supportJumpFile:" + hmtpInitPara.isSupportJumpFile());
        // Replaces the default initPara set by the field initializer, which runs before this
        // constructor body.
        this.initPara = hmtpInitPara;
        // The thread must be started before getLooper, which waits until the looper exists; the
        // handler is then bound to that looper.
        monitorThread = new HandlerThread("HmtpMonitor");
        monitorThread.start();
        handler = new MonitorHandler(monitorThread.getLooper());
        // If the JNI load fails, only the monitor thread is quit; the handler stays non-null, but
        // messages posted to it afterwards are not processed.
        if (!NativeInterface.loadJni()) {
            HmtpLog.error(LOG_TAG, "load jni faild.");
            monitorThread.quit();
        }
    }

    /**
     * HandlerThread.quit returns false once the looper is already gone, for example on a second
     * stop or after a failed JNI load.
     */
    private void stopMonitorThread() {
        if (monitorThread == null) {
            return;
        }
        if (!monitorThread.quit()) {
            HmtpLog.error(LOG_TAG, "stop handler fail.");
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Records the paths and then queues the send; the call returns before the transfer runs.
     */
    public void sendFile(String localPath, String remotePath, int fileType, int operationCode) {
        if (handler == null) {
            HmtpLog.error(LOG_TAG, "sendFile sendMessage mHandler null");
            return;
        }
        this.localPath = localPath;
        this.remotePath = remotePath;
        SendFileRequest request = new SendFileRequest(localPath, remotePath, fileType, operationCode);
        handler.sendMessage(handler.obtainMessage(SEND_FILE_WITH_TYPE, fileType, 0, request));
    }

    /**
     * Rejects a null or empty local list and a null remote list; everything else is queued with a
     * copy of both lists.
     */
    public void sendFiles(List<String> localPaths, List<String> remotePaths, int type) {
        if (handler == null) {
            HmtpLog.error(LOG_TAG, "sendFile sendMessage mHandler null");
        } else if (localPaths == null || localPaths.size() == 0 || remotePaths == null) {
            HmtpLog.error(LOG_TAG, "illegal arguments");
        } else {
            SendFileListRequest request = new SendFileListRequest(localPaths, remotePaths);
            handler.sendMessage(handler.obtainMessage(208, type, 0, request));
        }
    }

    /**
     * Hands the fd provider to the native layer; start calls this only when the init parameters
     * enable the descriptor switch.
     */
    private void setFileDescriptorCallback(HmtpFileDescriptorCallBack fdCallback) {
        if (fdCallback == null) {
            HmtpLog.error(LOG_TAG, "HmtpFileDescriptorCallBack is null.");
        } else {
            HmtpLog.debug(LOG_TAG, "call hmtpSetFileDescriptorCallbackNative.");
            hmtpSetFileDescriptorCallbackNative(fdCallback);
        }
    }

    /**
     * Wraps the listener in an HmtpStateCallback that forwards start, stop, progress, per-file,
     * send-finished and error events; the receive-side callbacks have empty bodies.
     */
    private void registerStateListener(final UploadListener listener) {
        if (listener == null) {
            HmtpLog.error(LOG_TAG, "HmtpClientStatesListener is null.");
            return;
        }
        this.stateListener = listener;
        this.stateCallback = new HmtpStateCallback() {
            public void onSendFileFinished(int result, String errorMessage, String[] fileNames) {
                HmtpLog.debug(HmtpClient.LOG_TAG, "onSendFilesFinished.");
                listener.onSendFileFinished(result, errorMessage, fileNames);
            }

            public void onUploadOneFileFinished(int ret, String localFile, String remoteFile, String errorMessage) {
                HmtpLog.debug(HmtpClient.LOG_TAG, "onUploadOneFileFinished.");
                listener.onUploadOneFileFinished(ret, localFile, remoteFile, errorMessage);
            }

            public void onUploadOneFileStart(String localFile, String remoteFile) {
                HmtpLog.debug(HmtpClient.LOG_TAG, "onUploadOneFileStart.");
                listener.onUploadOneFileStart(localFile, remoteFile);
            }

            public void onError(int error, int errorType) {
                listener.onError(error, errorType);
            }

            public void onFileListReceived(String[] fileArray) {
            }

            public void onProgress(long bytes) {
                listener.onProgress(bytes);
            }

            public void onRecvFile(String path) {
            }

            public void onRecvFileFinished(int result, String str, String[] fileList, int length) {
            }

            public void onRecvTarPath(String path) {
            }

            public String onRenameFile(String oldFileName) {
                return "";
            }

            public void onSingleFileRecvSuccess(String newPath, int pathIndex) {
            }

            public void onStarted(int result, String errorMessage) {
                listener.onStarted(result, errorMessage);
            }

            public void onUploadOneFileProgress(String local, String remote, long bytes, long totalBytes) {
                listener.onUploadOneFileProgress(local, remote, bytes, totalBytes);
            }

            public void onStopped(int result, String errorMessage) {
                HmtpLog.debug(HmtpClient.LOG_TAG, "on stopped executed errorCode: " + result + " Message: " + errorMessage);
                listener.onStopped(result, errorMessage);
            }
        };
        // The adapter is kept in stateCallback before native code receives it.
        HmtpLog.debug(LOG_TAG, "call hmtpSetStateCallbackNative.");
        hmtpSetStateCallbackNative(this.stateCallback);
    }

    private void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Ignored while stopped is true, so callers must clear stopped before setting running to true,
     * and set running to false before setting stopped.
     */
    private void setRunning(boolean running) {
        if (!this.stopped) {
            HmtpLog.debug(LOG_TAG, "setRunning running = " + running);
            this.running = running;
        }
    }

    /**
     * Also sets stopSignal to true on every call.
     */
    private void setStopped(boolean stopped) {
        this.stopped = stopped;
        this.stopSignal.set(true);
    }

    /**
     * Failures are reported through listener.onStarted: -2 when native support is missing, and -1
     * when native init returns a negative value. A repeated start only logs, and a null listener
     * makes it log and return.
     */
    public void start(UploadListener listener) {
        if (listener == null) {
            HmtpLog.error(LOG_TAG, "start htmp failed because listener is null");
        } else if (!NativeInterface.isNativeSupported()) {
            listener.onStarted(-2, "native not support");
        } else {
            if (!this.started) {
                HmtpLog.debug(LOG_TAG, "client start");
                // The fd callback and state listener are registered only after native init
                // succeeds. setStopped(false) must come before setRunning(true) because setRunning
                // is ignored while stopped; after an earlier stop, swapping them would leave
                // running false.
                if (hmtpClientDevWithInitParaNative(this.initPara) >= 0) {
                    if (this.initPara.isDescriptorSwitch()) {
                        setFileDescriptorCallback(this.initPara.getFileDescriptorCallBack());
                    }
                    registerStateListener(listener);
                    setStarted(true);
                    setStopped(false);
                    setRunning(true);
                    return;
                }
                listener.onStarted(-1, "HMTP start fail");
                return;
            }
            HmtpLog.error(LOG_TAG, "HmtpClient has already started");
        }
    }

    /**
     * Posted rather than run directly, so the stop takes effect after every transfer message
     * already in the queue.
     */
    public void requestStop() {
        HmtpLog.debug(LOG_TAG, "ready to stop Client");
        if (handler == null) {
            HmtpLog.error(LOG_TAG, "client stop mHandler null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = SEND_REQUEST_STOP;
        handler.sendMessage(msg);
    }

    /**
     * When the client never started, the native stop is skipped, but the monitor thread is still
     * quit.
     */
    private void doStop() {
        if (this.started) {
            HmtpLog.debug(LOG_TAG, "client stop");
            hmtpClientStopNative();
            // setRunning(false) must come before setStopped(true), since once stopped is set,
            // setRunning no longer changes running.
            setRunning(false);
            setStarted(false);
            setStopped(true);
        }
        // Runs whether or not the client had started; after it, the handler no longer processes
        // messages, even if start is called again later.
        stopMonitorThread();
    }

    /**
     * Default instance; both constructors replace it with their argument.
     */
    private HmtpInitPara initPara = new HmtpInitPara();
}
