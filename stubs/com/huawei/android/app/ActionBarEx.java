// Stand-in for the phone maker's older framework extension ActionBarEx (com.huawei.android.app): the same as
// com.hihonor.android.widget.ActionBarEx.
package com.huawei.android.app;

public class ActionBarEx extends com.hihonor.android.widget.ActionBarEx {
    protected ActionBarEx() {
    }
}
