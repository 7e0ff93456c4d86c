/*
 * Wraps the NotificationChannel constructor, which takes the channel id, display name and
 * importance level.
 */
package app.notify;

import android.app.NotificationChannel;

public final class ChannelFactory {
    public static NotificationChannel create(String channelId, CharSequence channelName, int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }
}
