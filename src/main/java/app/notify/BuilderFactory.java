/*
 * Creates a Notification.Builder bound to a channel id; this constructor needs API 26 or later.
 */
package app.notify;

import android.app.Notification;
import android.content.Context;

public final class BuilderFactory {
    public static Notification.Builder create(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
