/*
 * Names a zone by its zone name, owner record name and zone type, all empty strings until set.
 * RemindersRecordInfo and RemindersZoneInfo each hold one to show which zone they belong to.
 */
package com.hihonor.android.clone.icloudclone.reminders;

public class RemindersZoneIdInfo {

    private String zoneName = "";

    private String ownerRecordName = "";

    private String zoneType = "";

    public String getOwnerRecordName() {
        return ownerRecordName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getZoneType() {
        return zoneType;
    }

    public void setOwnerRecordName(String ownerRecordName) {
        this.ownerRecordName = ownerRecordName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }
}
