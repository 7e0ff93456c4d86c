/*
 * Pads a view so its content keeps clear of the screen's unsafe side areas and, for listed
 * activities on Android 15 or later, of the system bars. adjustMargin first applies the display
 * side mode to the window. It then reuses a Rect cached under the activity's class name, or
 * installs an InsetsListener that computes padding on each insets callback. The listener stores
 * the Rect it used in the shared static rectCache, so later screens of the same activity class
 * skip the listener. Padding is always added to a base padding, never replacing it.
 */
package app.capacity;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import app.uiutil.UiUtil;
import app.util6.BuildVersionUtils;

/**
 * 处理安全区域
 *
 */
public class SafeAreaUtil {
    private static final String TAG = "RingUtil";
    public static final ConcurrentHashMap<String, Rect> rectCache = new ConcurrentHashMap<>();

    public SafeAreaUtil() {
    }

    public static ConcurrentHashMap getRectCache() {
        return rectCache;
    }

    /**
     * 将adjustView的课显示范围调整
     */
    public static void adjustMarginById(Activity activity, int adjustViewId) {
        if (activity == null) {
            return;
        }

        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            app.log.Logger.e(TAG, "adjustMargin activity is null");
            return;
        }

        // The lookup runs against the activity's current content, so it must be called after the
        // layout holding adjustViewId is set.
        View view = activity.findViewById(adjustViewId);
        if (view == null) {
            app.log.Logger.e(TAG, "adjustMargin can not find view by id.");
            return;
        }

        adjustMargin(activity, view);
    }

    /**
     * 将adjustView的课显示范围调整
     */
    public static void adjustMargin(Activity activity, View adjustView) {
        // If BuildVersionUtils.isHonorAndroidQOrLater reports false, the view and window are left
        // untouched.
        if (!BuildVersionUtils.isHonorAndroidQOrLater(activity)) {
            return;
        }

        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        WeakReference<View> viewWeakReference = new WeakReference<>(adjustView);
        Activity localActivity = activityWeakReference.get();
        View view = viewWeakReference.get();
        if (localActivity == null || view == null) {
            app.log.Logger.e(TAG, "adjustMargin activity or adjustView is null");
            return;
        }

        // The window's side mode is set before any padding is applied, on both the cached and the
        // listener path.
        setDisplaySideMode(localActivity);

        // 有缓存的安全区域时直接使用，否则等待窗口 Insets 回调
        if (applyCachedPadding(localActivity, view)) {
            return;
        }
        // Without a cached Rect, padding is only applied once the system delivers insets to the
        // listener.
        setInsetsListener(localActivity, view);
    }

    public static boolean applyCachedPadding(Activity activity, View view) {
        boolean hasCache = false;
        // The key is the fully qualified class name, the same key InsetsListener stores under. All
        // instances of one activity class share one entry.
        Rect cacheRect = rectCache.get(activity.getClass().getName());
        if (cacheRect != null) {
            int safeLeftPadding = cacheRect.left;
            int safeRightPadding = cacheRect.right;
            app.log.Logger.i(TAG, "doAdjustUseCache ", activity.getLocalClassName(), " safeLeftPadding=", safeLeftPadding, " safeRightPadding=", safeRightPadding);
            // The cached values are added to the view's current padding. For example, a cached
            // left of 88 and an existing left padding of 16 give 104.
            view.setPadding(view.getPaddingLeft() + safeLeftPadding, view.getPaddingTop() + cacheRect.top, view.getPaddingRight() + safeRightPadding, view.getPaddingBottom() + cacheRect.bottom);
            hasCache = true;
        }
        return hasCache;
    }

    public static void setDisplaySideMode(Activity activity) {
        if (activity == null) {
            app.log.Logger.e(TAG, "setDisplaySideMode activity is null");
            return;
        }

        if (!BuildVersionUtils.isHonorAndroidQOrLater(activity)) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            app.log.Logger.e(TAG, "setDisplaySideMode window is null");
            return;
        }
        MagicSDKApiAdapter.setDisplaySideMode(window);
        app.log.Logger.i(TAG, "setDisplaySideMode LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS");
    }

    // 设置监听器获取窗口 Insets
    public static void setInsetsListener(Activity activity, View adjustView) {
        // The padding at install time is captured as a fixed base. Repeated insets callbacks
        // therefore recompute from the same values instead of adding up.
        final int viewLeftPadding = adjustView.getPaddingLeft();
        final int viewRightPadding = adjustView.getPaddingRight();
        final int viewTopPadding = adjustView.getPaddingTop();
        final int viewBottomPadding = adjustView.getPaddingBottom();

        InsetsListener insetsListener = new InsetsListener(adjustView, activity, viewLeftPadding, viewRightPadding, viewTopPadding, viewBottomPadding);
        // The listener goes on the view itself for SelectOldPhoneActivity or an HnBlurBasePattern
        // view, and otherwise on the window's decor view.
        if (activity.getLocalClassName().contains("SelectOldPhoneActivity")
                || adjustView instanceof HnBlurBasePattern) {
            adjustView.setOnApplyWindowInsetsListener(insetsListener);
        } else {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(insetsListener);
        }
        app.log.Logger.i(TAG, "setLayoutOnApplyWindowInsetsListener ok, activity name is:", activity.getLocalClassName());
    }

    /**
     * Holds the target view and its base padding in pixels, and turns each insets dispatch into
     * new padding for that view.
     */
    public static class InsetsListener implements View.OnApplyWindowInsetsListener {
        public String activityName;
        public View view;
        /**
         * activity
         */
        public Activity activity;
        /**
         * unit:px
         */
        public int paddingLeft = 0;
        /**
         * unit:px
         */
        public int paddingRight = 0;
        /**
         * unit:px
         */
        public int paddingTop = 0;
        /**
         * unit:px
         */
        public int paddingBottom = 0;

        public InsetsListener(View view, Activity activity, final int paddingLeft, final int paddingRight, final int paddingTop, final int paddingBottom) {
            this.view = view;
            this.activity = activity;
            if (activity != null) {
                // The class name matches the rectCache key. A null activity leaves activityName
                // null, which both name checks treat as no match.
                activityName = activity.getClass().getName();
            }
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
        }

        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
            // A non-null Rect takes the main branch, where left and right always come from these
            // safe insets.
            Rect safeInsets = MagicSDKApiAdapter.getSafeInsets(insets);
            if (safeInsets != null && this.view != null) {
                // 本次窗口要设置的预留出安全区域的距离
                int left = safeInsets.left;
                final int right = safeInsets.right;

                if (isInsetsAdjustActivity(activityName)) {
                    // 顶部和底部使用系统栏区域
                    Insets systemBarInsets = insets.getInsets(WindowInsets.Type.systemBars());
                    int top = systemBarInsets.top;
                    int bottom = systemBarInsets.bottom;

                    // The same Rect is overwritten before it is cached, so cached top and bottom
                    // hold system bar sizes for these activities.
                    safeInsets.top = top;
                    safeInsets.bottom = bottom;
                }

                app.log.Logger.i(TAG, "safeLeftPadding=", left, " safeRightPadding=", right);
                app.log.Logger.i(TAG, "viewLeftPadding=", paddingLeft, " viewRightPadding=", paddingRight);
                // When the bar is open on a special activity, bottom padding is set to 0, dropping
                // even the base bottom padding.
                if (UiUtil.isYoyoBarOpen(activity) && isSpecialActivity(activityName)) {
                    view.setPadding(paddingLeft + left, paddingTop + safeInsets.top, paddingRight + right, 0);
                } else {
                    view.setPadding(paddingLeft + left, paddingTop + safeInsets.top, paddingRight + right, paddingBottom + safeInsets.bottom);
                }
                // Caching happens only in this branch; the fallback below stores nothing, so a
                // later adjustMargin installs a listener again.
                getRectCache().put(activityName, safeInsets);
            } else {
                // Without safe insets, only listed activities on Android 15 or later are padded.
                // Left and right keep their base values, while top and bottom gain the system bar
                // sizes.
                if (this.view != null && isInsetsAdjustActivity(activityName)) {
                    Insets systemBarInsets = insets.getInsets(WindowInsets.Type.systemBars());
                    int bottomInset = systemBarInsets.bottom;
                    int bottomPadding = paddingBottom + bottomInset;

                    app.log.Logger.i(TAG, "enter onApplyWindowInsets else:", bottomInset);
                    // Bottom becomes 0 only when all three hold. For example, with base bottom 0,
                    // a bar inset of 48 and the taskbar enabled, bottom stays 48.
                    if (UiUtil.isYoyoBarOpen(activity) && isSpecialActivity(activityName) && !UiUtil.isTaskbarEnabled(activity)) {
                        bottomPadding = 0;
                    }
                    view.setPadding(paddingLeft, paddingTop + systemBarInsets.top, paddingRight, bottomPadding);
                }
            }
            // The insets are returned unchanged, so they are not marked consumed.
            return insets;
        }

        public final boolean isSpecialActivity(String activityName) {
            if (TextUtils.isEmpty(activityName)) {
                return false;
            }
            // Substring matching means any class name containing either text counts as special.
            if (activityName.contains("ChooseReceiveSendActivity")
                    || activityName.contains("OldPhoneGridSelectDataActivity")
            ) {
                return true;
            }
            return false;
        }

        public final boolean isInsetsAdjustActivity(String activityName) {
            if (TextUtils.isEmpty(activityName)) {
                return false;
            }
            if (activityName.contains("ChooseReceiveSendActivity")
                    || activityName.contains("AboutActivity")
                    || activityName.contains("OldPhoneGridSelectDataActivity")
                    || activityName.contains("MediaSelectDataSecondActivity")
                    || activityName.contains("MediaSelectDataThirdActivity")
                    || activityName.contains("AppWishListActivity")
                    || activityName.contains("ICloudCloneSelectDataActivity")
                    || activityName.contains("ICloudCloneSelectSecondActivity")
                    || activityName.contains("OldMigrationReportActivity")
            ) {
                // Listed names match only on Android 15 or later; every other name returns false
                // on any version.
                return BuildVersionUtils.isAndroid15OrLater();
            }
            return false;
        }
    }
}
