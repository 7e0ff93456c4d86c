package ge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Pair;

import com.aldenex.transfersdk.server.BackupService;

import java.io.IOException;

/**
 * Worker-thread side of the backup service: runs each request that ReplyHandler passed on and
 * answers the caller with the same code. The request's data carries "user_id", the backup
 * arguments under "args" and the task id under "task_id"; answers carry "size", the read end
 * of the backup pipe under "fd", or the task result under "result" and "message".
 */
public class WorkerHandler extends Handler {
    private static final String TAG = "BRE-WorkerHandler";
    private final BackupService service;

    public WorkerHandler(BackupService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        int userId = data.getInt("user_id", 0);
        Bundle args = data.getBundle("args");
        String taskId = data.getString("task_id", "");
        Bundle reply = new Bundle();
        switch (msg.what) {
            case ReplyHandler.MSG_ESTIMATE_SIZE:
                reply.putLong("size", service.estimateDataSize(userId, args != null ? args : new Bundle()));
                break;
            case ReplyHandler.MSG_BACKUP:
                try {
                    ParcelFileDescriptor fd = service.backupData(userId, args != null ? args : new Bundle(), taskId);
                    reply.putParcelable("fd", fd);
                } catch (IOException e) {
                    Log.e(TAG, "backupData failed " + e.getMessage());
                }
                break;
            case ReplyHandler.MSG_CANCEL:
                service.cancelBackup();
                break;
            case ReplyHandler.MSG_QUERY_RESULT:
                Pair<Boolean, String> result;
                synchronized (service.getTaskResults()) {
                    result = service.getTaskResults().get(taskId);
                }
                reply.putBoolean("result", result == null || result.first);
                reply.putString("message", result == null ? "SUCCESS" : result.second);
                break;
            default:
                Log.e(TAG, "unknown request " + msg.what);
                return;
        }
        service.sendReply(msg.replyTo, msg.what, reply);
    }
}
