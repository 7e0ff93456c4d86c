/*
 * Paints the current image through a BitmapShader so it appears inside a rounded rectangle whose
 * corner radius comes from the round_radius attribute. Setting an image resource or drawable
 * rebuilds the shader from the drawable now held by the view. onMeasure records the view's
 * measured rectangle. onDraw fills that rectangle with the shader, positioned by the image matrix,
 * instead of calling the superclass draw.
 */
package com.hihonor.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import com.hihonor.android.clone.R;

public class RoundRectImageView extends HwImageView {
    /**
     * Corner radius in pixels for both axes; it stays 0, giving square corners, unless
     * round_radius is set.
     */
    public float radius = 0.0f;
    public Paint paint = new Paint();
    /**
     * Rebuilt by updateShader; while it is null, onDraw paints nothing.
     */
    public BitmapShader shader;
    /**
     * Covers the whole measured view, padding included.
     */
    public RectF viewRect = new RectF();
    
    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }
    
    /**
     * A BitmapDrawable's bitmap is used as is. Any other drawable is rasterised at its intrinsic
     * size; one reporting no intrinsic size gets no shader, so nothing is drawn.
     */
    public final void updateShader() {
        shader = null;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            // CLAMP on both axes repeats the bitmap's edge pixels wherever the rectangle extends
            // past the placed image.
            shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // This also changes the drawable's own bounds to its intrinsic size. The bitmap then
            // has the drawable's natural size, and onDraw positions it with the image matrix.
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
    }
    
    public final void initAttributes(AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        paint.setAntiAlias(true);
        if (attrs != null) {
            Context context = getContext();
            TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView);
            radius = attr
                    .getDimension(R.styleable.RoundRectImageView_round_radius, 0.0f);
            attr.recycle();
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (shader != null) {
                // The image matrix holds the scale and offset of the view's image transform. The
                // shader applies it so the bitmap lands where that transform places the image.
                Matrix matrix = getImageMatrix();
                if (matrix == null) {
                    matrix = new Matrix();
                }
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                canvas.drawRoundRect(viewRect, radius, radius, paint);
            }
        }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Refreshed on every measure pass, so the painted rectangle follows the view's current
        // size.
        viewRect.set(0.0f, 0.0f, width, height);
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Unlike the two setters below, this one does not call updateShader itself.
        super.setImageBitmap(bitmap);
    }
    
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Called after the superclass has stored the new drawable, because updateShader reads it
        // back through getDrawable.
        updateShader();
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateShader();
    }
}
