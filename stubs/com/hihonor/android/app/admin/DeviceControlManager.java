// Stand-in for the phone maker's device-admin extension DeviceControlManager
// (com.hihonor.android.app.admin). Activating an admin silently needs the system; Android offers it
// to no app, so the call does nothing.
package com.hihonor.android.app.admin;

import android.content.ComponentName;

public class DeviceControlManager {
    public DeviceControlManager() {
    }

    public boolean setSilentActiveAdmin(ComponentName admin) {
        return false;
    }
}
