package com.huawei.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Extended operations supported by custom action bars.
 *
 */
public interface ActionBarHwEx {

    /**
     * setCustomTitle
     *
     * @param actionBar
     *            : actionBar
     * @param view
     *            : view
     */
    void setCustomTitle(ActionBar actionBar, View view);

    /**
     * setStartIcon
     *
     * @param actionBar
     *            : actionBar
     * @param visible
     *            : visible flag
     * @param drawable
     *            : drawable
     * @param listener
     *            : listener
     */
    void setStartIcon(ActionBar actionBar, boolean visible, Drawable drawable,
            View.OnClickListener listener);

    /**
     * setEndIcon
     *
     * @param actionBar
     *            : actionBar
     * @param visible
     *            : visible flag
     * @param drawable
     *            : drawable
     * @param listener
     *            : listener
     */
    void setEndIcon(ActionBar actionBar, boolean visible, Drawable drawable, View.OnClickListener listener);

    /**
     * setProgressBarIndeterminateVisibility
     *
     * @param actionBar
     *            : actionBar
     * @param visible
     *            : if visible
     */
    void setProgressBarIndeterminateVisibility(ActionBar actionBar, boolean visible);

    /**
     * setSearchView
     *
     * @param actionBar
     *            : actionBar
     * @param view
     *            : searchView
     */
    void setSearchView(ActionBar actionBar, View view);
}
