/*
 * Stores bitmaps as JPEG files under a fixed cache directory, naming each file by the SHA-256 hex
 * hash of its key, plus a "128" suffix for thumbnails and a ".cache" extension. Writes go through
 * WriteTask, queued on a single-worker executor owned by the singleton. loadBitmap reads on the
 * caller's thread and deletes files that are empty, over 102400 bytes, or wider or taller than 168
 * pixels. The static lock guards both lazy creation of the singleton and every use of the shared
 * MessageDigest, which the constructor must set before hashKey returns anything but null.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.log.Logger;

import app.util6.FileUtils;
import app.util6.IoUtils;
import app.util6.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DiskBitmapCache {
    private static final String TAG = "DiskBitmapCache";

    public static final String cacheDir = StoragePaths.getRootDir() + "/PhoneClone/.temp/";
    public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Read without the lock on the fast path of getInstance, so it is volatile to make a fully
     * built instance visible to other threads.
     */
    public static volatile DiskBitmapCache instance;
    /**
     * Shared by getInstance and hashKey, so hashing a key and creating the singleton can block
     * each other.
     */
    public static ReentrantLock lock = new ReentrantLock();

    public ExecutorService executor;

    /**
     * Set by the constructor, and rechecked by writeBitmapToFile only while it is true; once
     * false, every later write returns before touching the file.
     */
    public static boolean dirReady;

    /**
     * One digest shared by all threads; MessageDigest keeps internal state, so hashKey resets and
     * uses it only under the lock. When it is null, hashKey returns null and the path builders
     * append the text "null" instead of a hash.
     */
    public static MessageDigest digest = null;

    public DiskBitmapCache() {
        // Core size 0, maximum 1 and an unbounded queue: the pool starts a single worker when work
        // arrives and none is running. Writes therefore run one at a time in submission order, and
        // the idle worker exits after one minute.
        executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>());
        setDirReady(ensureDir(cacheDir));
        try {
            setDigest(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "DiskBitmapCache error NoSuchAlgorithmException");
            setDigest(null);
        } catch (Exception e) {
            Logger.error(TAG, "MessageDigest error");
            setDigest(null);
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        writeBitmapToFile(bitmap, path);
    }

    /**
     * Overwrites path with the bitmap as JPEG at quality 100; failures are logged and swallowed,
     * so the caller cannot tell whether the file was written. If bitmap is null or recycled, the
     * file is still created empty, and loadBitmap later deletes such zero-length files.
     */
    public static void writeBitmapToFile(Bitmap bitmap, String path) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            try {
                if (dirReady) {
                    setDirReady(ensureDir(cacheDir));
                }
                if (!dirReady) {
                    Logger.warn(TAG, "create cache file error!", cacheDir);
                    IoUtils.close(bos);
                    IoUtils.close(fos);
                    return;
                }
                File file = new File(path);
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        Logger.error(TAG, "create cache file error!");
                        IoUtils.close(bos);
                        IoUtils.close(fos);
                        return;
                    }
                } else if (file.length() != 0) {
                    Logger.warn(TAG, "file exists ,delete and recreate!", cacheDir);
                    if (!file.delete()) {
                        IoUtils.close(bos);
                        IoUtils.close(fos);
                        return;
                    } else if (!file.createNewFile()) {
                        Logger.error(TAG, "create file error!");
                        IoUtils.close(bos);
                        IoUtils.close(fos);
                        return;
                    }
                }
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.compress(compressFormat, 100, bos);
                    bos.flush();
                }
                IoUtils.close(bos);
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "writeBitmapToFile error FileNotFoundException");
                IoUtils.close(bos);
            } catch (IOException e) {
                Logger.error(TAG, "writeBitmapToFile error IOException");
                IoUtils.close(bos);
            } catch (Exception e) {
                Logger.error(TAG, "writeBitmapToFile close() error Exception");
                IoUtils.close(bos);
            }
            IoUtils.close(fos);
        } catch (Throwable t) {
            IoUtils.close(bos);
            IoUtils.close(fos);
            throw t;
        }
    }

    /**
     * Carries one write; thumb stays false unless the three-argument constructor sets it, which
     * selects the file name without the 128 suffix.
     */
    public static class WriteTask implements Runnable {
        public String key;
        public Bitmap bitmap;
        public boolean thumb;

        public WriteTask(String key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }

        public WriteTask(String key, Bitmap bitmap, boolean thumb) {
            this.key = key;
            this.bitmap = bitmap;
            this.thumb = thumb;
        }

        @Override // java.lang.Runnable
        public void run() {
            // Builds the same path as loadBitmap: for key hash ab12 with thumb true it is
            // cacheDir, a separator, then ab12128.cache. cacheDir already ends in a slash, so the
            // path holds a double slash, which java.io.File collapses.
            StringBuilder path = new StringBuilder(DiskBitmapCache.getCacheDir());
            path.append(File.separator);
            path.append(DiskBitmapCache.hashKey(this.key));
            if (this.thumb) {
                path.append(128);
            }
            path.append(".cache");
            DiskBitmapCache.saveBitmap(this.bitmap, path.toString());
            // Drops the reference once written, so the bitmap can be collected even while the task
            // object is still referenced.
            this.bitmap = null;
        }
    }

    public static DiskBitmapCache getInstance() {
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new DiskBitmapCache();
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }

    public static void setDigest(MessageDigest newDigest) {
        digest = newDigest;
    }

    public static void setDirReady(boolean isDirReady) {
        dirReady = isDirReady;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    /**
     * Returns true if dirPath is, or becomes, a directory, then places an empty .nomedia file in
     * it, which Android media scanning treats as a sign to skip the folder. A failure to create
     * that marker is logged but does not change the result.
     */
    public static boolean ensureDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        boolean result = false;
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            return true;
        }
        File parent = dir.getParentFile();
        // A failure to create the parent is only logged; the dir.mkdirs call below still decides
        // the result.
        if (!parent.exists() && !parent.mkdirs()) {
            Logger.error(TAG, "create .parent file error!");
        }
        if ((dir.exists() && dir.isDirectory()) || dir.mkdirs()) {
            result = true;
        }
        if (result) {
            File nomedia = new File(new StringBuilder(dirPath).append(File.separator).append(".nomedia").toString());
            if (!nomedia.exists()) {
                try {
                    if (!nomedia.createNewFile()) {
                        Logger.error(TAG, "create .nomedia file error!");
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "create .nomedia file error!");
                }
            }
        }
        return result;
    }

    /**
     * Queues the write and logs whether it has already finished; it returns without waiting on the
     * Future.
     */
    public void putSync(Bitmap bitmap, String key, boolean thumb) {
        Future f = this.executor.submit(new WriteTask(key, bitmap, thumb));
        Logger.debug(TAG, "future is done: ", Boolean.valueOf(f.isDone()));
    }

    /**
     * Uses the same queue as putSync, always with thumb false.
     */
    public void putAsync(Bitmap value, String key) {
        this.executor.execute(new WriteTask(key, value));
    }

    /**
     * Runs on the calling thread, not the executor, so a load can find no file for a key whose
     * write is still queued.
     */
    public Bitmap loadBitmap(String key, boolean thumb) {
        StringBuilder path = new StringBuilder(cacheDir);
        path.append(File.separator);
        path.append(hashKey(key));
        if (thumb) {
            path.append(128);
        }
        path.append(".cache");
        File file = new File(path.toString());
        if (file.exists()) {
            // Only files of 1 to 102400 bytes are decoded; any other existing file falls through
            // to the delete below.
            if (file.length() <= 102400 && file.length() != 0) {
                FileInputStream fis = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the header to get dimensions without allocating
                    // pixels; for example, a 200 by 100 image exceeds 168 in width, so it is
                    // deleted and null is returned.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getCanonicalPath(), options);
                    int outWidth = options.outWidth;
                    int outHeight = options.outHeight;
                    // Cached bitmaps larger than 168px are discarded instead of decoded
                    if (outWidth > 168 || outHeight > 168) {
                        Logger.info(TAG, "decodeFile(File f) ", FileUtils.getLogPath(file));
                        if (!file.delete()) {
                            Logger.warn(TAG, "delete fail!", path);
                        }
                        return null;
                    }
                    options.inJustDecodeBounds = false;
                    // The second pass decodes at full size, since images that reach here are at
                    // most 168 pixels per side.
                    options.inSampleSize = 1;
                    fis = new FileInputStream(file);
                    return BitmapFactory.decodeStream(fis, null, options);
                } catch (FileNotFoundException e) {
                    Logger.error(TAG, "decodeFile error FileNotFoundException");
                } catch (Exception e) {
                    Logger.error(TAG, "decodeFile error Exception");
                } finally {
                    closeStream(fis);
                }
                // Reached only after an exception, and the file is kept in that case.
                return null;
            }
            // Empty or oversized cache files are removed
            if (!file.delete()) {
                Logger.warn(TAG, "delete fail!", path);
            }
        }
        return null;
    }

    /**
     * Closes the stream opened for the second decode pass, logging close errors instead of
     * propagating them.
     */
    public final void closeStream(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                Logger.error(TAG, "decodeFile stream close error IOException");
            }
        }
    }

    public Bitmap getBitmap(String key) {
        return loadBitmap(key, false);
    }

    /**
     * Returns null for a null key or when no digest was obtained. The hex text drops leading zero
     * digits, so a digest starting with byte 0x0a gives a name beginning with "a", and names can
     * be shorter than 64 characters. Key bytes come from the platform default charset.
     */
    public static String hashKey(String key) {
        if (key == null) {
            return null;
        }
        if (digest == null) {
            return null;
        }
        lock.lock();
        try {
            digest.reset();
            digest.update(key.getBytes(Charset.defaultCharset()));
            return new BigInteger(1, digest.digest()).toString(16);
        } finally {
            lock.unlock();
        }
    }
}
