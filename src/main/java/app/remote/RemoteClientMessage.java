package app.remote;

import com.hihonor.android.backup.backupremoteservice.IRemoteClientCallback;

/**
 * A remote service message's object (a module's logic name, an app's package name, or for
 * message 39 the stream module list in JSON) with the client callback that came with it; RemoteClientHandler sends it on as
 * msg.obj.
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

    /**
     * The object as text, as message 39 carries the stream module list in JSON.
     */
    public String getData() {
        return getLogicName();
    }

    /**
     * The object as a package name, as the app size message carries it.
     */
    public String getPackageName() {
        return getLogicName();
    }

    public IRemoteClientCallback getCallback() {
        return callback;
    }
}
