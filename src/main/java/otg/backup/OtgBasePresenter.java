/*
 * Reads file records from a manifest SQLite database, keeps them in fileInfos with their total
 * size and a modified time taken from each record's plist blob, then moves the matching cached
 * files into place and has the media scanner index them. parseManifestDatabaseInfo is expected to
 * run first: it fills fileInfos and totalFileSize, which getFileCount, getTotalFileSize and
 * copyFileToSpecialDir then read. Neither field is cleared anywhere here, so a second parse
 * appends to the first. The remaining methods write messages through the MMS or RCS helpers and
 * read content-provider rows into ContentValues lists.
 */
package otg.backup;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.veldetro.model.FileInfo;

import app.log.Logger;

import app.transfer.callback.CloneTaskCallback;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import quaberen.MediaRestorer;

import mms.MmsInserter;
import mms.MmsUtils;

import app.veldetro.ManifestDatabaseHelper;
import app.veldetro.OtgConstantUtils;
import app.veldetro.PlistUtils;

import app.util6.FileUtils;
import app.util6.IoUtils;

public class OtgBasePresenter {
    public static final String TAG = "OtgBasePresenter";

    /**
     * Domain patterns to leave out, each wrapped in % wildcards on both sides; filled once in the
     * static block and shared by every instance.
     */
    public static final List<String> excludedDomains = new ArrayList<>();

    /**
     * Path patterns in the same % form, matching any path that contains a Library/ or /.Trash/
     * segment.
     */
    public static final List<String> excludedPaths = new ArrayList<>();

    /**
     * Entries appended by parseManifestDatabaseInfo and read by copyFileToSpecialDir; the list
     * index also drives the progress count.
     */
    public final List<FileInfo> fileInfos = new ArrayList<>();

    /**
     * Sum of the sizes of the cached source files found during parsing; entries with no cached
     * file add nothing.
     */
    public long totalFileSize;

    static {
        excludedDomains.add("%AppDomainGroup-group.com.apple.FileProvider.LocalStorage%");
        excludedDomains.add("%AppDomainGroup-group.net.whatsapp.WhatsApp.shared%");
        excludedDomains.add("%AppDomainGroup-group.com.kingsoft.www.office.wpsoffice%");
        excludedDomains.add("%AppDomainPlugin-com.kingsoft.www.office.wpsoffice.imessageext%");
        excludedDomains.add("%AppDomain-com.kingsoft.www.office.wpsoffice%");
        excludedDomains.add("%AppDomain-com.vivo.easyshare%");
        excludedDomains.add("%AppDomain-com.dewmobile.zapya%");
        excludedDomains.add("%AppDomain-com.heytap.oshare%");
        excludedDomains.add("%AppDomain-com.dorbebex.honorconnect%");
        excludedDomains.add("%AppDomain-com.apple.DocumentsApp%");
        excludedPaths.add("%Library/%");
        excludedPaths.add("%/.Trash/%");
    }

    /**
     * 把需要存入特殊目录的文件移动到特殊目录
     */
    public void copyFileToSpecialDir(Context context, CloneTaskCallback taskInfo, boolean isFromWx) {
        Logger.info(TAG, "copyFileToSpecialDir start");
        // The interrupt flag is checked before each file, so cancelling stops between files and
        // never halfway through a move.
        for (int index = 0; index < fileInfos.size(); index++) {
            if (Thread.currentThread().isInterrupted()) {
                Logger.e(TAG, "copyFileToReferencePath:isInterrupted ");
                return;
            }
            FileInfo fileInfo = fileInfos.get(index);
            String relativePath = fileInfo.getRelativePath();
            // Only the last path segment is kept as the target name, e.g. "Media/DCIM/IMG_1.JPG"
            // becomes "IMG_1.JPG"; a value with no slash is used as it is.
            if (!TextUtils.isEmpty(relativePath) && relativePath.contains("/")) {
                relativePath = relativePath.substring(relativePath.lastIndexOf("/") + 1);
            }
            String targetPath = "";
            // Entries with no cached source path are skipped without a progress report, so
            // progress can stop short of the total.
            if (!TextUtils.isEmpty(fileInfo.getFilePath())) {
                File oldFile = new File(fileInfo.getFilePath());
                File newFileName = MediaRestorer.renameAndMoveFile(oldFile, taskInfo.getLocalizedName(targetPath), relativePath, new HashMap<>(), isFromWx);
                if (newFileName == null) {
                    Logger.info(TAG, "copyFile file failed:backupFile: " + oldFile + ",target: " + taskInfo.getLocalizedName(relativePath));
                    continue;
                }
                long modifiedTime = fileInfo.getFileModifiedTime();
                // A time of zero or less means no time was parsed, and the file keeps the time the
                // move gave it.
                if (modifiedTime > 0 && !newFileName.setLastModified(modifiedTime)) {
                    Logger.e(TAG, "copyFileToSpecialDir: newFileName setModified time error");
                }
                // 这里需要更新后的文件路径而不是原始的backupFile路径
                MediaScannerConnection.scanFile(context, new String[]{newFileName.getPath()}, null, null);
                // Progress is 1-based, e.g. the third of ten files reports 3 of 10.
                taskInfo.onModuleProgress(index + 1, fileInfos.size());
            }
        }
        Logger.info(TAG, "copyFileToSpecialDir end");
    }

    /**
     * 创建临时文件，用于pList file解析
     */
    public File createPlistFile(Context context, String fileId, byte[] blob, CloneTaskCallback taskInfo) {
        // Writes the blob to <sourcePath>/<fileId>.bin so the plist reader can open it by path.
        // mkdir creates only the last directory level. If writing throws, the File is still
        // returned, so the caller may get a missing or partly written file.
        FileOutputStream outputStream = null;
        if (blob == null) {
            return null;
        }
        File file = null;
        try {
            File targetFileDir = new File(taskInfo.getSourcePath());
            if (!targetFileDir.exists()) {
                targetFileDir.mkdir();
            }
            file = new File(targetFileDir, fileId + ".bin");
            outputStream = new FileOutputStream(file);
            outputStream.write(blob);
        } catch (Exception e) {
            Logger.info(TAG, "createPlistFile:guid " + fileId + ",exp: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        return file;
    }

    public void deleteFile(String from) {
        File file = new File(from);
        FileUtils.delete(file);
    }

    /**
     * Queries the provider and turns each row into ContentValues through columnMap, leaving out
     * rows that convert to null. A null argument gives an empty list; an exception during
     * iteration is logged, and the rows collected before it are returned.
     */
    public List<ContentValues> buildCurrHashSet(Context context, Uri uri, HashMap<String, Integer> columnMap, String where, String[] proj) {
        List<ContentValues> resultList = new ArrayList<>();
        if (context == null || uri == null || columnMap == null) {
            return resultList;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, proj, where, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues value = BackupUtils.toContentValues(cursor, columnMap);
                    if (value != null) {
                        resultList.add(value);
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "buildCurrHashSet IllegalStateException");
        } catch (SQLException e) {
            Logger.e(TAG, "buildCurrHashSet SQLException");
        } catch (Exception e) {
            Logger.e(TAG, "buildCurrHashSet fail.");
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return resultList;
    }

    public int getFileCount() {
        return fileInfos.size();
    }

    /**
     * 获取指定Cursor对象列索引
     *
     * @param cursor     cursor
     * @param columnName columnName
     */
    public final int getSafeColumnIndex(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            Logger.e(TAG, "getSafeColumnIndex: columnIndex not found: " + columnName);
            columnIndex = 0;
        }
        return columnIndex;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    /**
     * A mime type containing "application/" or "text/" goes in as an RCS file message, and the
     * result is a URI built from the thread id; anything else, e.g. "image/jpeg", becomes an MMS:
     * the pdu first, then the address, text and file parts keyed by the pdu's id. If a part insert
     * throws, the error is logged and the pdu URI is still returned.
     */
    public Uri insertMms(Context context, String to, String content, String filePath, String mimeType, String pduFileName, Long date, int read, int smsBoxType) {
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(mimeType) && (mimeType.contains("application/") || mimeType.contains("text/"))) {
                long smsThreadId = MmsInserter.insertRcsFileMessage(context, to, mimeType, filePath, pduFileName, String.valueOf(date), read, smsBoxType, 1);
                MmsUtils.sendRestoreCompleteBroadcasts(context);
                return Uri.parse("content://rcsim/chat" + File.separator + smsThreadId);
            } else {
                ContentValues values = new ContentValues();
                uri = MmsUtils.insertMms(context, values, to, date, read, smsBoxType);
                if (uri == null) {
                    Logger.info(TAG, "insertTestMms: insert mms pdu error");
                    return null;
                }
                long mmsId = ContentUris.parseId(uri);
                Logger.info(TAG, "insertMms: insert mms pdu success,mmsID:" + mmsId);
                MmsUtils.insertAddress(context, values, to, mmsId);
                MmsUtils.insertTextPart(context, values, content, mmsId);
                MmsUtils.insertFilePart(context, values, filePath, mimeType, MmsUtils.bytesToIsoString(pduFileName.getBytes(Charset.defaultCharset())), mmsId);
                MmsUtils.sendRestoreCompleteBroadcasts(context);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error inserting MMS: " + e.getMessage());
        }
        return uri;
    }

    /**
     * read and type must be present: unboxing a missing Integer into int throws here, outside
     * insertMms's catch. A row with neither filename nor body gives null.
     */
    public Uri insertMmsFromValues(Context context, ContentValues mmsValues) {
        String filePath = mmsValues.getAsString("filename");
        String address = mmsValues.getAsString("address");
        String content = mmsValues.getAsString("body");
        String mimeType = mmsValues.getAsString("mime_type");
        Long date = mmsValues.getAsLong("date");
        int read = mmsValues.getAsInteger("read");
        int smsBoxType = mmsValues.getAsInteger("type");
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(content)) {
            return null;
        }
        // The attachment name is the text after the last slash, e.g. "/sdcard/a/b.jpg" gives
        // "b.jpg"; with no slash, lastIndexOf is -1 and the whole path is kept.
        String pduFileName = TextUtils.isEmpty(filePath) ? "" : filePath.substring(filePath.lastIndexOf("/") + 1);
        return insertMms(context, address, content, filePath, mimeType, pduFileName, date, read, smsBoxType);
    }

    /**
     * 解析ManifestDatabase数据
     */
    public void parseManifestDatabaseInfo(Context context, CloneTaskCallback taskInfo) {
        Logger.info(TAG,"parseManifestDatabaseInfo, ManifestDb getDatabase start.");
        SQLiteDatabase db = ManifestDatabaseHelper.getDatabase(context);
        if (db == null) {
            return;
        }
        Cursor cursor = null;
        try {
            try {
                // Runs the SQL text from taskInfo.getDeviceName(), with the module list as bind
                // arguments; the result must have relativePath, fileID and file columns.
                cursor = db.rawQuery(taskInfo.getDeviceName(), taskInfo.getModuleList().toArray(new String[0]));
                if (cursor.moveToFirst()) {
                    do {
                        int columnIndex = getSafeColumnIndex(cursor, "relativePath");
                        int columnFileId = getSafeColumnIndex(cursor, "fileID");
                        int columnFileIndex = getSafeColumnIndex(cursor, "file");
                        String relativePath = cursor.getString(columnIndex);
                        String fileId = cursor.getString(columnFileId);
                        byte[] blob = cursor.getBlob(columnFileIndex);
                        Object lng = parsePlistModifiedTime(context, fileId, blob, taskInfo);
                        // The cached file is looked up in a subdirectory named by the first two
                        // characters of fileId, e.g. "ab1234" under cacheRoot + "ab". A fileId
                        // shorter than two characters throws, and the inner catch then ends the
                        // whole loop.
                        File sourceFile = app.veldetro.FileUtils.findFileByName(OtgConstantUtils.getCacheRootForTarget() + fileId.substring(0, 2), fileId);
                        FileInfo fileInfo = new FileInfo();
                        // Rows with an empty relativePath are dropped; rows whose cached file is
                        // missing are still kept, with no path or size.
                        if (!TextUtils.isEmpty(relativePath)) {
                            if (sourceFile != null) {
                                long sourceFileSize = sourceFile.length();
                                totalFileSize += sourceFileSize;
                                fileInfo.setFileSize(sourceFileSize);
                                fileInfo.setFilePath(sourceFile.getAbsolutePath());
                            }
                            // Only a positive Long counts as a modified time; the "" , null or
                            // http-string results of parsePlistModifiedTime are ignored here.
                            if (lng instanceof Long) {
                                long lngMillis = (long) lng;
                                if (lngMillis > 0) {
                                    fileInfo.setFileModifiedTime(lngMillis);
                                }
                            }
                            fileInfo.setFileId(fileId);
                            fileInfo.setRelativePath(relativePath);
                            fileInfos.add(fileInfo);
                        }

                    } while (cursor.moveToNext());
                }
                Logger.info(TAG, "parseManifestDatabaseInfo end fileSize: " + fileInfos.size());
            } catch (Exception e) {
                Logger.e(TAG, "getMediaFileIdsMap error: " + e.getMessage());
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        } catch (Exception e) {
            Logger.e(TAG, "doRestore sms error: " + e.getMessage());
        }
    }

    /**
     * 获取plistFile文件的最后修改时间，或者含定位信息时其中的链接字符串
     *
     * @param blob blob
     */
    public Object parsePlistModifiedTime(Context context, String fileId, byte[] blob, CloneTaskCallback taskInfo) {
        if (blob == null) {
            return "";
        }

        File cacheFile = createPlistFile(context, fileId, blob, taskInfo);
        if (cacheFile == null) {
            return "";
        }
        Object object = PlistUtils.readValueAtKeyPath(cacheFile.getAbsolutePath(), "$objects");
        Gson gson = new Gson();
        String json = null;
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            Logger.e(TAG, "queryMessageInfo: json e: " + e + ",object: " + object);
            return "";
        }
        if (!(object instanceof NSArray)) {
            return "";
        }
        NSArray nsArray = (NSArray) object;
        NSObject[] array = nsArray.getArray();
        boolean wifiFlag = false;
        // Location data takes precedence: when both keys are present, LastModified is never read,
        // even if it exists.
        if (json.contains("locationLongitude") && json.contains("locationLatitude")) {
            wifiFlag = true;
        }
        boolean lastModifiedFlag = json.contains("LastModified");
        for (NSObject element : array) {
            if (wifiFlag) {
                //经纬度
                if (element.toString().contains("http")) {
                    String latitude = element.toString();
                    Logger.info(TAG, "parsePlist: latitude: " + latitude);
                    return latitude;
                }
            } else if (lastModifiedFlag) {
                if (!(element instanceof NSDictionary)) {
                    continue;
                }
                NSDictionary dictionary = (NSDictionary) element;
                NSObject lastModified = dictionary.get("LastModified");
                if (lastModified instanceof NSNumber) {
                    NSNumber numberObject = (NSNumber) lastModified;
                    // Seconds become milliseconds, e.g. 1600000000 becomes 1600000000000L, the
                    // unit that File.setLastModified expects later.
                    return numberObject.longValue() * 1000;
                }
            }
        }
        return null;
    }
}
