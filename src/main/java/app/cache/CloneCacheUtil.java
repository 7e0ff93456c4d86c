package app.cache;

import android.content.Context;

import java.io.File;

import app.log.Logger;

/**
 * The new phone's per-channel progress caches of an interrupted clone (one folder per cache
 * type under the app's files), which a clone that does not resume drops.
 */
public class CloneCacheUtil {
    private static final String TAG = "CloneCacheUtil";

    public static void clearCache(Context context, int cacheType) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "clone_cache_" + cacheType);
        Logger.info(TAG, "clear cache " + cacheType + ": " + delete(dir));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
