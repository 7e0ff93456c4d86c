package app.storage3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The temperature database at TemperatureDbPath: one row a reading.
 */
public class TemperatureDbHelper extends SQLiteOpenHelper {
    public static final String TABLE = "temperature";

    public TemperatureDbHelper(Context context) {
        super(context, TemperatureDbPath.getDbPath(context), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, source INTEGER, score INTEGER,"
            + " temperature INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
