// Stand-in for the phone maker's older framework extension VibratorEx (com.huawei.android.os): the same
// as com.hihonor.android.os.VibratorEx.
package com.huawei.android.os;

public class VibratorEx extends com.hihonor.android.os.VibratorEx {
    public VibratorEx() {
    }
}
