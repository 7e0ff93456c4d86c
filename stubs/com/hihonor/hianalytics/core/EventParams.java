// Stands in for the analytics SDK's event params: one event as recorded.
package com.hihonor.hianalytics.core;

import org.json.JSONObject;

public class EventParams extends JsonBean {
    public void setAppId(String value) {
        values.put("appId", value);
    }

    public void setChannel(String value) {
        values.put("channel", value);
    }

    public void setEventId(String value) {
        values.put("eventId", value);
    }

    public void setContent(String value) {
        values.put("content", value);
    }

    public void setJson(JSONObject value) {
        values.put("json", value);
    }

    public void setTableName(String value) {
        values.put("tableName", value);
    }
}
