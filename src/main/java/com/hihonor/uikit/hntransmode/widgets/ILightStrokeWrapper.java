/*
 * Contract for a wrapper that accepts a highlight stroke in either radius or rotation form, a list
 * of inner shadow parameters, and a request to switch the stroke off.
 */
package com.hihonor.uikit.hntransmode.widgets;

import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy;

import java.util.ArrayList;

/**
 * 透光特性增强interface
 */
public interface ILightStrokeWrapper {
    /**
     * 动画边框
     *
     */
    void configHighLightStroke(int strokeWidth, int rotationOrRadius,
                               long[] colors, float[] positions);

    /**
     * 动画边框
     *
     */
    void configHighLightStrokeRotation(int strokeWidth, int rotationOrRadius,
                                       long[] colors, float[] positions);

    void configInnerShadows(
            ArrayList<HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter> innerShadows);

    void disableHighLightStroke();

}
