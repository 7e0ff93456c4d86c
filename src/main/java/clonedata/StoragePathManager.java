package clonedata;

import android.content.Context;

import app.util6.FileUtils;
import app.util6.StoragePaths;

import java.io.File;

/**
 * Where the received data is stored on this phone: the SD card when the old phone asked for it and
 * one is mounted, else the internal storage.
 */
public class StoragePathManager {
    private static final StoragePathManager INSTANCE = new StoragePathManager();

    private String rootPath;

    private boolean sdcard;

    public static StoragePathManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, boolean useSdcard) {
        String sdPath = StoragePaths.getSdCardPath(context);
        INSTANCE.sdcard = useSdcard && sdPath != null;
        INSTANCE.rootPath = INSTANCE.sdcard ? sdPath : StoragePaths.getPrimaryStoragePath();
    }

    public int getStorageType() {
        return sdcard ? StoragePaths.SDCARD : StoragePaths.INTERNAL;
    }

    /** The clone's folder the received files are written to (its Pictures folder when pictures is set). */
    public String getReceivePath(boolean pictures) {
        String root = rootPath != null ? rootPath : StoragePaths.getPrimaryStoragePath();
        return pictures ? root + "/CloudClone/Pictures" : root + "/CloudClone/Data";
    }

    /** Deletes what is left in a working folder of the clone (the folder itself is kept). */
    public static void cleanPath(Context context, String path) {
        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileUtils.delete(file);
        }
    }

}
