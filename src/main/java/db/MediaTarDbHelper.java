package db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.Logger;

public class MediaTarDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "MediaTar.db";

    public MediaTarDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" keeps this harmless when the table already exists. An SQLException is
        // logged and rethrown, so the database is not marked created without the table.
        String TABLE_MEDIATAR = "create table if not exists MediaTar(_id integer primary key, moduleName TEXT, tarOver TEXT)";
        try {
            if (null != db) {
                db.execSQL(TABLE_MEDIATAR);
            }
        } catch (SQLException e) {
            Logger.e("MediaTarDbHelper", "execSQL Exception");
            throw e;
        }
    }
    /**
     * Nothing is migrated, so raising DATABASE_VERSION leaves the existing MediaTar table as it
     * is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
