/*
 * Holds a status code and mode. The two-argument constructor stamps the creation time in
 * wall-clock milliseconds, while the no-argument one leaves timestamp and status at 0.
 */
package app.backup.module2;

public class TimedStatus {
    public long timestamp;
    public int status = 0;
    public int mode;

    public TimedStatus() {
    }

    public int getStatus() {
        return this.status;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public TimedStatus(int status, int mode) {
        this.mode = mode;
        this.timestamp = System.currentTimeMillis();
        this.status = status;
    }
}
