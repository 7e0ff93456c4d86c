/*
 * Implements BackupServiceCallback by queuing messages on an Android Handler and, on that
 * handler's thread, turning five what codes into OperationProgressListener calls. Those calls are
 * category prepare start and end, category operate start, all-category end, and app install start.
 * Any other code goes to handleOtherMessage. sendRemoteMessage wraps the message's obj together
 * with the remote client callback in a RemoteClientMessage before queuing it. enabled is checked
 * at delivery time, and release clears the operation, the message listener and the progress
 * listener.
 */
package app.backup.module;

import android.os.Handler;
import android.os.Message;

import com.hihonor.android.backup.backupremoteservice.IRemoteClientCallback;

import java.lang.ref.WeakReference;

import service.BackupServiceCallback;
import callback.MessageListener;
import callback.OperationProgressListener;
import callback.ServiceMessage;
import app.remote.RemoteClientMessage;

public class RemoteClientHandler implements BackupServiceCallback {
    public boolean enabled = true;

    public ServiceOperation operation;

    public MessageListener callback;

    public OperationProgressListener listener;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so every message is
     * handled on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!enabled) {
                return;
            }
            handleServiceMessage(msg);
        }
    };

    @Override
    public void setListener(MessageListener listener) {
        callback = listener;
    }

    @Override
    @SuppressWarnings("checkstyle:NullAssignment")
    public void release() {
        operation = null;
        callback = null;
        listener = null;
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
    public void handleServiceMessage(Message msg) {
        // Each listener call is skipped when no progress listener is set, for example after
        // release.
        switch (msg.what) {
            case 19:
                if (listener != null) {
                    listener.onCategoryPrepareStart();
                }
                break;
            case 1052:
                if (listener != null) {
                    listener.onCategoryPrepareEnd();
                }
                break;
            case 1053:
                if (listener != null) {
                    listener.onCategoryOperateStart();
                }
                break;
            case 2000:
                if (listener != null) {
                    listener.onAllCategoryEnd();
                }
                break;
            case 1055:
                if (listener != null) {
                    listener.onInstallAppStart();
                }
                break;
            default:
                handleOtherMessage(msg);
        }
    }

    @Override
    public void setProgressListener(OperationProgressListener listener) {
        WeakReference<OperationProgressListener> weakReference = new WeakReference<>(listener);
        this.listener = weakReference.get();
    }

    @Override
    public void setOperation(ServiceOperation operation) {
        this.operation = operation;
    }

    @Override
    public void sendRemoteMessage(ServiceMessage message, IRemoteClientCallback callback) {
        if (message == null) {
            return;
        }
        // The receiver gets a RemoteClientMessage as msg.obj instead of the original object, so
        // the remote callback travels with the message.
        RemoteClientMessage serviceCallback =
                new RemoteClientMessage(message.getObj(), callback);
        Message msg = handler.obtainMessage(message.getWhat(),
                message.getArg1(),
                message.getArg2(),
                serviceCallback);
        msg.setData(message.getData());
        handler.sendMessage(msg);
    }

    public void handleOtherMessage(Message msg) {
        throw new NullPointerException();
    }
}
