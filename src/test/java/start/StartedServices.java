package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone runs the foreground services that the app starts (startForegroundService; the manifest gives their
 * foreground type) and ends them when the app stops them; StartApp prints each start with its notification and
 * each stop. Started services that the app also binds (no foreground type) are left to the binding.
 */
final class StartedServices {
    private static final Map<String, ServiceController<? extends Service>> RUNNING = new HashMap<>();

    private StartedServices() {
    }

    @SuppressWarnings("unchecked")
    static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            ServiceInfo info = started.getComponent() == null ? null : foreground(app, started);
            if (info == null) {
                continue;
            }
            ServiceController<? extends Service> controller = RUNNING.get(info.name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), started)
                    .create();
                RUNNING.put(info.name, controller);
            }
            controller.withIntent(started).startCommand(0, 1);
            Notification shown = shadowOf(controller.get()).getLastForegroundNotification();
            System.out.println("service started: " + info.name + " notification: "
                + (shown == null ? "none" : shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = stopped.getComponent() == null
                ? null : RUNNING.remove(stopped.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
                System.out.println("service stopped: " + stopped.getComponent().getClassName() + " notifications left: "
                    + shadowOf(app.getSystemService(NotificationManager.class)).size());
            }
        }
    }

    private static ServiceInfo foreground(Application app, Intent intent) {
        try {
            ServiceInfo info = app.getPackageManager().getServiceInfo(intent.getComponent(), 0);
            return info.getForegroundServiceType() != 0 ? info : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
