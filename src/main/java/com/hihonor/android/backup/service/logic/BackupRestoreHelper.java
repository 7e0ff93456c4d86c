package com.hihonor.android.backup.service.logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.MediaStore;

import app.transfer.model.TaskKeys;
import app.util6.FileUtils;

import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Moves app data and databases as files: an app's data folder is written as a tar into the clone's
 * folder (files/clone/PACKAGE_CloneDataDataPmsTar) and a backed up tar is handed to a restore
 * folder, a database is put in place of another app's one, and the dates and places a media info
 * database keeps are written back to the media rows.
 */
public class BackupRestoreHelper {
    public Context context;

    public BackupRestoreHelper(Context context) {
        this.context = context;
    }

    public File getCloneDir() {
        return new File(context.getFilesDir(), "clone");
    }

    /**
     * Writes the package's data folder as a tar (as the package manager's backup does) into
     * files/clone/PACKAGE_CloneDataDataPmsTar/PACKAGE.tar; 0 when written, -1 when the package or
     * its data cannot be read.
     */
    public int backupAppData(String packageName, int flag, String path, Object callback) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            File dataDir = new File(info.dataDir);
            if (!dataDir.canRead()) {
                return -1;
            }
            File target = new File(new File(getCloneDir(), packageName + "_CloneDataDataPmsTar"), packageName + ".tar");
            if (!FileUtils.prepareFile(target)) {
                return -1;
            }
            try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(target))) {
                out.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
                TaskKeys.writeDirToTar(packageName, dataDir, out, "");
            }
            return 0;
        } catch (PackageManager.NameNotFoundException | IOException e) {
            return -1;
        }
    }

    /** Copies a backed up file or folder into restorePath; -1 when it fails. */
    public int restoreAppData(String filePath, int flag, String restorePath, Object callback) {
        if (filePath == null || restorePath == null) {
            return -1;
        }
        File source = new File(filePath);
        return FileUtils.copy(source, new File(restorePath, source.getName())) ? 0 : -1;
    }

    /** Puts the database file in place of the named database of this app. */
    public int restoreDatabase(String name, int type, String dbPath, Object callback) {
        if (dbPath == null || !new File(dbPath).isFile()) {
            return -1;
        }
        return FileUtils.copy(new File(dbPath), context.getDatabasePath(name + ".db")) ? 0 : -1;
    }

    /** Keeps the database that was put in place under a name of its own. */
    public boolean renameSavedDatabase(String dbPath, String name) {
        File file = new File(dbPath);
        return file.exists() && file.renameTo(new File(file.getParentFile(), name + "_saved.db"));
    }

    /** Adds media rows for files of the media info database that the media store lacks. */
    public int importMediaRecords(String dbPath, String name) {
        return applyMediaRecords(dbPath, true);
    }

    /** Writes the dates and places of the media info database onto the media rows. */
    public int updateMediaRecords(String dbPath, String name) {
        return applyMediaRecords(dbPath, false);
    }

    public int applyMediaRecords(String dbPath, boolean insertMissing) {
        int count = 0;
        SQLiteDatabase db;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            return -1;
        }
        try (Cursor cursor = db.query("mediainfo", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                ContentValues values = new ContentValues();
                int index = cursor.getColumnIndex("date_modified");
                if (index >= 0) {
                    values.put(MediaStore.MediaColumns.DATE_MODIFIED, cursor.getLong(index));
                }
                index = cursor.getColumnIndex("datetaken");
                if (index >= 0) {
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, cursor.getLong(index));
                }
                int updated = context.getContentResolver().update(MediaStore.Files.getContentUri("external"), values,
                        MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
                if (updated == 0 && insertMissing && new File(path).exists()) {
                    values.put(MediaStore.MediaColumns.DATA, path);
                    if (context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values) != null) {
                        updated = 1;
                    }
                }
                count += updated;
            }
        } catch (RuntimeException e) {
            return -1;
        } finally {
            db.close();
        }
        return count;
    }
}
