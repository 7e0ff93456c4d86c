/*
 * Relays clone-protocol messages on the receiving phone to registered UI handlers and drives the
 * FTP/DFTP server that receives the data. registerObserver subscribes the inner MsgHandler to
 * every id in observedMsgIds through MessageDispatcher. MsgHandler tries handleKnownMessage first,
 * then its own switch. Each branch calls a static relay method, which invokes the matching on*
 * method, which posts a new message id to every handler in uiHandlers through sendToUiHandlers.
 * checkAndStartFtp prepares paths on a worker thread and calls startFtp, and the FtpListener it
 * installs sends the capacity info with the server port once the server reports status 1. Three
 * maps keyed by package name track per-module stream state across putAllStreamModules,
 * notifyStreamFinished and cancelAllStream.
 */
package app.clone.progress;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.android.clone.activity.receiver.NewPhoneExecuteActivity;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;
import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;
import app.quavalix.MessageDispatcher;
import app.backup.model.AppBackupInfo;
import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.capacity.FtpServerUtil;
import app.ftp.FtpManagerContext;
import app.ftp.observer.FtpStateListener;
import app.ftp2.CloudFtpAdapter;
import app.log.LogPackageUtils;
import app.log.LogUtil;
import app.resources.AppActivityManager;
import backup.dftp.DftpServerManager;
import crypto.AuthHashUtil;
import dftp.DftpManagerContext;
import playback.PlaybackListener;
import playback.PlaybackSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Data import manager
 *
 */
public class DataImportManager {
    private static final String TAG = "DataImportManager";

    /**
     * Message ids that MsgHandler subscribes to; registerObserver and unregisterObserver both walk
     * this same array, so an id added here is both registered and removed. Ids 2, 5 and 6 match no
     * case in either switch of MsgHandler, so they are only logged.
     */
    public static final int[] observedMsgIds = {0, 1, 2, 5, 6, 8, 10, 11, 12, 14, 18, 7, 9, 13, 26, 27, 28, 37, 46, 47, 49};
    /**
     * Created when the class loads, so getInstance never builds a new one.
     */
    public static DataImportManager instance = new DataImportManager();

    /**
     * Replaced by a new FtpListener each time startFtp configures the server.
     */
    public FtpStateListener ftpListener;

    /**
     * registerUIHandler, unregisterUIHandler and sendToUiHandlers all hold the instance lock while
     * touching this list.
     */
    public List<Handler> uiHandlers = new ArrayList<Handler>();

    public boolean cloneStarted = false;

    /**
     * volatile so a cancel set on one thread is seen by needWaitCancelAck on another without
     * locking.
     */
    public volatile boolean cancelled = false;

    public Handler msgHandler = new MsgHandler();

    /**
     * Per-package stream state: the module info, whether its stream has finished, and an error
     * code. putAllStreamModules fills the first two together; error codes are added through
     * setStreamErrorCode or cancelAllStream.
     */
    public final HashMap<String, AppBackupInfo> streamModules = new HashMap<String, AppBackupInfo>();
    public final HashMap<String, Boolean> streamFinished = new HashMap<String, Boolean>();
    public final HashMap<String, Integer> streamErrorCodes = new HashMap<String, Integer>();

    public DataImportManager() {
    }

    public static synchronized DataImportManager getInstance() {
        return instance;
    }

    /**
     * After clearing, isAllStreamsFinished returns true because no unfinished entry remains.
     */
    public void resetStreamModuleList() {
        LogUtil.i(TAG, "resetStreamModuleList");
        streamModules.clear();
        streamFinished.clear();
        streamErrorCodes.clear();
    }

    public void putAllStreamModules(String streamAllModules) {
        LogUtil.i(TAG, "putAllStreamModules content: " + streamAllModules);
        if (TextUtils.isEmpty(streamAllModules)) {
            return;
        }
        Gson gson = new Gson();
        // Parses a JSON array of AppBackupInfo; malformed JSON makes Gson throw, and the exception
        // is not caught here.
        List<AppBackupInfo> appList =
            gson.fromJson(streamAllModules, new TypeToken<List<AppBackupInfo>>() {}.getType());
        // A null or empty result leaves the existing maps untouched; otherwise all three are
        // rebuilt and every module starts unfinished. A package name listed twice keeps only its
        // later entry.
        if (appList != null && !appList.isEmpty()) {
            streamModules.clear();
            streamFinished.clear();
            streamErrorCodes.clear();
            for (AppBackupInfo app : appList) {
                streamModules.put(app.getPackageName(), app);
                streamFinished.put(app.getPackageName(), Boolean.FALSE);
            }
        }
    }

    public void setStreamFinished(String module, boolean finished) {
        streamFinished.put(module, finished);
    }

    /**
     * True when no entry is false, including when the map is empty, so a call before
     * putAllStreamModules reports everything finished.
     */
    public boolean isAllStreamsFinished() {
        for (Map.Entry<String, Boolean> entry : streamFinished.entrySet()) {
            if (!entry.getValue()) {
                return false;
            }
        }
        return true;
    }

    public AppBackupInfo getStreamModule(String module) {
        return streamModules.get(module);
    }

    public int getStreamErrorCode(String module) {
        Integer code = streamErrorCodes.get(module);
        // Modules with no recorded error report 0.
        return code != null ? code : 0;
    }

    public void setStreamErrorCode(String module, int errorCode) {
        streamErrorCodes.put(module, errorCode);
    }

    /**
     * Marks the module finished and sends 1122 with its name; 1123 follows only when this call
     * leaves no unfinished module. A module not already in the map is added as finished.
     */
    public void notifyStreamFinished(String module) {
        LogUtil.i(TAG, "notifyStreamFinished module = " + module);
        setStreamFinished(module, true);
        sendToUiHandlers(1122, module);
        if (isAllStreamsFinished()) {
            sendToUiHandlers(1123, "");
        }
    }

    public void setCloneStarted(boolean cloneStarted) {
        this.cloneStarted = cloneStarted;
    }

    /** Set when this phone cancels the clone; a started clone then waits for the old phone's ack. */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        // Mirrors the flag into DataCache, so clearing cancellation here also clears the
        // interrupted state there.
        DataCache.getInstance().setCloneInterrupted(cancelled);
    }

    public boolean needWaitCancelAck() {
        // Both flags must hold; a cancel made before setCloneStarted(true) returns false.
        return cancelled && cloneStarted;
    }

    public void registerObserver() {
        // Pair each call with unregisterObserver, which removes the same ids from the same
        // handler.
        for (int msgId : observedMsgIds) {
            MessageDispatcher.getInstance().register(msgId, msgHandler);
        }
    }

    public void unregisterObserver() {
        LogUtil.i(TAG, "unregisterObserver");
        for (int msgId : observedMsgIds) {
            MessageDispatcher.getInstance().unregister(msgId, msgHandler);
        }
    }

    public synchronized void registerUIHandler(Handler uiHandler) {
        LogUtil.info(TAG, "registerUIHandler ", uiHandler);
        // A new NewPhoneExecuteActivity.SocketMsgHandler replaces any earlier one in the list, so
        // a recreated screen does not leave its old handler receiving messages. Other handler
        // types are simply appended, duplicates included.
        if (uiHandler instanceof NewPhoneExecuteActivity.SocketMsgHandler) {
            Iterator<Handler> it = uiHandlers.listIterator();
            while (it.hasNext()) {
                Handler handler = it.next();
                if (handler instanceof NewPhoneExecuteActivity.SocketMsgHandler) {
                    LogUtil.i(TAG, "registerUIHandler need remove DataImportHandler");
                    it.remove();
                }
            }
        }
        uiHandlers.add(uiHandler);
    }

    public synchronized void unregisterUIHandler(Handler uiHandler) {
        LogUtil.info(TAG, "unregisterUIHandler ", uiHandler);
        uiHandlers.remove(uiHandler);
    }

    // Prepares the ftp root path and locations on a worker thread, then starts the ftp server
    public void checkAndStartFtp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both the root path refresh and the location creation must succeed; either
                // failure sends 1501 to the UI instead of starting the server.
                if (isFtpPrepared()) {
                    if (FtpServerUtil.getInstance().createAllLocations(FtpServerUtil.getInstance().getLocationType(),
                        DataCache.getInstance().isUseDataTrans())) {
                        startFtp();
                    } else {
                        sendToUiHandlers(1501, null);
                    }
                } else {
                    sendToUiHandlers(1501, null);
                }
            }
        }).start();
    }

    /**
     * Configures the current server session. The salt is hashed from DataCache's secret suffix and
     * product name, and the listener type depends on the session's getDuration value. With value
     * 1, a DftpManagerContext receives only the root path. Otherwise an FtpManagerContext first
     * receives 2122, the salt and the device Wi-Fi name, then the path. The callback and listener
     * are attached only after this setup.
     */
    public void startFtp() {
        LogUtil.i(TAG, "start Ftp");
        // get data path and start ftp server
        String productName = FtpServerUtil.getInstance().getDeviceWifiName();
        String salt = AuthHashUtil
            .hash(DataCache.getInstance().getSecretSuffix(), DataCache.getInstance().getProductName(),
                AppActivityManager.getInstance().getApplication());
        String path = FtpServerUtil.getInstance().getRootPath(true);
        LogUtil.info(TAG, "startFtp(): path= ", path);
        ftpListener = new FtpListener();
        PlaybackSession ftpServer = CloudFtpAdapter.getServerManager();
        PlaybackListener listener;
        if (ftpServer.getDuration() == 1) {
            listener = new DftpManagerContext();
        } else {
            listener = new FtpManagerContext();
            listener.onProgress(2122);
            listener.onError(salt);
            listener.onStart(productName);
        }
        listener.onStop(path);
        ftpServer.setCallback(ftpListener);
        ftpServer.setListener(listener);
    }

    public void closeFtp() {
        LogUtil.i(TAG, "Close ftp.");
        CloudFtpAdapter.reset();
    }

    public void setDftpClientCpuAffinity() {
        // Acts only when DataCache.isWifi160Enabled is true and the current session is a
        // DftpServerManager; otherwise it returns without change.
        if (!DataCache.getInstance().isWifi160Enabled()) {
            return;
        }
        LogUtil.i(TAG, "setDftpClientCpuAffinity");
        PlaybackSession ftpServer = CloudFtpAdapter.getServerManager();
        if (!(ftpServer instanceof DftpServerManager)) {
            return;
        }
        ((DftpServerManager) ftpServer).applyCpuAffinity();
    }

    public void notifyRefreshMap() {
        LogUtil
            .info(TAG, "notifyRefreshMap,send to UI MsgId:", 1121);
        sendToUiHandlers(1121, null);
    }

    public void sendConfirmStartCloneReq() {
        CloneProtNewPhoneAgent.getInstance().sendConfirmStartCloneReq();
    }

    public void cancelImport() {
        LogUtil.i(TAG, " cancelImport() ");
        CloneProtNewPhoneAgent.getInstance().cancelClone();
    }

    /**
     * Asks a DFTP server to cancel its file streams asynchronously, then gives every unfinished
     * module error code 4 and finishes it. The UI gets 1122 for each such module and 1123 once the
     * last one is done.
     */
    public void cancelAllStream() {
        LogUtil.w(TAG, "cancelAllStream");
        PlaybackSession ftpServer = CloudFtpAdapter.getServerManager();
        if (ftpServer instanceof DftpServerManager) {
            ((DftpServerManager) ftpServer).cancelAllFileStreamsAsync();
        }
        // notifyStreamFinished only writes to a key that already exists in this map, which is not
        // a structural change to a HashMap, so the loop continues without a
        // ConcurrentModificationException.
        for (Map.Entry<String, Boolean> entry : streamFinished.entrySet()) {
            if (!entry.getValue()) {
                streamErrorCodes
                    .put(entry.getKey(), 4);
                notifyStreamFinished(entry.getKey());
            }
        }
    }

    /**
     * Builds a separate Message for each handler, since one Message cannot be queued twice, and
     * skips null entries. Holding the lock keeps the list from changing mid-loop.
     */
    public final synchronized void sendToUiHandlers(int what, Object obj) {
        for (Handler uiHandler : uiHandlers) {
            if (uiHandler != null) {
                uiHandler.sendMessage(uiHandler.obtainMessage(what, obj));
            }
        }
    }

    public void closeSocket() {
        LogUtil.i(TAG, "Close socket.");
        CloneProtNewPhoneAgent.getInstance().shutdown();
    }

    public boolean isCloneStarted() {
        return cloneStarted;
    }

    public boolean isFtpPrepared() {
        // Delegates to FtpServerUtil.refreshRootPath with the application context; its boolean
        // result decides whether checkAndStartFtp goes on.
        return FtpServerUtil.getInstance().refreshRootPath(AppActivityManager.getInstance().getApplication());
    }

    /**
     * Handles the observed messages and relays them to the UI handlers
     *
     */
    public class MsgHandler extends Handler {
        /**
         * Logs each message, id 8 at debug level and the rest at info, then dispatches.
         * handleKnownMessage runs first, and the ids it handles never reach the switch below.
         */
        @Override
        public void handleMessage(Message msg) {
            // Log the message id
            if (msg.what == 8) {
                LogUtil.d(TAG, "DataImportManager msg.what = ", msg.what);
                LogPackageUtils.getInstance(false).debug(TAG, "DataImportManager msg.what = " + msg.what);
            } else {
                LogUtil.info(TAG, "DataImportManager msg.what = ", msg.what);
                LogPackageUtils.getInstance(false).info(TAG, "DataImportManager msg.what = " + msg.what);
            }
            // First process the messages handled by handleKnownMessage
            if (handleKnownMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case 0:
                    relayNewPhoneStartSuccess(DataImportManager.this);
                    break;

                case 1:
                    relayNewPhoneStartFail(DataImportManager.this);
                    break;

                case 10:
                    relayRecCancelClone(DataImportManager.this);
                    break;

                case 11:
                    relayCancelConfirmed(DataImportManager.this);
                    break;

                case 12:
                    relayNewPhoneDisconnected(DataImportManager.this);
                    break;

                case 13:
                    relayCloneStarted(DataImportManager.this);
                    break;

                case 14:
                    relayNewPhoneOffline(DataImportManager.this);
                    break;

                case 26: {
                    // Calls begin on the current server session before telling the UI with 1806.
                    PlaybackSession ips = CloudFtpAdapter.getServerManager();
                    ips.begin();
                    sendToUiHandlers(1806, null);
                    break;
                }
                case 27:
                    sendToUiHandlers(1807, null);
                    break;

                case 28:
                    sendToUiHandlers(1808, null);
                    break;

                default:
                    break;
            }
        }

        // Returns true if the message was handled here
        public final boolean handleKnownMessage(Message msg) {
            // Returns true for ids 7, 8, 9, 18, 37, 46, 47 and 49, each forwarded through a relay
            // method. Any other id returns false, so handleMessage's own switch takes over.
            switch (msg.what) {
                case 7:
                    relayFileTransfered(DataImportManager.this, msg);
                    return true;

                case 8:
                    relayFileProgress(DataImportManager.this, msg);
                    return true;

                case 9:
                    relayCloneTimeout(DataImportManager.this);
                    return true;

                case 18:
                    relayFileName(DataImportManager.this, msg);
                    return true;

                case 37:
                    relaySendProgress(DataImportManager.this, msg);
                    return true;

                case 49:
                    relayStringMsg(DataImportManager.this, msg);
                    return true;

                case 46:
                    relayDialogShown(DataImportManager.this);
                    return true;

                case 47:
                    relayNewPhoneCanceled(DataImportManager.this);
                    return true;

                default:
                    return false;
            }
        }
    }

    public final void onFileProgress(Message msg) {
        // Casts without a type check; a msg.obj of another type throws ClassCastException on the
        // handler thread.
        sendToUiHandlers(1410,
            (CloneProtDataDefine.OneFileTransfProgress) msg.obj);
    }

    public final void onNewPhoneOffline() {
        LogUtil.info(TAG, "procMsgNewPhoneOffline,send to UI MsgId:",
            2117);
        sendToUiHandlers(2117, null);
    }

    public final void onFileTransfered(Message msg) {
        LogUtil.info(TAG, "Send to UI MsgId:", 1402);
        // Only OneFileTransfedInfo payloads are forwarded; any other payload is dropped after the
        // log line.
        if (msg.obj instanceof CloneProtDataDefine.OneFileTransfedInfo) {
            sendToUiHandlers(1402, (CloneProtDataDefine.OneFileTransfedInfo) msg.obj);
        }
    }

    public final void onFileName(Message msg) {
        sendToUiHandlers(1411, (String) msg.obj);
    }

    public final void onSendProgress(Message msg) {
        sendToUiHandlers(1814,
            (CloneProtDataDefine.SendProgressInfo) msg.obj);
    }

    public final void onStringMsg(Message msg) {
        sendToUiHandlers(1830,
            (String) msg.obj);
    }

    public final void onDialogShown() {
        LogUtil.i(TAG, "dialogshow msg");
        sendToUiHandlers(1828, null);
    }

    public final void onCloneStarted() {
        LogUtil.info(TAG, "Send to UI MsgId:", 1104);
        sendToUiHandlers(1104, null);
    }

    public final void onNewPhoneDisconnected() {
        LogUtil.info(TAG, "procMsgNewPhoneDisconnected,send to UI MsgId:",
            1408);
        sendToUiHandlers(1408, null);
    }

    public final void onStartFail() {
        LogUtil.info(TAG, "procMsgNewPhoneStartNewPhoneFail,send to UI MsgId:",
            1103);
        sendToUiHandlers(1103, null);
    }

    public final void onStartSuccess() {
        LogUtil.info(TAG, "procMsgNewPhoneStartNewPhoneSuccess,send to UI MsgId:",
            1102);
        sendToUiHandlers(1102, null);
    }

    public final void onRecCancelClone() {
        LogUtil.info(TAG, "procMsgRecCancelClone,send to UI MsgId:", 1107);
        // Marks the clone interrupted before notifying the UI with 1107, then closes the protocol
        // connection.
        DataCache.getInstance().setCloneInterrupted(true);
        sendToUiHandlers(1107, null);
        // Close the connection with the new device
        closeSocket();
    }

    public final void onCancelConfirmed() {
        LogUtil.info(TAG, "procMsgCanceledCloneConfirmed,send to UI MsgId:",
            1106);
        sendToUiHandlers(1106, null);
    }

    public final void onNewPhoneCanceled() {
        LogUtil.i(TAG, "newPhoneCanceled msg");
        sendToUiHandlers(1412, null);
    }

    public final void onCloneTimeout() {
        // Notifies the UI with 1403 first, then closes the socket about one second later on a
        // daemon Timer thread, which does not keep the process alive.
        sendToUiHandlers(1403, null);

        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                closeSocket();
            }
        }, 1000);
    }

    /**
     * FTP server status listener class
     *
     */
    public class FtpListener implements FtpStateListener {
        /**
         * Status 1 counts as success. The server port is stored in FtpServerUtil and copied into
         * DataCache's new-phone capacity info, the info's salt is saved as DataCache's product
         * name, and a pending download flag is cleared. The capacity info is then sent through
         * CloneProtNewPhoneAgent. Any other status is only logged.
         */
        @Override
        public void onStarted(int status, String msg) {
            if (status == 1) {
                LogUtil.i(TAG, " FTP started success,begin send clone request");
                // Send the port of the started server with the capacity info.
                int port = CloudFtpAdapter.getServerManager().getPosition();
                FtpServerUtil.getInstance().setServerPort(port);
                CloneProtNewPhoneAgent manager = CloneProtNewPhoneAgent.getInstance();
                CapacityInfo capacityInfo = DataCache.getInstance().getNewPhoneCapacity();
                capacityInfo.setFtpPort(port);
                DataCache.getInstance().setProductName(capacityInfo.getFtpSalt());
                if (DataCache.getInstance().isDownloading()) {
                    DataCache.getInstance().setDownloading(false);
                }
                manager.sendClientCapacityInfo(capacityInfo);
            } else {
                LogUtil.warn(TAG,"Dftp/Ftp Server started fail! errCode:", status, ", errMsg:", msg);
            }
        }

        /**
         * Does nothing, so state changes after start never reach the UI.
         */
        @Override
        public void onStatusChanged(boolean started, int errorCode) {

        }

        /**
         * Any server error becomes message 1500 for the UI, with no payload.
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            sendToUiHandlers(1500, null);
        }

    }

    /**
     * Each relay method only forwards to the matching instance method of the given manager;
     * MsgHandler calls them with DataImportManager.this.
     */
    public static void relayFileProgress(DataImportManager manager, Message msg) {
        manager.onFileProgress(msg);
    }

    public static void relayNewPhoneOffline(DataImportManager manager) {
        manager.onNewPhoneOffline();
    }

    public static void relayFileTransfered(DataImportManager manager, Message msg) {
        manager.onFileTransfered(msg);
    }

    public static void relayFileName(DataImportManager manager, Message msg) {
        manager.onFileName(msg);
    }

    public static void relaySendProgress(DataImportManager manager, Message msg) {
        manager.onSendProgress(msg);
    }

    public static void relayStringMsg(DataImportManager manager, Message msg) {
        manager.onStringMsg(msg);
    }

    public static void relayDialogShown(DataImportManager manager) {
        manager.onDialogShown();
    }

    public static void relayCloneStarted(DataImportManager manager) {
        manager.onCloneStarted();
    }

    public static void relayNewPhoneDisconnected(DataImportManager manager) {
        manager.onNewPhoneDisconnected();
    }

    public static void relayNewPhoneStartFail(DataImportManager manager) {
        manager.onStartFail();
    }

    public static void relayNewPhoneStartSuccess(DataImportManager manager) {
        manager.onStartSuccess();
    }

    public static void relayRecCancelClone(DataImportManager manager) {
        manager.onRecCancelClone();
    }

    public static void relayCancelConfirmed(DataImportManager manager) {
        manager.onCancelConfirmed();
    }

    public static void relayNewPhoneCanceled(DataImportManager manager) {
        manager.onNewPhoneCanceled();
    }

    public static void relayCloneTimeout(DataImportManager manager) {
        manager.onCloneTimeout();
    }
}
