package store;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.log.Logger;
import event.Subscribe;

/**
 * The nearby module's event helper: objects register themselves, and each posted event is handed,
 * on the posting thread, to every registered object's @Subscribe method whose one parameter
 * accepts the event.
 */
public class DataStore {
    private static final String TAG = "DataStore";

    private final List<Object> subscribers = new ArrayList<>();

    public synchronized void register(Object subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.isAnnotationPresent(Subscribe.class) && types.length == 1
                        && types[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Logger.error(TAG, "deliver event failed: ", method.getName());
                    }
                }
            }
        }
    }
}
