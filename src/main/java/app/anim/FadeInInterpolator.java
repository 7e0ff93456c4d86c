package app.anim;

import android.view.animation.PathInterpolator;

/**
 * The curve a view fades in with: fast at first, slowing to the end.
 */
public class FadeInInterpolator extends PathInterpolator {
    public FadeInInterpolator() {
        super(0.0f, 0.0f, 0.2f, 1.0f);
    }
}
