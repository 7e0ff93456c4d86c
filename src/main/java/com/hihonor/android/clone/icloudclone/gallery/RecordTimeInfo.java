/*
 * Carries a time stamp with a device ID and user record name; only the timestamp has accessors
 * here, and it starts at 0.
 */
package com.hihonor.android.clone.icloudclone.gallery;

public class RecordTimeInfo {
    private String deviceID;

    private String userRecordName;

    private long timestamp;

    public RecordTimeInfo() {
        deviceID = "";
        userRecordName = "";
        timestamp = 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
