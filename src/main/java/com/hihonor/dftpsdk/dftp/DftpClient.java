/*
 * Runs one client session over a channel hatch. Public calls post messages to a private looper
 * thread. That thread creates the socket client, queues sends and deletes on the client context,
 * and handles stop and errors. When the hatch reports a created channel, a TCP socket is connected
 * and wrapped in a session, and the session's callbacks feed the context and the state listener.
 * The mStart, mRunning and mStop flags gate start, stop and running reports. Watermark changes
 * reach the listener through a single-thread executor, and sendFile or deleteFile rely on the
 * context that start creates.
 */
package com.hihonor.dftpsdk.dftp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.channelHatch.ChannelHatch;
import com.hihonor.dftpsdk.channelHatch.ChannelHatchClientListener;
import com.hihonor.dftpsdk.dftp.dftpFile.DftpClientFile;
import com.hihonor.dftpsdk.stcp.TopAdapter;
import com.hihonor.dftpsdk.stcp.TopBuffer;
import com.hihonor.dftpsdk.stcp.TopIoHandler;
import com.hihonor.dftpsdk.stcp.TopSession;

import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DftpClient {
    public static final String TAG = "DftpClient";

    /**
     * Upper bound for the port that the hatch reports; ports outside 0 to 65535 are refused before
     * connecting.
     */
    private static final int DFTP_PORT_NUMBER_MAX = 65535;
    /**
     * The message codes below are 101 to 106. handleMessage dispatches on them.
     */
    private static final int BASE = 100;
    private static final int MSG_METHOD_POST = BASE + 1;
    private static final int MSG_METHOD_DEL = BASE + 2;
    private static final int MSG_START_DFTP_CLIENT = BASE + 3;
    private static final int MSG_STOP_DFTP_CLIENT = BASE + 4;
    private static final int MSG_EXCEPTION_CAUGHT = BASE + 5;
    private static final int MSG_TOPSESSION_SUC = BASE + 6;

    private final ChannelHatch mChannelHatch;
    private final HandlerThread mHandlerThread;
    private final DftpClientHandler mHandler;
    /**
     * Set true once the session is up, and set false on an exception or a stop. The exception
     * report uses it to fire only once.
     */
    private boolean mRunning = false;
    /**
     * Guards against a second start and chooses between a full stop and closing only the hatch and
     * the looper.
     */
    private boolean mStart = false;
    /**
     * Once true it is never cleared, and setRunning ignores every later change.
     */
    private boolean mStop = false;
    private SocketChannel mSocketChannel;
    private DftpClientStateListener mDftpClientStateListener;
    private TopSession mTopSession;
    private DftpClientContext mClientContext;
    /**
     * A new pool is created on each start. Its one thread runs watermark callbacks in the order
     * they were submitted.
     */
    private ExecutorService mWaterMarkPool;

    public DftpClient(ChannelHatch channelHatch) {
        DftpSdkLog.i(TAG, "DftpClient entered " + channelHatch.getChannelName());
        this.mChannelHatch = channelHatch;
        // The thread must be started before getLooper, which waits until the looper exists. Every
        // message posted to mHandler then runs on this thread in order.
        mHandlerThread = new HandlerThread("DftpMonitor");
        mHandlerThread.start();
        mHandler = new DftpClientHandler(mHandlerThread.getLooper());
    }

    /**
     * Session callbacks forward straight to the context and the listener on the session's own
     * thread. Exceptions are the only callbacks that hop to the looper.
     */
    public class ClientTopHandler implements TopIoHandler {
        private ClientTopHandler() {
        }

        @Override
        public void onReceiveCmd(TopBuffer buffer) {
            mClientContext.recvCmd(buffer, mDftpClientStateListener);
        }

        @Override
        public void onReceiveData(TopBuffer buffer) {
            Log.d(TAG, "client onReceiveData");
        }

        @Override
        public void onWriteCmdDone(TopBuffer buffer) {
            mClientContext.cmdDone(buffer);
        }

        @Override
        public void onWriteDataDone(TopBuffer buffer) {
            mClientContext.dataDone(buffer, mDftpClientStateListener);
        }

        @Override
        public void onWaterMarkChanged(int waterMark) {
            // Locking the pool keeps shutDownWaterMarkPool from shutting it between the isShutdown
            // check and execute. Without the lock, execute on a shut pool would throw
            // RejectedExecutionException.
            synchronized (mWaterMarkPool) {
                if (!mWaterMarkPool.isShutdown()) {
                    WaterMarkRunnable recvRunnable = new WaterMarkRunnable(waterMark);
                    mWaterMarkPool.execute(recvRunnable);
                } else {
                    DftpSdkLog.i(TAG, "mWaterMarkPool aready shutdown");
                }
            }
        }

        @Override
        public void onClosed() {
            DftpSdkLog.i(TAG, "client TopIoHandler onClosed()");
            // Closing the socket reports stopped with code 10 on success or 11 on failure.
            if (SocketChannelManager.closeTcpChannel(TAG, mSocketChannel)) {
                handleStopChannelResult(10, "channel stop success");
            } else {
                handleStopChannelResult(11, "channel stop error");
            }
        }

        @Override
        public void onExceptionCaught(Throwable exception, boolean isInWriterThread) {
            // Posted to the looper so the hatch close and the running report run in order with
            // start and stop.
            sendExcetionCaugthMessage(exception);
        }
    }

    private ChannelHatchClientListener mClientCreateListener = new ChannelHatchClientListener() {
        @Override
        public void onCreateSuccess(String serverIpAddr, int serverPort) {
            // Each failure path below closes the socket it opened and reports started(-1, ...). On
            // success only a message is posted, so started(0) comes later from the looper.
            mSocketChannel = SocketChannelManager.startupTcpChannel(TAG);
            if (mSocketChannel == null) {
                DftpSdkLog.e(TAG, "startupTcpChannel fail");
                handleCreateSocketResult(-1, "tcp channel startup error");
                return;
            }

            // For example, a reported port of 70000 closes the fresh socket and fails with
            // "connect to server error".
            if (serverPort < 0 || serverPort > DFTP_PORT_NUMBER_MAX) {
                DftpSdkLog.e(TAG, "error port " + serverPort);
                SocketChannelManager.closeTcpChannel(TAG, mSocketChannel);
                handleCreateSocketResult(-1, "connect to server error");
                return;
            }

            // The connect result is judged afterwards by isConnected, not by a return value.
            SocketChannelManager.connectTcpChannel(TAG, mSocketChannel, serverIpAddr, serverPort);
            if (SocketChannelManager.isConnected(TAG, mSocketChannel)) {
                SocketChannelManager.setTcpChannel(TAG, mSocketChannel);
                mTopSession = TopAdapter.startup(mSocketChannel, new ClientTopHandler());
                if (mTopSession == null) {
                    DftpSdkLog.e(TAG, "TopAdapter.startup topSession null");
                    SocketChannelManager.closeTcpChannel(TAG, mSocketChannel);
                    handleCreateSocketResult(-1, "topSession create error");
                    return;
                }

                // The session is handed to the context before the success message is posted, so
                // the context has it by the time started(0) is reported.
                mClientContext.setTopSession(mTopSession);
                sendTopSessionSucMessage();
            } else {
                DftpSdkLog.e(TAG, "can not connect to server socket");
                SocketChannelManager.closeTcpChannel(TAG, mSocketChannel);
                handleCreateSocketResult(-1, "connect to server error");
                return;
            }

        }

        @Override
        public void onCreateFail(int errCode) {
            DftpSdkLog.e(TAG, "onCreateFail() errCode = " + errCode);
            handleCreateSocketResult(-1, "channel create error");
        }
    };

    /**
     * Only posts a message. The work runs in startDftpClient on the looper, so sendFile or
     * deleteFile called after start are handled after it.
     */
    public void start(DftpClientStateListener clientStateListener) {
        if (mHandler != null) {
            mHandler.sendMessage(MSG_START_DFTP_CLIENT, clientStateListener);
        } else {
            DftpSdkLog.e(TAG, "client start mHandler null");
        }
    }

    public void stop() {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_STOP_DFTP_CLIENT;
            mHandler.sendMessage(msg);
        } else {
            DftpSdkLog.e(TAG, "client stop mHandler null");
        }
    }

    /**
     * The file descriptor is built on the caller's thread. Queuing it onto the context happens on
     * the looper.
     */
    public void sendFile(String sSourceFilePath, String sDstFilePath, int service) {
        if (mHandler != null) {
            DftpClientFile dftpClientFile = new DftpClientFile(sSourceFilePath, sDstFilePath, service);
            mHandler.sendMessage(MSG_METHOD_POST, dftpClientFile);
        } else {
            DftpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
        }
    }

    public void deleteFile(String sFilePath) {
        if (mHandler != null) {
            mHandler.sendMessage(MSG_METHOD_DEL, sFilePath);
        } else {
            DftpSdkLog.e(TAG, "deleteFile sendMessage mHandler null");
        }
    }

    /**
     * Runs on the caller's thread, not the looper. Before the session exists it only logs and
     * changes nothing.
     */
    public void setRateLimit(int byteRate) {
        if (mTopSession == null) {
            DftpSdkLog.e(TAG, "setRateLimit mTopSession null");
            return;
        }

        DftpSdkLog.i(TAG, "setRateLimit limit = " + byteRate);
        mTopSession.setRateLimit(byteRate);
    }

    /**
     * Reports a connect result through started. The result is dropped if no listener has been set.
     */
    private void handleCreateSocketResult(int result, String msg) {
        if (mDftpClientStateListener != null) {
            mDftpClientStateListener.started(result, msg);
        }
    }

    private void handleStopChannelResult(int result, String msg) {
        if (mDftpClientStateListener != null) {
            mDftpClientStateListener.stopped(result, msg);
        }
    }

    /**
     * HandlerThread.quit discards messages still queued, so calls posted after a stop are never
     * handled. The result is true when there is no thread.
     */
    private boolean stopClientHandler() {
        boolean bRet = true;

        if (mHandlerThread != null) {
            bRet = mHandlerThread.quit();
        }

        return bRet;
    }

    private void shutDownWaterMarkPool() {
        if (mWaterMarkPool == null) {
            DftpSdkLog.e(TAG, "this.mWatermark is null");
            return;
        }

        synchronized (mWaterMarkPool) {
            mWaterMarkPool.shutdown();
        }
    }

    /**
     * If the hatch refuses, the context and pool are torn down and started(-1) is reported at
     * once. Otherwise mStart is set, and the connect result arrives later through
     * mClientCreateListener.
     */
    private void startDftpClient(DftpClientStateListener clientStateListener) {
        if (!mStart) {
            DftpSdkLog.i(TAG, "client start");
            this.mDftpClientStateListener = clientStateListener;
            mClientContext = new DftpClientContext(clientStateListener);
            // A fresh pool is needed because a stop shuts the previous one down for good.
            mWaterMarkPool = Executors.newSingleThreadExecutor();
            if (!mChannelHatch.createSocketClient(mClientCreateListener)) {
                DftpSdkLog.e(TAG, "start() createSocketClient ret false");
                mClientContext.stop();
                shutDownWaterMarkPool();
                setStart(false);
                mDftpClientStateListener.started(-1, "socket client send create command error");
            } else {
                setStart(true);
            }
        } else {
            DftpSdkLog.e(TAG, "client start again when client has alreardy started");
        }

        DftpSdkLog.i(TAG, "mStart = " + mStart);

    }


    /**
     * Unless started, only the hatch and the looper are quit. The looper quits at the end of this
     * message. Shutting down the pool lets queued watermark tasks finish but refuses new ones.
     */
    private void stopDftpClient() {
        if (mStart) {
            DftpSdkLog.i(TAG, "client stop");
            if (mChannelHatch != null) {
                mChannelHatch.close();
            }

            // A false quit reports stopped(11), but the rest of the stop still runs.
            if (!stopClientHandler()) {
                DftpSdkLog.e(TAG, "can not stop client handler");
                handleStopChannelResult(11, "channel stop error");
            }
            shutDownWaterMarkPool();
            if (mClientContext != null) {
                DftpSdkLog.i(TAG, "mClientContext stop");
                mClientContext.stop();
            }

            if (mTopSession != null) {
                DftpSdkLog.i(TAG, "mTopSession stop");
                mTopSession.stop();
            }
            // setRunning must come before setStop. Once mStop is true, setRunning ignores the
            // false and mRunning would stay true.
            setRunning(false);
            setStart(false);
            setStop(true);
        } else {
            if (mChannelHatch != null) {
                mChannelHatch.close();
            }
            stopClientHandler();
        }
    }

    private void sendExcetionCaugthMessage(Throwable exception) {
        if (mHandler == null) {
            DftpSdkLog.e(TAG, "sendExcetionCaugthMessage mHandler null");
            return;
        }
        // The exception travels as the message object and is cast back in handleMessage.
        mHandler.sendMessage(MSG_EXCEPTION_CAUGHT, exception);
    }

    private void sendTopSessionSucMessage() {
        if (mHandler == null) {
            DftpSdkLog.e(TAG, "sendTopSessionSucMessage mHandler null");
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_TOPSESSION_SUC;
        mHandler.sendMessage(message);
    }

    /**
     * Closes the hatch every time but reports running(20, ...) only for the first exception while
     * running. setRunning(false) clears the flag, so later exceptions only close.
     */
    private void handleExceptionFromTop(Throwable exception) {
        DftpSdkLog.i(TAG, "client catch exception:" + exception.toString());
        mChannelHatch.close();
        if (isRunning()) {
            setRunning(false);
            if (mDftpClientStateListener != null) {
                mDftpClientStateListener.running(20, exception.getMessage());
            }
        }
    }

    /**
     * Runs on the looper after onCreateSuccess built the session. It marks the client running,
     * then reports started(0).
     */
    private void handleTopSessionSuccess() {
        DftpSdkLog.i(TAG, "create topSession success");
        setRunning(true);
        handleCreateSocketResult(0, "tcp channel create success");
    }

    public class DftpClientHandler extends Handler {
        public DftpClientHandler(Looper looper) {
            super(looper);
        }

        /**
         * Wraps the object in a Message with zero args and no delay, so it is queued behind
         * messages already posted.
         */
        public void sendMessage(int iMsgType, Object iObject) {
            sendMessageDelayed(iMsgType, 0, 0, iObject, 0);
        }

        private void sendMessageDelayed(int iMsgType, int arg1, int arg2, Object obj, long lDelayTimeMs) {
            Message iMsg = Message.obtain();
            iMsg.what = iMsgType;
            iMsg.arg1 = arg1;
            iMsg.arg2 = arg2;
            iMsg.obj = obj;
            sendMessageDelayed(iMsg, lDelayTimeMs);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_DFTP_CLIENT:
                    startDftpClient((DftpClientStateListener) msg.obj);
                    break;
                case MSG_STOP_DFTP_CLIENT:
                    stopDftpClient();
                    break;
                case MSG_METHOD_POST:
                    // mClientContext is assigned by startDftpClient, which this looper handles
                    // before any post queued after start.
                    mClientContext.offerPost((DftpClientFile) msg.obj);
                    break;
                case MSG_METHOD_DEL:
                    mClientContext.offerDel((String) msg.obj);
                    break;
                case MSG_EXCEPTION_CAUGHT:
                    handleExceptionFromTop((Throwable) msg.obj);
                    break;
                case MSG_TOPSESSION_SUC:
                    handleTopSessionSuccess();
                    break;
                default:
                    DftpSdkLog.e(TAG, "Invalid msg, msg.what-> " + msg.what);
                    break;
            }
        }
    }

    public class WaterMarkRunnable implements Runnable {

        private int waterMark;

        public WaterMarkRunnable(int waterMark) {
            this.waterMark = waterMark;
        }

        @Override
        public void run() {
            // Called on the pool's thread, not on the looper or the session thread.
            mDftpClientStateListener.onWaterMarkChanged(waterMark);
        }
    }

    private void setStart(boolean start) {
        this.mStart = start;
    }

    private void setStop(boolean stop) {
        this.mStop = stop;
    }

    public boolean isRunning() {
        return mRunning;
    }

    private void setRunning(boolean running) {
        // mStop is set only in stopDftpClient, so after a stop isRunning keeps whatever value it
        // held.
        if (mStop) {
            // ignore state changes once the client has been stopped
            return;
        }
        DftpSdkLog.i(TAG, "setRunning runnung = " + running);
        this.mRunning = running;
    }

}
