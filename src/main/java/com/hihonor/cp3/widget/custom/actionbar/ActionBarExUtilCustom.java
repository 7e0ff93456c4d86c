/*
 * Adapts a plain ActionBar to the extended action bar interface. getActionBar wraps a real bar
 * together with its Activity in ActionBarExImpl. The icon, title, search-view and progress setters
 * forward to the bar only when it implements ActionBarHwEx, and otherwise do nothing.
 * getScrollIndicator only casts the bar and throws when the bar lacks the indicator type. The
 * shared INSTANCE holds no state, so its methods can be called in any order.
 */
package com.hihonor.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicator;

/**
 * ActionBar EX实现类，用户支持动态加载适配不同版本的ActionBarEx.
 *
 * @see ActionBarExImpl
 */
public class ActionBarExUtilCustom implements ActionBarExUtil {
    /**
     * Single shared instance; the class has no other fields, so one object serves every caller.
     */
    public static final ActionBarExUtilCustom INSTANCE = new ActionBarExUtilCustom();

    @Override
    public ActionBarScrollIndicator getScrollIndicator(ActionBar actionBar) {
        // A null bar fails this instanceof test too, so null also ends in the
        // IllegalArgumentException below.
        if (actionBar instanceof ActionBarScrollIndicator) {
            return (ActionBarScrollIndicator) actionBar;
        }
        throw new IllegalArgumentException("actionBar type is not right");
    }

    @Override
    public ActionBar getActionBar(ActionBar actionBar, Activity activity) {
        // If either argument is null, the input is returned unwrapped (possibly null), so callers
        // may get back a plain ActionBar or null instead of an ActionBarExImpl.
        if (actionBar == null || activity == null) {
            return actionBar;
        }
        return new ActionBarExImpl(actionBar, activity);
    }

    /**
     * setStartIcon
     *
     * @param actionBar
     *            actionBar
     * @param visiable
     *            visiable
     * @param startIcon
     *            startIcon
     * @param onclick
     *            onclick
     */
    @Override
    public void setStartIcon(ActionBar actionBar, boolean visiable, Drawable startIcon, View.OnClickListener onclick) {
        if (actionBar == null) {
            return;
        }
        // Bars that do not implement ActionBarHwEx are ignored without error; the bar is also
        // passed as the first argument of its own delegated call.
        if (actionBar instanceof ActionBarHwEx) {
            ActionBarHwEx actionBarEx = (ActionBarHwEx) actionBar;
            actionBarEx.setStartIcon(actionBar, visiable, startIcon, onclick);
        }
    }

    /**
     * setEndIcon
     *
     * @param actionBar
     *            actionBar
     * @param visiable
     *            visiable
     * @param endIcon
     *            endIcon
     * @param onclick
     *            onclick
     */
    @Override
    public void setEndIcon(ActionBar actionBar, boolean visiable, Drawable endIcon, View.OnClickListener onclick) {
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarHwEx) {
            ActionBarHwEx actionBarEx = (ActionBarHwEx) actionBar;
            actionBarEx.setEndIcon(actionBar, visiable, endIcon, onclick);
        }
    }

    /**
     * setCustomTitle
     *
     * @param actionBar
     *            actionBar
     * @param customTitle
     *            customTitle
     */
    @Override
    public void setCustomTitle(ActionBar actionBar, View customTitle) {
        if (actionBar == null) {
            return;
        }
        // Same rule as the icon setters: nothing happens for a null bar or for one without the
        // ActionBarHwEx type.
        if (actionBar instanceof ActionBarHwEx) {
            ActionBarHwEx actionBarEx = (ActionBarHwEx) actionBar;
            actionBarEx.setCustomTitle(actionBar, customTitle);
        }
    }

    /**
     * setSearchView
     *
     * @param actionBar
     *            actionBar
     * @param searchView
     *            searchView
     */
    @Override
    public void setSearchView(ActionBar actionBar, View searchView) {
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarHwEx) {
            ActionBarHwEx actionBarEx = (ActionBarHwEx) actionBar;
            actionBarEx.setSearchView(actionBar, searchView);
        }
    }

    /**
     * setProgressBarIndeterminateVisibility
     *
     * @param actionBar
     *            activity
     * @param visible
     *            visible
     */
    @Override
    public void setProgressBarIndeterminateVisibility(Activity actionBar, boolean visible) {
        // Here the parameter named actionBar is the Activity, and its bar is fetched from it
        // below.
        if (actionBar == null) {
            return;
        }
        ActionBar ab = actionBar.getActionBar();
        if (ab instanceof ActionBarHwEx) {
            ActionBarHwEx actionBarEx = (ActionBarHwEx) ab;
            actionBarEx.setProgressBarIndeterminateVisibility(ab, visible);
        }
        // Runs whatever visible is, even when the bar was not an ActionBarHwEx, so the Activity's
        // own window progress indicator is always hidden and only the extended bar can show
        // progress.
        actionBar.setProgressBarIndeterminateVisibility(false);
    }
}
