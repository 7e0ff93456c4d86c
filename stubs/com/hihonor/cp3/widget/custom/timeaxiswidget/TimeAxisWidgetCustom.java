// Stand-in for the phone maker's compatibility widget kit (cp3): the time axis for phones without the
// maker's TimeAxisWidget. The given view is a container: its content is the caller's view, and the
// date (when a Calendar is set) is its content description.
package com.hihonor.cp3.widget.custom.timeaxiswidget;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

import java.util.Calendar;

public class TimeAxisWidgetCustom implements TimeAxisWidgetInterface {
    private final View view;

    public TimeAxisWidgetCustom(View view) {
        this.view = view;
    }

    @Override
    public void setAxisStyle(int style) {
    }

    @Override
    public void setCalendar(Calendar calendar) {
        if (view != null && calendar != null) {
            view.setContentDescription(DateFormat.getDateFormat(view.getContext()).format(calendar.getTime()));
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        if (view != null) {
            view.setClickable(clickable);
        }
    }

    @Override
    public void setContent(View content) {
        if (view instanceof ViewGroup && content != null) {
            ViewGroup group = (ViewGroup) view;
            group.removeAllViews();
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            group.addView(content);
        }
    }

    @Override
    public void setMode(int mode) {
    }
}
