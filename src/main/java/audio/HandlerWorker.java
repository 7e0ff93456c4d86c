/*
 * A HandlerThread whose messages go to its own handleMessage, which subclasses override.
 * startThreadIfNeeded must run before postMessage, because getLooper returns null for a thread
 * that has not been started.
 */
package audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.log.Logger;

public class HandlerWorker extends HandlerThread implements Handler.Callback {

    /**
     * Set on the worker thread in onLooperPrepared; while it is still null, postMessage builds an
     * equivalent handler.
     */
    public volatile Handler handler = null;

    public HandlerWorker(String name) {
        super(name);
    }

    public void postMessage(int what, Object obj) {
        Handler h = handler;
        if (h == null) {
            // getLooper() waits until the started thread has prepared its looper.
            h = new Handler(getLooper(), this);
        }
        h.obtainMessage(what, obj).sendToTarget(); // 将消息发到消息队列
    }

    public void startThreadIfNeeded() {
        // A thread that has finished is not alive but cannot be started again; start then throws,
        // and the error is logged.
        if (!isAlive()) {
            try {
                start();
            } catch (IllegalThreadStateException ex) {
                Logger.error("HandlerThreadWrapper", "startThread error.");
            }
        }
    }

    @SuppressWarnings("unused")
    public boolean handleMessage(Message msg) {
        // 子类实现，做具体的消息处理
        return false;
    }

    @Override
    public void onLooperPrepared() {
        handler = new Handler(getLooper(), this);
    }
}
