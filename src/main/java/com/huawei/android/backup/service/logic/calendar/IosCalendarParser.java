/*
 * Turns one iCalendar VEVENT component into the fields of an EventInfo record. parseEvent first
 * resets the record, then addReminderInfo reads each VALARM child and addValidTime converts its
 * TRIGGER durations into reminder minutes. After that, every property of the event is flattened
 * into one list and sent to assignValueToEventInfo. Dates, status, recurrence and calendar type
 * are stored directly; LOCATION, DESCRIPTION and SUMMARY pass through decodeParameters and
 * decodeParameterValue, which apply the ENCODING and CHARSET parameters that parseEvent resolves.
 * A single Time instance is reused for every date parse, so each parse overwrites the previous
 * one.
 */
package com.huawei.android.backup.service.logic.calendar;

import android.text.TextUtils;
import android.text.format.Time;

import shared.libs.base.core.common.util.NumberUtil;
import app.log.LogUtil;
import shared.libs.calendar.ical.parse.model.CalendarConfig;
import shared.libs.calendar.ical.parse.model.CalendarEventParser;
import shared.libs.calendar.ical.parse.model.CharsetConverter;
import shared.libs.calendar.ical.parse.model.EventInfo;
import shared.libs.calendar.ical.parse.model.ICalendar;
import shared.libs.calendar.ical.parse.model.QuotedPrintableDecoder;

import external.lib.codec.binary.Base64Codec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the shared parser interface so that iOS-exported calendar data can be read into the
 * same EventInfo model used elsewhere in the backup logic.
 */
public class IosCalendarParser implements CalendarEventParser {
    public static final String BASE_ENCODE = "BASE64";

    public static final String CANCELLED = "CANCELLED";

    public static final String CANCELLED_OR_DECLINED = "2";

    public static final String CHARSET_KEY = "CHARSET";

    public static final String COMPLETED = "COMPLETED";

    public static final String CONFIRMED = "CONFIRMED";

    public static final String CONFIRMED_STATUS = "1";

    public static final String DAY_FLAG = "D";

    public static final String DECLINED = "DECLINED";

    public static final String DESCRIPTION_TYPE = "DESCRIPTION";

    public static final String DTEND = "DTEND";

    public static final String DTSTART = "DTSTART";

    public static final String DUE = "DUE";

    public static final String ENCODING_KEY = "ENCODING";

    public static final String EVENTCALENDARTYPE = "EVENTCALENDARTYPE";

    public static final String EVENTIMAGETYPE = "EVENTIMAGETYPE";

    public static final String HOUR_FLAG = "H";

    /**
     * Source charset used by decodeParameters to convert text that has no ENCODING parameter.
     */
    public static final String IOS_ENCODE = "ISO-8859-1";

    public static final String LOCATION_TYPE = "LOCATION";

    public static final String MINUTE_FLAG = "M";

    public static final String QUOTED_PRINTABLE = "QUOTED-PRINTABLE";

    public static final String RRULE = "RRULE";

    public static final String SHIFT_JIS = "SHIFT_JIS";

    public static final String SOLAR = "SOLAR";

    /**
     * A trigger that starts with this prefix is read as hours or minutes. Without it, only a day
     * count ending in D is accepted.
     */
    public static final String START_FLAG = "-PT";

    public static final String STATUS = "STATUS";

    public static final String SUMMARY_TYPE = "SUMMARY";

    public static final String TAG = "IosCalendarParser";

    public static final String TENTATIVE = "TENTATIVE";

    public static final String TENTATIVE_STATUS = "0";

    /**
     * A zero-minute trigger, added for a VALARM that has one more DESCRIPTION than TRIGGER, so
     * that the alarm fires at the event time.
     */
    public static final String TRIGGER_ZERO_VALUE = "-PT0M";

    public static final String UTF_ENCODE = "UTF-8";

    /**
     * Written to info.hasAlarm whenever at least one reminder is stored.
     */
    public static final String VALID_FLAG = "1";

    public static final String VEVENT = "VEVENT";

    /**
     * Every DTSTART, DTEND and COMPLETED value is parsed into this one object and converted to
     * milliseconds right away, so nothing depends on its contents between calls.
     */
    public Time time = new Time();

    public IosCalendarParser() {
    }

    /**
     * 添加提醒信息
     *
     * @param vevent iCal 中 VEVENT
     * @param info ios 中提醒事项属性
     */
    private void addReminderInfo(ICalendar.Component vevent, EventInfo info) {
        LogUtil.info(TAG, "addReminderInfo start");
        // With no children, the method returns before reminders is created. addValidTime needs
        // that list, so it must never be reached on this path.
        if (vevent.getChildren() == null || vevent.getChildren().size() == 0) {
            return;
        }
        info.reminders = new ArrayList<>();
        for (ICalendar.Component alarmComponent : vevent.getChildren()) {
            // Only alarm children count; any other child component is skipped.
            if (!"VALARM".equals(alarmComponent.getName())) {
                continue;
            }
            Set<String> propertySet = alarmComponent.getPropertyNames();
            List<ICalendar.Property> fieldList = new ArrayList<>();
            for (String keyItem : propertySet) {
                List<ICalendar.Property> fieldValue = alarmComponent.getProperties(keyItem);
                fieldList.addAll(fieldValue);
            }
            // These counters reset for each VALARM, so one alarm's properties never affect
            // another's. Example: a VALARM with one DESCRIPTION and no TRIGGER gives 1 == 0 + 1,
            // which adds a 0-minute reminder.
            int triggerTime = 0;
            int descriptionNum = 0;
            for (ICalendar.Property field : fieldList) {
                String fieldKey = field.getName();
                String fieldValue = field.getValue();
                if ("TRIGGER".equals(fieldKey)) {
                    // Each TRIGGER is converted on its own, so an alarm with two triggers can add
                    // two reminders.
                    addValidTime(info, fieldValue);
                    triggerTime += 1;
                }
                if ("DESCRIPTION".equals(fieldKey)) {
                    descriptionNum += 1;
                }
            }
            if (descriptionNum == triggerTime + 1) {
                addValidTime(info, TRIGGER_ZERO_VALUE);
            }
        }
    }

    /**
     * 设置有效时间
     *
     * @param info ios 中提醒事项属性
     * @param timeValue trigger 属性中所设置的时间值
     */
    private void addValidTime(EventInfo info, String timeValue) {
        try {
            // Shorter values such as "-PT" cannot hold both a prefix and a unit, so they are
            // ignored.
            if (timeValue == null || timeValue.length() < 4) {
                return;
            }
            String validTime = null;
            if (timeValue.startsWith(START_FLAG)) {
                if (timeValue.endsWith(HOUR_FLAG)) {
                    // Hours become minutes. For "-PT2H", the text between index 3 and the final H
                    // is "2", which gives 120.
                    validTime = String.valueOf(60 * NumberUtil.parseInt(timeValue.substring(3, timeValue.length() - 1)));
                } else if (timeValue.endsWith(MINUTE_FLAG)) {
                    // Minutes are parsed as a number, and an hour part such as "-PT1H30M" is added
                    // to them.
                    String minutes = timeValue.substring(3, timeValue.length() - 1);
                    int total = 0;
                    // Example "-PT1H30M": minutes is "1H30", so hourIndex is 1 and total becomes
                    // 60. The remaining "30" brings the result to 90.
                    int hourIndex = minutes.indexOf(HOUR_FLAG);
                    if (hourIndex >= 0) {
                        total = 60 * NumberUtil.parseInt(minutes.substring(0, hourIndex));
                        minutes = minutes.substring(hourIndex + 1);
                    }
                    validTime = String.valueOf(total + NumberUtil.parseInt(minutes));
                } else {
                    // Other units, such as seconds, add no reminder.
                    return;
                }
            } else if (timeValue.endsWith(DAY_FLAG)) {
                // Days become minutes. For "-P1D", index 2 skips "-P", so the number read is "1"
                // and the result is 1440.
                validTime = String.valueOf(1440 * NumberUtil.parseInt(timeValue.substring(2, timeValue.length() - 1)));
            } else {
                return;
            }
            // Reached only after a minute value has been computed. A number that fails to parse
            // jumps to the catch block, so no reminder is added and hasAlarm is left unchanged.
            info.hasAlarm = VALID_FLAG;
            info.reminders.add(validTime);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "addValidTime NumberFormatException");
        }
    }

    /**
     * iCal不同子属性指代需要保存到系统日历的不同的字段属性
     *
     * @param info ios 中提醒事项属性
     * @param propertyName 子属性名称
     * @param value 子属性值
     * @param encode 参数编码方式
     * @param chartSet 编码字符集
     */
    private void assignValueToEventInfo(EventInfo info, String propertyName, String value, String encode, String chartSet) {
        if (DTEND.equals(propertyName)) {
            // Time.parse fills the shared Time from the iCal date text. toMillis(false) then
            // converts it using that Time's time zone, taking daylight saving into account.
            time.parse(value);
            info.dtEnd = time.toMillis(false);
        } else if (DTSTART.equals(propertyName)) {
            time.parse(value);
            info.dtStart = time.toMillis(false);
        } else if (COMPLETED.equals(propertyName)) {
            time.parse(value);
            info.completed = time.toMillis(false);
        } else if (RRULE.equals(propertyName)) {
            info.rrule = value;
        } else if (STATUS.equals(propertyName)) {
            // The match ignores case and is stored as a code: TENTATIVE gives "0", CONFIRMED gives
            // "1", and CANCELLED or DECLINED gives "2". Any other value leaves info.status as it
            // was.
            if (TENTATIVE.equalsIgnoreCase(value)) {
                info.status = "0";
            } else if (CONFIRMED.equalsIgnoreCase(value)) {
                info.status = "1";
            } else if (CANCELLED.equalsIgnoreCase(value) || DECLINED.equalsIgnoreCase(value)) {
                info.status = "2";
            } else {
                LogUtil.warn(TAG, "invalid status");
            }
        } else if (DUE.equals(propertyName)) {
            // DUE is kept as raw text; unlike the other dates, it is not parsed.
            info.due = value;
        } else if (LOCATION_TYPE.equals(propertyName)) {
            // Each of the three text properties goes through the same decoding helper, which picks
            // the target field again by name.
            decodeParameters(propertyName, info, value, encode, chartSet);
        } else if (DESCRIPTION_TYPE.equals(propertyName)) {
            decodeParameters(propertyName, info, value, encode, chartSet);
        } else if (SUMMARY_TYPE.equals(propertyName)) {
            decodeParameters(propertyName, info, value, encode, chartSet);
        } else if (EVENTCALENDARTYPE.equals(propertyName)) {
            // The comparison is exact and case-sensitive. Only "SOLAR" gives 0; any other value,
            // null included, gives 1.
            if (SOLAR.equals(value)) {
                info.calendarType = 0;
            } else {
                info.calendarType = 1;
            }
        } else if (EVENTIMAGETYPE.equals(propertyName)) {
            info.imageType = value;
        } else {
            LogUtil.warn(TAG, "invalid parameters");
        }
    }

    /**
     * iCal解码字段属性的值
     *
     * @param value 字段属性值
     * @param encode 参数编码方式
     * @param chartSet 编码字符集
     * @return 返回解码后的描述值
     */
    private String decodeParameterValue(String value, String encode, String chartSet) {
        // Starts as the input, so if the charset is not recognised, the undecoded value is
        // returned unchanged.
        String decodedValue = value;
        try {
            if (QUOTED_PRINTABLE.equalsIgnoreCase(encode)) {
                // Text is turned back into bytes in the declared charset before decoding, so the
                // decoded bytes are read in that same charset.
                decodedValue = QuotedPrintableDecoder.decode(value.getBytes(chartSet), chartSet);
            } else if (BASE_ENCODE.equalsIgnoreCase(encode)) {
                // Example: "SGk=" in UTF-8 decodes to the bytes of "Hi".
                decodedValue = new String(Base64Codec.decode(value.getBytes(chartSet)), chartSet);
            } else {
                // Any other encoding, including the UTF-8 default set by parseEvent, only removes
                // RFC 5545 line folding.
                decodedValue = unfoldContentLineFolding(value);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(TAG, "UnsupportedEncodingException while charSet decoding ");
        }
        return decodedValue;
    }

    /**
     * 按子属性名称将解码后的值保存到事件信息中，未指定编码方式时先转换字符集
     *
     * @param propertyName 子属性名称
     * @param info ios 中提醒事项属性
     * @param value 子属性值
     * @param encode 参数编码方式
     * @param chartSet 编码字符集
     */
    private void decodeParameters(String propertyName, EventInfo info, String value, String encode, String chartSet) {
        // With no ENCODING parameter, the text is first converted from ISO-8859-1 into the given
        // charset. The empty encoding then falls through to plain unfolding in
        // decodeParameterValue.
        if (TextUtils.isEmpty(encode)) {
            String decodedValue = CharsetConverter.convert(value, IOS_ENCODE, chartSet);
            if (LOCATION_TYPE.equals(propertyName)) {
                info.location = decodeParameterValue(decodedValue, encode, chartSet);
            } else if (DESCRIPTION_TYPE.equals(propertyName)) {
                info.description = decodeParameterValue(decodedValue, encode, chartSet);
            } else if (SUMMARY_TYPE.equals(propertyName)) {
                info.title = decodeParameterValue(decodedValue, encode, chartSet);
            } else {
                LogUtil.warn(TAG, "encoding is null : unknow propertyName");
            }
        } else if (LOCATION_TYPE.equals(propertyName)) {
            info.location = decodeParameterValue(value, encode, chartSet);
        } else if (DESCRIPTION_TYPE.equals(propertyName)) {
            info.description = decodeParameterValue(value, encode, chartSet);
        } else if (SUMMARY_TYPE.equals(propertyName)) {
            info.title = decodeParameterValue(value, encode, chartSet);
        } else {
            LogUtil.warn(TAG, "unknow propertyName");
        }
    }

    /**
     * iCal中的子属性值进行折叠处理
     *
     * @param source 待折叠的源子属性值
     * @return 字段属性折叠后的描述值
     */
    private String unfoldContentLineFolding(String source) {
        String result = source;
        if (result != null) {
            // A CRLF followed by a single space or tab marks a folded line, so removing both joins
            // the parts. Example: "Hel\r\n lo" becomes "Hello". A null source comes back as null.
            result = result.replaceAll("\r\n ", "");
            result = result.replaceAll("\r\n\t", "");
        }
        return result;
    }

    @Override
    public boolean parseEvent(ICalendar.Component veventComponent, EventInfo info, String charSetName) {
        LogUtil.info(TAG, "parseEvent start");
        // Null input is rejected before info is touched. A component that is not a VEVENT also
        // returns false and leaves info without a reset.
        if (info == null || veventComponent == null) {
            return false;
        }
        if (VEVENT.equals(veventComponent.getName())) {
            // Reset happens before reminders are added, so values from an earlier event cannot
            // leak into this one.
            info.reset();
            addReminderInfo(veventComponent, info);
            Set<String> propertySet = veventComponent.getPropertyNames();
            List<ICalendar.Property> fieldList = new ArrayList<>();
            // Properties are gathered across all names, so a repeated name such as two DESCRIPTION
            // lines is assigned twice, and the later one wins.
            for (String keyItem : propertySet) {
                List<ICalendar.Property> fieldValue = veventComponent.getProperties(keyItem);
                fieldList.addAll(fieldValue);
            }
            for (ICalendar.Property field : fieldList) {
                String fieldName = field.getName();
                String fieldValue = field.getValue();
                String encoding = null;
                String chartSet = null;
                // Only the three text properties get an encoding and charset. Every other property
                // is passed on with both set to null.
                if (LOCATION_TYPE.equals(fieldName) || DESCRIPTION_TYPE.equals(fieldName) || SUMMARY_TYPE.equals(fieldName)) {
                    List<ICalendar.Parameter> encodings = field.getParameters(ENCODING_KEY);
                    if (encodings != null && encodings.size() > 0) {
                        // Only the first ENCODING parameter is used. When it is missing, encoding
                        // defaults to UTF-8.
                        encoding = encodings.get(0).value;
                    } else {
                        encoding = UTF_ENCODE;
                    }
                    List<ICalendar.Parameter> chartSets = field.getParameters(CHARSET_KEY);
                    if (chartSets != null && chartSets.size() > 0) {
                        // Charset priority: an explicit CHARSET parameter first, then Shift_JIS
                        // when the shared config flag is set, and otherwise UTF-8.
                        chartSet = chartSets.get(0).value;
                    } else if (CalendarConfig.useShiftJis) {
                        chartSet = SHIFT_JIS;
                    } else {
                        chartSet = UTF_ENCODE;
                    }
                }
                assignValueToEventInfo(info, fieldName, fieldValue, encoding, chartSet);
                // The time zone is set to the device's current zone as each property is handled,
                // so an event with no properties does not get one.
                info.timezone = Time.getCurrentTimezone();
            }
            return true;
        }
        return false;
    }
}
