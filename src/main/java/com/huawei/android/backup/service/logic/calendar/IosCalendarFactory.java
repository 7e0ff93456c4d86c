/*
 * Hands out a calendar parser by always building a new IosCalendarParser, whatever source is
 * given. The source's version is logged but never used to choose the parser.
 */
package com.huawei.android.backup.service.logic.calendar;

import app.log.Logger;
import common.framework.calendar.ical.parse.api.CalendarParser;
import common.framework.calendar.ical.parse.api.CalendarSource;

public class IosCalendarFactory {
    public static final String TAG = "IosCalendarFactory";
    public static final String VERSION_CODE = "2.0";

    public static CalendarParser getCalendarParser(CalendarSource calendarSource) {
        // A null source logs null as the version instead of throwing.
        Logger.info(TAG, "getCalendarParser version = ", calendarSource != null ? calendarSource.getVersion() : null);
        return new IosCalendarParser();
    }
}
