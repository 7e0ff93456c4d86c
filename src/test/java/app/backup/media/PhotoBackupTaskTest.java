package app.backup.media;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.hihonor.android.backup.backupremoteservice.IRemoteService;
import com.hihonor.android.backup.service.logic.BackupLogicServiceTest;
import com.hihonor.android.backup.service.logic.BackupObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTaskTest {
    /**
     * The phone's media store: one files table; the images, audio and video uris see the rows of
     * their media type, the files uri sees all.
     */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                    + " date_modified INTEGER, datetaken INTEGER, duration INTEGER, latitude REAL, longitude REAL,"
                    + " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0)");
            return true;
        }

        private static int mediaType(Uri uri) {
            String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
            return "images".equals(kind) ? 1 : "audio".equals(kind) ? 2 : "video".equals(kind) ? 3 : -1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            int type = mediaType(uri);
            String where = type < 0 ? selection : "media_type = " + type
                    + (selection == null ? "" : " AND (" + selection + ")");
            return db.query("files", projection, where, args, null, null, order == null ? "_id" : order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            if (mediaType(uri) > 0) {
                row.put("media_type", mediaType(uri));
            }
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, row)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** A file of the given size at the path and its row (media type 1 image, 2 audio, 3 video, 0 other). */
    public static void addMedia(Context context, String path, int mediaType, int size, String mimeType)
            throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", file.getName());
        values.put("_size", size);
        values.put("date_modified", 1700000000L + size);
        values.put("datetaken", 1700000000000L + size);
        values.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("mime_type", mimeType);
        values.put("media_type", mediaType);
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    private static List<String> rows(Context context, Uri uri) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{"_data", "_size", "date_modified"}, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0) + "|" + cursor.getLong(1) + "|" + cursor.getLong(2));
            }
        }
        return result;
    }

    private static void waitFor(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 250 && events.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        BackupObject.setExecuteParameter(new Bundle());
        BackupObject.setAbort(false);
    }

    @Test
    public void mediaModulesBackedUpThroughTheServiceComeBackIntoAnEmptyMediaStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        String root = Environment.getExternalStorageDirectory().getPath();
        addMedia(context, root + "/DCIM/Camera/IMG_1.jpg", 1, 10, "image/jpeg");
        addMedia(context, root + "/DCIM/Camera/IMG_2.jpg", 1, 20, "image/jpeg");
        addMedia(context, root + "/Music/song.mp3", 2, 30, "audio/mpeg");
        addMedia(context, root + "/Movies/clip.mp4", 3, 40, "video/mp4");
        addMedia(context, root + "/Documents/report.pdf", 0, 50, "application/pdf");
        // A file of no document kind is no document; it is one of the other files.
        addMedia(context, root + "/Download/data.bin", 0, 60, "application/octet-stream");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri files = MediaStore.Files.getContentUri("external");
        List<String> photosBefore = rows(context, images);
        List<String> audioBefore = rows(context, audio);
        List<String> videoBefore = rows(context, video);

        List<String> events = new CopyOnWriteArrayList<>();
        IRemoteService service = BackupLogicServiceTest.bound((msgId, msgType, param, text, data) -> {
            if (msgId == 2 || msgId == 12 || msgId == 3 || msgId == 13) {
                events.add(msgId + ":" + text);
            }
        });
        // The grid names each media module's list by the module's name (OldPhoneGridOperation.putFileNames).
        Bundle params = new Bundle();
        params.putInt("ActionFlag", 1);
        params.putString("key_pic_file_name", "photo");
        params.putString("key_audio_file_name", "audio");
        params.putString("key_video_file_name", "video");
        params.putString("key_doc_file_name", "doc");
        params.putInt("key_media_backup_location", 2);
        File backup = new File(context.getFilesDir(), "backup");
        String[] modules = {"photo", "audio", "video", "doc", "otherFile"};
        assertEquals(0, service.doBackup(1, backup.getPath(), 1, modules, params));
        waitFor(events, 5);
        assertEquals(Arrays.asList("2:photo", "2:audio", "2:video", "2:doc", "2:otherFile"), events);

        // The new phone: an empty media store, the files arrived; each module restored from its file.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        assertEquals(0, rows(context, files).size());
        events.clear();
        Bundle restore = new Bundle();
        restore.putInt("ActionFlag", 2);
        restore.putInt("key_media_restore_location", 2);
        for (String module : modules) {
            assertEquals(0, service.doRestoreOneModule(1, null, backup.getPath(), module, restore));
        }
        waitFor(events, 5);
        assertEquals(Arrays.asList("3:photo", "3:audio", "3:video", "3:doc", "3:otherFile"), events);
        assertEquals(photosBefore, rows(context, images));
        assertEquals(audioBefore, rows(context, audio));
        assertEquals(videoBefore, rows(context, video));
        assertEquals(Arrays.asList(root + "/Documents/report.pdf|50|1700000050",
                root + "/Download/data.bin|60|1700000060"), rows(context, files).subList(4, 6));
        assertEquals(6, rows(context, files).size());

        // Photos merge: a second restore adds nothing twice.
        events.clear();
        assertEquals(0, service.doRestoreOneModule(1, null, backup.getPath(), "photo", restore));
        waitFor(events, 1);
        assertEquals(2, rows(context, images).size());
    }

    @Test
    public void newPhonePutsTheReceivedPhotosInPlaceWithTheirRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The old phone sends each photo as its path under the storage root, below the module's
        // folder of the new phone's receive folder (FtpRemotePathUtil, FtpServerUtil.getRootPath).
        app.capacity.FtpServerUtil ftp = app.capacity.FtpServerUtil.getInstance();
        File received = new File(ftp.getRootPath(true), "photo/DCIM/Camera");
        received.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(received, "IMG_7.jpg"))) {
            out.write(new byte[70]);
        }
        // Still arriving.
        try (FileOutputStream out = new FileOutputStream(new File(received, "IMG_8.jpg.hwtmp"))) {
            out.write(new byte[8]);
        }
        List<String> events = new CopyOnWriteArrayList<>();
        IRemoteService service = BackupLogicServiceTest.bound((msgId, msgType, param, text, data) -> {
            events.add(msgId + ":" + msgType + ":" + text);
        });
        Bundle restore = new Bundle();
        restore.putInt("ActionFlag", 2);
        restore.putInt("key_media_restore_location", 2);

        // NewPhoneExecuteOperation names the backup by the receive folder's name.
        assertEquals(0, service.doRestoreOneModule(1, null, ftp.getFtpDirName(), "photo", restore));
        waitFor(events, 3);
        assertEquals(Arrays.asList("29:0:photo", "1:1:photo", "3:0:photo"), events);
        File placed = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_7.jpg");
        assertEquals(70, placed.length());
        assertEquals(Arrays.asList(placed.getPath() + "|70|" + placed.lastModified() / 1000),
                rows(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(true, new File(received, "IMG_8.jpg.hwtmp").exists());
    }
}
