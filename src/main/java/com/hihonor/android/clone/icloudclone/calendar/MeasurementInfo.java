package com.hihonor.android.clone.icloudclone.calendar;

/**
 * Offset of an alarm from its event as the cloud gives it: weeks, days, hours, minutes and seconds,
 * before or after the event.
 */
public class MeasurementInfo {
    private int weeks;

    private int days;

    private int hours;

    private int minutes;

    private int seconds;

    private boolean before;

    public int getWeeks() {
        return weeks;
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean isBefore() {
        return before;
    }
}
