package com.hihonor.android.clone.icloudclone.reminders;

/**
 * Place of a location-based reminder alarm.
 */
public class ReminderLocationInfo {
    private String address = "";

    public String getAddress() {
        return address;
    }
}
