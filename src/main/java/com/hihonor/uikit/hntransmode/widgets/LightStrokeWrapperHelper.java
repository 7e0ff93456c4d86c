/*
 * Static methods that take an ILightStrokeWrapper as their first argument, one for the
 * rotation-form stroke and one for inner shadows; the bodies contain no statements, so a call
 * returns without effect.
 */
package com.hihonor.uikit.hntransmode.widgets;

import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy;

import java.util.ArrayList;

/**
 * LightStrokeWrapperHelper
 *
 */
public final class LightStrokeWrapperHelper {
    public static void configHighLightStrokeRotation(ILightStrokeWrapper $this,
                                                     int strokeWidth, int rotationOrRadius, long[] colors, float[] positions) {
    }

    public static void configInnerShadows(ILightStrokeWrapper $this,
                                          ArrayList<HnMAGETransparencySenseEngineProxy. HnMAGEInnerShadowParameter>
                                                  innerShadows) {
    }
}
