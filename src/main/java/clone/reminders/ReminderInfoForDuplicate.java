/*
 * Represents one reminder by its title, filled from one of three sources: a database cursor row, a
 * reminder info object or a decrypted record. parseCursor walks the column-to-type table in
 * FieldTypes and copies matching columns. toVCard then writes the title as a single "TITLE:" line.
 */
package clone.reminders;

import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.icloudclone.reminders.ReminderReminderInfo;
import com.hihonor.android.clone.icloudclone.reminders.RemindersRecordInfo;

import app.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Duplicate reminder data class
 */
public class ReminderInfoForDuplicate {
    private static final String TAG = "ReminderInfoForDuplicate";

    /**
     * Starts empty rather than null; each fill method overwrites it.
     */
    public String title = "";

    /**
     * Writes name + value + "\r\n" unless BackupUtils.isEmptyValue(value) is true, for example
     * name "TITLE:" and value "Pay rent" give "TITLE:Pay rent\r\n". A null buffer or empty name is
     * logged and writes nothing.
     */
    public final void appendLine(StringBuffer stringBuffer, String name, String value) {
        if (stringBuffer == null || TextUtils.isEmpty(name)) {
            Logger.e(TAG, "stringBuffer or name is null");
            return;
        }
        if (!BackupUtils.isEmptyValue(value)) {
            stringBuffer.append(name);
            stringBuffer.append(value);
            stringBuffer.append("\r\n");
        }
    }

    /**
     * construct vCard
     *
     * @return a new vCard
     */
    public String toVCard() {
        StringBuffer stringBuffer = new StringBuffer();
        appendLine(stringBuffer, "TITLE:", title);
        return stringBuffer.toString();
    }

    /**
     * parse from cursor
     *
     * @param cursor the data cursor
     */
    public void parseCursor(Cursor cursor) {
        // The returned map is the shared static FIELD_TYPES instance, so edits made through it
        // affect every later parse.
        HashMap<String, Integer> dataFields = FieldTypes.getFieldTypes();
        if (cursor == null || dataFields == null || dataFields.isEmpty()) {
            Logger.e(TAG, "parseCursorAndSetParam cursor or dataFields is null");
            return;
        }

        for (Map.Entry<String, Integer> item : dataFields.entrySet()) {
            String field = item.getKey();
            try {
                // Reads from the row the cursor is already on, so callers must move it first. A
                // column the cursor lacks gives -1 and is skipped without logging.
                int index = cursor.getColumnIndex(field);
                if (index < 0) {
                    continue;
                }
                // Type 1 columns are read with getString, and only "title" is copied; types 2, 3
                // and 5 are accepted but read nothing, and any other type is logged.
                switch (item.getValue()) {
                    case 1:
                        switch (field) {
                            case "title":
                                title = cursor.getString(cursor.getColumnIndexOrThrow(field));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                    case 3:
                    case 5:
                        break;
                    default:
                        Logger.e(TAG, "unknown type " + item.getValue());
                        break;
                }
            } catch (NumberFormatException err) {
                Logger.e(TAG, "parseCursorAndSetParam catch NumberFormatException.");
            } catch (IllegalArgumentException err) {
                Logger.e(TAG, "parseCursorAndSetParam catch IllegalArgumentException.");
            } catch (Exception err) {
                Logger.e(TAG, "parseCursorAndSetParam catch Exception.");
            }
        }
    }

    /**
     * fill reminder info.
     *
     * @param reminder the reminder info
     */
    public void fillFromReminderInfo(ReminderReminderInfo reminder) {
        if (reminder == null) {
            Logger.e(TAG, "reminder is null");
            return;
        }

        title = reminder.getTitle();
    }

    /**
     * fill from a record info
     *
     * @param record the given record info
     */
    public void fillFromRecordInfo(RemindersRecordInfo record) {
        if (record == null) {
            Logger.e(TAG, "reminder is null");
            return;
        }

        // Takes the title from the record's decrypted "TitleDocument" entry.
        title = record.getDecryptedInfo("TitleDocument");
    }

    /**
     * the field types for query db.
     */
    public static class FieldTypes {
        public static final HashMap<String, Integer> FIELD_TYPES;

        static {
            // Only "title" is registered, mapped to type 1; adding a field here also needs a
            // matching case in parseCursor.
            FIELD_TYPES = new HashMap<>(20);
            FIELD_TYPES.put("title", 1);
        }

        /**
         * get the field types.
         *
         * @return field types
         */
        public static HashMap<String, Integer> getFieldTypes() {
            return FIELD_TYPES;
        }
    }
}
