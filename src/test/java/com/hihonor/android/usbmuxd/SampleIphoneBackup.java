package com.hihonor.android.usbmuxd;

import android.database.sqlite.SQLiteDatabase;

import com.hihonor.android.clone.icloudclone.protobuf.DocumentInfo;
import com.hihonor.android.clone.icloudclone.protobuf.TextInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

/**
 * The sample iPhone that the start command plugs in: a backup folder with Manifest.db naming contacts
 * (AddressBook.sqlitedb), calendar (Calendar.sqlitedb), notes (NoteStore.sqlite), alarms (mobiletimerd plist),
 * photos (Photos.sqlite with its DCIM files), messages (sms.db with a photo message), a blocked number (cmfsyncagent
 * plist) and the app list (AppInfo.plist: two apps that the app store maps to Android apps, one that it does not).
 */
public final class SampleIphoneBackup {
    private static long jpegSize;

    private SampleIphoneBackup() {
    }

    /** Builds the backup under parent (once) and points the usbmuxd stand-in at it. */
    public static File build(File parent) throws IOException {
        File dir = new File(parent, IphoneBackupFixture.UDID);
        if (new File(dir, "Manifest.db").isFile()) {
            System.setProperty("usbmuxd.backup.dir", dir.getPath());
            return dir;
        }
        File work = new File(parent, "work");
        work.mkdirs();
        IphoneBackupFixture backup = new IphoneBackupFixture(parent);
        backup.addFile("HomeDomain", "Library/AddressBook/AddressBook.sqlitedb", contacts(new File(work, "ab.db")));
        backup.addFile("HomeDomain", "Library/Calendar/Calendar.sqlitedb", calendar(new File(work, "cal.db")));
        backup.addFile("AppDomainGroup-group.com.apple.notes", "NoteStore.sqlite", notes(new File(work, "notes.db")));
        backup.addPlist("HomeDomain", "Library/Preferences/com.apple.mobiletimerd.plist",
            "<key>MTAlarms</key><dict><key>MTAlarms</key><array><dict><key>$MTAlarm</key><dict>"
                + "<key>MTAlarmID</key><string>A-1</string><key>MTAlarmTitle</key><string>Wake up</string>"
                + "<key>MTAlarmEnabled</key><true/><key>MTAlarmAllowsSnooze</key><true/>"
                + "<key>MTAlarmRepeatSchedule</key><integer>31</integer>"
                + "<key>MTAlarmFireDate</key><date>2026-12-18T06:30:00Z</date>"
                + "<key>MTAlarmDismissDate</key><date>2026-12-17T06:31:00Z</date>"
                + "<key>MTAlarmLastModifiedDate</key><date>2026-12-01T20:00:00Z</date>"
                + "<key>MTAlarmHour</key><integer>6</integer><key>MTAlarmMinute</key><integer>30</integer>"
                + "<key>MTAlarmSound</key><dict><key>$MTSound</key><dict><key>MTSoundToneID</key>"
                + "<string>system:Radar</string></dict></dict></dict></dict></array></dict>");
        backup.addPlist("HomeDomain", "Library/Preferences/com.apple.cmfsyncagent.plist",
            "<key>kCMFBlockListStoreTopLevelKey</key><dict><key>kCMFBlockListStoreArrayKey</key><array><dict>"
                + "<key>kCMFItemPhoneNumberUnformattedKey</key><string>+8613800000001</string>"
                + "<key>kCMFItemPhoneNumberCountryCodeKey</key><string>cn</string></dict></array></dict>");
        byte[] jpeg = Files.readAllBytes(photo(new File(work, "IMG_0001.JPG")).toPath());
        backup.addFile("CameraRollDomain", "Media/DCIM/100APPLE/IMG_0001.JPG", jpeg);
        jpegSize = jpeg.length;
        backup.addFile("CameraRollDomain", "Media/PhotoData/Photos.sqlite", photos(new File(work, "photos.db")));
        backup.addFile("HomeDomain", "Library/SMS/sms.db", mms.RestoreSmsTest.iphoneSmsDb(work));
        backup.addFile("MediaDomain", "Library/SMS/Attachments/ab/12/GUID-1/IMG_0001.jpeg", jpeg);
        backup.finish();
        // the app list with each app's store metadata, as the phone's backup service writes it
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, "AppInfo.plist"))) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>Target Identifier</key><string>" + IphoneBackupFixture.UDID + "</string>"
                + "<key>Product Type</key><string>iPhone12,1</string><key>Product Version</key><string>17.5</string>"
                + "<key>Applications</key><dict>"
                + app("com.example.weather", "Weather Pro") + app("com.example.notes2", "Notes Two")
                + app("com.example.oldgame", "Old Game") + "</dict></dict></plist>").getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    private static String app(String bundleId, String name) {
        String metadata = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + "<key>itemName</key><string>" + name + "</string><key>softwareVersionBundleId</key><string>"
            + bundleId + "</string></dict></plist>";
        return "<key>" + bundleId + "</key><dict><key>PlaceholderIcon</key><data>"
            + Base64.getEncoder().encodeToString(new byte[] {(byte) 0x89, 'P', 'N', 'G'}) + "</data>"
            + "<key>iTunesMetadata</key><data>"
            + Base64.getEncoder().encodeToString(metadata.getBytes(StandardCharsets.UTF_8)) + "</data></dict>";
    }

    private static byte[] contacts(File file) throws IOException {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE ABPerson (ROWID INTEGER PRIMARY KEY, First TEXT, Middle TEXT, Last TEXT, "
            + "Organization TEXT, CreationDate INTEGER)");
        db.execSQL("CREATE TABLE ABMultiValue (UID INTEGER PRIMARY KEY, record_id INTEGER, property INTEGER, "
            + "identifier INTEGER, label INTEGER, value TEXT)");
        db.execSQL("INSERT INTO ABPerson VALUES (1, 'Anna', NULL, 'Berg', 'Acme', 700000000), "
            + "(2, 'Tom', NULL, 'Lee', NULL, 700000100)");
        // property 3 is a phone number, 4 an e-mail address
        db.execSQL("INSERT INTO ABMultiValue VALUES (1, 1, 3, 0, 1, '+86 138-0000-0001'), "
            + "(2, 1, 4, 1, 2, 'anna@example.com'), (3, 2, 3, 0, 1, '555 0102')");
        db.close();
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] calendar(File file) throws IOException {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE CalendarItem (ROWID INTEGER PRIMARY KEY, summary TEXT, location_id INTEGER, "
            + "all_day INTEGER, start_date REAL, end_date REAL, priority INTEGER, recurrence_set TEXT, description TEXT, "
            + "url TEXT, start_tz TEXT, end_tz TEXT, calendar_id INTEGER, last_modified REAL, has_recurrences INTEGER, "
            + "entity_type INTEGER, due_date REAL, contact_identifier TEXT, contact_name TEXT)");
        db.execSQL("CREATE TABLE Location (ROWID INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("CREATE TABLE Recurrence (ROWID INTEGER PRIMARY KEY, owner_id INTEGER, frequency INTEGER, "
            + "interval INTEGER, week_start INTEGER, end_date REAL, specifier TEXT)");
        db.execSQL("CREATE TABLE ExceptionDate (ROWID INTEGER PRIMARY KEY, owner_id INTEGER, date REAL)");
        db.execSQL("CREATE TABLE Alarm (ROWID INTEGER PRIMARY KEY, calendaritem_owner_id INTEGER, trigger_interval INTEGER)");
        db.execSQL("CREATE TABLE Calendar (ROWID INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("INSERT INTO Calendar VALUES (1, 'Home')");
        db.execSQL("INSERT INTO Location VALUES (1, 'Cafe Central')");
        // Apple time: seconds since 2001-01-01 (788918400 = 2026-01-01T00:00:00Z)
        db.execSQL("INSERT INTO CalendarItem (ROWID, summary, location_id, all_day, start_date, end_date, description, "
            + "start_tz, end_tz, calendar_id, last_modified, has_recurrences, entity_type) VALUES "
            + "(1, 'Lunch with Anna', 1, 0, 788954400, 788958000, 'Table for two', 'UTC', 'UTC', 1, 788900000, 0, 2), "
            + "(2, 'Holiday', 0, 1, 789004800, 789091200, NULL, 'UTC', 'UTC', 1, 788900000, 0, 2)");
        db.execSQL("INSERT INTO Alarm VALUES (1, 1, -900)");
        db.close();
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] notes(File file) throws IOException {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Z_PRIMARYKEY (Z_ENT INTEGER PRIMARY KEY, Z_NAME VARCHAR, Z_SUPER INTEGER, Z_MAX INTEGER)");
        db.execSQL("CREATE TABLE ZICCLOUDSYNCINGOBJECT (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, ZIDENTIFIER VARCHAR, "
            + "ZTITLE1 VARCHAR, ZTITLE2 VARCHAR, ZCREATIONDATE3 TIMESTAMP, ZMODIFICATIONDATE1 TIMESTAMP, "
            + "ZDATEFORLASTTITLEMODIFICATION TIMESTAMP, ZFOLDER INTEGER, ZPARENT INTEGER, ZFOLDERTYPE INTEGER, "
            + "ZISPINNED INTEGER, ZNOTEDATA INTEGER, ZMARKEDFORDELETION INTEGER, ZISPASSWORDPROTECTED INTEGER)");
        db.execSQL("CREATE TABLE ZICNOTEDATA (Z_PK INTEGER PRIMARY KEY, ZNOTE INTEGER, ZDATA BLOB)");
        db.execSQL("INSERT INTO Z_PRIMARYKEY VALUES (5, 'ICAttachment', 0, 0), (12, 'ICNote', 0, 0), (14, 'ICFolder', 0, 0)");
        db.execSQL("INSERT INTO ZICCLOUDSYNCINGOBJECT (Z_PK, Z_ENT, ZIDENTIFIER, ZTITLE2, ZFOLDERTYPE) "
            + "VALUES (1, 14, 'F-NOTES', 'Notes', 0)");
        db.execSQL("INSERT INTO ZICCLOUDSYNCINGOBJECT (Z_PK, Z_ENT, ZIDENTIFIER, ZTITLE1, ZCREATIONDATE3, "
            + "ZMODIFICATIONDATE1, ZFOLDER, ZISPINNED, ZNOTEDATA, ZMARKEDFORDELETION, ZISPASSWORDPROTECTED) "
            + "VALUES (10, 12, 'N-SHOP', 'Shopping', 788900000, 788900100, 1, 0, 20, 0, 0)");
        db.execSQL("INSERT INTO ZICNOTEDATA VALUES (20, 10, ?)",
            new Object[] {noteBody("Shopping\nmilk\nbread")});
        db.close();
        return Files.readAllBytes(file.toPath());
    }

    private static File photo(File file) throws IOException {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static byte[] photos(File file) throws IOException {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Z_PRIMARYKEY (Z_ENT INTEGER PRIMARY KEY, Z_NAME VARCHAR, Z_SUPER INTEGER, Z_MAX INTEGER)");
        db.execSQL("INSERT INTO Z_PRIMARYKEY VALUES (3, 'Asset', 0, 1), (32, 'GenericAlbum', 0, 2)");
        db.execSQL("CREATE TABLE ZASSET (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, ZADDITIONALATTRIBUTES INTEGER, "
            + "ZDIRECTORY VARCHAR, ZFILENAME VARCHAR, ZKIND INTEGER, ZKINDSUBTYPE INTEGER, ZSAVEDASSETTYPE INTEGER, "
            + "ZDATECREATED TIMESTAMP, ZMODIFICATIONDATE TIMESTAMP, ZLATITUDE FLOAT, ZLONGITUDE FLOAT, "
            + "ZFAVORITE INTEGER, ZTRASHEDSTATE INTEGER, ZHIDDEN INTEGER, ZUUID VARCHAR)");
        db.execSQL("CREATE TABLE ZADDITIONALASSETATTRIBUTES (Z_PK INTEGER PRIMARY KEY, ZASSET INTEGER, "
            + "ZORIGINALFILENAME VARCHAR, ZORIGINALFILESIZE INTEGER)");
        db.execSQL("CREATE TABLE ZGENERICALBUM (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, ZKIND INTEGER, ZTITLE VARCHAR, "
            + "ZCLOUDGUID VARCHAR, ZPARENTFOLDER INTEGER, ZTRASHEDSTATE INTEGER)");
        db.execSQL("CREATE TABLE Z_32ASSETS (Z_32ALBUMS INTEGER, Z_3ASSETS INTEGER, Z_FOK_3ASSETS INTEGER)");
        // apple time 788900000 s is 2026-01-01 (seconds since 2001-01-01)
        db.execSQL("INSERT INTO ZASSET VALUES (1, 3, 1, 'DCIM/100APPLE', 'IMG_0001.JPG', 0, 0, 3, 788900000, 788900000, "
            + "-180, -180, 0, 0, 0, 'P-0001')");
        db.execSQL("INSERT INTO ZADDITIONALASSETATTRIBUTES VALUES (1, 1, 'IMG_0001.JPG', " + jpegSize + ")");
        db.execSQL("INSERT INTO ZGENERICALBUM VALUES (1, 32, 3999, NULL, '----Root-Folder----', NULL, 0), "
            + "(2, 32, 2, 'Holiday', 'A-HOLIDAY', 1, 0)");
        db.execSQL("INSERT INTO Z_32ASSETS VALUES (2, 1, 1)");
        db.close();
        return Files.readAllBytes(file.toPath());
    }

    /** A note body as the Notes app stores it: the gzip of the document whose version holds the text. */
    private static byte[] noteBody(String text) throws IOException {
        DocumentInfo.Document document = DocumentInfo.Document.newBuilder()
            .addVersion(DocumentInfo.Version.newBuilder()
                .setData(TextInfo.TopTextString.newBuilder().setString(text).build().toByteString()))
            .build();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(document.toByteArray());
        }
        return out.toByteArray();
    }
}
