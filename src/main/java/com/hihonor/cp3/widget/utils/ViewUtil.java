package com.hihonor.cp3.widget.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.cp3.widget.PackageUtil;

import java.util.List;

import app.util4.SysVersionUtil;

import app.util6.BuildVersionUtils;

/**
 * View util
 *
 */
public final class ViewUtil {

    private static final String TAG = "ViewUtil";

    private static final String OOBE_PACKAGE = "com.hihonor.hnstartupguide";

    /**
     * isVersionQ also matches these release strings, so a build reporting "Q" or "10" counts as Q
     * even when SDK_INT is below 29.
     */
    private static final String MAGIC_VERSION_Q = "Q";

    private static final String MAGIC_VERSION_Q_NO = "10";

    private static final int SDK_VERSION_Q = 29;

    private ViewUtil() {
    }

    /**
     * Finds a view that was identified by the id attribute
     *
     * @param activity the param activity
     * @param id the param id
     * @param <T> the param T
     * @return return view
     */
    public static <T extends View> T findViewById(Activity activity, int id) {
        if (activity != null) {
            return activity.findViewById(id);
        }
        return null;
    }

    /**
     * Find child view with index of a parent
     *
     * @param parent the param parent
     * @param index the param index
     * @return return view
     */
    public static View getChildAt(LinearLayout parent, int index) {
        // Stays null when parent is null; ViewGroup.getChildAt also gives null for an index
        // outside the children.
        View child = null;
        if (parent != null) {
            child = parent.getChildAt(index);
        }
        return child;
    }

    /**
     * Hide the virtual keys work
     *
     * @param window the param window
     */
    @SuppressWarnings("deprecation")
    public static void hideBottomUiMenu(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int ui = decorView.getSystemUiVisibility();
        // Flags are ORed into the current visibility, so flags that were already set are kept. The
        // sticky immersive flag makes a swipe show the bars only briefly before they hide again.
        ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        ui |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(ui);
    }

    /**
     * Get isFoldable info.
     *
     * @return isFoldable state
     */
    public static boolean isFoldable() {
        boolean isFoldable = false;
        // The fold manager is only consulted on Honor phones running Android 12 or later.
        // Everywhere else this returns false without calling it.
        if (SysVersionUtil.isHonorPhone() && BuildVersionUtils.isAndroid12OrLater()) {
            isFoldable = HwFoldScreenManagerEx.isFoldable();
        }
        return isFoldable;
    }

    /**
     * isOobeActivityEnabled
     *
     * @param context context
     * @return True/false
     */
    public static boolean isOobeActivityEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean featureEnable = false;

        // Below Q this always returns false and no package query is made.
        if (ViewUtil.isVersionQ()) {
            // The intent asks for a HOME/DEFAULT activity in the package returned by
            // PackageUtil.getOobeMainPackage, with OOBE_PACKAGE passed in.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addCategory(Intent.CATEGORY_DEFAULT).setPackage(PackageUtil.getOobeMainPackage(context, OOBE_PACKAGE));
            PackageManager packageManager = context.getPackageManager();
            // With flags 0, disabled components are excluded, so a non-empty result means a
            // matching activity is enabled.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            if (list != null && list.size() > 0) {
                featureEnable = true;
            }
        }
        return featureEnable;
    }

    private static boolean isVersionQ() {
        // Example: SDK_INT 28 with RELEASE "10" gives true, and SDK_INT 29 gives true whatever the
        // release string.
        return Build.VERSION.SDK_INT >= SDK_VERSION_Q || MAGIC_VERSION_Q.equals(
                Build.VERSION.RELEASE) ||
                MAGIC_VERSION_Q_NO.equals(Build.VERSION.RELEASE);
    }

    /**
     * Set parent view params to child
     *
     * @param view the param view
     * @param params the param params
     */
    public static void setLayoutParams(View view, ViewGroup.LayoutParams params) {
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    /**
     * Finds a view that was identified by the id attribute
     *
     * @param parent the param parent
     * @param id the param id
     * @param <T> the param T
     * @return return view
     */
    public static <T extends View> T findViewById(View parent, int id) {
        if (parent != null) {
            return parent.findViewById(id);
        }
        return null;
    }

    /**
     * Finds a view that was identified by the id attribute
     *
     * @param dlg the param dlg
     * @param id  the param id
     * @param <T> the param T
     * @return return view
     */
    public static <T extends View> T findViewById(Dialog dlg, int id) {
        if (dlg != null) {
            return dlg.findViewById(id);
        }
        return null;
    }
}
