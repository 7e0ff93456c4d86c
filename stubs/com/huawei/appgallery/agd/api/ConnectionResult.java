// Stand-in for the app store SDK's connection result (outside code): the status code of a failed connection.
package com.huawei.appgallery.agd.api;

public class ConnectionResult {
    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
