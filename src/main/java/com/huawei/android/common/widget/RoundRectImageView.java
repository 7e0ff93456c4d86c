/*
 * Shows its image clipped to a rounded rectangle. It does this by filling the rectangle with a
 * BitmapShader built from the drawable, instead of using ImageView's own drawing. The corner
 * radius comes from a layout attribute. setImageDrawable and setImageResource rebuild the shader,
 * and onMeasure sizes the rectangle to the measured view. onDraw applies the image matrix to the
 * shader so the scale type still decides where the picture lands.
 */
package com.huawei.android.common.widget;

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
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import clone.core.base.common.res.Styleable;

public class RoundRectImageView extends ImageView {
    public BitmapShader shader;

    public float cornerRadius = 0.0f;

    public Paint paint = new Paint();

    public RectF rect = new RectF();

    public RoundRectImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= 11) {
            // setLayerType exists from API 11 on. Type 2 is View.LAYER_TYPE_HARDWARE.
            setLayerType(2, null);
        }
        this.paint.setAntiAlias(true);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, Styleable.RoundRectImageView);
            // In pixels. It stays 0, giving square corners, when no attributes are supplied.
            this.cornerRadius = array.getDimension(Styleable.RoundRectImageView_round_radius, 0.0f);
            array.recycle();
        }
    }

    // Builds a shader from the current drawable, rendering non-bitmap drawables into a bitmap first.
    public final void updateShader() {
        // Cleared first so that any early return leaves no shader, and onDraw then draws nothing.
        this.shader = null;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            // CLAMP repeats the edge pixels wherever the shader samples outside the bitmap.
            this.shader = new BitmapShader(((BitmapDrawable) drawable).getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            return;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Without an intrinsic size the drawable is rendered at the view's size instead.
        if (w <= 0 || h <= 0) {
            // Drawables such as a ColorDrawable report -1 here. If the view has no size yet
            // either, the next check leaves the shader null.
            w = getWidth();
            h = getHeight();
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Since super.onDraw is never called, a missing drawable or shader leaves the view blank.
        if (canvas == null || getDrawable() == null || this.shader == null) {
            return;
        }
        // The image matrix maps the bitmap into the view according to the scale type. Sampling
        // through it places pixels where ImageView would have drawn them.
        Matrix matrix = getImageMatrix();
        if (matrix == null) {
            matrix = new Matrix();
        }
        this.shader.setLocalMatrix(matrix);
        this.paint.setShader(this.shader);
        RectF rectF = this.rect;
        float f = this.cornerRadius;
        canvas.drawRoundRect(rectF, f, f, this.paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Covers the full measured size, with padding not subtracted.
        this.rect.set(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateShader();
    }
}
