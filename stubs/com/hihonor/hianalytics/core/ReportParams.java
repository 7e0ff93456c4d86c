// Stands in for the analytics SDK's report params: the device and app ids sent with each batch.
package com.hihonor.hianalytics.core;

public class ReportParams extends JsonBean {
    public void setAppKey(String value) {
        values.put("appKey", value);
    }

    public void setDeviceId(String value) {
        values.put("deviceId", value);
    }

    public void setImei(String value) {
        values.put("imei", value);
    }

    public void setServiceTag(String value) {
        values.put("serviceTag", value);
    }

    public void setPlatform(String value) {
        values.put("platform", value);
    }

    public void setUdid(String value) {
        values.put("udid", value);
    }

    public void setSn(String value) {
        values.put("sn", value);
    }

    public void setRegion(String value) {
        values.put("region", value);
    }

    public void setFlag(String value) {
        values.put("flag", value);
    }

    public void setTraceId(String value) {
        values.put("traceId", value);
    }
}
