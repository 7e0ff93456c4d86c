/*
 * Runs the old-phone side of the clone protocol as a socket client of the new phone. It sends
 * handshake, clone-control and progress packets, and turns each incoming JSON packet into an
 * internal message through IInnerMsgSender. The path is: socket callbacks and onSocketRecvData,
 * then the proc* parsers, then sendInnerMsg, then procInnerMsg, then the procMsg* handlers, which
 * reach the observer only while mCurState is STATE_NORMAL. Connection loss moves mCurState through
 * pre-reconnecting, reconnecting and shutdown. A heartbeat detector and the flags for canceling,
 * capacity, abort and reconnect decide whether a lost link is retried or ends the session.
 */
package com.huawei.android.clone.cloneprotocol.protocol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.Message;

import c.a.b.JsonParser;
import c.a.b.JsonSyntaxException;
import c.d.a.a.b.AppContextHolder;
import c.d.a.a.b.p.PreferenceHelper;
import c.d.a.a.c.b.TemperatureSaver;
import c.d.a.a.c.e.TemperatureRecord;
import app.log.Logger;
import c.d.a.a.e.c.RandomUtil;
import c.d.a.a.e.c.SecurityUtil;
import c.d.a.c.j.MessageBus;
import c.d.a.c.j.SyncCapability;
import c.d.a.c.k.DeviceInfo;
import c.d.a.c.m.DeviceInfoPrefs;
import c.d.a.c.o.CloneManager;
import c.d.a.c.o.FtpConnectInfo;

import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.clone.cloneprotocol.socket.CmdDataUnit;
import com.huawei.android.clone.cloneprotocol.socket.SocketBase;
import com.huawei.android.clone.cloneprotocol.socket.SocketClient;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloneProtOldPhone extends CloneProt implements Runnable {
    public static final String TAG = "CloneProtOldPhone";

    public static final String LOCAL_HOST = "127.0.0.1";

    public static final int SLEEP_TIME = 3000;

    public static final int RECONNECT_TIMES = 20;

    // 状态
    public static final int STATE_NORMAL = 0;

    /**
     * Set after an unexpected disconnect; the reconnect itself starts only when the socket-closed
     * message arrives in this state.
     */
    public static final int STATE_PRE_RECONNECTING = 1;

    public static final int STATE_RECONNECTING = 2;

    public static final int STATE_SHUTDOWN = 3;

    /**
     * Internal message ids from here to 1028 travel through mInnerMsgSender and come back into
     * procInnerMsg. Each id is handled by exactly one of the two switches there.
     */
    public static final int INNER_MSG_SOCKET_CONNECTED = 1000;

    public static final int INNER_MSG_SOCKET_CONNECT_FAILED = 1001;

    public static final int INNER_MSG_SOCKET_DISCONNECTED = 1002;

    public static final int INNER_MSG_SOCKET_CLOSED = 1005;

    public static final int INNER_MSG_RECEIVE_SHAKE_HAND = 1007;

    public static final int INNER_MSG_RECEIVE_CAPACITY = 1009;

    public static final int INNER_MSG_RECEIVE_ACK_START_CLONE = 1010;

    public static final int INNER_MSG_RECEIVE_ACK_ALL_FILE_TRANSFERRED = 1013;

    public static final int INNER_MSG_RECEIVE_CANCEL_CLONE = 1014;

    public static final int INNER_MSG_RECEIVE_CANCEL_CLONE_CONFIRMED = 1015;

    public static final int INNER_MSG_RECEIVE_GET_NEW_APK = 1017;

    public static final int INNER_MSG_RECEIVE_FTP_SERVER_NOTICE = 1018;

    public static final int INNER_MSG_RECEIVE_FTP_CLIENT_PROGRESS = 1019;

    public static final int INNER_MSG_HEARTBEAT_TIMEOUT = 1021;

    public static final int INNER_MSG_RECEIVE_STORAGE_AVAILABLE = 1022;

    public static final int INNER_MSG_RECEIVE_PWD_CHECK_INFO = 1023;

    public static final int INNER_MSG_RECEIVE_APP_RISK_INFO = 1024;

    public static final int INNER_MSG_RECEIVE_UNCOMPLETED_TASK = 1025;

    public static final int INNER_MSG_RECEIVE_FTP_CLIENT_START = 1026;

    public static final int INNER_MSG_RECEIVE_RESPONSE_DFTP_CHANNEL = 1027;

    public static final int INNER_MSG_RECEIVE_RESPONSE_RESTART_DFTP_SERVER = 1028;

    public static final int RANDOM_STRING_LENGTH = 32;

    /**
     * 协议的运行观察对象
     */
    public final ICloneProtOldPhoneObserver mObserver;

    /**
     * 发送消息的接口
     */
    public final IInnerMsgSender mInnerMsgSender;

    public final String mServerIp;

    public final CloneProtDataDefine.ClientInfo mClientInfo;

    /**
     * Set by cancelClone or by a cancel request from the new phone, and nothing here clears it.
     * While set, a heartbeat timeout shuts the socket instead of reconnecting, and any disconnect
     * counts as a user cancel.
     */
    public boolean mFlagCanceling;

    /**
     * Becomes true once capacity info has been handled in the normal state. Until then every
     * disconnect is treated as a user cancel, so no reconnect is tried before capacity exchange.
     */
    public boolean mFlagReceiveCapacity;

    public MyHeartBeatDetector mHeartBeatDetector = new MyHeartBeatDetector();

    /**
     * Holds one of the STATE_* values. Every procMsg* handler except those for socket-closed,
     * connect and timeout acts only in STATE_NORMAL.
     */
    public int mCurState;

    /**
     * Set by run and cleared by startReconnect. shutdown only closes the socket while this is
     * true; otherwise it tells the observer directly.
     */
    public boolean mIsSocketClientRunning = false;

    /**
     * Once set by abortReconnecting, reconnect returns false even after a successful request. A
     * disconnect is then reported as a client disconnect instead of a reconnect.
     */
    public boolean mAbortReconnectingFlag;

    /**
     * Cleared by the first socket-closed message seen while reconnecting, so that close does not
     * end the session. startReconnect then skips disconnectSocket, and a second close shuts down.
     */
    public boolean mReconnectFlag = true;

    /**
     * Runs procInnerFirstMsg first, then this switch. Their message ids do not overlap, so each
     * message reaches one handler at most. A null message is ignored.
     */
    public void procInnerMsg(Message msg) {
        if (msg == null) {
            return;
        }
        Logger.info(TAG, "procInnerMsg msgId(connect and interact):", msg.what);
        procInnerFirstMsg(msg);
        switch (msg.what) {
            case INNER_MSG_HEARTBEAT_TIMEOUT:
                procMsgHeartBeatTimeout();
                break;
            case INNER_MSG_RECEIVE_CANCEL_CLONE_CONFIRMED:
                procMsgReceiveCancelCloneConfirmed();
                break;
            case INNER_MSG_RECEIVE_ACK_ALL_FILE_TRANSFERRED:
                procMsgReceiveAckAllFileTransferred();
                break;
            case INNER_MSG_RECEIVE_CANCEL_CLONE:
                procMsgReceiveCancelClone();
                break;
            case INNER_MSG_RECEIVE_STORAGE_AVAILABLE:
                procMsgRecvStorageAvailable((CloneProtDataDefine.StorageAvailable) msg.obj);
                break;
            case INNER_MSG_RECEIVE_PWD_CHECK_INFO:
                procMsgReceivePasswordCheckInfo((String) msg.obj);
                break;
            case INNER_MSG_RECEIVE_APP_RISK_INFO:
                procMsgReceiveAppRiskInfo((ArrayList<String>) msg.obj);
                break;
            case INNER_MSG_RECEIVE_UNCOMPLETED_TASK:
                procMsgReceiveUncompletedTask((CloneProtDataDefine.UncompleteTaskInfo) msg.obj);
                break;
            case INNER_MSG_RECEIVE_RESPONSE_DFTP_CHANNEL:
                procMsgReceiveResponseDftpChannel((String) msg.obj);
                break;
            case INNER_MSG_RECEIVE_RESPONSE_RESTART_DFTP_SERVER:
                procMsgReceiveResponseRestartDftpServer((String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSocketBindSuccess() {
        Logger.info(TAG, "SocketBindSuccess...");
    }

    @Override
    public void onSocketBindFail() {
        Logger.info(TAG, "SocketBindFail...");
    }

    @Override
    public void onSocketConnected() {
        Logger.info(TAG, "SocketConnected...");
        // The sender may be null because the constructor accepts it unchecked, so every post is
        // guarded. Without a sender, socket events are silently dropped.
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_SOCKET_CONNECTED, 0, null);
        }
    }

    @Override
    public void onSocketClosed() {
        Logger.info(TAG, "SocketClosed...");
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_SOCKET_CLOSED, 0, null);
        }
    }

    @Override
    public void onSocketConnectFailed(String errcode) {
        Logger.info(TAG, "SocketConnectFailed...");
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_SOCKET_CONNECT_FAILED, 0, errcode);
        }
    }

    @Override
    public void onSocketDisConnected(int code) {
        Logger.info(TAG, "SocketDisconnected...");
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_SOCKET_DISCONNECTED, code, null);
        }
    }

    @Override
    public void onSocketOneDataSendTimeout() {
        // Treated the same way as heartbeat death: stop the detector and post a timeout, which
        // procMsgHeartBeatTimeout turns into a reconnect or a shutdown.
        mHeartBeatDetector.stop();
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_HEARTBEAT_TIMEOUT, 0, null);
        }
    }

    @Override
    public void run() {
        Logger.info(TAG, "CloneProtOldPhone run mCurState = ", mCurState);
        // In the reconnecting state mSocket is the client that reconnect already built, so it is
        // run again rather than replaced. Otherwise startClient creates a client only if none
        // exists.
        mIsSocketClientRunning = true;
        if (mCurState == STATE_RECONNECTING) {
            if (mSocket != null) {
                mSocket.run();
            }
        } else {
            startClient();
        }
    }

    @Override
    public void onSocketRecvData(String packet) {
        // Null or empty packets are dropped before the heartbeat is reset, so they do not count as
        // signs of life.
        if ((packet == null) || packet.isEmpty()) {
            return;
        }
        Logger.info(TAG, "recv data,connect is ok");
        // Any non-empty data proves the link is alive, so the heartbeat miss count is reset before
        // parsing.
        onSocketRecvHeartBeat();
        // The packet is offered to both parsers. The common parser declines the two handshake
        // codes, and the handshake parser returns true for any packet it can parse, so the warning
        // below appears only when both parses fail or yield null.
        boolean handlerPacketEnd = onReceiverCommonPacket(packet);

        boolean handlerShakeHandEnd = onReceiverShakeHandPacket(packet);
        if (!handlerPacketEnd && !handlerShakeHandEnd) {
            Logger.warn(TAG, " recv invalid data: " + packet);
        }
    }

    @Override
    public void onSocketRecvHeartBeat() {
        // Clears missed beats and records a beat, so a detector that is counting misses restarts
        // from zero.
        mHeartBeatDetector.resetHeartMissBeat();
        mHeartBeatDetector.onBeat();
    }

    /**
     * 获取服务端IP
     *
     * @return IP地址
     */
    public String getServerIp() {
        return mServerIp;
    }

    /**
     * 发送握手消息
     *
     * @param ftpSalt  密钥盐值
     */
    public void shakeHand(String ftpSalt) {
        Logger.info(TAG, "shakeHand begin");
        // Stores the salt for later use: procMsgReceiveShakeHand passes it to procRecvShakehand,
        // and the clone-started callback hands it to the observer.
        mFtpSalt = ftpSalt;
        String randomStr = StringUtil.randomString();
        String serverNonce = RandomUtil.getRandomString(RANDOM_STRING_LENGTH);
        String seed = CloneManager.getInstance().getSeed();
        int port = CloneManager.getInstance().getPort();
        // The auth hash binds the seed and port from CloneManager to a fresh random string and a
        // 32-character nonce. Both values also travel in the packet so the peer can recompute the
        // hash.
        String authHash = SecurityUtil.computeAuthHash(seed, randomStr, serverNonce, port);
        CloneProt.ShakeHandContent content = new CloneProt.ShakeHandContent("0", randomStr,
                ftpSalt, serverNonce, authHash);
        // A second hash from the same inputs plus the constant 10000 is attached as well, so the
        // packet carries both authHash and authHashNew.
        String authHashNew =
                SecurityUtil.computeAuthHashNew(seed, randomStr, serverNonce, port, 10000);
        content.setAuthHashNew(authHashNew);
        String packet = constructShankeHandPacket(80001,
                mClientInfo, content);
        sendData(packet, false);
    }

    /**
     * 发送进度信息(克隆过程传输)
     *
     * @param content 信息内容
     */
    public void sendProgressInfo(CloneProtDataDefine.SendProgressInfo content) {
        // A null progress object is logged and nothing is sent. The same guard appears in the
        // other senders that take objects.
        if (content == null) {
            Logger.error(TAG, "sendProgressInfo info = null.");
            return;
        }

        String data = content.convertToJson().toString();
        String packet = constructPacket(30005, data);
        // Progress packets pass false as the second argument of sendData, while control packets
        // such as cancel or start-clone pass true.
        sendData(packet, false);
    }

    /**
     * 发送客户端升级包下载进度
     *
     * @param content 进度信息
     */
    public void ftpClientProgress(String content) {
        String packet = constructPacket(12022, content);
        sendData(packet, false);
    }

    /**
     * 发送FTP服务器通知
     */
    public void ftpServerNotice(String content) {
        String packet = constructPacket(12021, content);
        sendData(packet, true);
    }

    // 开始接收升级包文件
    public void ftpClientStartTran(int progress) {
        // The integer progress is sent as its decimal string, for example 45 becomes "45".
        String packet = constructPacket(12024, "" + progress);
        sendData(packet, false);
    }

    // 发送升级结果
    public void finalUpgradeResult(CloneProtDataDefine.QuavaLixFinalResult info) {
        if (info == null) {
            Logger.error(TAG, "finalUpgradeResult result = null.");
            return;
        }

        String packet = constructPacket(12023, info);
        sendData(packet, true);
    }

    /**
     * 取消克隆
     */
    public void cancelClone() {
        // A second call while a cancel is pending only logs, so at most one cancel packet is sent.
        // The flag is set before sending, so a reply arriving during the send already sees it.
        if (mFlagCanceling) {
            Logger.info(TAG, "want to send clone data but now status is canceling");
        } else {
            Logger.info(TAG, "send CANCEL_CLONE message to new phone");
            mFlagCanceling = true;
            String packet = constructPacket(12002, "");
            sendData(packet, true);
        }
    }

    /**
     * 关闭Socket客户端
     */
    public void shutdown() {
        Logger.info(TAG, "shutdown mCurState = ", mCurState,
                " , mReconnectFlag = ", mReconnectFlag,
                " , mIsSocketClientRunning = ", mIsSocketClientRunning);
        // The socket is closed only for a live, running client that has not had its first
        // reconnect close. In every other case the observer gets onShutdown immediately, so
        // callers always hear of the shutdown one way or the other.
        if (mCurState != STATE_SHUTDOWN && mReconnectFlag && mIsSocketClientRunning) {
            shutdownSocket();
        } else {
            mObserver.onShutdown();
        }
    }

    /**
     * 启动Socket
     */
    public void startClient() {
        // Idempotent: a second call with an existing socket does nothing. Both this and reconnect
        // use port 48080 on mServerIp.
        if (mSocket == null) {
            mSocket = new SocketClient(mServerIp, 48080, this);
            mSocket.run();
        }
    }

    /**
     * 启动重连
     */
    public void startReconnect() {
        // Blocks for the whole retry loop in reconnect, which makes up to 20 requests with 3000 ms
        // sleeps between failures, about 60 seconds in the worst case.
        mCurState = STATE_RECONNECTING;
        mReconnectFlag = true;
        // Clearing this makes a shutdown during the retry window notify the observer directly
        // instead of closing a socket that has not been run yet.
        mIsSocketClientRunning = false;
        if (reconnect()) {
            if (mReconnectFlag) {
                // If a socket-closed message already cleared mReconnectFlag while reconnecting,
                // the old link is gone and is not disconnected again. onRerun is expected to run
                // this object again, and run then reuses the new client.
                disconnectSocket();
            }
            mObserver.onRerun();
            Logger.info(TAG, "startReconnect success!");
        } else {
            Logger.info(TAG, "startReconnect timeout!");
            // On failure the state goes straight to shutdown and the socket reference is dropped,
            // so isDead reports true. The observer receives the reconnect failure before the
            // shutdown.
            mCurState = STATE_SHUTDOWN;
            CloneProtDataDefine.endReconnect();
            shutdownSocket();
            mSocket = null;
            mObserver.onReconnectFailed();
            mObserver.onShutdown();
        }
    }

    /**
     * 开始传输应用或数据
     *
     * @param content 信息内容
     */
    public void startClone(CloneProtDataDefine.CloneDataInfo content) {
        if (content == null) {
            Logger.error(TAG, "startClone info = null.");
            return;
        }
        // The packed string is logged in full before sending, so its content appears in the info
        // log.
        String data = CloneProtOldPhoneUtil.packCloneDataInfo(content);
        Logger.info(TAG, "startClone: ", data);
        String packet = constructPacket(21001, data);
        sendData(packet, true);

    }

    /**
     * 请求风险信息
     *
     * @param info 应用列表
     */
    public void queryAppRiskInfo(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> info) {
        if (info == null) {
            Logger.error(TAG, "queryAppRiskInfo info = null.");
            return;
        }

        String data = CloneProtOldPhoneUtil.packAppRiskQuery(info);
        String packet = constructPacket(20005, data);
        sendData(packet, true);
    }

    public void queryStorageAvailable() {
        String packet = constructPacket(20003, "");
        sendData(packet, true);
    }

    /**
     * 发送单个文件传输完成信息
     *
     * @param oneFileTransfedInfo 文件信息
     */
    public void sendOneFileTransferred(CloneProtDataDefine.OneFileTransfedInfo oneFileTransfedInfo) {
        String data = CloneProtOldPhoneUtil.packOneFileTransfedInfo(oneFileTransfedInfo);
        String packet = constructPacket(30001, data);
        sendData(packet, true);
    }

    /**
     * 发送任务完成信息
     */
    public void sendAllFileTransferred() {
        // The packet is built by saveAllFileTransInfo, which also stores the current file count in
        // preferences as a side effect.
        String packet = saveAllFileTransInfo();
        sendData(packet, true);
    }

    /**
     * 发送密码检查正确信息
     *
     * @param info 连接信息
     */
    public void sendPasswordCheckOk(FtpConnectInfo info) {
        Logger.info(TAG, "Send password check ok!");
        // When info is null an empty string is sent as the content, not null.
        String pwdInfo = "";
        if (info != null) {
            pwdInfo = info.getPasswordCheckInfo();
        }
        String packet = constructPacket(10004, pwdInfo);
        sendData(packet, true);
        // After the check-ok packet the client's reconnector is initialized, which makes later
        // reconnect requests possible on this link. The cast assumes mSocket is a SocketClient.
        SocketClient socketClient = (SocketClient) mSocket;
        if (socketClient != null) {
            socketClient.initReconnector();
        }
    }

    /**
     * 发送数据项开始传输信息
     *
     * @param module 模块
     */
    public void sendOneDataItemTransfStart(String module) {
        JSONObject json = new JSONObject();
        try {
            // If put fails, an empty JSON object is still sent, so the peer receives a packet with
            // no module.
            json.put("module", module);
        } catch (JSONException e) {
            Logger.error(TAG, "sendOneDataItemTransfStart JSONException");
        }
        String packet = constructPacket(30004, json.toString());
        sendData(packet, true);
    }

    /**
     * 发送当前传输状态
     *
     * @param progress 进度信息
     */
    public void sendOneFileTransferProgress(CloneProtDataDefine.OneFileTransfProgress progress) {
        if (progress == null) {
            Logger.error(TAG, "sendOneFileTransferProgress progress = null.");
            return;
        }
        JSONObject json = progress.convertToJson();
        String packet = constructPacket(30003, json.toString());
        sendData(packet, false);
    }

    /**
     * requestRestartDftpServer
     *
     * @param content 请求内容
     */
    public void requestRestartDftpServer(String content) {
        String packet = constructPacket(20012, content);
        Logger.debug(TAG, "requestRestartDftpServer sendData start ");
        sendData(packet, false);
    }

    /**
     * connectDftpChannel
     *
     * @param content 请求内容
     */
    public void connectDftpChannel(String content) {
        String packet = constructPacket(20009, content);
        Logger.debug(TAG, "connectDftpChannel sendData start ");
        sendData(packet, false);
    }

    /**
     * 创建老手机侧克隆协议
     */
    public CloneProtOldPhone(ICloneProtOldPhoneObserver observer, IInnerMsgSender messageSender,
                             CloneProtDataDefine.ClientInfo clientInfo, String serverIp) {
        // A null observer is replaced by a default implementation, so mObserver is never null and
        // its calls need no guard. The sender is stored as given and may be null.
        mObserver = (null == observer) ? new CloneProtPhoneObserver() : observer;
        mInnerMsgSender = messageSender;

        mClientInfo = clientInfo;
        mServerIp = serverIp;

        mCurState = STATE_NORMAL;
    }

    /**
     * abortReconnecting
     */
    public void abortReconnecting() {
        mAbortReconnectingFlag = true;
    }

    /**
     * isDead
     *
     * @return true if dead
     */
    public boolean isDead() {
        // Any state other than normal, or a missing socket, counts as dead. A reconnecting client
        // with a fresh socket is therefore still dead.
        return (mCurState != STATE_NORMAL) || (mSocket == null);
    }

    /**
     * 协议心跳
     */
    public class MyHeartBeatDetector extends CloneProt.HeartBeatDetector {
        private MyHeartBeatDetector() {
            super();
        }

        @Override
        public long getTotalBytes() {
            // Returns 0 when per-uid traffic stats are unsupported. Otherwise it returns the
            // device-wide transmitted byte total, not a per-uid figure.
            ApplicationInfo applicationInfo = AppContextHolder.getInstance().getContext().getApplicationInfo();
            if (TrafficStats.getUidRxBytes(applicationInfo.uid) == TrafficStats.UNSUPPORTED) {
                return 0;
            }
            return TrafficStats.getTotalTxBytes();
        }

        @Override
        public void askHeadBeat() {
            // Copies mSocket into a local so a concurrent reset to null cannot break the checks
            // below. UDP beats are sent only when the socket is a SocketClient, and nothing is
            // sent when the socket is null.
            SocketBase socket = mSocket;
            if (socket != null) {
                if (socket.isSwitchToTcpHeartBeat()) {
                    Logger.info(TAG, "send heart beat on tcp");
                    socket.sendHeartBeatOnTcp();
                } else {
                    Logger.info(TAG, "send heart beat on udp");
                    if (socket instanceof SocketClient) {
                        SocketClient oldPhoneSocket =
                                (SocketClient) socket;
                        oldPhoneSocket.sendHeartBeat();
                    }
                }
            }
        }

        @Override
        public void switchToTcpHeartDetector() {
            Logger.info(TAG, "udp heart is missing switching to tcp heart");
            // The miss count is reset before the first TCP beat so the switch starts from zero
            // misses.
            resetHeartMissBeat();
            SocketBase socket = mSocket;
            if (socket != null) {
                socket.sendHeartBeatOnTcp();
            }
        }

        @Override
        public void onDeath() {
            // Stops further beats before posting, so a dead link produces a single timeout message
            // here.
            stop();
            if (mInnerMsgSender != null) {
                mInnerMsgSender.sendInnerMsg(INNER_MSG_HEARTBEAT_TIMEOUT, 0, null);
            }
        }
    }

    /**
     * savaAllFileTransInfo, use by sendAllFileTransferred
     */
    private String saveAllFileTransInfo() {
        long fileCount = CloneManager.getInstance().getFileCount();
        // The file count from CloneManager is written to preferences first, then the transfer time
        // and total size are read back from the same preferences. A missing key gives whatever
        // getLong returns by default.
        PreferenceHelper queryDeviceInfoPrefs = new DeviceInfoPrefs("deviceInfo");
        queryDeviceInfoPrefs.putLong("file_count", fileCount);

        JSONObject transTaskInfo = new JSONObject();
        try {
            transTaskInfo.put("trans_time",
                    queryDeviceInfoPrefs.getLong("trans_time"));
            transTaskInfo.put("total_size",
                    queryDeviceInfoPrefs.getLong("total_size"));
            transTaskInfo.put("file_count", fileCount);
        } catch (JSONException err) {
            Logger.error(TAG, "put done value err.");
        }
        return constructPacket(31001, transTaskInfo.toString());
    }

    public void startWifi160() {
        // Sends the stored time_160 value as a decimal string. The heartbeat is stopped before
        // sending, and nothing in this method restarts it.
        String packet = constructPacket(20011,
                String.valueOf(new DeviceInfoPrefs("deviceInfo").getLong("time_160")));
        mHeartBeatDetector.stop();
        sendData(packet, true);
    }

    /*
     * Internal primary process to real msg
     */
    private void procInnerFirstMsg(Message msg) {
        // Handles socket events and the handshake, capacity, start-clone and transfer messages.
        // The ids handled in procInnerMsg's own switch fall to the default here.
        switch (msg.what) {
            case INNER_MSG_SOCKET_CONNECTED:
                procMsgSocketConnected();
                break;
            case INNER_MSG_SOCKET_CLOSED:
                procMsgSocketClosed();
                break;
            case INNER_MSG_SOCKET_CONNECT_FAILED:
                socketConnectFailed(msg);
                break;
            case INNER_MSG_SOCKET_DISCONNECTED:
                procMsgSocketDisconnected(msg.arg1);
                break;
            case INNER_MSG_RECEIVE_SHAKE_HAND:
                receiveShakeHandInfo(msg);
                break;
            case INNER_MSG_RECEIVE_CAPACITY:
                receiveCapacity(msg);
                break;
            case INNER_MSG_RECEIVE_ACK_START_CLONE:
                procMsgReceiveAckStartClone();
                break;
            case INNER_MSG_RECEIVE_GET_NEW_APK:
                receiveNewApk(msg);
                break;
            case INNER_MSG_RECEIVE_FTP_SERVER_NOTICE:
                receiveServerNotice(msg);
                break;
            case INNER_MSG_RECEIVE_FTP_CLIENT_PROGRESS:
                receiveClientProgress(msg);
                break;
            case INNER_MSG_RECEIVE_FTP_CLIENT_START:
                receiveClientStart(msg);
                break;
            default:
                break;
        }
    }

    private boolean isCurSupportReconnect() {
        // Without a socket, reconnect is unsupported, so a heartbeat timeout then shuts down.
        if (mSocket != null && mSocket.isCurSupportReconnect()) {
            return true;
        }

        return false;
    }

    private void notify(int msgid, int param, Object object) {
        // Posts to the shared MessageBus rather than the inner sender, so other components receive
        // it. Id 40 is the only id posted here, with arg1 set to 0.
        Message msg = Message.obtain(null, msgid, object);
        msg.arg1 = param;
        MessageBus.getInstance().post(msg);
    }

    /**
     * run new socket client connect
     */
    private boolean reconnect() {
        boolean ret = false;

        // If aborting is already requested, no client is built and mSocket stays unchanged.
        if (!mAbortReconnectingFlag) {
            Logger.warn(TAG, "reconnecting ..... begin");
            SocketClient client = new SocketClient(mServerIp, 48080, this);
            // mSocket is replaced before the first attempt, so run in the reconnecting state uses
            // this client even if every attempt fails.
            mSocket = client;
            int count = 0;
            // The abort flag is checked before each attempt. With 20 failures the loop exits after
            // count reaches RECONNECT_TIMES.
            while (!mAbortReconnectingFlag
                    && count < RECONNECT_TIMES) {
                boolean result = client.sendReconnectReq();
                if (result) {
                    ret = true;
                    break;
                }
                count++;
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException err) {
                    Logger.error(TAG, "reconnect InterruptedException ", err.getMessage());
                }
            }
            Logger.warn(TAG, "reconnecting ..... end :", ret,
                    ",mAbortReconnectingFlag:",mAbortReconnectingFlag);
            // An abort that arrives during the last attempt overrides a success, so startReconnect
            // takes the failure path.
            if (mAbortReconnectingFlag) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * 处理从新机 PASSWORD_CHECK_INFO 请求
     *
     * @param conInfo 连接信息
     */
    private void procPasswordCheckInfo(String conInfo) {
        try {
            // Only TempPwd is forwarded. Invalid JSON or a missing key is logged and nothing is
            // posted, so the observer never hears of the request.
            JSONObject json = new JSONObject(conInfo);
            String tempPwd = json.getString("TempPwd");
            if (mInnerMsgSender != null) {
                mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_PWD_CHECK_INFO, 0, tempPwd);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "procPasswordCheckInfo JSONException");
        }
    }

    /**
     * 处理从新机 STORAGE_AVAILABLE 应答
     *
     * @param conInfo 连接信息
     */
    private void procStorageAvailable(String conInfo) {
        /* 前面收到的是一个字符串．这里解析成一个对象 */
        CloneProtDataDefine.StorageAvailable info = CloneProtOldPhoneUtil.getStorageAvailable(conInfo);

        /* obj 放的是一个对象 */
        if (info != null && mInnerMsgSender != null) {
            // A payload that does not parse into a StorageAvailable is dropped silently here.
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_STORAGE_AVAILABLE, 0, info);
        }
    }

    /**
     * 判断是否为握手命令
     *
     * @param cmd 命令值
     */
    private boolean checkCmd(int cmd) {
        // These are the two codes handled by onReceiverShakeHandPacket, so the common parser
        // declines them.
        return cmd == 80002 || cmd == 10002;
    }

    private void procCancelClone() {
        // The new phone asked to cancel: the reply is sent first, then the cancel is posted so
        // procMsgReceiveCancelClone can set mFlagCanceling.
        String packet = constructPacket(12001, "");
        sendData(packet, true);

        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_CANCEL_CLONE, 0, null);
        }
    }

    private void procAckOfOneFileTransferred() {
        // 无需处理
    }

    private void procAckOfAllFileTransfed() {
        // Stops the heartbeat on the final acknowledgment, so the idle link after transfer does
        // not trigger a reconnect.
        mHeartBeatDetector.stop();
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_ACK_ALL_FILE_TRANSFERRED, 0, null);
        }
    }

    private void procAckOfStartClone() {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_ACK_START_CLONE, 0, null);
        }
    }

    private void procAckOfCancelClone() {
        // 新手机回复ACK
        if (mInnerMsgSender != null) {
            // The handler for this message also sets the abort flag, so the disconnect that
            // follows a confirmed cancel is not retried.
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_CANCEL_CLONE_CONFIRMED, 0, null);
        }
    }

    private void procAckOfShakeHand(ShakeHandPacket handPacket) {
        Logger.info(TAG, "procAckOfShakeHand");
        // Records whether both sides support socket ACKs before anything else reads the packet.
        // The device info and valid type are saved globally before the handshake message is
        // posted.
        setBothSupportSocketAck(handPacket);
        CloneProtDataDefine.PhoneCloneAppInfo serverInfo =
                CloneManager.getInstance().getPhoneCloneAppInfo();

        DeviceInfo phoneInfo = handPacket.createDeviceInfo();
        CloneManager.getInstance().setDeviceInfo(phoneInfo);
        // Save valid type.
        SecurityUtil
                .saveValidType(AppContextHolder.getInstance().getContext(), 1,
                        handPacket.getValidType());
        CloneProtDataDefine.ShakehandInfo info =
                handPacket.createShakehandInfo(serverInfo, true);
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_SHAKE_HAND, 0, info);
        }
    }

    private void procFtpClientProgress(String conInfo) {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_FTP_CLIENT_PROGRESS, 0, conInfo);
        }
    }

    private void procAckOfGetNewApk(String conInfo) {
        // 回复ACK并通知界面
        String packet = constructPacket(10006, "");
        // The reply goes out before the UI is notified, and the download details go on as the
        // message payload.
        sendData(packet, true);

        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_GET_NEW_APK, 0, conInfo);
        }
    }

    private void procFtpServerNotice(String conInfo) {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_FTP_SERVER_NOTICE, 0, conInfo);
        }
    }

    private void procFtpClientStartTran(String conInfo) {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_FTP_CLIENT_START, 0, conInfo);
        }
    }

    private void procCapacityInfo(String conInfo) {
        // 收到容量信息, 回复ACK并通知界面
        String packet = constructPacket(20002, "");
        // The reply is sent before parsing, so the peer gets it even when the payload is null and
        // nothing reaches the observer.
        sendData(packet, false);
        FtpConnectInfo info = unpackCapacityInfo(conInfo);
        if (info == null) {
            Logger.error(TAG, " info is null.");
            return;
        }

        // The FTP details are stored on this object before the message is posted, so they are
        // already set when the capacity handler runs.
        setFtpInfo(info);
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_CAPACITY, 0, info);
        }
    }

    private void procSaveNewPhoneTemperature(String conInfo) {
        try {
            // The payload must be a plain decimal integer, for example "38". Anything else is
            // logged and no record is saved.
            int temp = Integer.parseInt(conInfo);
            Logger.info(TAG, "start procSaveNewPhoneTemperature :", temp);
            Context ctx = AppContextHolder.getInstance().getContext();
            TemperatureSaver saver = new TemperatureSaver(ctx);
            saver.save(new TemperatureRecord(1, temp));
            Logger.info(TAG, "procSaveNewPhoneTemperature:", temp);
        } catch (NumberFormatException exp) {
            Logger.error(TAG, "procSaveNewPhoneTemperature:", exp.getMessage());
        }
    }

    private void procAppRiskInfo(String appRiskInfo) {
        // Each element of AppList is read as a string. An empty array posts an empty list, while
        // invalid JSON posts nothing.
        ArrayList<String> info = new ArrayList<String>(INITIAL_CAPACITY);
        try {
            JSONObject root = new JSONObject(appRiskInfo);
            JSONArray arrJson = root.getJSONArray("AppList");
            int num = arrJson.length();
            for (int i = 0; i < num; i++) {
                info.add(arrJson.getString(i));
            }

            if (mInnerMsgSender != null) {
                mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_APP_RISK_INFO, 0, info);
            }
        } catch (JSONException exp) {
            Logger.error(TAG, "procAppRiskInfo JSONException");
        }
    }

    private void procUncompletedTask(String uncompleteTaskInfo) {
        CloneProtDataDefine.UncompleteTaskInfo info =
                new CloneProtDataDefine.UncompleteTaskInfo();
        // The object is posted whatever parseJsonData finds, so the observer may receive an empty
        // task description.
        info.parseJsonData(uncompleteTaskInfo);
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_UNCOMPLETED_TASK, 0, info);
        }
    }

    private boolean onReceiverCommonPacket(String packet) {
        JsonParser parser = new JsonParser();
        try {
            // Returns false for a null parse, the handshake codes or a syntax error. Otherwise it
            // returns true, even for unknown commands, which procOtherCmd only logs.
            CommonPacket pkt = parser.fromJson(packet, CommonPacket.class);
            if (pkt == null) {
                Logger.error(TAG, " packed is null.");
                return false;
            }

            int cmd = pkt.cmd;
            if (checkCmd(cmd)) {
                return false;
            }

            // Code 30002 is logged at debug level and all others at info level.
            if (cmd == 30002) {
                Logger.debug(TAG, "receiver NewPhone CommonPacket code:",
                        cmd);
            } else {
                Logger.info(TAG, "receiver NewPhone CommonPacket code:", cmd);
            }
            String content = pkt.content;

            // Transfer commands are tried first. Only when procTransMsg reports no match does the
            // remaining set in procOtherCmd get a chance.
            if (procTransMsg(cmd, content)) {
                return true;
            }

            procOtherCmd(cmd, content, packet);

        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "onReceiverCommonPacket JsonSyntaxException");
            return false;
        }
        return true;
    }

    private boolean onReceiverShakeHandPacket(String packet) {
        // 处理握手相关报文
        JsonParser parser = new JsonParser();
        try {
            ShakeHandPacket handPacket =
                    parser.fromJson(packet, ShakeHandPacket.class);
            if (handPacket == null) {
                Logger.error(TAG, " packet is null.");
                return false;
            }

            // 80002 is always accepted. 10002 is accepted only when checkNameIsNull is true, in
            // which case the package name is filled in and the legacy handshake flag is set before
            // the shared handling.
            if (handPacket.checkCmdVal(80002)) {
                procAckOfShakeHand(handPacket);
            } else if (handPacket.checkCmdVal(10002)) {
                boolean isNull = handPacket.checkNameIsNull();
                if (isNull) {
                    handPacket.setClonePackageName();
                    SyncCapability.setLegacyShakeHand(true);

                    procAckOfShakeHand(handPacket);
                } else {
                    Logger.warn(TAG, "ignore this package data");
                }
            } else {
                Logger.warn(TAG, " recv not shake hand data");
            }
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "onReceiverShakeHandPacket exception");
            return false;
        }
        // True for every parseable packet, including ones that are not handshakes, which are only
        // logged.
        return true;
    }

    /**
     * Returns true when the command is one of the six handled here. Code 30002 needs no action but
     * still counts as handled.
     */
    private boolean procTransMsg(int cmd, String conInfo) {
        switch (cmd) {
            case 30002:
                procAckOfOneFileTransferred();
                break;
            case 31002:
                procAckOfAllFileTransfed();
                break;
            case 12022:
                procFtpClientProgress(conInfo);
                break;
            case 21002:
                procAckOfStartClone();
                break;
            case 20008:
                procSaveNewPhoneTemperature(conInfo);
                break;
            case 12024:
                procFtpClientStartTran(conInfo);
                break;
            default:
                return false;
        }
        return true;
    }

    private void procOtherCmd(int cmd, String conInfo, String packet) {
        switch (cmd) {
            case 10003:
                procPasswordCheckInfo(conInfo);
                break;
            case 10005:
                procAckOfGetNewApk(conInfo);
                break;
            case 20001:
                procCapacityInfo(conInfo);
                break;
            case 12001:
                procAckOfCancelClone();
                break;
            case 12002:
                procCancelClone();
                break;
            case 12021:
                procFtpServerNotice(conInfo);
                break;
            case 20004:
                procStorageAvailable(conInfo);
                break;
            case 20006:
                procAppRiskInfo(conInfo);
                break;
            case 20007:
                procUncompletedTask(conInfo);
                break;
            case 20013:
                procResponseRestartDftpServer(conInfo);
                break;
            case 20010:
                procResponseConnectDftpChannel(conInfo);
                break;
            default:
                // Unknown codes are logged with the whole raw packet.
                Logger.warn(TAG, "onReceiverCommonPacket recv unknown data: ", packet);
                break;
        }
    }

    private void procResponseConnectDftpChannel(String conInfo) {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_RESPONSE_DFTP_CHANNEL, 0, conInfo);
        }
    }

    private void procResponseRestartDftpServer(String conInfo) {
        if (mInnerMsgSender != null) {
            mInnerMsgSender
                    .sendInnerMsg(INNER_MSG_RECEIVE_RESPONSE_RESTART_DFTP_SERVER, 0, conInfo);
        }
    }

    private void procMsgHeartBeatTimeout() {
        Logger.info(TAG, "mcurState is ", mCurState,
                ", FlagCanceling is ", mFlagCanceling);
        // Only a timeout in the normal state acts. Timeouts during reconnecting or after shutdown
        // are ignored, so repeated timeouts do not start overlapping reconnects.
        if (mCurState == STATE_NORMAL) {
            if (isCurSupportReconnect() && !mFlagCanceling) {
                Logger
                        .info(TAG, "procMsgSocketDisconnected notify MSG_ID_SOCKET_BLOCK");
                // Reconnect is tried only if the socket supports it and no cancel is pending. The
                // calling thread then sleeps 3000 ms and, with Wi-Fi up, blocks through
                // startReconnect. Without Wi-Fi the observer is asked to restore it first.
                notify(40, 0, null);
                CloneProtDataDefine.startReconnect();
                mCurState = STATE_RECONNECTING;
                mObserver.onReconnectStart();
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "InterruptedException");
                }
                if (CloneManager.getInstance().isWifiConnected()) {
                    Logger
                            .info(TAG,
                                    "when procMsgHeartBeatTimeout wifi is connected, start reconnect socket");
                    startReconnect();
                } else {
                    Logger
                            .info(TAG,
                                    "when procMsgHeartBeatTimeout wifi is unconnected, start reconnect wifi");
                    mObserver.onReconnectWifi();
                }
            } else {
                // With no reconnect support, or during a cancel, the socket is closed, and the
                // resulting close message moves the state to shutdown.
                shutdownSocket();
            }
        }
    }

    private void procMsgReceiveCancelCloneConfirmed() {
        // 新手机回复ACK
        if (mCurState == STATE_NORMAL) {
            // Setting the abort flag before notifying makes any disconnect that follows end the
            // session instead of reconnecting.
            abortReconnecting();
            mObserver.onCancelCloneConfirmed();
        }
    }

    private void procMsgReceiveAckAllFileTransferred() {
        if (mCurState == STATE_NORMAL) {
            mObserver.onAllFileTransfed();
        }
    }

    private void procMsgReceiveAckStartClone() {
        // 新手机回复ACK
        if (mCurState == STATE_NORMAL) {
            mObserver.onCloneStarted(mFtpPort, mFtpSalt);
        }
    }

    private void procMsgReceiveCancelClone() {
        // 新手机已经回复ACK
        if (mCurState == STATE_NORMAL) {
            Logger.info(TAG,
                    "receive cancel Clone and set FlagCanceling to true");
            // This flag makes later disconnects count as user cancels and stops cancelClone from
            // sending its own request.
            mFlagCanceling = true;
            mObserver.onRecvCancelClone();
        }
    }

    private void procMsgReceiveUncompletedTask(CloneProtDataDefine.UncompleteTaskInfo uncompleteTaskInfo) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvUncompleteTask(uncompleteTaskInfo);
        }
    }

    private void procMsgRecvStorageAvailable(CloneProtDataDefine.StorageAvailable info) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvStorageAvailable(info);
        }
    }

    private void procMsgReceiveAppRiskInfo(ArrayList<String> info) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvAppRiskInfo(info);
        }
    }

    private void procMsgReceiveFtpServerNotice(String conInfo) {
        if (mCurState == STATE_NORMAL) {
            mObserver.procAckOfFtpServerNotice(conInfo);
        }
    }

    private void procMsgReceiveResponseDftpChannel(String msgResRestartDftpServer) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvResponeDftpChannel(msgResRestartDftpServer);
        }
    }

    private void procMsgReceiveResponseRestartDftpServer(
            String msgResRestartDftpServer) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvResponeRestartDftpServer(msgResRestartDftpServer);
        }
    }

    private void procMsgReceiveFtpClientStartTran(String conInfo) {
        if (mCurState == STATE_NORMAL) {
            mObserver.procAckOfFtpClientStartTran(conInfo);
        }
    }

    private void procMsgReceivePasswordCheckInfo(String conInfo) {
        Logger.info(TAG, "procMsgReceivePasswordCheckInfo,mCurState:", mCurState);
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvPasswdCheckInfo(conInfo);
        }

    }

    private void procMsgReceiveFtpClientProgress(String conInfo) {
        if (mCurState == STATE_NORMAL) {
            mObserver.procAckOfFtpClientProgress(conInfo);
        }
    }

    private void procMsgReceiveGetNewApk(String conInfo) {
        // 准备好下载升级包
        if (mCurState == STATE_NORMAL) {
            mObserver.onStartFtpClient(conInfo);
        }
    }

    private void procMsgReceiveCapacity(FtpConnectInfo info) {
        if (mCurState == STATE_NORMAL) {
            // 设置获取容量信息标记
            mFlagReceiveCapacity = true;
            mObserver.onRecvClientCapacity(info);
        }
    }

    private void procMsgReceiveShakeHand(CloneProtDataDefine.ShakehandInfo info) {
        if (mCurState == STATE_NORMAL) {
            // A null info still reaches onShakeHand, but only non-null info gets the stored salt
            // applied.
            if (info != null) {
                info.procRecvShakehand(mFtpSalt);
            }
            mObserver.onShakeHand(info);
        }
    }

    private void procMsgSocketConnectFailed(String errcode) {
        if (mCurState == STATE_NORMAL) {
            // Error -2 is chosen when the text contains ECONNREFUSED but not the loopback address
            // LOCAL_HOST, and -1 otherwise. For example, a refused connection to a remote host
            // gives -2, while a null code or a loopback refusal gives -1.
            boolean wifiError = ((errcode != null) && errcode.contains("ECONNREFUSED")
                    && !errcode.contains("127.0.0.1"));
            int error = wifiError ? -2
                    : -1;
            mObserver.onCreateClientFailed(error);
        }
    }

    private void procMsgSocketConnected() {
        if (mCurState == STATE_NORMAL) {
            mObserver.onCreateClientSuccess();
            ShakeHandContent conInfo =
                    new ShakeHandContent("0", "", "", "", "");
            String packet = constructShankeHandPacket(10001,
                    mClientInfo, conInfo);
            sendData(packet, false);
            Logger.info(TAG, "send SHAKE_HAND_OLD message");
        } else if (mCurState == STATE_RECONNECTING) {
            SocketClient socketClient = null;
            if (mSocket instanceof SocketClient) {
                socketClient = (SocketClient) mSocket;
            }
            if (socketClient != null) {
                socketClient.initReconnector();
            }
            // On reconnect success the state returns to normal and the reconnect marker is ended.
            // Every queued unit is then resent in order from a copy of the pending list, before
            // the observer hears of success.
            mCurState = STATE_NORMAL;
            mReconnectFlag = true;
            CloneProtDataDefine.endReconnect();
            ArrayList<CmdDataUnit> sendList = getDataWaitingSendCopy();
            Iterator<CmdDataUnit> iterator = sendList.iterator();
            while (iterator.hasNext()) {
                sendData(iterator.next());
            }
            mObserver.onReconnectSucceeded();

        } else {
            Logger.debug(TAG, "CurState don't need to do anything");
        }
        // The heartbeat starts after every connect event, whatever the state.
        mHeartBeatDetector.start();
    }

    private void procMsgSocketClosed() {
        Logger.info(TAG, "procMsgSocketClosed mCurState = ", mCurState);
        if (mCurState == STATE_PRE_RECONNECTING) {
            // Dropping the socket first means run after reconnect uses the client built by
            // reconnect, not the closed one.
            mSocket = null; // 断开连接
            CloneProtDataDefine.startReconnect();
            mObserver.onReconnectStart();

            mCurState = STATE_RECONNECTING;
            Logger
                    .info(TAG, "procMsgSocketDisconnected notify MSG_ID_SOCKET_BLOCK");
            notify(40, 0, null);
            try {
                // After the 3000 ms pause the abort flag is checked again, so a cancel confirmed
                // during the pause leaves the state reconnecting without starting any attempts.
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                Logger.error(TAG, "InterruptedException");
            }
            if (mAbortReconnectingFlag) {
                Logger
                        .info(TAG, "reconnet is abort, return");
                return;
            }
            if (CloneManager.getInstance().isWifiConnected()) {
                Logger.info(
                        TAG,
                        "when procMsgSocketClosed wifi is connected, start reconnect socket");
                startReconnect();
            } else {
                Logger
                        .info(TAG,
                                "when procMsgSocketClosed wifi is unconnected, start reconnect wifi");
                mObserver.onReconnectWifi();
            }

        } else if (mCurState == STATE_RECONNECTING) {
            // The first close while reconnecting is the old link going down, so it only clears
            // mReconnectFlag. A later close, or any close after an abort, ends the session.
            if (!mAbortReconnectingFlag && mReconnectFlag) {
                // 第一次不执行观察者的onShutdown.
                mReconnectFlag = false;
            } else {
                mCurState = STATE_SHUTDOWN;
                mSocket = null; // 断开连接
                mObserver.onShutdown();
            }
        } else if (mCurState != STATE_SHUTDOWN) {
            mCurState = STATE_SHUTDOWN;
            mSocket = null; // 断开连接
            mObserver.onShutdown();
        } else {
            Logger.debug(TAG, "CurState don't need to do anything.");
        }
    }

    private void procMsgSocketDisconnected(int arg1) {
        Logger.info(TAG, "procMsgSocketDisconnected mCurState = ", mCurState, ",errorCode:", arg1,
                ",mFlagCanceling:" ,mFlagCanceling, ",mAbortReconnectingFlag:" ,mAbortReconnectingFlag);
        if (mCurState == STATE_NORMAL) {
            mHeartBeatDetector.stop();
            // Code 0, a pending cancel or a missing capacity exchange means the user ended the
            // session. For example, code 5 with capacity received, no cancel and no abort leads to
            // pre-reconnecting instead.
            boolean isUserCancel = ((arg1 == 0) || mFlagCanceling || !mFlagReceiveCapacity);

            if (isUserCancel || mAbortReconnectingFlag) {
                mObserver.onClientDisconnected();
                // Operation 3 is applied to the pending-send list when the session ends without
                // reconnecting.
                operDataWaitingSend(3, null);
            } else {
                Logger
                        .info(TAG, "procMsgSocketDisconnected notify MSG_ID_SOCKET_BLOCK");
                notify(40, 0, null);
                CloneProtDataDefine.startReconnect();
                // Only the state changes here. The actual reconnect runs when the socket-closed
                // message arrives and finds this state.
                mCurState = STATE_PRE_RECONNECTING;
            }
        }
    }

    private void receiveShakeHandInfo(Message msg) {
        Object obj = msg.obj;
        // Payloads of the wrong type, and null payloads, are dropped without logging. The other
        // receive* wrappers below follow the same rule.
        if (obj instanceof CloneProtDataDefine.ShakehandInfo) {
            procMsgReceiveShakeHand((CloneProtDataDefine.ShakehandInfo) obj);
        }
    }

    private void receiveCapacity(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof FtpConnectInfo) {
            procMsgReceiveCapacity((FtpConnectInfo) obj);
        }
    }

    private void receiveNewApk(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof String) {
            procMsgReceiveGetNewApk((String) obj);
        }
    }

    private void receiveClientProgress(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof String) {
            procMsgReceiveFtpClientProgress((String) obj);
        }
    }

    private void receiveClientStart(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof String) {
            procMsgReceiveFtpClientStartTran((String) obj);
        }
    }

    private void receiveServerNotice(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof String) {
            procMsgReceiveFtpServerNotice((String) obj);
        }
    }

    private void socketConnectFailed(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof String) {
            procMsgSocketConnectFailed((String) obj);
        }
    }

    /**
     * unpackCapacityInfo
     *
     * @param conInfo conInfo
     */
    private FtpConnectInfo unpackCapacityInfo(String conInfo) {
        // Only null input returns null. Any other string yields a FtpConnectInfo object whatever
        // parse finds, so the null check in procCapacityInfo catches only this case.
        if (conInfo == null) {
            return null;
        }

        FtpConnectInfo info =
                new FtpConnectInfo();
        info.parse(conInfo);

        return info;
    }

    /**
     * Starting size of the list that procAppRiskInfo fills with app names.
     */
    public static final int INITIAL_CAPACITY = 16;
}
