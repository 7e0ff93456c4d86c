package app.util6;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.mediascan.WeChatRecordLoader;
import app.storage3.MediaInfoDbHelper;

import java.util.List;

/**
 * Writes a module's media facts to its media info database (MediaInfoDbHelper): the place, dates
 * and live-photo flag of each photo and video ("mediainfo"), the files chosen ("mediafile") and
 * the ".nomedia" markers ("nomediafile"), so that the new phone can give the files back their
 * dates and places.
 */
public class BucketCollector {
    public MediaInfoDbHelper helper;
    public SQLiteDatabase db;

    public BucketCollector(Context context, String moduleName) {
        helper = new MediaInfoDbHelper(context, moduleName);
        db = helper.getWritableDatabase();
    }

    public void addImageInfo(String path, long dateModified, double latitude, double longitude, long dateTaken,
            boolean isLivePhoto) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("date_modified", dateModified);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("datetaken", dateTaken);
        values.put("livephoto", isLivePhoto ? 1 : 0);
        db.insert("mediainfo", null, values);
    }

    public void addVideoInfo(String path, long dateModified, double latitude, double longitude, long dateTaken) {
        addImageInfo(path, dateModified, latitude, longitude, dateTaken, false);
    }

    public void addFile(String path, long dateModified, double latitude, double longitude, long dateTaken) {
        addImageInfo(path, dateModified, latitude, longitude, dateTaken, false);
    }

    /** A ".nomedia" marker, so that the new phone keeps the folder out of its gallery too. */
    public void addPath(String path) {
        ContentValues values = new ContentValues();
        values.put("filepath", path);
        db.insert("nomediafile", null, values);
    }

    public void addPaths(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            ContentValues values = new ContentValues();
            values.put("filepath", path);
            db.insert("mediafile", null, values);
        }
    }

    public void loadWeChatRecords(Context context) {
        WeChatRecordLoader loader = WeChatRecordLoader.getInstance(context);
        if (!loader.finished.get()) {
            loader.loadRecords();
        }
    }

    public void clear() {
        db.delete("mediainfo", null, null);
        db.delete("mediafile", null, null);
        db.delete("nomediafile", null, null);
    }

    public void finish() {
        close();
    }

    public void close() {
        helper.close();
    }
}
