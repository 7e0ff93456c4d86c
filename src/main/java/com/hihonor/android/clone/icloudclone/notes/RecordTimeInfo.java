/*
 * Mutable holder of a device ID, a user record name and a long timestamp, each read and written
 * through a plain getter and setter. Strings start empty and the timestamp starts at zero, and
 * setters store values as given, null included.
 */
package com.hihonor.android.clone.icloudclone.notes;

public class RecordTimeInfo {
    private String deviceID = "";

    // [userRecordName:String(用户标识)] [values:1]
    private String userRecordName = "";

    // [timestamp:long(时间戳)] [values:1]
    private long timestamp = 0;

    public String getDeviceID() {
        return deviceID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserRecordName() {
        return userRecordName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserRecordName(String userRecordName) {
        this.userRecordName = userRecordName;
    }
}
