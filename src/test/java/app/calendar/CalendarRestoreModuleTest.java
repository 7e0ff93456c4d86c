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
public class CalendarRestoreModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The new phone's calendar provider, with no events yet. */
    public static class CalendarProvider extends SqliteTableProvider {
        static SQLiteDatabase shared;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, dtstart INTEGER,"
                    + " dtend INTEGER, allDay INTEGER, rrule TEXT, exdate TEXT, eventLocation TEXT, description TEXT,"
                    + " eventTimezone TEXT, hasAlarm INTEGER)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER)");
            shared = db;
            return true;
        }
    }

    @After
    public void tearDown() {
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    private static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = CalendarProvider.shared.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    public void iphoneCalendarEventsComeIntoTheCalendarWithTheirAlarmsAndRepeats() throws Exception {
        File storeFile = tmp.newFile("Calendar.sqlitedb");
        SQLiteDatabase store = calendarStore(storeFile);
        store.execSQL("INSERT INTO Location VALUES (1, 'Main Street 5')");
        // Apple time 757760400 s is 2025-01-05T09:00:00Z.
        event(store, 1, "Dentist", 1, 757760400, 757764000, 0);
        event(store, 2, "Team", 0, 757846800, 757848600, 1);
        // Never modified: not an event of the user's.
        event(store, 3, "Holiday feed", 0, 757846800, 757848600, 0);
        store.execSQL("UPDATE CalendarItem SET last_modified = 0 WHERE ROWID = 3");
        store.execSQL("INSERT INTO Alarm (calendaritem_owner_id, trigger_interval) VALUES (1, -900)");
        store.execSQL("INSERT INTO Recurrence (owner_id, frequency, interval, week_start, end_date, specifier)"
            + " VALUES (2, 2, 1, 1, 0, 'D=0MO,0WE')");
        store.close();
        backUpThroughUsbmuxd(storeFile);

        Context context = RuntimeEnvironment.getApplication();
        List<OtgModuleInfo> selected = IphoneBackupFixture.restoreThroughOtg(context, "calendar");

        List<String> events = rows("SELECT title, calendar_id, dtstart, dtend, allDay, eventLocation, hasAlarm, rrule,"
            + " eventTimezone FROM events ORDER BY title");
        assertEquals(2, events.size());
        assertEquals("Dentist|1|1736067600000|1736071200000|0|Main Street 5|1|null|Europe/Berlin", events.get(0));
        assertEquals("Team|1|1736154000000|1736155800000|0|null|0|FREQ=WEEKLY;BYDAY=MO,WE;WKST=MO|Europe/Berlin", events.get(1));
        // The alarm 15 minutes before is the Dentist's reminder.
        assertEquals(Arrays.asList("15"), rows("SELECT minutes FROM reminders WHERE event_id ="
            + " (SELECT _id FROM events WHERE title = 'Dentist')"));
        assertEquals(2, selected.get(0).getRestoreTotalNumber());
        assertEquals(2, selected.get(0).getSuccessNumber());

        // A second restore finds both events on the phone already and adds nothing.
        IphoneBackupFixture.restoreThroughOtg(context, "calendar");
        assertEquals(2, rows("SELECT title FROM events").size());
    }

    @Test
    public void monthlyEventOnItsOwnWeekdayOfTheMonthKeepsItsRepeat() throws Exception {
        File storeFile = tmp.newFile("Calendar.sqlitedb");
        SQLiteDatabase store = calendarStore(storeFile);
        // 2025-01-06 is the first Monday of January; the event repeats on the first Monday of each month.
        event(store, 1, "Team", 0, 757846800, 757848600, 1);
        store.execSQL("INSERT INTO Recurrence (owner_id, frequency, interval, week_start, end_date, specifier)"
            + " VALUES (1, 3, 1, 1, 0, 'D=0MO;S=1')");
        store.close();
        backUpThroughUsbmuxd(storeFile);

        IphoneBackupFixture.restoreThroughOtg(RuntimeEnvironment.getApplication(), "calendar");

        assertEquals(Arrays.asList("Team|1736154000000|BYDAY=1MO;FREQ=MONTHLY;WKST=MO"),
            rows("SELECT title, dtstart, rrule FROM events"));
    }

    // An empty iPhone calendar database in FILE, with the tables that the restore reads.
    private static SQLiteDatabase calendarStore(File file) {
        file.delete();
        SQLiteDatabase store = SQLiteDatabase.openOrCreateDatabase(file, null);
        store.execSQL("CREATE TABLE CalendarItem (ROWID INTEGER PRIMARY KEY, summary TEXT, location_id INTEGER,"
            + " all_day INTEGER, start_date REAL, end_date REAL, recurrence_set TEXT, description TEXT, url TEXT,"
            + " start_tz TEXT, end_tz TEXT, calendar_id INTEGER, last_modified REAL, has_recurrences INTEGER,"
            + " contact_identifier TEXT, contact_name TEXT)");
        store.execSQL("CREATE TABLE Location (ROWID INTEGER PRIMARY KEY, title TEXT)");
        store.execSQL("CREATE TABLE Recurrence (ROWID INTEGER PRIMARY KEY, owner_id INTEGER, frequency INTEGER,"
            + " interval INTEGER, week_start INTEGER, end_date REAL, specifier TEXT)");
        store.execSQL("CREATE TABLE ExceptionDate (ROWID INTEGER PRIMARY KEY, owner_id INTEGER, date REAL)");
        store.execSQL("CREATE TABLE Alarm (ROWID INTEGER PRIMARY KEY, calendaritem_owner_id INTEGER,"
            + " trigger_interval INTEGER)");
        return store;
    }

    // The iPhone's backup holds STORE_FILE as its calendar, and the phone's link has backed it up; the phone
    // has its calendar provider.
    private void backUpThroughUsbmuxd(File storeFile) throws Exception {
        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        backup.addFile("HomeDomain", "Library/Calendar/Calendar.sqlitedb", Files.readAllBytes(storeFile.toPath()));
        backup.finish();
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    private static void event(SQLiteDatabase store, long id, String title, int location, long start, long end,
        int recurring) {
        ContentValues values = new ContentValues();
        values.put("ROWID", id);
        values.put("summary", title);
        values.put("location_id", location);
        values.put("all_day", 0);
        values.put("start_date", start);
        values.put("end_date", end);
        values.put("start_tz", "Europe/Berlin");
        values.put("calendar_id", 1);
        values.put("last_modified", 757700000);
        values.put("has_recurrences", recurring);
        store.insert("CalendarItem", null, values);
    }
}
