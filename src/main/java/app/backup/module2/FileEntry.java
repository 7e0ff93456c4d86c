package app.backup.module2;

import java.io.File;

/**
 * One file of a media module (photo, video, audio, document) as the selection screens list it and
 * the module's file database keeps it. Entries sort newest first.
 */
public class FileEntry implements Comparable<FileEntry> {
    public int type;
    public String moduleName;
    public String path;
    public String fileName;
    public long size;
    public long duration;
    public long dateTaken;
    public String bucketId;
    public long mediaId;
    public boolean livePhoto;
    public boolean checked = true;
    public int thumbType;

    public FileEntry(int type) {
        this.type = type;
    }

    public void initImage(String moduleName, String path, String fileName, long size) {
        this.moduleName = moduleName;
        this.path = path;
        this.fileName = fileName;
        this.size = size;
        this.thumbType = type;
    }

    public void initMedia(String moduleName, File file, long duration) {
        this.moduleName = moduleName;
        this.path = file.getPath();
        this.fileName = file.getName();
        this.size = file.length();
        this.duration = duration;
        this.thumbType = type;
    }

    public void initDocument(String moduleName, File file) {
        this.moduleName = moduleName;
        this.path = file.getPath();
        this.fileName = file.getName();
        this.size = file.length();
        this.dateTaken = file.lastModified();
        this.thumbType = type;
    }

    public int getType() {
        return type;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public String getUri() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public boolean isLivePhoto() {
        return livePhoto;
    }

    public void setLivePhoto(boolean livePhoto) {
        this.livePhoto = livePhoto;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The same choice as isChecked: the file screen (MediaLeafSelectFragment) keeps it under this name. */
    public boolean isExpanded() {
        return checked;
    }

    public void setExpanded(boolean expanded) {
        this.checked = expanded;
    }

    public int getThumbType() {
        return thumbType;
    }

    @Override
    public int compareTo(FileEntry other) {
        int byDate = Long.compare(other.dateTaken, dateTaken);
        if (byDate != 0) {
            return byDate;
        }
        return String.valueOf(path).compareTo(String.valueOf(other.path));
    }
}
