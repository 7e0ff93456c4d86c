/*
 * Holds one zone's state from a notes sync: a zone ID object, a sync token, a more-coming flag and
 * a list of note records. Every field starts with a non-null default: a new ID object, an empty
 * token, false, and an empty list.
 */
package com.hihonor.android.clone.icloudclone.notes;

import java.util.ArrayList;
import java.util.List;

public class ZoneInfo {
    private NoteZoneIDInfo zoneID = new NoteZoneIDInfo();

    private boolean moreComing = false;

    private String syncToken = "";

    // [values:0..n]
    private List<NotesRecordInfo> records = new ArrayList<NotesRecordInfo>();

    public List<NotesRecordInfo> getRecords() {
        return records;
    }

    public String getSyncToken() {
        return syncToken;
    }

    public NoteZoneIDInfo getZoneID() {
        return zoneID;
    }

    public boolean isMoreComing() {
        return moreComing;
    }

    public void setMoreComing(boolean moreComing) {
        this.moreComing = moreComing;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getRecords.
     * Passing null makes getRecords return null.
     */
    public void setRecords(List<NotesRecordInfo> records) {
        this.records = records;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    public void setZoneID(NoteZoneIDInfo zoneID) {
        this.zoneID = zoneID;
    }
}
