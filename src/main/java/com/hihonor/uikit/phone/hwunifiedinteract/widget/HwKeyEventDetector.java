package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

/**
 * key event detector
 */
public class HwKeyEventDetector extends com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector {
    /**
     * constructor
     *
     * @param context context
     */
    public HwKeyEventDetector(Context context) {
        // Only delegates to the parent detector; no added behaviour.
        super(context);
    }
}
