package app.backup.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hihonor.android.backup.service.logic.BackupObject;

import app.log.Logger;
import app.util6.MediaFileUtils;
import app.util6.StoragePaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The media modules (photos 503/512, audio and recordings 504/513, video 505/514, documents
 * 506/515, other files 511). A backup lists the module's files from the media store into the list
 * file (path, size, date modified; one tab-separated line each) that travels with the files; a
 * restore gives each listed file that arrived its media row back. The list file is the request's
 * file name, or the session's file when none is named. Returns 1 when done, 2 on failure; progress
 * goes out one message a file (what 0 backing up, 2 restoring).
 */
public abstract class BaseBackupTask extends BackupObject {
    public static final String TAG = "BaseBackupTask";

    public int executeBackup(BackupRequest request) {
        String listPath = !TextUtils.isEmpty(request.fileName) ? request.fileName
                : request.session != null ? request.session.getPath() : null;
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
             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(listFile),
                     StandardCharsets.UTF_8))) {
            if (cursor == null) {
                return 2;
            }
            int total = cursor.getCount();
            while (cursor.moveToNext() && !isAbort()) {
                String path = cursor.getString(0);
                if (path == null || (root != null && !path.startsWith(root)) || !isOfType(request.type, path)) {
                    continue;
                }
                writer.write(path + "\t" + cursor.getLong(1) + "\t" + cursor.getLong(2));
                writer.newLine();
                count++;
                sendMsg(0, count, total, request.callback, request.extra);
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "backup media list failed: " + e.getMessage());
            return 2;
        }
        return 1;
    }

    public int executeRestore(RestoreParams params) {
        String listPath = params.getFilePath();
        if (TextUtils.isEmpty(listPath) || !new File(listPath).isFile()) {
            Logger.error(TAG, "no list file to restore");
            return 2;
        }
        Context context = params.getContext();
        Uri uri = getContentUri(params.getType());
        Set<String> existing = params.isMerge() ? existingPaths(context, uri) : new HashSet<>();
        int done = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(listPath),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null && !isAbort()) {
                String[] parts = line.split("\t");
                if (parts.length < 3 || !new File(parts[0]).exists() || existing.contains(parts[0])) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, parts[0]);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(parts[0]).getName());
                values.put(MediaStore.MediaColumns.SIZE, Long.parseLong(parts[1]));
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, Long.parseLong(parts[2]));
                if (context.getContentResolver().insert(uri, values) != null) {
                    done++;
                    sendMsg(2, done, 0, params.getCallback(), params.getExtra());
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "restore media list failed: " + e.getMessage());
            return 2;
        }
        return 1;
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
