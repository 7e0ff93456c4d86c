package tracker;

import android.app.Activity;

import app.log.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the running transfer: the execute screen, the remaining time it shows, and the DFTP
 * ends that follow the transfer rate limit.
 */
public class ActivityTracker {
    private static final String TAG = "ActivityTracker";
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final CopyOnWriteArrayList<CancelCheck> callbacks = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> activityRef;
    private volatile long remainTime;
    private volatile int rateLimit;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void unregister() {
        activityRef = null;
    }

    public Activity getActivity() {
        WeakReference<Activity> ref = activityRef;
        return ref != null ? ref.get() : null;
    }

    /**
     * A new end gets the limit in force at once.
     */
    public void register(CancelCheck callback) {
        if (callback != null && callbacks.addIfAbsent(callback) && rateLimit != 0) {
            callback.applyRateLimit(rateLimit);
        }
    }

    public void unregister(CancelCheck callback) {
        callbacks.remove(callback);
    }

    public void addCallback(CancelCheck callback) {
        register(callback);
    }

    public void removeCallback(CancelCheck callback) {
        unregister(callback);
    }

    public void notifyRateLimit(int limit) {
        Logger.i(TAG, "rate limit ", limit);
        rateLimit = limit;
        for (CancelCheck callback : callbacks) {
            callback.applyRateLimit(limit);
        }
    }

    public void recordRemainTime(long time) {
        remainTime = time;
    }

    public long getRemainTime() {
        return remainTime;
    }
}
