package alarm.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestoreAlarmModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The new phone's clock app provider. */
    public static class DeskClockProvider extends ContentProvider {
        static SQLiteDatabase db;

        /** An empty alarm table as the phone's clock provider, com.android.deskclock. */
        public static void install() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY, message TEXT, enabled INTEGER,"
                    + " hour INTEGER, minutes INTEGER, alarmtime INTEGER, daysofweek INTEGER, daysofweektype INTEGER,"
                    + " alert TEXT, volume INTEGER, ringduration INTEGER, snoozetimes INTEGER, vibrate INTEGER,"
                    + " snoozeduration INTEGER)");
            Robolectric.setupContentProvider(DeskClockProvider.class, "com.android.deskclock");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("alarm", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("alarm", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("alarm", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @After
    public void tearDown() {
        AlarmOperator.getInstance(RuntimeEnvironment.getApplication()).reset();
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    private static String alarm(String id, String title, boolean enabled, boolean snooze, int repeat, int hour,
            int minute) {
        return "<dict><key>$MTAlarm</key><dict>"
            + "<key>MTAlarmID</key><string>" + id + "</string><key>MTAlarmTitle</key><string>" + title + "</string>"
            + "<key>MTAlarmEnabled</key><" + enabled + "/><key>MTAlarmAllowsSnooze</key><" + snooze + "/>"
            + "<key>MTAlarmRepeatSchedule</key><integer>" + repeat + "</integer>"
            + "<key>MTAlarmFireDate</key><date>2026-12-18T06:30:00Z</date>"
            + (hour < 0 ? "" : "<key>MTAlarmHour</key><integer>" + hour + "</integer>")
            + "<key>MTAlarmMinute</key><integer>" + minute + "</integer>"
            + "<key>MTAlarmSound</key><dict><key>$MTSound</key><dict><key>MTSoundToneID</key>"
            + "<string>system:Radar</string></dict></dict></dict></dict>";
    }

    @Test
    public void iphoneAlarmsReplaceTheClocksAlarmsUpToAMalformedOne() throws Exception {
        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        backup.addPlist("HomeDomain", "Library/Preferences/com.apple.mobiletimerd.plist",
            "<key>MTAlarms</key><dict><key>MTAlarms</key><array>"
                + alarm("A-1", "Wake up", true, true, 31, 6, 30)
                + alarm("A-2", "Gym", false, false, 0, 18, 5)
                // no hour: the parse stops here, the alarms before it stay
                + alarm("A-3", "Broken", true, true, 127, -1, 0)
                + alarm("A-4", "Never read", true, true, 127, 9, 0)
                + "</array></dict>");
        backup.finish();
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));

        DeskClockProvider.install();
        DeskClockProvider.db.execSQL("INSERT INTO alarm (message, hour, minutes) VALUES ('Old', 7, 0)");

        Context context = RuntimeEnvironment.getApplication();
        List<OtgModuleInfo> selected = IphoneBackupFixture.restoreThroughOtg(context, "clock");

        List<String> rows = new ArrayList<>();
        try (Cursor cursor = DeskClockProvider.db.rawQuery("SELECT message, enabled, hour, minutes, daysofweek,"
                + " daysofweektype, alert, snoozetimes FROM alarm ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        // Weekdays (31) are type 1, no repeat type 0; a system tone leaves the alarm's tone unset
        // ("" is the default), snooze allowed gives 3 snoozes.
        assertEquals(Arrays.asList("Wake up|1|6|30|31|1||3", "Gym|0|18|5|0|0||0"), rows);
        OtgModuleInfo clock = selected.get(0);
        assertEquals(2, clock.getRestoreTotalNumber());
        assertEquals(2, clock.getSuccessNumber());
    }
}
