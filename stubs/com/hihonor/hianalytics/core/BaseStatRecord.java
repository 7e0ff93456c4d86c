// Stands in for the analytics SDK's base of a stored record: ids, times, versions and its state.
package com.hihonor.hianalytics.core;

import android.content.ContentValues;

import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStatRecord {
    public long id;
    public int type;
    public long sTime;
    public String timeZone;
    public String content;
    public String sdkVersion;
    public String appVersion;
    public String reqId;
    public long createTime;
    public int state;

    public BaseStatRecord(long id, int type, long sTime, String timeZone, String content, String sdkVersion,
            String appVersion, String reqId) {
        this.id = id;
        this.type = type;
        this.sTime = sTime;
        this.timeZone = timeZone;
        this.content = content;
        this.sdkVersion = sdkVersion;
        this.appVersion = appVersion;
        this.reqId = reqId;
    }

    public BaseStatRecord(String timeZone, String sdkVersion, String appVersion, long time) {
        this(0, 0, time, timeZone == null ? TimeZone.getDefault().getID() : timeZone, "", sdkVersion, appVersion,
                UUID.randomUUID().toString().replace("-", ""));
        this.createTime = time;
    }

    public abstract ContentValues toContentValues(ContentValues contentValues);

    public abstract void toJson(JSONObject jSONObject) throws JSONException;
}
