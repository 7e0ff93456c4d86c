// Stand-in for the phone maker's framework widget TimeAxisWidget (com.hihonor.android.widget): a row
// with a date (from its Calendar) on the time axis and the caller's content view beside it.
package com.hihonor.android.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class TimeAxisWidget extends LinearLayout {
    private final TextView timeView;
    private final FrameLayout contentFrame;
    private Calendar calendar;
    private int axisStyle;
    private int mode;

    public TimeAxisWidget(Context context) {
        this(context, null);
    }

    public TimeAxisWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeAxisWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        timeView = new TextView(context);
        contentFrame = new FrameLayout(context);
        addView(timeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentFrame, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setCalendar(Calendar cal) {
        calendar = cal;
        timeView.setText(cal == null ? "" : DateFormat.getDateFormat(getContext()).format(cal.getTime()));
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setContent(View content) {
        contentFrame.removeAllViews();
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            contentFrame.addView(content);
        }
    }

    public void setAxisStyle(int style) {
        axisStyle = style;
    }

    public void setMode(int newMode) {
        mode = newMode;
    }
}
