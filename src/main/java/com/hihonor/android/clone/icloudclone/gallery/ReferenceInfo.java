package com.hihonor.android.clone.icloudclone.gallery;

/**
 * Reference from a cloud record to another record, by the other record's name.
 */
public class ReferenceInfo {
    private String recordName = "";

    public String getRecordName() {
        return recordName;
    }
}
