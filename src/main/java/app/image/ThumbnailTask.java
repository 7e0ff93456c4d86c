/*
 * A Runnable that produces one thumbnail for a file path and posts it to a handler, with requestId
 * in arg1. run() checks the in-memory BitmapCache, then the disk cache, and otherwise decodes:
 * request types 503 and 512 use loadFileThumbnail, and 505 and 514 use loadVideoThumbnailExt. The
 * micro flag picks the second thumbnail size throughout: larger limits, MINI_KIND sources,
 * separate cache keys and synchronous disk writes. release() clears the path and handler in run's
 * finally block, so an instance serves a single run.
 */
package app.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import app.capacity.FileThreadUtil;

import app.log.Logger;

import app.resources.AppActivityManager;
import app.resources.ColorRes;

import app.util6.FileUtils;
import app.util6.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class ThumbnailTask implements Runnable {
    private static final String TAG = "CreateThumbnailThread";

    /**
     * The video query needs only the row id, which is then passed to the thumbnail lookup.
     */
    public static final String[] projection = new String[] {
            MediaStore.Video.Media._ID
            };

    public Handler handler;
    public int requestType;
    public int requestId;
    public String path;
    public boolean micro = false;

    public ThumbnailTask(final int requestType, final int requestId , final String path,
            final Handler handler, final boolean micro){
        this.handler = handler;
        this.path = path;
        this.requestType = requestType;
        this.requestId = requestId;
        this.micro = micro;
    }

    /**
     *
     * send bitmap to ImageLoader
     */
    public final void sendResult(final Bitmap bitmap){
        // The bitmap travels in obj and the request id in arg1, so the receiver can match the
        // result to its request.
        Message message = Message.obtain();
        message.obj = bitmap;
        message.arg1 = requestId;
        handler.sendMessage(message);
    }

    public final Bitmap decodeFile(File file) {
        FileInputStream fileInputStream = null;
        Bitmap imageBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass reads the dimensions without allocating pixels. An image larger
            // than the thumb size on either side returns null, so the caller falls back to the
            // thumbnail utilities. For example, 120x80 exceeds 96 in normal mode but is decoded in
            // micro mode, where the limit is 128.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(FileUtils.getFilePath(file), options);
            int width = options.outWidth;
            int height = options.outHeight;
            Logger.logParts(TAG, "Original width=", width, " Original height=", height);
            if (width > getThumbSize() || height > getThumbSize()) {
                Logger.logParts(TAG, "decodeFile ", FileUtils.getFilePath(file));
                return null;
            }
            options.inJustDecodeBounds = false;
            // No subsampling: the image already fits within the thumb size, so it is decoded at
            // full resolution.
            options.inSampleSize = 1;
            fileInputStream = new FileInputStream(file);
            imageBitmap = BitmapFactory.decodeStream(fileInputStream,
                    null, options);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "decodeFile fail FileNotFoundException");
        } catch (Exception e) {
            Logger.e(TAG, "decodeFile Exception");
        } finally {
            // The stream is closed whether or not decoding succeeded.
            IoUtils.closeQuietly(fileInputStream);
        }
        return imageBitmap;
    }

    /**
     *
     * set thread parameters to null
     */
    public final void release() {
        path = null;
        handler = null;
    }

    /**
     *
     * put bitmap to cache
     */
    public final Bitmap processBitmap(final Bitmap bitmap){
        // In normal mode the input is queued for an asynchronous disk write and null is returned.
        // In micro mode a copy scaled to 0.75 is made, for example 104x68 to 78x51; it is written
        // to disk synchronously and returned.
        Bitmap tmpBitmap  = null;
        if (!micro) {
            DiskBitmapCache.getInstance().putAsync(bitmap, path);
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(0.75f, 0.75f);
            tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            DiskBitmapCache.getInstance().putSync(tmpBitmap, path, true);
        }
        return tmpBitmap;
    }

    /**
     *
     * load bitmap from file
     *
     * @return Bitmap
     */
    public final Bitmap loadFileThumbnail() {
        Bitmap bitmap;
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        // The small-file cutoff is 10 KiB (10,240 bytes) normally and 100 KiB (102,400 bytes) in
        // micro mode, so a 50,000-byte file counts as small only in micro mode.
        boolean smallFile = file.length() < getMaxFileSize();
        if (smallFile) {
            bitmap = decodeFile(file);
            if (bitmap != null) {
                return bitmap;
            }
            // option too large or exception, just to create
        }
        // Fallback for large files or failed decodes. Normal mode uses MICRO_KIND directly; micro
        // mode takes MINI_KIND and crops and scales it to 128x128, recycling the intermediate
        // bitmap.
        if (!micro) {
            bitmap = ThumbnailUtils.createImageThumbnail(path,
                    MediaStore.Images.Thumbnails.MICRO_KIND);
        } else {
            Bitmap tmpMicroBitmap = ThumbnailUtils.createImageThumbnail(path,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(tmpMicroBitmap, getThumbSize(), getThumbSize(),
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        // thumbnails created for small files are neither rotated nor cached on disk
        if (smallFile) {
            return bitmap;
        }
        // Only paths ending in .jpg or .jpeg, compared case-insensitively, are rotated using their
        // EXIF orientation.
        if (null != bitmap && (path.toLowerCase(Locale.ROOT)
                .endsWith(".jpg")
                || path.toLowerCase(Locale.ROOT)
                .endsWith(".jpeg"))) {
            bitmap = rotateJpeg(bitmap);
        }
        // Large-file results are written to the disk cache before returning, synchronously in
        // micro mode and asynchronously otherwise.
        if (!micro) {
            DiskBitmapCache.getInstance().putAsync(bitmap, path);
        } else {
            DiskBitmapCache.getInstance().putSync(bitmap, path, true);
        }

        return bitmap;
    }

    /**
     * The same bound serves as the decode limit in decodeFile and as the target size of the
     * extracted thumbnail.
     */
    public final int getThumbSize(){
        if(!micro) {
            return 96;
        } else {
            return 128;
        }
    }

    public final int getMaxFileSize(){
        if(!micro) {
            return 10*1024;
        } else {
            return 100*1024;
        }
    }

    /**
     *
     * load bitmap of video from content provider
     *
     * @return Bitmap
     */
    public final Bitmap loadVideoThumbnail(Context context) {
        Bitmap bitmap = null;
        if(context == null){
            return null;
        }
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        try {
            // Looks up the video row whose DATA column equals the path. If several rows match, the
            // loop leaves the id of the last one; if none match, no thumbnail is fetched.
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Video.Media.DATA+ " = ? ",
                    new String[] { path }, null);
            if (cursor != null && cursor.getCount() != 0) {
                int id = 0;
                if (cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    do {
                        id = cursor.getInt(idColumn);
                    } while (cursor.moveToNext());
                }
                if (!micro) {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id,
                            MediaStore.Video.Thumbnails.MICRO_KIND, null);
                } else {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id,
                            MediaStore.Video.Thumbnails.MINI_KIND, null);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        float density = FileThreadUtil.getDensity();
                        // The size depends on the display density: at 2.0 the target is 156x100
                        // pixels.
                        int thumbnailWidth = (int) (78 * density); // 78 dp
                        int thumbnailHeight = (int) (50 * density);  // 50 dp
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, thumbnailHeight,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }
                }
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "getVideoThumbnail fail IllegalStateException");
        } catch (Exception e) {
            Logger.e(TAG, "getVideoThumbnail fail Exception");
        } finally {
            // The cursor is closed on every path, including after exceptions.
            IoUtils.closeQuietly(cursor);
        }
        return bitmap;
    }

    /**
     *
     * load bitmap of video from file or content provider
     *
     * @return Bitmap
     */
    public final Bitmap loadVideoThumbnailExt(Context context) {
        Bitmap thumbnailBitmap = null;
        Bitmap bitmap = null;
        if(context == null){
            return null;
        }

        Bitmap tempThumbnailBitmap  = null;
        try {
            // Order of attempts: the media provider, then a second provider lookup after the
            // pause, then decoding the video file itself.
            tempThumbnailBitmap  = loadVideoThumbnail(context);
            if (tempThumbnailBitmap  == null) {
                // retry once after a delay before decoding the file directly
                Thread.sleep(2000);
                tempThumbnailBitmap  = loadVideoThumbnail(context);
                if (tempThumbnailBitmap  == null) {
                    if (!micro) {
                        tempThumbnailBitmap  = ThumbnailUtils.createVideoThumbnail(path,
                                MediaStore.Video.Thumbnails.MICRO_KIND);
                    } else {
                        tempThumbnailBitmap  = ThumbnailUtils.createVideoThumbnail(path,
                                MediaStore.Video.Thumbnails.MINI_KIND);
                        // This fallback reads the density from the context's display metrics,
                        // while loadVideoThumbnail reads it from FileThreadUtil.
                        float density = context.getResources().getDisplayMetrics().density;
                        int thumbnailWidth = (int) (78 * density); // 78 dp
                        int thumbnailHeight = (int) (50 * density);  // 50 dp
                        tempThumbnailBitmap  = ThumbnailUtils.extractThumbnail(tempThumbnailBitmap , thumbnailWidth, thumbnailHeight,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }
                }
            }
            if (tempThumbnailBitmap  == null) {
                return null;
            }

            // The copy is mutable ARGB_8888 because a Canvas can draw only on a mutable bitmap.
            thumbnailBitmap = Bitmap.createBitmap(tempThumbnailBitmap ).copy(
                    Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(ColorRes.magic_white);
            paint.setAlpha(0);
            paint.setStyle(Paint.Style.STROKE);
            Canvas canvas = new Canvas(thumbnailBitmap);
            canvas.drawRect(0, 0, tempThumbnailBitmap .getWidth(),
                    tempThumbnailBitmap .getHeight(), paint);
            canvas.save();
            canvas.restore();

            // In micro mode processBitmap returns the scaled copy that was written to disk. In
            // normal mode it queues a disk write and returns null, and this method returns
            // thumbnailBitmap instead.
            if (!thumbnailBitmap.isRecycled()) {
                bitmap = processBitmap(thumbnailBitmap);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Logger.e(TAG, "getVideoThumbnailExt fail InterruptedException");
        } catch (Exception e) {
            Logger.e(TAG, "getVideoThumbnailExt fail Exception");
        } finally {
            // The intermediate bitmap is always recycled. thumbnailBitmap is recycled only in
            // micro mode, because in normal mode it is the bitmap returned to the caller.
            recycleBitmaps(tempThumbnailBitmap , thumbnailBitmap );
        }

        return micro ? bitmap : thumbnailBitmap;
    }

    /**
     * recycle bitmaps; the second one only in micro mode
     */
    public final void recycleBitmaps(
            final Bitmap tempThumbnailBitmap, final Bitmap bitmap) {
        if (tempThumbnailBitmap != null && !tempThumbnailBitmap.isRecycled()) {
            tempThumbnailBitmap.recycle();
        }
        if (micro && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * rotate Jpeg for orientation
     *
     * @return Bitmap
     */
    public final Bitmap rotateJpeg(final Bitmap bitmap){
        // The input is returned unchanged for normal orientation or when the EXIF data cannot be
        // read.
        Bitmap rotateBitmap = bitmap;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
            // A missing tag reads as 0 and takes the default branch. Any value other than 90, 180
            // or 270 leaves the matrix unrotated, so the bitmap is redrawn without turning.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                default:
                    Matrix matrix = new Matrix();
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(270);
                    }
                    rotateBitmap  = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(),
                                matrix, true);// rotate new bitmap
                    break;
            }
        } catch (IOException e) {
            Logger.e(TAG, "rotateBitmapForJpg fail IOException");
        }
        return rotateBitmap;
    }

    @Override
    public void run() {
        // Lookup order: the memory cache, then the disk cache, then decoding; only a bitmap that
        // is neither null nor recycled counts as a hit.
        BitmapCache cache = BitmapCache.getInstance();
        Bitmap bitmap = null;
        try {
            if (!micro) {
                bitmap = cache.get(path);
            } else {
                bitmap = cache.getBitmap(path, true);
            }
            if (bitmap == null || bitmap.isRecycled()) {
                if (!micro) {
                    bitmap = DiskBitmapCache.getInstance().getBitmap(path);
                } else {
                    bitmap = DiskBitmapCache.getInstance().loadBitmap(path, true);
                }
                // video requests ignore the disk cache result
                if (requestType == 505 || requestType == 514) {
                    bitmap = null;
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    // Request types other than these four yield no bitmap, so nothing is sent.
                    if (requestType == 503 || requestType == 512) {
                        bitmap = loadFileThumbnail();
                    } else if (requestType == 505 || requestType == 514) {
                        bitmap = loadVideoThumbnailExt(AppActivityManager
                                .getInstance().getTopActivity());
                    } else {
                        bitmap = null;
                    }
                }
                // A bitmap found on disk or newly decoded is also stored in memory, under the
                // micro key when in micro mode.
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (!micro) {
                        cache.put(bitmap, path);
                    } else {
                        cache.putBitmap(bitmap, path, true);
                    }
                }
            }
            // When no bitmap was produced, no message is sent, so the handler never hears about
            // the failure.
            if (bitmap != null && !bitmap.isRecycled()) {
                sendResult(bitmap);
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "run fail IllegalArgument");
        } catch (Exception e) {
            Logger.e(TAG, "run fail exception:");
        }finally {
            // Clearing path and handler here makes the task single-use, whatever the outcome.
            release();
        }
    }
}
