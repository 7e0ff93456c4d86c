// Stand-in for the app store SDK's connection controller (outside code). The store app is not
// rebuilt: the link counts as made when the store's package is installed on the phone, and fails
// with status 1 (store missing) otherwise.
package agd.client.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.appgallery.agd.api.AgdApiClient;
import com.huawei.appgallery.agd.api.ConnectionResult;

import java.util.Set;

public class ConnectionController extends ConnectionBase {
    public static final String STORE_PACKAGE = "com.hihonor.appmarket";

    private final Context context;

    private boolean connected;

    public ConnectionController(Context context) {
        this.context = context;
    }

    public void connect(Set<AgdApiClient.ConnectionCallbacks> callbacks) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            connected = true;
        } catch (PackageManager.NameNotFoundException e) {
            connected = false;
        }
        for (AgdApiClient.ConnectionCallbacks callback : callbacks) {
            if (connected) {
                callback.onConnected();
            } else {
                callback.onConnectionFailed(new ConnectionResult(1));
            }
        }
    }

    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }
}
