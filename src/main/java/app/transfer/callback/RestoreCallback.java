/*
 * Callback that receives a restore task's start, progress, failure counts, size, completion and
 * cable-removal events.
 */
package app.transfer.callback;

/**
 * Restore task callback
 */
public interface RestoreCallback {
    void onRestoreStart();

    void restoreProgress(int current, int total);

    void restoreFailProgress(int current, int total);

    void restoreSize(long size, long total);

    void onRestoreComplete();

    void canPullOutUSBDataCable();
}
