package d5;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;

import app.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A module's store kept as an SQLite database file: each table is created from the columns of
 * the first row written to it. write answers 1 for a row written and 0 otherwise.
 */
public class DatabaseStoreHandler extends BackupSession {
    private static final String TAG = "DatabaseStoreHandler";
    private SQLiteDatabase database;

    public DatabaseStoreHandler() {
        fileSuffix = ".db";
    }

    @Override
    public boolean open(String path) {
        if (path == null) {
            return false;
        }
        try {
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (SQLiteException e) {
            Logger.e(TAG, "open failed");
            return false;
        }
        fullFileName = path;
        return true;
    }

    @Override
    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    public int write(String table, ContentValues values) {
        if (database == null || values == null || values.size() == 0) {
            return 0;
        }
        try {
            createTable(table, values);
            return database.insert(table, null, values) >= 0 ? 1 : 0;
        } catch (SQLiteException e) {
            Logger.e(TAG, "write failed");
            return 0;
        }
    }

    @Override
    public int writeArray(String table, ContentValues[] values, Handler.Callback callback, Object target) {
        if (database == null || values == null) {
            return 0;
        }
        int count = 0;
        database.beginTransaction();
        try {
            for (ContentValues value : values) {
                count += write(table, value);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }

    @Override
    public void beginTransaction() {
        if (database != null) {
            database.beginTransaction();
        }
    }

    @Override
    public void endTransaction() {
        if (database != null) {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    @Override
    public Cursor queryRaw(String table, String[] projection, String selection, String[] selectionArgs,
        String orderBy) {
        if (database == null || !hasTable(table)) {
            return null;
        }
        return database.query(table, projection, selection, selectionArgs, null, null, orderBy);
    }

    @Override
    public ContentValues[] query(String table, String[] projection, String selection, String[] selectionArgs,
        String orderBy) {
        Cursor cursor = queryRaw(table, projection, selection, selectionArgs, orderBy);
        if (cursor == null) {
            return null;
        }
        List<ContentValues> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows.toArray(new ContentValues[0]);
    }

    @Override
    public Set<String> readColumnNames(String table) {
        Set<String> names = new HashSet<>();
        if (database == null || !hasTable(table)) {
            return names;
        }
        try (Cursor cursor = database.query(table, null, null, null, null, null, null, "0")) {
            for (String name : cursor.getColumnNames()) {
                names.add(name);
            }
        }
        return names;
    }

    @Override
    public int readTableCount(String table) {
        if (database == null || !hasTable(table)) {
            return 0;
        }
        return (int) DatabaseUtils.queryNumEntries(database, table);
    }

    private boolean hasTable(String table) {
        return DatabaseUtils.longForQuery(database,
            "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {table}) > 0;
    }

    private void createTable(String table, ContentValues values) {
        if (hasTable(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(DatabaseUtils.sqlEscapeString(table)).append(" (");
        boolean first = true;
        for (String column : values.keySet()) {
            Object value = values.get(column);
            String type = value instanceof byte[] ? "BLOB"
                : value instanceof Long || value instanceof Integer || value instanceof Short
                    || value instanceof Byte || value instanceof Boolean ? "INTEGER" : "TEXT";
            sql.append(first ? "" : ", ").append(DatabaseUtils.sqlEscapeString(column)).append(' ').append(type);
            first = false;
        }
        database.execSQL(sql.append(')').toString());
    }
}
