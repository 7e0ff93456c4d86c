package clone.reminders;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.android.clone.icloudclone.reminders.ReminderParseInfo;
import com.hihonor.android.clone.icloudclone.reminders.ReminderReminderInfo;
import com.hihonor.android.clone.icloudclone.reminders.ReminderStartUpInfo;
import com.hihonor.android.clone.icloudclone.reminders.RemindersRecordInfo;
import com.hihonor.android.clone.icloudclone.reminders.RemindersRecordsInfo;

import app.clone.sync.ICloudHttpManager;
import app.icloud.ICloudCloneUtils;
import app.icloud.ICloudItemRestorer;
import app.icloud.ModuleDataCache;
import app.log.Logger;
import app.restore.RestoreModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Restores the iCloud reminders saved by ICloudHttpManager.queryRemindersData into the phone's
 * task provider, skipping reminders whose title the phone already holds.
 */
public class ReminderRestorer extends ICloudItemRestorer<ContentValues> {
    private static final String TAG = "ReminderRestorer";

    private static final String MODULE = "reminders";

    private static final Uri TASK_URI = Uri.parse("content://com.android.calendar.task/tasks");

    public ReminderRestorer() {
        super(TAG, MODULE);
    }

    @Override
    protected int query() {
        ModuleDataCache.getInstance().setReminderParseInfo(new ReminderParseInfo());
        return ICloudHttpManager.getInstance().queryRemindersData();
    }

    @Override
    protected List<String> getFileList() {
        ReminderParseInfo parseInfo = ModuleDataCache.getInstance().getReminderParseInfo();
        return parseInfo == null ? null : parseInfo.getFileList();
    }

    @Override
    protected int getTotalNumber() {
        return ModuleDataCache.getInstance().getReminderParseInfo().getRecordsNumber();
    }

    @Override
    protected List<ContentValues> readItems(String fileName) {
        return readReminders(fileName, ModuleDataCache.getInstance().getReminderParseInfo().getType());
    }

    /**
     * Task rows from one saved file: type 1 holds the startup list, type 0 the zone's records.
     */
    private List<ContentValues> readReminders(String fileName, int type) {
        List<ContentValues> rows = new ArrayList<>();
        String json = ICloudCloneUtils.readJsonFile(fileName);
        if (TextUtils.isEmpty(json)) {
            return rows;
        }
        Gson gson = new Gson();
        if (type == 1) {
            ReminderStartUpInfo startUpInfo = gson.fromJson(json, ReminderStartUpInfo.class);
            for (ReminderReminderInfo reminder : startUpInfo.getReminders()) {
                ContentValues values = taskValues(reminder.getTitle(), reminder.getDescription(),
                    reminder.getDueDate(0), reminder.getPriority(), reminder.isDueDateIsAllDay());
                values.put("rrule", reminder.getRecurrenceRule());
                rows.add(values);
            }
        } else {
            RemindersRecordsInfo recordsInfo = gson.fromJson(json, RemindersRecordsInfo.class);
            for (RemindersRecordInfo record : recordsInfo.getRecords()) {
                if ("Reminder".equals(record.getRecordType())) {
                    rows.add(taskValues(record.getDecryptedInfo("TitleDocument"),
                        record.getDecryptedInfo("NotesDocument"), record.getDueDate(0), record.getPriority(),
                        record.isAllDay()));
                }
            }
        }
        return rows;
    }

    private static ContentValues taskValues(String title, String body, long dueDate, int priority, boolean allDay) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("body", body);
        values.put("due_date", dueDate);
        values.put("importance", priority);
        values.put("isAllDay", allDay);
        values.put("complete", 0);
        return values;
    }

    @Override
    protected void loadLocalKeys() {
        try (Cursor cursor = context.getContentResolver().query(TASK_URI, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ReminderInfoForDuplicate local = new ReminderInfoForDuplicate();
                local.parseCursor(cursor);
                knownKeys.add(local.toVCard());
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, "loadLocalKeys failed: " + e.getMessage());
        }
    }

    @Override
    protected void restoreItem(ContentValues values) {
        ReminderInfoForDuplicate duplicate = new ReminderInfoForDuplicate();
        duplicate.title = values.getAsString("title");
        if (!knownKeys.add(duplicate.toVCard())) {
            reporter.sendMsgToUi(4, new RestoreModuleInfo(++curIndex, totalNum, MODULE, 0L));
            return;
        }
        try {
            Uri uri = context.getContentResolver().insert(TASK_URI, values);
            reporter.sendMsgToUi(uri != null ? 4 : 6, new RestoreModuleInfo(++curIndex, totalNum, MODULE, 0L));
        } catch (RuntimeException e) {
            Logger.e(TAG, "insert reminder failed: " + e.getMessage());
            reporter.sendMsgToUi(6, new RestoreModuleInfo(++curIndex, totalNum, MODULE, 0L));
        }
    }
}
