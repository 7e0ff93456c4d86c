package app.util6;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where the clone keeps and receives its files. A storage type of 2 is the phone's own storage,
 * 3 the SD card.
 */
public class StoragePaths {
    public static final int INTERNAL = 2;
    public static final int SDCARD = 3;
    public static final String RESERVED_FILE_NAME = ".clone_reserved";

    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getPrimaryStoragePath() {
        return getRootDir();
    }

    /** The clone's own folder on shared storage, where its temporary files wait to be sent (not the user's files). */
    public static String getExternalStoragePath(Context context) {
        return getRootDir() + "/CloudClone";
    }

    /** The SD card's root, or null when none is mounted. */
    public static String getSdCardPath(Context context) {
        if (context == null) {
            return null;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        int index = path.indexOf("/Android/data/");
        return index > 0 ? path.substring(0, index) : path;
    }

    /** [0] the phone's storage, [1] the SD card (null when none). */
    public static String[] getStoragePaths(Context context) {
        return new String[]{getRootDir(), getSdCardPath(context)};
    }

    public static String[] getStorageVolumes(Context context) {
        return getStoragePaths(context);
    }

    public static String[] getPaths(Context context) {
        return getStoragePaths(context);
    }

    /** [0] the storage of this user, [1] the same for a second space, [2] the SD card. */
    public static String[] getPathPrefixes(Context context) {
        return new String[]{getRootDir(), getRootDir(), getSdCardPath(context)};
    }

    public static String getStoragePath(Context context, int type) {
        return type == SDCARD ? getSdCardPath(context) : getRootDir();
    }

    public static String getStoragePath(Context context) {
        return getStoragePath(context, INTERNAL);
    }

    public static String getStorageRoot(Context context, int type) {
        return getStoragePath(context, type);
    }

    public static String getStorageRoot(Context context) {
        return getStoragePath(context, INTERNAL);
    }

    public static String getExternalSdPath(Context context, int index, boolean mountedOnly) {
        String path = getSdCardPath(context);
        return path == null ? "" : path + "/CloudClone";
    }

    public static String getUsingExStoragePath(Context context) {
        return getExternalStoragePath(context);
    }

    public static String getDataSharedPath(Context context) {
        return context == null ? "" : context.getFilesDir().getAbsolutePath();
    }

    /** The clone's own data folder, where module files wait before they are sent. */
    public static String getAppDataPath(Context context) {
        return context == null ? "" : new File(context.getFilesDir(), "clone").getAbsolutePath();
    }

    /** The folder received files go to: the storage root, under the clone's folder when useAppendDir. */
    public static String getStorageDirectory(Context context, int type, boolean useAppendDir) {
        String root = getStoragePath(context, type);
        if (root == null) {
            return null;
        }
        return useAppendDir ? root + "/CloudClone/Data" : root;
    }

    public static String getReceivePath(Context context, int type, boolean pictures) {
        String root = getStoragePath(context, type);
        if (root == null) {
            root = getRootDir();
        }
        // the clone's own folder: FtpServerUtil.cleanupOldFiles empties it
        return pictures ? root + "/CloudClone/Pictures" : root + "/CloudClone/Data";
    }

    public static String getBackupPath(Context context, int type, boolean useAppendDir) {
        return getStorageDirectory(context, type, useAppendDir);
    }

    public static String getTempPath(Context context) {
        return context == null ? null : new File(context.getCacheDir(), "clone_temp").getAbsolutePath();
    }

    public static String getTempDirectory(Context context) {
        return getTempPath(context);
    }

    public static String getReservedFileName() {
        return RESERVED_FILE_NAME;
    }

    public static boolean isStorageMounted(Context context, int type) {
        return getStoragePath(context, type) != null;
    }

    public static boolean isStorageAvailable(Context context, int type) {
        String path = getStoragePath(context, type);
        return path != null && new File(path).canRead();
    }

    /** Tips about the SD card are shown when one is mounted and the apps cannot go there. */
    public static boolean needShowTips(Context context, int type) {
        return isStorageMounted(context, type);
    }

    public static long getAvailableSize(String path) {
        if (path == null || !new File(path).exists()) {
            return 0L;
        }
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return new File(path).getUsableSpace();
        }
    }

    public static long getAvailableSize(Context context) {
        return getAvailableSize(getRootDir());
    }

    public static long getFreeSize(String path) {
        return getAvailableSize(path);
    }

    public static long getFreeSpace(Context context) {
        return getAvailableSize(context);
    }

    public static long getAvailableSpace(Context context, int type) {
        return getAvailableSize(getStoragePath(context, type));
    }

    public static long getDataAvailableSize(Context context) {
        return getAvailableSize(Environment.getDataDirectory().getAbsolutePath());
    }

    /** The key that encrypted module files are sealed with: version and transfer kind of the phone. */
    public static String buildEncryptKey(Context context, int phoneVersion, boolean useDataTrans) {
        String name = context == null ? "" : context.getPackageName();
        return name + "_" + phoneVersion + (useDataTrans ? "_data" : "_ftp");
    }
}
