/*
 * Exposes one SQLite table, MediaTar, through a single content URI, and supports only query and
 * update. onCreate opens the database through MediaTarDbHelper and starts a background thread that
 * empties the table. That thread then seeds four rows named photo, audio, video and doc, each with
 * '-1' in the third column. query and update both resolve the URI through getTableName and return
 * null or 0 when it does not match. A successful update notifies content observers registered for
 * that URI.
 */
package com.hihonor.android.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.log.Logger;

import db.MediaTarDbHelper;

public class MediaTarProvider extends ContentProvider {
    public static UriMatcher uriMatcher;
    /**
     * Assigned in onCreate and shared with the seeding thread. query and update use it without a
     * null check, so they rely on onCreate having run first.
     */
    public SQLiteDatabase database = null;

    public boolean onCreate() {
        Logger.info("MediaTarProvider", "life_cycle:provider onCreate");
        this.database = new MediaTarDbHelper(getContext()).getReadableDatabase();
        // The reset runs off the calling thread. An SQLException stops it at the failing statement
        // and keeps the rows already written.
        new Thread(new Runnable() {
            public void run() {
                try {
                    MediaTarProvider.this.database.execSQL("delete from MediaTar");
                    MediaTarProvider.this.database.execSQL("insert into MediaTar values(1,'photo','-1')");
                    MediaTarProvider.this.database.execSQL("insert into MediaTar values(2,'audio','-1')");
                    MediaTarProvider.this.database.execSQL("insert into MediaTar values(3,'video','-1')");
                    MediaTarProvider.this.database.execSQL("insert into MediaTar values(4,'doc','-1')");
                } catch (SQLException e) {
                    Logger.info("MediaTarProvider", "provider SQLException");
                }
            }
        }, "InitMediaTarDbThread").start();
        return false;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            Logger.error("MediaTarProvider", "uri is null");
            return null;
        }
        String tableName = getTableName(uri);
        if (tableName == null) {
            Logger.error("MediaTarProvider", "tableName is null");
            return null;
        }
        return this.database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (uri == null) {
            Logger.error("MediaTarProvider", "uri is null");
            return 0;
        }
        String tableName = getTableName(uri);
        if (tableName == null) {
            Logger.error("MediaTarProvider", "tableName is null");
            return 0;
        }
        int count = this.database.update(tableName, contentValues, selection, selectionArgs);
        // Observers are notified only when at least one row changed and a context is available.
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public final String getTableName(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match == 1) {
            return "MediaTar";
        }
        Logger.logValues("MediaTarProvider", uri.toString(), ", result: ", match);
        return null;
    }

    static {
        UriMatcher matcher = new UriMatcher(-1);
        uriMatcher = matcher;
        matcher.addURI("com.hihonor.android.clone.provider.MediaTarProvider", "mediaTar", 1);
    }
}
