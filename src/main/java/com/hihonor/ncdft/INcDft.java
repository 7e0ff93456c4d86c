/*
 * Declares a Binder interface for sending one connectivity report (a network state string, an
 * integer result and a message) and lets clients call it across processes. Stub.asInterface turns
 * an IBinder into a usable INcDft, and Proxy packs the arguments into a Parcel and makes a
 * blocking transaction.
 */
package com.hihonor.ncdft;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INcDft extends IInterface {
    void connectivityDftReport(String netState, int result, String msg) throws RemoteException;

     public static abstract class Stub extends Binder implements INcDft {
        public static INcDft asInterface(IBinder obj) {
            if (obj == null) {
            return null;
        }
        // A binder in the same process hands back its local object, so calls skip parceling;
        // otherwise, or if that object is not an INcDft, a Proxy wraps the remote binder.
        IInterface iin = obj.queryLocalInterface("com.hihonor.ncdft.INcDft");
        if (iin != null && iin instanceof INcDft) {
            return (INcDft) iin;
            }
            return new Proxy(obj);
        }
        public static class Proxy implements INcDft {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void connectivityDftReport(String netState, int result, String msg)
            throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.ncdft.INcDft");
                    data.writeString(netState);
                    data.writeInt(result);
                    data.writeString(msg);
                    // Transaction code 4 with flag 0 is a synchronous call that waits for the
                    // reply, and the receiver must read the token, string, int and string in this
                    // same order.
                    remote.transact(4, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
