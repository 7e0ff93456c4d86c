/*
 * Converts one VEVENT component of a parsed calendar model into a CalendarEventInfo. parseEvent
 * resets the target and decides the all-day flag from the component text first. It then reads
 * VALARM children into reminder minutes through addReminderInfo and addValidTime, and finally
 * hands every property to assignValueToEventInfo; both the reminder table and the date conversion
 * depend on allDay already being set. Summary, location and description are decoded through
 * decodeParameters and decodeParameterValue, using an ENCODING and CHARSET taken from the
 * property's parameters or defaulted. Date properties are parsed with one Time object kept on the
 * instance and reconfigured on each use.
 */
package com.hihonor.android.backup.service.logic.calendar;

import android.text.TextUtils;
import android.text.format.Time;

import app.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import vcalendar.CalendarParser;
import vcalendar.CalendarEventInfo;
import vcalendar.QuotedPrintableDecoder;
import vcalendar.CharsetConverter;
import vcalendar.VCalendarModel.VComponent;
import vcalendar.VCalendarModel.VParameter;
import vcalendar.VCalendarModel.VProperty;
import vcalendar.RegionConfig;

import app.util6.NumberParser;

public class IosCalendarParser implements CalendarParser {
    private static final String BASE_ENCODE = "BASE64";

    private static final String CANCELLED = "CANCELLED";

    private static final String CANCELLED_OR_DECLINED = "2";

    private static final String CHARSET_KEY = "CHARSET";

    private static final String COMPLETED = "COMPLETED";

    private static final String CONFIRMED = "CONFIRMED";

    private static final String CONFIRMED_STATUS = "1";

    private static final String DAY_FLAG = "D";

    private static final String DECLINED = "DECLINED";

    private static final String DESCRIPTION_TYPE = "DESCRIPTION";

    private static final String DTEND = "DTEND";

    private static final String DTSTART = "DTSTART";

    private static final String DUE = "DUE";

    private static final String ENCODING_KEY = "ENCODING";

    private static final String EVENTCALENDARTYPE = "EVENTCALENDARTYPE";

    private static final String EVENTIMAGETYPE = "EVENTIMAGETYPE";

    private static final String HOUR_FLAG = "H";

    private static final String IOS_ENCODE = "ISO-8859-1";

    private static final String LOCATION_TYPE = "LOCATION";

    private static final String MINUTE_FLAG = "M";

    public static final String NEW_LINE = "\r\n";

    private static final String QUOTED_PRINTABLE = "QUOTED-PRINTABLE";

    private static final String RRULE = "RRULE";

    private static final String SHIFT_JIS = "SHIFT_JIS";

    private static final String SOLAR = "SOLAR";

    public static final String SPLIT_SYMBOL = "####";

    private static final String START_FLAG = "-PT";

    private static final String STATUS = "STATUS";

    private static final String SUMMARY_TYPE = "SUMMARY";
    private static final String TAG = "IosCalendarParser";

    private static final String TENTATIVE = "TENTATIVE";

    private static final String TENTATIVE_STATUS = "0";

    /**
     * The exact all-day trigger strings addValidTime recognises; each maps to the TRIGGER_FOR_TIME
     * value with the same number, in minutes.
     */
    private static final String TRIGGER_1 = "-PT-9H";
    private static final String TRIGGER_2 = "-PT15H";
    private static final String TRIGGER_3 = "-P1DT15H";
    private static final String TRIGGER_4 = "-P6DT15H";

    private static final String TRIGGER_FOR_TIME_1 = "0";
    private static final String TRIGGER_FOR_TIME_2 = "1440";
    private static final String TRIGGER_FOR_TIME_3 = "2880";
    private static final String TRIGGER_FOR_TIME_4 = "10080";

    private static final String TRIGGER_ZERO_VALUE = "-PT0M";

    private static final String UTF_ENCODE = "UTF-8";
    public static final String VALID_FLAG = "1";

    private static final String VALUE_DATE = "VALUE=DATE";

    private static final String VEVENT = "VEVENT";

    /**
     * Reused for every DTSTART, DTEND and COMPLETED value; each use sets its timezone and parses
     * afresh before reading millis.
     */
    private Time time = new Time();

    /**
     * Creates a fresh reminders list only when the event has child components. With none it
     * returns before touching reminders or hasAlarm, leaving what reset set. Counts restart for
     * each VALARM child, and children of any other kind are skipped.
     */
    private void addReminderInfo(VComponent vComponent, CalendarEventInfo eventInfo) {
        Logger.info(TAG, "addReminderInfo start");
        if (vComponent.getComponents() == null || vComponent.getComponents().size() == 0) {
            return;
        }
        List<VProperty> properties = null;
        eventInfo.reminders = new ArrayList();
        for (VComponent childComponents : vComponent.getComponents()) {
            if (!"VALARM".equals(childComponents.getName())) {
                continue;
            } else {
                // All properties of the alarm are gathered into one list, so the TRIGGER and
                // DESCRIPTION counts cover every value of those names.
                Set<String> valuesSet = childComponents.getPropertyNames();
                List<VProperty> valueList = new ArrayList();
                for (String value : valuesSet) {
                    properties = childComponents.getProperties(value);
                    valueList.addAll(properties);
                }

                int triggerSum = 0;
                int descriptionSum = 0;

                for (VProperty vProperty : valueList) {
                    String name = vProperty.getName();
                    String propertyValue = vProperty.getValue();
                    if ("TRIGGER".equals(name)) {
                        triggerSum++;
                        addValidTime(eventInfo, propertyValue);
                    }
                    if ("DESCRIPTION".equals(name)) {
                        descriptionSum++;
                    }
                }
                // For example, an alarm with one DESCRIPTION and no TRIGGER gives 1 == 0 + 1, and
                // on a timed event "-PT0M" then yields a reminder of "0" minutes.
                if (descriptionSum == triggerSum + 1) {
                    // one description more than triggers: add a zero-minute reminder
                    addValidTime(eventInfo, TRIGGER_ZERO_VALUE);
                }
            }
        }
    }

    /**
     * Appends one reminder in minutes and sets hasAlarm to "1"; a form it does not recognise adds
     * none and clears hasAlarm unless an earlier reminder exists. Needs eventInfo.allDay to be
     * decided and eventInfo.reminders to exist beforehand.
     */
    private void addValidTime(CalendarEventInfo eventInfo, String trigger) {
        String minutes = null;
        try {
            // Triggers shorter than four characters are dropped before hasAlarm is touched.
            // Otherwise hasAlarm is set to "1" first and later cleared by each branch that cannot
            // produce minutes.
            if (trigger == null || trigger.length() < 4) {
                return;
            }
            eventInfo.hasAlarm = "1";
            // For all-day events, "-PT0M" from the extra-description rule is not in the table, so
            // it yields "-1" and adds no reminder.
            if (eventInfo.allDay) {
                // All-day lookup by exact string: "-PT-9H" gives "0", "-PT15H" "1440", "-P1DT15H"
                // "2880" and "-P6DT15H" "10080"; any other string gives "-1".
                int triggerIndex = -1;
                switch (trigger) {
                    case TRIGGER_1:
                        triggerIndex = 0;
                        break;
                    case TRIGGER_2:
                        triggerIndex = 1;
                        break;
                    case TRIGGER_3:
                        triggerIndex = 2;
                        break;
                    case TRIGGER_4:
                        triggerIndex = 3;
                        break;
                    default:
                        break;
                }
                if (triggerIndex == 0) {
                    minutes = "0";
                } else if (triggerIndex == 1) {
                    minutes = TRIGGER_FOR_TIME_2;
                } else if (triggerIndex == 2) {
                    minutes = TRIGGER_FOR_TIME_3;
                } else if (triggerIndex != 3) {
                    minutes = String.valueOf(-1);
                    eventInfo.hasAlarm = null;
                } else {
                    minutes = TRIGGER_FOR_TIME_4;
                }
            } else if (trigger.startsWith(START_FLAG)) {
                if (trigger.endsWith("H")) {
                    // The digits between "-PT" and the final "H" are hours, so "-PT2H" gives 2 ×
                    // 60 = "120".
                    minutes = String.valueOf((NumberParser.parseNumber(trigger.substring(3, trigger.length() - 1))) * 60);
                } else if (trigger.endsWith("M")) {
                    // Minutes after "-PT", with any hours before them: "-PT30M" gives "30" and
                    // "-PT1H30M" gives "90".
                    String duration = trigger.substring(3, trigger.length() - 1);
                    int hourIndex = duration.indexOf("H");
                    long hours = hourIndex < 0 ? 0 : NumberParser.parseNumber(duration.substring(0, hourIndex));
                    minutes = String.valueOf(hours * 60 + NumberParser.parseNumber(duration.substring(hourIndex + 1)));
                } else {
                    eventInfo.hasAlarm = null;
                }
            } else if (trigger.endsWith(DAY_FLAG)) {
                // Skips the leading "-P" and the final "D", so "-P2D" gives 2 × 60 × 24 = "2880"
                // minutes.
                minutes = String.valueOf((NumberParser.parseNumber(trigger.substring(2, trigger.length() - 1))) * 60
                    * 24);
            } else {
                eventInfo.hasAlarm = null;
            }
            // An unrecognised trigger does not erase an alarm already found: hasAlarm returns to
            // "1" when earlier reminders exist. For example, "-PT2H" followed by an unknown form
            // leaves one reminder of "120" and hasAlarm "1".
            if (minutes == null || String.valueOf(-1).equals(minutes)) {
                eventInfo.hasAlarm = eventInfo.reminders.isEmpty() ? null : "1";
            } else {
                eventInfo.reminders.add(minutes);
            }
        } catch (NumberFormatException e) {
            // A number that fails to parse leaves hasAlarm at the "1" set above and adds no
            // reminder.
            Logger.error(TAG, "addValidTime NumberFormatException");
        }
    }

    /**
     * Dispatches one property by exact, case-sensitive name; any name not listed here, such as
     * UID, is only logged. encoding and charset are used only for LOCATION, DESCRIPTION and
     * SUMMARY.
     */
    private void assignValueToEventInfo(CalendarEventInfo eventInfo, String name, String value, String encoding,
        String charset) {
        if (DTEND.equals(name)) {
            time.timezone = Time.getCurrentTimezone();
            time.parse(value);
            long endMillis = time.toMillis(false);
            eventInfo.dtEnd = endMillis;
            // For all-day events, the zone's offset at that instant is added so that local
            // midnight becomes midnight UTC of the same day. In a zone eight hours ahead, local
            // midnight is 28,800,000 ms before UTC midnight, and adding that offset lands on it.
            if (eventInfo.allDay) {
                eventInfo.dtEnd = endMillis + TimeZone.getTimeZone(time.timezone).getOffset(endMillis);
            }
        } else if (DTSTART.equals(name)) {
            time.timezone = Time.getCurrentTimezone();
            time.parse(value);
            long startMillis = time.toMillis(false);
            eventInfo.dtStart = startMillis;
            if (eventInfo.allDay) {
                eventInfo.dtStart = startMillis + TimeZone.getTimeZone(time.timezone).getOffset(startMillis);
            }
        } else if (COMPLETED.equals(name)) {
            // Stored as local-zone millis with no all-day adjustment, unlike DTSTART and DTEND.
            time.timezone = Time.getCurrentTimezone();
            time.parse(value);
            eventInfo.completed = time.toMillis(false);
        } else if (RRULE.equals(name)) {
            eventInfo.rrule = value;
        } else if (STATUS.equals(name)) {
            // Compared case-insensitively; an unknown status is only logged and leaves status as
            // reset set it.
            if (TENTATIVE.equalsIgnoreCase(value)) {
                eventInfo.status = "0";
            } else if (CONFIRMED.equalsIgnoreCase(value)) {
                eventInfo.status = "1";
            } else if (CANCELLED.equalsIgnoreCase(value) || DECLINED.equalsIgnoreCase(value)) {
                eventInfo.status = "2";
            } else {
                Logger.warn(TAG, "invalid status");
            }
        } else if (DUE.equals(name)) {
            eventInfo.due = value;
        } else if (LOCATION_TYPE.equals(name)) {
            decodeParameters(name, eventInfo, value, encoding, charset);
        } else if (DESCRIPTION_TYPE.equals(name)) {
            decodeParameters(name, eventInfo, value, encoding, charset);
        } else if (SUMMARY_TYPE.equals(name)) {
            decodeParameters(name, eventInfo, value, encoding, charset);
        } else if (EVENTCALENDARTYPE.equals(name)) {
            // Case-sensitive: only "SOLAR" gives 0, and any other value, "solar" included, gives
            // 1.
            if (SOLAR.equals(value)) {
                eventInfo.calendarType = 0;
            } else {
                eventInfo.calendarType = 1;
            }
        } else if (EVENTIMAGETYPE.equals(name)) {
            eventInfo.eventImageType = value;
        } else {
            Logger.warn(TAG, "invalid parameters");
        }
    }

    /**
     * Both decoders turn the text into bytes with the given charset and decode the result with
     * that charset too. Any other encoding, including the "UTF-8" default that parseEvent
     * supplies, only unfolds folded lines. An unsupported charset name returns the value
     * untouched.
     */
    private String decodeParameterValue(String value, String encoding, String charset) {
        try {
            if (QUOTED_PRINTABLE.equalsIgnoreCase(encoding)) {
                return QuotedPrintableDecoder.decode(value.getBytes(charset), charset);
            } else if (BASE_ENCODE.equalsIgnoreCase(encoding)) {
                return new String(android.util.Base64.decode(value.getBytes(charset), android.util.Base64.DEFAULT), charset);
            } else {
                return unfoldContentLineFolding(value);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "UnsupportedEncodingException while charSet decoding ");
            return value;
        }
    }

    /**
     * The first branch, for a null or empty encoding, re-reads the value from ISO-8859-1 into the
     * charset before decoding. From parseEvent it is reached only when an ENCODING parameter
     * exists with a null or empty value, because a missing one defaults to "UTF-8".
     */
    private void decodeParameters(String name, CalendarEventInfo eventInfo, String value, String encoding,
        String charset) {
        if (TextUtils.isEmpty(encoding)) {
            String converted = CharsetConverter.convert(value, "ISO-8859-1", charset);
            if (LOCATION_TYPE.equals(name)) {
                eventInfo.eventLocation = decodeParameterValue(converted, encoding, charset);
            } else if (DESCRIPTION_TYPE.equals(name)) {
                eventInfo.description = decodeParameterValue(converted, encoding, charset);
                // Every "####" in the description is turned into CRLF, so "a####b" becomes
                // "a\r\nb".
                if (!TextUtils.isEmpty(eventInfo.description) && eventInfo.description.contains(SPLIT_SYMBOL)) {
                    eventInfo.description = eventInfo.description.replaceAll("####", NEW_LINE);
                }
            } else if (SUMMARY_TYPE.equals(name)) {
                eventInfo.title = decodeParameterValue(converted, encoding, charset);
            } else {
                Logger.warn(TAG, "encoding is null : unknow propertyName");
            }
        } else if (LOCATION_TYPE.equals(name)) {
            eventInfo.eventLocation = decodeParameterValue(value, encoding, charset);
        } else if (DESCRIPTION_TYPE.equals(name)) {
            eventInfo.description = decodeParameterValue(value, encoding, charset);
            if (!TextUtils.isEmpty(eventInfo.description) && eventInfo.description.contains(SPLIT_SYMBOL)) {
                eventInfo.description = eventInfo.description.replaceAll("####", NEW_LINE);
            }
        } else if (SUMMARY_TYPE.equals(name)) {
            eventInfo.title = decodeParameterValue(value, encoding, charset);
        } else {
            Logger.warn(TAG, "unknow propertyName");
        }
    }

    /**
     * Undoes content-line folding by removing a CRLF followed by one space or tab, so "Lun\r\n ch"
     * becomes "Lunch"; null stays null.
     */
    private String unfoldContentLineFolding(String value) {
        if (value == null) {
            return null;
        }
        return value.replaceAll("\r\n ", "").replaceAll("\r\n\t", "");
    }

    /**
     * Returns false and leaves eventInfo untouched when either argument is null or the component
     * is not a VEVENT. Otherwise it resets eventInfo and returns true, whatever the individual
     * properties contain.
     */
    @Override
    public boolean parseEvent(VComponent vComponent, CalendarEventInfo eventInfo, String charset) {
        Logger.info(TAG, "parseEvent start");
        if (eventInfo == null || vComponent == null) {
            return false;
        }
        if (!VEVENT.equals(vComponent.getName())) {
            return false;
        }
        eventInfo.reset();
        // Any occurrence of "VALUE=DATE" anywhere in the component text, other than
        // "VALUE=DATE-TIME", marks the whole event as all-day.
        eventInfo.allDay = Pattern.compile(VALUE_DATE + "(?!-)").matcher(vComponent.toString()).find();
        // Reminders are read once allDay is known, because addValidTime chooses its trigger table
        // from it.
        addReminderInfo(vComponent, eventInfo);
        Set<String> valuesSet = vComponent.getPropertyNames();
        List<VProperty> valueList = new ArrayList();
        List<VProperty> properties = null;
        // Every value of every property name is flattened into one list; when a name appears more
        // than once, each value is assigned in turn and the one handled last wins.
        for (String value : valuesSet) {
            properties = vComponent.getProperties(value);
            valueList.addAll(properties);
        }
        String encodeParameter;
        String charsetParameter;
        String name;
        String value;
        List<VParameter> parameters;
        for (VProperty vProperty : valueList) {
            name = vProperty.getName();
            value = vProperty.getValue();
            // Reset for each property, so date and other non-text properties receive null encoding
            // and charset.
            encodeParameter = null;
            charsetParameter = null;
            if (LOCATION_TYPE.equals(name) || DESCRIPTION_TYPE.equals(name)
                || SUMMARY_TYPE.equals(name)) {
                parameters = vProperty.getParameters(ENCODING_KEY);
                if (parameters != null && parameters.size() > 0) {
                    encodeParameter = parameters.get(0).value;
                } else {
                    // A missing ENCODING defaults to "UTF-8", which decodeParameterValue treats as
                    // plain text to unfold.
                    encodeParameter = UTF_ENCODE;
                }
                parameters = vProperty.getParameters(CHARSET_KEY);
                if (parameters != null && parameters.size() > 0) {
                    charsetParameter = parameters.get(0).value;
                } else {
                    // no charset given: Shift_JIS where configured, UTF-8 otherwise
                    if (RegionConfig.useShiftJis) {
                        charsetParameter = SHIFT_JIS;
                    } else {
                        charsetParameter = UTF_ENCODE;
                    }
                }
            }
            assignValueToEventInfo(eventInfo, name, value, encodeParameter, charsetParameter);
            // Set on every pass, so it holds the device's current zone whenever the component has
            // at least one property.
            eventInfo.timezone = Time.getCurrentTimezone();
        }
        return true;
    }
}
