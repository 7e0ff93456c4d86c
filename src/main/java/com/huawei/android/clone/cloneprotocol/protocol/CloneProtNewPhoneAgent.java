/*
 * Bridges the clone app and a single CloneProtNewPhone protocol client that runs on its own worker
 * thread. Public request methods wrap their arguments in a Message with an integer request id and
 * hand it to mRequestSender. handleMessage, the Handler.Callback entry, handles ids 11 to 16
 * first, then other known ids, and forwards every remaining id to the live client's procInnerMsg.
 * Events coming back from the client reach NewPhoneObserver, which turns each into a MsgDispatcher
 * message with its own event code. The shared mClient field is set when a create request is
 * processed and cleared on shutdown, so most requests do nothing while no client exists.
 */
package com.huawei.android.clone.cloneprotocol.protocol;

import android.os.Handler;
import android.os.Message;

import app.log.Logger;
import c.d.a.c.j.ExecuteTimerTask;
import c.d.a.c.j.MsgDispatcher;
import c.d.a.c.o.FtpConnectInfo;
import c.d.a.c.o.StoragePathHelper;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as a Handler.Callback for incoming request messages and as an IInnerMsgSender, so the
 * client it creates can queue messages through the same path as public callers.
 */
public class CloneProtNewPhoneAgent implements Handler.Callback, IInnerMsgSender {
    /**
     * Request ids used as Message.what. Ids 5 to 8 have no constant here, and any id without a
     * local handler is forwarded to the client.
     */
    public static final int INNER_REQ_ID_CANCEL_CLONE = 2;
    public static final int INNER_REQ_ID_CREATE_CLIENT = 0;
    public static final int INNER_REQ_ID_FTP_SERVER_NOTICE = 9;
    public static final int INNER_REQ_ID_GET_UPGRADE_APK = 4;
    public static final int INNER_REQ_ID_RESPONSE_DFTP_CHANNEL = 19;
    public static final int INNER_REQ_ID_RESPONSE_RESTART_DFTP_SERVER = 20;
    public static final int INNER_REQ_ID_SEND_APP_RISK_INFO = 15;
    public static final int INNER_REQ_ID_SEND_CAPACITY_INFO = 1;
    public static final int INNER_REQ_ID_SEND_CONFIRM_START_CLONE_REQ = 13;
    public static final int INNER_REQ_ID_SEND_CUR_TEMPERATURE = 18;
    public static final int INNER_REQ_ID_SEND_PWD_CHECK_INFO = 14;
    public static final int INNER_REQ_ID_SEND_STORAGE_AVAILABLE_INFO = 12;
    public static final int INNER_REQ_ID_SEND_UNCOMPLETED_TASK = 16;
    public static final int INNER_REQ_ID_SHAKE_HAND_RESULT = 11;
    public static final int INNER_REQ_ID_SHUTDOWN = 3;
    public static final int INNER_REQ_ID_UPGRADE_PROGRESS = 10;
    public static final int INNER_REQ_ID_UPGRADE_START_TRAN = 17;
    /**
     * Excluded, together with id 10, from the per-message debug log in handleMessage.
     */
    public static final int MSG_RECV_ONE_FILE_TRANSFER_PROGRESS = 1012;
    public static final String TAG = "CloneProtNewPhoneAgent";
    /**
     * Null until procReqCreateClient builds a client, and reset to null by onShutdown. Nearly
     * every proc method checks it and returns quietly when it is null.
     */
    public CloneProtNewPhone mClient;
    /**
     * Created by startTimer and cancelled and nulled by clearTimer.
     */
    public Timer mExecuteTimer;
    /**
     * The progress filter in onOneFileTransfProgress reads this task's isRunning. clearTimer nulls
     * only the Timer, so this reference stays set after clearing.
     */
    public ExecuteTimerTask mExecuteTimerTask;
    /**
     * One shared instance, given to every CloneProtNewPhone this agent creates.
     */
    public final NewPhoneObserver mObserver = new NewPhoneObserver();
    /**
     * Constructed with this agent; every addInnerReq call ends in its sendInnerReq.
     */
    public final RequestSender mRequestSender = new RequestSender(this);
    /**
     * Single-thread pool, so client runs submitted here execute one after another and never in
     * parallel.
     */
    public final ExecutorService mClientThread = Executors.newFixedThreadPool(1);

    /**
     * Receives protocol events from the client and republishes them through MsgDispatcher. Each
     * callback uses a fixed event code, and the payload, if any, goes in msg.obj.
     */
    public class NewPhoneObserver implements ICloneProtNewPhoneObserver {
        private NewPhoneObserver() {
        }

        /**
         * Builds a Message with no target handler. The event code goes in what, the extra int in
         * arg1 and the payload in obj, and MsgDispatcher does the delivery.
         */
        private void notify(int msgWhat, int msgArg1, Object obj) {
            Message msg = Message.obtain(null, msgWhat, obj);
            msg.arg1 = msgArg1;
            MsgDispatcher.getInstance().sendMessage(msg);
        }

        /**
         * Tests containment on canonical paths, so ".." segments and symlinks are resolved before
         * the comparison is made.
         */
        private boolean isInsideStorage(String base, File file) {
            try {
                String basePath = new File(base).getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // The trailing separator keeps sibling names from matching. With base "/data/a",
                // the file "/data/ab/x" does not start with "/data/a/" and is rejected, while
                // "/data/a/x" passes.
                String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                return filePath.equals(basePath) || filePath.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onCreateClientSuccess() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "Create Client Success notify");
            notify(0, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onCreateClientFailed() {
            Logger.e(CloneProtNewPhoneAgent.TAG, "onCreateClientFailed notify");
            // arg1 is -1 here, where the other events use 0, so listeners can tell failure from
            // success.
            notify(1, -1, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onClientDisconnected() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onClientDisconnected notify");
            notify(12, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onOffline() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onOffline notify");
            notify(14, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRecvCancelClone() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onRecvCancelClone notify");
            notify(10, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onShakeHand(CloneProtDataDefine.ShakehandInfo shakehandInfo) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onShakeHand notify");
            notify(2, 0, shakehandInfo);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onCloneStarted(int connectType, String fiSession) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onCloneStarted notify");
            // The connection type travels as arg1 and the session string as the payload.
            notify(6, connectType, fiSession);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onCancelCloneConfirmed() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onCancelCloneConfirmed notify");
            notify(11, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onAllFileTransfed() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onAllFileTransfed notify");
            notify(9, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onOneFileTransfProgress(CloneProtDataDefine.OneFileTransfProgress oneFileTransfProgress) {
            Logger.v(CloneProtNewPhoneAgent.TAG, "onOneFileTransfProgress notify");
            // Progress is forwarded only when the file is complete or the timer task reports
            // running. For example, 500 of 1000 bytes is dropped while the timer is idle, and 1000
            // of 1000 always goes through.
            boolean isFinish = false;
            boolean isTimerRunning = CloneProtNewPhoneAgent.this.mExecuteTimerTask != null && CloneProtNewPhoneAgent.this.mExecuteTimerTask.isRunning();
            // A null progress never counts as finished, but it is still forwarded while the timer
            // is running.
            if (oneFileTransfProgress != null && oneFileTransfProgress.getByteTransferred() == oneFileTransfProgress.getByteTotal()) {
                isFinish = true;
            }
            if (!isFinish && !isTimerRunning) {
                return;
            }
            notify(8, 0, oneFileTransfProgress);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onOneFileTransfed(CloneProtDataDefine.OneFileTransfedInfo oneFileTransfedInfo) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "One file transfer finish.");
            if (oneFileTransfedInfo == null) {
                return;
            }
            // Only small-file modules, or entries with a positive versionCode, whose path ends in
            // ".hwtmp" are renamed. Every other entry is reported with its path as received.
            if ((BackupObject.isSupportSmallFileModule(oneFileTransfedInfo.module) || oneFileTransfedInfo.versionCode > 0) && oneFileTransfedInfo.ftpPath.endsWith(".hwtmp")) {
                // Cuts the path at the last ".hwtmp", so "/clone/a.jpg.hwtmp" becomes
                // "/clone/a.jpg".
                String ftpPath = oneFileTransfedInfo.ftpPath.substring(0, oneFileTransfedInfo.ftpPath.lastIndexOf(".hwtmp"));
                String storageBase = StoragePathHelper.getInstance().getPath(true);
                // Both paths are built by plain string concatenation onto the storage base, so
                // ftpPath supplies its own leading separator.
                File srcFileName = new File(storageBase + oneFileTransfedInfo.ftpPath);
                File dstFileName = new File(storageBase + ftpPath);
                // Both source and target must resolve inside the storage base, otherwise the
                // rename is refused and only logged.
                if (!isInsideStorage(storageBase, srcFileName) || !isInsideStorage(storageBase, dstFileName)) {
                    Logger.e(CloneProtNewPhoneAgent.TAG, "rename file path invalid: ", oneFileTransfedInfo.ftpPath);
                } else if (srcFileName.exists()) {
                    if (srcFileName.renameTo(dstFileName)) {
                        // The payload is updated only after a successful rename, so listeners see
                        // the final name. On failure they get the ".hwtmp" path.
                        oneFileTransfedInfo.ftpPath = ftpPath;
                    } else {
                        Logger.e(CloneProtNewPhoneAgent.TAG, "rename file failed: ", oneFileTransfedInfo.ftpPath);
                    }
                } else {
                    Logger.e(CloneProtNewPhoneAgent.TAG, "rename file not exists: ", oneFileTransfedInfo.ftpPath);
                }
            }
            // Sent whenever the info is non-null, whether the rename ran, failed or was skipped.
            notify(7, 0, oneFileTransfedInfo);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onClientConnected() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onClientConnected notify");
            notify(33, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRecvQueryAppRiskInfo(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> infos) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onRecvQueryAppRiskInfo notify");
            notify(31, 0, infos);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onSendProgressInfo(CloneProtDataDefine.SendProgressInfo sendProgressInfo) {
            notify(37, 0, sendProgressInfo);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onAckCapacityInfo() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onAckCapacityInfo notify");
            notify(34, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRecvQueryStorageAvailable() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onRecvQueryStorageAvailable notify");
            notify(19, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRecvPasswordCheckOk(FtpConnectInfo ftpConnectInfo) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onRecvPasswordCheckOk notify");
            notify(30, 0, ftpConnectInfo);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onShutdown() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onShutdown notify");
            // Clearing the client here lets a later create request build a new one instead of
            // being rejected.
            CloneProtNewPhoneAgent.this.mClient = null;
            notify(13, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void procAckOfFtpServerNotice(String strData) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "procAckOfFtpServerNotice notify");
            notify(23, 0, strData);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void procAckOfFtpClientProgress(String strProgress) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "procAckOfFtpClientProgress notify");
            notify(24, 0, strProgress);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void procAckOfFinalUpgradeResult(String strResult) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "procAckOfFinalUpgradeResult notify");
            notify(25, 0, strResult);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void procAckOfFtpClientStartTran(String strResult) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "procAckOfFtpClientStartTran notify");
            notify(38, 0, strResult);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onReconnectStart() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onReconnectStart notify");
            notify(26, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onReconnectSucceeded() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onReconnectSucceeded notify");
            notify(27, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onReconnectFailed() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onReconnectFailed notify");
            notify(28, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onCloneDataConfirmed(CloneProtDataDefine.CloneDataInfo cloneDataInfo) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onCloneDataConfirmed notify");
            notify(5, 0, cloneDataInfo);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onConnectDftpServerChannel(String requestId) {
            notify(39, 0, requestId);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onStartWifi160() {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onStartWifi160 notify");
            notify(41, 0, null);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onStartFtpClient(String ssidKey) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onStartFtpClient notify.");
            notify(21, 0, ssidKey);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onOneDataItemTransfStart(String module) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "onOneDataItemTransfStart notify,modulename:", module);
            notify(18, 0, module);
        }

        @Override // com.huawei.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRestartDftpServer(String message) {
            Logger.d(CloneProtNewPhoneAgent.TAG, "[DftpState] onRestartDftpServer notify");
            notify(42, 0, message);
        }
    }

    /**
     * Holder idiom: the JVM creates the single agent the first time getInstance touches this
     * class.
     */
    public static class NewPhoneAgentHolder {
        public static final CloneProtNewPhoneAgent PRO_NEW_PHONE_AGENT = new CloneProtNewPhoneAgent();
    }

    /**
     * Bundles both create arguments into one Message.obj, which procReqCreateClient unpacks.
     */
    public static class ParamCreateClient {
        public CloneProtDataDefine.PhoneCloneAppInfo appInfo;
        public CloneProtDataDefine.ClientInfo clientInfo;

        private ParamCreateClient() {
        }
    }

    public static CloneProtNewPhoneAgent getInstance() {
        return NewPhoneAgentHolder.PRO_NEW_PHONE_AGENT;
    }

    private CloneProtNewPhoneAgent() {
    }

    /**
     * Only queues the request. The client is built later in procReqCreateClient, and the result
     * arrives as event 0 or 1 through the observer.
     */
    public void createClient(CloneProtDataDefine.ClientInfo clientInfo, CloneProtDataDefine.PhoneCloneAppInfo appInfo) {
        ParamCreateClient obj = new ParamCreateClient();
        obj.clientInfo = clientInfo;
        obj.appInfo = appInfo;
        addInnerReq(0, 0, obj);
    }

    public void sendAppRiskInfo(List<String> appNameList) {
        addInnerReq(15, 0, appNameList);
    }

    public void sendPasswordCheckInfo(String errorInfo) {
        addInnerReq(14, 0, errorInfo);
    }

    public void sendCurTemperature(int temperature) {
        addInnerReq(18, 0, Integer.valueOf(temperature));
    }

    public void cancelClone() {
        addInnerReq(2, 0, null);
    }

    public void shutdown() {
        addInnerReq(3, 0, null);
    }

    public void getShakeHandResult(CloneProtDataDefine.ShakehandInfo shakehandInfo) {
        addInnerReq(11, 0, shakehandInfo);
    }

    public void sendStorageAvailableInfo(CloneProtDataDefine.StorageAvailable available) {
        addInnerReq(12, 0, available);
    }

    /**
     * The version code travels in arg1. The empty string in obj is not read by
     * procReqGetUpgradeApk.
     */
    public void getApkFromAnotherClient(int versionCode) {
        addInnerReq(4, versionCode, "");
    }

    /**
     * The number goes in arg1 and is turned into text only when procFtpServerNotice runs.
     */
    public void getFtpServerNotice(int strRandom) {
        addInnerReq(9, strRandom, "");
    }

    public void getFtpClientProgress(String strProgress) {
        addInnerReq(10, 0, strProgress);
    }

    /**
     * Uses the one-argument overload, so arg1 stays 0 and obj stays null.
     */
    public void getFtpClientStartTran() {
        addInnerReq(17);
    }

    public void sendConfirmStartCloneReq() {
        addInnerReq(13, 0, null);
    }

    public void sendClientCapacityInfo(FtpConnectInfo ftpConnectInfo) {
        addInnerReq(1, 0, ftpConnectInfo);
    }

    public void sendUncompleteTask(CloneProtDataDefine.UncompleteTaskInfo info) {
        addInnerReq(16, 0, info);
    }

    public void responseDftpConnectChannel(String status) {
        addInnerReq(19, 0, status);
    }

    public void responseDftpServerRestartResult(String result) {
        addInnerReq(20, 0, result);
    }

    /**
     * Message.obtain reuses pooled messages, so all three fields are set explicitly.
     */
    private void addInnerReq(int innerReqMsgId, int arg1, Object obj) {
        Message msg = Message.obtain();
        msg.what = innerReqMsgId;
        msg.arg1 = arg1;
        msg.obj = obj;
        this.mRequestSender.sendInnerReq(msg);
    }

    /**
     * Sets only what; arg1 and obj keep the values Message.obtain gives them.
     */
    private void addInnerReq(int innerReqMsgId) {
        Message msg = Message.obtain();
        msg.what = innerReqMsgId;
        this.mRequestSender.sendInnerReq(msg);
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        // A null message is logged as id -1 and is otherwise ignored.
        int msgId = -1;
        if (msg != null) {
            msgId = msg.what;
        }
        // Skips the two ids that can arrive many times per transfer, to keep the log readable.
        if (msgId != 1012 && msgId != 10) {
            Logger.d(TAG, "Receiver client handleMessage,msgId:", Integer.valueOf(msgId));
        }
        if (msg != null && !preHandleMessage(msg)) {
            procOtherMsg(msg);
        }
        // Returning false tells the owning Handler that its own handleMessage still runs after
        // this callback.
        return false;
    }

    /**
     * Returns true when it has handled ids 11 to 16, so procOtherMsg is skipped for them.
     */
    private boolean preHandleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        switch (msg.what) {
            case 11:
                procShakeHandResult(msg);
                return true;
            case 12:
                procSendStorageAvailableInfo(msg);
                return true;
            case 13:
                procSendConfirmStartCloneReq();
                return true;
            case 14:
                procSendPwdCheckInfo(msg);
                return true;
            case 15:
                procSendAppRiskInfo(msg);
                return true;
            case 16:
                procSendUncompletedTask(msg);
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles ids 0 to 4, 9, 10 and 17 to 20 here. Every other id, including 5 to 8 and 1012,
     * falls to the default branch.
     */
    private void procOtherMsg(Message msg) {
        switch (msg.what) {
            case 0:
                procReqCreateClient(msg);
                return;
            case 1:
                procReqSendCapacityInfo(msg);
                return;
            case 2:
                procReqCancelClone();
                return;
            case 3:
                procReqShutdown();
                return;
            case 4:
                procReqGetUpgradeApk(msg);
                return;
            case 5:
            case 6:
            case 7:
            case 8:
            case MSG_RECV_ONE_FILE_TRANSFER_PROGRESS /* 1012 */:
            default:
                // Forwards to the live client and silently drops the message when no client
                // exists.
                CloneProtNewPhone cloneProtNewPhone = this.mClient;
                if (cloneProtNewPhone != null) {
                    cloneProtNewPhone.procInnerMsg(msg);
                    return;
                }
                return;
            case 9:
                procFtpServerNotice(msg);
                return;
            case 10:
                procFtpClientProgress(msg);
                return;
            case 17:
                procFtpClientStartTran(msg);
                return;
            case 18:
                procReqSendCurTemperature(msg);
                return;
            case 19:
                procResponseDftpChannel(msg);
                return;
            case INNER_REQ_ID_RESPONSE_RESTART_DFTP_SERVER /* 20 */:
                procResponseDftpRestartResult(msg);
                return;
        }
    }

    private void procResponseDftpChannel(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.responseDftpChannel((String) msg.obj);
        }
    }

    private void procReqSendCurTemperature(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        // The type check keeps a message without an Integer payload from reaching the client.
        if (cloneProtNewPhone != null && (msg.obj instanceof Integer)) {
            cloneProtNewPhone.sendCurNewPhoneTemperature((Integer) msg.obj);
        }
    }

    private void procResponseDftpRestartResult(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        // Both a missing client and a non-String payload end in the same error log.
        if (cloneProtNewPhone == null || !(msg.obj instanceof String)) {
            Logger.e(TAG, "[DftpState] msg.obj is not String.");
        } else {
            cloneProtNewPhone.responseRestartDftpServer((String) msg.obj);
        }
    }

    /**
     * The task first runs after 100 ms and then every 100 ms on the Timer's own thread.
     */
    public void startTimer() {
        this.mExecuteTimer = new Timer();
        this.mExecuteTimerTask = new ExecuteTimerTask();
        this.mExecuteTimer.schedule(this.mExecuteTimerTask, 100, 100);
    }

    /**
     * Timer.cancel stops further runs, and nulling the field lets startTimer create a fresh one.
     */
    public void clearTimer() {
        Timer timer = this.mExecuteTimer;
        if (timer != null) {
            timer.cancel();
            this.mExecuteTimer = null;
        }
    }

    private void procReqShutdown() {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.shutdown();
        }
    }

    private void procShakeHandResult(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.shakeHandResult((CloneProtDataDefine.ShakehandInfo) msg.obj);
        } else {
            Logger.e(TAG, "client is null");
        }
    }

    private void procReqCancelClone() {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            Logger.d(TAG, "Request cancel clone.");
            cloneProtNewPhone.cancelClone();
        }
    }

    /**
     * Only one client may exist at a time. A create request while one is live is reported as a
     * failure.
     */
    private void procReqCreateClient(Message msg) {
        if (this.mClient == null) {
            ParamCreateClient obj = (ParamCreateClient) msg.obj;
            // A message with no parameters is dropped without notifying the observer.
            if (obj != null) {
                this.mClient = new CloneProtNewPhone(this.mObserver, this, obj.clientInfo, obj.appInfo);
                // The client runs on mClientThread. The log shows whether the returned future had
                // already finished right after submit.
                Logger.v(TAG, "future is done: ", Boolean.valueOf(this.mClientThread.submit(this.mClient).isDone()));
                return;
            }
            return;
        }
        Logger.e(TAG, "Process request create client failed: mClient != null");
        // Reports the rejection through the normal event path, as event 1 with arg1 -1.
        this.mObserver.onCreateClientFailed();
    }

    private void procSendAppRiskInfo(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendAppRiskInfo((ArrayList) msg.obj);
        }
    }

    private void procSendPwdCheckInfo(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendPasswordCheckInfo((String) msg.obj);
        }
    }

    private void procReqSendCapacityInfo(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendCapacityInfo((FtpConnectInfo) msg.obj);
        }
    }

    private void procSendStorageAvailableInfo(Message msg) {
        Logger.d(TAG, "Send storage available info.");
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendStorageAvailableInfo((CloneProtDataDefine.StorageAvailable) msg.obj);
        }
    }

    private void procSendUncompletedTask(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendUncompletedTask((CloneProtDataDefine.UncompleteTaskInfo) msg.obj);
        }
    }

    private void procReqGetUpgradeApk(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.getUpgradeApk(msg.arg1);
        }
    }

    private void procSendConfirmStartCloneReq() {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendConfirmStartCloneReq();
        }
    }

    private void procFtpServerNotice(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            // The number from arg1 is sent as text, so 4821 becomes "4821".
            cloneProtNewPhone.ftpServerNotice(String.valueOf(msg.arg1));
        }
    }

    private void procFtpClientProgress(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.ftpClientProgress((String) msg.obj);
        }
    }

    private void procFtpClientStartTran(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            // Reached only for id 17, so the client always receives 17 here.
            cloneProtNewPhone.ftpClientStartTran(msg.what);
        }
    }

    @Override // com.huawei.android.clone.cloneprotocol.protocol.IInnerMsgSender
    public void sendInnerMsg(int msgWhat, int msgArg1, Object obj) {
        addInnerReq(msgWhat, msgArg1, obj);
    }

    /**
     * Reports true when no client exists, and otherwise asks the client.
     */
    public boolean isSocketShutdown() {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            return cloneProtNewPhone.isSocketShutdown();
        }
        return true;
    }
}
