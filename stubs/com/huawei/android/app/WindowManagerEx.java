// Stand-in for the phone maker's older framework extension WindowManagerEx (com.huawei.android.app): the same as
// com.hihonor.android.app.WindowManagerEx.
package com.huawei.android.app;

public class WindowManagerEx extends com.hihonor.android.app.WindowManagerEx {
    protected WindowManagerEx() {
    }
}
