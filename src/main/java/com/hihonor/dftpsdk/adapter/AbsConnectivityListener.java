/*
 * Callback base with empty default bodies for discovery, channel creation, connection state and
 * teardown, so subclasses override only what they need.
 */
package com.hihonor.dftpsdk.adapter;

public abstract class AbsConnectivityListener {
    public void onDeviceFound(String deviceName, String address, int deviceType) {
    }

    public void onChannelCreated(AbsConnectivityChannel channel) {
    }

    public void onConnectionStateChanged(String netid, int status) {
    }

    public void onChannelDestroy(AbsConnectivityChannel connectivityChannel) {
    }
}
