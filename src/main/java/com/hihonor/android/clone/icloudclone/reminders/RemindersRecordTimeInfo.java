/*
 * Records who changed a record and when: a device id, a user record name and a timestamp, which
 * stay as empty strings and 0 until set. RemindersRecordInfo keeps one for creation and one for
 * modification.
 */
package com.hihonor.android.clone.icloudclone.reminders;

// modified
// created
public class RemindersRecordTimeInfo {
    private String deviceID = "";

    private String userRecordName = "";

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
