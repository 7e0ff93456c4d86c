/*
 * Counts files announced for sending, reported as started and reported as finished, and keeps the
 * names still pending. When transfers go quiet it logs a summary. A timer thread calls
 * logPeriodStats every minute after an initial one-minute delay, so all counter access goes
 * through the shared lock.
 */
package dftp;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TransferStats {
    public final Object lock = new Object();

    public int sendCount;

    public int startCount;

    public int finishCount;

    /**
     * Stays 0 until reset or recordFinish runs, so the first timer tick after construction logs
     * right away.
     */
    public long lastActivityTime;

    public List<String> pendingFiles;

    public Timer timer;

    public TransferStats() {
        this.pendingFiles = new ArrayList<>();
        timer = new Timer();
        timer.schedule(new StatsReportTask(), 60 * 1000, 60 * 1000);
    }

    public void recordSend(String fileName) {
        synchronized (lock) {
            sendCount++;
            pendingFiles.add(fileName);
        }
    }

    public void recordStart() {
        synchronized (lock) {
            startCount++;
        }
    }

    public void recordFinish(String fileName) {
        synchronized (lock) {
            finishCount++;
            // Removes one matching name, so a file recorded twice stays pending once after a
            // single finish.
            pendingFiles.remove(fileName);
            lastActivityTime = System.currentTimeMillis();
        }
    }

    public void logPeriodStats() {
        synchronized (lock) {
            // Logs only after more than three minutes without a finish or reset. With the last one
            // at t, the tick at t+120 s stays silent and the tick at t+240 s logs.
            if (System.currentTimeMillis() - lastActivityTime > 3 * 60 * 1000) {
                Logger.infoParts("PrintDftpLogPeriod", "cloneSendFileCount = ", sendCount, ";hasReceiveStartFileCount = ",
                        startCount, ":hasReceiveFinishFileCount = ", finishCount);
                if (pendingFiles.size() > 0) {
                    for (String unFinishedFile : pendingFiles) {
                        Logger.infoParts("PrintDftpLogPeriod", "unFinishFile path = ", unFinishedFile);
                    }
                } else {
                    Logger.info("PrintDftpLogPeriod", "no unFinishFile");
                }
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            sendCount = 0;
            startCount = 0;
            finishCount = 0;
            pendingFiles.clear();
            lastActivityTime = System.currentTimeMillis();
        }
    }

    public void stopTimer() {
        // A cancelled timer cannot be reused, so the reference is dropped.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public class StatsReportTask extends TimerTask {
        @Override
        public void run() {
            logPeriodStats();
        }
    }
}
