package com.huawei.cp3.widget.custom.actionbar;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import com.android.internal.view.ActionBarPolicy;

/**
 * ActionBarPolicyEx
 */
public final class ActionBarPolicyEx {

    public static final String TAG = "ActionBarPolicyEx";

    public static final int MAX_NUMBER = 2;

    public static final boolean IS_SUPPORT; // <internal ActionBarPolicy class is available or not

    public static final boolean IS_EMUI_VERSION_30; // <current version is 3.0 or not

    static {
        // A missing class is logged, not thrown, so loading this class never fails on it.
        Class<?> actionbarExCls = null;
        try {
            actionbarExCls = Class.forName("com.huawei.android.app.ActionBarEx");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ActionBarEx not find. error msg:" + e.getMessage());
        }
        // True exactly when ActionBarEx could be loaded.
        IS_EMUI_VERSION_30 = (actionbarExCls != null);
        Class<?> actionbarPCls = null;
        try {
            actionbarPCls = Class.forName("com.android.internal.view.ActionBarPolicy");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ActionBarPolicy not find.no such class.");
        }
        // Every use of the internal ActionBarPolicy is guarded by this flag, so devices without
        // that class never touch it.
        IS_SUPPORT = (actionbarPCls != null);
    }

    public Context mContext;

    public int mWidthPixel = 0;

    public int mActionBarHeight = 0;

    /**
     * constructor
     *
     * @param context
     *            context
     */
    public ActionBarPolicyEx(Context context) {
        this.mContext = context;
        // Screen width is read once here, so a later change such as rotation needs a new instance
        // from get().
        mWidthPixel = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @param context
     *            Context
     * @return ActionBarPolicyEx
     */
    public static ActionBarPolicyEx get(Context context) {
        // Returns null for a null context, so callers must check the result.
        if (context == null) {
            return null;
        }
        return new ActionBarPolicyEx(context);
    }

    /**
     * getActionBarHeight
     *
     * @return Action Bar Height
     */
    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (mContext.getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true)) {
            // If the theme lacks actionBarSize, the previous value is kept, which is 0 on a fresh
            // instance.
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mContext
                    .getResources().getDisplayMetrics());
        }
        return mActionBarHeight;
    }

    /**
     * Reports action bar tab max width.
     *
     * @return Max width of a Tab when laid out in stacked horizontal mode.
     */
    public int getStackedTabMaxWidth() {
        if (IS_SUPPORT) {
            ActionBarPolicy policy = ActionBarPolicy.get(mContext);
            if (policy != null) {
                return policy.getStackedTabMaxWidth();
            }
        }
        // The fallback is half the screen width, e.g. a 1080 px wide screen gives 540.
        return mWidthPixel / MAX_NUMBER;
    }

    /**
     * Reports action bar tab container height.
     *
     * @return Height for the tab container
     */
    public int getTabContainerHeight() {
        if (IS_SUPPORT) {
            ActionBarPolicy policy = ActionBarPolicy.get(mContext);
            if (policy != null) {
                return policy.getTabContainerHeight();
            }
        }
        return getActionBarHeight();
    }
}
