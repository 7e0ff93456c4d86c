/*
 * Sends broadcasts that tell a system power-management package about restore progress and about
 * the start and end of transfers. Both notify methods build the same action with this app's
 * package name and process id, and send it to all users with a receiver permission, on vendor
 * phones only. One lazily made instance keeps the last transfer state so that a repeated start or
 * stop is not sent twice.
 */
package app.util5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;
import app.resources.AppActivityManager;
import app.util4.SysVersionUtil;

/**
 * powergenie系统广播工具类
 *
 */
public class PowergenieBroadcastUtil {
    private static final String TAG = "PowergenieBroadcastUtil";

    private static final String PACKAGENAME_VALUE = "com.hihonor.android.clone";

    /**
     * Created on first use by getInstance; lastTransferState lives on this single object.
     */
    public static PowergenieBroadcastUtil instance;

    /**
     * 当前是否开启WLAN的传送状态，用作标志传送状态放生变化
     * false-当前未开始传输, true-当前传输状态 当为false时，说明当前无传送动作，后续触发传送动作 设为true时， 当为true时，说明当前传给powergenie为正在传送，后续无需再传
     * 设为false时
     */
    public boolean lastTransferState = false;

    /**
     * The null check is done again inside the lock so that two threads racing on first use cannot
     * both create an instance.
     */
    public static PowergenieBroadcastUtil getInstance() {
        if (instance == null) {
            synchronized (PowergenieBroadcastUtil.class) {
                if (instance == null) {
                    instance = new PowergenieBroadcastUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 恢复通知PowerGenie <br>
     *
     * @param restoreState  : restoreState
     * @param moduleType    : moduleType
     * @param applicatonPkg : applicatonPkg
     */
    public void notifyRestoreState(final int restoreState, final int moduleType,
            String applicatonPkg) {
        // Unlike notifyTransferState, this also sends on MediaTek platforms and never drops a
        // repeated state.
        if (!SysVersionUtil.isVendorPhone()) {
            Logger.warn(TAG, "can not notifyRestoreState in other phone.");
            return;
        }
        Logger.infoArgs(TAG, "notifyRestoreState restroeState - ", restoreState, " moduletype - ",
                moduleType, " packageName - ", applicatonPkg);

        final String transStateChangedAction = "honor.intent.action.TRANS_STATE_CHANGED";
        Intent intent = new Intent();
        intent.setAction(transStateChangedAction);
        intent.setPackage(MagicSDKApiAdapter.POWERGENIE_PKG_NAME);
        Bundle extras = new Bundle();
        extras.putString("packagename", PACKAGENAME_VALUE);

        extras.putInt("state", restoreState);

        extras.putInt("restoremodulename", moduleType);
        extras.putInt("pid", Process.myPid());
        // 模块类型1时附带应用包名
        if (moduleType == 1 && !TextUtils.isEmpty(applicatonPkg)) {
            extras.putString("restoreapppkgname", applicatonPkg);
        }
        Logger.info(TAG, "notifyRestoreState pid is " + Process.myPid());
        intent.putExtras(extras);
        // Sent to every user, and received only by receivers that hold
        // POWERGENIE_RECEIVER_PERMISSION.
        AppActivityManager.getInstance()
                .getApplication().sendBroadcastAsUser(intent,
                MagicSDKApiAdapter.getUserHandleExAll(),
                MagicSDKApiAdapter.POWERGENIE_RECEIVER_PERMISSION);
    }

    /**
     * 通过广播的方式发送给powergenie，告诉powergenie进入传送状态<br>
     * 通知powergenie 开始or结束传送； <br>
     *
     * @param isTransfer : isTransfer
     * @param isSend     : isSend
     */
    public void notifyTransferState(boolean isTransfer, boolean isSend) {
        // Does nothing unless this is a vendor phone that is not a MediaTek platform.
        if (!SysVersionUtil.isVendorPhone() || SysVersionUtil.isMediaTekPlatform()) {
            Logger.warn(TAG, "can not do this in other phone or mtk platform.");
            return;
        }
        Logger.infoArgs(TAG, "notifyTransferState isTransfer - ", isTransfer, " isSend - ", isSend);

        /* 发送和当前一样的state不发送 */
        if (lastTransferState == isTransfer) {
            Logger.warn(TAG, "not need notifyWifiPowerState again.");
            return;
        }

        final String WIFI_TRANSFER_STATE = "honor.intent.action.TRANS_STATE_CHANGED";
        Intent intent = new Intent();
        intent.setAction(WIFI_TRANSFER_STATE);
        intent.setPackage(MagicSDKApiAdapter.POWERGENIE_PKG_NAME);

        // 传递给powerGenie的消息
        Bundle extras = new Bundle();
        extras.putString("packagename", PACKAGENAME_VALUE);
        // isTransfer and isSend are sent as 1 or 0 ints rather than booleans.
        extras.putInt("state", isTransfer ? 1 : 0); // 1: 开始 0: 结束
        extras.putInt("isSend", isSend ? 1 : 0); // 1: 发送 0: 接收
        extras.putInt("pid", Process.myPid());
        Logger.info(TAG, "notifyTransferState pid is " + Process.myPid());
        intent.putExtras(extras);
        AppActivityManager.getInstance()
                .getApplication().sendBroadcastAsUser(intent,
                MagicSDKApiAdapter.getUserHandleExAll(),
                MagicSDKApiAdapter.POWERGENIE_RECEIVER_PERMISSION);
        // Stored only after the broadcast is sent, so a call that returns early leaves the
        // previous state in place.
        lastTransferState = isTransfer;
    }
}
