/*
 * Keeps the app in the foreground with an ongoing, low-importance notification while a clone runs
 * in the background. onStartCommand picks the screen the notification reopens, wraps it in an
 * immutable PendingIntent, creates the channel group and channel on Android O and above, and
 * promotes the service with notification id 1. createNotificationBuilder supplies the ongoing
 * builder bound to channel "1", which has to match the channel that onStartCommand creates.
 * onDestroy and onTaskRemoved both leave the foreground and cancel all of the app's notifications.
 */
package com.hihonor.android.clone.foregroundservice;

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
import android.os.Bundle;
import android.os.IBinder;

import app.util5.TabletStringMapper;

import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.StringIds;

import app.log.Logger;

/**
 * phoneclone go to background
 *
 */
public class CloneForegroundService extends Service {
    private static final String TAG = "CloneForegroundService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "CloneForegroundService onDestroy start");
        stopForeground(true);
        clearNotifications();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "CloneForegroundService onStartCommand start");
        Application application = AppActivityManager.getInstance().getApplication();
        Activity activity = AppActivityManager.getInstance().getTopActivity();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Fallback order: this package's launch intent, otherwise the intent that started the
        // service, which can be null when the system restarts it.
        Intent targetIntent = launchIntent != null ? launchIntent : intent;
        // A tracked top activity takes priority over both, so tapping the notification returns to
        // the screen that was showing.
        if (activity != null) {
            targetIntent = new Intent(application, activity.getClass());
        }

        // With no target intent, no notification is built and startForeground is not called.
        if (targetIntent != null) {
            PendingIntent contextIntent = PendingIntent
                    .getActivity(this, 0, targetIntent, PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager
                    = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            // 由于Android O限制，创建消息通道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "PhoneClone";
                notificationManager.createNotificationChannelGroup(
                        new NotificationChannelGroup(name.toString(), name));
                // The builder in createNotificationBuilder also targets channel "1", so the two
                // ids must change together.
                NotificationChannel channel = new NotificationChannel("1",
                        getString(StringIds.background_notification), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }

            // 添加这个Bundle，禁用通知的删除菜单
            Bundle extras = new Bundle();
            extras.putBoolean("hw_disable_ntf_delete_menu", true);
            Notification notification = createNotificationBuilder(this)
                    .setSmallIcon(DrawableRes.clone_statusbar)
                    .setContentTitle(getString(TabletStringMapper
                            .passThrough(StringIds.phone_clone_app_name)))
                    .setContentText(
                            getString(StringIds.clone_foreground_running_notify_device))
                    .setContentIntent(contextIntent).setExtras(extras).build();
            Logger.info(TAG,
                    "startForeground time is:" + System.currentTimeMillis());
            startForeground(1, notification);
        }
        // The base class's return value decides how the system restarts the service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.info(TAG, "onTaskRemoved, cancel CloneForegroundService");
        stopForeground(true);
        clearNotifications();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * 消除通知栏消息
     */
    public final void clearNotifications() {
        if (getApplicationContext() == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only the foreground
            // one.
            notificationManager.cancelAll();
        }
    }

    public final Notification.Builder createNotificationBuilder(Context context) {
        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(context, "1");
            // Only-alert-once stops later updates to the same notification from sounding again.
            notificationBuilder.setOnlyAlertOnce(true);
        } else {
            notificationBuilder = new Notification.Builder(context);
        }
        // Ongoing keeps the notification from being swiped away while the service runs.
        notificationBuilder.setOngoing(true);
        return notificationBuilder;
    }
}
