/*
 * Runs requests on one lazily started background thread with its own Looper. The first
 * sendInnerReq starts the thread and blocks until its Handler exists; after that, each Message is
 * queued and handed, in send order, to the callback given at construction. The object monitor
 * coordinates the start: the worker sets mReqHandler and then calls notifyAll, while senders wait
 * in a loop until it is set.
 */
package com.hihonor.android.clone.cloneprotocol.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.Logger;

/**
 * 发送请求管理器
 */
public class RequestSender {
    private static final String TAG = "RequestSender";
    private final Handler.Callback mCallback;
    private volatile Thread mReqThread = null;
    private Handler mReqHandler;

    public RequestSender(Handler.Callback callback) {
        mCallback = callback;
    }

    private Thread getInnerReqThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // prepare must run before the Handler is created, because the no-argument Handler
                // binds to the looper of the thread that creates it.
                Looper.prepare();
                mReqHandler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (mCallback != null) {
                            mCallback.handleMessage(message);
                        }
                    }
                };
                // Wakes waiting senders only after mReqHandler is set, so their loop sees a
                // non-null handler.
                synchronized (RequestSender.this) {
                    RequestSender.this.notifyAll();
                }
                Looper.loop();
            }
        });
    }

    private void waitInnerReqThreadStared() {
        synchronized (this) {
            if (mReqThread == null) {
                mReqThread = getInnerReqThread();
            }
            if (mReqThread.getState() == Thread.State.NEW) {
                mReqThread.start();
            }
            // An interrupt ends the wait early; mReqHandler may then still be null, and
            // sendInnerReq drops the message.
            while (mReqHandler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Logger.error(TAG, "InterruptedException ", e.getMessage());
                    break;
                }
            }
        }
    }

    public void sendInnerReq(Message message) {
        waitInnerReqThreadStared();
        if (mReqHandler != null) {
            mReqHandler.sendMessage(message);
        }
    }
}
