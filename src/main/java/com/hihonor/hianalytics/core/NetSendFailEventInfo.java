/*
 * Groups network-send events and a failure counter under one app id. Identity rests on appId
 * alone, so instances with the same appId are equal and hash alike whatever their events or
 * failCount.
 */
package com.hihonor.hianalytics.core;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class NetSendFailEventInfo {
    public String appId;

    public Set<NetSendEvent> events;

    public int failCount;

    public NetSendFailEventInfo() {
        this.events = new HashSet<>();
        this.failCount = 0;
    }

    public NetSendFailEventInfo(String appId) {
        this.events = new HashSet<>();
        this.failCount = 0;
        this.appId = appId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NetSendFailEventInfo) {
            NetSendFailEventInfo failEventInfo = (NetSendFailEventInfo) obj;
            return TextUtils.equals(this.appId, failEventInfo.appId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null appId hashes to 527, which agrees with equals because TextUtils.equals treats two
        // nulls as equal.
        return (this.appId == null ? 0 : this.appId.hashCode()) + 527;
    }

    @Override
    public String toString() {
        return "NetSendFaiEventInfo#" + hashCode() + "{appId=" + this.appId + ",failCount=" + this.failCount + ",size="
            + this.events.size() + "}";
    }
}
