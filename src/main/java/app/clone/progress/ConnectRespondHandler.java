/*
 * Handles remote client messages for the connect step. Message 1074 goes straight to the callback,
 * while 1073 stores a message and 1075 sets a request flag. The stored message is forwarded only
 * after both have arrived, whichever comes first. The flags and the stored message are public
 * state that this class never clears, so a later 1073 or 1075 forwards again.
 */
package app.clone.progress;

import android.os.Message;

import app.backup.module.RemoteClientHandler;
import app.log.Logger;

public class ConnectRespondHandler extends RemoteClientHandler {
    private static final String TAG = "ConnectRespondService";
    public Message pendingDeviceMessage = null;
    public boolean deviceReceived = false;
    public boolean ftpRequested = false;

    // opens the ftp only once both the device message and the open request have arrived
    public final void tryOpenFtp() {
        if (ftpRequested && deviceReceived) {
            if (callback != null && pendingDeviceMessage != null) {
                Logger.info(TAG, "begin open ftp");
                callback.onMessage(pendingDeviceMessage);
            } else {
                Logger.e(TAG, "callback or deviceMsg is null");
            }
        }
    }

    @Override
    public void handleOtherMessage(Message msg) {
        // Without a callback, every message is dropped, including 1073 and 1075, so their flags
        // stay unset.
        if (callback == null) {
            return;
        }
        if (msg == null) {
            return;
        }

        Logger.d(TAG, "msg.what=", msg.what);

        switch (msg.what) {
            case 1073:
                Logger.trace(TAG, "save device msg ", msg.what);
                // Stores a copy rather than msg itself, so the forwarded message does not depend
                // on the caller's instance after this handler returns.
                pendingDeviceMessage = Message.obtain(msg);
                deviceReceived = true;
                tryOpenFtp();
                break;
            case 1074:
                callback.onMessage(msg);
                break;
            case 1075:
                Logger.trace(TAG, "request open ftp ", msg.what);
                ftpRequested = true;
                tryOpenFtp();
                break;
            default:
                break;
        }
    }
}
