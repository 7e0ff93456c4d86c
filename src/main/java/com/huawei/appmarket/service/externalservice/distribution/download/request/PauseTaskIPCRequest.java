/*
 * A Parcelable request for "method.pauseTask" that carries the package name as its only annotated
 * field. AutoParcelable handles the marshaling.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

public class PauseTaskIPCRequest extends BaseIPCRequest {

    /**
     * Android looks up this creator by convention when it unmarshals the request.
     */
    public static final Parcelable.Creator<PauseTaskIPCRequest> CREATOR = new AutoParcelable.AutoParcelCreator<>(PauseTaskIPCRequest.class);
    @EnableAutoParcel(1)
    private String packageName;

    @Override
    public String getMethod() {
        return "method.pauseTask";
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
