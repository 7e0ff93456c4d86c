// Stand-in for Lottie's LottieAnimationView (com.airbnb.lottie): an ImageView that runs an animation's
// progress from 0 to 1 with a ValueAnimator. A raw animation is opened and parsed as JSON as the library
// does (a missing or broken one throws), not drawn.
// The app calls playAnimation() and cancelAnimation().
package com.airbnb.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class LottieAnimationView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private int animationResId;
    private String animationName;
    private float progress;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.setDuration(1000L);
        animator.addUpdateListener(animation -> progress = (float) animation.getAnimatedValue());
    }

    public void setAnimation(int rawRes) {
        try (InputStream in = getResources().openRawResource(rawRes)) {
            new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Unable to parse composition", e);
        }
        animationResId = rawRes;
        animationName = null;
    }

    public void setAnimation(String assetName) {
        animationName = assetName;
        animationResId = 0;
    }

    public int getAnimationResId() {
        return animationResId;
    }

    public String getAnimationName() {
        return animationName;
    }

    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setProgress(float value) {
        progress = value;
    }

    public float getProgress() {
        return progress;
    }

    public void playAnimation() {
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }
}
