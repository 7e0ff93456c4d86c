/*
 * Holds the list of zones; it starts empty, and getZones returns the stored list itself rather
 * than a copy.
 */
package com.hihonor.android.clone.icloudclone.reminders;

import java.util.ArrayList;
import java.util.List;

public class RemindersZonesInfo {
    private List<RemindersZoneInfo> zones = new ArrayList<>();

    public List<RemindersZoneInfo> getZones() {
        return zones;
    }

    public void setZones(List<RemindersZoneInfo> zones) {
        this.zones = zones;
    }
}
