/*
 * Subclass of the uikit HwCompoundEventDetector that adds no behavior of its own; its one
 * constructor passes the context straight to the parent.
 */
package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

/**
 * compound event detector
 */
public class HwCompoundEventDetector extends com.hihonor.uikit.hwunifiedinteract.widget.HwCompoundEventDetector {
    /**
     * constructor
     *
     * @param context context
     */
    public HwCompoundEventDetector(Context context) {
        super(context);
    }
}
