/*
 * LinearLayout that draws its normal content and then, when enabled and an adapter is set, inner
 * shadows and a highlight stroke along a rounded rectangle inset by half the stroke width.
 * setHighLightStrokeConfig creates an adapter if needed, gives it a rotation-form stroke and
 * enables drawing, and configInnerShadows also creates the adapter when none exists.
 * registerEngineAdapter swaps in an outside adapter without enabling drawing, while
 * unRegisterEngineAdapter disables drawing and drops the adapter. One Path is reused across draws.
 */
package com.hihonor.uikit.hntransmode.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.uikit.hntransmode.TransEngineAdapter;
import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 透光特性增强LinearLayout
 *
 */
public final class LightStrokeLinearLayout extends LinearLayout
        implements ILightStrokeView {

    /**
     * Used only for the path inset; changing it through setStrokeWidthPx does not change the width
     * the adapter draws.
     */
    private int strokeWidthPx;
    /**
     * While this is false, draw returns right after the base drawing.
     */
    private boolean highLightStrokeEnabled;

    private TransEngineAdapter engineAdapter;

    private float radiusX;
    private float radiusY;

    /**
     * The Path is created on the first getPath call and then reused, so draw must reset it before
     * rebuilding it.
     */
    private final Lazy<Path> pathLazy =
            LazyKt.lazy(PathFactory.INSTANCE);

    private Path getPath() {
        return pathLazy.getValue();
    }

    public LightStrokeLinearLayout(Context context) {
        this(context, null, 0);
    }

    public LightStrokeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightStrokeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void configHighLightStroke(int strokeWidth, float radius, long[] colors, float[] positions) {
        // Passes the values to LightStrokeViewHelper; neither the adapter nor any field of this
        // view is touched here.
        LightStrokeViewHelper.configHighLightStroke(this, strokeWidth, radius, colors, positions);
    }

    @Override
    public void configInnerShadows(ArrayList<HnMAGETransparencySenseEngineProxy. HnMAGEInnerShadowParameter>
                                          innerShadows) {
        if (engineAdapter == null) {
            engineAdapter = new TransEngineAdapter();
        }
        if (engineAdapter != null) {
            engineAdapter.configInnerShadows(innerShadows);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Base content is drawn first so that the stroke paints over it.
        super.draw(canvas);
        if (!highLightStrokeEnabled) {
            return;
        }
        // Keeps a stroke centered on the path inside the view: a stroke width of 4 on a 100x50
        // view gives the rectangle (2, 2, 98, 48).
        float offset = strokeWidthPx / 2f;
        getPath().reset();
        RectF rectF = new RectF(offset, offset, getWidth() - offset, getHeight() - offset);
        getPath().addRoundRect(rectF, radiusX, radiusY, Path.Direction.CW);
        if (engineAdapter == null) {
            return;
        }
        // The bounds cover the whole view rather than the inset rectangle, so the adapter's size
        // check follows the view size.
        engineAdapter.drawHighLightStroke(canvas, getPath(), new Rect(0, 0, getWidth(), getHeight()));
    }

    /**
     * 动画边框
     *
     */
    public void setHighLightStrokeConfig(int strokeWidth, int rotationOrRadius,
                                            float[] positions, long[] colors, float radiusX, float radiusY) {
        // Uses the rotation form, so rotationOrRadius is read as a rotation; radiusX and radiusY
        // shape only the corners of the path.
        if (engineAdapter == null) {
            engineAdapter = new TransEngineAdapter();
        }
        if (engineAdapter != null) {
            engineAdapter.configHighLightStrokeRotation(strokeWidth, rotationOrRadius, colors, positions);
        }
        strokeWidthPx = strokeWidth;
        highLightStrokeEnabled = true;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    @Override
    public void registerEngineAdapter(TransEngineAdapter adapter) {
        // Does not enable drawing; draw skips the adapter until highLightStrokeEnabled is set.
        engineAdapter = adapter;
    }

    @Override
    public void unRegisterEngineAdapter() {
        // invalidate asks for a redraw so that a stroke already on screen disappears.
        highLightStrokeEnabled = false;
        engineAdapter = null;
        invalidate();
    }

    public int getStrokeWidthPx() {
        return strokeWidthPx;
    }

    public void setStrokeWidthPx(int strokeWidthPx) {
        this.strokeWidthPx = strokeWidthPx;
    }

    public boolean isHighLightStrokeEnable() {
        return highLightStrokeEnabled;
    }

    public void setHighLightStrokeEnable(boolean highLightStrokeEnable) {
        this.highLightStrokeEnabled = highLightStrokeEnable;
    }

    public float getRadiusX() {
        return radiusX;
    }

    public void setRadiusX(float radiusX) {
        this.radiusX = radiusX;
    }

    public float getRadiusY() {
        return radiusY;
    }

    public void setRadiusY(float radiusY) {
        this.radiusY = radiusY;
    }
}
