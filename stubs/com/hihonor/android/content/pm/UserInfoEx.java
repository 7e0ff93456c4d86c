// Stand-in for the phone maker's framework extension UserInfoEx (com.hihonor.android.content.pm):
// wraps Android's hidden android.content.pm.UserInfo.
package com.hihonor.android.content.pm;

import android.content.pm.UserInfo;

public class UserInfoEx {
    private static final int FLAG_CLONED_PROFILE = 0x04000000;

    private final UserInfo userInfo;

    public UserInfoEx(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isClonedProfile() {
        return userInfo != null && (userInfo.isCloneProfile() || (userInfo.flags & FLAG_CLONED_PROFILE) != 0);
    }
}
