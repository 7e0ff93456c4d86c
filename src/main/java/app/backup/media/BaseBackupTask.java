package app.backup.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hihonor.android.backup.service.logic.BackupObject;

import app.log.Logger;
import app.util6.MediaFileUtils;
import app.util6.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

/**
 * The media modules (photos 503/512, audio and recordings 504/513, video 505/514, documents
 * 506/515, other files 511). A backup lists the module's files from the media store into the list
 * (table "media_files" of an SQLite file: path, size, date modified) that travels with the files; a
 * restore gives each listed file that arrived its media row back. The list is the module's own file
 * (the session's) when there is one, as the grid names a module's list by the module's name;
 * without a session it is the request's file. Returns 1 when done, 2 on failure; progress goes out
 * one message a file (what 0 backing up, 2 restoring).
 */
public abstract class BaseBackupTask extends BackupObject {
    public static final String TAG = "BaseBackupTask";
    public static final String LIST_TABLE = "media_files";

    public int executeBackup(BackupRequest request) {
        String listPath = request.session != null && request.session.getPath() != null ? request.session.getPath()
                : !TextUtils.isEmpty(request.fileName) ? request.fileName : null;
        if (listPath == null) {
            Logger.error(TAG, "no list file");
            return 2;
        }
        Uri uri = getContentUri(request.type);
        String root = StoragePaths.getStoragePath(request.context, request.location == 3 ? 3 : 2);
        int count = 0;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED};
        File listFile = new File(listPath);
        if (listFile.getParentFile() != null) {
            listFile.getParentFile().mkdirs();
        }
        try (Cursor cursor = request.context.getContentResolver().query(uri, projection, null, null, null);
             SQLiteDatabase list = SQLiteDatabase.openOrCreateDatabase(listFile, null)) {
            if (cursor == null) {
                return 2;
            }
            list.execSQL("DROP TABLE IF EXISTS " + LIST_TABLE);
            list.execSQL("CREATE TABLE " + LIST_TABLE + " (path TEXT, size INTEGER, date_modified INTEGER)");
            int total = cursor.getCount();
            while (cursor.moveToNext() && !isAbort()) {
                String path = cursor.getString(0);
                if (path == null || root == null || !path.startsWith(root) || !isOfType(request.type, path)) {
                    continue;
                }
                ContentValues row = new ContentValues();
                row.put("path", path);
                row.put("size", cursor.getLong(1));
                row.put("date_modified", cursor.getLong(2));
                list.insert(LIST_TABLE, null, row);
                count++;
                sendMsg(0, count, total, request.callback, request.extra);
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "backup media list failed: " + e.getMessage());
            return 2;
        }
        return isAbort() ? 2 : 1;
    }

    public int executeRestore(RestoreParams params) {
        String listPath = params.getFilePath();
        if (!TextUtils.isEmpty(listPath) && !new File(listPath).isFile() && params.getMode() == 0
                && new File(listPath).getParentFile() != null && new File(listPath).getParentFile().isDirectory()) {
            // A clone's new phone holds no list: the module's files arrived under its folder.
            return restoreReceived(params, new File(listPath).getParentFile());
        }
        if (TextUtils.isEmpty(listPath) || !new File(listPath).isFile()) {
            Logger.error(TAG, "no list file to restore");
            return 2;
        }
        Context context = params.getContext();
        Uri uri = getContentUri(params.getType());
        Set<String> existing = params.isMerge() ? existingPaths(context, uri) : new HashSet<>();
        int done = 0;
        try (SQLiteDatabase list = SQLiteDatabase.openDatabase(listPath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = list.query(LIST_TABLE, new String[]{"path", "size", "date_modified"}, null, null,
                     null, null, "rowid")) {
            while (rows.moveToNext() && !isAbort()) {
                String path = rows.getString(0);
                if (path == null || !new File(path).exists() || existing.contains(path)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
                values.put(MediaStore.MediaColumns.SIZE, rows.getLong(1));
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, rows.getLong(2));
                if (context.getContentResolver().insert(uri, values) != null) {
                    done++;
                    sendMsg(2, done, 0, params.getCallback(), params.getExtra());
                }
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "restore media list failed: " + e.getMessage());
            return 2;
        }
        return 1;
    }

    /**
     * The files received under the module's folder (the old phone sends each as its path under
     * the storage root, below the module's folder) go to the same path under this phone's storage
     * and get their media rows. A file still named .hwtmp has not fully arrived; a file already at
     * its place stays where it arrived; a database (the module's or the media details sent along)
     * is no media file.
     */
    public int restoreReceived(RestoreParams params, File folder) {
        Context context = params.getContext();
        Uri uri = getContentUri(params.getType());
        String root = StoragePaths.getStoragePath(context, params.getLocation() == 3 ? 3 : 2);
        if (root == null) {
            root = StoragePaths.getRootDir();
        }
        Set<String> existing = params.isMerge() ? existingPaths(context, uri) : new HashSet<>();
        List<File> received = new ArrayList<>();
        collectFiles(folder, received);
        int done = 0;
        for (File file : received) {
            if (isAbort()) {
                break;
            }
            File target = new File(root + file.getPath().substring(folder.getPath().length()));
            if (file.getName().endsWith(".hwtmp") || !isOfType(params.getType(), file.getPath())
                    || existing.contains(target.getPath()) || target.exists()) {
                continue;
            }
            File parent = target.getParentFile();
            if (parent == null || (!parent.isDirectory() && !parent.mkdirs()) || !file.renameTo(target)) {
                Logger.error(TAG, "cannot move a received file into place");
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, target.getPath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
            values.put(MediaStore.MediaColumns.SIZE, target.length());
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, target.lastModified() / 1000L);
            if (context.getContentResolver().insert(uri, values) != null) {
                done++;
                sendMsg(2, done, received.size(), params.getCallback(), params.getExtra());
            }
        }
        return 1;
    }

    public static void collectFiles(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, files);
            } else if (!child.getName().endsWith(".db")) {
                files.add(child);
            }
        }
    }

    public Set<String> existingPaths(Context context, Uri uri) {
        Set<String> paths = new HashSet<>();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "media query failed");
        }
        return paths;
    }

    public static Uri getContentUri(int type) {
        switch (type) {
            case 503:
            case 512:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case 504:
            case 513:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            case 505:
            case 514:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            default:
                return MediaStore.Files.getContentUri("external");
        }
    }

    /** Documents are the files of a document kind; other files (511) are the rest. */
    public static boolean isOfType(int type, String path) {
        File file = new File(path);
        if (type == 506 || type == 515) {
            return MediaFileUtils.getDocumentType(file) > 0;
        }
        if (type == 511) {
            return MediaFileUtils.getDocumentType(file) == 0 && !MediaFileUtils.isImageFile(file)
                    && !MediaFileUtils.isVideoFile(file) && !MediaFileUtils.isAudioFile(file);
        }
        return true;
    }
}
