package d5;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

/**
 * The store a module is backed up into or restored from. This base is a plain file store: it
 * knows its file and paths and holds no tables; a database store (DatabaseStoreHandler) and the
 * encrypting wrappers override the table operations.
 */
public class BackupSession {
    private static volatile boolean cancelled;

    public String fileSuffix = "";
    public String fullFileName;
    public String backupPath;
    public String restorePath;
    public String dbVersion;

    public static boolean isCancelled() {
        return cancelled;
    }

    public static void setCancelled(boolean isCancelled) {
        cancelled = isCancelled;
    }

    public boolean open(String path) {
        fullFileName = path;
        return path != null;
    }

    public void close() {
    }

    /**
     * Closes the store and forgets its file.
     */
    public void release() {
        close();
        fullFileName = null;
    }

    public void createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent.getName());
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file.getName());
        }
        fullFileName = file.getPath();
    }

    public int write(String table, ContentValues values) {
        return 0;
    }

    public int insert(String table, ContentValues values) {
        return write(table, values);
    }

    public int writeArray(String table, ContentValues[] values, Handler.Callback callback, Object target) {
        int count = 0;
        if (values != null) {
            for (ContentValues value : values) {
                count += write(table, value);
            }
        }
        return count;
    }

    public int writeRaw(String table, ContentValues values) {
        return write(table, values);
    }

    public void beginTransaction() {
    }

    public void endTransaction() {
    }

    public Cursor queryRaw(String table, String[] projection, String selection, String[] selectionArgs,
        String orderBy) {
        return null;
    }

    public ContentValues[] readAll(String table) {
        return query(table, null, null, null, null);
    }

    public ContentValues[] query(String table, String[] projection, String selection, String[] selectionArgs,
        String orderBy) {
        return null;
    }

    public ContentValues[] queryUnsynced(String table, String[] projection, String selection,
        String[] selectionArgs, String orderBy) {
        return query(table, projection, selection, selectionArgs, orderBy);
    }

    public Set<String> readColumnNames(String table) {
        return Collections.emptySet();
    }

    public int readTableCount(String table) {
        ContentValues[] rows = readAll(table);
        return rows != null ? rows.length : 0;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public String getFileExtension() {
        return fileSuffix;
    }

    public String getFullFileName() {
        return fullFileName;
    }

    public String getPath2() {
        return fullFileName;
    }

    public String getParentDir() {
        return fullFileName != null ? new File(fullFileName).getParent() : null;
    }

    public void setBackupPath(String path) {
        backupPath = path;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setRestorePath(String path) {
        restorePath = path;
    }

    /**
     * The file a restore reads: the restore path once set, else the store's own file.
     */
    public String getPath() {
        return restorePath != null ? restorePath : fullFileName;
    }

    public String getFilePath() {
        return getPath();
    }
}
