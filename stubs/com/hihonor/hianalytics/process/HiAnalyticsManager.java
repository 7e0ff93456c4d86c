// Stands in for the analytics SDK's manager: the instances by tag.
package com.hihonor.hianalytics.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HiAnalyticsManager {
    private static final Map<String, HiAnalyticsInstance> INSTANCES = new ConcurrentHashMap<>();

    private HiAnalyticsManager() {
    }

    static void register(String tag, HiAnalyticsInstance instance) {
        INSTANCES.put(tag, instance);
    }

    public static HiAnalyticsInstance getInstanceByTag(String tag) {
        return tag == null ? null : INSTANCES.get(tag);
    }
}
