/*
 * A Parcelable request for "method.unregisterDownloadCallback" that carries a package name and the
 * callback to remove. It has the same field numbering as the register request: package name 1,
 * callback 2.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;

public class UnregisterDownloadCallbackIPCRequest extends BaseIPCRequest {

    public static final Parcelable.Creator<UnregisterDownloadCallbackIPCRequest> CREATOR = new AutoParcelable.AutoParcelCreator<>(UnregisterDownloadCallbackIPCRequest.class);
    @EnableAutoParcel(1)
    private String packageName;
    /**
     * Tagged 2, so AutoParcelable handles it after packageName, just as in the register request.
     */
    @EnableAutoParcel(2)
    private IDownloadCallback callback;

    @Override
    public String getMethod() {
        return "method.unregisterDownloadCallback";
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCallback(IDownloadCallback callback) {
        this.callback = callback;
    }
}
