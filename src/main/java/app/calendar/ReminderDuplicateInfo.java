/*
 * Builds a text key from a reminder's title, filled either from a cursor row, which also reads the
 * delete_flag column, or from a ReminderRecord. A reminder whose deleteFlag is 1 gets an empty
 * key.
 */
package app.calendar;

import android.database.Cursor;
import android.text.TextUtils;

import app.log.Logger;
import com.hihonor.android.backup.service.utils.BackupUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ReminderDuplicateInfo
 */
public class ReminderDuplicateInfo {
    public String title = "";
    public int deleteFlag = 0;

    /**
     * Adds one "NAME:value" line ending in CRLF unless BackupUtils.isEmptyString reports the value
     * empty; a null buffer or empty name only logs.
     */
    public final void appendField(StringBuffer stringBuffer, String name, String field) {
        if (stringBuffer == null || TextUtils.isEmpty(name)) {
            Logger.e("ReminderInfoForDuplicate", "stringBuffer or name is null");
            return;
        }

        if (BackupUtils.isEmptyString(field)) {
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
        StringBuffer keyBuffer = new StringBuffer();
        // Example: title "Buy milk" with deleteFlag 0 gives "TITLE:Buy milk\r\n"; with deleteFlag
        // 1 the key is the empty string.
        if (deleteFlag != 1) {
            appendField(keyBuffer, "TITLE:", title);
        }
        return keyBuffer.toString();
    }

    /**
     * parse Cursor data
     *
     * @param cursor cursor
     */
    public void readFromCursor(Cursor cursor) {
        HashMap<String, Integer> columns = ReminderColumnMap.getColumnMap();
        if (cursor == null || columns == null || columns.isEmpty()) {
            Logger.e("ReminderInfoForDuplicate",
                "parseCursorAndSetParam cursor or dataFields is null");
            return;
        }

        Iterator<Map.Entry<String, Integer>> iterator = columns.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String field = entry.getKey();
            try {
                // A missing title column is skipped silently, leaving title and deleteFlag
                // unchanged.
                if (cursor.getColumnIndex(field) < 0) {
                    continue;
                }
                switch (entry.getValue()) {

                    case 1:
                        if (field.equals("title")) {
                            title = cursor.getString(cursor.getColumnIndexOrThrow(field));
                            Logger.printPair("ReminderInfoForDuplicate",
                                "parseCursorAndSetParam title:", title);
                            // delete_flag is read only when the title column exists; if the cursor
                            // lacks delete_flag, getColumnIndexOrThrow throws
                            // IllegalArgumentException after title was already assigned, so title
                            // changes but deleteFlag keeps its earlier value.
                            deleteFlag = cursor.getInt(cursor.getColumnIndexOrThrow(
                                "delete_flag"));
                        }
                        break;

                    // Only "title" is mapped, so codes 2, 3 and 5 match no entry and have nothing
                    // to read.
                    case 2:
                        break;

                    case 3:
                        break;

                    case 5:
                        break;

                    default:
                        Logger.printValue("ReminderInfoForDuplicate", "unknown type ",
                            entry.getValue());
                }
            } catch (NumberFormatException e) {
                Logger.e("ReminderInfoForDuplicate",
                    "parseCursorAndSetParam catch NumberFormatException.");
            } catch (IllegalArgumentException e) {
                Logger.e("ReminderInfoForDuplicate",
                    "parseCursorAndSetParam catch IllegalArgumentException.");
            } catch (Exception e) {
                Logger.e("ReminderInfoForDuplicate",
                    "parseCursorAndSetParam catch Exception.");
            }
        }
    }

    /**
     * copyFromReminder
     *
     * @param reminder reminder
     */
    public void copyFromReminder(ReminderRecord reminder) {
        if (reminder == null) {
            Logger.e("ReminderInfoForDuplicate", "reminder is null");
            return;
        }

        // Only the title is taken; deleteFlag stays at its previous value, 0 on a fresh object, so
        // buildKey includes the title line.
        title = reminder.getReminderTitle();
    }

    /**
     * Static map shared by all instances and returned as is, so changes made through getColumnMap
     * affect every later readFromCursor call.
     */
    public static class ReminderColumnMap {
        public static final HashMap<String, Integer> columnMap
            = new HashMap<String, Integer>(20);

        static {
            columnMap.put("title", 1);
        }

        public static HashMap<String, Integer> getColumnMap() {
            return columnMap;
        }
    }
}
