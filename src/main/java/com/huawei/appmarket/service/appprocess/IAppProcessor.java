/*
 * Declares a Binder interface with two remote calls: one fetches AppInfo records for a list of
 * package names, and one adds or removes a wish for a package and returns an int. Callers get an
 * implementation from Stub.asInterface. Proxy writes the interface token and the arguments into a
 * Parcel, sends them under a numeric code, then reads back any exception and the result.
 * Stub.onTransact reads the same fields in the same order, calls the local implementation and
 * writes the reply. Any change to the write order on one side must be made on the other side too.
 */
package com.huawei.appmarket.service.appprocess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IAppProcessor extends IInterface {
    String DESCRIPTOR = "com.huawei.appmarket.service.appprocess.IAppProcessor";

    public static abstract class Stub extends Binder implements IAppProcessor {
        /**
         * These codes must match the literals passed to transact in Proxy and the case labels in
         * onTransact, or calls reach the wrong method.
         */
        static final int TRANSACTION_addWish = 2;
        static final int TRANSACTION_requestAppInfoList = 1;

        public static class Proxy implements IAppProcessor {
            /**
             * Every call is sent through this binder, which may live in another process.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public List<AppInfo> requestAppInfoList(List<String> packages) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because onTransact checks it with enforceInterface
                    // before reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(packages);
                    // Flag 0 makes this a two-way call that blocks until the remote side fills the
                    // reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote with writeException; it must
                    // come before the result is read.
                    _reply.readException();
                    // Reads the format written by _Parcel.writeTypedList: a count of -1 gives
                    // null, otherwise each element is preceded by a 1 or 0 marker.
                    return _reply.createTypedArrayList(AppInfo.CREATOR);
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int addWish(String packageName, boolean isAddWish) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // The boolean travels as 1 or 0, and onTransact treats any nonzero value as
                    // true.
                    _data.writeInt(isAddWish ? 1 : 0);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object lets queryLocalInterface in the same process return it
            // directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process returns this Stub, so no
         * marshaling happens. Any other binder is wrapped in a Proxy.
         */
        public static IAppProcessor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IAppProcessor)) {
                return new Proxy(obj);
            }
            return (IAppProcessor) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // user transaction codes must carry this interface's token
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case 1:
                    // The arguments are read in the order Proxy wrote them: a string list for code
                    // 1.
                    List<AppInfo> _result = requestAppInfoList(data.createStringArrayList());
                    reply.writeNoException();
                    // Writes a null result as -1, so the proxy receives null and not an empty
                    // list.
                    _Parcel.writeTypedList(reply, _result, 1);
                    return true;
                case 2:
                    String _arg0 = data.readString();
                    boolean _arg1 = data.readInt() != 0;
                    int _result2 = addWish(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case 1598968902: // INTERFACE_TRANSACTION
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes that are not handled here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    int addWish(String str, boolean z) throws RemoteException;

    List<AppInfo> requestAppInfoList(List<String> list) throws RemoteException;

    /**
     * These helpers write typed lists and objects in the same layout that Parcel's
     * createTypedArrayList reads.
     */
    public static class _Parcel {
        private static <T extends Parcelable> void writeTypedList(Parcel p, List<T> val, int flags) {
            if (val == null) {
                // A count of -1 marks a null list. For example, the list [a, null] is written as
                // 2, then 1 and a's fields, then 0.
                p.writeInt(-1);
                return;
            }
            int N = val.size();
            p.writeInt(N);
            for (int i = 0; i < N; i++) {
                writeTypedObject(p, val.get(i), flags);
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel p, T val, int flags) {
            if (val != null) {
                // A marker of 1 comes before the fields of a non-null element. A null element is
                // written as a lone 0.
                p.writeInt(1);
                val.writeToParcel(p, flags);
                return;
            }
            p.writeInt(0);
        }

        private static <T> T readTypedObject(Parcel p, Parcelable.Creator<T> c) {
            if (p.readInt() != 0) {
                return c.createFromParcel(p);
            }
            return null;
        }
    }

    /**
     * A fallback implementation that returns null, 0 and no binder, without doing any work.
     */
    public static class Default implements IAppProcessor {
        public List<AppInfo> requestAppInfoList(List<String> list) throws RemoteException {
            return null;
        }

        public int addWish(String s, boolean isAdd) throws RemoteException {
            return 0;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
