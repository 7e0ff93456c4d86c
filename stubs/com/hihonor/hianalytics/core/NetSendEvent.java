// Stands in for the analytics SDK's failed send: the request as it was sent and the record info that limits its age.
package com.hihonor.hianalytics.core;

public class NetSendEvent {
    public final NetPostRequest request;
    public final RecordInfo recordInfo;

    public NetSendEvent(NetPostRequest request, RecordInfo recordInfo) {
        this.request = request;
        this.recordInfo = recordInfo;
    }

    /** Valid and not older than its max age. */
    public boolean isAlive(long now) {
        return recordInfo.isValid() && now - recordInfo.getCreateTime() <= recordInfo.getMaxAge();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NetSendEvent && recordInfo.getKey().equals(((NetSendEvent) obj).recordInfo.getKey());
    }

    @Override
    public int hashCode() {
        return recordInfo.getKey().hashCode();
    }
}
