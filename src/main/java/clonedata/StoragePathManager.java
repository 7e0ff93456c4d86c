package clonedata;

import android.content.Context;

import app.util6.StoragePaths;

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

    /** The folder the received files are written to (its Pictures folder when pictures is set). */
    public String getReceivePath(boolean pictures) {
        String root = rootPath != null ? rootPath : StoragePaths.getPrimaryStoragePath();
        return pictures ? root + "/Pictures" : root;
    }

}
