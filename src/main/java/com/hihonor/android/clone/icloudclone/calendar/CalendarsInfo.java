/*
 * Groups a calendar's alarm, event and recurrence records into three lists that start empty. The
 * getters hand back the stored lists themselves, so callers that add to them change this object,
 * and the setters replace a list by reference.
 */
package com.hihonor.android.clone.icloudclone.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * @FileName: CalendarsInfo
 */
public class CalendarsInfo {
    /**
     * @FieldName:Alarm
     */
    private List<AlarmInfo> Alarm = new ArrayList<AlarmInfo>();

    /**
     * @FieldName: Event
     */
    private List<EventInfo> Event = new ArrayList<EventInfo>();

    /**
     * @FieldName:Recurrence
     */
    private List<RecurrenceInfo> Recurrence = new ArrayList<RecurrenceInfo>();

    public List<AlarmInfo> getAlarm() {
        return Alarm;
    }

    public List<EventInfo> getEvent() {
        return Event;
    }

    public List<RecurrenceInfo> getRecurrence() {
        return Recurrence;
    }

    public void setAlarm(List<AlarmInfo> alarm) {
        this.Alarm = alarm;
    }

    public void setEvent(List<EventInfo> event) {
        this.Event = event;
    }

    public void setRecurrence(List<RecurrenceInfo> recurrence) {
        this.Recurrence = recurrence;
    }
}
