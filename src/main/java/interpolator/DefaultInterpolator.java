package interpolator;

import animation.SmoothInterpolator;

/**
 * The default easing of the card animations: the app's SmoothInterpolator curve.
 */
public class DefaultInterpolator extends SmoothInterpolator {
}
