/*
 * Adapts the ActionBarExUtil interface to the ActionBarEx helper. Custom title, start icon and end
 * icon calls are forwarded to it. getActionBar passes its argument back, getScrollIndicator
 * returns null and setSearchView does nothing.
 */
package com.huawei.cp3.widget.hw.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.android.app.ActionBarEx;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicator;

public class ActionBarExUtilHw implements ActionBarExUtil {

    /**
     * Shared stateless instance; BuilderHw.getActionBarUtil returns it.
     */
    public static final ActionBarExUtilHw INSTANCE = new ActionBarExUtilHw();

    @Override
    public ActionBar getActionBar(ActionBar actionbar, Activity activity) {
        return actionbar;
    }

    @Override
    public ActionBarScrollIndicator getScrollIndicator(ActionBar actionbar) {
        return null;
    }

    @Override
    public void setCustomTitle(ActionBar actionbar, View view) {
        ActionBarEx.setCustomTitle(actionbar, view);
    }

    @Override
    public void setEndIcon(ActionBar actionbar, boolean visible, Drawable drawable,
            View.OnClickListener listener) {
        ActionBarEx.setEndIcon(actionbar, visible, drawable, listener);
    }

    @Override
    public void setProgressBarIndeterminateVisibility(Activity activity, boolean visible) {
        // A null activity is ignored rather than throwing. The ActionBarEx forwarding methods pass
        // a null action bar on without any check.
        if (activity == null) {
            return;
        }
        activity.setProgressBarIndeterminateVisibility(visible);
    }

    @Override
    public void setStartIcon(ActionBar actionbar, boolean visible, Drawable drawable,
            View.OnClickListener listener) {
        ActionBarEx.setStartIcon(actionbar, visible, drawable, listener);
    }

    @Override
    public void setSearchView(ActionBar actionbar, View view) {

    }

}
