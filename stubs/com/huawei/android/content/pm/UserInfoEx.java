// Stand-in for the phone maker's older framework extension UserInfoEx (com.huawei.android.content.pm):
// the same as com.hihonor.android.content.pm.UserInfoEx.
package com.huawei.android.content.pm;

import android.content.pm.UserInfo;

public class UserInfoEx extends com.hihonor.android.content.pm.UserInfoEx {
    public UserInfoEx(UserInfo userInfo) {
        super(userInfo);
    }
}
