// Stand-in for the app store SDK's start-download request (outside code), beside its sibling requests.
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

public class StartDownloadIPCRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<StartDownloadIPCRequest> CREATOR =
        new AutoParcelable.AutoParcelCreator<>(StartDownloadIPCRequest.class);

    @EnableAutoParcel(1)
    private String packageName;

    @EnableAutoParcel(2)
    private String downloadParams;

    @Override
    public String getMethod() {
        return "method.startDownloadTask";
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDownloadParams(String downloadParams) {
        this.downloadParams = downloadParams;
    }
}
