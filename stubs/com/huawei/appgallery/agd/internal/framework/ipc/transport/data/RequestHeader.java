// Stand-in for the app store SDK's IPC request header (outside code): the calling package.
package com.huawei.appgallery.agd.internal.framework.ipc.transport.data;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

public class RequestHeader extends AutoParcelable {
    public static final Parcelable.Creator<RequestHeader> CREATOR =
        new AutoParcelable.AutoParcelCreator<>(RequestHeader.class);

    @EnableAutoParcel(1)
    public String packageName;
}
