package helper;

/**
 * The priority that the screen's back callbacks are registered with (0 default, 1 overlay, 2
 * system navigation observer level as the screen asks).
 */
public class BackInvokedHelper {
    private static int priority;

    public static void setPriority(int newPriority) {
        priority = newPriority;
    }
}
