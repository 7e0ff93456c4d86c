/*
 * Implements both the new-phone and the old-phone observer interfaces with empty bodies. A
 * listener can extend it and override only the callbacks it needs, while the rest do nothing.
 * Callbacks declared in both interfaces, such as onShakeHand, onStartFtpClient and
 * onAllFileTransfed, are met by a single method here, so one override serves both roles. Every
 * method returns without touching any state or argument.
 */
package com.hihonor.android.clone.cloneprotocol.protocol;

import app.capacity.CapacityInfo;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.AppRiskInfoQuery;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.AppSignInfoQuery;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfProgress;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfedInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.SendProgressInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ShakehandInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.StorageAvailable;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.UncompleteTaskInfo;

import java.util.ArrayList;

/**
 * OldPhone/NewPhone统一回调，所有方法均为空实现
 */
public class CloneProtPhoneObserver implements ICloneProtNewPhoneObserver, ICloneProtOldPhoneObserver {
    /**
     * Declared only by the new-phone interface.
     */
    @Override
    public void onShowFurtherDialog() {

    }

    @Override
    public void onClientConnected() {

    }

    @Override
    public void onRecvQueryStorageAvailable() {

    }

    @Override
    public void onStartWifi160() {

    }

    /**
     * Declared only by the old-phone interface.
     */
    @Override
    public void onRecvClientCapacity(CapacityInfo capacityInfo) {

    }

    @Override
    public void onAckCapacityInfo() {

    }

    @Override
    public void onRecvPasswordCheckOk(CapacityInfo capacityInfo) {

    }

    /**
     * Declared by both interfaces, so overriding it handles the event in either role.
     */
    @Override
    public void onStartFtpClient(String ftpPath) {

    }

    @Override
    public void onRestartDftpServer() {

    }

    @Override
    public void onConnectDftpServerChannel(String port) {

    }

    /**
     * Shared by both interfaces, as are the next two procAck methods; procAckOfFinalUpgradeResult
     * belongs to the new-phone interface only.
     */
    @Override
    public void procAckOfFtpServerNotice(String filePath) {

    }

    @Override
    public void procAckOfFtpClientStartTran(String apkPath) {

    }

    @Override
    public void procAckOfFtpClientProgress(String progress) {

    }

    @Override
    public void procAckOfFinalUpgradeResult(String final_result) {

    }

    @Override
    public void onReconnectStart() {

    }

    @Override
    public void onReconnectSucceeded() {

    }

    @Override
    public void onCreateClientSuccess() {

    }

    /**
     * No-argument form from the new-phone interface. The old-phone interface declares the separate
     * onCreateClientFailed(int) overload further down, so each role needs its own override.
     */
    @Override
    public void onCreateClientFailed() {

    }

    @Override
    public void onClientDisconnected() {

    }

    @Override
    public void onReconnectFailed() {

    }

    @Override
    public void onReconnectWifi() {

    }

    @Override
    public void onRerun() {

    }

    @Override
    public void onShutdown() {

    }

    @Override
    public void onRecvCancelClone() {

    }

    @Override
    public void onCloneStarted(int cloneType, String cloneId) {

    }

    /**
     * Old-phone overload carrying an error type; overriding the no-argument form does not cover
     * it.
     */
    @Override
    public void onCreateClientFailed(int type) {

    }

    @Override
    public void onRecvAppRiskInfo(ArrayList<String> appRiskInfo) {

    }

    @Override
    public void onRecvAppSignInfo(ArrayList<String> appSignInfo) {

    }

    @Override
    public void onRecvPasswdCheckInfo(String rsaEncryptedInfo) {

    }

    @Override
    public void onRecvAppStartSendStream(String streamInfo) {

    }

    @Override
    public void onRecvMsgCommonFromNewPhone(String msg) {

    }

    @Override
    public void onRecvQueryAppRiskInfo(ArrayList<AppRiskInfoQuery> appRiskArray) {

    }

    @Override
    public void onRecvQueryAppSignInfo(ArrayList<AppSignInfoQuery> appSignArray) {

    }

    @Override
    public void onSendProgressInfo(SendProgressInfo info) {

    }

    @Override
    public void onCloneDataConfirmed(CloneDataInfo cloneDataInfo) {

    }

    @Override
    public void onOneFileTransfProgress(OneFileTransfProgress oneModuelTransfProgress) {

    }

    @Override
    public void onOneDataItemTransfStart(String moduleName) {

    }

    @Override
    public void onOneFileTransfed(OneFileTransfedInfo oneModuleTransfedinfo) {

    }

    @Override
    public void onRecvStorageAvailable(StorageAvailable info) {

    }

    @Override
    public void onRecvResponeRestartDftpServer(String result) {

    }

    /**
     * Declared only by the new-phone interface.
     */
    @Override
    public void onNewPhoneCanceled() {

    }

    @Override
    public void onRecvResponeDftpChannel(String result) {

    }

    @Override
    public void onAllFileTransfed() {

    }

    @Override
    public void onRecvUncompleteTask(UncompleteTaskInfo uti) {

    }

    /**
     * Both interfaces declare it with ShakehandInfo, so one override serves both roles.
     */
    @Override
    public void onShakeHand(ShakehandInfo info) {

    }

    @Override
    public void onMsgCommonFromOldPhone(String msg) {

    }

    @Override
    public void onCancelCloneConfirmed() {

    }

    @Override
    public void onOffline() {

    }
}
