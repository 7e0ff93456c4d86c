// Stand-in for the phone maker's older framework extension IAwareSdkEx (com.huawei.android.iaware): the same as
// com.hihonor.android.iaware.IAwareSdkEx.
package com.huawei.android.iaware;

public class IAwareSdkEx extends com.hihonor.android.iaware.IAwareSdkEx {
    protected IAwareSdkEx() {
    }
}
