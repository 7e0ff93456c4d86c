/*
 * Base for the media query managers: it holds the context, the numeric category type and the
 * source name, and offers the empty-cursor test and the global stop flag that every row loop
 * checks.
 */
package app.media.query;

import android.content.Context;
import android.database.Cursor;

import app.mediascan.MediaFileManager;

public abstract class BaseQueryManager {
    public Context context;
    public int type;
    public String sourceName;

    public BaseQueryManager(Context context, int type, String sourceName) {
        this.context = context;
        this.type = type;
        this.sourceName = sourceName;
    }

    /**
     * A true result for a null cursor, a cursor with no rows or a cursor with no columns lets
     * callers assume at least one row before moveToFirst.
     */
    public boolean isCursorEmpty(Cursor cursor) {
        return cursor == null || cursor.getCount() == 0 || cursor.getColumnCount() == 0;
    }

    public boolean isStopped() {
        return MediaFileManager.isQueryStopped();
    }
}
