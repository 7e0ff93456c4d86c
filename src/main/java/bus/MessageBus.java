package bus;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import message.frame.MessageFrame;

/**
 * Delivers the frames that the iPhone link receives to the screens registered for each frame type.
 * Delivery runs on the posting thread.
 */
public class MessageBus {
    /** The loopback port of the iPhone link for the current session, set by prepare. */
    public static volatile int currentPort = 27015;

    private static final int BASE_PORT = 27015;
    private static final SparseArray<List<MessageListener>> LISTENERS = new SparseArray<>();

    /**
     * A screen listening on the bus. A screen overrides the form that it names.
     */
    public interface MessageListener {
        default void onMessageReceived(MessageFrame frame) {
            onMessageListReceived(frame);
            onMsgReceived(frame);
            onUsbEvent(frame);
        }

        default void onMessageListReceived(MessageFrame frame) {
        }

        default void onMsgReceived(MessageFrame frame) {
        }

        default void onUsbEvent(MessageFrame frame) {
        }
    }

    /** Starts a new session: old registrations are dropped and the next port is taken. */
    public static synchronized void prepare() {
        LISTENERS.clear();
        currentPort = currentPort >= BASE_PORT + 100 ? BASE_PORT : currentPort + 1;
    }

    /** The screen that registers last for a type gets its frames: the next screen of the flow takes it over. */
    public static synchronized void register(int type, MessageListener listener) {
        List<MessageListener> list = new ArrayList<>();
        list.add(listener);
        LISTENERS.put(type, list);
    }

    /** Removes the listener of a type, unless a later screen has taken the type over. */
    public static synchronized void unregister(int type, MessageListener listener) {
        List<MessageListener> list = LISTENERS.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public static synchronized void clear() {
        LISTENERS.clear();
    }

    /** Hands a received frame to the listeners of its type. */
    public static void post(MessageFrame frame) {
        List<MessageListener> targets;
        synchronized (MessageBus.class) {
            List<MessageListener> list = frame == null ? null : LISTENERS.get(frame.getType());
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (MessageListener listener : targets) {
            listener.onMessageReceived(frame);
        }
    }
}
