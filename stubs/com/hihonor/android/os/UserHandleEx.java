// Stand-in for the phone maker's framework extension UserHandleEx (com.hihonor.android.os): user
// handles through Android's UserHandle.
package com.hihonor.android.os;

import android.os.UserHandle;

public class UserHandleEx {
    public static final UserHandle ALL = UserHandle.ALL;

    protected UserHandleEx() {
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static int getUserId(int uid) {
        return UserHandle.getUserId(uid);
    }
}
