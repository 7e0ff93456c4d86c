/*
 * Holds one alarm attached to a reminder: a message type, guid and pGuid, a location-based flag,
 * an integer date list and a structured location. ReminderReminderInfo.getLocation scans these
 * alarms and reads the address of the first location-based one. Every field starts as an empty
 * string, false, an empty list or a new object, so getters return null only after a setter stores
 * null.
 */
package com.hihonor.android.clone.icloudclone.reminders;

import java.util.ArrayList;
import java.util.List;

public class ReminderAlarmInfo {
    private static final String TAG = "ReminderAlarmInfo";

    private String messageType = "";

    private String pGuid = "";

    private String guid = "";

    /**
     * Only alarms with this flag set are checked for an address by getLocation.
     */
    private boolean isLocationBased = false;

    private List<Integer> onDate = new ArrayList<>();

    private ReminderLocationInfo structuredLocation = new ReminderLocationInfo();

    public String getGuid() {
        return guid;
    }

    public String getMessageType() {
        return messageType;
    }

    public List<Integer> getOnDate() {
        return onDate;
    }

    public ReminderLocationInfo getStructuredLocation() {
        return structuredLocation;
    }

    public String getpGuid() {
        return pGuid;
    }

    public boolean isLocationBased() {
        return isLocationBased;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLocationBased(boolean locationBased) {
        isLocationBased = locationBased;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setOnDate(List<Integer> onDate) {
        this.onDate = onDate;
    }

    public void setStructuredLocation(ReminderLocationInfo structuredLocation) {
        this.structuredLocation = structuredLocation;
    }

    public void setpGuid(String pGuid) {
        this.pGuid = pGuid;
    }
}
