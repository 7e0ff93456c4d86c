// Stands in for the analytics SDK's report beans: named values written into the report's JSON.
package com.hihonor.hianalytics.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonBean {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String name) {
        return values.get(name);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return json;
    }
}
