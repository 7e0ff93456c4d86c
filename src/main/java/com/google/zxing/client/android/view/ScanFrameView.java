/*
 * Draws two strip images that sweep across a clipped width-by-height box: upDrawable moves from
 * above the box down through it, and downDrawable later moves from below back up, both repeating
 * without end. setSize stores the box and builds the animators, so it must run before
 * startScanAnimation; until then animatorSet is null and start does nothing. Each animator's
 * listener turns its 0..1 fraction into upProgress or downProgress and invalidates, and onDraw
 * maps each progress to a strip through computeBounds.
 */
package com.google.zxing.client.android.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;


import com.hihonor.android.clone.R;
import app.log.Logger;

/**
 * QrCode扫描框上下动画效果ImageView<BR>
 *
 */
public class ScanFrameView extends ImageView {
    /**
     * Time in ms for one strip to cross the whole box; used as baseDuration.
     */
    private static final long SCAN_DURATION = 2500L;
    private static final long SCAN_START_DELAY = 250L;

    private static final String TAG = "ScanFrameView";

    public AnimatorSet animatorSet;

    public Rect clipBounds;

    public ValueAnimator.AnimatorUpdateListener downAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            Object animatedValue = valueAnimator.getAnimatedValue();
            // A null animated value leaves the fraction at 0, which gives progress 1 (strip just
            // below the box).
            float value = 0.0f;
            if (animatedValue != null) {
                value = Float.parseFloat(animatedValue.toString());
            }
            // The strip moves only until the fraction reaches baseDuration/duration, then sits at
            // progress 0, above the box, for the rest of the cycle. Example: height 1000,
            // scanHeight 250 give duration 4500, threshold 0.556; at 0.25, downProgress = 1 -
            // 4500*0.25/2500 = 0.55.
            if (value < (((float) ScanFrameView.this.baseDuration) * 1.0f) / ((float) ScanFrameView.this.duration)) {
                ScanFrameView.this.downProgress = 1.0f - ((((float) ScanFrameView.this.duration) * value) / ((float) ScanFrameView.this.baseDuration));
            } else {
                ScanFrameView.this.downProgress = 0.0f;
            }
            ScanFrameView.this.invalidate();
        }
    };

    public Drawable downDrawable;
    public float downProgress;
    public ValueAnimator downAnimator;

    public long duration;
    public int height;
    public long baseDuration;
    public Rect drawBounds;
    public int scanHeight;
    public boolean upVisible = false;
    public boolean downVisible = false;

    public ValueAnimator.AnimatorUpdateListener upAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float value = 0.0f;
            Object animatedValue = valueAnimator.getAnimatedValue();
            if (animatedValue != null) {
                try {
                    value = Float.parseFloat(animatedValue.toString());
                } catch (NumberFormatException e) {
                    Logger.error(ScanFrameView.TAG, "mDownAnimatorListener NumberFormatException: ", e.getMessage());
                }
            }
            // Mirror of the down listener: progress climbs from 0 to 1 in baseDuration ms, then
            // holds at 1, just below the box, until the cycle restarts; a bad value leaves the
            // fraction at 0.
            if (value < (((float) ScanFrameView.this.baseDuration) * 1.0f) / ((float) ScanFrameView.this.duration)) {
                ScanFrameView.this.upProgress = (((float) ScanFrameView.this.duration) * value) / ((float) ScanFrameView.this.baseDuration);
            } else {
                ScanFrameView.this.upProgress = 1.0f;
            }
            ScanFrameView.this.invalidate();
        }
    };

    public ValueAnimator upAnimator;

    public Drawable upDrawable;
    public float upProgress;
    public int width;

    public ScanFrameView(Context context) {
        super(context);
        initDrawables();
    }

    public ScanFrameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDrawables();
    }

    /**
     * Maps progress 0..1 to a scanHeight-tall strip whose top runs from -scanHeight to height, so
     * the image fully enters and leaves the box. Example: height 1000, scanHeight 250, progress
     * 0.45 give top 312 (1250*0.45-250, truncated), bottom 562. The same drawBounds is returned on
     * every call.
     */
    public final Rect computeBounds(float progress) {
        int top = (int) ((((float) (this.height + this.scanHeight)) * progress) - ((float) this.scanHeight));
        this.drawBounds.set(0, top, this.width - 0, this.scanHeight + top);
        return this.drawBounds;
    }

    public final void initDrawables() {
        this.upDrawable = getResources().getDrawable(R.drawable.scan_up);
        this.downDrawable = getResources().getDrawable(R.drawable.scan_down);
        // Both strips use the up image's intrinsic height.
        this.scanHeight = this.upDrawable.getIntrinsicHeight();
        this.drawBounds = new Rect();
        this.clipBounds = new Rect();
    }

    public final void initAnimators() {
        this.animatorSet = new AnimatorSet();
        this.upAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.baseDuration = SCAN_DURATION;
        // The 2500 ms sweep plus a pause scaled by height/(height+scanHeight): 2500 + 2000 = 4500
        // ms for height 1000, scanHeight 250. Both animators share this length, so their cycles
        // stay a fixed delay apart.
        this.duration = this.baseDuration + ((long) ((((float) (((long) this.height) * SCAN_DURATION)) * 1.0f) / ((float) (this.height + this.scanHeight))));
        this.upAnimator.setDuration(this.duration);
        // 1 is RESTART and -1 is infinite repeats, so each cycle jumps back to 0.
        this.upAnimator.setRepeatMode(1);
        this.upAnimator.setRepeatCount(-1);
        this.upAnimator.addUpdateListener(this.upAnimatorListener);
        this.downAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.downAnimator.setDuration(this.duration);
        this.downAnimator.setRepeatMode(1);
        this.downAnimator.setRepeatCount(-1);
        this.downAnimator.addUpdateListener(this.downAnimatorListener);
        // The upward sweep waits until the first strip is half out of the bottom: (1000 +
        // 125)/1250*2500 = 2250 ms, when upProgress is 0.9 and its top is 875. scanHeight/2 is
        // integer division.
        this.downAnimator.setStartDelay((long) ((((float) (this.height + (this.scanHeight / 2))) / ((float) (this.scanHeight + this.height))) * 2500.0f));
        this.animatorSet.setStartDelay(SCAN_START_DELAY);
        this.animatorSet.playTogether(this.upAnimator, this.downAnimator);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Clips to the box from setSize, not the measured view size, hiding strips above or below
        // it.
        this.clipBounds.set(0, 0, this.width, this.height);
        canvas.clipRect(this.clipBounds);
        if (this.upVisible) {
            this.upDrawable.setBounds(computeBounds(this.upProgress));
            this.upDrawable.draw(canvas);
        }
        if (this.downVisible) {
            this.downDrawable.setBounds(computeBounds(this.downProgress));
            this.downDrawable.draw(canvas);
        }
        canvas.restore();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        initAnimators();
    }

    public void startScanAnimation() {
        Logger.info(TAG, "Start QRCode Animation.");
        // Progress 0 and 1 place both strips just outside the box, so nothing shows during the
        // start delays.
        this.upProgress = 0.0f;
        this.downProgress = 1.0f;
        this.upVisible = true;
        this.downVisible = true;
        // Cancelling first makes a repeated call restart from the start delay.
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
        if (this.animatorSet != null) {
            this.animatorSet.start();
        }
    }

    public void stopScanAnimation() {
        Logger.info(TAG, "Stop QRCode Animation.");
        this.upProgress = 0.0f;
        this.downProgress = 1.0f;
        this.upVisible = false;
        this.downVisible = false;
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
        if (this.downAnimator != null) {
            this.downAnimator.cancel();
        }
        if (this.upAnimator != null) {
            this.upAnimator.cancel();
        }
        if (this.downAnimator != null) {
            this.downAnimator.end();
        }
    }
}
