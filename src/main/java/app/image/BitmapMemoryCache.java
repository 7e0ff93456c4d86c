/*
 * LRU cache of bitmaps that measures its size in bytes and recycles each bitmap when it leaves the
 * cache, whether by eviction, removal or replacement.
 */
package app.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

@SuppressLint("NewApi")
public class BitmapMemoryCache extends LruCache<String, Bitmap> {

    public BitmapMemoryCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public void entryRemoved(boolean evicted, String key, Bitmap oldValue,
            Bitmap newValue) {
        // A value is not recycled when its replacement is the same bitmap, so re-putting an entry
        // does not destroy the stored bitmap.
        if (oldValue != null && oldValue != newValue && !oldValue.isRecycled()) {
            oldValue.recycle();
        }
    }

    public Bitmap getBitmap(final String key) {
        return get(key);
    }

    /**
     * Get the size in bytes of a bitmap.
     */
    @SuppressLint("NewApi")
    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        // A null bitmap counts as zero bytes toward the limit.
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getByteCount();
    }
}
