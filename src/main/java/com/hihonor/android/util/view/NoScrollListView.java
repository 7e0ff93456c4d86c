/*
 * A ListView that ignores drag gestures and is measured tall enough to lay out all its rows, so it
 * never scrolls by itself and fits inside a scrolling parent; taps and other touch actions still
 * reach the list.
 */
package com.hihonor.android.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
*
* NoScrollListView
*/
public class NoScrollListView extends ListView {
    /**
     * constructor
     * @param context
     */
    public NoScrollListView(Context context) {
        super(context);
    }

    /**
     * constructor
     * @param context
     * @param attrs
     */
    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null event is reported as not handled rather than passed to the superclass.
        if (ev == null) {
            return false;
        }
        // Consuming ACTION_MOVE without passing it on stops drag scrolling, while down and up
        // events still go to super so item clicks keep working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list measure every child and take their summed height;
        // shifting by 2 keeps the value inside the 30 size bits of a MeasureSpec, whose top two
        // bits hold the mode.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}
