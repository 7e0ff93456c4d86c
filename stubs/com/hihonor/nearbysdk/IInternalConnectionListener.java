// Stand-in for the nearby SDK's AIDL IInternalConnectionListener: a client's callback for the
// connections NearbyService opens. In-process only: Stub is a local Binder.
package com.hihonor.nearbysdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInternalConnectionListener extends IInterface {
    void onConnectionChange(NearbyDevice device, int status) throws RemoteException;

    void onReceive(NearbyDevice device, byte[] data) throws RemoteException;

    void onStatusChange(int status) throws RemoteException;

    abstract class Stub extends Binder implements IInternalConnectionListener {
        private static final String DESCRIPTOR = "com.hihonor.nearbysdk.IInternalConnectionListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInternalConnectionListener asInterface(IBinder binder) {
            return binder == null ? null : (IInternalConnectionListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
