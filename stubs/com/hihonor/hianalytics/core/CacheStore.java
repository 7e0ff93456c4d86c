// Stands in for the analytics SDK's cache of failed sends: one NetSendFailEventInfo per app id.
package com.hihonor.hianalytics.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CacheStore {
    private final Map<String, NetSendFailEventInfo> failed = new LinkedHashMap<>();

    public synchronized void keep(String appId, NetSendEvent event) {
        NetSendFailEventInfo info = failed.get(appId);
        if (info == null) {
            info = new NetSendFailEventInfo(appId);
            failed.put(appId, info);
        }
        info.events.add(event);
    }

    public synchronized List<NetSendFailEventInfo> snapshot() {
        return new ArrayList<>(failed.values());
    }

    public synchronized NetSendFailEventInfo get(String appId) {
        return failed.get(appId);
    }

    public synchronized void remove(String appId) {
        failed.remove(appId);
    }
}
