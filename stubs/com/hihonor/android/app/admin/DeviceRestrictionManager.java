// Stand-in for the phone maker's device-admin extension DeviceRestrictionManager
// (com.hihonor.android.app.admin): charging control. Android has no API for it, so the state is only
// kept.
package com.hihonor.android.app.admin;

import android.content.ComponentName;

public class DeviceRestrictionManager {
    private boolean chargingDisabled;

    public DeviceRestrictionManager() {
    }

    public void setChargingDisabled(ComponentName admin, boolean disabled) {
        chargingDisabled = disabled;
    }

    public boolean isChargingDisabled(ComponentName admin) {
        return chargingDisabled;
    }
}
