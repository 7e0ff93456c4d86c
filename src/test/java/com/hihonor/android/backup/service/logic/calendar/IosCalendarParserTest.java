package com.hihonor.android.backup.service.logic.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import vcalendar.CalendarEventInfo;
import vcalendar.CalendarInfo;
import vcalendar.ICalendarParser;
import vcalendar.VCalendarModel.VComponent;

@RunWith(RobolectricTestRunner.class)
public class IosCalendarParserTest {
    private static final String ICS = "BEGIN:VCALENDAR\r\n"
            + "VERSION:2.0\r\n"
            + "PRODID:-//Apple Inc.//iPhone OS 17.0//EN\r\n"
            + "X-WR-TIMEZONE:Europe/Berlin\r\n"
            + "BEGIN:VEVENT\r\n"
            + "SUMMARY:Dentist\r\n"
            + "LOCATION:Main St\r\n"
            + " reet 5\r\n"
            + "DTSTART:20240105T090000Z\r\n"
            + "DTEND:20240105T100000Z\r\n"
            + "this line has no value and is refused\r\n"
            + "STATUS:CONFIRMED\r\n"
            + "BEGIN:VALARM\r\n"
            + "TRIGGER:-PT15M\r\n"
            + "DESCRIPTION:Reminder\r\n"
            + "END:VALARM\r\n"
            + "END:VEVENT\r\n"
            + "BEGIN:VEVENT\r\n"
            + "SUMMARY;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:Caf=C3=A9\r\n"
            + "DTSTART;VALUE=DATE:20240210\r\n"
            + "DTEND;VALUE=DATE:20240211\r\n"
            + "RRULE:FREQ=YEARLY\r\n"
            + "END:VEVENT\r\n"
            + "BEGIN:VTODO\r\n"
            + "SUMMARY:not an event\r\n"
            + "END:VTODO\r\n"
            + "END:VCALENDAR\r\n";

    @Test
    public void iphoneCalendarFileGivesItsEventsAndSkipsTheRefusedLine() throws Exception {
        VComponent calendar = ICalendarParser.parse(ICS);
        CalendarInfo info = new CalendarInfo(calendar);
        assertEquals("2.0", info.getVersion());
        assertEquals("Europe/Berlin", info.getTimeZone());
        List<VComponent> components = calendar.getComponents();
        assertEquals(3, components.size());

        vcalendar.CalendarParser parser = IosCalendarFactory.getCalendarParser(info);
        CalendarEventInfo first = new CalendarEventInfo();
        assertTrue(parser.parseEvent(components.get(0), first, info.getTimeZone()));
        assertEquals("Dentist", first.title);
        assertEquals("Main Street 5", first.eventLocation);
        assertEquals("1", first.status);
        assertEquals("1", first.hasAlarm);
        assertEquals(Arrays.asList("15"), first.reminders);

        CalendarEventInfo second = new CalendarEventInfo();
        assertTrue(parser.parseEvent(components.get(1), second, info.getTimeZone()));
        assertEquals("Café", second.title);
        assertTrue(second.allDay);
        assertEquals("FREQ=YEARLY", second.rrule);

        assertFalse(parser.parseEvent(components.get(2), new CalendarEventInfo(), null));
    }

    @Test
    public void aReminderOfHoursAndMinutesGivesItsMinutes() throws Exception {
        VComponent calendar = ICalendarParser.parse("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\n"
                + "SUMMARY:Train\r\nDTSTART:20240105T090000Z\r\nDTEND:20240105T100000Z\r\nBEGIN:VALARM\r\n"
                + "TRIGGER:-PT1H30M\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        CalendarInfo info = new CalendarInfo(calendar);
        CalendarEventInfo event = new CalendarEventInfo();
        assertTrue(IosCalendarFactory.getCalendarParser(info).parseEvent(calendar.getComponents().get(0), event,
                info.getTimeZone()));
        assertEquals(Arrays.asList("90"), event.reminders);
    }

    @Test
    public void anAllDayEventStartsAtMidnightUtcOfItsDayInAnyTimeZone() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            VComponent calendar = ICalendarParser.parse(ICS);
            CalendarInfo info = new CalendarInfo(calendar);
            CalendarEventInfo event = new CalendarEventInfo();
            assertTrue(IosCalendarFactory.getCalendarParser(info).parseEvent(calendar.getComponents().get(1), event,
                    info.getTimeZone()));
            // 10 and 11 February 2024, 00:00 UTC
            assertEquals(1707523200000L, event.dtStart);
            assertEquals(1707609600000L, event.dtEnd);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test(expected = ICalendarParser.ParseException.class)
    public void anEventLeftOpenFailsTheFile() throws Exception {
        ICalendarParser.parse("BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:x\r\nEND:VCALENDAR\r\n");
    }
}
