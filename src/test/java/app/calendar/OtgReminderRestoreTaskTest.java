package app.calendar;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.usbmuxd.IphoneBackupFixture;

import app.veldetro.ManifestDatabaseHelper;
import app.veldetro.OtgConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.SqliteTableProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtgReminderRestoreTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The new phone's tasks provider (the calendar's to-do list), empty. */
    public static class TasksProvider extends SqliteTableProvider {
        static SQLiteDatabase shared;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE tasks (_id INTEGER PRIMARY KEY, title TEXT, isAllDay INTEGER, due_date INTEGER,"
                    + " importance INTEGER, body TEXT, complete INTEGER, folder_uuid TEXT, account_uuid TEXT,"
                    + " rrule TEXT, reminder_data TEXT)");
            shared = db;
            return true;
        }
    }

    @After
    public void tearDown() {
        OtgReminderOperator.instance = null;
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    @Test
    public void iphoneRemindersBecomeTasksWithTheirPriorityNotesAndRepeat() throws Exception {
        File storeFile = tmp.newFile("Data-1.sqlite");
        storeFile.delete();
        SQLiteDatabase store = SQLiteDatabase.openOrCreateDatabase(storeFile, null);
        store.execSQL("CREATE TABLE Z_PRIMARYKEY (Z_ENT INTEGER PRIMARY KEY, Z_NAME VARCHAR, Z_SUPER INTEGER, Z_MAX INTEGER)");
        store.execSQL("INSERT INTO Z_PRIMARYKEY (Z_ENT, Z_NAME) VALUES (17, 'REMCDAlarmTrigger'),"
            + " (18, 'REMCDAlarmLocationTrigger'), (23, 'REMCDRecurrenceRule'), (26, 'REMCDURLAttachment'),"
            + " (32, 'REMCDReminder')");
        store.execSQL("CREATE TABLE ZREMCDREMINDER (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, ZCKCLOUDSTATE INTEGER,"
            + " ZTITLE VARCHAR, ZNOTES VARCHAR, ZTIMEZONE VARCHAR, ZPRIORITY INTEGER, ZCOMPLETED INTEGER,"
            + " ZCOMPLETIONDATE TIMESTAMP, ZDUEDATE TIMESTAMP, ZDISPLAYDATEDATE TIMESTAMP, ZALLDAY INTEGER,"
            + " ZMARKEDFORDELETION INTEGER)");
        store.execSQL("CREATE TABLE ZREMCDOBJECT (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, ZREMINDER INTEGER,"
            + " ZREMINDER2 INTEGER, ZREMINDER4 INTEGER, ZTRIGGER INTEGER, Z17_TRIGGER INTEGER, ZTITLE VARCHAR,"
            + " ZENDDATE TIMESTAMP, ZFREQUENCY INTEGER, ZINTERVAL INTEGER, ZDAYSOFTHEMONTH BLOB,"
            + " ZDAYSOFTHEWEEK BLOB, ZMONTHSOFTHEYEAR BLOB, ZFIRSTDAYOFTHEWEEK INTEGER, ZSETPOSITIONS BLOB,"
            + " ZURL VARCHAR)");
        // Apple time 757760400 s is 2025-01-05T09:00:00Z.
        reminder(store, 1, "Buy milk", "two bottles", 1, 757760400, 0);
        reminder(store, 2, "Water plants", null, 0, 757846800, 0);
        reminder(store, 3, "Deleted one", null, 0, 757846800, 1);
        // Water plants repeats every 2 days; Buy milk has a link.
        store.execSQL("INSERT INTO ZREMCDOBJECT (Z_ENT, ZREMINDER4, ZFREQUENCY, ZINTERVAL) VALUES (23, 2, 0, 2)");
        store.execSQL("INSERT INTO ZREMCDOBJECT (Z_ENT, ZREMINDER2, ZURL) VALUES (26, 1, 'https://shop.example')");
        store.close();

        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        backup.addFile("AppDomainGroup-group.com.apple.reminders", "Container_v1/Stores/Data-1.sqlite",
            Files.readAllBytes(storeFile.toPath()));
        backup.finish();
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));
        Robolectric.setupContentProvider(TasksProvider.class, "com.android.calendar.task");

        Context context = RuntimeEnvironment.getApplication();
        List<OtgModuleInfo> selected = IphoneBackupFixture.restoreThroughOtg(context, "reminders");

        List<String> rows = new ArrayList<>();
        try (Cursor cursor = TasksProvider.shared.rawQuery("SELECT title, due_date, importance, body, complete, rrule"
                + " FROM tasks ORDER BY title", null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        // The reminder marked for deletion is left out; priority 1 (high) is importance 2.
        assertEquals(Arrays.asList("Buy milk|1736067600000|2|two bottles<br>https://shop.example|0|null",
            "Water plants|1736154000000|0||0|FREQ=DAILY;INTERVAL=2"), rows);
        assertEquals(2, selected.get(0).getRestoreTotalNumber());
    }

    private static void reminder(SQLiteDatabase store, long id, String title, String notes, int priority, long due,
        int deleted) {
        ContentValues values = new ContentValues();
        values.put("Z_PK", id);
        values.put("Z_ENT", 32);
        values.put("ZTITLE", title);
        values.put("ZNOTES", notes);
        values.put("ZPRIORITY", priority);
        values.put("ZCOMPLETED", 0);
        values.put("ZDUEDATE", due);
        values.put("ZALLDAY", 0);
        values.put("ZMARKEDFORDELETION", deleted);
        store.insert("ZREMCDREMINDER", null, values);
    }
}
