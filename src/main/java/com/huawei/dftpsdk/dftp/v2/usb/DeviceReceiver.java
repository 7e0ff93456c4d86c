/*
 * A device admin receiver that hands every broadcast straight to the base class.
 */
package com.huawei.dftpsdk.dftp.v2.usb;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceReceiver extends DeviceAdminReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

}
