package app.contact.vcard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.hihonor.android.backup.backupremoteservice.IRemoteService;
import com.hihonor.android.backup.service.logic.BackupLogicServiceTest;

import org.junit.Test;

import start.SqliteTableProvider;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackupContactVCardCloneImpTest {
    /** The new phone's empty contacts provider: raw contacts and their data rows. */
    public static class ContactsProvider extends SqliteTableProvider {
        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT)");
            return true;
        }
    }

    private static List<String> data(Context context, String mimeType) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{"raw_contact_id", "data1"}, "mimetype = ?", new String[]{mimeType}, "_id")) {
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0) + ":" + cursor.getString(1));
            }
        }
        return result;
    }

    @Test
    public void iphoneContactsAreRestoredThroughTheBoundService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        File backupDir = new File(context.getFilesDir(), "CloudClone");
        File vcf = new File(backupDir, "contact/contact.vcf");
        vcf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(vcf)) {
            out.write(("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Doe;Jane;;;\r\nFN:Jane Doe\r\n"
                    + "TEL;type=CELL;type=VOICE;type=pref:+49 170 1234567\r\n"
                    + "item1.EMAIL;type=INTERNET;type=pref:jane@example.org\r\nEND:VCARD\r\n"
                    + "BEGIN:VCARD\r\nVERSION:2.1\r\nN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:M=C3=BCller;Hans\r\n"
                    + "this line is refused\r\n"
                    + "TEL;WORK:030 555\r\nTEL;HOME:030 666\r\nEMAIL;WORK:hans@example.org\r\nEND:VCARD\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        List<String> events = new CopyOnWriteArrayList<>();
        IRemoteService service = BackupLogicServiceTest.bound((msgId, msgType, param, text, data) -> {
            events.add(msgId + ":" + msgType + "/" + param + ":" + text);
        });
        Bundle params = new Bundle();
        params.putInt("ActionFlag", 4);

        assertEquals(0, service.doRestoreOneModule(1, null, backupDir.getPath(), "contact", params));
        for (int i = 0; i < 200 && events.size() < 4; i++) {
            Thread.sleep(20);
        }
        assertEquals(java.util.Arrays.asList("29:0/0:contact", "1:1/2:contact", "1:2/2:contact", "3:0/0:contact"),
                events);
        // The batch is written when the file is done, just after the last progress message.
        for (int i = 0; i < 200 && data(context, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(java.util.Arrays.asList("1:Jane Doe", "2:Hans Müller"),
                data(context, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
        assertEquals(java.util.Arrays.asList("1:+49 170 1234567", "2:030 555", "2:030 666"),
                data(context, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertEquals(java.util.Arrays.asList("1:jane@example.org", "2:hans@example.org"),
                data(context, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE));
    }
}
