/*
 * Wraps the top-level list of reminders; it starts empty, and setReminders replaces it as a whole
 * rather than merging.
 */
package com.hihonor.android.clone.icloudclone.reminders;

import java.util.ArrayList;
import java.util.List;

public class ReminderStartUpInfo {
    private static final String TAG = "ReminderStartUpInfo";

    private List<ReminderReminderInfo> Reminders = new ArrayList<>();

    public List<ReminderReminderInfo> getReminders() {
        return Reminders;
    }

    public void setReminders(List<ReminderReminderInfo> reminders) {
        Reminders = reminders;
    }
}
