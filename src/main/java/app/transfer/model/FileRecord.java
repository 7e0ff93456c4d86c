package app.transfer.model;

/**
 * One file of a module's list: its path and size.
 */
public class FileRecord {
    public String path;
    public long size;

    public FileRecord(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
