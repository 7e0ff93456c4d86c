package mms;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;

import app.log.Logger;

/**
 * Provider access that returns null instead of throwing when the resolver is missing, no provider
 * answers, or the call fails.
 */
public class SqliteWrapper {
    public static Uri insert(ContentResolver resolver, Uri url, ContentValues values) {
        if (resolver == null) {
            return null;
        }
        // An unstable client keeps this process from being killed if the provider process dies.
        // try-with-resources releases the client.
        try (ContentProviderClient client = resolver.acquireUnstableContentProviderClient(url)) {
            if (client == null) {
                Logger.e("SqliteWrapper", "SqliteWrapper insert client is null");
                return null;
            }
            return client.insert(url, values);
        } catch (SQLiteException | IllegalArgumentException | RemoteException | SecurityException ex) {
            Logger.e("SqliteWrapper", "Insert Error");
            return null;
        }
    }

    public static Cursor queryResolver(ContentResolver resolver, Uri uri,
                                       String[] projection, String selection,
                                       String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (resolver == null) {
            return cursor;
        }
        // The cursor stays null when the query throws one of the caught exceptions.
        try (ContentProviderClient client = resolver.acquireUnstableContentProviderClient(uri)) {
            if (client == null) {
                Logger.e("SqliteWrapper", "SqliteWrapper Update client is null");
                return null;
            }
            cursor = client.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLiteException | IllegalArgumentException | RemoteException | SecurityException ex) {
            Logger.e("SqliteWrapper", "SqliteWrapper Error Query");
        }
        return cursor;
    }

    /**
     * Query a given URL, returning a {@link Cursor} over the result set.
     *
     * @param context       The context to use for the query.
     * @param uri           The URI to query.
     * @param projection    The list of columns to put into the cursor.
     * @param selection     A selection criteria to apply when filtering rows.
     * @param selectionArgs The values that replace the ?s in selection.
     * @param sortOrder     How to order the rows, formatted as an SQL
     *                      ORDER BY clause (excluding the ORDER BY itself).
     * @return the cursor, or null if the context is null or the query fails
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (context == null) {
            return null;
        }
        return queryResolver(context.getContentResolver(), uri, projection, selection, selectionArgs, sortOrder);
    }
}
