/*
 * Collects highlight stroke and inner shadow settings from a view and hands them to the engine
 * proxy at draw time, once the view's bounds are known. The config methods only store values and
 * clear an applied flag. drawHighLightStroke calls applyRect, which pushes shadows and stroke to
 * the proxy when a flag is clear or the size has changed since the last draw, and then draws inner
 * shadows followed by the stroke. Shadow gradient points are cached as fractions and rescaled to
 * pixels whenever the size changes.
 */
package com.hihonor.uikit.hntransmode;

import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 特殊属性Engine适配类，适配需要的属性
 *
 */
public final class TransEngineAdapter {
    private static final String TAG = "TransEngineAdapter";
    public static final Companion Companion = new Companion();

    public static final class Companion{
        private Companion(){}
    }
    private HnMAGETransparencySenseEngineProxy proxy = new HnMAGETransparencySenseEngineProxy();
    /**
     * 0 until a stroke is configured, in which case applyRect sends no stroke geometry; 1 selects
     * the radius form and 2 the rotation form.
     */
    private int strokeMode;
    private float strokeRadius;
    /**
     * Null until configHighLightStrokeBlendMode is called; whatever value it holds, even null, is
     * forwarded each time the stroke is reapplied.
     */
    private BlendMode strokeBlendMode;
    private ArrayList<HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter> innerShadows;
    /**
     * Keyed by object identity; each value holds a shadow's first-seen start and end points, so
     * every rescale starts from these fractions instead of from pixels that were already scaled.
     */
    private final Map<HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter, float[][]> normalizedGradients =
            new IdentityHashMap<>();
    private float centerX;
    private float centerY;
    /**
     * Compared by width and height only, so a rect that moves without resizing does not trigger
     * reconfiguration.
     */
    private Rect lastRect;
    /**
     * Cleared by the matching config method so the next draw resends the settings even when the
     * size has not changed.
     */
    private boolean innerShadowsApplied;
    private boolean strokeApplied;

    private int strokeWidthPx;

    private int strokeRotation;
    private long[]  strokeColors;
    private float[]   strokePositions;

    /**
     * Radius form is only stored here and not sent, because the proxy call for it also needs the
     * bounds, which are known only at draw time.
     */
    public final void configHighLightStroke(int strokeWidth, float radius, long[] colors, float[] positions) {
            HnLogger.debug("TransEngineAdapter", "configHighLightStroke " + proxy);
        if (proxy != null) {
            strokeWidthPx = strokeWidth;
            strokeRadius = radius;
            strokeColors = colors;
            strokePositions = positions;
            this.strokeMode = 1;
            strokeApplied = false;
        }
    }

    /**
     * The radius stored by an earlier radius-form call is kept but ignored while the mode is 2.
     */
    public final void configHighLightStrokeRotation(int strokeWidth, int strokeRotation,
                                                     long[] colors, float[] positions) {
            HnLogger.debug("TransEngineAdapter", "configHighLightStrokeRotation " + proxy + " " + strokeWidth + " " + strokeRotation + " ");
        if (proxy != null) {
            strokeWidthPx = strokeWidth;
            this.strokeRotation = strokeRotation;
            strokeColors = colors;
            strokePositions = positions;
            this.strokeMode = 2;
            strokeApplied = false;
        }
    }

    /**
     * Pending configuration is applied first; inner shadows are drawn before the stroke, so the
     * stroke lands on top of them.
     */
    public final void drawHighLightStroke(Canvas canvas, Path path, Rect rect) {
            HnLogger.debug("TransEngineAdapter", "drawHighLightStroke " + strokeMode + ' ' +
                    (innerShadows != null ? innerShadows.size() : null));
        applyRect(rect);
        if (innerShadows != null && proxy != null) {
            proxy.drawInnerShadows(canvas, rect, path);
        }
        if (proxy != null) {
            proxy.drawHighLightStroke(canvas, path);
        }
    }

    private void applyRect(Rect rect) {
        if (proxy == null) {
            return;
        }
        // Both checks compare against lastRect before it is updated at the end, so one size change
        // such as 200x100 to 300x100 refreshes shadows and stroke together.
        if (!innerShadowsApplied || isSizeChanged(rect, lastRect)) {
            innerShadowsApplied = true;
            if (innerShadows != null) {
                // Scales the original gradient points by the rect size: a start of {0.5, 0.25} on a
                // 200x100 rect becomes {100, 25}.
                scaleInnerShadows(innerShadows, rect);
                proxy.configInnerShadows(innerShadows);
            }
        }
        if (!strokeApplied || isSizeChanged(rect, lastRect)) {
            strokeApplied = true;
            switch (strokeMode) {
                case 1:
                    proxy.configHighLightStroke(strokeWidthPx, strokeRadius, rect, strokeColors, strokePositions);
                    break;
                case 2:
                    // Half the integer width and height, so a 200x100 rect gives a center of (100,
                    // 50).
                    this.centerX = rect.width() / 2;
                    this.centerY = rect.height() / 2;
                    proxy.configHighLightStroke(strokeWidthPx, strokeRotation, centerX, centerY, strokeColors, strokePositions);
                    break;
                default:
            }
            proxy.configHighLightStrokeBlendMode(strokeBlendMode);
        }
        lastRect = rect;
    }

    public final int getStrokeWidthPx() {
        return strokeWidthPx;
    }

    /**
     * True when there is no earlier rect or when either dimension differs.
     */
    private boolean isSizeChanged(Rect newRect, Rect oldRect) {
        if (oldRect == null) {
            return true;
        }
        return !(newRect.width() == oldRect.width() && newRect.height() == oldRect.height());
    }

    /**
     * For each shadow, looks up or records its fractional points, then writes width times x and
     * height times y back through the setters, which also forward them to the platform object.
     * Points with fewer than two values are left unchanged.
     */
    private void scaleInnerShadows(ArrayList<HnMAGETransparencySenseEngineProxy. HnMAGEInnerShadowParameter> innerShadows,
                                   Rect newRect) {
        if (innerShadows != null) {
            for (HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter shadow : innerShadows) {
                float[][] normalized = normalizedGradients.get(shadow);
                if (normalized == null) {
                    // The points are copied, so later writes to the shadow's own arrays cannot
                    // alter the cached fractions.
                    normalized = new float[][] {copyOf(shadow.getGradientStart()), copyOf(shadow.getGradientEnd())};
                    normalizedGradients.put(shadow, normalized);
                }
                // Cloned again so the scaling below does not overwrite the cached fractions.
                float[] gradientStart = copyOf(normalized[0]);
                if (gradientStart != null && gradientStart.length > 1) {
                    gradientStart[0] = newRect.width() * gradientStart[0];
                    gradientStart[1] = newRect.height() * gradientStart[1];
                    shadow.setGradientStart(gradientStart);
                }
                float[] gradientEnd = copyOf(normalized[1]);
                if (gradientEnd != null && gradientEnd.length > 1) {
                    gradientEnd[0] = newRect.width() * gradientEnd[0];
                    gradientEnd[1] = newRect.height() * gradientEnd[1];
                    shadow.setGradientEnd(gradientEnd);
                }
            }
        }
    }

    private static float[] copyOf(float[] values) {
        return values == null ? null : values.clone();
    }
    /**
     * The blend mode is sent only together with the stroke, so the stroke is marked for reapply.
     */
    public final void configHighLightStrokeBlendMode(BlendMode blendMode) {
        strokeBlendMode = blendMode;
        strokeApplied = false;
    }

    /**
     * The list is kept by reference; entries added later are rescaled and sent only after another
     * call here or a size change.
     */
    public final void configInnerShadows(ArrayList<HnMAGETransparencySenseEngineProxy. HnMAGEInnerShadowParameter>
                                                 innerShadows) {
        this.innerShadows = innerShadows;
        innerShadowsApplied = false;
    }
}
