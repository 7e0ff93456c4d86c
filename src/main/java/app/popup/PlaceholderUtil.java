package app.popup;

/**
 * placeholder with no effect
 */
public final class PlaceholderUtil {

    /**
     * has no effect
     */
    public static void noOp() {
        // nothing todo
    }
}
