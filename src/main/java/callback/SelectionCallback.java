package callback;

/**
 * Told how many items an adapter has selected whenever that number changes.
 */
public interface SelectionCallback {
    void onItemSelectedChange(int count);
}
