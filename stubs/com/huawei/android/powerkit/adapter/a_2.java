// Stand-in for the phone maker's power kit SDK adapter (device power service client). No power
// service runs here: the adapter reports itself connected at once and accepts each report of an
// app's resource use that names an app.
package com.huawei.android.powerkit.adapter;

import android.content.Context;

import branetix.BraneTixConnectionCallback;

public class a_2 {
    public a_2(Context context, BraneTixConnectionCallback callback) {
        if (callback != null) {
            callback.onServiceConnected();
        }
    }

    public boolean h(Context context, boolean overUse, String appName, int behaviorId, long times, String extraInfo) {
        return appName != null;
    }
}
