package com.hihonor.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * HwTextView
 */
@RemoteViews.RemoteView
public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    /**
     * constructor
     *
     * @param context context
     */
    public HwTextView(Context context) {
        // Like the other constructors, this only delegates to the parent. The RemoteView
        // annotation lets this type be used inside RemoteViews layouts.
        super(context);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
