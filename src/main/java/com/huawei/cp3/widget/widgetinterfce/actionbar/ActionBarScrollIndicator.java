/*
 * Receives page-scroll positions and refreshes an action bar indicator to match.
 */
package com.huawei.cp3.widget.widgetinterfce.actionbar;

public interface ActionBarScrollIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void updateIndicatorPosition();
}
