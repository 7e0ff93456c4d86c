// Stands in for the analytics SDK's report header: device, locale and versions of a batch.
package com.hihonor.hianalytics.core;

public class ReportHeader extends JsonBean {
    public void setDeviceType(String value) {
        values.put("deviceType", value);
    }

    public void setSessionId(String value) {
        values.put("sessionId", value);
    }

    public void setLanguage(String value) {
        values.put("language", value);
    }

    public void setCountry(String value) {
        values.put("country", value);
    }

    public void setRomVersion(String value) {
        values.put("romVersion", value);
    }

    public void setVersion(String value) {
        values.put("version", value);
    }

    public void setAppVersion(String value) {
        values.put("appVersion", value);
    }

    public void setSdkVersion(String value) {
        values.put("sdkVersion", value);
    }

    public void setAppKey(String value) {
        values.put("appKey", value);
    }

    public void setSource(String value) {
        values.put("source", value);
    }

    public void setChannel(String value) {
        values.put("channel", value);
    }
}
