package app.clone;

import java.io.Serializable;
import java.util.HashSet;

/**
 * A class to handle strings.
 *
 */
public class SerializedStringSet implements Serializable {
    private static final long serialVersionUID = 6954630512841953960L;

    public HashSet<String> items;

    /**
     * Get all the strings.
     *
     * @return all the strings.
     */
    public HashSet<String> getItems() {
        // Returns the field itself, not a copy; it may be null.
        return items;
    }
}
