/*
 * Static methods that take an ILightStrokeView as their first argument; LightStrokeLinearLayout
 * sends its radius-form stroke configuration here. The bodies contain no statements, so a call
 * returns without effect.
 */
package com.hihonor.uikit.hntransmode.widgets;

import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy;

import java.util.ArrayList;

/**
 * LightStrokeViewHelper
 */
public final class LightStrokeViewHelper {
    public static void configHighLightStroke(ILightStrokeView $this, int strokeWidth,
                                             float radius, long[] colors, float[] positions) {
    }

    public static void unRegisterEngineAdapter(ILightStrokeView $this) {
    }

    public static void configInnerShadows(ILightStrokeView $this,
                                          ArrayList<HnMAGETransparencySenseEngineProxy. HnMAGEInnerShadowParameter> innerShadows) {
    }
}
