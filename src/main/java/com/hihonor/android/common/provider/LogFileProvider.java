/*
 * Serves clone log files to a single calling package through openFile, while onCreate returns
 * false and query, getType, insert, delete and update return null or zero. openFile looks up the
 * hiview package and rejects the request unless that package is the caller and passes
 * AppIconLoader.isTrustedPackage. It then requests a flush from LogPackageUtils and accepts only
 * fileName values starting with sender_cloneLog or receiver_cloneLog. getCloneLog maps that name
 * to a path under the app data directory and opens the file. The static enabled flag, set through
 * setEnabled, is passed to LogPackageUtils.getInstance on each openFile call.
 */
package com.hihonor.android.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.log.LogPackageUtils;
import app.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;

import app.icon.AppIconLoader;

public class LogFileProvider extends ContentProvider {
    public static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * Shared by every instance; openFile reads it only when it asks LogPackageUtils for an
     * instance.
     */
    public static boolean enabled;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Nothing to set up here; openFile and getCloneLog fetch the context only when a file is
     * requested.
     */
    public boolean onCreate() {
        return false;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Each rejection returns null rather than throwing, so callers must treat null as failure.
     * FileNotFoundException can reach the caller from ParcelFileDescriptor.open in getCloneLog.
     */
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String message;
        PackageInfo packageInfo;
        Logger.info("LogFileProvider", "openFile, uri = " + uri + ", mode = " + mode);
        String hiviewPackage = "com.hihonor.hiview";
        // Every catch below, including the one for a missing context, leaves packageInfo null, and
        // the check after this block treats null as a rejection.
        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(hiviewPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            message = "openFile, get package info by name failed, package name = ";
            Logger.error("LogFileProvider", message + hiviewPackage);
            packageInfo = null;
        } catch (NullPointerException e) {
            Logger.error("LogFileProvider", "openFile, get context failed, " + e.getMessage());
            packageInfo = null;
        } catch (Exception e) {
            Logger.error("LogFileProvider", "openFile, exception, " + e.getMessage());
            packageInfo = null;
        }
        // All three must hold: the binder caller is the hiview package, its package info was
        // found, and AppIconLoader accepts that info.
        if (!hiviewPackage.equals(getCallingPackage()) || packageInfo == null || !AppIconLoader.isTrustedPackage(packageInfo)) {
            Logger.error("LogFileProvider", "calling package is not illegal");
            return null;
        }
        // The flush is requested before the file name is checked, so a request with a bad or
        // missing name still triggers it.
        LogPackageUtils.getInstance(enabled).submitFlush("HiView");
        String queryParameter = uri.getQueryParameter("fileName");
        Logger.info("LogFileProvider", "fileName = " + queryParameter + ", uri = " + uri);
        if (TextUtils.isEmpty(queryParameter)) {
            Logger.error("LogFileProvider", "fileName is null");
            return null;
        }
        // Example: "receiver_cloneLog2.txt" passes, while "cloneLog.txt" logs "unknown." and
        // returns null. Both accepted prefixes contain an underscore, and getCloneLog depends on
        // that.
        boolean isSenderLog = queryParameter.startsWith("sender_cloneLog");
        String tag = "LogFileProvider";
        if (!isSenderLog) {
            if (!queryParameter.startsWith("receiver_cloneLog")) {
                message = " unknown.";
                Logger.error(tag, queryParameter + message);
                return null;
            }
        }
        return getCloneLog(queryParameter);
    }

    /**
     * The name must contain an underscore. Without one, indexOf gives -1 and substring(0, -1)
     * throws StringIndexOutOfBoundsException. openFile forwards only names that have one.
     */
    public final ParcelFileDescriptor getCloneLog(String fileName) throws FileNotFoundException {
        String tag = "LogFileProvider";
        Logger.info(tag, "getCloneLog, fileName = " + fileName);
        String rootPath = null;
        try {
            // A null context throws here. The exception is caught and rootPath stays null, and the
            // isEmpty check below turns that into a null result.
            rootPath = getContext().getDataDir() + "/files/log/";
        } catch (NullPointerException e) {
            Logger.error(tag, "getCloneLog, get context failed, " + e.getMessage());
        } catch (Exception e) {
            Logger.error(tag, "getCloneLog, exception, " + e.getMessage());
        }
        Logger.info(tag, "rootPath = " + rootPath);
        if (TextUtils.isEmpty(rootPath)) {
            Logger.error(tag, "rootPath is null");
            return null;
        }
        // "<role>_<name>" is stored as "<role>/<name>"
        int indexOf = fileName.indexOf("_");
        // The split happens at the first underscore only, so "sender_cloneLog_a.zip" becomes
        // "sender/cloneLog_a.zip" under rootPath.
        String relativePath = fileName.substring(0, indexOf) + "/" + fileName.substring(indexOf + 1);
        Logger.info(tag, "fileName = " + relativePath);
        File file = new File(rootPath + relativePath);
        ParcelFileDescriptor parcelFileDescriptor = null;
        // A missing file gives null instead of an exception. open can still throw if the file
        // exists but cannot be opened.
        if (file.exists()) {
            Logger.info(tag, "open file: " + rootPath + relativePath);
            // 805306368 == ParcelFileDescriptor.MODE_READ_WRITE
            parcelFileDescriptor = ParcelFileDescriptor.open(file, 805306368);
        } else {
            Logger.error(tag, rootPath + relativePath + " not exist.");
        }
        Logger.info(tag, "pfd = " + parcelFileDescriptor);
        return parcelFileDescriptor;
    }

    static {
        uriMatcher.addURI("com.hihonor.phoneclone.provider.logFile", "readLog", 1);
    }
}
