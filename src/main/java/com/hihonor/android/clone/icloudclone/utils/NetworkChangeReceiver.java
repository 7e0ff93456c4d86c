package com.hihonor.android.clone.icloudclone.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity changes during an iCloud or cable migration and tells its listener when the
 * phone has lost its network.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private NetworkListener listener;

    /**
     * Told when no network is left. The iCloud screens show their disconnect dialog, the cable
     * restore screen handles it in onNetworkDisconnect.
     */
    public interface NetworkListener {
        default void showDisconnectDialog() {
            onNetworkDisconnect();
        }

        default void onNetworkDisconnect() {
        }
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    public void setNetworkListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if ((info == null || !info.isConnected()) && listener != null) {
            listener.showDisconnectDialog();
        }
    }
}
