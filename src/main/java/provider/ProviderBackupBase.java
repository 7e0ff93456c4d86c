package provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.hihonor.android.backup.service.logic.BackupObject;

import d5.BackupSession;

import app.log.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A module whose data an app's content provider holds. Backup copies every row of each provider
 * uri into the session, in a table named after the uri's last path segment; restore inserts the
 * session's rows back through the same uris. Backup returns 1 when done and 2 on failure, restore
 * 4 and 5; files that travel beside the rows are kept in backupFliedList.
 */
public abstract class ProviderBackupBase extends BackupObject {
    public static final String TAG = "ProviderBackupBase";

    public List<String> backupFliedList = new ArrayList<>();

    /** The provider uris of the module. */
    public abstract ArrayList<String> getProviderUris(Context context, String contentType, String p2p);

    public static String tableOf(String uri) {
        String segment = Uri.parse(uri).getLastPathSegment();
        return segment == null ? Uri.parse(uri).getAuthority().replace('.', '_') : segment;
    }

    /** The cursor's row as it is backed up: every column but _id. */
    public ContentValues backupRow(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        values.remove("_id");
        return values;
    }

    @Override
    public int onBackup(Context context, BackupSession session, Handler.Callback callback, Object callbackData,
            String moduleName) {
        if (context == null || session == null) {
            return 2;
        }
        int done = 0;
        int total = 0;
        for (String uri : getProviderUris(context, null, null)) {
            try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
                if (cursor == null) {
                    continue;
                }
                total += cursor.getCount();
                while (cursor.moveToNext() && !isAbort()) {
                    session.write(tableOf(uri), backupRow(cursor));
                    done++;
                    sendMsg(0, done, total, callback, callbackData);
                }
                if (isAbort()) {
                    return 2;
                }
            } catch (RuntimeException e) {
                Logger.error(TAG, "backup of a provider uri failed");
                return 2;
            }
        }
        return 1;
    }

    @Override
    public int onRestore(Context context, BackupSession session, Handler.Callback callback, Object callbackData,
            String moduleName) {
        if (context == null || session == null) {
            return 5;
        }
        int done = 0;
        int total = 0;
        for (String uri : getProviderUris(context, null, null)) {
            ContentValues[] rows = session.readAll(tableOf(uri));
            if (rows == null) {
                continue;
            }
            total += rows.length;
            for (ContentValues row : rows) {
                if (isAbort()) {
                    return 5;
                }
                try {
                    if (context.getContentResolver().insert(Uri.parse(uri), row) != null) {
                        done++;
                        sendMsg(2, done, total, callback, callbackData);
                    }
                } catch (RuntimeException e) {
                    Logger.error(TAG, "restore of a row failed");
                }
            }
        }
        return 4;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, Long total, int current, String moduleName) {
        int count = 0;
        long size = total == null ? 0L : total;
        for (String uri : getProviderUris(context, null, null)) {
            try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    count++;
                    size += sizeOf(backupRow(cursor));
                }
            } catch (RuntimeException e) {
                Logger.error(TAG, "count of a provider uri failed");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ModuleCount", count);
        bundle.putLong("ModuleSize", size);
        return bundle;
    }

    /** About the bytes that a row takes in the module's file: its texts and blobs, 8 a number. */
    public static long sizeOf(ContentValues values) {
        long size = 0L;
        for (String key : values.keySet()) {
            Object value = values.get(key);
            size += value instanceof byte[] ? ((byte[]) value).length : value instanceof String
                    ? ((String) value).getBytes(StandardCharsets.UTF_8).length : value == null ? 0 : 8;
        }
        return size;
    }
}
