// Stand-in for the phone maker's compatibility widget kit (cp3): its ScrollingTabContainerView, Android's
// internal tab strip (com.android.internal.widget.ScrollingTabContainerView) plus the maker's members
// that place the tab indicator: the centre of a tab, and the indicator told when the selection moves.
package com.hihonor.cp3.widget.custom.actionbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicator;

public class ScrollingTabContainerView extends com.android.internal.widget.ScrollingTabContainerView {
    private ActionBarScrollIndicator scrollIndicator;
    private int selectedPosition;

    public ScrollingTabContainerView(Context context) {
        super(context);
    }

    public void setScrollIndicator(ActionBarScrollIndicator indicator) {
        scrollIndicator = indicator;
    }

    private View tabAt(int position) {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        return position >= 0 && position < tabs.getChildCount() ? tabs.getChildAt(position) : null;
    }

    /** The x of the centre of the tab at the position, as seen in the strip; 0 when there is none. */
    public float getIndicatorPoX(int position) {
        View tab = tabAt(position);
        return tab == null ? 0f : tab.getLeft() + tab.getWidth() / 2f - getScrollX();
    }

    /** The x of the centre of the selected tab, as seen in the strip. */
    public float getIndicatorPosX() {
        return getIndicatorPoX(selectedPosition);
    }

    @Override
    public void setTabSelected(int position) {
        super.setTabSelected(position);
        selectedPosition = position;
        if (scrollIndicator != null) {
            scrollIndicator.updateIndicatorPosition();
        }
    }
}
