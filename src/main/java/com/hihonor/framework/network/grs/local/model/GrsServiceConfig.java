/*
 * Describes one service: a name, a version, a list of service items and a map of entry
 * configurations looked up by key. getEntry returns null for a key never passed to putEntry, and
 * putEntry replaces any entry already stored under the same key. setItems swaps in the caller's
 * own list, which getItems then returns directly.
 */
package com.hihonor.framework.network.grs.local.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GrsServiceConfig
 *
 */
public class GrsServiceConfig {

    private String name;

    private String version;

    private List<GrsServiceItem> items = new ArrayList<GrsServiceItem>(16);

    private Map<String, GrsEntryConfig> entries = new HashMap<String, GrsEntryConfig>(16);

    /**
     * 获取GrsEntryConfig
     *
     * @param entryKey entryKey
     * @return GrsEntryConfig
     */
    public GrsEntryConfig getEntry(String entryKey) {
        return entries.get(entryKey);
    }

    public List<GrsServiceItem> getItems() {
        return items;
    }

    /**
     * 存储GrsEntryConfig
     *
     * @param name name
     * @param entryConfig GrsEntryConfig
     */
    public void putEntry(String name, GrsEntryConfig entryConfig) {
        this.entries.put(name, entryConfig);
    }

    public void setItems(List<GrsServiceItem> items) {
        this.items = items;
    }

    public String getVersion() {
        return version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
