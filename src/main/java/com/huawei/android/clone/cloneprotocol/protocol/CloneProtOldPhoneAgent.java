/*
 * Queues requests for the old-phone side of a clone session and relays the session's events back
 * out. Each public request method wraps its arguments in an Android Message whose what field is
 * one of the INNER_REQ_ID values and hands it to mRequestSender. handleMessage routes that id,
 * first through procTransMsg and then its own switch, to a proc method that calls the matching
 * method on the current CloneProtOldPhone. The client is built by the create request and run on a
 * one-thread executor; until it exists, every other request is dropped by a null check. Callbacks
 * from the client reach OldPhoneObserver, which turns them into Messages with their own event
 * codes and passes them to MsgDispatcher.
 */
package com.huawei.android.clone.cloneprotocol.protocol;

import android.os.Handler;
import android.os.Message;

import app.log.Logger;
import core.clone.common.module.message.MsgDispatcher;
import core.clone.common.module.manager.CloneManager;
import core.clone.common.module.manager.FtpConnectInfo;

import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * getInstance hands out the only instance, which every caller shares. The switches in
 * handleMessage and procTransMsg use the literal values of the INNER_REQ_ID constants below, so a
 * changed constant must be changed there too.
 */
public class CloneProtOldPhoneAgent implements Handler.Callback, IInnerMsgSender {
    public static final int INNER_REQ_ID_CANCEL_CLONE = 6;

    public static final int INNER_REQ_ID_CREATE_CLIENT = 0;

    public static final int INNER_REQ_ID_FINAL_UPGRADE_RESULT = 20;

    public static final int INNER_REQ_ID_FTP_SERVER_NOTICE = 9;

    public static final int INNER_REQ_ID_GET_UPGRADE_APK = 8;

    public static final int INNER_REQ_ID_QUERY_APP_RISK = 23;

    public static final int INNER_REQ_ID_QUERY_STORAGE_AVAILABLE = 21;

    public static final int INNER_REQ_ID_SEND_ALL_FILE_TRANSFERRED = 4;

    public static final int INNER_REQ_ID_SEND_ONE_DATA_ITEM_TRANSFER_START = 16;

    public static final int INNER_REQ_ID_SEND_ONE_FILE_TRANSFERRED = 3;

    /**
     * Id 5 is the only request id that printLog does not log.
     */
    public static final int INNER_REQ_ID_SEND_ONE_FILE_TRANSFER_PROGRESS = 5;

    public static final int INNER_REQ_ID_SEND_PROGRESS_INFO = 24;

    public static final int INNER_REQ_ID_SEND_PWD_CHECK_OK = 22;

    public static final int INNER_REQ_ID_SHAKE_HAND = 1;

    public static final int INNER_REQ_ID_SHUTDOWN = 7;

    public static final int INNER_REQ_ID_START_CLONE = 2;

    public static final int INNER_REQ_ID_UPGRADE_PROGRESS = 10;

    public static final int INNER_REQ_ID_UPGRADE_START = 25;

    public static final int INNER_REQ_ID_RESTART_DFTP_SERVER = 28;

    public static final int INNER_REQ_CONNECT_DFTP_CHANNEL = 26;

    public static final int INNER_REQ_ID_START_WIFI_160 = 27;

    public static final String TAG = "CloneProtOldPhoneAgent";

    /**
     * The current protocol client. It is null before the create request is handled and null again
     * after OldPhoneObserver.onShutdown clears it. Every proc method and every direct call checks
     * it for null first.
     */
    public CloneProtOldPhone mClient;

    /**
     * One worker thread runs the client, so a client submitted by procReqCreateClient or onRerun
     * waits until any earlier submitted run has returned.
     */
    public final ExecutorService mClientThread = Executors.newFixedThreadPool(1);

    /**
     * Passed to each new client, so that the client's callbacks become dispatched events.
     */
    public final OldPhoneObserver mObserver = new OldPhoneObserver();

    /**
     * Built with this agent, which acts as its Handler.Callback and IInnerMsgSender. Every
     * addInnerReq overload sends through it.
     */
    public final RequestSender mRequestSender = new RequestSender(this);

    /**
     * Private, so the instance held by OldPhoneAgentHolder is the only one.
     */
    private CloneProtOldPhoneAgent() {
    }

    /**
     * Queues a request that carries only an id; obj, arg1 and arg2 keep the defaults of the pooled
     * Message from Message.obtain.
     */
    private void addInnerReq(int innerReqId) {
        Message innerReqMsg = Message.obtain();
        innerReqMsg.what = innerReqId;
        this.mRequestSender.sendInnerReq(innerReqMsg);
    }

    private void addInnerReq(int innerReqId, Object data) {
        Message innerReqMsg = Message.obtain();
        innerReqMsg.what = innerReqId;
        innerReqMsg.obj = data;
        this.mRequestSender.sendInnerReq(innerReqMsg);
    }

    /**
     * Used when a request also carries an int, as in sendInnerMsg and sendOneDataItemTransfStart;
     * both pass 0 for arg2.
     */
    private void addInnerReq(int innerReqId, Object data, int arg1, int arg2) {
        Message innerReqMsg = Message.obtain();
        innerReqMsg.what = innerReqId;
        innerReqMsg.obj = data;
        innerReqMsg.arg1 = arg1;
        innerReqMsg.arg2 = arg2;
        this.mRequestSender.sendInnerReq(innerReqMsg);
    }

    /**
     * Holder-class idiom. The JVM initialises OldPhoneAgentHolder once, thread-safely, on the
     * first call, and that creates the instance.
     */
    public static CloneProtOldPhoneAgent getInstance() {
        return OldPhoneAgentHolder.OLD_PHONE_AGENT;
    }

    /**
     * Logs every handled id except 5, the per-file progress request.
     */
    private void printLog(Message msg) {
        if (msg.what != 5) {
            Logger.info("CloneProtOldPhoneAgent", "handleMessage msg.what = ", Integer.valueOf(msg.what));
        }
    }

    /**
     * obj is the channel string passed to connectDftpChannel. The cast is unchecked, so an obj of
     * another type fails with ClassCastException.
     */
    private void procDftpConnectChannel(Message msg) {
        Logger.debug("CloneProtOldPhoneAgent", "procDftpConnectChannel start ");
        if (this.mClient != null) {
            String channel = (String)msg.obj;
            this.mClient.connectDftpChannel(channel);
        }
    }

    private void procFinalUpgradeResult(Message msg) {
        if (this.mClient != null) {
            Logger.info("CloneProtOldPhoneAgent", "Old phone send final upgrade result to new phone.");
            CloneProtDataDefine.QuavaLixFinalResult quavaLixFinalResult = (CloneProtDataDefine.QuavaLixFinalResult)msg.obj;
            this.mClient.finalUpgradeResult(quavaLixFinalResult);
        }
    }

    /**
     * Handles id 10; obj is the string given to getFtpClientProgress.
     */
    private void procFtpClientProgress(Message msg) {
        if (this.mClient != null) {
            String clientInfo = (String)msg.obj;
            this.mClient.ftpClientProgress(clientInfo);
        }
    }

    private void procFtpClientStartTran(Message msg) {
        if (this.mClient != null) {
            this.mClient.ftpClientStartTran(msg.what);
        }
    }

    /**
     * Handles id 9; obj is the decimal string built by getFtpServerNotice, for example 3 arrives
     * as "3".
     */
    private void procFtpServerNotice(Message msg) {
        if (this.mClient != null) {
            String clientInfo = (String)msg.obj;
            this.mClient.ftpServerNotice(clientInfo);
        }
    }

    /**
     * obj is the list given to queryAppRiskInfo. Because of the cast to ArrayList, the caller must
     * have passed an ArrayList, not just any List.
     */
    private void procQueryAppRiskInfo(Message msg) {
        if (this.mClient != null) {
            Logger.info("CloneProtOldPhoneAgent", "Query App risk info.");
            ArrayList<CloneProtDataDefine.AppRiskInfoQuery> infos = (ArrayList<CloneProtDataDefine.AppRiskInfoQuery>)msg.obj;
            this.mClient.queryAppRiskInfo(infos);
        }
    }

    private void procQueryStorageAvailable() {
        if (this.mClient != null) {
            Logger.info("CloneProtOldPhoneAgent", "Query storage available.");
            this.mClient.queryStorageAvailable();
        }
    }

    private void procReqCancelClone() {
        if (this.mClient != null) {
            Logger.info("CloneProtOldPhoneAgent", "Request cancel clone.");
            this.mClient.cancelClone();
        }
    }

    /**
     * A null param only logs; createClient never sends one. An existing client is warned about and
     * then replaced without being shut down. The new client gets this agent as its IInnerMsgSender
     * and is submitted to mClientThread, so its run starts only after any earlier run returns.
     */
    private void procReqCreateClient(Message msg) {
        ParamCreateClient param = (ParamCreateClient)msg.obj;
        Logger.info("CloneProtOldPhoneAgent", "procReqCreateClient start ");
        if (param != null) {
            Logger.info("CloneProtOldPhoneAgent", "procReqCreateClient new mClient ");
            if (this.mClient != null)
                Logger.warn("CloneProtOldPhoneAgent", "mClient is not null");
            this.mClient = new CloneProtOldPhone(this.mObserver, this, param.clientInfo, param.serverIp);
            Future<?> future = this.mClientThread.submit(this.mClient);
            Logger.info("CloneProtOldPhoneAgent", "future is done: ", Boolean.valueOf(future.isDone()));
        }
        Logger.info("CloneProtOldPhoneAgent", "Create client.");
    }

    /**
     * Handles id 8; obj is the "ip/interval" string from getApkFromAnotherClient, passed on
     * unchanged.
     */
    private void procReqGetUpgradeApk(Message msg) {
        if (this.mClient != null) {
            Logger.info("CloneProtOldPhoneAgent", "Request get upgrade apk.");
            String clientInfo = (String)msg.obj;
            this.mClient.getUpgradeApk(clientInfo);
        }
    }

    /**
     * requestRestartDftpServer queues this id with a null obj, so clientInfo is null unless
     * sendInnerMsg posted id 28 with data.
     */
    private void procReqRestartDftpServer(Message msg) {
        String clientInfo;
        Logger.info("CloneProtOldPhoneAgent", "[DftpState] procRestartDftp start");
        if (this.mClient != null) {
            clientInfo = (String)msg.obj;
            this.mClient.requestRestartDftpServer(clientInfo);
        }
    }

    private void procReqSendAllFileTransferred() {
        if (this.mClient != null)
            this.mClient.sendAllFileTransferred();
    }

    private void procReqSendOneFileTransferProgress(Message msg) {
        if (this.mClient != null) {
            CloneProtDataDefine.OneFileTransfProgress progress = (CloneProtDataDefine.OneFileTransfProgress)msg.obj;
            this.mClient.sendOneFileTransferProgress(progress);
        }
    }

    private void procReqSendOneFileTransferred(Message msg) {
        if (this.mClient != null) {
            CloneProtDataDefine.OneFileTransfedInfo info = (CloneProtDataDefine.OneFileTransfedInfo)msg.obj;
            this.mClient.sendOneFileTransferred(info);
        }
    }

    private void procReqSendProgressInfo(Message msg) {
        if (this.mClient != null) {
            CloneProtDataDefine.SendProgressInfo info = (CloneProtDataDefine.SendProgressInfo)msg.obj;
            this.mClient.sendProgressInfo(info);
        }
    }

    /**
     * A request made before a client exists is ignored without a log line, and so is one whose obj
     * is null or not a String.
     */
    private void procReqShakeHand(Message msg) {
        if (this.mClient != null && msg.obj instanceof String) {
            this.mClient.shakeHand((String)msg.obj);
            Logger.info("CloneProtOldPhoneAgent", "Request shake hand.");
        }
    }

    private void procReqShutdown() {
        if (this.mClient != null) {
            Logger.info("CloneProtOldPhoneAgent", "Request shutdown client.");
            this.mClient.shutdown();
        }
    }

    private void procReqStartClone(Message msg) {
        if (this.mClient != null) {
            CloneProtDataDefine.CloneDataInfo info = (CloneProtDataDefine.CloneDataInfo)msg.obj;
            this.mClient.startClone(info);
        }
    }

    private void procSendOneDataItemTransferStart(Message msg) {
        if (this.mClient != null) {
            String notice = (String) msg.obj;
            this.mClient.sendOneDataItemTransfStart(notice);
        }
    }

    /**
     * An obj that is not an FtpConnectInfo, null included, is still sent on, as a null
     * FtpConnectInfo, rather than dropped.
     */
    private void procSendPasswordCheckOk(Message msg) {
        Logger.info("CloneProtOldPhoneAgent", "Send password check ok.");
        if (this.mClient != null) {
            if (msg.obj != null && msg.obj instanceof FtpConnectInfo) {
                FtpConnectInfo info = (FtpConnectInfo)msg.obj;
                this.mClient.sendPasswordCheckOk(info);
            } else {
                this.mClient.sendPasswordCheckOk((FtpConnectInfo)null);
            }
        }
    }

    private void procStartWifi160() {
        if (this.mClient != null)
            this.mClient.startWifi160();
    }

    // Handles the transfer-related requests; returns false for any other request id.
    private boolean procTransMsg(Message msg) {
        switch (msg.what) {
            case 2:
                procReqStartClone(msg);
                break;
            case 3:
                procReqSendOneFileTransferred(msg);
                break;
            case 4:
                procReqSendAllFileTransferred();
                break;
            case 5:
                procReqSendOneFileTransferProgress(msg);
                break;
            case 9:
                procFtpServerNotice(msg);
                break;
            case 10:
                procFtpClientProgress(msg);
                break;
            case 16:
                procSendOneDataItemTransferStart(msg);
                break;
            case 24:
                procReqSendProgressInfo(msg);
                break;
            case 25:
                procFtpClientStartTran(msg);
                break;
            case 26:
                procDftpConnectChannel(msg);
                break;
            case 28:
                procReqRestartDftpServer(msg);
                break;
            default:
                // Ids not matched here go on to the switch in handleMessage.
                return false;
        }
        // True keeps handleMessage from running its own switch, so an id listed here never reaches
        // that switch or procInnerMsg.
        return true;
    }

    /**
     * Calls the client directly on the caller's thread instead of queueing, so it does not wait
     * behind requests already in the queue.
     */
    public void abortReconnecting() {
        if (this.mClient != null)
            this.mClient.abortReconnecting();
        Logger.info("CloneProtOldPhoneAgent", "abortReconnecting()");
    }

    public void cancelClone() {
        addInnerReq(6, null);
    }

    public void connectDftpChannel(String msgData) {
        addInnerReq(26, msgData);
    }

    public void createClient(CloneProtDataDefine.ClientInfo clientInfo, String serverIp) {
        ParamCreateClient param = new ParamCreateClient();
        param.clientInfo = clientInfo;
        param.serverIp = serverIp;
        addInnerReq(0, param);
    }

    /**
     * Joins the two values with a slash: partner "p" and interval 30 give "p/30".
     * procReqGetUpgradeApk forwards that string to the client.
     */
    public void getApkFromAnotherClient(String partnerIp, int appInterval) {
        addInnerReq(8, partnerIp + "/" + appInterval);
    }

    public void getFinalUpgradeResult(CloneProtDataDefine.QuavaLixFinalResult finalResult) {
        addInnerReq(20, finalResult);
    }

    public void getFtpClientProgress(String clientInfo) {
        addInnerReq(10, clientInfo);
    }

    public void getFtpClientStartTran() {
        addInnerReq(25);
    }

    /**
     * Converts the int to its decimal string, for example 7 to "7", because procFtpServerNotice
     * casts obj to String.
     */
    public void getFtpServerNotice(int msg) {
        addInnerReq(9, String.valueOf(msg));
    }

    /**
     * Read straight from the client, bypassing the queue; null when no client exists.
     */
    public String getServerIp() {
        if (this.mClient != null)
            return this.mClient.getServerIp();
        return null;
    }

    /**
     * Tries procTransMsg first and then the switch below. An id that neither one handles goes to
     * the client's procInnerMsg, which is how ids the client posts through sendInnerMsg reach it.
     * Every branch returns false, which under the Handler.Callback contract tells a Handler to
     * also run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        printLog(msg);
        if (procTransMsg(msg))
            return false;
        switch (msg.what) {
            case 0:
                procReqCreateClient(msg);
                break;
            case 1:
                procReqShakeHand(msg);
                break;
            case 6:
                procReqCancelClone();
                break;
            case 7:
                procReqShutdown();
                break;
            case 8:
                procReqGetUpgradeApk(msg);
                break;
            case 20:
                procFinalUpgradeResult(msg);
                break;
            case 21:
                procQueryStorageAvailable();
                break;
            case 22:
                procSendPasswordCheckOk(msg);
                break;
            case 23:
                procQueryAppRiskInfo(msg);
                break;
            case 27:
                procStartWifi160();
                break;
            // Ids not named in either switch are dropped if no client exists.
            default:
                if (this.mClient != null)
                    this.mClient.procInnerMsg(msg);
                break;
        }
        return false;
    }

    /**
     * True when no client has been created yet, when onShutdown has cleared it, or when the client
     * itself reports dead.
     */
    public boolean isDead() {
        return (this.mClient == null || this.mClient.isDead());
    }

    public void queryAppRiskInfo(List<CloneProtDataDefine.AppRiskInfoQuery> infos) {
        addInnerReq(23, infos);
    }

    public void queryStorageAvailable() {
        addInnerReq(21, null);
    }

    public void requestRestartDftpServer() {
        addInnerReq(28, null);
    }

    public void sendAllFileTransfed() {
        addInnerReq(4, null);
    }

    /**
     * The IInnerMsgSender entry point, through which the client posts its own messages onto the
     * same queue. arg1 is kept, and arg2 is always 0.
     */
    @Override
    public void sendInnerMsg(int msgId, int arg1, Object obj) {
        addInnerReq(msgId, obj, arg1, 0);
    }

    /**
     * The notice string travels in obj and dataTypeToAck in arg1.
     */
    public void sendOneDataItemTransfStart(String sendNotice, int dataTypeToAck) {
        addInnerReq(16, sendNotice, dataTypeToAck, 0);
    }

    public void sendOneFileTransfProgress(CloneProtDataDefine.OneFileTransfProgress progress) {
        addInnerReq(5, progress);
    }

    public void sendOneFileTransfed(CloneProtDataDefine.OneFileTransfedInfo info) {
        addInnerReq(3, info);
    }

    public void sendPasswordCheckOk(FtpConnectInfo ftpConnectInfo) {
        addInnerReq(22, ftpConnectInfo);
    }

    public void sendProgressInfo(CloneProtDataDefine.SendProgressInfo info) {
        addInnerReq(24, info);
    }

    public void shakeHand(String json) {
        addInnerReq(1, json);
    }

    /**
     * Aborts reconnecting at once on the caller's thread, then queues id 7. Id 7 is always queued,
     * but procReqShutdown does nothing if no client exists by the time it runs.
     */
    public void shutdown() {
        if (this.mClient != null) {
            this.mClient.abortReconnecting();
        } else {
            Logger.error("CloneProtOldPhoneAgent", "client is null");
        }
        addInnerReq(7, null);
    }

    /**
     * The start time is recorded when the request is made, before id 2 is queued, not when the
     * client handles it.
     */
    public void startClone(CloneProtDataDefine.CloneDataInfo info) {
        CloneManager.getInstance().setCloneStartTime(System.currentTimeMillis());
        addInnerReq(2, info);
    }

    /**
     * A direct call on the caller's thread, like abortReconnecting; it does nothing without a
     * client.
     */
    public void startReconnect() {
        if (this.mClient != null)
            this.mClient.startReconnect();
    }

    public void startWifi160() {
        addInnerReq(27);
    }

    /**
     * Republishes each client callback as a Message through MsgDispatcher. Its what values are
     * event codes separate from the INNER_REQ_ID ids: onCloneStarted sends 6, while request 6
     * means cancel.
     */
    public class OldPhoneObserver implements ICloneProtOldPhoneObserver {
        private OldPhoneObserver() {
        }

        /**
         * Message.obtain with a null Handler gives a Message with no target, so delivery is left
         * to MsgDispatcher. arg1 carries a return or error code where there is one, otherwise 0.
         */
        private void notify(int what, int arg1, Object obj) {
            Message msg = Message.obtain(null, what, obj);
            msg.arg1 = arg1;
            MsgDispatcher.getInstance().dispatch(msg);
        }

        @Override
        public void onAllFileTransfed() {
            Logger.info("CloneProtOldPhoneAgent", "onAllFileTransfed");
            notify(9, 0, null);
        }

        @Override
        public void onCancelCloneConfirmed() {
            Logger.info("CloneProtOldPhoneAgent", "onCancelCloneConfirmed");
            notify(11, 0, null);
        }

        /**
         * Suppressed once mClient is null, so a disconnect reported after onShutdown produces no
         * event 12.
         */
        @Override
        public void onClientDisconnected() {
            Logger.info("CloneProtOldPhoneAgent", "onClientDisconnected");
            if (CloneProtOldPhoneAgent.this.mClient != null)
                notify(12, 0, null);
        }

        /**
         * retCode travels in arg1 and the text in obj.
         */
        @Override
        public void onCloneStarted(int retCode, String msg) {
            Logger.info("CloneProtOldPhoneAgent", "onCloneStarted");
            notify(6, retCode, msg);
        }

        /**
         * The error code travels in arg1, with obj null.
         */
        @Override
        public void onCreateClientFailed(int error) {
            Logger.info("CloneProtOldPhoneAgent", "onCreateClientFailed");
            notify(1, error, null);
        }

        @Override
        public void onCreateClientSuccess() {
            Logger.info("CloneProtOldPhoneAgent", "onCreateClientSuccess");
            notify(0, 0, null);
        }

        /**
         * Uses the same null check as onClientDisconnected, here for event 14.
         */
        @Override
        public void onOffline() {
            Logger.info("CloneProtOldPhoneAgent", "onOffline");
            if (CloneProtOldPhoneAgent.this.mClient != null)
                notify(14, 0, null);
        }

        @Override
        public void onReconnectFailed() {
            Logger.info("CloneProtOldPhoneAgent", "onReconnectFailed");
            notify(28, 0, null);
        }

        @Override
        public void onReconnectStart() {
            Logger.info("CloneProtOldPhoneAgent", "Start reconnect.");
            notify(26, 0, null);
        }

        @Override
        public void onReconnectSucceeded() {
            Logger.info("CloneProtOldPhoneAgent", "onReconnectSucceeded");
            notify(27, 0, null);
        }

        @Override
        public void onReconnectWifi() {
            if (Logger.isDebugEnabled())
                Logger.debug("CloneProtOldPhoneAgent", "onReconnectWifi");
            Logger.info("CloneProtOldPhoneAgent", "onReconnectWifi");
            notify(36, 0, null);
        }

        @Override
        public void onRecvAppRiskInfo(ArrayList<String> infos) {
            Logger.info("CloneProtOldPhoneAgent", "onRecvAppRiskInfo");
            notify(32, 0, infos);
        }

        @Override
        public void onRecvCancelClone() {
            Logger.info("CloneProtOldPhoneAgent", "onRecvCancelClone");
            notify(10, 0, null);
        }

        @Override
        public void onRecvClientCapacity(FtpConnectInfo clientCapacity) {
            Logger.info("CloneProtOldPhoneAgent", "onRecvClientCapacity");
            notify(4, 0, clientCapacity);
        }

        @Override
        public void onRecvPasswdCheckInfo(String passwdCheckInfo) {
            Logger.info("CloneProtOldPhoneAgent", "onRecvPasswdCheckInfo");
            notify(29, 0, passwdCheckInfo);
        }

        @Override
        public void onRecvResponeDftpChannel(String channel) {
            Logger.info("CloneProtOldPhoneAgent", "Receive response Dfpt channel.");
            notify(39, 0, channel);
        }

        @Override
        public void onRecvResponeRestartDftpServer(String port) {
            Logger.info("CloneProtOldPhoneAgent", "Receive response restart dftp server.");
            notify(43, 0, port);
        }

        @Override
        public void onRecvStorageAvailable(CloneProtDataDefine.StorageAvailable storageAvailable) {
            Logger.info("CloneProtOldPhoneAgent", "onRecvStorageAvailable");
            notify(20, 0, storageAvailable);
        }

        @Override
        public void onRecvUncompleteTask(CloneProtDataDefine.UncompleteTaskInfo taskInfos) {
            Logger.info("CloneProtOldPhoneAgent", "onRecvUncompleteTask");
            notify(35, 0, taskInfos);
        }

        /**
         * Resubmits the same client object to the one-thread executor, so it runs again after the
         * current run returns. Nothing happens if the client has already been cleared.
         */
        @Override
        public void onRerun() {
            Logger.info("CloneProtOldPhoneAgent", "onRerun");
            if (CloneProtOldPhoneAgent.this.mClient != null) {
                Future<?> future = CloneProtOldPhoneAgent.this.mClientThread.submit(CloneProtOldPhoneAgent.this.mClient);
                Logger.info("CloneProtOldPhoneAgent", "onRerun future is done: ", Boolean.valueOf(future.isDone()));
            }
        }

        @Override
        public void onShakeHand(CloneProtDataDefine.ShakehandInfo shakehandInfo) {
            Logger.info("CloneProtOldPhoneAgent", "onShakeHand");
            notify(2, 0, shakehandInfo);
        }

        /**
         * Clearing mClient before notifying means event 13 fires at most once per client and
         * isDead then returns true. Requests still queued are afterwards dropped by their null
         * checks.
         */
        @Override
        public void onShutdown() {
            Logger.info("CloneProtOldPhoneAgent", "Shut down client.");
            if (CloneProtOldPhoneAgent.this.mClient != null) {
                CloneProtOldPhoneAgent.this.mClient = null;
                notify(13, 0, null);
            }
        }

        @Override
        public void onStartFtpClient(String data) {
            Logger.info("CloneProtOldPhoneAgent", "onStartFtpClient");
            notify(21, 0, data);
        }

        @Override
        public void procAckOfFtpClientProgress(String response) {
            Logger.info("CloneProtOldPhoneAgent", "procAckOfFtpClientProgress.");
            notify(24, 0, response);
        }

        @Override
        public void procAckOfFtpClientStartTran(String msg) {
            Logger.info("CloneProtOldPhoneAgent", "procAckOfFtpClientStartTran notify");
            notify(38, 0, msg);
        }

        @Override
        public void procAckOfFtpServerNotice(String ftpServerInfo) {
            Logger.info("CloneProtOldPhoneAgent", "procAckOfFtpServerNotice");
            notify(23, 0, ftpServerInfo);
        }
    }

    /**
     * Lazy-initialisation holder for the single agent.
     */
    public static class OldPhoneAgentHolder {
        public static final CloneProtOldPhoneAgent OLD_PHONE_AGENT = new CloneProtOldPhoneAgent();
    }

    /**
     * Bundles createClient's two arguments into the single obj that a Message carries.
     */
    public static class ParamCreateClient {
        public CloneProtDataDefine.ClientInfo clientInfo;

        public String serverIp;

        /**
         * Private, so only code in the enclosing class, here createClient, builds one.
         */
        private ParamCreateClient() {
        }
    }
}
