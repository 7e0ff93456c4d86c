// Stand-in for the phone maker's older framework extension UserManagerEx (com.huawei.android.os): the same as
// com.hihonor.android.os.UserManagerEx.
package com.huawei.android.os;

public class UserManagerEx extends com.hihonor.android.os.UserManagerEx {
    protected UserManagerEx() {
    }
}
