/*
 * Copies photo library records from a cloud service onto the phone's shared storage.
 * GalleryRestorer reads downloaded record files and pairs each CPLAsset record with its CPLMaster
 * record. Each pair becomes a GalleryInfo holding download links. The restorer then downloads each
 * image into an album, screenshot or camera folder; for live photos it also fetches the video and
 * merges the two through LivePhotoCore. restore() prepares the indexer and the album map, queries
 * the cloud, and splits the list of record files over a fixed pool of worker threads, each running
 * parseRecordFiles on its share. All workers update the same atomic counters and the synchronized
 * clonedFilePaths map, which together drive the progress messages to the UI and decide when the
 * final flush and media scan run.
 */
package com.hihonor.android.clone.icloudclone.gallery;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.android.clone.icloudclone.gallery.GalleryInfo.AdjustmentType;
import com.hihonor.android.clone.icloudclone.gallery.GalleryInfo.CreationType;
import com.hihonor.android.clone.icloudclone.gallery.GalleryInfo.KindSubType;
import com.hihonor.android.clone.icloudclone.gallery.GalleryInfo.KindType;
import com.hihonor.android.clone.icloudclone.gallery.GalleryInfo.ResourceType;
import com.hihonor.android.clone.icloudclone.gallery.GalleryInfo.SyncState;
import com.motion.core.LivePhotoCore;

import app.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import app.clone.sync.DownloadAndRestoreManager;
import app.clone.sync.ICloudHttpManager;

import app.clone.report.BiUtil;

import app.icloud.GalleryMediaIndexer;
import app.icloud.ICloudCloneUtils;
import app.icloud.ModuleDataCache;

import app.restore.RestoreModuleInfo;

public class GalleryRestorer {
    /**
     * Record types are matched case-insensitively in buildGalleryInfoFromRecord: master records
     * are only cached, and asset records are turned into restorable items.
     */
    private static final String CPL_ASSET_TYPE = "CPLAsset";

    private static final String CPL_MASTER_TYPE = "CPLMaster";

    /**
     * Number of attempts downloadToFile makes for one URL; an attempt that gets no stream still
     * uses up one try.
     */
    private static final int DOWNLOAD_FILE_RETRY_COUNT = 5;

    /**
     * Codes passed to sendMsgToUi: UPDATE_CLOUD carries the record total, GETTING_CLOUD comes
     * after each parsed record, FINISH_CLOUD once parsing has reached the total, UPDATE_RESTORE
     * after each restored item, UPDATE_LOCAL on completion or early exit, and RESTORE_FAIL for
     * failed items.
     */
    private static final int EVENT_MSG_UPDATE_CLOUD = 0;

    private static final int EVENT_MSG_GETTING_CLOUD = 1;

    private static final int EVENT_MSG_FINISH_CLOUD = 2;

    private static final int EVENT_MSG_UPDATE_RESTORE = 4;

    private static final int EVENT_MSG_UPDATE_LOCAL = 5;

    private static final int EVENT_MSG_RESTORE_FAIL = 6;

    private static final String TAG_GALLERY = "gallery";

    /**
     * Name handed to GalleryMediaIndexer when restore creates it.
     */
    private static final String INDEXER_NAME = "icloud_gallery";

    /**
     * Item names that replace the ${f} placeholder in download URLs, each followed by the
     * extension; for example fileExt heic turns resOriginal. into resOriginal.heic. The four
     * constants serve ORIGINAL, SUB_ORIGINAL, MUTATION and SUB_MUTATION in that order.
     */
    private static final String DEFAULT_RES_ITEM = "resOriginal.";

    private static final String DEFAULT_SUB_RES_ITEM = "resOriginalVidComplRes.";

    private static final String DEFAULT_ORIGIN_RES_ITEM = "resJPEGFullRes.";

    private static final String DEFAULT_ORIGIN_SUB_RES_ITEM = "resVidComplRes.";

    /**
     * Root of the album folders: album names from assetFileNames must resolve inside it, and only
     * folders under it receive the TEMP_SUFFIX marker file.
     */
    private static final String CLONE_GALLERY_PATH = android.os.Environment.getExternalStorageDirectory() + "/Pictures/IOSClone";

    /**
     * Fallback folders used when an item has no valid album: screenshots go to SCREEN_SHOT and
     * everything else to CAMERA_PATH. finishIfAllDone scans both, together with the album root.
     */
    private static final String CAMERA_PATH = android.os.Environment.getExternalStorageDirectory() + "/DCIM/Camera";

    private static final String SCREEN_SHOT = android.os.Environment.getExternalStorageDirectory() + "/Pictures/Screenshots";

    /**
     * Result codes returned by restoreImage and restoreLivePhoto and interpreted in
     * parseAndRestoreRecords.
     */
    private static final int RESTORE_FAIL = 0;

    private static final int RESTORE_SUCCESS = 1;

    // An already present local copy is reported like a successful restore
    private static final int RESTORE_SKIP_LOCAL = 1;

    /**
     * The same asset was already written during this run; parseAndRestoreRecords removes the item
     * from restoreTotalNum instead of advancing restoreIndex.
     */
    private static final int RESTORE_SKIP = 2;

    /**
     * JSON keys used with LivePhotoCore: exVersion is read from the core metadata to choose the
     * export call, and errorCode and exportAbsolutePath are read from the result of
     * exportLivePhotoByNameEx.
     */
    private static final String EX_VERSION = "exVersion";

    private static final String EXPORT_ABSOLUTE_PATH = "exportAbsolutePath";

    private static final String ERROR_CODE = "errorCode";

    /**
     * Lowest exVersion at which the named export call is used; below it, exportLivePhoto is given
     * a complete export path.
     */
    private static final int LIVE_PHOTO_EXPORT_VERSION = 2;

    /**
     * Inserted before the extension of export names, and removed again to locate the plain image
     * that sits next to an export.
     */
    private static final String LIVE_PHOTO_SUB_STR = "_live_photo";

    /**
     * Serves both as the pool size and as the number of batches the file list is cut into, so each
     * worker normally gets one batch.
     */
    private static final int MAX_THREAD_NUM = 4;

    private static final String TAG = "RestoreGallery";

    /**
     * Used as the name of an empty file created inside each album folder under CLONE_GALLERY_PATH,
     * not appended to other file names.
     */
    private static final String TEMP_SUFFIX = ".iosclone";

    /**
     * Shared by every instance. ensureExecutor creates it, or creates it again, under
     * executorLock; this class never shuts it down.
     */
    public static ExecutorService restoreExecutor;

    public static final Object executorLock = new Object();

    /**
     * Set by restore and passed to LivePhotoCore.initCore and to the media scanner; it stays null
     * until restore receives a context.
     */
    public Context context;

    public final DownloadAndRestoreManager cloneController = DownloadAndRestoreManager.getInstance();

    /**
     * Maps a saved file path to the asset record name restored there during this run. When a
     * same-size file sits at a path with no entry, the file came from outside this run. An entry
     * equal to the current asset means that asset was already restored.
     */
    public HashMap<String, String> clonedFilePaths;

    /**
     * Created by restore. Each restored file is added with its dates and favourite flag, and
     * finishIfAllDone flushes it.
     */
    public GalleryMediaIndexer galleryIndexer;

    /**
     * Progress counters shared by the worker threads. The parse counters cover every record,
     * masters included. The restore counters cover only items that built a GalleryInfo, minus
     * RESTORE_SKIP results.
     */
    public final AtomicInteger parseTotalNum = new AtomicInteger(0);

    public final AtomicInteger restoreTotalNum = new AtomicInteger(0);

    public final AtomicInteger parseIndex = new AtomicInteger(0);

    public final AtomicInteger restoreIndex = new AtomicInteger(0);

    /**
     * Maps an asset record name to an album folder name relative to CLONE_GALLERY_PATH; restore
     * loads it. When it is null, every item goes to the camera or screenshot folder.
     */
    public HashMap<String, String> assetFileNames;

    /**
     * get and put are synchronized because several batch threads read and write this map; other
     * HashMap methods keep their plain unsynchronized behaviour.
     */
    public GalleryRestorer() {
        clonedFilePaths = new HashMap<String, String>() {
            @Override
            public synchronized String get(Object key) {
                return super.get(key);
            }

            @Override
            public synchronized String put(String key, String value) {
                return super.put(key, value);
            }
        };
    }

    /**
     * Combines one master record and one asset record into a GalleryInfo with up to four download
     * links. The master supplies the file name, the kind, the original image and its video. The
     * asset supplies the dates, flags and subtype, plus the full-resolution image and its video.
     * The method returns null only when either record is null.
     */
    public final GalleryInfo buildGalleryInfo(GalleryRecordInfo masterRecordInfo, GalleryRecordInfo assetRecordInfo) {
        if (masterRecordInfo == null || assetRecordInfo == null) {
            Logger.e(TAG, "masterRecord or assetRecord is null");
            return null;
        }

        long assetDate = assetRecordInfo.getAssetDate();
        long addedDate = assetRecordInfo.getAddedDate();
        boolean isFavorite = assetRecordInfo.isFavorite();
        boolean isHidden = assetRecordInfo.isHidden();
        KindType kindType = masterRecordInfo.getKindType();
        KindSubType kindSubType = assetRecordInfo.getKindSubType();
        AdjustmentType adjustmentType = assetRecordInfo.getAdjustmentType();
        String fileName = masterRecordInfo.getFileName();
        long dateModified = masterRecordInfo.getDateModified();
        long dateCreated = masterRecordInfo.getDateCreated();
        GalleryInfo galleryInfo =
            new GalleryInfo(masterRecordInfo.getRecordName(), assetRecordInfo.getRecordName(), fileName, CreationType.CPL,
                kindType, kindSubType, adjustmentType, SyncState.UNKNOWN, assetDate, addedDate, isFavorite, isHidden,
                dateModified, dateCreated);
        // The extension from the master's declared file type takes precedence; the suffix of the
        // file name is used only when that result is empty.
        String resOriginalFileType = masterRecordInfo.getResOriginalFileType();
        String fileExt = ICloudCloneUtils.getFileExtension(resOriginalFileType, true);
        String fileSuffix = ICloudCloneUtils.getFileSuffix(fileName);
        Logger.i(TAG, "fileExtension " + fileExt + " fileExtensionFromFileName " + fileSuffix);
        if (TextUtils.isEmpty(fileExt)) {
            fileExt = fileSuffix;
        }

        // Each link is first checked for expiry; an expired link triggers a fresh query of the
        // same record, and the new URL replaces the old one. If the query or its asset info comes
        // back null, the old URL is kept. The size always comes from the first record's asset
        // info.
        AssetIdInfo resOriginalAssetIdInfo = masterRecordInfo.getAssetIdInfo();
        if (resOriginalAssetIdInfo != null) {
            String downloadUrl = resOriginalAssetIdInfo.getDownloadURL();
            if (isUrlExpired(downloadUrl)) {
                GalleryRecordInfo masterRecordInfoInner =
                    ICloudHttpManager.getInstance().queryGalleryRecord(masterRecordInfo.getRecordName());
                if (masterRecordInfoInner != null) {
                    AssetIdInfo assetIdInfoInner = masterRecordInfoInner.getAssetIdInfo();
                    if (assetIdInfoInner != null) {
                        downloadUrl = assetIdInfoInner.getDownloadURL();
                    }
                }
            }
            if (downloadUrl != null) {
                // The ${f} placeholder becomes the item name plus the extension, for example
                // resOriginal.jpg.
                galleryInfo.addResInfo(ResourceType.ORIGINAL,
                    downloadUrl.replace("${f}", DEFAULT_RES_ITEM + fileExt),
                    resOriginalAssetIdInfo.getSize(), fileExt);
            }
        }

        // A live photo carries its motion as a separate video resource; when the master gives no
        // video type, mov is assumed.
        if (KindSubType.LIVE_PHOTO.equals(kindSubType)) {
            String resOriginalVidComplFileType = masterRecordInfo.getResOriginalVidComplFileType();
            String subFileExt = ICloudCloneUtils.getFileExtension(resOriginalVidComplFileType, true);
            if (TextUtils.isEmpty(subFileExt)) {
                subFileExt = "mov";
            }

            AssetIdInfo resOriginVidAssetIdInfo = masterRecordInfo.getVidAssetIdInfo();
            if (resOriginVidAssetIdInfo != null) {
                String downloadUrl = resOriginVidAssetIdInfo.getDownloadURL();
                if (isUrlExpired(downloadUrl)) {
                    GalleryRecordInfo masterRecordInfoInner =
                        ICloudHttpManager.getInstance().queryGalleryRecord(masterRecordInfo.getRecordName());
                    if (masterRecordInfoInner != null) {
                        AssetIdInfo assetIdInfoInner = masterRecordInfoInner.getVidAssetIdInfo();
                        if (assetIdInfoInner != null) {
                            downloadUrl = assetIdInfoInner.getDownloadURL();
                        }
                    }
                }
                if (downloadUrl != null) {
                    galleryInfo.addResInfo(ResourceType.SUB_ORIGINAL,
                        downloadUrl.replace("${f}", DEFAULT_SUB_RES_ITEM + subFileExt),
                        resOriginVidAssetIdInfo.getSize(), subFileExt);
                }
            }
        }

        // For kinds other than PHOTO, the asset-level resources are never added, so
        // getResourceInfo and getSubResourceInfo fall back to ORIGINAL and SUB_ORIGINAL.
        if (kindType != KindType.PHOTO) {
            return galleryInfo;
        }

        // The asset's full-resolution link becomes the MUTATION resource, which getResourceInfo
        // prefers over ORIGINAL whenever its link path is non-empty.
        AssetIdInfo originAssetIdInfo = assetRecordInfo.getFullResAssetIdInfo();
        if (originAssetIdInfo != null) {
            String downloadUrl = originAssetIdInfo.getDownloadURL();
            if (isUrlExpired(downloadUrl)) {
                GalleryRecordInfo assetRecordInfoInner =
                    ICloudHttpManager.getInstance().queryGalleryRecord(assetRecordInfo.getRecordName());
                if (assetRecordInfoInner != null) {
                    AssetIdInfo assetIdInfoInner = assetRecordInfoInner.getFullResAssetIdInfo();
                    if (assetIdInfoInner != null) {
                        downloadUrl = assetIdInfoInner.getDownloadURL();
                    }
                }
            }
            if (downloadUrl != null) {
                galleryInfo.addResInfo(ResourceType.MUTATION,
                    downloadUrl.replace("${f}", DEFAULT_ORIGIN_RES_ITEM + fileExt),
                    originAssetIdInfo.getSize(), fileExt);
            }
        }

        // The video extension again comes from the master's type, with mov as fallback, while the
        // link comes from the asset record; this SUB_MUTATION resource pairs with MUTATION.
        if (KindSubType.LIVE_PHOTO.equals(kindSubType)) {
            String subFileExt =
                ICloudCloneUtils.getFileExtension(masterRecordInfo.getResOriginalVidComplFileType(), true);
            if (TextUtils.isEmpty(subFileExt)) {
                subFileExt = "mov";
            }
            AssetIdInfo originalVidAssetIdInfo = assetRecordInfo.getVideoResAssetIdInfo();
            if (originalVidAssetIdInfo != null) {
                String downloadUrl = originalVidAssetIdInfo.getDownloadURL();
                if (isUrlExpired(downloadUrl)) {
                    GalleryRecordInfo assetRecordInfoInner =
                        ICloudHttpManager.getInstance().queryGalleryRecord(assetRecordInfo.getRecordName());
                    if (assetRecordInfoInner != null) {
                        AssetIdInfo assetIdInfoInner = assetRecordInfoInner.getVideoResAssetIdInfo();
                        if (assetIdInfoInner != null) {
                            downloadUrl = assetIdInfoInner.getDownloadURL();
                        }
                    }
                }
                if (downloadUrl != null) {
                    galleryInfo.addResInfo(ResourceType.SUB_MUTATION,
                        downloadUrl.replace("${f}", DEFAULT_ORIGIN_SUB_RES_ITEM + subFileExt),
                        originalVidAssetIdInfo.getSize(), subFileExt);
                }
            }
        }
        return galleryInfo;
    }

    /**
     * Size reported in progress messages, or 0 when either object is missing. It reads the
     * resource chosen by getResourceInfo, so it describes the same file that was downloaded.
     */
    public final long getResourceSize(GalleryInfo galleryInfo) {
        if (galleryInfo == null) {
            Logger.e(TAG, "galleryInfo is null");
            return 0L;
        }
        ResourceInfo resourceInfo = getResourceInfo(galleryInfo);
        if (resourceInfo == null) {
            Logger.e(TAG, "resourceInfo is null");
            return 0L;
        }
        return resourceInfo.getLinkSize();
    }

    /**
     * Picks the image to download: MUTATION when it has a link path, otherwise ORIGINAL, which may
     * itself be null.
     */
    public final ResourceInfo getResourceInfo(GalleryInfo galleryInfo) {
        if (galleryInfo == null) {
            Logger.e(TAG, "getResourceInfo galleryInfo is null");
            return null;
        }

        ResourceInfo mutationResInfo = galleryInfo.getResourceInfo(ResourceType.MUTATION);
        if (mutationResInfo != null && !TextUtils.isEmpty(mutationResInfo.getLinkPath())) {
            return mutationResInfo;
        }

        return galleryInfo.getResourceInfo(ResourceType.ORIGINAL);
    }

    /**
     * Picks the video: SUB_MUTATION only when both MUTATION and SUB_MUTATION have links, so the
     * video matches the image getResourceInfo chose; otherwise SUB_ORIGINAL, which may be null.
     */
    public final ResourceInfo getSubResourceInfo(GalleryInfo galleryInfo) {
        if (galleryInfo == null) {
            Logger.e(TAG, "getSubResourceInfo galleryInfo is null");
            return null;
        }

        ResourceInfo resInfo = galleryInfo.getResourceInfo(ResourceType.MUTATION);
        ResourceInfo subResourceInfo = galleryInfo.getResourceInfo(ResourceType.SUB_MUTATION);
        if (resInfo != null && !TextUtils.isEmpty(resInfo.getLinkPath()) && subResourceInfo != null
            && !TextUtils.isEmpty(subResourceInfo.getLinkPath())) {
            return subResourceInfo;
        }

        return galleryInfo.getResourceInfo(ResourceType.SUB_ORIGINAL);
    }

    /**
     * Creates the shared pool on first use or after a shutdown. Holding the lock prevents two
     * concurrent callers from each building a pool.
     */
    public final void ensureExecutor() {
        synchronized (executorLock) {
            if (restoreExecutor == null || restoreExecutor.isShutdown()) {
                restoreExecutor = Executors.newFixedThreadPool(MAX_THREAD_NUM);
            }
        }
    }

    /**
     * A length of zero or less never matches; this includes the -1 that restoreImage passes when
     * no file existed. Any other length must equal the resource size exactly.
     */
    public final boolean isSizeMatch(ResourceInfo resInfo, long srcFileLength) {
        if (resInfo == null || srcFileLength <= 0) {
            Logger.e(TAG, "resourceInfo or srcFileLength is null");
            return false;
        }
        return srcFileLength == resInfo.getLinkSize();
    }

    /**
     * Reads the e query parameter as an expiry time in seconds. The method returns true for an
     * empty URL, a URL without a query, a URL without an e parameter, a malformed URL or a
     * non-numeric value. Only a URL whose e value lies more than a minute ahead counts as fresh.
     */
    public final boolean isUrlExpired(String downLoadUrl) {
        if (TextUtils.isEmpty(downLoadUrl)) {
            Logger.e(TAG, "downLoadUrl is null");
            return true;
        }

        try {
            URL url = new URL(downLoadUrl);
            String query = url.getQuery();
            if (TextUtils.isEmpty(query)) {
                Logger.e(TAG, "query is null");
                return true;
            }

            // Pairs that do not split into exactly two parts, such as flag or a=b=c, are skipped;
            // keys and values are URL-decoded before they are compared.
            String[] params = query.split("&");
            if (params.length == 0) {
                Logger.e(TAG, "split length is 0");
                return true;
            }

            for (String param : params) {
                String[] keyValue = param.split("=");
                if (keyValue.length != 2) {
                    continue;
                }

                String key = ICloudCloneUtils.decodeUrl(keyValue[0]);
                String value = ICloudCloneUtils.decodeUrl(keyValue[1]);
                if ("e".equals(key)) {
                    if (TextUtils.isEmpty(value)) {
                        Logger.e(TAG, "urlExpiredTime is null");
                        return true;
                    }
                    // The value is converted from seconds to milliseconds and reduced by a
                    // 60-second margin. An e value 100 seconds ahead leaves 40 seconds and the URL
                    // counts as valid; an e value 30 seconds ahead counts as expired.
                    if (Long.parseLong(value) * 1000 - 60 * 1000 < System.currentTimeMillis()) {
                        Logger.e(TAG, "downLoadUrl is Expired");
                        return true;
                    }
                    return false;
                }
            }
        } catch (MalformedURLException exception) {
            Logger.e(TAG, "isUrlExpired MalformedURLException");
        } catch (Exception exception) {
            Logger.e(TAG, "isUrlExpired Exception");
        }
        return true;
    }

    /**
     * Entry point. Each early exit sends UPDATE_CLOUD and/or UPDATE_LOCAL with the current
     * counters so the UI can close the module. Otherwise the method loads album names, queries the
     * gallery data, reads the parse info back, publishes the record total and hands the file list
     * to the pool. It returns without waiting for the workers.
     */
    public void restore(Context context) {
        Logger.i(TAG, "onRestore");

        if (context == null) {
            Logger.e(TAG, "context is null");
            cloneController.sendMsgToUi(EVENT_MSG_UPDATE_CLOUD, new RestoreModuleInfo(
                parseIndex.get(), parseTotalNum.get(), TAG_GALLERY));
            cloneController.sendMsgToUi(EVENT_MSG_UPDATE_LOCAL,
                new RestoreModuleInfo(restoreTotalNum.get(), restoreTotalNum.get(),
                    TAG_GALLERY, 0L));
            return;
        }
        this.context = context;

        galleryIndexer = new GalleryMediaIndexer(context, INDEXER_NAME);
        ModuleDataCache moduleDataCache = ModuleDataCache.getInstance();
        // A fresh GalleryParseInfo is stored in the cache before the query and read back from the
        // cache after it, at the null check below.
        GalleryParseInfo galleryParseInfo = new GalleryParseInfo();
        moduleDataCache.setGalleryParseInfo(galleryParseInfo);

        assetFileNames = ICloudHttpManager.getInstance().queryGalleryAlbums();

        // Result 0 is reported as success. Any other result is reported with its code as the
        // detail, and code 4 also sends RESTORE_FAIL. The restore continues in every case.
        int result = ICloudHttpManager.getInstance().queryGalleryData();
        if (result == 0) {
            BiUtil.reportModuleResult(context, TAG_GALLERY, "0", "");
        } else {
            BiUtil.reportModuleResult(context, TAG_GALLERY, "-1", String.valueOf(result));
            if (result == 4) {
                cloneController.sendMsgToUi(EVENT_MSG_RESTORE_FAIL,
                    new RestoreModuleInfo(0, 0, TAG_GALLERY, 0L));
            }
        }

        GalleryParseInfo parseResult = ModuleDataCache.getInstance().getGalleryParseInfo();
        if (parseResult == null) {
            Logger.e(TAG, "galleryParseInfo is null");
            cloneController.sendMsgToUi(EVENT_MSG_UPDATE_CLOUD, new RestoreModuleInfo(
                parseIndex.get(), parseTotalNum.get(), TAG_GALLERY));
            cloneController.sendMsgToUi(EVENT_MSG_UPDATE_LOCAL,
                new RestoreModuleInfo(restoreTotalNum.get(), restoreTotalNum.get(),
                    TAG_GALLERY, 0L));
            return;
        }
        // parseTotalNum counts records, not files; workers compare parseIndex against it to detect
        // the end of parsing.
        parseTotalNum.set(parseResult.getRecordsNumber());
        cloneController.sendMsgToUi(EVENT_MSG_UPDATE_CLOUD,
            new RestoreModuleInfo(parseIndex.get(), parseTotalNum.get(), TAG_GALLERY));

        ArrayList<String> fileList = parseResult.getFileList();
        if (fileList == null || fileList.isEmpty()) {
            Logger.e(TAG, "fileList is empty");
            cloneController.sendMsgToUi(EVENT_MSG_UPDATE_LOCAL,
                new RestoreModuleInfo(restoreTotalNum.get(), restoreTotalNum.get(),
                    TAG_GALLERY, 0L));
            return;
        }
        // The pool is checked again after ensureExecutor; if it is unusable, the module is closed
        // with UPDATE_LOCAL.
        ensureExecutor();
        if (restoreExecutor == null || restoreExecutor.isShutdown()) {
            Logger.e(TAG, "mRestoreService is null or is shutdown");
            cloneController.sendMsgToUi(EVENT_MSG_UPDATE_LOCAL,
                new RestoreModuleInfo(restoreTotalNum.get(), restoreTotalNum.get(),
                    TAG_GALLERY, 0L));
            return;
        }

        int totalFiles = fileList.size();
        // Ceiling division keeps the number of batches at or below MAX_THREAD_NUM. Ten files give
        // batchSize 3 and batches 0–3, 3–6, 6–9 and 9–10; two files give batchSize 1 and two
        // batches. fileList is non-empty here, so batchSize is at least 1 and the loop ends.
        int batchSize = (totalFiles + MAX_THREAD_NUM - 1) / MAX_THREAD_NUM;
        for (int i = 0; i < totalFiles; i += batchSize) {
            int end = Math.min(i + batchSize, totalFiles);
            List<String> subList = fileList.subList(i, end);
            Logger.i(TAG, "subList " + subList.toString());
            // subList is a view of fileList; copying it gives each task a list of its own.
            restoreExecutor.submit(new RestoreBatchTask(new ArrayList<>(subList)));
        }
    }

    /**
     * Processes the records of one file in order, stopping early on cancellation. Every record
     * advances parseIndex. Master records are only cached. Each asset that builds a GalleryInfo
     * raises restoreTotalNum before its restore. restoreIndex then advances on success or failure,
     * while RESTORE_SKIP lowers the total instead.
     */
    public final void parseAndRestoreRecords(GalleryRecordsInfo recordsInfo) {
        if (recordsInfo == null || recordsInfo.getRecords() == null || recordsInfo.getRecords().isEmpty()) {
            Logger.e(TAG, "recordsInfo is null");
            return;
        }

        // This master cache is local to the call, so an asset resolves only when its master
        // appears earlier in the same record list.
        HashMap<String, GalleryRecordInfo> cplMasterRecordMap = new HashMap<>();
        List<GalleryRecordInfo> records = recordsInfo.getRecords();
        for (GalleryRecordInfo record : records) {
            if (DownloadAndRestoreManager.isCancelled()) {
                break;
            }
            Logger.i(TAG,
                "parseAndRestoreGalleries" + " mCurParseIndex " + parseIndex.get() + " mParseTotalNum "
                    + parseTotalNum.get() + " mCurRestoreIndex " + restoreIndex.get() + " mRestoreTotalNum "
                    + restoreTotalNum.get() + " records.size() " + records.size());
            GalleryInfo galleryInfo = buildGalleryInfoFromRecord(record, cplMasterRecordMap);
            if (galleryInfo != null) {
                // Raising the total before the restore keeps restoreIndex below restoreTotalNum
                // while this item is still in progress.
                restoreTotalNum.incrementAndGet();
            }
            cloneController.sendMsgToUi(EVENT_MSG_GETTING_CLOUD,
                new RestoreModuleInfo(parseIndex.incrementAndGet(), parseTotalNum.get(),
                    TAG_GALLERY));
            // Master records and unresolved assets end here. They still count toward parsing, so
            // on the last record this branch may be the one that completes the module.
            if (galleryInfo == null) {
                Logger.e(TAG, "galleryInfo is null");
                finishIfAllDone();
                continue;
            }

            int restoreResult = restoreImage(galleryInfo);
            // RESTORE_SKIP counts as neither success nor failure; removing it from the total lets
            // restoreIndex still reach the total.
            if (restoreResult == RESTORE_SKIP) {
                restoreTotalNum.decrementAndGet();
            }
            // Sent after every record once the parse count has reached the total, so later records
            // in any batch send it again.
            if (parseIndex.get() >= parseTotalNum.get()) {
                Logger.i(TAG, "mCurParseIndex is bigger than mParseTotalNum");
                cloneController.sendMsgToUi(EVENT_MSG_FINISH_CLOUD, new RestoreModuleInfo(
                    restoreIndex.get(), restoreTotalNum.get(), TAG_GALLERY, 0L));
            }
            // RESTORE_SKIP_LOCAL has the same value as RESTORE_SUCCESS, so an existing local copy
            // advances progress and reports its size just like a new download.
            if (RESTORE_SUCCESS == restoreResult) {
                cloneController.sendMsgToUi(EVENT_MSG_UPDATE_RESTORE,
                    new RestoreModuleInfo(restoreIndex.incrementAndGet(), restoreTotalNum.get(),
                        TAG_GALLERY, getResourceSize(galleryInfo)));
            } else if (restoreResult == RESTORE_FAIL) {
                Logger.e(TAG, "restoreGallery fail");
                cloneController.sendMsgToUi(EVENT_MSG_RESTORE_FAIL,
                    new RestoreModuleInfo(restoreIndex.incrementAndGet(), restoreTotalNum.get(),
                        TAG_GALLERY, getResourceSize(galleryInfo)));
            }
            finishIfAllDone();
        }
    }

    /**
     * Completes the module once both counters have reached their totals. It sends the final
     * UPDATE_LOCAL, flushes the indexer and asks the media scanner to scan the three root folders.
     * Any worker calls it after every record, and galleryIndexer must already have been created by
     * restore.
     */
    private void finishIfAllDone() {
        if (parseIndex.get() >= parseTotalNum.get() && restoreIndex.get() >= restoreTotalNum.get()) {
            Logger.i(TAG, "restoreGallery done");
            cloneController.sendMsgToUi(EVENT_MSG_UPDATE_LOCAL,
                new RestoreModuleInfo(restoreTotalNum.get(), restoreTotalNum.get(),
                    TAG_GALLERY, 0L));
            galleryIndexer.flush();
            MediaScannerConnection.scanFile(context, new String[] {CLONE_GALLERY_PATH, CAMERA_PATH, SCREEN_SHOT},
                null, null);
        }
    }

    /**
     * A CPLMaster record is cached under its record name and yields null. A CPLAsset record looks
     * up its master through getMasterRefRecordName and yields null if that master is not cached
     * yet. Any other record type returns the GalleryInfo built with the no-argument constructor.
     */
    public final GalleryInfo buildGalleryInfoFromRecord(GalleryRecordInfo record,
        HashMap<String, GalleryRecordInfo> cplMasterRecordMap) {
        if (record == null || cplMasterRecordMap == null) {
            Logger.e(TAG, "record or cplMasterRecordMap is null");
            return null;
        }

        GalleryInfo galleryInfo = new GalleryInfo();
        if (CPL_MASTER_TYPE.equalsIgnoreCase(record.getRecordType())) {
            cplMasterRecordMap.put(record.getRecordName(), record);
            return null;
        } else if (CPL_ASSET_TYPE.equalsIgnoreCase(record.getRecordType())) {
            GalleryRecordInfo masterRecordInfo = cplMasterRecordMap.get(record.getMasterRefRecordName());
            if (masterRecordInfo == null) {
                Logger.e(TAG, "masterRecord is null");
                return null;
            }
            galleryInfo = buildGalleryInfo(masterRecordInfo, record);
        }
        return galleryInfo;
    }

    /**
     * Downloads an item that is not a live photo; live photos go to restoreLivePhoto. The steps
     * are: choose and create the folder, validate the name, note any existing same-name file, skip
     * before download when the sizes match, download under a unique name, check for duplicates
     * again, then record and index the file.
     */
    public final int restoreImage(GalleryInfo galleryInfo) {
        if (galleryInfo == null) {
            Logger.e(TAG, "galleryInfo is null");
            return RESTORE_FAIL;
        }

        if (KindSubType.LIVE_PHOTO.equals(galleryInfo.getKindSubType())) {
            return restoreLivePhoto(galleryInfo);
        }
        String fileName = galleryInfo.getFileName();
        ResourceInfo resInfo = getResourceInfo(galleryInfo);
        if (resInfo == null || TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "resourceInfo or fileName is null");
            return RESTORE_FAIL;
        }

        String path = "";
        String assetRecordName = galleryInfo.getAssetRecordName();
        // An album name is used only when it resolves inside CLONE_GALLERY_PATH. A name such as
        // ../Other resolves outside, is logged, and the item falls back to the camera or
        // screenshot folder.
        if (assetFileNames != null) {
            String assetPath = assetFileNames.get(assetRecordName);
            if (!TextUtils.isEmpty(assetPath)) {
                if (isInsideDir(new File(CLONE_GALLERY_PATH), new File(CLONE_GALLERY_PATH, assetPath))) {
                    path = CLONE_GALLERY_PATH + File.separator + assetPath;
                } else {
                    Logger.e(TAG, "invalid album path " + assetPath);
                }
            }
        }

        if (TextUtils.isEmpty(path)) {
            if (KindSubType.SCREEN_SHOT == galleryInfo.getKindSubType()) {
                path = SCREEN_SHOT;
            } else {
                path = CAMERA_PATH;
            }
        }
        File saveDir = new File(path);
        if (!ICloudCloneUtils.ensureDirExists(saveDir)) {
            Logger.e(TAG, "Failed to create directory " + path);
            return RESTORE_FAIL;
        }
        // A failure to create the marker file is only logged; the restore proceeds.
        if (path.startsWith(CLONE_GALLERY_PATH)) {
            File tempFile = new File(path, TEMP_SUFFIX);
            try {
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
            } catch (IOException ioException) {
                Logger.e(TAG, "IOException creating hidden file in directory: " + path);
            } catch (Exception e) {
                Logger.e(TAG, "Exception creating hidden file in directory: " + path);
            }
        }

        // The name is checked after the folder is created. A name such as a/b.jpg or .. fails, and
        // nothing is downloaded.
        if (!isPlainFileName(fileName)) {
            Logger.e(TAG, "invalid file name " + fileName);
            return RESTORE_FAIL;
        }
        File saveFile = new File(saveDir, fileName);
        String oriPath = saveFile.getPath();
        long oriFileSize = -1;
        // oriPath keeps the plain-name location while saveFile moves to the unique name from
        // getUniqueFile, so the existing file is not written over. oriFileSize stays -1 when no
        // file existed.
        if (saveFile.exists()) {
            oriFileSize = saveFile.length();
            saveFile = ICloudCloneUtils.getUniqueFile(saveFile);
        }

        // Pre-download skip when a same-name file has the resource's size. With no map entry, the
        // local file is not from this run: this asset is recorded against the path and
        // RESTORE_SKIP_LOCAL is returned without downloading. An entry equal to this asset returns
        // RESTORE_SKIP. A different asset falls through to a download under the unique name.
        if (isSizeMatch(resInfo, oriFileSize)) {
            Logger.e(TAG, "saveImage skip download file " + fileName);
            String oriAssetFileName = clonedFilePaths.get(oriPath);
            if (TextUtils.isEmpty(oriAssetFileName)) {
                Logger.i(TAG, "has cloned, the same file " + fileName);
                clonedFilePaths.put(oriPath, galleryInfo.getAssetRecordName());
                ICloudCloneUtils.deleteRecursively(saveFile);
                return RESTORE_SKIP_LOCAL;
            } else {
                if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                    Logger.i(TAG, "this clone, the same file " + fileName);
                    ICloudCloneUtils.deleteRecursively(saveFile);
                    return RESTORE_SKIP;
                }
            }
        }

        // After the download, the real length is compared with the pre-existing file, which also
        // catches duplicates whose declared resource size differed from the file. Unlike the
        // pre-download check, the SKIP_LOCAL exit here adds no map entry.
        if (saveFile != null && downloadToFile(resInfo.getLinkPath(), saveFile)) {
            if (oriFileSize == saveFile.length()) {
                String oriAssetFileName = clonedFilePaths.get(oriPath);
                if (TextUtils.isEmpty(oriAssetFileName)) {
                    Logger.i(TAG, "has cloned, the same file " + saveFile.getName());
                    ICloudCloneUtils.deleteRecursively(saveFile);
                    return RESTORE_SKIP_LOCAL;
                } else {
                    if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                        Logger.i(TAG, "this clone, the same file " + saveFile.getName());
                        ICloudCloneUtils.deleteRecursively(saveFile);
                        return RESTORE_SKIP;
                    }
                }
            }
            // On success the actual saved path is recorded and indexed with the asset date,
            // creation date and favourite flag, and the file's modification time is set to the
            // asset date.
            clonedFilePaths.put(saveFile.getPath(), galleryInfo.getAssetRecordName());
            galleryIndexer.addMedia(saveFile.getPath(), galleryInfo.getAssetDate(), galleryInfo.getDateCreated(),
                galleryInfo.isFavorite());
            ICloudCloneUtils.setFileLastModified(saveFile, galleryInfo.getAssetDate());
            return RESTORE_SUCCESS;
        }
        // Reached when getUniqueFile gave null or the download failed; any partly written file is
        // deleted.
        Logger.e(TAG, "saveImage fail");
        ICloudCloneUtils.deleteRecursively(saveFile);
        return RESTORE_FAIL;
    }

    /**
     * Worker body for one batch. Each file is read, parsed with Gson into GalleryRecordsInfo,
     * restored, and then deleted whatever its records produced. Cancellation is checked between
     * files, and inside parseAndRestoreRecords between records.
     */
    public final void parseRecordFiles(ArrayList<String> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            Logger.e(TAG, "fileList is null");
            return;
        }

        for (String filePath : fileList) {
            if (DownloadAndRestoreManager.isCancelled()) {
                break;
            }
            String content = ICloudCloneUtils.readJsonFile(filePath);
            Gson gson = new Gson();
            GalleryRecordsInfo recordsInfo = gson.fromJson(content, GalleryRecordsInfo.class);
            parseAndRestoreRecords(recordsInfo);
            ICloudCloneUtils.deleteJsonFile(filePath);
        }
    }

    /**
     * Uses the same folder, name and unique-file steps as restoreImage, but has no size check
     * before download: the still image is always fetched first. LivePhotoCore then merges it with
     * the video. Any failure after the image download falls back to keeping the still on its own,
     * after the duplicate test. Such failures include core init, a missing video link, a bad video
     * name, the video download, the export, the replace, or a thrown error.
     */
    public final int restoreLivePhoto(GalleryInfo galleryInfo) {
        if (galleryInfo == null) {
            Logger.e(TAG, "galleryInfo is null");
            return RESTORE_FAIL;
        }

        String fileName = galleryInfo.getFileName();
        ResourceInfo resInfo = getResourceInfo(galleryInfo);
        if (resInfo == null || TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "resourceInfo or fileName is null");
            return RESTORE_FAIL;
        }

        String path = "";
        String assetRecordName = galleryInfo.getAssetRecordName();
        if (assetFileNames != null) {
            String assetPath = assetFileNames.get(assetRecordName);
            if (!TextUtils.isEmpty(assetPath)) {
                if (isInsideDir(new File(CLONE_GALLERY_PATH), new File(CLONE_GALLERY_PATH, assetPath))) {
                    path = CLONE_GALLERY_PATH + File.separator + assetPath;
                } else {
                    Logger.e(TAG, "invalid album path " + assetPath);
                }
            }
        }
        if (TextUtils.isEmpty(path)) {
            if (KindSubType.SCREEN_SHOT == galleryInfo.getKindSubType()) {
                path = SCREEN_SHOT;
            } else {
                path = CAMERA_PATH;
            }
        }
        File saveDir = new File(path);
        if (!ICloudCloneUtils.ensureDirExists(saveDir)) {
            Logger.e(TAG, "Failed to create directory " + path);
            return RESTORE_FAIL;
        }
        if (path.startsWith(CLONE_GALLERY_PATH)) {
            File tempFile = new File(path, TEMP_SUFFIX);
            try {
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
            } catch (IOException ioException) {
                Logger.e(TAG, "IOException creating hidden file in directory: " + path);
            } catch (Exception e) {
                Logger.e(TAG, "Exception creating hidden file in directory: " + path);
            }
        }
        if (!isPlainFileName(fileName)) {
            Logger.e(TAG, "invalid file name " + fileName);
            return RESTORE_FAIL;
        }
        File imageFile = new File(saveDir, fileName);
        String imageOriPath = imageFile.getPath();
        long oriFileSize = -1;
        if (imageFile.exists()) {
            oriFileSize = imageFile.length();
            imageFile = ICloudCloneUtils.getUniqueFile(imageFile);
        }
        if (imageFile == null || !downloadToFile(resInfo.getLinkPath(), imageFile)) {
            Logger.e(TAG, "saveImage fail");
            ICloudCloneUtils.deleteRecursively(imageFile);
            return RESTORE_FAIL;
        }
        LivePhotoCore core = null;
        File videoFile = null;
        File exportFile = null;
        try {
            core = new LivePhotoCore();
            int initCoreResult = core.initCore(this.context);
            if (initCoreResult != 0) {
                Logger.e(TAG, "initCoreResult is error");
                // Duplicate test repeated at each exit, based on whether the file at the original
                // name had the same length as the download. With no map entry, it is a
                // pre-existing local copy: the download is deleted and SKIP_LOCAL returned. An
                // entry equal to this asset returns SKIP. Otherwise the download is kept as a new
                // item.
                if (oriFileSize == imageFile.length()) {
                    String oriAssetFileName = clonedFilePaths.get(imageOriPath);
                    if (TextUtils.isEmpty(oriAssetFileName)) {
                        Logger.i(TAG, "has cloned, the same file " + imageFile.getName());
                        ICloudCloneUtils.deleteRecursively(imageFile);
                        return RESTORE_SKIP_LOCAL;
                    } else {
                        if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                            Logger.i(TAG, "this clone, the same file " + imageFile.getName());
                            ICloudCloneUtils.deleteRecursively(imageFile);
                            return RESTORE_SKIP;
                        }
                    }
                }
                clonedFilePaths.put(imageFile.getPath(), galleryInfo.getAssetRecordName());
                galleryIndexer.addMedia(imageFile.getPath(), galleryInfo.getAssetDate(), galleryInfo.getDateCreated(),
                    galleryInfo.isFavorite());
                ICloudCloneUtils.setFileLastModified(imageFile, galleryInfo.getAssetDate());
                return RESTORE_SUCCESS;
            }
            ResourceInfo subResourceInfo = getSubResourceInfo(galleryInfo);
            if (subResourceInfo == null) {
                Logger.e(TAG, "subResourceInfo is null");
                if (oriFileSize == imageFile.length()) {
                    String oriAssetFileName = clonedFilePaths.get(imageOriPath);
                    if (TextUtils.isEmpty(oriAssetFileName)) {
                        Logger.i(TAG, "has cloned, the same file " + imageFile.getName());
                        ICloudCloneUtils.deleteRecursively(imageFile);
                        return RESTORE_SKIP_LOCAL;
                    } else {
                        if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                            Logger.i(TAG, "this clone, the same file " + imageFile.getName());
                            ICloudCloneUtils.deleteRecursively(imageFile);
                            return RESTORE_SKIP;
                        }
                    }
                }
                clonedFilePaths.put(imageFile.getPath(), galleryInfo.getAssetRecordName());
                galleryIndexer.addMedia(imageFile.getPath(), galleryInfo.getAssetDate(), galleryInfo.getDateCreated(),
                    galleryInfo.isFavorite());
                ICloudCloneUtils.setFileLastModified(imageFile, galleryInfo.getAssetDate());
                return RESTORE_SUCCESS;
            }
            // The video goes next to the image, named with _video and the video's extension:
            // IMG_1.HEIC with mov gives IMG_1_video.mov. isInsideDir rejects any name that would
            // leave saveDir.
            String videoFileName =
                ICloudCloneUtils.removeFileExtension(fileName) + "_video." + subResourceInfo.getResExt();
            if (TextUtils.isEmpty(videoFileName) || !isInsideDir(saveDir, new File(saveDir, videoFileName))) {
                Logger.e(TAG, "videoFileName is null");
                if (oriFileSize == imageFile.length()) {
                    String oriAssetFileName = clonedFilePaths.get(imageOriPath);
                    if (TextUtils.isEmpty(oriAssetFileName)) {
                        Logger.i(TAG, "has cloned, the same file " + imageFile.getName());
                        ICloudCloneUtils.deleteRecursively(imageFile);
                        return RESTORE_SKIP_LOCAL;
                    } else {
                        if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                            Logger.i(TAG, "this clone, the same file " + imageFile.getName());
                            ICloudCloneUtils.deleteRecursively(imageFile);
                            return RESTORE_SKIP;
                        }
                    }
                }
                clonedFilePaths.put(imageFile.getPath(), galleryInfo.getAssetRecordName());
                galleryIndexer.addMedia(imageFile.getPath(), galleryInfo.getAssetDate(), galleryInfo.getDateCreated(),
                    galleryInfo.isFavorite());
                ICloudCloneUtils.setFileLastModified(imageFile, galleryInfo.getAssetDate());
                return RESTORE_SUCCESS;
            }
            videoFile = new File(saveDir, videoFileName);
            if (!downloadToFile(subResourceInfo.getLinkPath(), videoFile)) {
                Logger.e(TAG, "subFile restore fail");
                ICloudCloneUtils.deleteRecursively(videoFile);
                if (oriFileSize == imageFile.length()) {
                    String oriAssetFileName = clonedFilePaths.get(imageOriPath);
                    if (TextUtils.isEmpty(oriAssetFileName)) {
                        Logger.i(TAG, "has cloned, the same file " + imageFile.getName());
                        ICloudCloneUtils.deleteRecursively(imageFile);
                        return RESTORE_SKIP_LOCAL;
                    } else {
                        if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                            Logger.i(TAG, "this clone, the same file " + imageFile.getName());
                            ICloudCloneUtils.deleteRecursively(imageFile);
                            return RESTORE_SKIP;
                        }
                    }
                }
                clonedFilePaths.put(imageFile.getPath(), galleryInfo.getAssetRecordName());
                galleryIndexer.addMedia(imageFile.getPath(), galleryInfo.getAssetDate(), galleryInfo.getDateCreated(),
                    galleryInfo.isFavorite());
                ICloudCloneUtils.setFileLastModified(imageFile, galleryInfo.getAssetDate());
                return RESTORE_SUCCESS;
            }
            // The core metadata's exVersion decides the export path. Below 2, the old export
            // receives a full path; from 2 up, the named export returns errorCode and the absolute
            // path. A parse error in either JSON raises a JSONException, which is handled below.
            int exVersion =
                ICloudCloneUtils.getIntFromJson(new JSONObject(core.getCoreMetaData()), EX_VERSION);
            boolean isSupportNewExport = exVersion >= LIVE_PHOTO_EXPORT_VERSION;
            int livePhotoRestoreResult = 0;
            if (!isSupportNewExport) {
                // For example, IMG_1.HEIC becomes IMG_1_live_photo.HEIC in the same folder.
                String exportFileName = ICloudCloneUtils.removeFileExtension(fileName) + LIVE_PHOTO_SUB_STR + "."
                    + ICloudCloneUtils.getFileSuffix(fileName);
                exportFile = new File(saveDir, exportFileName);
                JSONObject param = new JSONObject();
                param.put("videoPath", videoFile.getPath());
                param.put("coverPath", imageFile.getPath());
                param.put("exportPath", exportFile.getPath());
                livePhotoRestoreResult = core.exportLivePhoto(param.toString());
            } else {
                JSONObject paramEx = new JSONObject();
                paramEx.put("videoPath", videoFile.getPath());
                paramEx.put("coverPath", imageFile.getPath());
                paramEx.put("exportDir", path);
                // Only the base name with _live_photo is passed, and the core reports the final
                // path. exportFile stays null unless errorCode is 0 and the path is non-empty; in
                // that case the flow goes to the fallback.
                paramEx.put("exportName", ICloudCloneUtils.removeFileExtension(fileName) + LIVE_PHOTO_SUB_STR);
                JSONObject paramResult = new JSONObject(core.exportLivePhotoByNameEx(paramEx.toString()));
                livePhotoRestoreResult = ICloudCloneUtils.getIntFromJson(paramResult, ERROR_CODE);
                String exportPathTmp = ICloudCloneUtils.getStringFromJson(paramResult, EXPORT_ABSOLUTE_PATH);
                if (livePhotoRestoreResult == 0 && !TextUtils.isEmpty(exportPathTmp)) {
                    exportFile = new File(exportPathTmp);
                }
            }
            Logger.i(TAG, "livePhotoRestoreResult " + livePhotoRestoreResult);
            // Success requires result 0 and a known export file.
            if (livePhotoRestoreResult == 0 && exportFile != null) {
                long length = -1;
                // For the named export, the file in the same folder whose name is the export name
                // minus _live_photo is measured: /…/IMG_1_live_photo.jpg leads to /…/IMG_1.jpg. A
                // length equal to the export counts as a duplicate, as does a match with
                // oriFileSize.
                if (isSupportNewExport) {
                    String plainName = exportFile.getName().replace(LIVE_PHOTO_SUB_STR, "");
                    String imageFilePath = exportFile.getParent();
                    File img = new File(imageFilePath, plainName);
                    if (img.exists()) {
                        length = img.length();
                    }
                }
                if (oriFileSize == exportFile.length() || (isSupportNewExport && length == exportFile.length())) {
                    String oriAssetFileName = clonedFilePaths.get(imageOriPath);
                    if (TextUtils.isEmpty(oriAssetFileName)) {
                        Logger.i(TAG, "has cloned, the same file " + imageFile.getName());
                        // Unlike the other exits, this SKIP_LOCAL branch records the asset against
                        // the original path and deletes all three files.
                        clonedFilePaths.put(imageOriPath, galleryInfo.getAssetRecordName());
                        ICloudCloneUtils.deleteRecursively(imageFile);
                        ICloudCloneUtils.deleteRecursively(videoFile);
                        ICloudCloneUtils.deleteRecursively(exportFile);
                        return RESTORE_SKIP_LOCAL;
                    } else {
                        if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                            Logger.i(TAG, "this clone, the same file " + imageFile.getName());
                            ICloudCloneUtils.deleteRecursively(imageFile);
                            ICloudCloneUtils.deleteRecursively(videoFile);
                            ICloudCloneUtils.deleteRecursively(exportFile);
                            return RESTORE_SKIP;
                        }
                    }
                }
                // replaceFile receives the downloaded image and the export. If it fails, the video
                // and the export are deleted and the still image is kept through the fallback.
                boolean rename = ICloudCloneUtils.replaceFile(imageFile, exportFile);
                if (!rename) {
                    Logger.e(TAG, "rename fail");
                    ICloudCloneUtils.deleteRecursively(videoFile);
                    ICloudCloneUtils.deleteRecursively(exportFile);
                    if (oriFileSize == imageFile.length()) {
                        String oriAssetFileName = clonedFilePaths.get(imageOriPath);
                        if (TextUtils.isEmpty(oriAssetFileName)) {
                            Logger.i(TAG, "has cloned, the same file " + imageFile.getName());
                            ICloudCloneUtils.deleteRecursively(imageFile);
                            return RESTORE_SKIP_LOCAL;
                        } else {
                            if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                                Logger.i(TAG, "this clone, the same file " + imageFile.getName());
                                ICloudCloneUtils.deleteRecursively(imageFile);
                                return RESTORE_SKIP;
                            }
                        }
                    }
                    clonedFilePaths.put(imageFile.getPath(), galleryInfo.getAssetRecordName());
                    galleryIndexer.addMedia(imageFile.getPath(), galleryInfo.getAssetDate(), galleryInfo.getDateCreated(),
                        galleryInfo.isFavorite());
                    ICloudCloneUtils.setFileLastModified(imageFile, galleryInfo.getAssetDate());
                    return RESTORE_SUCCESS;
                }
                // After a successful replace, the path of imageFile is recorded and indexed; only
                // the video is deleted here.
                clonedFilePaths.put(imageFile.getPath(), galleryInfo.getAssetRecordName());
                galleryIndexer.addMedia(imageFile.getPath(), galleryInfo.getAssetDate(), galleryInfo.getDateCreated(),
                    galleryInfo.isFavorite());
                ICloudCloneUtils.setFileLastModified(imageFile, galleryInfo.getAssetDate());
                ICloudCloneUtils.deleteRecursively(videoFile);
                return RESTORE_SUCCESS;
            }
            // Reached when the export failed or gave no path: the intermediate files are removed
            // and the still image is kept.
            ICloudCloneUtils.deleteRecursively(videoFile);
            ICloudCloneUtils.deleteRecursively(exportFile);
            if (oriFileSize == imageFile.length()) {
                String oriAssetFileName = clonedFilePaths.get(imageOriPath);
                if (TextUtils.isEmpty(oriAssetFileName)) {
                    Logger.i(TAG, "has cloned, the same file " + imageFile.getName());
                    ICloudCloneUtils.deleteRecursively(imageFile);
                    return RESTORE_SKIP_LOCAL;
                } else {
                    if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                        Logger.i(TAG, "this clone, the same file " + imageFile.getName());
                        ICloudCloneUtils.deleteRecursively(imageFile);
                        return RESTORE_SKIP;
                    }
                }
            }
            clonedFilePaths.put(imageFile.getPath(), galleryInfo.getAssetRecordName());
            galleryIndexer.addMedia(imageFile.getPath(), galleryInfo.getAssetDate(), galleryInfo.getDateCreated(),
                galleryInfo.isFavorite());
            ICloudCloneUtils.setFileLastModified(imageFile, galleryInfo.getAssetDate());
            return RESTORE_SUCCESS;
        } catch (NoClassDefFoundError | NoSuchMethodError | NoSuchFieldError | JSONException error) {
            Logger.e(TAG, "NoClassDefFoundError or NoSuchMethodError or NoSuchFieldError or JSONException");
            ICloudCloneUtils.deleteRecursively(videoFile);
            ICloudCloneUtils.deleteRecursively(exportFile);
            if (oriFileSize == imageFile.length()) {
                String oriAssetFileName = clonedFilePaths.get(imageOriPath);
                if (TextUtils.isEmpty(oriAssetFileName)) {
                    Logger.i(TAG, "has cloned, the same file " + imageFile.getName());
                    ICloudCloneUtils.deleteRecursively(imageFile);
                    return RESTORE_SKIP_LOCAL;
                } else {
                    if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                        Logger.i(TAG, "this clone, the same file " + imageFile.getName());
                        ICloudCloneUtils.deleteRecursively(imageFile);
                        return RESTORE_SKIP;
                    }
                }
            }
            clonedFilePaths.put(imageFile.getPath(), galleryInfo.getAssetRecordName());
            galleryIndexer.addMedia(imageFile.getPath(), galleryInfo.getAssetDate(), galleryInfo.getDateCreated(),
                galleryInfo.isFavorite());
            ICloudCloneUtils.setFileLastModified(imageFile, galleryInfo.getAssetDate());
            return RESTORE_SUCCESS;
        } catch (Exception | Error error) {
            Logger.e(TAG, "Exception or Error");
            ICloudCloneUtils.deleteRecursively(videoFile);
            ICloudCloneUtils.deleteRecursively(exportFile);
            if (oriFileSize == imageFile.length()) {
                String oriAssetFileName = clonedFilePaths.get(imageOriPath);
                if (TextUtils.isEmpty(oriAssetFileName)) {
                    Logger.i(TAG, "has cloned, the same file " + imageFile.getName());
                    ICloudCloneUtils.deleteRecursively(imageFile);
                    return RESTORE_SKIP_LOCAL;
                } else {
                    if (oriAssetFileName.equals(galleryInfo.getAssetRecordName())) {
                        Logger.i(TAG, "this clone, the same file " + imageFile.getName());
                        ICloudCloneUtils.deleteRecursively(imageFile);
                        return RESTORE_SKIP;
                    }
                }
            }
            clonedFilePaths.put(imageFile.getPath(), galleryInfo.getAssetRecordName());
            galleryIndexer.addMedia(imageFile.getPath(), galleryInfo.getAssetDate(), galleryInfo.getDateCreated(),
                galleryInfo.isFavorite());
            ICloudCloneUtils.setFileLastModified(imageFile, galleryInfo.getAssetDate());
            return RESTORE_SUCCESS;
        }
    }

    /**
     * Streams the URL into the file with up to five attempts. Each attempt reopens the output
     * stream, so a retry overwrites the file rather than appending to it. Returns true after the
     * first complete copy, and false for an empty URL, a null file or five failed attempts; a
     * partial file is left for the caller to delete.
     */
    public final boolean downloadToFile(String downloadURL, File file) {
        if (TextUtils.isEmpty(downloadURL) || file == null) {
            Logger.e(TAG, "downloadURL or file is null");
            return false;
        }
        boolean isDownLoadSuccess = false;
        for (int i = 0; i < DOWNLOAD_FILE_RETRY_COUNT; i++) {
            InputStream inputStream = ICloudHttpManager.getInstance().queryAttachmentStream(downloadURL);
            if (inputStream == null) {
                Logger.e(TAG, "inputStream is null retryCount " + i);
                continue;
            }
            // try-with-resources closes both streams on every attempt, including the input stream
            // obtained from ICloudHttpManager.
            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream); BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                    bufferedOutputStream.write(buffer, 0, bytesRead);
                }
                isDownLoadSuccess = true;
                break;
            } catch (FileNotFoundException e) {
                Logger.e(TAG, "File not found retryCount " + i);
            } catch (IOException e) {
                Logger.e(TAG, "IOException occurred retryCount " + i);
            } catch (Exception e) {
                Logger.e(TAG, "Exception occurred retryCount " + i);
            }
        }
        return isDownLoadSuccess;
    }

    /**
     * True only for a bare name: non-empty, without / and not . or ... IMG_1.JPG passes, while
     * dir/IMG_1.JPG fails because getName returns IMG_1.JPG.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && name.equals(new File(name).getName()) && name.indexOf('/') < 0
            && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The appended separator
     * excludes the base itself and any sibling sharing its prefix, so /Pictures/IOSClone2 is not
     * inside /Pictures/IOSClone. An I/O error returns false.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Static bridge called by the inner task; the raw ArrayList is passed on to parseRecordFiles
     * without a check.
     */
    public static void runBatch(GalleryRestorer galleryRestorer, ArrayList arrayList) {
        galleryRestorer.parseRecordFiles(arrayList);
    }

    /**
     * restore submits one of these per batch. As an inner class it runs against the
     * GalleryRestorer that created it, so it shares that instance's counters and maps.
     */
    public class RestoreBatchTask implements Runnable {
        public ArrayList<String> fileNames;

        public RestoreBatchTask(ArrayList<String> arrayList) {
            this.fileNames = arrayList;
        }

        @Override
        public void run() {
            runBatch(GalleryRestorer.this, fileNames);
        }
    }
}
