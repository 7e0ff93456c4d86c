/*
 * Gives every callback of both the new-phone and the old-phone observer interfaces an empty body,
 * so one object can serve either role. A subclass overrides just the events it handles, and every
 * other event is ignored. No state is kept and no call order is required, because each method
 * returns at once.
 */
package com.huawei.android.clone.cloneprotocol.protocol;

import common.device.app.clone.manager.FtpConnectInfo;

import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;

import java.util.ArrayList;

/**
 * Several signatures are declared in both interfaces, such as onShakeHand, onOffline, onShutdown
 * and onCloneStarted. Each is met by a single method here, so one override answers for both roles.
 */
public class CloneProtPhoneObserver implements ICloneProtNewPhoneObserver, ICloneProtOldPhoneObserver {

    @Override
    public void onClientConnected() {
    }

    @Override
    public void onClientDisconnected() {
    }

    @Override
    public void onReconnectStart() {
    }

    @Override
    public void onReconnectSucceeded() {
    }

    @Override
    public void onReconnectFailed() {
    }

    @Override
    public void onOffline() {
    }

    @Override
    public void onRecvQueryStorageAvailable() {
    }

    @Override
    public void onRecvCancelClone() {
    }

    @Override
    public void onCancelCloneConfirmed() {
    }

    @Override
    public void onShutdown() {
    }

    /**
     * onRerun and onReconnectWifi come only from the old-phone interface.
     */
    @Override
    public void onRerun() {
    }

    @Override
    public void onReconnectWifi() {
    }

    @Override
    public void onRecvResponeDftpChannel(String result) {
    }

    @Override
    public void onRecvResponeRestartDftpServer(String message) {
    }

    /**
     * This no-argument overload comes from the new-phone interface, while the int overload below
     * comes from the old-phone one; each must be overridden separately.
     */
    @Override
    public void onCreateClientFailed() {
    }

    @Override
    public void onCreateClientFailed(int errorCode) {
    }

    @Override
    public void onRecvUncompleteTask(CloneProtDataDefine.UncompleteTaskInfo info) {
    }

    @Override
    public void onConnectDftpServerChannel(String message) {

    }

    @Override
    public void onCreateClientSuccess() {
    }

    @Override
    public void onCloneStarted(int apkClone, String moduleList) {
    }

    @Override
    public void onOneDataItemTransfStart(String moduleName) {
    }

    @Override
    public void onStartFtpClient(String info) {
    }

    @Override
    public void onOneFileTransfProgress(CloneProtDataDefine.OneFileTransfProgress info) {

    }

    @Override
    public void onAllFileTransfed() {

    }

    @Override
    public void onCloneDataConfirmed(CloneProtDataDefine.CloneDataInfo data) {
    }

    @Override
    public void onRecvStorageAvailable(CloneProtDataDefine.StorageAvailable storageAvailable) {
    }

    @Override
    public void onRecvAppRiskInfo(ArrayList<String> appRiskInfoList) {

    }

    @Override
    public void onRestartDftpServer(String ftpServerStartInfoStr) {
    }

    @Override
    public void onAckCapacityInfo() {
    }

    @Override
    public void onOneFileTransfed(CloneProtDataDefine.OneFileTransfedInfo info) {

    }

    @Override
    public void onShakeHand(CloneProtDataDefine.ShakehandInfo shakehandInfoClass) {
    }

    @Override
    public void onSendProgressInfo(CloneProtDataDefine.SendProgressInfo info) {
    }

    /**
     * onStartWifi160 comes only from the new-phone interface.
     */
    @Override
    public void onStartWifi160() {
    }

    @Override
    public void onRecvPasswordCheckOk(FtpConnectInfo ftpConnectionInfo) {
    }

    @Override
    public void onRecvClientCapacity(FtpConnectInfo ftpConnectionInfo) {

    }

    @Override
    public void onRecvPasswdCheckInfo(String passwdCheckInfo) {
    }

    @Override
    public void onRecvQueryAppRiskInfo(ArrayList<CloneProtDataDefine.AppRiskInfoQuery> queryList) {
    }

    @Override
    public void procAckOfFtpServerNotice(String message) {

    }

    @Override
    public void procAckOfFtpClientStartTran(String message) {

    }

    @Override
    public void procAckOfFtpClientProgress(String message) {
    }

    @Override
    public void procAckOfFinalUpgradeResult(String message) {

    }
}
