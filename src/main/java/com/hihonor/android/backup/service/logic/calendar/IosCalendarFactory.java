/*
 * Supplies the parser for iOS calendar data. The argument is only read so its version can be
 * logged, and null is allowed. Every call returns a new IosCalendarParser.
 */
package com.hihonor.android.backup.service.logic.calendar;

import app.log.Logger;

import vcalendar.CalendarInfo;
import vcalendar.CalendarParser;

public class IosCalendarFactory {
    private static final String TAG = "IosCalendarFactory";
    private static final String VERSION_CODE = "2.0";

    private IosCalendarFactory() {
    }

    public static CalendarParser getCalendarParser(CalendarInfo iAppCalendarRule) {
        Logger.infoArgs(TAG, "getCalendarParser version = ", iAppCalendarRule != null ? iAppCalendarRule.getVersion() : null);
        return new IosCalendarParser();
    }
}
