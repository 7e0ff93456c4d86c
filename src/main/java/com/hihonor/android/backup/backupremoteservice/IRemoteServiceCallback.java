/*
 * Defines a Binder IPC contract with one one-way method, which carries three ints, a string, an
 * optional Bundle and a client callback binder. Stub decodes incoming transactions and calls its
 * own callback implementation. Proxy writes the same arguments into a Parcel in the same order and
 * sends them. asInterface chooses between a same-process object and a Proxy. Both ends must agree
 * on the descriptor string and on the field order.
 */
package com.hihonor.android.backup.backupremoteservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
    /**
     * Abstract class for remote service callback stub.
     */
    abstract class Stub extends Binder implements IRemoteServiceCallback {
        /**
         * IBinder interface for get remote service callback.
         *
         * @param obj IBinder
         * @return IRemoteServiceCallback
         */
        public static IRemoteServiceCallback asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a Proxy around nothing.
            if (obj == null) {
                return null;
            }
            // When the binder is a Stub in this process, the attached local object comes back, so
            // calls skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IRemoteServiceCallback)) {
                return (IRemoteServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_callback: {
                    // Rejects a parcel whose interface token does not match this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    String _arg3;
                    _arg3 = data.readString();
                    Bundle _arg4;
                    // A leading int marks whether a Bundle follows: zero means null. This mirrors
                    // Proxy writing 1 or 0 before the Bundle.
                    if ((0 != data.readInt())) {
                        _arg4 = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg4 = null;
                    }
                    IRemoteClientCallback _arg5;
                    // The client's binder is turned back into an IRemoteClientCallback through
                    // that interface's own asInterface.
                    _arg5 = IRemoteClientCallback.RemoteClientCallbackStub.asInterface(data.readStrongBinder());
                    // No reply is written because callers send this transaction as one-way.
                    this.callback(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IRemoteServiceCallback {
            /**
             * Fallback implementation, used only when transact reports failure.
             */
            public static IRemoteServiceCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public void callback(int type, int phase, int progress, String info, Bundle result, IRemoteClientCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(phase);
                    _data.writeInt(progress);
                    _data.writeString(info);
                    if (result!=null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((callback != null))?(callback.asBinder()):(null)));
                    // With FLAG_ONEWAY and a null reply parcel, this returns without waiting for
                    // the remote side, and no result or remote exception comes back.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callback, _data, null, FLAG_ONEWAY);
                    // On failure without a default implementation set, the call is simply dropped.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().callback(type, phase, progress, info, result, callback);
                        return;
                    }

                } finally {
                    // Recycling in finally returns the parcel to the pool even if writing or
                    // transact throws.
                    _data.recycle();
                }
            }
        }

        public static IRemoteServiceCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        private static String DESCRIPTOR = "com.hihonor.android.backup.backupremoteservice.IRemoteServiceCallback";
        /**
         * The single method takes the first user transaction code.
         */
        static final int TRANSACTION_callback = (IBinder.FIRST_CALL_TRANSACTION);
        public Stub() {
            // Attaching makes queryLocalInterface return this object for same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }
    }
    public void callback(int module, int phase, int progress, String package_name, Bundle bundle, IRemoteClientCallback callback) throws RemoteException;
}
