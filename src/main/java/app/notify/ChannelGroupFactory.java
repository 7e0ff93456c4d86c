/*
 * Wraps the NotificationChannelGroup constructor, building a group from an id and a display name.
 */
package app.notify;

import android.app.NotificationChannelGroup;

public final class ChannelGroupFactory {
    public static NotificationChannelGroup create(String groupId, CharSequence groupName) {
        return new NotificationChannelGroup(groupId, groupName);
    }
}
