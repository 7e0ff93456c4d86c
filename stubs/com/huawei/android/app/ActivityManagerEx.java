// Stand-in for the phone maker's older framework extension ActivityManagerEx (com.huawei.android.app): the same as
// com.hihonor.android.app.ActivityManagerEx.
package com.huawei.android.app;

public class ActivityManagerEx extends com.hihonor.android.app.ActivityManagerEx {
    protected ActivityManagerEx() {
    }
}
