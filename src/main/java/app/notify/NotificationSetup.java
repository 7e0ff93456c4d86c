/*
 * Provides an init hook with an empty body, which callers run before creating channels and
 * builders.
 */
package app.notify;

public final class NotificationSetup {
    public static void init() {
        // Intentionally empty.
    }
}
