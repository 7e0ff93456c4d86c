/*
 * Process-wide in-memory bitmap cache keyed by the hashed path. It is created lazily with
 * double-checked locking on a static lock and stores entries in an 8 MiB LRU cache. Micro
 * thumbnails use the hash with "true" appended, so both sizes of one path can be cached side by
 * side.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.concurrent.locks.ReentrantLock;

public final class BitmapCache {
    /**
     * The same static lock guards singleton creation and every put; reads do not take it.
     */
    public static ReentrantLock lock = new ReentrantLock();
    public static volatile BitmapCache instance = null;
    public BitmapMemoryCache memoryCache;
    public BitmapCache() {
        // The limit is in bytes because sizeOf counts bitmap bytes: 8 * 1024 * 1024 = 8,388,608.
        memoryCache = new BitmapMemoryCache(8 * 1024 * 1024);
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            } finally {
                lock.unlock();
            }

        }
        return instance;
    }

    /**
     *
     * put bitmap to cache
     */
    public void put(final Bitmap bitmap, final String key){
        putBitmap(bitmap, key, false);
    }

    /**
     *
     * put bitmap to cache
     */
    public void putBitmap(final Bitmap bitmap, final String key, final boolean micro){
        lock.lock();
        try {
            // A key whose hash is null is dropped without caching anything.
            String hashKey = DiskBitmapCache.hashKey(key);
            if (hashKey == null) {
                return;
            }
            if (micro) {
                String tmpKey = new StringBuilder(hashKey)
                        .append(micro).toString();
                // The first bitmap stored under a key wins; a later put for the same key does not
                // replace it.
                if (memoryCache.get(tmpKey) == null) {
                    memoryCache.put(tmpKey, bitmap);
                }
            } else {
                if (memoryCache.get(hashKey) == null) {
                    memoryCache.put(hashKey, bitmap);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public Bitmap get(final String key){
        return getBitmap(key, false);
    }

    /**
     *
     * get bitmap from cache
     *
     * @return Bitmap
     */
    public Bitmap getBitmap(final String key, final boolean micro) {
        String hashKey = DiskBitmapCache.hashKey(key);
        if (hashKey == null) {
            return null;
        }
        if (micro) {
            // Builds the micro key with the same "true" suffix that putBitmap uses.
            return memoryCache.getBitmap(new StringBuilder(hashKey)
                    .append(micro).toString());
        } else {
            return memoryCache.getBitmap(hashKey);
        }
    }
}
