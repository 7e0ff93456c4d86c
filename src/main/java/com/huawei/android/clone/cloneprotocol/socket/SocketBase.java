/*
 * Runs one TCP connection as a line-based UTF-8 text protocol, with a sender thread and a receiver
 * loop that share the socket and the command in flight. onConnected starts the sender thread,
 * waits until its Looper Handler exists, tells the observer, then runs the receiver loop on the
 * calling thread and joins the sender once reading stops. Outgoing commands go sendCmd →
 * SenderHandler → writeData; a command that needs an ack is resent up to RETRY_TIMES while the
 * sender polls the acked flag, which the receiver sets when an incoming line equals that command's
 * index. Incoming lines are sorted by their WAITACK/NOACK prefix, need-ack lines are answered with
 * their index, and a line whose index matches the previous one is not delivered again. Subclasses
 * supply doCancel and reconnect support.
 */
package com.huawei.android.clone.cloneprotocol.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.log.Logger;
import cloneapp.device.base.core.manager.CloneManager;

import extras.io.common.support.utils.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;

/**
 * have a TCP connection
 */
public abstract class SocketBase implements Runnable {
    /**
     * to TAG
     */
    public static final String TAG = "SocketBase";

    /**
     * no error code
     */
    public static final int ERRORCODE_NOERROR = 0;
    /**
     * The cause of the error is that the timeout
     */
    public static final int ERRORCODE_TIMEOUT = 1;
    /**
     * Due to a connection reset when the error
     */
    public static final int ERRORCODE_RESET = 2;
    /**
     * Due to cancel cause this error, this error that does not alert the user
     */
    public static final int ERRORCODE_ABORT = 3;

    /**
     * size of length of request info
     */
    public static final int RECEIVE_DATA_LENGTH = 2;

    /**
     * delta port size
     */
    public static final int DELTA_PORT_SIZE = 4;

    /**
     * reading information from TCP
     */
    public MyReceiver mReceiver;

    /**
     * Write information to TCP
     */
    public MySender mSender;

    /**
     * error code for disconnected
     */
    public int mErrCode = ERRORCODE_NOERROR;

    /**
     * observer notified of socket events
     */
    public final ISocketObserver mObserver;

    /**
     * Shared by both threads; it must be set before MySender is built, because the MySender
     * constructor opens its writer on it.
     */
    public Socket mSocket;

    /**
     * Command most recently taken by the sender handler; the receiver compares each incoming line
     * with its index to mark it acked.
     */
    public CmdDataUnit mCurCmdData;

    /**
     * Once set by sendHeartBeatOnTcp, an acked heart beat is reported as onSocketRecvHeartBeat
     * instead of onSocketOneDataSend.
     */
    public boolean mSwitchToTcpHeartBeat = false;

    /**
     * Calculate delta alternative server port
     *
     * @param port delta port
     * @return delta port
     */
    public int calculateAlternativeServerPort(int port) {
        // Uses the first four characters of the Wi-Fi password as a decimal offset to the port,
        // e.g. password "1234abcd" with port 8000 gives 1234 + 8000 = 9234.
        String password = CloneManager.getInstance().getWifiPassword();
        // An empty password, or one shorter than four characters, yields -1.
        if (TextUtils.isEmpty(password) || (password.length() < DELTA_PORT_SIZE)) {
            Logger.error(TAG, "wifi password is null or length less " + DELTA_PORT_SIZE);
            return -1;
        }
        String subPassword = password.substring(0, DELTA_PORT_SIZE);
        // Non-numeric leading characters such as "ab12" also yield -1; Integer.parseInt accepts a
        // leading sign, so "-123" gives port - 123.
        try {
            return Integer.parseInt(subPassword) + port;
        } catch (NumberFormatException ignored) {
            Logger.error(TAG, "calculate delta port error");
            return -1;
        }
    }

    /**
     * construction method
     *
     * @param observer mObserver
     */
    public SocketBase(ISocketObserver observer) {
        // The observer may be null; every notify method checks for null before calling it.
        mObserver = observer;
    }

    /**
     * cancel
     */
    public final void cancel() {
        // Unlike disconnect, this also drops the sender and receiver references and runs the
        // subclass's doCancel.
        Logger.debug(TAG, "cancel");
        if (mSender != null) {
            mSender.cancel();
            mSender = null;
        }
        if (mReceiver != null) {
            mReceiver.cancel();
            mReceiver = null;
        }
        doCancel();
    }

    /**
     * disconnect
     */
    public final void disconnect() {
        // Stops both sides but keeps the references; the sender handler calls this when a write
        // fails.
        Logger.debug("disconnect");
        if (mSender != null) {
            mSender.cancel();
        }
        if (mReceiver != null) {
            mReceiver.cancel();
        }
    }

    /**
     * Confirm if this link supports reconnection
     *
     * @return true if support
     */
    public abstract boolean isCurSupportReconnect();

    /**
     * do cancel
     */
    public abstract void doCancel();

    /**
     * Failed to notify binding
     */
    public final void onBindFailed() {
        Logger.debug(TAG, "onBindFailed");
        if (mObserver != null) {
            mObserver.onSocketBindFail();
        }
    }

    /**
     * Successful notification binding
     */
    public final void onBindSucceeded() {
        Logger.debug(TAG, "onBindSucceeded");
        if (mObserver != null) {
            mObserver.onSocketBindSuccess();
        }
    }

    /**
     * notification connection failure
     *
     * @param reason the error message
     */
    public final void onConnectFailed(String reason) {
        Logger.debug(TAG, "onConnectFailed");
        if (mObserver != null) {
            mObserver.onSocketConnectFailed(reason);
        }
    }

    /**
     * Successful notification connection and a read thread
     *
     * @param socket TCPSocket
     */
    public final void onConnected(Socket socket) throws InterruptedException {
        // Blocks the caller for the whole life of the connection and returns only after both
        // reading and sending have stopped.
        Logger.debug(TAG, "onConnected");
        if (socket == null) {
            Logger.warn(TAG, "set Property fail,socket is null");
            return;
        }
        try {
            // No-delay sends each short line at once; a timeout of 0 lets readLine block with no
            // time limit, so reading ends only on end of stream, an error or a cancel.
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(0);
        } catch (SocketException ignored) {
            Logger.warn(TAG, "set Property fail,SocketException");
        }
        // Clears any error code left from an earlier connection before this one starts.
        mErrCode = ERRORCODE_NOERROR;
        this.mSocket = socket;

        mReceiver = new MyReceiver();
        // Built after mSocket is assigned, because its constructor opens the writer on that
        // socket.
        mSender = new MySender();
        final Thread sendThread = new Thread(mSender, "sendThread");
        sendThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Logger.error(TAG, "send Thread is error");
            }
        });
        sendThread.start();
        // Commands sent before the sender's Handler exists would be dropped, for example from
        // onSocketConnected, so this waits until the sender thread has created it and notified
        // this same monitor; the while loop guards against spurious wake-ups.
        synchronized (this) {
            while (mSender.mHandler == null) {
                wait();
            }
        }
        if (mObserver != null) {
            mObserver.onSocketConnected();
        }
        // run is called directly, so the receive loop runs on this thread rather than a new one.
        mReceiver.run();
        Logger.debug(TAG, "receiver thread quit");
        // Returns once the sender's Looper has quit, which releaseResource triggers when reading
        // ends.
        sendThread.join();
        Logger.debug(TAG, "send thread quit");
    }

    /**
     * Notification disconnected
     */
    public final void onDisconnected() {
        // Reports the code that the receiver derived from the read failure, or ERRORCODE_NOERROR.
        Logger.debug(TAG, "onDisconnected");
        if (mObserver != null) {
            mObserver.onSocketDisConnected(mErrCode);
        }
    }

    /**
     * Notification is Shutdown
     */
    public final void onShutdown() {
        Logger.debug(TAG, "onShutdown");

        if (mObserver != null) {
            mObserver.onSocketClosed();
        }
    }

    /**
     * Reads lines and sends acks for them; mLastIndex holds the index of the last indexed message
     * delivered and starts at -1, so index 0 is delivered.
     */
    public class MyReceiver extends Thread {
        public long mLastIndex = -1L;
        public volatile boolean mCancelFlag;

        public MyReceiver() {
        }

        /**
         * Disconnect
         */
        public void cancel() {
            // The flag is set first, so the IOException this shutdown causes in run does not
            // overwrite mErrCode.
            mCancelFlag = true;
            Socket socket = mSocket;
            Logger.debug(TAG, "MyReceiver cancel, mCancelFlag:", mCancelFlag);
            try {
                if (socket == null || !socket.isConnected() || socket.isInputShutdown()) {
                    Logger.warn(TAG," cancel fail,socket is null or not connected or is Input shutdown!");
                } else {
                    // Shutting down the input makes a blocked readLine return, and the socket is
                    // closed afterwards in every case.
                    socket.shutdownInput();
                }
            } catch (IOException e) {
                Logger.error(TAG," cancel,socket.shutdownInput() error:",Logger.describe(e.getMessage()));
            } finally {
                IoUtils.closeSocket(socket);
            }
        }

        @Override
        public void run() {
            Socket socket = mSocket;
            boolean isDisconnected = false;
            Logger.debug(TAG, " receive start");
            if (socket == null) {
                Logger.error(TAG, "Socket is null");
                return;
            }
            InputStreamReader streamReader = null;
            BufferedReader reader = null;
            // If the stream cannot be opened, reader stays null, data stays null and the loop
            // takes the disconnect path on its first pass.
            try {
                streamReader = new InputStreamReader(socket.getInputStream(), "UTF-8");
                reader = new BufferedReader(streamReader);
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, " catch UnsupportedEncodingException:", Logger.describe(e.getMessage()));
            } catch (IOException e) {
                Logger.error(TAG, "catch IOException:", Logger.describe(e.getMessage()));
            }
            try {
                while (true) {
                    String data = null;
                    try {
                        if (reader != null) {
                            data = reader.readLine();
                        }
                        Logger.info(TAG, "[receiver socketBase] receive data,data:", data);
                        if (data == null) {
                            Logger.debug(TAG, " receive disconnected");
                            isDisconnected = true;
                            Logger.debug(TAG, "Socket has disconnected");
                            break;
                        }
                        // An ack from the peer is a bare line equal to the current command's
                        // index, e.g. "5" after sending "WAITACK5WAITACKcmd"; it marks the command
                        // acked and is not given to the observer.
                        if (mCurCmdData != null && mCurCmdData.isIndexEqual(data)) {
                            mCurCmdData.setAcked(true);
                            continue;
                        }
                        dealReceiveData(data);

                    } catch (IOException e) {
                        Logger.error(TAG, "catch IOException:", Logger.describe(e.getMessage()));
                        if (!mCancelFlag) {
                            getErrorCode(e);
                        }
                        // a failed read also ends the connection
                        isDisconnected = true;
                        break;
                    }
                }
            } finally {
                // Stops the sender before the streams are closed, so that onConnected's join can
                // return.
                releaseResource(isDisconnected);
                closeStream(streamReader, reader);
            }
        }

        private void closeStream(InputStreamReader streamReader, BufferedReader reader) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    Logger.error(TAG, "closeStream error:", Logger.describe(ignored.getMessage()));
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException ignored) {
                    Logger.error(TAG, "closeStream error:", Logger.describe(ignored.getMessage()));
                }
            }
        }

        private void releaseResource(boolean isDisconnected) {
            Logger.debug(TAG, "releaseResource, disconnected ", isDisconnected);
            // isDisconnected is true only if the loop ended through end of stream or a read error;
            // then the flag ends any ack wait and cancel quits the sender's Looper.
            if (mSender != null && isDisconnected) {
                mSender.setFlagDisconnected();
                mSender.cancel();
            }
        }

        private void dealReceiveData(String data) throws IOException {
            // WAITACK lines ending with the heart-beat string are heart beats, other WAITACK lines
            // need an ack, NOACK lines need none, and any other line is passed on whole.
            if (data.startsWith(CmdDataUnit.SPLIT_WAIT_ACK_CHAR)) {
                if (data.endsWith(CmdDataUnit.TCP_HEART_BEAT)) {
                    onRecvTcpHeartBeat(data);
                } else {
                    onRecvDataNeedAck(data);
                }
            } else if (data.startsWith(CmdDataUnit.SPLIT_NO_ACK_CHAR)) {
                onRecvDataNoAck(data);
            } else {
                onRecvDataUnsupportAck(data);
            }
        }

        private void getErrorCode(IOException e) {
            String msg = e.getMessage();
            // Maps the exception message text to a code: timeout, reset or abort; any other
            // message leaves mErrCode as it was.
            if (msg.contains("ETIMEDOUT")) {
                mErrCode = ERRORCODE_TIMEOUT;
            } else if (msg.contains("ECONNRESET") || msg.contains("Connection reset")) {
                mErrCode = ERRORCODE_RESET;
            } else {
                if (msg.contains("abort")) {
                    mErrCode = ERRORCODE_ABORT;
                } else {
                    Logger.info(TAG,"msg do not need.");
                }
            }
        }

        private void onRecvDataNoAck(String data) {
            Logger.info(TAG, "[receiver socketBase] receive NoAck Data,data:", data);
            // E.g. "NOACK7NOACKhello" splits to ["", "7", "hello"]; "NOACK7NOACK" splits to ["",
            // "7"] because trailing empty strings are dropped, so it fails the length check and is
            // ignored.
            String[] messages = data.split(CmdDataUnit.SPLIT_NO_ACK_CHAR);
            if (messages.length <= RECEIVE_DATA_LENGTH) {
                return;
            }

            // An index that does not parse stays 0.
            long index = 0L;
            try {
                index = Long.parseLong(messages[1]);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "onRecvDataNoAck NumberFormatException:", Logger.describe(e.getMessage()));
            } catch (Exception e) {
                Logger.error(TAG, "onRecvDataNoAck Exception.");
            }

            // A message is dropped only when its index equals the one just delivered, i.e. a
            // retransmission of the same line.
            if (index != mLastIndex) {
                if (mObserver != null) {
                    mObserver.onSocketRecvData(messages[2]);
                }
                mLastIndex = index;
            }
        }

        private void onRecvDataUnsupportAck(String data) {
            Logger.info(TAG, "[receiver socketBase] receive UnsupportAck Data,data:", data);
            // Lines with no recognised prefix go to the observer unchanged, with no ack and no
            // duplicate check.
            if (mObserver != null) {
                mObserver.onSocketRecvData(data);
            }
        }

        private void onRecvDataNeedAck(String data) throws IOException {
            Logger.info(TAG, "[receiver socketBase] receive NeedAck Data,data:", data);
            // Same layout as NOACK: "WAITACK9WAITACKcmd" gives index text "9" and payload "cmd".
            String[] messages = data.split(CmdDataUnit.SPLIT_WAIT_ACK_CHAR);
            if (messages.length <= RECEIVE_DATA_LENGTH) {
                return;
            }

            long index = 0L;
            try {
                index = Long.parseLong(messages[1]);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "onRecvDataNeedAck NumberFormatException:", Logger.describe(e.getMessage()));
            } catch (Exception e) {
                Logger.error(TAG, "onRecvDataNeedAck Exception:");
            }

            // reply data
            if (mSender != null) {
                // The ack is written before the duplicate check, so a resent copy is acked again
                // and the peer's retry loop stops; writeData is synchronized, so this line does
                // not mix with the sender thread's writes.
                mSender.writeData(messages[1]);
            }

            if (index != mLastIndex) {
                if (mObserver != null) {
                    mObserver.onSocketRecvData(messages[2]);
                }
                mLastIndex = index;
            }
        }

        private void onRecvTcpHeartBeat(String data) throws IOException {
            Logger.debug(TAG, "[receiver socketBase] receive NeedAck HeartBeat,data:", data);
            // E.g. "WAITACK3WAITACKTCP_HEART_BEAT" is acked with "3"; heart beats neither check
            // nor update mLastIndex, so each one reaches the observer.
            String[] messages = data.split(CmdDataUnit.SPLIT_WAIT_ACK_CHAR);
            if (messages.length <= RECEIVE_DATA_LENGTH) {
                return;
            }

            // reply data
            if (mSender != null) {
                mSender.writeData(messages[1]);
            }

            if (mObserver != null) {
                Logger.debug(TAG, "Tcp socket heart beat received");
                mObserver.onSocketRecvHeartBeat();
            }
        }
    }

    /**
     * Send data thread
     */
    public class MySender extends Thread {
        /**
         * Message codes for SenderHandler: queue one command, or quit the Looper.
         */
        public static final int MSG_ID_SEND_DATA = 0;
        public static final int MSG_ID_CANCEL = 1;

        /**
         * Line ending for every written line; the peer's readLine accepts CRLF.
         */
        public static final String ENDING = "\r\n";
        public OutputStreamWriter mWriter;
        public volatile boolean mCancelFlag;
        public Handler mHandler;

        public volatile boolean mFlagDisconnected;

        /**
         * Opens a UTF-8 writer on the socket's output stream
         */
        public MySender() {
            // Runs on the onConnected thread; if the socket is null or the stream fails, mWriter
            // stays null and writeData does nothing.
            try {
                if (mSocket != null) {
                    mWriter = new OutputStreamWriter(mSocket.getOutputStream(), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, " MySender catch UnsupportedEncodingException:", Logger.describe(e.getMessage()));
            } catch (IOException e) {
                Logger.error(TAG, "MySender catch IOException:", Logger.describe(e.getMessage()));
            }
        }

        /**
         * cancel
         */
        public void cancel() {
            // The cancel message is queued behind any pending sends; the volatile flag also breaks
            // an ack wait already in progress.
            mCancelFlag = true;
            Logger.debug(TAG, "MySender cancel, mCancelFlag:", mCancelFlag);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_ID_CANCEL);
            }
        }

        /**
         * set disconnected flag,Use after stop sending data
         */
        public void setFlagDisconnected() {
            this.mFlagDisconnected = true;
        }

        @Override
        public void run() {
            // The Handler is bound to this thread's Looper, so every queued command runs here in
            // order.
            Looper.prepare();
            mHandler = new SenderHandler();
            synchronized (SocketBase.this) {
                if (mHandler != null) {
                    SocketBase.this.notifyAll();
                }
            }
            Looper.loop();
            // Once the loop quits, clearing the Handler makes later sendCmd calls drop their
            // commands; then the output is shut down and the socket closed.
            mHandler = null;
            Socket socket = mSocket;
            if (socket != null && socket.isConnected() && !socket.isOutputShutdown()) {
                try {
                    socket.shutdownOutput();
                } catch (IOException ignored) {
                    Logger.error(TAG, "socket.shutdownOutput() catch Exception:", Logger.describe(ignored.getMessage()));
                } finally {
                    IoUtils.closeSocket(socket);
                }
            }
        }

        /**
         * sendCmd
         */
        public void sendCmd(CmdDataUnit cmdDataUnit) {
            // Does not block: the command is queued, or dropped when no Handler exists.
            if (mHandler != null && cmdDataUnit != null) {
                Message msg = Message.obtain(mHandler, MSG_ID_SEND_DATA, cmdDataUnit);
                mHandler.sendMessage(msg);
            }
        }

        /**
         * Synchronized on this sender, so the sender's writes and the receiver's ack writes cannot
         * interleave within a line.
         */
        public synchronized void writeData(String data) throws IOException {
            if (data == null || mWriter == null) {
                return;
            }
            mWriter.append(data);
            mWriter.append(ENDING);
            mWriter.flush();
        }

        public class SenderHandler extends Handler {
            private SenderHandler() {
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ID_SEND_DATA:
                        // Set before writing, so the receiver can match the ack even if it comes
                        // back at once.
                        mCurCmdData = (CmdDataUnit) msg.obj;
                        String data = mCurCmdData.getData();
                        Logger.info(TAG, "[sender socketBase] send data,content");
                        try {
                            if (mCurCmdData.isWaitAck()) {
                                procWaitAck(data);
                            } else {
                                Logger.info(TAG, "sender socketBase,send data start");
                                writeData(data);
                            }
                        } catch (IOException e) {
                            Logger.error(TAG, "catch IOException:", Logger.describe(e.getMessage()));
                            // A failed write stops both the sender and the receiver.
                            disconnect();
                        }
                        break;
                    case MSG_ID_CANCEL:
                        Logger.debug(TAG, "Send data cancel");
                        // This is the sender thread's Looper; quitting it lets MySender.run
                        // continue to its socket shutdown.
                        Looper looper = getLooper();
                        if (looper != null) {
                            looper.quit();
                        }
                        break;
                    default:
                        Logger.warn(TAG, "Send data error.");
                }
            }

            private void procWaitAck(String data) throws IOException {
                // Each try waits up to 300 × 10 ms = 3 s for the ack, so three unanswered tries
                // block the sender about 9 s, and queued commands wait behind it.
                for (int i = 0; i < CmdDataUnit.RETRY_TIMES; i++) {
                    writeData(data);
                    int count = 0;
                    while (wileCon(count)) {
                        try {
                            Thread.sleep(WAIT_ACK_SLEEP_TIME);
                            count++;
                        } catch (InterruptedException e) {
                            Logger.error(TAG, "procWaitAck InterruptedException:",
                                Logger.describe(e.getMessage()));
                        }
                    }
                    Logger.debug(TAG, "send data,wait for receiver response,is response:",
                        mCurCmdData.isAcked(), ",isDicConnected:", mFlagDisconnected, ",isCancel:", mCancelFlag);
                    boolean isResponseOrDisconnect = mCurCmdData.isAcked() || mFlagDisconnected || mCancelFlag;
                    if (isResponseOrDisconnect) {
                        break;
                    }
                }
                // Only a command that needs an ack reaches here, so this branch means no ack came;
                // the timeout is reported only when the connection was not also lost or cancelled.
                if (!mCurCmdData.isWaitAck() || !mCurCmdData.isAcked()) {
                    Logger.debug(TAG, " send data disconnected");
                    if (!mFlagDisconnected && !mCancelFlag) {
                        Logger.error(TAG, "MySender.repeatSendDataFailed :");
                        if (mObserver != null) {
                            mObserver.onSocketOneDataSendTimeout();
                        }
                    }
                } else if (mObserver != null) {
                    // With TCP heart beats on, an acked heart beat confirms the link, so it is
                    // reported as a heart beat rather than as one data sent.
                    if (isSwitchToTcpHeartBeat() && data.endsWith(CmdDataUnit.TCP_HEART_BEAT)) {
                        Logger.debug(TAG, "receive tcp heart beat");
                        mObserver.onSocketRecvHeartBeat();
                    } else {
                        mObserver.onSocketOneDataSend();
                    }
                }
            }

            /**
             * Keep waiting while there is no ack, no disconnect, no cancel and fewer than
             * WAIT_ACK_SLEEP_COUNT polls.
             */
            private boolean wileCon(int count) {
                boolean isNoResponseAndDisconnect = !mCurCmdData.isAcked() && !mFlagDisconnected && !mCancelFlag;
                return isNoResponseAndDisconnect && count < WAIT_ACK_SLEEP_COUNT;
            }
        }
    }

    /**
     * Poll interval in milliseconds while waiting for an ack; together with the count below it
     * gives 3 s per try.
     */
    public static final int WAIT_ACK_SLEEP_TIME = 10;
    public static final int WAIT_ACK_SLEEP_COUNT = 300;

    /**
     * Sending a Command 、Data
     *
     * @param data :1.CmdDataUnit ：sending a Command && Data;
     */
    public final void sendCmd(CmdDataUnit data) {
        // Dropped when no connection has started its sender.
        if (mSender != null) {
            mSender.sendCmd(data);
        }
    }

    /**
     * Send heart_beat on tcp socket instead of UDP
     */
    public void sendHeartBeatOnTcp() {
        // The flag stays set after this call; the heart beat needs an ack, and when the peer
        // replies with its index, procWaitAck reports it through onSocketRecvHeartBeat.
        Logger.debug(TAG, "Use tcp socket heart beat instead of UDP");
        setSwitchToTcpHeartBeat(true);
        sendCmd(new CmdDataUnit(CmdDataUnit.TCP_HEART_BEAT, CmdDataUnit.ACK_TYPE_NEED));
    }

    public boolean isSwitchToTcpHeartBeat() {
        return mSwitchToTcpHeartBeat;
    }

    public void setSwitchToTcpHeartBeat(boolean switchToTcpHeartBeat) {
        this.mSwitchToTcpHeartBeat = switchToTcpHeartBeat;
    }
}
