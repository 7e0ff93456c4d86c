// Stand-in for the app store SDK's base IPC request (outside code): a parcelable request naming its method.
package com.huawei.appgallery.agd.internal.framework.ipc.transport.data;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;

public abstract class BaseIPCRequest extends AutoParcelable {
    public abstract String getMethod();
}
