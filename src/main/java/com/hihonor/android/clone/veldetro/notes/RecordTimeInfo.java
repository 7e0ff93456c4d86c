/*
 * Records one timestamp event: the device id, the timestamp and the user record name.
 * NotesRecordInfo reads the timestamp for its creation and modification times.
 */
package com.hihonor.android.clone.veldetro.notes;

public class RecordTimeInfo {
    /**
     * This field and userRecordName default to null, while timestamp defaults to 0.
     */
    private String deviceID;

    private long timestamp;

    private String userRecordName;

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
