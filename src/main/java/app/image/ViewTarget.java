/*
 * Holds weak references to an image view, so pending image loads do not keep it alive, and
 * forwards drawables and bitmaps to it only on the main thread. In round-rect mode the
 * RoundRectImageView reference receives the images, while getTag always reads imageViewRef.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.hihonor.android.common.widget.RoundRectImageView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ViewTarget {
    public Reference<HwImageView> imageViewRef;
    public Reference<RoundRectImageView> mRoundRectRef;
    public boolean roundRectMode = false;
    public boolean useTag;

    public ViewTarget(HwImageView imageView) {
        this(imageView, true);
    }

    public ViewTarget(HwImageView imageView, boolean useTag) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.useTag = useTag;
    }

    public ViewTarget(HwImageView imageView, boolean useTag, boolean roundRectMode) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.useTag = useTag;
        this.roundRectMode = roundRectMode;
    }

    public ViewTarget(RoundRectImageView imageView) {
        // The same view also fills imageViewRef through the constructor chain, so getTag still
        // works, and roundRectMode is true.
        this(imageView, true, true);
        this.mRoundRectRef = new WeakReference<>(imageView);
    }

    /**
     * Returns false when called off the main thread or when the plain view has been collected. In
     * round-rect mode it returns true even if that view is gone, so true does not prove the
     * drawable was shown.
     */
    public boolean setDrawable(Drawable drawable) {
        ImageView imageView;
        RoundRectImageView viewTarget;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        if (this.roundRectMode && this.mRoundRectRef != null) {
            viewTarget = this.mRoundRectRef.get();
            if (viewTarget != null) {
                viewTarget.setImageDrawable(drawable);
            }
            return true;
        }
        imageView = this.imageViewRef.get();
        if (imageView == null) {
            return false;
        }
        imageView.setImageDrawable(drawable);
        return true;
    }

    /**
     * Follows the same thread check and return values as setDrawable.
     */
    public boolean setBitmap(Bitmap bitmap) {
        ImageView imageView;
        RoundRectImageView viewTarget;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        if (this.roundRectMode && this.mRoundRectRef != null) {
            viewTarget = this.mRoundRectRef.get();
            if (viewTarget != null) {
                viewTarget.setImageBitmap(bitmap);
            }
            return true;
        }
        imageView = this.imageViewRef.get();
        if (imageView == null) {
            return false;
        }
        imageView.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Returns null once the view is collected, which isTagDifferent treats as not stale.
     */
    public Object getTag() {
        ImageView imageView = this.imageViewRef.get();
        if (imageView == null) {
            return null;
        }
        return imageView.getTag();
    }
}
