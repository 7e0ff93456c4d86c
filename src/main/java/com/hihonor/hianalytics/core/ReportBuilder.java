/*
 * Assembles the objects sent with an analytics report: ReportParams for identifiers and routing,
 * EventParams for a single event, and ReportHeader for device and app context. Values come from
 * the AppConfig singleton, LocalStorage, DeviceInfo and SpUtils, mostly keyed by appId and tag.
 * fillReportParams resolves a device ID through a chain of fallbacks and can write the chosen
 * value back to storage, so calling it has side effects.
 */
package com.hihonor.hianalytics.core;

import android.text.TextUtils;
import android.util.Pair;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import util.ErrorUtil;
import util.SpUtils;
import util.StreamUtils;

public class ReportBuilder {
    public static ReportParams buildReportParams(String appId, String tag, List<EventItem> list) {
        ReportParams params = new ReportParams();
        fillReportParams(params, appId, tag, list);
        return params;
    }

    public static EventParams buildEventParams(String appId, String eventId, String tag, String content,
        JSONObject json) {
        EventParams params = new EventParams();
        // The app ID is set only when ErrorUtil reports tracking enabled; otherwise it stays at
        // the EventParams default.
        if (ErrorUtil.isTrackingEnabled()) {
            params.setAppId(appId);
        }
        String channel = DeviceInfo.getChannel(eventId);
        params.setChannel(channel);
        params.setEventId(eventId);
        params.setContent(content);
        params.setJson(json);
        // The table name wraps the tag: for example, tag oper gives hioperqrt, and a null tag
        // gives hinullqrt.
        params.setTableName("hi" + tag + "qrt");
        return params;
    }

    public static ReportHeader buildHeader(String appId, String tag, String deviceTag) {
        ReportHeader header = new ReportHeader();
        // An empty or null deviceTag is replaced by DeviceInfo's default app ID, which fillHeader
        // then stores as the header version.
        fillHeader(header, tag, appId, TextUtils.isEmpty(deviceTag) ? DeviceInfo.getDefaultAppId() : deviceTag);
        return header;
    }

    public static void fillReportParams(ReportParams params, String appId, String tag, List<EventItem> records) {
        if (params == null) {
            return;
        }
        String appKey = AppConfig.getInstance().getAppKey(appId, tag);

        IdInfo info = AppConfig.getInstance().getIdInfo(appId, tag);
        String imei = "";
        String udid = "";
        String sn = "";
        // Only one of sn, imei or udid receives the ID value, chosen by its type; the other two
        // stay empty strings.
        switch (info.getType()) {
            case SN:
                sn = info.getValue();
                break;
            case IMEI:
                imei = info.getValue();
                break;
            case UDID:
                udid = info.getValue();
                break;
        }

        params.setAppKey(appKey);
        // deviceId
        boolean isCollectAppInfos = LocalStorage.isEnabled(appId, tag);
        String deviceId = LocalStorage.getStoredId(appId, tag);

        // A stored ID wins. If there is none and collection is enabled, it tries the legacy ID,
        // then the global_v2 value keyed by appId (saved back as the stored ID), then DeviceInfo,
        // then a persisted UUID. With collection disabled the ID is empty.
        if (TextUtils.isEmpty(deviceId)) {
            if (isCollectAppInfos) {
                deviceId = LocalStorage.getLegacyId(appId, tag);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = SpUtils.get("global_v2", appId, "");
                    // Runs whether or not the global_v2 lookup found a value.
                    LocalStorage.saveStoredId(deviceId, appId, tag);
                }
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = DeviceInfo.getDeviceId(isCollectAppInfos);
                    if (TextUtils.isEmpty(deviceId)) {
                        // Last resort: reuse the uuid kept in global_v2, or make one by stripping
                        // the four hyphens from a random UUID, leaving 32 hex characters. The new
                        // value is stored there and in the CalendarEvent store, so later calls
                        // return the same ID.
                        String uuid = SpUtils.get("global_v2", "uuid", "");
                        if (TextUtils.isEmpty(uuid)) {
                            uuid = UUID.randomUUID().toString();
                            deviceId = uuid.replace("-", "");
                            CalendarEvent.getInstance().getStore().setUuid(deviceId);
                            SpUtils.put("global_v2", "uuid", deviceId);
                        } else {
                            CalendarEvent.getInstance().getStore().setUuid(uuid);
                            deviceId = uuid;
                        }
                    }
                }
            } else {
                deviceId = "";
            }
        }

        params.setDeviceId(deviceId);
        params.setImei(imei);
        params.setServiceTag(AppConfig.getInstance().getServiceTag(appId, tag));
        params.setPlatform(AppConfig.getInstance().getPlatform(appId, tag));
        String region = LocalStorage.getRegion(appId, tag);
        params.setUdid(udid);
        params.setSn(sn);
        params.setRegion(region);
        params.setFlag(LocalStorage.getFlag(appId));

        // The trace ID is set only when records holds at least one item; every other field is
        // filled even for a null or empty list.
        if (records == null || records.size() <= 0) {
            return;
        }
        params.setTraceId(ErrorUtil.getTraceId());
    }

    public static void fillHeader(ReportHeader header, String tag, String appId, String deviceTag) {
        header.setDeviceType(DeviceInfo.getDeviceType());

        // The locale pair supplies language as first and country as second.
        Pair<String, String> locale = AppConfig.getInstance().getLocale(appId, tag);
        header.setSessionId(StreamUtils.getSessionId());
        header.setLanguage(locale.first);
        header.setCountry(locale.second);

        header.setRomVersion(DeviceInfo.getRomVersion());
        // The version field receives deviceTag, not a value read from AppConfig.
        header.setVersion(deviceTag);
        header.setAppVersion(AppConfig.getInstance().getPackageVersion(appId, tag));
        header.setSdkVersion(AppConfig.getInstance().getSdkVersion(appId, tag));

        // These three come from LocalStorage by appId alone, unlike the AppConfig values above,
        // which also take tag.
        header.setAppKey(LocalStorage.getAppKey(appId));
        header.setSource(LocalStorage.getSource(appId));
        header.setChannel(LocalStorage.getChannel(appId));
    }
}
