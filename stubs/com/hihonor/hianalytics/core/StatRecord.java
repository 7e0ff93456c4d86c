// Stands in for the analytics SDK's event record: one onEvent call, kept until its batch is sent.
package com.hihonor.hianalytics.core;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class StatRecord extends BaseStatRecord implements EventItem {
    /** Records older than a week are not sent any more. */
    public static final long MAX_AGE = 7L * 24L * 60L * 60L * 1000L;

    public final String tag;
    public final String appId;
    public final EventParams params;
    public final RecordInfo recordInfo;

    public StatRecord(String tag, int type, String appId, EventParams params, long time) {
        super(null, AppConfig.getInstance().getSdkVersion(appId, tag),
                AppConfig.getInstance().getPackageVersion(appId, tag), time);
        this.type = type;
        this.tag = tag;
        this.appId = appId;
        this.params = params;
        this.recordInfo = new RecordInfo(reqId, MAX_AGE, time);
    }

    @Override
    public String getEventId() {
        Object eventId = params.get("eventId");
        return eventId == null ? "" : eventId.toString();
    }

    @Override
    public ContentValues toContentValues(ContentValues contentValues) {
        contentValues.clear();
        contentValues.put("_tag", tag);
        contentValues.put("_type", type);
        contentValues.put("_eventId", getEventId());
        contentValues.put("_cTime", createTime);
        contentValues.put("_reqId", reqId);
        return contentValues;
    }

    @Override
    public void toJson(JSONObject jSONObject) throws JSONException {
        JSONObject event = params.toJson();
        jSONObject.put("event", event.optString("eventId"));
        jSONObject.put("content", event.optString("content"));
        jSONObject.put("haStatCreateTime", String.valueOf(createTime));
        jSONObject.put("haStatTimeZone", timeZone);
        jSONObject.put("haStatReqId", reqId);
    }
}
