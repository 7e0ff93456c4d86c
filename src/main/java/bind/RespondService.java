package bind;

import callback.MessageListener;
import callback.ServiceMessage;

/**
 * Takes the messages of a bound service and hands them, on its own handler's thread, to a
 * MessageListener.
 */
public interface RespondService {
    void setListener(MessageListener listener);

    void release();

    void sendMessage(int what);

    void setEnabled(boolean enable);

    void sendServiceMessage(ServiceMessage message);

    default void bindManager(MessageListener listener) {
        setListener(listener);
    }

    default void setResumed(boolean resumed) {
        setEnabled(resumed);
    }

    default void dispatch(ServiceMessage message) {
        sendServiceMessage(message);
    }
}
