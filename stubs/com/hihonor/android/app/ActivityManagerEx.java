// Stand-in for the phone maker's framework extension ActivityManagerEx (com.hihonor.android.app):
// activity notifiers kept by reason (Android sends no such events, so none is called), and starting
// a user in the background through Android's hidden IActivityManager.
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityManagerEx {
    private static final Map<IHwActivityNotifierEx, String> NOTIFIERS = new ConcurrentHashMap<>();

    protected ActivityManagerEx() {
    }

    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
        if (notifier != null && reason != null) {
            NOTIFIERS.put(notifier, reason);
        }
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
        if (notifier != null) {
            NOTIFIERS.remove(notifier);
        }
    }

    public static boolean startUserInBackground(int userId) {
        try {
            return ActivityManager.getService().startUserInBackground(userId);
        } catch (RemoteException | RuntimeException e) {
            return false;
        }
    }
}
