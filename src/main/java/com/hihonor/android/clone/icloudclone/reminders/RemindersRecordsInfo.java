/*
 * Holds the list of reminder records. The list starts empty, and getRecords returns the stored
 * list itself, so callers can add to it directly or replace it with setRecords.
 */
package com.hihonor.android.clone.icloudclone.reminders;

import java.util.ArrayList;
import java.util.List;

public class RemindersRecordsInfo {
    private List<RemindersRecordInfo> records = new ArrayList<>();

    public List<RemindersRecordInfo> getRecords() {
        return records;
    }

    public void setRecords(List<RemindersRecordInfo> records) {
        this.records = records;
    }
}
