// Stand-in for the phone maker's older system manager HwNetworkManager
// (com.huawei.systemmanager.netassistant): the same as
// com.hihonor.android.systemmanager.netassistant.HwNetworkManager.
package com.huawei.systemmanager.netassistant;

import android.content.Context;

public class HwNetworkManager {
    protected HwNetworkManager() {
    }

    public static com.hihonor.android.systemmanager.netassistant.HwNetworkManager.HwNetworkPolicyManager
            getHwNetworkPolicyManager(Context context) {
        return com.hihonor.android.systemmanager.netassistant.HwNetworkManager.getHwNetworkPolicyManager(context);
    }

    public static INetworkPolicyManager getNetworkPolicyManager(Context context) {
        com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager manager =
                com.hihonor.android.systemmanager.netassistant.HwNetworkManager.getNetworkPolicyManager(context);
        return new INetworkPolicyManager() {
            @Override
            public boolean getRestrictBackground() {
                return manager.getRestrictBackground();
            }

            @Override
            public void setRestrictBackground(boolean restrictBackground) {
                manager.setRestrictBackground(restrictBackground);
            }
        };
    }
}
