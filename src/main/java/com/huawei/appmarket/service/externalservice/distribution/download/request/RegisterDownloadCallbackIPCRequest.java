/*
 * A Parcelable request for "method.registerDownloadCallback" that carries a package name and a
 * download callback. AutoParcelable marshals both annotated fields in the order given by their
 * annotation numbers, 1 and 2.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;

public class RegisterDownloadCallbackIPCRequest extends BaseIPCRequest {

    public static final Parcelable.Creator<RegisterDownloadCallbackIPCRequest> CREATOR = new AutoParcelable.AutoParcelCreator<>(RegisterDownloadCallbackIPCRequest.class);
    @EnableAutoParcel(1)
    private String packageName;
    /**
     * The callback is marshaled as the second annotated field, after packageName. The receiving
     * side reads it back through the getter.
     */
    @EnableAutoParcel(2)
    private IDownloadCallback callback;

    @Override
    public String getMethod() {
        return "method.registerDownloadCallback";
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCallback(IDownloadCallback callback) {
        this.callback = callback;
    }

    public String getPackageName() {
        return packageName;
    }

    public IDownloadCallback getCallback() {
        return callback;
    }
}
