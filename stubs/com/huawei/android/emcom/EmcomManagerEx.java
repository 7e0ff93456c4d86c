// Stand-in for the phone maker's older framework extension EmcomManagerEx (com.huawei.android.emcom): the same as
// com.hihonor.android.emcom.EmcomManagerEx.
package com.huawei.android.emcom;

public class EmcomManagerEx extends com.hihonor.android.emcom.EmcomManagerEx {
    protected EmcomManagerEx() {
    }
}
