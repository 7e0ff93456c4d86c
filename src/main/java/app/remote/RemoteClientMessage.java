package app.remote;

import com.hihonor.android.backup.backupremoteservice.IRemoteClientCallback;

/**
 * A remote service message's object, the module's logic name, with the client callback that
 * came with it; RemoteClientHandler sends it on as msg.obj.
 */
public class RemoteClientMessage {
    public final Object obj;

    public final IRemoteClientCallback callback;

    public RemoteClientMessage(Object obj, IRemoteClientCallback callback) {
        this.obj = obj;
        this.callback = callback;
    }

    public String getLogicName() {
        return obj instanceof String ? (String) obj : null;
    }

    public IRemoteClientCallback getCallback() {
        return callback;
    }
}
