package app.clone.listener;

import android.os.Message;

/**
 * Receiver of the callbacks forwarded by WeakExeListener.
 *
 */
public interface ExeCallback {
    /**
     * Called when memory is low.
     *
     * @param msg message of the event
     */
    void onMemoryLow(Message msg);

    /**
     * Called when memory is not usable.
     *
     * @param msg message of the event
     */
    void onMemoryDisable(Message msg);

    /**
     * Called for the general event forwarded by the listener.
     *
     * @param msg message of the event
     */
    void onExeEvent(Message msg);
}
