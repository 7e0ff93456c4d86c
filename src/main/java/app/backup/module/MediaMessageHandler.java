package app.backup.module;

import android.os.Message;

import app.log.Logger;
import listener.GridOperationListener;

public class MediaMessageHandler extends RemoteClientHandler{
    public GridOperationListener mediaListener;
    @Override
    public void handleOtherMessage(android.os.Message message) {
        // The listener is resolved on first use and kept; while operation is not a
        // GridOperationListener, the lookup is repeated on each message.
        if (mediaListener == null){
            mediaListener = resolveListener();
        }
        // A null message is dropped; cases that need the listener are skipped without one.
        if (message == null) {
            return;
        }

        switch (message.what) {
            case 1069:
                Logger.i("GetItemNumRespondService", "getAppsSize end");
                if (callback != null) {
                    callback.onAppsSizeEnd();
                }
                break;
            case 67:
            // Codes 67 and 1057 are both reported as file system errors.
            case 1057:
                if (callback != null) {
                    callback.onFileSystemError(message);
                }
                break;
            case 15:
                if (callback != null) {
                    callback.onStorageNotEnough(message);
                }
                break;
            case 1061:
                // Only the message's data Bundle is passed, not the message.
                if (mediaListener != null) mediaListener.setGridModulesNumAndSize(message.getData());
                break;
            case 1068:
                if (mediaListener != null) mediaListener.onAppSizeMessage(message);
                break;
            // Unmatched codes go to callback.onMessage when a callback is set.
            default:
                if (callback != null) {
                    callback.onMessage(message);
                }
                break;
        }
    }

    public final GridOperationListener resolveListener() {
        // Returns operation cast to the listener type when it implements GridOperationListener,
        // otherwise null.
        if (operation != null && operation instanceof GridOperationListener)
            return (GridOperationListener)operation;
        else
            return null;
    }
}
