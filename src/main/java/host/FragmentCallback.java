package host;

/**
 * Told when a selection page has finished loading what it shows.
 */
public interface FragmentCallback {
    void onLoadFinished();
}
