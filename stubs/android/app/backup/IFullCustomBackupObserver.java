// Stand-in for the phone maker's framework extension android.app.backup.IFullCustomBackupObserver:
// the binder interface through which the system's backup manager tells an app how a full backup
// or restore of a package goes. Nothing on a plain Android phone calls it.
package android.app.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IFullCustomBackupObserver extends IInterface {
    void onStartBackup() throws RemoteException;

    void onBackupPackage(String packageName) throws RemoteException;

    void onEndBackup() throws RemoteException;

    void onStartRestore() throws RemoteException;

    void onRestorePackage(String packageName) throws RemoteException;

    void onEndRestore() throws RemoteException;

    void onTimeout() throws RemoteException;

    void onCustomEndBackup(int result) throws RemoteException;

    void onCustomEndRestore(int result) throws RemoteException;

    abstract class Stub extends Binder implements IFullCustomBackupObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
