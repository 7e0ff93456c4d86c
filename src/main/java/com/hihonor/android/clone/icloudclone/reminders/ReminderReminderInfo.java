/*
 * Models one reminder and derives values from its raw fields: a location string from its alarms, a
 * mapped priority, a recurrence rule string built from its ReminderRecurrenceInfo, a day value
 * from the start date and a due-date timestamp. Dates are integer lists converted through
 * ICloudCloneUtils. Fields start non-null, so the null checks only matter after a setter stores
 * null.
 */
package com.hihonor.android.clone.icloudclone.reminders;

import android.text.TextUtils;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import app.icloud.ICloudCloneUtils;

public class ReminderReminderInfo {
    private static final String TAG = "ReminderReminderInfo";

    private String guid = "";

    private String pGuid = "";

    private String title = "";

    private String description = "";

    private int priority = 0;

    private boolean dueDateIsAllDay = false;

    private boolean startDateIsAllDay = false;

    private List<Integer> dueDate = new ArrayList<>();

    private List<Integer> startDate = new ArrayList<>();

    private List<Integer> createdDate = new ArrayList<>();

    private List<Integer> lastModifiedDate = new ArrayList<>();

    private List<ReminderAlarmInfo> alarms = new ArrayList<>();

    private ReminderRecurrenceInfo recurrence = new ReminderRecurrenceInfo();

    public List<Integer> getDueDate() {
        return dueDate;
    }

    /**
     * Returns the address of the first alarm that is location-based and has a non-null structured
     * location; location-based alarms without one are skipped, and an empty string comes back when
     * none qualify or the list is null or empty.
     */
    public String getLocation() {
        if (alarms == null || alarms.isEmpty()) {
            Logger.e(TAG, "alarms is null");
            return "";
        }
        for (ReminderAlarmInfo alarm : alarms) {
            if (alarm.isLocationBased()) {
                ReminderLocationInfo location = alarm.getStructuredLocation();
                if (location != null) {
                    return location.getAddress();
                }
            }
        }
        return "";
    }

    /**
     * Maps the stored value: 1 becomes 2, and every other value, including 0 and negative numbers,
     * becomes 0; the raw value is logged first.
     */
    public int getPriority() {
        Logger.logWithValue(TAG, "reminders priority = ", priority);
        if (priority == 1) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Builds KEY=value parts in the fixed order FREQ, INTERVAL, BYDAY, UNTIL, each preceded by a
     * semicolon only when the builder already holds text. Example: freq 'weekly', interval 2,
     * weekDays [MO, WE] and an empty until give FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE. Returns an
     * empty string when recurrence is null.
     */
    public String getRecurrenceRule() {
        if (recurrence == null) {
            Logger.e(TAG, "recurrence is null");
            return "";
        }
        StringBuilder rrule = new StringBuilder();
        String freq = recurrence.getFreq().toUpperCase();
        switch (freq) {
            case "DAILY":
                rrule.append("FREQ").append("=").append("DAILY");
                break;
            case "WEEKLY":
                rrule.append("FREQ").append("=").append("WEEKLY");
                break;
            case "MONTHLY":
                rrule.append("FREQ").append("=").append("MONTHLY");
                break;
            case "YEARLY":
                rrule.append("FREQ").append("=").append("YEARLY");
                break;
            // An unrecognised frequency adds no FREQ part, but the remaining parts are still
            // appended, so the result can start with INTERVAL, BYDAY or UNTIL.
            default:
                Logger.e(TAG, "unknown freq " + freq);
                break;
        }
        int interval = recurrence.getInterval();
        // An interval of 0 or 1 is left out; only values of 2 or more are written.
        if (interval > 1) {
            if (rrule.length() > 0) {
                rrule.append(";");
            }
            rrule.append("INTERVAL").append("=").append(interval);
        }
        List<String> weekDays = recurrence.getWeekDays();
        if (weekDays != null && !weekDays.isEmpty()) {
            if (rrule.length() > 0) {
                rrule.append(";");
            }
            rrule.append("BYDAY").append("=");
            for (String day : weekDays) {
                rrule.append(day).append(",");
            }
            // Drops the comma after the last day; the builder is never empty here because BYDAY=
            // was just appended.
            if (rrule.length() > 0) {
                rrule.setLength(rrule.length() - 1);
            }
        }
        String until = recurrence.getUntil();
        if (!TextUtils.isEmpty(until)) {
            if (rrule.length() > 0) {
                rrule.append(";");
            }
            rrule.append("UNTIL").append("=").append(until);
        }
        return rrule.toString();
    }

    /**
     * Needs a start date list of at least seven elements and returns the element at index 3; a
     * shorter or null list logs an error and yields 0.
     */
    public int getStartDateDay() {
        if (startDate == null || startDate.size() < 7) {
            Logger.e(TAG, "getStartDateDay startDate is error");
            return 0;
        }
        return startDate.get(3);
    }

    /**
     * Overloads the list getter: converts the due date list to a timestamp in the UTC zone,
     * passing type through to ICloudCloneUtils unchanged.
     */
    public long getDueDate(int type) {
        return ICloudCloneUtils.parseDateListToTimestamp(dueDate, "UTC", type);
    }

    public List<ReminderAlarmInfo> getAlarms() {
        return alarms;
    }

    public List<Integer> getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public String getGuid() {
        return guid;
    }

    public List<Integer> getLastModifiedDate() {
        return lastModifiedDate;
    }

    public ReminderRecurrenceInfo getRecurrence() {
        return recurrence;
    }

    public List<Integer> getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    public String getpGuid() {
        return pGuid;
    }

    public boolean isDueDateIsAllDay() {
        return dueDateIsAllDay;
    }

    public boolean isStartDateIsAllDay() {
        return startDateIsAllDay;
    }

    public void setAlarms(List<ReminderAlarmInfo> alarms) {
        this.alarms = alarms;
    }

    public void setCreatedDate(List<Integer> createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDueDate(List<Integer> dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueDateIsAllDay(boolean dueDateIsAllDay) {
        this.dueDateIsAllDay = dueDateIsAllDay;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLastModifiedDate(List<Integer> lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRecurrence(ReminderRecurrenceInfo recurrence) {
        this.recurrence = recurrence;
    }

    public void setStartDate(List<Integer> startDate) {
        this.startDate = startDate;
    }

    public void setStartDateIsAllDay(boolean startDateIsAllDay) {
        this.startDateIsAllDay = startDateIsAllDay;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setpGuid(String pGuid) {
        this.pGuid = pGuid;
    }
}
