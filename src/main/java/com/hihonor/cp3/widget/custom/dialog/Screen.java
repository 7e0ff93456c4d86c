/*
 * Reports the current screen width and height in pixels, which the dialog uses to size its window,
 * and returns 0 for a null context. On Android 11 and later it uses the bounds of the current
 * window metrics, and on earlier versions it reads the default display's metrics.
 */
package com.hihonor.cp3.widget.custom.dialog;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

class Screen {
    private Screen() {
    }

    /**
     * 获取屏幕的 DisplayMetrics
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        // Fills a fresh DisplayMetrics from the default display; it is used only below Android 11.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (null == context) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
            // A system service that is not a WindowManager yields a height of 0 instead of a
            // failed cast.
            if (!(windowManager instanceof WindowManager)) {
                return 0;
            }
            return ((WindowManager) windowManager).getCurrentWindowMetrics().getBounds().height();
        } else {
            DisplayMetrics dm = getDisplayMetrics(context);
            return dm.heightPixels;
        }
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (null == context) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return windowManager.getCurrentWindowMetrics().getBounds().width();
        } else {
            DisplayMetrics dm = getDisplayMetrics(context);
            return dm.widthPixels;
        }
    }
}
