package service;

import android.content.Context;
import android.os.Message;

import com.hihonor.android.backup.backupremoteservice.IRemoteClientCallback;

import app.backup.module.ServiceOperation;
import callback.MessageListener;
import callback.OperationProgressListener;
import callback.ServiceMessage;

/**
 * Receives the backup service's callbacks for one screen and hands them, as Messages on its
 * handler's thread, to the screen's listeners and operation.
 */
public interface BackupServiceCallback {
    void setListener(MessageListener listener);

    void release();

    void sendMessage(int what);

    void setEnabled(boolean enable);

    void handleServiceMessage(Message msg);

    void setProgressListener(OperationProgressListener listener);

    void setOperation(ServiceOperation operation);

    void sendRemoteMessage(ServiceMessage message, IRemoteClientCallback callback);

    default void onCallback(ServiceCallbackEvent event, IRemoteClientCallback callback) {
        if (event == null) {
            return;
        }
        sendRemoteMessage(new ServiceMessage(event.getMsgId(), event.getMsgType(), event.getParam(),
            event.getText(), event.getData()), callback);
    }

    default void sendEvent(int what) {
        sendMessage(what);
    }

    default void onError(int what) {
        sendMessage(what);
    }

    default void cleanup() {
        release();
    }

    default void setResumed(boolean resumed) {
        setEnabled(resumed);
    }

    default void setServiceOperation(ServiceOperation operation) {
        setOperation(operation);
    }

    default void setExecuteOperation(ServiceOperation operation) {
        setOperation(operation);
    }

    default void addMessageListener(MessageListener listener) {
        setListener(listener);
    }

    default void addListener(MessageListener listener) {
        setListener(listener);
    }

    default void setMessageListener(MessageListener listener) {
        setListener(listener);
    }

    /** The handlers reach the application through AppActivityManager; the screen is not kept. */
    default void setContext(Context context) {
    }

    default void setActivity(Context activity) {
    }
}
