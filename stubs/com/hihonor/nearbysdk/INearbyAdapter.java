// Stand-in for the nearby SDK's AIDL INearbyAdapter: the binder interface NearbyService hands out.
// In-process only: Stub is a local Binder that asInterface finds again.
package com.hihonor.nearbysdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface INearbyAdapter extends IInterface {
    boolean open(int businessType, int businessId, int callerPid, NearbyDevice device, int timeoutMs);

    void close(int businessType, int businessId, NearbyDevice device);

    int write(int businessType, int businessId, NearbyDevice device, byte[] data);

    boolean registerConnectionListener(int businessType, int businessId, NearbyConfiguration configuration,
        IInternalConnectionListener listener);

    boolean unRegisterConnectionListener(IInternalConnectionListener listener);

    boolean hasInit();

    abstract class Stub extends Binder implements INearbyAdapter {
        private static final String DESCRIPTOR = "com.hihonor.nearbysdk.INearbyAdapter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INearbyAdapter asInterface(IBinder binder) {
            return binder == null ? null : (INearbyAdapter) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
