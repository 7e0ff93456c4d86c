/*
 * Button whose constructors each end by applying one of two text appearance styles,
 * medium_style_tv_new or medium_style_tv, chosen by MagicSDKApiAdapter.isUseNewApi().
 */
package com.hihonor.android.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.resources.StyleRes;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

/**
 * [字体]按钮样式<p>
 *
 */
public class FontButton extends Button {
    /**
     *  FontButton<BR>
     *      构造方法
     *  
     *  <BR>
     */
    public FontButton(Context context) {
        super(context);
        applyTextStyle();
    }

    /**
     *  FontButton<BR>
     *      构造方法
     *  
     *  <BR>
     */
    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTextStyle();
    }

    /**
     *  FontButton<BR>
     *      构造方法
     *  
     *  <BR>
     */
    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle();
    }

    /**
     * Called last in each constructor, so this style's attributes replace the same ones set from
     * XML or defStyle.
     */
    public final void applyTextStyle() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            setTextAppearance(StyleRes.medium_style_tv_new);
        } else {
            setTextAppearance(StyleRes.medium_style_tv);
        }
    }
}
