/*
 * An AlertDialog that tests each ACTION_DOWN it receives against its window bounds and calls the
 * onOutsideTouch hook when the touch lies beyond them. The hook is empty here, so a subclass
 * overrides it to react. Every event, inside or outside, still goes on to the normal AlertDialog
 * touch handling, and its result is returned.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * <p>
 * This AlertDialog can detect user touches out of dialog Window.</p>
 */
public class OutsideTouchAlertDialog extends AlertDialog {

    public OutsideTouchAlertDialog(Context context) {
        super(context);
    }

    public void onOutsideTouch() {

    }

    public void setPositiveButton(String info, OnClickListener l) {
        if (info != null && l != null) {
            setButton(DialogInterface.BUTTON_POSITIVE, info, l);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutsideTouch(getContext(), event)) {
                onOutsideTouch();
            }
        }
        return super.onTouchEvent(event);
    }

    public final boolean isOutsideTouch(Context c, MotionEvent event) {
        boolean isOutsideTouch = false;
        // A missing context, event, view configuration, window or decor view makes the result
        // false, so the hook is not called.
        if (c != null && event != null && ViewConfiguration.get(c) != null && getWindow() != null &&
            getWindow().getDecorView() != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int slop = ViewConfiguration.get(c).getScaledWindowTouchSlop();
            View decorView = getWindow().getDecorView();
            // Coordinates are relative to the window, and a margin of the scaled window touch slop
            // on each side still counts as inside. Example: with slop 16 and width 300, x = 310 is
            // inside and x = 317 is outside, as is x = -20.
            if ((x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop))) {
                isOutsideTouch = true;
            }
        }
        return isOutsideTouch;
    }
}
