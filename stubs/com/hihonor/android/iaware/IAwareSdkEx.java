// Stand-in for the phone maker's framework extension IAwareSdkEx (com.hihonor.android.iaware): the
// system's resource-awareness service. Callbacks are kept by type; Android sends no such events.
package com.hihonor.android.iaware;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IAwareSdkEx {
    private static final Map<String, IBinder> CALLBACKS = new ConcurrentHashMap<>();

    protected IAwareSdkEx() {
    }

    public static void registerCallback(int type, String packageName, IBinder callback) {
        if (callback != null) {
            CALLBACKS.put(type + ":" + packageName, callback);
        }
    }
}
