package com.hihonor.android.usbmuxd.remoteservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback through which UsbmuxdService reports each operation's result to its client.
 */
public interface IRemoteUsbmuxdServiceCallback extends IInterface {
    void callback(int what, int arg1, int arg2, String obj, Bundle data) throws RemoteException;

    /**
     * Local binder side; the service and its clients run in the app's one process.
     */
    abstract class Stub extends Binder implements IRemoteUsbmuxdServiceCallback {
        private static final String DESCRIPTOR =
            "com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteUsbmuxdServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteUsbmuxdServiceCallback ? (IRemoteUsbmuxdServiceCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
