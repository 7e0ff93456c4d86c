package app.analytics;

/**
 * Result callback.
 */
public interface ResultCallback2 {
    /**
     * callback
     *
     * @param resultCode resultCode
     * @param msg msg
     */
    void onResult(int resultCode, String msg);
}
