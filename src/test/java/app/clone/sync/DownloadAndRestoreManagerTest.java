package app.clone.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.restore.RestoreModuleInfo;
import cloudstandin.ICloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndRestoreManagerTest {
    static final List<String> ROWS = new CopyOnWriteArrayList<>();

    /** The phone's contacts, calendar and task providers: they keep what is inserted. */
    public static class Store extends ContentProvider {
        private int id;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ROWS.add(uri.getPath() + " " + values);
            return Uri.withAppendedPath(uri, String.valueOf(++id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void contactsEventsAndRemindersFromTheCloudReachThePhone() throws Exception {
        for (String authority : new String[] {"com.android.contacts", "com.android.calendar", "com.android.calendar.task"}) {
            Robolectric.setupContentProvider(Store.class, authority);
        }
        ICloudStandIn cloud = new ICloudStandIn("{\"account\":{\"appleId\":\"ann@example.com\",\"password\":\"pw\","
            + "\"securityCode\":\"1\"},\"contacts\":[{\"contactId\":\"c1\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
            + "\"phones\":[{\"label\":\"mobile\",\"field\":\"+86 138 0000 0001\"}]}],\"events\":[{\"guid\":\"e1\","
            + "\"title\":\"Dentist\",\"tz\":\"UTC\",\"startDate\":[20240305,2024,3,5,10,0,600],"
            + "\"endDate\":[20240305,2024,3,5,11,0,660]}],\"reminders\":[{\"guid\":\"r1\",\"title\":\"Buy milk\","
            + "\"dueDate\":[20240102,2024,1,2,9,30,570]}]}").start();
        try {
            ICloudHttpManager.getInstance().registerUIHandler(handler("h"));
            DownloadAndRestoreManager.getInstance().registerUIHandler(handler("r"));
            HashMap<String, Object> account = new HashMap<>();
            account.put("accountName", "ann@example.com");
            account.put("password", "pw");
            ICloudHttpManager.getInstance().handleEvent(1001, account);
            await("h2001", 1);
            DownloadAndRestoreManager.getInstance().startRestore(RuntimeEnvironment.getApplication(), Arrays.asList(
                new RestoreModuleInfo("contact", 1, 0, true), new RestoreModuleInfo("calendar", 2, 0, true),
                new RestoreModuleInfo("reminders", 3, 0, true)));
            await("r5", 3);
            String rows = ROWS.toString();
            assertTrue(rows, rows.contains("data2=Ann") && rows.contains("title=Dentist") && rows.contains("title=Buy milk"));
        } finally {
            cloud.stop();
        }
    }

    private Handler handler(String prefix) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(prefix + msg.what);
            }
        };
    }

    private void await(String event, int times) throws InterruptedException {
        for (int i = 0; i < 1000 && events.stream().filter(event::equals).count() < times; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(event + " in " + events, events.stream().filter(event::equals).count() >= times);
    }
}
