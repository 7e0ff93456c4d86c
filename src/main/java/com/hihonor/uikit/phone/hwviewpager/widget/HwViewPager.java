package com.hihonor.uikit.phone.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * HwViewPager supports Honor specified animaion effect.
 */
public class HwViewPager extends com.hihonor.uikit.hwviewpager.widget.HwViewPager {
    /**
     * Constructs a HwViewPager object with specified context.
     *
     * @param context context
     */
    public HwViewPager(Context context) {
        super(context);
    }

    /**
     * Reports this phone subclass's class name instead of the base class's.
     */
    @Override
    public String getHonorWidgetName() {
        return HwViewPager.class.getName();
    }

    /**
     * Constructs a HwViewPager object with specified context and atributes.
     *
     * @param context context
     * @param attrs attauibute set
     */
    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs a HwViewPager object with specified context, atributes and style.
     *
     * @param context context
     * @param attrs       attauibute set
     * @param defStyleAttr A theme attribute specifying the default style
     */
    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overrides the base factory so generic motion events go to the phone-package detector, built
     * from this view's context.
     */
    @Override
    public HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }
}
