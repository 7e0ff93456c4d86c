package app.anim;

import android.view.animation.PathInterpolator;

/**
 * The curve a view fades out with: slow at first, speeding to the end.
 */
public class FadeOutInterpolator extends PathInterpolator {
    public FadeOutInterpolator() {
        super(0.4f, 0.0f, 1.0f, 1.0f);
    }
}
