/*
 * Reaches a platform transparency engine class by name through HwReflectUtil, so the code calls it
 * without a compile-time dependency on it. The constructor builds the engine once, and each config
 * or draw method forwards its arguments by reflection, with a parameter-type array picking the
 * overload. configInnerShadows, the draw methods and both configHighLightStroke overloads return
 * early when the engine is null. HnMAGEInnerShadowParameter pairs a reflectively built platform
 * shadow object with its gradient points, which TransEngineAdapter reads and rescales.
 */
package com.hihonor.uikit.hntransmode.wrapper;

import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.util.ArrayList;

/**
 * class HnMAGETransparencySenseEngineProxy
 *
 */
public class HnMAGETransparencySenseEngineProxy {
    /**
     * Resolved at run time; the $ in the next constant names the nested shadow class in JVM binary
     * form.
     */
    private static final String ENGINE_CLASS_NAME = "com.hihonor.android.vieweffect."
            + "HnMAGETransparencySenseEngine";
    private static final String INNER_SHADOW_CLASS_NAME = ENGINE_CLASS_NAME +
            "$HnMAGEInnerShadowParameter";
    /**
     * Created once in the constructor; when it is null, the guarded methods below do nothing.
     */
    private Object engine;

    /**
     * HnMAGEInnerShadowParameter
     */
    public static class HnMAGEInnerShadowParameter {
        /**
         * Kept locally so the getters can return the points without reflection.
         */
        private float[] gradientEnd;
        private float[] gradientStart;
        /**
         * Null below API 29 or when reflection returned nothing; the proxy's configInnerShadows
         * leaves such entries out.
         */
        public Object shadowParameter;

        public HnMAGEInnerShadowParameter(int innerShadowBounds, float shadowOffsetX, float shadowOffsetY,
                                          float shadowRadius, int shadowColor, BlendMode blendMode,
                                          float[] gradientStart, float[] gradientEnd,
                                          long[] colorIntArray, float[] stopArray) {
            this.gradientStart = gradientStart;
            this.gradientEnd = gradientEnd;
            // BlendMode exists only from API 29 (Q), and the constructor signature includes it, so
            // construction is attempted only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The type array must match the platform constructor in order and kind, including
                // primitive int and float; reflection unboxes the boxed arguments.
                shadowParameter = HwReflectUtil.getConstructedInstance(INNER_SHADOW_CLASS_NAME,
                        new Class[]{int.class, float.class, float.class, float.class, int.class,
                                BlendMode.class, float[].class, float[].class, long[].class, float[].class},
                        new Object[]{innerShadowBounds, shadowOffsetX, shadowOffsetY, shadowRadius, shadowColor,
                                blendMode, gradientStart, gradientEnd, colorIntArray, stopArray});
            }
        }

        /**
         * 设置去向量半径
         * @param gradientEnd 去向量
         */
        public void setGradientEnd(float[] gradientEnd) {
            // The field is updated before the null check so the getter reflects the new value even
            // when there is no platform object.
            this.gradientEnd = gradientEnd;
            if (this.shadowParameter == null) {
                return;
            }
            // The setter is looked up on the runtime class of the platform object.
            HwReflectUtil.callMethod(this.shadowParameter, "setGradientEnd",
                    new Class[]{float[].class}, new Object[]{gradientEnd},
                    this.shadowParameter.getClass());
        }

        /**
         * 设置向量半径
         * @param gradientStart 向量
         */
        public void setGradientStart(float[] gradientStart) {
            this.gradientStart = gradientStart;
            if (this.shadowParameter == null) {
                return;
            }
            HwReflectUtil.callMethod(this.shadowParameter, "setGradientStart",
                    new Class[]{float[].class}, new Object[]{gradientStart},
                    this.shadowParameter.getClass());
        }

        public float[] getGradientEnd() {
            return this.gradientEnd;
        }

        public float[] getGradientStart() {
            return this.gradientStart;
        }
    }

    public HnMAGETransparencySenseEngineProxy() {
        // Passes no parameter types or arguments; if this yields null, every engine-checking
        // method below skips its call.
        engine = HwReflectUtil.getConstructedInstance(ENGINE_CLASS_NAME, null, null);
    }

    /**
     * 配置动画边框
     * @param width 宽度(px)
     * @param rotation 角度
     * @param centerX 动画边框center x坐标
     * @param centerY 动画边框center y坐标
     * @param colors 动画颜色数组
     * @param positions 动画颜色数组对应的位置数组
     */
    public void configHighLightStroke(int width, int rotation, float centerX,
                                      float centerY, long[] colors, float[] positions) {
        if (engine == null) {
            return;
        }
        // The int, int, float, float signature selects the engine's rotation-and-center overload
        // rather than the radius-and-bounds one.
        HwReflectUtil.callMethod(engine, "configHighLightStroke",
                new Class[]{int.class, int.class, float.class, float.class, long[].class,
                        float[].class},
                new Object[]{width, rotation, centerX, centerY, colors, positions},
                ENGINE_CLASS_NAME);
    }

    /**
     * configHighLightStrokeBlendMode
     *
     * @param blendMode blendMode
     */
    public void configHighLightStrokeBlendMode(BlendMode blendMode) {
        // BlendMode was added in API 29; on older versions the setting is only logged and then
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            HwReflectUtil.callMethod(engine, "configHighLightStrokeBlendMode",
                    new Class[]{BlendMode.class}, new Object[]{blendMode},
                    ENGINE_CLASS_NAME);
        } else {
            HnLogger.warning("TransEngineProxy", "SDK_INT < Build.VERSION_CODES.Q, not support to set blendMode");
        }
    }

    /**
     * configInnerShadows
     *
     * @param innerShadows innerShadows
     */
    public void configInnerShadows(ArrayList<HnMAGETransparencySenseEngineProxy. HnMAGEInnerShadowParameter>
                                          innerShadows) {
        if (engine == null) {
            return;
        }
        // Any Throwable from the loop or the reflective call, including one caused by a null list,
        // is caught and dropped, and the caller continues.
        try {
            // Unwraps each parameter to its platform object and skips those without one; an empty
            // list is still sent.
            ArrayList<Object> shadows = new ArrayList<>();
            for (HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter shadow : innerShadows) {
                if (shadow.shadowParameter != null) {
                    shadows.add(shadow.shadowParameter);
                }
            }
            // Declared as ArrayList.class, so the engine method is matched by that exact parameter
            // type.
            HwReflectUtil.callMethod(engine, "configInnerShadows",
                    new Class[]{ArrayList.class}, new Object[]{shadows},
                    ENGINE_CLASS_NAME);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 绘制动画边框
     * @param canvas 画布
     * @param path 对应控件path
     */
    public void drawHighLightStroke(Canvas canvas, Path path) {
        if (engine == null) {
            return;
        }
        // Draws along the given path using whatever the engine was last configured with.
        HwReflectUtil.callMethod(engine, "drawHighLightStroke", new Class[]{Canvas.class, Path.class},
                new Object[]{canvas, path}, ENGINE_CLASS_NAME);
    }

    /**
     * drawInnerShadows
     *
     * @param canvas canvas
     * @param bounds bounds
     * @param path path
     */
    public void drawInnerShadows(Canvas canvas, Rect bounds, Path path) {
        if (engine == null) {
            return;
        }
        // TransEngineAdapter passes the whole-view rect as bounds.
        HwReflectUtil.callMethod(engine, "drawInnerShadows",
                new Class[]{Canvas.class, Rect.class, Path.class},
                new Object[]{canvas, bounds, path}, ENGINE_CLASS_NAME);
    }

    /**
     * Radius-and-bounds form; the float radius and the Rect in the type array set it apart from
     * the rotation overload.
     */
    public void configHighLightStroke(int width, float radius, Rect bounds, long[] colors, float[] positions) {
        if (engine == null) {
            return;
        }
        HwReflectUtil.callMethod(engine, "configHighLightStroke",
                new Class[]{int.class, float.class, Rect.class, long[].class, float[].class},
                new Object[]{width, radius, bounds, colors, positions},
                ENGINE_CLASS_NAME);
    }
}
