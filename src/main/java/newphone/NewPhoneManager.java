package newphone;

import android.os.Handler;

import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;

import app.quavalix.MessageDispatcher;

/**
 * The new phone's side of the link: which screen's handler gets the protocol's messages
 * (1801 to 1830), and stopping the link.
 */
public class NewPhoneManager {
    public static final int FIRST_MESSAGE = 1801;
    public static final int LAST_MESSAGE = 1830;

    private static final NewPhoneManager INSTANCE = new NewPhoneManager();

    public static NewPhoneManager getInstance() {
        return INSTANCE;
    }

    public void registerHandler(Handler handler) {
        for (int what = FIRST_MESSAGE; what <= LAST_MESSAGE; what++) {
            MessageDispatcher.getInstance().register(what, handler);
        }
    }

    public void unregisterHandler(Handler handler) {
        for (int what = FIRST_MESSAGE; what <= LAST_MESSAGE; what++) {
            MessageDispatcher.getInstance().unregister(what, handler);
        }
    }

    public void stopConnection() {
        CloneProtNewPhoneAgent.getInstance().shutdown();
    }
}
