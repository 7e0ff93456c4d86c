// Stand-in for the phone maker's framework interface android.os.IBackupSessionCallback: the callback
// of a system backup session (see com.hihonor.android.app.PackageManagerEx).
package android.os;

public interface IBackupSessionCallback extends IInterface {
    void onTaskStatusChanged(int sessionId, int taskId, int statusCode, String appendData) throws RemoteException;

    abstract class Stub extends Binder implements IBackupSessionCallback {
        private static final String DESCRIPTOR = "android.os.IBackupSessionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
