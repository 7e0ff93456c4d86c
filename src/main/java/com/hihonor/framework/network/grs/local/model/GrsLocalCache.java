/*
 * Holds service configurations keyed by service name, together with an expiry time and a package
 * name. Services go in through putService and come out through getService, which returns null for
 * a name that was never stored. A later put under the same name replaces the earlier entry.
 */
package com.hihonor.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.Map;

/**
 * GrsLocalCache
 *
 */
public class GrsLocalCache {
    private Map<String, GrsServiceConfig> services = new HashMap<String, GrsServiceConfig>(16);

    private long expireTime;

    private String packageName;

    /**
     * 获取GrsServiceConfig
     *
     * @param name 服务名
     * @return GrsServiceConfig
     */
    public GrsServiceConfig getService(String name) {
        return services.get(name);
    }

    /**
     * 清空配置信息
     */
    public void clearServices() {
        if (services != null) {
            services.clear();
        }
    }

    /**
     * 设置过期时间
     *
     * @param expireTime 过期时间
     */
    public void setExpireTime(long expireTime) {
        // Stored as given; no unit or range is enforced here.
        this.expireTime = expireTime;
    }

    /**
     * 存储GrsServiceConfig
     *
     * @param name 服务名
     * @param serviceCfg GrsServiceConfig
     */
    public void putService(String name, GrsServiceConfig serviceCfg) {
        services.put(name, serviceCfg);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
