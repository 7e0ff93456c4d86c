package message;

import android.os.Message;

import callback.MessageListener;

/**
 * A MessageListener whose subclasses override only the hooks they care about. The device
 * information of the other phone (1073, with its capacity) and the risk app list (1074) have their
 * own hooks; every other message reaches onExeEvent. A hook that is not overridden passes the
 * message on, down to handleOtherMessage.
 */
public class BaseMessageManager implements MessageListener {
    public static final int MSG_DEVICE_INFO = 1073;
    public static final int MSG_APP_RISK_INFO = 1074;

    @Override
    public void onMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.what == MSG_DEVICE_INFO) {
            onCapacityReceived(msg);
        } else if (msg.what == MSG_APP_RISK_INFO) {
            onAppRiskInfo(msg);
        } else {
            onExeEvent(msg);
        }
    }

    @Override
    public void onFileSystemError(Message msg) {
        onMemoryDisable(msg);
    }

    @Override
    public void onStorageNotEnough(Message msg) {
        onMemoryLow(msg);
    }

    @Override
    public void onAppsSizeEnd() {
    }

    public void onCapacityReceived(Message msg) {
        handleMessage(msg);
    }

    public void onAppRiskInfo(Message msg) {
        handleMessage(msg);
    }

    public void onExeEvent(Message msg) {
        handleMessage(msg);
    }

    public void handleMessage(Message msg) {
        onHandleOtherMsg(msg);
    }

    public void onHandleOtherMsg(Message msg) {
        handleOtherMessage(msg);
    }

    public void handleOtherMessage(Message msg) {
    }

    public void onMemoryLow(Message msg) {
    }

    public void onMemoryDisable(Message msg) {
    }
}
