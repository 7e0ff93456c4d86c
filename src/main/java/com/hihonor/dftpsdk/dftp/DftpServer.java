/*
 * Runs the server side of a file transfer. Calls from the caller and events from the transport are
 * posted as messages to one handler thread, which starts and stops the server and passes received
 * command and data buffers to a DftpServerContext. Start only registers a listener with the
 * ChannelHatch. A later connect request opens and binds a TCP server channel and accepts on a new
 * thread. That thread starts a TopSession and posts a success message back to the handler thread.
 * Results reach the DftpStateListener as started, running or stopped callbacks with numeric codes.
 */
package com.hihonor.dftpsdk.dftp;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.channelHatch.ChannelHatch;
import com.hihonor.dftpsdk.channelHatch.ChannelHatchRequest;
import com.hihonor.dftpsdk.channelHatch.ChannelHatchServerListener;
import com.hihonor.dftpsdk.stcp.TopAdapter;
import com.hihonor.dftpsdk.stcp.TopBuffer;
import com.hihonor.dftpsdk.stcp.TopIoHandler;
import com.hihonor.dftpsdk.stcp.TopSession;

import java.io.IOException;
import java.nio.channels.NotYetBoundException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class DftpServer {
    private static final String TAG = "DftpServer";
    private static final String ROOT_PATH = "rootpath";

    /**
     * Codes read by DftpServerHandler.handleMessage; MSG_START_SESSION_SUC is posted from the
     * accepting thread once a TopSession exists.
     */
    private static final int MSG_ON_RECEIVE_DATA = 0;
    private static final int MSG_ON_RECEIVE_CMD = 1;
    private static final int MSG_START_DFTP_SERVER = 2;
    private static final int MSG_STOP_DFTP_SERVER = 3;
    private static final int MSG_EXCEPTION_CAUGHT = 4;
    private static final int MSG_START_SESSION_SUC = 5;

    /**
     * Started in the constructor and quit by stopDftpServer; after the quit, messages sent to
     * mHandler are no longer handled.
     */
    private final HandlerThread mHandlerThread;
    private final DftpServerHandler mHandler;
    private TopSession mTopSession;
    private DftpServerContext mServerContext;

    private ServerSocketChannel mServerSocketChannel;
    private SocketChannel mSocketChannel;

    /**
     * mStart is set once startDftpServer gets a non-null root; mRunning is true from session
     * success until an exception or stop; once mStop is true, setRunning does nothing.
     */
    private boolean mRunning = false;
    private boolean mStart = false;
    private boolean mStop = false;

    private String mRootDir;

    private final ChannelHatch mChannelHatch;
    private DftpStateListener mDftpStateListener; // channel state listener

    private ServerSocketListener mServerSocketListener = new ServerSocketListener();
    private ServerTopIoHandler mServerTopIoHandler;
    /**
     * Cleared right after TopAdapter.startup is called, even when it returns null, and set again
     * when stopDftpServer stops the session; onConnectRequest reads it to decide whether a
     * previous session must be torn down.
     */
    private boolean mIsTopSessionStop = true;

    /**
     * The handler thread is started here, so mHandler is assigned for the lifetime of the object.
     */
    public DftpServer(ChannelHatch channelHatch) {
        mChannelHatch = channelHatch;
        mHandlerThread = new HandlerThread("DftpServerHandler");
        mHandlerThread.start();
        mHandler = new DftpServerHandler(mHandlerThread.getLooper());
    }

    /**
     * Only posts the request, so the start runs on the handler thread in order with stop and
     * received buffers; the root goes in a Bundle under ROOT_PATH and the listener in msg.obj.
     */
    public void start(String rootDir, DftpStateListener dftpStateListener) {
        if (mHandler == null) {
            DftpSdkLog.e(TAG, "start server mHandler null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(ROOT_PATH, rootDir);

        Message msg = Message.obtain();
        msg.what = MSG_START_DFTP_SERVER;
        msg.obj = dftpStateListener;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public void stop() {
        if (mHandler == null) {
            DftpSdkLog.e(TAG, "server stop mHandler null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_STOP_DFTP_SERVER;
        // Queued behind any messages already posted, so buffers received earlier are passed to the
        // context before the teardown.
        mHandler.sendMessage(msg);
    }

    /**
     * Unless a start went through, only the hatch and the handler thread are quit. The hatch is
     * closed and this listener unregistered first, so no new connect request arrives during
     * teardown.
     */
    private void stopDftpServer() {
        if (!mStart) {
            if (mChannelHatch != null) {
                mChannelHatch.close();
            }
            stopServerHandler();
            return;
        }
        if (mChannelHatch != null) {
            mChannelHatch.close();
            mChannelHatch.unRegisterServer(mServerSocketListener);
        }

        // Quitting the looper does not end this method, which is already running on that thread; a
        // failed quit is reported as stopped with code 11 and teardown continues.
        boolean stopServerHandlerSuc = stopServerHandler();
        if (!stopServerHandlerSuc) {
            DftpSdkLog.e(TAG, "stopServerHandler false");
            handleStopTcpChannelResult(11, "channel stop error");
        }

        if (mServerContext != null) {
            DftpSdkLog.i(TAG, "mServerContext close");
            mServerContext.close();
        }
        if (mTopSession != null) {
            DftpSdkLog.i(TAG, "mTopSession stop");
            mTopSession.stop();
            mIsTopSessionStop = true;
        }
        if (mServerSocketChannel != null) {
            SocketChannelManager.closeTcpSerevrChannel(TAG, mServerSocketChannel);
        }
        // setRunning(false) must come before setStop(true), because setRunning returns early once
        // mStop is true.
        setRunning(false);
        setStart(false);
        setStop(true);
        DftpSdkLog.i(TAG, "stop() setRunning = " + isRunning());
    }

    private void startDftpServer(String rootDir, DftpStateListener dftpStateListener) {
        // A repeated start is only logged; the listener passed with it is neither stored nor
        // called.
        if (mStart) {
            DftpSdkLog.e(TAG, "server start again while server has already started");
            return;
        }

        if (rootDir == null) {
            DftpSdkLog.e(TAG, "start() rootDir == null");
            setStart(false);
            // The listener is stored first so that handleCreateSocketResult can report code -1
            // through it.
            mDftpStateListener = dftpStateListener;
            handleCreateSocketResult(-1, "rootDir is null");
            return;
        }

        mDftpStateListener = dftpStateListener;
        // From here, connect requests reach ServerSocketListener; the server counts as running
        // only after one of them yields a session.
        mChannelHatch.registerServer(mServerSocketListener);
        DftpSdkLog.i(TAG, "rootDir at " + rootDir);
        mRootDir = rootDir;
        mServerContext = new DftpServerContext(rootDir, dftpStateListener);
        setStart(true);
    }

    private void handleStartDdtpServerMessage(Message msg) {
        // Reads the key that start stored in the Bundle; null here leads to the -1 path in
        // startDftpServer.
        String rootDir = (String) msg.getData().get(ROOT_PATH);
        DftpSdkLog.i(TAG, "handleStartDdtpServerMessage rootDir = " + rootDir);
        DftpStateListener dftpStateListener = (DftpStateListener) msg.obj;
        startDftpServer(rootDir, dftpStateListener);
    }

    private void handleExceptionCaught(Throwable cause) {
        DftpSdkLog.e(TAG, "onExceptionCaught(): "
                + ",cause: " + cause.getMessage());
        // close the channels and create a fresh server context on socket exception
        if (isRunning()) {
            if (mServerContext != null) {
                mServerContext.close();
            }
            SocketChannelManager.closeTcpSerevrChannel(TAG, mServerSocketChannel);
            SocketChannelManager.closeTcpChannel(TAG, mSocketChannel);
            mServerContext = new DftpServerContext(mRootDir, mDftpStateListener);
            setRunning(false);
            if (mDftpStateListener != null) {
                mDftpStateListener.running(20, cause.getMessage());
            }
        }
    }

    /**
     * Codes used in this class: 0 for a created session, -1 for any start or connect failure.
     */
    private void handleCreateSocketResult(int createSocketResult, String msg) {
        if (mDftpStateListener != null) {
            mDftpStateListener.started(createSocketResult, msg);
        }
    }

    /**
     * After stop, a late MSG_START_SESSION_SUC or exception cannot change mRunning again.
     */
    private void setRunning(boolean running) {
        if (mStop) {
            return;
        }
        DftpSdkLog.i(TAG, "setRunning running = " + running);
        mRunning = running;
    }

    public boolean isRunning() {
        return mRunning;
    }

    private void sendTopSessionSucMessage() {
        if (mHandler == null) {
            DftpSdkLog.e(TAG, "sendTopSessionSucMessage mHandler null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_START_SESSION_SUC;
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the handler thread after the accepting thread has built the session.
     */
    private void handleTopSessionSuc() {
        DftpSdkLog.i(TAG, "handleTopSessionSuc");
        setRunning(true);
        handleCreateSocketResult(0, "tcp channel create success");
    }

    /**
     * Codes used in this class: 10 when the session closes, 11 when the handler thread fails to
     * quit.
     */
    private void handleStopTcpChannelResult(int stopResult, String msg) {
        if (mDftpStateListener != null) {
            mDftpStateListener.stopped(stopResult, msg);
        }
    }

    private boolean stopServerHandler() {
        if (mHandlerThread == null) {
            return true;
        }
        // The result of HandlerThread.quit is returned as is.
        boolean quitSucRes = mHandlerThread.quit();
        if (!quitSucRes) {
            DftpSdkLog.e(TAG, "error when mHandlerThread quit");
            return false;
        }
        return true;
    }

    private void setStart(boolean mStart) {
        this.mStart = mStart;
    }

    private void setStop(boolean mStop) {
        this.mStop = mStop;
    }

    /**
     * Affects only the current session; before any session exists the value is logged and dropped,
     * and a session created later does not receive it.
     */
    public void setRateLimit(int rateLimit) {
        if (mTopSession == null) {
            DftpSdkLog.e(TAG, "setRateLimit mTopSession null");
            return;
        }
        DftpSdkLog.i(TAG, "setRateLimit limit = " + rateLimit);
        mTopSession.setRateLimit(rateLimit);
    }

    private void sendExceptionCaughtMessage(Throwable cause) {
        if (mHandler == null) {
            DftpSdkLog.e(TAG, "sendExcetionCaugthMessage mHandler null");
            return;
        }

        // Moves exception handling onto the handler thread so that it runs in order with start,
        // stop and received buffers.
        mHandler.sendMessage(MSG_EXCEPTION_CAUGHT, cause);
    }

    /**
     * Only the context changes; mRootDir keeps the start value, so a context rebuilt in
     * handleExceptionCaught goes back to that root.
     */
    public boolean setRootDir(String rootDir) {
        if (mServerContext == null) {
            DftpSdkLog.e(TAG, "setRootDir mServerContext null");
            return false;
        }

        DftpSdkLog.i(TAG, "setRootDir " + rootDir);
        mServerContext.setRootDir(rootDir);
        return true;
    }

    public class DftpServerHandler extends Handler {
        public DftpServerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_RECEIVE_DATA:
                    // Received buffers are handed to the context here and not freed by this
                    // handler.
                    mServerContext.offerData((TopBuffer) msg.obj);
                    break;
                case MSG_ON_RECEIVE_CMD:
                    mServerContext.offerCmd((TopBuffer) msg.obj);
                    break;
                case MSG_START_DFTP_SERVER:
                    handleStartDdtpServerMessage(msg);
                    break;
                case MSG_STOP_DFTP_SERVER:
                    stopDftpServer();
                    break;
                case MSG_EXCEPTION_CAUGHT:
                    handleExceptionCaught((Throwable) msg.obj);
                    break;
                case MSG_START_SESSION_SUC:
                    handleTopSessionSuc();
                default:
                    break;
            }
        }

        /**
         * Delay 0 queues the message at once; obtain reuses a pooled Message.
         */
        public void sendMessage(int what, Object dataInfo) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = dataInfo;
            sendMessageDelayed(msg, 0);
        }
    }

    public class ServerSocketListener implements ChannelHatchServerListener {
        private ServerSocketListener() {}

        @Override
        public void onConnectRequest(ChannelHatchRequest channelHatchRequest) {
            // Kept so that the channel of a still-live previous session can be closed after the
            // new one is opened.
            ServerSocketChannel oldServerSocketChannel = mServerSocketChannel;
            mServerSocketChannel = SocketChannelManager.startupTcpServerChannel(TAG);
            if (mServerSocketChannel == null) {
                DftpSdkLog.e(TAG, "startupTcpServerChannel null;");
                handleCreateSocketResult(-1, "tcp channel startup error");
                channelHatchRequest.reject();
                return;
            }

            // The old handler is frozen before its session stops. onClosed and other callbacks
            // read the channel fields, which now hold the new server channel, and would otherwise
            // close it and report stopped.
            if (!mIsTopSessionStop && (mServerTopIoHandler != null) && (mTopSession != null)) {
                DftpSdkLog.e(TAG, "error old session need close");
                mServerTopIoHandler.markFreeze();
                mTopSession.stop();
                SocketChannelManager.closeTcpSerevrChannel(TAG, oldServerSocketChannel);
                SocketChannelManager.closeTcpChannel(TAG, mSocketChannel);
            }

            String ip = channelHatchRequest.getLocalIpAddress();
            // The bound port is what channelHatchRequest.accept reports to the peer; zero or a
            // negative value means the bind failed, and the request is rejected.
            int port = SocketChannelManager.bindTcpServerChannel(TAG, mServerSocketChannel, ip);
            if (port <= 0) {
                DftpSdkLog.e(TAG, "bindTcpServerChannel error");
                handleCreateSocketResult(-1, "bind tcp server channel error");
                channelHatchRequest.reject();
                return;
            }

            // Captured so the error paths close the channel made by this request, even if a later
            // request has replaced mServerSocketChannel.
            final ServerSocketChannel serverSocketChannel = mServerSocketChannel;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The accept runs on a separate thread; the channel is already bound, so a
                        // peer that connects after accept(port) below is queued until this call
                        // takes it.
                        mSocketChannel = SocketChannelManager.acceptTcpChannel(TAG, mServerSocketChannel);

                        SocketChannelManager.setTcpChannel(TAG, mSocketChannel);

                        mServerTopIoHandler = new ServerTopIoHandler();
                        // The context holds the session before it reads, as each command is freed through it.
                        mTopSession = TopAdapter.startup(mSocketChannel, mServerTopIoHandler,
                                mServerContext::setTopSession);
                        // Set even when startup returns null; that case reports -1 and sends no
                        // success message.
                        mIsTopSessionStop = false;
                        if (mTopSession == null) {
                            DftpSdkLog.e(TAG, "TopAdapter.startup null");
                            handleCreateSocketResult(-1, "topSession create error");
                            return;
                        }

                        sendTopSessionSucMessage();
                    } catch (IOException e) {
                        DftpSdkLog.e(TAG, "error while accept");
                        // Closes and reports only while the channel is open, so a channel already
                        // closed by a failed accept(port) or by another teardown does not give a
                        // second -1 report.
                        if (serverSocketChannel.isOpen()) {
                            SocketChannelManager.closeTcpSerevrChannel(TAG, serverSocketChannel);
                            handleCreateSocketResult(-1, "tcp channel accept error");
                        }
                    } catch (NotYetBoundException e) {
                        DftpSdkLog.e(TAG, "server socket channel is not yet bound");
                        handleCreateSocketResult(-1, "server socket channel is not yet bound");
                    }
                }
            };

            // Started before accept(port) so the accept can run while the hatch answers the peer.
            Thread createTopSline = new Thread(runnable);
            createTopSline.start();

            // A false result is reported as a start failure, and the server channel is closed so
            // the accepting thread ends.
            boolean isSucAccept = channelHatchRequest.accept(port);
            if (!isSucAccept) {
                DftpSdkLog.e(TAG, "socket server send accept command error");
                SocketChannelManager.closeTcpSerevrChannel(TAG, serverSocketChannel);
                handleCreateSocketResult(-1, "socket server send accept command error");
            }
        }
    }

    /**
     * One instance per session. After markFreeze it ignores events, so a replaced session cannot
     * affect the fields now used by its successor.
     */
    public class ServerTopIoHandler implements TopIoHandler {
        private boolean mIsFreeze = false;

        private ServerTopIoHandler() {}

        /**
         * Returns a received buffer that will not be forwarded, through the session held by the
         * context; if the buffer, context or session is missing, it only logs.
         */
        private void freeRxBuffer(TopBuffer data) {
            if (data == null || mServerContext == null) {
                DftpSdkLog.e(TAG, "freeRxBuffer ERROR: data=" + data + " mServerContext=" + mServerContext);
            } else {
                TopSession topSession = mServerContext.getTopSession();
                if (topSession != null) {
                    topSession.freeRxBuffer(data);
                } else {
                    DftpSdkLog.e(TAG, "freeRxBuffer ERROR: data=" + data + " mServerContext=" + mServerContext);
                }
            }
        }

        @Override
        public void onClosed() {
            // Frozen handlers skip this so the old session's shutdown leaves the new channels and
            // the listener alone.
            if (mIsFreeze) {
                DftpSdkLog.e(TAG, "freeze onClosed()");
                return;
            }

            DftpSdkLog.i(TAG, "server TopIoHandler closed");
            // Reads the fields at callback time, so the latest channels are closed before stopped
            // is reported with code 10.
            SocketChannelManager.closeTcpSerevrChannel(TAG, mServerSocketChannel);
            SocketChannelManager.closeTcpChannel(TAG, mSocketChannel);
            handleStopTcpChannelResult(10, "channel stop success");
        }

        @Override
        public void onWriteCmdDone(TopBuffer topBuffer) {
            if (mIsFreeze) {
                DftpSdkLog.e(TAG, "freeze onWriteCmdDone()");
                return;
            }

            // Sent buffers go back to the session in mTopSession, the current field value.
            mTopSession.freeTxBuffer(topBuffer);
        }

        @Override
        public void onWriteDataDone(TopBuffer topBuffer) {
            if (mIsFreeze) {
                DftpSdkLog.e(TAG, "freeze onWriteDataDone()");
                return;
            }

            mTopSession.freeTxBuffer(topBuffer);
        }

        @Override
        public void onReceiveCmd(TopBuffer topBuffer) {
            if (mIsFreeze) {
                DftpSdkLog.e(TAG, "freeze onReceiveCmd()");
                // Even when frozen, received buffers are still freed, unlike the write callbacks,
                // which return without freeing.
                freeRxBuffer(topBuffer);
                return;
            }

            if (mHandler == null) {
                DftpSdkLog.e(TAG, "onReceiveCmd sendMessage mHandler null");
                freeRxBuffer(topBuffer);
                return;
            }

            // The buffer passes with the message to the handler thread, where the context receives
            // it.
            mHandler.sendMessage(MSG_ON_RECEIVE_CMD, topBuffer);
        }

        @Override
        public void onReceiveData(TopBuffer topBuffer) {
            if (mIsFreeze) {
                DftpSdkLog.e(TAG, "freeze onReceiveData()");
                freeRxBuffer(topBuffer);
                return;
            }

            if (mHandler == null) {
                DftpSdkLog.e(TAG, "onReceiveData sendMessage mHandler null");
                freeRxBuffer(topBuffer);
                return;
            }

            mHandler.sendMessage(MSG_ON_RECEIVE_DATA, topBuffer);
        }

        @Override
        public void onExceptionCaught(Throwable cause, boolean write) {
            if (mIsFreeze) {
                DftpSdkLog.e(TAG, "freeze onExceptionCaught()");
                return;
            }
            // Only posts the exception; the write flag is not used.
            sendExceptionCaughtMessage(cause);
        }

        @Override
        public void onWaterMarkChanged(int water) {
        }

        /**
         * Nothing in this class clears the flag, so a frozen handler stays frozen.
         */
        public void markFreeze() {
            mIsFreeze = true;
        }
    }
}
