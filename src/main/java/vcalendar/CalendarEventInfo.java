package vcalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * One event as read from a calendar file, ready to become a row of the calendar provider.
 * Reminders are minutes before the start.
 */
public class CalendarEventInfo {
    public String title;
    public String description;
    public String eventLocation;
    public long dtStart;
    public long dtEnd;
    public long completed;
    public boolean allDay;
    public String rrule;
    public String duration;
    public Long lastDate;
    public String due;
    public String status;
    public String timezone;
    public String hasAlarm;
    public List<String> reminders = new ArrayList<>();
    public int calendarType;
    public String eventImageType;

    public void reset() {
        title = null;
        description = null;
        eventLocation = null;
        dtStart = 0;
        dtEnd = 0;
        completed = 0;
        allDay = false;
        rrule = null;
        duration = null;
        lastDate = null;
        due = null;
        status = null;
        timezone = null;
        hasAlarm = null;
        reminders = new ArrayList<>();
        calendarType = 0;
        eventImageType = null;
    }
}
