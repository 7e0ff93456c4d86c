/*
 * Wraps a list of ZoneInfo entries and answers sync-token, more-coming and zone-type queries from
 * the first entry only; later entries never affect these answers. Each query falls back to an
 * empty string or false when the list is null or empty, or when its first entry is null.
 */
package com.hihonor.android.clone.icloudclone.notes;

import java.util.ArrayList;
import java.util.List;

public class ZonesInfo {
    // [values:0..n]
    private List<ZoneInfo> zones = new ArrayList<ZoneInfo>();

    public List<ZoneInfo> getZones() {
        return zones;
    }

    public void setZones(List<ZoneInfo> zones) {
        this.zones = zones;
    }

    public String getSyncToken() {
        String syncToken = "";

        if (zones == null || zones.isEmpty()) {
            return syncToken;
        }

        ZoneInfo zoneInfo = zones.get(0);
        if (zoneInfo == null) {
            syncToken = "";
        } else {
            // The first zone's token is returned as stored, so a null given to
            // ZoneInfo.setSyncToken passes straight through.
            syncToken = zoneInfo.getSyncToken();
        }

        return syncToken;
    }

    public boolean isMoreComing() {
        boolean moreComing = false;

        if (zones == null || zones.isEmpty()) {
            return moreComing;
        }

        ZoneInfo zoneInfo = zones.get(0);
        if (zoneInfo == null) {
            moreComing = false;
        } else {
            moreComing = zoneInfo.isMoreComing();
        }

        return moreComing;
    }

    /**
     * This method also returns empty when the first zone's ID object is null, which
     * ZoneInfo.setZoneID allows.
     */
    public String getZoneType() {
        String zonetype = "";

        if (zones == null || zones.isEmpty()) {
            return zonetype;
        }

        ZoneInfo zoneInfo = zones.get(0);
        if (zoneInfo == null) {
            return "";
        }
        NoteZoneIDInfo zoneIDInfo = zoneInfo.getZoneID();
        if (zoneIDInfo == null) {
            return zonetype;
        }

        zonetype = zoneIDInfo.getZoneType();

        return zonetype;
    }
}
