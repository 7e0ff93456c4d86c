/*
 * Builds MediaStore selection strings and runs the content-resolver queries that group media and
 * document files into folder modules for a category code. The static block assembles two document
 * selections once, at class load. createSelectionByCategory copies one of them, adds cache-path
 * exclusions through buildNotLikeSuffix and joins the storage-root clause from
 * SelectionBuilder.buildSelection. queryByCategory dispatches to the photo, document or media
 * query managers and logs per-folder counts. collectBuckets walks the image or video table and
 * feeds each non-empty file to a BucketCollector. The volatile queryStopped flag is shared state
 * toggled by startQuery and stopQuery.
 */
package app.mediascan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import app.log.Logger;
import app.media.query.DocumentQueryManager;
import app.media.query.MediaQueryManager;
import app.media.query.PhotoQueryManager;
import app.backup.module2.BaseModule;
import app.backup.module2.SecondLevelModule;
import app.util4.SysVersionUtil;
import app.util6.BucketCollector;
import app.util6.IoUtils;
import app.util6.PathProvider;
import app.util6.StoragePaths;
import media.MediaUtils;

public final class MediaFileManager {
    private static final String TAG = "MediaFileManager";

    /**
     * Written by startQuery and stopQuery and read through isQueryStopped; volatile makes a write
     * from one thread visible to a query running on another without locking.
     */
    public static volatile boolean queryStopped;

    /**
     * Each entry becomes one "(mime_type='...') OR " term in both document selections built by the
     * static block, so adding a type here widens both; values are pasted into the SQL as-is and
     * must not contain a single quote.
     */
    public static final String[] documentMimeTypes = {
        "application/pdf",
        "application/msword",
        "application/vnd.ms-excel",
        "text/comma-separated-values",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
        "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.presentationml.template",
        "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "application/x-dot",
        "text/rtf",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
        "application/rtf",
        "application/mspowerpoint",
        "application/epub+zip",
        "application/rar",
        "application/x-tar",
        "application/zip",
        "application/gzip",
        "application/x-7z-compressed"
    };

    /**
     * Appended only to selectionWithText, so these types match only when createSelectionByCategory
     * finds text content enabled.
     */
    public static final String[] textMimeTypes = {"text/plain", "text/html"};

    /**
     * Shared mutable builders filled once by the static block; readers must copy them, as
     * createSelectionByCategory does with toString, rather than append, or every later selection
     * would carry the added text.
     */
    public static StringBuilder selectionWithoutText;

    /**
     * Holds the same terms as selectionWithoutText plus the textMimeTypes terms, placed before the
     * path conditions so they stay inside the opening parenthesis.
     */
    public static StringBuilder selectionWithText;

    static {
        // This opening parenthesis stays open through every MIME term and is closed only by the
        // one appended to pathConditions, so the finished text reads ((mime_type='a') OR ... OR
        // (_data LIKE '%.rar') OR (...) OR (...) OR (...)) AND (_size != 0 ).
        final StringBuilder baseSelection = new StringBuilder();
        baseSelection.append("(");
        for (String mimeType : documentMimeTypes) {
            baseSelection.append("(")
                .append(MediaStore.Files.FileColumns.MIME_TYPE)
                .append("='")
                .append(mimeType)
                .append("') OR ");
        }
        // Both copies start from the same MIME terms, each ending in a dangling OR that the path
        // conditions appended later complete.
        selectionWithoutText = new StringBuilder(baseSelection);
        selectionWithText = new StringBuilder(baseSelection);
        for (String mimeType : textMimeTypes) {
            selectionWithText.append("(")
                .append(MediaStore.Files.FileColumns.MIME_TYPE)
                .append("='")
                .append(mimeType)
                .append("') OR ");
        }
        // fileCondition supplies the last clause of each directory selection below, plus the two
        // closing parentheses that finish it. On Q and later, audio rows are excluded by media
        // type; earlier releases exclude any _data that also appears in the audio table.
        final StringBuffer fileCondition = new StringBuffer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fileCondition.append(MediaStore.Files.FileColumns.MEDIA_TYPE);
            fileCondition.append(" != ");
            fileCondition.append(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
            fileCondition.append(")");
            fileCondition.append(")");
        } else {
            fileCondition.append(MediaStore.Files.FileColumns.DATA);
            fileCondition.append(" not in (select ");
            fileCondition.append(MediaStore.Files.FileColumns.DATA);
            fileCondition.append(" from audio)");
            fileCondition.append(")");
            fileCondition.append(")");
        }
        // Each directory selection matches files under one path pattern that are neither images
        // nor videos; it opens "((" and then three "and (" groups, and the trailing "))" from
        // fileCondition brings the count back to zero.
        String fileSelection = "((" +
            MediaStore.Files.FileColumns.DATA + " like '%/Honor Share/%') and (" +
            MediaStore.Files.FileColumns.MEDIA_TYPE + " != " +
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ") and (" +
            MediaStore.Files.FileColumns.MEDIA_TYPE + " != " +
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") and (" + fileCondition;
        String shareDataSelection = "((" +
            MediaStore.Files.FileColumns.DATA + " like '%/HiHonor/MyDocuments/%') and (" +
            MediaStore.Files.FileColumns.MEDIA_TYPE + " != " +
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ") and (" +
            MediaStore.Files.FileColumns.MEDIA_TYPE + " != " +
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") and (" +
            fileCondition;
        String localShareSelection = "((" +
            MediaStore.Files.FileColumns.DATA + " like '%/ MyDocuments/%') and (" +
            MediaStore.Files.FileColumns.MEDIA_TYPE + " != " +
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ") and (" +
            MediaStore.Files.FileColumns.MEDIA_TYPE + " != " +
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") and (" + fileCondition;
        // The .rar suffix match is ORed with the MIME terms, so such files are selected whatever
        // MIME type the store recorded.
        StringBuilder pathConditions = new StringBuilder();
        pathConditions.append("(")
            .append(MediaStore.Files.FileColumns.DATA)
            .append(" LIKE '%.rar')")
            .append(" OR ")
            .append(fileSelection)
            .append(" OR ")
            .append(shareDataSelection)
            .append(" OR ")
            .append(localShareSelection);
        // Closes the parenthesis opened at the start of baseSelection, so the size test below
        // applies to the whole OR chain rather than only its last term.
        pathConditions.append(")");
        // exclude empty files
        pathConditions.append(" AND ");
        pathConditions.append('(').append(MediaStore.Files.FileColumns.SIZE)
            .append(" != ").append(0).append(" )");
        selectionWithoutText.append(pathConditions);
        selectionWithText.append(pathConditions);
    }

    /**
     * Logs each folder's key and sub-count and their total; a null list is logged and skipped,
     * while an empty list logs a total of 0.
     */
    public static void printModuleInfo(String action, List<SecondLevelModule> listFolder) {
        Logger.infoParts(TAG, "printModuleNumInfo begin ", action);
        if (listFolder == null) {
            Logger.info(TAG, "secondLevelModules is null");
            return;
        }
        int totalCount = 0;
        for (SecondLevelModule secondLevelModule : listFolder) {
            totalCount += secondLevelModule.getSubCount();
            Logger.infoParts(TAG, "folder name ", secondLevelModule.getKey(),
                ", num ", secondLevelModule.getSubCount());
        }
        Logger.infoParts(TAG, "printModuleNumInfo end ", action, ", totalNum ", totalCount);
    }

    /**
     * build like condition, like: _data like '%dir%' or _data like '%dir%'
     *
     * @param context context
     * @param isWifiSettings boolean
     * @return String
     */
    public static String buildPathLikeSelection(Context context, boolean isWifiSettings) {
        // Example: directories [A, B] give "_data like '%A%' or _data like '%B%'", matching the
        // name anywhere in the path; an empty list gives an empty string.
        List<String> baseDirList = PathProvider.getBaseDirList(context, isWifiSettings);
        StringBuilder sb = new StringBuilder();
        int size = baseDirList.size();
        for (int i = 0; i < size; ++i) {
            sb.append(MediaStore.Files.FileColumns.DATA)
                .append(" like '%").append(baseDirList.get(i)).append("%'");
            if (i != size - 1) {
                sb.append(" or ");
            }
        }
        return sb.toString();
    }

    /**
     * create the query selection for the category
     *
     * @param category category value
     * @param context context
     * @return selection string
     */
    public static String createSelectionByCategory(int category, Context context) {
        // Stays null unless one of the two special category groups below builds a prefix; null
        // means the storage-root clause from SelectionBuilder is returned on its own.
        StringBuilder selectionBuilder = null;
        // For 506 and 515 the document clause is narrowed by two NOT LIKE cache exclusions. With
        // prefix P and local cache path C, the local exclusion adds " AND (_data NOT LIKE
        // 'PC/%')".
        if (category == 506 || category == 515) {
            String selectionAppend;

            // check the text content setting
            if (CloneStatus.isTextEnabled(context)) {
                Logger.info(TAG, "createSelectionByCategory use with text");
                selectionAppend = selectionWithText.toString();
            } else {
                Logger.info(TAG, "createSelectionByCategory use without text");
                selectionAppend = selectionWithoutText.toString();
            }
            // A new builder is used so the shared static selection is never modified.
            selectionBuilder = new StringBuilder(selectionAppend);

            // exclude the local and cloud cache paths under the storage prefix
            String localCache = CloneStatus.getLocalCachePath() + "/%')";
            String cloudCache = CloneStatus.getCloudCachePath() + "/%')";
            // Both keywords end in "/%')" because buildNotLikeSuffix leaves its clause open after
            // the prefix; a null result, meaning no primary prefix, just skips that exclusion.
            StringBuilder localCacheSelection = buildNotLikeSuffix(context, localCache);
            StringBuilder cloudCacheSelection = buildNotLikeSuffix(context, cloudCache);
            if (localCacheSelection != null) {
                selectionBuilder.append(localCacheSelection.toString());
            }
            if (cloudCacheSelection != null) {
                selectionBuilder.append(cloudCacheSelection.toString());
            }
        }

        // For 504 and 513, when SysVersionUtil.isVendorPhone holds, the builder starts fresh with
        // one NOT LIKE term dropping the local cache path. The closing quote is appended directly
        // here and no parenthesis is opened.
        if (category == 504 || category == 513) {
            if (SysVersionUtil.isVendorPhone()) {
                boolean isSecondSpace = CloneStatus.isSecondSpace();
                String[] pathPrefix = StoragePaths.getPathPrefixes(context);
                // A null slot 0 is taken to mean no prefixes at all, even in the second space,
                // which otherwise reads slot 1.
                if (pathPrefix[0] != null) {
                    selectionBuilder = new StringBuilder();
                    selectionBuilder.append(MediaStore.Files.FileColumns.DATA)
                        .append(" NOT LIKE '");
                    if (isSecondSpace) {
                        selectionBuilder.append(pathPrefix[1]);
                    } else {
                        selectionBuilder.append(pathPrefix[0]);
                    }
                    selectionBuilder.append(CloneStatus.getLocalCachePath())
                        .append("/%'");
                }
            }
        }
        // A prefix clause is ANDed with the storage-root clause. If that clause is null or empty
        // the result is null, not the prefix alone, so callers must handle a null selection.
        if (selectionBuilder == null) {
            return SelectionBuilder.buildSelection(context, category);
        } else {
            String path = SelectionBuilder.buildSelection(context, category);
            if (!TextUtils.isEmpty(path)) {
                selectionBuilder.append(" AND ").append(path);
                return selectionBuilder.toString();
            } else {
                return null;
            }
        }
    }

    /**
     * build a NOT LIKE condition for the key word under the storage path prefix
     *
     * @param context context
     * @param keyWord keyWord
     * @return StringBuilder, or null if there is no storage path prefix
     */
    public static StringBuilder buildNotLikeSuffix(Context context, String keyWord) {
        // Returns text starting with " AND (" so it can follow another condition directly. The
        // quote and parenthesis it opens are closed only by keyWord, which must therefore end in
        // "')". The second space uses prefix slot 1, otherwise slot 0.
        boolean isSecondSpace = CloneStatus.isSecondSpace();
        String[] pathPrefix = StoragePaths.getPathPrefixes(context);
        StringBuilder selectionBuilder = null;
        if (pathPrefix[0] != null) {
            selectionBuilder = new StringBuilder();
            selectionBuilder.append(" AND ")
                .append("(")
                .append(MediaStore.Files.FileColumns.DATA)
                .append(" NOT LIKE '");
            if (isSecondSpace) {
                selectionBuilder.append(pathPrefix[1]);
            } else {
                selectionBuilder.append(pathPrefix[0]);
            }
            selectionBuilder.append(keyWord);
        }
        return selectionBuilder;
    }

    /**
     * query the folder information by category
     *
     * @param context context
     * @param category category
     * @param action action
     * @return SecondLevelModule
     */
    public static List<SecondLevelModule> queryFolders(Context context, int category, String action) {
        // 506 and 515 go to the document query manager; every other code, including ones
        // queryByCategory never passes, goes to the media query manager.
        if (category == 506 || category == 515) {
            return new DocumentQueryManager(context, category, action).queryDocuments();
        }
        return new MediaQueryManager(context, category, action).queryMedia();
    }

    /**
     * query the module info by category code, include the module subsize
     *
     * @param context context
     * @param category category code
     * @param action action
     * @return the folder modules, or null for an unknown category
     */
    public static List<SecondLevelModule> queryByCategory(final Context context, final int category, final String action) {
        // Stays null for codes outside the listed cases, and that null is still passed to
        // printModuleInfo and returned.
        List<SecondLevelModule> listFolder = null;
        switch (category) {
            case 503:
            case 512:
                listFolder = new PhotoQueryManager(context, category, action).queryBuckets();
                break;
            case 504:
            case 505:
            case 506:
            case 513:
            case 514:
            case 515:
                listFolder = queryFolders(context, category, action);
                break;
            default:
                break;
        }
        printModuleInfo(action, listFolder);
        return listFolder;
    }

    /**
     * Each category pair maps to one external-volume table: 503/512 images, 505/514 video, 504/513
     * audio and 506/515 files. Any other code returns null.
     */
    @SuppressLint("NewApi")
    public static Uri getContentUri(int category) {
        Uri uri = null;
        switch (category) {
            case 503:
                uri = MediaStore.Images.Media.getContentUri("external");
                break;
            case 505:
                uri = MediaStore.Video.Media.getContentUri("external");
                break;
            case 504:
                uri = MediaStore.Audio.Media.getContentUri("external");
                break;
            case 506:
                uri = MediaStore.Files.getContentUri("external");
                break;
            case 512:
                uri = MediaStore.Images.Media.getContentUri("external");
                break;
            case 514:
                uri = MediaStore.Video.Media.getContentUri("external");
                break;
            case 513:
                uri = MediaStore.Audio.Media.getContentUri("external");
                break;
            case 515:
                uri = MediaStore.Files.getContentUri("external");
                break;
            default:
                break;
        }
        return uri;
    }

    /**
     * get the bucketCollector info
     *
     * @param context the context
     */
    public static void collectBuckets(Context context, String action, int category, boolean isWifiSettings) {
        // A null context returns before the collector is created, so finish() is not called in
        // that case.
        if (context == null) {
            return;
        }
        BucketCollector bucketCollector = new BucketCollector(context, action);
        // Only 503 and 512 use the image URI. Every other category queries the video table.
        Uri uri = category == 503 || category == 512
            ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String selection = buildPathLikeSelection(context, isWifiSettings);
        Cursor cursor = null;
        try {
            String[] columns = new String[]{
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
                MediaStore.Images.ImageColumns.DATE_TAKEN
            };
            // Only the directory LIKE chain filters rows; no selection arguments or sort order are
            // passed, so rows come in the provider's default order.
            cursor = context.getContentResolver().query(uri, columns, selection, null, null);
            // A null, empty or column-less cursor ends the scan early, and the finally block still
            // closes the cursor and calls finish().
            if (cursor == null || cursor.getCount() <= 0 || cursor.getColumnCount() <= 0) {
                return;
            }
            Logger.infoParts(TAG, action, " cursor count is ", cursor.getCount());
            cursor.moveToFirst();
            int columnDataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            // Inside this do-while, continue jumps to the moveToNext() test, so a row whose path
            // is missing or not a regular file is skipped rather than ending the loop.
            do {
                String filePath = cursor.getString(columnDataIndex);
                File file = new File(filePath);
                if (!file.isFile() || !file.exists()) {
                    continue;
                }
                // Zero-length files are dropped. Outside the image pair, addVideoBucket adds only
                // 505 and 514, so rows read for any other category are not added.
                if (file.length() > 0) {
                    if (category == 503 || category == 512) {
                        addImageBucket(bucketCollector, cursor, file, filePath);
                    } else {
                        addVideoBucket(bucketCollector, cursor, category, file, filePath);
                    }
                }
            } while (cursor.moveToNext());
        } catch (SQLiteException exception) {
            // Each failure type is only logged. The walk stops at the failing row, rows already
            // added stay in the collector, and the finally block still runs.
            Logger.e(TAG, "SQLiteException getImagebucket ERROR!");
        } catch (IllegalArgumentException exception) {
            Logger.e(TAG, "IllegalArgumentException Runtime getImageBuckets ERROR!");
        } catch (IllegalStateException exception) {
            Logger.e(TAG, "IllegalStateException getImageBuckets ERROR.");
        } catch (SecurityException exception) {
            Logger.e(TAG, "SecurityException getImageBuckets ERROR!");
        } catch (Exception exception) {
            Logger.e(TAG, "other ERROR!");
        } finally {
            // finish() runs on every path past the null-context check, including an empty or
            // failed query.
            IoUtils.close(cursor);
            bucketCollector.finish();
        }
    }

    /**
     * Runs the loader's startLoading and reports its main stats as the module's total count and
     * real size. The external stats are added as progress, size first and then count.
     */
    public static BaseModule createBackupTask(Context context) {
        WeChatRecordLoader.LoadResult loadResult = WeChatRecordLoader.getInstance(context).startLoading();
        BaseModule baseModule = new BaseModule(517);
        baseModule.setTotalCount(loadResult.getMainStats().getCount());
        baseModule.setRealSize(loadResult.getMainStats().getSize());
        baseModule.addProgress(loadResult.getExternalStats().getSize(), loadResult.getExternalStats().getCount());
        return baseModule;
    }

    /**
     * The four column indexes are looked up on every call, once per row. A missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException, which collectBuckets catches.
     * bucketPath receives the file's full path.
     */
    public static void addImageBucket(BucketCollector collector, Cursor cursor, File file, String bucketPath) {
        int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);
        int latitudeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LATITUDE);
        int longitudeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LONGITUDE);
        int dateTakenIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
        // The store's modification value goes through MediaUtils.getLastModified together with the
        // file, and the date-taken value through normalizeTimestamp, before reaching the
        // collector.
        long lastModified = MediaUtils.getLastModified(file, cursor.getLong(dateModifiedIndex));
        double latitude = cursor.getDouble(latitudeIndex);
        double longitude = cursor.getDouble(longitudeIndex);
        long dateTaken = MediaUtils.normalizeTimestamp(cursor.getLong(dateTakenIndex));
        collector.addFile(bucketPath, lastModified, latitude, longitude, dateTaken);
    }

    /**
     * Only 505 and 514 add anything; any other category code returns without touching the
     * collector.
     */
    public static void addVideoBucket(BucketCollector collector, Cursor cursor, int category, File file, String bucketPath) {
        if (category == 505 || category == 514) {
            int dateTakenIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN);
            long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
            long lastModified = MediaUtils.getLastModified(file, dateModified);
            long dateTaken = MediaUtils.normalizeTimestamp(cursor.getLong(dateTakenIndex));
            double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.LATITUDE));
            double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.LONGITUDE));
            collector.addFile(bucketPath, lastModified, latitude, longitude, dateTaken);
        }
    }

    /**
     * Returns false until stopQuery runs, since a static boolean starts false.
     */
    public static boolean isQueryStopped() {
        return queryStopped;
    }

    /**
     * start query data
     */
    public static void startQuery() {
        Logger.info(TAG, "start query data");
        queryStopped = false;
    }

    /**
     * stop query data
     */
    public static void stopQuery() {
        Logger.info(TAG, "stop query data");
        queryStopped = true;
    }


    /**
     * Records whether the module's files of the media type are sent with it.
     */
    public static void setRecordFlag(Context context, String moduleName, int type, boolean flag) {
        // Saved under the key moduleName + "_" + type in the private "media_record_flag"
        // preferences, e.g. module "x" with type 3 gives "x_3". apply() updates memory at once and
        // writes to disk asynchronously.
        context.getSharedPreferences("media_record_flag", Context.MODE_PRIVATE).edit()
            .putBoolean(moduleName + "_" + type, flag).apply();
    }
}
