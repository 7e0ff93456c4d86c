// Stand-in for the phone maker's older framework extension ServiceManagerEx (com.huawei.android.os): the same as
// com.hihonor.android.os.ServiceManagerEx.
package com.huawei.android.os;

public class ServiceManagerEx extends com.hihonor.android.os.ServiceManagerEx {
    protected ServiceManagerEx() {
    }
}
