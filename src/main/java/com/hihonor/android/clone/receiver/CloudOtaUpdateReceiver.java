/*
 * Refreshes configuration through AccountManager.refreshConfig with a true flag when a
 * configuration-update broadcast arrives and its "type" extra marks the device-clone update. A
 * null context, intent or action is logged and ignored, as is a missing type; any other action or
 * type is dropped without effect.
 */
package com.hihonor.android.clone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import account.AccountManager;

import app.log.Logger;

/**
 * 云端配置更新通知接收器
 */
public class CloudOtaUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            Logger.warn("CloudOtaUpdateReceiver", "onReceive context is null");
            return;
        }
        if (intent == null) {
            Logger.warn("CloudOtaUpdateReceiver", "onReceive intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Logger.warn("CloudOtaUpdateReceiver", "onReceive action is null");
            return;
        }
        Logger.info("CloudOtaUpdateReceiver", "onReceive file update.");
        // 判断是否为配置更新广播
        if ("hihonor.android.hnouc.intent.action.CFG_UPDATED".equals(action)) {
            // A null type ends handling here, while an unrelated non-null type falls through and
            // does nothing.
            String cotaExtraType = intent.getStringExtra("type");
            if (cotaExtraType == null) {
                Logger.info("CloudOtaUpdateReceiver", "onReceive cotaExtraType is null");
                return;
            }
            // 判断是否为设备克隆的配置更新
            if ("DeviceClone".equals(cotaExtraType)) {
                Logger.info("CloudOtaUpdateReceiver", "onReceive file list update.");
                // The same context is passed on, and the second argument is fixed to true for
                // every update of this type.
                AccountManager.refreshConfig(context, true);
            }
        }
    }
}
