/*
 * Defines a Binder IPC contract with one call, `callback`, which carries three ints, a string, an
 * optional Bundle and a client callback binder. On the caller side, Proxy packs the arguments into
 * a Parcel and sends transaction 1 one-way. On the receiving side, Stub.onTransact reads them back
 * and calls the implementation's `callback`. Proxy must write the fields in exactly the order Stub
 * reads them, and both sides must use the same descriptor string.
 */
package com.huawei.android.backup.backupremoteservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
    void callback(int i, int i2, int i3, String str, Bundle bundle, IRemoteClientCallback iRemoteClientCallback) throws RemoteException;

    public abstract class Stub extends Binder implements IRemoteServiceCallback {
        /**
         * Returns null for a null binder. If the binder belongs to this process and holds a local
         * IRemoteServiceCallback, that object is returned directly and no Parcel marshalling
         * happens; any other binder is wrapped in a new Proxy.
         */
        public static IRemoteServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.huawei.android.backup.backupremoteservice.IRemoteServiceCallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteServiceCallback)) {
                return new Proxy(iBinder);
            }
            return (IRemoteServiceCallback) queryLocalInterface;
        }

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when caller and implementation share a process.
            attachInterface(this, "com.huawei.android.backup.backupremoteservice.IRemoteServiceCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only transaction code 1 runs the callback. The descriptor query is answered with the
            // descriptor string, and every other code goes to Binder's default handling.
            if (i != 1) {
                // 1598968902 is the interface descriptor query transaction
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString("com.huawei.android.backup.backupremoteservice.IRemoteServiceCallback");
                return true;
            }
            // Checks the interface token that Proxy writes first, so a parcel built for another
            // interface is rejected before any field is read.
            parcel.enforceInterface("com.huawei.android.backup.backupremoteservice.IRemoteServiceCallback");
            // Reads in Proxy's write order: three ints, a string, a presence int (0 gives a null
            // Bundle, otherwise a Bundle follows), then the client binder. Nothing is written to
            // the reply parcel, which matches the one-way send.
            callback(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null, IRemoteClientCallback.RemoteClientCallbackStub.asInterface(parcel.readStrongBinder()));
            return true;
        }

        public static class Proxy implements IRemoteServiceCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void callback(int i, int i2, int i3, String str, Bundle bundle, IRemoteClientCallback iRemoteClientCallback) throws RemoteException {
                // The parcel comes from the platform pool and no reply parcel is obtained, because
                // the one-way transaction returns nothing to wait for.
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.huawei.android.backup.backupremoteservice.IRemoteServiceCallback");
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    obtain.writeInt(i3);
                    obtain.writeString(str);
                    // The presence flag of 1 or 0 tells Stub whether Bundle data follows, so a
                    // null Bundle can cross the process boundary.
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // A null client callback is sent as a null binder rather than being skipped,
                    // which keeps the field count the same for the reader.
                    obtain.writeStrongBinder(iRemoteClientCallback != null ? iRemoteClientCallback.asBinder() : null);
                    // flag 1 makes the call one-way
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException.
                    obtain.recycle();
                }
            }
        }
    }
}
