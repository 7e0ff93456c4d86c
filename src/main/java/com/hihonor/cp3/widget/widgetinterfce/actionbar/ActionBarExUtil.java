package com.hihonor.cp3.widget.widgetinterfce.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * ActionBarHw's extension
 *
 */
public interface ActionBarExUtil {
    /**
     * setProgressBarIndeterminateVisibility
     *
     * @param activity activity
     * @param visible visible
     */
    void setProgressBarIndeterminateVisibility(Activity activity, boolean visible);

    /**
     * setSearchView
     *
     * @param actionBar actionBar
     * @param view view
     */
    void setSearchView(ActionBar actionBar, View view);

    /**
     * getActionBar
     *
     * @param actionBar actionBar
     * @param activity activity
     * @return return actionBar
     */
    ActionBar getActionBar(ActionBar actionBar, Activity activity);

    /**
     * get ScrollIndicator
     *
     * @param actionBar actionBar
     * @return scroll indicator
     */
    ActionBarScrollIndicator getScrollIndicator(ActionBar actionBar);

    /**
     * set end Icon
     *
     * @param actionBar actionBar
     * @param show show
     * @param drawable drawable
     * @param listener listener
     */
    void setEndIcon(ActionBar actionBar, boolean show, Drawable drawable, View.OnClickListener listener);

    /**
     * set start Icon
     *
     * @param actionBar actionBar
     * @param show show
     * @param drawable drawable
     * @param listener listener
     */
    void setStartIcon(ActionBar actionBar, boolean show, Drawable drawable, View.OnClickListener listener);

    /**
     * set custom title
     *
     * @param actionBar actionBar
     * @param view view
     */
    void setCustomTitle(ActionBar actionBar, View view);
}
