/*
 * Holds one recurrence rule's frequency, interval, week-day lists, week start, display string and
 * date lists, together with guid and pGuid values. Every getter returns a stored value except
 * getUntil. That getter turns the until date list into a string through
 * ICloudCloneUtils.formatDateList, so the setter takes a list while the getter yields text.
 * Setters store references without copying.
 */
package com.hihonor.android.clone.icloudclone.calendar;

import java.util.ArrayList;
import java.util.List;

import app.icloud.ICloudCloneUtils;

/**
 * @FileName: RecurrenceInfo
 */
public class RecurrenceInfo {
    private String guid = "";
    private String pGuid = "";
    private String freq = "";
    private int interval = 0;
    private List<Integer> recurrenceMasterStartDate = new ArrayList<Integer>();
    /**
     * Kept as integers and converted only by getUntil, on each call, so changes made to this list
     * after setUntil show up in the next result.
     */
    private List<Integer> until = new ArrayList<Integer>();
    /**
     * byDay holds integers while weekDays holds strings; this class only stores and returns both.
     */
    private List<Integer> byDay = new ArrayList<Integer>();
    private List<String> weekDays = new ArrayList<String>();
    private String weekStart = "";
    private String localizedRecurrenceRuleDisplayString = "";

    /**
     * No getter returns the raw list, so callers reading the until date get only the formatted
     * string.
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

    public String getPGuid() {
        return pGuid;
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

    public void setByDay(List<Integer> byDay) {
        this.byDay = byDay;
    }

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

    public void setPGuid(String pGuid) {
        this.pGuid = pGuid;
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
}
