/*
 * Scans image rows of one category from the external images table and groups them into bucket
 * modules keyed by the provider's bucket id. queryBuckets runs the query sorted by bucket name,
 * and collectBuckets walks the rows. For each valid file it counts the file into its bucket,
 * checks whether it is a live photo, queues a FileEntry in the FileLoader and records date and
 * location data in the BucketCollector. resolveColumns fills the column-index fields that
 * buildItem and saveExtraInfo read, so it runs before the first row. closeCursor flushes the
 * loader and finishes the collector on every exit of queryBuckets.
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
import app.util6.IoUtils;
import app.util6.StoragePaths;
import media.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoQueryManager extends BaseQueryManager {
    public Uri uri;
    public String selection;
    public String[] projection;
    /**
     * Sorting by display name and then by id keeps each bucket's rows together, so buckets appear
     * in the returned list in name order.
     */
    public String sortOrder;

    public FileLoader database;
    public BucketCollector store;
    public String[] extensions;

    public int dataColumn;
    public int bucketIdColumn;
    public int bucketNameColumn;
    public int latitudeColumn;
    public int longitudeColumn;
    public int dateTakenColumn;
    public int dateModifiedColumn;
    public int sizeColumn;

    public PhotoQueryManager(Context context, int type, String sourceName) {
        super(context, type, sourceName);
        initQuery();
    }

    /**
     * Every image bucket asks CloneStatus for its mode using the storage paths from initQuery, and
     * the path of the bucket's first valid file becomes its file path.
     */
    private SecondLevelModule createBucket(String filePath, String bucketName, String bucketId) {
        int moduleMode = CloneStatus.getModuleMode(type, filePath, extensions);
        SecondLevelModule bucket = new SecondLevelModule(sourceName, moduleMode, type);
        bucket.setBucketName(bucketName);
        bucket.setFilePath(filePath);
        bucket.setModuleId(bucketId);
        return bucket;
    }

    private void closeCursor(Cursor cursor) {
        IoUtils.closeQuietly(cursor);
        database.flush();
        store.finish();
    }

    /**
     * A row counts only if its path names an existing regular file and the provider's size is
     * above zero. The size comes from the SIZE column, not from the File, so a file reported with
     * size 0 is logged as not found and skipped.
     */
    private ArrayList<SecondLevelModule> collectBuckets(Cursor cursor) {
        Logger.infoJoined("PhotoQueryHelper", sourceName, " cursor count is ", cursor.getCount());
        cursor.moveToFirst();
        resolveColumns(cursor);
        Map<String, SecondLevelModule> buckets = new HashMap<>();
        ArrayList<SecondLevelModule> ret = new ArrayList<>();
        do {
            // The provider's BUCKET_ID serves as the map key, the module id and the entry's bucket
            // id. The display name from the bucket's first valid row names the module.
            String parentPath = cursor.getString(bucketIdColumn);
            String path = cursor.getString(dataColumn);
            File file = new File(path);
            String bucketName = cursor.getString(bucketNameColumn);
            long fileSize = cursor.getLong(sizeColumn);
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
            if (file.isFile() && file.exists() && fileSize > 0L) {
                if (!buckets.containsKey(parentPath)) {
                    SecondLevelModule bucket = createBucket(path, bucketName, parentPath);
                    ret.add(bucket);
                    buckets.put(parentPath, bucket);
                }
                // The bucket is looked up after the insert, so new and existing buckets take the
                // same path. Three valid rows in one bucket with sizes 100, 200 and 300 leave a
                // count of 3 and a size of 600.
                SecondLevelModule bucket = buckets.get(parentPath);
                if (bucket != null) {
                    bucket.increaseCount();
                    bucket.addSize(fileSize);
                }
                // The live-photo result is stored on the entry and passed to the collector, so
                // unlike the video scan, live photos are kept, not skipped. The entry also carries
                // the row's _ID.
                boolean isLivePhoto = isLivePhoto(id);
                FileEntry item = buildItem(cursor, parentPath, file, path, fileSize);
                item.setLivePhoto(isLivePhoto);
                item.setMediaId(id);
                database.addEntry(item);
                // 保存额外信息：包括纬度、经度、照片创建时间、修改时间等
                saveExtraInfo(store, cursor, file, path, isLivePhoto);
            } else {
                Logger.warn("PhotoQueryHelper", "file not found");
            }
        } while (cursor.moveToNext() && !isStopped());

        return ret;
    }

    /**
     * This reads dateTakenColumn, so resolveColumns must have run first.
     */
    public final FileEntry buildItem(Cursor cursor, String parentPath, File file, String path, long fileSize) {
        FileEntry item = new FileEntry(type);
        item.initImage(sourceName, path, file.getName(), fileSize);
        item.setDateTaken(cursor.getLong(dateTakenColumn));
        item.setBucketId(parentPath);
        return item;
    }

    /**
     * Any missing column throws IllegalArgumentException, which queryBuckets catches before
     * returning null.
     */
    private void resolveColumns(Cursor cursor) {
        dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
        bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
        dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
        dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
        latitudeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LATITUDE);
        longitudeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LONGITUDE);
        sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
    }

    private void initQuery() {
        store = new BucketCollector(context, sourceName);
        database = new FileLoader(context, sourceName, true);
        extensions = StoragePaths.getPaths(context);

        // The images table is always queried on the external volume, whatever the type; only the
        // selection depends on the type.
        uri = MediaStore.Images.Media.getContentUri("external");
        selection = MediaFileManager.createSelectionByCategory(type, context);

        projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.LATITUDE,
                MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.SIZE};

        sortOrder = "bucket_display_name asc ,bucket_id asc";
    }

    /**
     * 判断是否是动态图
     */
    @SuppressWarnings("unchecked")
    private boolean isLivePhoto(long imgId) {
        // On Honor phones every image is reported as not live. Otherwise a new LivePhotoCore is
        // initialised per call for a single id, and a non-zero init result is only logged. A
        // missing or false map entry, or any Throwable, yields false.
        if (SysVersionUtil.isHonorPhone()) {
            return false;
        }
        ArrayList dataList;
        LivePhotoCore livePhotoCore;
        Map<Long, Boolean> resultMap;

        Boolean isLivePhoto = false;
        dataList = new ArrayList(1);
        dataList.add(imgId);
        try {
            livePhotoCore = new LivePhotoCore();
            boolean initResult = livePhotoCore.initCore(context) == 0;
            Logger.debug("PhotoQueryHelper", "isLivePhoto initResult = " + initResult);
            resultMap = (Map<Long, Boolean>) livePhotoCore.isLivePhoto(dataList);
            isLivePhoto = (Boolean) resultMap.get(imgId);
            if (isLivePhoto != null && isLivePhoto) {
                return true;
            }
        } catch (Throwable t) {
            Logger.debug("PhotoQueryHelper", "isLivePhoto err = " + t);
        }
        return false;
    }

    /**
     * The taken date is normalized by MediaUtils, and the modification time comes from
     * MediaUtils.getLastModified given the file and the row's value. Latitude and longitude are
     * read as doubles.
     */
    public final void saveExtraInfo(BucketCollector store, Cursor cursor, File file, String path,
                                    boolean isLivePhoto) {
        long dateTaken = MediaUtils.normalizeTimestamp(cursor.getLong(dateTakenColumn));
        long dateModified = MediaUtils.getLastModified(file, cursor.getLong(dateModifiedColumn));
        store.addImageInfo(path, dateModified, cursor.getDouble(latitudeColumn),
                cursor.getDouble(longitudeColumn), dateTaken, isLivePhoto);
    }

    /**
     * Returns an empty list for a null or empty cursor and null when an exception is caught during
     * the query or collectBuckets. Otherwise it returns the buckets, which are partial if the stop
     * flag was set. The empty-cursor return skips the end and timing logs, and the timing
     * otherwise includes the closing and flushing in the finally block.
     */
    public List<SecondLevelModule> queryBuckets() {
        Logger.info("PhotoQueryHelper", "getImageBuckets start");
        long start = System.currentTimeMillis();
        // stays null when the query fails
        List<SecondLevelModule> buckets = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, null, sortOrder);
            if (isCursorEmpty(cursor)) {
                return Collections.emptyList();
            }

            buckets = collectBuckets(cursor);
        } catch (SQLiteException error) {
            Logger.error("PhotoQueryHelper", "Runtime getImagebucket ERROR!");
        } catch (IllegalArgumentException | IllegalStateException | SecurityException error) {
            Logger.error("PhotoQueryHelper", "getImageBuckets ERROR!" + error.getMessage());
        } catch (Exception error) {
            Logger.error("PhotoQueryHelper", "queryBucketDataInternal Exception!");
        } finally {
            closeCursor(cursor);
        }
        Logger.info("PhotoQueryHelper", "getImageBuckets end");
        long end = System.currentTimeMillis();
        Logger.infoJoined("PhotoQueryHelper", "getMediaModuleCount ", sourceName, " , cost ",
                (end - start), ", isStop ", isStopped());
        return buckets;
    }
}
