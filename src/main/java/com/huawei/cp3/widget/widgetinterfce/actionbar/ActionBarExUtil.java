/*
 * Declares action bar helpers that take the target ActionBar, and the Activity where needed, as
 * arguments: custom title and search views, start and end icons with click listeners, a scroll
 * indicator and progress visibility.
 */
package com.huawei.cp3.widget.widgetinterfce.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ActionBarExUtil {
    void setCustomTitle(ActionBar actionBar,View customTitle);

    ActionBarScrollIndicator getScrollIndicator(ActionBar actionBar);

    void setProgressBarIndeterminateVisibility(Activity activity, boolean visibility);

    void setStartIcon(ActionBar actionBar,boolean isIcon,Drawable drawable,View.OnClickListener onClickListener);

    void setEndIcon(ActionBar actionBar,boolean isIcon,Drawable drawable,View.OnClickListener onClickListener);

    void setSearchView(ActionBar actionBar,View view);

    ActionBar getActionBar(ActionBar actionBar, Activity activity);
}
