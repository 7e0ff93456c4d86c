/*
 * Holds the comparable fields of one calendar event: title, all-day flag, start, end, location,
 * description and alarm flag. They are filled either from a calendar Cursor row through
 * parseCursorAndSetParam or from a parsed CalendarEventInfo through parseEventInfoAndSetParam, so
 * events from both sources end up in the same shape. formatString then turns the filled fields
 * into one text of name-value lines, with location and description normalised, giving one string
 * per event. The nested Data class supplies the column names the cursor reader looks for, and a
 * type code per column that decides whether it is read as a string, an int or a long.
 */
package com.hihonor.android.backup.service.logic.calendar;

import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.android.backup.service.utils.BackupUtils;

import app.log.Logger;

import java.util.HashMap;
import java.util.Map;

import vcalendar.CalendarEventInfo;

public class IosCalendarInfoForDuplicate {
    private static final int FALSE = 0;

    private static final String NEW_LINE = "\r\n";

    private static final String SYMBOL_NEW_LINE = "\n";

    private static final String TAG = "IosCalendarInfoForDuplicate";

    /**
     * Used by Data as the type code of text columns, so its value 1 must stay equal to the code
     * parseCursorAndSetParam reads with getString.
     */
    private static final int TRUE = 1;

    /**
     * 1 or 0 when copied from a CalendarEventInfo; when read from a cursor it holds whatever the
     * allDay column stores.
     */
    private int allDay;

    private String description;

    private long dtend;

    private long dtstart;

    private String eventLocation;

    /**
     * 1 or 0 when copied from a CalendarEventInfo; when read from a cursor it holds the column's
     * int as it is.
     */
    private int hasAlarm;

    private String title;

    /**
     * Starts with empty strings and zeros rather than nulls, although a later cursor read or copy
     * may still put null into the text fields.
     */
    public IosCalendarInfoForDuplicate() {
        title = "";
        allDay = 0;
        dtstart = 0;
        dtend = 0;
        eventLocation = "";
        description = "";
        hasAlarm = 0;
    }

    /**
     * Writes name, value and CRLF with no separator between name and value, so name "title" and
     * value "Lunch" give "titleLunch\r\n". A value that BackupUtils.isEmptyString reports as empty
     * adds nothing, and a null buffer or empty name is only logged.
     */
    private void appendField(StringBuffer buffer, String name, String value) {
        if (buffer == null || TextUtils.isEmpty(name)) {
            Logger.error(TAG, "stringBuffer or name is null");
        } else if (!BackupUtils.isEmptyString(value)) {
            buffer.append(name);
            buffer.append(value);
            buffer.append(NEW_LINE);
        }
    }

    /**
     * Fields are written in a fixed order (title, allDay, dtstart, eventLocation, description,
     * hasAlarm), so equal field values always give equal strings; dtend is stored but not part of
     * this text.
     */
    public String formatString() {
        StringBuffer stringBuffer = new StringBuffer();
        appendField(stringBuffer, "title", title);
        appendField(stringBuffer, "allDay", String.valueOf(allDay));
        appendField(stringBuffer, "dtstart", String.valueOf(dtstart));
        // Only the text before the first "\n" of the location is kept, so "Room 5\nFloor 2" gives
        // "Room 5"; an empty or null location yields -1 and is passed on unchanged.
        int newLineIndex = !TextUtils.isEmpty(eventLocation) ? eventLocation.indexOf(SYMBOL_NEW_LINE) : -1;
        if (newLineIndex != -1) {
            String firstLine = eventLocation.substring(0, newLineIndex);
            appendField(stringBuffer, "eventLocation", firstLine);
        } else {
            appendField(stringBuffer, "eventLocation", eventLocation);
        }
        // CRLF pairs and spaces are both removed from the description, so "a b\r\nc" becomes
        // "abc"; replaceAll reads its first argument as a regular expression, which here matches
        // those characters literally.
        if (!TextUtils.isEmpty(description)) {
            appendField(stringBuffer, "description",
                description.replaceAll(NEW_LINE, "").replaceAll(" ", ""));
        } else {
            appendField(stringBuffer, "description", description);
        }
        appendField(stringBuffer, "hasAlarm", String.valueOf(hasAlarm));
        return stringBuffer.toString();
    }

    public int getAllDay() {
        return allDay;
    }

    public String getDescription() {
        return description;
    }

    public long getDtEnd() {
        return dtend;
    }

    public long getDtStart() {
        return dtstart;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public int getHasAlarm() {
        return hasAlarm;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads each column named in Data.getDataFields from the cursor's current row; no move is made
     * here, so the caller must position the cursor first. A column absent from the cursor is
     * skipped, and any field not read keeps its earlier value.
     */
    public void parseCursorAndSetParam(Cursor cursor) {
        HashMap<String, Integer> dataFieldMap = Data.getDataFields();
        if (cursor == null || dataFieldMap == null || dataFieldMap.isEmpty()) {
            Logger.error(TAG, "parseCursorAndSetParam cursor or info is null");
            return;
        }
        // Each key has its own try block, so a failure reading one column is logged and the loop
        // goes on with the rest; HashMap order is unspecified, but each key writes a different
        // field.
        for (Map.Entry<String, Integer> entry : dataFieldMap.entrySet()) {
            String key = entry.getKey();
            try {
                if (cursor.getColumnIndex(key) < 0) {
                    Logger.error(TAG, "cursor field less than 0");
                } else {
                    int intValue = entry.getValue().intValue();
                    // Code 1 marks a text column read with getString. The hash comparison only
                    // narrows the choice and equals confirms the exact key, giving 0 for title, 1
                    // for eventLocation and 2 for description.
                    if (intValue == 1) {
                        int textField = -1;
                        int hashCode = key.hashCode();
                        if (hashCode != -1724546052) {
                            if (hashCode != -7783313) {
                                if (hashCode == 110371416 && key.equals("title")) {
                                    textField = 0;
                                }
                            } else if (key.equals("eventLocation")) {
                                textField = 1;
                            }
                        } else if (key.equals("description")) {
                            textField = 2;
                        }
                        if (textField == 0) {
                            title = cursor.getString(cursor.getColumnIndexOrThrow(key));
                        } else if (textField == 1) {
                            eventLocation = cursor.getString(cursor.getColumnIndexOrThrow(key));
                        } else if (textField != 2) {
                            Logger.error(TAG, "unknown field " + key);
                        } else {
                            description = cursor.getString(cursor.getColumnIndexOrThrow(key));
                        }
                    } else if (intValue == 2 || intValue == 5) {
                        int intField = -1;
                        int hashCode = key.hashCode();
                        if (hashCode != -1414913477) {
                            if (hashCode == 112887767 && key.equals("hasAlarm")) {
                                intField = 1;
                            }
                        } else if (key.equals("allDay")) {
                            intField = 0;
                        }
                        if (intField == 0) {
                            allDay = cursor.getInt(cursor.getColumnIndexOrThrow(key));
                        } else if (intField != 1) {
                            Logger.error(TAG, "unknown field " + key);
                        } else {
                            hasAlarm = cursor.getInt(cursor.getColumnIndexOrThrow(key));
                        }
                    } else if (intValue != 3) {
                        Logger.error(TAG, "unknown value " + entry.getValue());
                    } else {
                        int timeField = -1;
                        int hashCode = key.hashCode();
                        if (hashCode != 95908427) {
                            if (hashCode == 1986793938 && key.equals("dtstart")) {
                                timeField = 0;
                            }
                        } else if (key.equals("dtend")) {
                            timeField = 1;
                        }
                        if (timeField == 0) {
                            dtstart = cursor.getLong(cursor.getColumnIndexOrThrow(key));
                        } else if (timeField != 1) {
                            Logger.error(TAG, "unknown field " + key);
                        } else {
                            dtend = cursor.getLong(cursor.getColumnIndexOrThrow(key));
                        }
                    }
                }
            } catch (NumberFormatException e) {
                Logger.error(TAG, "parseCursorAndSetParam NumberFormatException.");
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "parseCursorAndSetParam IllegalArgumentException.");
            } catch (Exception e) {
                Logger.error(TAG, "parseCursorAndSetParam Exception.");
            }
        }
    }

    /**
     * allDay becomes 1 for true and 0 for false, and hasAlarm is 1 only when the string equals
     * "1", so null or any other text gives 0. Text fields and times are copied as they are, null
     * included.
     */
    public void parseEventInfoAndSetParam(CalendarEventInfo eventInfo) {
        if (eventInfo == null) {
            Logger.error(TAG, "parseEventInfoAndSetParam eventInfo is null");
            return;
        }
        title = eventInfo.title;
        allDay = eventInfo.allDay ? 1 : 0;
        dtstart = eventInfo.dtStart;
        dtend = eventInfo.dtEnd;
        eventLocation = eventInfo.eventLocation;
        description = eventInfo.description;
        hasAlarm = "1".equals(eventInfo.hasAlarm) ? 1 : 0;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDtEnd(long dtend) {
        this.dtend = dtend;
    }

    public void setDtStart(long dtstart) {
        this.dtstart = dtstart;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public void setHasAlarm(int hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One static map shared by every caller; getDataFields returns that map itself, so a change
     * made through the returned map affects every later cursor read.
     */
    public static class Data {
        private static final HashMap<String, Integer> DATA_FIELDS = new HashMap<>(20);

        static {
            // 1 marks text columns, 5 integer columns and 3 time columns, matching the branches in
            // parseCursorAndSetParam.
            Integer textType = Integer.valueOf(IosCalendarInfoForDuplicate.TRUE);
            DATA_FIELDS.put("title", textType);
            Integer intType = Integer.valueOf(5);
            DATA_FIELDS.put("allDay", intType);
            Integer timeType = 3;
            DATA_FIELDS.put("dtstart", timeType);
            DATA_FIELDS.put("dtend", timeType);
            DATA_FIELDS.put("eventLocation", textType);
            DATA_FIELDS.put("description", textType);
            DATA_FIELDS.put("hasAlarm", intType);
        }

        public static HashMap<String, Integer> getDataFields() {
            return DATA_FIELDS;
        }
    }
}
