package progress;

import app.log.LogUtil;

/**
 * Bytes of media restored since the media restore began, for the restore speed in the log.
 */
public final class MediaRestoreStats {
    private static final MediaRestoreStats INSTANCE = new MediaRestoreStats();

    private long startTime;

    private long restoredSize;

    private MediaRestoreStats() {
    }

    public static MediaRestoreStats getInstance() {
        return INSTANCE;
    }

    /** The first media module's start counts; later ones keep it. */
    public synchronized void setMediaRestoreStart(long time) {
        if (startTime == 0L) {
            startTime = time;
            restoredSize = 0L;
        }
    }

    public synchronized void addRestoredSize(long size) {
        restoredSize += size;
    }

    /** Logs the media restore figures and starts counting afresh. */
    public synchronized void finish() {
        if (startTime != 0L) {
            long costTime = System.currentTimeMillis() - startTime;
            LogUtil.info("MediaRestoreStats", "media restored " + restoredSize + " bytes in " + costTime + " ms");
        }
        startTime = 0L;
        restoredSize = 0L;
    }
}
