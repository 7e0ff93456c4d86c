package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

/**
 * HwToolbar
 */
public class HwToolbar extends Toolbar {

    /**
     * HwToolbar constructor
     *
     * @param context context
     */
    public HwToolbar(Context context) {
        // Passes null attributes so both constructors share the same Toolbar initialization.
        this(context, null);
    }

    /**
     * HwToolbar constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
