/*
 * Declares the time-axis setters that TimeAxisWidgetHw forwards to the platform view: style,
 * calendar, clickability, content and mode.
 */
package com.huawei.cp3.widget.widgetinterfce.timeaxiswidget;

import android.view.View;

import java.util.Calendar;

public interface TimeAxisWidgetInterface {
    void setAxisStyle(int axisStyle);

    void setCalendar(Calendar calendar);

    void setClickable(boolean clickable);

    void setContent(View view);

    void setMode(int mode);
}
