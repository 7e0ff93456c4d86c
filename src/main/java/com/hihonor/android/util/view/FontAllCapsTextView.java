/*
 * Text view whose constructors each end by applying one of two text appearance styles,
 * text_all_caps_style_new or text_all_caps_style, chosen by MagicSDKApiAdapter.isUseNewApi().
 */
package com.hihonor.android.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.resources.StyleRes;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

/**
 * [字体]全大写样式文本<p>
 *
 */
public class FontAllCapsTextView extends TextView {
    /**
     *  FontAllCapsTextView<BR>
     *      构造方法
     *  
     *  <BR>
     */
    public FontAllCapsTextView(Context context) {
        super(context);
        applyTextStyle();
    }

    /**
     *  FontAllCapsTextView<BR>
     *      构造方法
     *  
     *  <BR>
     */
    public FontAllCapsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTextStyle();
    }

    /**
     *  FontAllCapsTextView<BR>
     *      构造方法
     *  
     *  <BR>
     */
    public FontAllCapsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle();
    }

    /**
     * Runs after super in every constructor, so the attributes this style sets replace the same
     * ones given in layout XML or defStyle.
     */
    public final void applyTextStyle() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            setTextAppearance(StyleRes.text_all_caps_style_new);
        } else {
            setTextAppearance(StyleRes.text_all_caps_style);
        }
    }
}
