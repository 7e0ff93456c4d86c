// Stand-in for the nearby SDK's clone adapter (outside code): the system's nearby service that opens
// and joins the clone hotspot and makes the phone discoverable. This phone has no nearby service:
// requestInstance hands out no adapter (callers fall back to Android's Wi-Fi API), and an adapter
// that is used anyway reports each hotspot or connect request as failed.
package cloneadapter;

import android.content.Context;

import app.connect.NearbyConnectCallback;

public class CloneAdapter {
    private static final int RESULT_FAILED = -1;

    public static void requestInstance(Context context, CloneAdapterCallback callback) {
    }

    public static void release() {
    }

    public void setDiscovery(boolean discovery) {
    }

    public void stopDiscovery() {
    }

    public void enableWifiAp(String ssid, String password, int band, int authMode, int port,
        NearbyConnectCallback callback, int timeout) {
        callback.onConnectionChange(RESULT_FAILED, band, null, RESULT_FAILED);
    }

    public void connectWifi(String ssid, String password, int band, int port, NearbyConnectCallback callback,
        int timeout) {
        callback.onConnectionChange(RESULT_FAILED, band, null, RESULT_FAILED);
    }
}
