// Stand-in for the phone maker's older framework extension IntentExEx (com.huawei.android.content): the same as
// com.hihonor.android.content.IntentExEx.
package com.huawei.android.content;

public class IntentExEx extends com.hihonor.android.content.IntentExEx {
    protected IntentExEx() {
    }
}
