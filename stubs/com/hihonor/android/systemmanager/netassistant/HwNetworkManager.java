// Stand-in for the phone maker's system manager HwNetworkManager
// (com.hihonor.android.systemmanager.netassistant): the data saver switch through Android's hidden
// NetworkPolicyManager, and the maker's per-app network policy bits (bit 2: no Wi-Fi), which Android
// lacks and which are kept here per uid.
package com.hihonor.android.systemmanager.netassistant;

import android.content.Context;
import android.net.NetworkPolicyManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HwNetworkManager {
    private static final Map<Integer, Integer> UID_POLICIES = new ConcurrentHashMap<>();

    protected HwNetworkManager() {
    }

    public static HwNetworkPolicyManager getHwNetworkPolicyManager(Context context) {
        return new HwNetworkPolicyManager();
    }

    public static INetworkPolicyManager getNetworkPolicyManager(Context context) {
        NetworkPolicyManager manager = NetworkPolicyManager.from(context);
        return new INetworkPolicyManager() {
            @Override
            public boolean getRestrictBackground() {
                return manager != null && manager.getRestrictBackground();
            }

            @Override
            public void setRestrictBackground(boolean restrictBackground) {
                if (manager != null) {
                    manager.setRestrictBackground(restrictBackground);
                }
            }
        };
    }

    public static class HwNetworkPolicyManager {
        public int getHwUidPolicy(int uid) {
            return UID_POLICIES.getOrDefault(uid, 0);
        }

        public void addHwUidPolicy(int uid, int policy) {
            UID_POLICIES.merge(uid, policy, (a, b) -> a | b);
        }

        public void removeHwUidPolicy(int uid, int policy) {
            UID_POLICIES.computeIfPresent(uid, (key, value) -> (value & ~policy) == 0 ? null : value & ~policy);
        }
    }
}
