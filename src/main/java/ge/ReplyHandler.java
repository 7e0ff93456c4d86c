package ge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aldenex.transfersdk.server.BackupService;

/**
 * Main-thread side of the backup service's messenger: checks that the calling app may use the
 * service, keeps its reply messenger and hands the request to the worker thread. A caller that
 * fails the check is answered with MSG_PERMISSION_DENIED.
 */
public class ReplyHandler extends Handler {
    public static final int MSG_ESTIMATE_SIZE = 1;
    public static final int MSG_BACKUP = 2;
    public static final int MSG_CANCEL = 3;
    public static final int MSG_QUERY_RESULT = 4;
    public static final int MSG_PERMISSION_DENIED = 100;

    private final BackupService service;
    private final Handler workHandler;

    public ReplyHandler(BackupService service, Looper looper, Handler workHandler) {
        super(looper);
        this.service = service;
        this.workHandler = workHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.replyTo == null) {
            return;
        }
        if (!service.checkCallerPermission(msg.sendingUid)) {
            service.sendReply(msg.replyTo, MSG_PERMISSION_DENIED, new Bundle());
            return;
        }
        service.setClientMessenger(msg.replyTo);
        Message work = Message.obtain(workHandler, msg.what, msg.sendingUid, 0, msg.obj);
        work.setData(msg.getData());
        work.replyTo = msg.replyTo;
        workHandler.sendMessage(work);
    }
}
