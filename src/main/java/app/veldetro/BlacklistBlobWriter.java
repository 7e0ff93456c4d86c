package app.veldetro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens a database file copied from the iPhone's backup at the given path. It creates and
 * migrates nothing, whatever schema version the file carries.
 */
public class BlacklistBlobWriter extends BaseDatabaseHelper {
    private static final int DATABASE_VERSION = 1;

    public BlacklistBlobWriter(Context context, String dbPath) {
        super(context, dbPath, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
