package manager;

/**
 * Screen-level state of the clone: whether the app runs in a small (multi-window or floating)
 * window, and whether nearby discovery has finished.
 */
public class CloneStatusManager {
    private static final CloneStatusManager INSTANCE = new CloneStatusManager();

    private boolean smallWindowMode;
    private boolean discoveryFinished;

    public static CloneStatusManager getInstance() {
        return INSTANCE;
    }

    public void setSmallWindowMode(boolean smallWindowMode) {
        this.smallWindowMode = smallWindowMode;
    }

    public void onDiscoveryFinished() {
        discoveryFinished = true;
    }

}
