/*
 * Holds the fields of one calendar event that are compared when removing duplicates, filled either
 * from a calendar database cursor row or from an EventInfo. loadFromCursor walks the
 * column-to-type table in CalendarFieldTypes and reads each listed column with the getter for its
 * type code. loadFromEventInfo copies the same fields straight from an EventInfo. toIcsString then
 * joins title, all-day flag, start, first location line, compacted description and alarm flag into
 * CRLF-separated lines through appendLine, which drops lines with empty values.
 */
package app.calendar2;

import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.android.clone.icloudclone.calendar.EventInfo;

import app.icloud.ICloudCloneUtils;
import app.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Calendar event info for remove duplicate
 */
public class CalendarInfoForDuplicate {
    private static final String TAG = "CalendarInfoForDuplicate";
    /**
     * Defaults let toIcsString run before any load; a load overwrites only the fields whose column
     * or getter it reaches.
     */
    public String title = "";
    public int allDay = 0;
    public long dtStart = 0L;
    public long dtEnd = 0L;
    public String eventLocation = "";
    public String description = "";
    public int hasAlarm = 0;

    /**
     * append line
     *
     * @param stringBuffer ics string
     * @param name line name
     * @param value line value
     */
    public final void appendLine(StringBuffer stringBuffer, String name, String value) {
        if (stringBuffer == null || TextUtils.isEmpty(name)) {
            Logger.error(TAG, "stringBuffer or name is null");
            return;
        }
        // A value that ICloudCloneUtils.anyStringEmpty rejects writes no line at all, not even the
        // name, so an absent field leaves no key in the output.
        if (ICloudCloneUtils.anyStringEmpty(value)) {
            return;
        }
        // Each line is name, value and CRLF, e.g. appendLine(sb, "TITLE:", "Lunch") adds
        // "TITLE:Lunch\r\n".
        stringBuffer.append(name);
        stringBuffer.append(value);
        stringBuffer.append("\r\n");
    }

    /**
     * to string
     *
     * @return ics string
     */
    public String toIcsString() {
        StringBuffer sb = new StringBuffer();

        appendLine(sb, "TITLE:", title);
        // Numeric fields become text first, so zero is still written, e.g. allDay 0 gives
        // "ALLDAY:0".
        appendLine(sb, "ALLDAY:", String.valueOf(allDay));
        appendLine(sb, "DTSTART:", String.valueOf(dtStart));

        // A loIndex of -1 means no newline was found and the whole location is used.
        int loIndex;
        if (!TextUtils.isEmpty(eventLocation)) {
            loIndex = eventLocation.indexOf("\n");
        } else {
            loIndex = -1;
        }
        // For "Room 5\nBuilding A" the line becomes "EVENTLOCATION:Room 5".
        if (loIndex != -1) {
            // only the first line of the location is used
            appendLine(sb, "EVENTLOCATION:", eventLocation.substring(0, loIndex));
        } else {
            appendLine(sb, "EVENTLOCATION:", eventLocation);
        }

        if (!TextUtils.isEmpty(description)) {
            // CRLF pairs and spaces are removed, so "a b\r\nc" becomes "abc"; a lone "\n" is kept,
            // and neither pattern holds regex metacharacters.
            appendLine(sb, "DESCRIPTION:", description.replaceAll("\r\n", "").replaceAll(" ", ""));
        } else {
            // An empty description goes through appendLine, which drops it.
            appendLine(sb, "DESCRIPTION:", description);
        }
        appendLine(sb, "HASALARM:", String.valueOf(hasAlarm));
        return sb.toString();
    }

    /**
     * load from cursor
     *
     * @param cursor cursor
     */
    public void loadFromCursor(Cursor cursor) {
        HashMap<String, Integer> fieldTypes = CalendarFieldTypes.getFieldTypes();
        if (cursor == null || fieldTypes == null || fieldTypes.isEmpty()) {
            Logger.error(TAG, "parseCursorAndSetParam cursor or info is null");
            return;
        }
        for (Map.Entry<String, Integer> entry : fieldTypes.entrySet()) {
            String key = entry.getKey();
            try {
                // Columns missing from the cursor's projection are skipped and keep their previous
                // value.
                if (cursor.getColumnIndex(key) < 0) {
                    Logger.error(TAG, "cursor field less than 0");
                    continue;
                }
                // The type code picks the getter: 1 reads a String, 2 and 5 an int, 3 a long; a
                // key filed under a code whose switch lacks it is only logged.
                switch (entry.getValue()) {
                    case 1:
                        switch (key) {
                            case "title":
                                title = cursor.getString(cursor.getColumnIndexOrThrow(key));
                                break;
                            case "eventLocation":
                                eventLocation = cursor.getString(cursor.getColumnIndexOrThrow(key));
                                break;
                            case "description":
                                description = cursor.getString(cursor.getColumnIndexOrThrow(key));
                                break;
                            default:
                                Logger.error(TAG, "unknown field " + key);
                                break;
                        }
                        break;
                    case 2:
                    case 5:
                        switch (key) {
                            case "allDay":
                                allDay = cursor.getInt(cursor.getColumnIndexOrThrow(key));
                                break;
                            case "hasAlarm":
                                hasAlarm = cursor.getInt(cursor.getColumnIndexOrThrow(key));
                                break;
                            default:
                                Logger.error(TAG, "unknown field " + key);
                                break;
                        }
                        break;
                    case 3:
                        switch (key) {
                            case "dtstart":
                                dtStart = cursor.getLong(cursor.getColumnIndexOrThrow(key));
                                break;
                            case "dtend":
                                dtEnd = cursor.getLong(cursor.getColumnIndexOrThrow(key));
                                break;
                            default:
                                Logger.error(TAG, "unknown field " + key);
                                break;
                        }
                        break;
                    default:
                        Logger.error(TAG, "unknown value " + entry.getValue());
                }
            } catch (NumberFormatException e) {
                // A failure on one column is logged and the loop goes on with the remaining
                // columns.
                Logger.error(TAG, "parseCursorAndSetParam NumberFormatException.");
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "parseCursorAndSetParam IllegalArgumentException.");
            } catch (Exception e) {
                Logger.error(TAG, "parseCursorAndSetParam Exception.");
            }
        }
    }

    /**
     * load FromEvent info
     *
     * @param eventInfo calendar event info
     */
    public void loadFromEventInfo(EventInfo eventInfo) {
        // With a null eventInfo every field keeps its current value.
        if (eventInfo == null) {
            Logger.error(TAG, "parseEventInfoAndSetParam eventInfo is null");
            return;
        }
        title = eventInfo.getTitle();
        allDay = eventInfo.isAllDay();
        dtStart = eventInfo.getStartDate(0);
        dtEnd = eventInfo.getEndDate(0);
        eventLocation = eventInfo.getLocation();
        description = eventInfo.getDescription();
        hasAlarm = eventInfo.hasAlarms();
    }

    /**
     * Calendar Field Types
     */
    public static class CalendarFieldTypes {
        /**
         * Keys must match the switch labels in loadFromCursor exactly, including case, e.g.
         * "dtstart" but "allDay"; the map is public, static and mutable, so any change is seen by
         * every caller.
         */
        public static final HashMap<String, Integer> fieldTypes = new HashMap<>(20);

        static {
            fieldTypes.put("title", 1);
            fieldTypes.put("allDay", 5);
            fieldTypes.put("dtstart", 3);
            fieldTypes.put("dtend", 3);
            fieldTypes.put("eventLocation", 1);
            fieldTypes.put("description", 1);
            fieldTypes.put("hasAlarm", 5);
        }

        /**
         * get Field Types
         *
         * @return column name to field type
         */
        public static HashMap<String, Integer> getFieldTypes() {
            // Returns the shared map itself, not a copy.
            return fieldTypes;
        }
    }
}
