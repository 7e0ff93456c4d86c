package app.transfer.callback;

/**
 * Pause/Resume
 */
public interface PauseResumeCallback {
    /**
     * Paired with onResume2.
     */
    void onPause2();

    void onResume2();
}
