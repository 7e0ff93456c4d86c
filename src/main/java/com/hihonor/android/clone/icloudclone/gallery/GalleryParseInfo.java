/*
 * Accumulates gallery parse results: saveFileInfo appends non-empty file strings to a list.
 * recordsNumber and totalNumber are set separately and appends never change them.
 */
package com.hihonor.android.clone.icloudclone.gallery;

import android.text.TextUtils;

import java.util.ArrayList;

/*
 * gallery parse info
 */
public class GalleryParseInfo {
    private int recordsNumber = 0;

    private int totalNumber = 0;

    private ArrayList<String> fileList = new ArrayList<String>();

    public GalleryParseInfo() {
    }

    /**
     * Null and "" are dropped. The list is recreated first if setFileList(null) cleared it, so an
     * append never meets a null list.
     */
    public void saveFileInfo(String fileInfo) {
        if (TextUtils.isEmpty(fileInfo)) {
            return;
        }
        if (fileList == null) {
            fileList = new ArrayList<String>();
        }
        fileList.add(fileInfo);
    }

    public ArrayList<String> getFileList() {
        return fileList;
    }

    public int getRecordsNumber() {
        return recordsNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setFileList(ArrayList<String> fileList) {
        this.fileList = fileList;
    }

    public void setRecordsNumber(int recordsNumber) {
        this.recordsNumber = recordsNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
