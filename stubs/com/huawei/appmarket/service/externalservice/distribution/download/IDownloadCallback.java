// Stand-in for the app store's download callback binder interface (outside code).
package com.huawei.appmarket.service.externalservice.distribution.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadCallback extends IInterface {
    void refreshAppStatus(String packageName, int dataType, int statusCode, int progress) throws RemoteException;

    String getDownloadRegisterKey() throws RemoteException;

    abstract class Stub extends Binder implements IDownloadCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
