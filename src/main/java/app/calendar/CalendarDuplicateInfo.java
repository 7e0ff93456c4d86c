/*
 * Collects seven event fields (title, all-day flag, start, end, location, description and
 * hasAlarm) and turns them into one text key, so that two events with equal field values yield
 * equal keys. The fields are filled either from a cursor row through the static column map or from
 * a CalendarEvent. buildKey then writes each field as a name/value line in a fixed order, and a
 * field is dropped from the key when ICloudCloneUtils.tranString returns true for its value.
 */
package app.calendar;

import android.database.Cursor;
import android.text.TextUtils;

import app.icloud.ICloudCloneUtils;
import app.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CalendarDuplicateInfo
 */
public class CalendarDuplicateInfo {
    public String title = "";

    /**
     * allDay
     * 即是否全天的意思
     */
    public int allDay = 0;

    public long dtStart = 0;

    public long dtEnd = 0;

    public String eventLocation = "";

    public String description = "";

    public int hasAlarm = 0;

    /**
     * Appends one "NAME:value" line ending in CRLF; a null buffer or empty name only logs, and a
     * value that tranString flags is skipped, so the key carries no line for it. Example: name
     * "TITLE:" with "Lunch" adds "TITLE:Lunch\r\n".
     */
    public final void appendField(StringBuffer stringBuffer, String name, String field) {
        if (stringBuffer == null || TextUtils.isEmpty(name)) {
            Logger.e("CalendarInfoForDuplicate", "stringBuffer or name is null");
            return;
        }

        if (ICloudCloneUtils.tranString(field)) {
            return;
        }

        stringBuffer.append(name).append(field);
        stringBuffer.append("\r\n");
    }

    /**
     * buildKey
     *
     * @return String
     */
    public String buildKey() {
        // Field order here defines the key layout; reordering or adding a field changes every key
        // produced, so keys built before and after such a change will not match. Numbers go
        // through String.valueOf, e.g. dtStart 1000 becomes the line "DTSTART:1000".
        StringBuffer keyBuffer = new StringBuffer();
        appendField(keyBuffer, "TITLE:", title);
        appendField(keyBuffer, "ALLDAY:", String.valueOf(allDay));
        appendField(keyBuffer, "DTSTART:", String.valueOf(dtStart));
        appendField(keyBuffer, "DTEND:", String.valueOf(dtEnd));
        appendField(keyBuffer, "EVENTLOCATION:", eventLocation);
        appendField(keyBuffer, "DESCRIPTION:", description);
        appendField(keyBuffer, "HASALARM:", String.valueOf(hasAlarm));
        return keyBuffer.toString();
    }

    /**
     * parse Cursor data
     *
     * @param cursor cursor
     */
    public void readFromCursor(Cursor cursor) {
        // The map names each cursor column and its type code; a column absent from the cursor is
        // logged and skipped, leaving that field at its earlier value.
        HashMap<String, Integer> fields = CalendarColumnMap.getColumnMap();
        if (cursor == null || fields == null || fields.isEmpty()) {
            Logger.e("CalendarInfoForDuplicate",
                "parseCursorAndSetParam cursor or info is null");
            return;
        }

        Iterator<Map.Entry<String, Integer>> iterator = fields.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String field = entry.getKey();
            // Each column is read in its own try, so a failure on one column is logged and the
            // loop carries on with the remaining columns.
            try {
                int colIndex = cursor.getColumnIndex(field);
                if (colIndex < 0) {
                    Logger.e("CalendarInfoForDuplicate", "cursor field less than 0");
                    continue;
                }
                // 1: string column, 2 or 5: int column, 3: long column
                switch (entry.getValue()) {
                    case 1:
                        // The inner switch names must match the map keys exactly, including case:
                        // "dtstart" and "dtend" are lowercase while "allDay" and "hasAlarm" are
                        // camel case; a mapped name not listed here only logs unknown field.
                        switch (field) {
                            case "title":
                                title = cursor.getString(cursor.getColumnIndexOrThrow(field));
                                break;
                            case "eventLocation":
                                eventLocation = cursor.getString(cursor.getColumnIndexOrThrow(
                                    field));
                                break;
                            case "description":
                                description = cursor.getString(cursor.getColumnIndexOrThrow(field));
                                break;
                            default:
                                Logger.e("CalendarInfoForDuplicate", "unknown field " + field);
                                break;
                        }
                        break;

                    case 2:
                    // allDay and hasAlarm are mapped to code 5, which shares this branch with code
                    // 2, so both are read with getInt.
                    case 5:
                        switch (field) {
                            case "allDay":
                                allDay = cursor.getInt(cursor.getColumnIndexOrThrow(field));
                                break;
                            case "hasAlarm":
                                hasAlarm = cursor.getInt(cursor.getColumnIndexOrThrow(field));
                                break;
                            default:
                                Logger.e("CalendarInfoForDuplicate", "unknown field " + field);
                                break;
                        }
                        break;

                    case 3:
                        switch (field) {
                            case "dtstart":
                                dtStart = cursor.getLong(cursor.getColumnIndexOrThrow(field));
                                break;
                            case "dtend":
                                dtEnd = cursor.getLong(cursor.getColumnIndexOrThrow(field));
                                break;
                            default:
                                Logger.e("CalendarInfoForDuplicate", "unknown field " + field);
                                break;
                        }
                        break;

                    default:
                        Logger.e("CalendarInfoForDuplicate",
                                "unknown value " + entry.getValue());
                }
            } catch (NumberFormatException e) {
                Logger.e("CalendarInfoForDuplicate",
                    "parseCursorAndSetParam NumberFormatException.");
            } catch (IllegalArgumentException e) {
                Logger.e("CalendarInfoForDuplicate",
                    "parseCursorAndSetParam IllegalArgumentException.");
            } catch (Exception e) {
                Logger.e("CalendarInfoForDuplicate", "parseCursorAndSetParam Exception.");
            }
        }
    }

    /**
     *  Convert CalendarEvent data to CalendarInfoForDuplicate parameters;
     *
     * @param eventInfo eventInfo
     */
    public void copyFromEvent(CalendarEvent eventInfo) {
        // A null event only logs; otherwise every key field is overwritten, and string values from
        // the event may be null, unlike the empty-string defaults here.
        if (eventInfo == null) {
            Logger.e("CalendarInfoForDuplicate",
                "parseEventInfoAndSetParam eventInfo is null");
            return;
        }

        title = eventInfo.getTitle();
        allDay = eventInfo.getAllDay();
        dtStart = eventInfo.getStartDate();
        dtEnd = eventInfo.getEndDate();
        eventLocation = eventInfo.getLocation();
        description = eventInfo.getDescription();
        hasAlarm = eventInfo.getVisibility();
    }

    /**
     * One static map shared by every instance; getColumnMap returns the map itself, so a change
     * made through it alters what every later readFromCursor call reads. 20 is only the initial
     * capacity.
     */
    public static class CalendarColumnMap {
        public static final HashMap<String, Integer> columnMap
            = new HashMap<String, Integer>(20);

        static {
            columnMap.put("title", 1);
            columnMap.put("allDay", 5);
            columnMap.put("dtstart", 3);
            columnMap.put("dtend", 3);
            columnMap.put("eventLocation", 1);
            columnMap.put("description", 1);
            columnMap.put("hasAlarm", 5);
        }

        public static HashMap<String, Integer> getColumnMap() {
            return columnMap;
        }
    }
}
