/*
 * Implements the client interface by handing connect, disconnect and both status queries to one
 * ConnectionController built in the constructor. It also keeps the application context and its own
 * copy of the caller's connection callbacks, and passes that copy to the controller on each
 * connect.
 */
package agd.client.impl;

import android.content.Context;

import com.huawei.appgallery.agd.api.AgdApiClient;

import java.util.HashSet;
import java.util.Set;

public class AgdApiClientImpl implements AgdApiClient {
    /**
     * Filled once by the constructor with the caller's elements, so later changes to the caller's
     * set do not reach it.
     */
    public final Set<ConnectionCallbacks> callbacks = new HashSet<>();

    public ConnectionController connectionController;

    public Context appContext;

    public AgdApiClientImpl(Context context, Set<ConnectionCallbacks> set) {
        // Stores the application context rather than the one passed in, although the controller
        // below still receives the original.
        appContext = context.getApplicationContext();
        callbacks.addAll(set);
        connectionController = new ConnectionController(context);
    }

    public ConnectionBase getConnectionController() {
        return connectionController;
    }

    @Override
    public void connect() {
        connectionController.connect(callbacks);
    }

    @Override
    public void disconnect() {
        connectionController.disconnect();
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public boolean isConnected() {
        return connectionController.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return connectionController.isConnecting();
    }
}
