package com.hihonor.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 根据不同的系统版本构造不同的ActionBarEx接口，用户支持动态加载
 */
public interface ActionBarHwEx {
    /**
     * setStartIcon
     *
     * @param actionBar actionBar
     * @param visiable  visiable
     * @param startIcon startIcon
     * @param onclick   onclick
     */
    void setStartIcon(ActionBar actionBar, boolean visiable, Drawable startIcon, View.OnClickListener onclick);

    /**
     * setEndIcon
     *
     * @param actionBar actionBar
     * @param visiable  visiable
     * @param endIcon   endIcon
     * @param onclick   onclick
     */
    void setEndIcon(ActionBar actionBar, boolean visiable, Drawable endIcon, View.OnClickListener onclick);

    /**
     * setCustomTitle
     *
     * @param actionBar   actionBar
     * @param customTitle customTitle
     */
    void setCustomTitle(ActionBar actionBar, View customTitle);

    /**
     * setSearchView
     *
     * @param actionBar  actionBar
     * @param searchView searchView
     */
    void setSearchView(ActionBar actionBar, View searchView);

    /**
     * setProgressBarIndeterminateVisibility
     *
     * @param actionBar actionBar
     * @param visible   visible
     */
    void setProgressBarIndeterminateVisibility(ActionBar actionBar, boolean visible);
}
