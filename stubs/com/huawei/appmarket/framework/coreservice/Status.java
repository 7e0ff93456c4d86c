// Stand-in for the app store SDK's call status (outside code): the status code and response of a call.
package com.huawei.appmarket.framework.coreservice;

import android.app.Activity;
import android.content.IntentSender;

public class Status<T> {
    private final int statusCode;

    private final T response;

    public Status(int statusCode, T response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public T getResponse() {
        return response;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no store app to resolve status " + statusCode);
    }
}
