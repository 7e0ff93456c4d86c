/*
 * Scans photo or video rows of one category from the content provider and groups the files by
 * parent directory into bucket modules. queryMedia runs the query, and collectBuckets walks the
 * cursor, creating one bucket per parent path and adding each file to it. Each row also becomes a
 * FileEntry queued in the FileLoader, and for video types its extra metadata is recorded in the
 * BucketCollector. resolveColumns stores the column indexes in fields once per query, and
 * buildItem and recordMediaInfo then read them, so it must run before any row is processed.
 * closeCursor flushes the loader and finishes the collector on every exit of queryMedia.
 */
package app.media.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;

import com.motion.core.LivePhotoCore;

import app.util4.SysVersionUtil;
import app.backup.module2.FileEntry;
import app.backup.module2.SecondLevelModule;
import app.log.Logger;
import app.mediascan.CloneStatus;
import app.mediascan.FileLoader;
import app.mediascan.MediaFileManager;
import app.util6.BucketCollector;
import app.util6.FileUtils;
import app.util6.IoUtils;
import app.util6.StoragePaths;
import media.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaQueryManager extends BaseQueryManager {
    /**
     * Types other than video query only the path column.
     */
    public static final String[] defaultProjection = new String[]{MediaStore.Video.Media.DATA};
    public Uri uri;
    public String selection;
    public String[] projection;
    public FileLoader database;
    public BucketCollector store;
    public String[] extensions;

    /**
     * These indexes are filled by resolveColumns. idColumn stays -1 unless the type is video,
     * which turns off the live-photo check.
     */
    public int idColumn;
    public int dataColumn;
    public int latitudeColumn;
    public int longitudeColumn;
    public int dateTakenColumn;
    public int dateModifiedColumn;
    public int durationColumn;

    public MediaQueryManager(Context context, int type, String sourceName) {
        super(context, type, sourceName);
        initQuery();
    }

    /**
     * Types 505 and 514 get the full video projection, whose columns resolveColumns looks up with
     * getColumnIndexOrThrow; any other type gets defaultProjection.
     */
    public static String[] getProjection(int type) {
        String[] projection = defaultProjection;
        if (isVideo(type)) {
            projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.LONGITUDE,
                    MediaStore.Video.Media.DATE_TAKEN};
        }

        return projection;
    }

    public static boolean isVideo(int type) {
        return type == 505 || type == 514;
    }

    public final FileEntry buildItem(Cursor cursor, String parentPath, File file, long duration) {
        FileEntry item = new FileEntry(type);
        item.initMedia(sourceName, file, duration);
        item.setDateTaken(cursor.getLong(dateTakenColumn));
        item.setBucketId(parentPath);
        return item;
    }

    /**
     * Only type 505 asks CloneStatus for a module mode, passing the storage paths from initQuery;
     * every other type uses mode 4.
     */
    public final SecondLevelModule createBucket(String filePath, String bucketName, String bucketId) {
        int moduleMode = 4;
        if (type == 505) {
            moduleMode = CloneStatus.getModuleMode(type, filePath, extensions);
        }
        SecondLevelModule bucket = new SecondLevelModule(sourceName, moduleMode, type);
        bucket.setBucketName(bucketName);
        bucket.setModuleId(bucketId);
        bucket.setFilePath(filePath);
        return bucket;
    }

    /**
     * This runs from queryMedia's finally block, so the loader flush and the collector finish
     * happen after empty, failed and stopped scans alike.
     */
    public final void closeCursor(Cursor cursor) {
        IoUtils.closeQuietly(cursor);
        database.flush();
        store.finish();
    }

    /**
     * Buckets are returned in the order their first file appears in the cursor, which is sorted by
     * path descending. The map keyed by parent path finds an existing bucket, and the list keeps
     * that order. Two files in /a/b share one bucket, whose count becomes 2 and whose size is the
     * sum of both lengths.
     */
    public final ArrayList<SecondLevelModule> collectBuckets(Cursor cursor) {
        Logger.infoJoined("MediaQueryManager", sourceName, " cursor count is ", cursor.getCount());
        cursor.moveToFirst();
        resolveColumns(cursor);
        Map<String, SecondLevelModule> buckets = new HashMap<>();
        ArrayList<SecondLevelModule> ret = new ArrayList<>();
        do {
            String path = cursor.getString(dataColumn);
            long duration = cursor.getLong(durationColumn);
            File file = new File(path);
            // For video types each row's _ID is checked first, and a live photo is skipped before
            // any bucket or entry is touched. A continue in a do-while still evaluates the loop
            // condition, so the scan moves on to the next row.
            if (idColumn >= 0) {
                long id = cursor.getLong(idColumn);
                if (isLivePhoto(id)) {
                    Logger.info("MediaQueryManager", "doMediaQuery isLivePhoto " + id);
                    continue;
                }
            }
            // An invalid file is logged and adds nothing to any bucket, loader or collector.
            if (MediaUtils.isInvalidFile(file)) {
                Logger.warn("MediaQueryManager", "file not found");
            } else {
                File parentFile = file.getParentFile();
                String bucketName = parentFile.getName();
                // The parent path serves as the bucket key, the module id and the entry's bucket
                // id, which links each FileEntry to its bucket.
                String parentPath = FileUtils.getFilePath(parentFile);
                SecondLevelModule bucket = null;
                if (buckets.containsKey(parentPath)) {
                    bucket = buckets.get(parentPath);
                } else {
                    bucket = createBucket(path, bucketName, parentPath);
                    ret.add(bucket);
                    buckets.put(parentPath, bucket);
                }
                if (bucket != null) {
                    bucket.increaseCount();
                    bucket.addSize(file.length());
                }

                FileEntry item = buildItem(cursor, parentPath, file, duration);
                database.addEntry(item);
                // 保存额外信息：包括纬度、经度、视频创建时间、修改时间等
                recordMediaInfo(cursor, file, path);
            }
        } while (cursor.moveToNext() && !isStopped());
        return ret;
    }

    /**
     * This must run with the cursor positioned and before any row read. getColumnIndexOrThrow
     * throws IllegalArgumentException for a missing column, and queryMedia catches it.
     */
    public final void resolveColumns(Cursor cursor) {
        dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        idColumn = -1;
        if (isVideo(type)) {
            dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
            dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
            latitudeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LATITUDE);
            longitudeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LONGITUDE);
            durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        }
    }

    /**
     * Called from the constructor, so every field the query needs is set before queryMedia can
     * run.
     */
    public final void initQuery() {
        store = new BucketCollector(context, sourceName);
        database = new FileLoader(context, sourceName, true);
        extensions = StoragePaths.getPaths(context);

        uri = MediaFileManager.getContentUri(type);
        selection = MediaFileManager.createSelectionByCategory(type, context);
        projection = getProjection(type);
    }

    /**
     * Only video types record extra data: the taken date normalized by MediaUtils, a modification
     * time from MediaUtils.getLastModified given the file and the row's value, and latitude and
     * longitude read as doubles.
     */
    public final void recordMediaInfo(Cursor cursor, File file, String path) {
        // 保存额外信息：包括纬度、经度、视频创建时间、修改时间等
        if (isVideo(type)) {
            long dateTaken = MediaUtils.normalizeTimestamp(cursor.getLong(dateTakenColumn));
            long dateModified = MediaUtils.getLastModified(file, cursor.getLong(dateModifiedColumn));
            store.addVideoInfo(path, dateModified, cursor.getDouble(latitudeColumn),
                    cursor.getDouble(longitudeColumn), dateTaken);
        }
    }

    /**
     * 判断是否是动态图
     */
    @SuppressWarnings("unchecked")
    public final boolean isLivePhoto(long imgId) {
        // On Honor phones no row is treated as a live photo. Otherwise a fresh LivePhotoCore is
        // initialised for this one id, and an init result other than 0 is only logged. A missing
        // map entry, a false value or any Throwable all yield false, so the row is kept.
        if (SysVersionUtil.isHonorPhone()) {
            return false;
        }
        Boolean isLivePhoto = false;
        ArrayList<Long> dataList = new ArrayList(1);
        dataList.add(imgId);
        try {
            LivePhotoCore livePhotoCore = new LivePhotoCore();
            boolean initResult = livePhotoCore.initCore(context) == 0;
            Logger.debug("MediaQueryManager", "isLivePhoto initResult = " + initResult);
            Map<Long, Boolean> resultMap = (Map<Long, Boolean>) livePhotoCore.isLivePhoto(dataList);
            isLivePhoto = resultMap.get(imgId);
            if (isLivePhoto != null && isLivePhoto) {
                return true;
            }
        } catch (Throwable t) {
            Logger.debug("MediaQueryManager", "isLivePhoto err = " + t);
        }
        return false;
    }

    public List<SecondLevelModule> queryMedia() {
        Cursor cursor = null;
        // stays null on errors unless the buckets were already collected
        List<SecondLevelModule> buckets = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    projection,
                    selection,
                    null,
                    "_data desc , _size desc");
            // A null or empty cursor returns an empty list, yet the finally block still closes the
            // cursor and flushes the loader.
            if (isCursorEmpty(cursor)) {
                return Collections.emptyList();
            }

            buckets = collectBuckets(cursor);
            Logger.infoJoined("MediaQueryManager", "print count file: ",
                    database.getCount(),
                    ", isStop ",
                    isStopped());
            return buckets;
        } catch (SQLiteException | IllegalArgumentException | SecurityException error) {
            Logger.error("MediaQueryManager", "Runtime getMedia Data ERROR!");
            return buckets;
        } catch (Exception error) {
            Logger.error("MediaQueryManager", "queryMediaData Exception.");
            return buckets;
        } finally {
            closeCursor(cursor);
        }
    }
}
