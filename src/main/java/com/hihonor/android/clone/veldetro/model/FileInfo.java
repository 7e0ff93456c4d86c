/*
 * Holds metadata for one file as a mutable bean with no validation: an id, an integer type code, a
 * full path, a relative path, a size and a modification time. Every field starts at its Java
 * default (null or 0) until its setter is called.
 */
package com.hihonor.android.clone.veldetro.model;

/**
 * File Info
 *
 */
public class FileInfo {
    private String fileId;
    private int fileType;
    private String filePath;
    private String relativePath;
    private long fileSize;
    private long fileModifiedTime;

    @Override
    public String toString() {
        // Builds a one-line debug string with shortened labels (id, type, path). String fields are
        // wrapped in quotes, so an unset one prints as 'null'.
        return "FileInfo{" + "id='" + fileId + '\'' + ", type=" + fileType + ", path='" + filePath + '\''
                + ", relativePath='" + relativePath + '\'' + ", size=" + fileSize + ", modifiedTime="
                + fileModifiedTime + '}';
    }

    public String getFileId() {
        return fileId;
    }

    public long getFileModifiedTime() {
        return fileModifiedTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileModifiedTime(long fileModifiedTime) {
        this.fileModifiedTime = fileModifiedTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }
}
