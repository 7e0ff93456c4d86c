package playback;

import app.ftp.observer.FtpStateListener;

/**
 * Interface for managing a listening session.
 */
public interface PlaybackSession {

    /**
     * Begin the listening session.
     */
    void begin();

    /**
     * End the listening session.
     */
    void end();

    /**
     * Set observer callback.
     *
     * @param callback The observer callback.
     */
    void setCallback(FtpStateListener callback);

    /**
     * Get session duration.
     *
     * @return The session duration.
     */
    int getDuration();

    /**
     * Check if session is running.
     *
     * @return true if session is running.
     */
    boolean isRunning();

    /**
     * Get current playback position.
     *
     * @return The current position.
     */
    int getPosition();

    /**
     * Set listener for events.
     *
     * @param listener The listener to notify on events.
     */
    void setListener(PlaybackListener listener);
}
