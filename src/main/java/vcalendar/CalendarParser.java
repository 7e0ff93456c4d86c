package vcalendar;

import vcalendar.VCalendarModel.VComponent;

/**
 * Turns one event component into a CalendarEventInfo; false when the component is no event.
 */
public interface CalendarParser {
    boolean parseEvent(VComponent component, CalendarEventInfo eventInfo, String charset);
}
