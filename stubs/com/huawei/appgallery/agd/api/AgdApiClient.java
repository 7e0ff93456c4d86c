// Stand-in for the app store SDK's client interface (outside code): the connection to the store app,
// built by its Builder with the caller's connection callbacks.
package com.huawei.appgallery.agd.api;

import android.content.Context;

import agd.client.impl.AgdApiClientImpl;

import java.util.HashSet;
import java.util.Set;

public interface AgdApiClient {
    void connect();

    void disconnect();

    Context getContext();

    boolean isConnected();

    boolean isConnecting();

    interface ConnectionCallbacks {
        void onConnected();

        void onConnectionFailed(ConnectionResult result);

        void onConnectionSuspended(int cause);
    }

    class Builder {
        private final Context context;

        private final Set<ConnectionCallbacks> callbacks = new HashSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public AgdApiClient build() {
            return new AgdApiClientImpl(context, callbacks);
        }
    }
}
