/*
 * Implements TimeAxisWidgetInterface by handing every call to one TimeAxisWrapper, which is bound
 * to the given view when this object is built. The style, calendar, clickability, content and mode
 * setters pass their arguments through unchanged.
 */
package com.hihonor.cp3.widget.hw.timeaxiswidget;

import android.view.View;

import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

import java.util.Calendar;

import app.timeaxis.TimeAxisWrapper;

/**
 * TimeAxisWidgetHw
 *
 */
public class TimeAxisWidgetHw implements TimeAxisWidgetInterface {

    private TimeAxisWrapper mTimeAxisWrap = new TimeAxisWrapper();

    /**
     * TimeAxisWidgetHw Constructor
     *
     * @param view view
     */
    public TimeAxisWidgetHw(View view) {
        // Binding happens in the constructor, so the wrapper already holds the view before any
        // setter forwards to it.
        mTimeAxisWrap.bindWidget(view);
    }

    @Override
    public void setAxisStyle(int style) {
        mTimeAxisWrap.setAxisStyle(style);
    }

    @Override
    public void setCalendar(Calendar timeTop) {
        mTimeAxisWrap.setCalendar(timeTop);
    }

    @Override
    public void setClickable(boolean clickable) {
        mTimeAxisWrap.setClickable(clickable);
    }

    @Override
    public void setContent(View view) {
        mTimeAxisWrap.setContent(view);
    }

    @Override
    public void setMode(int mode) {
        mTimeAxisWrap.setMode(mode);
    }
}
