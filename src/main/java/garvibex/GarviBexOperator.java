/*
 * Restores voice recordings from a backup manifest. parseVoiceMemos finds the recordings database
 * among the manifest's files, copies it into Sounds, counts its ZCLOUDRECORDING rows, and maps
 * audio relative paths to cached file IDs while summing their sizes. startRestore copies each
 * recording's audio into Sounds and rewrites ZPATH in the copied database for renamed files. It
 * then registers a ContentObserver and asks the recorder backup provider to start importing. Each
 * provider notification feeds the RestoreCallback until the reported total is reached, after which
 * reset clears all state, so calls must run as parse, setRestoreCallback, then startRestore.
 */
package garvibex;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.android.clone.veldetro.model.FileInfo;
import android.database.sqlite.SQLiteException;

import app.log.Logger;
import app.log.CloneTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.transfer.callback.RestoreCallback;

import app.veldetro.BlacklistBlobWriter;
import app.veldetro.FileUtils;
import app.veldetro.ManifestDatabaseHelper;
import app.veldetro.ManifestUtils;
import app.veldetro.OtgConstantUtils;

import app.util6.UriUtils;

import app.resources.AppActivityManager;

public class GarviBexOperator {
    private static final String TAG = "GarviBexOperator";
    public static volatile GarviBexOperator instance;
    /**
     * Relative paths under which the recordings database may appear in the manifest;
     * findGarviBexDb takes the first manifest entry, in list order, that matches any of them.
     */
    public final static ArrayList<String> cloudRecordingPaths = new ArrayList<>();
    public Context context;
    public ProgressObserver progressObserver;

    /**
     * Maps each original ZPATH whose audio was copied under a different name to that new name;
     * filled by copyAndRename, applied by updateDbPaths, static so every instance shares it, and
     * replaced with an empty map by reset.
     */
    public static HashMap<String, String> renamedPaths =  new HashMap<>();

    static {
        cloudRecordingPaths.add("Recordings/CloudRecordings.db");
        cloudRecordingPaths.add("Library/Recordings/CloudRecordings.db");
        cloudRecordingPaths.add("Media/Recordings/CloudRecordings.db");
        cloudRecordingPaths.add("Media/Recordings/Recordings.db");
    }

    /**
     * Running restore totals, updated only from provider notifications and zeroed by reset.
     */
    public int restoredCount = 0;
    public long restoredSize = 0;
    public long failedSize = 0;

    /**
     * Registered by startRestore with a main-looper handler; each notification that yields a
     * result bundle counts as one finished recording.
     */
    public class ProgressObserver extends ContentObserver {
        public ProgressObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.info(TAG, "onChange");
            Uri uri = UriUtils.parse("content://com.hihonor.soundrecorder.backupProvider");

            Bundle bundle = CloneTypeUtil.callProvider(AppActivityManager.getInstance().getApplication(), uri, "otg_retore_garvibex_progress", null, null);

            // Returning here skips the restoredCount increment, so this notification never counts
            // toward completion.
            if (bundle == null) {
                Logger.e(TAG, "garviBexRestoreResult is null");
                return;
            }
            // Missing keys read as false and 0, so a bundle without "result" is counted as a
            // failure.
            Boolean succ = bundle.getBoolean("result");
            Integer total = bundle.getInt("total");
            long fileSize = bundle.getLong("file_size");

            Logger.info(TAG, "result: " + succ + ", totalNum: " + total + ", fileSize: " + fileSize);
            restoredCount++;
            if (succ) {
                restoredSize += fileSize;
                if (restoreCallback != null) {
                    // With total 0 a success reports progress 0 of 0 rather than restoredCount of
                    // 0.
                    if (total == 0) {
                        restoreCallback.restoreProgress(0, total);
                    } else {
                        restoreCallback.restoreProgress(restoredCount, total);
                    }
                }
            } else {
                failedSize += fileSize;
                if (restoreCallback != null) {
                    restoreCallback.restoreFailProgress(restoredCount, total);
                }
            }

            if (restoredCount >= total) {
                Logger.info(TAG, "sounder recorder notify recorders count: " + total);
                CloneTypeUtil.callProvider(AppActivityManager.getInstance().getApplication(),
                    uri, "otg_complete_restore_garvibex_data", null, null);
                if (restoreCallback != null) {
                    // Overwrites the manifest-derived total from loadFileIds with the sizes the
                    // provider actually reported.
                    totalSize = restoredSize + failedSize;
                    restoreCallback.restoreSize(restoredSize, totalSize);
                    restoreCallback.onRestoreComplete();
                }
                reset();
            }
        }
    }

    /**
     * Manifest relative path to fileID for each audio file whose cached copy exists; written by
     * loadFileIds, read by copyGarviBexFiles.
     */
    public Map<String, String> fileIdMap = new HashMap<>();
    /**
     * Extracted database that counting and copying read; targetDbPath is the copy in Sounds that
     * updateDbPaths edits.
     */
    public String dbPath;
    public String targetDbPath;
    /**
     * Recording row count; zero makes startRestore finish at once without copying.
     */
    public Integer count = 0;
    public long totalSize;

    public RestoreCallback restoreCallback;

    public GarviBexOperator(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static GarviBexOperator getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        return instance = new GarviBexOperator(context);
    }

    /**
     * Reads the ZCLOUDRECORDING row count from dbPath into count; on any error it logs and leaves
     * count as it was, which is 0 after reset.
     */
    public final void countVoiceMemos() {
        BlacklistBlobWriter blacklistBlobWriter = new BlacklistBlobWriter(context, dbPath);
        SQLiteDatabase db = blacklistBlobWriter.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) from ZCLOUDRECORDING", null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

        } catch (SQLiteException se){
            Logger.e(TAG, "get garviBex count error: " + se.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "get garviBex count error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closing in finally releases the database and helper even when the query throws.
            db.close();
            blacklistBlobWriter.close();
            Logger.info(TAG, "get garviBex count: " + count);
        }
    }

    /**
     * Picks the first "recording" manifest entry whose relative path is in cloudRecordingPaths; if
     * none matches, dbPath stays unset and nothing is copied. The match is copied to a fixed path
     * in Sounds, stored as targetDbPath.
     */
    public final void findGarviBexDb() {
        if (context == null) {
            Logger.e(TAG, "start parse garvibex db process context null");
            return;
        }
        List<FileInfo> list = ManifestUtils.getFilesInfos(context, "recording");
        String filepath = "";

        for (FileInfo fileInfo : list) {
            filepath = fileInfo.getFilePath();
            String relativePath = fileInfo.getRelativePath();
            if (cloudRecordingPaths.contains(relativePath)) {
                break;
            }
            // Clearing here makes a list with no match end with an empty path instead of the last
            // entry's path.
            filepath = "";
        }

        if (TextUtils.isEmpty(filepath)) {
            Logger.e(TAG, "garvibex db file not found");
            return;
        }
        dbPath = filepath;

        File dbFile = new File(dbPath);
        targetDbPath = "/storage/emulated/0/Sounds/otg_clone_garvibex.db";
        FileUtils.copyFile(dbFile, new File(targetDbPath));
    }

    /**
     * Reads flags-1 manifest rows whose relative path contains ".m4a" and whose domain is one of
     * the two listed, locates each cached file by fileID in the folder named by its first two
     * characters, adds its length to totalSize and records the mapping. For fileID "ab12" the
     * folder is the cache root followed directly by "ab".
     */
    public final void loadFileIds() {
        Logger.info(TAG, "getGarviBexFileIdsMap, ManifestDb getDatabase start.");
        SQLiteDatabase manifestDb = ManifestDatabaseHelper.getDatabase(context);

        Cursor cursor = null;
        try {
            cursor = manifestDb.rawQuery("select * from Files where relativePath like \"%.m4a%\" and flags = 1 and (domain like \"AppDomainGroup-group.com.apple.VoiceMemos.shared\"or domain like \"MediaDomain\")", null);
            if (cursor.moveToFirst()) {
                do {
                    String relativePath = cursor.getString(cursor.getColumnIndex("relativePath"));
                    String fileId = cursor.getString(cursor.getColumnIndex("fileID"));
                    File file = FileUtils.findFileByName(OtgConstantUtils.getCacheRootForTarget() + fileId.substring(0, 2), fileId);
                    if (file == null) {
                        Logger.e(TAG, "file is null");
                        // In a do-while, continue goes to the moveToNext test, so the row is
                        // skipped without recording size or mapping.
                        continue;
                    }
                    // Accumulates rather than assigns, so totalSize depends on reset having zeroed
                    // it before parsing.
                    totalSize += file.length();
                    fileIdMap.put(relativePath, fileId);
                } while(cursor.moveToNext());
            }

        } catch (SQLiteException se) {
            Logger.e(TAG, "getGarviBexFileIdsMap error: " + se.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "getGarviBexFileIdsMap error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Takes the last segment of each ZPATH as the file name and looks it up in fileIdMap under the
     * Recordings, Library/Recordings and Media/Recordings prefixes in that order; for ZPATH
     * "x/rec.m4a" the first key tried is "Recordings/rec.m4a". The cached file is copied into
     * Sounds, and the copy is passed to the media scanner so MediaStore picks it up.
     */
    public final void copyGarviBexFiles() {
        BlacklistBlobWriter blacklistBlobWriter = new BlacklistBlobWriter(context, dbPath);
        SQLiteDatabase db = blacklistBlobWriter.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select ZPATH from ZCLOUDRECORDING ", null);
            if (cursor.moveToFirst()) {
                do {
                    String zPath = cursor.getString(cursor.getColumnIndex("ZPATH"));
                    String fileName;
                    if (zPath.contains("/")) {
                        String[] paths = zPath.split("/");
                        fileName = paths[paths.length - 1];
                    } else {
                        fileName = zPath;
                    }

                    String relativePath = "Recordings/" + fileName;
                    if (!fileIdMap.containsKey(relativePath)) {
                        relativePath = "Library/Recordings/" + fileName;
                        if (!fileIdMap.containsKey(relativePath)) {
                            relativePath = "Media/Recordings/" + fileName;
                            if (!fileIdMap.containsKey(relativePath)) {
                                Logger.e(TAG, "can not find garvibex file: " + fileName);
                                // Recordings absent under all three prefixes are skipped and not
                                // counted as failures here.
                                continue;
                            }
                        }
                    }

                    String fileId = fileIdMap.get(relativePath);
                    File srcFile = FileUtils.findFileByName(OtgConstantUtils.getCacheRootForTarget() + fileId.substring(0, 2), fileId);
                    if (srcFile == null) {
                        Logger.e(TAG, "file not found: " + relativePath);
                        continue;
                    }

                    File desFile = copyAndRename(srcFile, "/storage/emulated/0/Sounds/" + fileName, zPath);
                    if (desFile != null) {
                        MediaScannerConnection.scanFile(context, new String[] { desFile.getPath() }, null, null);
                    } else {
                        Logger.e(TAG, "copy and rename garvibex file fail");
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException se) {
            Logger.e(TAG, "get garviBex count error: " + se.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "get garviBex count error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            blacklistBlobWriter.close();
        }
    }

    public int getGarviBexCount() {
        return count;
    }

    public long getTotalDataSize() {
        return totalSize;
    }

    /**
     * An existing destination with the same length as srcFile is treated as already restored and
     * returned uncopied. Otherwise taken names are replaced by "name(1).ext", "name(2).ext" and so
     * on until a free or same-length file is found; with a different-sized "a.m4a" and no
     * "a(1).m4a", the copy goes to "a(1).m4a". The caller treats a null return as failure.
     */
    public final File copyAndRename(File srcFile, String desFilePath, String oriPath) {
        File desFile = new File(desFilePath);

        if (desFile.exists() && desFile.length() == srcFile.length()) {
            Logger.info(TAG, "file had exists: " + desFilePath);
            return desFile;
        }
        if (desFile.exists()) {
            int i = 0;
            do {
                i++;
                String desFilePathNew = FileUtils.removeExtension(desFilePath) + "(" + i + ")." + FileUtils.getFileExtension(desFilePath);
                desFile = new File(desFilePathNew);
                if (desFile.exists() && desFile.length() == srcFile.length()) {
                    Logger.info(TAG, "target file had exists");
                    return desFile;
                }
            } while (desFile.exists());
        }

        String name = desFile.getName();
        // Compares the whole original ZPATH with the bare new name, so a ZPATH containing a
        // directory is recorded even when the file name is unchanged; the early returns above
        // record nothing.
        if (!oriPath.equals(name)) {
            // 不相等说明名称改变，做个记录
            renamedPaths.put(oriPath, name);
        }
        return FileUtils.copyFile(srcFile, desFile);
    }

    /**
     * Clears parse and restore state so the singleton can be reused, drops the callback, and
     * unregisters the observer if one was created; runs before parsing and after the final
     * notification.
     */
    public void reset() {
        count = 0;
        totalSize = 0;
        restoredCount = 0;
        restoredSize = 0;
        failedSize = 0;
        dbPath = null;
        targetDbPath = null;
        fileIdMap = new HashMap<>();
        renamedPaths = new HashMap<>();
        restoreCallback = null;
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null && progressObserver != null) {
            contentResolver.unregisterContentObserver(progressObserver);
        }
    }

    public void setRestoreCallback(RestoreCallback callback) {
        restoreCallback = callback;
    }

    /**
     * Order matters: findGarviBexDb sets the dbPath that countVoiceMemos reads.
     */
    public void parseVoiceMemos() {
        findGarviBexDb();
        countVoiceMemos();
        loadFileIds();
    }

    /**
     * Signals start; with no recordings it reports zero sizes and completes immediately. Otherwise
     * it copies the audio, rewrites renamed paths, and registers the observer before asking the
     * provider to start, so notifications sent once the import begins are observed. Completion
     * arrives later through ProgressObserver.onChange.
     */
    public void startRestore() {
        if (restoreCallback != null) {
            restoreCallback.onRestoreStart();
        }

        if (count == 0) {
            if (restoreCallback != null) {
                restoreCallback.restoreSize(0, 0);
                restoreCallback.onRestoreComplete();
            }
            return;
        }

        copyGarviBexFiles();
        // 修改文件名后，需要修改表中对应的记录
        updateDbPaths();

        progressObserver = new ProgressObserver(new Handler(Looper.getMainLooper()));
        Uri progressUri = UriUtils.parse("content://com.hihonor.soundrecorder.backupProvider/restore_otg_soundrecorder_result");
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            contentResolver.registerContentObserver(progressUri, false, progressObserver);
        }

        Uri uriCall = UriUtils.parse("content://com.hihonor.soundrecorder.backupProvider");
        CloneTypeUtil.callProvider(AppActivityManager.getInstance().getApplication(), uriCall, "otg_start_restore_garvibex_data", null, null);
    }

    /**
     * Sets ZPATH to the new name on every ZCLOUDRECORDING row matching each renamed original path,
     * in the copy at targetDbPath only; the database at dbPath is left unchanged, and an empty map
     * just opens and closes the copy.
     */
    public final void updateDbPaths() {
        ContentValues values;
        String whereClause;
        String[] whereArgs;

        BlacklistBlobWriter blacklistBlobWriter = new BlacklistBlobWriter(context, targetDbPath);
        SQLiteDatabase db = blacklistBlobWriter.getWritableDatabase();

        for (Map.Entry<String, String> entry : renamedPaths.entrySet()) {
            String oldPath = entry.getKey();
            String newPath = entry.getValue();

            whereClause = "ZPATH = ?";
            whereArgs = new String[]{oldPath};
            values = new ContentValues();
            values.put("ZPATH", newPath);
            Logger.info(TAG, "updateGarviBexTableData, oldPath: " + oldPath + " newPath: " + newPath);
            db.update("ZCLOUDRECORDING", values, whereClause, whereArgs);
        }
        db.close();
        blacklistBlobWriter.close();
    }
}
