/*
 * Watches Wi-Fi network-state changes and, once connected, marks the current network to be
 * accepted without validation when its SSID is a clone hotspot's. This step runs only when both
 * platform checks, in UiUtil and SysVersionUtil, pass. Any other action, a missing network-info
 * extra or a state other than connected ends handling with no effect.
 */
package com.hihonor.android.clone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import app.log.Logger;

import app.nearby.WifiUnit;

import app.uiutil.UiUtil;

import app.util4.SysVersionUtil;

import app.util6.IntentHelper;

/**
 * 监听WLAN连接状态变化
 */
public class WifiReceiver extends BroadcastReceiver {
    private static final String TAG = "wifiReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        Logger.info(TAG, "receive wifi state change broadcast");
        // A missing or unreadable network-info extra gives null here and ends handling.
        NetworkInfo info = IntentHelper.getParcelableExtra(intent, WifiManager.EXTRA_NETWORK_INFO, null);
        if (info == null) {
            return;
        }
        if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
            if (UiUtil.isAndroid9OrMagic() && SysVersionUtil.isHonorPhone()) {
                // 连接到克隆热点时，设置接受未验证的网络
                if (WifiUnit.isCloneSsid(WifiUnit.getInstance().getSsid())) {
                    // The SSID is masked before logging, and it is read again from WifiUnit rather
                    // than reused from the check above.
                    Logger.infoParts(TAG, "MAGIC P, setWifiAcceptUnvalidated, ssid ",
                            Logger.mask(WifiUnit.getInstance().getSsid()));
                    WifiUnit.getInstance().setAcceptUnvalidated();
                }
            }
        }
    }
}
