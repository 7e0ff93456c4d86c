/*
 * Restores cloud-hosted documents into the Documents folder on external storage. restoreDocuments
 * resets the cached parse info and asks ICloudHttpManager for the document data. It then walks the
 * parse info's JSON file list: for each file, parseDocumentFile fills itemInfoMap, downloadAll
 * fetches every entry through downloadItem and saveStreamToFile, and the JSON file is deleted.
 * Progress goes to the UI through DownloadAndRestoreManager.sendMsgToUi using totalNum, parseIndex
 * and curIndex, which accumulate across files, so one instance serves one restore run. pathToDocId
 * links saved paths to document ids so repeats within that run can be spotted.
 */
package app.clone.document;

import android.content.Context;
import android.text.TextUtils;

import app.clone.report.BiUtil;
import app.clone.sync.DownloadAndRestoreManager;
import app.clone.sync.ICloudHttpManager;
import app.icloud.ICloudCloneUtils;
import app.icloud.ModuleDataCache;
import app.log.Logger;
import app.restore.RestoreModuleInfo;

import com.google.gson.Gson;
import com.hihonor.android.clone.icloudclone.document.DocumentParseInfo;
import com.hihonor.android.clone.icloudclone.document.ItemInfo;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * icloud clone document restore
 *
 */
public class DocumentRestorer {
    public final DownloadAndRestoreManager restoreManager;
    /**
     * Entries of the JSON file currently being restored, keyed as in that file; it is replaced for
     * every file.
     */
    public HashMap<String, ItemInfo> itemInfoMap;
    /**
     * Expected number of documents, taken from the parse info and used as the total in every
     * progress message.
     */
    public int totalNum;
    /**
     * Running count of entries parsed across all JSON files so far.
     */
    public int parseIndex;
    /**
     * Running count of items reported as done or failed; it is pre-incremented inside each
     * progress message, so the first item reports 1.
     */
    public int curIndex;
    public Context context;
    /**
     * Maps each saved file path to the document id written there during this run, so downloadItem
     * can tell a repeat of the same document from an unrelated file of equal size.
     */
    public HashMap<String, String> pathToDocId;

    public DocumentRestorer() {
        restoreManager = DownloadAndRestoreManager.getInstance();
        itemInfoMap = new HashMap<>();
        totalNum = 0;
        parseIndex = 0;
        curIndex = 0;
        pathToDocId = new HashMap<>();
    }

    /**
     * onRestore start to restore documents
     *
     * @param context app context
     */
    public void restoreDocuments(Context context) {
        Logger.info("RestoreDocument", "onRestore");
        if (context == null) {
            Logger.e("RestoreDocument", "context is null");
            return;
        }
        this.context = context;
        // Puts a new, empty parse info in the cache before querying, so an earlier run's parse
        // info is not what step 2 reads back.
        ModuleDataCache.getInstance().setDocumentParseInfo(new DocumentParseInfo());
        // step1: get document data from server
        int queryResult = ICloudHttpManager.getInstance().queryDocumentData();
        // A zero query result is reported as success; any other value is reported as failure with
        // the code attached, and the restore goes on to step 2 either way.
        if (queryResult == 0) {
            BiUtil.reportModuleResult(
                    context, "document", "0", "");
        } else {
            BiUtil.reportModuleResult(context, "document",
                    "-1", String.valueOf(queryResult));
            // Only result code 4 also sends UI message 6, with an empty module info.
            if (queryResult == 4) {
                restoreManager.sendMsgToUi(6,
                        new RestoreModuleInfo(0, 0, "document", 0L));
            }
        }
        // step2: restore documents listed in the parse info
        DocumentParseInfo documentParseInfo = ModuleDataCache.getInstance().getDocumentParseInfo();
        // Without parse info the module finishes at once: a message 0 and a final message 5, both
        // reporting totalNum of totalNum.
        if (documentParseInfo == null) {
            Logger.e("RestoreDocument", "documentParseInfo is null");
            restoreManager.sendMsgToUi(0,
                    new RestoreModuleInfo(totalNum, totalNum, "document"));
            restoreManager.sendMsgToUi(5,
                    new RestoreModuleInfo(totalNum, totalNum, "document", 0L));
            return;
        }
        totalNum = documentParseInfo.getFileTotalNumber();
        restoreManager.sendMsgToUi(0,
                new RestoreModuleInfo(parseIndex, totalNum, "document"));
        ArrayList<String> fileList = documentParseInfo.getFileList();
        // An empty list still closes the module with message 5, after message 0 was already sent
        // above.
        if (fileList == null || fileList.isEmpty()) {
            Logger.e("RestoreDocument", "fileList is empty");
            restoreManager.sendMsgToUi(5,
                    new RestoreModuleInfo(totalNum, totalNum, "document", 0L));
            return;
        }
        // Cancellation is checked before each JSON file, and breaking out still reaches the final
        // message 5 below.
        for (String fileName : fileList) {
            if (DownloadAndRestoreManager.isCancelled()) {
                break;
            }
            // A fresh map for each file keeps a previous file's entries from being downloaded
            // again when this file yields nothing.
            itemInfoMap = new HashMap<>();
            parseDocumentFile(fileName);
            downloadAll();
            // The JSON file is deleted whether or not parsing and downloads succeeded.
            ICloudCloneUtils.deleteJsonFile(fileName);
        }
        restoreManager.sendMsgToUi(5,
                new RestoreModuleInfo(totalNum, totalNum, "document", 0L));
    }

    /**
     * parseDocumentFile parse document info from json file into itemInfoMap
     *
     * @param fileName json file name
     */
    public void parseDocumentFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.e("RestoreDocument", "parseDocuments fileName is null");
            return;
        }
        String jsonFile = ICloudCloneUtils.readJsonFile(fileName);
        if (TextUtils.isEmpty(jsonFile)) {
            Logger.e("RestoreDocument", "parseDocuments jsonFile is null");
            return;
        }
        // TypeToken keeps the generic HashMap<String, ItemInfo> type at runtime, so Gson builds
        // ItemInfo values rather than plain maps.
        Type type = new TypeToken<HashMap<String, ItemInfo>>() {
        }.getType();
        Gson gson = new Gson();
        itemInfoMap = gson.fromJson(jsonFile, type);
        if (itemInfoMap == null || itemInfoMap.isEmpty()) {
            Logger.e("RestoreDocument", "parseDocuments mFileInfoHashMap is null");
            return;
        }
        // Example: with totalNum 120 and files of 50 and 70 entries, parseIndex goes to 50 and
        // then 120, so only the second file triggers message 2 below.
        parseIndex += itemInfoMap.size();
        restoreManager.sendMsgToUi(1,
                new RestoreModuleInfo(parseIndex, totalNum, "document"));
        if (parseIndex >= totalNum) {
            restoreManager.sendMsgToUi(2,
                    new RestoreModuleInfo(curIndex, totalNum, "document", 0L));
        }
        Logger.info("RestoreDocument",
                "parseDocuments success, mCurParseIndex " + parseIndex +
                        " mCurIndex " + curIndex + " mTotalNum " + totalNum);
    }

    /**
     * downloadAll download all documents in itemInfoMap
     */
    public void downloadAll() {
        // When the current file yielded no entries there is nothing to do, and curIndex is left
        // unchanged.
        if (itemInfoMap == null || itemInfoMap.isEmpty()) {
            Logger.e("RestoreDocument", "mFileInfoHashMap is null");
            return;
        }
        for (ItemInfo documentInfo : itemInfoMap.values()) {
            if (DownloadAndRestoreManager.isCancelled()) {
                break;
            }
            int state = downloadItem(documentInfo);
            // Result 0 sends failure message 6 and result 1 sends message 4, each with the item's
            // size. Result 2 is returned both for a document already saved in this run and for a
            // name too long to create; it sends nothing and does not advance curIndex.
            if (state == 0) {
                Logger.e("RestoreDocument", "downloadDocFromHttp fail");
                restoreManager.sendMsgToUi(6,
                        new RestoreModuleInfo(++curIndex, totalNum,
                                "document", documentInfo.getSize()));
            } else if (1 == state) {
                restoreManager.sendMsgToUi(4,
                        new RestoreModuleInfo(++curIndex, totalNum,
                                "document", documentInfo.getSize()));
            }
        }
    }

    /**
     * downloadItem download one document from icloud to specific folder
     *
     * @param documentInfo need to download document info
     * @return 0 fail, 1 save success ,2 document has cloned
     */
    public final int downloadItem(ItemInfo documentInfo) {
        // Any setup failure before the download returns 0.
        String downloadURL = ICloudHttpManager.getInstance().queryDocumentDownloadUrl(documentInfo);
        if (TextUtils.isEmpty(downloadURL)) {
            Logger.e("RestoreDocument", "downloadURL is null");
            return 0;

        }
        String fileName = documentInfo.getName() + "." + documentInfo.getExtension();
        if (TextUtils.isEmpty(fileName)) {
            Logger.e("RestoreDocument", "fileName is null");
            return 0;
        }
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "Documents");
        if (!ICloudCloneUtils.ensureDirExists(folder)) {
            Logger.e("RestoreDocument", "Failed to create directory");
            return 0;
        }
        long docFileSize = -1L;
        File tempFile = new File(folder, fileName);
        // Rejects names that resolve outside Documents, such as one containing "../".
        if (!isInsideFolder(folder, tempFile)) {
            Logger.e("RestoreDocument", "fileName is invalid");
            return 0;
        }
        // storePath keeps the path of the plain name even when a unique file is chosen below, and
        // the duplicate check looks up this path.
        String storePath = tempFile.getPath();
        // When the name is taken, the existing file's size is remembered and the download goes to
        // a unique file instead. Otherwise docFileSize stays -1, which no file length can match,
        // so a new name never counts as a duplicate.
        if (tempFile.exists()) {
            docFileSize = tempFile.length();
            tempFile = ICloudCloneUtils.getUniqueFile(tempFile);
        }
        if (tempFile == null) {
            Logger.e("RestoreDocument", "save Document fail tempFile == null");
            return 0;
        }
        // On failure the partial file is removed and the save code (0 or 2) is returned unchanged.
        int saveResult = saveStreamToFile(downloadURL, tempFile);
        if (1 != saveResult) {
            Logger.errorParts("RestoreDocument", "save Document fail tempFile name = ", tempFile.getName(),
                    ", saveResult = ", saveResult);
            ICloudCloneUtils.deleteRecursively(tempFile);
            return saveResult;
        }

        // Example: Documents/a.pdf already holds 2048 bytes and the download into the unique file
        // is also 2048 bytes. If no id is recorded for a.pdf's path, the copy is taken as an
        // earlier clone, deleted and counted as success (1). If the recorded id equals this
        // document's id, the copy is deleted and 2 is returned. A different recorded id keeps the
        // copy.
        if (docFileSize == tempFile.length()) {
            String lastDocId = pathToDocId.get(storePath);
            if (TextUtils.isEmpty(lastDocId)) {
                Logger.info("RestoreDocument", "has cloned, the same file " + tempFile.getName());
                ICloudCloneUtils.deleteRecursively(tempFile);
                return 1;
            } else if (lastDocId.equals(documentInfo.getDocwsId())) {
                Logger.info("RestoreDocument", "this clone, the same file " + tempFile.getName());
                ICloudCloneUtils.deleteRecursively(tempFile);
                return 2;
            }
        }

        // Records the id under the path actually written, then stamps the file with the document's
        // modification date.
        pathToDocId.put(tempFile.getPath(), documentInfo.getDocwsId());

        ICloudCloneUtils.setFileLastModified(tempFile, documentInfo.getDateModified());
        return 1;
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments are resolved first; the trailing
     * separator makes the folder itself and siblings such as Documents2 fail. Any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String basePath = folder.getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * saveStreamToFile save input stream to file from download url
     *
     * @param downloadURL document download url
     * @param file        target document file
     * @return 0 fail, 1 success, 2 file name too long
     */
    public final int saveStreamToFile(String downloadURL, File file) {
        if (TextUtils.isEmpty(downloadURL) || file == null) {
            Logger.e("RestoreDocument", "downloadURL or file is null");
            return 0;
        }
        // Up to five attempts: a null stream or an I/O error moves on to the next attempt, and 0
        // is returned once all five fail.
        for (int i = 0; i < 5; i++) {
            InputStream inputStream = ICloudHttpManager.getInstance().queryAttachmentStream(downloadURL);
            if (inputStream == null) {
                Logger.e("RestoreDocument", "inputStream is null retryCount " + i);
                continue;
            }
            // Both streams close on every exit path, and the output file is reopened and truncated
            // on each attempt, so a retry does not append to a partial write.
            try (BufferedInputStream bis = new BufferedInputStream(inputStream);
                 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, length);
                }
                return 1;
            } catch (FileNotFoundException e) {
                String errorMessage = e.getMessage();
                Throwable cause = e.getCause();
                String causeString = (cause != null) ? cause.toString() : null;
                // An ENAMETOOLONG error in the message or the cause returns 2 at once without
                // retrying, since the same name would fail again.
                if ((errorMessage != null && errorMessage.contains(
                        "ENAMETOOLONG")) || (causeString != null && causeString.contains(
                        "ENAMETOOLONG"))) {
                    Logger.e("RestoreDocument", "File name too long");
                    return 2;
                } else {
                    Logger.e("RestoreDocument", "File not found retryCount " + i);
                }
            } catch (IOException e) {
                Logger.e("RestoreDocument", "IOException occurred retryCount " + i);
            } catch (Exception e) {
                Logger.e("RestoreDocument", "Exception occurred retryCount " + i);
            }
        }
        return 0;
    }
}
