/*
 * Collects results of one parsing pass: a records count, a total count, an integer type and the
 * names of files saved along the way. Callers fill the counters through setters, and no counter is
 * derived from another here.
 */
package com.hihonor.android.clone.icloudclone.reminders;

import android.text.TextUtils;

import java.util.ArrayList;

public class ReminderParseInfo {
    private int recordsNumber = 0;

    private int totalNumber = 0;

    private int type = 0;

    private ArrayList<String> fileList = new ArrayList<>();

    /**
     * Ignores null or empty names, recreates the list if setFileList stored null, and keeps
     * duplicate names.
     */
    public void saveFileInfo(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        fileList.add(fileName);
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

    public int getType() {
        return type;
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

    public void setType(int type) {
        this.type = type;
    }
}
