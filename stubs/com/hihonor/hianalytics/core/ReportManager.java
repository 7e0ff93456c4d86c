// Stands in for the analytics SDK's sender: builds a batch's report with ReportBuilder, posts it through the Transport, keeps a
// failed send in the CacheStore and sends it again on the next report or after RETRY_DELAY.
package com.hihonor.hianalytics.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {
    /** A failed send is dropped once its app has failed this many times. */
    public static final int MAX_FAIL_COUNT = 5;
    public static final long RETRY_DELAY = 60L * 1000L;
    private static final String TAG = "ReportManager";

    private final TaskRunner.Callback retryTask = this::retryFailed;

    public synchronized void report(List<StatRecord> records, int type) {
        retryFailed();
        if (records == null || records.isEmpty()) {
            return;
        }
        Map<String, List<StatRecord>> byTag = new LinkedHashMap<>();
        for (StatRecord record : records) {
            List<StatRecord> list = byTag.get(record.tag);
            if (list == null) {
                list = new ArrayList<>();
                byTag.put(record.tag, list);
            }
            list.add(record);
        }
        for (Map.Entry<String, List<StatRecord>> entry : byTag.entrySet()) {
            send(entry.getKey(), entry.getValue(), type);
        }
    }

    private void send(String tag, List<StatRecord> records, int type) {
        AppConfig config = AppConfig.getInstance();
        String appId = config.getAppId(tag);
        String typeTag = type == 0 ? "oper" : "maint";
        byte[] body;
        try {
            JSONObject json = new JSONObject();
            json.put("header", ReportBuilder.buildHeader(appId, typeTag, "").toJson());
            json.put("params", ReportBuilder.buildReportParams(appId, tag, new ArrayList<EventItem>(records)).toJson());
            JSONArray events = new JSONArray();
            for (StatRecord record : records) {
                JSONObject event = new JSONObject();
                record.toJson(event);
                events.put(event);
            }
            json.put("events", events);
            body = json.toString().getBytes("UTF-8");
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            Logger2.error(TAG, "build report failed: " + e.getMessage());
            return;
        }
        StatRecord first = records.get(0);
        Map<String, String> headers = new HashMap<>();
        headers.put("App-Id", appId);
        headers.put("Servicetag", tag);
        headers.put("Request-Id", first.reqId);
        NetPostRequest request = new NetPostRequest(config.getUrl(tag) + "/hi" + typeTag + "qrt", headers, type, body);
        NetSendEvent event = new NetSendEvent(request, new RecordInfo(first.reqId, StatRecord.MAX_AGE, first.createTime));
        if (!post(event)) {
            CacheStore store = ServiceHolder.getCacheStore();
            store.keep(appId, event);
            store.get(appId).failCount++;
            scheduleRetry();
        }
    }

    private boolean post(NetSendEvent event) {
        NetPostRequest request = event.request;
        HttpResponse response = HttpClientFactory.getClient().post(request.url, request.body, request.headers);
        Logger2.info(TAG, "post " + request + " code=" + response.getCode());
        return response.getCode() == 200;
    }

    /** Sends each kept request again; a request past its max age or an app past MAX_FAIL_COUNT is dropped. */
    public synchronized void retryFailed() {
        CacheStore store = ServiceHolder.getCacheStore();
        long now = System.currentTimeMillis();
        for (NetSendFailEventInfo info : store.snapshot()) {
            boolean failed = false;
            for (NetSendEvent event : new ArrayList<>(info.events)) {
                if (!event.isAlive(now) || post(event)) {
                    info.events.remove(event);
                } else {
                    failed = true;
                }
            }
            if (failed) {
                info.failCount++;
            }
            if (info.events.isEmpty() || info.failCount >= MAX_FAIL_COUNT) {
                Logger2.info(TAG, "retry done " + info);
                store.remove(info.appId);
            } else {
                scheduleRetry();
            }
        }
    }

    private void scheduleRetry() {
        ServiceHolder.getTaskThreadManager().postDaemonDelay(retryTask, RETRY_DELAY);
    }
}
