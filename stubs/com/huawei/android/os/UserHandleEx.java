// Stand-in for the phone maker's older framework extension UserHandleEx (com.huawei.android.os): the same as
// com.hihonor.android.os.UserHandleEx.
package com.huawei.android.os;

public class UserHandleEx extends com.hihonor.android.os.UserHandleEx {
    protected UserHandleEx() {
    }
}
