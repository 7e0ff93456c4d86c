// Stand-in for the phone maker's older framework extension DisplaySideRegionEx (com.huawei.android.view):
// the same as com.hihonor.android.view.DisplaySideRegionEx.
package com.huawei.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx extends com.hihonor.android.view.DisplaySideRegionEx {
    public DisplaySideRegionEx(Rect safeInsets) {
        super(safeInsets);
    }
}
