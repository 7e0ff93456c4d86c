/*
 * Holds an ordered list of NotesRecordInfo records; the getter returns the live list, and the
 * setter stores the given list without copying it.
 */
package com.hihonor.android.clone.veldetro.notes;

import java.util.ArrayList;
import java.util.List;

public class NotesRecordsInfo {
    private List<NotesRecordInfo> records = new ArrayList<>();

    public List<NotesRecordInfo> getRecords() {
        return records;
    }

    public void setRecords(List<NotesRecordInfo> records) {
        this.records = records;
    }
}
