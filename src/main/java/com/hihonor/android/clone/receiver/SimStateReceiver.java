/*
 * Tracks SIM-state and media-mounted broadcasts in two public flags. It shows a
 * MobileDataTipDialog when a SIM has just finished loading while tethering is on, no media has
 * been mounted since the last reset, and mobile data is connected. The flow takes two steps: a
 * state extra of READY only sets simReady, and a later change event runs shouldShowDialog. That
 * method reads the live SIM state and tethering flag and passes them to isSimLoadedAndApOpen. Once
 * the dialog check passes, both flags are cleared, so another READY is needed before the next
 * dialog.
 */
package com.hihonor.android.clone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import clone.dialog.MobileDataTipDialog;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.nearby.MobileDataUtil;

import app.nearby.WifiUnit;

import app.util6.IntentHelper;

/**
 * The receiver to receive some events dynamicly register, such as
 * ACTION_SIM_STATE_CHANGED, ACTION_MEDIA_MOUNTED
 */
public class SimStateReceiver extends BroadcastReceiver {
    private static final String TAG = "SimStateReceiver";
    /**
     * Set by a READY extra and cleared only when a dialog check passes; while it is false,
     * shouldShowDialog returns false without querying TelephonyManager.
     */
    public boolean simReady = false;
    public boolean sdcardMounted = false;
    /**
     * Holds the last dialog shown so dismissDialog can close it; it is replaced each time a new
     * dialog is shown.
     */
    public MobileDataTipDialog simDialog;

    /**
     * 是否需要弹窗
     *
     * @param simState      当前状态
     * @param context 上下文
     * @return 判断是否需要弹窗
     */
    public final boolean shouldShowDialog(String simState, Context context) {
        if (simReady) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = telephonyManager.getSimState();
            boolean isOpenApState = WifiUnit.getInstance().getTetheringEnabled();
            Logger.debugParts(TAG, "checkNeedShowDialog ss = ", simState, ";insertSdcardFlag = ", sdcardMounted,
                    ";isOpenApState = ", isOpenApState);
            return isSimLoadedAndApOpen(simState, state, isOpenApState);
        }
        return false;
    }

    /**
     * 销毁弹窗
     *
     */
    public void dismissDialog() {
        if (simDialog != null) {
            simDialog.dismissDialog();
        }
    }

    /**
     * sim卡已加载 && 未挂载sd卡 && ap开启
     *
     * @param simState          当前状态
     * @param state       sim卡状态
     * @param isOpenApted 是否开ap
     * @return 是否准备就绪
     */
    public final boolean isSimLoadedAndApOpen(String simState, int state, boolean isOpenApted) {
        boolean isSimLoaded = "LOADED".equals(simState)
                && (state == TelephonyManager.SIM_STATE_READY);
        // For example, sdcardMounted false with tethering on gives true, while any mounted event
        // since the last reset blocks the dialog.
        boolean isSdcardOrAp = !sdcardMounted && isOpenApted;
        return isSimLoaded && isSdcardOrAp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Logger.debugParts(TAG, "SimStateReceive onReceive intent ", intent.getAction());
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            sdcardMounted = true;
        }
        if (MagicSDKApiAdapter.ACTION_SIM_STATE_CHANGED.equals(intent.getAction())) {
            String simState = IntentHelper.getStringExtra(intent, "ss");
            Logger.debugParts(TAG, "SimStateReceive onReceive = ", simState);
            if ("READY".equals(simState)) {
                simReady = true;
                return;
            }
            if (shouldShowDialog(simState, context)) {
                // Both flags reset whether or not mobile data is connected, so with data off no
                // dialog appears and the cycle starts again.
                simReady = false;
                sdcardMounted = false;
                boolean isMobileDataConnect = MobileDataUtil.isMobileDataConnected(context);
                Logger.debugParts(TAG, "SimStateReceive isMobileDataConnect = ", isMobileDataConnect);
                if (isMobileDataConnect) {
                    simDialog = new MobileDataTipDialog(context);
                    simDialog.showDialog();
                }
            }
        }
    }
}
