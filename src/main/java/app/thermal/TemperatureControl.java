package app.thermal;

import android.content.Context;
import android.os.PowerManager;

import app.log.Logger;
import tracker.ActivityTracker;

/**
 * Limits the transfer rate while the phone is severely hot and lifts the limit when it cools.
 */
public class TemperatureControl implements PowerManager.OnThermalStatusChangedListener {
    private static final String TAG = "TemperatureControl";
    private static final int HOT_RATE_LIMIT = 10 * 1024 * 1024;

    private final PowerManager powerManager;
    private boolean started;

    public TemperatureControl(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public synchronized void start() {
        if (started || powerManager == null) {
            return;
        }
        started = true;
        powerManager.addThermalStatusListener(this);
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        powerManager.removeThermalStatusListener(this);
        ActivityTracker.getInstance().notifyRateLimit(0);
    }

    @Override
    public void onThermalStatusChanged(int status) {
        Logger.i(TAG, "thermal status ", status);
        ActivityTracker.getInstance().notifyRateLimit(
            status >= PowerManager.THERMAL_STATUS_SEVERE ? HOT_RATE_LIMIT : 0);
    }
}
