package app.backup.module;

import android.os.Message;

import app.log.Logger;
import listener.GridOperationListener;

public class MediaMessageHandler extends RemoteClientHandler{
    public GridOperationListener mediaListener;
    @Override
    public void handleOtherMessage(android.os.Message message) {
        // Resolved lazily from the inherited operation and retried on every message until
        // operation implements GridOperationListener.
        if (mediaListener == null){
            mediaListener = resolveListener();
        }
        // With no listener, every message is dropped, including those that only go to callback.
        if (mediaListener == null || message == null) {
            return;
        }

        switch (message.what) {
            case 1069:
                Logger.p("GetItemNumRespondService", "getAppsSize end");
                if (callback != null) {
                    callback.onAppsSizeEnd();
                }
                break;
            case 67:
            // Both codes go to the same callback method.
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
                mediaListener.setGridModulesNumAndSize(message.getData());
                break;
            case 1068:
                mediaListener.onAppSizeMessage(message);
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
        if (operation != null && operation instanceof GridOperationListener)
            return (GridOperationListener)operation;
        else
            return null;
    }
}
