/*
 * Parcelable envelope for an IPC call, holding a method name, a RequestHeader and a payload of
 * type R, numbered 1 to 3 for automatic parcelling.
 */
package com.huawei.appmarket.framework.coreservice;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.RequestHeader;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

public class TransportRequest<R extends BaseIPCRequest> extends AutoParcelable {

    /**
     * The creator is built on the raw class, so because of erasure, reading does not know R's
     * concrete type.
     */
    public static final Parcelable.Creator<TransportRequest> CREATOR = new AutoParcelCreator<TransportRequest>(
            TransportRequest.class);

    @EnableAutoParcel(order = 1)
    public String mMethod;

    /**
     * Header and request stay null unless their setters are called.
     */
    @EnableAutoParcel(order = 2)
    public RequestHeader mHeader = null;

    @EnableAutoParcel(order = 3)
    public R mRequest = null;

    public void setRequest(R request) {
        mRequest = request;
    }

    public void setHeader(RequestHeader header) {
        mHeader = header;
    }

    public void setMethod(String method) {
        mMethod = method;
    }
}
