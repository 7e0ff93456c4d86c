/*
 * Routes result messages to the inherited callback. Codes 67 and 1057 are reported as file system
 * errors and code 15 as insufficient storage, each before the matching callback method runs; every
 * other code goes to onMessage.
 */
package app.backup.module;

import android.os.Message;

import app.clone.report.BiTraceReporter;
import app.resources.AppActivityManager;

/**
 * The handler of receiving result message
 *
 */
public class ResultMessageHandler extends RemoteClientHandler {
    @Override
    public void handleOtherMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 67:
            case 1057:
                BiTraceReporter.reportError(AppActivityManager.getInstance().getApplication(),
                    "file system exception.", "9");
                // The error report is sent even when no callback is set.
                if (callback != null) {
                    callback.onFileSystemError(msg);
                }
                break;
            case 15:
                BiTraceReporter.reportError(AppActivityManager.getInstance().getApplication(),
                    "availableSize not enough.", "8");
                if (callback != null) {
                    callback.onStorageNotEnough(msg);
                }
                break;
            default:
                if (callback != null) {
                    callback.onMessage(msg);
                }
                break;
        }
    }
}
