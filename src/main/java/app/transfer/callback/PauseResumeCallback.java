package app.transfer.callback;

/**
 * Pause/Resume
 */
public interface PauseResumeCallback {
    /**
     * Paired with onUsbAttached.
     */
    void onUsbDetached();

    void onUsbAttached();
}
