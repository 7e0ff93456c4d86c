// Stand-in for the phone maker's framework extension LayoutParamsEx (com.hihonor.android.view): the
// maker's extra window flags and display side mode on a window's LayoutParams. Android's LayoutParams
// has no field for them, so they are kept beside it; the not-recordable flags (4096, 8192) also set
// Android's FLAG_SECURE, which keeps a window out of screenshots and recordings.
package com.hihonor.android.view;

import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class LayoutParamsEx {
    private static final int NOT_RECORDABLE_FLAGS = 4096 | 8192;
    private static final Map<WindowManager.LayoutParams, int[]> EXTRAS = new WeakHashMap<>();

    private final WindowManager.LayoutParams attrs;

    public LayoutParamsEx(WindowManager.LayoutParams attrs) {
        this.attrs = attrs;
    }

    private int[] extras() {
        synchronized (EXTRAS) {
            return EXTRAS.computeIfAbsent(attrs, key -> new int[2]);
        }
    }

    public int getHwFlags() {
        return extras()[0];
    }

    public void addHwFlags(int flags) {
        extras()[0] |= flags;
        if ((flags & NOT_RECORDABLE_FLAGS) != 0) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        }
    }

    public void clearHwFlags(int flags) {
        int[] extras = extras();
        extras[0] &= ~flags;
        if ((extras[0] & NOT_RECORDABLE_FLAGS) == 0) {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
        }
    }

    public void setDisplaySideMode(int mode) {
        extras()[1] = mode;
        if (mode == 1) {
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }
    }

    public int getDisplaySideMode() {
        return extras()[1];
    }
}
