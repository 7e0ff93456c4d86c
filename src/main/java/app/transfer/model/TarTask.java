package app.transfer.model;

import java.util.List;

/**
 * Tar task entity class
 *
 */

public class TarTask {
    /**
     * Task id
     */
    public String id;
    /**
     * Number of files included in this task
     */
    public long fileCount;
    /**
     * Total size of files included in this task
     */
    public long totalSize;
    /**
     * Paths packed into this task; the two-argument constructor leaves this null.
     */
    public List<String> files;

    public TarTask(String id, long fileCount, long totalSize, List<String> files) {
        this.id = id;
        this.fileCount = fileCount;
        this.totalSize = totalSize;
        this.files = files;
    }

    public long getFileCount() {
        return fileCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<String> getFiles() {
        return files;
    }

    public String getId() {
        return id;
    }

    /**
     * Leaves files null and totalSize zero, so getFiles returns null for such tasks.
     */
    public TarTask(String id, long fileCount) {
        this.id = id;
        this.fileCount = fileCount;
    }
}
