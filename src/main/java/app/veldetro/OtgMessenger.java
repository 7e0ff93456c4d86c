package app.veldetro;

import android.os.Handler;
import android.os.Message;

/**
 * Sends OTG restore status messages (what code plus module info) to a UI handler.
 */
public final class OtgMessenger {
    private OtgMessenger() {
    }

    public static void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public static void postMessage(Handler handler, int what, Object obj) {
        sendMessage(handler, what, obj);
    }

    public static void sendEmptyMessage(Handler handler, int what) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(what);
    }
}
