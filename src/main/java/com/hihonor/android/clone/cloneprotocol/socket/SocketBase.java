/*
 * Wraps one connected TCP socket in a line-based UTF-8 protocol that has a receiver and a sender.
 * onConnected starts a sender thread with its own Looper and waits for its Handler. It then runs
 * the receive loop on the calling thread until the peer closes or reading fails, and finally joins
 * the sender. Outgoing CmdDataUnit objects are queued to the sender Handler; those that need an
 * ack are rewritten and retried until the receiver sees the peer echo their index. Incoming framed
 * lines are echoed back and filtered for duplicates before the observer sees them.
 */
package com.hihonor.android.clone.cloneprotocol.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.capacity.DataCache;

import app.log.Logger;

import app.nearby.WifiUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;

import app.util6.IoUtils;

/**
 * 数据收发封装
 *
 */
public abstract class SocketBase implements Runnable {
    /**
     * Socket数据接收长度
     */
    public static final int RECEIVE_DATA_LENGTH = 2;

    /**
     * ERROR_NONE
     */
    public static final int ERRORCODE_NOERROR = 0;

    /**
     * ERROR_CODE_TIMEOUT
     */
    public static final int ERRORCODE_TIMEOUT = 1;

    /**
     * ERROR_CODE_RESET
     */
    public static final int ERRORCODE_RESET = 2;

    /**
     * errorCode_abort
     */
    public static final int ERRORCODE_ABORT = 3;

    /**
     * delta port max size
     */
    private static final int DELTA_PORT_SIZE = 4;

    private static final String TAG = "SocketBase";

    private static final String CMD_STR = "cmd";

    /**
     * The command id is read starting this many characters after the first character of "cmd".
     */
    private static final int CMD_OFF_SET = 5;

    private static final int CMD_ID_LENGTH = 5;

    /**
     * Command ids matched by this constant and the next one are left out of the data log.
     */
    private static final String SEND_PROGRESS_INFO = "30005";

    private static final String ONE_FILE_TRANSFER_PROGRESS = "30003";

    /**
     * 接收UI线程的回调对象
     */
    protected final ISocketObserver mObserver;

    /**
     * Set by onConnected; cancel clears this and mSender, while disconnect stops both and keeps
     * the references.
     */
    private MyReceiver mReceiver;

    private MySender mSender;

    /**
     * Shared by receiver and sender: the receiver reads from it and the sender writes to it, and
     * either side may shut it down or close it.
     */
    private Socket mSocket;

    /**
     * errcode, 0: no error 1 :timeout 2: reset 3: abort
     */
    private int mErrCode = 0;

    /**
     * 等待对端回复的指令类
     */
    private CmdDataUnit mCurCmdData;

    /**
     * 是否改用TCP心跳代替UDP心跳，默认不是
     */
    private boolean mSwitchToTcpHeartBeat = false;

    /**
     * Socket基类构造函数
     *
     * @param observer 接口回调
     */
    public SocketBase(ISocketObserver observer) {
        this.mObserver = observer;
    }

    /**
     * 打印socket数据，进度类指令不打印
     *
     * @param data 接收消息内容或发送消息内容
     * @param isSend 是否为发送的消息
     */
    private void printSocketData(String data, boolean isSend) {
        // Null or empty lines, including the null returned when the stream ends, are not logged.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (data.contains(CMD_STR)) {
            int startIndex = data.indexOf(CMD_STR);
            // Example: if "cmd" starts at index 2, the id is taken from characters 7 to 11, so the
            // data must be at least 12 characters long; shorter data is logged without the check.
            int endIndex = startIndex + CMD_OFF_SET + CMD_ID_LENGTH;
            if (endIndex <= data.length()) {
                String cmdId = data.substring(startIndex + CMD_OFF_SET, endIndex);
                if (SEND_PROGRESS_INFO.equalsIgnoreCase(cmdId) || ONE_FILE_TRANSFER_PROGRESS.equalsIgnoreCase(cmdId)) {
                    return;
                }
            }
        }
        if (isSend) {
            Logger.infoArgs(TAG, "[sender socketBase] send data, data: ", data);
        } else {
            Logger.infoArgs(TAG, "[receiver socketBase] receive data,data: ", data);
        }
    }

    /**
     * 计算端口号
     *
     * @param port 端口号
     * @return 可替换端口
     */
    public int calculateAlternativeServerPort(int port) {
        int deltaPort;
        String tag = DataCache.getInstance().getDeviceTag();
        // Returns -1 for a tag that is null, empty or shorter than four characters.
        if (TextUtils.isEmpty(tag) || tag.length() < DELTA_PORT_SIZE) {
            Logger.e(TAG, "wifi password is null or length less 4");
            return -1;
        }
        try {
            // Only the first four characters of the tag are parsed as the offset; if they are not
            // an integer, the method returns -1.
            deltaPort = Integer.parseInt(tag.substring(0, DELTA_PORT_SIZE));
        } catch (NumberFormatException exp) {
            Logger.e(TAG, "calculate delta port error");
            return -1;
        }
        // Example: a tag starting with "1234" and port 8000 give 9234.
        return port + deltaPort;
    }

    /**
     * Stops sender and receiver, drops both references so later sendCmd calls do nothing, and then
     * lets the subclass release its own resources through doCancel.
     */
    public final void cancel() {
        Logger.info(TAG, "cancel");
        if (null != mSender) {
            mSender.cancel();
            mSender = null;
        }

        if (null != mReceiver) {
            mReceiver.cancel();
            mReceiver = null;
        }
        doCancel();
    }

    /**
     * Unlike cancel, this keeps mSender and mReceiver and does not call doCancel; the sender's
     * handler calls it after a failed write to tear the link down.
     */
    public final void disconnect() {
        Logger.infoArgs("disconnect");
        if (null != mSender) {
            mSender.cancel();
        }
        if (null != mReceiver) {
            mReceiver.cancel();
        }
    }

    /**
     * Socket绑定失败接口
     */
    public final void onBindFailed() {
        Logger.info(TAG, "onBindFailed");
        if (null != mObserver) {
            mObserver.onSocketBindFail();
        }
    }

    /**
     * Socket绑定成功接口
     */
    public final void onBindSucceeded() {
        Logger.info(TAG, "onBindSucceeded");
        if (null != mObserver) {
            mObserver.onSocketBindSuccess();
        }
    }

    /**
     * 连接失败接口
     *
     * @param address 连接地址
     */
    public final void onConnectFailed(String address) {
        Logger.info(TAG, "onConnectFailed");
        if (null != mObserver) {
            mObserver.onSocketConnectFailed(address);
        }
    }

    /**
     * Socket连接成功，设置相关参数
     *
     * @param socket socket连接实例
     * @throws InterruptedException inrerrupt exception
     * @throws SocketException Socket Exception
     */
    public final void onConnected(Socket socket) throws InterruptedException, SocketException {
        Logger.info(TAG, "onConnected");
        // A null socket returns at once without starting threads or notifying the observer.
        if (socket == null) {
            Logger.warn(TAG, "set Property fail,socket is null");
            return;
        }
        // TCP no delay,不使用相关算法自动合成数据块
        socket.setTcpNoDelay(true);

        // 设置为0，读操作不超时
        socket.setSoTimeout(0);
        // Clears any error code from an earlier connection, so onDisconnected reports only what
        // this connection's receiver records.
        mErrCode = ERRORCODE_NOERROR;

        // Must be assigned before the sender is constructed, because MySender takes its writer
        // from mSocket in its constructor.
        this.mSocket = socket;

        // 创建"接收线程"、"发送线程"
        mReceiver = new MyReceiver();
        mSender = new MySender();

        Thread threadSender = new Thread(mSender, "sendThread");
        // Only logs the failure; an uncaught error ends the sender thread, and this method still
        // joins it afterwards.
        threadSender.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Logger.e(TAG, "send Thread is error");
            }
        });

        threadSender.start();
        // Blocks until the sender thread has created its Handler and called notifyAll on this
        // object, so that sendCmd calls made from onSocketConnected are not dropped.
        synchronized (this) {
            while (null == mSender.mHandler) {
                wait();
            }
        }

        // The observer hears of the connection only after the sender can accept commands.
        if (null != mObserver) {
            mObserver.onSocketConnected();
        }
        // run is called directly rather than start, so the receive loop blocks this thread and
        // onConnected returns only after the connection ends.
        mReceiver.run();

        Logger.info(TAG, "receiver thread quit");
        // Releasing receiver resources on a disconnect cancels the sender's Looper, which lets
        // this join return.
        threadSender.join();

        Logger.info(TAG, "send thread quit");
    }

    /**
     * Socket断开接口
     *
     */
    public final void onDisconnected() {
        Logger.info(TAG, "onDisconnected");
        if (null != mObserver) {
            mObserver.onSocketDisConnected(mErrCode);
        }
    }

    /**
     * socket关闭接口
     */
    public final void onShutdown() {
        Logger.info(TAG, "onShutdown");
        if (null != mObserver) {
            mObserver.onSocketClosed();
        }
    }

    /**
     * 发送Cmd指令
     *
     * @param cmd 指令内容
     */
    public final void sendCmd(CmdDataUnit cmd) {
        // Commands sent before onConnected or after cancel find no sender and are discarded.
        if (null != mSender) {
            mSender.sendCmd(cmd);
        }
    }

    /**
     * Sets the flag first, so that when the peer acks this heartbeat, procWaitAck reports it as a
     * heartbeat rather than as a sent data item.
     */
    public void sendHeartBeatOnTcp() {
        Logger.info(TAG, "Use tcp socket heart beat instead of UDP");
        setSwitchToTcpHeartBeat(true);
        sendCmd(new CmdDataUnit(CmdDataUnit.TCP_HEART_BEAT, CmdDataUnit.ACK_TYPE_NEED));
    }

    /**
     * 子类的扩展销毁接口
     */
    public abstract void doCancel();

    /**
     * 接口断开连接是否支持重连方法
     *
     * @return 支持返回true,否之返回false
     */
    public abstract boolean isCurSupportReconnect();

    /**
     * Reads newline-terminated lines and sorts each into one of three groups: acks for the pending
     * command, framed commands that need an ack or have an index, and raw lines passed through as
     * they are.
     */
    public class MyReceiver extends Thread {
        /**
        * 上一条收到的socket数据
        */
        private long mLastIndex = -1;

        /**
         * Set by cancel so that the IOException caused by the shutdown it forces is not recorded
         * as an error code.
         */
        private volatile boolean mCancelFlag;

        /**
        * 关闭socket输入
        */
        public void cancel() {
            // Shutting down input makes the blocked readLine in run return or throw, which ends
            // the loop; the socket is closed in either case.
            mCancelFlag = true;
            Socket socket = mSocket;
            Logger.infoArgs(TAG, "MyReceiver cancel, mCancelFlag:", mCancelFlag);
            try {
                if (null != socket && socket.isConnected() && !socket.isInputShutdown()) {
                    socket.shutdownInput();
                } else {
                    Logger.warn(TAG, " cancel fail,socket is null or not connected or is Input shutdown!");
                }

            } catch (IOException exp) {
                Logger.errorArgs(TAG, " cancel,socket.shutdownInput() error:", Logger.maskMessage(exp.getMessage()));
            } finally {
                IoUtils.closeQuietly(socket);
            }
        }

        @Override
        public void run() {
            // Reads the shared socket once, so the loop keeps the instance it started with.
            Socket socket = mSocket;
            Logger.info(TAG, " receive start");
            if (null == socket) {
                Logger.e(TAG, "Socket is null");
                return;
            }

            InputStreamReader isr = null;
            BufferedReader bufferedReader = null;
            boolean isDisconnected = false;
            try {
                // If the stream cannot be opened, bufferedReader stays null and the loop below
                // treats that as an immediate disconnect.
                isr = new InputStreamReader(socket.getInputStream(), "UTF-8");
                bufferedReader = new BufferedReader(isr);
            } catch (UnsupportedEncodingException exp) {
                Logger.errorArgs(TAG, " catch UnsupportedEncodingException:", Logger.maskMessage(exp.getMessage()));
            } catch (IOException exp) {
                Logger.errorArgs(TAG, "catch IOException:", Logger.maskMessage(exp.getMessage()));
            }

            try {
                while (true) {
                    String cmd;
                    if (null != bufferedReader) {
                        cmd = bufferedReader.readLine();
                    } else {
                        cmd = null;
                    }
                    printSocketData(cmd, false);

                    // Null means end of stream (the peer closed, or input was shut down) and ends
                    // reading normally.
                    if (null == cmd) {
                        Logger.infoArgs(TAG, " receive disconnected, reader : ", bufferedReader);
                        WifiUnit.getInstance().logDisconnection();
                        isDisconnected = true;
                        Logger.info(TAG, "Socket has disconnected");
                        return;
                    } else {
                        // A line equal to the index of the command the sender is waiting on is
                        // taken as its ack; procWaitAck polls for this flag.
                        if (null != mCurCmdData && mCurCmdData.isIndexEqual(cmd)) {
                            mCurCmdData.setAcked(true);
                        } else {
                            dealReceiveData(cmd);
                        }
                    }
                }
            } catch (IOException exp) {
                Logger.errorArgs(TAG, "catch IOException:", Logger.maskMessage(exp.getMessage()));
                // Error codes come only from failures that cancel did not cause.
                if (!mCancelFlag) {
                    getErrorCode(exp);
                }
                isDisconnected = true;
            } finally {
                // Runs on every exit path, so the sender is told to stop whenever the receiver
                // ends because the link dropped.
                releaseResource(isDisconnected);
                closeStream(isr, bufferedReader);
            }
        }

        private void closeStream(InputStreamReader isr, BufferedReader bufferedReader) {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                    Logger.errorArgs(TAG, "closeStream error:", Logger.maskMessage(ignored.getMessage()));
                }
            }
            if (null != isr) {
                try {
                    isr.close();
                } catch (IOException ignored) {
                    Logger.errorArgs(TAG, "closeStream error:", Logger.maskMessage(ignored.getMessage()));
                }
            }
        }

        /**
         * 处理客户端发送的tcp心跳包
         *
         * @param cmd 心跳包数据
         * @throws IOException IO exception
         */
        private void onRecvTcpHeartBeat(String cmd) throws IOException {
            // Example: "WAITACK7WAITACKTCP_HEART_BEAT" splits into "", "7" and "TCP_HEART_BEAT";
            // lines giving two or fewer parts are ignored.
            String[] rawData = cmd.split(CmdDataUnit.SPLIT_WAIT_ACK_CHAR);
            if (rawData.length <= RECEIVE_DATA_LENGTH) {
                return;
            }
            if (null != mSender) {
                // Echoes only the index, which the peer's receiver matches against its pending
                // command.
                mSender.writeData(rawData[1]);
            }
            if (null != mObserver) {
                Logger.info(TAG, "Tcp socket heart beat received");
                mObserver.onSocketRecvHeartBeat();
            }
        }

        /**
         * 接收需要确认的数据包
         *
         * @param cmd 需要确认的数据包信息
         * @throws IOException IO exception
         */
        private void onRecvDataNeedAck(String cmd) throws IOException {
            // Same framing as the heartbeat: part 1 is the sender's index and part 2 is the
            // payload.
            String[] rawData = cmd.split(CmdDataUnit.SPLIT_WAIT_ACK_CHAR);
            if (rawData.length <= RECEIVE_DATA_LENGTH) {
                return;
            }
            // If part 1 is not a number, index stays 0 and the payload is still acked and checked
            // against mLastIndex.
            long index = 0;
            try {
                index = Long.parseLong(rawData[1]);
            } catch (NumberFormatException exp) {
                Logger.errorArgs(TAG, "onRecvDataNeedAck NumberFormatException:", Logger.maskMessage(exp.getMessage()));
            } catch (Exception ignored) {
                Logger.e(TAG, "onRecvDataNeedAck Exception:");
            }
            // 发送确认信息
            if (mSender != null) {
                // The ack is sent even for a repeated index, so a peer that is retrying because
                // its first ack was lost still stops waiting.
                mSender.writeData(rawData[1]);
            }

            // A retransmission keeps the same index, so it is acked but not delivered a second
            // time. mLastIndex is shared with the no-ack path, so only repeats of the last index
            // received are dropped.
            if (index != mLastIndex) {
                if (null != mObserver) {
                    mObserver.onSocketRecvData(rawData[2]);
                }
                mLastIndex = index;
            }
        }

        private void onRecvDataNoAck(String cmd) {
            // Framed like the need-ack case with "NOACK" as the separator, and filtered the same
            // way, but nothing is echoed back.
            String[] rawData = cmd.split(CmdDataUnit.SPLIT_NO_ACK_CHAR);
            if (rawData.length <= RECEIVE_DATA_LENGTH) {
                return;
            }
            long index = 0;
            try {
                index = Long.parseLong(rawData[1]);
            } catch (NumberFormatException exp) {
                Logger.errorArgs(TAG, "onRecvDataNoAck NumberFormatException:", Logger.maskMessage(exp.getMessage()));
            } catch (Exception ignored) {
                Logger.e(TAG, "onRecvDataNoAck Exception.");
            }

            if (index != mLastIndex) {
                if (null != mObserver) {
                    mObserver.onSocketRecvData(rawData[2]);
                }
                mLastIndex = index;
            }
        }

        /**
         * Lines without a WAITACK or NOACK prefix go to the observer unchanged.
         */
        private void onRecvDataUnsupportAck(String cmd) {
            if (null != mObserver) {
                mObserver.onSocketRecvData(cmd);
            }
        }

        /**
         * 处理接收的数据
         *
         * @param cmd 待处理的数据
         * @throws IOException IO exception
         */
        private void dealReceiveData(String cmd) throws IOException {
            // A line that starts with WAITACK and ends with the heartbeat text is treated as a
            // heartbeat, whatever sits between the separators.
            if (cmd.startsWith(CmdDataUnit.SPLIT_WAIT_ACK_CHAR)) {
                if (cmd.endsWith(CmdDataUnit.TCP_HEART_BEAT)) {
                    onRecvTcpHeartBeat(cmd);
                } else {
                    onRecvDataNeedAck(cmd);
                }
            } else if (cmd.startsWith(CmdDataUnit.SPLIT_NO_ACK_CHAR)) {
                onRecvDataNoAck(cmd);
            } else {
                onRecvDataUnsupportAck(cmd);
            }
        }

        /**
         * 资源释放
         *
         * @param disconnected socket是否已断开
         */
        private void releaseResource(boolean disconnected) {
            Logger.infoArgs(TAG, "releaseResource, disconnected ", disconnected);
            // After a normal cancel, disconnected is false, so the sender is left to the cancel
            // path that called it.
            if (null != mSender && disconnected) {
                mSender.setFlagDisconnected();
                mSender.cancel();
            }
        }

        /**
         * Maps text in the exception message to an error code; a null message or text that matches
         * nothing leaves mErrCode unchanged.
         */
        private void getErrorCode(IOException exp) {
            String msg = exp.getMessage();
            if (null == msg) {
                return;
            }
            if (msg.contains("ETIMEDOUT")) {
                mErrCode = ERRORCODE_TIMEOUT;
            } else if (msg.contains("ECONNRESET") || msg.contains("Connection reset")) {
                mErrCode = ERRORCODE_RESET;
            } else if (msg.contains("abort")) {
                mErrCode = ERRORCODE_ABORT;
            } else {
                Logger.debug(TAG, "msg do not need.");
            }
        }
    }

    public boolean isSwitchToTcpHeartBeat() {
        return mSwitchToTcpHeartBeat;
    }

    public void setSwitchToTcpHeartBeat(boolean switchToTcpHeartBeat) {
        this.mSwitchToTcpHeartBeat = switchToTcpHeartBeat;
    }

    /**
     * Owns a Looper thread. Every queued command is written on it, while acks are written directly
     * from the receiver thread through writeData.
     */
    public class MySender extends Thread {
        /**
         * msg是要发送命令
         */
        private static final int MSG_ID_SEND_DATA = 0;

        /**
         * msg是取消命令
         */
        private static final int MSG_ID_CANCEL = 1;

        /**
         * Cmd包以换行符作为结束标识
         */
        private static final String ENDING = "\r\n";

        /**
         * Stays null if the socket was missing or its stream failed, and writeData then writes
         * nothing.
         */
        private OutputStreamWriter mWriter;

        /**
         * Created on the sender thread after Looper.prepare and set back to null once the loop
         * ends; onConnected waits for it to become non-null.
         */
        private Handler mHandler;

        private volatile boolean mCancelFlag;

        /**
         * Set by the receiver when the link drops, so that a pending ack wait ends early without
         * reporting a timeout.
         */
        private volatile boolean mFlagDisconnected;

        public MySender() {
            // Runs on the thread that calls onConnected, not on the sender thread.
            try {
                if (null != mSocket) {
                    mWriter = new OutputStreamWriter(mSocket.getOutputStream(), "UTF-8");
                }
            } catch (UnsupportedEncodingException exp) {
                Logger.errorArgs(TAG, " MySender catch UnsupportedEncodingException:", Logger.maskMessage(exp.getMessage()));
            } catch (IOException exp) {
                Logger.errorArgs(TAG, "MySender catch IOException:", Logger.maskMessage(exp.getMessage()));
            }
        }

        /**
         * 关闭线程
         */
        public void cancel() {
            // The flag makes a wait in procWaitAck stop within one poll interval, and the cancel
            // message then quits the Looper after any messages queued before it.
            mCancelFlag = true;
            Logger.infoArgs(TAG, "MySender cancel, mCancelFlag:", mCancelFlag);
            if (null != mHandler) {
                mHandler.sendEmptyMessage(MSG_ID_CANCEL);
            }
        }

        @Override
        public void run() {
            // The Handler built next attaches to the Looper of the thread it is created on, so it
            // must be created here on the sender thread.
            Looper.prepare();
            mHandler = new SenderHandler();
            // Locks the same monitor that onConnected waits on, waking it once the Handler exists.
            synchronized (SocketBase.this) {
                if (null != mHandler) {
                    SocketBase.this.notifyAll();
                }
            }
            // Blocks until the MSG_ID_CANCEL handler quits the Looper.
            Looper.loop();
            // After the loop ends, sendCmd and cancel find no Handler and do nothing.
            mHandler = null;
            final Socket socket = mSocket;
            // Only the output side is shut down here; the receiver shuts down input, and both
            // paths close the socket.
            if (null != socket && socket.isConnected() && !socket.isOutputShutdown()) {
                try {
                    socket.shutdownOutput();
                } catch (IOException exp) {
                    Logger.errorArgs(TAG, "socket.shutdownOutput() catch Exception:", Logger.maskMessage(exp.getMessage()));
                } finally {
                    IoUtils.closeQuietly(socket);
                }
            }
        }

        /**
         * 发送指令
         *
         * @param cmd 指令对象
         */
        public void sendCmd(CmdDataUnit cmd) {
            // Commands are processed one at a time in the order they were queued, because the
            // Handler runs on a single thread.
            if (null != mHandler && null != cmd) {
                Message msg = Message.obtain(mHandler, MSG_ID_SEND_DATA, cmd);
                mHandler.sendMessage(msg);
            }
        }

        /**
         * 对指定的socket写入数据
         *
         * @param cmd 待写入的数据
         * @throws IOException IO Exception
         */
        public synchronized void writeData(String cmd) throws IOException {
            // The method is synchronized because the sender thread and the receiver thread both
            // call it, and this keeps one line's text and its "\r\n" from being split by another
            // write. Flushing after each line sends it at once.
            if (null != cmd && null != mWriter) {
                mWriter.append(cmd);
                mWriter.append(ENDING);
                mWriter.flush();
            }
        }

        public void setFlagDisconnected() {
            this.mFlagDisconnected = true;
        }

        /**
         * Blocking inside handleMessage holds up every command queued after the current one until
         * its ack wait ends.
         */
        public class SenderHandler extends Handler {
            private SenderHandler() {
            }

            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (MSG_ID_SEND_DATA == what) {
                    // Replaces the pending command; the receiver compares incoming lines only
                    // against this latest one.
                    mCurCmdData = (CmdDataUnit) msg.obj;
                    String data = mCurCmdData.getData();
                    printSocketData(data, true);
                    try {
                        if (mCurCmdData.isWaitAck()) {
                            // Commands that do not need an ack are written once, with no wait and
                            // no callback to the observer.
                            procWaitAck(data);
                        } else {
                            Logger.debug(TAG, "sender socketBase,send data start");
                            writeData(data);
                        }
                    } catch (IOException exp) {
                        Logger.errorArgs(TAG, "catch IOException:", Logger.maskMessage(exp.getMessage()));
                        // A write failure stops both threads by shutting down the socket, which
                        // ends the receive loop in onConnected.
                        disconnect();
                    }
                } else if (MSG_ID_CANCEL == what) {
                    Logger.info(TAG, "Send data cancel");
                    // getLooper returns the sender thread's Looper, so quitting it lets run
                    // continue past Looper.loop.
                    final Looper looper = getLooper();
                    if (null != looper) {
                        looper.quit();
                    }
                } else {
                    Logger.warn(TAG, "Send data error.");
                }
            }

            /**
             * 指令需要回复确认
             *
             * @param data 指令内容
             * @throws IOException IO Exception
             */
            private void procWaitAck(String data) throws IOException {
                // Writes the data at most RETRY_TIMES (3) times. After each write it polls every
                // 10 ms for up to 300 polls, about 3 s, so an unanswered command keeps the sender
                // busy for about 9 s.
                boolean needRetry;
                int retryCount = 0;
                // The same framed string and index are resent each time, so the peer acks each
                // copy and drops repeats.
                do {
                    writeData(data);
                    int times = 0;
                    // wileCon is checked before any sleep, so an ack that arrived during the write
                    // skips the wait.
                    needRetry = wileCon(times);
                    while (needRetry) {
                        try {
                            Thread.sleep(MySender.WAIT_ACK_SLEEP_TIME);
                            times++;
                        } catch (InterruptedException exp) {
                            Logger.errorArgs(TAG, "procWaitAck InterruptedException:", Logger.maskMessage(exp.getMessage()));
                        }
                        needRetry = wileCon(times);
                    }
                    Logger.infoArgs(TAG, "send data,wait for receiver response,is response:", mCurCmdData.isAcked(),
                            ",isDicConnected:", mFlagDisconnected, ",isCancel:", mCancelFlag);
                    // An ack, a dropped link or a cancel ends the retries at once.
                    if (mCurCmdData.isAcked() || mFlagDisconnected || mCancelFlag) {
                        break;
                    }
                    retryCount++;
                } while (retryCount < CmdDataUnit.RETRY_TIMES);

                // isWaitAck always holds here, so the outcome depends on whether the ack arrived.
                if (mCurCmdData.isWaitAck() && mCurCmdData.isAcked()) {
                    if (mObserver != null) {
                        // In TCP heartbeat mode, an acked heartbeat is reported as a received
                        // heartbeat instead of as one sent data item.
                        if (isSwitchToTcpHeartBeat() && data.endsWith(CmdDataUnit.TCP_HEART_BEAT)) {
                            Logger.info(TAG, "receive tcp heart beat");
                            mObserver.onSocketRecvHeartBeat();
                        } else {
                            mObserver.onSocketOneDataSend();
                        }
                    }
                } else {
                    Logger.info(TAG, " send data disconnected");
                    // A timeout is reported only when all retries ran out while the link was still
                    // up and not cancelled.
                    if (!mFlagDisconnected && !mCancelFlag) {
                        Logger.e(TAG, "MySender.repeatSendDataFailed :");
                        if (null != mObserver) {
                            mObserver.onSocketOneDataSendTimeout();
                        }
                    }
                }
            }

            /**
             * Returns true while waiting should go on: no ack yet, no disconnect, no cancel, and
             * fewer than WAIT_ACK_SLEEP_COUNT polls so far.
             */
            private boolean wileCon(int time) {
                return (!mCurCmdData.isAcked() && !mFlagDisconnected && !mCancelFlag)
                        && (time < WAIT_ACK_SLEEP_COUNT);
            }
        }

        /**
         * Number of polls per attempt; multiplied by WAIT_ACK_SLEEP_TIME (10 ms), this gives the 3
         * s wait.
         */
        private static final int WAIT_ACK_SLEEP_COUNT = 300;

        private static final int WAIT_ACK_SLEEP_TIME = 10;

    }
}
