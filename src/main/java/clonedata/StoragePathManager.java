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

    public static StoragePathManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, boolean useSdcard) {
        String sdPath = StoragePaths.getSdCardPath(context);
        INSTANCE.rootPath = useSdcard && sdPath != null ? sdPath : StoragePaths.getPrimaryStoragePath();
    }

}
