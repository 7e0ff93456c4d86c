/*
 * An image view that can be checked and paints a state-list foreground over its image to show that
 * state. setChecked and toggle store the flag and refresh the drawable state.
 * onCreateDrawableState then adds CHECKED_STATE_SET while checked, drawableStateChanged pushes the
 * resulting state into the foreground drawable and asks for a redraw, and onDraw paints that
 * drawable over the whole canvas.
 */
package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import com.hihonor.android.clone.R;
import app.resources.StyleRes;

public class CheckableImageView extends HwImageView implements Checkable {
    /**
     * Merged into the drawable state only while checked; its single entry fills the one extra slot
     * reserved in onCreateDrawableState.
     */
    public static final int[] CHECKED_STATE_SET = {16842912};

    public boolean checked;

    /**
     * Null when the styled foreground is missing or is not a state list; each use checks for null
     * and then skips the foreground.
     */
    public StateListDrawable stateDrawable;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context != null) {
            // Values not set in attrs fall back to the checkableImageViewStyle theme attribute and
            // then to the default style resource.
            TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.CheckableImageView, R.attr.checkableImageViewStyle,
                    StyleRes.MultiChoiceAdapter_DefaultCheckableImageViewStyle);
            Drawable drawable = typedArray.getDrawable(R.styleable.CheckableImageView_android_foreground);
            if (drawable instanceof StateListDrawable) {
                this.stateDrawable = (StateListDrawable) drawable;
            }
            typedArray.recycle();
        }
    }

    @Override // android.widget.ImageView, android.view.View
    public void drawableStateChanged() {
        super.drawableStateChanged();
        StateListDrawable temp = this.stateDrawable;
        if (temp != null) {
            temp.setState(getDrawableState());
            invalidate();
        }
    }

    @Override // android.widget.Checkable
    public boolean isChecked() {
        return this.checked;
    }

    @Override // android.widget.ImageView, android.view.View
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so that mergeDrawableStates has room for the single entry of
        // CHECKED_STATE_SET.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override // android.widget.ImageView, android.view.View
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            super.onDraw(canvas);
            StateListDrawable temp = this.stateDrawable;
            if (temp != null) {
                // The bounds are reset to the full canvas on every draw, so the foreground follows
                // size changes.
                temp.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                this.stateDrawable.draw(canvas);
            }
        }
    }

    @Override // android.widget.Checkable
    public void setChecked(boolean isChecked) {
        // Refreshes only on a real change; the refresh rebuilds the state through
        // onCreateDrawableState and then reaches drawableStateChanged, which updates the
        // foreground.
        if (this.checked != isChecked) {
            this.checked = isChecked;
            refreshDrawableState();
        }
    }

    @Override // android.widget.Checkable
    public void toggle() {
        setChecked(!isChecked());
    }
}
