// Stand-in for the phone maker's framework extension ServiceManagerEx (com.hihonor.android.os): looks
// up a system service binder through Android's hidden android.os.ServiceManager.
package com.hihonor.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

public class ServiceManagerEx {
    protected ServiceManagerEx() {
    }

    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }
}
