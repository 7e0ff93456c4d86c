/*
 * Runs a transfer server whose work is done in native code, while an Android HandlerThread carries
 * out the callback registration and the stop request. The constructor starts the thread and loads
 * JNI, and startServer calls the native start with initPara. After that succeeds, registerListener
 * wraps the FileTransferListener in a HmtpStateCallback adapter and posts message 2, so the
 * handler thread gives that adapter to the native layer. requestStop posts message 3, which runs
 * stopServer on the same thread and then calls EmcomReflection.notifyAppExit. The flags started,
 * running and stopped are shared between these paths.
 */
package com.hihonor.hmtpsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import hmtp.sdk.ConnectType;
import hmtp.sdk.EmcomReflection;
import hmtp.sdk.FileTransferListener;
import hmtp.sdk.HmtpLog;
import hmtp.sdk.NativeInterface;

public class HmtpServer {

    /**
     * Changed only through setRunning, which ignores updates once stopped is true.
     */
    public boolean running = false;

    /**
     * Guards startServer so the native start runs once until stopServer clears it.
     */
    public boolean started = false;

    public boolean stopped = false;

    public AtomicBoolean busyFlag = new AtomicBoolean(false);

    public HmtpStateCallback stateCallback = null;

    public FileTransferListener listener = null;

    /**
     * Replaced by the argument in every shown constructor, so this default instance is only the
     * field's starting value.
     */
    public HmtpInitPara initPara = new HmtpInitPara();

    public final HandlerThread handlerThread;

    public final MessageHandler handler;

    public native int hmtpServerWithInitParaNative(HmtpInitPara initPara);

    public native int hmtpServerStopNative();

    public native int hmtpSetStateCallbackNative(HmtpStateCallback callback);

    public native int hmtpServerSetRootPathWithTypeNative(List<String> fullPaths, int[] fileTypes,
            int len);

    public HmtpServer(String serverIP, int port, ConnectType connType){

        this(new HmtpInitPara(serverIP, "", port,connType,false));
    }

    public HmtpServer(HmtpInitPara initPara){

        HmtpLog.info("HmtpServer","HmtpServer, connType:"+initPara.getConnType().ordinal());
        this.initPara = initPara;
        this.handlerThread = new HandlerThread("HmtpServerHandler");
        // The thread must be running before getLooper, which waits until the thread's looper
        // exists.
        this.handlerThread.start();
        this.handler = new MessageHandler(this.handlerThread.getLooper());
        if (!NativeInterface.loadJni()) {
            HmtpLog.error("HmtpServer", "load jni faild.");
            // Quitting the looper means messages posted later by registerListener or requestStop
            // are not handled.
            this.handlerThread.quit();
        }

    }

    /**
     * set state call back
     *
     * @param stateCallback call back
     */
    public final void setStateCallback(final HmtpStateCallback stateCallback) {
        HmtpLog.error("HmtpServer", "setStateCallback");
        this.hmtpSetStateCallbackNative(stateCallback);
    }

    /**
     * Builds the adapter and posts message 2. A null listener returns early, so no adapter is
     * built and nothing is posted.
     */
    public final void registerListener(final FileTransferListener listener) {
        if (listener == null) {
            HmtpLog.error("HmtpServer", "start htmp failed because listener is null");
            return;
        }

        this.listener = listener;
        // Forwards most events to the listener with renamed methods: onRecvTarPath becomes
        // onFileStart, onRecvFile becomes onFileFinished, and upload progress becomes
        // onFileProgress without the tar name. onSendFileFinished, onUploadOneFileStart and
        // onUploadOneFileFinished have empty bodies.
        this.stateCallback = new HmtpStateCallback() {

            @Override
            public void onStarted(int retCode, String reason) {
                listener.onStarted(retCode, reason);
            }

            @Override
            public void onStopped(int retCode, String reason) {
                HmtpLog.error("HmtpServer", "ready to close server socket");
                listener.onStopped(retCode, reason);
            }

            @Override
            public void onError(int retCode, int errorCode) {
                HmtpLog.debug("HmtpServer", "onError.");
                listener.onError(retCode, errorCode);
            }

            @Override
            public void onSendFileFinished(int resultCode, String nameOfFile, String[] fileNames) {
            }

            @Override
            public String onRenameFile(String fileName) {
                HmtpLog.debug("HmtpServer", "enter onRenameFile");
                return listener.onRenameFile(fileName);
            }

            @Override
            public void onRecvFileFinished(int resultCode, String nameOfFile, String[] fileNames, int fileType) {
                HmtpLog.debug("HmtpServer", "onRecvFileFinished.");
                listener.onRecvFileFinished(resultCode, nameOfFile, fileNames, fileType);
            }

            @Override
            public void onUploadOneFileStart(String fileName, String path) {}

            @Override
            public void onUploadOneFileProgress(String nameOfFile, String nameOfTar, long hasSendBytes, long totalBytes) {
                HmtpLog.debug("HmtpServer", "enter onUploadOneFileProgress");
                listener.onFileProgress(nameOfFile, hasSendBytes, totalBytes);
            }

            @Override
            public void onUploadOneFileFinished(int resultCode, String nameOfFile, String nameOfTar, String unCompressPath) {
            }

            @Override
            public void onProgress(long progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onRecvTarPath(String nameOfTar) {
                listener.onFileStart(nameOfTar);
            }

            @Override
            public void onRecvFile(String nameOfFile){
                HmtpLog.debug("HmtpServer", "onReceiveFile.");
                listener.onFileFinished(nameOfFile);
            }

            @Override
            public void onFileListReceived(String[] fileNames) {
                HmtpLog.debug("HmtpServer", "enter onFileListReceived");
                listener.onFileListReceived(fileNames);
            }

            @Override
            public void onSingleFileRecvSuccess(String nameOfFile, int fileType) {
                HmtpLog.debug("HmtpServer", "enter onSingleFileRecvSuccess file:"+nameOfFile +" type:"+fileType);
                listener.onSingleFileRecvSuccess(nameOfFile, fileType);
            }
        };
        // Message 2 makes the handler thread read stateCallback when it handles the message and
        // pass that value to the native layer.
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessage(message);
    }

    public final void setRunning(boolean running) {
        // After stopServer sets stopped, running can no longer change through this method.
        if (this.stopped) {
            // do nothing
        } else {
            HmtpLog.debug("HmtpServer", "setRunning running = " + running);
            this.running = running;
        }
    }

    /**
     * whether running
     *
     * @return running or not
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * set started value
     *
     * @param started value
     */
    public final void setStarted(boolean started) {
        this.started = started;
    }

    public final void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public final void stopHandlerThread() {
        if(handlerThread == null) {
            return;
        }
        // quit returns false when the thread has no looper, for example if it was never started.
        if (handlerThread.quit() == false) {
            HmtpLog.error("HmtpServer", "stop handler fail.");
        }
    }

    public void onServerState(int state){}

    public void startServer(FileTransferListener listener) {
        HmtpLog.debug("HmtpServer", "startServer");

        if (listener == null) {
            HmtpLog.error("HmtpServer", "start htmp failed because listener is null");
            return;
        }

        // Reports failure through the listener's onStarted with -1 instead of returning a value.
        if(!NativeInterface.isNativeSupported()) {
            listener.onStarted(-1, "native not support");
            return;
        }

        if(!this.started) {
            // A negative return ends the attempt: the listener hears it through onStarted, and the
            // flags stay false, so a later call can try again.
            int ret = hmtpServerWithInitParaNative(initPara);
            if(ret < 0) {
                listener.onStarted(ret, "HMTP start fail");
                return;
            }

            // Registration comes only after the native start succeeds, so a failed start sends no
            // message 2.
            registerListener(listener);

            setStarted(true);
            setRunning(true);
        } else {
            HmtpLog.error("HmtpServer", "server start again while server has already started");
        }
    }

    public boolean setRootPathWithType(List<String> fullPaths, int[] fileTypes, int len) {
        // Returns true only when the native call returns 0. len is passed on unchanged together
        // with the list and the array.
        return this.hmtpServerSetRootPathWithTypeNative(fullPaths, fileTypes, len) == 0;
    }

    public void requestStop() {
        if(this.handler == null) {
            HmtpLog.error("HmtpServer", "server stop mHandler null");
            return ;
        }

        Message msg;
        msg = Message.obtain();
        // Message 3 makes the stop run on the handler thread instead of the caller's thread.
        msg.what = 3;
        this.handler.sendMessage(msg);
    }

    public final void stopServer() {
        if(started) {
            // running is cleared before stopped is set. In the other order, setRunning would
            // ignore the false value.
            setRunning(false);
            setStarted(false);
            setStopped(true);

            hmtpServerStopNative();
            HmtpLog.debug("HmtpServer", "stop dftp server successfully");

        }
        // Runs even when the server never started. When reached through message 3, this executes
        // on the handler thread itself, and quit lets the current message finish, so notifyAppExit
        // still runs.
        stopHandlerThread();

    }

    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes other than 2 and 3 are ignored.
            switch (msg.what) {
                case 2:
                    HmtpServer server = HmtpServer.this;
                    HmtpServer.applyStateCallback(server, HmtpServer.getStateCallback(server));
                    break;
                case 3:
                    HmtpServer.doStopServer(HmtpServer.this);
                    EmcomReflection.notifyAppExit();
                    break;
                default:
                    break;
            }
        }
    }

    public static HmtpStateCallback getStateCallback(final HmtpServer server) {
        return server.stateCallback;
    }

    public static void applyStateCallback(final HmtpServer server,
                                         final HmtpStateCallback stateCallback) {
        server.setStateCallback(stateCallback);
    }

    public static void doStopServer(final HmtpServer server) {
        server.stopServer();
    }

}
