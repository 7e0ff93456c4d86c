package app.veldetro;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A helper that MultiDatabaseManager opens and shares by database path.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    public BaseDatabaseHelper(Context context, String dbPath, int version) {
        super(context, dbPath, null, version);
    }
}
