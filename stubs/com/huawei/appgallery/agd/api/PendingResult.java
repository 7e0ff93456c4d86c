// Stand-in for the app store SDK's pending result (outside code): hands the store's answer to the
// callback that the caller sets.
package com.huawei.appgallery.agd.api;

import com.huawei.appmarket.framework.coreservice.Status;

public class PendingResult<T> {
    private final Status<T> status;

    public PendingResult(Status<T> status) {
        this.status = status;
    }

    public void setResultCallback(ResultCallback<T> callback) {
        if (callback != null) {
            callback.onResult(status);
        }
    }
}
