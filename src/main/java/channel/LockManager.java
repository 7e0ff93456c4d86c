/*
 * Counts nested acquisitions per lock id, so a channel can tell when it holds no lock of any id.
 * Every method synchronizes on the instance.
 */
package channel;

import android.util.SparseArray;
import app.log.Logger;

/**
 * Reference-counted channel locks; a channel without locks can be released.
 */
public class LockManager {
    public static String TAG = "LockManager";
    public final SparseArray<Integer> lockCounts = new SparseArray<>();

    public synchronized void acquireLock(int lock) {
        if (lockCounts.get(lock) != null) {
            int cnt = lockCounts.get(lock);
            lockCounts.put(lock, cnt + 1);
        } else {
            lockCounts.put(lock, 1);
        }
        Logger.debug(TAG, "acquireLock:" + lock + " " + lockCounts.get(lock));
    }

    /**
     * Drops the entry whatever its count, unlike releaseLock.
     */
    public synchronized void clearLock(int lock) {
        Logger.debug(TAG, "clearLock:" + lock);
        lockCounts.remove(lock);
    }

    public synchronized boolean hasNoLocks() {
        return lockCounts.size() == 0;
    }

    /**
     * Example: calling acquire(0) twice gives a count of 2. The first release leaves 1, and the
     * second removes the entry, so hasNoLocks becomes true if no other id is held. Releasing an
     * absent id changes nothing.
     */
    public synchronized void releaseLock(int lock) {
        if (lockCounts.get(lock) != null) {
            int cnt = lockCounts.get(lock);
            if (cnt <= 1) {
                lockCounts.remove(lock);
            } else {
                lockCounts.put(lock, cnt - 1);
            }
        }
        Logger.debug(TAG, "releaseLock:" + lock + " " + lockCounts.get(lock));
    }
}
