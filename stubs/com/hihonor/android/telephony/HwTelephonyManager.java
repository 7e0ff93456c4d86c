// Stand-in for the phone maker's framework extension HwTelephonyManager (com.hihonor.android.telephony):
// slot and platform queries through Android's SubscriptionManager and the ro.board.platform property.
package com.hihonor.android.telephony;

import android.os.SystemProperties;
import android.telephony.SubscriptionManager;

public class HwTelephonyManager {
    private static final HwTelephonyManager INSTANCE = new HwTelephonyManager();

    protected HwTelephonyManager() {
    }

    public static HwTelephonyManager getDefault() {
        return INSTANCE;
    }

    /** The slot of the default data subscription (the 4G slot), 0 when none is set. */
    public int getDefault4GSlotId() {
        int slot = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
        return slot < 0 ? 0 : slot;
    }

    public boolean isQcomPlatform() {
        String platform = SystemProperties.get("ro.board.platform", "");
        return platform.startsWith("msm") || platform.startsWith("sdm") || platform.startsWith("sm")
                || platform.startsWith("qcom");
    }
}
