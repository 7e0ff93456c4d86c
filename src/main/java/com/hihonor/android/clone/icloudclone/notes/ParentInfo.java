package com.hihonor.android.clone.icloudclone.notes;

/**
 * Reference from a cloud record to another record, by the other record's name.
 */
public class ParentInfo {
    private String recordName = "";

    public String getRecordName() {
        return recordName;
    }
}
