/*
 * Watches the upload of one module at a time for stalls, using the device-wide transmitted byte
 * count. Starting a module records a baseline and replaces the timer with one that checks every 90
 * seconds. A check is skipped while the connection is reconnecting. Less than 1 MiB sent since the
 * baseline counts as a stall, which raises the report count and notifies the listener. Otherwise
 * the baseline moves forward. When the report count passes three, the jam count rises, the module
 * is marked pending and the timer stops. The timer and its swaps are guarded by the static lock,
 * because both caller threads and the timer thread touch them.
 */
package app.quabetec.state;

import android.net.TrafficStats;

import app.capacity.DataCache;
import app.log.Logger;
import dftp.AbstractDftpClientManager;
import dftp.upload.DftpUploadModule;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FtpMonitor {
    public static final Object lock = new Object();

    /**
     * Total transmitted bytes at the upload start or at the last check that saw progress.
     * TrafficStats counts the whole device, so other traffic also counts as progress.
     */
    public AtomicLong baselineTxBytes = new AtomicLong(0L);

    /**
     * Number of stall reports since the current module started. Only onModuleUploadStart resets
     * it; progress does not.
     */
    public AtomicInteger reportCount = new AtomicInteger(0);

    /**
     * Rises only for reports past the third. It is cleared by registerCallback, by release, and by
     * finishing a module that is not in pendingModules.
     */
    public AtomicInteger jamCount = new AtomicInteger(0);

    /**
     * Names of modules that crossed the jam threshold. Finishing one of them leaves jamCount as it
     * is.
     */
    public ConcurrentSkipListSet<String> pendingModules = new ConcurrentSkipListSet<>();

    public Timer timer;

    public static FtpMonitor instance;

    public DftpUploadModule currentTask;

    public AbstractDftpClientManager connection;

    public JamListener callback;

    public interface JamListener {
        void onUploadJam(DftpUploadModule module);
    }

    public static FtpMonitor getInstance() {
        // Lazy creation under the class lock makes concurrent first callers share one instance.
        synchronized (FtpMonitor.class) {
            if (instance == null)
                instance = new FtpMonitor();
            return instance;
        }
    }

    public int getJamCount() {
        return this.jamCount.get();
    }

    public int getReportCount() {
        return this.reportCount.get();
    }

    public void onModuleUploadStart(DftpUploadModule module) {
        if (module == null)
            return;
        Logger.infoWithArgs("FtpMonitor, [DftpState]", "onOneModuleUploadStart ", module.getModuleName());
        // With this flag off, no baseline or timer is set up, so that upload is never checked.
        if (!DataCache.getInstance().isNewPhoneDftpStateMonitor()) {
            Logger.info("FtpMonitor, [DftpState]", "new not support task dftp state monitor, return");
            return;
        }
        // The baseline is taken before the timer is scheduled, so the first check measures from
        // the start of the upload.
        this.baselineTxBytes.set(TrafficStats.getTotalTxBytes());
        synchronized (lock) {
            if (this.timer != null)
                this.timer.cancel();
            this.currentTask = module;
            // A cancelled java.util.Timer cannot schedule again, so each start needs a new Timer.
            this.timer = new Timer();
            // The first check runs 90 s after the start, then every 90 s. Passing a check needs 1
            // MiB per period, about 11.4 KiB/s on average.
            this.timer.schedule(new JamCheckTask(), 90000L, 90000L);
        }
        this.reportCount.set(0);
    }

    public void onModuleUploadFinish(String moduleName) {
        Logger.infoWithArgs("FtpMonitor, [DftpState]", "onOneModuleUploadFinish ", moduleName);
        synchronized (lock) {
            if (this.timer != null)
                this.timer.cancel();
        }
        // jamCount is reset only when the finished module never reached the threshold.
        if (!this.pendingModules.contains(moduleName))
            this.jamCount.set(0);
    }

    public void registerCallback(AbstractDftpClientManager dftpConnection, JamListener listener) {
        Logger.info("FtpMonitor, [DftpState]", "registerDftpCallBack");
        this.connection = dftpConnection;
        this.callback = listener;
        this.jamCount.set(0);
        // A new connection starts with no jams and no pending modules.
        this.pendingModules.clear();
    }

    public class JamCheckTask extends TimerTask {
        public JamCheckTask() {
        }

        @Override
        public void run() {
            // A skipped check leaves the baseline unchanged, so the next check covers both
            // intervals.
            if (FtpMonitor.this.connection != null && FtpMonitor.this.connection.isReconnecting()) {
                Logger.info("FtpMonitor, [DftpState]", "dftp is reconnect, return");
                return;
            }
            long currTxBytes = TrafficStats.getTotalTxBytes();
            if (FtpMonitor.this.checkTrafficStalled(currTxBytes)) {
                Logger.info("FtpMonitor, [DftpState]", "upload jam, report error");
                if (FtpMonitor.this.currentTask != null) {
                    // Example: stalls at 90, 180 and 270 s bring the count to 1, 2 and 3 and only
                    // notify the listener. A stall at 360 s brings it to 4, raises jamCount, adds
                    // the module and cancels the timer.
                    FtpMonitor.this.reportCount.incrementAndGet();
                    if (FtpMonitor.this.reportCount.get() > 3) {
                        FtpMonitor.this.jamCount.incrementAndGet();
                        FtpMonitor.this.pendingModules.add(FtpMonitor.this.currentTask.getModuleName());
                    }
                }
                // Stop monitoring after more than three consecutive jam reports
                if (FtpMonitor.this.reportCount.get() > 3)
                    synchronized (FtpMonitor.lock) {
                        if (FtpMonitor.this.timer != null)
                            FtpMonitor.this.timer.cancel();
                    }
                // The local copy keeps a concurrent release from nulling the listener between the
                // check and the call.
                JamListener listener = FtpMonitor.this.callback;
                if (listener != null)
                    listener.onUploadJam(FtpMonitor.this.currentTask);
            } else {
                // Progress moves the baseline, so each period is judged only on its own bytes.
                FtpMonitor.this.baselineTxBytes.set(currTxBytes);
            }
        }
    }

    // Stalled when less than 1 MiB was sent since the last baseline
    public final boolean checkTrafficStalled(long currentBytes) {
        // If the counter reads below the baseline, the delta is negative and counts as a stall.
        long deltaSize = currentBytes - this.baselineTxBytes.get();
        Logger.infoWithArgs("FtpMonitor, [DftpState]", "deltaSize ", Long.valueOf(deltaSize));
        return (deltaSize < 1048576L);
    }

    public void release() {
        Logger.info("FtpMonitor, [DftpState]", "release resource");
        synchronized (lock) {
            if (this.timer != null)
                this.timer.cancel();
        }
        this.jamCount.set(0);
        // Only the listener is dropped. The connection and currentTask keep their values until
        // replaced.
        this.callback = null;
        this.pendingModules.clear();
    }
}
