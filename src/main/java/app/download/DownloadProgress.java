/*
 * Holds one download's status, reason code and downloaded and total counts as mutable fields, with
 * accessors and a log-friendly toString.
 */
package app.download;

/**
 * 下载状态和进度
 */
public class DownloadProgress {
    public int status;
    /**
     * Has no getter or setter, so it is only set by direct field access, but toString still prints
     * it.
     */
    public int reason;
    /**
     * Counts are longs; a fraction done is downloaded / total, so total must be nonzero before
     * dividing.
     */
    public long downloaded;
    public long total;

    public int getStatus() {
        return status;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return (
            "status: " + this.status + ", reason: " + this.reason + ", downloaded: " + this.downloaded + ", total: " + this.total
        );
    }
}
