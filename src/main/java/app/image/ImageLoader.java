/*
 * Fills image views from a bundle of options: it first asks the shared BitmapCache for the bitmap.
 * On a miss it shows a file-type icon and, unless paused, queues a ThumbnailTask whose result
 * comes back through a Handler. Each display call runs init first, so the resources and the cache
 * delegate are set before loadImage reads them. A position stored as the view's tag keeps a late
 * result out of a view whose tag now holds a different position.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.capacity.FileThreadUtil;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.ui.FileIconHelper;

import com.hihonor.android.common.widget.RoundRectImageView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.security.InvalidParameterException;

public class ImageLoader {
    private static final String TAG = "ImageLoader";

    public static final Object lockObject = new Object();
    public static volatile ImageLoader sInstance;
    public BitmapCache delegate;
    public boolean paused = false;
    public Resources resources;

    /**
     * Synchronized with getDelegate, so a delegate set here is visible to later reads on other
     * threads; each field is filled only once and then kept.
     */
    public synchronized void init() {
        if (this.resources == null) {
            this.resources = AppActivityManager.getInstance().getApplication().getResources();
        }
        if (this.delegate == null) {
            this.delegate = BitmapCache.getInstance();
        }
    }

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (lockObject) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    public void display(RoundRectImageView iv, Bundle bundle) {
        init();
        loadImage(bundle, new ViewTarget(iv));
    }

    public void display(HwImageView iv, Bundle bundle) {
        init();
        loadImage(bundle, new ViewTarget(iv));
    }

    /**
     * Missing keys fall back to an empty uri, thumbType 0, false flags and position 0.
     */
    public final void loadImage(Bundle options, ViewTarget viewTarget) {
        String path = "";
        int thumbType = 0;
        if (options.containsKey("uri")) {
            path = options.getString("uri");
        }
        if (options.containsKey("thumbType")) {
            thumbType = options.getInt("thumbType");
        }
        boolean isBig = options.containsKey("isBig") && options.getBoolean("isBig");
        boolean isCover = options.containsKey("isCover") && options.getBoolean("isCover");
        Bitmap bitmap = getDelegate().getBitmap(path, isBig);
        if (bitmap == null || bitmap.isRecycled()) {
            int defaultTypeId = FileIconHelper.getFileIcon(thumbType, path, isCover);
            // An icon id of 0 means no placeholder, leaving the view's current image in place.
            if (defaultTypeId != 0) {
                viewTarget.setDrawable(AppActivityManager.getInstance().getApplication().getResources().getDrawable(defaultTypeId));
            }
            // While paused, only the placeholder is shown; resume does not re-request skipped
            // thumbnails, so such a view waits for the next loadImage call.
            if (!this.paused) {
                loadThumbnail(path, options.containsKey("position") ? options.getInt("position") : 0, viewTarget, thumbType, isBig);
                return;
            }
            return;
        }
        viewTarget.setBitmap(bitmap);
    }

    public final synchronized BitmapCache getDelegate() {
        return this.delegate;
    }

    public final void loadThumbnail(String uri, int position, final ViewTarget viewTarget, int thumbType, boolean isBig) {
        try {
            // The no-argument Handler binds to the calling thread's Looper, so handleMessage runs
            // on that thread, and ViewTarget.setBitmap ignores calls made off the main thread.
            FileThreadUtil.execute(new ThumbnailTask(thumbType, position, uri, new Handler() {
                @Override // android.os.Handler
                public void handleMessage(Message msg) {
                    if (!ImageLoader.isStale(ImageLoader.this, viewTarget, position)) {
                        Object obj = msg.obj;
                        if (obj instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) obj;
                            if (!bitmap.isRecycled()) {
                                viewTarget.setBitmap(bitmap);
                            }
                        }
                    }
                }
            }, isBig));
        } catch (InvalidParameterException e) {
            Logger.error(TAG, "getThumbnailLocal InvalidParameterException");
        } catch (Exception e) {
            Logger.error(TAG, "getThumbnailLocal Exception");
        }
    }

    public static boolean isStale(ImageLoader imageLoader, ViewTarget target, int pos) {
        return imageLoader.isTagDifferent(target, pos);
    }

    /**
     * The result counts as stale only when the tag is an Integer different from position; a null
     * or non-Integer tag, including that of a collected view, is never stale.
     */
    public final boolean isTagDifferent(ViewTarget viewTarget, int position) {
        Object tag = viewTarget.getTag();
        return (tag instanceof Integer) && ((Integer) tag).intValue() != position;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }
}
