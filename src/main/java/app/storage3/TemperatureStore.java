package app.storage3;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.backup.module2.TimedStatus;
import app.log.Logger;
import model.TemperatureRecord;

/**
 * Saves temperature readings: this phone's own (source 0) and those the peer sends (the status
 * of the TimedStatus, its mode holding the temperature).
 */
public class TemperatureStore {
    private static final String TAG = "TemperatureStore";
    private final Context context;

    public TemperatureStore(Context context) {
        this.context = context;
    }

    public long insert(TemperatureRecord record) {
        return write(System.currentTimeMillis(), 0, record.getScore(), record.getTemperature());
    }

    public long save(TimedStatus status) {
        return write(status.getTimestamp(), status.getStatus(), 0, status.getMode());
    }

    private long write(long time, int source, int score, int temperature) {
        SQLiteDatabase db = TemperatureDbManager.getDatabase(context);
        if (db == null) {
            Logger.e(TAG, "database unavailable");
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("source", source);
        values.put("score", score);
        values.put("temperature", temperature);
        return db.insert(TemperatureDbHelper.TABLE, null, values);
    }
}
