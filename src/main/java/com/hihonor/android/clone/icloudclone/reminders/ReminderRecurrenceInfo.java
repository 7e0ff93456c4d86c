/*
 * Holds the recurrence settings of one reminder: frequency text, interval, start, end and day
 * data, week start and a display string. ReminderReminderInfo.getRecurrenceRule reads freq,
 * interval, weekDays and getUntil to build a rule string. byDay, weekStart and the master start
 * date are only stored and returned here. Dates are kept as integer lists.
 */
package com.hihonor.android.clone.icloudclone.reminders;

import java.util.ArrayList;
import java.util.List;

import app.icloud.ICloudCloneUtils;

public class ReminderRecurrenceInfo {
    private static final String TAG = "ReminderRecurrenceInfo";

    private String guid = "";

    private String pGuid = "";

    private String freq = "";

    private int interval = 0;

    private List<Integer> recurrenceMasterStartDate = new ArrayList<>();

    private List<Integer> until = new ArrayList<>();

    private List<Integer> byDay = new ArrayList<>();

    private List<String> weekDays = new ArrayList<>();

    private String weekStart = "";

    private String localizedRecurrenceRuleDisplayString = "";

    /**
     * Returns text rather than the stored list: formatDateList turns the integer list into a
     * string, and getRecurrenceRule leaves out the UNTIL part whenever that string is empty.
     */
    public String getUntil() {
        return ICloudCloneUtils.formatDateList(until);
    }

    public List<Integer> getByDay() {
        return byDay;
    }

    public String getFreq() {
        return freq;
    }

    public String getGuid() {
        return guid;
    }

    public int getInterval() {
        return interval;
    }

    public String getLocalizedRecurrenceRuleDisplayString() {
        return localizedRecurrenceRuleDisplayString;
    }

    public List<Integer> getRecurrenceMasterStartDate() {
        return recurrenceMasterStartDate;
    }

    public List<String> getWeekDays() {
        return weekDays;
    }

    public String getWeekStart() {
        return weekStart;
    }

    public String getpGuid() {
        return pGuid;
    }

    public void setByDay(List<Integer> byDay) {
        this.byDay = byDay;
    }

    /**
     * getRecurrenceRule calls toUpperCase on this value, so it must not be null; case does not
     * matter, since 'weekly' and 'WEEKLY' both match.
     */
    public void setFreq(String freq) {
        this.freq = freq;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLocalizedRecurrenceRuleDisplayString(String localizedRecurrenceRuleDisplayString) {
        this.localizedRecurrenceRuleDisplayString = localizedRecurrenceRuleDisplayString;
    }

    public void setRecurrenceMasterStartDate(List<Integer> recurrenceMasterStartDate) {
        this.recurrenceMasterStartDate = recurrenceMasterStartDate;
    }

    public void setUntil(List<Integer> until) {
        this.until = until;
    }

    public void setWeekDays(List<String> weekDays) {
        this.weekDays = weekDays;
    }

    public void setWeekStart(String weekStart) {
        this.weekStart = weekStart;
    }

    public void setpGuid(String pGuid) {
        this.pGuid = pGuid;
    }
}
