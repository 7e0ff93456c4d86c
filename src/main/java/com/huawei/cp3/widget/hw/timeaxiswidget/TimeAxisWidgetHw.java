/*
 * Adapts a platform time-axis view to the time-axis interface by forwarding each setter to the
 * wrapped view; if the constructor got a view of another type, every call is ignored.
 */
package com.huawei.cp3.widget.hw.timeaxiswidget;

import android.view.View;

import com.huawei.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

import huawei.android.widget.TimeAxisWidget;

import java.util.Calendar;

public class TimeAxisWidgetHw implements TimeAxisWidgetInterface {
    /**
     * Null whenever the constructor received anything but a TimeAxisWidget, including null, since
     * instanceof is false for null.
     */
    public TimeAxisWidget mTimeAxis;

    public TimeAxisWidgetHw(View timeaxis) {
        if (timeaxis instanceof TimeAxisWidget){
            mTimeAxis= (TimeAxisWidget) timeaxis;
        }
    }

    @Override
    public void setAxisStyle(int axisStyle) {
        // Each setter repeats this check so a mismatched view makes calls no-ops instead of
        // throwing NullPointerException.
        if (mTimeAxis!=null){
            mTimeAxis.setAxisStyle(axisStyle);
        }
    }

    @Override
    public void setCalendar(Calendar calendar) {
        if (mTimeAxis!=null){
            mTimeAxis.setCalendar(calendar);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        if (mTimeAxis!=null){
            mTimeAxis.setClickable(clickable);
        }
    }

    @Override
    public void setContent(View view) {
        if (mTimeAxis!=null){
            mTimeAxis.setContent(view);
        }
    }

    @Override
    public void setMode(int mode) {
        if (mTimeAxis!=null){
            mTimeAxis.setMode(mode);
        }
    }
}
