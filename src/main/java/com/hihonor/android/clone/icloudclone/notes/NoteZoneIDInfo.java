/*
 * Identifies the zone of a notes record by name, type and owner; all three strings start empty
 * rather than null.
 */
package com.hihonor.android.clone.icloudclone.notes;

public class NoteZoneIDInfo {
    // 用户ID
    private String ownerRecordName;
    // 区域名称
    private String zoneName;
    // 区域类型
    private String zoneType;

    public NoteZoneIDInfo() {
        zoneName = "";
        ownerRecordName = "";
        zoneType = "";
    }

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
