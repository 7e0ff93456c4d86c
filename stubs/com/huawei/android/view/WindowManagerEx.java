// Stand-in for the phone maker's older framework extension WindowManagerEx (com.huawei.android.view):
// the same as com.hihonor.android.view.WindowManagerEx.
package com.huawei.android.view;

import android.view.WindowInsets;
import android.view.WindowManager;

public class WindowManagerEx {
    protected WindowManagerEx() {
    }

    public static class LayoutParamsEx extends com.huawei.android.view.LayoutParamsEx {
        public LayoutParamsEx(WindowManager.LayoutParams attrs) {
            super(attrs);
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            com.hihonor.android.view.DisplaySideRegionEx region =
                    com.hihonor.android.view.WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
            return region == null ? null : new DisplaySideRegionEx(region.getSafeInsets());
        }
    }
}
