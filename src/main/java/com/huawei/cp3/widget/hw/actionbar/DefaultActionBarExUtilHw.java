/*
 * Implements ActionBarExUtil with no effect: every setter has an empty body, getActionBar hands
 * back the action bar it was given, and getScrollIndicator returns null. ActionBarEx is never
 * called.
 */
package com.huawei.cp3.widget.hw.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicator;

public class DefaultActionBarExUtilHw implements ActionBarExUtil {

    /**
     * Shared stateless instance returned by DefaultBuilder.getActionBarUtil.
     */
    public static final DefaultActionBarExUtilHw INSTANCE = new DefaultActionBarExUtilHw();

    @Override
    public ActionBar getActionBar(ActionBar actionbar, Activity activity) {
        // The activity argument is ignored, and a null action bar comes back as null.
        return actionbar;
    }

    @Override
    public ActionBarScrollIndicator getScrollIndicator(ActionBar actionbar) {
        return null;
    }

    @Override
    public void setCustomTitle(ActionBar actionbar, View view) {
    }

    @Override
    public void setEndIcon(ActionBar actionbar, boolean visible, Drawable drawable,
            View.OnClickListener listener) {
    }

    @Override
    public void setProgressBarIndeterminateVisibility(Activity activity, boolean visible) {
    }

    @Override
    public void setStartIcon(ActionBar actionbar, boolean visible, Drawable drawable,
            View.OnClickListener listener) {
    }

    @Override
    public void setSearchView(ActionBar actionbar, View view) {
    }

}
