// Stand-in for the phone maker's framework extension WindowManagerEx (com.hihonor.android.view): its
// LayoutParamsEx, and the display side region (safe insets) from Android's DisplayCutout.
package com.hihonor.android.view;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

public class WindowManagerEx {
    protected WindowManagerEx() {
    }

    public static class LayoutParamsEx extends com.hihonor.android.view.LayoutParamsEx {
        public LayoutParamsEx(WindowManager.LayoutParams attrs) {
            super(attrs);
        }

        /** The safe insets of the window, or null when the screen has no cutout or curved side. */
        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return null;
            }
            return new DisplaySideRegionEx(new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                    cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()));
        }
    }
}
