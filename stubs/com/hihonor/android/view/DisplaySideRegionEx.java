// Stand-in for the phone maker's framework extension DisplaySideRegionEx (com.hihonor.android.view):
// the screen's safe insets, from Android's DisplayCutout.
package com.hihonor.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx {
    private final Rect safeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        this.safeInsets = safeInsets;
    }

    public Rect getSafeInsets() {
        return new Rect(safeInsets);
    }
}
