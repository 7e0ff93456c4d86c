/*
 * Draws progress as a ring of radial ticks with the whole-number percentage in the middle and a
 * "%" unit to its right. The constructor reads sizes and colours from layout attributes (with dp
 * defaults) and then configures the paints. onSizeChanged derives the centre and radius from the
 * view size, and onDraw draws the ticks and then the text from progress and max. setProgress and
 * setMax only store the value and invalidate. Progress survives state saving through the nested
 * SavedState parcel.
 */
package com.huawei.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import clone.core.base.common.res.ColorRes;
import clone.core.base.common.res.Styleable;
import app.log.Logger;
import clone.core.base.ui.ButtonStyler;

import java.util.Locale;

public class CircleProgressBar extends View {
    /**
     * String.format turns this escaped pattern into a single "%" character, which is drawn as the
     * unit.
     */
    private static final String PROGRESS_NOTIFICATION = "%%";

    private static final String TAG = "CircleProgressBar";

    /**
     * Square around the circle, inset by half the stroke width so a stroked arc would stay inside
     * the view. It is recomputed in onSizeChanged.
     */
    public final RectF arcBounds = new RectF();

    /**
     * Measured bounds of the number text. They are also used to place the unit just to the right
     * of the number.
     */
    public final Rect textBounds = new Rect();

    public final Rect unitBounds = new Rect();

    /**
     * Number of ticks around the full circle, 180 by default.
     */
    public int lineCount;

    /**
     * Radial length of each tick, measured inward from the outer radius.
     */
    public float lineWidth;

    public float progressUnitSize;

    public float centerX;

    public float centerY;

    public float intervalTextUnit;

    public float progressTextSize;

    /**
     * Half of the shorter view side, set in onSizeChanged.
     */
    public float radius;

    public float strokeWidth;

    public int progressStartColor;

    public int progressTextColor;

    public int progressBackgroundColor;

    public Paint.Cap strokeCap;

    /**
     * Must stay nonzero, because drawTicks divides by it in integer arithmetic.
     */
    public int max = 100;

    public int progress;

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final Paint progressPaint = new Paint(1);

    public final Paint backgroundPaint = new Paint(1);

    /**
     * Shared by the number and the unit. drawText sets size and colour before each of the two
     * draws.
     */
    public final Paint textPaint = new TextPaint(1);

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, Styleable.CircleProgressBar);
        // BUTT ends each tick flat at exactly the inner and outer radius.
        this.strokeCap = Paint.Cap.BUTT;
        this.lineCount = attr.getInt(Styleable.CircleProgressBar_line_count, 180);
        this.lineWidth = (float) attr.getDimensionPixelSize(Styleable.CircleProgressBar_line_width, ButtonStyler.dpToPx(getContext(), 15.0f));
        this.progressTextSize = (float) attr.getDimensionPixelSize(Styleable.CircleProgressBar_progress_text_size, ButtonStyler.dpToPx(getContext(), 66.0f));
        this.progressUnitSize = (float) attr.getDimensionPixelSize(Styleable.CircleProgressBar_progress_unit_size, ButtonStyler.dpToPx(getContext(), 16.0f));
        this.intervalTextUnit = (float) attr.getDimensionPixelSize(Styleable.CircleProgressBar_interval_text_unit, ButtonStyler.dpToPx(getContext(), 8.0f));
        this.strokeWidth = (float) attr.getDimensionPixelSize(Styleable.CircleProgressBar_progress_stroke_width, ButtonStyler.dpToPx(getContext(), 1.0f));
        this.progressStartColor = attr.getColor(Styleable.CircleProgressBar_progress_start_color, Color.parseColor("#ffe3e3e5"));
        this.progressTextColor = attr.getColor(Styleable.CircleProgressBar_progress_text_color, Color.parseColor("#fff2a670"));
        this.progressBackgroundColor = attr.getColor(Styleable.CircleProgressBar_progress_background_color, Color.parseColor("#ffe3e3e5"));
        attr.recycle();
    }

    public final void initPaints() {
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(this.progressTextSize);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(this.progressStartColor);
        this.progressPaint.setStrokeCap(this.strokeCap);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.backgroundPaint.setColor(this.progressBackgroundColor);
        this.backgroundPaint.setStrokeCap(this.strokeCap);
    }

    // Draws the remaining ticks with the background paint, then the completed ticks, starting at the top.
    public final void drawTicks(Canvas canvas) {
        // One tick step in radians is 2π divided by the tick count. With 180 ticks that gives 2°
        // per tick.
        float angle = (float) (6.283185307179586d / ((double) this.lineCount));
        float radius1 = this.radius;
        float radius2 = radius1 - this.lineWidth;
        canvas.save();
        // Rotates by -90° so that angle 0, which points right, now points up. Tick 0 therefore
        // sits at the top.
        canvas.rotate(-90.0f, this.centerX, this.centerY);
        // Multiplying before dividing keeps integer precision. For example, progress 37 with 180
        // ticks and max 100 gives 6660 / 100 = 66 ticks filled.
        int activeLineCount = (this.progress * this.lineCount) / this.max;
        // Unfilled ticks, from the first inactive index to the end, are drawn in the background
        // colour.
        for (int i = activeLineCount; i < this.lineCount; i++) {
            float f = i;
            // With x = cx + cos(-a)·r and y = cy - sin(-a)·r, y grows with a on the downward
            // screen axis. Higher indices therefore run clockwise, and each tick spans from
            // radius2 out to radius1.
            canvas.drawLine(this.centerX + (((float) Math.cos((double) (0.0f - (f * angle)))) * radius2), this.centerY - (((float) Math.sin((double) (0.0f - (f * angle)))) * radius2), this.centerX + (((float) Math.cos((double) (0.0f - (f * angle)))) * radius1), this.centerY - (((float) Math.sin((double) (0.0f - (f * angle)))) * radius1), this.backgroundPaint);
        }
        // Completed ticks get this fixed colour on every draw, replacing the colour set in
        // initPaints.
        this.progressPaint.setColor(Color.parseColor("#ffaa66cc"));
        for (int i2 = 0; i2 < activeLineCount; i2++) {
            float f2 = (float) i2;
            canvas.drawLine(this.centerX + (((float) Math.cos((double) (0.0f - (f2 * angle)))) * radius2), this.centerY - (((float) Math.sin((double) (0.0f - (f2 * angle)))) * radius2), this.centerX + (((float) Math.cos((double) (0.0f - (f2 * angle)))) * radius1), this.centerY - (((float) Math.sin((double) (0.0f - (f2 * angle)))) * radius1), this.progressPaint);
        }
        // Undoes the rotation so the text that follows is drawn upright.
        canvas.restore();
    }

    public final void drawText(Canvas canvas) {
        // Percentage truncated toward zero after float division. For example, progress 1 with max
        // 3 shows "33".
        CharSequence prg = Integer.toString((int) ((((float) this.progress) / ((float) this.max)) * 100.0f));
        if (TextUtils.isEmpty(prg)) {
            return;
        }
        this.textPaint.setTextSize(this.progressTextSize);
        this.textPaint.setColor(this.progressTextColor);
        this.textPaint.getTextBounds(String.valueOf(prg), 0, prg.length(), this.textBounds);
        // With CENTER alignment, x is the number's midpoint. Adding half the text height moves the
        // baseline down so the glyphs sit roughly centred vertically.
        canvas.drawText(prg, 0, prg.length(), this.centerX, this.centerY + (((float) this.textBounds.height()) / 2.0f), this.textPaint);
        CharSequence prgType = String.format(Locale.ROOT, PROGRESS_NOTIFICATION, new Object[0]);
        this.textPaint.setColor(getResources().getColor(ColorRes.emui_black));
        this.textPaint.setTextSize(this.progressUnitSize);
        this.textPaint.getTextBounds(String.valueOf(prgType), 0, prgType.length(), this.unitBounds);
        // The unit's midpoint is placed at half the number width, plus the gap, plus half the unit
        // width, to the right of centre. For example, 80 + 8 + 20 gives centerX + 40 + 8 + 10. The
        // unit shares the number's baseline.
        canvas.drawText(prgType, 0, prgType.length(), this.centerX + (((float) this.textBounds.width()) / 2.0f) + this.intervalTextUnit + (((float) this.unitBounds.width()) / 2.0f), this.centerY + (((float) this.textBounds.height()) / 2.0f), this.textPaint);
    }

    public int getMax() {
        return this.max;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTicks(canvas);
        drawText(canvas);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only SavedState instances are restored. Anything else returns without touching the view.
        if (!(state instanceof SavedState)) {
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Goes through setProgress so the restored value is also redrawn.
        setProgress(ss.progress);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.progress = this.progress;
        return ss;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = ((float) w) / 2.0f;
        this.centerY = ((float) h) / 2.0f;
        float f = this.centerX;
        float f2 = this.centerY;
        // The smaller half-dimension keeps the ring inside the view. For example, a 400×300 view
        // has its centre at (200,150) and a radius of 150.
        this.radius = f < f2 ? f : f2;
        this.arcBounds.top = this.centerY - this.radius;
        this.arcBounds.bottom = this.centerY + this.radius;
        this.arcBounds.left = this.centerX - this.radius;
        this.arcBounds.right = this.centerX + this.radius;
        this.arcBounds.inset(this.strokeWidth / 2.0f, this.strokeWidth / 2.0f);
    }

    public void setMax(int value) {
        this.max = value;
        invalidate();
    }

    /**
     * The value is not clamped. Above max, activeLineCount exceeds lineCount, so no background
     * ticks are drawn. The completion log fires only when the value exactly equals max.
     */
    public void setProgress(int value) {
        this.progress = value;
        invalidate();
        if (this.progress == this.max) {
            Logger.debug(TAG, "app details download done,", Integer.valueOf(this.progress), "/", Integer.valueOf(this.max));
        }
    }

    /**
     * Carries progress alongside the superclass's view state. CREATOR lets the Parcelable
     * machinery rebuild it.
     */
    public static final class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public int progress;

        public SavedState(Parcelable source) {
            super(source);
        }

        public SavedState(Parcel in) {
            super(in);
            // Read after the superclass fields, the same order writeToParcel writes them in.
            this.progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // A null parcel is ignored, so nothing at all is written.
            if (out == null) {
                return;
            }
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
        }
    }
}
