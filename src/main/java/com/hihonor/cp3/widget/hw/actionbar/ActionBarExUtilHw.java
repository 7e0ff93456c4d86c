/*
 * Action-bar helper that forwards title and icon calls to MagicSDKApiAdapter and hands the given
 * bar back unchanged. BuilderHw hands out the single shared INSTANCE. The class has no other
 * state, so each call depends only on its arguments.
 */
package com.hihonor.cp3.widget.hw.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicator;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

public class ActionBarExUtilHw implements ActionBarExUtil {
    public static final ActionBarExUtilHw INSTANCE = new ActionBarExUtilHw();

    @Override
    public ActionBar getActionBar(ActionBar actionBar, Activity activity) {
        // The activity is not consulted; callers get exactly the bar they passed in.
        return actionBar;
    }

    @Override
    public ActionBarScrollIndicator getScrollIndicator(ActionBar actionBar) {
        // No scroll indicator is offered, so callers receive null and must check for it.
        return null;
    }

    @Override
    public void setCustomTitle(ActionBar actionBar, View customTitle) {
        MagicSDKApiAdapter.setCustomTitle(actionBar, customTitle);
    }

    @Override
    public void setSearchView(ActionBar actionBar, View searchView) {

    }

    @Override
    public void setEndIcon(ActionBar actionBar, boolean endIconVisible, Drawable endIcon, View.OnClickListener listener) {
        MagicSDKApiAdapter.setEndIcon(actionBar, endIconVisible, endIcon, listener);
    }

    @Override
    public void setStartIcon(ActionBar actionBar, boolean startIconVisible, Drawable startIcon, View.OnClickListener listener) {
        MagicSDKApiAdapter.setStartIcon(actionBar, startIconVisible, startIcon, listener);
    }

    @Override
    public void setProgressBarIndeterminateVisibility(Activity activity, boolean setIndeterminate) {
        // A null activity is ignored instead of causing a NullPointerException.
        if (activity == null) {
            return;
        }
        activity.setProgressBarIndeterminateVisibility(setIndeterminate);
    }
}
