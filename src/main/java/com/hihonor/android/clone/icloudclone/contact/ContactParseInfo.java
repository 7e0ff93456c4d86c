/*
 * Collects non-empty file entries in arrival order, next to a total count that is set separately
 * and starts at zero.
 */
package com.hihonor.android.clone.icloudclone.contact;

import android.text.TextUtils;

import java.util.ArrayList;

public class ContactParseInfo {
    private ArrayList<String> fileList = new ArrayList<>();
    private int totalNumber = 0;

    /**
     * Skips null or empty strings, so this method never adds an empty entry.
     */
    public void saveFileInfo(String fileInfo) {
        if (TextUtils.isEmpty(fileInfo)) {
            return;
        }
        this.fileList.add(fileInfo);
    }

    public ArrayList<String> getFileList() {
        return this.fileList;
    }

    public void setFileList(ArrayList<String> fileList) {
        this.fileList = fileList;
    }

    public int getTotalNumber() {
        return this.totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
