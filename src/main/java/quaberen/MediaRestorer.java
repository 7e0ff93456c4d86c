/*
 * Restores photos and videos from an iOS backup into Android storage. startParseMediaDb reads a
 * copy of the backup's Photos.sqlite and the manifest database into shared fields. It links asset
 * rows, album folders and cached backup file IDs into MediaInfo objects, then classifyMediaInfos
 * splits them into items copied from the local cache (mediaInfos) and items fetched over AFC from
 * the device (afcMediaInfos). restoreMedia then runs one AFC task plus chunked cache-copy tasks on
 * a thread pool, waits on a latch, and applies renames to the gallery cache. It then restores the
 * gallery database and requests a media scan. initGalleryCache must run before restoreMedia, and
 * reset returns all shared state to empty between runs.
 */
package quaberen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.hihonor.android.backup.service.logic.BackupRestoreHelper;
import com.hihonor.android.clone.veldetro.model.FileInfo;
import android.database.sqlite.SQLiteException;
import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdService;
import com.motion.core.LivePhotoCore;

import app.util6.TaskExecutor;
import app.icloud.ICloudCloneUtils;
import app.log.Logger;
import app.storage3.MediaInfo;
import app.veldetro.BlacklistBlobWriter;
import app.veldetro.FileUtils;
import app.veldetro.ManifestDatabaseHelper;
import app.veldetro.ManifestUtils;
import app.veldetro.OtgConstantUtils;
import app.veldetro.OtgMigrationReportUtils;
import app.veldetro.OtgUtils;
import app.util4.PhotoBroadcastUtil;
import app.transfer.callback.RestoreCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries a whole restore run: the parsing methods fill its public collections and
 * counters, the copy tasks read them from worker threads, and reset replaces them all.
 */
public class MediaRestorer {

    private static final String TAG = "MediaOperator";

    /**
     * Created lazily by getInstance; once set, later calls return it whatever context they pass.
     */
    public static volatile MediaRestorer sInstance;

    /**
     * Used to locate the manifest files, open databases, initialise the live-photo core, save
     * report counts and send the scan and broadcast.
     */
    public Context context;

    /**
     * May be null; every use in this class is guarded, so a run without a callback still copies
     * files but skips the media scan and final size report.
     */
    public RestoreCallback callback;

    /**
     * Recreated by runCopyTasks with one count per cache-copy chunk plus one for the AFC task;
     * restoreMedia blocks on it until every task has counted down in its finally block.
     */
    public CountDownLatch restoreLatch;

    /**
     * Built fresh by restoreMedia with arguments 4, 8 and 20, and shut down and cleared by reset.
     */
    public TaskExecutor taskExecutor;

    /**
     * Distinct album paths produced by buildAlbumPath for non-trashed albums of the selected
     * kinds; loadAlbums uses only their last segment to decide which titles get a destination.
     */
    public ArrayList<String> albumPaths = new ArrayList<>();

    /**
     * Album primary key to title, for titled albums whose trashed state is not 1.
     */
    public Map<Integer, String> albumTitles = new HashMap<>();

    /**
     * Album primary key to a one-level path made of the album-root prefix and the title;
     * loadMediaInfos swaps the prefix for the IOSClone folder to get destination folders.
     */
    public Map<Integer, String> albumPathMap = new HashMap<>();

    /**
     * Album primary key to its parent folder key, followed upward by buildAlbumPath.
     */
    public Map<Integer, Integer> albumParentIndex = new HashMap<>();

    /**
     * Filled with every accepted asset by loadMediaInfos; after classifyMediaInfos it holds only
     * non-trashed items that have at least one cached backup file.
     */
    public ArrayList<MediaInfo> mediaInfos = new ArrayList<>();

    /**
     * Items with no cached file and asset type 256 or 4, fetched from the connected device through
     * remoteService in a single task.
     */
    public ArrayList<MediaInfo> afcMediaInfos = new ArrayList<>();

    /**
     * Primary keys of asset rows that passed the directory filter; loadMediaInfos drops any row
     * whose key is absent.
     */
    public ArrayList<Integer> mediaIndexes = new ArrayList<>();

    /**
     * Asset key to its additional-attributes key; in this class only its size is read, for
     * logging.
     */
    public Map<Integer, Integer> assetAttributes = new HashMap<>();

    /**
     * Media key to every album key linked to it in the join table; a media item in three albums
     * has a three-entry list.
     */
    public Map<Integer, ArrayList<Integer>> albumIndexMap = new HashMap<>();

    /**
     * Manifest relative path to file ID, for camera-roll files; parseMediaFileIds resolves each
     * asset through it.
     */
    public Map<String, String> fileIdMap = new HashMap<>();

    /**
     * Join table named Z_<entity>ASSETS, fixed by the first titled album row of the selected kinds
     * whose table exists; later rows never change it.
     */
    public String mAssetTable;

    /**
     * Built from the same entity number as mAssetTable and read as a column name of that join
     * table, holding the album key.
     */
    public String mAlbumTable;

    /**
     * Column of the join table holding the asset key, built from the asset entity number found in
     * Z_PRIMARYKEY.
     */
    public String mMediaIndexKey;

    /**
     * True for the ZASSET schema and false for ZGENERICASSET; it selects which joined query
     * loadMediaInfos runs.
     */
    public Boolean mIsNewAsset;

    /**
     * Progress denominator: the sum of destination-folder counts of cached items and
     * asset-type-256 AFC items.
     */
    public AtomicInteger totalCount = new AtomicInteger(0);

    /**
     * Incremented once per destination attempt, whether it succeeded or not; used only in failure
     * progress reports.
     */
    public AtomicInteger processedCount = new AtomicInteger(0);

    /**
     * Successful destination copies, counted for all cached items and only for asset-type-256 AFC
     * items.
     */
    public AtomicInteger successCount = new AtomicInteger(0);

    /**
     * Estimated bytes to restore, built in classifyMediaInfos from database file sizes, and raised
     * at the end if the real total exceeds it.
     */
    public AtomicLong totalSize = new AtomicLong(0);

    /**
     * Bytes actually written, summed from the resulting file lengths by all copy threads.
     */
    public AtomicLong restoredSize = new AtomicLong(0);

    /**
     * AFC bridge to the device; when null, every AFC item is logged and counted as a failure.
     */
    public IRemoteUsbmuxdService remoteService;

    /**
     * Must be created by initGalleryCache before restoreMedia, which passes it the rename map and
     * reads its database path.
     */
    public GalleryCache galleryCache;

    /**
     * Counted in classifyMediaInfos for items that have neither a cached file nor asset type 256
     * or 4; media type 1 goes here and media type 2 to iCloudVideoCount.
     */
    public int iCloudPictureCount = 0;

    public int iCloudVideoCount = 0;

    /**
     * Only stores the context; all collections start empty and the executor, cache and table names
     * start unset.
     */
    public MediaRestorer(Context context) {
        this.context = context;
    }

    /**
     * A context passed after the first call is ignored, because the existing instance is returned
     * as is.
     */
    public static MediaRestorer getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new MediaRestorer(context);
        return sInstance;
    }

    /**
     * Copies srcFile into destPath as newFileName and returns the resulting file, or null when the
     * source is missing. A file already at the target name, or at a numbered variant, with the
     * same length is reused without copying. Otherwise the first free numbered name is used and
     * the intended-to-actual path pair is put in renameFileMap. needDelete removes the source
     * afterwards.
     */
    public static File renameAndMoveFile(File srcFile, String destPath, String newFileName,
            Map<String, String> renameFileMap, boolean needDelete) {
        File destFile = new File(destPath);
        if (!srcFile.exists()) {
            Logger.e(TAG, "renameAndMoveFile, source file does not exist or is not a file: "
                    + srcFile);
            return null;
        }
        // Creates the destination folder and any missing parents on first use.
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        // Every destination folder gets the .iosclone marker, created only when it is not already
        // there.
        File flagFile = new File(destFile, ".iosclone");
        if (!flagFile.exists()) {
            FileUtils.createIosCloneMarker(destPath);
        }
        File newFile = new File(destFile, newFileName);
        // Equal length is the only test of sameness here, so a same-sized earlier copy counts as
        // this file and is returned instead of copied again.
        if (newFile.length() == srcFile.length() && newFile.exists()) {
            Logger.info(TAG, "target file had exists");
            return selectTargetFile(srcFile, newFile, needDelete);
        }
        if (newFile.exists()) {

            // The name must contain a dot, or substring with index -1 throws. Example: "IMG_1.JPG"
            // taken with another size tries "IMG_1(1).JPG", then "IMG_1(2).JPG", and stops at the
            // first name that is free or already holds a file of the same length.
            int i = 0;

            String newPath = "";
            do {
                i += 1;
                newPath =
                        newFileName.substring(0, newFileName.lastIndexOf(".")) + "(" + i + ")"
                                + newFileName
                                .substring(newFileName.lastIndexOf("."));

                newFile = new File(destFile, newPath);

                if (newFile.exists() && newFile.length() == srcFile.length()) {
                    Logger.info(TAG, "target file had exists");
                    return selectTargetFile(srcFile, newFile, needDelete);
                }

            } while (newFile.exists());

            // After at least one loop pass newPath is never empty, so the mapping is stored
            // whenever a numbered name was chosen, keyed by the originally planned path.
            if (!TextUtils.isEmpty(newPath)) {
                renameFileMap.put(destPath + "/" + newFileName, newFile.getPath());
            }
        }

        // Reached with either the original name, when nothing was there, or the first free
        // numbered name.
        FileUtils.copyFile(srcFile, newFile);
        return selectTargetFile(srcFile, newFile, needDelete);
    }

    /**
     * Resolves both paths to canonical form, which folds ".." segments and links, then accepts the
     * base itself or anything beneath it. The separator suffix keeps "/a/bc" from counting as
     * inside "/a/b". Any IOException makes the answer false.
     */
    private static boolean isWithinFolder(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            Logger.e(TAG, "resolve path error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Always returns newFile; the source is deleted only when needDelete is set, and a failed
     * delete is logged but does not change the result.
     */
    public static File selectTargetFile(File srcFile, File newFile, boolean needDelete) {
        if (!needDelete) {
            return newFile;
        }
        if (srcFile != null && !srcFile.delete()) {
            Logger.e(TAG, "delete source file failed: " + srcFile.getPath());
        }
        return newFile;
    }

    /**
     * Runs one task for the AFC-fetched media plus one task per chunk of cached media files.
     */
    public final void runCopyTasks(ArrayList<MediaInfo> mediaInfoList,
            ConcurrentHashMap<String, String> renameFileMap) {
        // Chunk size is one eighth of the list when it has over 1000 items, else 100. Example:
        // 2500 items give chunks of 312, and 2500 / 312 leaves 4, so 9 chunks with the last
        // holding 4; 250 items give 100, 100 and 50. An empty list gives no chunks.
        int copyTaskNum;
        int taskNumber;
        if (mediaInfoList.size() > 1000) {
            taskNumber = mediaInfoList.size() / 8;
        } else {
            taskNumber = 100;
        }
        if (mediaInfoList.size() % taskNumber == 0) {
            copyTaskNum = (mediaInfoList.size() / taskNumber);
        } else {
            copyTaskNum = (mediaInfoList.size() / taskNumber) + 1;
        }

        // The extra count belongs to the AFC task, so the latch opens only when that task and
        // every chunk task have finished, even for an empty list.
        restoreLatch = new CountDownLatch(copyTaskNum + 1);

        // Each chunk is copied out of a subList view into its own list before any task starts.
        final ArrayList<ArrayList<MediaInfo>> copyTaskList = new ArrayList<>();
        for (int i = 0; i < copyTaskNum; i++) {
            int start = i * taskNumber;
            int end = (i + 1) * taskNumber;
            ArrayList<MediaInfo> list;
            // The last chunk runs to the end of the list and so holds any remainder.
            if (i == copyTaskNum - 1) {
                list = new ArrayList<MediaInfo>(mediaInfoList.subList(start, mediaInfoList.size()));
                copyTaskList.add(list);
            } else {
                list = new ArrayList<MediaInfo>(mediaInfoList.subList(start, end));
                copyTaskList.add(list);
            }
        }
        // All AFC items go through one task in sequence. When it ends, by success or error, the
        // callback is told the cable may be pulled, because the remaining tasks read only local
        // cache files.
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < afcMediaInfos.size(); i++) {
                        MediaInfo mediaInfo = afcMediaInfos.get(i);
                        afcGetFileToReferencePath(mediaInfo, renameFileMap);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "afc task error: " + e.getMessage());
                } finally {
                    restoreLatch.countDown();
                    if (callback != null) {
                        callback.canPullOutUSBDataCable();
                    }
                }
            }
        });

        // One task per chunk; each checks for interruption before every item, and any exception
        // ends only that chunk, which still counts down the latch.
        for (final ArrayList<MediaInfo> list : copyTaskList) {
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int i = 0; i < list.size(); i++) {
                            if (Thread.currentThread().isInterrupted()) {
                                Logger.e(TAG, "copyFileToReferencePath thread is interrupted");
                                return;
                            }
                            MediaInfo mediaInfo = list.get(i);
                            copyFileToReferencePath(mediaInfo, renameFileMap);
                        }
                    } catch (NullPointerException e) {
                        Logger.e(TAG, "null point error msg:" + e.getMessage());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Logger.e(TAG, "index out bounds error msg:" + e.getMessage());
                    } catch (Exception e) {
                        Logger.e(TAG, "error msg:" + e.getMessage());
                    } finally {
                        restoreLatch.countDown();
                    }
                }
            });
        }
    }

    public void restoreMedia() {
        // The iCloud counts are saved first because classifyMediaInfos has already set them and
        // the copy stage does not change them.
        OtgMigrationReportUtils.saveIcloudPictureNumber(context, iCloudPictureCount);
        OtgMigrationReportUtils.saveIcloudVideoNumber(context, iCloudVideoCount);
        // A new pool is built per run; reset is what shuts it down.
        taskExecutor = new TaskExecutor(4, 8, 20);
        if (callback != null) {
            callback.onRestoreStart();
        }
        // Shared by every copy thread, hence concurrent; it maps each intended destination path to
        // the path actually written when a name collision forced a different one.
        ConcurrentHashMap<String, String> renameFileMap = new ConcurrentHashMap<>();
        runCopyTasks(mediaInfos, renameFileMap);

        try {
            // Blocks the caller until every copy task has counted down. On interruption the flag
            // is restored and the method returns before the cache, database or callbacks are
            // touched.
            restoreLatch.await();
            Logger.info(TAG, "all thread complete");
        } catch (InterruptedException e) {
            Logger.e(TAG, "interruptedexception error:" + e.getMessage());
            Thread.currentThread().interrupt();
            return;
        }
        Logger.info(TAG, "restore media files complete");
        // The gallery cache is rewritten only when at least one file landed under a different
        // name.
        if (renameFileMap.keySet().size() > 0) {
            galleryCache.updateRenamedPaths(renameFileMap);
        }
        // Runs after the rename map has been applied to the cache.
        copyGalleryDb();
        if (callback != null) {
            // Only these three fixed roots are scanned, and only when a callback is set.
            String[] filePath = new String[]{"/storage/emulated/0/DCIM/Camera",
                    "/storage/emulated/0/Pictures/IOSClone",
                    "/storage/emulated/0/Pictures/Screenshots"};

            MediaScannerConnection.scanFile(context, filePath, null, null);
            callback.onRestoreComplete();

            // If real bytes exceed the estimate, the total is raised to match. Example: estimate
            // 100 MB and 120 MB restored report 120 of 120; the reverse reports 100 of 120.
            totalSize.set(restoredSize.get() > totalSize.get() ? restoredSize.get()
                    : totalSize.get());
            callback.restoreSize(restoredSize.get(), totalSize.get());
        }
    }

    public void setCallback(RestoreCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be set before restoreMedia for AFC items to be fetched.
     */
    public void setRemoteService(IRemoteUsbmuxdService remoteService) {
        this.remoteService = remoteService;
    }

    /**
     * The steps run in a fixed order. Asset keys and the asset column name come first, then
     * albums, which set both join-table names. Media-album links need all three names, and media
     * rows need the keys and album paths. Manifest file IDs come next, then per-item file maps and
     * classification. A null context or missing gallery database ends the run with nothing loaded.
     */
    public void startParseMediaDb() {
        Context tempContext = context;
        if (tempContext == null) {
            Logger.e(TAG, "start parse media db process context null");
            return;
        }
        // Scans the image-category manifest entries for the gallery database; if several match,
        // the last one wins.
        ArrayList<FileInfo> fileInfoList = new ArrayList<>(ManifestUtils.getFilesInfos(tempContext, "image"));
        String dbTempPath = "";
        for (FileInfo fileInfo : fileInfoList) {
            String fileName = fileInfo.getFilePath();
            String relativePath = fileInfo.getRelativePath();
            if ("Media/PhotoData/Photos.sqlite".equals(relativePath)) {
                dbTempPath = fileName;
            }
        }
        if (TextUtils.isEmpty(dbTempPath)) {
            Logger.e(TAG, "gallery db file not found");
            return;
        }
        // A copy is also placed under the name Photos.db before the helper opens the original
        // extracted path.
        OtgUtils.copyFileToTemp(dbTempPath, "Photos.db");
        SQLiteOpenHelper galleryDBHelper = new BlacklistBlobWriter(context, dbTempPath);
        SQLiteDatabase galleryDatabase = galleryDBHelper.getReadableDatabase();
        loadMediaIndexes(galleryDatabase);
        loadAlbums(galleryDatabase);
        loadMediaAlbumIndex(galleryDatabase);
        loadMediaInfos(galleryDatabase, mediaIndexes);
        // The gallery database is closed before the manifest database is opened; the helper itself
        // is closed only after classification.
        galleryDatabase.close();
        Logger.info(TAG, "startParseMediaDBProcess, ManifestDb getDatabase start.");
        SQLiteDatabase manifestDatabase = ManifestDatabaseHelper.getDatabase(context);
        loadMediaFileIds(manifestDatabase);
        parseMediaFileIds(mediaInfos);
        classifyMediaInfos(mediaInfos);
        galleryDBHelper.close();
    }

    /**
     * Chooses the schema by which asset table exists and records, for each qualifying row, its key
     * and additional-attributes key. It then looks up the entity number of that table to name the
     * join-table column. All errors are logged and leave whatever was collected so far.
     */
    public final void loadMediaIndexes(SQLiteDatabase galleryDatabase) {
        Cursor cursor = null;
        Cursor primaryKeyCursor = null;
        try {
            String assetTableName;
            String iniSql;
            if (OtgUtils.tableExists(galleryDatabase, "ZASSET")) {
                mIsNewAsset = true;
                assetTableName = "Asset";
                // AND binds tighter than OR in SQL, so the "%APPLE" test applies only to the DCIM
                // clause; rows under the other four prefixes are taken regardless of their suffix.
                iniSql =
                        "select * from ZASSET where ZDIRECTORY like \"DCIM/%\" and ZDIRECTORY like"
                                + " \"%APPLE\" or ZDIRECTORY like \"PhotoData/CPLAssets/%\" or"
                                + " ZDIRECTORY like \"PhotoData/Sync%\" or ZDIRECTORY like"
                                + " \"PhotoStreamsData%\" or ZDIRECTORY like"
                                + " \"PhotoData/PhotoCloudSharingData%\"";
            } else if (OtgUtils.tableExists(galleryDatabase, "ZGENERICASSET")) {
                mIsNewAsset = false;
                assetTableName = "GenericAsset";
                iniSql =
                        "select * from ZGENERICASSET where ZDIRECTORY like \"DCIM/%\" and"
                                + " ZDIRECTORY like \"%APPLE\" or ZDIRECTORY like"
                                + " \"PhotoData/CPLAssets/%\" or ZDIRECTORY like \"PhotoData/Sync%\""
                                + " or ZDIRECTORY like \"PhotoStreamsData%\" or ZDIRECTORY like"
                                + " \"PhotoData/PhotoCloudSharingData%\"";
            } else {
                Logger.e(TAG, "getMediaDataIndexListWithDataBase occured error");
                assetTableName = "";
                iniSql = "";
            }

            cursor = galleryDatabase.rawQuery(iniSql, null);
            if (cursor.moveToFirst()) {
                do {
                    Integer indexId = cursor.getInt(cursor.getColumnIndex("Z_PK"));
                    Integer indexAdditionalAttribute = cursor.getInt(
                            cursor.getColumnIndex("ZADDITIONALATTRIBUTES"));
                    mediaIndexes.add(indexId);
                    assetAttributes.put(indexId, indexAdditionalAttribute);
                } while (cursor.moveToNext());
            }
            // Z_PRIMARYKEY maps entity names to numbers. Example: if "Asset" has Z_ENT 3,
            // mMediaIndexKey becomes "Z_3ASSETS".
            String sql = "select * from Z_PRIMARYKEY where Z_NAME=?";
            primaryKeyCursor =
                    galleryDatabase.rawQuery(sql, new String[]{assetTableName});
            if (primaryKeyCursor.moveToFirst()) {
                mMediaIndexKey =
                        "Z_" + primaryKeyCursor.getInt(
                                primaryKeyCursor.getColumnIndex("Z_ENT"))
                                + "ASSETS";
            }
        } catch (SQLiteException e) {
            Logger.e(TAG, "getMediaDataIndexList error: " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "getMediaDataIndexList error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (primaryKeyCursor != null) {
                primaryKeyCursor.close();
            }
            // assetAttributes is keyed by asset key, so this logs the number of distinct
            // qualifying assets.
            Logger.info(TAG, "scan mediainfo total num: " + assetAttributes.size());
        }
    }

    /**
     * Called with the gallery database despite the parameter name. It finds the album root, loads
     * titles and parent links, builds full paths for albums of the selected kinds, then gives each
     * titled album whose title ends one of those paths a destination. Errors are logged and leave
     * partial results.
     */
    @SuppressLint("Range")
    public final void loadAlbums(SQLiteDatabase manifestDatabase) {
        Cursor rootAlbumCursor = null;
        Cursor albumCursor = null;
        Cursor primaryCursor = null;
        try {
            // The first matching row becomes AlbumRoot.rootIndex; when none matches, the value
            // already held there stays, and buildAlbumPath compares against it.
            String albumRootSql =
                    "select * from ZGENERICALBUM where ZCLOUDGUID='----Root-Folder----' or"
                            + " ZKIND=3999";
            rootAlbumCursor = manifestDatabase.rawQuery(albumRootSql, null);
            if (rootAlbumCursor.moveToFirst()) {
                AlbumRoot.rootIndex = rootAlbumCursor.getInt(
                        rootAlbumCursor.getColumnIndex("Z_PK"));
                Logger.info(TAG, "alumb root path index: " + AlbumRoot.rootIndex);
            } else {
                Logger.e(TAG, "get alumb root path index failure");
            }

            // Folders and albums alike are loaded here so parent chains can be named; continue
            // inside do-while jumps to the moveToNext test, so trashed rows are skipped without
            // ending the loop.
            String albumSql = "select * from ZGENERICALBUM where ZTITLE is not null";
            albumCursor = manifestDatabase.rawQuery(albumSql, null);
            if (albumCursor.moveToFirst()) {
                do {
                    Integer index = albumCursor.getInt(albumCursor.getColumnIndex("Z_PK"));
                    String title = albumCursor.getString(albumCursor.getColumnIndex("ZTITLE"));
                    Integer parentIndex = albumCursor.getInt(
                            albumCursor.getColumnIndex("ZPARENTFOLDER"));
                    Integer trashState = albumCursor.getInt(
                            albumCursor.getColumnIndex("ZTRASHEDSTATE"));
                    if (trashState == 1) {
                        continue;
                    }
                    albumTitles.put(index, title);
                    albumParentIndex.put(index, parentIndex);
                    Logger.info(TAG, "index: " + index + " title: " + title + " parentIndex: "
                            + parentIndex);
                } while (albumCursor.moveToNext());
            }

            // Only these album kinds produce destination paths; the numbers are compared as they
            // stand.
            String mediaSql =
                    "select * from ZGENERICALBUM where ZTITLE is not null and (ZKIND=2 or"
                            + " ZKIND=1500 or ZKIND=1505 or ZKIND=1550) ";
            primaryCursor = manifestDatabase.rawQuery(mediaSql, null);
            if (primaryCursor.moveToFirst()) {
                do {
                    String assetsTableName =
                            "Z_" + primaryCursor.getInt(
                                    primaryCursor.getColumnIndex("Z_ENT"))
                                    + "ASSETS";
                    // Checked before the trash test, so a trashed album can still fix the
                    // join-table names; only the first row whose table exists does so.
                    if (TextUtils.isEmpty(mAssetTable) && OtgUtils.tableExists(manifestDatabase,
                            assetsTableName)) {
                        mAssetTable = assetsTableName;
                        mAlbumTable =
                                "Z_" + primaryCursor.getInt(primaryCursor.getColumnIndex("Z_ENT"))
                                        + "ALBUMS";
                    }
                    Integer trashState = primaryCursor.getInt(
                            primaryCursor.getColumnIndex("ZTRASHEDSTATE"));
                    if (trashState == 1) {
                        continue;
                    }
                    // Paths are kept unique; two albums building the same path add it once.
                    String albumPath = buildAlbumPath(primaryCursor);
                    Logger.info(TAG, "alumbPath :" + albumPath);
                    if (!albumPaths.contains(albumPath)) {
                        albumPaths.add(albumPath);
                    }
                } while (primaryCursor.moveToNext());
            }
            Logger.info(TAG, "mAlumbsList: " + albumPaths.toString());
            // Matching uses only the last path segment, so a nested album keeps a one-level
            // destination. Example: a built path "<prefix>/Trips/Paris" gives the album titled
            // "Paris" the destination "<prefix>/Paris", and any other album with that title gets
            // the same one.
            for (Map.Entry<Integer, String> stringEntry : albumTitles.entrySet()) {
                Integer key = stringEntry.getKey();
                String region = stringEntry.getValue();
                for (int i = 0; i < albumPaths.size(); i++) {
                    String absName = albumPaths.get(i);
                    String fileName = absName.substring(
                            absName.lastIndexOf(File.separatorChar) + 1);
                    if (fileName.equals(region)) {
                        albumPathMap.put(key, "我的相簿/" + region);
                        break;
                    }
                }
            }
            Logger.info(TAG, "mAlumbPathMap: " + albumPathMap.toString());
        } catch (SQLiteException e) {
            Logger.e(TAG, "getAlumbList error: " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "getAlumbList error: " + e.getMessage());
        } finally {
            if (rootAlbumCursor != null) {
                rootAlbumCursor.close();
            }
            if (albumCursor != null) {
                albumCursor.close();
            }
            if (primaryCursor != null) {
                primaryCursor.close();
            }
        }
    }

    /**
     * Builds a slash-joined title path from the album up to the root by following
     * albumParentIndex. A direct child of the root yields the prefix plus its title, or "" if its
     * title was not loaded. Example: album "Paris" under folder "Trips" under the root becomes
     * "<prefix>/Trips/Paris" after one step.
     */
    public final String buildAlbumPath(Cursor primaryCursor) {
        String albumPath = "";
        Integer primaryKey = primaryCursor.getInt(primaryCursor.getColumnIndex("Z_PK"));
        Integer parentAlbumIndex = primaryCursor.getInt(primaryCursor.getColumnIndex("ZPARENTFOLDER"));
        if (parentAlbumIndex.equals(AlbumRoot.rootIndex)) {
            if (albumTitles.containsKey(primaryKey)) {
                albumPath = "我的相簿/" + albumTitles.get(primaryKey);
            }
            return albumPath;
        }
        // Walk up the parent folders until the root album is reached
        do {
            if (parentAlbumIndex.equals(AlbumRoot.rootIndex)) {
                return albumPath;
            }
            Integer previousIndex = parentAlbumIndex;
            // The first step needs both the parent and the album titles; later steps prepend one
            // parent title each.
            if (TextUtils.isEmpty(albumPath)) {
                if (albumTitles.containsKey(parentAlbumIndex) && albumTitles.containsKey(
                        primaryKey)) {
                    albumPath = albumTitles.get(parentAlbumIndex) + "/" + albumTitles.get(
                            primaryKey);
                    if (albumParentIndex.containsKey(parentAlbumIndex)) {
                        parentAlbumIndex = albumParentIndex.get(parentAlbumIndex);
                    }
                }
            } else {
                if (albumTitles.containsKey(parentAlbumIndex)) {
                    albumPath = albumTitles.get(parentAlbumIndex) + "/" + albumPath;
                    if (albumParentIndex.containsKey(parentAlbumIndex)) {
                        parentAlbumIndex = albumParentIndex.get(parentAlbumIndex);
                    }
                }
            }

            // If the parent did not change, a title or parent link was missing; returning the
            // partial path, possibly "", stops the walk from looping forever.
            if (parentAlbumIndex.equals(previousIndex)) {
                return albumPath;
            }
            // Once the walk reaches the root, the prefix is added, and the next pass returns at
            // the root check.
            if (parentAlbumIndex.equals(AlbumRoot.rootIndex)) {
                albumPath = "我的相簿/" + albumPath;
            }
        } while (parentAlbumIndex != 0 || !albumTitles.containsKey(primaryKey));

        return "我的相簿/" + albumTitles.get(primaryKey);
    }

    /**
     * Converts seconds since the Cocoa epoch (2001-01-01) to Unix milliseconds.
     */
    public final long toUnixMillis(double macSeconds) {
        // The offset is the seconds between the Unix and Cocoa epochs. Example: 0 gives
        // 978307200000 and 1.5 gives 978307201500.
        final long MAC_COCOA_EPOCH_OFFSET = 978307200L;
        double utcSeconds = macSeconds + MAC_COCOA_EPOCH_OFFSET;
        return Math.round(utcSeconds * 1000.0);
    }

    /**
     * Reads every row of the join table and groups album keys by asset key. Without any of the
     * three table or column names it returns early, leaving the map empty, so every item then
     * falls back to the Camera or Screenshots folder.
     */
    public final void loadMediaAlbumIndex(SQLiteDatabase galleryDatabase) {
        Cursor mediaCursor = null;
        try {
            if (TextUtils.isEmpty(mAssetTable) || TextUtils.isEmpty(mAlbumTable)
                    || TextUtils.isEmpty(mMediaIndexKey)) {
                Logger.e(TAG,
                        "mPhotoAlumbTableName is null or  mAlumbsKey is null or mMediaIndexKey is"
                                + " null");
                return;
            }
            String mediaSql =
                    "select * from " + mAssetTable;
            mediaCursor = galleryDatabase.rawQuery(mediaSql, null);
            if (mediaCursor.moveToFirst()) {
                do {
                    Integer mediaIndex = mediaCursor.getInt(
                            mediaCursor.getColumnIndex(mMediaIndexKey));
                    Integer albumIndex = mediaCursor.getInt(
                            mediaCursor.getColumnIndex(mAlbumTable));
                    // The existing list is reused when present, so repeated rows for one asset
                    // append to it; a repeated pair is stored twice.
                    ArrayList<Integer> indexList = new ArrayList<>();
                    if (albumIndexMap.containsKey(mediaIndex)) {
                        indexList = albumIndexMap.get(mediaIndex);
                    }
                    indexList.add(albumIndex);
                    albumIndexMap.put(mediaIndex, indexList);
                } while (mediaCursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Logger.e(TAG, "getMediaAlumbIndexMap error: " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "getMediaAlumbIndexMap error: " + e.getMessage());
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }
    }

    /**
     * Keeps manifest rows in the camera-roll domain under DCIM, CPLAssets or Mutations whose path
     * contains a dot and whose flags equal 1. A path seen twice keeps the later file ID.
     */
    public final void loadMediaFileIds(SQLiteDatabase manifestDatabase) {
        Cursor mediaCursor = null;
        try {
            String manifestSql =
                    "select * from Files where (relativePath like \"Media/DCIM/%\" or relativePath"
                            + " like \"Media/PhotoData/CPLAssets/%\" or relativePath like"
                            + " \"Media/PhotoData/Mutations/%\") and relativePath like \"%.%\" and"
                            + " flags = 1 and domain like \"CameraRollDomain\" ";
            mediaCursor = manifestDatabase.rawQuery(manifestSql, null);
            if (mediaCursor.moveToFirst()) {
                do {
                    String relativePath = mediaCursor.getString(
                            mediaCursor.getColumnIndex("relativePath"));
                    String fileId = mediaCursor.getString(mediaCursor.getColumnIndex("fileID"));
                    fileIdMap.put(relativePath, fileId);
                } while (mediaCursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Logger.e(TAG, "getMediaFileIdsMap error: " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "getMediaFileIdsMap error: " + e.getMessage());
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }
    }

    /**
     * Fetches an item from the device once per destination folder. afcGetFile returns 0 on
     * success, writing to a ####_TEMP name beside the target, and resolveLivePhotoTarget moves it
     * to its final name. Live photos fetch the still and its MOV and merge them. Any exception
     * ends the remaining folders of this item without counting them.
     */
    public final void afcGetFileToReferencePath(MediaInfo mediaInfo,
            Map<String, String> renameFileMap) {
        try {
            if (mediaInfo != null && mediaInfo.getDestPaths().size() > 0) {
                for (int i = 0; i < mediaInfo.getDestPaths().size(); i++) {
                    boolean isCopySuccess = true;
                    String newCopyFileName = mediaInfo.getFileName();
                    String newCopyDisplayName = mediaInfo.getDisplayName();
                    // The device-side source uses the stored file name, while the local target
                    // uses the display name chosen in loadMediaInfos.
                    String newCopyPath =
                            mediaInfo.getDirectory() + "/" + newCopyFileName;
                    String reCopyPath = mediaInfo.getDestPaths().get(i);
                    String reCopyDistFileName = reCopyPath + "/" + newCopyDisplayName;
                    File reCopyDistFile = new File(reCopyDistFileName);
                    File reCopyDestPathFile = new File(reCopyPath);
                    // Each destination folder is created and marked, as in renameAndMoveFile.
                    if (!reCopyDestPathFile.exists()) {
                        reCopyDestPathFile.mkdirs();
                    }
                    File flagFile = new File(reCopyDestPathFile, ".iosclone");
                    if (!flagFile.exists()) {
                        FileUtils.createIosCloneMarker(reCopyPath);
                    }

                    int restoreResult = -1;

                    // Example: stored "IMG_1.HEIC" in "DCIM/100APPLE" with display "IMG_1.HEIC"
                    // fetches ".../IMG_1.HEIC" to "<dest>/IMG_1####_TEMP.HEIC" and ".../IMG_1.MOV"
                    // to "<dest>/IMG_1####_TEMP.MOV". Any stored name not ending in .HEIC,
                    // ignoring case, gets a .JPG temp name instead.
                    if (mediaInfo.getLivePhotoFlag() == 1) {
                        String livePhotoFileName =
                                newCopyFileName.substring(0, newCopyFileName.lastIndexOf("."));
                        String liveCopyPath;
                        String liveCopyDistFileName;
                        String afcTempMovName;
                        String livePhotoDisplayName =
                                newCopyDisplayName.substring(0, newCopyDisplayName.lastIndexOf("."));
                        if (newCopyFileName.toUpperCase().endsWith(".HEIC")) {
                            liveCopyPath =
                                    mediaInfo.getDirectory() + "/" + livePhotoFileName
                                            + ".MOV";
                            liveCopyDistFileName =
                                    reCopyDestPathFile + "/" + livePhotoDisplayName + "####_TEMP.HEIC";
                            afcTempMovName =
                                    reCopyDestPathFile + "/" + livePhotoDisplayName + "####_TEMP.MOV";
                        } else {
                            liveCopyPath =
                                    mediaInfo.getDirectory() + "/" + livePhotoFileName
                                            + ".MOV";
                            liveCopyDistFileName =
                                    reCopyDestPathFile + "/" + livePhotoDisplayName + "####_TEMP.JPG";
                            afcTempMovName =
                                    reCopyDestPathFile + "/" + livePhotoDisplayName + "####_TEMP.MOV";
                        }

                        if (remoteService != null) {
                            int afcImageResult =
                                    remoteService.afcGetFile(newCopyPath, liveCopyDistFileName, 1,
                                            0);
                            int afcMovieResult =
                                    remoteService.afcGetFile(liveCopyPath, afcTempMovName, 1, 0);
                            // Both parts must arrive for a merge; the merged file then goes
                            // through the same collision rules as any other fetch.
                            if (afcImageResult == 0 && afcMovieResult == 0) {
                                ArrayList<File> fileList = new ArrayList<>();
                                File srcFileImage = new File(liveCopyDistFileName);
                                File srcFileMov = new File(afcTempMovName);
                                fileList.add(srcFileImage);
                                fileList.add(srcFileMov);
                                File mergeFile = mergeLivePhoto(fileList);
                                if (mergeFile != null) {
                                    File finalResult =
                                            resolveLivePhotoTarget(reCopyDistFile, mergeFile,
                                                    reCopyDestPathFile, newCopyDisplayName, renameFileMap);
                                    if (finalResult == null) {
                                        isCopySuccess = false;
                                        Logger.e(TAG, "finalResult is null");
                                    }
                                } else {
                                    isCopySuccess = false;
                                    Logger.e(TAG, "mergeFile is null");
                                }
                            } else {
                                // When only the still arrives, it is still placed as a plain
                                // picture, but the destination is counted as a failure.
                                if (afcImageResult == 0) {
                                    File onlyPictureFile =
                                            resolveLivePhotoTarget(reCopyDistFile,
                                                    new File(liveCopyDistFileName), reCopyDestPathFile, newCopyDisplayName,
                                                    renameFileMap);
                                    if (onlyPictureFile == null) {
                                        Logger.e(TAG, "afc livephoto only picture resultFile is null");
                                    }
                                }
                                Logger.e(TAG,
                                        "afc get media failure, assetType: " + mediaInfo.getAssetType());
                                isCopySuccess = false;
                            }
                        } else {
                            Logger.e(TAG, "mService is null");
                            isCopySuccess = false;
                        }
                    } else {
                        String reCopyDestTempName;
                        String tempSuffix =
                                newCopyDisplayName.substring(newCopyDisplayName.lastIndexOf("."));
                        String tempDisplayName =
                                newCopyDisplayName.substring(0, newCopyDisplayName.lastIndexOf("."));
                        // Media type 2 with asset type 4 fetches "<dir>/<base>.medium.MP4" instead
                        // of the stored file, e.g. "DCIM/x/IMG_5.MOV" becomes
                        // "DCIM/x/IMG_5.medium.MP4"; the temp name keeps the display suffix either
                        // way.
                        if (mediaInfo.getMediaType() == 2
                                && mediaInfo.getAssetType() == 4) {
                            String convertMp4Name = FileUtils.removeExtension(newCopyPath);
                            convertMp4Name = convertMp4Name + ".medium.MP4";
                            newCopyPath = convertMp4Name;
                            reCopyDestTempName = reCopyDestPathFile + "/" + tempDisplayName
                                            + "####_TEMP" + tempSuffix;
                        } else {
                            reCopyDestTempName = reCopyDestPathFile + "/" + tempDisplayName
                                            + "####_TEMP" + tempSuffix;
                        }

                        if (remoteService != null) {
                            restoreResult =
                                    remoteService.afcGetFile(newCopyPath, reCopyDestTempName, 1, 0);
                            if (restoreResult == 0) {
                                File srcFile = new File(reCopyDestTempName);
                                File resultFile =
                                        resolveLivePhotoTarget(reCopyDistFile, srcFile,
                                                reCopyDestPathFile, newCopyDisplayName, renameFileMap);

                                if (resultFile == null) {
                                    isCopySuccess = false;
                                    Logger.e(TAG, "resultFile is null");
                                }
                            } else {
                                Logger.e(TAG,
                                        "afc get media failure, assetType: " + mediaInfo.getAssetType());
                                isCopySuccess = false;
                            }
                        } else {
                            Logger.e(TAG, "mService is null");
                            isCopySuccess = false;
                        }
                    }

                    // Every destination attempt counts as processed, but success, bytes and
                    // progress are tracked only for asset type 256, matching the items that
                    // classifyMediaInfos put in the total.
                    processedCount.incrementAndGet();
                    if (isCopySuccess) {
                        FileUtils.setFileLastModified(reCopyDistFile.getPath(),
                                mediaInfo.getFileTime());
                        if (mediaInfo.getAssetType() == 256) {
                            successCount.incrementAndGet();
                            restoredSize.getAndAdd(reCopyDistFile.length());
                            if (callback != null) {
                                // Progress is throttled to every hundredth success and the final
                                // one. Example: a total of 250 reports at 100, 200 and 250.
                                if (successCount.get() % 100 == 0
                                        || successCount.get() >= getTotalCount()) {
                                    callback.restoreProgress(successCount.get(),
                                            getTotalCount());
                                }
                            }
                        }
                    } else {
                        if (mediaInfo.getAssetType() == 256) {
                            if (callback != null) {
                                callback.restoreFailProgress(processedCount.get(), getTotalCount());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "afcGetFileToReferencePath error: " + e.getMessage());
        }
    }

    /**
     * Copies the gallery cache database to temp and hands it to BackupRestoreHelper under the name
     * "gallery" with the value 13. It then renames the saved database and broadcasts the photo
     * change. An empty path does nothing, and a missing file is logged and skipped.
     */
    public final void copyGalleryDb() {
        String galleryDb = galleryCache.getDatabasePath("otg_gallery");
        if (!TextUtils.isEmpty(galleryDb)) {
            OtgUtils.copyFileToTemp(galleryDb,
                    GalleryCache.getDatabaseFileName("otg_gallery"));
            final File src = new File(galleryDb);
            if (!src.exists()) {
                Logger.e(TAG, "new MP scan plan: copy db not exist, path = " + galleryDb);
                return;
            }
            Logger.info(TAG, "new MP scan plan: rename save db fileName, path=" + galleryDb);
            BackupRestoreHelper backupRestoreHelper = new BackupRestoreHelper(context);
            backupRestoreHelper.restoreDatabase("gallery", 13, galleryDb, null);
            backupRestoreHelper.renameSavedDatabase(galleryDb, "gallery");
            PhotoBroadcastUtil.sendPhotoBroadcast(context);
        }
    }

    /**
     * Copies each cached backup file of an item into every destination folder. Each entry of the
     * item's file map pairs a target name with a file ID. Live photos with two files are renamed
     * to ####_TEMP names, merged, and moved to the final name. Items without a file map or
     * destinations are skipped entirely.
     */
    public final void copyFileToReferencePath(MediaInfo mediaInfo, Map<String, String> renameFileMap) {
        try {
            if (mediaInfo != null) {
                if ((mediaInfo.getFileIdMap() != null) && mediaInfo.getFileIdMap().size() > 0) {
                    if (mediaInfo.getDestPaths() != null) {
                        if (mediaInfo.getDestPaths().size() > 0) {
                            for (int i = 0; i < mediaInfo.getDestPaths().size(); i++) {
                                boolean isImageType = false;
                                String apfsPhotoName = "";
                                String uniquePictureName = "";
                                ArrayList<File> tempList = new ArrayList<>();
                                boolean isSuccess = true;
                                Iterator<String> iterator = mediaInfo.getFileIdMap().keySet().iterator();
                                while (iterator.hasNext()) {
                                    String fileName = iterator.next();
                                    String fileDigest = mediaInfo.getFileIdMap().get(fileName);
                                    // Cached files sit in a subfolder named by the first two
                                    // characters of their ID. Example: ID "3f9c..." lives at
                                    // "<cache root>3f/3f9c...".
                                    String catalog =
                                            OtgConstantUtils.getCacheRootForTarget() + fileDigest.substring(0, 2);
                                    File file = new File(catalog, fileDigest);
                                    if (!file.exists()) {
                                        isSuccess = false;
                                        Logger.e(TAG, "file not found: " + fileDigest);
                                        continue;
                                    }

                                    // Source is removed only after copying to the last destination
                                    boolean needDelete = i == mediaInfo.getDestPaths().size() - 1;
                                    File resultFile =
                                            renameAndMoveFile(file, mediaInfo.getDestPaths().get(i), fileName,
                                                    renameFileMap, needDelete);
                                    if (resultFile != null) {
                                        File resultPath =
                                                new File(mediaInfo.getDestPaths().get(i), fileName);
                                        String path = resultPath.getPath();
                                        // apfsPhotoName keeps the planned image path, while
                                        // uniquePictureName keeps the path renameAndMoveFile
                                        // actually used, which may be numbered or an existing
                                        // same-size file.
                                        if (path.toLowerCase().endsWith(".jpg")
                                                || path.toLowerCase().endsWith(".heic")
                                                || path.toLowerCase().endsWith(".jpeg")) {
                                            if (!path.equals(uniquePictureName)) {
                                                isImageType = true;
                                                apfsPhotoName = path;
                                            }
                                            uniquePictureName = resultFile.getPath();
                                        }
                                        // Plain items, or live photos with a single file, are
                                        // final once copied; only two-file live photos go on to
                                        // the merge.
                                        if (mediaInfo.getLivePhotoFlag() == 0
                                                || mediaInfo.getFileIdMap().size() < 2) {

                                            restoredSize.getAndAdd(resultFile.length());
                                            FileUtils.setFileLastModified(resultFile.getPath(),
                                                    mediaInfo.getFileTime());
                                        } else {

                                            // Example: "<dest>/IMG_1.HEIC" becomes
                                            // "<dest>/IMG_1####_TEMP.HEIC", freeing the real name
                                            // for the merged result. If the rename fails, the
                                            // copied file itself goes into the merge.
                                            String tempPath = resultFile.getPath();

                                            File afcTempMov = new File(
                                                    tempPath.substring(0, tempPath.lastIndexOf("."))
                                                            + "####_TEMP" + tempPath.substring(
                                                            tempPath.lastIndexOf(".")));
                                            if (!resultFile.renameTo(afcTempMov)) {
                                                Logger.info(TAG, "rename fail, src"
                                                        + resultFile.getPath() + " newFile:"
                                                        + afcTempMov.getPath());
                                                tempList.add(resultFile);
                                            } else {
                                                tempList.add(afcTempMov);
                                            }
                                        }
                                    } else {
                                        Logger.e(TAG, "rename and move file failed");
                                        isSuccess = false;
                                    }
                                }
                                // A merge runs only when exactly two parts were collected; with a
                                // missing part this is skipped and the destination already counts
                                // as failed.
                                if (tempList.size() == 2) {
                                    File mediaFinalResult = mergeLivePhoto(tempList);
                                    // A missing file has length 0, so this equality holds only
                                    // when a file of the merged size already sits at the planned
                                    // image path. That case is treated as a duplicate: bytes are
                                    // counted, its rename entry is dropped and the merged output
                                    // is deleted.
                                    long filePictureLength = new File(apfsPhotoName).length();
                                    if (mediaFinalResult != null && isImageType
                                            && filePictureLength == mediaFinalResult.length()) {

                                        restoredSize.getAndAdd(mediaFinalResult.length());
                                        Logger.info(TAG,
                                                "live photo Deduplication: " + mediaFinalResult.getPath());
                                        renameFileMap.remove(apfsPhotoName);
                                        mediaFinalResult.delete();
                                    } else if (mediaFinalResult != null) {
                                        // The planned-to-final mapping is recorded first, then the
                                        // merged file is copied to the name without the temp
                                        // marker in the same folder and the temp file removed; a
                                        // collision there still yields a numbered name.
                                        if (!TextUtils.isEmpty(uniquePictureName)) {
                                            String real =
                                                    mediaFinalResult.getPath().replace("####_TEMP",
                                                            "");
                                            if (!uniquePictureName.equals(real)) {
                                                renameFileMap.put(uniquePictureName, real);
                                            }
                                        }
                                        String newFileName =
                                                mediaFinalResult.getName().replace("####_TEMP", "");
                                        File finalResult = renameAndMoveFile(mediaFinalResult,
                                                mediaFinalResult.getParent(), newFileName, renameFileMap, true);
                                        if (finalResult != null) {

                                            restoredSize.addAndGet(finalResult.length());
                                            FileUtils.setFileLastModified(finalResult.getPath(),
                                                    mediaInfo.getFileTime());
                                        } else {
                                            isSuccess = false;
                                        }
                                    } else {
                                        isSuccess = false;
                                    }
                                }

                                // Unlike the AFC path, every cached item counts toward success and
                                // progress here, whatever its asset type.
                                processedCount.incrementAndGet();
                                if (isSuccess) {

                                    successCount.incrementAndGet();
                                    if (callback != null) {
                                        if (successCount.get() % 100 == 0
                                                || successCount.get() >= getTotalCount()) {
                                            callback.restoreProgress(successCount.get(),
                                                    getTotalCount());
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.restoreFailProgress(processedCount.get(),
                                                getTotalCount());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "copyFileToReferencePath error: " + e.getMessage());
        }
    }

    /**
     * Rebuilds the list in place from a copy. Trashed items are dropped. Items with cached files
     * stay, adding their size and destination count. Asset type 256 moves to afcMediaInfos and
     * counts toward the totals, asset type 4 moves there uncounted, and the rest are only counted
     * as iCloud pictures or videos. An exception leaves only the items handled so far.
     */
    public final void classifyMediaInfos(ArrayList<MediaInfo> mediaInfoArrayList) {
        try {
            ArrayList<MediaInfo> tempInfoData = new ArrayList<>(mediaInfoArrayList);
            mediaInfoArrayList.clear();
            for (MediaInfo mediaInfo : tempInfoData) {
                if (mediaInfo.getTrashedState() == 1) {
                    Logger.e(TAG, "Invalid data fileName: " + mediaInfo.getFileName() + " displayName: "
                            + mediaInfo.getDisplayName());
                    continue;
                }
                if (mediaInfo.getFileIdMap().size() > 0) {
                    if (mediaInfo.getLivePhotoFlag() == 0) {
                        // Estimated size is file size times the number of destination folders.
                        totalSize.addAndGet((long) (mediaInfo.getFileSize() * mediaInfo.getDestPaths().size()));
                    } else {
                        // Live photos are weighted by 2.4. Example: a 3 MB live photo going to two
                        // folders adds 3 x 2.4 x 2 = 14.4 MB, truncated to a whole number of
                        // bytes.
                        double montageToSizeValue = mediaInfo.getFileSize() * 2.4;
                        totalSize.addAndGet((long) (montageToSizeValue * mediaInfo.getDestPaths().size()));
                    }
                    totalCount.getAndAdd(mediaInfo.getDestPaths().size());
                    mediaInfoArrayList.add(mediaInfo);
                    continue;
                } else if (mediaInfo.getAssetType() != 256
                        && mediaInfo.getAssetType() != 4) {

                    if (mediaInfo.getMediaType() == 1) {
                        iCloudPictureCount++;
                    }
                    if (mediaInfo.getMediaType() == 2) {
                        iCloudVideoCount++;
                    }
                }
                // Reached only by items without cached files, which never return to mediaInfos.
                if (mediaInfo.getAssetType() == 256) {

                    if (mediaInfo.getLivePhotoFlag() == 0) {
                        totalSize.addAndGet((long) (mediaInfo.getFileSize() * mediaInfo.getDestPaths().size()));
                    } else {
                        double montageToSizeValue = mediaInfo.getFileSize() * 2.4;
                        totalSize.addAndGet((long) (montageToSizeValue * mediaInfo.getDestPaths().size()));
                    }
                    totalCount.getAndAdd(mediaInfo.getDestPaths().size());
                    afcMediaInfos.add(mediaInfo);
                }
                if (mediaInfo.getAssetType() == 4) {
                    afcMediaInfos.add(mediaInfo);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "deleteInavlidMediaInfo error: " + e.getMessage());
        } finally {
            Logger.info(TAG, "real mediainfo total num: " + mediaInfoArrayList.size()
                    + ", afc mediainfo total num: " + afcMediaInfos.size()
                    + ", pictureNumInIcloud: " + iCloudPictureCount + ", videoNumInIcloud: "
                    + iCloudVideoCount);
        }
    }

    /**
     * Moves a fetched or merged temp file to its planned target and returns the file that now
     * stands there, or null when a rename fails. A same-length existing target is kept and the
     * temp file deleted. A different-length one sends it to the first free numbered name,
     * recording the change. A free target takes the temp file, adopting its extension if that
     * differs.
     */
    public final File resolveLivePhotoTarget(File finalResult, File firstResult, File renameFile,
            String newCopyDisplayName, Map<String, String> renameFileMap) {
        if (finalResult.exists() && finalResult.length() == firstResult.length()) {
            firstResult.delete();
            Logger.info(TAG, "target file had exists");
            return finalResult;
        } else if (finalResult.exists()) {
            // Same numbering as renameAndMoveFile, but candidates are built from the display name
            // and the temp file is moved with renameTo rather than copied.
            int i = 0;
            String newPath = "";
            do {
                i += 1;
                newPath =
                        newCopyDisplayName.substring(0, newCopyDisplayName.lastIndexOf(".")) + "("
                                + i + ")" + newCopyDisplayName
                                .substring(newCopyDisplayName.lastIndexOf("."));
                finalResult = new File(renameFile, newPath);
                if (finalResult.exists() && finalResult.length() == firstResult.length()) {
                    firstResult.delete();
                    Logger.info(TAG, "target file had exists");
                    return finalResult;
                }
            } while (finalResult.exists());

            if (!firstResult.renameTo(finalResult)) {
                Logger.e(TAG, "file exist rename:" + finalResult.getPath());
                return null;
            } else {
                // newPath is set on the first loop pass, so the mapping is recorded whenever a
                // numbered name was used.
                if (!TextUtils.isEmpty(newPath)) {
                    renameFileMap.put(renameFile.getPath() + "/" + newCopyDisplayName,
                            finalResult.getPath());
                }

            }
        } else {
            String firstSuffixName =
                    firstResult.getName().substring(firstResult.getName().lastIndexOf("."));
            String finalSuffixName =
                    finalResult.getName().substring(finalResult.getName().lastIndexOf("."));
            // Example: planned "IMG_2.JPG" with temp "IMG_2####_TEMP.HEIC" becomes "IMG_2.HEIC",
            // and "<dir>/IMG_2.JPG" is mapped to it.
            if (!firstSuffixName.equals(finalSuffixName)) {
                String fileName = FileUtils.removeExtension(finalResult.getName());
                String newFileName = finalResult.getParent() + "/" + fileName + firstSuffixName;
                File newFile = new File(newFileName);
                if (!firstResult.renameTo(newFile)) {
                    Logger.e(TAG, "livephoto extension change rename:"
                            + newFile.getPath());
                    return null;
                } else {
                    renameFileMap.put(
                            renameFile.getPath() + "/" + newCopyDisplayName,
                            newFile.getPath());
                    return newFile;
                }
            } else {
                if (!firstResult.renameTo(finalResult)) {
                    Logger.e(TAG, "livephoto extension no change rename:"
                            + finalResult.getPath());
                    return null;
                }
            }
        }
        return finalResult;
    }

    /**
     * Merges one still and one MOV into a single live-photo file through LivePhotoCore and returns
     * that file, or null on most failures. The finally block always deletes the video and the
     * renamed cover, and on failure also deletes any exported file. Either way the input parts do
     * not survive the call.
     */
    public final File mergeLivePhoto(ArrayList<File> tempList) {
        if (tempList == null) {
            Logger.e(TAG, "photo or video source file is null");
            return null;
        }
        String videoPath = null;
        String imagePath = null;
        String currentPath = null;
        String exportDir = null;
        String exportName = null;
        File flvFile = null;
        int exportLivePhotoResult = -1;
        try {
            for (int index = 0; index < tempList.size(); index++) {
                File partFile = tempList.get(index);
                // Any name containing ".mov", ignoring case, counts as the video; every other file
                // is the still.
                if (partFile.getName().toLowerCase().contains(".mov")) {
                    videoPath = partFile.getPath();
                } else {
                    exportDir = partFile.getParent();
                    exportName = FileUtils.removeExtension(partFile.getName());
                    currentPath = partFile.getPath();
                    // The still is renamed to "<name>_livephoto.<ext>" so the export can write to
                    // the still's original name. Example: "IMG_1####_TEMP.HEIC" becomes
                    // "IMG_1####_TEMP_livephoto.HEIC" with export name "IMG_1####_TEMP".
                    imagePath =
                            FileUtils.removeExtension(partFile.getPath()) + "_livephoto."
                                    + FileUtils.getFileExtension(partFile.getName());
                    // Returning here still runs the finally block, which deletes any part paths
                    // already recorded.
                    if (!partFile.renameTo(new File(imagePath))) {
                        Logger.e(TAG, "image file rename filed:" + imagePath);
                        return null;
                    }
                }
            }

            LivePhotoCore livePhotoCore = new LivePhotoCore();
            int initCoreResult = livePhotoCore.initCore(context);
            if (initCoreResult != 0) {
                Logger.e(TAG, "initCoreResult is error");
                return null;
            }
            String coreMetaData = livePhotoCore.getCoreMetaData();
            JSONObject jsonObject = new JSONObject(coreMetaData);
            int exVersion = ICloudCloneUtils.getIntFromJson(jsonObject, "exVersion");
            // Metadata version 2 or above uses the name-based export, which reports its own output
            // path and error code in JSON. Older versions export straight to the still's original
            // path.
            if (exVersion >= 2) {
                JSONObject json = new JSONObject();
                json.put("videoPath", videoPath);
                json.put("coverPath", imagePath);
                json.put("exportDir", exportDir);
                json.put("exportName", exportName);
                JSONObject resultJson =
                        new JSONObject(livePhotoCore.exportLivePhotoByNameEx(json.toString()));
                exportLivePhotoResult = ICloudCloneUtils.getIntFromJson(resultJson, "errorCode");
                String exportPath =
                        ICloudCloneUtils.getStringFromJson(resultJson, "exportAbsolutePath");
                if (exportLivePhotoResult == 0 && !TextUtils.isEmpty(exportPath)) {
                    flvFile = new File(exportPath);
                }
            } else {
                JSONObject json = new JSONObject();
                json.put("videoPath", videoPath);
                json.put("coverPath", imagePath);
                json.put("exportPath", currentPath);
                exportLivePhotoResult = livePhotoCore.exportLivePhoto(json.toString());
                flvFile = new File(currentPath);
            }
        } catch (NoClassDefFoundError | NoSuchMethodError | NoSuchFieldError e) {
            Logger.warn(TAG, "NoClassDefFoundError or NoSuchMethodError or NoSuchFieldError");
            return null;
        } catch (JSONException e) {
            Logger.e(TAG, "JSONException:" + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "Exception:" + e.getMessage());
        } catch (Error error) {
            Logger.e(TAG, "Error:" + error.getMessage());
        } finally {
            if (exportLivePhotoResult != 0 || flvFile == null) {
                Logger.e(TAG, "livePhotoRestoreResult " + exportLivePhotoResult + " videoPath: "
                        + videoPath + " imagePath: " + imagePath);
                if (flvFile != null && flvFile.exists()) {
                    flvFile.delete();
                }
            }
            if (videoPath != null) {
                File tempMp4 = new File(videoPath);
                if (tempMp4.exists()) {
                    tempMp4.delete();
                }
            }
            if (imagePath != null) {
                File tempJpg = new File(imagePath);
                if (tempJpg.exists()) {
                    tempJpg.delete();
                }
            }
        }
        return flvFile;
    }

    /**
     * Creates the cache named "otg_gallery" and stores whatever mediaInfos holds at that moment;
     * after startParseMediaDb that is only the items with cached files.
     */
    public void initGalleryCache() {
        if (context == null) {
            Logger.e(TAG, "start parse media db process context null");
            return;
        }
        galleryCache = new GalleryCache(context, "otg_gallery");
        galleryCache.init();
        galleryCache.saveMediaInfos(mediaInfos);
    }

    /**
     * Gives every item a display-name-to-file-ID map, preferring edited renders under Mutations
     * where the manifest has them. Items whose relative path is not in the manifest get an empty
     * map, which routes them to AFC or the iCloud counts. An exception or interruption stops the
     * whole loop and leaves later items without a map.
     */
    public void parseMediaFileIds(ArrayList<MediaInfo> mediaInfoList) {
        try {
            for (int i = 0; i < mediaInfoList.size(); i++) {
                if (Thread.currentThread().isInterrupted()) {
                    Logger.e(TAG, "parseMediaFileIds thread is interrupted");
                    return;
                }
                MediaInfo mediaInfo = mediaInfoList.get(i);
                String mediaInfoFileName = mediaInfo.getRelativePath();
                Map<String, String> desFileIdMap = new HashMap<>();
                String mediaFileName = mediaInfo.getFileName();
                String displayName = mediaInfo.getDisplayName();
                // Requires a dot in the stored file name; without one, substring throws and the
                // outer catch ends the remaining items.
                String suffix = mediaFileName.substring(mediaFileName.lastIndexOf("."));
                if (!TextUtils.isEmpty(mediaInfoFileName)
                        && fileIdMap.containsKey(mediaInfoFileName)) {
                    if (mediaInfo.getMediaType() == 1) {
                        if (mediaInfo.getLivePhotoFlag() == 1) {
                            // Edited photos are stored as FullSizeRender under Mutations
                            String updateHeicBody =
                                    "Media/PhotoData/Mutations/" + mediaInfo.getDirectory() + "/"
                                            + FileUtils.removeExtension(mediaFileName)
                                            + "/Adjustments/FullSizeRender" + suffix.toLowerCase();
                            String updateHeicFileName;
                            if (fileIdMap.containsKey(updateHeicBody)) {
                                desFileIdMap.put(displayName, fileIdMap.get(updateHeicBody));
                                updateHeicBody =
                                        updateHeicBody.substring(0, updateHeicBody.lastIndexOf("."))
                                                + ".mov";
                                // An edited still is kept only with an edited motion file;
                                // otherwise both entries revert to the originals so the pair stays
                                // matched.
                                if (fileIdMap.containsKey(updateHeicBody)) {
                                    updateHeicFileName =
                                            displayName.substring(0, displayName.lastIndexOf("."))
                                                    + ".MOV";
                                    desFileIdMap.put(updateHeicFileName,
                                            fileIdMap.get(updateHeicBody));
                                } else {
                                    desFileIdMap.put(displayName, fileIdMap.get(mediaInfoFileName));
                                    // Example: "Media/DCIM/100APPLE/IMG_9.HEIC" pairs with
                                    // "Media/DCIM/100APPLE/IMG_9.MOV", stored under the display
                                    // base name plus ".MOV", e.g. "IMG_9(1).MOV".
                                    updateHeicBody =
                                            mediaInfoFileName.substring(0,
                                                    mediaInfoFileName.lastIndexOf("."))
                                                    + ".MOV";
                                    if (fileIdMap.containsKey(updateHeicBody)) {
                                        updateHeicFileName =
                                                displayName.substring(0, displayName.lastIndexOf("."))
                                                        + ".MOV";
                                        desFileIdMap.put(updateHeicFileName,
                                                fileIdMap.get(updateHeicBody));
                                    }
                                }
                            } else {
                                desFileIdMap.put(displayName, fileIdMap.get(mediaInfoFileName));
                                updateHeicBody =
                                        mediaInfoFileName.substring(0,
                                                mediaInfoFileName.lastIndexOf("."))
                                                + ".MOV";
                                if (fileIdMap.containsKey(updateHeicBody)) {
                                    updateHeicFileName =
                                            displayName.substring(0, displayName.lastIndexOf("."))
                                                    + ".MOV";
                                    desFileIdMap.put(updateHeicFileName,
                                            fileIdMap.get(updateHeicBody));
                                }
                            }
                        } else {
                            // Non-live photos look only for a .jpg render, whatever their own
                            // suffix.
                            String updateHeicBody =
                                    "Media/PhotoData/Mutations/" + mediaInfo.getDirectory() + "/"
                                            + FileUtils.removeExtension(mediaFileName)
                                            + "/Adjustments/FullSizeRender.jpg";
                            if (fileIdMap.containsKey(updateHeicBody)) {
                                desFileIdMap.put(displayName, fileIdMap.get(updateHeicBody));
                            } else {
                                desFileIdMap.put(displayName, fileIdMap.get(mediaInfoFileName));
                            }
                        }
                    } else if (mediaInfo.getMediaType() == 2) {
                        // Videos prefer a .mov render and otherwise use the original.
                        String movFileName =
                                "Media/PhotoData/Mutations/" + mediaInfo.getDirectory() + "/"
                                        + FileUtils.removeExtension(mediaFileName)
                                        + "/Adjustments/FullSizeRender.mov";
                        if (fileIdMap.containsKey(movFileName)) {
                            desFileIdMap.put(displayName, fileIdMap.get(movFileName));
                        } else {
                            desFileIdMap.put(displayName, fileIdMap.get(mediaInfoFileName));
                        }
                    } else {
                        Logger.e(TAG, "unkonwn media type");
                    }
                }
                mediaInfo.setFileIdMap(desFileIdMap);
            }
        } catch (Exception e) {
            Logger.e(TAG, "parseMediaFileIdAndIsLivePhoto error: " + e.getMessage());
        } finally {
            Logger.info(TAG, "parse media all info laod complete");
        }
    }

    /**
     * Runs one joined query over every asset and keeps rows whose key passed loadMediaIndexes. It
     * rejects display names that resolve outside the Camera folder, converts dates and kinds, and
     * picks destination folders with names unique across this parse. Each accepted row becomes a
     * MediaInfo in mediaInfos. Interruption returns early with the items gathered so far.
     */
    @SuppressLint("Range")
    public final void loadMediaInfos(SQLiteDatabase galleryDatabase,
            ArrayList<Integer> mediaIndexList) {
        Cursor mediaCursor = null;
        Logger.info(TAG, "parseMediaInfoWithMediaIndexArray start");
        // Shared by every row of this call, so name numbering counts across all items placed in
        // the same folder.
        HashMap<String, Integer> imgMap = new HashMap<>();
        try {
            String sql;
            if (mIsNewAsset) {
                sql =
                        "select ZASSET.Z_PK, ZASSET.ZFAVORITE, ZASSET.ZDIRECTORY, ZASSET.ZFILENAME,"
                                + " ZASSET.ZLATITUDE, ZASSET.ZLONGITUDE, ZASSET.ZDATECREATED,"
                                + " ZASSET.ZMODIFICATIONDATE, ZASSET.ZKIND, ZASSET.ZSAVEDASSETTYPE,"
                                + " ZASSET.ZKINDSUBTYPE, ZASSET.ZTRASHEDSTATE,"
                                + " ZADDITIONALASSETATTRIBUTES.ZORIGINALFILENAME,"
                                + " ZADDITIONALASSETATTRIBUTES.ZORIGINALFILESIZE from ZASSET join"
                                + " ZADDITIONALASSETATTRIBUTES on ZASSET.ZADDITIONALATTRIBUTES ="
                                + " ZADDITIONALASSETATTRIBUTES.Z_PK";
            } else {
                sql =
                        "select ZGENERICASSET.Z_PK, ZGENERICASSET.ZFAVORITE, ZGENERICASSET.ZDIRECTORY,"
                                + " ZGENERICASSET.ZFILENAME, ZGENERICASSET.ZLATITUDE,"
                                + " ZGENERICASSET.ZLONGITUDE, ZGENERICASSET.ZDATECREATED,"
                                + " ZGENERICASSET.ZMODIFICATIONDATE, ZGENERICASSET.ZKIND,"
                                + " ZGENERICASSET.ZSAVEDASSETTYPE, ZGENERICASSET.ZKINDSUBTYPE,"
                                + " ZGENERICASSET.ZTRASHEDSTATE,"
                                + " ZADDITIONALASSETATTRIBUTES.ZORIGINALFILENAME,"
                                + " ZADDITIONALASSETATTRIBUTES.ZORIGINALFILESIZE from ZGENERICASSET"
                                + " join ZADDITIONALASSETATTRIBUTES on ZGENERICASSET.ZADDITIONALATTRIBUTES"
                                + " = ZADDITIONALASSETATTRIBUTES.Z_PK";
            }
            mediaCursor = galleryDatabase.rawQuery(sql, null);
            if (mediaCursor.moveToFirst()) {
                do {
                    if (Thread.currentThread().isInterrupted()) {
                        Logger.e(TAG, "parseMediaInfoWithMediaIndexArray thread is interrupted");
                        return;
                    }

                    MediaInfo mediaInfo = new MediaInfo();

                    Integer index = mediaCursor.getInt(mediaCursor.getColumnIndex("Z_PK"));
                    // mediaIndexList is an ArrayList, so this membership test scans it for every
                    // row.
                    if (!mediaIndexList.contains(index)) {
                        continue;
                    }
                    Integer favorite = mediaCursor.getInt(mediaCursor.getColumnIndex("ZFAVORITE"));
                    String directory =
                            mediaCursor.getString(mediaCursor.getColumnIndex("ZDIRECTORY"));
                    String fileName =
                            mediaCursor.getString(mediaCursor.getColumnIndex("ZFILENAME"));
                    String originalFileName = mediaCursor.getString(
                            mediaCursor.getColumnIndex("ZORIGINALFILENAME"));
                    Integer originalFileSize = mediaCursor.getInt(
                            mediaCursor.getColumnIndex("ZORIGINALFILESIZE"));
                    float latitude =
                            mediaCursor.getFloat(mediaCursor.getColumnIndex("ZLATITUDE"));
                    float longitude =
                            mediaCursor.getFloat(mediaCursor.getColumnIndex("ZLONGITUDE"));
                    long dateCreated =
                            mediaCursor.getLong(mediaCursor.getColumnIndex("ZDATECREATED"));

                    long dateChanged = mediaCursor.getLong(
                            mediaCursor.getColumnIndex("ZMODIFICATIONDATE"));
                    Integer kind = mediaCursor.getInt(mediaCursor.getColumnIndex("ZKIND"));
                    Integer savedAssetType = mediaCursor.getInt(
                            mediaCursor.getColumnIndex("ZSAVEDASSETTYPE"));
                    Integer kindSubtype = mediaCursor.getInt(
                            mediaCursor.getColumnIndex("ZKINDSUBTYPE"));

                    Integer trashedState = mediaCursor.getInt(
                            mediaCursor.getColumnIndex("ZTRASHEDSTATE"));
                    // A null original name skips this check; a name like "../x.jpg" resolves
                    // outside the folder and the row is dropped.
                    if (originalFileName != null && !isWithinFolder("/storage/emulated/0/DCIM/Camera",
                            "/storage/emulated/0/DCIM/Camera/" + originalFileName)) {
                        Logger.e(TAG, "invalid original file name: " + originalFileName);
                        continue;
                    }
                    mediaInfo.setIndex(index);

                    mediaInfo.setFileName(fileName);
                    mediaInfo.setDisplayName(originalFileName);

                    mediaInfo.setFileSize(originalFileSize);
                    mediaInfo.setLatitude(latitude);
                    mediaInfo.setLongitude(longitude);
                    mediaInfo.setDateCreated(toUnixMillis(dateCreated));
                    mediaInfo.setDateModified(toUnixMillis(dateChanged));
                    mediaInfo.setFavorite(favorite);
                    // Built in the same form as manifest relative paths, so parseMediaFileIds can
                    // look it up directly.
                    mediaInfo.setRelativePath("Media/" + directory + "/" + fileName);
                    mediaInfo.setDirectory(directory);
                    mediaInfo.setSavedAssetType(savedAssetType);
                    mediaInfo.setTrashedState(trashedState);
                    // ZKIND 1 becomes media type 2 and every other kind media type 1; ZKINDSUBTYPE
                    // 2 sets the live-photo flag.
                    if (kind == 1) {
                        mediaInfo.setMediaType(2);
                    } else {
                        mediaInfo.setMediaType(1);
                    }
                    if (kindSubtype == 2) {
                        mediaInfo.setLivePhotoFlag(1);
                    } else {
                        mediaInfo.setLivePhotoFlag(0);
                    }

                    ArrayList<String> albumNameList = new ArrayList<>();
                    ArrayList<Integer> albumIndexList = albumIndexMap.get(index);
                    if (albumIndexList != null) {
                        for (int j = 0; j < albumIndexList.size(); j++) {
                            Integer albumIndex = albumIndexList.get(j);
                            if (albumPathMap.containsKey(albumIndex)) {
                                String albumPath = albumPathMap.get(albumIndex);
                                // The album-root prefix is replaced by the IOSClone folder, and a
                                // path that resolves outside it is skipped.
                                String albumDestPath =
                                        albumPath.replace("我的相簿", "/storage/emulated/0/Pictures/IOSClone");
                                if (!isWithinFolder("/storage/emulated/0/Pictures/IOSClone",
                                        albumDestPath)) {
                                    Logger.e(TAG, "invalid album path: " + albumPath);
                                    continue;
                                }
                                if (!albumNameList.contains(albumDestPath)) {
                                    albumNameList.add(albumDestPath);
                                    // A name is reserved in each distinct folder, but the item
                                    // keeps only one display name, the one chosen for the last
                                    // folder added.
                                    String uniqueFileName =
                                            uniqueFileName(imgMap, albumDestPath, originalFileName);
                                    mediaInfo.setDisplayName(uniqueFileName);
                                }
                            }
                        }
                    }
                    // With no usable album, subtypes 10 and 103 go to Screenshots and all others
                    // to Camera.
                    if (albumNameList.size() == 0) {
                        String destPath;
                        if (kindSubtype == 10 || kindSubtype == 103) {
                            destPath = "/storage/emulated/0/Pictures/Screenshots";
                        } else {
                            destPath = "/storage/emulated/0/DCIM/Camera";
                        }
                        albumNameList.add(destPath);
                        String uniqueFileName =
                                uniqueFileName(imgMap, destPath, originalFileName);
                        mediaInfo.setDisplayName(uniqueFileName);
                    }
                    mediaInfo.setDestPaths(albumNameList);
                    mediaInfos.add(mediaInfo);
                } while (mediaCursor.moveToNext());
            }
            Logger.info(TAG, "parse media part info laod complete");
        } catch (SQLiteException e) {
            Logger.e(TAG, "parseMediaInfoWithMediaIndexArray error: " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "parseMediaInfoWithMediaIndexArray error: " + e.getMessage());
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
            Logger.info(TAG, "parseMediaInfoWithMediaIndexArray end");
        }
    }

    /**
     * Reserves fileName in destPath and returns it unchanged on first use. Later calls number from
     * the stored counter and skip any numbered name already registered. Numbered names enter the
     * map only when some item's own original name has that form. Example: if "IMG(1).JPG" was
     * registered earlier, the second "IMG.JPG" becomes "IMG(2).JPG".
     */
    public final String uniqueFileName(HashMap<String, Integer> imgMap, String destPath,
            String fileName) {
        int count;
        String newMediaInfoFileName;
        String baseKey = destPath + "/" + fileName;
        if (!imgMap.containsKey(baseKey)) {
            imgMap.put(baseKey, 0);
            return fileName;
        } else {
            count = imgMap.get(baseKey);
            while (true) {
                count += 1;
                // The second "IMG.JPG" in one folder becomes "IMG(1).JPG", the third "IMG(2).JPG".
                // Only the base key'baseKey counter is stored, not the numbered names.
                newMediaInfoFileName =
                        FileUtils.removeExtension(fileName) + "(" + count + ")." + FileUtils
                                .getFileExtension(fileName);
                if (imgMap.containsKey(destPath + "/" + newMediaInfoFileName)) {
                    continue;
                }
                imgMap.put(baseKey, count);
                break;
            }
        }
        return newMediaInfoFileName;
    }

    /**
     * Read by the copy threads as the progress denominator.
     */
    public int getTotalCount() {
        return totalCount.get();
    }

    public long getTotalSize() {
        return totalSize.get();
    }

    /**
     * Replaces every collection and counter with a new object and clears the callback and cache.
     * It also shuts down the pool. The context, remoteService, sInstance and AlbumRoot.rootIndex
     * keep their values.
     */
    public void reset() {
        albumPaths = new ArrayList<>();
        albumTitles = new HashMap<>();
        albumPathMap = new HashMap<>();
        albumParentIndex = new HashMap<>();
        mediaInfos = new ArrayList<>();
        afcMediaInfos = new ArrayList<>();
        assetAttributes = new HashMap<>();
        albumIndexMap = new HashMap<>();
        mediaIndexes = new ArrayList<>();
        fileIdMap = new HashMap<>();
        mAssetTable = "";
        mAlbumTable = "";
        mMediaIndexKey = "";
        mIsNewAsset = false;
        totalCount = new AtomicInteger(0);
        processedCount = new AtomicInteger(0);
        successCount = new AtomicInteger(0);
        totalSize = new AtomicLong(0);
        restoredSize = new AtomicLong(0);
        callback = null;
        galleryCache = null;
        if (taskExecutor != null) {
            taskExecutor.shutdown();
            taskExecutor = null;
        }
        iCloudPictureCount = 0;
        iCloudVideoCount = 0;
    }
}
