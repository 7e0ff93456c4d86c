package com.hihonor.backup.service.cmcc.calendar.icalendar;

import importer.ImportListener;

/**
 * A calendar module that an iCalendar import reports to.
 */
public interface AlarmInfo2 extends ImportListener {
}
