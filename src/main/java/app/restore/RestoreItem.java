package app.restore;

/**
 * RestoreItem Item
 */
public class RestoreItem {
    /**
     * Fields are public, so they can change without the setters. title and enabled have no setters
     * and change only by assigning the field.
     */
    public String title;

    public int position;

    public long timestamp;

    public boolean enabled;

    /**
     * public constructor
     *
     * @param title title
     * @param position position
     * @param timestamp timestamp
     * @param enabled true if enabled, or false.
     */
    public RestoreItem(String title, int position, long timestamp, boolean enabled) {
        // Values are stored as given, with no checks; title may be null.
        this.title = title;
        this.position = position;
        this.timestamp = timestamp;
        this.enabled = enabled;
    }

    /**
     * get position
     *
     * @return position
     */
    public int getPosition() {
        return position;
    }

    /**
     * get timestamp
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * get title
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * is enabled
     *
     * @return true if enabled, or false.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * set position
     *
     * @param position position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * set TimeStamp
     *
     * @param timestamp set timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
