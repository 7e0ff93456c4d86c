/*
 * Holds the state for one blocking request, shared between waitForReturn and the thread that
 * delivers its reply: the waiting flag, the reply bundle under "return", and the monitor both
 * sides synchronize on.
 */
package app.backup;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PendingReturn {
    public final AtomicBoolean waiting = new AtomicBoolean(true);
    public final Bundle returnBundle = new Bundle();
    public final Object monitor = new Object();

    public final Bundle getReturnBundle() {
        return returnBundle;
    }

    public final Object getMonitor() {
        return monitor;
    }

    public final AtomicBoolean getWaiting() {
        return waiting;
    }
}
