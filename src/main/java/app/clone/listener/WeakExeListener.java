/*
 * Forwards memory-low, memory-disabled and general execution messages to an ExeCallback held only
 * weakly, so registering this listener does not keep the callback alive; once the callback is
 * collected, messages are dropped without error.
 */
package app.clone.listener;

import android.os.Message;

import app.log.Logger;

import java.lang.ref.WeakReference;

import message.BaseMessageManager;

/**
 * Forwards message callbacks to an ExeCallback that is only weakly referenced.
 *
 */
public class WeakExeListener extends BaseMessageManager {
    public WeakReference<ExeCallback> listenerRef;

    public WeakExeListener(ExeCallback listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onMemoryLow(Message msg) {
        Logger.info("ExeListener", "onMemoryLow");
        // Reads the reference once into a local, so the callback cannot be collected between the
        // null check and the call.
        ExeCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onMemoryLow(msg);
        }
    }

    @Override
    public void onMemoryDisable(Message msg) {
        Logger.info("ExeListener", "onMemoryDisable");
        ExeCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onMemoryDisable(msg);
        }
    }

    @Override
    public void onExeEvent(Message message) {
        ExeCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onExeEvent(message);
        }
    }
}
