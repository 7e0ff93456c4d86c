package com.hihonor.uikit.phone.hwhorizontalscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * HwHorizontalScrollView supports Honor specified animaion effect.
 */
public class HwHorizontalScrollView extends com.hihonor.uikit.hwhorizontalscrollview.widget.HwHorizontalScrollView {
    /**
     * Constructs a HwHorizontalScrollView object with specified context.
     *
     * @param context context
     */
    public HwHorizontalScrollView(Context context) {
        // Routes through the two-argument constructor with null attributes, so every no-attribute
        // instance takes that path.
        this(context, null);
    }

    /**
     * Reports this phone subclass's class name instead of the base class's.
     */
    @Override
    public String getHonorWidgetName() {
        return HwHorizontalScrollView.class.getName();
    }

    /**
     * Constructs a HwHorizontalScrollView object with specified context and atributes.
     *
     * @param context context
     * @param attrs attauibute set
     */
    public HwHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides the base factory so generic motion events go to the phone-package detector, built
     * from this view's context.
     */
    @Override
    public HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }

    /**
     * Constructs a HwHorizontalScrollView object with specified context, atributes and style.
     *
     * @param context context
     * @param attrs attauibute set
     * @param defStyleAttr A theme attribute specifying the default style
     */
    public HwHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
