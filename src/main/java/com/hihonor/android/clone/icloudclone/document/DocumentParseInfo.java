/*
 * Collects document parse results: non-empty file and folder strings are appended to two lists.
 * The two total counters are stored separately and the append methods never update them, so
 * callers set them themselves.
 */
package com.hihonor.android.clone.icloudclone.document;

import android.text.TextUtils;

import java.util.ArrayList;

/*
 * document parse info
 */
public class DocumentParseInfo {
    private int fileTotalNumber = 0;

    private int folderTotalNumber = 0;

    private ArrayList<String> fileList = new ArrayList<String>();

    private ArrayList<String> folderList = new ArrayList<String>();

    public DocumentParseInfo() {
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so such input is dropped and the list never
     * gains blank entries. Duplicates are still appended.
     */
    public void savFolderInfo(String folderInfo) {
        if (TextUtils.isEmpty(folderInfo)) {
            return;
        }
        folderList.add(folderInfo);
    }

    /**
     * Same empty-input rule as savFolderInfo, applied to the file list.
     */
    public void saveFileInfo(String fileInfo) {
        if (TextUtils.isEmpty(fileInfo)) {
            return;
        }
        fileList.add(fileInfo);
    }

    public ArrayList<String> getFileList() {
        return fileList;
    }

    public int getFileTotalNumber() {
        return fileTotalNumber;
    }

    public ArrayList<String> getFolderList() {
        return folderList;
    }

    public int getFolderTotalNumber() {
        return folderTotalNumber;
    }

    public void setFileList(ArrayList<String> fileList) {
        this.fileList = fileList;
    }

    public void setFileTotalNumber(int fileTotalNumber) {
        this.fileTotalNumber = fileTotalNumber;
    }

    public void setFolderList(ArrayList<String> folderList) {
        this.folderList = folderList;
    }

    public void setFolderTotalNumber(int folderTotalNumber) {
        this.folderTotalNumber = folderTotalNumber;
    }
}
