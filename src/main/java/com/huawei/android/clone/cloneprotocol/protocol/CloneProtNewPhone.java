/*
 * Runs the new-phone side of a phone-to-phone clone session over a socket server on port 48080.
 * Socket callbacks and received packets are turned into numbered inner messages and passed to an
 * IInnerMsgSender. Those messages return through procInnerMsg, which forwards them to the observer
 * only while mCurState allows it. mCurState moves through four values: 0 normal, 1 reconnecting, 2
 * reconnect timed out, 3 shut down. A heartbeat detector and a 90-second reconnect timer drive the
 * moves between them. The public send methods wrap outgoing data in command packets for the old
 * phone.
 */
package com.huawei.android.clone.cloneprotocol.protocol;

import android.net.TrafficStats;
import android.os.Message;
import android.text.TextUtils;

import c.a.b.e_2;
import c.a.b.s;
import shared.clone.common.framework.base.AppContextHolder;
import shared.clone.common.framework.base.prefs.PreferenceHelper;
import shared.clone.common.framework.base.device.ActivityHelper;
import shared.clone.common.framework.diag.log.EventReporter;
import app.log.Logger;
import shared.clone.common.framework.stats.connect.ConnectStats;
import shared.clone.common.core.sync.SyncCapability;
import shared.clone.common.core.manager.CloneManager;
import shared.clone.common.core.manager.FileStorage;
import shared.clone.common.core.manager.FtpConnectInfo;
import shared.clone.common.core.manager.NetworkUtils;
import shared.clone.common.core.perf.PerformanceReporter;
import shared.clone.common.core.prefs.DeviceInfoStore;
import shared.clone.common.core.session.SessionHelper;

import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.clone.cloneprotocol.socket.CmdDataUnit;
import com.huawei.android.clone.cloneprotocol.socket.ISocketServerObserver;
import com.huawei.android.clone.cloneprotocol.socket.SocketServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does its work in two stages: a receive stage and a delivery stage. In the receive stage, socket
 * callbacks and the packet parsers only queue inner messages, apart from the few direct replies
 * sent straight back to the old phone. In the delivery stage, procInnerMsg reaches the
 * ICloneProtNewPhoneObserver. Most handlers in the delivery stage check that mCurState is 0 first,
 * so a session that is reconnecting or shut down drops late events instead of reporting them.
 */
public class CloneProtNewPhone extends CloneProt implements Runnable, ISocketServerObserver {
    /**
     * Matches the 2000 ms pause in MyHeartBeatDetector.askHeadBeat. That method uses the literal
     * value, not this constant.
     */
    public static final int HEAD_BEAT_SLEEP_TIME = 2000;
    public static final int INITIAL_CAPACITY = 16;
    /**
     * Inner message ids. Each id is passed to IInnerMsgSender and comes back through procInnerMsg.
     * The dispatch code compares literal numbers, so editing a value here does not change which
     * handler runs.
     */
    public static final int INNER_MSG_CONNECT_DFTP_CHANNEL = 1030;
    public static final int INNER_MSG_HEARTBEAT_TIMEOUT = 1021;
    public static final int INNER_MSG_RECONNECT_TIMEOUT = 1022;
    public static final int INNER_MSG_RECV_ACK_CAPACITY_INFO = 1027;
    public static final int INNER_MSG_RECV_ACK_FINAL_UPGRADE_RESULT = 1023;
    public static final int INNER_MSG_RECV_ALL_FILE_TRANSFERRED = 1013;
    public static final int INNER_MSG_RECV_CANCEL_CLONE = 1014;
    public static final int INNER_MSG_RECV_CANCEL_CLONE_CONFIRMED = 1015;
    public static final int INNER_MSG_RECV_CLONE_DATA_LIST = 1009;
    public static final int INNER_MSG_RECV_FTP_CLIENT_PROGRESS = 1019;
    public static final int INNER_MSG_RECV_FTP_CLIENT_START = 1029;
    public static final int INNER_MSG_RECV_FTP_SERVER_NOTICE = 1018;
    public static final int INNER_MSG_RECV_GET_NEW_APK = 1017;
    public static final int INNER_MSG_RECV_ONE_DATA_ITEM_TRANSFER_START = 1020;
    public static final int INNER_MSG_RECV_ONE_FILE_TRANSFERRED = 1011;
    public static final int INNER_MSG_RECV_ONE_FILE_TRANSFER_PROGRESS = 1012;
    public static final int INNER_MSG_RECV_PWD_CHECK_OK = 1025;
    public static final int INNER_MSG_RECV_QUERY_APP_RISK_INFO = 1026;
    public static final int INNER_MSG_RECV_QUERY_STORAGE_AVAILABLE = 1024;
    public static final int INNER_MSG_RECV_SEND_PROGRESS_INFO = 1028;
    public static final int INNER_MSG_RECV_SHAKE_HAND = 1007;
    public static final int INNER_MSG_REQUEST_RESTART_DFTP_SERVER = 1032;
    public static final int INNER_MSG_SOCKET_BIND_FAIL = 1004;
    public static final int INNER_MSG_SOCKET_BIND_SUCCESS = 1003;
    public static final int INNER_MSG_SOCKET_CLOSED = 1005;
    public static final int INNER_MSG_SOCKET_CONNECTED = 1000;
    public static final int INNER_MSG_SOCKET_DISCONNECTED = 1002;
    public static final int INNER_MSG_SOCKET_RECV_RECONNECT_REQ = 1006;
    public static final int INNER_MSG_START_WIFI_160 = 1031;

    /**
     * Matches the 90000 ms delay scheduled in startReconnectTimer. That method uses the literal
     * value, not this constant.
     */
    public static final int RECONNECT_TIME = 90000;
    public static final int SLEEP_TIME = 3000;
    /**
     * These values match the literals compared against mCurState throughout the class. 0 is the
     * only state in which most observer callbacks are delivered.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RECONNECTING = 1;
    public static final int STATE_RECONNECT_TIMEOUT = 2;
    public static final int STATE_SHUTDOWN = 3;

    public static final String TAG = "CloneProtNewPhone";
    /**
     * Match the polling loop in procOneFileTransferred: at most 10 checks, 100 ms apart, so
     * roughly one second of waiting. That loop uses literals, not these constants.
     */
    public static final int WAIT_RECEIVE_COUNT = 10;
    public static final int WAIT_RECEIVE_TIME = 100;
    public final CloneProtDataDefine.ClientInfo mClientInfo;
    /**
     * Becomes true when this phone calls cancelClone or when a cancel request arrives in state 0.
     * While it is true, a socket error during state 0 does not start reconnecting.
     */
    public boolean mFlagCancelling;
    /**
     * Set when command 20002 is received. procMsgSocketDisconnected requires it before treating a
     * failed connection as recoverable, so disconnects that happen before this point end the
     * session.
     */
    public boolean mFlagSendCapacity;
    /**
     * Calls onBeat for every received packet and heartbeat. Its onDeath posts a heartbeat timeout
     * (1021), which leads to enterReconnecting.
     */
    public MyHeartBeatDetector mHeartBeatDetector = new MyHeartBeatDetector();
    /**
     * May be null. In that case sendInnerMsg drops every message, and none of the procMsg handlers
     * run.
     */
    public final IInnerMsgSender mInnerMsgSender;
    public final ICloneProtNewPhoneObserver mObserver;
    /**
     * Device type taken from every handshake packet. procOneFileTransferred reads it to decide
     * whether to wait for the file on disk, and passes it to parseContentJson.
     */
    public int mOldPhoneType;
    public final CloneProtDataDefine.PhoneCloneAppInfo mAppInfo;
    /**
     * Device type recorded only in procShakeHand. A value of 2 changes how sizes are updated in
     * the module parsers.
     */
    public int mAnotherClientType;
    /**
     * Null when no reconnect countdown is pending. startReconnectTimer uses the null check to
     * avoid scheduling a second timer.
     */
    public Timer mReconnectTimer;
    /**
     * One of 0 normal, 1 reconnecting, 2 reconnect timeout, 3 shutdown. Only the procMsg handlers
     * and enterReconnecting change it.
     */
    public int mCurState;
    /**
     * True when the handshake arrived as command 10001 with checkNameIsNull true. shakeHandResult
     * then replies with 10002 instead of 80002.
     */
    public boolean mShakeHandWithOld;

    /**
     * Stores the collaborators and starts in state 0. No socket is opened until run or startClient
     * is called.
     */
    public CloneProtNewPhone(ICloneProtNewPhoneObserver observer, IInnerMsgSender sender,
                             CloneProtDataDefine.ClientInfo clientInfo,
                             CloneProtDataDefine.PhoneCloneAppInfo phoneCloneAppInfo) {
        // A null observer is replaced with a default CloneProtPhoneObserver. This is why the many
        // mObserver calls below need no null checks.
        if (observer == null) {
            observer = new CloneProtPhoneObserver();
        }
        mObserver = observer;
        mInnerMsgSender = sender;
        mClientInfo = clientInfo;
        mAppInfo = phoneCloneAppInfo;
        mCurState = 0;
    }

    /**
     * Chooses between the JSON app parser and the '#'-separated parser, based on the flag in
     * CloneManager. Both parsers mark every entry as compatible and checked.
     */
    private void addApp(CloneProtDataDefine.CloneDataInfo item, JSONObject jsonObject) {
        if (CloneManager.getInstance().isAppListJsonSupported()) {
            parseAppsByJson(item, jsonObject);
        } else {
            parseAppsByOldWay(item, jsonObject);
        }
    }

    private void addCompatibleApp(CloneProtDataDefine.CloneDataInfo item, JSONObject jsonObject) {
        if (CloneManager.getInstance().isAppListJsonSupported()) {
            parseCompatibleAppByJson(item, jsonObject);
        } else {
            parseCompatibleAppByOldWay(item, jsonObject);
        }
    }

    /**
     * Unlike the other add helpers, this one lets JSONException escape. A malformed splitTarModule
     * array therefore aborts the whole of procStartClone, and the clone data message 1009 is never
     * sent.
     */
    private void addSplitTarModule(CloneProtDataDefine.CloneDataInfo item, JSONObject jsonObject)
            throws JSONException {
        ArrayList<String> cloneTargList = new ArrayList<String>();
        JSONArray args = jsonObject.getJSONArray("splitTarModule");
        int arraySize = args.length();
        for (int i = 0; i < arraySize; i++) {
            String module = args.getString(i);
            cloneTargList.add(module);
        }
        item.setSplitTarModules(cloneTargList);
    }

    /**
     * Adds modules the old phone reported but did not select, with checked set to false. All
     * parsing sits in one try block, so the first bad number or JSON error stops the remaining
     * entries; entries already added are kept.
     */
    private void addUncheckModule(CloneProtDataDefine.CloneDataInfo item, JSONObject jsonObject) {
        try {
            JSONArray args = jsonObject.getJSONArray("uncheckedModule");
            int arraySize = args.length();
            for (int i = 0; i < arraySize; i++) {
                // Each entry needs at least four '#'-separated fields: name, two integers and a
                // long size. For example, "mod#1#2#300" gives a module sized 300, while "mod#1#2"
                // is skipped silently.
                String[] arr = args.getString(i).split("#");
                if (arr.length > 3) {
                    CloneProtDataDefine.CloneDataItem cloneDataItem = new CloneProtDataDefine.CloneDataItem(arr[0],
                            Integer.parseInt(arr[1]), Integer.parseInt(arr[2]), Long.parseLong(arr[3]));
                    cloneDataItem.updateSize(Long.parseLong(arr[3]), mAnotherClientType == 2);
                    cloneDataItem.setChecked(false);
                    item.addModulesInfo(cloneDataItem);
                }
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, "addUncheckModule NumberFormatException: ", e.getMessage());
        } catch (JSONException e) {
            Logger.error(TAG, "addUncheckModule Exception");
        }
    }

    /**
     * Reached from a heartbeat timeout (1021) and from a reconnect request sent by the peer
     * (1006). It acts only in state 0, so repeated triggers while already reconnecting do not
     * restart the timer.
     */
    private void enterReconnecting() {
        Logger.info(TAG, "start reconnecting,mHeartBeatDetector stop, reconnectTimer start");
        if (mCurState == 0) {
            mHeartBeatDetector.stop();
            startReconnectTimer();
            mCurState = 1;
            mObserver.onReconnectStart();
        }
    }

    /**
     * Stores the transfer summary from the all-files-transferred packet into the deviceInfo
     * preferences. trans_time here overwrites any value saveStartCloneTime wrote earlier.
     */
    private void getAllTransDoneInfo(String content) {
        PreferenceHelper deviceInfo = new DeviceInfoStore("deviceInfo");
        // When there is no content, or parsing fails, trans_time falls back to the elapsed time
        // since the clone started. For example, a start at 1000 ms and a current time of 61000 ms
        // store 60000. A failure after file_count and trans_time were already written keeps
        // file_count but replaces trans_time.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                long file_count = jsonObject.getLong("file_count");
                long trans_time = jsonObject.getLong("trans_time");
                deviceInfo.putLong("file_count", file_count);
                deviceInfo.putLong("trans_time", trans_time);
                deviceInfo.putLong("total_size", jsonObject.getLong("total_size"));
            } catch (NumberFormatException | JSONException e) {
                Logger.error(TAG, "wrong 160 start time.");
                deviceInfo.putLong("trans_time", System.currentTimeMillis() - CloneManager.getInstance().getCloneStartTime());
            }
        } else {
            deviceInfo.putLong("trans_time", System.currentTimeMillis() - CloneManager.getInstance().getCloneStartTime());
        }
    }

    /**
     * Returns false only when the packet cannot be read as a common packet or carries a handshake
     * command. That false result makes onSocketRecvData try onReceiverShakeHandPacket next.
     * Unknown commands are logged but still return true.
     */
    private boolean onReceiverCommonPacket(String str) {
        e_2 helper = new e_2();
        try {
            CloneProt.CommonPacket packet = helper.a(str, CloneProt.CommonPacket.class);
            // A null packet or a thrown s both count as not being a common packet.
            if (packet == null) {
                Logger.error(TAG, "Packet is null.");
                return false;
            }
            String content = packet.content;
            int cmd = packet.cmd;
            printLog(content, cmd);
            // Handshake commands 80001 and 10001 are left to the handshake parser, which reads
            // extra fields from the packet.
            if (checkCmd(cmd)) {
                return false;
            }
            // Transfer and cancel commands are handled first. Only the commands procTransCmd does
            // not recognise fall through to the chain below.
            if (procTransCmd(cmd, content)) {
                return true;
            }
            // Each command below only forwards its content as an inner message, except 10005,
            // which also sends 10006 back at once.
            if (cmd != 10005) {
                if (cmd != 12021) {
                    if (cmd != 20002) {
                        if (cmd != 20005) {
                            if (cmd != 20009) {
                                if (cmd != 20011) {
                                    if (cmd != 20012) {
                                        Logger.warn(TAG, " recv unknown data: ", str);
                                    } else {
                                        procRestartDftpServer(content);
                                    }
                                } else {
                                    Logger.info(TAG, "start wifi 160 cmd received");
                                    startWifi160(content);
                                }
                            } else {
                                procConnectDftpChannel(content);
                            }
                        } else {
                            procQueryAppRiskInfo(content);
                        }
                    } else {
                        // Receiving 20002 is what makes later socket errors eligible for
                        // reconnecting; see procMsgSocketDisconnected.
                        mFlagSendCapacity = true;
                        procAckCapacityInfo(content);
                    }
                } else {
                    procFtpServerNotice(content);
                }
            } else {
                procAckOfGetNewApk(content);
            }
        } catch (s e) {
            Logger.error(TAG, "onReceiverCommonPacket new phone exception ", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Handles the two handshake commands. 80001 starts the heartbeat and treats the peer as using
     * the newer handshake. 10001 is treated as a full handshake only when checkNameIsNull is true;
     * otherwise it only records the tar-support flag.
     */
    private boolean onReceiverShakeHandPacket(String str) {
        Logger.info(TAG, "onReceiverShakeHandPacket");
        e_2 helper = new e_2();
        try {
            CloneProt.ShakeHandPacket packet = helper.a(str, CloneProt.ShakeHandPacket.class);
            if (packet == null) {
                Logger.error(TAG, "packet is null.");
                return false;
            }
            // Recorded before the command is checked, so even an unrecognised handshake-shaped
            // packet updates mOldPhoneType.
            mOldPhoneType = packet.getDeviceType();
            if (packet.checkCmdVal(80001)) {
                mShakeHandWithOld = false;
                mHeartBeatDetector.start();
                procShakeHand(packet);
            } else if (packet.checkCmdVal(10001)) {
                // The older handshake stops the heartbeat detector and sets the shared
                // old-handshake flag in SyncCapability before sending the handshake on.
                if (packet.checkNameIsNull()) {
                    mShakeHandWithOld = true;
                    mHeartBeatDetector.stop();
                    packet.setClonePackageName();
                    SyncCapability.setOldShakeHand(true);
                    procShakeHand(packet);
                } else {
                    // This branch produces no handshake message. It only updates CloneManager with
                    // the flag read from the packet content.
                    boolean isIosSupportTar = parseIosSupportTar(packet);
                    CloneManager.getInstance().setIosSupportTar(isIosSupportTar);
                }
            } else {
                Logger.warn(TAG, " recv unknown data: ", str);
            }
        } catch (s e) {
            Logger.error(TAG, "onReceiverShakeHandPacket exception");
            return false;
        }
        return true;
    }

    /**
     * Builds {"AppList":[...]} for command 20006.
     */
    private String packAppRiskInfo(ArrayList<String> arrayList) {
        JSONArray jSONArr;
        JSONObject result = new JSONObject();
        try {
            if (arrayList != null) {
                jSONArr = new JSONArray();
                for (String str : arrayList) {
                    jSONArr.put(str);
                }
            } else {
                // org.json removes a key that is put with a null value, so a null list produces
                // "{}" rather than an empty array.
                jSONArr = null;
            }
            result.put("AppList", jSONArr);
        } catch (JSONException e) {
            Logger.error(TAG, " packAppRiskInfo JSONException");
        }
        return result.toString();
    }

    /**
     * Parses each non-empty AppList entry with AppRiskInfoQuery.parseAppRiskInfo. Empty strings
     * are skipped. Any JSON error drops the whole list, and message 1026 is not sent.
     */
    private void parseAppRiskInfoByJson(String str) {
        ArrayList<CloneProtDataDefine.AppRiskInfoQuery> arrayList = new ArrayList<>(INITIAL_CAPACITY);
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonList = jsonObject.getJSONArray("AppList");
            int arraySize = jsonList.length();
            for (int i = 0; i < arraySize; i++) {
                String info = jsonList.getString(i);
                if (!TextUtils.isEmpty(info)) {
                    CloneProtDataDefine.AppRiskInfoQuery appRiskInfoQuery = new CloneProtDataDefine.AppRiskInfoQuery();
                    appRiskInfoQuery.parseAppRiskInfo(info);
                    arrayList.add(appRiskInfoQuery);
                }
            }
            sendInnerMsg(1026, 0, arrayList);
        } catch (JSONException e) {
            Logger.error(TAG, "parseAppRiskInfoByJson JSONException");
        }
    }

    /**
     * Handles the older format, where each AppList entry is "name#number". For example, "pkg#3"
     * gives an AppRiskInfoQuery with 3, while entries without '#' are skipped. A non-numeric
     * second field aborts the loop, and nothing is sent.
     */
    private void parseAppRiskInfoByOldWay(String str) {
        ArrayList<CloneProtDataDefine.AppRiskInfoQuery> arrayList = new ArrayList<>(INITIAL_CAPACITY);
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonList = jsonObject.getJSONArray("AppList");
            int arraySize = jsonList.length();
            for (int i = 0; i < arraySize; i++) {
                String[] arr = jsonList.getString(i).split("#");
                if (arr.length > 1) {
                    arrayList.add(new CloneProtDataDefine.AppRiskInfoQuery(arr[0], Integer.parseInt(arr[1])));
                }
            }
            sendInnerMsg(1026, 0, arrayList);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "procQueryAppRiskInfo NumberFormatException: ", e.getMessage());
        } catch (JSONException e) {
            Logger.error(TAG, "procQueryAppRiskInfo JSONException");
        }
    }

    /**
     * Each array entry is handed to CloneDataAppItem.parse. A JSON error keeps the apps added so
     * far and drops the rest.
     */
    private void parseAppsByJson(CloneProtDataDefine.CloneDataInfo item, JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("App");
            int appNum = jsonArray.length();
            Logger.info(TAG, "checkedApp num ", appNum);
            for (int i = 0; i < appNum; i++) {
                String str = jsonArray.getString(i);
                Logger.info(TAG, "checkedApp ", str);
                CloneProtDataDefine.CloneDataAppItem dataItem = new CloneProtDataDefine.CloneDataAppItem();
                dataItem.parse(str);
                dataItem.setCompatibleApp(true);
                dataItem.setCheckedApp(true);
                item.addAppsInfo(dataItem);
            }
        } catch (JSONException e) {
            Logger.info(TAG, "parseAppsByJson error ", e.getMessage());
        }
    }

    /**
     * Entries need at least six '#'-separated fields. Fields 0 and 1 are strings, field 2 is an
     * int, fields 4 and 5 are the two sizes, and field 3 is not read. For example, "a#b#3#x#10#20"
     * adds an app with sizes 10 and 20.
     */
    private void parseAppsByOldWay(CloneProtDataDefine.CloneDataInfo item, JSONObject jsonObject) {
        try {
            JSONArray args = jsonObject.getJSONArray("App");
            int arraySize = args.length();
            for (int i = 0; i < arraySize; i++) {
                String[] arr = args.getString(i).split("#");
                if (arr.length > 5) {
                    CloneProtDataDefine.CloneDataAppItem appInfo = new CloneProtDataDefine.CloneDataAppItem(arr[0],
                            arr[1], Integer.parseInt(arr[2]));
                    appInfo.updateSize(Long.parseLong(arr[4]), Long.parseLong(arr[5]));
                    appInfo.setCompatibleApp(true);
                    appInfo.setCheckedApp(true);
                    item.addAppsInfo(appInfo);
                }
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseAppsByOldWay NumberFormatException: ", e.getMessage());
        } catch (JSONException e) {
            Logger.error(TAG, "parseAppsByOldWay JSONException: ", e.getMessage());
        }
    }

    /**
     * Same per-entry parsing as parseAppsByJson, but the apps are marked incompatible and
     * unchecked.
     */
    private void parseCompatibleAppByJson(CloneProtDataDefine.CloneDataInfo item, JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("compatibleApp");
            int appNum = jsonArray.length();
            for (int i = 0; i < appNum; i++) {
                String str = jsonArray.getString(i);
                Logger.info(TAG, "incompatibleApp ", str);
                CloneProtDataDefine.CloneDataAppItem dataItem = new CloneProtDataDefine.CloneDataAppItem();
                dataItem.parse(str);
                dataItem.setCompatibleApp(false);
                dataItem.setCheckedApp(false);
                item.addAppsInfo(dataItem);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "addUncheckModule Exception");
        }
    }

    /**
     * Uses the same six-field layout as parseAppsByOldWay, and marks each entry as incompatible
     * and unchecked.
     */
    private void parseCompatibleAppByOldWay(CloneProtDataDefine.CloneDataInfo item, JSONObject jsonObject) {
        try {
            JSONArray args = jsonObject.getJSONArray("compatibleApp");
            int arraySize = args.length();
            for (int i = 0; i < arraySize; i++) {
                String[] arr = args.getString(i).split("#");
                if (arr.length > 5) {
                    CloneProtDataDefine.CloneDataAppItem appInfo = new CloneProtDataDefine.CloneDataAppItem(arr[0],
                            arr[1], Integer.parseInt(arr[2]));
                    appInfo.updateSize(Long.parseLong(arr[4]), Long.parseLong(arr[5]));
                    // A seventh field is read only when there are exactly seven fields. An entry
                    // with eight or more fields ignores it.
                    if (arr.length == 7) {
                        appInfo.setGreyDisplayAppType(Integer.parseInt(arr[6])); // 6 灰显图标参数
                    }
                    appInfo.setCompatibleApp(false);
                    appInfo.setCheckedApp(false);
                    item.addAppsInfo(appInfo);
                }
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, "addCompatibleApp NumberFormatException: ", e.getMessage());
        } catch (JSONException e) {
            Logger.error(TAG, "addUncheckModule JSONException");
        }
    }

    /**
     * Reads isIosSupportTar from the packet content only when the device type is 2. Any other
     * type, empty content, a missing key or malformed JSON all return false.
     */
    private boolean parseIosSupportTar(CloneProt.ShakeHandPacket p) {
        int deviceType = p.getDeviceType();
        boolean isIosSupportTar = false;
        if (deviceType == 2) {
            Logger.info(TAG, "old phone is iphone type");
            String content = p.content;
            if (TextUtils.isEmpty(content)) {
                Logger.warn(TAG, "old phone is iphone. content is empty");
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("isIosSupportTar")) {
                    isIosSupportTar = jsonObject.getBoolean("isIosSupportTar");
                    Logger.info(TAG, "isIosSupportTar = ", isIosSupportTar);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "parseIosSupportTar JSONException");
            }
        } else {
            Logger.info(TAG, "old phone is not iphone");
        }
        return isIosSupportTar;
    }

    /**
     * Logs the command and content of every common packet at debug level.
     */
    private void printLog(String content, int packageCmd) {
        if (packageCmd == 30003) {
            Logger.debug(TAG, "onReceiverCommonPacket,packet.cmd:", packageCmd);
        } else {
            Logger.debug(TAG, "onReceiverCommonPacket,packet.cmd:", packageCmd);
        }
        Logger.debug(TAG, "onReceiverCommonPacket,packet.content:", content);
    }

    private void procAckCapacityInfo(String content) {
        sendInnerMsg(1027, 0, content);
    }

    private void procAckFinalUpgradeResult(String content) {
        sendInnerMsg(1023, 0, content);
    }

    /**
     * Handles command 12001 from the old phone, which answers this phone's own 12002 sent by
     * cancelClone. The confirmation is recorded in CloneManager before the 1015 message is posted.
     */
    private void procAckOfCancelClone() {
        CloneManager.getInstance().setCancelConfirmed(true);
        sendInnerMsg(1015, 0, null);
    }

    /**
     * Replies with command 10006 straight away, then posts the content as 1017. The observer later
     * receives it through onStartFtpClient.
     */
    private void procAckOfGetNewApk(String content) {
        sendData(constructPacket(10006, ""), true);
        sendInnerMsg(1017, 0, content);
    }

    /**
     * Stops the heartbeat, saves the transfer summary, notifies NetworkUtils and acknowledges with
     * 31002, all before posting 1013. The observer is told about the finished transfer only after
     * the acknowledgement has been sent.
     */
    private void procAllFileTransferred(String content) {
        mHeartBeatDetector.stop();
        getAllTransDoneInfo(content);
        NetworkUtils.onTransferFinished();
        sendData(constructPacket(31002, ""), true);
        sendInnerMsg(1013, 0, null);
    }

    /**
     * Handles a cancel request (12002) from the old phone. It confirms at once with 12001, then
     * posts 1014 so the observer learns of it in state 0.
     */
    private void procCancelClone() {
        sendData(constructPacket(12001, ""), true);
        sendInnerMsg(1014, 0, null);
    }

    private void procConnectDftpChannel(String content) {
        Logger.info(TAG, "procConnectDftpChannel content start ");
        sendInnerMsg(1030, 0, content);
    }

    private void procFtpClientProgress(String content) {
        sendInnerMsg(1019, 0, content);
    }

    private void procFtpClientStartTran(String content) {
        sendInnerMsg(1029, 0, content);
    }

    private void procFtpServerNotice(String content) {
        sendInnerMsg(1018, 0, content);
    }

    /**
     * First stage of procInnerMsg: socket connect and disconnect events plus the transfer-progress
     * ids. It returns false for any other id so the next stage can try it.
     */
    private boolean procInnerMsg4Trans(Message msg) {
        switch (msg.what) {
            case 1000:
                procMsgSocketConnected();
                break;
            case 1002:
                procMsgSocketDisconnected(msg.arg1);
                break;
            case 1007:
                // Messages whose obj has the wrong type are consumed without effect, because the
                // method still returns true.
                if (msg.obj instanceof CloneProtDataDefine.ShakehandInfo) {
                    procMsgRecvShakeHand((CloneProtDataDefine.ShakehandInfo) msg.obj);
                }
                break;
            case 1009:
                if (msg.obj instanceof CloneProtDataDefine.CloneDataInfo) {
                    procMsgRecvCloneDataList((CloneProtDataDefine.CloneDataInfo) msg.obj);
                }
                break;
            case 1011:
                if (msg.obj instanceof CloneProtDataDefine.OneFileTransfedInfo) {
                    procMsgRecvOneFileTransferred((CloneProtDataDefine.OneFileTransfedInfo) msg.obj);
                }
                break;
            case 1012:
                if (msg.obj instanceof CloneProtDataDefine.OneFileTransfProgress) {
                    procMsgRecvOneFileTransferProgress((CloneProtDataDefine.OneFileTransfProgress) msg.obj);
                }
                break;
            case 1013:
                procMsgRecvAllFileTransferred();
                break;
            case 1015:
                procMsgRecvCancelCloneConfirmed();
                break;
            case 1020:
                if (msg.obj instanceof String) {
                    procMsgRecvOneDataItemTransferStart((String) msg.obj);
                }
                break;
            case 1027:
                procMsgRecvAckCapacityInfo();
                break;
            case 1028:
                if (msg.obj instanceof CloneProtDataDefine.SendProgressInfo) {
                    procMsgRecvSendProgressInfo((CloneProtDataDefine.SendProgressInfo) msg.obj);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Second stage of procInnerMsg, for the FTP notice, FTP progress, FTP start and upgrade-result
     * ids.
     */
    private boolean procInnerMsg4Update(Message msg) {
        switch (msg.what) {
            case 1018:
                if (msg.obj instanceof String) {
                    procMsgRecvFtpServerNotice((String) msg.obj);
                }
                break;
            case 1019:
                if (msg.obj instanceof String) {
                    procMsgRecvAckFtpClientProgress((String) msg.obj);
                }
                break;
            case 1023:
                if (msg.obj instanceof String) {
                    procMsgRecvAckFinalUpgradeResult((String) msg.obj);
                }
                break;
            case 1029:
                if (msg.obj instanceof String) {
                    procMsgRecvAckFtpClientStartTran((String) msg.obj);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Only forwards the channel content while in state 0.
     */
    private void procMsgConnectDftpServerChannel(String content) {
        Logger.info(TAG, "Enter to procMsgConnectDftpServerChannel.");
        if (mCurState == 0) {
            mObserver.onConnectDftpServerChannel(content);
        }
    }

    private void procMsgConnectDftpServerChannelMsg(Message msg) {
        if (msg.obj instanceof String) {
            procMsgConnectDftpServerChannel((String) msg.obj);
        }
    }

    /**
     * A heartbeat timeout is handled the same way as a reconnect request from the peer.
     */
    private void procMsgHeartBeatTimeout() {
        enterReconnecting();
    }

    /**
     * Fires when the 90-second reconnect timer runs out. The timeout counts only if the session is
     * still reconnecting; a reconnect that succeeded first has already set state 0.
     */
    private void procMsgReconnectTimeout() {
        if (mCurState == 1) {
            mCurState = 2;
            mObserver.onReconnectFailed();
            mObserver.onOffline();
        }
    }

    private void procMsgRecvAckCapacityInfo() {
        if (mCurState == 0) {
            mObserver.onAckCapacityInfo();
        }
    }

    /**
     * Unlike its neighbours, this handler does not check mCurState, so the upgrade result reaches
     * the observer in any state.
     */
    private void procMsgRecvAckFinalUpgradeResult(String content) {
        mObserver.procAckOfFinalUpgradeResult(content);
    }

    private void procMsgRecvAckFtpClientProgress(String content) {
        if (mCurState == 0) {
            mObserver.procAckOfFtpClientProgress(content);
        }
    }

    private void procMsgRecvAckFtpClientStartTran(String content) {
        if (mCurState == 0) {
            mObserver.procAckOfFtpClientStartTran(content);
        }
    }

    private void procMsgRecvAllFileTransferred() {
        if (mCurState == 0) {
            mObserver.onAllFileTransfed();
        }
    }

    /**
     * Sets mFlagCancelling before telling the observer. A socket error that follows the cancel
     * then ends the session instead of reconnecting.
     */
    private void procMsgRecvCancelClone() {
        if (mCurState == 0) {
            mFlagCancelling = true;
            mObserver.onRecvCancelClone();
        }
    }

    private void procMsgRecvCancelCloneConfirmed() {
        if (mCurState == 0) {
            mObserver.onCancelCloneConfirmed();
        }
    }

    /**
     * The observer first receives the clone data list, then the FTP port and salt held by the base
     * class.
     */
    private void procMsgRecvCloneDataList(CloneProtDataDefine.CloneDataInfo item) {
        if (mCurState == 0) {
            mObserver.onCloneDataConfirmed(item);
            mObserver.onCloneStarted(mFtpPort, mFtpSalt);
        }
    }

    private void procMsgRecvFtpServerNotice(String content) {
        if (mCurState == 0) {
            mObserver.procAckOfFtpServerNotice(content);
        }
    }

    private void procMsgRecvGetNewApk(String content) {
        if (mCurState == 0) {
            mObserver.onStartFtpClient(content);
        }
    }

    private void procMsgRecvGetNewApkMsg(Message msg) {
        if (msg.obj instanceof String) {
            procMsgRecvGetNewApk((String) msg.obj);
        }
    }

    private void procMsgRecvOneDataItemTransferStart(String module) {
        if (mCurState == 0) {
            mObserver.onOneDataItemTransfStart(module);
        }
    }

    private void procMsgRecvOneFileTransferProgress(CloneProtDataDefine.OneFileTransfProgress item) {
        if (mCurState == 0) {
            mObserver.onOneFileTransfProgress(item);
        }
    }

    private void procMsgRecvOneFileTransferred(CloneProtDataDefine.OneFileTransfedInfo item) {
        if (mCurState == 0) {
            mObserver.onOneFileTransfed(item);
        }
    }

    private void procMsgRecvPasswordCheckOk(FtpConnectInfo connectInfo) {
        if (mCurState == 0) {
            mObserver.onRecvPasswordCheckOk(connectInfo);
        }
    }

    private void procMsgRecvPasswordCheckOkMsg(Message msg) {
        if (msg.obj instanceof FtpConnectInfo) {
            procMsgRecvPasswordCheckOk((FtpConnectInfo) msg.obj);
        }
    }

    private void procMsgRecvQueryAppRiskInfo(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> arrayList) {
        if (mCurState == 0) {
            mObserver.onRecvQueryAppRiskInfo(arrayList);
        }
    }

    private void procMsgRecvQueryAppRiskInfoMsg(Message msg) {
        if (msg.obj instanceof ArrayList) {
            procMsgRecvQueryAppRiskInfo((ArrayList<CloneProtDataDefine.AppRiskInfoQuery>) msg.obj);
        }
    }

    private void procMsgRecvQueryStorageAvailable() {
        if (mCurState == 0) {
            mObserver.onRecvQueryStorageAvailable();
        }
    }

    private void procMsgRecvSendProgressInfo(CloneProtDataDefine.SendProgressInfo info) {
        if (mCurState == 0) {
            mObserver.onSendProgressInfo(info);
        }
    }

    /**
     * Saves the handshake attributes to preferences before the observer sees them. A null info
     * still reaches onShakeHand.
     */
    private void procMsgRecvShakeHand(CloneProtDataDefine.ShakehandInfo item) {
        if (mCurState == 0) {
            if (item != null) {
                item.saveAttrToPref(true);
            }
            mObserver.onShakeHand(item);
        }
    }

    private void procMsgRequestRestartDftp(String content) {
        Logger.info(TAG, "[DftpState] procMsgRequestRestartDftp.");
        if (mCurState == 0) {
            mObserver.onRestartDftpServer(content);
        }
    }

    private void procMsgRequestRestartDftpMsg(Message msg) {
        if (msg.obj instanceof String) {
            procMsgRequestRestartDftp((String) msg.obj);
        }
    }

    private void procMsgSocketBindFail() {
        if (mCurState == 0) {
            mObserver.onCreateClientFailed();
        }
    }

    private void procMsgSocketBindSuccess() {
        if (mCurState == 0) {
            mObserver.onCreateClientSuccess();
        }
    }

    /**
     * Clears mSocket, so startClient can create a new server. It cancels a pending reconnect timer
     * and moves to state 3 from any earlier state.
     */
    private void procMsgSocketClosed() {
        mSocket = null;
        if (mCurState == 1) {
            stopReconnectTimer();
        }
        mCurState = 3;
        try {
            // Blocks the caller of procInnerMsg for three seconds before onShutdown is reported.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Logger.error(TAG, "procMsgSocketClosed error ", e.getMessage());
        }
        mObserver.onShutdown();
    }

    /**
     * Behaviour depends on the current state. State 0 is a first connection. State 1 is a
     * successful reconnect. State 2 closes the socket again, because the reconnect window has
     * passed. State 3 ignores the event.
     */
    private void procMsgSocketConnected() {
        Logger.info(TAG, "Process message socket connected,mCurState:", mCurState, ",mFlagCancelling:", mFlagCancelling);
        if (mCurState == 0) {
            // Each new session in state 0 gets a fresh random cloneSession value in the deviceInfo
            // preferences.
            String random = StringUtil.randomString();
            PreferenceHelper deviceInfo = new DeviceInfoStore("deviceInfo");
            deviceInfo.putString("cloneSession", random);
            mHeartBeatDetector.start();
            mObserver.onClientConnected();
        } else if (mCurState == 1) {
            stopReconnectTimer();
            mCurState = 0;
            Logger.info(TAG, "mReconnecting...success");
            // Resends a copy of the packets that were queued while disconnected. This happens
            // before the heartbeat restarts and before the observer hears of success.
            for (CmdDataUnit cmdDataUnit : getDataWaitingSendCopy()) {
                sendData(cmdDataUnit);
            }
            mHeartBeatDetector.start();
            mObserver.onReconnectSucceeded();
        } else if (mCurState == 2) {
            disconnectSocket();
        } else {
            Logger.debug(TAG, "CurState don't need to do anything");
        }
    }

    /**
     * Only disconnects in state 0 are handled. While reconnecting, further disconnects are left to
     * the reconnect timer.
     */
    private void procMsgSocketDisconnected(int errCode) {
        Logger.info(TAG, "procMsgSocketDisconnected,errCode:", errCode, ",mCurState:", mCurState, ",mFlagCancelling:",
                mFlagCancelling);
        if (mCurState == 0) {
            mHeartBeatDetector.stop();
            // Reconnecting needs all three conditions: a non-zero error code, no cancel in
            // progress, and capacity info already received. For example, errCode 0 or a disconnect
            // before 20002 goes straight to onClientDisconnected.
            if (errCode != 0 && !mFlagCancelling && mFlagSendCapacity) {
                mCurState = 1;
                startReconnectTimer();
                mObserver.onReconnectStart();
                return;
            }
            mObserver.onClientDisconnected();
            // Calls the base class's operDataWaitingSend with 3 after the observer has been told
            // of the disconnect.
            operDataWaitingSend(3, null);
        }
    }

    private void procMsgSocketRecvReconnectReq() {
        enterReconnecting();
    }

    /**
     * Extracts the module field and posts it as 1020. Content without a module key is logged and
     * dropped.
     */
    private void procOneDataItemTransfStart(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String module = jsonObject.getString("module");
            sendInnerMsg(1020, 0, module);
        } catch (JSONException e) {
            Logger.error(TAG, " procOneDataItemTransfStart JSONException");
        }
    }

    /**
     * Acknowledges each finished file with 30002 before posting 1011 to the observer.
     */
    private void procOneFileTransFinish(CloneProtDataDefine.OneFileTransfedInfo item) {
        sendData(constructPacket(30002, ""), false);
        sendInnerMsg(1011, 0, item);
    }

    private void procOneFileTransferProgress(String content) {
        CloneProtDataDefine.OneFileTransfProgress progress = new CloneProtDataDefine.OneFileTransfProgress();
        progress.parseJson(content);
        sendInnerMsg(1012, 0, progress);
    }

    /**
     * Parses the transferred-file notice. For device type 2 it first waits for the file to appear
     * under the FileStorage root with the announced length.
     */
    private void procOneFileTransferred(String content) {
        CloneProtDataDefine.OneFileTransfedInfo item = new CloneProtDataDefine.OneFileTransfedInfo();
        item.parseContentJson(content, mOldPhoneType);
        if (mOldPhoneType == 2) {
            File receiveFile = new File(FileStorage.getInstance().getRootPath(true) + item.ftpPath);
            int count = 0;
            // Stops as soon as the file exists with the expected length, after 10 checks 100 ms
            // apart, or on interrupt. For example, an announced length of 5000 with a local length
            // of 4096 keeps polling until the sizes match or about one second has passed. The
            // acknowledgement is sent in every case.
            while (!(receiveFile.exists() && receiveFile.length() == item.length) && count < 10) {
                if (count >= 1) {
                    Logger.info(TAG, "wait receive sendFile length = ", item.length, ";receiveFile length =",
                            receiveFile.length(), ";count = ", count);
                }
                try {
                    Thread.sleep(100L);
                    count++;
                } catch (InterruptedException e) {
                    Logger.info(TAG, "procOneFileTransferred error ", e.getMessage());
                    break;
                }
            }
        }
        procOneFileTransFinish(item);
    }

    /**
     * Empty content still posts a default FtpConnectInfo, so the observer always receives an
     * object for 1025.
     */
    private void procPasswordCheckOk(String content) {
        FtpConnectInfo connectInfo = new FtpConnectInfo();
        if (!TextUtils.isEmpty(content)) {
            connectInfo.parse(content);
        }
        sendInnerMsg(1025, 0, connectInfo);
    }

    private void procQueryAppRiskInfo(String str) {
        if (CloneManager.getInstance().isAppRiskInfoJsonSupported()) {
            parseAppRiskInfoByJson(str);
        } else {
            parseAppRiskInfoByOldWay(str);
        }
    }

    private void procQueryStorageAvailable() {
        sendInnerMsg(1024, 0, null);
    }

    private void procRestartDftpServer(String content) {
        Logger.info(TAG, "[DftpState] procRestartDftpServer content start ");
        sendInnerMsg(1032, 0, content);
    }

    private void procSendProgressInfo(String content) {
        CloneProtDataDefine.SendProgressInfo info = new CloneProtDataDefine.SendProgressInfo();
        info.parseJson(content);
        sendInnerMsg(1028, 0, info);
    }

    private void procShakeHand(CloneProt.ShakeHandPacket p) {
        setBothSupportSocketAck(p);
        ConnectStats.report(AppContextHolder.getInstance().getContext(), p.getValidType(), 1);
        CloneProtDataDefine.ShakehandInfo item = p.createShakehandInfo(mAppInfo, false);
        mAnotherClientType = p.getDeviceType();
        sendInnerMsg(1007, 0, item);
    }

    /**
     * Marks the clone start in SessionHelper and CloneManager, then builds a CloneDataInfo from
     * the module list and the optional keys and posts it as 1009. Module entries use the same
     * "name#int#int#size" layout as addUncheckModule, but are marked checked.
     */
    private void procStartClone(String content) {
        SessionHelper.onCloneStart();
        CloneProtDataDefine.CloneDataInfo item = new CloneProtDataDefine.CloneDataInfo();
        try {
            Logger.info(TAG, "procStartClone: ", content);
            CloneManager.getInstance().setCloneStartTime(System.currentTimeMillis());
            EventReporter.report("transfer", "Start");
            JSONObject jsonObject = new JSONObject(content);
            JSONArray args = jsonObject.getJSONArray("module");
            int arraySize = args.length();
            for (int i = 0; i < arraySize; i++) {
                String[] arr = args.getString(i).split("#");
                if (arr.length > 3) {
                    CloneProtDataDefine.CloneDataItem cloneDataItem = new CloneProtDataDefine.CloneDataItem(arr[0],
                            Integer.parseInt(arr[1]), Integer.parseInt(arr[2]), Long.parseLong(arr[3]));
                    cloneDataItem.updateSize(Long.parseLong(arr[3]), mAnotherClientType == 2);
                    cloneDataItem.setChecked(true);
                    // When CloneManager says the app module is skipped, a module named "app" is
                    // left out; every other module is added.
                    if (!CloneManager.getInstance().isAppModuleSkipped() || !"app".equals(arr[0])) {
                        item.addModulesInfo(cloneDataItem);
                    }
                }
            }
            if (jsonObject.has("App")) {
                addApp(item, jsonObject);
            }
            if (jsonObject.has("remainTimes")) {
                item.setRemainTimes(jsonObject.getLong("remainTimes"));
            }
            if (jsonObject.has("breakPoint")) {
                item.setBreakPoint(jsonObject.getBoolean("breakPoint"));
            }
            if (jsonObject.has("uncheckedModule")) {
                addUncheckModule(item, jsonObject);
            }
            if (jsonObject.has("compatibleApp")) {
                addCompatibleApp(item, jsonObject);
            }
            // StartCloneTime is written into trans_time. getAllTransDoneInfo may replace it when
            // the transfer finishes.
            if (jsonObject.has("StartCloneTime")) {
                saveStartCloneTime(jsonObject);
            }
            if (jsonObject.has("splitTarModule")) {
                addSplitTarModule(item, jsonObject);
            }
            sendInnerMsg(1009, 0, item);
        } catch (JSONException | NumberFormatException e) {
            Logger.error(TAG, "[procStartClone] catch JSONException or NumberFormatException");
        }
    }

    /**
     * 接收到老手机发送的160启动指令
     */
    private void procStartWifi160() {
        // Stops the heartbeat and begins shutdown before the observer is told. onStartWifi160 runs
        // only if the state was still 0 when shutdown returned.
        Logger.info(TAG, "onReceived Start wifi 160");
        mHeartBeatDetector.stop();
        shutdown();
        if (mCurState == 0) {
            mObserver.onStartWifi160();
        }
    }

    /**
     * Handles password, storage, start, file, completion, cancel, FTP and progress commands, and
     * returns true when it handled the command. For example, 30003 parses a progress update and
     * returns true, while 20002 returns false so onReceiverCommonPacket handles it.
     */
    private boolean procTransCmd(int cmd, String content) {
        if (cmd != 10004) {
            if (cmd != 20003) {
                if (cmd != 21001) {
                    if (cmd != 30001) {
                        if (cmd != 31001) {
                            if (cmd != 12001) {
                                if (cmd != 12002) {
                                    switch (cmd) {
                                        case 12022:
                                            procFtpClientProgress(content);
                                            break;
                                        case 12023:
                                            procAckFinalUpgradeResult(content);
                                            break;
                                        case 12024:
                                            procFtpClientStartTran(content);
                                            break;
                                        default:
                                            switch (cmd) {
                                                case 30003:
                                                    procOneFileTransferProgress(content);
                                                    break;
                                                case 30004:
                                                    procOneDataItemTransfStart(content);
                                                    break;
                                                case 30005:
                                                    procSendProgressInfo(content);
                                                    break;
                                                default:
                                                    return false;
                                            }
                                    }
                                } else {
                                    procCancelClone();
                                }
                            } else {
                                procAckOfCancelClone();
                            }
                        } else {
                            procAllFileTransferred(content);
                        }
                    } else {
                        procOneFileTransferred(content);
                    }
                } else {
                    procStartClone(content);
                }
            } else {
                procQueryStorageAvailable();
            }
        } else {
            procPasswordCheckOk(content);
        }
        return true;
    }

    /**
     * Last stage of procInnerMsg, covering socket bind and close, reconnect, cancel, apk, timeout,
     * storage, password, risk, DFTP and 160 ids. Ids that match no case are ignored.
     */
    private void processInnerMsg(Message msg) {
        switch (msg.what) {
            case 1003:
                procMsgSocketBindSuccess();
                return;
            case 1004:
                procMsgSocketBindFail();
                return;
            case 1005:
                procMsgSocketClosed();
                return;
            case 1006:
                procMsgSocketRecvReconnectReq();
                return;
            case 1014:
                procMsgRecvCancelClone();
                return;
            case 1017:
                procMsgRecvGetNewApkMsg(msg);
                return;
            case 1021:
                procMsgHeartBeatTimeout();
                return;
            case 1022:
                procMsgReconnectTimeout();
                return;
            default:
                switch (msg.what) {
                    case 1024:
                        procMsgRecvQueryStorageAvailable();
                        return;
                    case 1025:
                        procMsgRecvPasswordCheckOkMsg(msg);
                        return;
                    case 1026:
                        procMsgRecvQueryAppRiskInfoMsg(msg);
                        return;
                    default:
                        switch (msg.what) {
                            case 1030:
                                procMsgConnectDftpServerChannelMsg(msg);
                                return;
                            case 1031:
                                procStartWifi160();
                                return;
                            case 1032:
                                procMsgRequestRestartDftpMsg(msg);
                                return;
                            default:
                                return;
                        }
                }
        }
    }

    /**
     * A StartCloneTime value that is missing or not numeric leaves the stored trans_time
     * unchanged.
     */
    private void saveStartCloneTime(JSONObject jsonObject) {
        PreferenceHelper deviceInfo = new DeviceInfoStore("deviceInfo");
        try {
            deviceInfo.putLong("trans_time", jsonObject.getLong("StartCloneTime"));
        } catch (JSONException e) {
            Logger.error(TAG, "get start clone time error.");
        }
    }

    /**
     * Drops the message when there is no sender, so none of the procMsg handlers run for it.
     */
    private void sendInnerMsg(int msgId, int type, Object obj) {
        IInnerMsgSender iInnerMsgSender = mInnerMsgSender;
        if (iInnerMsgSender != null) {
            iInnerMsgSender.sendInnerMsg(msgId, type, obj);
        }
    }

    /**
     * Schedules a single countdown of 90000 ms, and only when none is pending. Calling it again
     * while reconnecting does not extend the deadline.
     */
    private void startReconnectTimer() {
        if (mReconnectTimer == null) {
            Logger.info(TAG, "start reconnect timerTask");
            mReconnectTimer = new Timer();
            // The task runs on the Timer thread. It clears the timer reference, posts 1022 and
            // shuts down through CloneProtNewPhoneAgent. The state change to 2 happens later, when
            // 1022 is delivered.
            mReconnectTimer.schedule(new TimerTask() {
                public void run() {
                    stopReconnectTimer();
                    sendInnerMsg(1022, 0, null);
                    Logger.info(CloneProtNewPhone.TAG, "new phone reconnect timeout shut down socket");
                    CloneProtNewPhoneAgent.getInstance().shutdown();
                }
            }, 90000L);
        }
    }

    /**
     * Stores time_160 from the content, or uses the current time when the content is empty. 1031
     * is posted even when the content is not a number; in that case nothing is stored.
     */
    private void startWifi160(String content) {
        PreferenceHelper deviceInfo = new DeviceInfoStore("deviceInfo");
        if (!TextUtils.isEmpty(content)) {
            try {
                deviceInfo.putLong("time_160", Long.parseLong(content));
            } catch (NumberFormatException e) {
                Logger.error(TAG, "wrong 160 start time.");
            }
        } else {
            deviceInfo.putLong("time_160", System.currentTimeMillis());
        }
        Logger.info(TAG, "procStartWifi160");
        sendInnerMsg(1031, 0, null);
    }

    /**
     * Cancelling and clearing the field lets a later startReconnectTimer schedule a new countdown.
     */
    private void stopReconnectTimer() {
        Timer timer = mReconnectTimer;
        if (timer != null) {
            timer.cancel();
            mReconnectTimer = null;
        }
    }

    /**
     * Sets the cancelling flag before sending 12002, so a disconnect caused by the cancel does not
     * start reconnecting.
     */
    public void cancelClone() {
        mFlagCancelling = true;
        sendData(constructPacket(12002, ""), true);
    }

    public void ftpClientProgress(String str) {
        sendData(constructPacket(12022, str), false);
    }

    public void ftpClientStartTran(int typeId) {
        sendData(constructPacket(12024, "" + typeId), false);
    }

    public void ftpServerNotice(String module) {
        sendData(constructPacket(12021, module), true);
    }

    public void getUpgradeApk(int ret) {
        sendData(constructPacket(10005, String.valueOf(ret)), true);
    }

    /**
     * True only after procMsgSocketClosed has run.
     */
    public boolean isSocketShutdown() {
        return mCurState == 3;
    }

    @Override
    public void onSocketBindFail() {
        Logger.info(TAG, "SocketBindFail...");
        sendInnerMsg(1004, 0, null);
    }

    @Override
    public void onSocketBindSuccess() {
        Logger.info(TAG, "SocketBindSuccess...");
        sendInnerMsg(1003, 0, null);
    }

    @Override
    public void onSocketClosed() {
        Logger.info(TAG, "SocketClosed...");
        sendInnerMsg(1005, 0, null);
    }

    @Override
    public void onSocketConnectFailed(String reason) {
        Logger.info(TAG, "SocketConnectFailed...");
    }

    @Override
    public void onSocketConnected() {
        Logger.info(TAG, "SocketConnected...");
        sendInnerMsg(1000, 0, null);
    }

    @Override
    public void onSocketDisConnected(int reason) {
        Logger.info(TAG, "SocketDisconnected...");
        sendInnerMsg(1002, reason, null);
    }

    /**
     * A send timeout stops the heartbeat and is treated as a heartbeat timeout, which starts
     * reconnecting from state 0.
     */
    @Override
    public void onSocketOneDataSendTimeout() {
        mHeartBeatDetector.stop();
        sendInnerMsg(1021, 0, null);
    }

    /**
     * Any non-empty payload counts as a heartbeat. Null or empty payloads are ignored without a
     * beat.
     */
    @Override
    public void onSocketRecvData(String str) {
        if (str != null && !str.isEmpty()) {
            mHeartBeatDetector.onBeat();
            // The common-packet parser runs first. The handshake parser runs only when the first
            // one returns false, and a warning is logged when neither accepts the data.
            if (!onReceiverCommonPacket(str) && !onReceiverShakeHandPacket(str)) {
                Logger.warn(TAG, "recv invalid data: ", str);
            }
        }
    }

    @Override
    public void onSocketRecvHeartBeat() {
        mHeartBeatDetector.onBeat();
    }

    @Override
    public void onSocketRecvReconnectReq() {
        Logger.info(TAG, "onSocketRecvReconnectReq...");
        sendInnerMsg(1006, 0, null);
    }

    /**
     * Passes the message through the three dispatch stages in order, and stops at the first stage
     * that handles its id.
     */
    public void procInnerMsg(Message msg) {
        if (procInnerMsg4Trans(msg)) {
            return;
        }
        if (procInnerMsg4Update(msg)) {
            return;
        }
        processInnerMsg(msg);
    }

    public void responseDftpChannel(String content) {
        sendData(constructPacket(20010, content), false);
    }

    public void responseRestartDftpServer(String content) {
        sendData(constructPacket(20013, content), false);
    }

    @Override
    public void run() {
        startClient();
    }

    public void sendAppRiskInfo(ArrayList<String> arrayList) {
        sendData(constructPacket(20006, packAppRiskInfo(arrayList)), true);
    }

    /**
     * A null info sends nothing. Otherwise the base class's FTP info is updated before 20001 is
     * sent, and the handshake is reported as done for performance tracking.
     */
    public void sendCapacityInfo(FtpConnectInfo connectInfo) {
        if (connectInfo == null) {
            return;
        }
        setFtpInfo(connectInfo);
        sendData(constructPacket(20001, connectInfo.toJsonString()), true);
        Logger.info(TAG, "PerformanceAnalysis HandshakeDone time is " + System.currentTimeMillis());
        PerformanceReporter.onHandshakeDone();
    }

    public void sendConfirmStartCloneReq() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("state", 2121);
        } catch (JSONException e) {
            Logger.error(TAG, "sendConfirmStartCloneReq JSONException");
        }
        sendData(constructPacket(21002, jsonObj.toString()), true);
    }

    public void sendCurNewPhoneTemperature(int temperature) {
        sendData(constructPacket(20008, String.valueOf(temperature)), false);
    }

    /**
     * Sends 10003 with the temporary password and this phone's capability flags. If the JSON build
     * fails, the fields added so far are still sent.
     */
    public void sendPasswordCheckInfo(String tempPwd) {
        Logger.info(TAG, "Send password check info to old phone.");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TempPwd", tempPwd);
            // This phone always advertises tar support.
            jsonObj.put("isIosSupportTar", true);
            jsonObj.put("isSupportHeic", ActivityHelper.isSupportHeic());
        } catch (JSONException e) {
            Logger.error(TAG, "sendPasswordCheckInfo fail, JSONException");
        }

        sendData(constructPacket(10003, jsonObj.toString()), true);
    }

    public void sendStorageAvailableInfo(CloneProtDataDefine.StorageAvailable availableInfo) {
        if (availableInfo == null) {
            return;
        }
        sendData(constructPacket(20004, availableInfo.getJsonData().toString()), true);
    }

    /**
     * A null info sends 20007 with empty content, not nothing.
     */
    public void sendUncompletedTask(CloneProtDataDefine.UncompleteTaskInfo info) {
        Logger.info(TAG, "Send uncompleted task to old phone.");
        String content = "";
        if (info != null) {
            content = info.convertToJson();
        }
        sendData(constructPacket(20007, content), false);
    }

    /**
     * A null info sends nothing. Otherwise the reply command follows the handshake style the old
     * phone used.
     */
    public void shakeHandResult(CloneProtDataDefine.ShakehandInfo info) {
        if (info == null) {
            return;
        }
        Logger.info(TAG, "shakeHandResult");
        sendData(constructShankHandResultPacket(mShakeHandWithOld ? 10002 : 80002, mClientInfo, info), true);
    }

    /**
     * When already in state 3 it only repeats onShutdown. Otherwise it closes the socket through
     * the base class, and the state changes later through the socket callbacks.
     */
    public void shutdown() {
        if (mCurState == 3) {
            mObserver.onShutdown();
        } else {
            shutdownSocket();
        }
    }

    /**
     * Creates the socket server on port 48080 only when none exists and runs it on the calling
     * thread. run() invokes this for Runnable use.
     */
    public void startClient() {
        if (mSocket == null) {
            mSocket = new SocketServer(48080, this);
            mSocket.run();
        }
    }

    /**
     * True for the two handshake commands, which onReceiverCommonPacket leaves to
     * onReceiverShakeHandPacket.
     */
    private boolean checkCmd(int cmd) {
        return cmd == 80001 || cmd == 10001;
    }

    /**
     * Adapts the base heartbeat detector to this phone. On death it posts the same 1021 timeout
     * that send timeouts use.
     */
    public class MyHeartBeatDetector extends CloneProt.HeartBeatDetector {
        private MyHeartBeatDetector() {
        }

        /**
         * Waits 2000 ms and sends nothing, so each heartbeat request is only a pause.
         */
        @Override
        public void askHeadBeat() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Logger.error(TAG, "MyHeartBeatDetector InterruptedException");
            }
        }

        /**
         * Returns 0 when per-uid receive stats report -1. Otherwise it returns the device-wide
         * received byte count from TrafficStats, not this app's own count.
         */
        @Override
        public long getTotalBytes() {
            int uid = AppContextHolder.getInstance().getContext().getApplicationInfo().uid;
            if (TrafficStats.getUidRxBytes(uid) == -1) {
                return 0L;
            }
            return TrafficStats.getTotalRxBytes();
        }

        /**
         * Stops itself before posting 1021, so no second death is reported before
         * enterReconnecting runs.
         */
        @Override
        public void onDeath() {
            Logger.error(TAG, "MyHeartBeatDetector onDeath");
            stop();
            sendInnerMsg(1021, 0, null);
        }

        /**
         * Only resets the missed-beat count kept in the base class.
         */
        @Override
        public void switchToTcpHeartDetector() {
            Logger.info(TAG, "udp heart is missing switching to tcp heart");
            resetHeartMissBeat();
        }
    }
}
