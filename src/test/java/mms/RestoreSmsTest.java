package mms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import start.CallOnlyProvider;

@RunWith(RobolectricTestRunner.class)
public class RestoreSmsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The phone's telephony provider (sms, mms, mms-sms) on one SQLite database. */
    public static class TelephonyProvider extends CallOnlyProvider {
        static SQLiteDatabase db;
        static File partDir;

        /** An empty provider (file parts kept in partDir) as the phone's sms, mms and mms-sms authorities. */
        public static void install(File partDir) {
            db = SQLiteDatabase.create(null);
            TelephonyProvider.partDir = partDir;
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
                    + " body TEXT, date INTEGER, type INTEGER, read INTEGER)");
            db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, recipient TEXT)");
            db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER,"
                    + " msg_box INTEGER, read INTEGER, sub_cs INTEGER, m_type INTEGER, ct_t TEXT, v INTEGER,"
                    + " seen INTEGER, sub_id INTEGER)");
            db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT,"
                    + " charset INTEGER, type INTEGER)");
            db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, chset INTEGER,"
                    + " cl TEXT, fn TEXT, cid TEXT, text TEXT)");
            for (String authority : new String[]{"sms", "mms", "mms-sms"}) {
                Robolectric.setupContentProvider(TelephonyProvider.class, authority);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        private static String table(Uri uri) {
            List<String> segments = uri.getPathSegments();
            if ("sms".equals(uri.getAuthority())) {
                return "sms";
            }
            if (segments.size() == 2) {
                return "addr".equals(segments.get(1)) ? "addr" : "part";
            }
            return "pdu";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if ("mms-sms".equals(uri.getAuthority())) {
                String recipient = uri.getQueryParameter("recipient");
                try (Cursor cursor = db.query("threads", new String[]{"_id"}, "recipient = ?",
                        new String[]{recipient}, null, null, null)) {
                    long id;
                    if (cursor.moveToFirst()) {
                        id = cursor.getLong(0);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("recipient", recipient);
                        id = db.insert("threads", null, values);
                    }
                    MatrixCursor result = new MatrixCursor(new String[]{"_id"});
                    result.addRow(new Object[]{id});
                    return result;
                }
            }
            String table = table(uri);
            if (!"pdu".equals(table) && !"sms".equals(table)) {
                String column = "addr".equals(table) ? "msg_id" : "mid";
                return db.query(table, projection, column + " = ?", new String[]{uri.getPathSegments().get(0)},
                        null, null, "_id");
            }
            return db.query(table, projection, selection, args, null, null, "_id");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = table(uri);
            ContentValues row = new ContentValues(values);
            if ("addr".equals(table)) {
                row.put("msg_id", uri.getPathSegments().get(0));
            }
            long id = db.insert(table, null, row);
            if ("part".equals(table) && row.getAsString("fn") == null) {
                // The phone's provider names a file part "<message>_<part>_<name>".
                ContentValues name = new ContentValues();
                name.put("fn", row.getAsString("mid") + "_" + id + "_" + row.getAsString("cl"));
                db.update("part", name, "_id = ?", new String[]{String.valueOf(id)});
            }
            return "part".equals(table) ? Uri.parse("content://mms/part/" + id)
                    : Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File file = new File(partDir, "part_" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @After
    public void tearDown() {
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    /** The iPhone's text of a message kept only in attributedBody (an archived NSString). */
    private static byte[] attributedBody(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = {4, 11, 's', 't', 'r', 'e', 'a', 'm', 't', 'y', 'p', 'e', 'd'};
        out.write(head, 0, head.length);
        byte[] marker = {8, 'N', 'S', 'S', 't', 'r', 'i', 'n', 'g', 1, -108, -124, 1, 43};
        out.write(marker, 0, marker.length);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
        out.write(-122);
        return out.toByteArray();
    }

    /** An iPhone's sms.db: three texts (one twice), one photo message (Attachments/ab/12/GUID-1/IMG_0001.jpeg). */
    public static byte[] iphoneSmsDb(File dir) throws IOException {
        File file = new File(dir, "sms.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE message (ROWID INTEGER PRIMARY KEY, text TEXT, handle_id INTEGER, service TEXT,"
                + " date INTEGER, is_from_me INTEGER, is_read INTEGER, payload_data BLOB, attributedBody BLOB)");
        db.execSQL("CREATE TABLE attachment (ROWID INTEGER PRIMARY KEY, guid TEXT, filename TEXT, mime_type TEXT,"
                + " is_outgoing INTEGER, total_bytes INTEGER)");
        db.execSQL("CREATE TABLE message_attachment_join (message_id INTEGER, attachment_id INTEGER)");
        db.execSQL("CREATE TABLE chat (ROWID INTEGER PRIMARY KEY, chat_identifier TEXT)");
        db.execSQL("CREATE TABLE chat_message_join (chat_id INTEGER, message_id INTEGER)");
        db.execSQL("INSERT INTO chat VALUES (1, '+8613800000001'), (2, '+8613800000002')");
        db.execSQL("INSERT INTO message (ROWID, text, service, date, is_from_me, is_read) VALUES"
                + " (1, 'Hello there', 'SMS', 600000000000000000, 0, 1),"
                + " (2, 'On my way', 'SMS', 600000100000000000, 1, 1),"
                // the same message twice in the iPhone's database
                + " (3, 'On my way', 'SMS', 600000100000000000, 1, 1),"
                + " (5, NULL, 'iMessage', 600000300000000000, 0, 1)");
        ContentValues archived = new ContentValues();
        archived.put("ROWID", 4);
        archived.put("service", "iMessage");
        archived.put("date", 600000200000000000L);
        archived.put("is_from_me", 0);
        archived.put("is_read", 0);
        archived.put("attributedBody", attributedBody("See you at eight"));
        db.insert("message", null, archived);
        db.execSQL("INSERT INTO chat_message_join VALUES (1, 1), (1, 2), (1, 3), (2, 4), (2, 5)");
        db.execSQL("INSERT INTO attachment VALUES (1, 'GUID-1', '~/Library/SMS/Attachments/ab/12/GUID-1/IMG_0001.jpeg',"
                + " 'image/jpeg', 0, 6)");
        db.execSQL("INSERT INTO message_attachment_join VALUES (5, 1)");
        db.close();
        return Files.readAllBytes(file.toPath());
    }

    private static List<String> rows(String sql) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = TelephonyProvider.db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                result.add(row.toString());
            }
        }
        return result;
    }

    /** Runs the "sms" module as the iPhone screen does: parse, then restore; its module info. */
    private static OtgModuleInfo restore(Context context) throws InterruptedException {
        List<OtgModuleInfo> selected = IphoneBackupFixture.restoreThroughOtg(context, "sms");
        return selected.get(0);
    }

    @Test
    public void iphoneMessagesComeIntoTheEmptyPhonesSmsAndMms() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        backup.addFile("HomeDomain", "Library/SMS/sms.db", iphoneSmsDb(tmp.newFolder("src")));
        byte[] photo = {1, 2, 3, 4, 5, 6};
        backup.addFile("MediaDomain", "Library/SMS/Attachments/ab/12/GUID-1/IMG_0001.jpeg", photo);
        backup.finish();
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));

        TelephonyProvider.install(tmp.newFolder("parts"));

        OtgModuleInfo sms = restore(context);
        // Three texts (the repeated one once) and the photo message.
        assertEquals(4, sms.getParseTotalNumber());
        assertEquals(4, sms.getSuccessNumber());

        // iPhone: is_from_me 1 is sent (2), else inbox (1); dates from 2001-based nanoseconds.
        assertEquals(Arrays.asList(
                "+8613800000001|Hello there|1578307200000|1|1",
                "+8613800000001|On my way|1578307300000|2|1",
                "+8613800000002|See you at eight|1578307400000|1|0"),
                rows("SELECT address, body, date, type, read FROM sms ORDER BY date"));
        assertEquals(Collections.singletonList("1578307500|1|1"), rows("SELECT date, msg_box, read FROM pdu"));
        assertEquals(Collections.singletonList("+8613800000002"), rows("SELECT address FROM addr"));
        List<String> parts = rows("SELECT _id, ct, cl FROM part");
        assertEquals(1, parts.size());
        assertEquals("image/jpeg|IMG_0001.jpeg", parts.get(0).substring(parts.get(0).indexOf('|') + 1));
        File stored = new File(TelephonyProvider.partDir, "part_" + parts.get(0).substring(0, parts.get(0).indexOf('|')));
        try (FileInputStream in = new FileInputStream(stored)) {
            byte[] read = new byte[photo.length];
            assertEquals(photo.length, in.read(read));
            assertArrayEquals(photo, read);
        }

        // A second restore of the same backup finds every message there already: nothing twice.
        assertEquals(0, restore(context).getSuccessNumber());
        assertEquals(3, rows("SELECT _id FROM sms").size());
        assertEquals(1, rows("SELECT _id FROM pdu").size());
    }
}
