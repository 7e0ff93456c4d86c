// Stands in for the analytics SDK's stored values per app: the random device id and the report source fields.
package com.hihonor.hianalytics.core;

import java.util.Locale;

import util.SpUtils;

public final class LocalStorage {
    public static boolean isEnabled(String appId, String tag) {
        return true;
    }

    public static String getStoredId(String appId, String tag) {
        return SpUtils.get("global_v2", appId + "_" + tag, "");
    }

    public static void saveStoredId(String id, String appId, String tag) {
        SpUtils.put("global_v2", appId + "_" + tag, id);
    }

    public static String getLegacyId(String appId, String tag) {
        return SpUtils.get("global_v1", appId, "");
    }

    public static String getRegion(String appId, String tag) {
        return Locale.getDefault().getCountry();
    }

    public static String getFlag(String appId) {
        return "";
    }

    public static String getAppKey(String appId) {
        return appId;
    }

    public static String getSource(String appId) {
        return appId;
    }

    public static String getChannel(String appId) {
        return "";
    }
}
