package com.hihonor.android.backup.backupremoteservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract of the backup service (BackupLogicService) that the clone screens bind. The
 * service runs in the app's own process, so the binder that it returns is the Stub itself and
 * asInterface hands it back without parceling.
 */
public interface IRemoteService extends IInterface {
    String DESCRIPTOR = "com.hihonor.android.backup.backupremoteservice.IRemoteService";

    /**
     * Base class of the service's binder.
     */
    abstract class Stub extends Binder implements IRemoteService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's interface from the binder that onServiceConnected gives, or null when the
         * binder is null or belongs to another process.
         *
         * @param obj IBinder
         * @return IRemoteService
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteService) {
                return (IRemoteService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    int registerCallback(int clientId, int type, IRemoteServiceCallback callback) throws RemoteException;

    int unregisterCallback(int clientId, IRemoteServiceCallback callback) throws RemoteException;

    int abortDoing(int taskId) throws RemoteException;

    int startPreloadModuleInfo(int clientId) throws RemoteException;

    int stopPreloadModuleInfo() throws RemoteException;

    int stopLoadModuleData() throws RemoteException;

    int getBackupModuleInfo(int taskId, String[] modules, Bundle extraInfo) throws RemoteException;

    int getAppsSize(int taskId, String[] packages) throws RemoteException;

    int getNewDeviceInfo(int taskId, Bundle params) throws RemoteException;

    int checkAppRiskInfo(int taskId, Bundle params) throws RemoteException;

    int doBackup(int clientId, String summary, int taskId, String[] modules, Bundle params) throws RemoteException;

    int doRestoreOneModule(int taskId, String encryptKey, String backupPath, String module, Bundle params)
        throws RemoteException;
}
