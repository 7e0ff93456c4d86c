/*
 * Device-admin broadcast receiver that only forwards each broadcast to DeviceAdminReceiver's own
 * handling.
 */
package com.hihonor.dftpsdk.dftp.v2.usb;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceReceiver extends DeviceAdminReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
