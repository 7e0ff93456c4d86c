/*
 * Runs one shared selector thread that drives every started session. startup registers a session's
 * channel with the selector, queues it, and starts the thread and a watchdog timer if they are
 * absent; stopSession queues a removal and wakes the selector. Each loop pass waits through
 * nextEvent, applies queued registrations and removals, then dispatches readable and writable keys
 * to their sessions. Sessions whose reads stay pending are kept in a queue that recoverSchedule
 * drains. When the last session leaves or an exception escapes, handleExit closes every session
 * and the selector and clears the singleton, so the next getInstance builds a fresh monitor.
 */
package com.hihonor.dftpsdk.stcp;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

class TopMonitor implements Runnable {
    private static String TAG = "TopMonitor";
    /**
     * Cleared by handleExit, so getInstance after an exit returns a new monitor with empty queues.
     */
    private static TopMonitor mSingleton = null;
    /**
     * Set when a write or read left work to do; it makes the next nextEvent poll for only 5 ms.
     */
    private boolean mStepScheduleRequired = false;
    private Selector mSelector = null;
    private Thread mMonitor = null;
    /**
     * Counts consecutive 20 ms selects since events were last dispatched; at 3 the monitor blocks
     * without a timeout.
     */
    private long mLastScheduleTimeout = 0;
    /**
     * Starts with no permits: startup blocks on it until run has begun and released one.
     */
    private Semaphore mThreadLock = null;
    /**
     * Set by throwSocketException; read only when a select returns no events.
     */
    private AtomicBoolean mNeedReportException = null;
    private Timer mWatchDogTimer = null;
    /**
     * Set by each read and cleared by the watchdog; two watchdog ticks with no read in between
     * interrupt the monitor thread.
     */
    private AtomicBoolean mWatchFlag = null;
    /**
     * Sessions the loop currently serves; only the monitor thread adds to or removes from it.
     */
    private LinkedBlockingQueue<TopSessionImpl> mSessionQueue = null;
    /**
     * Filled by startup and moved into mSessionQueue by handleSessionRequest on the monitor
     * thread.
     */
    private LinkedBlockingQueue<TopSessionImpl> mRegisterQueue = null;
    /**
     * Filled by stopSession and drained after registrations in the same pass.
     */
    private LinkedBlockingQueue<TopSessionImpl> mRemoveQueue = null;
    // Read pending queue.
    private LinkedBlockingQueue<TopSessionImpl> mReadPendingSessionQueue = null;

    private TopMonitor() {
        mThreadLock = new Semaphore(0);
        mSessionQueue = new LinkedBlockingQueue<TopSessionImpl>();
        mRemoveQueue = new LinkedBlockingQueue<TopSessionImpl>();
        mRegisterQueue = new LinkedBlockingQueue<TopSessionImpl>();
        mReadPendingSessionQueue = new LinkedBlockingQueue<TopSessionImpl>();
        mWatchFlag = new AtomicBoolean(true);
        mNeedReportException = new AtomicBoolean(false);
    }

    /**
     * Synchronized so concurrent callers share one instance.
     */
    public static synchronized TopMonitor getInstance() {
        if (mSingleton == null) {
            DftpSdkLog.w(TAG, "getInstance : singleton TopMonitor init.");
            mSingleton = new TopMonitor();
        }
        return mSingleton;
    }

    /**
     * Tears down the monitor on its own thread. For each session it cancels timers and the I/O
     * trigger, reports the cause with cancellation set when there is one, and marks the session
     * closed. Then, under the lock startup uses, it stops the watchdog, closes the selector and
     * clears the thread, selector and singleton, so a later startup begins anew.
     */
    private void handleExit(final Exception cause) {
        TopSessionImpl rawSession = null;
        rawSession = mSessionQueue.poll();
        while (rawSession != null) {
            rawSession.cancelIdleTimer();
            rawSession.clearIoTrigger();
            // poll already took the head; this drops any further entry of the same session.
            mSessionQueue.remove(rawSession);
            if (mReadPendingSessionQueue.contains(rawSession)) {
                mReadPendingSessionQueue.remove(rawSession);
            }

            if (cause != null) {
                rawSession.exceptionCaught(cause, true);
            }
            rawSession.closeDone();

            rawSession = mSessionQueue.poll();
            DftpSdkLog.i(TAG, "handleExit : session exit");
        }

        synchronized (this) {
            if (mWatchDogTimer != null) {
                mWatchDogTimer.cancel();
                mWatchDogTimer = null;
            }

            if (mSelector != null) {
                try {
                    mSelector.close();
                } catch (IOException e) {
                    DftpSdkLog.e(TAG, "handleExit : selector close failed", e);
                }
            }
            mMonitor = null;
            mSelector = null;
            mSingleton = null;
        }
    }

    /**
     * Dispatches the selected keys. A readable key cancels the session's idle timer, marks the
     * watchdog flag and reads; a writable key writes. If the read reports more pending data, it is
     * read once more in the same pass. If data is still pending after that, the session joins the
     * read-pending queue and the next select uses the 5 ms poll. A true write result also requests
     * that poll.
     */
    private void handleIoEvent() throws IOException, InterruptedException {
        boolean pending = false;
        SelectionKey key = null;
        mStepScheduleRequired = false;
        Set<SelectionKey> events = mSelector.selectedKeys();
        Iterator<SelectionKey> iter = events.iterator();
        while (iter.hasNext()) {
            key = iter.next();
            if (key.isValid()) {
                TopSessionImpl rawSession = (TopSessionImpl) key.attachment();
                // Keys with no session, or whose session has no key, are skipped but still removed
                // below.
                if (rawSession == null || rawSession.mKey == null) {
                    DftpSdkLog.i(TAG, "context not valid");
                } else {
                    if (key.isReadable()) {
                        rawSession.cancelIdleTimer();
                        mWatchFlag.set(true);
                        pending = rawSession.read();
                    }

                    if (key.isWritable()) {
                        if (rawSession.write()) {
                            mStepScheduleRequired = true;
                        }
                    }

                    if (key.isReadable() && pending) {
                        pending = rawSession.read();
                        if (pending) {
                            mStepScheduleRequired = true;
                            mReadPendingSessionQueue.offer(rawSession);
                        }
                    }
                }
            } else {
                DftpSdkLog.i(TAG, "key.isValid() false");
            }
            // Selected keys stay in the set until removed; without this they would be dispatched
            // again on the next pass.
            iter.remove();
        }
        // Events arrived, so the idle countdown in nextEvent restarts from zero.
        mLastScheduleTimeout = 0;
    }

    /**
     * Runs on the monitor thread, so queue changes never race the dispatch loop. Registrations are
     * applied before removals, so a session queued and then stopped before the loop ran, as
     * startup does on failure, is added and then closed in the same pass.
     */
    private void handleSessionRequest() throws IOException, InterruptedException {
        TopSessionImpl session = null;
        // Service registration
        while (!mRegisterQueue.isEmpty()) {
            session = mRegisterQueue.poll();
            mSessionQueue.offer(session);

            // Schedule write request.
            session.handleWriteTriggerRequest();
            DftpSdkLog.i(TAG, "handleSessionRequest() session registration");
        }

        // Service removal
        while (!mRemoveQueue.isEmpty()) {
            TopSessionImpl rawSession = mRemoveQueue.poll();
            // A removal for a session not being served ends the loop; removals queued behind it
            // wait for the next pass.
            if (!mSessionQueue.contains(rawSession)) {
                DftpSdkLog.i(TAG, "handleSessionRequest() no registered session found");
                break;
            }
            rawSession.clearIoTrigger();
            rawSession.cancelIdleTimer();
            mSessionQueue.remove(rawSession);
            if (mReadPendingSessionQueue.contains(rawSession)) {
                mReadPendingSessionQueue.remove(rawSession);
            }
            // Called once the session has left both queues.
            rawSession.closeDone();
            DftpSdkLog.i(TAG, "handleSessionRequest() session de-registration");
        }
    }

    /**
     * Picks the wait mode. It polls for 5 ms when the last pass left work; otherwise it allows up
     * to three 20 ms waits, counted by mLastScheduleTimeout. After that it arms every session's
     * idle timer, runs recoverSchedule and blocks until an event or wakeup. Example: after a
     * dispatch the counter is 0, three empty 20 ms waits raise it to 3, and the fourth call
     * blocks. Returns the number of keys selected, which is 0 on timeout or wakeup.
     */
    private int nextEvent() throws IOException {
        int eventCount = 0;
        if (mStepScheduleRequired) {
            eventCount = mSelector.select(5);
            mStepScheduleRequired = false;
        } else {
            if (mLastScheduleTimeout < 3) {
                eventCount = mSelector.select(20);
                mLastScheduleTimeout++;
            } else {
                for (TopSessionImpl session : mSessionQueue) {
                    session.setIdleTimer();
                }
                // Recover schedule if socket idle time out.
                recoverSchedule();
                eventCount = mSelector.select();
            }
        }
        return eventCount;
    }

    /**
     * Retries writes for every session and drains read-pending sessions. A session still pending
     * is re-offered for a later pass; each call reads only as many sessions as were queued on
     * entry.
     */
    private void recoverSchedule() throws IOException {
        // Every session gets a write trigger request, whether or not its key reported writable.
        for (TopSessionImpl session : mSessionQueue) {
            session.handleWriteTriggerRequest();
        }

        TopSessionImpl session = null;
        // Caps the loop at the sessions queued on entry. With three queued and one still pending,
        // that one goes to the tail and the loop ends after three polls.
        int count = mReadPendingSessionQueue.size();
        session = mReadPendingSessionQueue.poll();
        while (session != null) {
            // Drops any further queued copy of the same session, so each session is read once per
            // call.
            mReadPendingSessionQueue.remove(session);
            session.cancelIdleTimer();
            // A read counts as activity for the watchdog.
            mWatchFlag.set(true);
            if (session.read()) {
                mStepScheduleRequired = true;
                mReadPendingSessionQueue.offer(session);
            }
            session = (--count > 0) ? mReadPendingSessionQueue.poll() : null;
        }
    }

    /**
     * Releases the startup semaphore first, then loops until no session remains or an exception
     * escapes.
     */
    public void run() {
        mThreadLock.release();
        int scheduleCount = 0;
        try {
            while (true) {
                int eventCount = nextEvent();
                handleSessionRequest();

                // Checked under the lock startup holds while queuing. A registration is therefore
                // either seen here, or made after handleExit has cleared the selector and thread,
                // in which case startup opens new ones.
                if (mSessionQueue.isEmpty()) {
                    synchronized (this) {
                        if (mRegisterQueue.isEmpty()) {
                            // Terminate if no more services registered.
                            handleExit(null);
                            return;
                        }
                    }
                    continue;
                }

                // Counts passes with events since the last recovery.
                scheduleCount++;

                // With no events, a pending socket-error flag becomes an exception, which the
                // catch below hands to handleExit so every session is cancelled. Otherwise pending
                // work is retried and dispatch is skipped, since no key was selected.
                if (eventCount == 0) {
                    scheduleCount = 0;
                    if (mNeedReportException != null && mNeedReportException.get()) {
                        mNeedReportException.set(false);
                        throw new Exception("Socket error detected");
                    }
                    // Recover schedule
                    recoverSchedule();
                    continue;
                } else if (scheduleCount > 10) {
                    scheduleCount = 0;
                    // Recover schedule.
                    recoverSchedule();
                } else {
                    DftpSdkLog.i(TAG, "schedule next");
                }

                handleIoEvent();
            }
        } catch (Exception ioe) {
            handleExit(ioe);
        } catch (Throwable t) {
            handleExit(null);
            throw t;
        }
        return;
    }

    /**
     * Called on the caller's thread. Under the lock it opens the selector if needed and registers
     * and queues the session. It then starts the monitor thread and waits until run has begun,
     * starts the watchdog, wakes the selector so the loop picks up the registration, and sends the
     * handshake. On any exception it returns null and, if the session was already queued, requests
     * its removal.
     */
    public TopSession startup(TopSessionImpl session) {
        TopSession rawSession = session;
        boolean queued = false;

        DftpSdkLog.w(TAG, "startup: session=" + session + " mSelector=" + mSelector);
        try {
            synchronized (this) {
                if (mSelector == null) {
                    mSelector = Selector.open();
                }
                session.startup(mSelector);
                mRegisterQueue.add(session);
                queued = true;
            }

            synchronized (this) {
                if (mMonitor == null) {
                    DftpSdkLog.i(TAG, " : startup : Thread init.");
                    mMonitor = new Thread(this);
                    mMonitor.start();
                    // Blocks until run releases the permit, so the thread is running before
                    // startup goes on.
                    mThreadLock.acquire();
                }
                if (mWatchDogTimer == null) {
                    // Ticks every 6000 ms after an initial 6000 ms delay.
                    mWatchDogTimer = new Timer();
                    mWatchDogTimer
                            .scheduleAtFixedRate(new WatchDogTimerTask(),
                                    6000,
                                    6000);
                }
            }
            // Without this, a thread blocked in select would not see the new registration until
            // some other event.
            wakeup();

            session.sendHandshakeCmd();
        } catch (Exception e) {
            DftpSdkLog.e(TAG, "startup() fail to initialize", e);
            rawSession = null;
            if (queued) {
                stopSession(session);
            }
        }

        DftpSdkLog.i(TAG, "startup() success");

        return rawSession;
    }

    /**
     * Only queues the removal; the monitor thread closes the session on its next pass.
     */
    public void stopSession(TopSessionImpl session) {
        DftpSdkLog.w(TAG, "stopSession() : request received " + session);
        mRemoveQueue.offer(session);
        wakeup();
    }

    /**
     * true makes the next pass whose select returns no events throw, which closes every session.
     */
    public void throwSocketException(boolean to) {
        mNeedReportException.set(to);
    }

    /**
     * Synchronized so it cannot race handleExit clearing the selector; it does nothing once the
     * selector is gone.
     */
    public synchronized void wakeup() {
        if (mSelector != null) {
            mSelector.wakeup();
        }
    }

    /**
     * Watchdog run on the timer thread every 6000 ms. A tick that finds the flag set clears it; a
     * tick that finds it still clear, meaning no read since the last tick, interrupts the monitor
     * thread, which makes a blocking select return. Example: with a read at 1 s, the tick at 6 s
     * clears the flag, and if no further reads occur the tick at 12 s interrupts.
     */
    public class WatchDogTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mWatchFlag.get()) {
                mWatchFlag.set(false);
            } else {
                synchronized (TopMonitor.this) {
                    if (mMonitor != null) {
                        DftpSdkLog.e(TAG, "reset monitor");
                        mMonitor.interrupt();
                    }
                }
            }
        }
    }
}
