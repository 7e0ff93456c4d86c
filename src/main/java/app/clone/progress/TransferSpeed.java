/*
 * Process-wide byte counter that turns its total into bytes per millisecond between successive
 * calculateSpeed calls; every method locks the single instance.
 */
package app.clone.progress;

public class TransferSpeed {
    public long startTime = 0;
    public long totalBytes = 0;
    public long lastBytes = 0;
    public static final TransferSpeed INSTANCE = new TransferSpeed();
    public static TransferSpeed getInstance() {
        return INSTANCE;
    }
    public synchronized void addBytes(long bytes) {
        totalBytes += bytes;
    }

    /**
     * Each successful call restarts the window. For example, 5000 new bytes over 2000 ms return 2,
     * because integer division drops the remainder. Zero elapsed time returns 0 without restarting
     * the window.
     */
    public synchronized long calculateSpeed() {
        if (startTime == 0) {
            return 0;
        }

        long timeElapsed = System.currentTimeMillis() - startTime;
        long bytesTransferred = totalBytes - lastBytes;
        if (timeElapsed == 0) {
            return 0;
        }

        startTime = System.currentTimeMillis();
        lastBytes = totalBytes;
        if (bytesTransferred > 0) {
            return bytesTransferred / timeElapsed;
        } else {
            return 0;
        }
    }

    public synchronized void setStartTime(long startTime) {
        // Keeps the first start time set while the field is still 0; later calls change nothing.
        if (this.startTime == 0) {
            this.startTime = startTime;
        }
    }
}
