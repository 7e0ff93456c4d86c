package vcalendar;

import vcalendar.VCalendarModel.VComponent;
import vcalendar.VCalendarModel.VProperty;

/**
 * Facts of a whole calendar file: its VERSION and its time zone (X-WR-TIMEZONE, else the first
 * VTIMEZONE's TZID).
 */
public class CalendarInfo {
    public VComponent calendar;

    public CalendarInfo(VComponent calendar) {
        this.calendar = calendar;
    }

    public String getVersion() {
        VProperty version = calendar == null ? null : calendar.getFirstProperty("VERSION");
        return version == null ? null : version.getValue();
    }

    public String getTimeZone() {
        if (calendar == null) {
            return null;
        }
        VProperty zone = calendar.getFirstProperty("X-WR-TIMEZONE");
        if (zone != null) {
            return zone.getValue();
        }
        for (VComponent child : calendar.getComponents()) {
            if ("VTIMEZONE".equals(child.getName()) && child.getFirstProperty("TZID") != null) {
                return child.getFirstProperty("TZID").getValue();
            }
        }
        return null;
    }
}
