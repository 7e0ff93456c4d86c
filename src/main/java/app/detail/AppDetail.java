package app.detail;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notifications of the app download screen, by id: 3 the progress of reading the apps'
 * details, 4 the download, 5 the question whether to download over mobile data.
 */
public class AppDetail {
    public static final String CHANNEL_ID = "app_download";
    public static AppDetail instance;

    public Context context;
    public NotificationManager manager;

    public AppDetail(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static synchronized AppDetail getInstance(Context context) {
        if (instance == null) {
            instance = new AppDetail(context);
        }
        return instance;
    }

    public Notification.Builder builder() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        return builder.setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true);
    }

    public void showNotification(int id) {
        if (manager != null) {
            manager.notify(id, builder().build());
        }
    }

    public void showProgressNotification(int id, Object info, int total, int current) {
        if (manager != null) {
            manager.notify(id, builder().setOngoing(true).setProgress(total, current, total <= 0).build());
        }
    }

    public void cancelNotification(int id) {
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
