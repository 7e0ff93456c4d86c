package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector;

/**
 * A editText view that supports UIKit special effects.
 */
public class HwEditText extends com.hihonor.uikit.hwedittext.widget.HwEditText {
    /**
     * Constructs a HwEditText object with specified context.
     *
     * @param context context
     */
    public HwEditText(Context context) {
        super(context);
    }

    /**
     * Reports this phone subclass's class name instead of the base class's.
     */
    @Override
    public String getHonorWidgetName() {
        return HwEditText.class.getName();
    }

    /**
     * Constructs a HwEditText object with specified context and atributes.
     *
     * @param context context
     * @param attrs attauibute set
     */
    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides the base factory so key events go to the phone-package detector, built from this
     * view's context.
     */
    @Override
    public HwKeyEventDetector createKeyEventDetector() {
        return new HwKeyEventDetector(getContext());
    }

    /**
     * Constructs a HwEditText object with specified context, atributes and style.
     *
     * @param context context
     * @param attrs attauibute set
     * @param defStyleAttr defStyleAttr
     */
    public HwEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
