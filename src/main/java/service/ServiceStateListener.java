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
}
