/*
 * Serves one SQLite table, MediaTar, through a content provider that answers only query and
 * update. onCreate opens the database through DatabaseHelper and keeps it in a shared field. It
 * then starts a background thread that empties the table and inserts four rows. Query and update
 * both resolve the URI with the static matcher. Any URI other than the registered "mediaTar" path
 * is rejected with null or 0, and a successful update notifies observers of that URI.
 */
package com.huawei.android.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.log.Logger;
import clone.core.base.data.db.DatabaseHelper;

public class MediaTarProvider extends ContentProvider {
    private static final String TAG = "MediaTarProvider";

    /**
     * The root code -1 equals UriMatcher.NO_MATCH, so any URI that isn't registered matches as -1.
     */
    public static UriMatcher uriMatcher = new UriMatcher(-1);

    /**
     * Set once in onCreate and then shared by the reset thread, query and update. It is null until
     * onCreate has run.
     */
    public SQLiteDatabase database = null;

    static {
        uriMatcher.addURI("com.hihonor.android.clone.provider.MediaTarProvider", "mediaTar", 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Logger.info(TAG, "life_cycle:provider onCreate");
        this.database = new DatabaseHelper(getContext()).getReadableDatabase();
        // Resets the MediaTar rows to their initial values off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Emptying the table first means each start leaves exactly these four rows
                    // (ids 1 to 4, one per media type, third column '-1') instead of adding to
                    // rows from an earlier run.
                    MediaTarProvider.this.database.execSQL("delete from MediaTar");
                    MediaTarProvider.this.database.execSQL("insert into MediaTar values(1,'photo','-1')");
                    MediaTarProvider.this.database.execSQL("insert into MediaTar values(2,'audio','-1')");
                    MediaTarProvider.this.database.execSQL("insert into MediaTar values(3,'video','-1')");
                    MediaTarProvider.this.database.execSQL("insert into MediaTar values(4,'doc','-1')");
                } catch (SQLException e) {
                    Logger.info(MediaTarProvider.TAG, "provider SQLException");
                }
            }
        }, "InitMediaTarDbThread").start();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            Logger.error(TAG, "uri is null");
            return null;
        }
        String tableName = getTableName(uri);
        if (tableName == null) {
            Logger.error(TAG, "tableName is null");
            return null;
        }
        // No grouping or having clause is applied, and the caller receives the database cursor
        // directly.
        return this.database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri == null) {
            Logger.error(TAG, "uri is null");
            return 0;
        }
        String tableName = getTableName(uri);
        if (tableName == null) {
            Logger.error(TAG, "tableName is null");
            return 0;
        }
        int result = this.database.update(tableName, values, selection, selectionArgs);
        // Observers of the URI hear about a change only when at least one row actually changed.
        if (result > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    /**
     * Match code 1, the "mediaTar" path, maps to the table name. Any other code is logged together
     * with the URI and yields null, which both callers treat as a rejection.
     */
    public final String getTableName(Uri uri) {
        String tableName;
        int result = uriMatcher.match(uri);
        if (result != 1) {
            Logger.info(TAG, uri.toString(), ", result: ", Integer.valueOf(result));
            tableName = null;
        } else {
            tableName = "MediaTar";
        }
        return tableName;
    }
}
