/*
 * Fans out android.os.Message objects to every Handler registered for the message's what code. A
 * SparseArray maps each what value to a HandlerList: register creates the list on first use, and
 * unregister removes a handler but leaves its list in place even when it becomes empty. The three
 * outer methods synchronize on the dispatcher, so registration and dispatch never interleave.
 * InstanceHolder keeps one shared dispatcher, returned by getInstance, but the public constructor
 * lets other code create more.
 */
package app.quavalix;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;

public class MessageDispatcher {

    public SparseArray<HandlerList> handlers = new SparseArray<>();

    public MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    public synchronized void dispatch(Message msg) {
        if (msg == null) {
            return;
        }
        HandlerList handlerList = handlers.get(msg.what);
        if (handlerList != null) {
            handlerList.dispatch(msg);
        }
    }

    public synchronized boolean register(int messageWhat, Handler handler) {
        HandlerList handlerList = handlers.get(messageWhat);
        if (handlerList == null) {
            handlerList = new HandlerList();
            handlers.put(messageWhat, handlerList);
        }
        return handlerList.add(handler);
    }

    public synchronized boolean unregister(int messageWhat, Handler handler) {
        HandlerList handlerList = handlers.get(messageWhat);
        if (handlerList != null) {
            return handlerList.remove(handler);
        }
        return false;
    }

    public static class HandlerList {

        public ArrayList<Handler> handlers = new ArrayList<>();

        public void dispatch(Message msg) {
            for (Handler handler : handlers) {
                // Message.obtain(handler) sets the copy's target, and copyFrom brings over msg's
                // fields, so each handler receives its own Message and the caller's msg is never
                // sent itself.
                Message newMsg = Message.obtain(handler);
                newMsg.copyFrom(msg);
                if (handler != null) {
                    handler.sendMessage(newMsg);
                }
            }
        }

        /**
         * Duplicates are rejected: adding a handler that is already present returns false and
         * leaves a single entry.
         */
        public boolean add(Handler handler) {
            if (!handlers.contains(handler)) {
                return handlers.add(handler);
            }
            return false;
        }

        public boolean remove(Handler handler) {
            if (handlers.contains(handler)) {
                return handlers.remove(handler);
            }
            return false;
        }
    }

    public static class InstanceHolder {

        public static MessageDispatcher instance = new MessageDispatcher();

        public static MessageDispatcher getInstance() {
            return instance;
        }
    }
}
