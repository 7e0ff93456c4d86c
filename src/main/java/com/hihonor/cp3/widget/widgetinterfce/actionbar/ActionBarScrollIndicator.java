package com.hihonor.cp3.widget.widgetinterfce.actionbar;

/**
 * ActionBar ScrollIndicator
 *
 */
public interface ActionBarScrollIndicator {

    /**
     * Interface definition for a callback to be invoked when the
     * indicator is scrolled to position of viewpager.
     *
     * @param position the param position
     * @param positionOffset the param positionOffset
     * @param positionOffsetPixels the param positionOffsetPixels
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * updateIndicatorPosition
     */
    void updateIndicatorPosition();
}
