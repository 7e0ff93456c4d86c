package app.mediascan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.backup.module2.FileEntry;
import app.backup.module2.FileInfo2;
import app.transfer.model.FileRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The list of files a module sends, kept in a small database per module. Files under the small
 * file size go to "small_file" (sent packed together), the rest to "normal_file" (sent one by
 * one); "entry" keeps the paths and tags the person left out or chose. Opened with fresh set, the
 * module's old list is cleared first.
 */
public class FileLoader {
    public static final long SMALL_FILE_SIZE = 1024L * 1024L;
    public static final String SMALL = "small_file";
    public static final String NORMAL = "normal_file";
    public static final String ENTRY = "entry";
    public static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL, size INTEGER,"
            + " type TEXT, bucket_id TEXT, name TEXT, date_taken INTEGER, duration INTEGER, media_id INTEGER,"
            + " livephoto INTEGER, entry_type INTEGER)";

    public Context context;
    public String moduleName;
    public SQLiteDatabase db;
    public List<String> backupList;

    public FileLoader(Context context, String moduleName, boolean fresh) {
        this.context = context;
        this.moduleName = moduleName;
        File file = getDatabaseFile(context, moduleName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SMALL + " " + COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NORMAL + " " + COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ENTRY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL)");
        if (fresh) {
            db.delete(SMALL, null, null);
            db.delete(NORMAL, null, null);
            db.delete(ENTRY, null, null);
        }
    }

    public static File getDatabaseFile(Context context, String moduleName) {
        return new File(new File(context.getFilesDir(), "fileloader"), moduleName + "_files.db");
    }

    /** Deletes the module's list. */
    public static void clearCache(Context context, String moduleName) {
        if (context != null) {
            SQLiteDatabase.deleteDatabase(getDatabaseFile(context, moduleName));
        }
    }

    /** Makes the lists' folder again after the clone's folders were moved. */
    public static void resetDatabase(Context context) {
        if (context != null) {
            new File(context.getFilesDir(), "fileloader").mkdirs();
        }
    }

    public static String tableFor(long size) {
        return size < SMALL_FILE_SIZE ? SMALL : NORMAL;
    }

    public void addEntry(FileEntry entry) {
        if (entry == null || entry.getPath() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("path", entry.getPath());
        values.put("size", entry.getSize());
        values.put("bucket_id", entry.getBucketId());
        values.put("name", entry.getFileName());
        values.put("date_taken", entry.getDateTaken());
        values.put("duration", entry.getDuration());
        values.put("media_id", entry.getMediaId());
        values.put("livephoto", entry.isLivePhoto() ? 1 : 0);
        values.put("entry_type", entry.getType());
        db.insert(tableFor(entry.getSize()), null, values);
    }

    public void addEntry(String path) {
        if (path == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("path", path);
        db.insert(ENTRY, null, values);
        // A path left out (a file, or an album's folder) leaves the files to send.
        for (String table : new String[]{SMALL, NORMAL}) {
            db.delete(table, "path = ? OR substr(path, 1, ?) = ?", new String[]{path, String.valueOf(path.length() + 1), path + "/"});
        }
    }

    public void addEntries(Collection<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            addEntry(path);
        }
    }

    /** A file found by a folder walk, with its kind (GALLERY, AUDIO, DOC, TWINS ...). */
    public void insertRecord(String path, long size, String type) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("size", size);
        values.put("type", type);
        values.put("name", new File(path).getName());
        db.insert(tableFor(size), null, values);
    }

    public void setBackupList(List<String> list) {
        this.backupList = list;
    }

    /** Lists the files of the backup list (folders walked through) as the module's files. */
    public void load() {
        if (backupList == null) {
            return;
        }
        for (String path : backupList) {
            loadPath(new File(path));
        }
    }

    public void loadPath(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    loadPath(child);
                }
            }
        } else if (file.isFile()) {
            insertRecord(file.getPath(), file.length(), moduleName);
        }
    }

    public void loadWeChatRecords(Context context) {
        WeChatRecordLoader loader = WeChatRecordLoader.getInstance(context);
        if (!loader.finished.get()) {
            loader.loadRecords();
        }
    }

    public long getCount(String table) {
        return queryLong("SELECT COUNT(*) FROM " + table, null);
    }

    public long countByType(String table) {
        return getCount(table);
    }

    public long getCount() {
        return getCount(SMALL) + getCount(NORMAL);
    }

    public long getTotalCount() {
        return getCount();
    }

    public long getFileCount() {
        return getCount();
    }

    /** Files sent one by one come first; this is where the packed small files begin. */
    public long getSmallCount() {
        return getCount(NORMAL);
    }

    public long getSmallThreshold() {
        return getCount(NORMAL);
    }

    public long getDefaultThreshold() {
        return getCount();
    }

    public long getTotalSize() {
        return queryLong("SELECT SUM(size) FROM " + SMALL, null) + queryLong("SELECT SUM(size) FROM " + NORMAL, null);
    }

    public int queryCount(String type) {
        return (int) (queryLong("SELECT COUNT(*) FROM " + SMALL + " WHERE type = ?", new String[]{type})
                + queryLong("SELECT COUNT(*) FROM " + NORMAL + " WHERE type = ?", new String[]{type}));
    }

    public long querySize(String type) {
        return queryLong("SELECT SUM(size) FROM " + SMALL + " WHERE type = ?", new String[]{type})
                + queryLong("SELECT SUM(size) FROM " + NORMAL + " WHERE type = ?", new String[]{type});
    }

    /** The files still to send after completed big files and packed small files were sent. */
    public int calculateCount(int completed, int smallDone) {
        return (int) Math.max(0L, getCount() - completed - smallDone);
    }

    public long queryLong(String sql, String[] args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } catch (SQLiteException e) {
            return 0L;
        }
    }

    public Cursor page(String table, long offset, long limit) {
        return db.query(table, null, null, null, null, null, "_id",
                offset + "," + limit);
    }

    /** The whole list as one sequence: the normal files, then the small ones. */
    public List<String> getFilePaths(long offset, long limit, boolean smallOnly) {
        List<String> result = new ArrayList<>();
        for (FileInfo2 info : getFileBatch(offset, limit, smallOnly)) {
            result.add(info.path);
        }
        return result;
    }

    public List<String> getBatchLocalPaths(long offset, long limit, boolean smallOnly) {
        return getFilePaths(offset, limit, smallOnly);
    }

    public List<FileInfo2> getFileBatch(long offset, long limit) {
        return getFileBatch(offset, limit, false);
    }

    public List<FileInfo2> getFileBatch(long offset, long limit, boolean smallOnly) {
        List<FileInfo2> result = new ArrayList<>();
        long normalCount = smallOnly ? 0 : getCount(NORMAL);
        if (offset < normalCount) {
            readBatch(NORMAL, offset, Math.min(limit, normalCount - offset), result);
        }
        long remaining = limit - result.size();
        if (remaining > 0) {
            readBatch(SMALL, Math.max(0, offset - normalCount), remaining, result);
        }
        return result;
    }

    public void readBatch(String table, long offset, long limit, List<FileInfo2> result) {
        try (Cursor cursor = page(table, offset, limit)) {
            while (cursor.moveToNext()) {
                result.add(new FileInfo2(cursor.getString(cursor.getColumnIndexOrThrow("path")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("livephoto")) == 1,
                        cursor.getLong(cursor.getColumnIndexOrThrow("size"))));
            }
        }
    }

    public List<FileEntry> query(long offset, int limit, String table) {
        List<FileEntry> result = new ArrayList<>();
        try (Cursor cursor = page(table, offset, limit)) {
            while (cursor.moveToNext()) {
                result.add(readEntry(cursor));
            }
        }
        return result;
    }

    public List<FileRecord> queryPage(long offset, long limit, String table) {
        List<FileRecord> result = new ArrayList<>();
        try (Cursor cursor = page(table, offset, limit)) {
            while (cursor.moveToNext()) {
                result.add(new FileRecord(cursor.getString(cursor.getColumnIndexOrThrow("path")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("size"))));
            }
        }
        return result;
    }

    /** The files of one bucket (folder), for the leaf selection screen. */
    public ArrayList<FileEntry> loadFiles(String bucketId) {
        ArrayList<FileEntry> result = new ArrayList<>();
        for (String table : new String[]{NORMAL, SMALL}) {
            try (Cursor cursor = db.query(table, null, "bucket_id = ?", new String[]{bucketId}, null, null, "_id")) {
                while (cursor.moveToNext()) {
                    result.add(readEntry(cursor));
                }
            }
        }
        return result;
    }

    public FileEntry readEntry(Cursor cursor) {
        FileEntry entry = new FileEntry(cursor.getInt(cursor.getColumnIndexOrThrow("entry_type")));
        String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        entry.initImage(moduleName, path, name == null ? new File(path).getName() : name,
                cursor.getLong(cursor.getColumnIndexOrThrow("size")));
        entry.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
        entry.setDateTaken(cursor.getLong(cursor.getColumnIndexOrThrow("date_taken")));
        entry.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")));
        entry.setMediaId(cursor.getLong(cursor.getColumnIndexOrThrow("media_id")));
        entry.setLivePhoto(cursor.getInt(cursor.getColumnIndexOrThrow("livephoto")) == 1);
        return entry;
    }

    /** Writes are committed as they are made; kept for the callers that end a scan with it. */
    public void flush() {
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public void release() {
        close();
    }
}
