package app.backup.media;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.hihonor.android.backup.service.logic.BackupObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTaskTest {
    /** The phone's media store: one files table behind every media uri. */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                    + " date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("files", projection, selection, args, null, null, "_id");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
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

    private static File photo(String name, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static List<String> rows(Context context) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "_size", "date_modified"}, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0) + "|" + cursor.getLong(1) + "|" + cursor.getLong(2));
            }
        }
        return result;
    }

    @Test
    public void photosBackedUpFromTheMediaStoreComeBackIntoAnEmptyOne() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File one = photo("IMG_1.jpg", 10);
        File two = photo("IMG_2.jpg", 20);
        for (File file : new File[]{one, two}) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            values.put("_size", file.length());
            values.put("date_modified", 1700000000L + file.length());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        List<String> before = rows(context);
        File list = new File(context.getFilesDir(), "clone/photo.list");
        BackupObject.setExecuteParameter(new Bundle());
        BackupObject.setAbort(false);
        BackupObject.getExecuteParameter().putString("key_pic_file_name", list.getPath());
        BackupObject.getExecuteParameter().putInt("key_media_backup_location", 2);
        List<Integer> progress = new ArrayList<>();
        Handler.Callback callback = (Message msg) -> progress.add(msg.arg1);

        assertEquals(1, new PhotoBackupTask().onBackup(context, null, callback, null, "photo"));
        assertEquals(2, progress.size());

        // The new phone: an empty media store, the files arrived.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        assertEquals(0, rows(context).size());
        assertEquals(1, new PhotoBackupTask().onRestore(context, null, callback, null, "photo"));
        assertEquals(before, rows(context));
        // A second restore merges: nothing is added twice.
        assertEquals(1, new PhotoBackupTask().onRestore(context, null, callback, null, "photo"));
        assertEquals(2, rows(context).size());
    }
}
