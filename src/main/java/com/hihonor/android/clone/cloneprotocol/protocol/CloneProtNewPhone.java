/*
 * Receives a phone-clone session from the sending phone over a SocketServer on port 48080, parses
 * its JSON packets and turns the results into calls on an ICloneProtNewPhoneObserver. Work happens
 * in two steps: socket callbacks and packet parsers mostly post inner messages through
 * IInnerMsgSender, and procInnerMsg later dispatches them to state-checked handlers that call the
 * observer. mCurState (normal, reconnecting, reconnect timeout, shutdown) gates nearly every
 * observer call, so events that arrive after a disconnect or shutdown are dropped. A heartbeat
 * detector and a 90-second reconnect timer move the state between normal and reconnecting. The
 * public send methods wrap a payload with the base class's constructPacket and sendData to answer
 * or notify the old phone.
 */
package com.hihonor.android.clone.cloneprotocol.protocol;

import android.net.TrafficStats;
import android.os.Message;
import android.text.TextUtils;

import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.capacity.CapacityInfo;
import app.capacity.FtpServerUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.socket.CmdDataUnit;
import com.hihonor.android.clone.cloneprotocol.socket.ISocketServerObserver;
import com.hihonor.android.clone.cloneprotocol.socket.SocketServer;

import crypto.AuthHashUtil;

import app.clone.WifiManagerExUtil;

import app.clone.progress.DataImportManager;

import app.log.LogPackageUtils;
import app.log.Logger;
import app.log.PerformanceLog;

import app.storage.PreferenceStore;

import app.resources.AppActivityManager;
import app.resources.StringIds;

import app.prefs.DeviceInfoStore;

import app.quavalix.QuavaLixManager;

import app.uiutil.UiUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util5.PowergenieBroadcastUtil;

import app.clone.report.BiTranUtil;

/**
 * Runnable's run starts the socket server, and the ISocketServerObserver callbacks near the end of
 * the class are the entry points that turn socket events into inner messages.
 */
public class CloneProtNewPhone extends CloneProt implements Runnable, ISocketServerObserver {

    private static final int HEAD_BEAT_SLEEP_TIME = 2000;

    private static final int INITIAL_CAPACITY = 16;

    /**
     * Inner message codes are offsets from 1025, from 1025 - 25 up to 1025 + 10. procInnerMsg
     * tries procInnerMsg4Trans, then procInnerMsg4Update, then processInnerMsg, so a code listed
     * in more than one of them would be handled only by the first.
     */
    private static final int INNER_MSG_CONNECT_DFTP_CHANNEL = 1025 + 5;

    private static final int INNER_MSG_COMMON_FROM_OLD_PHONE = 1025 + 10;

    private static final int INNER_MSG_HEARTBEAT_TIMEOUT = 1025 - 4;

    private static final int INNER_MSG_RECONNECT_TIMEOUT = 1025 - 3;

    private static final int INNER_MSG_RECV_ACK_CAPACITY_INFO = 1025 + 2;

    private static final int INNER_MSG_RECV_ACK_FINAL_UPGRADE_RESULT = 1025 - 2;

    private static final int INNER_MSG_RECV_ALL_FILE_TRANSFERRED = 1025 - 12;

    private static final int INNER_MSG_RECV_CANCEL_CLONE = 1025 - 11;

    private static final int INNER_MSG_RECV_CANCEL_CLONE_CONFIRMED = 1025 - 10;

    private static final int INNER_MSG_RECV_CLONE_DATA_LIST = 1025 - 16;

    private static final int INNER_MSG_RECV_FTP_CLIENT_PROGRESS = 1025 - 6;

    private static final int INNER_MSG_RECV_FTP_CLIENT_START = 1025 + 4;

    private static final int INNER_MSG_RECV_FTP_SERVER_NOTICE = 1025 - 7;

    private static final int INNER_MSG_RECV_GET_NEW_APK = 1025 - 8;

    private static final int INNER_MSG_RECV_ONE_DATA_ITEM_TRANSFER_START = 1025 - 5;

    private static final int INNER_MSG_RECV_ONE_FILE_TRANSFERRED = 1025 - 14;

    private static final int INNER_MSG_RECV_ONE_FILE_TRANSFER_PROGRESS = 1025 - 13;

    private static final int INNER_MSG_RECV_PWD_CHECK_OK = 1025;

    private static final int INNER_MSG_RECV_QUERY_APP_RISK_INFO = 1025 + 1;

    private static final int INNER_MSG_RECV_QUERY_APP_SIGN_INFO = 1025 + 8;

    private static final int INNER_MSG_RECV_QUERY_STORAGE_AVAILABLE = 1025 - 1;

    private static final int INNER_MSG_RECV_SEND_PROGRESS_INFO = 1025 + 3;

    private static final int INNER_MSG_RECV_SHAKE_HAND = 1025 - 18;

    private static final int INNER_MSG_RECV_SHOWDIALOG_REQUEST = 1025 + 9;

    private static final int INNER_MSG_REQUEST_RESTART_DFTP_SERVER = 1025 + 7;

    private static final int INNER_MSG_SOCKET_BIND_FAIL = 1025 - 21;

    private static final int INNER_MSG_SOCKET_BIND_SUCCESS = 1025 - 22;

    private static final int INNER_MSG_SOCKET_CLOSED = 1025 - 20;

    private static final int INNER_MSG_SOCKET_CONNECTED = 1025 - 25;

    private static final int INNER_MSG_SOCKET_DISCONNECTED = 1025 - 23;

    private static final int INNER_MSG_SOCKET_RECV_RECONNECT_REQ = 1025 - 19;

    private static final int INNER_MSG_START_WIFI_160 = 1025 + 6;

    /**
     * 90 seconds, the same delay that startReconnectTimer passes to its Timer as a literal.
     */
    private static final int RECONNECT_TIME = 90000;

    private static final String SANDBOX_LOG_TAG = "cloneLog";

    private static final int SLEEP_TIME = 3000;

    /**
     * mCurState goes from NORMAL to RECONNECTING on a heartbeat timeout, a reconnect request or an
     * error disconnect. From RECONNECTING it goes back to NORMAL on reconnect, or to
     * RECONNECT_TIMEOUT when the timer fires. Any state becomes SHUTDOWN once the socket closes.
     */
    private static final int STATE_NORMAL = 0;

    private static final int STATE_RECONNECTING = 1;

    private static final int STATE_RECONNECT_TIMEOUT = 2;

    private static final int STATE_SHUTDOWN = 3;

    private static final String TAG = "CloneProtNewPhone";

    /**
     * Together with WAIT_RECEIVE_TIME, this matches the literals in procOneFileTransferred: at
     * most 10 sleeps of 100 ms, about one second, waiting for a received file to reach its
     * announced length.
     */
    private static final int WAIT_RECEIVE_COUNT = 10;

    private static final int WAIT_RECEIVE_TIME = 100;

    /**
     * Passed to ShakeHandPacket.createShakehandInfo when a handshake from the old phone is
     * processed.
     */
    private final CloneProtDataDefine.PhoneCloneAppInfo mAppInfo;

    /**
     * Sent back inside the handshake result packet built in shakeHandResult.
     */
    private final CloneProtDataDefine.ClientInfo mClientInfo;

    /**
     * Never null, because the constructor substitutes a CloneProtPhoneObserver when none is given.
     */
    private final ICloneProtNewPhoneObserver mObserver;

    /**
     * May be null. In that case sendInnerMsg drops every message, and no observer callback that
     * depends on an inner message ever runs.
     */
    private final IInnerMsgSender mInnerMsgSender;

    /**
     * Device type of the peer, recorded only when procShakeHand runs. A value of 2 makes module
     * items call updateSize with true in procStartClone and addUncheckModule.
     */
    private int mAnotherClientType;

    private int mCurState;

    /**
     * Set by cancelClone or by a received cancel in normal state. While set, a disconnect with an
     * error code is reported as a plain disconnect instead of starting a reconnect. Nothing in
     * this class clears it again.
     */
    private boolean mFlagCancelling;

    /**
     * Becomes true once the old phone acknowledges the capacity info. Before that, any disconnect
     * ends the session rather than starting a reconnect.
     */
    private boolean mFlagSendCapacity;

    /**
     * Non-null only while a reconnect countdown is pending. startReconnectTimer checks it so that
     * at most one countdown runs.
     */
    private Timer mReconnectTimer;

    private MyHeartBeatDetector mHeartBeatDetector;

    /**
     * True after a SHAKE_HAND_OLD packet without a name. shakeHandResult uses it to choose between
     * ACK_SHAKE_HAND_OLD and ACK_SHAKE_HAND.
     */
    private boolean mShakeHandWithOld;

    /**
     * Taken from every parsed handshake packet before its command is checked. A value of 2 turns
     * on the file-length wait and the cloneLog handling in procOneFileTransferred.
     */
    private int mOldPhoneType;

    /**
     * Only builds state. No socket is opened until run or startClient is called, and the heartbeat
     * detector exists from the start so that stop and onBeat are safe before any handshake.
     */
    public CloneProtNewPhone(ICloneProtNewPhoneObserver observer, IInnerMsgSender innerMsgSender, CloneProtDataDefine.ClientInfo clientInfo, CloneProtDataDefine.PhoneCloneAppInfo appInfo) {
        mHeartBeatDetector = new MyHeartBeatDetector();
        ICloneProtNewPhoneObserver newPhoneObserver;
        if (observer == null) {
            newPhoneObserver = new CloneProtPhoneObserver();
        } else {
            newPhoneObserver = observer;
        }
        this.mObserver = newPhoneObserver;
        this.mInnerMsgSender = innerMsgSender;
        this.mClientInfo = clientInfo;
        this.mAppInfo = appInfo;
        this.mCurState = STATE_NORMAL;
    }

    /**
     * DataCache's app-format flag decides between the JSON parser and the '#'-separated parser,
     * and addCompatibleApp makes the same choice.
     */
    private void addApp(CloneProtDataDefine.CloneDataInfo info, JSONObject object) {
        if (DataCache.getInstance().isAppJsonFormat()) {
            parseAppsByJson(info, object);
        } else {
            parseAppsByOldWay(info, object);
        }
    }

    private void addCompatibleApp(CloneProtDataDefine.CloneDataInfo info, JSONObject object) {
        if (DataCache.getInstance().isAppJsonFormat()) {
            parseCompatibleAppByJson(info, object);
        } else {
            parseCompatibleAppByOldWay(info, object);
        }
    }

    /**
     * Unlike the other add helpers, this one lets JSONException escape, so a malformed
     * splitTarModule array makes procStartClone drop the whole clone list.
     */
    private void addSplitTarModule(CloneProtDataDefine.CloneDataInfo info, JSONObject object) throws JSONException {
        ArrayList<String> modules = new ArrayList<>();
        JSONArray jsonArray = object.getJSONArray("splitTarModule");
        int length = jsonArray.length();
        for (int i = 0; i < length; i++)
            modules.add(jsonArray.getString(i));
        info.setSplitTarModules(modules);
    }

    /**
     * Each entry is "name#int#int#size". For example "x#1#2#4096" becomes an unchecked item with
     * 1, 2 and size 4096. Entries with fewer than four parts are skipped. A bad number stops the
     * loop at that entry, but items added before it stay in info.
     */
    private void addUncheckModule(CloneProtDataDefine.CloneDataInfo info, JSONObject object) {
        try {
            JSONArray jsonArray = object.getJSONArray("uncheckedModule");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String[] parts = jsonArray.getString(i).split("#");
                if (parts.length > 3) {
                    // The fourth field is used both as the constructor size and in updateSize, and
                    // the flag is true only for a peer of device type 2.
                    CloneProtDataDefine.CloneDataItem cloneDataItem = new CloneProtDataDefine.CloneDataItem(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Long.parseLong(parts[3]));
                    cloneDataItem.updateSize(Long.parseLong(parts[3]), (this.mAnotherClientType == 2));
                    cloneDataItem.setChecked(false);
                    info.addModulesInfo(cloneDataItem);
                }
            }
        } catch (NumberFormatException e) {
            Logger.errorArgs("CloneProtNewPhone", "addUncheckModule NumberFormatException: ", e.getMessage());
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", "addUncheckModule Exception");
        }
    }

    /**
     * Acts only from NORMAL, so repeated heartbeat timeouts or reconnect requests during a
     * reconnect neither restart the timer nor notify the observer again. The log line is still
     * written each time.
     */
    private void enterReconnecting() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("start reconnecting,");
        stringBuilder.append("mHeartBeatDetector");
        stringBuilder.append(" stop, ");
        stringBuilder.append("reconnectTimer");
        stringBuilder.append(" start");
        Logger.info("CloneProtNewPhone", stringBuilder.toString());
        if (this.mCurState == STATE_NORMAL) {
            this.mHeartBeatDetector.stop();
            startReconnectTimer();
            this.mCurState = STATE_RECONNECTING;
            this.mObserver.onReconnectStart();
        }
    }

    /**
     * When content parses, it stores the sender's file count, transfer time and total size. When
     * content is empty or any field fails, trans_time becomes the time since procStartClone's
     * timestamp; for example, a timestamp of 1000 ms and a current time of 61000 ms give 60000. If
     * only total_size is missing, file_count and the sender's trans_time are written first and
     * then trans_time is overwritten by the fallback.
     */
    private void getAllTransDoneInfo(String content) {
        DeviceInfoStore deviceInfoStore = new PreferenceStore("deviceInfo");
        if (!TextUtils.isEmpty(content))
            try {
                JSONObject jsonObject = new JSONObject(content);
                long fileCount = jsonObject.getLong("file_count");
                long transTime = jsonObject.getLong("trans_time");
                deviceInfoStore.putLong("file_count", fileCount);
                deviceInfoStore.putLong("trans_time", transTime);
                deviceInfoStore.putLong("total_size", jsonObject.getLong("total_size"));
                return;
            } catch (NumberFormatException | JSONException e) {
                Logger.error("CloneProtNewPhone", "wrong 160 start time.");
            }
        deviceInfoStore.putLong("trans_time", System.currentTimeMillis() - DataCache.getInstance().getTimestamp());
    }

    /**
     * Returns false for a null packet, a JSON error or a handshake command, and onSocketRecvData
     * then retries the same text as a handshake packet. Any other command returns true, even an
     * unknown one, so unknown commands are only logged.
     */
    private boolean onReceiverCommonPacket(String data) {
        Gson gson = new Gson();
        try {
            CommonPacket commonPacket = gson.fromJson(data, CommonPacket.class);
            if (commonPacket == null) {
                Logger.error("CloneProtNewPhone", "Packet is null.");
                return false;
            }
            String content = commonPacket.content;
            int cmd = commonPacket.cmd;
            printLog(content, cmd);
            // A handshake id is refused here so that onReceiverShakeHandPacket, which parses the
            // extra handshake fields, handles it instead.
            if (checkCmd(cmd))
                return false;
            // Transfer commands are tried before the other commands. A command id present in both
            // switches would only reach procTransCmd.
            if (!procTransCmd(cmd, content)) {
                if (!procOtherCmd(cmd, content))
                    Logger.warnArgs("CloneProtNewPhone", " recv unknown data: ", data);
                return true;
            }
            return true;
        } catch (JsonSyntaxException e) {
            Logger.errorArgs("CloneProtNewPhone", "onReceiverCommonPacket new phone exception ", e.getMessage());
            return false;
        }
    }

    /**
     * Any packet Gson can parse sets mOldPhoneType and returns true, even when its command is
     * unknown. SHAKE_HAND starts the heartbeat and runs procShakeHand. SHAKE_HAND_OLD without a
     * name switches to compatible mode with the heartbeat stopped. SHAKE_HAND_OLD with a name only
     * stores resume, session and start-time values in DataCache, and posts no handshake message.
     */
    private boolean onReceiverShakeHandPacket(String data) {
        Logger.info("CloneProtNewPhone", "onReceiverShakeHandPacket");
        Gson gson = new Gson();
        try {
            ShakeHandPacket shakeHandPacket = gson.fromJson(data, ShakeHandPacket.class);
            if (shakeHandPacket == null) {
                Logger.error("CloneProtNewPhone", "packet is null.");
                return false;
            }
            this.mOldPhoneType = shakeHandPacket.getDeviceType();
            if (shakeHandPacket.checkCmdVal(CmdID.SHAKE_HAND)) {
                this.mShakeHandWithOld = false;
                this.mHeartBeatDetector.start();
                procShakeHand(shakeHandPacket);
                return true;
            }
            if (shakeHandPacket.checkCmdVal(CmdID.SHAKE_HAND_OLD)) {
                if (shakeHandPacket.checkNameIsNull()) {
                    this.mShakeHandWithOld = true;
                    this.mHeartBeatDetector.stop();
                    shakeHandPacket.setClonePackageName();
                    QuavaLixManager.setCompatibleMode(true);
                    procShakeHand(shakeHandPacket);
                    return true;
                }
                // Resume support is true only for device type 2 with isIosSupportTar set. The
                // session id is the packet's model for type 2, or a resource string otherwise. The
                // start time comes from the packet only for type 3.
                boolean iosSupportTar = parseIosPacketWithKey(shakeHandPacket, "isIosSupportTar");
                DataCache.getInstance().setResumable(iosSupportTar);
                String deviceModel = parseIosDeviceModel(shakeHandPacket);
                DataCache.getInstance().setSessionId(deviceModel);
                long startScanTime = parseHosNextStartScanTime(shakeHandPacket);
                DataCache.getInstance().setStartTime(startScanTime);
                return true;
            }
            Logger.warnArgs("CloneProtNewPhone", " recv unknown data: ", data);
            return true;
        } catch (JsonSyntaxException e) {
            Logger.error("CloneProtNewPhone", "onReceiverShakeHandPacket exception");
            return false;
        }
    }

    /**
     * With a null list the key is put with a null value, which Android's JSONObject treats as
     * removing it, so the result is "{}". An empty list gives {"AppList":[]}. The loop copies the
     * apps in list order.
     */
    private String packAppRiskInfo(ArrayList<String> appList) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray;
            if (appList != null) {
                JSONArray appArray = new JSONArray();
                Iterator<String> iterator = appList.iterator();
                while (true) {
                    jsonArray = appArray;
                    if (iterator.hasNext()) {
                        String app = iterator.next();
                        appArray.put(app);
                        continue;
                    }
                    break;
                }
            } else {
                jsonArray = null;
            }
            jsonObject.put("AppList", jsonArray);
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", " packAppRiskInfo JSONException");
        }
        return jsonObject.toString();
    }

    /**
     * Builds the same AppList JSON as packAppRiskInfo. Only the command that sendAppSignInfo wraps
     * it in differs.
     */
    private String packAppSignInfo(ArrayList<String> appList) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray;
            if (appList != null) {
                JSONArray appArray = new JSONArray();
                Iterator<String> iterator = appList.iterator();
                while (true) {
                    jsonArray = appArray;
                    if (iterator.hasNext()) {
                        String app = iterator.next();
                        appArray.put(app);
                        continue;
                    }
                    break;
                }
            } else {
                jsonArray = null;
            }
            jsonObject.put("AppList", jsonArray);
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", " packAppRiskInfo JSONException");
        }
        return jsonObject.toString();
    }

    /**
     * Each non-empty entry is parsed by AppRiskInfoQuery itself, and the whole list goes out in
     * one message. A JSON error at any point sends nothing, and an empty AppList still sends an
     * empty list.
     */
    private void parseAppRiskInfoByJson(String content) {
        ArrayList<CloneProtDataDefine.AppRiskInfoQuery> queries = new ArrayList<>(16);
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("AppList");
            int length = jsonArray.length();
            for (int i = 0; i < length; ) {
                String appInfo = jsonArray.getString(i);
                if (!TextUtils.isEmpty(appInfo)) {
                    CloneProtDataDefine.AppRiskInfoQuery appRiskInfoQuery = new CloneProtDataDefine.AppRiskInfoQuery();
                    appRiskInfoQuery.parseAppRiskInfo(appInfo);
                    queries.add(appRiskInfoQuery);
                }
                i++;
            }
            sendInnerMsg(INNER_MSG_RECV_QUERY_APP_RISK_INFO, 0, queries);
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", "parseAppRiskInfoByJson JSONException");
        }
    }

    /**
     * Entries are "name#int". For example "x#3" becomes a query for x with 3, and fields after the
     * second are ignored. Entries without '#' are skipped. One bad number discards the whole
     * batch, because the message is sent only after the loop.
     */
    private void parseAppRiskInfoByOldWay(String content) {
        ArrayList<CloneProtDataDefine.AppRiskInfoQuery> queries = new ArrayList<>(16);
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("AppList");
            int length = jsonArray.length();
            for (int i = 0; i < length; ) {
                String[] parts = jsonArray.getString(i).split("#");
                if (parts.length > 1)
                    queries.add(new CloneProtDataDefine.AppRiskInfoQuery(parts[0], Integer.parseInt(parts[1])));
                i++;
            }
            sendInnerMsg(INNER_MSG_RECV_QUERY_APP_RISK_INFO, 0, queries);
        } catch (NumberFormatException e) {
            Logger.errorArgs("CloneProtNewPhone", "procQueryAppRiskInfo NumberFormatException: ", e.getMessage());
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", "procQueryAppRiskInfo JSONException");
        }
    }

    /**
     * The sign query has only this JSON form. A parse error sends no message at all.
     */
    private void parseAppSignInfoByJson(String content) {
        ArrayList<CloneProtDataDefine.AppSignInfoQuery> queries = new ArrayList<>(16);
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("AppList");
            int length = jsonArray.length();
            for (int i = 0; i < length; ) {
                String appInfo = jsonArray.getString(i);
                if (!TextUtils.isEmpty(appInfo)) {
                    CloneProtDataDefine.AppSignInfoQuery appSignInfoQuery = new CloneProtDataDefine.AppSignInfoQuery();
                    appSignInfoQuery.parseAppSignInfo(appInfo);
                    queries.add(appSignInfoQuery);
                }
                i++;
            }
            sendInnerMsg(INNER_MSG_RECV_QUERY_APP_SIGN_INFO, 0, queries);
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", "parseAppRiskInfoByJson JSONException");
        }
    }

    /**
     * Each entry is parsed by CloneDataAppItem and added as compatible and checked. An exception
     * stops the loop but keeps the items already added.
     */
    private void parseAppsByJson(CloneProtDataDefine.CloneDataInfo info, JSONObject object) {
        try {
            JSONArray jsonArray = object.getJSONArray("App");
            int length = jsonArray.length();
            Logger.infoArgs("CloneProtNewPhone", "checkedApp num ", Integer.valueOf(length));
            for (int i = 0; i < length; i++) {
                String appInfo = jsonArray.getString(i);
                Logger.infoArgs("CloneProtNewPhone", "checkedApp ", appInfo);
                CloneProtDataDefine.CloneDataAppItem cloneDataAppItem = new CloneProtDataDefine.CloneDataAppItem();
                cloneDataAppItem.parse(appInfo);
                cloneDataAppItem.setCompatibleApp(true);
                cloneDataAppItem.setCheckedApp(true);
                info.addAppsInfo(cloneDataAppItem);
            }
        } catch (JSONException e) {
            Logger.infoArgs("CloneProtNewPhone", "parseAppsByJson error ", e.getMessage());
        }
    }

    /**
     * Entries need at least six '#' fields. For "n#l#1#x#100#200", fields 0 to 2 build the item,
     * 100 and 200 go to updateSize, and the field at index 3 is not read.
     */
    private void parseAppsByOldWay(CloneProtDataDefine.CloneDataInfo info, JSONObject object) {
        try {
            JSONArray jsonArray = object.getJSONArray("App");
            int length = jsonArray.length();
            for (int i = 0; i < length; ) {
                String[] parts = jsonArray.getString(i).split("#");
                if (parts.length > 5) {
                    CloneProtDataDefine.CloneDataAppItem cloneDataAppItem = new CloneProtDataDefine.CloneDataAppItem(parts[0], parts[1], Integer.parseInt(parts[2]));
                    cloneDataAppItem.updateSize(Long.parseLong(parts[4]), Long.parseLong(parts[5]));
                    cloneDataAppItem.setCompatibleApp(true);
                    cloneDataAppItem.setCheckedApp(true);
                    info.addAppsInfo(cloneDataAppItem);
                }
                i++;
            }
        } catch (NumberFormatException e) {
            Logger.errorArgs("CloneProtNewPhone", "parseAppsByOldWay NumberFormatException: ", e.getMessage());
        } catch (JSONException e) {
            Logger.errorArgs("CloneProtNewPhone", "parseAppsByOldWay JSONException: ", e.getMessage());
        }
    }

    /**
     * Apps under compatibleApp are added with both the compatible and the checked flags false, the
     * reverse of parseAppsByJson.
     */
    private void parseCompatibleAppByJson(CloneProtDataDefine.CloneDataInfo info, JSONObject object) {
        try {
            JSONArray jsonArray = object.getJSONArray("compatibleApp");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String appInfo = jsonArray.getString(i);
                Logger.debugArgs("CloneProtNewPhone", "incompatibleApp ", appInfo);
                CloneProtDataDefine.CloneDataAppItem cloneDataAppItem = new CloneProtDataDefine.CloneDataAppItem();
                cloneDataAppItem.parse(appInfo);
                cloneDataAppItem.setCompatibleApp(false);
                cloneDataAppItem.setCheckedApp(false);
                info.addAppsInfo(cloneDataAppItem);
            }
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", "addUncheckModule Exception");
        }
    }

    /**
     * A seventh field sets the grey display type. The eighth is read only when there are exactly
     * eight fields, so a nine-field entry skips it. Boolean.parseBoolean never throws and gives
     * false for anything other than "true" in any case.
     */
    private void parseCompatibleAppByOldWay(CloneProtDataDefine.CloneDataInfo info, JSONObject object) {
        try {
            JSONArray jsonArray = object.getJSONArray("compatibleApp");
            int length = jsonArray.length();
            for (int i = 0; i < length; ) {
                String[] parts = jsonArray.getString(i).split("#");
                if (parts.length > 5) {
                    CloneProtDataDefine.CloneDataAppItem cloneDataAppItem = new CloneProtDataDefine.CloneDataAppItem(parts[0], parts[1], Integer.parseInt(parts[2]));
                    cloneDataAppItem.updateSize(Long.parseLong(parts[4]), Long.parseLong(parts[5]));
                    if (parts.length > 6)
                        cloneDataAppItem.setGreyDisplayAppType(Integer.parseInt(parts[6]));
                    if (parts.length == 8)
                        cloneDataAppItem.setBitOnly32(Boolean.parseBoolean(parts[7]));
                    cloneDataAppItem.setCompatibleApp(false);
                    cloneDataAppItem.setCheckedApp(false);
                    info.addAppsInfo(cloneDataAppItem);
                }
                i++;
            }
        } catch (NumberFormatException e) {
            Logger.errorArgs("CloneProtNewPhone", "addCompatibleApp NumberFormatException: ", e.getMessage());
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", "addUncheckModule JSONException");
        }
    }

    /**
     * Only device type 3 carries a scan time. A zero value, or any other type, falls back to the
     * current clock so that DataCache always receives a usable start time.
     */
    private long parseHosNextStartScanTime(ShakeHandPacket packet) {
        if (packet.getDeviceType() == 3) {
            long packetScanTime = packet.startScanTime;
            long startScanTime = packetScanTime;
            if (packetScanTime == 0L) {
                Logger.warn("CloneProtNewPhone", "old phone is hosNext. scanTime is 0");
                startScanTime = System.currentTimeMillis();
            }
            return startScanTime;
        }
        Logger.info("CloneProtNewPhone", "old phone is not iphone");
        return System.currentTimeMillis();
    }

    /**
     * Type 2 uses the packet's model, or the clone_ios_phone string when it is empty. Every other
     * type gets the clone_old_device_type string.
     */
    private String parseIosDeviceModel(ShakeHandPacket packet) {
        if (packet.getDeviceType() == 2) {
            String packetModel = packet.deviceModel;
            String deviceModel = packetModel;
            if (TextUtils.isEmpty(packetModel)) {
                Logger.warn("CloneProtNewPhone", "old phone is iphone. deviceModel is empty");
                deviceModel = AppActivityManager.getInstance().getApplication().getString(StringIds.clone_ios_phone);
            }
            return deviceModel;
        }
        Logger.info("CloneProtNewPhone", "old phone is not iphone");
        return AppActivityManager.getInstance().getApplication().getString(StringIds.clone_old_device_type);
    }

    /**
     * Returns the boolean stored under key in the packet's JSON content, and false for a device
     * type other than 2, empty content, a missing key or malformed JSON.
     */
    private boolean parseIosPacketWithKey(ShakeHandPacket packet, String key) {
        if (packet.getDeviceType() == 2) {
            Logger.info("CloneProtNewPhone", "old phone is iphone type");
            String content = packet.content;
            if (TextUtils.isEmpty(content)) {
                Logger.warn("CloneProtNewPhone", "old phone is iphone. content is empty");
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has(key)) {
                    boolean value = jsonObject.getBoolean(key);
                    Logger.info("CloneProtNewPhone", key + "=" + value);
                    return value;
                }
                return false;
            } catch (JSONException e) {
                Logger.error("CloneProtNewPhone", "parseIosSupportTar JSONException");
                return false;
            }
        }
        Logger.info("CloneProtNewPhone", "old phone is not iphone");
        return false;
    }

    /**
     * Both branches write the command number and then the full content at debug level, to Logger
     * and to the package log alike.
     */
    private void printLog(String content, int cmd) {
        if (cmd == CmdID.ONE_FILE_TRANSFER_PROGRESS) {
            Logger.debugArgs("CloneProtNewPhone", "onReceiverCommonPacket,packet.cmd:", Integer.valueOf(cmd));
            LogPackageUtils.getInstance(false).debug("CloneProtNewPhone", "onReceiverCommonPacket,packet.cmd:" + cmd);
        } else {
            Logger.debugArgs("CloneProtNewPhone", "onReceiverCommonPacket,packet.cmd:", Integer.valueOf(cmd));
            LogPackageUtils.getInstance(false).debug("CloneProtNewPhone", "onReceiverCommonPacket,packet.cmd:" + cmd);
        }
        Logger.debugArgs("CloneProtNewPhone", "onReceiverCommonPacket,packet.content:", content);
        LogPackageUtils.getInstance(false).debug("CloneProtNewPhone", "onReceiverCommonPacket,packet.content:" + content);
    }

    /**
     * This and the simple proc* forwarders below only post the raw content as an inner message.
     * The observer is called later from procInnerMsg, and only if the state still allows it.
     */
    private void procAckCapacityInfo(String content) {
        sendInnerMsg(INNER_MSG_RECV_ACK_CAPACITY_INFO, 0, content);
    }

    private void procAckFinalUpgradeResult(String content) {
        sendInnerMsg(INNER_MSG_RECV_ACK_FINAL_UPGRADE_RESULT, 0, content);
    }

    /**
     * The mirroring flag is set when the ack arrives, even if the state check later suppresses
     * onCancelCloneConfirmed.
     */
    private void procAckOfCancelClone() {
        DataCache.getInstance().setMirroring(true);
        sendInnerMsg(INNER_MSG_RECV_CANCEL_CLONE_CONFIRMED, 0, null);
    }

    /**
     * The empty ACK_GET_NEW_APK goes back at once whatever the state, and only the observer call
     * waits for procInnerMsg.
     */
    private void procAckOfGetNewApk(String content) {
        sendData(constructPacket(CmdID.ACK_GET_NEW_APK, ""), true);
        sendInnerMsg(INNER_MSG_RECV_GET_NEW_APK, 0, content);
    }

    /**
     * The heartbeat detector is stopped first, and after this only a handshake or a new socket
     * connection restarts it. Totals are stored before the ack is sent and the completion message
     * is posted.
     */
    private void procAllFileTransferred(String content) {
        this.mHeartBeatDetector.stop();
        getAllTransDoneInfo(content);
        CloneUiUtil.copyIosHotAppFile();
        sendData(constructPacket(CmdID.ACK_ALL_FILE_TRANSFERRED, ""), true);
        sendInnerMsg(INNER_MSG_RECV_ALL_FILE_TRANSFERRED, 0, null);
    }

    /**
     * The ack is sent immediately. mFlagCancelling is set later, and only when
     * procMsgRecvCancelClone runs in normal state.
     */
    private void procCancelClone() {
        sendData(constructPacket(CmdID.ACK_CANCEL_CLONE, ""), true);
        sendInnerMsg(INNER_MSG_RECV_CANCEL_CLONE, 0, null);
    }

    private void procConnectDftpChannel(String content) {
        Logger.info("CloneProtNewPhone", "procConnectDftpChannel content start ");
        sendInnerMsg(INNER_MSG_CONNECT_DFTP_CHANNEL, 0, content);
    }

    private void procFtpClientProgress(String content) {
        sendInnerMsg(INNER_MSG_RECV_FTP_CLIENT_PROGRESS, 0, content);
    }

    private void procFtpClientStartTran(String content) {
        sendInnerMsg(INNER_MSG_RECV_FTP_CLIENT_START, 0, content);
    }

    private void procFtpServerNotice(String content) {
        sendInnerMsg(INNER_MSG_RECV_FTP_SERVER_NOTICE, 0, content);
    }

    /**
     * Returns true for every listed code, even when obj has the wrong type and the message is
     * silently dropped. Returns false only for unlisted codes, so procInnerMsg goes on to the next
     * dispatcher. Placing default first does not change which case matches.
     */
    private boolean procInnerMsg4Trans(Message message) {
        switch (message.what) {
            default:
                return false;
            case INNER_MSG_COMMON_FROM_OLD_PHONE:
                if (message.obj instanceof String) {
                    String content = (String) message.obj;
                    // Codes for commonType other than 1 posted by procMsgCommonFromOldPhone end up
                    // here and reach the observer as raw JSON.
                    procMsgRecvMsgCommonFromOldPhone(content);
                }
                break;
            case INNER_MSG_RECV_SHOWDIALOG_REQUEST:
                procMsgShowDialog();
                break;
            case INNER_MSG_RECV_SEND_PROGRESS_INFO:
                if (message.obj instanceof CloneProtDataDefine.SendProgressInfo) {
                    CloneProtDataDefine.SendProgressInfo sendProgressInfo = (CloneProtDataDefine.SendProgressInfo) message.obj;
                    procMsgRecvSendProgressInfo(sendProgressInfo);
                }
                break;
            case INNER_MSG_RECV_ACK_CAPACITY_INFO:
                procMsgRecvAckCapacityInfo();
                break;
            case INNER_MSG_RECV_ONE_DATA_ITEM_TRANSFER_START:
                if (message.obj instanceof String) {
                    String module = (String) message.obj;
                    procMsgRecvOneDataItemTransferStart(module);
                }
                break;
            case INNER_MSG_RECV_CANCEL_CLONE_CONFIRMED:
                procMsgRecvCancelCloneConfirmed();
                break;
            case INNER_MSG_RECV_ALL_FILE_TRANSFERRED:
                procMsgRecvAllFileTransferred();
                break;
            case INNER_MSG_RECV_ONE_FILE_TRANSFER_PROGRESS:
                if (message.obj instanceof CloneProtDataDefine.OneFileTransfProgress) {
                    CloneProtDataDefine.OneFileTransfProgress oneFileTransfProgress = (CloneProtDataDefine.OneFileTransfProgress) message.obj;
                    procMsgRecvOneFileTransferProgress(oneFileTransfProgress);
                }
                break;
            case INNER_MSG_RECV_ONE_FILE_TRANSFERRED:
                if (message.obj instanceof CloneProtDataDefine.OneFileTransfedInfo) {
                    CloneProtDataDefine.OneFileTransfedInfo oneFileTransfedInfo = (CloneProtDataDefine.OneFileTransfedInfo) message.obj;
                    procMsgRecvOneFileTransferred(oneFileTransfedInfo);
                }
                break;
            case INNER_MSG_RECV_CLONE_DATA_LIST:
                if (message.obj instanceof CloneProtDataDefine.CloneDataInfo) {
                    CloneProtDataDefine.CloneDataInfo cloneDataInfo = (CloneProtDataDefine.CloneDataInfo) message.obj;
                    procMsgRecvCloneDataList(cloneDataInfo);
                }
                break;
            case INNER_MSG_RECV_SHAKE_HAND:
                if (message.obj instanceof CloneProtDataDefine.ShakehandInfo) {
                    CloneProtDataDefine.ShakehandInfo shakehandInfo = (CloneProtDataDefine.ShakehandInfo) message.obj;
                    procMsgRecvShakeHand(shakehandInfo);
                }
                break;
            case INNER_MSG_SOCKET_CONNECTED:
                procMsgSocketConnected();
                break;
            case INNER_MSG_SOCKET_DISCONNECTED:
                procMsgSocketDisconnected(message.arg1);
                break;
        }
        return true;
    }

    /**
     * Same contract as procInnerMsg4Trans, for the upgrade and FTP notices. An obj that is not a
     * String is dropped while the code still counts as handled.
     */
    private boolean procInnerMsg4Update(Message message) {
        switch (message.what) {
            default:
                return false;
            case INNER_MSG_RECV_FTP_CLIENT_START:
                if (message.obj instanceof String) {
                    String content = (String) message.obj;
                    procMsgRecvAckFtpClientStartTran(content);
                }
                break;
            case INNER_MSG_RECV_ACK_FINAL_UPGRADE_RESULT:
                if (message.obj instanceof String) {
                    String content = (String) message.obj;
                    procMsgRecvAckFinalUpgradeResult(content);
                }
                break;
            case INNER_MSG_RECV_FTP_CLIENT_PROGRESS:
                if (message.obj instanceof String) {
                    String content = (String) message.obj;
                    procMsgRecvAckFtpClientProgress(content);
                }
                break;
            case INNER_MSG_RECV_FTP_SERVER_NOTICE:
                if (message.obj instanceof String) {
                    String content = (String) message.obj;
                    procMsgRecvFtpServerNotice(content);
                }
                break;
        }
        return true;
    }

    /**
     * commonType 1 is handled right away on receipt: the streamModules array is passed to
     * DataImportManager as JSON text, e.g. ["a"]. Any other value, including a missing field that
     * optInt reads as 0, is posted for the observer. Type 1 without a streamModules array only
     * logs.
     */
    private void procMsgCommonFromOldPhone(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int commonType = jsonObject.optInt("commonType");
            if (commonType == 1) {
                String streamModules = jsonObject.getJSONArray("streamModules").toString();
                DataImportManager.getInstance().putAllStreamModules(streamModules);
            } else {
                sendInnerMsg(INNER_MSG_COMMON_FROM_OLD_PHONE, 0, content);
            }
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", "procMsgCommonFromOldPhone JSONException");
        }
    }

    private void procMsgConnectDftpServerChannel(String content) {
        Logger.info("CloneProtNewPhone", "Enter to procMsgConnectDftpServerChannel.");
        // The DFTP channel request is dropped unless the link is in normal state.
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onConnectDftpServerChannel(content);
    }

    private void procMsgConnectDftpServerChannelMsg(Message message) {
        if (message.obj instanceof String) {
            String content = (String) message.obj;
            procMsgConnectDftpServerChannel(content);
        }
    }

    /**
     * Both heartbeat death and a single send timeout arrive here and start the reconnect window.
     */
    private void procMsgHeartBeatTimeout() {
        enterReconnecting();
    }

    /**
     * A timeout that arrives after the socket has already reconnected finds NORMAL and does
     * nothing. Otherwise the observer hears the reconnect failure and then goes offline.
     */
    private void procMsgReconnectTimeout() {
        if (this.mCurState == STATE_RECONNECTING) {
            this.mCurState = STATE_RECONNECT_TIMEOUT;
            this.mObserver.onReconnectFailed();
            this.mObserver.onOffline();
        }
    }

    private void procMsgRecvAckCapacityInfo() {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onAckCapacityInfo();
    }

    private void procMsgRecvAckFinalUpgradeResult(String content) {
        this.mObserver.procAckOfFinalUpgradeResult(content);
    }

    private void procMsgRecvAckFtpClientProgress(String content) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.procAckOfFtpClientProgress(content);
    }

    private void procMsgRecvAckFtpClientStartTran(String content) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.procAckOfFtpClientStartTran(content);
    }

    private void procMsgRecvAllFileTransferred() {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onAllFileTransfed();
    }

    /**
     * Setting the flag here means a disconnect caused by the cancel does not start a reconnect.
     */
    private void procMsgRecvCancelClone() {
        if (this.mCurState == STATE_NORMAL) {
            this.mFlagCancelling = true;
            this.mObserver.onRecvCancelClone();
        }
    }

    private void procMsgRecvCancelCloneConfirmed() {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onCancelCloneConfirmed();
    }

    /**
     * mFtpPort and mFtpSalt come from the CloneProt base, and sendCapacityInfo calls setFtpInfo
     * before sending the capacity, so they are set before the clone starts here.
     */
    private void procMsgRecvCloneDataList(CloneProtDataDefine.CloneDataInfo info) {
        if (this.mCurState == STATE_NORMAL) {
            this.mObserver.onCloneDataConfirmed(info);
            this.mObserver.onCloneStarted(this.mFtpPort, this.mFtpSalt);
        }
    }

    private void procMsgRecvFtpServerNotice(String content) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.procAckOfFtpServerNotice(content);
    }

    private void procMsgRecvGetNewApk(String content) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onStartFtpClient(content);
    }

    private void procMsgRecvGetNewApkMsg(Message message) {
        if (message.obj instanceof String) {
            String content = (String) message.obj;
            procMsgRecvGetNewApk(content);
        }
    }

    private void procMsgRecvMsgCommonFromOldPhone(String content) {
        Logger.info("CloneProtNewPhone", "procMsgRecvMsgCommonFromOldPhone");
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onMsgCommonFromOldPhone(content);
    }

    /**
     * Unlike the other procMsg handlers, this one is called straight from procTransCmd when the
     * packet arrives, not through an inner message.
     */
    private void procMsgRecvNewPhoneCanceled() {
        if (this.mCurState == STATE_NORMAL) {
            Logger.info("CloneProtNewPhone", "procMsgRecvNewPhoneCanceled");
            this.mObserver.onNewPhoneCanceled();
        }
    }

    private void procMsgRecvOneDataItemTransferStart(String module) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onOneDataItemTransfStart(module);
    }

    private void procMsgRecvOneFileTransferProgress(CloneProtDataDefine.OneFileTransfProgress progress) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onOneFileTransfProgress(progress);
    }

    private void procMsgRecvOneFileTransferred(CloneProtDataDefine.OneFileTransfedInfo info) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onOneFileTransfed(info);
    }

    private void procMsgRecvPasswordCheckOk(CapacityInfo capacityInfo) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onRecvPasswordCheckOk(capacityInfo);
    }

    private void procMsgRecvPasswordCheckOkMsg(Message message) {
        if (message.obj instanceof CapacityInfo) {
            CapacityInfo capacityInfo = (CapacityInfo) message.obj;
            procMsgRecvPasswordCheckOk(capacityInfo);
        }
    }

    private void procMsgRecvQueryAppRiskInfo(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> queries) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onRecvQueryAppRiskInfo(queries);
    }

    private void procMsgRecvQueryAppRiskInfoMsg(Message message) {
        if (message.obj instanceof ArrayList) {
            ArrayList<CloneProtDataDefine.AppRiskInfoQuery> queries = (ArrayList) message.obj;
            procMsgRecvQueryAppRiskInfo(queries);
        }
    }

    private void procMsgRecvQueryAppSignInfo(ArrayList<CloneProtDataDefine.AppSignInfoQuery> queries) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onRecvQueryAppSignInfo(queries);
    }

    private void procMsgRecvQueryAppSignInfoMsg(Message message) {
        if (message.obj instanceof ArrayList) {
            ArrayList<CloneProtDataDefine.AppSignInfoQuery> queries = (ArrayList) message.obj;
            procMsgRecvQueryAppSignInfo(queries);
        }
    }

    private void procMsgRecvQueryStorageAvailable() {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onRecvQueryStorageAvailable();
    }

    private void procMsgRecvSendProgressInfo(CloneProtDataDefine.SendProgressInfo info) {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onSendProgressInfo(info);
    }

    /**
     * The handshake attributes are saved to preferences before the observer sees them, and a null
     * info skips only the saving.
     */
    private void procMsgRecvShakeHand(CloneProtDataDefine.ShakehandInfo info) {
        if (this.mCurState == STATE_NORMAL) {
            if (info != null)
                info.saveAttrToPref(true);
            this.mObserver.onShakeHand(info);
        }
    }

    private void procMsgRequestRestartDftp() {
        Logger.info("CloneProtNewPhone", "[DftpState] procMsgRequestRestartDftp.");
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onRestartDftpServer();
    }

    private void procMsgRequestRestartDftpMsg() {
        procMsgRequestRestartDftp();
    }

    private void procMsgShowDialog() {
        Logger.info("CloneProtNewPhone", "dialogShow procMsgShowDialog");
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onShowFurtherDialog();
    }

    private void procMsgSocketBindFail() {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onCreateClientFailed();
    }

    private void procMsgSocketBindSuccess() {
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onCreateClientSuccess();
    }

    /**
     * Clearing mSocket lets a later startClient create a new server. The state becomes SHUTDOWN
     * whatever it was, so every later state-gated callback is dropped. The 3-second sleep blocks
     * the thread that runs procInnerMsg before onShutdown is called.
     */
    private void procMsgSocketClosed() {
        this.mSocket = null;
        if (this.mCurState == STATE_RECONNECTING)
            stopReconnectTimer();
        this.mCurState = STATE_SHUTDOWN;
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            Logger.errorArgs("CloneProtNewPhone", "procMsgSocketClosed error ", e.getMessage());
        }
        this.mObserver.onShutdown();
    }

    /**
     * In NORMAL a new random session string is stored and the heartbeat starts. In RECONNECTING
     * the timer stops, the state returns to NORMAL and every queued unit is resent before the
     * observer hears of success. A connection that arrives after the reconnect timeout is
     * disconnected, and in SHUTDOWN nothing happens.
     */
    private void procMsgSocketConnected() {
        Logger.infoArgs("CloneProtNewPhone", "Process message socket connected,mCurState:", Integer.valueOf(this.mCurState), ",mFlagCancelling:", Boolean.valueOf(this.mFlagCancelling));
        int curState = this.mCurState;
        if (curState == STATE_NORMAL) {
            String session = StringUtil.randomString();
            (new PreferenceStore("deviceInfo")).putString("cloneSession", session);
            this.mHeartBeatDetector.start();
            this.mObserver.onClientConnected();
        } else if (curState == STATE_RECONNECTING) {
            stopReconnectTimer();
            this.mCurState = STATE_NORMAL;
            Logger.info("CloneProtNewPhone", "mReconnecting...success");
            Iterator<CmdDataUnit> iterator = getDataWaitingSendCopy().iterator();
            while (iterator.hasNext())
                sendData(iterator.next());
            this.mHeartBeatDetector.start();
            this.mObserver.onReconnectSucceeded();
        } else if (curState == STATE_RECONNECT_TIMEOUT) {
            disconnectSocket();
        } else {
            Logger.verbose("CloneProtNewPhone", "CurState don't need to do anything");
        }
    }

    /**
     * Only a disconnect in NORMAL state is handled. A reconnect starts only when errCode is
     * nonzero, no cancel is in progress and the capacity ack has arrived. For example, errCode 0
     * always ends the session with onClientDisconnected and clears the send queue. Disconnects
     * during a reconnect are ignored and leave the timer running.
     */
    private void procMsgSocketDisconnected(int errCode) {
        Logger.infoArgs("CloneProtNewPhone", "procMsgSocketDisconnected,errCode:", Integer.valueOf(errCode), ",mCurState:", Integer.valueOf(this.mCurState), ",mFlagCancelling:", Boolean.valueOf(this.mFlagCancelling));
        if (this.mCurState == STATE_NORMAL) {
            this.mHeartBeatDetector.stop();
            if (errCode != 0 && !this.mFlagCancelling && this.mFlagSendCapacity) {
                this.mCurState = STATE_RECONNECTING;
                startReconnectTimer();
                this.mObserver.onReconnectStart();
            } else {
                this.mObserver.onClientDisconnected();
                operDataWaitingSend(3, null);
            }
        }
    }

    private void procMsgSocketRecvReconnectReq() {
        enterReconnecting();
    }

    /**
     * Only the module field of the JSON is forwarded. A missing field logs and posts nothing.
     */
    private void procOneDataItemTransfStart(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String module = jsonObject.getString("module");
            sendInnerMsg(INNER_MSG_RECV_ONE_DATA_ITEM_TRANSFER_START, 0, module);
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", " procOneDataItemTransfStart JSONException");
        }
    }

    /**
     * The ack goes back before the message is posted, so the old phone is answered whatever state
     * procInnerMsg later finds.
     */
    private void procOneFileTransFinish(CloneProtDataDefine.OneFileTransfedInfo info) {
        sendData(constructPacket(CmdID.ACK_ONE_FILE_TRANSFERRED, ""), false);
        sendInnerMsg(INNER_MSG_RECV_ONE_FILE_TRANSFERRED, 0, info);
    }

    private void procOneFileTransferProgress(String content) {
        CloneProtDataDefine.OneFileTransfProgress oneFileTransfProgress = new CloneProtDataDefine.OneFileTransfProgress();
        oneFileTransfProgress.parseJson(content);
        sendInnerMsg(INNER_MSG_RECV_ONE_FILE_TRANSFER_PROGRESS, 0, oneFileTransfProgress);
    }

    /**
     * For a type-2 peer, it waits briefly for the file to reach its announced length and moves
     * cloneLog files into the app's log folder. The ack and message are then sent through
     * procOneFileTransFinish. The two early returns in the cloneLog branch skip that ack and
     * message.
     */
    private void procOneFileTransferred(String content) {
        CloneProtDataDefine.OneFileTransfedInfo oneFileTransfedInfo = new CloneProtDataDefine.OneFileTransfedInfo();
        oneFileTransfedInfo.parseContentJson(content, this.mOldPhoneType);
        if (this.mOldPhoneType == 2) {
            String filePath = FtpServerUtil.getInstance().getRootPath(true) + oneFileTransfedInfo.ftpPath;
            File file = new File(filePath);
            int count = 0;
            // Wait briefly until the received file reaches the length announced by the sender
            while (true) {
                if (file.exists() && file.length() == oneFileTransfedInfo.length)
                    break;
                // No waiting is done when DFTP tar is supported. Otherwise at most ten 100 ms
                // sleeps are made, and the loop then continues whether or not the length matched.
                // For example, a file complete after three sleeps costs about 300 ms. Logging
                // starts from the second pass, and an interrupt ends the wait at once.
                if (count < 10 && !DataCache.getInstance().isDftpTarSupported()) {
                    if (count >= 1)
                        Logger.infoArgs("CloneProtNewPhone", "wait receive sendFile length = ", Long.valueOf(oneFileTransfedInfo.length), ";receiveFile length =", Long.valueOf(file.length()), ";count = ", Integer.valueOf(count));
                    try {
                        Thread.sleep(100L);
                        count++;
                    } catch (InterruptedException e) {
                        Logger.infoArgs("CloneProtNewPhone", "procOneFileTransferred error ", e.getMessage());
                        break;
                    }
                    continue;
                }
                break;
            }
            Logger.info("CloneProtNewPhone", "procOneFileTransferred start check clone sandbox, module: " + oneFileTransfedInfo.module + ", file: " + file.getPath() + ", exists: " + file.exists());
            // The module name is compared with the same literal as SANDBOX_LOG_TAG.
            if ("cloneLog".equals(oneFileTransfedInfo.module)) {
                // ftpPath must contain a second '/', and the part before it is dropped. For
                // example "/a/b/c.log" gives index 2 and the path root + "/b/c.log".
                int index = oneFileTransfedInfo.ftpPath.indexOf("/", 1);
                String relativePath = oneFileTransfedInfo.ftpPath.substring(index);
                String rootPath = FtpServerUtil.getInstance().getRootPath(true);
                String receivePath = rootPath + relativePath;
                File receiveFile = new File(receivePath);
                // The canonical-path test rejects a relative path that resolves outside the FTP
                // root, for example one that uses "..".
                if (!isInsideDir(new File(rootPath), receiveFile)) {
                    Logger.error("CloneProtNewPhone", "procOneFileTransferred cloneLog file outside ftp root");
                    return;
                }
                if (!receiveFile.exists()) {
                    Logger.error("CloneProtNewPhone", "procOneFileTransferred cloneLog file not exist");
                    return;
                }
                Logger.infoArgs("CloneProtNewPhone", "procOneFileTransferred save to hiview path, receiveFile.length() = ", Long.valueOf(receiveFile.length()), ";info.length = ", Long.valueOf(oneFileTransfedInfo.length));
                // The target folder is files/log/sender under the app's data directory and is
                // created when missing.
                String logDirPath = AppActivityManager.getInstance().getApplication().getDataDir() + "/files/log/sender/";
                File logDir = new File(logDirPath);
                if (!logDir.exists())
                    logDir.mkdirs();
                File targetFile = new File(logDirPath, receiveFile.getName());
                try {
                    // An existing file of the same name is replaced. A failed move is only logged,
                    // and the ack is still sent below.
                    Files.move(receiveFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Logger.info("CloneProtNewPhone", "procOneFileTransferred File moved to log directory: " + targetFile.getCanonicalPath());
                } catch (IOException e) {
                    Logger.errorArgs("CloneProtNewPhone", "procOneFileTransferred Failed to move file to log directory: ", e.getMessage());
                }
            }
        }
        procOneFileTransFinish(oneFileTransfedInfo);
    }

    /**
     * Both paths are made canonical, and a separator is appended to the base before the prefix
     * test. That way a root of /x/ftp does not accept /x/ftp2/f, and the root itself also fails.
     * Any IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false only for commands not listed, so the caller can log them as unknown.
     */
    private boolean procOtherCmd(int cmd, String content) {
        boolean handled = true;
        switch (cmd) {
            default:
                handled = false;
                break;
            case CmdID.REQUEST_RESTART_DFTP_SERVER:
                procRestartDftpServer(content);
                break;
            case CmdID.START_WIFI_160:
                Logger.info("CloneProtNewPhone", "start wifi 160 cmd received");
                startWifi160(content);
                break;
            case CmdID.QUERY_APP_SIGN_INFO:
                procQueryAppSignInfo(content);
                break;
            case CmdID.CONNECT_TO_DFTP_CHANNEL:
                procConnectDftpChannel(content);
                break;
            case CmdID.QUERY_APP_RISK_INFO:
                procQueryAppRiskInfo(content);
                break;
            case CmdID.ACK_CAPACITY_INFO:
                // Set on receipt, before the state-checked message, so an error disconnect from
                // here on leads to a reconnect instead of ending the session.
                this.mFlagSendCapacity = true;
                procAckCapacityInfo(content);
                break;
            case CmdID.FTP_SERVER_NOTICE:
                procFtpServerNotice(content);
                break;
            case CmdID.GET_NEW_APK:
                procAckOfGetNewApk(content);
                break;
        }
        return handled;
    }

    /**
     * Empty content still posts a default CapacityInfo, so the observer always gets an object.
     */
    private void procPasswordCheckOk(String content) {
        CapacityInfo capacityInfo = new CapacityInfo();
        boolean isEmpty = TextUtils.isEmpty(content);
        if (!isEmpty)
            capacityInfo.parseJsonContent(content);
        sendInnerMsg(INNER_MSG_RECV_PWD_CHECK_OK, 0, capacityInfo);
    }

    /**
     * DataCache's app-risk flag decides between the JSON parser and the '#'-separated parser.
     */
    private void procQueryAppRiskInfo(String content) {
        if (DataCache.getInstance().isAppRiskInfoJson()) {
            parseAppRiskInfoByJson(content);
        } else {
            parseAppRiskInfoByOldWay(content);
        }
    }

    private void procQueryAppSignInfo(String content) {
        parseAppSignInfoByJson(content);
    }

    private void procQueryStorageAvailable() {
        sendInnerMsg(INNER_MSG_RECV_QUERY_STORAGE_AVAILABLE, 0, null);
    }

    private void procRestartDftpServer(String content) {
        Logger.info("CloneProtNewPhone", "[DftpState] procRestartDftpServer content start ");
        sendInnerMsg(INNER_MSG_REQUEST_RESTART_DFTP_SERVER, 0, content);
    }

    private void procSendProgressInfo(String content) {
        CloneProtDataDefine.SendProgressInfo sendProgressInfo = new CloneProtDataDefine.SendProgressInfo();
        sendProgressInfo.parseJson(content);
        sendInnerMsg(INNER_MSG_RECV_SEND_PROGRESS_INFO, 0, sendProgressInfo);
    }

    /**
     * Socket-ack support and the auth valid type are set before the handshake info is built.
     * mAnotherClientType is stored here, before the post, so a later procStartClone sizes modules
     * for this peer.
     */
    private void procShakeHand(ShakeHandPacket packet) {
        setBothSupportSocketAck(packet);
        AuthHashUtil.updateValidType(AppActivityManager.getInstance().getApplication(), packet.getValidType(), 1);
        CloneProtDataDefine.ShakehandInfo shakehandInfo = packet.createShakehandInfo(this.mAppInfo, false);
        this.mAnotherClientType = packet.getDeviceType();
        sendInnerMsg(INNER_MSG_RECV_SHAKE_HAND, 0, shakehandInfo);
    }

    /**
     * Tx power reduction and the transfer-state notification happen before parsing and are not
     * undone if parsing fails. Any JSON or number error drops the whole list, and no
     * INNER_MSG_RECV_CLONE_DATA_LIST message is sent.
     */
    private void procStartClone(String content) {
        WifiManagerExUtil.reduceTxPower();
        PowergenieBroadcastUtil.getInstance().notifyTransferState(true, false);
        CloneProtDataDefine.CloneDataInfo cloneDataInfo = new CloneProtDataDefine.CloneDataInfo();
        try {
            JSONObject jsonObject;
            JSONArray jsonArray;
            Logger.infoArgs("CloneProtNewPhone", "procStartClone: ", content);
            // getAllTransDoneInfo measures the fallback transfer time from this timestamp.
            DataCache.getInstance().setTimestamp(System.currentTimeMillis());
            PerformanceLog.markTiming("transfer", "Start");
            jsonObject = new JSONObject(content);
            jsonArray = jsonObject.getJSONArray("module");
            int length = jsonArray.length();
            for (int i = 0; i < length; ) {
                // Module entries use the same "name#int#int#size" form as uncheckedModule, but are
                // marked checked. Entries with fewer than four fields are skipped.
                String[] parts = jsonArray.getString(i).split("#");
                if (parts.length > 3) {
                    CloneProtDataDefine.CloneDataItem cloneDataItem = new CloneProtDataDefine.CloneDataItem(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Long.parseLong(parts[3]));
                    cloneDataItem.updateSize(Long.parseLong(parts[3]), (this.mAnotherClientType == 2));
                    cloneDataItem.setChecked(true);
                    // When DataCache reports install type two, an "app" module entry is parsed but
                    // left out of the list. Every other module is always added.
                    if (!DataCache.getInstance().isInstallTypeTwo() || !"app".equals(parts[0])) {
                        cloneDataInfo.addModulesInfo(cloneDataItem);
                    }
                }
                i++;
            }
            if (jsonObject.has("App"))
                addApp(cloneDataInfo, jsonObject);
            // remainTimes, breakPoint and the splitTarModule helper throw on a bad value, and any
            // of them discards the whole list, while the app and unchecked helpers only log.
            if (jsonObject.has("remainTimes"))
                cloneDataInfo.setRemainTimes(jsonObject.getLong("remainTimes"));
            if (jsonObject.has("breakPoint"))
                cloneDataInfo.setBreakPoint(jsonObject.getBoolean("breakPoint"));
            if (jsonObject.has("uncheckedModule"))
                addUncheckModule(cloneDataInfo, jsonObject);
            if (jsonObject.has("compatibleApp"))
                addCompatibleApp(cloneDataInfo, jsonObject);
            // The sender's StartCloneTime is stored as trans_time here, and getAllTransDoneInfo
            // overwrites that key when the transfer ends.
            if (jsonObject.has("StartCloneTime"))
                saveStartCloneTime(jsonObject);
            if (jsonObject.has("splitTarModule"))
                addSplitTarModule(cloneDataInfo, jsonObject);
            sendInnerMsg(INNER_MSG_RECV_CLONE_DATA_LIST, 0, cloneDataInfo);
        } catch (JSONException | NumberFormatException e) {
            Logger.error("CloneProtNewPhone", "[procStartClone] catch JSONException or NumberFormatException");
        }
    }

    /**
     * shutdown runs before the state check. If the state is already SHUTDOWN, shutdown calls
     * onShutdown and onStartWifi160 is not called.
     */
    private void procStartWifi160() {
        Logger.info("CloneProtNewPhone", "onReceived Start wifi 160");
        this.mHeartBeatDetector.stop();
        shutdown();
        if (this.mCurState == STATE_NORMAL)
            this.mObserver.onStartWifi160();
    }

    /**
     * Returns true for every listed command. Most only post an inner message, but
     * NEW_PHONE_CANCELED calls the observer directly.
     */
    private boolean procTransCmd(int cmd, String content) {
        switch (cmd) {
            default:
                return false;
            case CmdID.SEND_PROGRESS_INFO:
                procSendProgressInfo(content);
                break;
            case CmdID.ONE_DATA_ITEM_TRANSFER_START:
                procOneDataItemTransfStart(content);
                break;
            case CmdID.ONE_FILE_TRANSFER_PROGRESS:
                procOneFileTransferProgress(content);
                break;
            case CmdID.ONE_FILE_TRANSFERRED:
                procOneFileTransferred(content);
                break;
            case CmdID.ALL_FILE_TRANSFERRED:
                procAllFileTransferred(content);
                break;
            case CmdID.NEW_PHONE_CANCELED:
                procMsgRecvNewPhoneCanceled();
                break;
            case CmdID.START_CLONE:
                procStartClone(content);
                break;
            case CmdID.MSG_COMMON_FROM_OLD_PHONE:
                procMsgCommonFromOldPhone(content);
                break;
            case CmdID.REQUEST_SHOW_REMIND_DIALOG:
                receivedShowDialogRequest();
                break;
            case CmdID.QUERY_STORAGE_SPACE_AVAILABLE:
                procQueryStorageAvailable();
                break;
            case CmdID.FTP_CLIENT_UPGRADE_START:
                procFtpClientStartTran(content);
                break;
            case CmdID.ACK_FINAL_UPGRADE_RESULT:
                procAckFinalUpgradeResult(content);
                break;
            case CmdID.FTP_CLIENT_UPGRADE_PROGRESS:
                procFtpClientProgress(content);
                break;
            case CmdID.CANCEL_CLONE:
                procCancelClone();
                break;
            case CmdID.ACK_CANCEL_CLONE:
                procAckOfCancelClone();
                break;
            case CmdID.PWD_CHECK_OK:
                procPasswordCheckOk(content);
                break;
        }
        return true;
    }

    /**
     * The last dispatcher, reached only when the two before it declined the code. Codes it does
     * not list are ignored.
     */
    private void processInnerMsg(Message message) {
        switch (message.what) {
            case INNER_MSG_RECV_CANCEL_CLONE:
                procMsgRecvCancelClone();
                break;
            case INNER_MSG_RECV_GET_NEW_APK:
                procMsgRecvGetNewApkMsg(message);
                break;
            case INNER_MSG_HEARTBEAT_TIMEOUT:
                procMsgHeartBeatTimeout();
                break;
            case INNER_MSG_RECONNECT_TIMEOUT:
                procMsgReconnectTimeout();
                break;
            case INNER_MSG_SOCKET_BIND_SUCCESS:
                procMsgSocketBindSuccess();
                break;
            case INNER_MSG_SOCKET_BIND_FAIL:
                procMsgSocketBindFail();
                break;
            case INNER_MSG_SOCKET_CLOSED:
                procMsgSocketClosed();
                break;
            case INNER_MSG_SOCKET_RECV_RECONNECT_REQ:
                procMsgSocketRecvReconnectReq();
                break;
            case INNER_MSG_RECV_QUERY_STORAGE_AVAILABLE:
                procMsgRecvQueryStorageAvailable();
                break;
            case INNER_MSG_RECV_PWD_CHECK_OK:
                procMsgRecvPasswordCheckOkMsg(message);
                break;
            case INNER_MSG_RECV_QUERY_APP_RISK_INFO:
                procMsgRecvQueryAppRiskInfoMsg(message);
                break;
            case INNER_MSG_CONNECT_DFTP_CHANNEL:
                procMsgConnectDftpServerChannelMsg(message);
                break;
            case INNER_MSG_START_WIFI_160:
                procStartWifi160();
                break;
            case INNER_MSG_REQUEST_RESTART_DFTP_SERVER:
                procMsgRequestRestartDftpMsg();
                break;
            case INNER_MSG_RECV_QUERY_APP_SIGN_INFO:
                procMsgRecvQueryAppSignInfoMsg(message);
                break;
            default:
                break;
        }
    }

    private void receivedShowDialogRequest() {
        sendInnerMsg(INNER_MSG_RECV_SHOWDIALOG_REQUEST, 0, "");
    }

    /**
     * Writes to the same trans_time key that getAllTransDoneInfo sets at the end of the transfer.
     * A bad value is only logged.
     */
    private void saveStartCloneTime(JSONObject object) {
        DeviceInfoStore deviceInfoStore = new PreferenceStore("deviceInfo");
        try {
            long startCloneTime = object.getLong("StartCloneTime");
            deviceInfoStore.putLong("trans_time", startCloneTime);
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", "get start clone time error.");
        }
    }

    private void sendInnerMsg(int what, int arg, Object obj) {
        if (this.mInnerMsgSender != null)
            this.mInnerMsgSender.sendInnerMsg(what, arg, obj);
    }

    /**
     * One-shot 90-second countdown. When it fires on the Timer's thread, it clears itself, posts
     * the reconnect timeout and shuts the session down through the agent singleton. The null check
     * keeps a second countdown from starting while one is pending.
     */
    private void startReconnectTimer() {
        if (this.mReconnectTimer == null) {
            Logger.info("CloneProtNewPhone", "start reconnect timerTask");
            this.mReconnectTimer = new Timer();
            this.mReconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CloneProtNewPhone.this.stopReconnectTimer();
                    CloneProtNewPhone.this.sendInnerMsg(INNER_MSG_RECONNECT_TIMEOUT, 0, null);
                    Logger.info("CloneProtNewPhone", "new phone reconnect timeout shut down socket");
                    CloneProtNewPhoneAgent.getInstance().shutdown();
                }
            }, 90000L);
        }
    }

    /**
     * content is expected to be decimal milliseconds. Empty content stores the current time, while
     * an unparsable value leaves time_160 unchanged. The message is posted in every case.
     */
    private void startWifi160(String content) {
        DeviceInfoStore deviceInfoStore = new PreferenceStore("deviceInfo");
        if (!TextUtils.isEmpty(content)) {
            long startTime;
            try {
                startTime = Long.parseLong(content);
                deviceInfoStore.putLong("time_160", startTime);
            } catch (NumberFormatException e) {
                Logger.error("CloneProtNewPhone", "wrong 160 start time.");
            }
        } else {
            deviceInfoStore.putLong("time_160", System.currentTimeMillis());
        }
        Logger.info("CloneProtNewPhone", "procStartWifi160");
        sendInnerMsg(INNER_MSG_START_WIFI_160, 0, null);
    }

    /**
     * Calling this when no timer is pending does nothing. The timer task calls it on itself, which
     * cancel allows.
     */
    private void stopReconnectTimer() {
        if (this.mReconnectTimer != null) {
            this.mReconnectTimer.cancel();
            this.mReconnectTimer = null;
        }
    }

    /**
     * The flag is set before the packet is sent, so a disconnect that follows the cancel does not
     * start a reconnect.
     */
    public void cancelClone() {
        this.mFlagCancelling = true;
        sendData(constructPacket(CmdID.CANCEL_CLONE, ""), true);
    }

    public void ftpClientProgress(String content) {
        sendData(constructPacket(CmdID.FTP_CLIENT_UPGRADE_PROGRESS, content), false);
    }

    /**
     * The value goes out as its decimal text.
     */
    public void ftpClientStartTran(int value) {
        sendData(constructPacket(CmdID.FTP_CLIENT_UPGRADE_START, "" + value), false);
    }

    public void ftpServerNotice(String content) {
        sendData(constructPacket(CmdID.FTP_SERVER_NOTICE, content), true);
    }

    public void getUpgradeApk(int value) {
        sendData(constructPacket(CmdID.GET_NEW_APK, String.valueOf(value)), true);
    }

    @Override
    public void onSocketBindFail() {
        Logger.info("CloneProtNewPhone", "SocketBindFail...");
        sendInnerMsg(INNER_MSG_SOCKET_BIND_FAIL, 0, null);
    }

    @Override
    public void onSocketBindSuccess() {
        Logger.info("CloneProtNewPhone", "SocketBindSuccess...");
        sendInnerMsg(INNER_MSG_SOCKET_BIND_SUCCESS, 0, null);
    }

    @Override
    public void onSocketClosed() {
        Logger.info("CloneProtNewPhone", "SocketClosed...");
        sendInnerMsg(INNER_MSG_SOCKET_CLOSED, 0, null);
    }

    @Override
    public void onSocketConnectFailed(String reason) {
        Logger.info("CloneProtNewPhone", "SocketConnectFailed...");
    }

    @Override
    public void onSocketConnected() {
        Logger.info("CloneProtNewPhone", "SocketConnected...");
        sendInnerMsg(INNER_MSG_SOCKET_CONNECTED, 0, null);
    }

    @Override
    public void onSocketDisConnected(int errCode) {
        Logger.info("CloneProtNewPhone", "SocketDisconnected...");
        sendInnerMsg(INNER_MSG_SOCKET_DISCONNECTED, errCode, null);
    }

    /**
     * A send timeout counts as heartbeat death and leads to enterReconnecting.
     */
    @Override
    public void onSocketOneDataSendTimeout() {
        this.mHeartBeatDetector.stop();
        sendInnerMsg(INNER_MSG_HEARTBEAT_TIMEOUT, 0, null);
    }

    /**
     * Every non-empty packet counts as a heartbeat before parsing, even one that later proves
     * invalid. The common-packet parser runs first, and the handshake parser is tried only when it
     * declines.
     */
    @Override
    public void onSocketRecvData(String data) {
        if (data == null || data.isEmpty())
            return;
        this.mHeartBeatDetector.onBeat();
        if (onReceiverCommonPacket(data))
            return;
        if (onReceiverShakeHandPacket(data))
            return;
        Logger.warnArgs("CloneProtNewPhone", "recv invalid data: ", data);
    }

    @Override
    public void onSocketRecvHeartBeat() {
        this.mHeartBeatDetector.onBeat();
    }

    @Override
    public void onSocketRecvReconnectReq() {
        Logger.info("CloneProtNewPhone", "onSocketRecvReconnectReq...");
        sendInnerMsg(INNER_MSG_SOCKET_RECV_RECONNECT_REQ, 0, null);
    }

    /**
     * The owner must route every message posted through mInnerMsgSender back into this method, or
     * the observer never hears of received packets or socket events.
     */
    public void procInnerMsg(Message message) {
        if (procInnerMsg4Trans(message))
            return;
        if (procInnerMsg4Update(message))
            return;
        processInnerMsg(message);
    }

    public void responseDftpChannel(String content) {
        sendData(constructPacket(CmdID.RESPONE_CONNECT_TO_DFTP_CHANNEL, content), false);
    }

    public void responseRestartDftpServer(String content) {
        sendData(constructPacket(CmdID.RESPONSE_RESTART_DFTP_SERVER, content), false);
    }

    /**
     * startClient calls SocketServer.run on the calling thread, so run takes over the thread it is
     * started on.
     */
    @Override
    public void run() {
        startClient();
    }

    public void sendAppRiskInfo(ArrayList<String> appList) {
        sendData(constructPacket(CmdID.APP_RISK_INFO, packAppRiskInfo(appList)), true);
    }

    public void sendAppSignInfo(ArrayList<String> appList) {
        sendData(constructPacket(CmdID.APP_SIGN_INFO, packAppSignInfo(appList)), true);
    }

    public void sendAppStartSendStream(String content) {
        sendData(constructPacket(CmdID.NOTIFY_APP_START_SEND_STREAM, content), false);
    }

    /**
     * A null capacity is ignored. The FTP values are stored through setFtpInfo before sending, so
     * procMsgRecvCloneDataList can report them when the clone starts.
     */
    public void sendCapacityInfo(CapacityInfo capacityInfo) {
        if (capacityInfo == null)
            return;
        setFtpInfo(capacityInfo);
        sendData(constructPacket(CmdID.CAPACITY_INFO, capacityInfo.packCapacityInfo(true)), true);
        Logger.info("CloneProtNewPhone", "PerformanceAnalysis HandshakeDone time is " + System.currentTimeMillis());
        BiTranUtil.reportHandshakeDone();
    }

    /**
     * The fixed state value is sent as is. A JSON error still sends the empty object.
     */
    public void sendConfirmStartCloneReq() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", 2121);
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", "sendConfirmStartCloneReq JSONException");
        }
        sendData(constructPacket(CmdID.ACK_START_CLONE, jsonObject.toString()), true);
    }

    public void sendCurNewPhoneTemperature(int temperature) {
        sendData(constructPacket(CmdID.NEW_PHONE_CUR_TEMPERATURE, String.valueOf(temperature)), false);
    }

    public void sendMsgCommonToOldPhone(String content) {
        sendData(constructPacket(CmdID.MSG_COMMON_FROM_NEW_PHONE, content), false);
    }

    /**
     * The temporary password goes in the same JSON as the capability flags. If a put fails,
     * whatever was added before it is still sent.
     */
    public void sendPasswordCheckInfo(String password) {
        Logger.info("CloneProtNewPhone", "Send password check info to old phone.");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TempPwd", password);
            jsonObject.put("isIosSupportTar", true);
            jsonObject.put("isSupportHeic", UiUtil.isAndroid9OrMagic());
            jsonObject.put("isSupportDftp", true);
        } catch (JSONException e) {
            Logger.error("CloneProtNewPhone", "sendPasswordCheckInfo fail, JSONException");
        }
        sendData(constructPacket(CmdID.PWD_CHECK_INFO, jsonObject.toString()), true);
    }

    public void sendStorageAvailableInfo(CloneProtDataDefine.StorageAvailable storageAvailable) {
        if (storageAvailable == null)
            return;
        sendData(constructPacket(CmdID.STORAGE_SPACE_AVAILABLE, storageAvailable.getJsonData().toString()), true);
    }

    /**
     * A null task list sends an empty payload, so the old phone still gets the command.
     */
    public void sendUncompletedTask(CloneProtDataDefine.UncompleteTaskInfo taskInfo) {
        Logger.info("CloneProtNewPhone", "Send uncompleted task to old phone.");
        String json = "";
        if (taskInfo != null)
            json = taskInfo.convertToJson();
        sendData(constructPacket(CmdID.UNCOMPLETED_TASK_LIST, json), false);
    }

    /**
     * Must be called after a handshake has been received, because mShakeHandWithOld, set then,
     * chooses the ack id. A null info sends nothing.
     */
    public void shakeHandResult(CloneProtDataDefine.ShakehandInfo info) {
        if (info == null)
            return;
        Logger.info("CloneProtNewPhone", "shakeHandResult");
        sendData(constructShankHandResultPacket(this.mShakeHandWithOld ? CmdID.ACK_SHAKE_HAND_OLD : CmdID.ACK_SHAKE_HAND, this.mClientInfo, info), true);
    }

    /**
     * When the socket has already closed, the observer is notified again instead of closing twice.
     */
    public void shutdown() {
        if (this.mCurState == STATE_SHUTDOWN) {
            this.mObserver.onShutdown();
        } else {
            shutdownSocket();
        }
    }

    /**
     * Creates the server only when none exists. procMsgSocketClosed clears mSocket, so the server
     * can be started again after a shutdown.
     */
    public void startClient() {
        if (this.mSocket == null) {
            this.mSocket = new SocketServer(48080, this);
            this.mSocket.run();
        }
    }

    /**
     * True only for the two handshake command ids.
     */
    private boolean checkCmd(int cmd) {
        if (cmd != CmdID.SHAKE_HAND && cmd != CmdID.SHAKE_HAND_OLD)
            return false;
        return true;
    }

    public boolean isSocketShutdown() {
        return this.mCurState == STATE_SHUTDOWN;
    }

    /**
     * Declared as an inner class so that onDeath can post through this object's sendInnerMsg.
     */
    public class MyHeartBeatDetector extends CloneProt.HeartBeatDetector {
        private MyHeartBeatDetector() {
        }

        @Override
        public void askHeadBeat() {
            try {
                // The pause between heartbeat checks is a fixed 2 seconds, the value held in
                // HEAD_BEAT_SLEEP_TIME.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                Logger.error("CloneProtNewPhone", "MyHeartBeatDetector InterruptedException");
            }
        }

        @Override
        public long getTotalBytes() {
            // TrafficStats returns -1 when per-app statistics are unsupported, and the detector
            // then gets 0. Otherwise it gets the device-wide receive total, not this app's own.
            if (TrafficStats.getUidRxBytes(AppActivityManager.getInstance().getApplication().getApplicationInfo().uid) == -1)
                return 0L;
            return TrafficStats.getTotalRxBytes();
        }

        @Override
        public void onDeath() {
            // After stopping itself, the detector posts the same message as a send timeout, so
            // processing enters the reconnecting state.
            Logger.error("CloneProtNewPhone", "MyHeartBeatDetector onDeath");
            stop();
            CloneProtNewPhone.this.sendInnerMsg(INNER_MSG_HEARTBEAT_TIMEOUT, 0, null);
        }

        @Override
        public void switchToTcpHeartDetector() {
            // Only the missed-beat count is reset, so detection goes on with a fresh count.
            Logger.info("CloneProtNewPhone", "udp heart is missing switching to tcp heart");
            resetHeartMissBeat();
        }
    }
}
