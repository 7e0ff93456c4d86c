// Stand-in for the phone maker's framework extension WindowManagerEx (com.hihonor.android.app): whether
// the navigation bar is shown, from Android's hidden IWindowManager.hasNavigationBar.
package com.hihonor.android.app;

import android.view.Display;
import android.view.WindowManagerGlobal;

public class WindowManagerEx {
    protected WindowManagerEx() {
    }

    public static boolean isNavigationBarVisible() {
        try {
            return WindowManagerGlobal.getWindowManagerService().hasNavigationBar(Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            return false;
        }
    }
}
