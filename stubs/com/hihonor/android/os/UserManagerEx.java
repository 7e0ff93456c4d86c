// Stand-in for the phone maker's framework extension UserManagerEx (com.hihonor.android.os): user
// info through Android's hidden UserManager.getUserInfo.
package com.hihonor.android.os;

import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;

public class UserManagerEx {
    protected UserManagerEx() {
    }

    public static UserInfoEx getUserInfoEx(UserManager userManager, int userId) {
        return new UserInfoEx(userManager.getUserInfo(userId));
    }
}
