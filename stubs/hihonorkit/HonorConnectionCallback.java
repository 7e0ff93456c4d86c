// Stand-in for the phone maker's newer power kit SDK (connection callback of its resource-use service).
package hihonorkit;

public interface HonorConnectionCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
