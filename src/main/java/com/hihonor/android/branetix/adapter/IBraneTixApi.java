/*
 * Client side of a Binder interface with one call, applyForResourceUse. Stub.asInterface returns
 * the local object when the binder lives in this process, and otherwise wraps the binder in a
 * Proxy. The Proxy flattens the arguments into a Parcel under the interface token, sends
 * transaction 9, and reads back an exception status followed by a boolean. When transact returns
 * false and a default implementation has been set, the proxy passes the call to that
 * implementation instead.
 */
package com.hihonor.android.branetix.adapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBraneTixApi extends IInterface {
    public static abstract class Stub extends Binder implements IBraneTixApi {
        public static IBraneTixApi asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(
                    "com.hihonor.android.branetix.adapter.IBraneTixApi");
            // A local match means the caller is in the same process, so calls go straight to that
            // object without any parceling.
            if (iin != null && iin instanceof IBraneTixApi)
                return (IBraneTixApi) iin;
            return new Proxy(obj);
        }

        public static IBraneTixApi getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IBraneTixApi {
            public IBinder mRemote;
            /**
             * Fallback used when transact returns false; it stays null until something assigns it.
             */
            public static IBraneTixApi sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public boolean applyForResourceUse(String protectedType, boolean enabled, String pkgName, int uid, long timeout, String extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.branetix.adapter.IBraneTixApi");
                    _data.writeString(protectedType);
                    // Booleans travel as an int, 1 for true and 0 for false; the reply is decoded
                    // the same way, with any nonzero value meaning true.
                    int i = 1;
                    if (!enabled)
                        i = 0;
                    _data.writeInt(i);
                    _data.writeString(pkgName);
                    _data.writeInt(uid);
                    _data.writeLong(timeout);
                    _data.writeString(extra);
                    boolean _status = mRemote.transact(9, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().applyForResourceUse(protectedType, enabled, pkgName, uid, timeout, extra);

                    _reply.readException();
                    i = _reply.readInt();
                    return i != 0;
                } finally {
                    // Both parcels are recycled on every path, including the fallback return and
                    // any thrown exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }

    boolean applyForResourceUse(String protectedType, boolean enabled, String pkgName, int uid, long timeout, String extra) throws RemoteException;
}
