package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers receivers on the application context, so they outlive the activity's context, and
 * unregisters only those it registered.
 */
public final class LocalBroadcast {
    private static LocalBroadcast instance;

    private final Context context;

    private final Set<BroadcastReceiver> receivers = new HashSet<>();

    private LocalBroadcast(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocalBroadcast getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcast(context);
        }
        return instance;
    }

    public synchronized void register(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    public synchronized void unregister(BroadcastReceiver receiver) {
        if (receivers.remove(receiver)) {
            context.unregisterReceiver(receiver);
        }
    }
}
