package app.base;

/**
 * The basic float arithmetic that MathUtils builds on.
 */
public class MathBase {
    /**
     * Differences smaller than this are treated as zero.
     */
    public static final float EPSILON = 1.0E-6f;

    public static boolean isAlmostZero(float value) {
        return Math.abs(value) < EPSILON;
    }
}
