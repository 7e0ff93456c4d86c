// Stand-in for the phone maker's older system manager INetworkPolicyManager
// (com.huawei.systemmanager.netassistant): the same as
// com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager.
package com.huawei.systemmanager.netassistant;

public interface INetworkPolicyManager extends com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager {
}
