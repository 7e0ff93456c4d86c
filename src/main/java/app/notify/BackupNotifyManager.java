/*
 * Builds and posts the app's status notifications: a plain backup title, transfer progress,
 * restore progress and a dismissible message. The constructor gets the NotificationManager and, on
 * API 26 and later, registers the "PhoneClone" channel group and channel "1" at importance 2,
 * which is IMPORTANCE_LOW. The builder and content intent are created lazily and reused by every
 * send method. Settings one send leaves on the shared builder, such as the ongoing flag,
 * auto-cancel, the custom view or the timestamp, carry into the next unless that send overwrites
 * them. Each send does nothing while enabled is false.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.hihonor.android.clone.activity.receiver.AbsExecuteActivity;
import com.hihonor.android.common.activity.BaseActivity;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util5.TabletStringMapper;

public class BackupNotifyManager {
    private static final String TAG = "BackupNotifyManager";
    public Context context;
    /**
     * Shared by all send methods and created on first use by createBuilder.
     */
    public Notification.Builder builder;
    public Intent contentIntent;
    public NotificationManager notificationManager;
    /**
     * Starts false, so nothing is posted until a caller sets it to true.
     */
    public boolean enabled = false;
    public BackupNotifyManager(Context contexts) {
        context = contexts;
        Object object = this.context.getSystemService("notification");
        if (object instanceof NotificationManager) {
            notificationManager = (NotificationManager) object;
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.createNotificationChannelGroup(ChannelGroupFactory.create("PhoneClone", "PhoneClone"));
                NotificationSetup.init();
                // Channel id "1" must match the id createBuilder passes, or built notifications
                // would target an unregistered channel.
                NotificationChannel notificationChannel = ChannelFactory.create("1", (CharSequence)context.getString(StringIds.background_notification), 2);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * The icon and auto-cancel are set only when the builder is first created. An existing builder
     * keeps whatever auto-cancel an earlier send left, for example true after
     * sendOtherNotification.
     */
    public final void setOngoingTicker(String msg) {
        if (builder == null) {
            createBuilder();
            builder.setSmallIcon(DrawableRes.ic_clone_about_logo);
            builder.setAutoCancel(false);
        }
        builder.setOngoing(true);
        builder.setTicker(msg);
    }

    /**
     * Creates the intent once, targeting the context's own runtime class, so tapping any
     * notification opens that component.
     */
    public final void ensureContentIntent() {
        if (contentIntent == null) {
            contentIntent = new Intent(context, context.getClass());
        }
    }

    public void cancelNotification(int notificationId) {
        notificationManager.cancel(notificationId);
        Logger.info(TAG, "Clear backup notification.");
    }

    /**
     * From API 26 a builder must name a channel, here the one the constructor registered.
     * setOnlyAlertOnce keeps repeated updates to the same id from alerting again. Older versions
     * use the constructor without a channel.
     */
    public final void createBuilder() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationSetup.init();
            builder = BuilderFactory.create(context, "1");
            builder.setOnlyAlertOnce(true);
        } else {
            builder = new Notification.Builder(context);
        }
    }

    public void sendBackupNotification(int notificationId, String title11) {
        if (!enabled) return;
        setOngoingTicker(title11);
        ensureContentIntent();
        // 0x4000000 is PendingIntent.FLAG_IMMUTABLE; request code 0 is used by every send method
        // with the same intent, so they all share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, 0x4000000);
        builder.setContentTitle(title11).setContentIntent(pendingIntent);
        builder.setShowWhen(true);
        // Here the timestamp is set before build, so this notification shows the current time.
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
        Logger.info(TAG, "Send backup notification.");
    }

    public void sendLockNotification(int notificationId, AbsExecuteActivity.TransInfo transInfo) {
        if (!enabled) return;
        if(transInfo == null){
            Log.e(TAG, "sendLockNotification info is null");
            return;
        }
        // The custom layout replaces the builder's standard content and also becomes the expanded
        // view below.
        RemoteViews localRemoteViews = new RemoteViews(this.context.getPackageName(), LayoutRes.lock_screen_notifaction_view);
        if(builder == null) {
            createBuilder();
        }
        Bitmap localBitmap = BaseActivity.getBitmapMirroring(context, DrawableRes.ic_clone_about_logo);
        localRemoteViews.setImageViewBitmap(ResourceIds.notification_icon, localBitmap);
        builder.setSmallIcon(DrawableRes.ic_clone_about_logo);
        builder.setAutoCancel(false);
        localRemoteViews.setTextViewText(ResourceIds.notifcation_message_percent, context.getString(
                TabletStringMapper.passThrough(StringIds.clone_completed_percentage), transInfo.getName()));
        // A count of 1 selects the sending text and 2 the receiving text; any other value leaves
        // that field unset and only logs.
        if(transInfo.getCount() == 1) {
            localRemoteViews.setTextViewText(ResourceIds.notication_content_moudleName, context.getString(StringIds.sending_state, transInfo.getPath()));
        } else if(transInfo.getCount() == 2) {
            localRemoteViews.setTextViewText(ResourceIds.notication_content_moudleName, context.getString(StringIds.clone_receiving, transInfo.getPath()));
        } else {
            Logger.info(TAG, "should not be happen");
        }
        localRemoteViews.setTextViewText(ResourceIds.notification_leftime, transInfo.getSummary());
        localRemoteViews.setTextViewText(ResourceIds.notication_speed, transInfo.getDetail());
        // The progress bar has a maximum of 100, and its value is the result of getSpeed cast to
        // int.
        localRemoteViews.setProgressBar(ResourceIds.notification_progressBar, 100, (int) transInfo.getSpeed(), false);
        builder.setContent(localRemoteViews);
        builder.setOngoing(true);
        // The empty ticker clears any ticker text a previous setOngoingTicker left on the shared
        // builder.
        builder.setTicker("");
        ensureContentIntent();
        PendingIntent localPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, 0x4000000);
        builder.setContentIntent(localPendingIntent);
        Notification localNotification = builder.build();
        // Because build already ran, this timestamp applies only to the next notification built
        // from the shared builder, not to the one being posted.
        builder.setWhen(System.currentTimeMillis());
        // Setting bigContentView to the same views gives the expanded notification the same layout
        // as the collapsed one.
        localNotification.bigContentView = localRemoteViews;
        notificationManager.notify(notificationId, localNotification);
        Logger.info(TAG, "Send notification when transmission.");
    }

    /**
     * Unlike the progress notifications, this one is not ongoing and is removed when tapped,
     * because auto-cancel is true and ongoing is false.
     */
    public void sendOtherNotification(int notificationId, String title, String text) {
        if (!enabled) return;
        RemoteViews localRemoteViews = new RemoteViews(this.context.getPackageName(), LayoutRes.lock_screen_notifaction_view_othermsg);
        if (builder == null) {
            createBuilder();
        }
        Bitmap localBitmap = BaseActivity.getBitmapMirroring(context, DrawableRes.ic_clone_about_logo);
        localRemoteViews.setImageViewBitmap(ResourceIds.notification_icon, localBitmap);
        builder.setSmallIcon(DrawableRes.ic_clone_about_logo);
        builder.setAutoCancel(true);
        localRemoteViews.setTextViewText(ResourceIds.notication_content_title, title);
        localRemoteViews.setTextViewText(ResourceIds.notication_content_info, text);
        builder.setContent(localRemoteViews);
        builder.setOngoing(false);
        builder.setTicker("");
        ensureContentIntent();
        PendingIntent localPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, 0x4000000);
        builder.setContentIntent(localPendingIntent);
        Notification localNotification = builder.build();
        builder.setWhen(System.currentTimeMillis());
        localNotification.bigContentView = localRemoteViews;
        notificationManager.notify(notificationId, localNotification);
        Logger.infoJoined(TAG, "Send other notification,title:", title, "content:", text);
    }

    public void sendRestoreNotification(int notificationId, AbsExecuteActivity.TransInfo transInfo) {
        if (!enabled) return;
        if(transInfo == null){
            Logger.error(TAG, "sendRestoreNotification info is null");
            return;
        }
        // This is the restore variant of sendLockNotification, with a fixed "recovering" label and
        // no speed text or count switch.
        RemoteViews localRemoteViews = new RemoteViews(this.context.getPackageName(), LayoutRes.lock_screen_notifaction_view_restore);
        if(builder == null){
           createBuilder();
        }
        Bitmap localBitmap = BaseActivity.getBitmapMirroring(context, DrawableRes.ic_clone_about_logo);
        localRemoteViews.setImageViewBitmap(ResourceIds.notification_icon, localBitmap);
        builder.setSmallIcon(DrawableRes.ic_clone_about_logo);
        builder.setAutoCancel(false);
        localRemoteViews.setTextViewText(ResourceIds.notifcation_message_percent, context.getString(
                TabletStringMapper.passThrough(StringIds.clone_completed_percentage), transInfo.getName()));
        localRemoteViews.setTextViewText(ResourceIds.notication_content_moudleName, context.getString(StringIds.clone_recovering, transInfo.getPath()));
        localRemoteViews.setTextViewText(ResourceIds.notification_leftime, transInfo.getSummary());
        localRemoteViews.setProgressBar(ResourceIds.notification_progressBar, 100, (int) transInfo.getSpeed(), false);
        builder.setContent(localRemoteViews);
        builder.setOngoing(true);
        builder.setTicker("");
        ensureContentIntent();
        PendingIntent localPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, 0x4000000);
        builder.setContentIntent(localPendingIntent);
        Notification localNotification = builder.build();
        builder.setWhen(System.currentTimeMillis());
        localNotification.bigContentView = localRemoteViews;
        notificationManager.notify(notificationId, localNotification);
        Logger.info(TAG, "Send restore notification.");
    }
}
