package app.icloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.log.Logger;
import mediadb.MediaInfoDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the dates and favourite flag of each photo and video restored from iCloud, and writes
 * them to the named media info database, from which the report screen gives the media store
 * their dates.
 */
public class GalleryMediaIndexer {
    private static final String TAG = "GalleryMediaIndexer";

    private final Context context;

    private final String name;

    private final List<ContentValues> pending = new ArrayList<>();

    public GalleryMediaIndexer(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Notes one restored file; the batch threads of the restore call it at the same time.
     */
    public void addMedia(String path, long dateModified, long dateTaken, int favorite) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("date_modified", dateModified);
        values.put("datetaken", dateTaken);
        values.put("favorite", favorite);
        synchronized (pending) {
            pending.add(values);
        }
    }

    /**
     * Writes what was noted since the last flush in one transaction.
     */
    public void flush() {
        List<ContentValues> rows;
        synchronized (pending) {
            rows = new ArrayList<>(pending);
            pending.clear();
        }
        MediaInfoDbHelper helper = new MediaInfoDbHelper(context, name);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (ContentValues values : rows) {
                    db.insert("mediainfo", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            synchronized (pending) {
                pending.addAll(0, rows);
            }
            Logger.e(TAG, "flush failed: " + e.getMessage());
        } finally {
            helper.close();
        }
    }
}
