/*
 * Routes action-bar extension calls to bars that implement ActionBarHwEx, giving the bar itself
 * back as their first argument. Null bars and bars of other types are skipped without error, so
 * callers need no type checks of their own. getActionBar wraps a bar and its activity in a new
 * ActionBarExImpl, and getScrollIndicator casts a bar that must already be an
 * ActionBarScrollIndicator. The class keeps no state, and its single INSTANCE is shared by all
 * callers.
 */
package com.huawei.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicator;

/**
*
* ActionBarExUtilCustom
*
*/
public class ActionBarExUtilCustom implements ActionBarExUtil {
    /**
     * INSTANCE
     */
    public static final ActionBarExUtilCustom INSTANCE = new ActionBarExUtilCustom();

    @Override
    public ActionBar getActionBar(ActionBar actionBar, Activity activity) {
        // With either argument missing no wrapper is made, and the given bar, possibly null, is
        // returned unchanged.
        if (actionBar == null || activity == null) {
            return actionBar;
        }
        // A fresh wrapper is made on each call, so callers should keep and use the returned bar in
        // place of the original.
        ActionBarExImpl ex = new ActionBarExImpl(actionBar, activity);
        return ex;
    }

    @Override
    public ActionBarScrollIndicator getScrollIndicator(ActionBar actionBar) {
        // instanceof is false for null, so a null bar also throws here instead of returning null.
        if (!(actionBar instanceof ActionBarScrollIndicator)) {
            throw new IllegalArgumentException("actionBar type is not right");
        }
        return (ActionBarScrollIndicator) actionBar;
    }

    @Override
    public void setCustomTitle(ActionBar actionBar, View view) {
        // A null bar is ignored; the setters below follow the same rule.
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarHwEx) {
            ((ActionBarHwEx) actionBar).setCustomTitle(actionBar, view);
        }
    }

    @Override
    public void setEndIcon(ActionBar actionBar, boolean show, Drawable image,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarHwEx) {
            ((ActionBarHwEx) actionBar).setEndIcon(actionBar, show, image, listener);
        }
    }

    @Override
    public void setProgressBarIndeterminateVisibility(Activity activity, boolean visible) {
        if (activity == null) {
            return;
        }
        // getActionBar may return null when the activity has no action bar, and the instanceof
        // check below then skips the bar call.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar instanceof ActionBarHwEx) {
            ((ActionBarHwEx) actionBar).setProgressBarIndeterminateVisibility(actionBar, visible);
        }
        // The window's own indeterminate indicator is hidden whatever the value of visible, so
        // that indicator never shows while the bar's own one is used.
        activity.setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Skips null and non-ActionBarHwEx bars, so a plain bar silently gets no search view.
     */
    @Override
    public void setSearchView(ActionBar actionBar, View view) {
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarHwEx) {
            ((ActionBarHwEx) actionBar).setSearchView(actionBar, view);
        }
    }

    /**
     * Skips null and non-ActionBarHwEx bars, so on a plain bar the icon and its listener are not
     * applied.
     */
    @Override
    public void setStartIcon(ActionBar actionBar, boolean show, Drawable image,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarHwEx) {
            ((ActionBarHwEx) actionBar).setStartIcon(actionBar, show, image, listener);
        }
    }
}
