package tools;

/**
 * The role this process plays in the clone: 1 for the old phone, 2 for the new phone.
 */
public class ProcessTracker {
    private static final ProcessTracker INSTANCE = new ProcessTracker();

    private int role;

    public static ProcessTracker getInstance() {
        return INSTANCE;
    }

    public void setRole(int role) {
        this.role = role;
    }

}
