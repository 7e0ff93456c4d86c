// Stand-in for the phone maker's UI kit (hwscrollview): a plain Android ScrollView.
package com.hihonor.uikit.hwscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwScrollView extends android.widget.ScrollView {
    private boolean supportOneScreenScroll;

    public HwScrollView(Context context) {
        super(context);
    }

    public HwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether content that fits in one screen still scrolls (and bounces). */
    public void setSupportOneScreenScroll(boolean support) {
        supportOneScreenScroll = support;
        setOverScrollMode(support ? OVER_SCROLL_ALWAYS : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }
}
