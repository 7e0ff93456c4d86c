/*
 * Holds the details of one ringtone file in public, mutable fields, so callers can read or write
 * any field directly or go through the setters. The fields are independent and nothing checks them
 * against one another, while toString gives a one-line debug view of most of them.
 */
package app.otg.ringtone;

/**
 * Object for ringtone file
 */
public class Ringtone {
    /**
     * name
     */
    public String name;

    /**
     * isPurchased
     */
    public boolean purchased;

    /**
     * totalTime
     */
    public int totalTime;

    /**
     * isProtectedContent
     */
    public boolean protectedContent;

    /**
     * fileId
     */
    public String fileId;

    /**
     * fileName
     */
    public String fileName;

    /**
     * fileSize
     */
    public long fileSize;

    /**
     * fileType
     */
    public String fileType;

    /**
     * mainSim
     */
    public boolean mainSim;

    /**
     * real file name
     */
    public String realFileName;

    /**
     * Has both a getter and a setter, but toString leaves it out.
     */
    public String mediaPath;

    /**
     * Only fileName, mediaPath, fileType and realFileName have getters; callers read the other
     * fields straight from the public fields.
     */
    public String getFileName() {
        return fileName;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getRealFileName() {
        return realFileName;
    }

    /**
     * None of the setters check their input: null strings and negative sizes or times are stored
     * as given, and mainSim has no setter at all.
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProtectedContent(boolean protectedContent) {
        this.protectedContent = protectedContent;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setRealFileName(String realFileName) {
        this.realFileName = realFileName;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public String toString() {
        // Prints each field except mediaPath and guid, with totalTime and fileSize shown as raw
        // numbers.
        return "Ringtone{"
            + "name='"
            + name
            + '\''
            + ", isPurchased="
            + purchased
            + ", totalTime="
            + totalTime
            + ", isProtectedContent="
            + protectedContent
            + ", fileId='"
            + fileId
            + '\''
            + ", fileName='"
            + fileName
            + ", fileSize='"
            + fileSize
            + '\''
            + ", fileType='"
            + fileType
            + ", isMainSim='"
            + mainSim
            + '\''
            + ", realFileName='"
            + realFileName
            + '\''
            + '}';
    }

    /**
     * The ringtone's GUID in the iPhone's ringtone list.
     */
    public String guid;

    /**
     * No getter exists for guid, so callers read the public field directly.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }
}
