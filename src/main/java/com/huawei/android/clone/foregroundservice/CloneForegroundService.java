/*
 * Keeps the app in the foreground while a clone runs, by posting one ongoing, low-importance
 * notification each time the service is started. A tap on the notification reopens the current
 * activity, or else the app's launch intent, or else the start intent. On API 26 and later the
 * notification is bound to channel "1", which onStartCommand creates before building it.
 * Destroying the service or removing its task stops the foreground state and cancels every
 * notification the app has posted. Binding is not supported, since onBind returns null.
 */
package com.huawei.android.clone.foregroundservice;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import lib.clone.core.base.app.AppContextHolder;
import lib.clone.core.base.app.DrawableRes;
import lib.clone.core.base.app.StringRes;
import app.log.Logger;
import lib.clone.core.helper.TabletUtil;

public class CloneForegroundService extends Service {
    private static final String FOREGROUND_SERVICE_TAG = "CloneForegroundService";

    /**
     * On API 26+ the builder must name a channel or the notification will not show; "1" matches
     * the channel created in onStartCommand. Ongoing keeps the user from swiping it away while the
     * service runs.
     */
    public final Notification.Builder createNotificationBuilder(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(context, "1");
            // Repeat posts under the same id update the notification silently instead of sounding
            // again.
            builder.setOnlyAlertOnce(true);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setOngoing(true);
        return builder;
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
    }

    @Override // android.app.Service
    public void onDestroy() {
        Logger.info(FOREGROUND_SERVICE_TAG, "CloneForegroundService onDestroy start");
        // Removes the foreground notification before the wider cancel below, so nothing from the
        // service stays visible after it is destroyed.
        stopForeground(true);
        cancelNotifications();
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        Logger.info(FOREGROUND_SERVICE_TAG, "CloneForegroundService onStartCommand start");
        Application application = AppContextHolder.getInstance().getApplication();
        Activity currentActivity = AppContextHolder.getInstance().getCurrentActivity();
        // Falls back to the app's launch intent, or else the start intent, when no activity is
        // current. If all are null, the service returns without calling startForeground.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Intent contentIntent = launchIntent != null ? launchIntent : intent;
        if (currentActivity != null) {
            contentIntent = new Intent(application, currentActivity.getClass());
        }
        if (contentIntent == null) {
            return super.onStartCommand(intent, i, i2);
        }
        // Request code 0 with no flags, so each start reuses or updates the same PendingIntent for
        // this target.
        PendingIntent activity = PendingIntent.getActivity(this, 0, contentIntent, 0);
        // "notification" is the string value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            // Re-creating a group or channel with an existing id is accepted by Android as an
            // update, so repeated starts do not fail here.
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("PhoneClone", "PhoneClone"));
            // Importance 2 is NotificationManager.IMPORTANCE_LOW, which shows the notification
            // without a sound.
            notificationManager.createNotificationChannel(new NotificationChannel("1", getString(StringRes.background_notification), 2));
        }
        Notification.Builder builder = createNotificationBuilder(this).setSmallIcon(DrawableRes.clone_statusbar);
        int appNameId = StringRes.phone_clone_app_name;
        TabletUtil.checkResourceId(appNameId);
        Notification build = builder.setContentTitle(getString(appNameId)).setContentText(getString(StringRes.clone_foreground_running_notify_device)).setContentIntent(activity).build();
        Logger.info(FOREGROUND_SERVICE_TAG, "startForeground time is:" + System.currentTimeMillis());
        // Id 1 is fixed, so every start replaces the same notification instead of stacking new
        // ones.
        startForeground(1, build);
        return super.onStartCommand(intent, i, i2);
    }

    @Override // android.app.Service
    public void onTaskRemoved(Intent intent) {
        Logger.info(FOREGROUND_SERVICE_TAG, "onTaskRemoved, cancel CloneForegroundService");
        // Runs when the user swipes the app away, so the notification does not outlive the task.
        stopForeground(true);
        cancelNotifications();
        super.onTaskRemoved(intent);
    }

    /**
     * Cancels every notification this app has posted, not only the foreground one with id 1.
     */
    public final void cancelNotifications() {
        // Skips the cancel if no application context is available yet or any longer.
        if (getApplicationContext() == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
