/*
 * Defines a Binder-based callback interface whose asInterface returns the in-process
 * implementation when there is one, and otherwise a proxy that wraps the remote binder.
 */
package com.huawei.android.backup.backupremoteservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteClientCallback extends IInterface {

    public static abstract class RemoteClientCallbackStub extends Binder implements IRemoteClientCallback {

        public static class RemoteClientCallbackProxy implements IRemoteClientCallback {
            /**
             * asBinder returns this binder unchanged.
             */
            public IBinder remote;

            public RemoteClientCallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static IRemoteClientCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // For a binder in another process this returns null, which selects the proxy path,
            // while a local stub registered under this descriptor is returned directly.
            IInterface iInter = binder.queryLocalInterface("com.huawei.android.backup.backupremoteservice.IRemoteClientCallback");
            if (iInter == null || !(iInter instanceof IRemoteClientCallback)) {
                return new RemoteClientCallbackProxy(binder);
            }
            return (IRemoteClientCallback) iInter;
        }
    }
}
