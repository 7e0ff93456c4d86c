/*
 * Tracks a notes parse: whether it has run, counts of parsed items, notes and folders, and the
 * names of files it stores. The counters are plain values set by callers; nothing here keeps them
 * consistent with each other or with fileList.
 */
package com.hihonor.android.clone.icloudclone.notes;

import android.text.TextUtils;

import java.util.ArrayList;

public class NotesParseInfo {
    // 存储备忘录解析的文件
    private ArrayList<String> fileList;

    private int foldersTotalNum;

    private boolean hasParsed;

    private int notesTotalNum;

    private int parseTotalNum;

    /**
     * 构造方法
     */
    public NotesParseInfo() {
        hasParsed = false;
        parseTotalNum = 0;
        notesTotalNum = 0;
        foldersTotalNum = 0;
        fileList = new ArrayList<String>();
    }

    /**
     * Ignores null or empty names and keeps duplicates; fails if setFileList was given null.
     */
    public void saveFileInfo(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        fileList.add(name);
    }

    public ArrayList<String> getFileList() {
        return fileList;
    }

    public int getFoldersTotalNum() {
        return foldersTotalNum;
    }

    public int getNotesTotalNum() {
        return notesTotalNum;
    }

    public int getParseTotalNum() {
        return parseTotalNum;
    }

    public boolean isHasParsed() {
        return hasParsed;
    }

    public void setFileList(ArrayList<String> fileList) {
        this.fileList = fileList;
    }

    public void setFoldersTotalNum(int foldersTotalNum) {
        this.foldersTotalNum = foldersTotalNum;
    }

    public void setHasParsed(boolean hasParsed) {
        this.hasParsed = hasParsed;
    }

    public void setNotesTotalNum(int notesTotalNum) {
        this.notesTotalNum = notesTotalNum;
    }

    public void setParseTotalNum(int parseTotalNum) {
        this.parseTotalNum = parseTotalNum;
    }
}
