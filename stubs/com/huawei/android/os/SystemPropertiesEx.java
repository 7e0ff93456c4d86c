// Stand-in for the phone maker's older framework extension SystemPropertiesEx (com.huawei.android.os): the same as
// com.hihonor.android.os.SystemPropertiesEx.
package com.huawei.android.os;

public class SystemPropertiesEx extends com.hihonor.android.os.SystemPropertiesEx {
    protected SystemPropertiesEx() {
    }
}
