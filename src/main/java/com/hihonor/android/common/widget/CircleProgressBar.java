/*
 * Shows progress as a ring of radial tick marks with a percentage in the middle. Layout attributes
 * set the tick count, tick length, text sizes and colours, and initPaints applies them to the
 * paints once. onSizeChanged fixes the centre and radius that drawing needs. onDraw fills the
 * first lineCount * progress / max ticks clockwise from the top, then draws the truncated
 * percentage with a smaller "%" to its right. setProgress and setMax only store the value and
 * invalidate, and progress is the one field written into saved view state.
 */
package com.hihonor.android.common.widget;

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

import app.log.Logger;

import app.resources.ColorRes;
import com.hihonor.android.clone.R;

import java.util.Locale;

import app.util5.StorageUtils;

public class CircleProgressBar extends View {
    
    public final RectF arcBounds = new RectF();
    public final Rect textBounds = new Rect();
    public final Paint progressPaint = new Paint(1);
    public final Paint backgroundPaint = new Paint(1);
    public final Paint textPaint = new TextPaint(1);
    
    public final Rect unitBounds = new Rect();
    
    /**
     * Thickness of each tick line, not its length.
     */
    public float strokeWidth;
    
    /**
     * Length of each tick, measured inward from the outer radius.
     */
    public float lineWidth;
    public float textSize;
    /**
     * Half the shorter side of the view, set in onSizeChanged; each tick ends at this distance
     * from the centre.
     */
    public float radius;
    
    public Paint.Cap strokeCap;
    
    public int startColor;
    public int backgroundColor;
    public int textColor;
    
    public int progress;
    
    /**
     * Must stay non-zero, because drawRing divides by it in integer arithmetic and would throw
     * ArithmeticException.
     */
    public int max = 100;
    
    public float centerX;
    
    public float centerY;
    
    public float unitTextSize;
    
    public float unitInterval;
    
    /**
     * Number of ticks around the full circle; 180 unless the layout sets line_count.
     */
    public int lineCount;
    
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRing(canvas);
        drawText(canvas);
    }
    
    public final void drawRing(Canvas canvas) {
        // Angle between neighbouring ticks in radians; 180 ticks gives 2 degrees each.
        float unitAngle = (float) (Math.PI * 2 / lineCount);
        float startRadio = radius - lineWidth;
        float endRadio = radius;
        canvas.save();
        canvas.rotate(-90f, centerX, centerY); // first tick at the top
        // Integer math truncates. With 180 ticks, progress 45 and max 100 this gives 8100 / 100 =
        // 81 filled ticks. progress is not clamped, so values above max or below zero push the
        // index past either end of the ring.
        int startIndex = lineCount * progress / max;
        for (int i = startIndex; i < lineCount; i++) {
            // Negating the angle and subtracting sin from centerY makes i advance clockwise on
            // screen. The rotation above moves tick 0 from the right side to the top.
            float cos = (float) Math.cos(-i * unitAngle);
            float sin = (float) Math.sin(-i * unitAngle);
            // The unfilled ticks, from startIndex to the end, are drawn first. While progress
            // stays within 0..max, the two loops cover separate ticks.
            canvas.drawLine(centerX + cos * startRadio, centerY - sin * startRadio,
                    centerX + cos * endRadio, centerY - sin * endRadio, backgroundPaint);
        }
        progressPaint.setColor(Color.parseColor("#ffaa66cc"));
        for (int i = 0; i < startIndex; i++) {
            float cos = (float) Math.cos(-i * unitAngle);
            float sin = (float) Math.sin(-i * unitAngle);
            canvas.drawLine(centerX + cos * startRadio, centerY - sin * startRadio,
                    centerX + cos * endRadio, centerY - sin * endRadio, progressPaint);
        }
        canvas.restore();
    }
    
    public final void drawText(Canvas canvas) {
        // The float division keeps the fraction until the int cast truncates it, so 45 of 200
        // shows "22".
        String progressStr = Integer.toString((int) (progress / (float) (max) * 100));
        if (TextUtils.isEmpty(progressStr)) {
            return;
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.getTextBounds(progressStr, 0, progressStr.length(), textBounds);
        canvas.drawText(progressStr, 0, progressStr.length(),
                centerX, centerY + textBounds.height() / 2.0f, textPaint);
        String unit = String.format(Locale.ROOT, "%%");
        // This changes the shared paint's colour and size; the next drawText call resets both
        // before drawing the digits.
        textPaint.setColor(getResources().getColor(ColorRes.magic_black));
        textPaint.setTextSize(unitTextSize);
        textPaint.getTextBounds(unit, 0, unit.length(), unitBounds);
        // Because of centre alignment, this x puts the left edge of "%" unitInterval pixels past
        // the right edge of the digits.
        canvas.drawText(unit, 0, unit.length(),
                centerX  + textBounds.width() / 2.0f + unitInterval + unitBounds.width() / 2.0f,
                centerY + textBounds.height() / 2.0f,
                textPaint);
    }
    
    public final void initAttributes(Context context, AttributeSet attrs) {
        // Each default below is converted from dp by StorageUtils.dpToPx and is used only when the
        // layout omits that attribute. recycle comes last because the array must not be read
        // afterwards.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        strokeCap = Paint.Cap.BUTT;
        lineCount = attributes.getInt(R.styleable.CircleProgressBar_line_count, 180);
        lineWidth = attributes.getDimensionPixelSize(R.styleable.CircleProgressBar_line_width, StorageUtils.dpToPx(getContext(), 15.0f));
        textSize = attributes.getDimensionPixelSize(R.styleable.CircleProgressBar_progress_text_size,
                StorageUtils.dpToPx(getContext(), 66.0f));
        unitTextSize = attributes.getDimensionPixelSize(R.styleable.CircleProgressBar_progress_unit_size,
                StorageUtils.dpToPx(getContext(), 16.0f));
        unitInterval = attributes.getDimensionPixelSize(R.styleable.CircleProgressBar_interval_text_unit,
                StorageUtils.dpToPx(getContext(), 8.0f));
        strokeWidth = attributes.getDimensionPixelSize(R.styleable.CircleProgressBar_progress_stroke_width,
                StorageUtils.dpToPx(getContext(), 1.0f));
        startColor = attributes.getColor(R.styleable.CircleProgressBar_progress_start_color,
                Color.parseColor("#ffe3e3e5"));
        textColor = attributes.getColor(R.styleable.CircleProgressBar_progress_text_color,
                Color.parseColor("#fff2a670"));
        backgroundColor = attributes.getColor(R.styleable.CircleProgressBar_progress_background_color,
                Color.parseColor("#ffe3e3e5"));
        attributes.recycle();
    }
    
    public final void initPaints() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(startColor);
        progressPaint.setStrokeCap(strokeCap);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeCap(strokeCap);
    }
    
    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        centerX = width / 2.0f;
        centerY = height / 2.0f;
        // The smaller half keeps the ring inside a non-square view. For example, 400 by 300 px
        // gives centre (200, 150) and radius 150.
        radius = Math.min(centerX, centerY);
        arcBounds.top = centerY - radius;
        arcBounds.bottom = centerY + radius;
        arcBounds.left = centerX - radius;
        arcBounds.right = centerX + radius;
        arcBounds.inset(strokeWidth / 2.0f, strokeWidth / 2.0f);
    }
    
    /**
     * set max progress
     *
     * @param max int
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }
    
    /**
     * set current progress
     *
     * @param progress int
     */
    public void setProgress(int progress) {
        // Not clamped to 0..max; the log line fires only when progress equals max exactly.
        this.progress = progress;
        invalidate();
        if (progress == max) {
            Logger.printValues("CircleProgressBar", "app details download done,", this.progress, "/", max);
        }
    }
    
    /**
     * get current max
     *
     * @return int
     */
    public int getMax() {
        return max;
    }
    
    /**
     * get current progress
     *
     * @return int
     */
    public int getProgress() {
        return progress;
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state type is ignored entirely, so neither the superclass state nor progress
        // is restored from it.
        if (state instanceof CircleProgressBar.SavedState) {
            CircleProgressBar.SavedState saveState = (CircleProgressBar.SavedState) state;
            super.onRestoreInstanceState(saveState.getSuperState());
            setProgress(saveState.progress);
        }
    }
    
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // max is not saved, so after a restore progress is drawn against whatever max the view
        // currently holds.
        SavedState saveState = new SavedState(superState);
        saveState.progress = progress;
        return saveState;
    }
    
    public static final class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel inparcel) {
                        return new SavedState(inparcel);
                    }
                    
                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        public int progress;
        
        public SavedState(Parcelable superState) {
            super(superState);
        }
        
        public SavedState(Parcel in) {
            super(in);
            // Reads must follow the order used in writeToParcel: superclass data first, then the
            // progress int.
            progress = in.readInt();
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null parcel gets nothing written, including the superclass state.
            if (dest == null) {
                return;
            }
            super.writeToParcel(dest, flags);
            dest.writeInt(progress);
        }
    }
}
