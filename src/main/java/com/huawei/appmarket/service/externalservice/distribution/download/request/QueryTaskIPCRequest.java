/*
 * A Parcelable request for "method.queryTasks" with no fields of its own, so only the method name
 * identifies it.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;

public class QueryTaskIPCRequest extends BaseIPCRequest {

    public static final Parcelable.Creator<QueryTaskIPCRequest> CREATOR = new AutoParcelable.AutoParcelCreator<>(QueryTaskIPCRequest.class);

    @Override
    public String getMethod() {
        return "method.queryTasks";
    }
}
