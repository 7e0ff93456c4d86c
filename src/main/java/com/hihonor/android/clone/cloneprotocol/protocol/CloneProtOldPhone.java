/*
 * Drives the old phone's side of the clone link as a socket client: it connects to the server IP
 * on port 48080, performs the handshake, exchanges clone commands with the new phone and keeps the
 * link alive with a heartbeat detector. Socket callbacks and parsed packets do not call the
 * observer directly. They are posted as inner messages through IInnerMsgSender and handled later
 * in procInnerMsg, where the receive handlers act only while mCurState is STATE_NORMAL. An
 * abnormal drop moves the state from NORMAL to PRE_RECONNECTING and then RECONNECTING. From there
 * it returns to NORMAL when a reconnect succeeds, or goes to SHUTDOWN when retries run out or the
 * protocol is closed. Outgoing commands are built with constructPacket and handed to sendData.
 */
package com.hihonor.android.clone.cloneprotocol.protocol;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.quavalix.QuavaLixManager;
import app.quavalix.MessageDispatcher;
import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.ftp2.CloudFtpAdapter;
import app.log.LogPackageUtils;
import app.log.Logger;
import playback.PlaybackController;
import app.resources.AppActivityManager;
import app.storage.PreferenceStore;
import app.prefs.DeviceInfoStore;
import app.storage3.TemperatureStore;
import app.upload.DeviceInfo;
import app.util5.PowergenieBroadcastUtil;
import app.backup.module2.TimedStatus;
import app.clone.report.BiTranUtil;
import backup.dftp.DftpV2ClientManager;
import crypto.AuthHashUtil;
import crypto.RandomKeyUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.socket.CmdDataUnit;
import com.hihonor.android.clone.cloneprotocol.socket.SocketBase;
import com.hihonor.android.clone.cloneprotocol.socket.SocketClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * clone protocol of the old phone, old phone is client,
 * and new phone is server.
 * <p>
 * because this is client, so client class need heart beat, reconnect, these
 * tasks.
 */
public class CloneProtOldPhone extends CloneProt implements Runnable {
    /**
     * heart beat detector of the old phone.
     */
    public class MyHeartBeatDetector extends HeartBeatDetector {
        private MyHeartBeatDetector() {
            super();
        }

        @Override
        public void askHeadBeat() {
            // Reads mSocket once into a local, so the null check and the send act on the same
            // object even though reconnect and procMsgSocketClosed reassign the field.
            SocketBase tempSocket = mSocket;
            if (tempSocket != null) {
                // After the switch to TCP, heartbeats go over the TCP connection. Before that they
                // go over UDP, which only a SocketClient can send, so any other socket type sends
                // nothing here.
                if (tempSocket.isSwitchToTcpHeartBeat()) {
                    Logger.info(TAG, "send heart beat on tcp");
                    tempSocket.sendHeartBeatOnTcp();
                } else {
                    Logger.info(TAG, "send heart beat on udp");
                    if (tempSocket instanceof SocketClient) {
                        ((SocketClient) tempSocket).sendHeartBeat();
                    }
                }
            }
        }

        @Override
        public long getTotalBytes() {
            // Reports 0 when the per-uid receive counter for this app's uid is
            // TrafficStats.UNSUPPORTED. Otherwise it reports the device-wide transmitted byte
            // total, not a per-app figure.
            return TrafficStats.getUidRxBytes(
                    AppActivityManager.getInstance().getApplication().getApplicationInfo().uid)
                == TrafficStats.UNSUPPORTED
                    ? 0L
                    : TrafficStats.getTotalTxBytes();
        }

        @Override
        public void onDeath() {
            // Stops the detector, then posts INNER_MSG_HEARTBEAT_TIMEOUT, so the choice between
            // reconnecting and shutting down is made in procMsgHeartBeatTimeout on the working
            // thread.
            stop();
            if (mInnerMsgSender != null) {
                mInnerMsgSender.sendInnerMsg(INNER_MSG_HEARTBEAT_TIMEOUT, 0, null);
            }
        }

        @Override
        public void switchToTcpHeartDetector() {
            Logger.info(TAG, "udp heart is missing switching to tcp heart");
            // Resets the miss count, then sends one TCP heartbeat straight away instead of waiting
            // for the next askHeadBeat call.
            resetHeartMissBeat();
            SocketBase tempSocket = mSocket;
            if (tempSocket != null) {
                tempSocket.sendHeartBeatOnTcp();
            }
        }
    }

    private static final String TAG = "CloneProtOldPhone";

    /**
     * Starting capacity for the app-name lists built in procAppRiskInfo and procAppSignInfo; the
     * lists grow past it as needed.
     */
    private static final int INITIAL_CAPACITY = 16;

    /**
     * Loopback address. A refused connection whose error text contains it is reported as -1 rather
     * than -2 in procMsgSocketConnectFailed.
     */
    private static final String LOCAL_HOST = "127.0.0.1";

    /**
     * inner msg: msg from connector at old phone, and need call proc method
     * to handle it.
     */
    private static final int INNER_MSG_SOCKET_CONNECTED = 1000;

    /**
     * inner msg: socket connect failed.
     */
    private static final int INNER_MSG_SOCKET_CONNECT_FAILED = 1001;

    /**
     * inner msg: socket disconnected.
     */
    private static final int INNER_MSG_SOCKET_DISCONNECTED = 1002;

    /**
     * inner msg: socket closed.
     */
    private static final int INNER_MSG_SOCKET_CLOSED = 1005;

    /**
     * inner msg: shake hand is successed.
     */
    private static final int INNER_MSG_RECEIVE_SHAKE_HAND = 1007;

    /**
     * inner msg: get capacity info.
     */
    private static final int INNER_MSG_RECEIVE_CAPACITY = 1009;

    /**
     * inner msg: ack of start clone.
     */
    private static final int INNER_MSG_RECEIVE_ACK_START_CLONE = 1010;

    /**
     * inner msg: ack of all file has transferred.
     */
    private static final int INNER_MSG_RECEIVE_ACK_ALL_FILE_TRANSFERRED = 1013;

    /**
     * inner msg: cancel clone.
     */
    private static final int INNER_MSG_RECEIVE_CANCEL_CLONE = 1014;

    /**
     * inner msg: cancel clone is confirmed.
     */
    private static final int INNER_MSG_RECEIVE_CANCEL_CLONE_CONFIRMED = 1015;

    /**
     * inner msg: get upgrade apk.
     */
    private static final int INNER_MSG_RECEIVE_GET_NEW_APK = 1017;

    /**
     * inner msg: ftp server notice.
     */
    private static final int INNER_MSG_RECEIVE_FTP_SERVER_NOTICE = 1018;

    /**
     * inner msg: ftp client progress.
     */
    private static final int INNER_MSG_RECEIVE_FTP_CLIENT_PROGRESS = 1019;

    /**
     * inner msg: heart beat time out.
     */
    private static final int INNER_MSG_HEARTBEAT_TIMEOUT = 1021;

    /**
     * inner msg: storage available.
     */
    private static final int INNER_MSG_RECEIVE_STORAGE_AVAILABLE = 1022;

    /**
     * inner msg: password check info.
     */
    private static final int INNER_MSG_RECEIVE_PWD_CHECK_INFO = 1023;

    /**
     * inner msg: app high risk info.
     */
    private static final int INNER_MSG_RECEIVE_APP_RISK_INFO = 1024;

    /**
     * inner msg: uncompleted task.
     */
    private static final int INNER_MSG_RECEIVE_UNCOMPLETED_TASK = 1025;

    /**
     * inner msg: ftp client start.
     */
    private static final int INNER_MSG_RECEIVE_FTP_CLIENT_START = 1026;

    /**
     * inner msg: dftp channel response.
     */
    private static final int INNER_MSG_RECEIVE_RESPONSE_DFTP_CHANNEL = 1027;

    /**
     * inner msg: restart dftp server response.
     */
    private static final int INNER_MSG_RECEIVE_RESPONSE_RESTART_DFTP_SERVER = 1028;

    /**
     * inner msg: app sign info.
     */
    private static final int INNER_MSG_RECEIVE_APP_SIGN_INFO = 1029;

    /**
     * inner msg: app start send stream.
     */
    private static final int INNER_MSG_RECEIVE_APP_START_SEND_STREAM = 1030;

    /**
     * msg: common packet from new Phone.
     */
    private static final int INNER_MSG_RECEIVE_COMMON_FROM_NEW_PHONE = 1032;

    /**
     * connect status: connected status.
     */
    private static final int STATE_NORMAL = 0;

    /**
     * connect status: socket connect is break, try to set up connection.
     */
    private static final int STATE_PRE_RECONNECTING = 1;

    /**
     * connect status: reconnect status.
     */
    private static final int STATE_RECONNECTING = 2;

    /**
     * connect status: connect is not exist.
     */
    private static final int STATE_SHUTDOWN = 3;

    /**
     * connect. random string length.
     */
    private static final int RANDOM_STRING_LENGTH = 32;

    /**
     * reconnect times.
     */
    private static final int RECONNECT_TIMES = 20;

    /**
     * reconnect interval.
     */
    private static final int SLEEP_TIME = 3000;

    /**
     * Never null, because the constructor substitutes a CloneProtPhoneObserver when none is
     * passed, so the handlers call it without checks.
     */
    private final ICloneProtOldPhoneObserver mObserver;

    /**
     * May be null. Every post through it is guarded, and when it is null, incoming packets and
     * socket events are parsed or logged but never reach the observer.
     */
    private final IInnerMsgSender mInnerMsgSender;

    private final CloneProtDataDefine.ClientInfo mClientInfo;

    /**
     * Address used for every SocketClient, both for the first connection and for each reconnect,
     * always with port 48080.
     */
    private final String mServerIp;

    /**
     * FlagCanceling, at begin, it's set to false. if UI canceled or user cancel
     * clone, it's set to true.
     */
    private boolean mFlagCanceling;

    /**
     * Reconnect flag, it's set to true when reconnecting starts or reconnect
     * succeeded; the first socket close while reconnecting only clears it.
     */
    private boolean mReconnectFlag = true;
    /**
     * Holds one of the STATE_* values. It is written by the connect, close, disconnect and timeout
     * handlers and by startReconnect, and every receive handler reads it to drop events outside
     * STATE_NORMAL.
     */
    private int mCurState;

    /**
     * make abort reconnecting "while loop" early.
     */
    private boolean mAbortReconnectingFlag;

    /**
     * Started on every socket-connected message. Stopped on a normal-state disconnect, the
     * all-files ack, a send timeout, heartbeat death and startWifi160. Each received packet resets
     * its miss count.
     */
    private MyHeartBeatDetector mHeartBeatDetector = new MyHeartBeatDetector();
    /**
     * Set when run() begins and cleared by startReconnect. shutdown() only closes the socket while
     * this is true.
     */
    private boolean mIsSocketClientRunning = false;

    /**
     * flag to indicate if capacity received.
     * <p>
     * once the capacity info is received, set this flag true; a broken connection
     * only triggers reconnecting after that.
     */
    private boolean mFlagReceiveCapacity;

    /**
     * Constructor.
     *
     * @param protObserver protocol's observer, a default observer is used when it's null.
     * @param sender       inner message sender, it's used by protocol to send message to protocol
     *                     working thread.
     * @param client       client information.
     * @param serverIp     server ip data.
     */
    public CloneProtOldPhone(ICloneProtOldPhoneObserver protObserver, IInnerMsgSender sender,
                             CloneProtDataDefine.ClientInfo client, String serverIp) {
        mObserver = protObserver != null ? protObserver : new CloneProtPhoneObserver();
        mInnerMsgSender = sender;
        mClientInfo = client;
        mServerIp = serverIp;
        mCurState = STATE_NORMAL;
    }

    /**
     * check cmd
     *
     * @param cmd cmd value
     * @return true if cmd is a shake hand command
     */
    private boolean checkCmd(int cmd) {
        // Both the current and the old shake-hand ack ids count, so onReceiverCommonPacket leaves
        // either kind to onReceiverShakeHandPacket.
        return cmd == CmdID.ACK_SHAKE_HAND || cmd == CmdID.ACK_SHAKE_HAND_OLD;
    }

    private boolean isCurSupportReconnect() {
        // False whenever there is no socket, so a heartbeat timeout with no socket takes the
        // shutdownSocket path instead of reconnecting.
        return mSocket != null && mSocket.isCurSupportReconnect();
    }

    private void notify(int msgId, int errorCode, Object data) {
        // The message is obtained with no target handler, so MessageDispatcher decides where it
        // goes; the error code travels in arg1.
        Message msg = Message.obtain(null, msgId, data);
        msg.arg1 = errorCode;
        MessageDispatcher.getInstance().dispatch(msg);
    }

    private boolean onReceiverCommonPacket(String data) {
        // Every received string is parsed as a CommonPacket. It returns false only for a null
        // result, malformed JSON or a shake-hand command id, and true for every other command,
        // including unknown ones that procOtherCmd only logs.
        Gson gson = new Gson();
        try {
            CommonPacket packed = gson.fromJson(data, CommonPacket.class);
            if (packed == null) {
                Logger.error(TAG, " packed is null.");
                return false;
            }
            int cmd = packed.cmd;
            if (checkCmd(cmd)) {
                return false;
            }
            // Per-file acks are logged at debug level and all other commands at info level, in
            // both the regular log and the packaged log.
            if (cmd == CmdID.ACK_ONE_FILE_TRANSFERRED) {
                Logger.debugArgs(TAG, "receiver NewPhone CommonPacket code:", packed.cmd);
                LogPackageUtils.getInstance(true).debug(TAG, "receiver NewPhone CommonPacket code:" + packed.cmd);
            } else {
                Logger.infoArgs(TAG, "receiver NewPhone CommonPacket code:", packed.cmd);
                LogPackageUtils.getInstance(true).info(TAG, "receiver NewPhone CommonPacket code:" + packed.cmd);
            }
            String content = packed.content;
            // Commands taken by procTransMsg stop here; all others fall through to procOtherCmd
            // along with the raw data for logging.
            if (procTransMsg(cmd, content)) {
                return true;
            }
            procOtherCmd(cmd, content, data);
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "onReceiverCommonPacket JsonSyntaxException");
            return false;
        }
        return true;
    }

    private boolean onReceiverShakeHandPacket(String data) {
        Gson gson = new Gson();
        try {
            // Runs on every received string after onReceiverCommonPacket, so ordinary command
            // packets also parse here and end in the "not shake hand data" warning branch.
            ShakeHandPacket packed = gson.fromJson(data, ShakeHandPacket.class);
            if (packed == null) {
                Logger.error(TAG, " packet is null.");
                return false;
            }
            if (packed.checkCmdVal(CmdID.ACK_SHAKE_HAND)) {
                procAckOfShakeHand(packed);
            } else if (packed.checkCmdVal(CmdID.ACK_SHAKE_HAND_OLD)) {
                // An old-format ack is accepted only when it carries no package name. In that case
                // the name is filled in and compatible mode is switched on before the usual ack
                // handling. Old acks that already carry a name are ignored.
                boolean nameIsNull = packed.checkNameIsNull();
                if (nameIsNull) {
                    packed.setClonePackageName();
                    QuavaLixManager.setCompatibleMode(true);
                    procAckOfShakeHand(packed);
                } else {
                    Logger.warn(TAG, "ignore this package data");
                }
            } else {
                Logger.warn(TAG, " recv not shake hand data");
            }
            // The gzip listener is installed for any packet that parses as JSON, not only
            // shake-hand ones, so it is set again for each received packet.
            LogPackageUtils.getInstance(true).setGzipListener(
                new LogPackageUtils.GzipListener() {
                    @Override
                    public void onGzipFileComplete(String filePath) {
                        // Finished log archives are uploaded only when both phones report HiView
                        // support and the current client manager is a DftpV2ClientManager;
                        // otherwise the file is not sent.
                        if (DataCache.getInstance().isNewPhoneHiViewSupported()
                            && DataCache.getInstance().isOldPhoneHiViewSupported()) {
                            PlaybackController clientManager = CloudFtpAdapter.getClientManager();
                            if (clientManager instanceof DftpV2ClientManager) {
                                String sendGzip = "sendGzip";
                                Logger.info(TAG, "send sandbox from sender to receiver, tag: " + sendGzip);
                                // The save counter is increased before the upload call, so it
                                // counts attempts rather than confirmed uploads.
                                LogPackageUtils.getInstance(true).incrementSaveCount();
                                Logger.info(TAG,
                                    "mSaveCount = " + LogPackageUtils.getInstance(true).getSaveCount());
                                ((DftpV2ClientManager) clientManager).uploadSandboxFiles(sendGzip, filePath,
                                    filePath, 1);
                            }
                        }
                    }
                });
            return true;
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "onReceiverShakeHandPacket exception");
        }
        return false;
    }

    private void procAckOfAllFileTransfed() {
        // Heartbeat checking stops here, before the completion is posted to the working thread.
        mHeartBeatDetector.stop();
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_ACK_ALL_FILE_TRANSFERRED, 0,
                null);
        }
    }

    private void procAckOfCancelClone() {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_CANCEL_CLONE_CONFIRMED, 0,
                null);
        }
    }

    private void procAckOfGetNewApk(String content) {
        // The ack goes back to the new phone before the request content is posted, so the new
        // phone already has its ack when onStartFtpClient runs.
        sendData(constructPacket(CmdID.ACK_GET_NEW_APK, ""),
            true);
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_GET_NEW_APK, 0,
                content);
        }
    }

    private void procAckOfShakeHand(ShakeHandPacket packed) {
        Logger.info(TAG, "procAckOfShakeHand");
        // set bothSupportSocketAck
        setBothSupportSocketAck(packed);
        // The new phone's app info is read from DataCache before this packet's device info resets
        // the backup result. Both the app info and the packet feed the ShakehandInfo that is
        // posted for procMsgReceiveShakeHand.
        CloneProtDataDefine.PhoneCloneAppInfo appInfo = DataCache.getInstance().getNewPhoneAppInfo();
        DeviceInfo deviceInfo = packed.createDeviceInfo();
        DataCache.getInstance().resetBackupResult(deviceInfo);
        AuthHashUtil.recordValidType(
            AppActivityManager.getInstance().getApplication(), 1,
            packed.getValidType());
        CloneProtDataDefine.ShakehandInfo shakeHandInfo = packed.createShakehandInfo(appInfo, true);
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_SHAKE_HAND, 0, shakeHandInfo);
        }
    }

    private void procAckOfStartClone() {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_ACK_START_CLONE, 0,
                null);
        }
    }

    private void procAppRiskInfo(String content) {
        // Expects content such as {"AppList":["a","b"]}, which yields the list [a, b]. A missing
        // key or non-JSON content lands in the JSONException branch, and nothing is posted.
        ArrayList<String> appList = new ArrayList<>(INITIAL_CAPACITY);
        String key = "AppList";
        try {
            JSONArray jsonArray = new JSONObject(content).getJSONArray(key);
            int length = jsonArray.length();
            for (int next = 0; next < length; next++) {
                appList.add(jsonArray.getString(next));
            }
            if (mInnerMsgSender != null) {
                mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_APP_RISK_INFO, 0, appList);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "procAppRiskInfo JSONException");
        }
    }

    private void procAppSignInfo(String content) {
        // Parses the same way as procAppRiskInfo, but the resulting list is posted as app sign
        // info.
        ArrayList<String> appList = new ArrayList<>(INITIAL_CAPACITY);
        String key = "AppList";
        try {
            JSONArray jsonArray = new JSONObject(content).getJSONArray(key);
            int length = jsonArray.length();
            for (int next = 0; next < length; next++) {
                appList.add(jsonArray.getString(next));
            }
            if (mInnerMsgSender != null) {
                mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_APP_SIGN_INFO, 0, appList);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "procAppRiskInfo JSONException");
        }
    }

    private void procAppStartSendStream(String content) {
        Logger.info(TAG, "procAppStartSendStream content: " + content);
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(
                INNER_MSG_RECEIVE_APP_START_SEND_STREAM, 0, content);
        }
    }

    private void procCancelClone() {
        // When both phones support HiView, the cancel ack is sent from the main looper after 3000
        // ms; otherwise it is sent at once. In both cases INNER_MSG_RECEIVE_CANCEL_CLONE is posted
        // immediately, so the observer can learn of the cancel before the ack leaves.
        if (DataCache.getInstance().isOldPhoneHiViewSupported()
            && DataCache.getInstance().isNewPhoneHiViewSupported()) {
            new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        String content =
                                constructPacket(CmdID.ACK_CANCEL_CLONE, "");
                        sendData(content, true);
                    }
                },
                SLEEP_TIME);
        } else {
            sendData(constructPacket(CmdID.ACK_CANCEL_CLONE, ""), true);
        }
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_CANCEL_CLONE, 0, null);
        }
    }

    /**
     * process both ack and capacity info of shake hand.
     *
     * @param content the capacity packet info
     */
    private void procCapacityInfo(String content) {
        /* send ack of the capacity info to show shake successed */
        sendData(constructPacket(CmdID.ACK_CAPACITY_INFO, ""),
            false);

        // The ack above is sent even when content is null and this method returns early, so the
        // new phone can get an ack while no capacity is posted here.
        CapacityInfo capacityInfo = unpackCapacityInfo(content);
        if (capacityInfo == null) {
            Logger.error(TAG, " info is null.");
            return;
        }
        // FTP details are taken from the capacity info before the info is posted to the working
        // thread.
        setFtpInfo(capacityInfo);
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_CAPACITY, 0, capacityInfo);
        }
        Logger.info(TAG, "Old phone report shake hand msg.");
        BiTranUtil.reportCloneStart();
    }

    private void procFtpClientProgress(String content) {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_FTP_CLIENT_PROGRESS, 0,
                    content);
        }
    }

    private void procFtpClientStartTran(String content) {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_FTP_CLIENT_START, 0,
                    content);
        }
    }

    private void procFtpServerNotice(String content) {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_FTP_SERVER_NOTICE, 0,
                    content);
        }
    }

    private void procInnerFirstMsg(Message message) {
        // First of the two dispatch stages called from procInnerMsg; it handles connection events
        // and the handshake and FTP messages. Ids not listed here fall to default and are handled
        // by the second switch. The two id sets do not overlap, so no message is handled twice.
        switch (message.what) {
            case INNER_MSG_SOCKET_CONNECTED:
                procMsgSocketConnected();
                break;
            case INNER_MSG_SOCKET_CONNECT_FAILED:
                socketConnectFailed(message);
                break;
            case INNER_MSG_SOCKET_DISCONNECTED:
                procMsgSocketDisconnected(message.arg1);
                break;
            case INNER_MSG_SOCKET_CLOSED:
                procMsgSocketClosed();
                break;
            case INNER_MSG_RECEIVE_SHAKE_HAND:
                receiveShakeHandInfo(message);
                break;
            case INNER_MSG_RECEIVE_CAPACITY:
                receiveCapacity(message);
                break;
            case INNER_MSG_RECEIVE_ACK_START_CLONE:
                procMsgReceiveAckStartClone();
                break;
            case INNER_MSG_RECEIVE_GET_NEW_APK:
                receiveNewApk(message);
                break;
            case INNER_MSG_RECEIVE_FTP_SERVER_NOTICE:
                receiveServerNotice(message);
                break;
            case INNER_MSG_RECEIVE_FTP_CLIENT_START:
                receiveClientStart(message);
                break;
            case INNER_MSG_RECEIVE_FTP_CLIENT_PROGRESS:
                receiveClientProgress(message);
                break;
            default:
                break;
        }
    }

    private void procMsgCommonFromNewPhone(String msg) {
        Logger.info(TAG, "procMsgCommonFromNewPhone content: " + msg);
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_COMMON_FROM_NEW_PHONE, 0, msg);
        }
    }

    private void procMsgHeartBeatTimeout() {
        Logger.infoArgs(TAG, "mcurState is ", mCurState, ", FlagCanceling is ", mFlagCanceling);
        // 在正常连接的状态下，认为链路“备份/恢复”过程中断了
        if (mCurState == STATE_NORMAL) {
            // Reconnects only when the socket supports it and no cancel is under way; otherwise
            // the socket is shut down. Unlike a disconnect, this path does not need the capacity
            // flag and goes straight to STATE_RECONNECTING, skipping STATE_PRE_RECONNECTING.
            if (isCurSupportReconnect() && !mFlagCanceling) {
                Logger.info(TAG, "procMsgSocketDisconnected notify MSG_ID_SOCKET_BLOCK");
                notify(40, 0, null);

                // 开启异常重连的机制
                CloneProtDataDefine.startReconnect();
                mCurState = STATE_RECONNECTING;
                mObserver.onReconnectStart();
                try {
                    // Blocks the thread that processes inner messages for SLEEP_TIME, 3000 ms,
                    // before deciding. A valid cached SSID leads to a socket-only reconnect;
                    // otherwise the observer is asked to reconnect Wi-Fi.
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "InterruptedException");
                }
                if (DataCache.getInstance().isCachedSsidValid()) {
                    Logger.info(TAG, "when procMsgHeartBeatTimeout wifi is connected,"
                        + " start reconnect socket");
                    startReconnect();
                } else {
                    Logger.info(TAG, "when procMsgHeartBeatTimeout wifi is unconnected,"
                        + " start reconnect wifi");
                    mObserver.onReconnectWifi();
                }
            } else {
                shutdownSocket();
            }
        }
    }

    private void procMsgReceiveAckAllFileTransferred() {
        // Like every procMsgReceive handler below, this drops the event unless the link is in
        // STATE_NORMAL, so nothing reaches the observer during reconnecting or after shutdown.
        if (mCurState == STATE_NORMAL) {
            mObserver.onAllFileTransfed();
        }
    }

    private void procMsgReceiveAckFtpClientProgress(String content) {
        if (mCurState == STATE_NORMAL) {
            mObserver.procAckOfFtpClientProgress(content);
        }
    }

    private void procMsgReceiveAckFtpClientStartTran(String content) {
        if (mCurState == STATE_NORMAL) {
            mObserver.procAckOfFtpClientStartTran(content);
        }
    }

    private void procMsgReceiveAckStartClone() {
        if (mCurState == STATE_NORMAL) {
            // Passes the observer the FTP port together with the salt stored by shakeHand.
            mObserver.onCloneStarted(mFtpPort, mFtpSalt);
        }
    }

    private void procMsgReceiveAppRiskInfo(ArrayList<String> data) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvAppRiskInfo(data);
        }
    }

    private void procMsgReceiveAppSignInfo(ArrayList<String> data) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvAppSignInfo(data);
        }
    }

    private void procMsgReceiveAppStartSendStream(String msg) {
        Logger.info(TAG, "procMsgReceiveAppStartSendStream");
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvAppStartSendStream(msg);
        }
    }

    private void procMsgReceiveCancelClone() {
        if (mCurState == STATE_NORMAL) {
            Logger.info(TAG, "receive cancel Clone and set FlagCanceling to true");
            // Marks the clone as canceling. Later disconnects and heartbeat timeouts then take the
            // exit path instead of reconnecting, and cancelClone will not send a second request.
            mFlagCanceling = true;
            mObserver.onRecvCancelClone();
        }
    }

    private void procMsgReceiveCancelCloneConfirmed() {
        if (mCurState == STATE_NORMAL) {
            // A confirmed cancel sets the abort flag, which makes any later reconnect() return
            // false at once and ends a running retry loop at its next check.
            abortReconnecting();
            mObserver.onCancelCloneConfirmed();
        }
    }

    private void procMsgReceiveCapacity(CapacityInfo info) {
        if (mCurState == STATE_NORMAL) {
            mFlagReceiveCapacity = true;
            mObserver.onRecvClientCapacity(info);
        }
    }

    private void procMsgReceiveCommonFromNewPhone(String msg) {
        Logger.info(TAG, "onRecvMsgCommonFromNewPhone");
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvMsgCommonFromNewPhone(msg);
        }
    }

    private void procMsgReceiveFtpServerNotice(String content) {
        if (mCurState == STATE_NORMAL) {
            mObserver.procAckOfFtpServerNotice(content);
        }
    }

    private void procMsgReceiveGetNewApk(String content) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onStartFtpClient(content);
        }
    }

    private void procMsgReceivePasswordCheckInfo(String data) {
        Logger.infoArgs(TAG, "procMsgReceivePasswordCheckInfo,mCurState:", mCurState);
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvPasswdCheckInfo(data);
        }
    }

    private void procMsgReceiveResponseDftpChannel(String msg) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvResponeDftpChannel(msg);
        }
    }

    private void procMsgReceiveResponseRestartDftpServer(String msg) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvResponeRestartDftpServer(msg);
        }
    }

    private void procMsgReceiveShakeHand(CloneProtDataDefine.ShakehandInfo info) {
        if (mCurState == STATE_NORMAL) {
            if (info != null) {
                // The shake-hand info is processed with the stored FTP salt before the observer
                // sees it. A null info skips that step but is still passed to the observer.
                info.procRecvShakehand(mFtpSalt);
            }
            mObserver.onShakeHand(info);
        }
    }

    private void procMsgReceiveUncompletedTask(CloneProtDataDefine.UncompleteTaskInfo data) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvUncompleteTask(data);
        }
    }

    private void procMsgRecvStorageAvailable(CloneProtDataDefine.StorageAvailable sa) {
        if (mCurState == STATE_NORMAL) {
            mObserver.onRecvStorageAvailable(sa);
        }
    }

    /**
     * handles a closed socket according to the current connect status.
     */
    private void procMsgSocketClosed() {
        Logger.infoArgs(TAG, "procMsgSocketClosed mCurState = ", mCurState);

        // STATE_PRE_RECONNECTING is set only by procMsgSocketDisconnected, so this branch is the
        // second step of an abnormal drop. It forgets the old socket, moves to STATE_RECONNECTING
        // and, after the wait, reconnects.
        if (mCurState == STATE_PRE_RECONNECTING) {
            mSocket = null;
            CloneProtDataDefine.startReconnect();
            mObserver.onReconnectStart();

            mCurState = STATE_RECONNECTING;

            Logger.info(TAG, "procMsgSocketDisconnected notify MSG_ID_SOCKET_BLOCK");
            notify(40, 0, null);

            // wait before reconnecting
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                Logger.error(TAG, "InterruptedException");
            }

            // reconnecting may have been aborted while waiting
            if (mAbortReconnectingFlag) {
                Logger.info(TAG, "reconnet is abort, return");
                return;
            }
            // Uses the same Wi-Fi check as procMsgHeartBeatTimeout: with a valid cached SSID only
            // the socket is reconnected, otherwise the observer reconnects Wi-Fi.
            if (DataCache.getInstance().isCachedSsidValid()) {
                Logger.info(TAG, "when procMsgSocketClosed wifi is connected,"
                    + " start reconnect socket");
                startReconnect();
            } else {
                Logger.info(TAG, "when procMsgSocketClosed wifi is unconnected,"
                    + " start reconnect wifi");
                mObserver.onReconnectWifi();
            }
        } else if (mCurState == STATE_RECONNECTING) { // socket is disconnect
            // Example: with mReconnectFlag true, a close only sets it to false. The next close
            // while still reconnecting moves to STATE_SHUTDOWN and calls onShutdown. Any close
            // after abortReconnecting ends the protocol at once. A successful reconnect sets the
            // flag back to true in procMsgSocketConnected.
            if (mAbortReconnectingFlag || !mReconnectFlag) {
                mCurState = STATE_SHUTDOWN;
                mSocket = null;
                mObserver.onShutdown();
            } else {
                mReconnectFlag = false;
            }
        } else if (mCurState == STATE_SHUTDOWN) {
            // swallow
            Logger.debug(TAG, "CurState don't need to do anything.");
        } else {
            // A close in STATE_NORMAL, with no reconnect prepared, ends the protocol directly.
            mCurState = STATE_SHUTDOWN;
            mSocket = null;
            mObserver.onShutdown();
        }
    }

    /**
     * process socket connect fail.
     *
     * @param errorCode error code
     */
    private void procMsgSocketConnectFailed(String errorCode) {
        Logger.infoArgs(TAG, "procMsgSocketConnectFailed mCurState = ", mCurState);
        if (mCurState == STATE_NORMAL) {
            int error = -1;
            if (errorCode != null && errorCode.contains("ECONNREFUSED") &&
                !errorCode.contains(LOCAL_HOST)) {
                // socket connect refused happen and not connect by localhost
                error = -2;
            }
            mObserver.onCreateClientFailed(error);
        }
    }

    private void procMsgSocketConnected() {
        if (mCurState == STATE_NORMAL) {
            mObserver.onCreateClientSuccess();
            // After a fresh connect, the first handshake is the old-format SHAKE_HAND_OLD with
            // empty session, salt and hash fields. shakeHand later sends the full SHAKE_HAND with
            // the auth hashes.
            ShakeHandContent shakeContent = new ShakeHandContent("0", "", "", "", "");
            sendData(constructShankeHandPacket(CmdID.SHAKE_HAND_OLD,
                mClientInfo, shakeContent), false);
            Logger.info(TAG, "send SHAKE_HAND_OLD message");
        } else if (mCurState == STATE_RECONNECTING) {
            SocketClient clientSocket;
            // A successful reconnect re-initializes the client reconnector, returns to
            // STATE_NORMAL with the reconnect flag set, ends the reconnect marker and resends the
            // queued units before telling the observer.
            if (mSocket instanceof SocketClient) {
                clientSocket = (SocketClient) mSocket;
            } else {
                clientSocket = null;
            }
            if (clientSocket != null) {
                clientSocket.initReconnector();
            }
            mCurState = STATE_NORMAL;
            mReconnectFlag = true;
            CloneProtDataDefine.endReconnect();

            // Resends each unit from a copy of the waiting list, in list order.
            for (CmdDataUnit unit : getDataWaitingSendCopy()) {
                sendData(unit);
            }
            mObserver.onReconnectSucceeded();
        } else {
            Logger.debug(TAG, "CurState don't need to do anything");
        }

        // Runs in every state, including the do-nothing branch, so any connected message starts
        // the heartbeat detector.
        mHeartBeatDetector.start();
    }

    private void procMsgSocketDisconnected(int errorCode) {
        Logger.infoArgs(TAG, "procMsgSocketDisconnected mCurState = ",
            mCurState, ",errorCode:", errorCode, ",mFlagCanceling:",
            mFlagCanceling, ",mAbortReconnectingFlag:", mAbortReconnectingFlag);
        if (mCurState == STATE_NORMAL) {
            // Heartbeats stop on every disconnect seen in STATE_NORMAL, before the choice between
            // reconnecting and exiting.
            mHeartBeatDetector.stop();

            /* 只有在 errorCode 不为 0、没有在取消克隆、已收到能力信息并且没有被停止重试(abortReconnect)时，
               才进入异常重连处理；否则走退出流程。
             */
            if (errorCode != 0
                && !mFlagCanceling
                && mFlagReceiveCapacity
                && !mAbortReconnectingFlag) {
                Logger.info(TAG, "procMsgSocketDisconnected notify MSG_ID_SOCKET_BLOCK");
                notify(40, 0, null);

                // 开启异常重连的机制
                CloneProtDataDefine.startReconnect();
                // No socket work happens yet. A later socket-closed message sees
                // STATE_PRE_RECONNECTING and performs the wait and the reconnect in
                // procMsgSocketClosed.
                mCurState = STATE_PRE_RECONNECTING;
            } else {
                // 不满足重连条件就调用退出流程
                mObserver.onClientDisconnected();
                operDataWaitingSend(3, null);
            }
        }
    }

    private void procOtherCmd(int cmd, String content, String data) {
        // Second table for common packets, reached only when procTransMsg did not take the
        // command. Unknown ids are only logged together with the raw data.
        switch (cmd) {
            case CmdID.PWD_CHECK_INFO:
                procPasswordCheckInfo(content);
                break;
            case CmdID.STORAGE_SPACE_AVAILABLE:
                procStorageAvailable(content);
                break;
            case CmdID.APP_RISK_INFO:
                procAppRiskInfo(content);
                break;
            case CmdID.UNCOMPLETED_TASK_LIST:
                procUncompletedTask(content);
                break;
            case CmdID.APP_SIGN_INFO:
                procAppSignInfo(content);
                break;
            case CmdID.GET_NEW_APK:
                procAckOfGetNewApk(content);
                break;
            case CmdID.FTP_SERVER_NOTICE:
                procFtpServerNotice(content);
                break;
            case CmdID.CAPACITY_INFO:
                procCapacityInfo(content);
                break;
            case CmdID.ACK_CANCEL_CLONE:
                procAckOfCancelClone();
                break;
            case CmdID.CANCEL_CLONE:
                procCancelClone();
                break;
            case CmdID.NOTIFY_APP_START_SEND_STREAM:
                procAppStartSendStream(content);
                break;
            case CmdID.RESPONSE_RESTART_DFTP_SERVER:
                procResponseRestartDftpServer(content);
                break;
            case CmdID.MSG_COMMON_FROM_NEW_PHONE:
                procMsgCommonFromNewPhone(content);
                break;
            case CmdID.RESPONE_CONNECT_TO_DFTP_CHANNEL:
                procResponseConnectDftpChannel(content);
                break;
            default:
                Logger.warnArgs(TAG, "onReceiverCommonPacket recv unknown data: ", data);
                break;
        }
    }

    private void procPasswordCheckInfo(String content) {
        try {
            // Content must be a JSON object holding a TempPwd string. Only that value is posted,
            // and malformed content posts nothing.
            JSONObject jsonObject = new JSONObject(content);
            String key = "TempPwd";
            String data = jsonObject.getString(key);
            if (mInnerMsgSender != null) {
                mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_PWD_CHECK_INFO, 0,
                        data);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "procPasswordCheckInfo JSONException");
        }
    }

    private void procResponseConnectDftpChannel(String content) {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_RESPONSE_DFTP_CHANNEL, 0,
                    content);
        }
    }

    private void procResponseRestartDftpServer(String content) {
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_RESPONSE_RESTART_DFTP_SERVER, 0,
                    content);
        }
    }

    private void procSaveNewPhoneTemperature(String content) {
        try {
            // Content must be a plain integer string: "38" saves TimedStatus(1, 38). Inputs such
            // as "38.5", an empty string or null throw NumberFormatException and are only logged.
            int temperature = Integer.parseInt(content);
            Logger.infoArgs(TAG, "start procSaveNewPhoneTemperature :", temperature);
            TemperatureStore tempStore = new TemperatureStore(
                    AppActivityManager.getInstance().getApplication());
            TimedStatus timedStatus = new TimedStatus(1, temperature);
            tempStore.save(timedStatus);
            Logger.infoArgs(TAG, "procSaveNewPhoneTemperature:", temperature);
        } catch (NumberFormatException e) {
            Logger.errorArgs(
                    TAG, "procSaveNewPhoneTemperature:", e.getMessage());
        }
    }

    private void procStorageAvailable(String data) {
        // Nothing is posted when the util returns null for the given content.
        CloneProtDataDefine.StorageAvailable sa = CloneProtOldPhoneUtil.getStorageAvailable(data);
        if (sa != null && mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_STORAGE_AVAILABLE, 0, sa);
        }
    }

    private boolean procTransMsg(int cmd, String content) {
        // Returns true for the six commands it handles and false for anything else, so the caller
        // goes on to procOtherCmd.
        switch (cmd) {
            case CmdID.ACK_START_CLONE:
                procAckOfStartClone();
                break;
            case CmdID.ACK_ONE_FILE_TRANSFERRED:
                procAckOfOneFileTransferred();
                break;
            case CmdID.ACK_ALL_FILE_TRANSFERRED:
                procAckOfAllFileTransfed();
                break;
            case CmdID.FTP_CLIENT_UPGRADE_PROGRESS:
                procFtpClientProgress(content);
                break;
            case CmdID.FTP_CLIENT_UPGRADE_START:
                procFtpClientStartTran(content);
                break;
            case CmdID.NEW_PHONE_CUR_TEMPERATURE:
                procSaveNewPhoneTemperature(content);
                break;
            default:
                return false;
        }
        return true;
    }

    private void procUncompletedTask(String data) {
        // Parsing is left to UncompleteTaskInfo, and the info is posted with whatever
        // parseJsonData put into it.
        CloneProtDataDefine.UncompleteTaskInfo info = new CloneProtDataDefine.UncompleteTaskInfo();
        info.parseJsonData(data);
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_RECEIVE_UNCOMPLETED_TASK, 0,
                    info);
        }
    }

    private void receiveCapacity(Message message) {
        // Only a CapacityInfo payload is accepted; any other type or a null obj drops the message
        // without a log. The other receive helpers below check their payload type the same way.
        Object payload = message.obj;
        if (payload instanceof CapacityInfo) {
            CapacityInfo capacityInfo = (CapacityInfo) payload;
            procMsgReceiveCapacity(capacityInfo);
        }
    }

    private void receiveClientProgress(Message message) {
        Object payload = message.obj;
        if (payload instanceof String) {
            procMsgReceiveAckFtpClientProgress((String) payload);
        }
    }

    private void receiveClientStart(Message message) {
        Object payload = message.obj;
        if (payload instanceof String) {
            procMsgReceiveAckFtpClientStartTran((String) payload);
        }
    }

    private void receiveNewApk(Message message) {
        Object payload = message.obj;
        if (payload instanceof String) {
            String getNewApkData = (String) payload;
            procMsgReceiveGetNewApk(getNewApkData);
        }
    }

    private void receiveServerNotice(Message message) {
        Object payload = message.obj;
        if (payload instanceof String) {
            String serverNoticeData = (String) payload;
            procMsgReceiveFtpServerNotice(serverNoticeData);
        }
    }

    private void receiveShakeHandInfo(Message message) {
        Object payload = message.obj;
        if (payload instanceof CloneProtDataDefine.ShakehandInfo) {
            CloneProtDataDefine.ShakehandInfo shakeHandInfo = (CloneProtDataDefine.ShakehandInfo) payload;
            procMsgReceiveShakeHand(shakeHandInfo);
        }
    }

    private boolean reconnect() {
        boolean result = false;
        // Returns false at once if abortReconnecting has ever been called, because nothing in this
        // class clears the flag.
        if (mAbortReconnectingFlag) {
            return result;
        }
        Logger.warn(TAG, "reconnecting ..... begin");
        // The replacement client is built first, then any old socket is shut down, and only then
        // does mSocket point at the new client.
        SocketClient tempClient = new SocketClient(mServerIp, 48080, this);
        // A socket still held here is closed before it is replaced.
        if (mSocket != null) {
            shutdownSocket();
        }
        mSocket = tempClient;
        boolean connectSuccess = false;
        int tryCount = 0;
        // Sends up to RECONNECT_TIMES (20) reconnect requests and sleeps 3000 ms after each
        // failure. A server that never answers therefore gives up after about 20 × 3 s = 60 s plus
        // request time. The abort flag is checked before every attempt.
        while (!mAbortReconnectingFlag && tryCount < RECONNECT_TIMES) {
            if (tempClient.sendReconnectReq()) {
                connectSuccess = true;
                break;
            }
            tryCount++;
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {  // swallow
                Logger.errorArgs(
                        TAG, "reconnect InterruptedException ", e.getMessage());
            }
        }
        Logger.warnArgs(TAG, "reconnecting ..... end :", connectSuccess,
            ",mAbortReconnectingFlag:", mAbortReconnectingFlag);
        // A success that coincides with an abort still returns false, so startReconnect treats it
        // as a timeout.
        if (connectSuccess && !mAbortReconnectingFlag) {
            result = true;
        }
        return result;
    }

    private String saveAllFileTransInfo() {
        // The file count is saved in the deviceInfo preferences before the packet is built.
        // Example: with 120 counted items, the content holds trans_time and total_size read back
        // from the same store and file_count 120.
        long fileCount = DataCache.getInstance().getDataCounter();
        DeviceInfoStore tempStore = new PreferenceStore("deviceInfo");
        tempStore.putLong("file_count", fileCount);
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("trans_time", tempStore.getLong("trans_time"));
            jsObj.put("total_size", tempStore.getLong("total_size"));
            jsObj.put("file_count", fileCount);
        } catch (JSONException e) {
            Logger.error(TAG, "put done value err.");
        }
        return constructPacket(CmdID.ALL_FILE_TRANSFERRED, jsObj.toString());
    }

    private void socketConnectFailed(Message message) {
        Object payload = message.obj;
        if (payload instanceof String) {
            String errorCode = (String) payload;
            procMsgSocketConnectFailed(errorCode);
        }
    }

    private CapacityInfo unpackCapacityInfo(String content) {
        // Returns null only for null content. Any non-null string yields an object, filled as far
        // as parseJsonContent manages.
        if (content == null) {
            return null;
        }
        CapacityInfo info = new CapacityInfo();
        info.parseJsonContent(content);
        return info;
    }

    /**
     * send cancel clone to the new phone.
     */
    public void cancelClone() {
        // Only the first call sends CANCEL_CLONE. Later calls, and calls made after a cancel from
        // the new phone has set the flag, only log.
        if (mFlagCanceling) {
            Logger.info(TAG, "want to send clone data but now status is canceling");
        } else {
            Logger.info(TAG, "send CANCEL_CLONE message to new phone");
            mFlagCanceling = true;
            sendData(constructPacket(CmdID.CANCEL_CLONE, ""), true);
        }
    }

    /**
     * connect dftp cloud phone channel.
     */
    public void connectDftpChannel(String content) {
        String packetStr = constructPacket(CmdID.CONNECT_TO_DFTP_CHANNEL, content);
        Logger.info(TAG, "connectDftpChannel sendData start ");
        sendData(packetStr, false);
    }

    public void finalUpgradeResult(CloneProtDataDefine.QuavaLixFinalResult data) {
        if (data == null) {
            Logger.error(TAG, "finalUpgradeResult result = null.");
            return;
        }
        sendData(constructPacket(CmdID.ACK_FINAL_UPGRADE_RESULT, data), true);
    }

    public void ftpClientProgress(String data) {
        String msg = constructPacket(CmdID.FTP_CLIENT_UPGRADE_PROGRESS, data);
        sendData(msg, false);
    }

    public void ftpClientStartTran(int tranDirectry) {
        // The direction is sent as decimal text; for example, 1 becomes "1".
        String cmd = "" + tranDirectry;
        String msg = constructPacket(CmdID.FTP_CLIENT_UPGRADE_START, cmd);
        sendData(msg, false);
    }

    public void ftpServerNotice(String data) {
        String msg = constructPacket(CmdID.FTP_SERVER_NOTICE, data);
        sendData(msg, true);
    }

    public void getUpgradeApk(String data) {
        sendData(constructPacket(CmdID.GET_NEW_APK, data), true);
    }

    @Override
    public void onSocketBindFail() {
        Logger.info(TAG, "SocketBindFail...");
    }

    @Override
    public void onSocketBindSuccess() {
        Logger.info(TAG, "SocketBindSuccess...");
    }

    @Override
    public void onSocketClosed() {
        // Like the socket callbacks below, this only posts an inner message; the state changes
        // happen later in procInnerMsg.
        Logger.info(TAG, "SocketClosed...");
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_SOCKET_CLOSED, 0, null);
        }
    }

    @Override
    public void onSocketConnectFailed(String errorCode) {
        Logger.info(TAG, "SocketConnectFailed...");
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_SOCKET_CONNECT_FAILED,
                0, errorCode);
        }
    }

    @Override
    public void onSocketConnected() {
        Logger.info(TAG, "SocketConnected...");
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_SOCKET_CONNECTED, 0, null);
        }
    }

    @Override
    public void onSocketDisConnected(int errorCode) {
        Logger.info(TAG, "SocketDisconnected...");
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_SOCKET_DISCONNECTED,
                    errorCode, null);
        }
    }

    @Override
    public void onSocketOneDataSendTimeout() {
        // A send timeout is treated like heartbeat death: the detector stops and the same timeout
        // message is posted.
        mHeartBeatDetector.stop();
        if (mInnerMsgSender != null) {
            mInnerMsgSender.sendInnerMsg(INNER_MSG_HEARTBEAT_TIMEOUT, 0, null);
        }
    }

    @Override
    public void onSocketRecvData(String data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        Logger.info(TAG, "recv data,connect is ok");
        // Any non-empty data counts as a heartbeat, before its content is parsed.
        onSocketRecvHeartBeat();
        // Both parsers always run on the same string; the warning is logged only when neither
        // accepts it.
        boolean succcess = onReceiverCommonPacket(data);
        boolean success = onReceiverShakeHandPacket(data);
        if (!succcess && !success) {
            Logger.warn(TAG, " recv invalid data: " + data);
        }
    }

    @Override
    public void onSocketRecvHeartBeat() {
        mHeartBeatDetector.resetHeartMissBeat();
        mHeartBeatDetector.onBeat();
    }

    /**
     * process inner msg on the working thread.
     * <p>
     * the main purpose of this method is to process operation with socket, for
     * example connect/disconnect.
     */
    public void procInnerMsg(Message message) {
        if (message == null) {
            return;
        }
        Logger.infoArgs(TAG, "procInnerMsg msgId(connect and interact):", message.what);
        // Every message passes both stages: procInnerFirstMsg for connection and handshake ids,
        // then this switch for the rest.
        procInnerFirstMsg(message);

        switch (message.what) {
            case INNER_MSG_RECEIVE_ACK_ALL_FILE_TRANSFERRED:
                procMsgReceiveAckAllFileTransferred();
                break;
            case INNER_MSG_RECEIVE_CANCEL_CLONE:
                procMsgReceiveCancelClone();
                break;
            case INNER_MSG_RECEIVE_CANCEL_CLONE_CONFIRMED:
                procMsgReceiveCancelCloneConfirmed();
                break;
            case INNER_MSG_HEARTBEAT_TIMEOUT:
                procMsgHeartBeatTimeout();
                break;
            case INNER_MSG_RECEIVE_STORAGE_AVAILABLE:
                // These casts rely on each id being posted with a single payload type by the proc
                // methods above, for example StorageAvailable for this one.
                procMsgRecvStorageAvailable((CloneProtDataDefine.StorageAvailable) message.obj);
                break;
            case INNER_MSG_RECEIVE_PWD_CHECK_INFO:
                procMsgReceivePasswordCheckInfo((String) message.obj);
                break;
            case INNER_MSG_RECEIVE_APP_RISK_INFO:
                procMsgReceiveAppRiskInfo((ArrayList<String>) message.obj);
                break;
            case INNER_MSG_RECEIVE_UNCOMPLETED_TASK:
                procMsgReceiveUncompletedTask((CloneProtDataDefine.UncompleteTaskInfo) message.obj);
                break;
            case INNER_MSG_RECEIVE_APP_SIGN_INFO:
                procMsgReceiveAppSignInfo((ArrayList<String>) message.obj);
                break;
            case INNER_MSG_RECEIVE_APP_START_SEND_STREAM:
                procMsgReceiveAppStartSendStream((String) message.obj);
                break;
            case INNER_MSG_RECEIVE_RESPONSE_DFTP_CHANNEL:
                procMsgReceiveResponseDftpChannel((String) message.obj);
                break;
            case INNER_MSG_RECEIVE_RESPONSE_RESTART_DFTP_SERVER:
                procMsgReceiveResponseRestartDftpServer((String) message.obj);
                break;
            case INNER_MSG_RECEIVE_COMMON_FROM_NEW_PHONE:
                procMsgReceiveCommonFromNewPhone((String) message.obj);
                break;
            default:
                break;
        }
    }

    /**
     * A null list is refused with a log. Otherwise the queries are packed by CloneProtOldPhoneUtil
     * and sent as one packet.
     */
    public void queryAppRiskInfo(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> info) {
        if (info == null) {
            Logger.error(TAG, "queryAppRiskInfo info = null.");
            return;
        }
        String content = CloneProtOldPhoneUtil.packAppRiskQuery(info);
        sendData(constructPacket(CmdID.QUERY_APP_RISK_INFO, content), true);
    }

    public void queryAppSignInfo(ArrayList<CloneProtDataDefine.AppSignInfoQuery> info) {
        if (info == null) {
            Logger.error(TAG, "queryAppRiskInfo info = null.");
            return;
        }
        String content = CloneProtOldPhoneUtil.packAppSignQuery(info);
        sendData(constructPacket(CmdID.QUERY_APP_SIGN_INFO, content), true);
    }

    public void queryStorageAvailable() {
        sendData(constructPacket(CmdID.QUERY_STORAGE_SPACE_AVAILABLE, ""), true);
    }

    /**
     * request restart cloud phone server.
     */
    public void requestRestartDftpServer(String content) {
        String packetStr = constructPacket(CmdID.REQUEST_RESTART_DFTP_SERVER, content);
        Logger.debug(TAG, "requestRestartDftpServer sendData start ");
        sendData(packetStr, false);
    }

    /**
     * protocol running method: reruns the socket while reconnecting, otherwise
     * starts the socket client.
     */
    @Override
    public void run() {
        Logger.infoArgs(TAG, "CloneProtOldPhone run mCurState = ", mCurState);

        // The client is marked as running before any socket work, which lets shutdown() close the
        // socket instead of only reporting to the observer.
        mIsSocketClientRunning = true;
        // 异常重连操作
        if (mCurState == STATE_RECONNECTING) {
            // In STATE_RECONNECTING, the socket built by reconnect() is run. Otherwise startClient
            // creates and runs a client only if none exists.
            if (mSocket != null) {
                mSocket.run();
            }
        } else {
            startClient();
        }
    }

    public void sendAllFileTransferred() {
        sendData(saveAllFileTransInfo(), true);
    }

    public void sendMsgCommonToNewPhone(String content) {
        sendData(constructPacket(CmdID.MSG_COMMON_FROM_OLD_PHONE, content), false);
    }

    public void sendNewPhoneCanceled() {
        Logger.info(TAG, "sendNewPhoneCanceled30006");
        sendData(constructPacket(CmdID.NEW_PHONE_CANCELED, ""), false);
    }

    public void sendOneDataItemTransfStart(String name) {
        // If adding the module name fails, the packet still goes out with whatever the object
        // holds.
        JSONObject object = new JSONObject();
        try {
            object.put("module", name);
        } catch (JSONException e) {
            Logger.error(TAG, "sendOneDataItemTransfStart JSONException");
        }
        sendData(constructPacket(CmdID.ONE_DATA_ITEM_TRANSFER_START, object.toString()), true);
    }

    public void sendOneFileTransferProgress(CloneProtDataDefine.OneFileTransfProgress data) {
        // A null progress is refused with a log; otherwise its JSON form is sent.
        if (data == null) {
            Logger.error(TAG, "sendOneFileTransferProgress progress = null.");
            return;
        }
        sendData(constructPacket(CmdID.ONE_FILE_TRANSFER_PROGRESS,
            data.convertToJson().toString()), false);
    }

    public void sendOneFileTransferred(CloneProtDataDefine.OneFileTransfedInfo info) {
        sendData(constructPacket(CmdID.ONE_FILE_TRANSFERRED,
            CloneProtOldPhoneUtil.packOneFileTransfedInfo(info)), true);
    }

    public void sendPasswordCheckOk(CapacityInfo capacityInfo) {
        Logger.info(TAG, "Send password check ok!");
        String content = "";
        // With no capacity info, the packet carries an empty content string.
        if (capacityInfo != null) {
            content = capacityInfo.packCapacityInfo(false);
        }
        sendData(constructPacket(CmdID.PWD_CHECK_OK, content), true);

        // when pass password check, reinit the socket client reconnector
        SocketClient clientSocket = (SocketClient) mSocket;
        if (clientSocket != null) {
            clientSocket.initReconnector();
        }
    }

    public void sendProgressInfo(CloneProtDataDefine.SendProgressInfo data) {
        if (data == null) {
            Logger.error(TAG, "sendProgressInfo info = null.");
            return;
        }
        sendData(constructPacket(CmdID.SEND_PROGRESS_INFO,
            data.convertToJson().toString()), false);
    }

    /**
     * request show further dialog message.
     */
    public void sendShowDialogMessage() {
        String packetStr = constructPacket(CmdID.REQUEST_SHOW_REMIND_DIALOG, "");
        Logger.info(TAG, "requestShowFurtherDialog sendData start ");
        sendData(packetStr, false);
    }

    public void shakeHand(String ftpSalt) {
        Logger.info(TAG, "shakeHand begin");
        // The salt is kept for later use by procMsgReceiveShakeHand and the onCloneStarted
        // callback.
        mFtpSalt = ftpSalt;
        // Each call makes a fresh session string and a 32-character auth salt. The device tag and
        // sync version from DataCache feed both auth hashes that are sent with them.
        String session = StringUtil.randomString();
        String authSalt = RandomKeyUtil.randomString(RANDOM_STRING_LENGTH);

        String secret = DataCache.getInstance().getDeviceTag();
        int type = DataCache.getInstance().getSyncVersion();
        String authHash = AuthHashUtil.calcAuthHash(secret, session, authSalt, type);
        ShakeHandContent shakeContent = new ShakeHandContent("0", session, mFtpSalt, authSalt, authHash);
        String authHashNew = AuthHashUtil.calcAuthHashNew(secret, session, authSalt, type, 10000);
        shakeContent.setAuthHashNew(authHashNew);
        sendData(constructShankeHandPacket(CmdID.SHAKE_HAND,
            mClientInfo, shakeContent), false);
    }

    public void shutdown() {
        Logger.infoArgs(TAG, "shutdown mCurState = ", mCurState, " , mReconnectFlag = ",
                mReconnectFlag, " , mIsSocketClientRunning = ", mIsSocketClientRunning);
        // Closes the socket only when the state is not SHUTDOWN, mReconnectFlag is set and run()
        // has started a client. In every other case the observer is told of the shutdown at once.
        if (mCurState != STATE_SHUTDOWN && mReconnectFlag && mIsSocketClientRunning) {
            shutdownSocket();
        } else {
            mObserver.onShutdown();
        }
    }

    public void startClient() {
        // Does nothing when a socket already exists, so repeated calls never create a second
        // client.
        if (mSocket == null) {
            mSocket = new SocketClient(mServerIp, 48080, this);
            mSocket.run();
        }
    }

    public void startClone(CloneProtDataDefine.CloneDataInfo info) {
        if (info == null) {
            Logger.error(TAG, "startClone info = null.");
            return;
        }
        String content = CloneProtOldPhoneUtil.packCloneDataInfo(info);
        Logger.infoArgs(TAG, "startClone: ", content);
        sendData(constructPacket(CmdID.START_CLONE, content), true);
        // Power state is told that a transfer is active after the start request is sent.
        PowergenieBroadcastUtil.getInstance().notifyTransferState(true, true);
    }

    public void startReconnect() {
        // Sets the reconnect flag and clears the running mark, so a shutdown() during the retry
        // loop reports straight to the observer.
        mCurState = STATE_RECONNECTING;
        mReconnectFlag = true;
        mIsSocketClientRunning = false;

        boolean reconnectRet = reconnect();
        if (reconnectRet) {
            // On success, disconnectSocket is called while mReconnectFlag is still set, and then
            // the observer gets onRerun.
            if (mReconnectFlag) {
                disconnectSocket();
            }
            mObserver.onRerun();
            Logger.info(TAG, "startReconnect success!");
        } else {
            Logger.info(TAG, "startReconnect timeout!");
            // On failure the reconnect marker is ended, the socket is shut down and cleared, and
            // the observer gets onReconnectFailed followed by onShutdown.
            mCurState = STATE_SHUTDOWN;
            CloneProtDataDefine.endReconnect();
            shutdownSocket();
            mSocket = null;
            mObserver.onReconnectFailed();
            mObserver.onShutdown();
        }
    }

    public void startWifi160() {
        DeviceInfoStore dis = new PreferenceStore("deviceInfo");
        // Sends the stored time_160 value as decimal text, with heartbeats stopped just before the
        // send.
        long time160 = dis.getLong("time_160");
        String content = String.valueOf(time160);
        String msg = constructPacket(CmdID.START_WIFI_160, content);
        mHeartBeatDetector.stop();
        sendData(msg, true);
    }

    private void procAckOfOneFileTransferred() {
    }

    /**
     * abort reconnecting.
     */
    public void abortReconnecting() {
        // Only ever set to true; nothing in this class clears it, so it holds for the rest of the
        // object's life.
        mAbortReconnectingFlag = true;
    }

    public String getServerIp() {
        return mServerIp;
    }

    /**
     * check if old phone is dead and can not support data transfer
     * @return true: if curstate is dead
     */
    public boolean isDead() {
        // Example: a STATE_NORMAL link with a socket gives false; PRE_RECONNECTING, RECONNECTING
        // or SHUTDOWN, or a null socket in any state, gives true.
        return mCurState != STATE_NORMAL || mSocket == null;
    }
}
