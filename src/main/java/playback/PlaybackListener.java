package playback;

/**
 * Listener interface for playback events.
 */
public interface PlaybackListener {

    /**
     * Called when a listening event occurs.
     *
     * @param mode The listening mode.
     */
    void onStart(String mode);

    /**
     * Called on listening progress update.
     *
     * @param progress A value representing the progress.
     */
    void onProgress(int progress);

    /**
     * Called when an error occurs during listening.
     *
     * @param err The error message.
     */
    void onError(String err);

    /**
     * Called when listening stops.
     *
     * @param id The session identifier.
     */
    void onStop(String id);
}
