package playback;

import app.ftp.observer.FtpTransferObserver;

/**
 * Interface for controlling playback.
 */
public interface PlaybackController {

    /**
     * Begin playback operation.
     */
    void start();

    /**
     * Stop playback.
     */
    void stop();

    /**
     * Set parameter for playback.
     *
     * @param param The parameter to set.
     * @param value The parameter value.
     */
    void setParameter(String param, int value);

    /**
     * Set playback listener.
     *
     * @param listener The listener to notify on playback events.
     */
    void setListener(PlaybackListener listener);

    /**
     * Set session for playback.
     *
     * @param session The session to use for playback.
     */
    void setSession(FtpTransferObserver session);

    /**
     * Start recording.
     *
     * @param filePath The file path.
     * @param bitRate The bit rate.
     * @param sampleRateInHz The sample rate in Hz.
     * @param channel The channel setting.
     * @param sizeLimit The size limit.
     */
    void startRecord(String filePath, int bitRate, int sampleRateInHz, int channel, long sizeLimit);

    /**
     * Configure the controller.
     *
     * @param tarId   The id.
     * @param path    The path.
     * @param camera  The camera description.
     * @param user    The user info.
     */
    void configure(String tarId, String path, String camera, String user);

    /**
     * Initialize the playback controller.
     */
    void init();

    /**
     * Get current playback state.
     *
     * @return The current state value.
     */
    int getState();

    /**
     * Set playback volume.
     *
     * @param volume The volume level to set.
     */
    void setVolume(int volume);

    /**
     * Release resources used by playback.
     */
    void release();

    /**
     * Reset the playback controller.
     */
    void reset();
}
