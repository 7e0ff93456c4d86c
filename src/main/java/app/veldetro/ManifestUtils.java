/*
 * Maps backup modules to file paths and resolves them through the Files table of the manifest
 * database, returning FileInfo records whose paths point into the cache root. Every query goes
 * through ManifestDatabaseHelper.getDatabase and matches only rows with flags = 1. A matched
 * fileID is located on disk under a directory named after its first two characters. The
 * module-based lookups also give database and plist files a .db or .plist extension by copying the
 * file without an extension. Errors are logged and turn into empty or partial lists rather than
 * exceptions.
 */
package app.veldetro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.log.Logger;

import com.hihonor.android.clone.veldetro.model.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManifestUtils {

    private static final String TAG = "ManifestUtils";

    /**
     * Each value is a comma-separated list of relative paths matched against the relativePath
     * column, and several modules can share one path, as image and video do. Keys are the module
     * names that getFilesInfos and getFileInfoWithDomain accept; a name missing here makes both
     * return an empty list.
     */
    public static final Map<String, String> modulePaths = new HashMap<>();

    static {
        modulePaths.put("contact", "Library/AddressBook/AddressBook.sqlitedb,Library/AddressBook/AddressBookImages.sqlitedb,Library/Preferences/com.apple.mobilephone.speeddial.plist");
        modulePaths.put("msg", "Library/SMS/sms.db");
        modulePaths.put("calendar", "Library/Calendar/Calendar.sqlitedb");
        modulePaths.put("reminder", "reminder.sqlite");
        modulePaths.put("image", "Media/PhotoData/Photos.sqlite");
        modulePaths.put("video", "Media/PhotoData/Photos.sqlite");
        modulePaths.put("document", "Library/Application Support/FileProvider/323D7BC8-E2AD-49BE-830D-6A5E69E18097/database/db");
        modulePaths.put("audio", "");
        modulePaths.put("applicationList", "Library/FrontBoard/applicationState.db");
        modulePaths.put("note", "NoteStore.sqlite");
        modulePaths.put("wallpaper", "");
        modulePaths.put("ringtones", "Media/Purchases/Ringtones.plist,Library/Preferences/com.apple.springboard.plist,Library/Preferences/com.apple.visualvoicemail.preferences.plist");
        modulePaths.put("blacklist", "Library/Preferences/com.apple.cmfsyncagent.plist,Library/AddressBook/AddressBook.sqlitedb");
        modulePaths.put("settings", "Library/UserConfigurationProfiles/EffectiveUserSettings.plist,Library/Preferences/com.apple.CoreBrightness.plist,Library/Preferences/com.apple.uikitservices.userInterfaceStyleMode.plist");
        modulePaths.put("bluetooth", "Library/Database/com.apple.MobileBluetooth.ledevices.paired.db");
        modulePaths.put("alarm", "Library/Preferences/com.apple.mobiletimerd.plist");
        modulePaths.put("recording", "Recordings/CloudRecordings.db,Library/Recordings/CloudRecordings.db,Media/Recordings/CloudRecordings.db,Media/Recordings/Recordings.db");
        modulePaths.put("homeScreen", "Library/SpringBoard/IconState.plist");
    }

    /**
     * Checks the arguments and the module name before delegating to readModuleFiles. A null
     * context, a null name or an unknown module each yields an empty list rather than null or an
     * exception.
     */
    public static List<FileInfo> getFilesInfos(Context context, String moduleName) {
        Logger.info(TAG, "getFilesInfos from ManifestDb, module = " + moduleName);
        List<FileInfo> fileInfoList = new ArrayList<>();
        if (context == null || moduleName == null) {
            Logger.error(TAG, "getFilesInfo: invalid parameters");
            return fileInfoList;
        }
        if (!modulePaths.containsKey(moduleName)) {
            Logger.error(TAG, "getFilesInfo: module not found - " + moduleName);
            return fileInfoList;
        }
        try {
            fileInfoList = readModuleFiles(context, moduleName);
        } catch (Exception e) {
            Logger.errorWithCause(TAG, "getFilesInfo: exception occurred - " + e.getMessage(), e);
        }
        return fileInfoList;
    }

    /**
     * Looks up each path listed for the module in turn and keeps at most the first matching row
     * per path, so a module yields no more records than it has paths. Any failure stops the loop
     * and returns the records gathered so far.
     */
    public static List<FileInfo> readModuleFiles(Context context, String moduleName) {
        List<FileInfo> fileInfoList = new ArrayList<>();
        Cursor cursor = null;
        StringBuilder allSuccessFileIds = new StringBuilder();
        try {
            Logger.info(TAG, "getFilesInfos, ManifestDb getDatabase start.");
            SQLiteDatabase database = ManifestDatabaseHelper.getDatabase(context);
            String pathString = modulePaths.get(moduleName);
            if (pathString == null) {
                return fileInfoList;
            }

            // Example: the contact entry splits into three paths. Two end in .sqlitedb and get
            // type 0 with extension .db; the third ends in .plist and gets type 1 with extension
            // .plist.
            String[] pathArray = pathString.split(",");
            for (String tempPath : pathArray) {
                if (tempPath == null) {
                    continue;
                }
                String filePath = tempPath.trim();

                // A path ending in anything else keeps type -1 and an empty extension, and that
                // empty extension later skips the rename.
                int fileType = -1;
                String exten = "";
                if (filePath.endsWith(".db") || filePath.endsWith(".sqlitedb") || filePath.endsWith(".sqlite")) {
                    fileType = 0;
                    exten = ".db";
                } else if (filePath.endsWith(".plist")) {
                    fileType = 1;
                    exten = ".plist";
                }

                // Only one cursor is open at a time: the previous path's cursor is closed before
                // the next query, and the last one is closed in finally.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = database.rawQuery(
                        "SELECT fileID FROM Files WHERE relativePath = ? AND flags = 1",
                        new String[]{filePath});
                if (cursor != null && cursor.moveToNext()) {
                    FileInfo fileInfo = new FileInfo();
                    String fileId = cursor.getString(0);
                    // Cached files live at cacheRoot + first two characters of fileID + "/" +
                    // fileID, so a fileID starting with 3f is read from cacheRoot + "3f/" +
                    // fileID.
                    String fileDir = fileId.substring(0, 2);
                    String filePathName = OtgConstantUtils.getCacheRootForTarget() + fileDir + "/" + fileId;

                    File oldFile = new File(filePathName);
                    File newFile = new File(filePathName + exten);
                    // The rename happens before the size is read, so length() measures the file
                    // under its new name.
                    if (!exten.isEmpty()) {
                        renameFile(oldFile, newFile);
                    }

                    fileInfo.setFilePath(newFile.getPath());
                    fileInfo.setFileId(fileId);
                    fileInfo.setFileType(fileType);
                    fileInfo.setFileSize(newFile.length());
                    fileInfo.setRelativePath(filePath);
                    fileInfoList.add(fileInfo);
                    // Used only for the summary log line after the loop.
                    allSuccessFileIds.append(fileInfo.toString()).append(" ");
                }
            }
            Logger.info(TAG, "getFilesInfos finish, module = " + moduleName + ", " + allSuccessFileIds);
        } catch (Exception e) {
            Logger.errorJoined(TAG, "getFilesInfoFromManifest: error occurred", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileInfoList;
    }

    /**
     * Uses the same validation and error handling as getFilesInfos, but delegates to
     * queryFileInfosWithDomain, which keeps every matching row instead of only the first.
     */
    public static List<FileInfo> getFileInfoWithDomain(Context context, String moduleName, String domain) {
        Logger.infoJoined(TAG, "getFileInfoWithDomain: module:", moduleName,
                " domain:", domain);
        List<FileInfo> fileInfoList = new ArrayList<>();
        if (context == null || moduleName == null || domain == null) {
            Logger.error(TAG, "getFileInfoWithDomain: invalid parameters");
            return fileInfoList;
        }
        if (!modulePaths.containsKey(moduleName)) {
            Logger.errorJoined(TAG, "getFileInfoWithDomain: module not found - ", moduleName);
            return fileInfoList;
        }
        try {
            fileInfoList = queryFileInfosWithDomain(context, moduleName, domain);
        } catch (Exception e) {
            Logger.errorJoined(TAG, "getFileInfoWithDomain: exception occurred - ", e.getMessage(), e);
        }
        return fileInfoList;
    }

    /**
     * Walks the module's paths like readModuleFiles, but the query's arguments are four fixed LIKE
     * patterns. Every pass therefore matches the same rows, and the current path decides only the
     * extension, the type and the relative path recorded on each result.
     */
    public static List<FileInfo> queryFileInfosWithDomain(Context context, String moduleName, String domain) {
        Logger.infoJoined(TAG, "getFileInfoWithDomain: module:" + moduleName,
                " domain:", domain);
        List<FileInfo> fileInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = ManifestDatabaseHelper.getDatabase(context);
            String pathString = modulePaths.get(moduleName);
            if (pathString == null) {
                return fileInfoList;
            }

            String[] pathArray = pathString.split(",");
            Logger.infoJoined(TAG, "getFileInfoWithDomain: splits:", Arrays.toString(pathArray));
            for (String tempPath : pathArray) {
                if (tempPath == null) {
                    continue;
                }
                String filePath = tempPath.trim();

                int fileType = -1;
                String exten = "";
                if (filePath.endsWith(".db") || filePath.endsWith(".sqlitedb") || filePath.endsWith(".sqlite")) {
                    fileType = 0;
                    exten = ".db";
                } else if (filePath.endsWith(".plist")) {
                    fileType = 1;
                    exten = ".plist";
                }

                // A row qualifies if it matches either pair: a domain containing the reminders
                // group name with a path containing Container_v1/Stores, or a domain containing
                // HomeDomain with a path containing Library/Reminders/Container_v1/Stores. Both
                // pairs also require flags = 1.
                String Fstring = "SELECT fileID FROM Files WHERE (( domain LIKE ? AND relativePath LIKE ? ) " +
                        " or ( domain LIKE ? AND relativePath LIKE ? )) AND flags = 1";
                String Dstring = "%" + "AppDomainGroup-group.com.apple.reminders" + "%";
                String Rstring = "%" + "Container_v1/Stores" + "%";
                String Dstring2 = "%" + "HomeDomain" + "%";
                String Rstring2 = "%" + "Library/Reminders/Container_v1/Stores" + "%";
                Logger.infoJoined(TAG, "getFileInfoWithDomain: relativePath:", filePath, " fileType:", exten);

                if (cursor != null) {
                    cursor.close();
                }
                cursor = database.rawQuery(
                        Fstring,
                        new String[]{
                                Dstring,
                                Rstring,
                                Dstring2,
                                Rstring2
                        });
                // Calling moveToFirst and then looping with do/while visits every row, whereas
                // readModuleFiles reads only one.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        FileInfo fileInfo = new FileInfo();
                        String fileId = cursor.getString(0);
                        String fileDir = fileId.substring(0, 2);
                        String filePathName = OtgConstantUtils.getCacheRootForTarget() + fileDir + "/" + fileId;
                        Logger.infoJoined(TAG, "getFileInfoWithDomain: fileID:", fileId, " folder:", fileDir,
                                " path:", filePathName, " fileType:", exten);
                        File oldFile = new File(filePathName);
                        File newFile = new File(filePathName + exten);
                        // A file that already has the extension, such as one created by an earlier
                        // call, is reported as it is. Otherwise the file without an extension is
                        // copied over, and the row is kept only if that copy succeeds.
                        if (newFile.exists()) {
                            fileInfo.setFilePath(newFile.getPath());
                            fileInfo.setFileId(fileId);
                            fileInfo.setFileType(fileType);
                            fileInfo.setFileSize(newFile.length());
                            fileInfo.setRelativePath(filePath);
                            fileInfoList.add(fileInfo);
                        } else {
                            boolean renamed = renameFile(oldFile, newFile);
                            if (renamed) {
                                fileInfo.setFilePath(newFile.getPath());
                                fileInfo.setFileId(fileId);
                                fileInfo.setFileType(fileType);
                                fileInfo.setFileSize(newFile.length());
                                fileInfo.setRelativePath(filePath);
                                fileInfoList.add(fileInfo);
                            }
                        }
                    } while (cursor.moveToNext());
                } else {
                    // Reached when the query for this path returned no rows.
                    Logger.warnJoined(TAG, "getFilesInfoFromManifest cursor is null module:", moduleName,
                            " domain:", domain);
                }
            }
        } catch (Exception e) {
            Logger.errorJoined(TAG, "getFilesInfoWithDomain: error occurred:", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileInfoList;
    }


    /**
     * 根据相对路径查询 manifest 数据库的fileId列表。
     * 会进行 null 安全处理：domain 和 relativePath 只要有一个为空，也会用 % 通配符 + 空字符串安全拼接。
     *
     * @param context      context
     * @param domain       备份设备的信息，对应 manifest 表字段 domain （可为 null）
     * @param relativePath 相对路径片段，对应 manifest 表字段 relativePath （元素可为 null）
     * @return 匹配到的文件 fileId 列表（或空集合）
     */
    public static List<String> queryFileIdsByPaths(final Context context,
                                                   final String domain,
                                                   final String... relativePath) {
        final List<String> fileList = new ArrayList<>();

        // 1. 参数校验
        if (context == null) {
            Logger.error(TAG, "queryFiles: context is null");
            return fileList;
        }
        if (relativePath == null) {
            Logger.error(TAG, "queryFiles: relativePaths is null");
            return fileList;
        }

        // 2. 处理 domain null 安全
        final String finalDomain = (domain == null) ? "" : domain;

        // 3. 构建 SQL WHERE 部分
        StringBuilder whereClause = new StringBuilder("domain LIKE ?");
        // Each fragment adds its own AND clause, so a row must contain all of them in the same
        // relativePath; with no fragments only domain and flags are tested. Example: domain null
        // with fragments Library and Stores gives "domain LIKE ? AND relativePath LIKE ? AND
        // relativePath LIKE ? AND flags = 1" with arguments %%, %Library% and %Stores%.
        for (int i = 0; i < relativePath.length; i++) {
            whereClause.append(" AND relativePath LIKE ?");
        }
        whereClause.append(" AND flags = 1");

        // 4. 构建参数数组，并逐一做 null 安全处理
        List<String> paramList = new ArrayList<>();
        paramList.add("%" + finalDomain + "%");

        for (String path : relativePath) {
            // path 自身 null 时，也用空字符串替代，再加 % 通配符
            String safePath = (path == null) ? "" : path;
            // Fragments are bound as arguments rather than spliced into the SQL, but any % or _
            // inside them still acts as a LIKE wildcard.
            paramList.add("%" + safePath + "%");
        }

        String[] paramArray = paramList.toArray(new String[0]);

        Cursor cursor = null;
        try {
            SQLiteDatabase database = ManifestDatabaseHelper.getDatabase(context);
            String sql = "SELECT fileID FROM Files WHERE " + whereClause.toString();
            // Placeholders and parameters are built in the same order, first one for the domain
            // and then one per fragment, so their counts always match.
            cursor = database.rawQuery(sql, paramArray);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String fileId = cursor.getString(0);
                    fileList.add(fileId);
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause(TAG, "queryFiles: error occurred", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileList;
    }

    /**
     * Unlike the module lookups, returns every match with its own relativePath, ordered by
     * relativePath descending. It neither renames files nor sets a file type, and it reads the
     * size from the cached file that has no extension.
     */
    public static List<FileInfo> queryFilesInfo(final Context context, final String domain,
                                                final String relativePath) {
        List<FileInfo> fileInfoList = new ArrayList<>();
        if (context == null) {
            Logger.error(TAG, "queryFilesInfo: context is null");
            return fileInfoList;
        }

        String finalDomain = domain == null ? "" : domain;
        String finalPath = relativePath == null ? "" : relativePath;

        Cursor cursor = null;
        try {
            SQLiteDatabase database = ManifestDatabaseHelper.getDatabase(context);
            cursor = database.rawQuery(
                    "SELECT fileID, relativePath FROM Files WHERE domain LIKE ? AND relativePath LIKE ? AND flags = 1 ORDER BY relativePath DESC",
                    new String[] {"%" + finalDomain + "%", "%" + finalPath + "%"});

            if (cursor == null) {
                return fileInfoList;
            }

            while (cursor.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                String fileId = cursor.getString(0);
                String currRelativePath = cursor.getString(1);
                // Guards the two-character directory prefix: a fileID shorter than two characters
                // gets an empty directory, which gives cacheRoot + "/" + fileID.
                String fileDir = fileId.length() >= 2 ? fileId.substring(0, 2) : "";
                String filePathName =
                        OtgConstantUtils.getCacheRootForTarget() + fileDir + "/" + fileId;
                fileInfo.setFileId(fileId);
                fileInfo.setRelativePath(currRelativePath);
                fileInfo.setFilePath(filePathName);
                File targetFile = new File(filePathName);
                // File.length() returns 0 when the cached file is absent, so missing files still
                // appear in the list with size 0.
                fileInfo.setFileSize(targetFile.length());
                fileInfoList.add(fileInfo);
            }
        } catch (Exception e) {
            Logger.errorWithCause(TAG, "queryFilesInfo: error occurred", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileInfoList;
    }

    /**
     * Uses the same match as queryFilesInfo, without ordering, and returns only the fileID
     * strings.
     */
    public static List<String> queryFileIds(final Context context, final String domain,
                                                final String relativePath) {
        List<String> fileIdList = new ArrayList<>();
        if (context == null) {
            Logger.error(TAG, "queryFiles: context is null");
            return fileIdList;
        }

        String finalDomain = domain == null ? "" : domain;
        String finalPath = relativePath == null ? "" : relativePath;

        Cursor cursor = null;
        try {
            SQLiteDatabase database = ManifestDatabaseHelper.getDatabase(context);
            cursor = database.rawQuery(
                    "SELECT fileID FROM Files WHERE domain LIKE ? AND relativePath LIKE ? AND flags = 1",
                    new String[] {"%" + finalDomain + "%", "%" + finalPath + "%"});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String fileId = cursor.getString(0);
                    fileIdList.add(fileId);
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause(TAG, "queryFiles: error occurred", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileIdList;
    }

    /**
     * Moves the file by copying it in 1 KB chunks and then deleting the source. An existing target
     * is overwritten because FileOutputStream truncates it.
     */
    public static boolean renameFile(File fileOld, File fileNew) {
        if (!fileOld.exists()) {
            Logger.error(TAG, "renameFile: oldFile not exists.");
            return false;
        }
        try (final InputStream oldFileInputStream = new FileInputStream(fileOld);
             final OutputStream newFileOutputStream = new FileOutputStream(fileNew)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = oldFileInputStream.read(buffer)) > 0) {
                newFileOutputStream.write(buffer, 0, length);
            }
            // The result stays true even when deleting the original fails, because the copy under
            // the new name is already complete; the old file then stays beside it.
            if (!fileOld.delete()) {
                Logger.info(TAG, "renameFile: delete oldFile fail.");
            } else {
                Logger.info(TAG, "renameFile: rename success.");
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "renameFile: IOException ." + e.getMessage());
            return false;
        }
    }

}
