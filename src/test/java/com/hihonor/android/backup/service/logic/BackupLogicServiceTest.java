package com.hihonor.android.backup.service.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import com.hihonor.android.backup.backupremoteservice.IRemoteService;
import com.hihonor.android.backup.backupremoteservice.IRemoteServiceCallback;
import com.hihonor.android.backup.backupremoteservice.IRemoteClientCallback;

import org.junit.Test;

import start.SqliteTableProvider;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupLogicServiceTest {
    /** The new phone's calendar provider, with its local account's calendar and nothing else. */
    public static class CalendarProvider extends SqliteTableProvider {
        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, dtstart INTEGER,"
                    + " dtend INTEGER, duration TEXT, allDay INTEGER, rrule TEXT, eventLocation TEXT, description TEXT,"
                    + " eventStatus TEXT, eventTimezone TEXT, hasAlarm TEXT, accessLevel INTEGER,"
                    + " hasExtendedProperties INTEGER, selfAttendeeStatus INTEGER, hasAttendeeData INTEGER,"
                    + " lastDate INTEGER, event_calendar_type INTEGER, event_image_type TEXT, organizer TEXT,"
                    + " deleted INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
            ContentValues calendar = new ContentValues();
            calendar.put("_id", 7);
            calendar.put("account_type", MagicSDKApiAdapter.replaceHiHonor("com.android.hihonor.phone"));
            calendar.put("account_name", "Phone");
            db.insert("calendars", null, calendar);
            return true;
        }
    }

    /** What a screen that binds the service hears of each message. */
    public interface Heard {
        void message(int msgId, int msgType, int param, String text, Bundle data);
    }

    /** The service as a screen binds it, telling HEARD each message that it sends. */
    public static IRemoteService bound(Heard heard) throws android.os.RemoteException {
        IRemoteService service = IRemoteService.Stub.asInterface(
                Robolectric.buildService(BackupLogicService.class).create().get().onBind(new Intent()));
        service.registerCallback(1, 1, new IRemoteServiceCallback.Stub() {
            @Override
            public void callback(int msgId, int msgType, int param, String text, Bundle data,
                    IRemoteClientCallback client) {
                heard.message(msgId, msgType, param, text, data);
            }
        });
        return service;
    }

    @Test
    public void iphoneCalendarFileIsRestoredThroughTheBoundService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The new phone is one of the maker's phones, the only kind the iPhone calendar goes to.
        boolean wasHonorPhone = app.util4.SysVersionUtil.isHonorPhone;
        app.util4.SysVersionUtil.isHonorPhone = true;
        try {
            restoreCalendar(context);
        } finally {
            app.util4.SysVersionUtil.isHonorPhone = wasHonorPhone;
        }
    }

    private void restoreCalendar(Context context) throws Exception {
        File backupDir = iphoneCalendarBackup(context, "BEGIN:VCALENDAR\nVERSION:2.0\n"
                + "BEGIN:VEVENT\nSUMMARY:Dentist\nDTSTART:20240105T090000Z\nDTEND:20240105T100000Z\n"
                + "BEGIN:VALARM\nTRIGGER:-PT1H\nEND:VALARM\nEND:VEVENT\n"
                + "BEGIN:VEVENT\nSUMMARY:Birthday\nDTSTART;VALUE=DATE:20240210\nRRULE:FREQ=YEARLY\n"
                + "DTEND;VALUE=DATE:20240211\nEND:VEVENT\n"
                + "END:VCALENDAR\n");
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        IRemoteService service = bound((msgId, msgType, param, text, data) -> {
            events.add(msgId + ":" + msgType + "/" + param + ":" + text);
        });
        Bundle params = new Bundle();
        params.putInt("ActionFlag", 4);

        assertEquals(0, service.doRestoreOneModule(1, null, backupDir.getPath(), "calendar", params));
        for (int i = 0; i < 200 && events.size() < 4; i++) {
            Thread.sleep(20);
        }
        // Start (29), progress (1) once per restored event as "done of total", done (3); the file's
        // own "0 of 2" sends nothing.
        assertEquals(java.util.Arrays.asList("29:0/0:calendar", "1:1/2:calendar", "1:2/2:calendar", "3:0/0:calendar"),
                events);

        try (Cursor rows = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"_id", "calendar_id", "title", "dtstart", "dtend", "duration", "allDay", "rrule"},
                null, null, "_id")) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals(7, rows.getInt(1));
            assertEquals("Dentist", rows.getString(2));
            assertEquals(1704445200000L, rows.getLong(3));
            assertEquals(1704448800000L, rows.getLong(4));
            rows.moveToNext();
            assertEquals("Birthday", rows.getString(2));
            assertEquals(1, rows.getInt(6));
            assertEquals("FREQ=YEARLY", rows.getString(7));
            assertEquals("P86400S", rows.getString(5));
        }
        try (Cursor reminders = context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{"event_id", "minutes"}, null, null, null)) {
            assertEquals(1, reminders.getCount());
            reminders.moveToFirst();
            assertEquals(1, reminders.getInt(0));
            assertEquals(60, reminders.getInt(1));
        }
    }

    // The backup folder with CALENDAR as an iPhone's calendar file; the phone has its calendar provider.
    private static File iphoneCalendarBackup(Context context, String calendar) throws Exception {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        File backupDir = new File(context.getFilesDir(), "CloudClone");
        File ics = new File(backupDir, "calendar/calendar.ics");
        ics.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ics)) {
            out.write(calendar.getBytes(StandardCharsets.UTF_8));
        }
        return backupDir;
    }

    @Test
    public void iphoneCalendarFileWithItsTimeZoneIsRestoredWithoutAFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        boolean wasHonorPhone = app.util4.SysVersionUtil.isHonorPhone;
        app.util4.SysVersionUtil.isHonorPhone = true;
        try {
            File backupDir = iphoneCalendarBackup(context, "BEGIN:VCALENDAR\nVERSION:2.0\n"
                    + "BEGIN:VTIMEZONE\nTZID:Europe/Berlin\nEND:VTIMEZONE\n"
                    + "BEGIN:VEVENT\nSUMMARY:Dentist\nDTSTART:20240105T090000Z\nDTEND:20240105T100000Z\nEND:VEVENT\n"
                    + "END:VCALENDAR\n");
            List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
            IRemoteService service = bound((msgId, msgType, param, text, data) -> events.add(msgId + ":" + text));
            Bundle params = new Bundle();
            params.putInt("ActionFlag", 4);

            assertEquals(0, service.doRestoreOneModule(1, null, backupDir.getPath(), "calendar", params));
            for (int i = 0; i < 200 && !events.contains("3:calendar"); i++) {
                Thread.sleep(20);
            }
            // The event came over, so nothing is reported as failed (5).
            assertEquals(java.util.Arrays.asList("29:calendar", "1:calendar", "3:calendar"), events);
        } finally {
            app.util4.SysVersionUtil.isHonorPhone = wasHonorPhone;
        }
    }

    @Test
    public void appsListAndSizesGoToTheScreensOnePackageAtATimeThenTheEnd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getFilesDir(), "apps/notes.apk");
        File data = new File(context.getFilesDir(), "apps/data/com.example.notes");
        new File(data, "databases").mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[1200]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(data, "databases/notes.db"))) {
            out.write(new byte[300]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(data, "prefs.xml"))) {
            out.write(new byte[45]);
        }
        android.content.pm.PackageInfo notes = new android.content.pm.PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new android.content.pm.ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.sourceDir = apk.getPath();
        notes.applicationInfo.dataDir = data.getPath();
        notes.applicationInfo.storageUuid = android.os.storage.StorageManager.UUID_DEFAULT;
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).installPackage(notes);

        List<Object[]> messages = new java.util.concurrent.CopyOnWriteArrayList<>();
        IRemoteService service = bound((msgId, msgType, param, text, bundle) -> {
            messages.add(new Object[]{msgId, text, bundle == null ? null
                    : msgId == 1073 ? bundle.getBundle("InstalledAPP") : bundle.getParcelable("appSizeDetail")});
        });

        assertEquals(2, service.getAppsSize(1, new String[]{"com.example.notes", "com.example.gone"}));
        for (int i = 0; i < 200 && messages.size() < 3; i++) {
            Thread.sleep(20);
        }
        assertEquals(3, messages.size());
        assertEquals(1068, messages.get(0)[0]);
        assertEquals("com.example.notes", messages.get(0)[1]);
        com.hihonor.android.backup.filelogic.appdata.model.AppSizeBean size =
                (com.hihonor.android.backup.filelogic.appdata.model.AppSizeBean) messages.get(0)[2];
        assertEquals(1200L, size.codeSize);
        assertEquals(345L, size.internalDataSize);
        assertEquals(true, size.sizeKnown);
        // A package that is not on the phone is reported without a known size.
        assertEquals("com.example.gone", messages.get(1)[1]);
        assertEquals(false, ((com.hihonor.android.backup.filelogic.appdata.model.AppSizeBean) messages.get(1)[2]).sizeKnown);
        assertEquals(1069, messages.get(2)[0]);

        // The phone's capacity (ConnectOperation asks for it): its installed apps with their versions.
        notes.versionName = "2.1";
        notes.versionCode = 21;
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).installPackage(notes);
        assertEquals(0, service.getNewDeviceInfo(1, new Bundle()));
        assertEquals(1073, messages.get(3)[0]);
        Bundle installed = ((Bundle) messages.get(3)[2]).getBundle("com.example.notes");
        assertEquals("2.1", installed.getString("VersionName"));
        assertEquals(21, installed.getInt("VersionCode"));
    }

    @Test
    public void phonesCapacitySaysItsBackupServiceTransfersData() throws Exception {
        List<Bundle> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        IRemoteService service = bound((msgId, msgType, param, text, bundle) -> answers.add(bundle));
        assertEquals(0, service.getNewDeviceInfo(1, new Bundle()));
        app.capacity.CapacityInfo capacity = new app.capacity.CapacityInfo();
        capacity.loadBundleParams(answers.get(0), false);
        // what the two phones need, with DFTP, before they send files over it (DataCache.isDataTransferReady)
        assertEquals(true, capacity.isSupportDataDataTrans());
    }

    @Test
    public void oldPhoneBackupReportsEachModulesStartItemsAndEnd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(app.backup.media.PhotoBackupTaskTest.MediaProvider.class, "media");
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[10]);
        }
        ContentValues row = new ContentValues();
        row.put("_data", photo.getPath());
        row.put("_size", photo.length());
        row.put("date_modified", 1700000000L);
        context.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        List<Bundle> data = new java.util.concurrent.CopyOnWriteArrayList<>();
        IRemoteService service = bound((msgId, msgType, param, text, bundle) -> {
            if (msgId == 2) {
                data.add(bundle);
            }
            events.add(msgId + ":" + msgType + "/" + param + ":" + text);
        });
        Bundle params = new Bundle();
        params.putString("key_pic_file_name", new File(context.getFilesDir(), "clone/photo.list").getPath());
        params.putInt("key_media_backup_location", 2);
        File summary = new File(context.getFilesDir(), "backup");

        // "contact" on a phone without a contacts provider starts and fails. The grid's
        // "wechat_record" has none either, but its files go in the grid's list, so it ends as done.
        assertEquals(0, service.doBackup(1, summary.getPath(), 1, new String[]{"photo", "wechat_record", "contact"},
                params));
        for (int i = 0; i < 200 && events.size() < 7; i++) {
            Thread.sleep(20);
        }
        assertEquals(java.util.Arrays.asList("28:0/0:photo", "0:1/1:photo", "2:0/0:photo", "28:0/0:wechat_record",
                "2:0/0:wechat_record", "28:0/0:contact", "12:0/0:contact"), events);
        assertEquals(java.util.Collections.singletonList(new File(summary, "photo/photo.db").getPath()),
                data.get(0).getStringArrayList("module_file_list"));
    }
    @Test
    public void oldPhoneBacksACheckedAppUpAsItsPackageFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo notes = new android.content.pm.PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new android.content.pm.ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.sourceDir = "/data/app/com.example.notes/base.apk";
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).installPackage(notes);
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        IRemoteService service = bound((msgId, msgType, param, text, bundle) ->
                events.add(msgId + ":" + text + (msgId == 2 ? bundle.getStringArrayList("module_file_list") : "")));
        // the grid's "app" bundle: each checked package with its backup state (DataGridSelectOperation.getAppBundle)
        Bundle apps = new Bundle();
        apps.putInt("com.example.notes", 1);
        Bundle params = new Bundle();
        params.putBundle("app", apps);
        assertEquals(0, service.doBackup(1, new File(context.getFilesDir(), "backup").getPath(), 1,
                new String[]{"com.example.notes"}, params));
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            Thread.sleep(20);
        }
        // a phone of another maker has no system backup manager for its data: the package file goes alone
        assertEquals(java.util.Arrays.asList("28:com.example.notes",
                "2:com.example.notes[/data/app/com.example.notes/base.apk]"), events);
    }

    @Test
    public void androidContactsMessagesAndCallsGoInTheirFilesToTheOtherPhone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.content.ContentResolver resolver = context.getContentResolver();
        start.PhoneStore.register(ContactsContract.AUTHORITY, CallLog.AUTHORITY);
        mms.RestoreSmsTest.TelephonyProvider.install(context.getCacheDir());
        for (String[] person : new String[][] {{"Ann", "0301"}, {"Bob", "0302"}}) {
            String id = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment();
            for (String[] data : new String[][] {{StructuredName.CONTENT_ITEM_TYPE, person[0]},
                    {Phone.CONTENT_ITEM_TYPE, person[1]}}) {
                ContentValues row = new ContentValues();
                row.put("raw_contact_id", id);
                row.put("mimetype", data[0]);
                row.put("data1", data[1]);
                resolver.insert(ContactsContract.Data.CONTENT_URI, row);
            }
            ContentValues sms = new ContentValues();
            sms.put("address", person[1]);
            sms.put("body", "Hi " + person[0]);
            sms.put("date", 1700000000000L);
            sms.put("type", 1);
            resolver.insert(android.provider.Telephony.Sms.CONTENT_URI, sms);
            ContentValues call = new ContentValues();
            call.put("number", person[1]);
            call.put("duration", 60L);
            resolver.insert(CallLog.Calls.CONTENT_URI, call);
        }
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        IRemoteService service = bound((msgId, msgType, param, text, bundle) ->
                events.add(msgId + ":" + msgType + "/" + param + ":" + text
                        + (msgId == 2 ? bundle.getStringArrayList("module_file_list") : "")));
        File summary = new File(context.getFilesDir(), "backup");
        String[] modules = {"contact", "sms", "calllog"};
        assertEquals(0, service.doBackup(1, summary.getPath(), 1, modules, new Bundle()));
        for (int i = 0; i < 200 && events.size() < 12; i++) {
            Thread.sleep(20);
        }
        assertEquals("2:0/0:calllog[" + summary + "/calllog/calllog.db]", events.get(11));

        // the new phone, with nothing of its own yet, gets each file as the old phone names it (/MODULE.db,
        // FtpRemotePathUtil.getRemotePath)
        File received = new File(context.getFilesDir(), "received");
        received.mkdirs();
        for (String module : modules) {
            assertTrue(new File(summary, module + "/" + module + ".db").renameTo(new File(received, module + ".db")));
        }
        start.PhoneStore.ROWS.clear();
        mms.RestoreSmsTest.TelephonyProvider.install(context.getCacheDir());
        events.clear();
        for (String module : modules) {
            assertEquals(0, service.doRestoreOneModule(1, null, received.getPath(), module, new Bundle()));
        }
        for (int i = 0; i < 200 && events.size() < 11; i++) {
            Thread.sleep(20);
        }
        assertEquals(java.util.Arrays.asList("29:0/0:contact", "1:1/2:contact", "1:2/2:contact", "3:0/0:contact",
                "29:0/0:sms", "1:2/2:sms", "3:0/0:sms", "29:0/0:calllog", "1:1/2:calllog", "1:2/2:calllog",
                "3:0/0:calllog"), events);
        List<String> rows = new java.util.ArrayList<>();
        for (android.net.Uri uri : new android.net.Uri[] {ContactsContract.Data.CONTENT_URI,
                android.provider.Telephony.Sms.CONTENT_URI, CallLog.Calls.CONTENT_URI}) {
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    rows.add(cursor.getString(cursor.getColumnIndex(uri == CallLog.Calls.CONTENT_URI ? "number"
                            : uri == ContactsContract.Data.CONTENT_URI ? "data1" : "body")));
                }
            }
        }
        assertEquals(java.util.Arrays.asList("Ann", "0301", "Bob", "0302", "Hi Ann", "Hi Bob", "0301", "0302"), rows);
    }
}
