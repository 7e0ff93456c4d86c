/*
 * Holds the gallery records of one query response, starting as an empty list so getRecords is
 * non-null until setRecords replaces it.
 */
package com.hihonor.android.clone.icloudclone.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询返回的响应参数对应类
 *
 */
public class GalleryRecordsInfo {
    private List<GalleryRecordInfo> records;

    public GalleryRecordsInfo() {
        records = new ArrayList<GalleryRecordInfo>();
    }

    public List<GalleryRecordInfo> getRecords() {
        return records;
    }

    public void setRecords(List<GalleryRecordInfo> records) {
        this.records = records;
    }
}
