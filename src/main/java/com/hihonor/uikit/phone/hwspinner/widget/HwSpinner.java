package com.hihonor.uikit.phone.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HwSpinner class
 */
public class HwSpinner extends com.hihonor.uikit.hwspinner.widget.HwSpinner {
    /**
     * constructor
     *
     * @param context context
     */
    public HwSpinner(Context context) {
        // Each constructor only forwards to the matching constructor of the shared HwSpinner, so
        // this phone-package class adds no behaviour of its own.
        super(context);
    }

    /**
     * constructor
     *
     * @param context  context
     * @param mode mode
     */
    public HwSpinner(Context context, int mode) {
        // The mode value is passed through unchanged, and the parent class decides what it means.
        super(context, mode);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * constructor
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     * @param mode         mode
     */
    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }
}
