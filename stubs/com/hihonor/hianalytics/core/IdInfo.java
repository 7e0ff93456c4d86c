// Stands in for the analytics SDK's device id info: which id a report carries and its value.
package com.hihonor.hianalytics.core;

public class IdInfo {
    public enum Type {
        NONE, SN, IMEI, UDID
    }

    private final Type type;
    private final String value;

    public IdInfo(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
