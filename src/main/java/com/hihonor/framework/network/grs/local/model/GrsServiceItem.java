package com.hihonor.framework.network.grs.local.model;

import java.util.Set;

/**
 * GrsServiceItem
 *
 */
public class GrsServiceItem {
    private String key;
    /**
     * The set is kept as passed in, not copied, so later changes by the caller show through
     * getDomains.
     */
    private Set<String> domains;
    private String url;
    private String region;

    /**
     * 获取域名
     *
     * @return Set
     */
    public Set<String> getDomains() {
        return domains;
    }

    /**
     * 设置region
     *
     * @param region region
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * 设置域名
     *
     * @param domains 域名
     */
    public void setDomains(Set<String> domains) {
        // Null is accepted; getDomains then returns null.
        this.domains = domains;
    }

    /**
     * 获取key
     *
     * @return key
     */
    public String getKey() {
        return key;
    }

    /**
     * 设置key
     *
     * @param key key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 设置url
     *
     * @param url url
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
