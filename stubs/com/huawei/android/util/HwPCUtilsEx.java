// Stand-in for the phone maker's older framework extension HwPCUtilsEx (com.huawei.android.util): the same as
// com.hihonor.android.util.HwPCUtilsEx.
package com.huawei.android.util;

public class HwPCUtilsEx extends com.hihonor.android.util.HwPCUtilsEx {
    protected HwPCUtilsEx() {
    }
}
