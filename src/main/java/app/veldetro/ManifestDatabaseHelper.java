/*
 * Holds one process-wide read handle on the manifest database file in the cache root, created
 * lazily by getDatabase and torn down by closeDb; both static fields are shared by every caller.
 * The helper defines no schema of its own, since onCreate and onUpgrade are empty, so it creates
 * no tables.
 */
package app.veldetro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ManifestDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "ManifestDatabaseHelper";
    private static final String DATABASE_NAME = "Manifest.db";
    private static final int DATABASE_VERSION = 111111;
    public static volatile ManifestDatabaseHelper INSTANCE = null;
    public static volatile SQLiteDatabase sDatabase = null;
    public ManifestDatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public static synchronized void closeDb() {
        Log.i(TAG, "closeDb: ");
        if (INSTANCE != null) {
            INSTANCE.close();
            INSTANCE = null;
        }
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = null;
    }

    public static SQLiteDatabase getDatabase(Context context) {

        // The unlocked read of the volatile field lets the common case return without locking. The
        // check is repeated inside the lock so that two threads racing past a null or closed
        // handle open only one new helper.
        SQLiteDatabase db = sDatabase;
        if (db == null || !db.isOpen()) {
            synchronized (ManifestDatabaseHelper.class) {
                if (sDatabase == null || !sDatabase.isOpen()) {
                    String dbPath = OtgConstantUtils.getCacheRootForTarget() + DATABASE_NAME;
                    INSTANCE = new ManifestDatabaseHelper(context.getApplicationContext(), dbPath);
                    sDatabase = INSTANCE.getReadableDatabase();
                    Log.i(TAG, "getDatabase new helper for " + dbPath);
                }
                db = sDatabase;
            }
        }
        Log.i(TAG, "getDatabase:" + db);
        return db;
    }
}
