/*
 * Subclass of the uikit HwGenericEventDetector that adds no behavior of its own; its one
 * constructor passes the context straight to the parent.
 */
package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

/**
 * generic event detector
 */
public class HwGenericEventDetector extends com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector {
    /**
     * constructor
     *
     * @param context context
     */
    public HwGenericEventDetector(Context context) {
        super(context);
    }
}
