package app.base;

/**
 * Argument checks that fail fast with the usual exceptions.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * Throws IllegalArgumentException with the message, its %s filled with the args, when the
     * condition is false.
     */
    public static void checkArgument(boolean condition, String message, Object... args) {
        if (!condition) {
            throw new IllegalArgumentException(String.format(message, args));
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
