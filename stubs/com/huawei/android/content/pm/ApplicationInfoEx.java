// Stand-in for the phone maker's older framework extension ApplicationInfoEx (com.huawei.android.content.pm): the same as
// com.hihonor.android.content.pm.ApplicationInfoEx.
package com.huawei.android.content.pm;

public class ApplicationInfoEx extends com.hihonor.android.content.pm.ApplicationInfoEx {
    protected ApplicationInfoEx() {
    }
}
