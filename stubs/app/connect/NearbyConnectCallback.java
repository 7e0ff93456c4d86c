// Stand-in for the nearby SDK's Wi-Fi connect callback (outside code) that the clone adapter's
// connectWifi reports to: the connection result with its band, host and error code, and the
// state of opening Wi-Fi (0 when it opened).
package app.connect;

public interface NearbyConnectCallback {
    void onConnectionChange(int code, int band, String host, int errorCode);

    void onStateChange(int state);
}
