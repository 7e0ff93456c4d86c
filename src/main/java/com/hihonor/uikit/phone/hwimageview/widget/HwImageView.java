package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwCompoundEventDetector;

/**
 * HwImageView supports Honor specified animation effect.
 */
public class HwImageView extends com.hihonor.uikit.hwimageview.widget.HwImageView {
    /**
     * Constructs a HwImageView object with specified context.
     *
     * @param context context
     */
    public HwImageView(Context context) {
        // Routes through the two-argument constructor with null attributes, so every no-attribute
        // instance takes that path.
        this(context, null);
    }

    /**
     * Reports this phone subclass's class name instead of the base class's.
     */
    @Override
    public String getHonorWidgetName() {
        return HwImageView.class.getName();
    }

    /**
     * Constructs a HwImageView object with specified context and atributes.
     *
     * @param context context
     * @param attrs attauibute set
     */
    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs a HwImageView object with specified context, atributes and style.
     *
     * @param context context
     * @param attrs attauibute set
     * @param defStyleAttr A theme attribute specifying the default style
     */
    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overrides the base factory so compound events go to the phone-package detector, built from
     * this view's context.
     */
    @Override
    public HwCompoundEventDetector createCompoundEventDetector() {
        return new HwCompoundEventDetector(getContext());
    }
}
