/*
 * Serves as a single, process-wide front end for the old-phone side of the clone protocol. Public
 * methods wrap each request in an android.os.Message and pass it to a RequestSender, and
 * handleMessage later routes it by its what code to the matching call on the current
 * CloneProtOldPhone client. Transfer-related codes are tried first in procTransMsg, then the
 * remaining codes in handleMessage's own switch, and any code left over goes to the client's
 * procInnerMsg. The client is created from a queued create request and run on a one-thread
 * executor; mClient is the shared state that the forwarding handlers check for null before use. In
 * the other direction, OldPhoneObserver turns the client's callbacks into Messages with fixed what
 * codes and posts them through MessageDispatcher.
 */
package com.hihonor.android.clone.cloneprotocol.protocol;

import android.os.Handler;
import android.os.Message;

import app.quavalix.MessageDispatcher;
import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.log.LogPackageUtils;
import app.log.Logger;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements Handler.Callback so queued requests land in handleMessage, and IInnerMsgSender so the
 * client it creates, which is given this agent, can post its own codes through sendInnerMsg.
 */
public class CloneProtOldPhoneAgent implements Handler.Callback, IInnerMsgSender {
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_CREATE_CLIENT = 0;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_SHAKE_HAND = 1;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_START_CLONE = 2;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_SEND_ONE_FILE_TRANSFERRED = 3;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_SEND_ALL_FILE_TRANSFERRED = 4;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_SEND_ONE_FILE_TRANSFER_PROGRESS = 5;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_CANCEL_CLONE = 6;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_SHUTDOWN = 7;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_GET_UPGRADE_APK = 8;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_FTP_SERVER_NOTICE = 9;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_UPGRADE_PROGRESS = 10;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_FINAL_UPGRADE_RESULT = 20;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_QUERY_STORAGE_AVAILABLE = 21;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_SEND_PWD_CHECK_OK = 22;
    private static final int INNER_REQ_ID_QUERY_APP_RISK = 23;
    /**
     * 内部消息
     */
    private static final int INNER_REQ_ID_SEND_PROGRESS_INFO = 24;
    /**
     * Queued without a payload by getFtpClientStartTran; its handler forwards this code itself,
     * 25, as the argument.
     */
    private static final int INNER_REQ_ID_UPGRADE_START = 25;
    /**
     * 内部消息
     */
    private static final int INNER_MSG_COMMON_TO_NEW_PHONE = 32;
    private static final int SHOW_FURTHER_REMIND_DIALOG = 30;
    /**
     * Public, unlike the other codes; sendNewPhoneCanceled logs it by number when queuing.
     */
    public static final int INNER_REQ_ID_NEW_DEVICE_CANCEL = 31;
    /**
     * 0x1b is 27 and the sign-query code below is 0x1d, 29. Every code must stay distinct from the
     * others across both switches, since a clash would route a request to the wrong handler.
     */
    private static final int INNER_REQ_ID_START_WIFI_160 = 0x1b;

    private static final int INNER_REQ_ID_QUERY_APP_SIGN = 0x1d;

    /**
     * Both DFTP codes are handled in procTransMsg; the restart request is queued with no payload,
     * while the connect request carries a status string.
     */
    private static final int INNER_REQ_ID_RESTART_DFTP_SERVER = 28;

    private static final int INNER_REQ_ID_CONNECT_DFTP_CHANNEL = 26;

    private static final String TAG = "CloneProtOldPhoneAgent";
    /**
     * The one observer handed to every client this agent creates, so events from any client
     * instance take the same path out.
     */
    private final OldPhoneObserver mObserver = new OldPhoneObserver();
    /**
     * Built with this agent; all addInnerReq overloads hand their Messages to it.
     */
    private final RequestSender mRequestSender = new RequestSender(this);

    /**
     * Each callback logs and posts a fixed what code, carrying a result or error code in arg1 and
     * any payload in obj. A few callbacks also read or clear the agent's mClient.
     */
    public class OldPhoneObserver implements ICloneProtOldPhoneObserver {
        private OldPhoneObserver() {
        }

        /**
         * Obtains a pooled Message with no target Handler, so delivery depends on
         * MessageDispatcher alone; for example onCreateClientFailed(5) posts what 1 with arg1 5.
         */
        private void notify(int what, int arg1, Object obj) {
            Message msg = Message.obtain(null, what, obj);
            msg.arg1 = arg1;
            MessageDispatcher.getInstance().dispatch(msg);
        }

        @Override
        public void onCreateClientSuccess() {
            Logger.info(TAG, "onCreateClientSuccess");
            notify(0, 0, null);
        }

        @Override
        public void onCreateClientFailed(int errCode) {
            Logger.debug(TAG, "onCreateClientFailed errorCode = ", errCode);
            notify(1, errCode, null);
        }

        @Override
        public void onShakeHand(CloneProtDataDefine.ShakehandInfo info) {
            Logger.info(TAG, "onShakeHand");
            notify(2, 0, info);
        }

        @Override
        public void onAllFileTransfed() {
            Logger.info(TAG, "onAllFileTransfed");
            notify(9, 0, null);
        }

        @Override
        public void onRecvCancelClone() {
            Logger.info(TAG, "onRecvCancelClone");
            notify(10, 0, null);
        }

        @Override
        public void onCancelCloneConfirmed() {
            Logger.info(TAG, "onCancelCloneConfirmed");
            notify(11, 0, null);
        }

        @Override
        public void onShutdown() {
            Logger.info(TAG, "Shut down client.");
            // Clearing mClient before notifying means a repeated shutdown callback posts code 13
            // only once, and afterwards isDead returns true and disconnect and offline callbacks
            // are dropped.
            if (mClient != null) {
                mClient = null;
                notify(13, 0, null);
            }
        }

        @Override
        public void onClientDisconnected() {
            Logger.info(TAG, "onClientDisconnected");
            // Disconnects reported after shutdown has cleared the client are dropped rather than
            // posted.
            if (mClient == null) {
                return;
            }
            notify(12, 0, null);
        }

        @Override
        public void onCloneStarted(int cloneResult, String errInfo) {
            Logger.info(TAG, "onCloneStarted");
            notify(6, cloneResult, errInfo);
        }

        @Override
        public void onRecvResponeDftpChannel(String failMsg) {
            Logger.info(TAG,"Receive response Dfpt channel.");
            notify(39,0,failMsg);
        }

        @Override
        public void onRecvResponeRestartDftpServer(String failMsg){
            Logger.info(TAG,"Receive response restart dftp server.");
            notify(43,0,failMsg);
        }

        @Override
        public void onReconnectFailed() {
            Logger.info(TAG,"onReconnectFailed");
            notify(28,0,null);
        }

        @Override
        public void onReconnectStart() {
            Logger.info(TAG,"Start reconnect.");
            notify(26,0,null);
        }

        @Override
        public void onReconnectSucceeded() {
            Logger.info(TAG,"onReconnectSucceeded");
            notify(27,0,null);
        }

        @Override
        public void onStartFtpClient(String failMsg){
            Logger.info(TAG, "onStartFtpClient");
            notify(21, 0, failMsg);
        }

        @Override
        public void procAckOfFtpClientStartTran(String ftpClientStartTranResponse) {
            Logger.info(TAG,"procAckOfFtpClientStartTran notify");
            notify(38, 0,ftpClientStartTranResponse);
        }

        @Override
        public void procAckOfFtpClientProgress(String failMsg){
            Logger.info(TAG,"procAckOfFtpClientProgress.");
            notify(24, 0,failMsg);
        }

        @Override
        public void procAckOfFtpServerNotice(String failMsg) {
            Logger.info(TAG, "procAckOfFtpServerNotice");
            notify(23, 0, failMsg);
        }

        @Override
        public void onRecvStorageAvailable(CloneProtDataDefine.StorageAvailable storageAvailable) {
            Logger.info(TAG, "onRecvStorageAvailable");
            notify(20, 0, storageAvailable);
        }

        @Override
        public void onRecvClientCapacity(CapacityInfo capacity) {
            Logger.info(TAG, "onRecvClientCapacity");
            notify(4, 0, capacity);
        }

        @Override
        public void onRecvPasswdCheckInfo(String password) {
            Logger.info(TAG, "onRecvPasswdCheckInfo");
            notify(29, 0, password);
        }

        @Override
        public void onReconnectWifi() {
            if (Logger.isEnabled()) {
                Logger.verbose(TAG, "onReconnectWifi");
            }
            Logger.info(TAG, "onReconnectWifi");
            notify(36, 0, null);
        }

        @Override
        public void onRecvAppRiskInfo(ArrayList<String> appRiskInfoList) {
            Logger.info(TAG, "onRecvAppRiskInfo");
            notify(32, 0, appRiskInfoList);
        }

        @Override
        public void onRecvAppSignInfo(ArrayList<String> signInfoParamlist) {
            Logger.info(TAG,"onRecvAppSignInfo");
            notify(45, 0, signInfoParamlist);
        }

        @Override
        public void onRecvMsgCommonFromNewPhone(String msgCommon){
            Logger.info(TAG,"onRecvMsgCommonFromNewPhone");
            notify(50, 0, msgCommon);
        }

        @Override
        public void onRecvUncompleteTask(CloneProtDataDefine.UncompleteTaskInfo uncompleteTaskInfo) {
            Logger.info(TAG,"onRecvUncompleteTask");
            notify(35, 0, uncompleteTaskInfo);
        }

        @Override
        public void onOffline() {
            Logger.info(TAG,"onOffline");
            // Same guard as onClientDisconnected: offline is reported only while a client is held.
            if (mClient == null) {
                return;
            }
            notify(14, 0, null);
        }

        @Override
        public void onRerun() {
            Logger.info(TAG,"onRerun");
            if (mClient != null) {
                // Submits the existing client to the one-thread executor again; if an earlier run
                // is still going, the new run waits behind it. isDone is read right after
                // submitting.
                Logger.debug(TAG,"onRerun future is done: ",mClientThread.submit(mClient).isDone());
            }
        }

        @Override
        public void onRecvAppStartSendStream(String message) {
            Logger.info(TAG,"onRecvAppStartSendStream");
            notify(48, 0, message);
        }
    }

    /**
     * Bundles both createClient arguments into the single obj slot a Message offers.
     */
    public static class ParamCreateClient {
        private CloneProtDataDefine.ClientInfo clientInfo;
        private String serverIp;

        private ParamCreateClient() {
        }
    }

    /**
     * Replaced by procReqCreateClient and cleared only in OldPhoneObserver.onShutdown. Each
     * forwarding handler does nothing while it is null.
     */
    private CloneProtOldPhone mClient;

    // 单线程执行oldPhone
    private final ExecutorService mClientThread = Executors.newFixedThreadPool(1);

    /**
     * Private so the holder's instance is the only one.
     */
    private CloneProtOldPhoneAgent() {
    }

    /**
     * Returns the instance built by OldPhoneAgentHolder, which the JVM creates when the holder
     * class is first initialized.
     */
    public static CloneProtOldPhoneAgent getInstance() {
        return OldPhoneAgentHolder.OLD_PHONE_AGENT;
    }

    /**
     * Only queues the request; the client is built and started later in procReqCreateClient.
     */
    public void createClient(CloneProtDataDefine.ClientInfo clientInfo, String serverIp) {
        ParamCreateClient param = new ParamCreateClient();
        param.clientInfo = clientInfo;
        param.serverIp = serverIp;
        addInnerReq(INNER_REQ_ID_CREATE_CLIENT, param);
    }

    /**
     * DataCache is stamped when the call is made, before queuing, so the stamp marks the request
     * rather than the moment the client starts the clone.
     */
    public void startClone(CloneProtDataDefine.CloneDataInfo cloneInfo) {
        DataCache.getInstance().setTimestamp(System.currentTimeMillis());
        addInnerReq(INNER_REQ_ID_START_CLONE, cloneInfo);
    }

    public void sendOneFileTransfed(CloneProtDataDefine.OneFileTransfedInfo transMsg) {
        addInnerReq(INNER_REQ_ID_SEND_ONE_FILE_TRANSFERRED, transMsg);
    }

    public void sendAllFileTransfed() {
        addInnerReq(INNER_REQ_ID_SEND_ALL_FILE_TRANSFERRED, null);
    }

    public void sendOneFileTransfProgress(CloneProtDataDefine.OneFileTransfProgress msg) {
        addInnerReq(INNER_REQ_ID_SEND_ONE_FILE_TRANSFER_PROGRESS, msg);
    }

    public void cancelClone() {
        addInnerReq(INNER_REQ_ID_CANCEL_CLONE, null);
    }

    /**
     * abortReconnecting runs directly on the calling thread before the shutdown request is queued.
     * With no client it only logs an error, yet the request is still queued and then ignored by
     * procReqShutdown.
     */
    public void shutdown() {
        if (mClient != null) {
            mClient.abortReconnecting();
        } else {
            Logger.error(TAG, "client is null");
        }
        addInnerReq(INNER_REQ_ID_SHUTDOWN, null);
    }

    /**
     * True when no client exists, which covers the time before a create request is handled and
     * after onShutdown.
     */
    public boolean isDead() {
        return  mClient == null || mClient.isDead();
    }

    public void shakeHand(String shakeHandInfo) {
        addInnerReq(INNER_REQ_ID_SHAKE_HAND, shakeHandInfo);
    }

    @Override
    public void sendInnerMsg(int type, int arg1, Object msg) {
        addInnerReq(type, msg, arg1, 0);
    }

    /**
     * Joins the list and start index with a slash: "a.apk,b.apk" and 3 become "a.apk,b.apk/3",
     * which procReqGetUpgradeApk passes on as one string.
     */
    public void getApkFromAnotherClient(String apkFilesCsv, int start) {
        StringBuilder params = new StringBuilder(apkFilesCsv);
        params.append("/").append(start);
        addInnerReq(INNER_REQ_ID_GET_UPGRADE_APK, params.toString());
    }

    /**
     * Sends the status as decimal text, so 2 becomes "2".
     */
    public void getFtpServerNotice(int status) {
        addInnerReq(INNER_REQ_ID_FTP_SERVER_NOTICE, String.valueOf(status));
    }

    public void getFtpClientProgress(String devName) {
        addInnerReq(INNER_REQ_ID_UPGRADE_PROGRESS, devName);
    }

    /**
     * Queued with neither obj nor args; the handler relies only on the what code.
     */
    public void getFtpClientStartTran() {
        addInnerReq(INNER_REQ_ID_UPGRADE_START);
    }

    public void getFinalUpgradeResult(CloneProtDataDefine.QuavaLixFinalResult result) {
        addInnerReq(INNER_REQ_ID_FINAL_UPGRADE_RESULT, result);
    }

    public void queryStorageAvailable() {
        addInnerReq(INNER_REQ_ID_QUERY_STORAGE_AVAILABLE, null);
    }

    /**
     * The list is cast to ArrayList in procQueryAppRiskInfo, so another List implementation would
     * fail there with a ClassCastException.
     */
    public void queryAppRiskInfo(List<CloneProtDataDefine.AppRiskInfoQuery> queryList) {
        addInnerReq(INNER_REQ_ID_QUERY_APP_RISK, queryList);
    }

    /**
     * Same ArrayList requirement as queryAppRiskInfo, enforced by the cast in
     * procQueryAppSignInfo.
     */
    public void queryAppSignInfo(List<CloneProtDataDefine.AppSignInfoQuery> queryList) {
        addInnerReq(INNER_REQ_ID_QUERY_APP_SIGN, queryList);
    }

    public void sendPasswordCheckOk(CapacityInfo capacityInfo) {
        addInnerReq(INNER_REQ_ID_SEND_PWD_CHECK_OK, capacityInfo);
    }

    public void sendProgressInfo(CloneProtDataDefine.SendProgressInfo progressInfo) {
        addInnerReq(INNER_REQ_ID_SEND_PROGRESS_INFO, progressInfo);
    }

    /**
     * The three addInnerReq overloads differ only in which Message fields they fill; each takes a
     * pooled Message and gives it to mRequestSender.
     */
    private void addInnerReq(int reqId) {
        Message msg = Message.obtain();
        msg.what = reqId;
        mRequestSender.sendInnerReq(msg);
    }

    private void addInnerReq(int reqId, Object reqObj) {
        Message msg = Message.obtain();
        msg.what = reqId;
        msg.obj = reqObj;
        mRequestSender.sendInnerReq(msg);
    }

    private void addInnerReq(int reqId, Object reqObj, int arg1, int arg2) {
        Message msg = Message.obtain();
        msg.what = reqId;
        msg.obj = reqObj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        mRequestSender.sendInnerReq(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        printLog(msg);
        // Transfer and FTP codes are claimed here first, so they never reach the main switch or
        // the client's procInnerMsg.
        if (procTransMsg(msg)) {
            return false;
        }
        switch (msg.what) {
            case INNER_REQ_ID_CREATE_CLIENT:
                procReqCreateClient(msg);
                break;
            case INNER_REQ_ID_SHAKE_HAND:
                procReqShakeHand(msg);
                break;
            case INNER_REQ_ID_CANCEL_CLONE:
                procReqCancelClone();
                break;
            case INNER_REQ_ID_SHUTDOWN:
                procReqShutdown();
                break;
            case INNER_REQ_ID_SEND_PWD_CHECK_OK:
                procSendPasswordCheckOk(msg);
                break;
            case INNER_REQ_ID_GET_UPGRADE_APK:
                procReqGetUpgradeApk(msg);
                break;
            case INNER_REQ_ID_FINAL_UPGRADE_RESULT:
                procFinalUpgradeResult(msg);
                break;
            case INNER_REQ_ID_QUERY_STORAGE_AVAILABLE:
                procQueryStorageAvailable();
                break;
            case INNER_REQ_ID_QUERY_APP_RISK:
                procQueryAppRiskInfo(msg);
                break;
                case INNER_REQ_ID_QUERY_APP_SIGN:
                procQueryAppSignInfo(msg);
                break;
                case INNER_REQ_ID_START_WIFI_160:
                procStartWifi160();
                break;
            case INNER_MSG_COMMON_TO_NEW_PHONE:
                procSendMsgCommonToNewPhone(msg);
                break;
            case INNER_REQ_ID_NEW_DEVICE_CANCEL:
                procReqSendNewPhoneCanceled();
                break;
            case SHOW_FURTHER_REMIND_DIALOG:
                procSendShowDialogMessage();
                break;
            default:
                // Unrecognized codes, including those the client posts through sendInnerMsg, go
                // back to the client; with no client they are dropped.
                if (mClient != null) {
                    mClient.procInnerMsg(msg);
                }
                break;
        }
        return false;
    }

    /**
     * Returns true whenever the code matched a case and its handler ran, even if the handler did
     * nothing because mClient was null; false passes the message on to the main switch.
     */
    private boolean procTransMsg(Message msg) {
        switch (msg.what) {
            case INNER_REQ_ID_START_CLONE:
                procReqStartClone(msg);
                break;
            case INNER_REQ_ID_SEND_ONE_FILE_TRANSFERRED:
                procReqSendOneFileTransferred(msg);
                break;
            case INNER_REQ_ID_SEND_ALL_FILE_TRANSFERRED:
                procReqSendAllFileTransferred();
                break;
            case INNER_REQ_ID_SEND_ONE_FILE_TRANSFER_PROGRESS:
                procReqSendOneFileTransferProgress(msg);
                break;
            case INNER_REQ_ID_FTP_SERVER_NOTICE:
                procFtpServerNotice(msg);
                break;
            case INNER_REQ_ID_UPGRADE_PROGRESS:
                procFtpClientProgress(msg);
                break;
            case INNER_REQ_ID_UPGRADE_START:
                procFtpClientStartTran(msg);
                break;
            case INNER_REQ_ID_SEND_PROGRESS_INFO:
                procReqSendProgressInfo(msg);
                break;
            case INNER_REQ_ID_RESTART_DFTP_SERVER:
                procReqRestartDftpServer(msg);
                break;
            case INNER_REQ_ID_CONNECT_DFTP_CHANNEL:
                procDftpConnectChannel(msg);
                break;
            case INNER_REQ_ID_SEND_ONE_DATA_ITEM_TRANSFER_START:
                procSendOneDataItemTransferStart(msg);
                break;
            default:
                return false;
        }
        return true;
    }

    private void procReqCreateClient(Message msg) {
        // A null param, for instance a Message queued with this code but no payload, leaves the
        // current client untouched.
        ParamCreateClient param = (ParamCreateClient) msg.obj;
        Logger.info(TAG, "procReqCreateClient start ");
        if (param != null) {
            Logger.info(TAG, "procReqCreateClient new mClient ");
            // An existing client only draws a warning; its reference is then replaced by the new
            // one.
            if (mClient != null) {
                Logger.warn(TAG, "mClient is not null");
            }
            mClient = new CloneProtOldPhone(mObserver, this, param.clientInfo, param.serverIp);
            // The new client runs on the single executor thread; isDone is read right after
            // submit, so it logs the state at that instant only.
            Logger.debug(TAG, "future is done: ", mClientThread.submit(mClient).isDone());
        }
        Logger.info(TAG, "Create client.");
    }
    private void procDftpConnectChannel(Message msg) {
        Logger.info(TAG, "procDftpConnectChannel start ");
        if (mClient != null) {
            mClient.connectDftpChannel((String) msg.obj);
        }
    }

    private void procReqStartClone(Message msg) {
        if (mClient != null) {
            mClient.startClone((CloneProtDataDefine.CloneDataInfo) msg.obj);
        }
    }

    private void procReqShakeHand(Message msg) {
        // The instanceof test also rejects a null payload, so an empty shake-hand request is
        // ignored.
        if (mClient != null && msg.obj instanceof String) {
            mClient.shakeHand((String) msg.obj);
            Logger.info(TAG, "Request shake hand.");
        }
    }

    private void procReqSendOneFileTransferred(Message msg) {
        if (mClient != null) {
            mClient.sendOneFileTransferred((CloneProtDataDefine.OneFileTransfedInfo) msg.obj);
        }
    }

    private void procReqSendAllFileTransferred() {
        if (mClient != null) {
            mClient.sendAllFileTransferred();
        }
    }

    private void procReqSendNewPhoneCanceled() {
        if (mClient != null) {
            Logger.info(TAG, "procReqSendNewPhoneCanceled");
            mClient.sendNewPhoneCanceled();
        }
    }

    private void procReqSendOneFileTransferProgress(Message msg) {
        if (mClient != null) {
            mClient.sendOneFileTransferProgress((CloneProtDataDefine.OneFileTransfProgress) msg.obj);
        }
    }

    private void procReqCancelClone() {
        if (mClient != null) {
            Logger.info(TAG, "Request cancel clone.");
            mClient.cancelClone();
        }
    }

    private void procSendShowDialogMessage(){
        if(mClient != null){
            Logger.info(TAG, "DIALOGREQUEST");
            mClient.sendShowDialogMessage();
        }
    }

    private void procReqShutdown() {
        if (mClient != null) {
            Logger.info(TAG, "Request shutdown client.");
            mClient.shutdown();
        }
    }

    private void procReqGetUpgradeApk(Message msg) {
        if (mClient != null) {
            Logger.info(TAG, "Request get upgrade apk.");
            String csvAndStart = (String) msg.obj;
            mClient.getUpgradeApk(csvAndStart);
        }
    }

    private void procFtpClientProgress(Message msg) {
        if (mClient != null) {
            mClient.ftpClientProgress((String) msg.obj);
        }
    }

    private void procFtpClientStartTran(Message msg) {
        if (mClient != null) {
            // msg.what here is always INNER_REQ_ID_UPGRADE_START, 25, because procTransMsg routes
            // only that code to this method.
            mClient.ftpClientStartTran(msg.what);
        }
    }

    private void procFtpServerNotice(Message msg) {
        if (mClient != null) {
            mClient.ftpServerNotice((String) msg.obj);
        }
    }

    private void procFinalUpgradeResult(Message msg) {
        if (mClient != null) {
            Logger.info(TAG, "Old phone send final upgrade result to new phone.");
            CloneProtDataDefine.QuavaLixFinalResult result = (CloneProtDataDefine.QuavaLixFinalResult) msg.obj;
            mClient.finalUpgradeResult(result);
        }
    }

    private void procQueryStorageAvailable() {
        if (mClient != null) {
            Logger.info(TAG, "Query storage available.");
            mClient.queryStorageAvailable();
        }
    }

    private void procSendPasswordCheckOk(Message msg) {
        Logger.info(TAG, "Send password check ok.");
        if (mClient != null) {
            // A missing or wrongly typed payload is sent on as null rather than raising a
            // ClassCastException.
            if (msg.obj != null && msg.obj instanceof CapacityInfo) {
                mClient.sendPasswordCheckOk((CapacityInfo) msg.obj);
            } else {
                mClient.sendPasswordCheckOk(null);
            }
        }
    }

    private void procQueryAppRiskInfo(Message msg) {
        if (mClient != null) {
            Logger.info(TAG, "Query App risk info.");
            mClient.queryAppRiskInfo((ArrayList<CloneProtDataDefine.AppRiskInfoQuery>) msg.obj);
        }
    }
    private void procQueryAppSignInfo(Message msg)
    {
        if (mClient != null) {
            Logger.info(TAG, "Query App sign info.");
            mClient.queryAppSignInfo((ArrayList<CloneProtDataDefine.AppSignInfoQuery>)msg.obj);
        }
    }

    private void procReqSendProgressInfo(Message msg) {
        if (mClient != null) {
            mClient.sendProgressInfo((CloneProtDataDefine.SendProgressInfo) msg.obj);
        }
    }

    private void procReqRestartDftpServer(Message msg) {
        Logger.info(TAG, "[DftpState] procRestartDftp start");
        if (mClient != null) {
            mClient.requestRestartDftpServer((String) msg.obj);
        }
    }

    private void procStartWifi160() {
        if (mClient != null) {
            mClient.startWifi160();
        }
    }

    /**
     * Unlike most public methods, startReconnect, getServerIp and abortReconnecting call the
     * client directly on the caller's thread instead of queuing.
     */
    public void startReconnect() {
        if (mClient != null) {
            mClient.startReconnect();
        }
    }

    /**
     * Returns null when no client exists.
     */
    public String getServerIp() {
        if (mClient != null) {
            return mClient.getServerIp();
        }
        return null;
    }

    public void abortReconnecting() {
        if (mClient != null) {
            mClient.abortReconnecting();
        }
        Logger.info(TAG, "abortReconnecting()");
    }

    private void procSendMsgCommonToNewPhone(Message msg) { //INNER_MSG_COMMON_TO_NEW_PHONE
        if (mClient != null) {
            mClient.sendMsgCommonToNewPhone((String) msg.obj);
        }
    }

    /**
     * Handled by procSendMsgCommonToNewPhone, which casts obj to String.
     */
    public void sendMsgCommonToNewPhone(String msgCommon) {
        addInnerReq(INNER_MSG_COMMON_TO_NEW_PHONE, msgCommon);
    }

    public void sendNewPhoneCanceled() {
        Logger.info(TAG, "sendNewPhoneCanceled, message id: "+ INNER_REQ_ID_NEW_DEVICE_CANCEL);
        addInnerReq(INNER_REQ_ID_NEW_DEVICE_CANCEL, null);
    }

    /**
     * Per-file progress, code 5, is left out of the debug log; every code, that one included,
     * still goes to the package log.
     */
    private void printLog(Message msg) {
        if( msg.what != INNER_REQ_ID_SEND_ONE_FILE_TRANSFER_PROGRESS ){
            Logger.debug(TAG, "handleMessage msg.what = ", msg.what);
        }
        LogPackageUtils.getInstance(false).info(TAG, "handleMessage msg.what = " + msg.what);
    }

    /**
     * Queued with a null payload, so procReqRestartDftpServer passes null to the client.
     */
    public void requestRestartDftpServer() {
        addInnerReq(INNER_REQ_ID_RESTART_DFTP_SERVER, null);
    }
    /**
     * The status string is passed unchanged to the client's connectDftpChannel.
     */
    public void connectDftpChannel(String status) {
        addInnerReq(INNER_REQ_ID_CONNECT_DFTP_CHANNEL,status);
    }

    /**
     * Queues code 30 with no payload; the main switch hands it to procSendShowDialogMessage.
     */
    public void sendDialogShowInfo() {
        addInnerReq(SHOW_FURTHER_REMIND_DIALOG);
    }

    public void startWifi160() {
        addInnerReq(INNER_REQ_ID_START_WIFI_160);
    }

    /**
     * Holder idiom: the instance is created when this class is first initialized, which
     * getInstance triggers.
     */
    public static class OldPhoneAgentHolder {
        public static final CloneProtOldPhoneAgent OLD_PHONE_AGENT = new CloneProtOldPhoneAgent();

        private OldPhoneAgentHolder() {
        }
    }

    /**
     * Code 16, claimed in procTransMsg.
     */
    private static final int INNER_REQ_ID_SEND_ONE_DATA_ITEM_TRANSFER_START = 16;
    private void procSendOneDataItemTransferStart(Message msg){
        if(mClient != null){
            mClient.sendOneDataItemTransfStart((String)msg.obj);
        }
    }

    /**
     * pkgName travels in obj and the int argument in arg1, with arg2 fixed at 0.
     */
    public void sendOneDataItemTransfStart(String pkgName, int failMsg) {
        addInnerReq(INNER_REQ_ID_SEND_ONE_DATA_ITEM_TRANSFER_START, pkgName, failMsg,0);
    }
}
