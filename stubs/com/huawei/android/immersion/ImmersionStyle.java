// Stand-in for the phone maker's older framework extension ImmersionStyle (com.huawei.android.immersion): the same as
// com.hihonor.android.immersion.ImmersionStyle.
package com.huawei.android.immersion;

public class ImmersionStyle extends com.hihonor.android.immersion.ImmersionStyle {
    protected ImmersionStyle() {
    }
}
