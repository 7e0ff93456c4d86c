/*
 * Turns a local file path, a module name and a numeric file type into the remote path under which
 * the file is uploaded. buildRemoteFileInfo fetches the storage roots and calls getRemotePath,
 * which tests the path against an ordered chain of cases (SMS tars, database files, memo,
 * calendar, clone tars, extra backup modules, apps, launcher files) and hands each case to a
 * helper. Paths not caught earlier are stripped of their storage root and prefixed with the
 * module's directory from moduleDirs. The two static collections are filled once in the static
 * block and are only read afterwards.
 */
package app.util5;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.storage2.ParallelSpaceUtil;
import app.util6.StoragePaths;
import dftp.upload.UploadData;
import pkg.PackageUtil2;

/**
 * 生成FTP远端路径的工具类.<br>
 */
public class FtpRemotePathUtil {
    private static final String TAG = "FtpRemotePathUtil";

    /**
     * Maps a module name to the remote directory prefix placed in front of its relative paths.
     */
    public static final Map<String, String> moduleDirs = new HashMap<String, String>(18);

    /**
     * Modules whose files on the second storage root keep a "/SDCardClone" marker instead of
     * having the root stripped.
     */
    public static final List<String> specialModules = new ArrayList<String>(3);

    /**
     * 黑名单模块 <br>.
     */
    static {
        specialModules.add("sns");
        specialModules.add("callRecorder");
        specialModules.add("soundrecorder");
        moduleDirs.put("audio", "/audio");
        moduleDirs.put("photo", "/photo");
        moduleDirs.put("video", "/video");
        moduleDirs.put("doc", "/doc");
        moduleDirs.put("soundrecorder", "/soundrecorder");
        moduleDirs.put("callRecorder", "/callRecorder");
        moduleDirs.put("sns", "/sns");
        moduleDirs.put("otherFile", "/otherFile");
        moduleDirs.put("audio_sd", "/audio_sd");
        moduleDirs.put("photo_sd", "/photo_sd");
        moduleDirs.put("video_sd", "/video_sd");
        moduleDirs.put("videoEditor", "/videoEditor");
        moduleDirs.put("fileManager", "/fileManager");
        moduleDirs.put("doc_sd", "/doc_sd");
        moduleDirs.put("otherFile_sd", "/otherFile_sd");
        moduleDirs.put("wechat_record", "/wechat_record");
        moduleDirs.put("smartcare", "/smartcare");
        moduleDirs.put("chatSms", "/chatSms");
        moduleDirs.put("desktopSystemUI", "/desktopSystemUI");
        // Extra modules are added after the fixed entries, each as separator plus its own name; a
        // key that matches a fixed entry replaces that entry.
        for (String key : BackupConstant.getExtraModules()) {
            moduleDirs.put(key, File.separator + key);
        }
    }

    /**
     * A null prefix never matches; path itself must not be null.
     */
    public static boolean prifixMatches(String prefix, String path) {
        return prefix != null && path.startsWith(prefix);
    }

    /**
     * get shotcut path.<br>
     *
     * @param path origin path.
     * @return result path.
     */
    public static String getShotcutRelativePath(String path) {
        // Paths shorter than 49 characters get a fixed default; longer ones drop their first 48
        // characters, e.g. a 60-character path keeps its last 12.
        if (path.length() < 49) {
            return "HwLauncher/shotcut/";
        } else {
            return path.substring(48);
        }
    }

    public static String getApkRemotePath(String path, String moduleName) {
        String tempPath;
        // With bundle transfer, each APK gets its own file under "/<module>/apk/"; otherwise the
        // whole module maps to the single file "/<module>.apk".
        if (DataCache.getInstance().isSupportBundleAppTransfer()) {
            Logger.infoArgs(TAG, moduleName, " use new remote path: /com.xxx.xxx/apk");
            if (path.contains(File.separator)) {
                String pkgName = PackageUtil2.getFileName(path);
                // Paths containing this library package always use a fixed file name instead of
                // the one taken from the path.
                if (path.contains("com.google.android.trichromelibrary")) {
                    pkgName = "TrichromeLibrary.apk";
                }
                tempPath = File.separator + moduleName + File.separator + "apk" + File.separator + pkgName;
            } else {
                // A bare file name is used as it is, e.g. module "m" and path "base.apk" give
                // "/m/apk/base.apk".
                tempPath = File.separator + moduleName + File.separator + "apk" + File.separator + path;
            }
        } else {
            tempPath = File.separator + moduleName + ".apk";
        }
        return tempPath;
    }

    public static String getObbRelativePath(String storagePath, String path, String moduleName) {
        String obbPath = "/external";
        // Files under the storage root's Android/obb folder go under "/obb", and all others under
        // "/external"; e.g. storage "/s" and path "/s/Android/obb/x.obb" with module "m" give
        // "/m/obb/Android/obb/x.obb".
        if (path.startsWith(storagePath + "/Android/obb/")) {
            obbPath = "/obb";
        }
        return File.separator + moduleName + path.replaceFirst(storagePath, obbPath);
    }

    /**
     * 获取app相关的远端路径.<br>
     *
     * @param moduleName : moduleName
     * @param path       : path
     * @return String : String
     */
    public static String getAppRelativePath(String moduleName, String path) {
        // Checks are tried in order and the first match wins: first storage root, third (twin)
        // root, .apk, .hap, storage path, app data path, and finally the last path segment.
        Logger.info(TAG, "Get app relative path.");
        String backupPath = path;
        Application context = AppActivityManager.getInstance().getApplication();
        String storagePath = StoragePaths.getStoragePath(context);
        String backupPath2 = StoragePaths.getAppDataPath(context);
        String[] storageRoots = CloneUiUtil.getStorageRoots(context);

        if (prifixMatches(storageRoots[0], path)) {
            backupPath = getObbRelativePath(storageRoots[0], path, moduleName);
        } else if (storageRoots.length >= 3 && prifixMatches(storageRoots[2], path)) {
            backupPath = getTwinAppRelativePath(storageRoots[2], path, moduleName);
        } else if (path.endsWith(".apk")) {
            backupPath = getApkRemotePath(path, moduleName);
        } else if (path.endsWith(".hap")) {
            backupPath = getHapRemotePath(path, moduleName);
        } else if (path.startsWith(storagePath)) {
            backupPath = File.separator + path.replaceFirst(storagePath, "");
        } else if (path.startsWith(backupPath2)) {
            backupPath = "" + path.replaceFirst(backupPath2, "");
        } else {
            try {
                // Keeps the last segment including its leading separator; with no separator,
                // lastIndexOf returns -1, substring throws, and the result becomes "".
                backupPath = path.substring(path.lastIndexOf(File.separator), path.length());
            } catch (IndexOutOfBoundsException e) {
                Logger.e(TAG, "out of bounds");
                backupPath = "";
            }
        }

        return backupPath;
    }

    /**
     * 获取文本相关的远端路径.<br>
     *
     * @param ctx  : ctx
     * @param path : path
     * @return String : String
     */
    public static String getDirRelativePath(Context ctx, String path) {
        // Returns "" for any path outside the storage path.
        String backupPath = "";
        String storagePath = StoragePaths.getStoragePath(ctx);
        if (path.startsWith(storagePath)) {
            backupPath = File.separator + path.replaceFirst(storagePath, "");
        }
        return backupPath;
    }

    /**
     * 获取日历相关的远端路径.<br>
     *
     * @param ctx  : ctx
     * @param path : chars
     * @return String : String
     */
    public static String getCalendarRelativePath(Context ctx, String path) {
        String backupPath = "";
        String storagePath = StoragePaths.getStoragePath(ctx);
        if (path.startsWith(storagePath)) {
            Logger.info(TAG, "Get calendar tar relative path.");
            backupPath = File.separator + path.replaceFirst(storagePath, "");
        } else {
            Logger.info(TAG, "Get calendar db relative path.");
            try {
                // If the path has no separator, substring throws and the result stays "".
                backupPath = path.substring(path.lastIndexOf(File.separator), path.length());
            } catch (IndexOutOfBoundsException e) {
                Logger.e(TAG, "calendar out of bounds");
            }
        }

        return backupPath;
    }

    /**
     * generate Remote file path.<br>
     *
     * @param type       origin file's type.
     * @param path       origin path.
     * @param moduleName module name.
     * @param ctx        current context.
     * @param roots      current sdCard paths.
     * @return result generate path.
     */
    public static String getRemotePath(int type, String path, String moduleName, Context ctx, String[] roots) {
        // The branches are tried in order, so a path that fits several cases takes the first, e.g.
        // an SMS tar is handled before any type check.
        String dropOne = "";
        if (isSmsTar(path)) {
            /* ChatSms data of applications do not restore path */
            int chatSmsIndex = 48;
            // Drops the first 48 characters of the path.
            dropOne = path.substring(chatSmsIndex);
        } else if (path.endsWith("photoshare.db") || path.endsWith("thumbnail.db")) {
            dropOne = getModuleRemotePath(ctx, roots, moduleName, path);
        } else if (isDatabaseModule(type, path) && !BackupObject.isMediaModule(moduleName)) {
            dropOne = path.substring(path.lastIndexOf(File.separator), path.length());
        } else if (type == 522) { /* 便签 */
            dropOne = getMemoRelativePath(ctx, path);
        } else if (type == 521) { /* 日历 */
            dropOne = getCalendarRelativePath(ctx, path);
        } else if (isCloneTarFile(ctx, path)) {
            dropOne = getDirRelativePath(ctx, path);
        } else if (isBackupModule(moduleName)) {
            dropOne = getModuleRemotePath(ctx, roots, moduleName, path);
        } else if (type == 507) { /* 应用 */
            dropOne = getAppRelativePath(moduleName, path);
        } else {
            /* hwlauncher or sandpackage files use the shotcut relative path */
            String hwLauncher = "HWlanucher";
            // The module name must equal this literal exactly; sandbox-package paths take the same
            // branch whatever the module.
            if (hwLauncher.equals(moduleName) ||
                    path.contains("/files/clone/sandpackage/") ||
                    path.contains("/files/clone/twinsandpackage/")) {
                dropOne = getShotcutRelativePath(path);
            } else {
                dropOne = path;
                // The first root is stripped; the second is stripped, or replaced by
                // "/SDCardClone" for specialModules; the third becomes "#TwinApp"; anything else
                // keeps its last segment. The module directory is then put in front, e.g. module
                // "photo", root "/s" and path "/s/DCIM/a.jpg" give "/photo/DCIM/a.jpg".
                if (prifixMatches(roots[0], dropOne)) { /* 主存储 */
                    dropOne = dropOne.replaceFirst(roots[0], "");
                } else if (roots.length > 1 && prifixMatches(roots[1], dropOne)) {
                    if (specialModules.contains(moduleName)) {
                        dropOne = dropOne.replaceFirst(roots[1], "/SDCardClone");
                    } else {
                        dropOne = dropOne.replaceFirst(roots[1], "");
                    }
                } else if (roots.length > 2 && prifixMatches(roots[2], dropOne)) { /* 分身存储 */
                    dropOne = dropOne.replaceFirst(roots[2], "#TwinApp");
                } else {  /* 其他存储 */
                    // A path with no separator is kept whole.
                    if (path.lastIndexOf(File.separator) >= 0) {
                        dropOne = dropOne.substring(path.lastIndexOf(File.separator), path.length());
                    }
                }
                StringBuilder suffix = new StringBuilder(128);
                suffix.append(moduleDirs.get(moduleName)).append(dropOne);
                dropOne = suffix.toString();
            }
        }
        return dropOne;
    }

    /**
     * build remote file info.<br>
     *
     * @param path       origin path.
     * @param moduleName module name.
     * @param type       file type.
     * @return result remote file info.
     */
    public static UploadData buildRemoteFileInfo(String path, String moduleName, int type) {
        Application ctx = AppActivityManager.getInstance().getApplication();
        // Empty or null path or module name yields null, with no remote info.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(moduleName)) {
            Logger.e(TAG, "path or module is null");
            return null;
        }
        String[] roots = CloneUiUtil.getStorageRoots(ctx);
        // getRemotePath reads roots[0] without checking, so an empty root list returns null here
        // first.
        if (roots.length < 1) {
            return null;
        }
        String remotePath = getRemotePath(type, path, moduleName, ctx, roots);
        /* format hwtmp for backup or restore */
        if (BackupObject.isMediaModule(moduleName)) {
            /* The backup file ends with hwtmp */
            remotePath = remotePath + ".hwtmp";
        }
        return new UploadData(remotePath, path);
    }

    /**
     * 处理分身应用路径.
     *
     * @param twinRoot   分身存储空间根目录
     * @param path       应用的目录
     * @param moduleName 模块名
     * @return 生成的远端路径
     */
    public static String getTwinAppRelativePath(String twinRoot, String path, String moduleName) {
        // Uses the root's length rather than a replace, e.g. twin root "/t", path "/t/a/b" and
        // module "m" give "/m/external#TwinApp/a/b"; paths outside the root give "".
        if (path.startsWith(twinRoot)) {
            return File.separator
                    + moduleName
                    + "/external#TwinApp"
                    + path.substring(twinRoot.length());
        }
        Logger.e(TAG, "file path is not invalid");
        return "";
    }

    public static String getMemoRelativePath(Context ctx, String path) {
        String backupPath = "";
        String storagePath = StoragePaths.getStoragePath(ctx);
        String storagePath2 = StoragePaths.getAppDataPath(ctx);
        if (path.startsWith(storagePath)) {
            Logger.info(TAG, "Get memo tar relative path.");
            backupPath = File.separator + path.replaceFirst(storagePath, "");
        } else if (path.startsWith(storagePath2)) {
            // Files under the app data path are placed under a fixed package-name prefix with no
            // leading separator.
            backupPath = "com.example.android.notepad" + path.replaceFirst(storagePath2, "");
        } else {
            Logger.info(TAG, "Get memo db relative path.");
            try {
                // If the path has no separator, substring throws and the result stays "".
                backupPath = path.substring(path.lastIndexOf(File.separator), path.length());
            } catch (IndexOutOfBoundsException e) {
                Logger.e(TAG, "out of bounds");
            }
        }
        return backupPath;
    }

    public static String getModuleRemotePath(Context ctx, String[] roots, String moduleName, String path) {
        String tempPath = path;
        // Checked on the original path, before any rewrite below.
        boolean hasMulApp = path.contains("sandpackage/");
        // Paths under the first root stay whole; paths under the second root get "/SDCardClone" in
        // front of the full path; all others keep only their last segment.
        if (!prifixMatches(roots[0], tempPath)) { /* 主存储 */
            if (roots.length > 1 && prifixMatches(roots[1], tempPath)) {
                tempPath = "/" + "SDCardClone" + tempPath;
            } else {
                if (tempPath.lastIndexOf(File.separator) >= 0) {
                    tempPath = tempPath.substring(tempPath.lastIndexOf(File.separator), tempPath.length());
                }
            }
        }
        // Sandbox-package files go under "/sandpackage/" plus the package mapped to the module;
        // the rest go under the module's moduleDirs entry.
        if (hasMulApp) {
            return File.separator
                    + "sandpackage/"
                    + BackupConstant.getModulePackages().get(moduleName)
                    + tempPath;
        } else {
            return moduleDirs.get(moduleName) + tempPath;
        }
    }

    public static String getHapRemotePath(String path, String moduleName) {
        String tempPath;
        Logger.infoArgs(TAG, moduleName, " hap app use new remote path: /com.xxx.xxx/apk");
        // Unlike getApkRemotePath, this always uses the per-module "apk" directory, whatever the
        // bundle setting.
        if (path.contains(File.separator)) {
            String pkgName = PackageUtil2.getFileName(path);
            tempPath = File.separator + moduleName + File.separator + "apk"
                    + File.separator + pkgName;
        } else {
            tempPath = File.separator + moduleName + File.separator + "apk"
                    + File.separator + path;
        }
        return tempPath;
    }

    public static boolean isCloneTarFile(Context ctx, String path) {
        // The parallel-space path counts only when CloneTypeUtil.isSpaceClone() is true; the clone
        // files directory counts always.
        int userId = ParallelSpaceUtil.getParallelSpaceUserId(ctx);
        String paraSpacePath = ParallelSpaceUtil.getCloneFilesPath(userId);
        return path.endsWith(".tar") && path.contains("_CloneDataDataPmsTar")
                && (path.contains("/data/data/com.hihonor.android.clone/files/clone/")
                || (path.contains(paraSpacePath) && CloneTypeUtil
                .isSpaceClone()));
    }

    public static boolean isBackupModule(String moduleName) {
        // Every extra module except "desktopMyFile" is routed through getModuleRemotePath.
        return !"desktopMyFile".equals(moduleName)
                && BackupConstant.getExtraModules().contains(moduleName);
    }

    public static boolean isDatabaseModule(int type, String path) {
        // 类型500不检查路径
        if (type == 500) {
            return true;
        }
        // The other database types need ".db" anywhere in the path, not only as its ending.
        return (type == 501
                || type == 502
                || type == 508
                || type == 523
                || type == 524)
                && path.contains(".db");
    }

    public static boolean isSmsTar(String path) {
        // All three conditions must hold: "sms" in the path, a .tar ending, and a location in the
        // clone files directory.
        return path.contains("sms") && path.endsWith(".tar")
                && path.contains("/data/data/com.hihonor.android.clone/files/clone/");
    }
}
