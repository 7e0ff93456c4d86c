/*
 * Holds only an empty static reset method.
 */
package typeface;

public final class PlaceholderUtils {
    /**
     * No-op.
     */
    public static void reset() {
    }

}
