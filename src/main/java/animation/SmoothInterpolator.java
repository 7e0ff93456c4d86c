package animation;

import android.view.animation.PathInterpolator;

/**
 * Eases an animation in and out along the cubic Bezier curve (0.2, 0) - (0.2, 1): a quick start
 * that settles slowly at the end.
 */
public class SmoothInterpolator extends PathInterpolator {
    public SmoothInterpolator() {
        super(0.2f, 0.0f, 0.2f, 1.0f);
    }
}
