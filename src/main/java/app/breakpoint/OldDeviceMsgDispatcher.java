/*
 * Binds a fixed set of old-phone message ids to a single OldDeviceLogicHandler through the shared
 * MessageDispatcher, and posts messages to a separately held handler list. register and unregister
 * check isRegistered, so repeated calls do nothing. unregister also empties the handler list.
 * Changes to that list and posts from it are both made under LOCK.
 */
package app.breakpoint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.quavalix.MessageDispatcher;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

// Message dispatcher class by old phone
public class OldDeviceMsgDispatcher {
    /**
     * Every id here is registered to and unregistered from logicHandler; an id with no case in
     * OldDeviceLogicHandler arrives there and is ignored.
     */
    public static final int[] MESSAGE_IDS = {0, 1, 2, 4, 6, 9, 10, 11, 12, 13, 14, 21, 23, 24, 38, 19, 20, 26, 27, 28,
        32, 29, 35, 36, 45, 48, 50};

    public static final Object LOCK = new Object();
    public static OldDeviceMsgDispatcher INSTANCE = new OldDeviceMsgDispatcher();
    public List<Handler> handlers = new ArrayList<>();
    /**
     * Created when the singleton is initialised and bound to the looper of that thread;
     * Looper.myLooper() returns null on a thread without one.
     */
    public Handler logicHandler = new OldDeviceLogicHandler(Looper.myLooper());
    /**
     * Read and written without LOCK, unlike the handler list.
     */
    public boolean isRegistered = false;

    public static OldDeviceMsgDispatcher getInstance() {
        return INSTANCE;
    }

    public void register() {
        Logger.info("OldDeviceMsgDefine", "Register old phone message,the handler is logicHandler.");
        if (!isRegistered) {
            for (int messageId : MESSAGE_IDS) {
                MessageDispatcher.getInstance().register(messageId, logicHandler);
            }
            isRegistered = true;
        }
    }

    /**
     * Replaces any earlier handler, so the list holds at most one; a null handler is stored but
     * skipped by dispatch.
     */
    public void setHandler(Handler handler) {
        synchronized (LOCK) {
            handlers.clear();
            handlers.add(handler);
        }
    }

    /**
     * Each handler gets its own Message carrying the same Bundle; holding LOCK stops setHandler or
     * unregister changing the list during the loop.
     */
    public void dispatch(int msgId, int arg1, int arg2, Object object, Bundle bundle) {
        synchronized (LOCK) {
            for (Handler handler : handlers) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(msgId, arg1, arg2, object);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Unregister old devices message from message dispatcher.
     */
    public void unregister() {
        Logger.infoWithValue("OldDeviceMsgDefine", "mLogicHandler start unregisterOldPhoneMsg the mIsMsgRegistered : ", isRegistered);
        // The handler list is cleared only when registered; a handler set while unregistered stays
        // in place.
        if (isRegistered) {
            for (int messageId : MESSAGE_IDS) {
                MessageDispatcher.getInstance().unregister(messageId, logicHandler);
            }
            isRegistered = false;
            synchronized (LOCK) {
                handlers.clear();
            }
        }
    }
}
