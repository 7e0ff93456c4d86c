/*
 * A Parcelable request that names the "method.cancelTask" operation and carries the package name
 * whose task it targets. AutoParcelable fills and writes the annotated field.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

public class CancelTaskIPCRequest extends BaseIPCRequest {

    /**
     * Android looks up CREATOR by convention to rebuild this request from a Parcel on the
     * receiving side.
     */
    public static final Parcelable.Creator<CancelTaskIPCRequest> CREATOR = new AutoParcelable.AutoParcelCreator<>(CancelTaskIPCRequest.class);
    @EnableAutoParcel(1)
    private String packageName;

    @Override
    public String getMethod() {
        return "method.cancelTask";
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
