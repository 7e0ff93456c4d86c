// Stands in for the phone maker's framework binder interface android.app.backup.IBackupConfirmObserver:
// the backup service calls onBackupConfirm when a package's backup or restore is confirmed.
package android.app.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBackupConfirmObserver extends IInterface {
    void onBackupConfirm(int userId, boolean succeed, int resultCode) throws RemoteException;

    /** Local binder side of the observer. */
    abstract class Stub extends Binder implements IBackupConfirmObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
