// Stand-in for the phone maker's system manager INetworkPolicyManager
// (com.hihonor.android.systemmanager.netassistant): the data saver switch, through Android's
// NetworkPolicyManager.
package com.hihonor.android.systemmanager.netassistant;

public interface INetworkPolicyManager {
    boolean getRestrictBackground();

    void setRestrictBackground(boolean restrictBackground);
}
