/*
 * Supplies sizes for action bar tabs. When the platform's internal ActionBarPolicy class loads,
 * the tab maximum width and tab container height come from it. Otherwise the width falls back to
 * half the screen width read at construction, and the height to the theme's actionBarSize. The
 * static initializer probes for the class once, and also records in IS_MAGIC_VERSION_30 whether
 * the class named by MagicSDKApiAdapter loads. Instances come from get, which returns null for a
 * null context.
 */
package com.hihonor.cp3.widget.custom.actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.android.internal.view.ActionBarPolicy;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

/**
 * ActionBarPolicy的工具类。用于获取com.android.internal.view.ActionBarPolicy的对应的TAB页面的相关属性，如果无法获取，则返回默认值。
 */
final class ActionBarPolicyEx {
    /**
     * True only when the class whose name MagicSDKApiAdapter reports could be loaded.
     */
    static final boolean IS_MAGIC_VERSION_30;
    private static final boolean IS_SUPPORT;
    private static final String TAG = "ActionBarPolicyEx";
    private static final int MAX_NUMBER = 2; // 默认2
    private Context mContext;

    /**
     * Screen width in pixels, read once in the constructor, so later changes to the display
     * metrics are not seen.
     */
    private int mWidthPixel = 0;
    /**
     * Last resolved actionBarSize in pixels; it stays 0 if the theme never resolves the attribute.
     */
    private int mActionBarHeight = 0;

    static {
        Class<?> actionBarExClass = null;
        try {
            String className = MagicSDKApiAdapter.getActionBarExClassName();
            // A missing class is logged and leaves actionBarExClass null, which makes the flag
            // false.
            actionBarExClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ActionBarEx not find. error msg:" + e.getMessage());
        }
        IS_MAGIC_VERSION_30 = (actionBarExClass != null);
        // 确定是否支持该类
        Class<?> policyClass = null;
        try {
            policyClass = Class.forName("com.android.internal.view.ActionBarPolicy");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ActionBarPolicy not find.no such class.");
        }
        // supported only if the system ActionBarPolicy class exists
        IS_SUPPORT = (policyClass != null);
    }

    private ActionBarPolicyEx(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidthPixel = dm.widthPixels;
    }

    /**
     * 构造ActionBarPolicyEx类。如果context为null，则返回null。 如果可见页面超过两个，可以使用该类。通过该类，可以获得每个页签页面的宽度。默认设置页签页面宽度为屏幕宽度的一半。
     *
     * @param context
     *            调用该类的Activity的上下文。
     * @return 构造的ActionBarPolicyEx类
     */
    public static ActionBarPolicyEx get(Context context) {
        ActionBarPolicyEx policy = null;
        if (context != null) {
            policy = new ActionBarPolicyEx(context);
        }
        return policy;
    }

    /**
     * 获得对应Theme的ActionBar的高度。如果无法解析，则返回上次的值。
     *
     * @return 当前Theme的ActionBar的高度
     */
    private int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, theme references are followed to the final dimension.
        // complexToDimensionPixelSize then scales it, for example 56dp at density 3.0 gives 168
        // px.
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            Resources res = mContext.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, metrics);
        }
        return mActionBarHeight;
    }

    /**
     * 获取TAB页面的最大宽度。
     *
     * @return TAB页面的宽度
     */
    public int getStackedTabMaxWidth() {
        if (IS_SUPPORT) {
            ActionBarPolicy policy = ActionBarPolicy.get(mContext);
            if (policy != null) {
                return policy.getStackedTabMaxWidth();
            }
        }
        // Fallback of half the screen width, for example 540 px on a screen 1080 px wide.
        return mWidthPixel / MAX_NUMBER;
    }

    /**
     * 获取TAB页面的高度。
     *
     * @return TAB页面的高度
     */
    public int getTabContainerHeight() {
        if (IS_SUPPORT) {
            ActionBarPolicy policy = ActionBarPolicy.get(mContext); // 调用系统api，获取tab标签栏的高
            if (policy != null) {
                return policy.getTabContainerHeight();
            }
        }
        // Fallback: the theme's action bar height, or the previous value (initially 0) if
        // resolution fails.
        return getActionBarHeight();
    }

}
