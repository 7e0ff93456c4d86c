/*
 * Describes one zone: its RemindersZoneIdInfo, a sync token and three flags, namely atomic and the
 * two share-eligibility flags. All start as empty or false, and the zone id starts as a fresh
 * empty object, so no getter returns null unless a setter stored null.
 */
package com.hihonor.android.clone.icloudclone.reminders;

public class RemindersZoneInfo {
    private String syncToken = "";

    private boolean atomic = false;

    private boolean isEligibleForZoneShare = false;

    private boolean isEligibleForHierarchicalShare = false;

    /**
     * Created along with the object, so getZoneID returns an object even when setZoneID is never
     * called.
     */
    private RemindersZoneIdInfo zoneID = new RemindersZoneIdInfo();

    public String getSyncToken() {
        return syncToken;
    }

    public RemindersZoneIdInfo getZoneID() {
        return zoneID;
    }

    public boolean isAtomic() {
        return atomic;
    }

    public boolean isEligibleForHierarchicalShare() {
        return isEligibleForHierarchicalShare;
    }

    public boolean isEligibleForZoneShare() {
        return isEligibleForZoneShare;
    }

    public void setAtomic(boolean atomic) {
        this.atomic = atomic;
    }

    /**
     * The setters drop the "is" prefix that the fields and getters keep.
     */
    public void setEligibleForHierarchicalShare(boolean isEligibleForHierarchicalShare) {
        this.isEligibleForHierarchicalShare = isEligibleForHierarchicalShare;
    }

    public void setEligibleForZoneShare(boolean isEligibleForZoneShare) {
        this.isEligibleForZoneShare = isEligibleForZoneShare;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    public void setZoneID(RemindersZoneIdInfo zoneID) {
        this.zoneID = zoneID;
    }
}
