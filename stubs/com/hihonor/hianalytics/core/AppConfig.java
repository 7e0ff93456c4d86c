// Stands in for the analytics SDK's per-instance config store, keyed by instance tag.
package com.hihonor.hianalytics.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.ErrorUtil;

public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private static final String SDK_VERSION = "1.0.6.301";
    private final Map<String, sa.a_2> configs = new ConcurrentHashMap<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void register(String tag, sa.a_2 config) {
        configs.put(tag, config);
    }

    public sa.a_2 getConfig(String tag) {
        return tag == null ? null : configs.get(tag);
    }

    public String getUrl(String tag) {
        sa.a_2 config = getConfig(tag);
        return config == null ? "" : config.collectUrl;
    }

    public String getAppId(String tag) {
        sa.a_2 config = getConfig(tag);
        return config == null || config.packageName == null ? DeviceInfo.getDefaultAppId() : config.packageName;
    }

    public String getAppKey(String appId, String tag) {
        return appId;
    }

    /** The ids that the config allows; all are off for this app, so no hardware id is sent. */
    public IdInfo getIdInfo(String appId, String tag) {
        return new IdInfo(IdInfo.Type.NONE, "");
    }

    public String getServiceTag(String appId, String tag) {
        return tag;
    }

    public String getPlatform(String appId, String tag) {
        return "android";
    }

    public Pair<String, String> getLocale(String appId, String tag) {
        Locale locale = Locale.getDefault();
        return new Pair<>(locale.getLanguage(), locale.getCountry());
    }

    public String getPackageVersion(String appId, String tag) {
        Context context = ErrorUtil.getContext();
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getSdkVersion(String appId, String tag) {
        return SDK_VERSION;
    }
}
