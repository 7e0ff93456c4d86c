/*
 * Listens for the Wi-Fi network state-change broadcast and, when the network has just become
 * CONNECTED on a supported version with ClickFilter enabled and the current SSID is the target
 * one, tells WifiConfigManager to accept that network without validation.
 */
package com.huawei.android.clone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import shared.clone.app.base.content.intent.IntentUtil;
import app.log.Logger;
import shared.clone.app.base.ui.helper.ActivityHelper;
import shared.clone.app.network.connection.WifiConfigManager;
import shared.clone.app.util.ClickFilter;

/**
 * receive wifi state change broadcast
 *
 */
public class WifiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || !"android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            return;
        }
        Logger.info("wifiReceiver", "receive wifi state change broadcast");
        NetworkInfo netWorkInfo = IntentUtil.getParcelableExtra(intent, "networkInfo", null);
        // All five checks must pass. A missing networkInfo extra, or any state other than
        // CONNECTED (for example CONNECTING), ends the call with nothing changed.
        if (netWorkInfo != null && NetworkInfo.State.CONNECTED.equals(netWorkInfo.getState()) && ActivityHelper.isSupportedVersion() && ClickFilter.isEnabled() && WifiConfigManager.isTargetSsid(WifiConfigManager.getInstance().getSsid())) {
            Logger.info("wifiReceiver", "EMUI P, setWifiAcceptUnvalidated, ssid ", Logger.mask(WifiConfigManager.getInstance().getSsid()));
            WifiConfigManager.getInstance().setWifiAcceptUnvalidated();
        }
    }
}
