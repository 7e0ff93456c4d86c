/*
 * Collects file names and an event count in memory: saveFileInfo appends each non-empty name in
 * call order, while the count is only set and read and never derived from the list.
 */
package com.hihonor.android.clone.icloudclone.calendar;

import android.text.TextUtils;

import app.log.Logger;

import java.util.ArrayList;

/**
 * @FileName: CalendarParseInfo
 */
public class CalendarParseInfo {
    private static final String TAG = "AlarmInfo";
    private int eventNumber = 0;
    private ArrayList<String> fileList = new ArrayList<>();

    public void saveFileInfo(String fileName) {
        // Null and empty names are logged and dropped, while duplicate names are kept.
        if (TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "fileName is null");
            return;
        }
        fileList.add(fileName);
    }

    public int getEventNumber() {
        return eventNumber;
    }

    public ArrayList<String> getFileList() {
        return fileList;
    }

    public void setEventNumber(int eventNumber) {
        this.eventNumber = eventNumber;
    }

    /**
     * Replaces the list that saveFileInfo appends to, so later saves go into the caller's list.
     */
    public void setFileList(ArrayList<String> fileList) {
        this.fileList = fileList;
    }
}
