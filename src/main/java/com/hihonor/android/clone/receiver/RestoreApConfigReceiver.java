/*
 * Restores the saved hotspot configuration after a station leaves the access point. onReceive
 * accepts three spellings of the leave action, one of them built by putting the brand constant
 * into the package segment. It then asks shouldRestoreApConfig whether the hotspot is the clone
 * one and whether the cached PDU-optimised flag is off. When both hold, the receiver is first
 * switched off through UiBaseUtils and then WifiUtils.restoreApInfo runs.
 */
package com.hihonor.android.clone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.capacity.DataCache;

import com.hihonor.android.backup.service.utils.BackupConstant;

import app.log.Logger;

import app.nearby.WifiUtils;

import app.uiutil2.UiBaseUtils;

/**
 * RestoreApConfigReceiver
 */
public class RestoreApConfigReceiver extends BroadcastReceiver {
    private static final String TAG = "RestoreApConfigReceiver";
    public static final String WIFI_AP_STA_LEAVE_ACTION = "com.hihonor.net.wifi.WIFI_AP_STA_LEAVE"
            .replace("hihonor", BackupConstant.BRAND);

    public final boolean shouldRestoreApConfig(Context context) {
        if (!WifiUtils.isCloneHotspot(context)) {
            Logger.error(TAG, "it's not clone ap, needn't restore ap config.");
            return false;
        }
        // A non-clone hotspot is logged as an error and never restored, and a clone hotspot is
        // restored only when the cache does not report PDU optimisation.
        return !DataCache.getInstance().isPduOptimized();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.error(TAG, "context or intent is null.");
            return;
        }
        if ("android.net.wifi.WIFI_AP_STA_LEAVE".equals(intent.getAction()) || WIFI_AP_STA_LEAVE_ACTION
                .equals(intent.getAction()) || "com.hihonor.net.wifi.WIFI_AP_STA_LEAVE"
                .equals(intent.getAction())) {
            Logger.info(TAG, "receive android.net.wifi.WIFI_AP_STA_LEAVE or com.hihonor.net.wifi.WIFI_AP_STA_LEAVE "
                    + "successfully.");
            if (shouldRestoreApConfig(context)) {
                Logger.info(TAG, "Need restore ap config.");
                // This runs before the restore, so the receiver is already switched off even if
                // restoreApInfo throws.
                UiBaseUtils.setRestoreReceiverEnabled(context, false);
                WifiUtils.restoreApInfo(context);
            } else {
                Logger.info(TAG, "Needn't restore ap config.");
            }
        }
    }
}
