/*
 * Relays requests between the new-phone clone workflow and a single CloneProtNewPhone client. Each
 * public request method packs its arguments into an android.os.Message and hands it to
 * mRequestSender. handleMessage routes messages by their INNER_REQ_ID code to the matching call on
 * mClient, and passes any unknown code to the client's own procInnerMsg. Callbacks from the client
 * go the other way through NewPhoneObserver, which wraps each event in a numbered Message for
 * MessageDispatcher. mClient is the shared state: createClient sets it once, it stays set until
 * onShutdown clears it, and every request made while it is null is dropped.
 */
package com.hihonor.android.clone.cloneprotocol.protocol;

import android.os.Handler;
import android.os.Message;

import app.quavalix.MessageDispatcher;
import app.quavalix.OneShotTimerTask;
import app.capacity.CapacityInfo;
import app.capacity.FtpServerUtil;
import app.log.LogPackageUtils;
import app.log.Logger;
import app.util5.BuildFlags;
import app.util5.PowergenieBroadcastUtil;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import reflect.wifi.EmcomReflect;

/**
 * Process-wide singleton obtained through getInstance. It is both the Handler.Callback that
 * executes requests and the IInnerMsgSender handed to each client, so messages the client sends
 * back through sendInnerMsg travel the same request path as outside callers.
 */
public class CloneProtNewPhoneAgent implements Handler.Callback, IInnerMsgSender {
    private static final int INNER_REQ_ID_CANCEL_CLONE = 2;

    private static final int INNER_REQ_ID_CREATE_CLIENT = 0;

    private static final int INNER_REQ_ID_FTP_SERVER_NOTICE = 9;

    private static final int INNER_REQ_ID_GET_UPGRADE_APK = 4;

    private static final int INNER_REQ_ID_MSG_COMMON_TO_OLD_PHONE = 23;

    private static final int INNER_REQ_ID_RESPONSE_DFTP_CHANNEL = 19;

    private static final int INNER_REQ_ID_RESPONSE_RESTART_DFTP_SERVER = 20;

    private static final int INNER_REQ_ID_SEND_APP_RISK_INFO = 15;

    private static final int INNER_REQ_ID_SEND_APP_SIGN_INFO = 21;

    private static final int INNER_REQ_ID_SEND_CAPACITY_INFO = 1;

    private static final int INNER_REQ_ID_SEND_CONFIRM_START_CLONE_REQ = 13;

    private static final int INNER_REQ_ID_SEND_CUR_TEMPERATURE = 18;

    private static final int INNER_REQ_ID_SEND_PWD_CHECK_INFO = 14;

    private static final int INNER_REQ_ID_SEND_STORAGE_AVAILABLE_INFO = 12;

    private static final int INNER_REQ_ID_SEND_UNCOMPLETED_TASK = 16;

    private static final int INNER_REQ_ID_SHAKE_HAND_RESULT = 11;

    private static final int INNER_REQ_ID_SHUTDOWN = 3;

    private static final int INNER_REQ_ID_START_SEND_STREAM = 22;

    private static final int INNER_REQ_ID_UPGRADE_PROGRESS = 10;

    private static final int INNER_REQ_ID_UPGRADE_START_TRAN = 17;

    /**
     * Message code for per-file transfer progress. handleMessage leaves it out of the per-message
     * info log, together with INNER_REQ_ID_UPGRADE_PROGRESS.
     */
    private static final int MSG_RECV_ONE_FILE_TRANSFER_PROGRESS = 1012;

    private static final String TAG = "CloneProtNewPhoneAgent";

    /**
     * The active protocol client, or null before creation and after onShutdown. Every proc method
     * reads it into a local once, so a concurrent reset to null cannot fail its null check halfway
     * through.
     */
    private CloneProtNewPhone mClient;

    /**
     * A single worker thread that runs the client submitted in procReqCreateClient. Because there
     * is only one thread, a second client could not start until the first one's run returns.
     */
    private final ExecutorService mClientThread = Executors.newFixedThreadPool(1);

    /**
     * Periodic timer and task created by startTimer. onOneFileTransfProgress reads the task to
     * limit how often progress messages are forwarded.
     */
    private Timer mExecuteTimer;

    private OneShotTimerTask mExecuteTimerTask;

    /**
     * Turns client callbacks into dispatcher messages. The same instance is passed to each client
     * created here.
     */
    private final NewPhoneObserver mObserver = new NewPhoneObserver();

    /**
     * Carries every message built by addInnerReq. It is constructed with this agent, which also
     * serves as the Handler.Callback that runs the requests.
     */
    private final RequestSender mRequestSender = new RequestSender(this);

    private CloneProtNewPhoneAgent() {
    }

    /**
     * The holder class is loaded only on the first call, so the one instance is built lazily and
     * safely across threads by the JVM's class initialisation.
     */
    public static CloneProtNewPhoneAgent getInstance() {
        return NewPhoneAgentHolder.PRO_NEW_PHONE_AGENT;
    }

    /**
     * Handles the handshake, storage, confirm, password, risk, uncompleted-task, sign, stream and
     * common-message requests. It returns true when the code was consumed and false when
     * procOtherMsg should try it, so each code is matched by only one of the two switches.
     */
    private boolean preHandleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        switch (msg.what) {
            case INNER_REQ_ID_SHAKE_HAND_RESULT:
                procShakeHandResult(msg);
                return true;
            case INNER_REQ_ID_SEND_STORAGE_AVAILABLE_INFO:
                procSendStorageAvailableInfo(msg);
                return true;
            case INNER_REQ_ID_SEND_CONFIRM_START_CLONE_REQ:
                procSendConfirmStartCloneReq();
                return true;
            case INNER_REQ_ID_SEND_PWD_CHECK_INFO:
                procSendPwdCheckInfo(msg);
                return true;
            case INNER_REQ_ID_SEND_APP_RISK_INFO:
                procSendAppRiskInfo(msg);
                return true;
            case INNER_REQ_ID_SEND_UNCOMPLETED_TASK:
                procSendUncompletedTask(msg);
                return true;
            case INNER_REQ_ID_SEND_APP_SIGN_INFO:
                procSendAppSignInfo(msg);
                return true;
            case INNER_REQ_ID_START_SEND_STREAM:
                procSendAppStartSendStream(msg);
                return true;
            case INNER_REQ_ID_MSG_COMMON_TO_OLD_PHONE:
                procSendMsgCommonToOldPhone(msg);
                return true;
            default:
                return false;
        }
    }

    private void procFtpClientProgress(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.ftpClientProgress((String) msg.obj);
        }
    }

    /**
     * Passes msg.what rather than a payload. This method is reached only for
     * INNER_REQ_ID_UPGRADE_START_TRAN, so the client always receives 17.
     */
    private void procFtpClientStartTran(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.ftpClientStartTran(msg.what);
        }
    }

    /**
     * The FTP server state travels in arg1 and is handed on as text. For example,
     * getFtpServerNotice(3) reaches the client as "3".
     */
    private void procFtpServerNotice(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.ftpServerNotice(String.valueOf(msg.arg1));
        }
    }

    /**
     * Handles the INNER_REQ_ID_ requests that preHandleMessage leaves.
     */
    private void procOtherMsg(Message msg) {
        switch (msg.what) {
            case INNER_REQ_ID_CREATE_CLIENT:
                procReqCreateClient(msg);
                return;
            case INNER_REQ_ID_SEND_CAPACITY_INFO:
                procReqSendCapacityInfo(msg);
                return;
            case INNER_REQ_ID_CANCEL_CLONE:
                procReqCancelClone();
                return;
            case INNER_REQ_ID_SHUTDOWN:
                procReqShutdown();
                return;
            case INNER_REQ_ID_GET_UPGRADE_APK:
                procReqGetUpgradeApk(msg);
                return;
            case INNER_REQ_ID_FTP_SERVER_NOTICE:
                procFtpServerNotice(msg);
                return;
            case INNER_REQ_ID_UPGRADE_PROGRESS:
                procFtpClientProgress(msg);
                return;
            case INNER_REQ_ID_UPGRADE_START_TRAN:
                procFtpClientStartTran(msg);
                return;
            case INNER_REQ_ID_SEND_CUR_TEMPERATURE:
                procReqSendCurTemperature(msg);
                return;
            case INNER_REQ_ID_RESPONSE_DFTP_CHANNEL:
                procResponseDftpChannel(msg);
                return;
            case INNER_REQ_ID_RESPONSE_RESTART_DFTP_SERVER:
                procResponseDftpRestartResult(msg);
                return;
            default:
                // A code that matches neither switch is handed to the client unchanged, so
                // messages the client queues for itself through sendInnerMsg come back to it here.
                // With no client, the message is dropped.
                CloneProtNewPhone cloneProtNewPhone = this.mClient;
                if (cloneProtNewPhone != null) {
                    cloneProtNewPhone.procInnerMsg(msg);
                    return;
                }
                return;
        }
    }

    private void procReqCancelClone() {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            Logger.info(TAG, "Request cancel clone.");
            cloneProtNewPhone.cancelClone();
        }
    }

    /**
     * Creates the client only when none exists. A null parameter returns silently with no observer
     * callback. A request made while a client already exists reports onCreateClientFailed instead.
     */
    private void procReqCreateClient(Message msg) {
        if (this.mClient == null) {
            ParamCreateClient param = (ParamCreateClient) msg.obj;
            if (param == null) {
                return;
            }
            this.mClient = new CloneProtNewPhone(this.mObserver, this, param.clientInfo, param.appInfo);
            // Runs the client on the single worker thread. The done flag is logged right after
            // submission, so it shows the state at submit time, not the result of the client's
            // run.
            Future<?> future = this.mClientThread.submit(this.mClient);
            Logger.d(TAG, "future is done: ", Boolean.valueOf(future.isDone()));
            return;
        }
        Logger.e(TAG, "Process request create client failed: mClient != null");
        this.mObserver.onCreateClientFailed();
    }

    private void procReqGetUpgradeApk(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.getUpgradeApk(msg.arg1);
        }
    }

    private void procReqSendCapacityInfo(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendCapacityInfo((CapacityInfo) msg.obj);
        }
    }

    private void procReqSendCurTemperature(Message msg) {
        Object payload;
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        // The temperature is sent only when the payload is an Integer, as sendCurTemperature boxes
        // it. Any other payload, or no client, is ignored.
        if (cloneProtNewPhone != null && (payload = msg.obj) instanceof Integer) {
            cloneProtNewPhone.sendCurNewPhoneTemperature((Integer) payload);
        }
    }

    private void procResponseDftpChannel(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.responseDftpChannel((String) msg.obj);
        }
    }

    private void procResponseDftpRestartResult(Message msg) {
        Object payload;
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        // Goes on only for a String payload with a live client. Otherwise it logs an error and
        // sends nothing.
        if (cloneProtNewPhone != null && (payload = msg.obj) instanceof String) {
            cloneProtNewPhone.responseRestartDftpServer((String) payload);
        } else {
            Logger.e(TAG, "[DftpState] msg.obj is not String.");
        }
    }

    private void procSendAppRiskInfo(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            // The payload is cast to a raw ArrayList. sendAppRiskInfo accepts any List, so a List
            // of another implementation type would fail this cast.
            cloneProtNewPhone.sendAppRiskInfo((ArrayList) msg.obj);
        }
    }

    private void procSendAppSignInfo(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendAppSignInfo((ArrayList) msg.obj);
        }
    }

    private void procSendAppStartSendStream(Message msg) {
        Logger.info(TAG, "procSendAppStartSendStream msg = " + msg.obj);
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendAppStartSendStream((String) msg.obj);
        }
    }

    private void procSendConfirmStartCloneReq() {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendConfirmStartCloneReq();
        }
    }

    private void procSendMsgCommonToOldPhone(Message msg) {
        Logger.info(TAG, "procSendMsgCommonToOldPhone msg = " + msg.obj);
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendMsgCommonToOldPhone((String) msg.obj);
        }
    }

    private void procSendPwdCheckInfo(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.sendPasswordCheckInfo((String) msg.obj);
        }
    }

    private void procSendStorageAvailableInfo(Message msg) {
        Logger.info(TAG, "Send storage available info.");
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

    /**
     * Unlike most handlers here, it logs an error when the handshake result arrives with no
     * client.
     */
    private void procShakeHandResult(Message msg) {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.shakeHandResult((CloneProtDataDefine.ShakehandInfo) msg.obj);
        } else {
            Logger.e(TAG, "client is null");
        }
    }

    /**
     * Only queues the request. The client performs the cancel later when the message is handled,
     * and confirmation comes back as onCancelCloneConfirmed.
     */
    public void cancelClone() {
        addInnerReq(INNER_REQ_ID_CANCEL_CLONE, 0, null);
    }

    /**
     * Cancels the progress timer and drops the reference so that startTimer can create a new one.
     * mExecuteTimerTask is left in place.
     */
    public void clearTimer() {
        Timer timer = this.mExecuteTimer;
        if (timer != null) {
            timer.cancel();
            this.mExecuteTimer = null;
        }
    }

    /**
     * Queues the client info and app info together in one ParamCreateClient, because a Message
     * carries only one obj. The success or failure of creation is reported through the observer.
     */
    public void createClient(CloneProtDataDefine.ClientInfo clientInfo, CloneProtDataDefine.PhoneCloneAppInfo appInfo) {
        ParamCreateClient param = new ParamCreateClient();
        param.clientInfo = clientInfo;
        param.appInfo = appInfo;
        addInnerReq(INNER_REQ_ID_CREATE_CLIENT, 0, param);
    }

    /**
     * The APK id travels in arg1. The empty string in obj is not read by procReqGetUpgradeApk.
     */
    public void getApkFromAnotherClient(int apkId) {
        addInnerReq(INNER_REQ_ID_GET_UPGRADE_APK, apkId, "");
    }

    /**
     * Queued under INNER_REQ_ID_UPGRADE_PROGRESS, one of the two codes that handleMessage keeps
     * out of its per-message info log.
     */
    public void getFtpClientProgress(String strResult) {
        addInnerReq(INNER_REQ_ID_UPGRADE_PROGRESS, 0, strResult);
    }

    public void getFtpClientStartTran() {
        addInnerReq(INNER_REQ_ID_UPGRADE_START_TRAN);
    }

    /**
     * The state travels in arg1, and procFtpServerNotice turns it into a String for the client.
     */
    public void getFtpServerNotice(int state) {
        addInnerReq(INNER_REQ_ID_FTP_SERVER_NOTICE, state, "");
    }

    public void getShakeHandResult(CloneProtDataDefine.ShakehandInfo shakehandInfo) {
        addInnerReq(INNER_REQ_ID_SHAKE_HAND_RESULT, 0, shakehandInfo);
    }

    /**
     * Entry point for queued requests. A null message gets id -1 for logging and is otherwise
     * ignored.
     */
    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        int msgId = -1;
        if (msg != null) {
            msgId = msg.what;
        }
        // Progress codes arrive often, so they are left out of this info log. The line after it
        // still records every message.
        if (!(msgId == MSG_RECV_ONE_FILE_TRANSFER_PROGRESS || msgId == INNER_REQ_ID_UPGRADE_PROGRESS)) {
            Logger.infoArgs(TAG, "Receiver client handleMessage,msgId:", Integer.valueOf(msgId));
        }
        LogPackageUtils.getInstance(false).info(TAG, "Receiver client handleMessage,msgId:" + msgId);
        if (msg != null && !preHandleMessage(msg)) {
            procOtherMsg(msg);
        }
        // Always returns false, whether or not the message was handled.
        return false;
    }

    /**
     * Reports true when there is no client, so callers see "shut down" both before creation and
     * after onShutdown.
     */
    public boolean isSocketShutdown() {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            return cloneProtNewPhone.isSocketShutdown();
        }
        return true;
    }

    /**
     * The callback that clients use to queue their own messages. These take the same path as
     * public requests and reach procInnerMsg when no switch case matches.
     */
    @Override // com.hihonor.android.clone.cloneprotocol.protocol.IInnerMsgSender
    public void sendInnerMsg(int id, int arg1, Object obj) {
        addInnerReq(id, arg1, obj);
    }

    /**
     * Runs on the request path for INNER_REQ_ID_SHUTDOWN. Callers outside should use shutdown(),
     * which queues the request. mClient is cleared only later, in onShutdown.
     */
    public void procReqShutdown() {
        CloneProtNewPhone cloneProtNewPhone = this.mClient;
        if (cloneProtNewPhone != null) {
            cloneProtNewPhone.shutdown();
        }
    }

    public void responseDftpConnectChannel(String response) {
        addInnerReq(INNER_REQ_ID_RESPONSE_DFTP_CHANNEL, 0, response);
    }

    public void responseDftpServerRestartResult(String response) {
        addInnerReq(INNER_REQ_ID_RESPONSE_RESTART_DFTP_SERVER, 0, response);
    }

    public void sendAppRiskInfo(List<String> appRiskInfo) {
        addInnerReq(INNER_REQ_ID_SEND_APP_RISK_INFO, 0, appRiskInfo);
    }

    public void sendAppSignInfo(List<String> appSignInfo) {
        addInnerReq(INNER_REQ_ID_SEND_APP_SIGN_INFO, 0, appSignInfo);
    }

    public void sendAppStartSendStream(String msg) {
        addInnerReq(INNER_REQ_ID_START_SEND_STREAM, 0, msg);
    }

    public void sendClientCapacityInfo(CapacityInfo capacityInfo) {
        addInnerReq(INNER_REQ_ID_SEND_CAPACITY_INFO, 0, capacityInfo);
    }

    public void sendConfirmStartCloneReq() {
        addInnerReq(INNER_REQ_ID_SEND_CONFIRM_START_CLONE_REQ, 0, null);
    }

    public void sendCurTemperature(int temperature) {
        addInnerReq(INNER_REQ_ID_SEND_CUR_TEMPERATURE, 0, Integer.valueOf(temperature));
    }

    public void sendMsgCommonToOldPhone(String msgCommon) {
        addInnerReq(INNER_REQ_ID_MSG_COMMON_TO_OLD_PHONE, 0, msgCommon);
    }

    /**
     * The password string travels as the Message payload and is sent by procSendPwdCheckInfo.
     */
    public void sendPasswordCheckInfo(String psw) {
        addInnerReq(INNER_REQ_ID_SEND_PWD_CHECK_INFO, 0, psw);
    }

    public void sendStorageAvailableInfo(CloneProtDataDefine.StorageAvailable storageAvailable) {
        addInnerReq(INNER_REQ_ID_SEND_STORAGE_AVAILABLE_INFO, 0, storageAvailable);
    }

    public void sendUncompleteTask(CloneProtDataDefine.UncompleteTaskInfo uncompleteTaskInfo) {
        addInnerReq(INNER_REQ_ID_SEND_UNCOMPLETED_TASK, 0, uncompleteTaskInfo);
    }

    /**
     * Queues the shutdown. When it is handled, procReqShutdown calls the client, and the client is
     * expected to report back through onShutdown, which clears mClient.
     */
    public void shutdown() {
        addInnerReq(INNER_REQ_ID_SHUTDOWN, 0, null);
    }

    /**
     * Creates a fresh timer and task and overwrites the fields. The task runs first after 100 ms
     * and then every 100 ms.
     */
    public void startTimer() {
        this.mExecuteTimer = new Timer();
        this.mExecuteTimerTask = new OneShotTimerTask();
        this.mExecuteTimer.schedule(this.mExecuteTimerTask, 100L, 100L);
    }

    /**
     * Used only for the start-transfer request, which needs no arg1 or obj.
     */
    private void addInnerReq(int id) {
        Message msg = Message.obtain();
        msg.what = id;
        this.mRequestSender.sendInnerReq(msg);
    }

    /**
     * Takes the Message from the framework pool. Its ownership passes to mRequestSender, so the
     * caller must not reuse it.
     */
    private void addInnerReq(int id, int arg1, Object obj) {
        Message msg = Message.obtain();
        msg.what = id;
        msg.arg1 = arg1;
        msg.obj = obj;
        this.mRequestSender.sendInnerReq(msg);
    }

    /**
     * Carries the two creation arguments through Message.obj. Its fields are private, and the
     * enclosing class can read them because it is a nested class.
     */
    public static class ParamCreateClient {
        private CloneProtDataDefine.PhoneCloneAppInfo appInfo;

        private CloneProtDataDefine.ClientInfo clientInfo;

        private ParamCreateClient() {
        }
    }

    /**
     * Initialisation-on-demand holder. PRO_NEW_PHONE_AGENT is built when this class is first
     * touched, which happens in getInstance.
     */
    public static class NewPhoneAgentHolder {
        public static final CloneProtNewPhoneAgent PRO_NEW_PHONE_AGENT = new CloneProtNewPhoneAgent();

        private NewPhoneAgentHolder() {
        }
    }

    /**
     * Every callback logs and then forwards a numbered event to MessageDispatcher. The exceptions
     * are onAllFileTransfed, onOneFileTransfProgress, onOneFileTransfed and onShutdown, which do
     * extra work before forwarding.
     */
    public class NewPhoneObserver implements ICloneProtNewPhoneObserver {
        private NewPhoneObserver() {
        }

        /**
         * Builds a Message with no target handler. Delivery depends entirely on MessageDispatcher,
         * with type in what, arg1 as given and obj as the payload.
         */
        private void notify(int type, int arg1, Object obj) {
            Message msg = Message.obtain(null, type, obj);
            msg.arg1 = arg1;
            MessageDispatcher.getInstance().dispatch(msg);
        }

        /**
         * Checks that file lies under rootPath after both paths are made canonical, so ".." parts
         * and symbolic links are resolved before the comparison.
         */
        private boolean isUnderRoot(String rootPath, File file) {
            // An empty or null root skips the check. Each path then passes as is.
            if (rootPath == null || rootPath.isEmpty()) {
                return true;
            }
            try {
                String root = new File(rootPath).getCanonicalPath();
                String target = file.getCanonicalPath();
                // Adding the separator stops a sibling from matching. With root /data/ftp, the
                // path /data/ftp2/x does not start with "/data/ftp/", while /data/ftp/x does.
                String prefix = root.endsWith(File.separator) ? root : root + File.separator;
                return target.equals(root) || target.startsWith(prefix);
            } catch (IOException e) {
                // A path that cannot be resolved counts as outside the root, so the rename is
                // skipped.
                return false;
            }
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onAckCapacityInfo() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onAckCapacityInfo notify");
            notify(34, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onAllFileTransfed() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onAllFileTransfed notify");
            // Tells the power service that the transfer has ended. On builds that support it, it
            // also resets the TCP setting before the completion event is sent.
            PowergenieBroadcastUtil.getInstance().notifyTransferState(false, false);
            if (BuildFlags.isTcpParaSupported()) {
                EmcomReflect.setTcpPara(3, "invalid");
            }
            notify(9, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onCancelCloneConfirmed() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onCancelCloneConfirmed notify");
            notify(11, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onClientConnected() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onClientConnected notify");
            notify(33, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onClientDisconnected() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onClientDisconnected notify");
            notify(12, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onCloneDataConfirmed(CloneProtDataDefine.CloneDataInfo dataInfo) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onCloneDataConfirmed notify");
            notify(5, 0, dataInfo);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onCloneStarted(int rollback, String modulesName) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onCloneStarted notify");
            notify(6, rollback, modulesName);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onConnectDftpServerChannel(String response) {
            notify(39, 0, response);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onCreateClientFailed() {
            Logger.e(CloneProtNewPhoneAgent.TAG, "onCreateClientFailed notify");
            notify(1, -1, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onCreateClientSuccess() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "Create Client Success notify");
            notify(0, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onMsgCommonFromOldPhone(String response) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onMsgCommonFromOldPhone");
            notify(49, 0, response);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onNewPhoneCanceled() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onNewPhoneCanceled notify");
            notify(47, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onOffline() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onOffline notify");
            notify(14, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onOneDataItemTransfStart(String moduleName) {
            Logger.infoArgs(CloneProtNewPhoneAgent.TAG, "onOneDataItemTransfStart notify,modulename:", moduleName);
            notify(18, 0, moduleName);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onOneFileTransfProgress(CloneProtDataDefine.OneFileTransfProgress transfProg) {
            Logger.verbose(CloneProtNewPhoneAgent.TAG, "onOneFileTransfProgress notify");
            // A transfer is complete when the bytes transferred equal the total. A null progress
            // object is never complete, though it can still be forwarded when the timer flag is
            // set.
            boolean isTransmissionComplete = transfProg != null && transfProg.getByteTransferred() == transfProg.getByteTotal();
            boolean timeIsUp = false;
            // consumeFlag is read only when a task exists. Before startTimer, only completed files
            // produce a progress message. With the timer running, in-between progress is forwarded
            // at most once per flag the task raises, roughly every 100 ms.
            if (CloneProtNewPhoneAgent.this.mExecuteTimerTask != null && CloneProtNewPhoneAgent.this.mExecuteTimerTask.consumeFlag()) {
                timeIsUp = true;
            }
            if (isTransmissionComplete || timeIsUp) {
                notify(8, 0, transfProg);
            }
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onOneFileTransfed(CloneProtDataDefine.OneFileTransfedInfo transfInfo) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "One file transfer finish.");
            // A null info is dropped without notifying the dispatcher.
            if (transfInfo == null) {
                return;
            }
            // The rename applies only to small-file modules or entries with a positive
            // versionCode, and only to paths ending in ".hwtmp". Everything else is forwarded
            // unchanged.
            if ((BackupObject.isSupportSmallFileModule(transfInfo.module) || transfInfo.versionCode > 0) && transfInfo.ftpPath.endsWith(".hwtmp")) {
                // Removes the suffix. For example, "/contacts/a.db.hwtmp" becomes
                // "/contacts/a.db", because endsWith ensures the last ".hwtmp" is the suffix.
                String renameFile = transfInfo.ftpPath.substring(0, transfInfo.ftpPath.lastIndexOf(".hwtmp"));
                // The root is joined to the relative path by plain string concatenation, so
                // ftpPath is expected to begin with a separator or the root to end with one.
                String rootPath = FtpServerUtil.getInstance().getRootPath(true);
                File nameFile = new File(rootPath + renameFile);
                File nameTmpFile = new File(rootPath + transfInfo.ftpPath);
                // Both the temporary file and the target must resolve inside the FTP root.
                // Otherwise the rename is skipped, and the path is logged and left as it is.
                if (!isUnderRoot(rootPath, nameFile) || !isUnderRoot(rootPath, nameTmpFile)) {
                    Logger.warnArgs(CloneProtNewPhoneAgent.TAG, "rename file path invalid: ", transfInfo.ftpPath);
                } else if (nameTmpFile.exists()) {
                    if (nameTmpFile.renameTo(nameFile)) {
                        // ftpPath is updated only after a successful rename, so listeners see the
                        // final name. On failure they still get the ".hwtmp" path.
                        transfInfo.ftpPath = renameFile;
                    } else {
                        Logger.warnArgs(CloneProtNewPhoneAgent.TAG, "rename file failed: ", transfInfo.ftpPath);
                    }
                } else {
                    Logger.warnArgs(CloneProtNewPhoneAgent.TAG, "rename file not exists: ", transfInfo.ftpPath);
                }
            }
            // Sent in every non-null case, whether or not the rename happened or worked.
            notify(7, 0, transfInfo);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onReconnectFailed() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onReconnectFailed notify");
            notify(28, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onReconnectStart() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onReconnectStart notify");
            notify(26, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onReconnectSucceeded() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onReconnectSucceeded notify");
            notify(27, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRecvCancelClone() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onRecvCancelClone notify");
            notify(10, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRecvPasswordCheckOk(CapacityInfo storageInfo) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onRecvPasswordCheckOk notify");
            notify(30, 0, storageInfo);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRecvQueryAppRiskInfo(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> appRiskInfo) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onRecvQueryAppRiskInfo notify");
            notify(31, 0, appRiskInfo);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRecvQueryAppSignInfo(ArrayList<CloneProtDataDefine.AppSignInfoQuery> appSignInfo) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onRecvQueryAppSignInfo notify");
            notify(44, 0, appSignInfo);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRecvQueryStorageAvailable() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onRecvQueryStorageAvailable notify");
            notify(19, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onRestartDftpServer() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "[DftpState] onRestartDftpServer notify");
            notify(42, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onSendProgressInfo(CloneProtDataDefine.SendProgressInfo progressInfo) {
            notify(37, 0, progressInfo);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onShakeHand(CloneProtDataDefine.ShakehandInfo shakehandInfo) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onShakeHand notify");
            notify(2, 0, shakehandInfo);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onShowFurtherDialog() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "dialogShow procMsgShowDialog");
            notify(46, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onShutdown() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onShutdown notify");
            // Clearing the client here makes later requests no-ops until the next createClient,
            // and lets procReqCreateClient build a new client instead of reporting failure.
            CloneProtNewPhoneAgent.this.mClient = null;
            notify(13, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onStartFtpClient(String response) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onStartFtpClient notify.");
            notify(21, 0, response);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void onStartWifi160() {
            Logger.info(CloneProtNewPhoneAgent.TAG, "onStartWifi160 notify");
            notify(41, 0, null);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void procAckOfFinalUpgradeResult(String upgradeResult) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "procAckOfFinalUpgradeResult notify");
            notify(25, 0, upgradeResult);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void procAckOfFtpClientProgress(String strProgress) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "procAckOfFtpClientProgress notify");
            notify(24, 0, strProgress);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void procAckOfFtpClientStartTran(String result) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "procAckOfFtpClientStartTran notify");
            notify(38, 0, result);
        }

        @Override // com.hihonor.android.clone.cloneprotocol.protocol.ICloneProtNewPhoneObserver
        public void procAckOfFtpServerNotice(String errMsg) {
            Logger.info(CloneProtNewPhoneAgent.TAG, "procAckOfFtpServerNotice notify");
            notify(23, 0, errMsg);
        }
    }
}
