/*
 * Mutable holder pairing a key with a string-to-string parameter map; the map is stored and
 * returned by reference and is never copied.
 */
package com.hihonor.framework.network.grs.local.model;

import java.util.Map;

/**
 * GrsEntryConfig
 *
 */
public class GrsEntryConfig {

    private String key;

    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getKey() {
        return key;
    }
}
