/*
 * Holds a remote backup service binder and the task id it works on, set together by setService, so
 * that abort can ask the service to stop that task. A null service counts as disconnected, and
 * abort then only logs. A RemoteException from the call is logged rather than thrown.
 */
package app.backup.module;

import android.os.RemoteException;

import com.hihonor.android.backup.backupremoteservice.IRemoteService;
import app.log.Logger;

public class ServiceOperation {
    public IRemoteService remoteService;

    public int taskId;

    public void setService(int taskId, IRemoteService remoteService) {
        this.remoteService = remoteService;
        this.taskId = taskId;
    }

    /**
     * abort service operation.
     */
    public void abort() {
        try {
            Logger.info("Operation", "abort service");
            if (remoteService != null) {
                remoteService.abortDoing(taskId);
            } else {
                Logger.info("Operation", "mService is null");
            }
        } catch (RemoteException e) {
            Logger.errorParams("Operation", "abortDoing RemoteException.", e.getMessage());
        }
    }

    public boolean isServiceDisconnected() {
        return remoteService == null;
    }
}
