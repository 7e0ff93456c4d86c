/*
 * Implements RespondService by queuing messages on an Android Handler and handling them on that
 * handler's thread. What codes 1000 to 1004 and 1006 are passed to the registered MessageListener,
 * and any other code only reaches handleCommonMsg, which logs it. While enabled is false, the
 * handler drops every message at delivery time, including ones queued before the switch.
 */
package app.backup.module;

import android.os.Handler;
import android.os.Message;

import callback.MessageListener;
import bind.RespondService;
import callback.ServiceMessage;
import app.log.Logger;

public class OtgRespondService implements RespondService {
    private static final String TAG = "OtgRespondService";

    public boolean enabled = true;

    public MessageListener callback;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have one, and all handling runs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!enabled) {
                return;
            }
            handleServiceMsg(msg);
        }
    };

    @Override
    public void setListener(MessageListener listener) {
        callback = listener;
    }

    @Override
    public void release() {
        // After release, listener-bound codes are still accepted but reach no one, because
        // callback is null.
        callback = null;
    }

    @Override
    public void sendMessage(int what) {
        Message message = handler.obtainMessage(what);
        handler.sendMessage(message);
    }

    @Override
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public void sendServiceMessage(ServiceMessage message) {
        if (message == null) {
            return;
        }
        Message msg = handler.obtainMessage(message.getWhat(),
                message.getArg1(),
                message.getArg2(),
                message.getObj());
        // The Bundle is attached separately because obtainMessage only carries what, arg1, arg2
        // and obj.
        msg.setData(message.getData());
        handler.sendMessage(msg);
    }

    public void handleCommonMsg(Message msg) {
        Logger.info(TAG, "handleCommonMsg.");
    }

    public void handleServiceMsg(Message msg) {
        if (msg == null) {
            Logger.error(TAG, "handleServiceMsg msg is null.");
        } else {
            Logger.info(TAG, "handleServiceMsg msg:" + msg);
            switch (msg.what) {
                case 1000:
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1006:
                    if (callback != null) {
                        callback.onMessage(msg);
                    }
                    break;
                default:
                    handleCommonMsg(msg);
            }
        }
    }
}
