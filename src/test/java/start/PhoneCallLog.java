package start;

import android.database.sqlite.SQLiteDatabase;

/** The phone's call log (content://call_log/calls, CallLog.Calls' columns) for runs under Robolectric, which has none. */
public class PhoneCallLog extends SqliteTableProvider {
    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER,"
            + " type INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT, new INTEGER, is_read INTEGER,"
            + " countryiso TEXT, geocoded_location TEXT, presentation INTEGER, subscription_id TEXT, features INTEGER)");
        return true;
    }
}
