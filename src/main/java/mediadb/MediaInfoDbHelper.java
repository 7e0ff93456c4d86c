/*
 * Opens a per-account SQLite database with one mediainfo table of file paths, modification and
 * taken times and a favorite flag, stored where a MediaInfoDbContext built on the phone-clone
 * directory places it.
 */
package mediadb;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.icloud.ICloudCloneUtils;
import app.log.Logger;
import app.storage3.MediaInfoDbContext;

/**
 * Database helper for the mediainfo table.
 *
 */
public class MediaInfoDbHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper; a new file is created at this version through
     * onCreate.
     */
    private static final int VERSION = 1;

    public MediaInfoDbHelper(Context context, String accountName) {
        // The wrapping context decides the database location, and the file name is the account
        // name plus a fixed suffix, so "acct" gives "acct_MediaInfo.db".
        super(new MediaInfoDbContext(context, ICloudCloneUtils.getPhoneCloneDir(context)), getDatabaseName(accountName), null, VERSION);
    }

    public static String getDatabaseName(String accountName) {
        return accountName + "_MediaInfo.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        try {
            // An SQLException is logged rather than rethrown, so open still returns a database.
            db.execSQL("CREATE TABLE mediainfo (_id INTEGER PRIMARY KEY, _data TEXT NOT NULL, date_modified INTEGER, datetaken INTEGER, favorite INTEGER)");
        } catch (SQLException e) {
            Logger.error("ICloudMediaInfoDBHelper", "execSQL Exception");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
