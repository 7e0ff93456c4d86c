package quaberen;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.storage3.MediaInfo;
import app.storage3.MediaInfoDbHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Keeps the place and dates of each restored photo and video in a media info database
 * (MediaInfoDbHelper) under the given name, so that the gallery can take them over: one row a
 * copy, at its album path.
 */
public class GalleryCache {
    public Context context;
    public String name;
    public MediaInfoDbHelper helper;

    public GalleryCache(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public static String getDatabaseFileName(String name) {
        return MediaInfoDbHelper.databaseFileName(name);
    }

    public String getDatabasePath(String name) {
        return MediaInfoDbHelper.mediaInfoDirPath(context) + File.separator + getDatabaseFileName(name);
    }

    /** Starts an empty cache. */
    public synchronized void init() {
        helper = new MediaInfoDbHelper(context, name);
        helper.getWritableDatabase().delete("mediainfo", null, null);
    }

    public synchronized void saveMediaInfos(List<MediaInfo> mediaInfos) {
        if (helper == null || mediaInfos == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MediaInfo info : mediaInfos) {
                if (info.getDestPaths() == null) {
                    continue;
                }
                for (String destPath : info.getDestPaths()) {
                    ContentValues values = new ContentValues();
                    values.put("_data", destPath + File.separator + info.getDisplayName());
                    values.put("date_modified", info.getDateModified());
                    values.put("latitude", info.getLatitude());
                    values.put("longitude", info.getLongitude());
                    values.put("datetaken", info.getDateTaken());
                    values.put("livephoto", info.getLivePhotoFlag());
                    db.insert("mediainfo", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Files renamed on the way (old path to new) keep their rows. */
    public synchronized void updateRenamedPaths(Map<String, String> renamed) {
        if (helper == null || renamed == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Map.Entry<String, String> entry : renamed.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("_data", entry.getValue());
            db.update("mediainfo", values, "_data = ?", new String[]{entry.getKey()});
        }
    }
}
