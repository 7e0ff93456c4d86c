// Stand-in for the phone maker's power kit SDK (connection callback of its resource-use service).
package branetix;

public interface BraneTixConnectionCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
