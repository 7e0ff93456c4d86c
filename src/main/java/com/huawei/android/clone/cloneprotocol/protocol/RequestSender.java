/*
 * Runs a background thread with its own Looper and a Handler that passes each message to the
 * callback given at construction. The thread is created and started lazily on the first
 * sendInnerReq, which blocks until the handler exists and then queues the message.
 */
package com.huawei.android.clone.cloneprotocol.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.Logger;

public class RequestSender {
    public static final String TAG = "RequestSender";

    public volatile Thread mReqThread = null;
    public Handler mReqHandler;
    public final Handler.Callback mCallback;

    public RequestSender(Handler.Callback callback) {
        mCallback = callback;
    }

    private Thread getInnerReqThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare must come first, because the no-argument Handler binds to the
                // Looper of the thread that creates it.
                Looper.prepare();
                mReqHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // With a null callback, messages are taken off the queue and dropped.
                        if (mCallback != null) {
                            mCallback.handleMessage(msg);
                        }
                    }
                };
                // notifyAll runs after mReqHandler is assigned, so woken waiters find it set;
                // Looper.loop then blocks this thread for good.
                synchronized (RequestSender.this) {
                    RequestSender.this.notifyAll();
                }
                Looper.loop();
            }
        });
    }

    private void waitInnerReqThreadStared() {
        // Holding the lock makes sure only one thread is created and started; the while loop
        // re-checks after every wakeup, including spurious ones.
        synchronized (this) {
            if (mReqThread == null) {
                mReqThread = getInnerReqThread();
            }

            if (mReqThread.getState() == Thread.State.NEW) {
                mReqThread.start();
            }

            while (mReqHandler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Logger.e(TAG, "InterruptedException ", e.getMessage());
                    // After an interrupt the wait stops and mReqHandler may still be null.
                    break;
                }
            }
        }
    }

    public void sendInnerReq(Message msg) {
        waitInnerReqThreadStared();
        // The field is read once into a local; if it is still null after an interrupted wait, the
        // message is not sent.
        Handler reqHandler = mReqHandler;
        if (reqHandler != null) {
            reqHandler.sendMessage(msg);
        }
    }
}
