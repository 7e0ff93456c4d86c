/*
 * Wraps another BackupSession and forwards reads, writes, transactions, open and close to it,
 * while holding key, iv and salt plus the file paths that subclasses use around those calls. The
 * wrapped handler's type fixes fileSuffix in the constructor. setupPaths then derives fileName, a
 * working directory under FileUtils.getRootDir() and dbFilePath from a caller's path, under the
 * class-wide lock. Subclasses call setupPaths from open before delegating, so the path getters
 * return null until it succeeds or a setter is used. Forwarders that check for a null wrapped
 * handler log and return 0, null or false instead of throwing.
 */
package crypto;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import d5.BackupSession;
import d5.DatabaseStoreHandler;
import app.log.LogUtil;
import app.util6.FileUtils;

import java.io.File;
import java.util.Set;

/**
 * 包装类
 *
 */
public class StoreHandlerDecorated extends BackupSession {
    private static final String TAG = "StoreHandlerDecorated";

    /**
     * Static, so one monitor serializes setupPaths and getDbFilePath across every instance; the
     * synchronized read and write methods lock on the instance instead, which is a different
     * monitor.
     */
    public static final Object lock = new Object();
    public BackupSession storeHandler;

    /**
     * The caller's path, with fileSuffix appended when that path was not an existing regular file;
     * set by setupPaths and cleared by subclasses after they delete it.
     */
    public String fileName;

    /**
     * Working directory one level below the root dir, created by setupPaths; StoreHandlerDecrypt
     * deletes it on close.
     */
    public String dirPath;

    // db file
    public String dbFilePath;

    /**
     * key, iv and salt are kept as given and only read back through getters; StoreHandlerDecrypt
     * passes them to FileEncryptor.
     */
    public String key;

    public String iv;

    public String salt;

    public StoreHandlerDecorated(BackupSession storeHandler, String key, String iv, String salt) {
        this.storeHandler = storeHandler;
        this.key = key;
        this.iv = iv;
        this.salt = salt;
        // Only DatabaseStoreHandler instances get ".db"; any other handler gets an empty suffix,
        // so setupPaths leaves the name unchanged and takes the plain base-name branch for
        // dbFilePath.
        if (storeHandler instanceof DatabaseStoreHandler) {
            fileSuffix = ".db";
        } else {
            fileSuffix = "";
        }
    }

    @Override
    public synchronized int write(String table, ContentValues values) {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[write] mStoreHandler is null");
            return 0;
        }
        return storeHandler.write(table, values);
    }

    @Override
    public synchronized int writeArray(String table, ContentValues[] values,
        Handler.Callback callback, Object target) {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[write] mStoreHandler is null");
            return 0;
        }
        return storeHandler.writeArray(table, values, callback, target);
    }

    @Override
    public int writeRaw(String table, ContentValues values) {
        return storeHandler.writeRaw(table, values);
    }

    /**
     * 指定产生的文件名
     *
     * @param fullFileName 指定的文件名
     * @return whether set file name success
     */
    public boolean setupPaths(String fullFileName) {
        synchronized (lock) {
            if (fullFileName == null) {
                LogUtil.e(TAG, "[open] fullFileName is null.");
                return false;
            }
            // With ".db", a missing "/data/x/backup" becomes "/data/x/backup.db", while a path
            // naming an existing regular file keeps its name.
            String newFileName = fullFileName;
            File file = new File(fullFileName);
            // 判断文件路径是否存在
            if (!file.isFile() || !file.exists()) {
                newFileName = newFileName + fileSuffix;
            }
            File parentDir = new File(FileUtils.getRootDir());
            // The root has to exist first because mkdir creates only one level, and the per-file
            // directory is created inside it.
            if (!parentDir.exists() && !parentDir.mkdir()) {
                LogUtil.e(TAG, "parentDir mkdir is failed.");
                return false;
            }
            // For "/data/x/backup.db" this gives R/x, where R is the root dir.
            String parentDirPath = buildParentDir(newFileName);
            File fileDir = new File(parentDirPath);
            if (!fileDir.exists() && !fileDir.mkdir()) {
                LogUtil.e(TAG, "fileDir mkdir is failed.");
                return false;
            }
            this.dirPath = parentDirPath;
            this.fileName = newFileName;
            if (".db".equals(fileSuffix)) {
                // The name is cut at the first ".db" in the path, if any, and the handler's
                // extension is appended, so dbFilePath lies in dirPath, not beside the input file.
                int suffixIndex = newFileName.indexOf(fileSuffix);
                String name = suffixIndex < 0 ? newFileName : newFileName.substring(0, suffixIndex);
                // For "/data/x/backup.db" the name is "/data/x/backup", and dbFilePath becomes
                // R/x/backup followed by the wrapped handler's extension.
                String path = buildFilePath(name, parentDirPath);
                this.dbFilePath = path;
            } else {
                // Without a suffix, dbFilePath is the input's base name inside dirPath, so
                // "/data/x/notes" gives R/x/notes.
                File dbFile = new File(dirPath, new File(newFileName).getName());
                this.dbFilePath = dbFile.getPath();
            }
            return true;
        }
    }

    /**
     * Keeps only the text after the last separator and appends getHandlerName(); a separator at
     * index 0 is not counted, so "/backup" keeps its leading slash.
     */
    public final String buildFilePath(String name, String parentDirPath) {
        int nameStart = 0;
        int lastSeparator = name.lastIndexOf(File.separator);
        if (lastSeparator > 0) {
            nameStart = lastSeparator + 1;
        }
        return parentDirPath + File.separator + name.substring(nameStart)
            + getHandlerName();
    }

    /**
     * 构建存放db文件的目录
     *
     * @param filePath 文件路径
     * @return db file parent dir
     */
    public final String buildParentDir(String filePath) {
        // Picks the file's immediate parent directory name and places it under the root dir. For
        // "/a/b/c.db", lastSeparator is 4 and subFileName is "/a/", which stops one character
        // before that separator; its last separator is at 2, so the result is R/b. A bare file
        // name, or a parent directly under "/" such as "/b/c.db", yields R itself.
        int parentStart = 0;
        int parentEnd = 0;
        String appPath = FileUtils.getRootDir();
        int lastSeparator = filePath.lastIndexOf(File.separator);
        if (lastSeparator > 0) {
            parentEnd = lastSeparator;
            String subFileName = filePath.substring(0, parentEnd - 1);
            int parentSeparator = subFileName.lastIndexOf(File.separator);
            if (parentSeparator > 0) {
                parentStart = parentSeparator + 1;
                return appPath + File.separator + filePath.substring(parentStart, parentEnd);
            }
        }
        return appPath;
    }

    public String getSalt() {
        return salt;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }

    /**
     * Read under the same lock that setupPaths holds, so a caller never sees dbFilePath while
     * setupPaths is still running.
     */
    public String getDbFilePath() {
        synchronized (lock) {
            return dbFilePath;
        }
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Supplies the extension that buildFilePath appends, taken from the wrapped handler.
     */
    public String getHandlerName() {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[deleteImp] mStoreHandler is null");
            return null;
        }
        return storeHandler.getFileExtension();
    }

    public String getDirPath() {
        return dirPath;
    }

    public StoreHandlerDecorated setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public StoreHandlerDecorated setDirPath(String dirPath) {
        this.dirPath = dirPath;
        return this;
    }
    @Override
    public void beginTransaction() {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[beginTransaction] mStoreHandler is null");
            return;
        }
        storeHandler.beginTransaction();
    }

    @Override
    public void close() {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[close] mStoreHandler is null");
            return;
        }
        storeHandler.close();
    }

    @Override
    public boolean open(String path) {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[open] mStoreHandler is null");
            return false;
        }
        return storeHandler.open(path);
    }

    @Override
    public Cursor queryRaw(String table, String[] projection, String selection,
        String[] selectionArgs, String orderBy) {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[deleteRaw] mStoreHandler is null");
            return null;
        }
        return storeHandler.queryRaw(table, projection, selection, selectionArgs,
            orderBy);
    }

    @Override
    public void endTransaction() {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[endTransaction] mStoreHandler is null");
            return;
        }
        storeHandler.endTransaction();
    }

    @Override
    public String getFullFileName() {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[getFullFileName] mStoreHandler is null");
            return null;
        }
        return storeHandler.getFullFileName();
    }

    /**
     * Returns this wrapper's fileName instead of delegating, so it reflects any suffix added by
     * setupPaths.
     */
    @Override
    public String getPath2() {
        return fileName;
    }

    @Override
    public synchronized ContentValues[] readAll(String table) {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[readArray] mStoreHandler is null");
            return null;
        }
        return storeHandler.readAll(table);
    }

    @Override
    public synchronized ContentValues[] query(String table, String[] projection, String selection,
        String[] selectionArgs, String orderBy) {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[readArray] mStoreHandler is null");
            return null;
        }
        return storeHandler.query(table, projection, selection, selectionArgs, orderBy);
    }

    @Override
    public ContentValues[] queryUnsynced(String table, String[] projection, String selection,
        String[] selectionArgs, String orderBy) {
        return storeHandler.queryUnsynced(table, projection, selection, selectionArgs, orderBy);
    }

    @Override
    public Set<String> readColumnNames(String table) {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[readColumnNames] mStoreHandler is null");
            return null;
        }
        return storeHandler.readColumnNames(table);
    }

    @Override
    public int readTableCount(String table) {
        if (storeHandler == null) {
            LogUtil.e(TAG, "[readTableCount] mStoreHandler is null");
            return 0;
        }
        return storeHandler.readTableCount(table);
    }

    @Override
    public void setDbVersion(String dbVersion) {
        // The version is recorded on this wrapper before the null check, so it is kept even when
        // there is no wrapped handler.
        super.setDbVersion(dbVersion);
        if (storeHandler == null) {
            LogUtil.e(TAG, "[getFullFileName] mStoreHandler is null");
            return;
        }
        storeHandler.setDbVersion(dbVersion);
    }
}
