/*
 * Holds the notes records of one query response, starting as an empty list so getRecords is
 * non-null until setRecords replaces it.
 */
package com.hihonor.android.clone.icloudclone.notes;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询返回的响应参数对应类
 *
 */
public class NotesRecordsInfo {
    private List<NotesRecordInfo> records;

    public NotesRecordsInfo() {
        records = new ArrayList<NotesRecordInfo>();
    }

    public List<NotesRecordInfo> getRecords() {
        return records;
    }

    public void setRecords(List<NotesRecordInfo> records) {
        this.records = records;
    }
}
