/*
 * Holds the identity of a record zone: its name, owner record name and type, each defaulting to an
 * empty string. NotesRecordInfo keeps one of these, non-null from the start.
 */
package com.hihonor.android.clone.veldetro.notes;

public class NoteZoneIDInfo {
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
