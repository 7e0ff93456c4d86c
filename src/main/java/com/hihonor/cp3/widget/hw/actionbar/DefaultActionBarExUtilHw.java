/*
 * No-op action-bar helper handed out by DefaultBuilder. getActionBar passes the given bar back and
 * getScrollIndicator gives null. Every setter returns without touching the bar or the activity.
 * The private constructor keeps INSTANCE as the only object.
 */
package com.hihonor.cp3.widget.hw.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicator;

public class DefaultActionBarExUtilHw implements ActionBarExUtil {
    public static final DefaultActionBarExUtilHw INSTANCE = new DefaultActionBarExUtilHw();


    private DefaultActionBarExUtilHw() {
    }

    @Override
    public ActionBar getActionBar(ActionBar actionBar, Activity activity) {
        // The activity argument is ignored.
        return actionBar;
    }

    @Override
    public ActionBarScrollIndicator getScrollIndicator(ActionBar actionBar) {
        return null;
    }

    @Override
    public void setCustomTitle(ActionBar actionBar, View view) {
    }

    @Override
    public void setSearchView(ActionBar actionBar, View view) {
    }

    @Override
    public void setEndIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener listener) {
    }

    @Override
    public void setStartIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener listener) {
    }

    @Override
    public void setProgressBarIndeterminateVisibility(Activity activity, boolean visible) {
    }
}
