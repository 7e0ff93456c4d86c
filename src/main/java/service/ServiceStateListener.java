package service;

/**
 * Told how the bound backup service is doing: ready, aborted, failed to start, disconnected or
 * timed out.
 */
public interface ServiceStateListener {
    void onServiceAbort();

    void onServiceInitFail();

    void onServiceReady();

    void onServiceDisconnect();

    void onServiceTimeOut();

    /** The service dropped and is being bound again (event 1053); screens that run a task resume it. */
    default void onServiceRestart() {
    }
}
