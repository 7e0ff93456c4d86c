// Stand-in for the phone maker's older framework extension HiViewEx (com.huawei.android.app): the same as
// com.hihonor.android.app.HiViewEx.
package com.huawei.android.app;

public class HiViewEx extends com.hihonor.android.app.HiViewEx {
    protected HiViewEx() {
    }
}
