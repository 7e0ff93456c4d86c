/*
 * Declares five setters: an int axis style, a Calendar, a clickable flag, a content View and an
 * int mode.
 */
package com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget;

import android.view.View;

import java.util.Calendar;

public interface TimeAxisWidgetInterface {
    void setAxisStyle(int style);

    void setCalendar(Calendar calendar);

    void setClickable(boolean clickable);

    void setContent(View view);

    void setMode(int mode);
}
