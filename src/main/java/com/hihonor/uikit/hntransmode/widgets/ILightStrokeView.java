/*
 * Contract for a view that accepts a radius-form highlight stroke and inner shadows, and that can
 * be attached to or detached from the TransEngineAdapter that draws them.
 */
package com.hihonor.uikit.hntransmode.widgets;

import com.hihonor.uikit.hntransmode.TransEngineAdapter;
import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy;

import java.util.ArrayList;

/**
 * 透光特性增强interface
 *
 */
public interface ILightStrokeView {
    void configHighLightStroke(int strokeWidth, float radius, long[] colors, float[] positions);

    void configInnerShadows(
            ArrayList<HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter> innerShadows);

    /**
     * 轻量化控件呼吸灯边框
     *
     * @param adapter TransEngineAdapter
     */
    void registerEngineAdapter(TransEngineAdapter adapter);

    /**
     * 轻量化控件呼吸灯边框
     */
    void unRegisterEngineAdapter();

}
