package com.hihonor.android.backup.service.logic;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import com.hihonor.android.backup.backupremoteservice.IRemoteService;
import com.hihonor.android.backup.backupremoteservice.IRemoteServiceCallback;
import com.hihonor.android.backup.backupremoteservice.IRemoteClientCallback;

import org.junit.Test;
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
    public static class CalendarProvider extends ContentProvider {
        SQLiteDatabase db;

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

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(0), null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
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
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        File backupDir = new File(context.getFilesDir(), "CloudClone");
        File ics = new File(backupDir, "calendar/calendar.ics");
        ics.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ics)) {
            out.write(("BEGIN:VCALENDAR\nVERSION:2.0\n"
                    + "BEGIN:VEVENT\nSUMMARY:Dentist\nDTSTART:20240105T090000Z\nDTEND:20240105T100000Z\n"
                    + "BEGIN:VALARM\nTRIGGER:-PT1H\nEND:VALARM\nEND:VEVENT\n"
                    + "BEGIN:VEVENT\nSUMMARY:Birthday\nDTSTART;VALUE=DATE:20240210\nRRULE:FREQ=YEARLY\n"
                    + "DTEND;VALUE=DATE:20240211\nEND:VEVENT\n"
                    + "END:VCALENDAR\n").getBytes(StandardCharsets.UTF_8));
        }
        IRemoteService service = IRemoteService.Stub.asInterface(
                Robolectric.buildService(BackupLogicService.class).create().get().onBind(new Intent()));
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        service.registerCallback(1, 1, new IRemoteServiceCallback.Stub() {
            @Override
            public void callback(int msgId, int msgType, int param, String text, Bundle data,
                    IRemoteClientCallback client) {
                events.add(msgId + ":" + msgType + "/" + param + ":" + text);
            }
        });
        Bundle params = new Bundle();
        params.putInt("ActionFlag", 4);

        assertEquals(0, service.doRestoreOneModule(1, null, backupDir.getPath(), "calendar", params));
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            Thread.sleep(20);
        }
        // Progress (3) once per restored event, as "done of total"; the file's own "0 of 2" sends nothing.
        assertEquals(java.util.Arrays.asList("3:1/2:calendar", "3:2/2:calendar"), events);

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
}
